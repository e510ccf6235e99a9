/*
 * Adds a backup contact for a logged-in user. The name and phone fields are checked, an
 * administrator-password prompt must be passed, and then a JSON UserInfoAll is posted to the
 * server. One FishDialog serves every message: each branch calls setDialog with a layout and a
 * mode number before using the view fields that layout supplies. On success the dialog shows the
 * new helper's login details, and confirming it closes the activity.
 */
package com.dalmeto.drfish.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.UserInfo;
import com.dalmeto.drfish.bean.UserInfoAll;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.PhoneVetify;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;

public class AppLinkManActivity extends BaseActivity {
	private static final String TAG = "AppLinkManActivity";
	private EditText linkman_name;
	private EditText linkman_phone;
	private Button submit_linkman;
	/**
	 * One dialog reused for errors, the password prompt and the success notice; its child views
	 * only exist for the layout last passed to setDialog.
	 */
	private FishDialog mFishDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.link_man);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "备用联系人", getActionBar(), this, "AppLinkManActivity");

		ActivityStack.getInstance().push(this, "AppLinkManActivity");

		mFishDialog = new FishDialog(this, R.style.FishDialog);

		linkman_name = (EditText) findViewById(R.id.linkman_name);
		linkman_phone = (EditText) findViewById(R.id.linkman_phone);
		submit_linkman = (Button) findViewById(R.id.submit_linkman);

		submit_linkman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Logged-out users only get Utils.tip.
				if (!DrFishApp.getAppInstance().getLoginState()) {
					Utils.tip(AppLinkManActivity.this);
				} else {
					// An empty result means the number passed; any other result is the message
					// shown in the last branch.
					String resulltString = PhoneVetify.isMobileNO(linkman_phone.getText().toString());
					String linkmanName = linkman_name.getText().toString();
					// The name is checked first, so an empty name is reported even when the phone
					// is also invalid.
					if ("".equals(linkmanName)) {
						mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
						mFishDialog.txt_cezn_title.setText("提示");
						mFishDialog.txt_cezn_content.setText("姓名不能为空");
						mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mFishDialog.dismiss();
							}
						});
						mFishDialog.show();

					} else if ("".equals(resulltString)) {
						mFishDialog.setDialog(R.layout.dialog_rename_poolname, 5);
						mFishDialog.txt_Title.setText("温馨提示");
						mFishDialog.mReName_poolName_content.setText("请输入管理员密码:");
						mFishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The input is compared with the "passWord" preference. An empty
								// or wrong entry keeps the prompt open with a new hint and does
								// not submit.
								if (TextUtils.isEmpty(mFishDialog.mReName_content.getText().toString())) {
									mFishDialog.mReName_content.setHint("密码不能为空,请重新输入");
								} else if (!mFishDialog.mReName_content.getText().toString()
										.equals(SharePreferenceUtil.getInstance().getString("passWord", ""))) {
									mFishDialog.mReName_content.setText(null);
									mFishDialog.mReName_content.setHint("管理员密码不正确,请重新输入");
								} else {
									UserInfo ui = new UserInfo();
									ui.setName(linkman_name.getText().toString());
									ui.setPhone(linkman_phone.getText().toString());

									UserInfoAll uia = new UserInfoAll();
									// The helper logs in with the phone number as username and the
									// same initial password that the success dialog displays. The
									// master password is the MD5 of the stored password.
									uia.setHelper_password(Utils.Md5("123456"));
									uia.setHelper_username(linkman_phone.getText().toString());
									uia.setMaster_password(
											Utils.Md5(SharePreferenceUtil.getInstance().getString("passWord", "")));
									uia.setHelper_info(ui);

									String strJson = JSON.toJSONString(uia);

									// Only onSuccess is overridden. It reuses the dialog in mode 6
									// to show the account details, and confirming pops the stack
									// entry and finishes.
									final AbstractRequestCallback mrequestCallback = new AbstractRequestCallback() {
										@Override
										public void onSuccess(String content) {
											
											mFishDialog.setDialog(R.layout.add_linkman, 6);
											mFishDialog.login_name.setText("登录账号: "+linkman_phone.getText().toString());
											mFishDialog.login_password.setText("登录密码: 123456");
											mFishDialog.addLinkman_submit.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													ActivityStack.getInstance().pop("AppLinkManActivity");
													finish();
													mFishDialog.dismiss();
												}
											});
											mFishDialog.show();								
										}
									};

									// The user token from preferences goes into the query string,
									// and strJson is sent as the POST body.
									Caller.getInstance().putDataToSer(AppLinkManActivity.this,
											"http://www.server.example:9000/api/helpers?token="
													+ SharePreferenceUtil.getInstance().getString("userToken", ""),
											"post", strJson, mrequestCallback);
									// The password prompt closes as soon as the request starts;
									// the success callback reopens the same dialog.
									mFishDialog.dismiss();
								}
							}
						});
						mFishDialog.dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg1) {
								mFishDialog.dismiss();
							}
						});
						mFishDialog.show();
					} else {
						// The phone number failed the check: show the message returned by
						// isMobileNO.
						mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
						mFishDialog.txt_cezn_title.setText("提示");
						mFishDialog.txt_cezn_content.setText(resulltString);
						mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mFishDialog.dismiss();
							}
						});
						mFishDialog.show();
					}

				}

			}
		});

	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops the same key as the back handler, so the entry is removed however the activity
		// closes.
		ActivityStack.getInstance().pop("AppLinkManActivity");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop("AppLinkManActivity");
		finish();
	}

}
