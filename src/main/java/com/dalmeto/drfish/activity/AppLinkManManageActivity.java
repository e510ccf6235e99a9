/*
 * Shows the user's helper contacts in a list, deletes an entry after the user confirms, and opens
 * AppLinkManActivity to add one. initViews binds the list to the linkMen array through
 * LinkManAdapter. loadData fills that array, either from a built-in one-entry sample when not
 * logged in or from the helpers endpoint. A delete removes the row through the adapter only after
 * the server reports success, and returning from the add screen with request code 0 reloads the
 * list.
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
import com.dalmeto.drfish.adapter.LinkManAdapter;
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

public class AppLinkManManageActivity extends BaseActivity implements LinkManAdapter.IonSlidingViewClickListener {
	private static final String TAG = "AppLinkManManageActivity";
	/**
	 * Backing data handed to LinkManAdapter. It is cleared and refilled in place and never
	 * reassigned, so the instance given to the adapter stays the one loadData updates.
	 */
	private JSONArray linkMen = new JSONArray();
	private RecyclerView mRecyclerView;
	private LinkManAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private RelativeLayout add_advice;
	private ImageView no_img;
	private LoadingProgressView mProgressView = null;
	@Override
	protected void initVariables() {
		setContentView(R.layout.device_manage);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "辅助管理员",
				getActionBar(), this, TAG);
		ActivityStack.getInstance().push(this, TAG);
	}

	@Override
	protected void initViews() {
		mProgressView = (LoadingProgressView) findViewById(R.id.main_page_loading_key);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// mAdapter must exist before loadData runs, because both of its branches and the delete
		// path call into it.
		mRecyclerView.setAdapter(mAdapter = new LinkManAdapter(this, linkMen));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mProgressDialog = Utils.createProgressDialog(AppLinkManManageActivity.this, "正在删除...");
		add_advice = (RelativeLayout) findViewById(R.id.add_device_need);
		no_img = (ImageView) findViewById(R.id.no_img);
		no_img.setBackgroundResource(R.drawable.add_link_man);
		setmProgressDlg(mProgressDialog);
		addLinkMan = (ImageView)findViewById(R.id.add_device);
		addLinkMan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLinkManManageActivity.this, AppLinkManActivity.class);
				// Request code 0 is the only code onActivityResult reacts to; it reloads the list
				// whatever the result code is.
				startActivityForResult(intent, 0);
			}
			
		});
	}
	private ImageView addLinkMan;
	@Override
	protected void loadData() {
		// Logged-out mode shows a fixed one-entry sample list with the empty-state panel hidden,
		// and makes no network call.
		if (!DrFishApp.getAppInstance().getLoginState()) {
			add_advice.setVisibility(View.GONE);
			String falseDate="[{\"_id\":\"57e3a80e82eb05b00e050151\",\"name\":\"12345678901\",\"group_id\":\"57ca299398b7032812adf355\",\"role\":\"helper\",\"info\":{\"name\":\"小鱼博士\",\"kinds\":[]}}]";
			// Clearing first makes a reload, for example after returning from the add screen,
			// replace the rows instead of appending duplicates.
			linkMen.clear();
			linkMen.addAll(JSON.parseArray(falseDate));
			mAdapter.notifyDataSetChanged();
			mProgressView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			RequestCallback linkManCallBack = new RequestCallback() {
				@Override
				public void onSuccess(final String content) {
					linkMen.clear();
					linkMen.addAll(JSON.parseArray(content));
					mAdapter.notifyDataSetChanged();
					mProgressView.setVisibility(View.GONE);
					// An empty response array shows the add prompt and hides the list; one or more
					// entries does the reverse.
					if (linkMen.size() > 0) {
						add_advice.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					} else {
						add_advice.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
					mProgressView.setVisibility(View.GONE);
					add_advice.setVisibility(View.GONE);
					// Error code 1 is handled like an empty list and shows the add prompt. Any
					// other code only hides the spinner and the prompt, leaving the list's
					// visibility as it was.
					if (errorCode == 1) {
						add_advice.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					}
				}
			};
			// The list request sends no parameters.
			ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
			Caller.getInstance().getDataFromNet(this, "http://server.example:9000/api/helpers", "get", params, linkManCallBack);
		}
	}

	@Override
	public void onDeleteBtnCilck(View view, final int position) {
		// "取消" closes the dialog with no action; only the neutral "确认" button performs the delete.
		new AlertDialog.Builder(this).setTitle("删除联系人")
				.setMessage("确定删除联系人，删除后可重新添加").setNegativeButton("取消", null)
				.setNeutralButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without login, only the local sample row is removed and the server is
						// not contacted.
						if (!DrFishApp.getAppInstance().getLoginState()) {
							mAdapter.removeData(position);
						} else {
							String linkManId = linkMen.getJSONObject(position).getString("_id");
							Map<String, String> deleData = new HashMap<String, String>();
							// The delete body carries the MD5 of the saved password, which falls
							// back to an empty string when none is stored.
							deleData.put("master_password",Utils.Md5(SharePreferenceUtil.getInstance().getString("passWord", "")));
							String str = JSON.toJSONString(deleData);
							mProgressDialog.show();
							AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
								@Override
								public void onSuccess(String content) {
									mProgressDialog.dismiss();
									// The row is removed only in the success callback; when it was
									// the last one, the empty-state panel replaces the list.
									mAdapter.removeData(position);
									if (linkMen.size() == 0) {
										add_advice.setVisibility(View.VISIBLE);
										mRecyclerView.setVisibility(View.GONE);
									}
								}
							};
							// The request URL is the per-contact path from Caller.getLinkMan with
							// the saved token appended as a query parameter, sent with method
							// "delete".
							Caller.getInstance().putDataToSer(AppLinkManManageActivity.this, Caller.getLinkMan(linkManId)+"?token="+SharePreferenceUtil.getInstance().getString("userToken", ""),"delete", str, mAbstractRequestCallback);
						}
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			loadData();
			break;
		default:
			break;
		}

	}
	
}
