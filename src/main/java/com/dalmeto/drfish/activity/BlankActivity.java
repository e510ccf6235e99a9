/*
 * Shows no layout; each time it resumes it logs in again with the stored credentials and then
 * closes. The username and the Md5 of the stored password are posted as JSON. A parsed user saves
 * a login flag and token to preferences, while a null user or any failure sends the app to login
 * via Utils.goLoginWhenSessionInvalid. Every path pops this screen from ActivityStack and finishes
 * it.
 */
package com.dalmeto.drfish.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.User;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.HttpRequest;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

public class BlankActivity extends BaseActivity implements HttpRequest.ICookieSaved {
	private static final String TAG = "BlankActivity";

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen sends a new login request.
		String strName = SharePreferenceUtil.getInstance().getString("userName", "");
		String strPassword = SharePreferenceUtil.getInstance().getString("passWord", "");
		userlogin(strName, strPassword);
	}

	private void userlogin(String userName, String passWord) {
		AbstractRequestCallback loginCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				User user = JSON.parseObject(content, User.class);
				// A response that parses to null is handled like a failed login.
				if (user != null) {
					BlankActivity.this.setResult(0);
					saveUserInfo(user);
					ActivityStack.getInstance().pop(TAG);
					BlankActivity.this.finish();
				} else {
					Utils.goLoginWhenSessionInvalid(BlankActivity.this);
					ActivityStack.getInstance().pop(TAG);
					BlankActivity.this.finish();
				}
			}

			@Override
			public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
				Utils.goLoginWhenSessionInvalid(BlankActivity.this);
				ActivityStack.getInstance().pop(TAG);
				BlankActivity.this.finish();
			}
		};
		JSONObject loginJson = new JSONObject();
		// Only the hash of the stored password goes into the request body.
		loginJson.put("password", Utils.Md5(passWord));
		loginJson.put("username", userName);
		String strJson = loginJson.toJSONString();

		Caller.getInstance().putDataToSer(BlankActivity.this, "http://www.server.example:9000/api/authenticate", "post", strJson, loginCallBack);
	}

	@Override
	public void onSaveCookie() {
	}

	private void saveUserInfo(User user) {
		// Stores a true login flag and the token from the response.
		SharePreferenceUtil.getInstance().putBoolean("userLongState", true);
		SharePreferenceUtil.getInstance().putString("userToken", user.getToken());
	}
}
