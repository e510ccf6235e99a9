/*
 * Login screen that prefills credentials saved by an earlier login and checks that neither field
 * is empty. It then posts the user name and the MD5 of the password to the authenticate endpoint.
 * A response whose parsed User has a token opens AppTabsActivity, saves the credentials and token,
 * and closes this screen. loadData skips the form when the app already reports a logged-in state.
 * The ActivityStack entry pushed in initVariables is popped on every exit path: back, login, and
 * destroy.
 */
package com.dalmeto.drfish.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.LoginBean;
import com.dalmeto.drfish.bean.User;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.HttpRequest;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

public class AppLoginActivity extends BaseActivity implements HttpRequest.ICookieSaved {
	private static final String TAG = "AppLoginActivity";
	private EditText mUserName, mPassWord;
	private ImageView mBtnRegister, mBtnLogin;
	private LoginBean mLoginBean = new LoginBean();
	private ImageView back;

	@Override
	protected void initVariables() {
		ActivityStack.getInstance().push(this, TAG);
	}

	@Override
	protected void initViews() {
		// Android requires requestWindowFeature to be called before setContentView, which is why
		// initViews sets the content view here instead of in initVariables.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mUserName = (EditText) findViewById(R.id.user_name);
		mPassWord = (EditText) findViewById(R.id.password);
		mBtnRegister = (ImageView) findViewById(R.id.user_register_key);
		mBtnLogin = (ImageView) findViewById(R.id.user_login_key);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ActivityStack.getInstance().pop(TAG);
				AppLoginActivity.this.finish();
			}
			
		});
		SharedPreferences sharedPreferences = getSharedPreferences("sc_login", MODE_PRIVATE);
		// The saved user name defaults to null and the password to an empty string. Both are
		// checked for null and empty, so missing values leave the fields blank.
		String usernameContent = SharePreferenceUtil.getInstance().getString("userName", null);
		String passwordContent = SharePreferenceUtil.getInstance().getString("passWord", "");
		if (usernameContent != null && !"".equals(usernameContent)) {
			mUserName.setText(usernameContent);
		}
		if (passwordContent != null && !"".equals(passwordContent)) {
			mPassWord.setText(passwordContent);
		}
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AppLoginActivity.this,AppRegisterActivity.class);
				startActivity(intent);
			}
		});

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user_name = mUserName.getText().toString().trim();
				String password = mPassWord.getText().toString().trim();
				// The fields are checked on trimmed text, user name first, so at most one toast
				// appears per tap.
				if (TextUtils.isEmpty(user_name)) {
					Utils.showShortToast(AppLoginActivity.this, "用户名不能为空");
				} else if (TextUtils.isEmpty(password)) {
					Utils.showShortToast(AppLoginActivity.this, "密码不能为空");
				} else {
					userlogin(user_name, password);
				}
			}
		});
	}

	private void userlogin(String user_name, String password) {
		// Each attempt creates a new dialog and stores it in the inherited mProgressDlg.
		mProgressDlg = Utils.createProgressDialog(AppLoginActivity.this,"登陆中");
		mProgressDlg.show();
		AbstractRequestCallback loginCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(final String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				// exitApp runs before the token check, so it happens on every successful response,
				// even one without a token.
				exitApp();
				mProgressDlg.dismiss();
				User user = JSON.parseObject(content, User.class);
				 // Only a non-null token counts as a login. Otherwise the dialog closes and the
				 // form stays open.
				 if(user.getToken()!=null){
					 jumpOtherActivity(AppTabsActivity.class);
					 // saveUserInfo stores the current field text untrimmed, not the trimmed
					 // values that were sent.
					 saveUserInfo(user);
					 ActivityStack.getInstance().pop(TAG);
					 finish();
				 }
			}
		};
		mLoginBean.setUsername(user_name);
		// Only the MD5 digest of the trimmed password leaves the device in the login body.
		mLoginBean.setPassword(Utils.Md5(password));
		String strJson = JSONObject.toJSONString(mLoginBean);
		Caller.getInstance().putDataToSer(this, "http://server.example:9000/api/authenticate", "post", strJson, loginCallBack);
	}



	private void saveUserInfo(User user) {
		SharePreferenceUtil.getInstance().putString("userName", mUserName.getText().toString());
		SharePreferenceUtil.getInstance().putString("passWord", mPassWord.getText().toString());
		// The logged-in flag and the token are saved together with the credentials.
		SharePreferenceUtil.getInstance().putBoolean("userLongState", true);
		SharePreferenceUtil.getInstance().putString("userToken", user.getToken());
	}

	@Override
	protected void loadData() {
		// An existing login bypasses the form and goes straight to the tabs screen.
		if (DrFishApp.getDrFishApp().getLoginState()) {
			jumpOtherActivity(AppTabsActivity.class);
			ActivityStack.getInstance().pop(TAG);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "=============================444444444444444");
		super.onDestroy();
		// Popping here also removes the stack entry when the activity is destroyed without going
		// through back or a successful login.
		ActivityStack.getInstance().pop(TAG);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop(TAG);
		finish();
	}

	@Override
	public void onSaveCookie() {
		LogUtil.i(TAG, "============onSaveCookie============");

	}
	private void exitApp() {
		ActivityStack.getInstance().finish();
	}

}
