/*
 * Shows one monitoring station's detail screen. getFishAlarmData loads the node's alarm list
 * first, and the alarm categories it finds decide what comes next: getFishRealData followed by
 * getDeviceState, getDeviceState alone, or nothing more. Refreshes come from the broadcast
 * receiver, the two refresh icons, onActivityResult and RefreshMsgHandler's delayed messages: a 30
 * s detail refresh scheduled in onResume and a 15 s device poll scheduled after a device
 * operation, both removed in onPause. Shared flags gate these refreshes: mFlagVisual,
 * mBoolReceived, the static mTotalControl and the static sDeviceState/sDeviceStateCount pair. The
 * screen also renames the pool, shows sensor limits and shares a screenshot through ShareSDK.
 */
package com.dalmeto.drfish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.adapter.ControlDeviceAdapter;
import com.dalmeto.drfish.adapter.DetailAlarmAdapter;
import com.dalmeto.drfish.adapter.DeviceStateAdapter;
import com.dalmeto.drfish.adapter.RealDataAdapter;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.AlarmCatagoryFourth;
import com.dalmeto.drfish.bean.AlarmCatagorySecond;
import com.dalmeto.drfish.bean.AlarmCatagoryThird;
import com.dalmeto.drfish.bean.AlarmCatagoryZeroFirst;
import com.dalmeto.drfish.bean.ControlDeviceBean;
import com.dalmeto.drfish.bean.DeviceState;
import com.dalmeto.drfish.bean.DeviceStateControls;
import com.dalmeto.drfish.bean.FishAlarm;
import com.dalmeto.drfish.bean.FishPond;
import com.dalmeto.drfish.bean.RealData;
import com.dalmeto.drfish.bean.RealDataLimit;
import com.dalmeto.drfish.bean.RealDataSensors;
import com.dalmeto.drfish.bean.WarnTypeInfo;
import com.dalmeto.drfish.model.RefreshMsgHandler;
import com.dalmeto.drfish.model.ShareModel;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.ScreenShot;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;
import com.dalmeto.drfish.widget.SharePopupWindow;
import com.mob.tools.utils.UIHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the failure-UI hook, the ControlDeviceAdapter operation callback, the target for both
 * RefreshMsgHandler callbacks, the ShareSDK result listener, and the Handler.Callback that
 * receives share results on the UI thread.
 */
public class AppDetailActivity extends BaseActivity implements BaseActivity.IFailedResponse, ControlDeviceAdapter.IDeviceOperationCallBack,RefreshMsgHandler.IRefreshMsg,RefreshMsgHandler.IRefreshDeviceState,PlatformActionListener,Handler.Callback {
	private static final String TAG = "AppDetailActivity";
	private Context mContext;
	private TextView mPoolNametTitle,mPoolName,mAlarmNameTitle,mDataNameTitle;
	/**
	 * These start as empty strings but onCreate overwrites them from Intent extras, and
	 * getStringExtra gives null for a missing key.
	 */
	private String mVNodeLongId ="", mNodeShortId = "",mFishPoolName = "";
	/**
	 * After each device-state parse this holds the order of the last controller in the list.
	 */
	private String mDeviceOrder;
	private DeviceStateAdapter mDeviceStateAdapter;
	private DetailAlarmAdapter mAlarmAdapter;
	private ListView mAlarmListView,mDataListView,mDeviceListView,mControlDeviceListView;
	private RelativeLayout mNetFailureLayout;
	private LoadingProgressView mProgressBar;
	private LinearLayout mTotalLayoutKey;
	private static String mOrder ;
	private FishDialog mFishDialog;
	private String mUserToken = "";
	private ImageView mShare,mDetailRefresh,CeZhan_Refresh;
	private SharePopupWindow share;
	private TextView test;
	private String text = "小鱼博士致力于将专业水产养殖和先进管理模式结合,通过物联网信息化技术为客户提供低成本、高效率的智能化水产养殖工具和服务";
	/**
	 * A local file path handed to the share popup as the image; the share button also starts
	 * ScreenShot.shoot on a background thread.
	 */
	private String imageurl = "/mnt/sdcard/XiaoYuBoShi/Screen.png";
	private String title = "小鱼博士-您的智能养殖小管家";
	private String url = "http://www.aquafarm.example/";
	/**
	 * Holds one map per controller with the keys "stateName", "order", "deviceForm" and
	 * "deviceState", and is passed to each new ControlDeviceAdapter. It is cleared when a
	 * device-state request is sent, not when its response arrives.
	 */
	private ArrayList<HashMap<String,Object>> mControlList = new ArrayList<HashMap<String,Object>>();
	/**
	 * The rows shown by DeviceStateAdapter; onOperationDevice edits a row in place by its
	 * position.
	 */
	final List<DeviceStateControls> mDeviceStateList = new ArrayList<DeviceStateControls>();
	/**
	 * The distinct alarm categories seen in the latest alarm response, accumulated over all ponds;
	 * they choose which follow-up requests run.
	 */
	private Set<String> catagotys = new HashSet<>();
	private TextView mControlDeviceTitle,mDeviceStateTitle;
	private Map<String,String > mDeviceStateMap = new HashMap<>();
	private Map<String,Integer> mDeviceIndexMap = new HashMap<>(); 
	/**
	 * A static code from Utils.putDeviceStrToIntTyte, overwritten for every controller parsed, so
	 * it ends up holding the last controller's state. checkStateIsOK and onOperationDevice compare
	 * against it.
	 */
	public static int sDeviceState = -1;
	/**
	 * True from onCreate/onResume until onPause; the broadcast receiver refetches only while it is
	 * true.
	 */
	private boolean mFlagVisual = false;
	/**
	 * Set by every broadcast and cleared in onPause. Trace: after onPause, mFlagVisual is false
	 * and this is false; a broadcast sets it to true without fetching; onResume then sees
	 * !mFlagVisual && mBoolReceived and fetches once.
	 */
	private boolean mBoolReceived = false;
	private String state = "", alarmType = "";
	/**
	 * True while a device is opening or closing. While true it blocks the broadcast refresh and
	 * the periodic alarm refresh. onResume, an open/closed result, or the second matching poll in
	 * getDevStateWhenOperation sets it back to false.
	 */
	private static boolean mTotalControl = false;
	/**
	 * Counts matching polls in getDevStateWhenOperation; onOperationDevice resets it to 0.
	 */
	private static int sDeviceStateCount = 0;
	private WarnTypeInfo mWarnBean;
	private ArrayList<WarnTypeInfo> mWarnList;
	private static AppDetailActivity mAppDetails = null;
	/**
	 * One category string is added next to each Utils.setWarnTypeInfo call, and the alarm list's
	 * click listener looks up the tapped position here to pick a troubleshooting text.
	 */
	List<String> mAlarmTypeList = new ArrayList<>();
	private IReNameRefresh mIReNameMainPageRefresh = null;
	/**
	 * Read from the "currentPage" extra, 10 when the extra is absent.
	 */
	private int mCurrentPage = 10;
	
	/**
	 * Returns a static instance, built with the constructor on the first call. Only that
	 * instance's mIReNameMainPageRefresh is consulted, and only when it is non-null.
	 */
	public static AppDetailActivity getAppDetailsActivity(){
		if(null == mAppDetails){
			mAppDetails = new AppDetailActivity();
		}
		return mAppDetails;
	}
	public void setMainOnReNameFresh(AppTabsActivity fragment){
	}
	/**
	 * Lets a main page reload the pool name; it is called with true after onCreate and after every
	 * rename response, whether it succeeded or failed.
	 */
	public interface IReNameRefresh {
		public void onReMainPageNameRefresh(Boolean refresh);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initWidget must bind the views before mPoolName.setText.
		// putReNamePool must run after setText because it captures the displayed name as the old
		// name. The inherited mBroadcastReceiver field is assigned before registerBoradcast() is
		// called.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_details);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "站点详情", getActionBar(), this,"AppDetailActivity");
		ShareSDK.initSDK(this);
		share = new SharePopupWindow(this);
		mFlagVisual = true;
		Intent intent = getIntent();
		setFailedContext(this);
		 mUserToken = intent.getStringExtra("token");
		 mVNodeLongId = intent.getStringExtra("longId");
		 // The extra key is spelled "shordId"; a caller that puts "shortId" leaves mNodeShortId
		 // null.
		 mNodeShortId = intent.getStringExtra("shordId");
		 mFishPoolName = intent.getStringExtra("fishPoolName");
		 mCurrentPage = intent.getIntExtra("currentPage", 10);
		ActivityStack.getInstance().push(this, "AppDetailActivity");
		initWidget();
		mPoolName.setText(mFishPoolName);
		getFishAlarmData();	
		
		putReNamePool();
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				LogUtil.i(TAG, "===============onReceive===============");
				mBoolReceived = true;
				if (mFlagVisual) {
					if (!mTotalControl) {
						getFishAlarmData();
					}
				}
			}
		};
		registerBoradcast();
		if (getAppDetailsActivity().mIReNameMainPageRefresh != null) {
			getAppDetailsActivity().mIReNameMainPageRefresh.onReMainPageNameRefresh(true);
		}
	}

	@Override
	protected void onResume() {
		// Clears mTotalControl, refetches if a broadcast came in while paused, schedules the 30 s
		// detail refresh and registers this activity as the target for both detail and device
		// refreshes. mFlagVisual is set last, so the check above still sees the paused value.
		super.onResume();
		mTotalControl = false;
		if (!mFlagVisual) {
			if (mBoolReceived) {
				getFishAlarmData();
			}
		}
		RefreshMsgHandler.getRefreshMsgHandler().setRefreshMsgContext(this);
		RefreshMsgHandler.getRefreshMsgHandler().sendEmptyMessageDelayed(RefreshMsgHandler.MSG_REFRESH_DETAIL, 30000L);
		RefreshMsgHandler.getRefreshMsgHandler().setRefreshDeviceValue(this);
		mFlagVisual = true;
	}

	@Override
	protected void onPause() {
		// Drops pending detail and device refresh messages from the shared handler and clears both
		// visibility flags, so refreshes wait until onResume.
		super.onPause();
		mFlagVisual = false;
		mBoolReceived = false;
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
	/**
	 * Replaces the spinner with the failure layout, whose CeZhan_Refresh icon retries.
	 */
	private void setUiFailedLayout() {
		mProgressBar.setVisibility(View.GONE);
		mNetFailureLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds every view. The spinner starts visible and the key layout invisible until a
	 * device-state response flips them. The two refresh icons do the same thing: show the spinner,
	 * hide the failure layout and restart from getFishAlarmData.
	 */
	private void initWidget() {
		mTotalLayoutKey = (LinearLayout)findViewById(R.id.node_title_key);
		mTotalLayoutKey.setVisibility(View.INVISIBLE);
		mPoolNametTitle = (TextView)findViewById(R.id.fishPoolNameTitle);
		mPoolName = (TextView)findViewById(R.id.fishPoolName);
		mAlarmNameTitle = (TextView)findViewById(R.id.fishPoolAlarmTitle);
		mAlarmListView = (ListView)findViewById(R.id.fishPoolAlarmListView);
		mDataNameTitle = (TextView)findViewById(R.id.fishPoolDataTitle);
		mDataListView = (ListView)findViewById(R.id.fishPoolData);
		mDeviceStateTitle = (TextView)findViewById(R.id.details_device_text);
		mDeviceListView = (ListView)findViewById(R.id.cezn_device_id);
		mControlDeviceTitle = (TextView)findViewById(R.id.control_device);
		mControlDeviceListView = (ListView)findViewById(R.id.control_device_id);
		mFishDialog = new FishDialog(this, R.style.FishDialog);
		mProgressBar = (LoadingProgressView) findViewById(R.id.cezhanDetail_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		mNetFailureLayout = (RelativeLayout)findViewById(R.id.netFailure1);
		mShare = (ImageView)findViewById(R.id.share_img);
		mDetailRefresh = (ImageView)findViewById(R.id.detail_refresh);
		mDetailRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				mNetFailureLayout.setVisibility(View.INVISIBLE);
				getFishAlarmData();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Configures the popup with the fixed text, title, link and image path, shows it
				// at the bottom of the station layout, and then takes the screenshot on a separate
				// thread.
				share.setPlatformActionListener(AppDetailActivity.this);
				ShareModel model = new ShareModel();
				model.setImageUrl(imageurl);
				model.setText(text);
				model.setTitle(title);
				model.setUrl(url);
				share.initShareParams(model);
				share.showShareWindow();
				share.showAtLocation(findViewById(R.id.station_details), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				new Thread(new Runnable() {
					public void run() {
						ScreenShot.shoot(AppDetailActivity.this,R.layout.activity_alarm_details);
					}
				}).start();
			}
		});
		/*
		 * SET ON CLICK ENVENT
		 */
		CeZhan_Refresh = (ImageView)findViewById(R.id.CeZhan_Refresh1);
		CeZhan_Refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				mNetFailureLayout.setVisibility(View.INVISIBLE);
				getFishAlarmData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "================onActivityResult====================");
		if (requestCode == 0) {
			if (resultCode == 0) {
				getFishAlarmData();
				
			}	
		}
	}
	@Override
	protected void onDestroy() {
		// Stops ShareSDK, started in onCreate, and removes this screen's entry from ActivityStack.
		super.onDestroy();
		ShareSDK.stopSDK(this);
		ActivityStack.getInstance().pop("AppDetailActivity");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop("AppDetailActivity");
		finish();
	}
	/**
	 * Installs the rename click handler, capturing the name shown at install time as oldName. On
	 * OK with a non-empty entry, the new name is shown right away and a PUT is sent. The dialog
	 * closes either way. An empty entry sends nothing.
	 */
	private void putReNamePool() {
		final String oldName = mPoolName.getText().toString();
		mPoolName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the single mFishDialog: setDialog swaps in the rename layout before its
				// widgets are filled.
				mFishDialog.setDialog(R.layout.dialog_rename_poolname, 5);
				mFishDialog.txt_Title.setText("修改塘口名");
				mFishDialog.mReName_poolName_content.setText("塘口编号:" + mNodeShortId);
				mFishDialog.mReName_content.setText(oldName);
				mFishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						String newName = mFishDialog.mReName_content.getText().toString();
						if (!"".equals(newName) && newName != null) { 
							mPoolName.setText(newName);
							/*
							 * PUT REQUEST AND NETDATA
							 */
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressBar.setLoadingText("正在修改塘口名,请稍等...");
							// Either way the progress view is hidden. Only success re-installs the
							// click listener with the new name; a failure shows the old name again.
							RequestCallback fishCallBack = new RequestCallback() {
								@Override
								public void onSuccess(String content) {									
									showDialog("修改塘口名成功");
									if (getAppDetailsActivity().mIReNameMainPageRefresh != null) {
										getAppDetailsActivity().mIReNameMainPageRefresh.onReMainPageNameRefresh(true);
									}
									// Reinstalling the handler captures the new name as oldName,
									// so a later failed rename falls back to this name rather than
									// the first one.
									putReNamePool();
									mProgressBar.setVisibility(View.GONE);
								}

								@Override
								public void onFail(String errorMessage, int errorCode,
										String stateInfo, int dataCode) {
									showDialog("修改塘口名失败");
									// Restores the name captured when the handler was installed,
									// undoing the optimistic setText.
									mPoolName.setText(oldName);
									if (getAppDetailsActivity().mIReNameMainPageRefresh != null) {
										getAppDetailsActivity().mIReNameMainPageRefresh.onReMainPageNameRefresh(true);
									}
									mProgressBar.setVisibility(View.GONE);
								}
							};
							// serialize so quotes and backslashes in the name are escaped
							Map<String, String> body = new HashMap<>();
							body.put("name", newName);
							String subJson = JSON.toJSONString(body);
							// Sends {"name": newName} with the "put" method to the URL Caller
							// builds from the long node id.
							Caller.getInstance().putDataToSer(AppDetailActivity.this, Caller.putReNamePool(mVNodeLongId), "put",
									subJson, fishCallBack);
						}
						mFishDialog.dismiss();
					}
				});

				mFishDialog.dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFishDialog.dismiss();
					}
				});
				
				mFishDialog.show();
			}
		});
	}
	/*
	 * GET REAL TIME DATA
	 */
	private void getFishRealData() {
		// Index i holds sensor i's order, matching row i in mDataListView; the item click listener
		// reads it by position.
		final  List< HashMap<String, Object>> orderList = new ArrayList<>();
		AppDetailActivity.AbstractRequestCallback fishCallBack = new AppDetailActivity.AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				// "######0.0" keeps exactly one decimal and at least one integer digit. Example:
				// value "25.46" with unit "C" becomes "25.5C", and "0.04" becomes "0.0" plus the
				// unit.
				DecimalFormat df = new DecimalFormat("######0.0");
				ArrayList<RealDataSensors> mRealDataBeanList = new ArrayList<>();
				String realDataAiName;
				String realDataOrder ;
				String 	realDataUnit ;
				String realDataState ;
				String realDataValue ;
				String value ;
				String valueDW ;
				/*
				 * desSerialized json data
				 */
				RealData realData = JSON.parseObject(content, RealData.class);
				String realDataListSensor = realData.getSensors();
				List<RealDataSensors> sensorsList = JSON.parseArray(realDataListSensor,RealDataSensors.class);
				// When the sensors array is absent, no rows are built and getDeviceState is not
				// chained from here.
				if (sensorsList != null) {
					int sensorsListNum = sensorsList.size();
					for (int index = 0; index < sensorsListNum; index++) {
						RealDataSensors dataSensorsBean = new RealDataSensors();
						/*
						 * get data by des items
						 */
						 realDataAiName = sensorsList.get(index).getAlias();		  
						 realDataOrder = sensorsList.get(index).getOrder();		   
						 realDataUnit = sensorsList.get(index).getUnit();		  
						 realDataState = sensorsList.get(index).getState();	  
						 realDataValue = sensorsList.get(index).getValue();	  
						 sensorsList.get(index).getLatest_update();	  
						 // A sensor value that isn't numeric makes Double.parseDouble throw
						 // NumberFormatException out of this callback.
						 value = df.format(Double.parseDouble(realDataValue));
						 valueDW = value + realDataUnit;
						/*
						 * GET DATA BY INDEX SET DATE INTO ADAPTER
						 */
						dataSensorsBean.setName(realDataAiName);
						dataSensorsBean.setState(realDataState);
						dataSensorsBean.setValue(valueDW);
						mRealDataBeanList.add(dataSensorsBean);
						/*
						 * get Order to detailListView
						 */
						HashMap<String, Object> orderMap = new HashMap<String, Object>();
						orderMap.put("realDataOrder", realDataOrder);
						orderList.add(orderMap);
					}
					// The click listener captures this call's orderList, so each fetch replaces
					// the position-to-order mapping.
					getLimitItemListener(orderList);
					final RealDataAdapter mRealDataAdapter = new RealDataAdapter(AppDetailActivity.this, mRealDataBeanList);
					// Sizes the ListView from the adapter's rows so it can sit inside the
					// scrolling page.
					Utils.setListViewHeightBasedOnChildren(mDataListView, mRealDataAdapter);
					/*
					 * set REAL ADAPTER TO LISTVIEW UI
					 */
					mDataListView.setAdapter(mRealDataAdapter);
					mDataNameTitle.setVisibility(View.VISIBLE);
					mDataListView.setVisibility(View.VISIBLE);
                   getDeviceState();
				}
			
			}
		};

		// 向服务器传值
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(this, Caller.getRealTimeData(mVNodeLongId), "get", params,fishCallBack);
	
	}
	
	
	/**
	 * Requests the alarm limits for one sensor order and shows the low and high limits in a
	 * dialog. Nothing is shown if the body parses to null.
	 */
	private void getFishLimitShow(String realDataOrder) {
		AppDetailActivity.AbstractRequestCallback fishCallBack = new AppDetailActivity.AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
			    
				/*
				 * Entity field
				 */
				String 	name = "" ;
				String 	high = "" ;
				String 	low = "" ;
				
				/*
				 * desSerialized json data
				 */
				RealDataLimit dataLimit = JSON.parseObject(content, RealDataLimit.class);
				if (dataLimit != null) {
					/*
					 * get data by des items
					 */
					 name = dataLimit.getAlias();		  
					 high = dataLimit.getHigh_limit();		   
					 low = dataLimit.getLow_limit();		  
					 dataLimit.getOrder();	  
					/*
					 * init dialog show real time data
					 */
					mFishDialog.setDialog(R.layout.dialog_cezn_realdata, 2);
					mFishDialog.txt_cezn_realdata_title.setText(name + "警戒范围值");
					mFishDialog.txt_cezn_realdata_content1.setText("最小值：" + low);
					mFishDialog.txt_cezn_realdata_content2.setText("最大值：" + high);
					mFishDialog.dialog_cezn_realdata_button_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mFishDialog.dismiss();
						}
					});
					mFishDialog.show();
				}			
			}
		};

		// 向服务器传值
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(this, Caller.getFishLimit(mVNodeLongId, realDataOrder), "get", params,fishCallBack);
	
	}
	
	/*
	 * ListView item listener
	 */
	private void getLimitItemListener(final List< HashMap<String, Object>> orderList) {
		
		mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positoin,long id) {
				/*
				 * get order and networking
				 */
				String order = (String) orderList.get(positoin).get("realDataOrder");	
				getFishLimitShow(order);
			}
		});
	}
	/**
	 * Reports whether a state code equals the last recorded sDeviceState. Example: sDeviceState 2
	 * and which 2 give true; which 3 gives false.
	 */
	private boolean checkStateIsOK(int which) {
		boolean state = false;
		if(sDeviceState == which ) {
			state = true;
		}
		return state;
		}

	/**
	 * Clears mControlList at once, then rebuilds the state rows, the control beans and
	 * mControlList from the response. Each response gets new adapters. The spinner is hidden and
	 * the key layout shown on every successful response, even one with no controllers.
	 */
	public void getDeviceState() {
		mControlList.clear();
		AbstractRequestCallback fishCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				mDeviceStateList.clear();
				String deviceAiName,deviceState,deviceOrder,deviceForm;
				List<DeviceStateControls> controllerList ;
				int index;
				/*
				 * desSerialized json data
				 */
				 DeviceState deviceStateBean = JSON.parseObject(content, DeviceState.class);
				 String deviceStateControls = deviceStateBean.getControllors();
				 controllerList = JSON.parseArray(deviceStateControls,DeviceStateControls.class);
				 int controllerNum = controllerList == null ? 0 : controllerList.size();
				 ArrayList<ControlDeviceBean> ControlBeanList = new ArrayList<>();
				 // With a null list controllerNum is 0 and the condition is false, so the previous
				 // adapters stay. A present but empty array installs empty adapters and still
				 // shows both sections.
				 if (controllerList != null || controllerNum > 0) {
					for (index = 0; index < controllerNum; index++) {
						 DeviceStateControls deviceControlBean = new DeviceStateControls();
						 ControlDeviceBean controlDeviceBean = new ControlDeviceBean();
						 deviceAiName = controllerList.get(index).getAlias();	
						 deviceState = controllerList.get(index).getState();
						 deviceForm = controllerList.get(index).getFrom();
						 controllerList.get(index).isEnable();
						 // Overwritten for each controller, so after the loop it holds the last
						 // controller's code.
						 sDeviceState = Utils.putDeviceStrToIntTyte(deviceState);
						 deviceOrder = controllerList.get(index).getOrder();	  
						 mDeviceOrder = deviceOrder;
						/*
						 * set device list
						 */
						 deviceControlBean.setName(deviceAiName);
						 deviceControlBean.setState(deviceState);
						 mDeviceStateList.add(deviceControlBean);
						/*
						 * set control device
						 */
						 controlDeviceBean.setDeviceName(deviceAiName);
						 controlDeviceBean.setOrder(deviceOrder);
						 ControlBeanList.add(controlDeviceBean);
						 
						 // Each map carries "stateName", "order", "deviceForm" and "deviceState".
						 HashMap<String, Object> orderMap = new HashMap<String, Object>();
						 orderMap.put("stateName", deviceAiName);
						 orderMap.put("order", deviceOrder);
						 orderMap.put("deviceForm", deviceForm);
						 orderMap.put("deviceState", deviceState);
						 mControlList.add(orderMap);					
					}
					mDeviceStateAdapter = new DeviceStateAdapter(AppDetailActivity.this, mDeviceStateList);
					Utils.setListViewHeightBasedOnChildren(mDeviceListView, mDeviceStateAdapter);
					mDeviceListView.setAdapter(mDeviceStateAdapter);
					mDeviceStateTitle.setVisibility(View.VISIBLE);
					mDeviceListView.setVisibility(View.VISIBLE);
					// The adapter receives the short node id and mControlList; this activity, as
					// its context, implements the operation callback it reports to.
					ControlDeviceAdapter controlAdapter = new ControlDeviceAdapter(AppDetailActivity.this,ControlBeanList,mControlList,mNodeShortId);
					Utils.setListViewHeightBasedOnChildren(mControlDeviceListView, controlAdapter);
					mControlDeviceListView.setAdapter(controlAdapter);
					mControlDeviceTitle.setVisibility(View.VISIBLE);
					mControlDeviceListView.setVisibility(View.VISIBLE);
					
				}
					mProgressBar.setVisibility(View.GONE);
					mTotalLayoutKey.setVisibility(View.VISIBLE);
			}
		};
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(this, Caller.getDeviceState(mVNodeLongId),"get",params,fishCallBack);
	}
	
	/**
	 * A polling variant of getDeviceState, run 15 s after an operation. It redraws only once the
	 * reported state differs or has matched twice in a row, and reschedules itself otherwise.
	 */
	public void getDevStateWhenOperation() {
		mControlList.clear();
		AbstractRequestCallback fishCallBack = new AbstractRequestCallback() {
			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				mDeviceStateList.clear();
				String deviceName,deviceState,deviceOrder,deviceForm;
				List<DeviceStateControls> controllerList ;
				int index;
				 boolean deviceRemoteState;
				 DeviceState deviceStateBean = JSON.parseObject(content, DeviceState.class);
				 String deviceStateControls = deviceStateBean.getControllors();
				 controllerList = JSON.parseArray(deviceStateControls,DeviceStateControls.class);
				 int controllerNum = controllerList == null ? 0 : controllerList.size();
				 boolean isSame = false;
				 if (controllerList != null || controllerNum > 0) {
					 ArrayList<ControlDeviceBean> ControlBeanList = new ArrayList<>();
					for (index = 0; index < controllerNum; index++) {
						 DeviceStateControls deviceControlBean = new DeviceStateControls();
						 ControlDeviceBean controlDeviceBean = new ControlDeviceBean();
						 deviceName = controllerList.get(index).getAlias();	
						 deviceState = controllerList.get(index).getState();
						 deviceForm = controllerList.get(index).getFrom();
						 deviceRemoteState = controllerList.get(index).isEnable();
						
						 // Compares the new code with sDeviceState before sDeviceState is
						 // overwritten. Because isSame is reassigned on every pass, only the last
						 // controller's comparison counts: against the previous controller's code,
						 // or against the prior sDeviceState when there is one controller.
						 isSame = checkStateIsOK(Utils.putDeviceStrToIntTyte(deviceState));
						 sDeviceState = Utils.putDeviceStrToIntTyte(deviceState);
						 deviceOrder = controllerList.get(index).getOrder();	  
						 mDeviceOrder = deviceOrder;
						/*
						 * set device list
						 */
						 deviceControlBean.setName(deviceName);
						 deviceControlBean.setState(deviceState);
						 mDeviceStateList.add(deviceControlBean);
						/*
						 * set control device
						 */
						 controlDeviceBean.setDeviceName(deviceName);
						 controlDeviceBean.setOrder(deviceOrder);
						 ControlBeanList.add(controlDeviceBean);
						 
						 HashMap<String, Object> orderMap = new HashMap<String, Object>();
						 orderMap.put("stateName", deviceName);
						 orderMap.put("order", deviceOrder);
						 orderMap.put("deviceForm", deviceForm);
						 orderMap.put("deviceState", deviceState);
						 mControlList.add(orderMap);					
					}
					// Trace: after an operation the count is 0. A matching poll raises it to 1,
					// schedules another poll in 15 s and returns with the views and spinner
					// untouched. A second matching poll resets the count to 0, clears
					// mTotalControl and falls through to redraw. A non-matching poll redraws at
					// once without touching the count.
					if (isSame) {						
						sDeviceStateCount = sDeviceStateCount + 1;
						if (sDeviceStateCount < 2) {
							RefreshMsgHandler.getRefreshMsgHandler().sendEmptyMessageDelayed(RefreshMsgHandler.MSG_REFRESH_DEVICE, 15000L);
							return;
						} else {
							sDeviceStateCount = 0;
							mTotalControl = false;
						}							
					}
					mDeviceStateAdapter = new DeviceStateAdapter(AppDetailActivity.this, mDeviceStateList);
					Utils.setListViewHeightBasedOnChildren(mDeviceListView, mDeviceStateAdapter);
					mDeviceListView.setAdapter(mDeviceStateAdapter);
					mDeviceStateTitle.setVisibility(View.VISIBLE);
					mDeviceListView.setVisibility(View.VISIBLE);
					ControlDeviceAdapter controlAdapter = new ControlDeviceAdapter(AppDetailActivity.this,ControlBeanList,mControlList,mNodeShortId);
					Utils.setListViewHeightBasedOnChildren(mControlDeviceListView, controlAdapter);
					mControlDeviceListView.setAdapter(controlAdapter);
					mControlDeviceTitle.setVisibility(View.VISIBLE);
					mControlDeviceListView.setVisibility(View.VISIBLE);	
				}
				mProgressBar.setVisibility(View.GONE);
				mTotalLayoutKey.setVisibility(View.VISIBLE);
				
			}
		};
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(this, Caller.getDeviceState(mVNodeLongId),"get",params,fishCallBack);
	}
	/*
	 * GET REALTIME ALARM DATA
	 */
	private void getFishAlarmData() {
		RequestCallback nodeCallBack = new RequestCallback() {

			@Override
			public void onSuccess(String content) {
				LogUtil.i(TAG, "========onSuccess===========");
				mAlarmTypeList.clear();
				catagotys.clear();
				String realAlarm_Desc,realAlarm_CeZnAiName;
				String alarmKidsType,alarmKidsName,alarmKidsNodes;
				List<FishPond> fishPondList = JSON.parseArray(content,FishPond.class);
				List<FishAlarm> fishAlarmList;
				int pondListIndex; 
				int itemIndex ,alarmKidsNum;
				int alarmCatagoryNum,fishPondNum;
				int node;
				
				fishPondNum = fishPondList == null ? 0 : fishPondList.size();
				// A null array gives fishPondNum 0 and the condition is false, so nothing happens.
				// An empty array runs the loop zero times, so again nothing happens.
				if (fishPondList != null || fishPondNum > 0) {
					for (pondListIndex = 0; pondListIndex < fishPondNum; pondListIndex++) {
						
						fishPondList.get(pondListIndex).getName();			
						fishPondList.get(pondListIndex).getNodeId();		
						fishPondList.get(pondListIndex).getVnodeId();
						
						/*
						 * get alarm data into alarm
						 */
						fishAlarmList = JSON.parseArray(fishPondList.get(pondListIndex).getAlarms(),FishAlarm.class);
						alarmKidsNum = fishAlarmList == null ? 0 : fishAlarmList.size();
						// Each pond with alarms starts a new mWarnList, so with several ponds the
						// adapter shows only the last such pond's rows. mAlarmTypeList, however,
						// keeps every pond's entries.
						if (fishAlarmList != null && alarmKidsNum != 0) {
							mWarnList = new ArrayList<WarnTypeInfo>();
							for (itemIndex = 0; itemIndex < alarmKidsNum; itemIndex++) {
								/*
								 * get category nodes 
								 */
								alarmKidsType = fishAlarmList.get(itemIndex).getCategory();
								catagotys.add(alarmKidsType);
								// Category "0" adds one row, passing the alarm name as both
								// arguments, and reads no data. Categories "1" to "4" parse
								// getData() into their own bean type and add one row per entry.
								// "1" uses the alarm name with each desc; "2" to "4" use each
								// entry's aiName and desc. A category outside "0" to "4" adds no
								// row.
								if (alarmKidsType != null && alarmKidsType.equals("0")) {
								 alarmKidsName = fishAlarmList.get(itemIndex).getName();
								 mAlarmTypeList.add(alarmKidsType);
								 mWarnBean = new WarnTypeInfo();
								 Utils.setWarnTypeInfo(fishAlarmList.get(itemIndex).getName(), alarmKidsName, mWarnList, mWarnBean);	
								} else if (alarmKidsType != null && alarmKidsType.equals("1")) {
									alarmKidsNodes = fishAlarmList.get(itemIndex).getData();						
									List<AlarmCatagoryZeroFirst> alarmCatagory = JSON.parseArray(alarmKidsNodes,AlarmCatagoryZeroFirst.class);							
									alarmCatagoryNum = alarmCatagory.size();
									for (node = 0; node < alarmCatagoryNum; node++) {
										mAlarmTypeList.add(alarmKidsType);
										mWarnBean = new WarnTypeInfo();
										String realAlarm_Desc1 = alarmCatagory.get(node).getDesc();
										Utils.setWarnTypeInfo(fishAlarmList.get(itemIndex).getName(), realAlarm_Desc1, mWarnList, mWarnBean);
									}
								} else if (alarmKidsType != null && alarmKidsType.equals("2")) {
									alarmKidsNodes = fishAlarmList.get(itemIndex).getData();
									List<AlarmCatagorySecond> alarmCatagory = JSON.parseArray(alarmKidsNodes,AlarmCatagorySecond.class);
									alarmCatagoryNum = alarmCatagory.size();
									for (node = 0; node < alarmCatagoryNum; node++) {
										mAlarmTypeList.add(alarmKidsType);
										mWarnBean = new WarnTypeInfo();
										 realAlarm_CeZnAiName = alarmCatagory.get(node).getAiName();
										 realAlarm_Desc = alarmCatagory.get(node).getDesc();
										 Utils.setWarnTypeInfo(realAlarm_CeZnAiName,realAlarm_Desc, mWarnList, mWarnBean);
									}
									
								} else if (alarmKidsType != null && alarmKidsType.equals("3")) {
									alarmKidsNodes = fishAlarmList.get(itemIndex).getData();
									List<AlarmCatagoryThird> alarmCatagory = JSON.parseArray(alarmKidsNodes,AlarmCatagoryThird.class);
									alarmCatagoryNum = alarmCatagory.size();
									for (node = 0; node < alarmCatagoryNum; node++) {
										mAlarmTypeList.add(alarmKidsType);
										mWarnBean = new WarnTypeInfo();
										String realAlarm_CeZnDoName1 = alarmCatagory.get(node).getAiName();
										realAlarm_Desc = alarmCatagory.get(node).getDesc();
										Utils.setWarnTypeInfo(realAlarm_CeZnDoName1, realAlarm_Desc, mWarnList, mWarnBean);
									}
								} else if (alarmKidsType != null && alarmKidsType.equals("4")) {
									alarmKidsNodes = fishAlarmList.get(itemIndex).getData();
									List<AlarmCatagoryFourth> alarmCatagory = JSON.parseArray(alarmKidsNodes,AlarmCatagoryFourth.class);
									alarmCatagoryNum = alarmCatagory.size();
									for (node = 0; node < alarmCatagoryNum; node++) {
										mAlarmTypeList.add(alarmKidsType);
										mWarnBean = new WarnTypeInfo();
										 alarmCatagory.get(node).getOrder();
										 realAlarm_CeZnAiName = alarmCatagory.get(node).getAiName();
										 realAlarm_Desc = alarmCatagory.get(node).getDesc();
										 Utils.setWarnTypeInfo(realAlarm_CeZnAiName,realAlarm_Desc, mWarnList, mWarnBean);
									}
								}
							mAlarmAdapter = new DetailAlarmAdapter(AppDetailActivity.this, mWarnList);
							Utils.setListViewHeightBasedOnChildren(mAlarmListView, mAlarmAdapter);
							mAlarmNameTitle.setVisibility(View.VISIBLE);
							mAlarmListView.setVisibility(View.VISIBLE);
							mAlarmListView.setAdapter(mAlarmAdapter);
							// Shows a fixed troubleshooting text chosen by the tapped row's
							// category; a category outside "0" to "4" opens no dialog.
							mAlarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {			
									if (mAlarmTypeList.get(position).equals("0")) {
										setDialog("1.请确认是否停电\n2.请检查小鱼卫士指示灯是否正常\n3.重新上电后，等待一段时间，再次查看\n4.如果还有告警，请联系客服");
									} else if (mAlarmTypeList.get(position).equals("1")) {
										setDialog("请检查手机是否联接网络");
									} else if (mAlarmTypeList.get(position).equals("2")) {
										setDialog("1.检查线路及传感器是否损坏\n2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n3.如果还有告警，请联系客服");
									} else if (mAlarmTypeList.get(position).equals("3")) {
										setDialog("1.请检查小鱼卫士与控制设备接线是否松动\n2.重新上电后，等待一段时间，再次查看\n3.检查接触器是否损坏");
									} else if (mAlarmTypeList.get(position).equals("4")) {
										setDialog("1.观察增氧机设备是否已自动开启\n2.请检查是否需要更换电解液");
									}
								}
								
							});
							} 
							// Runs once per pond that has alarms. With no "0" and no "2",
							// getFishRealData runs, which goes on to device state. With "2" but no
							// "0", the data section is hidden and only device state is fetched.
							// With "0", the data, state and control sections and the spinner are
							// hidden, and only the alarm section is shown.
							if (!catagotys.contains("0")) {
								if (!catagotys.contains("2")) {
								 getFishRealData();
								} else {
									mDataNameTitle.setVisibility(View.GONE);
									mDataListView.setVisibility(View.GONE);
									getDeviceState();
								}
							} else {
								mDataNameTitle.setVisibility(View.GONE);
								mDataListView.setVisibility(View.GONE);
								mDeviceStateTitle.setVisibility(View.GONE);
								mDeviceListView.setVisibility(View.GONE);
								mControlDeviceTitle.setVisibility(View.GONE);
								mControlDeviceListView.setVisibility(View.GONE);
								mProgressBar.setVisibility(View.GONE);
								setWidgetVisible();
							}

						
						
						} else {
							// A pond without alarms loads sensor data, which chains device state,
							// and hides the alarm section.
							getFishRealData();
							mAlarmNameTitle.setVisibility(View.GONE);
							mAlarmListView.setVisibility(View.GONE);
						}
					}													
				}
			}

			@Override
			public void onFail(String errorMessage, int errorCode,
					String stateInfo, int dataCode) {
				// A 504 or 401 triggers Utils.autoLogin; any other error shows a toast. The
				// spinner is not touched on this path.
				LogUtil.i(TAG, "errorMessage =" + errorMessage
						+ "   errorCode=" + errorCode);
				if ( errorCode == 504 || errorCode == 401 ) {
					Utils.autoLogin(AppDetailActivity.this);
				} else {
					Utils.showShortToast(AppDetailActivity.this, "主页数据更新失败");
				}
			}
		};

		// 向服务器传值
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		Caller.getInstance().getDataFromNet(this, Caller.getNodeRealAlarm(mVNodeLongId), "get", params,nodeCallBack);
	
	}
	
	
	
	/*
	 * hide the title key and alarm views
	 */
	private void initWidgetInvisible(){
		mTotalLayoutKey.setVisibility(View.INVISIBLE);
		mAlarmNameTitle.setVisibility(View.INVISIBLE);
		mAlarmListView.setVisibility(View.INVISIBLE);
	
	}
	
	/**
	 * Shows the key layout and the alarm section; the category "0" branch calls it after hiding
	 * every other section.
	 */
	private void setWidgetVisible(){
		mTotalLayoutKey.setVisibility(View.VISIBLE);
		mAlarmNameTitle.setVisibility(View.VISIBLE);
		mAlarmListView.setVisibility(View.VISIBLE);
	}
	/*
	 * ALARM DIALOG
	 */
	private void setDialog(String details) {
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
		mFishDialog.txt_cezn_title.setText("解决方案");
		mFishDialog.txt_cezn_content.setText(details);
		mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();
	}

	@Override
	public void onShowFailedUI(String errorMessage) {
		setUiFailedLayout();
	}
	@Override
	public void onOperationDevice(int type, int pos) {
		sDeviceStateCount = 0;
		if (sDeviceState != type) {
			RefreshMsgHandler.getRefreshMsgHandler().sendEmptyMessageDelayed(RefreshMsgHandler.MSG_REFRESH_DEVICE,
					15000L);
		}
		if (type != ControlDeviceAdapter.DEVICE_STATE_AUTO) {
			String state = null;
			switch (type) {
			case ControlDeviceAdapter.DEVICE_STATE_OPENING:
				state = "ing_o";
				mTotalControl = true;
				break;
			case ControlDeviceAdapter.DEVICE_STATE_OPENED:
				state = "on";
				mTotalControl= false;
				break;
			case ControlDeviceAdapter.DEVICE_STATE_CLOSEING:
				state = "ing_c";
				mTotalControl = true;
				break;
			case ControlDeviceAdapter.DEVICE_STATE_CLOSED:
				state = "off";
				mTotalControl = false;
				break;
			default:
				break;
			}
			for (int i = 0; i < mDeviceStateList.size(); i++) {
				DeviceStateControls devie = mDeviceStateList.get(i);
				if (pos == i) {
					devie.setState(state);
				}
			}
			mDeviceStateAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onRefrshMsg() {
		if (mTotalControl) return;
		getFishAlarmData();
		
	}
	@Override
	public void onRefrshDeviceState() {
		getDevStateWhenOperation();
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
		
	}
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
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
		switch (msg.what) {
		case 0:
			break;
		case 1:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}	
		if (share != null) {
			share.dismiss();
		}
		return false;
	}

	@Override
	public void onRemoteStateProgress(boolean remote) {
		if (remote) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			getDeviceState();
		}
	}
	/**
	 * Shows a message in the shared dialog with a fixed title; the rename callbacks use it to
	 * report their result.
	 */
	public void showDialog(String Message) {
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm,0);
		mFishDialog.txt_cezn_title.setText("提示");
		mFishDialog.txt_cezn_content.setText(Message);
		mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();
	}
}
