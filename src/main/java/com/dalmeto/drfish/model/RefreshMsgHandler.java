/*
 * Runs on the main looper as one shared instance, so every listener callback here runs on the UI
 * thread. A screen registers itself through a setter and then posts a message code. Codes 10 and
 * 12 call the data listener and post the same code again 30 seconds later, which forms a repeating
 * loop. Code 20 calls the device listener once and is not posted again.
 */
package com.dalmeto.drfish.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 定时刷新消息的Handler（单例，主线程）
 * 消息10、12：通知登记的IRefreshMsg刷新数据；消息20：通知登记的IRefreshDeviceState刷新设备状态
 * 消息10、12交给界面后30秒再发一次，界面onPause时removeMessages停止；消息20只发一次
 */
public class RefreshMsgHandler extends Handler {

	/**首页定时刷新*/
	public static final int MSG_REFRESH_MAIN = 10;
	/**明细页定时刷新*/
	public static final int MSG_REFRESH_DETAIL = 12;
	/**设备操作后刷新设备状态*/
	public static final int MSG_REFRESH_DEVICE = 20;

	private static RefreshMsgHandler instance = null;

	private IRefreshMsg mRefreshMsg = null;
	private IRefreshDeviceState mRefreshDeviceState = null;

	/**
	 * 刷新数据接口
	 */
	public interface IRefreshMsg {
		void onRefrshMsg();
	}

	/**
	 * 刷新设备状态接口
	 */
	public interface IRefreshDeviceState {
		void onRefrshDeviceState();
	}

	private RefreshMsgHandler() {
		super(Looper.getMainLooper());
	}

	public synchronized static RefreshMsgHandler getRefreshMsgHandler() {
		if (instance == null) {
			instance = new RefreshMsgHandler();
		}
		return instance;
	}

	/**
	 * 登记接收消息10、12的界面，后登记的替换先登记的
	 */
	public void setRefreshMsgContext(IRefreshMsg refreshMsg) {
		// Passing null ends the 10/12 loop at its next tick, because handleMessage posts the code
		// again only while a listener is set.
		mRefreshMsg = refreshMsg;
	}

	/**
	 * 登记接收消息20的界面，后登记的替换先登记的
	 */
	public void setRefreshDeviceValue(IRefreshDeviceState refreshDeviceState) {
		mRefreshDeviceState = refreshDeviceState;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_MAIN:
		case MSG_REFRESH_DETAIL:
			if (mRefreshMsg != null) {
				mRefreshMsg.onRefrshMsg();
				// Posting msg.what again keeps codes 10 and 12 as separate loops, so
				// removeMessages on one code leaves the other running. Posting 10 once at t=0
				// refreshes at 0 s, 30 s, 60 s and onward.
				sendEmptyMessageDelayed(msg.what, 30000L);
			}
			break;
		case MSG_REFRESH_DEVICE:
			if (mRefreshDeviceState != null) {
				mRefreshDeviceState.onRefrshDeviceState();
			}
			break;
		default:
			break;
		}
	}
}
