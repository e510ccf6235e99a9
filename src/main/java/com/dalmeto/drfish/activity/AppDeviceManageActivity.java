/*
 * Shows the user's devices in a list and deletes one after confirmation. initVariables sets the
 * layout that the findViewById calls in initViews depend on. loadData then fills deviceOnline, the
 * JSONArray shared with the DeviceAdapter: with a built-in sample when logged out, otherwise from
 * the server. A confirmed delete and a return with request code 0 both change or reload that same
 * array. When the array ends up empty, the add-device prompt replaces the list.
 */
package com.dalmeto.drfish.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.adapter.DeviceAdapter;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.LoadingProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppDeviceManageActivity extends BaseActivity implements DeviceAdapter.IonSlidingViewClickListener {

	private final static String TAG = "AppDeviceManageActivity";
	private DeviceAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private RelativeLayout add_advice;
	/**
	 * Shared by reference with mAdapter; every update clears and refills it rather than
	 * reassigning it, so the adapter keeps seeing current data.
	 */
	private JSONArray deviceOnline = new JSONArray();
	private LoadingProgressView mProgressView = null;
	private ProgressDialog mProgressDialog;
	private ImageView no_img;

	@Override
	protected void initVariables() {
		setContentView(R.layout.device_manage);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "设备管理", getActionBar(), this, TAG);
		ActivityStack.getInstance().push(this, TAG);
		
	}

	@Override
	protected void initViews() {
		mProgressView = (LoadingProgressView) this.findViewById(R.id.main_page_loading_key);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// 设置布局管理器
		mRecyclerView.setLayoutManager(layoutManager);
		// 设置Adapter
		mAdapter = new DeviceAdapter(this, deviceOnline);
		mRecyclerView.setAdapter(mAdapter);
		// 设置增加或删除条目的动画
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		add_advice = (RelativeLayout) this.findViewById(R.id.add_device_need);
		// Created once here and shown only while a delete request is in flight.
		mProgressDialog = Utils.createProgressDialog(this, "正在删除...");
		setmProgressDlg(mProgressDialog);
		no_img = (ImageView)this.findViewById(R.id.no_img);
		no_img.setBackgroundResource(R.drawable.add_device_no);
	}

	@Override
	protected void loadData() {
		// Logged-out users get a fixed sample and no network request is made.
		if (!DrFishApp.getAppInstance().getLoginState()) {
			add_advice.setVisibility(View.GONE);
			// Two offline devices with three and two vnodes respectively, so the list has rows to
			// show without an account.
			String falseDate = "[{\"_id\":\"00700146\",\"name\":\"146\",\"state\":{\"online\":false},\"vnodes\":[{\"_id\":\"573963b83510f84d23401a10\","
					+ "\"name\":\"测试\"},{\"_id\":\"5739645b3510f84d23401a11\",\"name\":\"塘口2\"},{\"_id\":\"5739645f3510f84d23401a12\",\"name\":\"塘口3\"}]},{\"_id\":\"00700147\","
					+ "\"name\":\"147\",\"state\":{\"online\":false},\"vnodes\":[{\"_id\":\"573964ea3510f84d23401a13\",\"name\":\"塘口4\"},{\"_id\":\"573964ee3510f84d23401a14\","
					+ "\"name\":\"塘口5\"}]}]";
			deviceOnline.clear();
			deviceOnline.addAll(JSON.parseArray(falseDate));
			mAdapter.notifyDataSetChanged();
			mProgressView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			RequestCallback nodeCallBack = new RequestCallback() {
				@Override
				public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
					mProgressView.setVisibility(View.GONE);
					add_advice.setVisibility(View.GONE);
					if (errorCode == 1) {
						add_advice.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(String content) {
					deviceOnline.clear();
					deviceOnline.addAll(JSON.parseArray(content));
					mAdapter.notifyDataSetChanged();
					mProgressView.setVisibility(View.GONE);
					// An empty reply leaves both views as they were, since only a non-empty list
					// switches them.
					if (deviceOnline.size() > 0) {
						add_advice.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
				}
			};
			ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
			Caller.getInstance().getDataFromNet(this, "http://www.service.example:9000/api/vnodes", "get", params, nodeCallBack);
		}
	}

	@Override
	public void onDeleteBtnCilck(View view, final int position) {
		// Deleting needs a logged-in user, so the sample rows shown when logged out cannot be
		// removed.
		if (!DrFishApp.getAppInstance().getLoginState()) {
			Utils.tip(this);
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("删除设备")
					.setMessage("确定删除设备，删除后可重新添加")
					.setNegativeButton("取消", null)
					.setNeutralButton("确认", new DialogInterface.OnClickListener() {
						// 删除设备操作
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// position was fixed when the delete button was tapped and is used
							// here to index deviceOnline at confirm time.
							String nodeId = deviceOnline.getJSONObject(position).getString("_id");
							Map<String, String> deleData = new HashMap<String, String>();
							deleData.put("nodeId", nodeId);
							// Produces a body like {"nodeId":"00700146"}, sent as the payload of
							// the delete request.
							String deleteJson = JSON.toJSONString(deleData);
							mProgressDialog.show();
							AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {

								@Override
								public void onSuccess(String content) {
									mProgressDialog.dismiss();
									// The row is removed only after the server reply, so it stays
									// visible while the request runs.
									mAdapter.removeData(position);
									// Once the last device is gone, the add prompt replaces the
									// empty list.
									if (deviceOnline.size() == 0) {
										add_advice.setVisibility(View.VISIBLE);
										mRecyclerView.setVisibility(View.GONE);
									}
								}
							};
							// The token comes from shared preferences and is empty if none is
							// stored.
							Caller.getInstance().putDataToSer(AppDeviceManageActivity.this,"http://www.service.example:9000/api/node-register?token="
									+ SharePreferenceUtil.getInstance().getString("userToken", ""), "delete", deleteJson, mAbstractRequestCallback);
						}

					});
			builder.show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 0 triggers a reload, whatever the result code; other codes do nothing.
		switch (requestCode) {
		case 0:
			loadData();
			break;
		}
	}
}
