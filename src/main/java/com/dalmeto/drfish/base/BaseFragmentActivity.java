/*
 * Gives FragmentActivity screens the same lifecycle template. onCreate creates a RequestManager,
 * hides the title bar, runs initVars, initViews and loadData in that order, and then registers
 * mBroadcastReceiver if any of those hooks assigned it. onDestroy cancels requests and unregisters
 * the receiver when it is non-null. The inner callback's one-argument onFail dismisses dlg and
 * shows the error in an alert.
 */
package com.dalmeto.drfish.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestManager;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**网络请求管理器*/
	protected RequestManager mRequestManager = null;
	/**进度对话框*/
	protected ProgressDialog dlg;
	/**当前界面的管理器*/
    protected FragmentManager mFragmentManager = null;
    /**广播*/
    public BroadcastReceiver mBroadcastReceiver=null;
    
	/**
	 * 构造函数
	 */
	public BaseFragmentActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mRequestManager = new RequestManager(this);

		super.onCreate(savedInstanceState);

		// A window feature has to be requested before content is set, so this call must stay ahead
		// of initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initVars();
		initViews();
		loadData();

		// The check runs after the hooks, so a receiver assigned in any of them is registered
		// here.
		if (mBroadcastReceiver != null) {
			registerBoradcast();	
		}
	}

	/**
	 * 取得RequestManager，为空时先创建
	 * 
	 * @return
	 */
	public RequestManager getRequestManager() {
		// Creates the manager lazily, so calls made before onCreate has run still get a manager.
		if (mRequestManager == null) {
			mRequestManager = new RequestManager(this);
		}
		return mRequestManager;
	}

	@Override
	protected void onResume() {

		super.onResume();

		
		
	}

	@Override
	protected void onDestroy() {

		if (null != mRequestManager) {
			mRequestManager.cancelRequest();
		}
		if (mBroadcastReceiver != null) {
			unRegisterBroadcast();	
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
		
	}

	
	public abstract class AbstractRequestCallback implements RequestCallback {
		/**
		 * Dismisses dlg if it exists and then shows errorMessage; there is no error-code handling
		 * or custom failure handler here.
		 */
		public void onFail(String errorMessage) {
			if (dlg != null) {
				dlg.dismiss();
			}
			new AlertDialog.Builder(BaseFragmentActivity.this).setTitle("出错啦").setMessage(errorMessage)
					.setPositiveButton("确定", null).show();
		}

		public abstract void onSuccess(String result);

	}
	
	/**
	 * 初始化变量值，与用户界面无关
	 */
	protected abstract void initVars();

	/**
	 * 查找和填充用户界面UI
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据-包括从网络，数据库等
	 */
	protected abstract void loadData();
	
	/**
	 * 注册广播
	 */
	public void registerBoradcast(){
		// Performs no null check itself; onCreate and onDestroy check mBroadcastReceiver before
		// they call these two methods.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.dalmeto.drfish.warining");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 取消注册广播
	 */
	public void unRegisterBroadcast(){
		unregisterReceiver(mBroadcastReceiver);
	}

}
