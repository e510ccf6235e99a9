/*
 * Fills a list with one row per controllable device: its name plus open, close and auto buttons,
 * with the active mode painted from the map at the same position in the control list (keys
 * deviceState and deviceForm). The bean list and the control list are read by the same position,
 * so they must stay aligned. Each button asks for confirmation; on confirm the hosting activity is
 * told through IDeviceOperationCallBack which operation is pending and that a request is running,
 * then the Caller singleton posts the command. A reply sets the shared static flags, repaints the
 * row if it still shows that position and ends the progress; a failure also shows an error dialog
 * and reports AppDetailActivity.sDeviceState back for the row.
 */
package com.dalmeto.drfish.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppDetailActivity;
import com.dalmeto.drfish.bean.ControlDeviceBean;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlDeviceAdapter extends BaseAdapter {
	
	/**
	 * Codes passed as the operation to onOperationDevice when open, close or auto is confirmed.
	 */
	public static final int DEVICE_STATE_OPENING = 0;
	public static final int DEVICE_STATE_OPENED = 1;
	public static final int DEVICE_STATE_CLOSEING = 2;
	public static final int DEVICE_STATE_CLOSED = 3;
	public static final int DEVICE_STATE_AUTO = 4;
	private String TAG = "ControlDeviceAdapter";
	private AppDetailActivity activity;
	private ArrayList<ControlDeviceBean> arrayBean;
	/**
	 * Node id sent with every open, close and auto request.
	 */
	private String mNodeShortId = "";
	/**
	 * These flags are static, so every row and every adapter instance shares them. getView
	 * rewrites all three for each row before painting, so they hold whatever the last bound row or
	 * the last successful command set.
	 */
	public static boolean mOpenState = false;
	public static boolean mCloseState = false;
	public static boolean mAutoState = false;
	/**
	 * One map per row, read by position; the keys used here are deviceForm, deviceState, order and
	 * stateName. The constructor replaces this empty list with the caller's list object, so later
	 * changes the caller makes to that list are seen here.
	 */
	private ArrayList<HashMap<String, Object>> mControlList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The activity serves as layout inflater, dialog context and, through the assignment to
	 * mDeviceStateCallBack, the operation callback, so AppDetailActivity has to implement
	 * IDeviceOperationCallBack.
	 */
	public ControlDeviceAdapter(AppDetailActivity activity,
			ArrayList<ControlDeviceBean> arrayBean,ArrayList<HashMap<String, Object>> mControlList,String nodeShortId) {
		this.activity = activity;
		this.arrayBean = arrayBean;
		this.mControlList = mControlList;
		this.mNodeShortId = nodeShortId;
		this.mDeviceStateCallBack = activity;
	}

	@Override
	public int getCount() {
		return arrayBean.size();
	}

	@Override
	public ControlDeviceBean getItem(int position) {
		return arrayBean.get(position);
	}

	/**
	 * The row position doubles as its id, so ids shift when items are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row: reuses or inflates the view, derives and paints the mode from the control
	 * list, then attaches fresh click listeners that capture this position and these buttons,
	 * replacing those from any earlier binding of the view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view gets its child lookups cached in a ViewHolder tag; a recycled view reuses it.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_cezn_detail_control_devices, parent, false);
			holder = new ViewHolder();
			holder.control_img = (ImageView)convertView.findViewById(R.id.control_img);
			holder.control_open = (Button)convertView.findViewById(R.id.control_open);
			holder.control_close = (Button)convertView.findViewById(R.id.control_close);
			holder.control_auto = (Button)convertView.findViewById(R.id.control_auto);
			holder.control_name = (TextView)convertView.findViewById(R.id.control_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ControlDeviceBean realbean = getItem(position);		
		final Button mOpenBtn = holder.control_open;
		final Button mCloseBtn = holder.control_close;
		final Button mAutoBtn = holder.control_auto;
		// The position this row shows now; a command's reply repaints the row only while it
		// still shows the same position.
		mAutoBtn.setTag(position);

		try {
			// A missing entry at this position makes the lookups below throw. The outer catch
			// then skips the auto listener for this row, but the name and the open/close
			// listeners are still bound.
			final String remoteForm = (String)mControlList.get(position).get("deviceForm");
			final String deviceState = (String)mControlList.get(position).get("deviceState");
			// A state other than "on" or "off", or none, clears all three flags.
			if("on".equals(deviceState)){
				mOpenState = true;
				mCloseState = false;
				mAutoState = false;
			}else if("off".equals(deviceState)){
				mOpenState = false;
				mCloseState = true;
				mAutoState = false;
			}else{
				mOpenState = false;
				mCloseState = false;
				mAutoState = false;
			}
			// The form decides whether the on/off state applies. Example: deviceState "on" with
			// deviceForm "remote" leaves only the open flag set; the same state with any other
			// non-empty form, say "auto", leaves only the auto flag; a null or empty form keeps
			// the deviceState result.
			if(remoteForm == null || remoteForm.equals("")){				
			}else if(remoteForm.equals("remote")){
				mAutoState = false;
			}else{
				mAutoState = true;
				mOpenState = false;
				mCloseState = false;
			}
			// Exactly one flag paints that mode; no flag paints every button as not active.
			getDevieControlState(mOpenBtn,mCloseBtn,mAutoBtn,mAutoState,mOpenState,mCloseState);
			
			// Auto goes through Caller.putRemoteDevice rather than putControlDevice, which open
			// and close use.
			holder.control_auto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Only the negative button carries a listener, so it is the one that sends
						// the command; the positive button just dismisses.
						new AlertDialog.Builder(activity)
						.setMessage("进入自动模式：设备根据氧限和时间段自动启/停")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The activity learns the pending operation and shows
										// progress before the request goes out; the reply triggers
										// the callbacks again.
										mDeviceStateCallBack.onOperationDevice(
												DEVICE_STATE_AUTO,position);
										mDeviceStateCallBack.onRemoteStateProgress(true);
										try {
											// The order value is read at confirm time, not bind
											// time, so it reflects the list as it is then; if that
											// position no longer exists the exception is caught
											// below and no request is sent.
											String order = mControlList.get(position).get("order").toString();
											RequestCallback fishCallBack = new RequestCallback() {
												
												@Override
												public void onSuccess(String content) {
													LogUtil.i(TAG, "open device========onSuccess===========");
													mAutoState = true;
													mOpenState = false;
													mCloseState = false;
													// The buttons were captured when this row was bound.
													// If the view has since been recycled for another
													// position, it is left to that row's own binding.
													if (mAutoBtn.getTag().equals(position)) {
														getDevieControlState(mOpenBtn, mCloseBtn, mAutoBtn,mAutoState,mOpenState,mCloseState);
													}
													Utils.showShortToast(activity, "自动控制已开启");
													mDeviceStateCallBack.onRemoteStateProgress(false);
												}
												
												@Override
												public void onFail(String errorMessage, int errorCode,
														String errorMessagePre, int errorCodePre) {
													Log.e(TAG, "open device   onFail="+errorMessage);
													mDeviceStateCallBack.onRemoteStateProgress(false);
													// On failure the user sees the error dialog, and the
													// activity receives AppDetailActivity.sDeviceState
													// as the operation for this row in place of the
													// pending auto code.
													showDialog("自动开启",errorCode);
													mDeviceStateCallBack.onOperationDevice(
															AppDetailActivity.sDeviceState,position);
												}
											};
											Caller caller = Caller.getInstance();
											// Posts the node id, the device's order value and the
											// string "false"; the reply arrives through
											// fishCallBack.
											caller.getDataFromNet(activity, Caller.putRemoteDevice(mNodeShortId,order,"false"),"post",null,fishCallBack);
										} catch (IndexOutOfBoundsException e) {
											e.printStackTrace();
										}
									}
								}).show();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after the try block, so the name shows even when the control entry is missing.
		holder.control_name.setText(realbean.getDeviceName().toString());
		holder.control_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Both values are read before the dialog opens; a position past the end of the
					// control list is caught below and no dialog appears.
					final String order = mControlList.get(position).get("order").toString();
					final String stateName = mControlList.get(position).get("stateName").toString();

					new AlertDialog.Builder(activity) .setMessage("设备即将开启，并进入手动模式：氧限和时段控制无效")	.setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same sequence as auto: pending code and progress first, then the
							// request.
							mDeviceStateCallBack.onOperationDevice(DEVICE_STATE_OPENING,position);
							mDeviceStateCallBack.onRemoteStateProgress(true);					
							RequestCallback fishCallBack = new RequestCallback() {
								
								@Override
								public void onSuccess(String content) {
									LogUtil.i(TAG, "open device========onSuccess===========");
									mAutoState = false;
									mOpenState = true;
									mCloseState = false;
									if (mAutoBtn.getTag().equals(position)) {
										getDevieControlState(mOpenBtn, mCloseBtn, mAutoBtn,mAutoState,mOpenState,mCloseState);
									}
									mDeviceStateCallBack.onRemoteStateProgress(false);
								}
								
								@Override
								public void onFail(String errorMessage, int errorCode,
										String errorMessagePre, int errorCodePre) {
									Log.e(TAG, "open device   onFail="+errorMessage);
									showDialog("打开",errorCode);
									mDeviceStateCallBack.onOperationDevice(
											AppDetailActivity.sDeviceState,position);
									mDeviceStateCallBack.onRemoteStateProgress(false);
								}
							};
							Caller caller = Caller.getInstance();
							// putControlDevice with "on" for open; the close button sends "off"
							// the same way.
							caller.getDataFromNet(activity, Caller.putControlDevice(mNodeShortId,order,"on"),"post",null,fishCallBack);
						}
					}).show();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});

		holder.control_close.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				try {
					final String order = mControlList.get(position).get("order").toString();
					final String stateName = mControlList.get(position).get("stateName").toString();
					new AlertDialog.Builder(activity) .setMessage("设备即将关闭，并进入手动模式：氧限和时段控制无效").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Close mirrors open, reporting the closing code and sending "off";
							// success paints only the close button active.
							mDeviceStateCallBack.onOperationDevice(DEVICE_STATE_CLOSEING,position);
							mDeviceStateCallBack.onRemoteStateProgress(true);
							RequestCallback fishCallBack = new RequestCallback() {
								
								@Override
								public void onSuccess(String content) {
									LogUtil.i(TAG, "========onSuccess===========");
									mAutoState = false;
									mOpenState = false;
									mCloseState = true;
									if (mAutoBtn.getTag().equals(position)) {
										getDevieControlState(mOpenBtn, mCloseBtn, mAutoBtn,mAutoState,mOpenState,mCloseState);
									}
									mDeviceStateCallBack.onRemoteStateProgress(false);
								}
								
								@Override
								public void onFail(String errorMessage, int errorCode,
										String errorMessagePre, int errorCodePre){
									Log.e(TAG, errorMessage+"\t"+errorCode);
									showDialog("关闭",errorCode);
									mDeviceStateCallBack.onOperationDevice(
											AppDetailActivity.sDeviceState,position);
									mDeviceStateCallBack.onRemoteStateProgress(false);
								}
							};
							Caller caller = Caller.getInstance();
							caller.getDataFromNet(activity, Caller.putControlDevice(mNodeShortId,order,"off"),"post",null,fishCallBack);
						}
					}).show();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView control_img;
		public Button control_open;
		public Button control_close;
		public Button control_auto;
		public TextView control_name;
	}
	/**
	 * This paints exactly one mode as active. Any other combination paints none as active, as a
	 * new row shows them.
	 */
	private void getDevieControlState(Button mOpenBtn,Button mCloseBtn,Button mAutoBtn,boolean autoState,boolean openState,boolean closeState){
		// Example: auto false, open true, close false selects this branch, painting open active
		// and the other two inactive; open and close both true falls through to the last branch.
		if(!autoState && openState && !closeState){
			//open state
			mOpenBtn.setBackgroundResource(R.drawable.open_noaml);
			mCloseBtn.setBackgroundResource(R.drawable.close_no);
			mAutoBtn.setBackgroundResource(R.drawable.auto_no);
		}else if(!autoState && !openState && closeState){
			//close state
			mOpenBtn.setBackgroundResource(R.drawable.open_no);
			mCloseBtn.setBackgroundResource(R.drawable.close_normal);
			mAutoBtn.setBackgroundResource(R.drawable.auto_no);
		}else if(autoState && !openState && !closeState){
			//auto state
			mOpenBtn.setBackgroundResource(R.drawable.open_no);
			mCloseBtn.setBackgroundResource(R.drawable.close_no);
			mAutoBtn.setBackgroundResource(R.drawable.auto_ing);
		}else{
			mOpenBtn.setBackgroundResource(R.drawable.open_no);
			mCloseBtn.setBackgroundResource(R.drawable.close_no);
			mAutoBtn.setBackgroundResource(R.drawable.auto_no);
		}
	}
	
	/**
	 * Implemented by the hosting activity. onOperationDevice gets a DEVICE_STATE_* code or
	 * AppDetailActivity.sDeviceState with the row position; onRemoteStateProgress gets true when a
	 * request starts and false when its reply, success or failure, is handled.
	 */
	public interface IDeviceOperationCallBack {
		public void onOperationDevice(int operation, int position);
		public void onRemoteStateProgress(boolean isLoading);
	}
	/**
	 * Shows a failure dialog titled with the operation name. Error codes 1, 2 and 3 pick a
	 * specific message (user or node not found, request to the communication service failed,
	 * terminal not working or not answering in time); any other code repeats the title text. Every
	 * branch wires the OK button to dismiss and then shows the dialog.
	 */
	private void showDialog(String operate,int errorCode){
		final FishDialog mFishDialog = new FishDialog(activity, R.style.FishDialog);
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
		mFishDialog.txt_cezn_title.setText("设备"+operate+"失败");
		switch (errorCode) {
		case 1:
			mFishDialog.txt_cezn_content.setText("不存在该用户或节点");
			mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mFishDialog.dismiss();
				}
			});
			mFishDialog.show();
			break;
		case 2:
			mFishDialog.txt_cezn_content.setText("向通讯服务请求失败");
			mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mFishDialog.dismiss();
				}
			});
			mFishDialog.show();
			break;
		case 3:
			mFishDialog.txt_cezn_content.setText("终端未工作或超时未响应");
			mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mFishDialog.dismiss();
				}
			});
			mFishDialog.show();
			break;
		default:
			mFishDialog.txt_cezn_content.setText("设备"+operate+"失败");
			mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mFishDialog.dismiss();
				}
			});
			mFishDialog.show();
			break;
		}
	}
	
	/**
	 * Declared last but still set by the constructor, because the null initializer runs before the
	 * constructor body.
	 */
	private IDeviceOperationCallBack mDeviceStateCallBack = null;
}
