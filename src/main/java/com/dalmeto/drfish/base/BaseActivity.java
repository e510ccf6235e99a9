/*
 * Gives activities a shared lifecycle template. onCreate binds a RequestManager to the activity
 * and then calls the subclass hooks initVariables, initViews and loadData, in that order.
 * onDestroy cancels that manager's requests and unregisters mBroadcastReceiver. The inner
 * AbstractRequestCallback uses the activity's progress dialog and failure handler: on failure it
 * dismisses the dialog and then either starts an automatic login or shows the error. Nothing
 * registers the receiver automatically here; a subclass must assign mBroadcastReceiver before it
 * calls registerBoradcast.
 */
package com.dalmeto.drfish.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestManager;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;

public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/**
	 * 网络请求管理器
	 */
	protected RequestManager mRequestManager = null;
	/**
	 * 进度对话框
	 */
	protected ProgressDialog mProgressDlg;
	/**
	 * 广播接收器
	 */
	public BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * 请求失败接口变量
	 */
	private IFailedResponse mFailedResponse = null;


	/**
	 * 构造函数
	 */
	public BaseActivity() {

	}

	/**
	 * Whatever dialog is set here is the one that AbstractRequestCallback.onFail dismisses when a
	 * request fails.
	 */
	public ProgressDialog getmProgressDlg() {
		return mProgressDlg;
	}

	public void setmProgressDlg(ProgressDialog pd) {
		this.mProgressDlg = pd;
	}


	/**
	 * 请求失败接口
	 */
	public interface IFailedResponse {
		/**
		 * Receives the errorMessage passed to onFail, for any error code other than 504 and 401.
		 */
		void onShowFailedUI(String str);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager is created before super.onCreate and the hooks, so loadData can already send
		// requests through mRequestManager.
		mRequestManager = new RequestManager(this);
		super.onCreate(savedInstanceState);
		// Variables come first and views before data, so loadData can rely on both being set up.
		initVariables();
		initViews();
		loadData();
	}

	/**
	 * 请求失败时，所调用的代理
	 * 
	 * @param iFailedResponse
	 */
	protected void setFailedContext(IFailedResponse iFailedResponse) {
		// Passing null brings back the default alert dialog for failures.
		mFailedResponse = iFailedResponse;
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		
	}

	@Override
	protected void onDestroy() {

		// Cancels this activity's pending requests while the activity still exists.
		if (null != mRequestManager) {
			mRequestManager.cancelRequest();
		}

		// Does nothing when mBroadcastReceiver is null.
		unRegisterBroadcast();

		super.onDestroy();
	}

	/**
	 * 获取网络请求管理器
	 * 
	 * @return
	 */
	public RequestManager getRequestManager() {
		return mRequestManager;
	}

	/**
	 * 跳转到其他Activity
	 * 
	 * @param pClass
	 *            目标Activity的类
	 */
	public void jumpOtherActivity(Class<?> pClass) {
		// Uses the outer activity as the context and adds no extras or flags.
		Intent _intent = new Intent(BaseActivity.this, pClass);
		startActivity(_intent);
	}

	/**
	 * 网络请求回调
	 */
	public abstract class AbstractRequestCallback implements RequestCallback {
		/**
		 * Only errorCode picks the branch; the HTTP fields are ignored. Examples: errorCode 401
		 * calls Utils.autoLogin and shows no message. errorCode 500 sends errorMessage to the
		 * handler set by setFailedContext, or shows an alert if no handler is set.
		 */
		@Override
		public void onFail(String errorMessage, int errorCode,
				String httpErrorMessage, int httpErrorCode) {
			if (mProgressDlg != null) {
				mProgressDlg.dismiss();
			}
			LogUtil.i(TAG, "errorMessage ="+errorMessage+"  errorCode="+errorCode);
			if (mProgressDlg != null) {
				mProgressDlg.dismiss();
			}
			// 504/401 时重新自动登录
			if(errorCode == 504 || errorCode == 401 ){
				Utils.autoLogin(BaseActivity.this);
			} else{
				if (null != mFailedResponse) {
					mFailedResponse.onShowFailedUI(errorMessage);
				} else {
					// The null listener on the confirm button means a tap only closes the dialog.
					new AlertDialog.Builder(BaseActivity.this).setTitle("出错啦")
					.setMessage(errorMessage)
					.setPositiveButton("确定", null).show();

				}
			}
		}

		/**
		 * Each subclass must supply its own onSuccess.
		 */
		@Override
		public abstract void onSuccess(String result);
	}

	/**
	 * 初始化变量
	 */
	protected abstract void initVariables();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 加载更新数据
	 */
	protected abstract void loadData();
	
	
	
	/**
	 * 注册广播
	 */
	public void registerBoradcast(){
		// Registers only when a receiver exists, with a filter that matches this single action
		// string.
		if(mBroadcastReceiver != null){
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("com.dalmeto.drfish.warining");
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
	
	/**
	 * 取消注册广播
	 */
	public void unRegisterBroadcast(){
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}
}
