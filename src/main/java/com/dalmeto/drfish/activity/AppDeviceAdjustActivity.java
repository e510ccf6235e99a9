/*
 * Lists the sensors of one node for calibration and sends a calibration request when one is
 * tapped. onCreate wires a RecyclerView to a DeviceAdjustAdapter over mVnodeSensor. loadDatas then
 * fetches real-time data for the vnode ids from the "paramStr" intent extra and refills that same
 * list in place. onItemClick is the adapter's click callback: it shows the loading view, posts a
 * calibration for the tapped sensor's node id and order with the stored user token, and confirms
 * success in a dialog.
 */
package com.dalmeto.drfish.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.adapter.DeviceAdjustAdapter;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.VnodeSensor;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.LoadingProgressView;

import java.util.ArrayList;
import java.util.List;

public class AppDeviceAdjustActivity extends BaseActivity  implements DeviceAdjustAdapter.IonSlidingViewClickListener{
	
	private final static String TAG = "AppDeviceAdjustActivity";
	
	private RecyclerView mRecyclerView;
	private DeviceAdjustAdapter mDeviceAdjustAdapter;
	private LoadingProgressView mProgressView = null;
	private String paramStr;
	private JSONArray deviceOnline = new JSONArray();
	private List<VnodeSensor> mVnodeSensor = new ArrayList<VnodeSensor>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_adjust);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "设备校准",getActionBar(), this, TAG);
		ActivityStack.getInstance().push(this, TAG);
		
		// Sent as is as the vnodeIds request parameter in loadDatas; it is null if the launching
		// intent lacks this extra.
		paramStr = getIntent().getStringExtra("paramStr");
		
		mProgressView = (LoadingProgressView) this.findViewById(R.id.main_page_loading_key);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_adjust);  
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);  
		//设置布局管理器  
		mRecyclerView.setLayoutManager(layoutManager);  
		//设置Adapter  
		mDeviceAdjustAdapter = new DeviceAdjustAdapter(this,mVnodeSensor);  
		mRecyclerView.setAdapter(mDeviceAdjustAdapter);  
		//设置增加或删除条目的动画  
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());  
		loadDatas();
	}
	protected void loadDatas(){
		AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback(){


			@Override
			public void onSuccess(String content) {

				// Clearing first keeps a repeated load from appending duplicate rows.
				mVnodeSensor.clear();
				JSONArray ponds = JSON.parseArray(content);
				// Only the first element's sensors are used; an empty reply such as "[]" reuses
				// that empty array, so the loop below runs zero times and the list stays empty.
				JSONArray sensors = ponds.isEmpty() ? ponds : ponds.getJSONObject(0).getJSONArray("sensors");
				for(int i = 0;i<sensors.size();i++){
					VnodeSensor vs = new VnodeSensor();
					vs.setNodeId(sensors.getJSONObject(i).getString("node_id"));
					vs.setName(sensors.getJSONObject(i).getString("name"));
					vs.setOrder(sensors.getJSONObject(i).getString("order"));
					mVnodeSensor.add(vs);
				}
				mDeviceAdjustAdapter.notifyDataSetChanged();
				// The loading view is hidden here, once the rows are in place.
				mProgressView.setVisibility(View.GONE);
			}
		};

		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		RequestParameter param = new RequestParameter("vnodeIds", paramStr);
		params.add(param);
		Caller.getInstance().getDataFromNet( this,Caller.getRealTimeData(), "get", params, mAbstractRequestCallback);
	}
	/**
	 * Setup is done in onCreate and loadDatas, so these base-class hooks stay empty.
	 */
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
	public void onItemClick(View view, VnodeSensor sensor) {
		sensor.getName();
		mProgressView.setLoadingText("正在校准中.....");
		mProgressView.setVisibility(View.VISIBLE);
		AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback(){
			@Override
			public void onSuccess(String content) {
	
	    		mProgressView.setVisibility(View.GONE);
				// Both buttons have null listeners, so either one just closes the dialog.
				new AlertDialog.Builder(AppDeviceAdjustActivity.this)
				.setMessage("校准成功")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", null)
				.show();
			}
		};
		// With no stored token this becomes "?token=" with an empty value.
		String tokenQuery = "?token="+SharePreferenceUtil.getInstance().getString("userToken", "");
		Caller.getInstance().putDataToSer( this,Caller.getAdjuetData(sensor.getNodeId(),sensor.getOrder())+tokenQuery,"post",
				"",mAbstractRequestCallback);
	}
}
