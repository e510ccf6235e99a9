/*
 * Shows the user settings menu and routes each entry to its edit screen. When logged in, loadData
 * fetches the user's info, shows the name, and sets isHelper from the "role" field. onClick then
 * blocks the phone, contact and farm-info entries for helper accounts, while the password entry
 * stays open to every account. When logged out a fixed name is shown and no request is made.
 */
package com.dalmeto.drfish.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置 主页面
 */
public class AppUserManagerActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "AppUserManagerActivity";
	private TextView breedlnfo;//养殖信息
	private TextView loginPassword;//登录密码
	private TextView resLinkMan;//联系人
	private TextView user_name;//用户名称
	private TextView rephone;//预留手机号
	/**
	 * Raw JSON of the last user-info response.
	 */
	private String userInfoJson;
	/**
	 * Defaults to false and is set only by a successful user-info response, so until one arrives
	 * every entry opens.
	 */
	private boolean isHelper;

	@Override
	protected void initVariables() {
		// 初始化界面
		setContentView(R.layout.user_manager);
		// 添加自定义标题栏
		com.dalmeto.drfish.utils.Utils.setActionBarBack(
				R.layout.sys_actionbar_back, "用户管理", getActionBar(), this,
				TAG);
		ActivityStack.getInstance().push(this, TAG);
	}

	@Override
	protected void initViews() {
		breedlnfo = (TextView) findViewById(R.id.breedlnfo);
		loginPassword = (TextView) findViewById(R.id.loginPassword);
		resLinkMan = (TextView) findViewById(R.id.resLinkMan);
		user_name= (TextView) findViewById(R.id.user_name);
		rephone=(TextView) findViewById(R.id.rephone);
		breedlnfo.setOnClickListener(this);
		loginPassword.setOnClickListener(this);
		resLinkMan.setOnClickListener(this);
		rephone.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		if (!DrFishApp.getAppInstance().getLoginState()) {
			user_name.setText("张三");
		}else{
			AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
				@Override
				public void onSuccess(String content) {
					userInfoJson = content;
					JSONObject mJSONObject = JSON.parseObject(content);
					// Any role other than "helper", including a missing one, gives full access.
					String role=mJSONObject.getString("role");
					String name=mJSONObject.getJSONObject("info").getString("name");
					user_name.setText(name);
					// 辅助管理员无权管理部分功能
					if("helper".equals(role)){
						isHelper=true;
					}else{
						isHelper=false;
					}
				}
			};
			List<RequestParameter> params = new ArrayList<RequestParameter>();

			Caller.getInstance().getDataFromNet(this,
					"http://www.server.example:9000/api/user/info", "get",
					params, mAbstractRequestCallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rephone://预留手机号
			// Helpers get a dialog pointing them to the main account instead of the edit screen.
			if(isHelper){
				Utils.showDialog(AppUserManagerActivity.this, "辅助管理员无法管理此功能\n请联系主账号");
			}else{
			Intent phoneIntent = new Intent(this,AppModifiedPhoneActivity.class);
			startActivity(phoneIntent);
			}
			break;
		case R.id.loginPassword://登录密码
			// Password change is the one entry offered regardless of role.
			Intent passwordIntent = new Intent(this,AppModifiedPassActivity.class);
			startActivity(passwordIntent);
			break;
		case R.id.resLinkMan://联系人
			if(isHelper){
				Utils.showDialog(AppUserManagerActivity.this, "辅助管理员无法管理此功能\n请联系主账号");
			}else{
			Intent linkManIntent = new Intent(this,AppLinkManManageActivity.class);
			startActivity(linkManIntent);
			}
			break;
		case R.id.breedlnfo://养殖信息
			// Reloads the user info on each tap; the check below reads isHelper as it stands at
			// the moment it runs.
			loadData();
			if(isHelper){
				Utils.showDialog(AppUserManagerActivity.this, "辅助管理员无法管理此功能\n请联系主账号");
			}else{
			Intent intent = new Intent(this,AppFarmInfoActivity.class);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the push in initVariables.
		ActivityStack.getInstance().pop(TAG);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop(TAG);
		finish();
	}
}
