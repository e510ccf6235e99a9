/*
 * Shows one station's detail screen: pond alarms, online state, real-time sensor readings and
 * controller states, plus a calibration button and a share window. Each refresh runs four requests
 * in a fixed chain (getFishAlarmData, getDeviceOnline, getFishRealData, getDeviceState). Each step
 * stores its parsed JSON in a field and starts the next step from its success callback, and only
 * the last step combines all four into a VnodeData and redraws. Refreshes come from onCreate, the
 * refresh buttons, a received broadcast, a delayed RefreshMsgHandler message, an activity result
 * and the oxygen adapter's callback. Share outcomes are posted through UIHandler and end in
 * handleMessage.
 */
package com.dalmeto.drfish.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.adapter.AddOxygenAdapter;
import com.dalmeto.drfish.adapter.DetailAlarmAdapter;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.FishPond;
import com.dalmeto.drfish.bean.VnodeData;
import com.dalmeto.drfish.bean.VnodeSensor;
import com.dalmeto.drfish.bean.WarnTypeInfo;
import com.dalmeto.drfish.model.RefreshMsgHandler;
import com.dalmeto.drfish.model.ShareModel;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.MyLinearLayoutManager;
import com.dalmeto.drfish.utils.ScreenShot;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.utils.ViewHolderUtil;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;
import com.dalmeto.drfish.widget.SharePopupWindow;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The listener interfaces let other objects call back into this screen: failed requests reach
 * onShowFailedUI, RefreshMsgHandler reaches onRefrshMsg and onRefrshDeviceState, and ShareSDK
 * reaches onComplete, onCancel and onError, which forward to handleMessage.
 */
public class AppStationDetailActivity extends BaseActivity implements BaseActivity.IFailedResponse, RefreshMsgHandler.IRefreshMsg,
		RefreshMsgHandler.IRefreshDeviceState, PlatformActionListener, Handler.Callback {

	public interface IReNameRefresh {
		void onReMainPageNameRefresh(Boolean refresh);
	}

	public static int sDeviceState = -1;

	private static final String TAG = "AppStationDetailActivity";
	/**
	 * Parsed result of the alarm request; getDeviceState reads only element 0.
	 */
	private List<FishPond> fishPondList;
	/**
	 * Rebuilt on every completed refresh chain; the calibration dialog reads its node id and
	 * sensors, so it is null until the first chain finishes.
	 */
	private VnodeData vnodeData;
	private JSONObject realData;

	private RecyclerView recyclerView;
	private CardView oxygen_chart;
	private CardView temperature_chart;

	private static int sDeviceStateCount = 0;
	private static String mOrder;
	private TextView cz_text;
	private TextView oxy_gen;
	private TextView tempera_ture;
	private TextView limited_oxygen;
	private TextView oxygen_norm;
	private AddOxygenAdapter addOxygenAdapter;

	private LoadingProgressView mProgressBar;
	private DetailAlarmAdapter mAlarmAdapter;
	private WarnTypeInfo mWarnBean;
	private ArrayList<WarnTypeInfo> mWarnList;
	private LinearLayout mLinearLayout;

	private ImageView mShare;
	private SharePopupWindow share;

	private TextView temperature;
	private TextView temperature_norm;

	private ImageView mDetailRefresh;
	private ImageView CeZhan_Refresh;

	private boolean dismissAfterRefresh;
	private ViewHolderUtil viewHolderUtil;
	private JSONArray deviceOnline;
	private JSONObject deviceStateData;

	private ProgressDialog mProgressDlg;
	private ProgressDialog mProgressDlg2;
	private Button mAdjustButton;
	private Context mContext;
	private String text = "鱼塘通致力于将专业水产养殖和先进管理模式结合,"
			+ "通过物联网信息化技术为客户提供低成本、高效率的智能化水产养殖工具和服务";
	private String imageurl = "/mnt/sdcard/XiaoYuBoShi/Screen.png";
	private String title = "鱼塘通-您的智能养殖小管家";
	private String url = "http://download.example/";
	private TextView test;

	private boolean notLoggedIn;

	/**
	 * Static, so it is shared by every instance; while true, broadcast and timer refreshes are
	 * skipped. onResume resets it to false.
	 */
	private static boolean mTotalControl = false;

	/**
	 * Station id taken from the "longId" intent extra; it is the key in every per-station request
	 * URL.
	 */
	private String mVNodeLongId = "";

	/**
	 * True between onCreate/onResume and onPause. The broadcast receiver uses it to choose between
	 * fetching now and deferring the fetch to onResume.
	 */
	private boolean mFlagVisual = false;
	/**
	 * Records that a broadcast arrived. onPause clears it, so only broadcasts received while
	 * paused count toward the refetch in onResume.
	 */
	private boolean mBoolReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Utils.setActionBarBack(R.layout.sys_actionbar_back,
				"站点详情", getActionBar(), this,
				TAG);
		// 启动分享SDK
		ShareSDK.initSDK(this);
		share = new SharePopupWindow(this);

		// Set before the first onResume, so that onResume's check (!mFlagVisual && mBoolReceived)
		// is false and the fetch started below is not repeated.
		mFlagVisual = true;

		Intent intent = getIntent();
		// Passes this activity as the IFailedResponse target, so request failures can reach
		// onShowFailedUI.
		setFailedContext(this);
		mVNodeLongId = intent.getStringExtra("longId");

		ActivityStack.getInstance().push(this, "AppStationDetailActivity");
		notLoggedIn = !DrFishApp.getAppInstance().getLoginState();

		mProgressDlg2 = Utils.createProgressDialog(this,
				"正在校准中...");

		initWidget();
		getFishAlarmData();

		// While the screen is visible, a broadcast starts a refresh at once. Otherwise it only
		// sets mBoolReceived, and onResume does the fetch.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.i(TAG, "===============onReceive===============");

				mBoolReceived = true;

				if (mFlagVisual && !mTotalControl)
					getFishAlarmData();
			}
		};

		registerBoradcast();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mTotalControl = false;

		// After a pause, a resume refetches if a broadcast arrived while paused.
		if (!mFlagVisual && mBoolReceived) {
			getFishAlarmData();
		}
		RefreshMsgHandler.getRefreshMsgHandler().setRefreshMsgContext(this);
		// Schedules a detail refresh 30000 ms (30 s) later. onPause removes this message so no
		// refresh fires while the screen is hidden.
		RefreshMsgHandler.getRefreshMsgHandler().sendEmptyMessageDelayed(RefreshMsgHandler.MSG_REFRESH_DETAIL, 30000L);
		RefreshMsgHandler.getRefreshMsgHandler().setRefreshDeviceValue(this);
		mFlagVisual = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		mFlagVisual = false;
		mBoolReceived = false;

		// Both refresh messages are removed, which stops the detail and device-state refreshes
		// while the activity is not in the foreground.
		RefreshMsgHandler.getRefreshMsgHandler().removeMessages(RefreshMsgHandler.MSG_REFRESH_DETAIL);
		RefreshMsgHandler.getRefreshMsgHandler().removeMessages(RefreshMsgHandler.MSG_REFRESH_DEVICE);
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void loadData() {
	}

	private void initWidgetInvisible() {
	}

	private void setWidgetVisible() {
	}

	@SuppressWarnings("deprecation")
	private void setUiFailedLayout() {
		// Hides the loading spinner after a failed request; the content layout keeps whatever it
		// already showed.
		mProgressBar.setVisibility(View.GONE);
	}

	private void initWidget() {

		mLinearLayout = (LinearLayout) findViewById(R.id.main_context);
		recyclerView = (RecyclerView) findViewById(R.id.add_oxygen);
		MyLinearLayoutManager manager = new MyLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		oxygen_chart = (CardView) findViewById(R.id.oxygen_chart);
		temperature_chart = (CardView) findViewById(R.id.temperature_chart);

		cz_text = (TextView) findViewById(R.id.cz_text);
		oxy_gen = (TextView) findViewById(R.id.oxy_gen);
		tempera_ture = (TextView) findViewById(R.id.tempera_ture);
		limited_oxygen = (TextView) findViewById(R.id.limited_oxygen);
		oxygen_norm = (TextView) findViewById(R.id.oxygen_norm);
		temperature = (TextView) findViewById(R.id.temperature);
		temperature_norm = (TextView) findViewById(R.id.temperature_norm);

		// Collects the summary views in one holder, so Utils.getAlarmInfo can fill them from a
		// VnodeData.
		viewHolderUtil = new ViewHolderUtil();

		viewHolderUtil.setCz_text(cz_text);
		viewHolderUtil.setLimited_oxygen(limited_oxygen);
		viewHolderUtil.setOxy_gen(oxy_gen);
		viewHolderUtil.setOxygen_norm(oxygen_norm);
		viewHolderUtil.setTempera_ture(tempera_ture);
		viewHolderUtil.setTemperature(temperature);
		viewHolderUtil.setTemperature_norm(temperature_norm);
		viewHolderUtil.setOxygen_chart(oxygen_chart);
		viewHolderUtil.setTemperature_chart(temperature_chart);

		mShare = (ImageView) findViewById(R.id.share_img);
		mProgressBar = (LoadingProgressView) findViewById(R.id.cezhanDetail_bar);
		mDetailRefresh = (ImageView) findViewById(R.id.detail_refresh);
		mAdjustButton = (Button) findViewById(R.id.device_adjust);

		mAdjustButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A guest session only sees a tip. A logged-in user must confirm in a dialog
				// before the calibration request is sent.
				if (notLoggedIn) {
					Utils.tip(AppStationDetailActivity.this);
				} else {
					new AlertDialog.Builder(AppStationDetailActivity.this)
							.setMessage("确定校准")
							.setNegativeButton("取消", null)
							.setNeutralButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String order = "";
											String nodeid = vnodeData.getNodeId();
											List<VnodeSensor> vnodeSensors = JSON.parseArray(vnodeData.getSensors(),VnodeSensor.class);
											// Takes the order of the sensor named
											// "dissolved-oxygen". If several match, the last one
											// wins; if none match, order stays "".
											for (VnodeSensor vnodeSensor : vnodeSensors) {
												if ("dissolved-oxygen".equals(vnodeSensor.getName())){
													order = vnodeSensor.getOrder();
												}
											}

											mProgressDlg2.show();

											RequestCallback mRequestCallback = new RequestCallback() {
												@Override
												public void onSuccess(
														String content) {

													// The progress dialog is dismissed on both success
													// and failure before the result dialog is shown.
													mProgressDlg2.dismiss();

													final FishDialog mFishDialog2 = new FishDialog(
															AppStationDetailActivity.this,
															R.style.FishDialog);
													mFishDialog2.setDialog(
															R.layout.dialog_cezn_alarm,
															0);
													mFishDialog2.txt_cezn_title
															.setText("温馨提示");
													mFishDialog2.txt_cezn_content
															.setText("校准成功,5分钟后展示最新数据");
													mFishDialog2.dialog_cezn_button_ok
															.setOnClickListener(new View.OnClickListener() {
																public void onClick(
																		View v) {
																	mFishDialog2
																			.dismiss();
																}
															});

													mFishDialog2.show();
												}

												@Override
												public void onFail(
														String errorMessage,
														int errorCode,
														String errorMessagePre,
														int errorCodePre) {
													mProgressDlg2.dismiss();

													String strMsg = errorMessagePre;
													// Error code 4 in the pre-fields is replaced by a
													// fixed device-offline message. Any other code shows
													// errorMessagePre unchanged.
													if (errorCodePre == 4) {
														strMsg = "设备不在线,请确认设备上电后,重试";
													}

													final FishDialog mFishDialog1 = new FishDialog(
															AppStationDetailActivity.this,
															R.style.FishDialog);
													mFishDialog1.setDialog(
															R.layout.dialog_cezn_alarm,
															0);
													mFishDialog1.txt_cezn_title
															.setText("温馨提示");
													mFishDialog1.txt_cezn_content
															.setText(strMsg);
													mFishDialog1.dialog_cezn_button_ok
															.setOnClickListener(new View.OnClickListener() {
																public void onClick(
																		View v) {
																	mFishDialog1
																			.dismiss();
																}
															});

													mFishDialog1.show();
												}
											};

											// The stored user token is sent as a query parameter;
											// when none is stored, the default "" yields
											// "?token=".
											String tokenQuery = "?token="
													+ SharePreferenceUtil
													.getInstance()
													.getString(
															"userToken",
															"");
											Caller.getInstance().putDataToSer(AppStationDetailActivity.this,
															Caller.getAdjuetData(nodeid, order)
																	+ tokenQuery,
														   	"post", "", mRequestCallback);
										}
									}).show();
				}
			}
		});
		mDetailRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner stays visible until getDeviceState finishes drawing, or until
				// onShowFailedUI hides it.
				mProgressBar.setVisibility(View.VISIBLE);
				getFishAlarmData();
			}
		});
		// 分享
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开分享窗体，并传入分享监听
				share.setPlatformActionListener(AppStationDetailActivity.this);
				// The share content is fixed text, title, link and a local image path; only the
				// screenshot is taken fresh on each tap.
				ShareModel model = new ShareModel();
				model.setImageUrl(imageurl);
				model.setText(text);
				model.setTitle(title);
				model.setUrl(url);
				share.initShareParams(model);
				share.showShareWindow();
				share.showAtLocation(
						findViewById(R.id.station_details),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// The screenshot runs on a separate thread, so the click handler returns without
				// waiting for the capture.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ScreenShot.shoot(AppStationDetailActivity.this,
								R.layout.activity_alarm_details);
					}
				}).start();
			}
		});

		CeZhan_Refresh = (ImageView) findViewById(R.id.CeZhan_Refresh1);
		CeZhan_Refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				getFishAlarmData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes the ShareSDK initialisation and the ActivityStack push made in onCreate.
		ShareSDK.stopSDK(this);
		ActivityStack.getInstance().pop(TAG);
	}

	public void onBackPressed() {
		super.onBackPressed();

		ActivityStack.getInstance().pop(TAG);
		finish();
	}

	/**
	 * Third step of the chain: it stores the real-time sensor JSON in realData and then starts
	 * getDeviceState. Only onSuccess is overridden, so failure handling comes from
	 * AbstractRequestCallback.
	 */
	private void getFishRealData() {
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();

		AbstractRequestCallback fishCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				realData = JSON.parseObject(content);

				getDeviceState();
			}
		};
		Caller.getInstance().getDataFromNet(AppStationDetailActivity.this,
				Caller.getRealTimeData(mVNodeLongId), "get", params,
				fishCallBack);
	}

	/**
	 * 获取设备状态，并用已取得的数据刷新站点详情
	 */
	public void getDeviceState() {

		AbstractRequestCallback fishCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				// Holds the controller states; they are copied into vnodeData below as the
				// "controllors" string.
				deviceStateData = JSON.parseObject(content);

				// Reads the fields filled by the earlier steps of the chain. It needs fishPondList
				// to hold at least one pond, and deviceOnline and realData to be set. Only the
				// first pond is shown.
				FishPond fishPond = fishPondList.get(0);
				// Looks up the pond's node id in the online list fetched by getDeviceOnline to get
				// its state string.
				String deviceLine = Utils.getOnlineStateByNodeId(
						deviceOnline, fishPond.getNodeId());
				vnodeData = new VnodeData();
				vnodeData.setName(fishPond.getName());
				vnodeData.setNodeId(fishPond.getNodeId());
				vnodeData.setVnodeId(fishPond.getVnodeId());
				vnodeData.setState(deviceLine);
				vnodeData.setAlarms(fishPond.getAlarms());
				vnodeData.setSensors(realData.getString("sensors"));
				vnodeData.setControllors(deviceStateData
						.getString("controllors"));
				// A new adapter is created on each refresh, so the operation callback is attached
				// again each time.
				addOxygenAdapter = new AddOxygenAdapter(
						AppStationDetailActivity.this, vnodeData);
				recyclerView.setAdapter(addOxygenAdapter);
				addOxygenAdapter
						.setIDeviceOperationCallBack(new AddOxygenAdapter.IDeviceOperationCallBack() {
							@Override
							public void onRemoteStateProgress(
									boolean bEnable, String strValue) {

								// A true flag opens a new progress dialog that shows strValue, and
								// the same reference is kept in mProgressDlg for a later dismiss.
								if (bEnable) {
									mProgressDlg = Utils
											.createProgressDialog(
													AppStationDetailActivity.this,
													strValue);
									setmProgressDlg(mProgressDlg);

									mProgressDlg.show();
								} else {
									// A false flag with a null value starts a full refresh, and
									// dismissAfterRefresh makes getDeviceState dismiss mProgressDlg once the
									// new data is drawn. A false flag with a value dismisses the
									// dialog at once.
									if (null == strValue) {
										getFishAlarmData();

										dismissAfterRefresh = true;
									} else {
										mProgressDlg.dismiss();
									}
								}
							}
						});

				// Fills the summary views held by viewHolderUtil from the new vnodeData, then
				// swaps the spinner for the content layout.
				Utils.getAlarmInfo(AppStationDetailActivity.this,
						vnodeData, viewHolderUtil);
				mProgressBar.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);

				// Completes a refresh that the adapter callback started with a null value: once
				// the new data is drawn, the dialog it left open is closed.
				if (mProgressDlg != null && dismissAfterRefresh) {
					mProgressDlg.dismiss();
					dismissAfterRefresh = false;
				}
			}
		};


		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(AppStationDetailActivity.this,
				Caller.getDeviceState(mVNodeLongId), "get", params,
				fishCallBack);
	}

	/**
	 * 获取报警数据
	 */
	private void getFishAlarmData() {

		RequestCallback nodeCallBack = new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				// First step of the chain. The pond list must be stored before getDeviceOnline
				// runs, because getDeviceState reads it at the end.
				fishPondList = JSON.parseArray(content, FishPond.class);
				getDeviceOnline();
			}

			@Override
			public void onFail(String errorMessage, int errorCode,
					String errorMessagePre, int errorCodePre) {
				LogUtil.i("AppStationDetailActivity", "errorMessage ="
						+ errorMessage + "   errorCode=" + errorCode);
				// Codes 504 and 401 start an automatic login. Any other failure shows a short
				// toast, and the chain stops.
				if (errorCode == 504 || errorCode == 401) {
					Utils.autoLogin(AppStationDetailActivity.this);
				} else {
					Utils.showShortToast(
							AppStationDetailActivity.this,
							"主页数据更新失败");
				}

			}
		};
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(AppStationDetailActivity.this,
				Caller.getNodeRealAlarm(mVNodeLongId), "get", params,
				nodeCallBack);
	}

	// 在线设备
	private void getDeviceOnline() {

		RequestCallback nodeCallBack = new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				// Second step: it stores the online states of all vnodes and then continues with
				// getFishRealData. This request uses a fixed URL instead of mVNodeLongId.
				deviceOnline = JSON.parseArray(content);
				getFishRealData();
			}

			@Override
			public void onFail(String errorMessage, int errorCode,
					String errorMessagePre, int errorCodePre) {
				LogUtil.i("AppStationDetailActivity", "errorMessage =" + errorMessage
						+ "   errorCode=" + errorCode);
				if (errorCode == 504 || errorCode == 401) {
					Utils.autoLogin(AppStationDetailActivity.this);
				} else {
					Utils.showShortToast(
							AppStationDetailActivity.this,
							"主页数据更新失败");
				}

			}
		};
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(AppStationDetailActivity.this,
				"http://api.example:9000/api/vnodes", "get", params,
				nodeCallBack);
	}



	@Override
	public void onShowFailedUI(String errorMessage) {
		setUiFailedLayout();
	}

	@Override
	public void onRefrshMsg() {
		// Timer refreshes are skipped while mTotalControl is set; the broadcast receiver applies
		// the same check.
		if (!mTotalControl)
			getFishAlarmData();
	}

	@Override
	public void onRefrshDeviceState() {
		// Runs only the last step of the chain, so it reuses the fishPondList, deviceOnline and
		// realData from the previous full refresh.
		getDeviceState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.i(TAG, "================onActivityResult====================");

		// A refresh happens only when both codes are 0; a resultCode of 0 equals
		// Activity.RESULT_CANCELED.
		if (requestCode == 0
				&& resultCode == 0) {
			getFishAlarmData();
		}
	}

	// 分享回调监听
	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel sends what = 0. onComplete leaves what at its default 0 and carries its data in
		// arg1, arg2 and obj. Only onError sends what = 1.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> result) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what = 1 (an error) shows the failure toast, but every outcome closes the share
		// window. Returning false reports the message as not handled.
		if (msg.what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}

		return false;
	}
}
