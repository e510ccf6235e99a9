/*
 * Change-password screen. Two checkboxes toggle plain-text display of the old and new password
 * fields. The submit button sends the MD5 of both to the password endpoint using the saved token.
 * It shows a tip when not logged in, and a dialog when either field is empty or both are equal. On
 * success a dialog asks the user to log in again. Confirming it clears the saved login flag, token
 * and password, finishes the stacked activities, and starts AppLoginActivity.
 */
package com.dalmeto.drfish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;

import java.util.HashMap;
import java.util.Map;

public class AppModifiedPassActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "AppModifiedPassActivity";
	private EditText old_password;
	private EditText new_password;
	private Button mpdification_password;
	private CheckBox mCheckBox;
	private CheckBox mCheckBox1;
	
	@Override
	protected void initVariables() {
		// The layout is set before the action bar is configured and the screen is pushed onto
		// ActivityStack under TAG.
		setContentView(R.layout.modification_password);
		                
				Utils.setActionBarBack(R.layout.sys_actionbar_back, "登录密码",
						getActionBar(), this, TAG);
		
		ActivityStack.getInstance().push(this, TAG);
	}

	@Override
	protected void initViews() {
		mCheckBox = (CheckBox) findViewById(R.id.cbDisplayPassword);
		mCheckBox1 = (CheckBox) findViewById(R.id.cbDisplayPassword1);
		mpdification_password = (Button) findViewById(R.id.mpdification_password);
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);

		mCheckBox.setOnCheckedChangeListener(this);
		mCheckBox1.setOnCheckedChangeListener(this);

	}

	@Override
	protected void loadData() {
		// The submit listener is attached in loadData and depends on the views looked up in
		// initViews.
		mpdification_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DrFishApp.getAppInstance().getLoginState()) {
					Utils.tip(AppModifiedPassActivity.this);
				} else if ("".equals(old_password.getText().toString()) || "".equals(new_password.getText().toString())) {
					// Both dialog buttons have null listeners and only close the dialog.
					new AlertDialog.Builder(AppModifiedPassActivity.this).setMessage("密码不能为空").setPositiveButton("取消", null).setNegativeButton("确定", null).show();
				} else if (old_password.getText().toString().equals(new_password.getText().toString())) {
					new AlertDialog.Builder(AppModifiedPassActivity.this).setMessage("密码不能一致").setPositiveButton("取消", null).setNegativeButton("确定", null).show();
				} else {
					Map<String, String> putData = new HashMap<String, String>();
					// Only MD5 digests are sent, under the keys old_password and new_password.
					putData.put("old_password", Utils.Md5(old_password.getText().toString()));
					putData.put("new_password", Utils.Md5(new_password.getText().toString()));
					String strJson = JSON.toJSONString(putData);
					AbstractRequestCallback mrequestCallback = new AbstractRequestCallback() {
						@Override
						public void onSuccess(String content) {
							final FishDialog mFishDialog = new FishDialog(AppModifiedPassActivity.this, R.style.FishDialog);
							mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
							mFishDialog.txt_cezn_title.setText("温馨提示");
							mFishDialog.txt_cezn_content.setText("修改成功,需要重新登录");
							mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mFishDialog.dismiss();
									// Clearing the saved password makes AppLoginActivity skip
									// prefilling that field, since it only fills non-empty values.
									SharePreferenceUtil.getInstance().putBoolean("userLongState", false);
									SharePreferenceUtil.getInstance().putString("userToken", "");
									SharePreferenceUtil.getInstance().putString("passWord", "");
									// Stacked activities are finished before the login screen
									// starts, so it opens as a fresh entry.
									ActivityStack.getInstance().finish();
									Intent intent=new Intent (AppModifiedPassActivity.this,AppLoginActivity. class ); 
									startActivity(intent);
								}
							});
							mFishDialog.show();
						}

					};
					// The session token travels as a query parameter on a PUT request.
					Caller.getInstance().putDataToSer(AppModifiedPassActivity.this,
							"http://server.example:9000/api/user/pass?token="
							+SharePreferenceUtil.getInstance().getString("userToken", ""), "put", strJson, mrequestCallback);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop(TAG);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop(TAG);
		finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both checkboxes and picks the field by the view's id.
		switch (buttonView.getId()) {
		case R.id.cbDisplayPassword:
			if (isChecked) {
				// 选中状态 显示到明文
				old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// After the transformation changes, the cursor is placed after the last character;
				// for a 6-character password, pos is 6.
				int pos = old_password.getText().length();
				old_password.setSelection(pos);
			} else {
				// 未选中
				old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				int pos = old_password.getText().length();
				old_password.setSelection(pos);
			}
			break;
			
		case R.id.cbDisplayPassword1:
			if (isChecked) {
				// 选中状态 显示到明文
				new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// The new-password field gets the same cursor reset as the old one.
				int pos = new_password.getText().length();
				new_password.setSelection(pos);
			} else {
				// 未选中
				new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				int pos = new_password.getText().length();
				new_password.setSelection(pos);
			}
			break;
		default:
			break;
		}
	}

}
