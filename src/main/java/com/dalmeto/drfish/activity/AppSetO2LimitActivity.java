/*
 * Loads each device's oxygen-limit rules and timed-run plans from the server, lets the user edit a
 * low/high threshold and up to four daily time slots, and writes the result back with a PUT. Data
 * flows from getPoolO2Data, which filters the parsed list into realFishPond and fills the device
 * spinner, to the device spinner handler, which fills the second spinner with one entry per plan,
 * and then to the second spinner handler, which loads thresholds, slots and the toggle into the
 * form. Submitting runs dealData for validation, then getSubmitData to build the JSON and URL for
 * the whole batch, one device or one plan. The tf map, vnodePosition and the two threshold fields
 * are shared by all these steps, and submitData must be re-bound whenever the selection changes so
 * the click handler captures the current plan index.
 */
package com.dalmeto.drfish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.GetO2LimitCondition;
import com.dalmeto.drfish.bean.GetO2LimitData;
import com.dalmeto.drfish.bean.GetO2LimitPlan;
import com.dalmeto.drfish.bean.GetO2LimitTimeInterval;
import com.dalmeto.drfish.bean.PoolBean;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.DoubleDatePickerDialog;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;
import com.dalmeto.drfish.widget.NumPickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSetO2LimitActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "AppSetO2LimitActivity";
	// 总数据
	private List<GetO2LimitData> fishPond;
	private Button mStartTimeBtn1, mEndTimeBtn1, mCleanTimeBtn1;
	private Button mStartTimeBtn2, mEndTimeBtn2, mCleanTimeBtn2;
	private Button mStartTimeBtn3, mEndTimeBtn3, mCleanTimeBtn3;
	private Button mStartTimeBtn4, mEndTimeBtn4, mCleanTimeBtn4;
	private Button mO2SubMitBtn;

	/**
	 * mType_1/mLowLimit and mType_2/mHighLimit are looked up with the same layout ids in init, so
	 * each pair refers to one view.
	 */
	private RelativeLayout mType_1, mType_2, mSetO2TimeTitle, mChosePool,mLowLimit,mHighLimit,mTimeSwitch,msetO2TimeBtn1,msetO2TimeBtn2,msetO2TimeBtn3,msetO2TimeBtn4;

	private TextView mSetLowText, mSetHighText, mPoolNameText, mVnodeNameText;

	private Spinner mPoolNameSper, mVnodeNameSper;

	/**
	 * Keyed by the view id of a start or end button; the value is the raw "HH:mm" string sent to
	 * the server, while the button text holds the 12-hour display form. Submission and duplicate
	 * checks read this map, not the button text; a cleared slot holds "" and a never-set slot has
	 * no entry (null).
	 */
	private Map<Integer, String> tf;

	/**
	 * Created as the last step of onCreate; it parses the raw times in the picker callback and in
	 * compareTime, both of which only run after user interaction.
	 */
	private SimpleDateFormat mSimpleFormat;

	/**
	 * Mirrors the toggle; dealData uses it to decide whether the time slots must be validated.
	 */
	private boolean mTimeChecked;

	private FishDialog mFishDialog;

	private ToggleButton mTogleBtn;

	private List<HashMap<String, Object>> mGetO2LimitData = new ArrayList<HashMap<String, Object>>();

	/**
	 * Current low threshold driven by the steppers, the number picker and plan loading;
	 * comparedWithLowAndHigh copies it back into the text view before comparing.
	 */
	private double mO2LowValue;

	private double mO2HighValue;

	private LoadingProgressView mProgressView = null;

	private Button mLowSubBtn, mLowAddBtn, mHighSubBtn, mHighAddBtn;

	private TextView mLowValueText, mHighValueText;

	/**
	 * Entries of the second spinner: index 0 is the batch entry, and index i+1 is the i-th time
	 * plan of the selected device.
	 */
	private ArrayList<String> poolList;

	/**
	 * Index 0 is the batch entry, followed by device names in the same order as realFishPond, so
	 * spinner position p maps to realFishPond index p-1.
	 */
	private ArrayList<String> vnodeList;


	private RelativeLayout mNetFailure;

	private ImageView mRefresh;

	private List<HashMap<String, Object>> mRuleData = new ArrayList<HashMap<String, Object>>();

	/**
	 * Only devices that have both at least one link rule and at least one timed plan; all
	 * positional lookups use this list, not fishPond.
	 */
	private List<GetO2LimitData> realFishPond;

	/**
	 * Link rules of the device chosen in the device spinner; stays null until a device other than
	 * the batch entry is selected.
	 */
	private List<GetO2LimitCondition> realFishCondition;


	/**
	 * Timed plans of the selected device, indexed by second-spinner position minus one.
	 */
	private List<GetO2LimitPlan> realFishTimePlan;

	/**
	 * -1 means the batch entry (all devices in realFishPond); otherwise an index into
	 * realFishPond.
	 */
	private int vnodePosition = -1;



	private PoolBean mPoolBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: init must bind every view before the listener setup below, and
		// getLimitType hides the time rows until the toggle is turned on.
		super.onCreate(savedInstanceState);
		// Registers this screen on the app's activity stack under the same key that onDestroy and
		// onBackPressed pop.
		ActivityStack.getInstance().push(this, "AppSetO2LimitActivity");
		setContentView(R.layout.activity_o2_setting);
		init();
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "氧限阀值设置",
				getActionBar(), this, TAG);
		getPoolO2Data();
		getLimitType();
		setO2Limit();
		setDataSpinner();
		setLowlistenerTextView();
		setHighlistenerTextView();
		// Binds submit with index 0 as an initial handler; the second spinner's selection handler
		// re-binds it with the real index once data is shown.
		submitData(0);
		mSimpleFormat = new SimpleDateFormat("HH:mm");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop("AppSetO2LimitActivity");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop("AppSetO2LimitActivity");
		finish();
	}

	// 初始化
	public void init() {
		// Created before any listener can run, because the spinners, picker dialog and submit path
		// all read or write this map.
		tf = new HashMap<Integer, String>();
		mFishDialog = new FishDialog(this, R.style.FishDialog);

		mProgressView = (LoadingProgressView) findViewById(R.id.seto2_loading_key);
		mNetFailure = (RelativeLayout) findViewById(R.id.seto2_netFailure);
		mRefresh = (ImageView) findViewById(R.id.seto2_refresh);
		mSetLowText = (TextView) findViewById(R.id.setO2LowTitle);
		mSetHighText = (TextView) findViewById(R.id.setO2HighTitle);
		mPoolNameText = (TextView) findViewById(R.id.o2_cezn_text);
		mPoolNameSper = (Spinner) findViewById(R.id.o2_spinner);
		mVnodeNameText = (TextView) findViewById(R.id.o2_vnode_text);
		mVnodeNameSper = (Spinner) findViewById(R.id.o2_vnode);
		mTogleBtn = (ToggleButton) findViewById(R.id.tglSound);
		mTogleBtn.setOnCheckedChangeListener(this);
		// time
		mStartTimeBtn1 = (Button) findViewById(R.id.btn_01_01);
		mEndTimeBtn1 = (Button) findViewById(R.id.btn_01_02);
		mCleanTimeBtn1 = (Button) findViewById(R.id.btn_clean_01);
		mStartTimeBtn2 = (Button) findViewById(R.id.btn_02_01);
		mEndTimeBtn2 = (Button) findViewById(R.id.btn_02_02);
		mCleanTimeBtn2 = (Button) findViewById(R.id.btn_clean_02);
		mStartTimeBtn3 = (Button) findViewById(R.id.btn_03_01);
		mEndTimeBtn3 = (Button) findViewById(R.id.btn_03_02);
		mCleanTimeBtn3 = (Button) findViewById(R.id.btn_clean_03);
		mStartTimeBtn4 = (Button) findViewById(R.id.btn_04_01);
		mEndTimeBtn4 = (Button) findViewById(R.id.btn_04_02);
		mCleanTimeBtn4 = (Button) findViewById(R.id.btn_clean_04);

		mO2SubMitBtn = (Button) findViewById(R.id.o2_sub_btn);

		mType_1 = (RelativeLayout) findViewById(R.id.limit_type_1);
		mType_2 = (RelativeLayout) findViewById(R.id.limit_type_2);

		mSetO2TimeTitle = (RelativeLayout) findViewById(R.id.setO2_time_title);

		mChosePool = (RelativeLayout) findViewById(R.id.chosePool);
		mLowLimit = (RelativeLayout) findViewById(R.id.limit_type_1);
		mHighLimit = (RelativeLayout) findViewById(R.id.limit_type_2);
		mTimeSwitch = (RelativeLayout) findViewById(R.id.timeSwitch);
		msetO2TimeBtn1 = (RelativeLayout) findViewById(R.id.time_btn_1);
		msetO2TimeBtn2 = (RelativeLayout) findViewById(R.id.time_btn_2);
		msetO2TimeBtn3 = (RelativeLayout) findViewById(R.id.time_btn_3);
		msetO2TimeBtn4 = (RelativeLayout) findViewById(R.id.time_btn_4);

		mLowSubBtn = (Button) findViewById(R.id.low_sub_btn);
		mLowAddBtn = (Button) findViewById(R.id.low_add_btn);
		mHighSubBtn = (Button) findViewById(R.id.high_sub_btn);
		mHighAddBtn = (Button) findViewById(R.id.high_add_btn);

		mLowValueText = (TextView) findViewById(R.id.low_value_text);
		mHighValueText = (TextView) findViewById(R.id.high_value_text);

		// 默认值
		Calendar ca = Calendar.getInstance();
		// Formats the current time through Time24Hour; the result is kept in a local variable
		// inside init.
		int mHour = ca.get(Calendar.HOUR_OF_DAY);// 获取系统的时间
		int mMinute = ca.get(Calendar.MINUTE);// 分钟
		String mTextHour = String.valueOf(mHour);
		String mTextMinute = String.valueOf(mMinute);
		String strDate = new StringBuilder().append(mTextHour).append(":")
				.append(mTextMinute).toString();
		String sDate = "";
		String pDate = "";
		sDate = Time24Hour(mHour, mMinute, sDate, pDate);

		// Shows the loading view until the server response (or a failure) switches the screen to
		// another state.
		setStartState();
	}

	// 加载时的状态
	private void setStartState() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	// 结束时的状态
	private void setEndState() {
		mProgressView.setVisibility(View.GONE);
		mChosePool.setVisibility(View.VISIBLE);
		mLowLimit.setVisibility(View.VISIBLE);
		mHighLimit.setVisibility(View.VISIBLE);
		mTimeSwitch.setVisibility(View.VISIBLE);
		mO2SubMitBtn.setVisibility(View.VISIBLE);
	}

	// 网络失败时的状态
	private void setNetFailState() {
		mNetFailure.setVisibility(View.VISIBLE);
		mProgressView.setVisibility(View.GONE);
		mChosePool.setVisibility(View.GONE);
		mLowLimit.setVisibility(View.GONE);
		mHighLimit.setVisibility(View.GONE);
		mTimeSwitch.setVisibility(View.GONE);
		msetO2TimeBtn1.setVisibility(View.GONE);
		msetO2TimeBtn2.setVisibility(View.GONE);
		msetO2TimeBtn3.setVisibility(View.GONE);
		msetO2TimeBtn4.setVisibility(View.GONE);
		mO2SubMitBtn.setVisibility(View.GONE);
		mRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPoolO2Data();
			}
		});
	}

	private void getPoolO2Data() {

		// Every list is rebuilt from scratch on each call, so reloading through the refresh icon
		// or onActivityResult does not duplicate spinner entries.
		mGetO2LimitData.clear();

		poolList = new ArrayList<String>();
		vnodeList = new ArrayList<String>();
		realFishPond = new ArrayList<GetO2LimitData>();
		poolList.add("批量设置");
		vnodeList.add("批量设置");

        // When logged out, both spinners get only the batch entry and no request is made; the
        // spinner handlers then return early because realFishPond is empty.
        if(!DrFishApp.getAppInstance().getLoginState() ){
            mProgressView.setVisibility(View.GONE);
            ArrayAdapter<String> adapterVnode = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, vnodeList);
            adapterVnode
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mVnodeNameSper.setAdapter(adapterVnode);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, poolList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mPoolNameSper.setAdapter(adapter);
        }else{
            AbstractRequestCallback nodeCallBack = new AbstractRequestCallback() {

                @Override
                public void onSuccess(String content) {
                    LogUtil.i(TAG,"========onSuccess===========" + content);

                    // Hides a failure panel left over from an earlier failed attempt.
                    mNetFailure.setVisibility(View.GONE);
                    try {
                        // If parsing yields null, setEndState is never reached and the loading
                        // view stays visible.
                        fishPond = JSON.parseArray(content, GetO2LimitData.class);
                        if (fishPond != null) {
                            // Example: devices A, B and C where B has no links gives vnodeList
                            // [batch, A, C] and realFishPond [A, C], so spinner position 2 selects
                            // realFishPond index 1, device C.
                            for (int position =0;position < fishPond.size();position++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                GetO2LimitData fishData = fishPond.get(position);

                                // 只保留同时有联动规则和定时计划的设备
                                if (fishData.getLinks() == null || fishData.getLinks().size() == 0
                                        || fishData.getControllors_time_interval_on() == null
                                        || fishData.getControllors_time_interval_on().size() == 0) {
                                    continue;
                                }else{
                                    vnodeList.add(fishPond.get(position).getName());
                                    realFishPond.add(fishData);
                                }

                            }

                            ArrayAdapter<String> adapterVnode = new ArrayAdapter<String>(
                                    AppSetO2LimitActivity.this,
                                   android.R.layout.simple_spinner_item, vnodeList);
                            adapterVnode
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mVnodeNameSper.setAdapter(adapterVnode);

                            // At this point poolList holds only the batch entry; the device
                            // spinner handler adds one entry per plan later.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                    AppSetO2LimitActivity.this,
                                    android.R.layout.simple_spinner_item, poolList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mPoolNameSper.setAdapter(adapter);

                            setEndState();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(String errorMessage, int errorCode,String errorMessagePre, int errorCodePre) {
                    // 504 and 401 hand off to automatic login instead of showing the failure
                    // panel; every other code shows the failure state and a toast.
                    if (errorCode == 504
                            || errorCode == 401) {
                        Utils.autoLogin(AppSetO2LimitActivity.this);
                         } else {
                        setNetFailState();
                         Utils.showShortToast(AppSetO2LimitActivity.this,"氧限数据更新失败");
                         }
                }
            };
            ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
            Caller.getInstance().getDataFromNet(this,"http://www.pondhost.example:9000/api/vnodes/setting/plan", "get", params,nodeCallBack);
        }

	}

	// high and low menu
	private boolean comparedWithLowAndHigh() {
		boolean result = false;
		// O2
		setLowlistenerTextView();
		setHighlistenerTextView();
		Double mLowValue = Double.parseDouble(mLowValueText.getText()
				.toString());
		Double mHighValue = Double.parseDouble(mHighValueText.getText()
				.toString());

		if (mLowValue > mHighValue) {
			Utils.showShortToast(this, "氧限设置有误:下限大于上限");
			mO2SubMitBtn.setEnabled(true);
		} else if (mLowValue.doubleValue() == mHighValue.doubleValue()) {
			Utils.showShortToast(this, "氧限设置有误:下限等于上限");
			mO2SubMitBtn.setEnabled(true);
		} else {
			result = true;
		}
		return result;
	}

	private void setLowlistenerTextView() {
		// Each step goes through DecimalFormat "##0.0" and back to a double, so floating-point
		// error does not build up: 0.3 - 0.1 is 0.19999999999999998, which formats to "0.2".
		mLowSubBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// At 0.0 or below, the value is clamped to 0.0 instead of going negative.
				if (mO2LowValue > 0) {
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String lowValueStr = fnum.format(mO2LowValue - 0.1);
					mO2LowValue = Double.parseDouble(lowValueStr);
					mLowValueText.setText(lowValueStr);
				} else {
					mO2LowValue = 0.0;
					mLowValueText.setText(String.valueOf(mO2LowValue));
				}
			}
		});
		mLowAddBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adds 0.1 for any non-negative value with no upper bound here; a negative value
				// is reset to 0.0.
				if (mO2LowValue > 0 || mO2LowValue == 0) {
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String lowValueStr = fnum.format(mO2LowValue + 0.1);
					mO2LowValue = Double.parseDouble(lowValueStr);
					mLowValueText.setText(lowValueStr);
				} else {
					mO2LowValue = 0.0;
					mLowValueText.setText(String.valueOf(mO2LowValue));
				}
			}
		});

		// Syncs the text with the field; comparedWithLowAndHigh relies on this when it calls the
		// method before parsing.
		mLowValueText.setText(String.valueOf(mO2LowValue));
	}

	private void setHighlistenerTextView() {
		// Same stepping and clamping rules as the low-limit buttons, applied to mO2HighValue.
		mHighSubBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mO2HighValue > 0) {
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String highValueStr = fnum.format(mO2HighValue - 0.1);
					mO2HighValue = Double.parseDouble(highValueStr);
					mHighValueText.setText(highValueStr);
				} else {
					mO2HighValue = 0.0;
					mHighValueText.setText(String.valueOf(mO2HighValue));
				}
			}
		});
		mHighAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mO2HighValue > 0 || mO2HighValue == 0) {
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String highValueStr = fnum.format(mO2HighValue + 0.1);
					mO2HighValue = Double.parseDouble(highValueStr);
					mHighValueText.setText(highValueStr);
				} else {
					mO2HighValue = 0.0;
					mHighValueText.setText(String.valueOf(mO2HighValue));
				}
			}
		});

		// Tapping either value opens a picker seeded with both current values; an accepted pick
		// updates both fields and both text views together.
		mLowValueText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NumPickerDialog np = new NumPickerDialog(
						AppSetO2LimitActivity.this, mO2LowValue, mO2HighValue,
						new NumPickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(double numLow, double numHigh) {
								// This path rejects only low > high, so an equal pair can be set
								// here; comparedWithLowAndHigh still blocks it at submit time.
								if (numLow > numHigh) {
									Utils.showShortToast(
											AppSetO2LimitActivity.this,
											"上阀值必须大于下阀值,请重新设置");
								} else {
									mO2LowValue = numLow;
									mO2HighValue = numHigh;
									mLowValueText
											.setText(String.valueOf(numLow));
									mHighValueText.setText(String
											.valueOf(numHigh));
								}
							}
						});
				np.show();
			}
		});
		mHighValueText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NumPickerDialog np = new NumPickerDialog(
						AppSetO2LimitActivity.this, mO2LowValue, mO2HighValue,
						new NumPickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(double numLow, double numHigh) {
								// This path also rejects equal values, unlike the low-value path.
								if (numLow >= numHigh) {
									Utils.showShortToast(
											AppSetO2LimitActivity.this,
											"上阀值必须大于下阀值,请重新设置");
								} else {
									mO2LowValue = numLow;
									mO2HighValue = numHigh;
									mLowValueText
											.setText(String.valueOf(numLow));
									mHighValueText.setText(String
											.valueOf(numHigh));
								}
							}
						});
				np.show();
			}
		});

		mHighValueText.setText(String.valueOf(mO2HighValue));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mTimeChecked = isChecked;
		if (isChecked) {
			getTimeType();
		} else {
			getLimitType();
		}

	}

	// 设置数据点击提交按钮时候的处理
	private void submitData(final int poolIndex) {
		mO2SubMitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DrFishApp.getAppInstance().getLoginState() == false) {
					// 登陆相关
					Utils.tip(AppSetO2LimitActivity.this);
				} else {
					// dealData shows the progress view when validation passes; both response
					// callbacks hide it again.
					boolean dealResult = dealData();
					if (dealResult) {
						Map<String, String> needData = getSubmitData(poolIndex);
						 RequestCallback callCallBack = new RequestCallback() {

								@Override
								public void onSuccess(String content) {
									LogUtil.i(TAG,"========onSuccess===========");
									callBackDialog("氧限阀值修改成功", true);
									mProgressView.setVisibility(View.GONE);
									mO2SubMitBtn.setEnabled(true);
								}

						@Override
					public void onFail(String errorMessage, int errorCode,
							String errorMessagePre, int errorCodePre) {

								Log.e(TAG, errorMessage + "\t" + errorCode);
								// Error code 3 is replaced with a device-offline message before
								// being shown.
								if (errorCode == 3) {
									errorMessage = "设备不在线";
								}
								callBackDialog(errorMessage, false);
								mProgressView.setVisibility(View.GONE);
								mO2SubMitBtn.setEnabled(true);
							}
						};

						 Caller.getInstance().putDataToSer(AppSetO2LimitActivity.this, needData.get("url"),
								"put", needData.get("data"), callCallBack);
					}
				}
			}
		});
	}

	/**
	 * Thresholds are read from the text views and times from tf, so the raw "HH:mm" values go to
	 * the server rather than the 12-hour display text. Three shapes exist: every device in
	 * realFishPond, the whole selected device, or one plan of the selected device with its
	 * matching link.
	 */
	private Map<String, String> getSubmitData(int poolIndex) {
		Map<String, String> needPueData = new HashMap<String, String>();
		String data = ""; // 提交的json
		String url = ""; // 接口
		String highValueStr = mHighValueText.getText().toString();
		String lowValueStr = mLowValueText.getText().toString();

		String tbStart1 = tf.get(mStartTimeBtn1.getId());
		String tbStart2 = tf.get(mStartTimeBtn2.getId());
		String tbStart3 = tf.get(mStartTimeBtn3.getId());
		String tbStart4 = tf.get(mStartTimeBtn4.getId());

		String tbEnd1 = tf.get(mEndTimeBtn1.getId());
		String tbEnd2 = tf.get(mEndTimeBtn2.getId());
		String tbEnd3 = tf.get(mEndTimeBtn3.getId());
		String tbEnd4 = tf.get(mEndTimeBtn4.getId());

		// Batch over all devices: each link and plan is changed in place and the whole list is
		// serialized. If realFishPond is empty, the loop never runs and both data and url stay "".
		if(vnodePosition == -1){
			List<GetO2LimitData> putDatas = realFishPond;
			for (GetO2LimitData O2LimitData:putDatas){
				//修改rule的数据
				for(GetO2LimitCondition link:O2LimitData.getLinks()){
					link.getRule().getGt().setThreshold(Double.parseDouble(highValueStr));
					link.getRule().getLt().setThreshold(Double.parseDouble(lowValueStr));
				}
				for(GetO2LimitPlan controllors_time:O2LimitData.getControllors_time_interval_on()){
					controllors_time.setEnable(mTogleBtn.isChecked());
					List<GetO2LimitTimeInterval> intervals = controllors_time.getIntervals();
					// Every plan is rebuilt as exactly four intervals with index 0 to 3; an empty
					// slot is sent with empty start and end. Example: only slot 1 set to
					// 07:00-09:00 gives [{0,07:00,09:00},{1,"",""},{2,"",""},{3,"",""}].
					intervals.clear();
					if (tbStart1 == null || tbStart1.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart(tbStart1);
						interval.setEnd(tbEnd1);
						intervals.add(interval);
					}

					if (tbStart2 == null || tbStart2.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart(tbStart2);
						interval.setEnd(tbEnd2);
						intervals.add(interval);
					}

					if (tbStart3 == null || tbStart3.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {

						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart(tbStart3);
						interval.setEnd(tbEnd3);
						intervals.add(interval);

					}

					if (tbStart4 == null || tbStart4.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart(tbStart4);
						interval.setEnd(tbEnd4);
						intervals.add(interval);
					}

				}
				// Recomputed on every pass of the outer loop; the value left after the last device
				// is the one returned.
				data = JSON.toJSONString(putDatas);
				url = Caller.putO2ALLData();
			}
		}else{
			// Batch entry with a device selected: the same edits as above, limited to that device,
			// and sent as a one-element list to the same URL.
			if(poolIndex == -1){//总API接口
				List<GetO2LimitData> putDatas = new ArrayList<GetO2LimitData>();
				GetO2LimitData putData = realFishPond.get(vnodePosition);
				//修改rule的数据
				for(GetO2LimitCondition link:putData.getLinks()){
					link.getRule().getGt().setThreshold(Double.parseDouble(highValueStr));
					link.getRule().getLt().setThreshold(Double.parseDouble(lowValueStr));
				}

				for(GetO2LimitPlan controllors_time:putData.getControllors_time_interval_on()){
					controllors_time.setEnable(mTogleBtn.isChecked());
					List<GetO2LimitTimeInterval> intervals = controllors_time.getIntervals();
					intervals.clear();
					if (tbStart1 == null || tbStart1.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart(tbStart1);
						interval.setEnd(tbEnd1);
						intervals.add(interval);
					}

					if (tbStart2 == null || tbStart2.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart(tbStart2);
						interval.setEnd(tbEnd2);
						intervals.add(interval);
					}

					if (tbStart3 == null || tbStart3.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart(tbStart3);
						interval.setEnd(tbEnd3);
						intervals.add(interval);
					}

					if (tbStart4 == null || tbStart4.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart(tbStart4);
						interval.setEnd(tbEnd4);
						intervals.add(interval);
					}
				}
				putDatas.add(putData);

				data = JSON.toJSONString(putDatas);
				url = Caller.putO2ALLData();
			}else{//指定某一个On增氧机
				GetO2LimitData putDataOne = new GetO2LimitData();
				GetO2LimitCondition link = null;
				// poolIndex comes from the second spinner (position minus one), so it indexes
				// realFishTimePlan of the currently selected device.
				GetO2LimitPlan controllors_time = realFishTimePlan.get(poolIndex);
				String vnodeId = realFishPond.get(vnodePosition).getVnodeId();
				String order = controllors_time.getControllor_order();
				String nodeId = realFishPond.get(vnodePosition).getNodeId();
				String name = realFishPond.get(vnodePosition).getName();
				// Matches the plan to its link by controller order; the loop does not stop at the
				// first match, so the last matching condition wins.
				for(GetO2LimitCondition condition:realFishCondition){
					if(controllors_time.getControllor_order().equals(condition.getControllor_order())){
						link = condition;
					}
				}
				//修改rule的数据
				if(link != null){
					link.getRule().getGt().setThreshold(Double.parseDouble(highValueStr));
					link.getRule().getLt().setThreshold(Double.parseDouble(lowValueStr));

					controllors_time.setEnable(mTogleBtn.isChecked());
					controllors_time.getIntervals().clear();
					List<GetO2LimitTimeInterval> intervals = controllors_time.getIntervals();
					intervals.clear();
					if (tbStart1 == null || tbStart1.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(0);
						interval.setStart(tbStart1);
						interval.setEnd(tbEnd1);
						intervals.add(interval);
					}

					if (tbStart2 == null || tbStart2.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(1);
						interval.setStart(tbStart2);
						interval.setEnd(tbEnd2);
						intervals.add(interval);
					}

					if (tbStart3 == null || tbStart3.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(2);
						interval.setStart(tbStart3);
						interval.setEnd(tbEnd3);
						intervals.add(interval);
					}

					if (tbStart4 == null || tbStart4.equals("")) {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart("");
						interval.setEnd("");
						intervals.add(interval);
					} else {
						GetO2LimitTimeInterval interval = new GetO2LimitTimeInterval();
						interval.setIndex(3);
						interval.setStart(tbStart4);
						interval.setEnd(tbEnd4);
						intervals.add(interval);
					}
				}
				// Builds a new object holding only the identity fields and single-element links
				// and plans lists, which is serialized as one object rather than an array, unlike
				// the other two shapes.
				List<GetO2LimitCondition> links = new ArrayList<GetO2LimitCondition>();
				List<GetO2LimitPlan> controllors_times = new ArrayList<GetO2LimitPlan>();
				links.add(link);
				controllors_times.add(controllors_time);
				putDataOne.setName(name);
				putDataOne.setNodeId(nodeId);
				putDataOne.setVnodeId(vnodeId);
				putDataOne.setLinks(links);
				putDataOne.setControllors_time_interval_on(controllors_times);

				data = JSON.toJSONString(putDataOne);
				// The per-plan URL is built from the device's vnode id and the plan's controller
				// order.
				url = Caller.putO2DataBoolean(vnodeId,order);
			}

		}

		needPueData.put("data", data);
		needPueData.put("url", url);
 		return needPueData;
	}

	// 处理数据
	private boolean dealData() {
		boolean result = false;
		boolean compareBol = comparedWithLowAndHigh();
		boolean timeStateBol = mTimeChecked;

		LogUtil.d("----开关状态----", "" + timeStateBol);
		if (!timeStateBol && compareBol) {
			mProgressView.setVisibility(View.VISIBLE);
			result = true;
		} else if (timeStateBol && compareBol) {
			// 判断是否设置了时间
			boolean timeSet = compareTime(mStartTimeBtn1, mEndTimeBtn1,
					mStartTimeBtn2, mEndTimeBtn2, mStartTimeBtn3, mEndTimeBtn3,
					mStartTimeBtn4, mEndTimeBtn4);
			if (timeSet) {
				// 各时间段不能重复
				boolean simpleCompare1 = compareTime(mStartTimeBtn1,
						mEndTimeBtn1, mStartTimeBtn2, mEndTimeBtn2);
				boolean simpleCompare2 = compareTime(mStartTimeBtn1,
						mEndTimeBtn1, mStartTimeBtn3, mEndTimeBtn3);
				boolean simpleCompare3 = compareTime(mStartTimeBtn1,
						mEndTimeBtn1, mStartTimeBtn4, mEndTimeBtn4);
				boolean simpleCompare4 = compareTime(mStartTimeBtn2,
						mEndTimeBtn2, mStartTimeBtn3, mEndTimeBtn3);
				boolean simpleCompare5 = compareTime(mStartTimeBtn2,
						mEndTimeBtn2, mStartTimeBtn4, mEndTimeBtn4);
				boolean simpleCompare6 = compareTime(mStartTimeBtn3,
						mEndTimeBtn3, mStartTimeBtn4, mEndTimeBtn4);
				if (simpleCompare1 && simpleCompare2 && simpleCompare3
						&& simpleCompare4 && simpleCompare5 && simpleCompare6) {
					result = true;
					mProgressView.setVisibility(View.VISIBLE);
				}
			}
		}
		return result;
	}

	// 提交结果提示
	private void callBackDialog(String message, boolean isExit) {
		if (isFinishing() == false) {
			mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
			mFishDialog.setCancelable(false);
			mFishDialog.txt_cezn_title.setText("温馨提示");
			mFishDialog.txt_cezn_content.setText(message);
		if (isExit) {
				mFishDialog.dialog_cezn_button_ok
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mFishDialog.dismiss();
								finish();
							}
						});
				mFishDialog.show();
			} else {
				mFishDialog.dialog_cezn_button_ok
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mFishDialog.dismiss();
							}
						});
				mFishDialog.show();
			}
		}
	}

	// 显示定时设置
	public void getTimeType() {
		// Shows the title and all four time-slot rows; called when the toggle turns on.
		mSetO2TimeTitle.setVisibility(View.VISIBLE);
		msetO2TimeBtn1.setVisibility(View.VISIBLE);
		msetO2TimeBtn2.setVisibility(View.VISIBLE);
		msetO2TimeBtn3.setVisibility(View.VISIBLE);
		msetO2TimeBtn4.setVisibility(View.VISIBLE);
	}

	// 隐藏定时设置
	public void getLimitType() {
		// Hides the time rows; called from onCreate and when the toggle turns off.
		mSetO2TimeTitle.setVisibility(View.GONE);
		msetO2TimeBtn1.setVisibility(View.GONE);
		msetO2TimeBtn2.setVisibility(View.GONE);
		msetO2TimeBtn3.setVisibility(View.GONE);
		msetO2TimeBtn4.setVisibility(View.GONE);
	}

	// 设置的时间
	public void select_date(View v) {
		switch (v.getId()) {
		case R.id.btn_01_01:
			TimerPickerDialog(mStartTimeBtn1, mEndTimeBtn1);
			break;
		case R.id.btn_01_02:
			TimerPickerDialog(mStartTimeBtn1, mEndTimeBtn1);
			break;
		case R.id.btn_02_01:
			TimerPickerDialog(mStartTimeBtn2, mEndTimeBtn2);
			break;
		case R.id.btn_02_02:
			TimerPickerDialog(mStartTimeBtn2, mEndTimeBtn2);
			break;
		case R.id.btn_03_01:
			TimerPickerDialog(mStartTimeBtn3, mEndTimeBtn3);
			break;
		case R.id.btn_03_02:
			TimerPickerDialog(mStartTimeBtn3, mEndTimeBtn3);
			break;
		case R.id.btn_04_01:
			TimerPickerDialog(mStartTimeBtn4, mEndTimeBtn4);
			break;
		case R.id.btn_04_02:
			TimerPickerDialog(mStartTimeBtn4, mEndTimeBtn4);
			break;
		default:
			break;
		}
	}

	// 设置spinner数据bean
	public void setDataSpinner() {
		// Device spinner: position 0 selects batch mode (vnodePosition -1); any other position
		// selects realFishPond[position-1], caches its links and plans, and adds one
		// second-spinner entry per plan.
		mVnodeNameSper.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Covers the logged-out case and an empty filtered list, where no device can be
				// looked up by position.
				if (realFishPond == null || realFishPond.size() == 0) {
					mProgressView.setVisibility(View.GONE);
					return;
				}
				if (position == 0) {
					poolList.clear();
					poolList.add("批量设置");
					vnodePosition = -1;
				} else {
					vnodePosition = position - 1;
					poolList.clear();
					poolList.add("批量设置");
					String vnodeId = realFishPond.get(vnodePosition).getVnodeId();
					String name = realFishPond.get(vnodePosition).getName();
					realFishCondition = realFishPond.get(vnodePosition).getLinks();
					realFishTimePlan = realFishPond.get(vnodePosition).getControllors_time_interval_on();
					for(GetO2LimitPlan plan : realFishTimePlan){
						// Every plan gets the same label, so only its position (plan index + 1)
						// tells the entries apart.
						poolList.add("增氧机");
					}
				}

				ArrayAdapter<String> adapterVnode = new ArrayAdapter<String>(AppSetO2LimitActivity.this,
						android.R.layout.simple_spinner_item, poolList);
				adapterVnode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// A fresh adapter puts the second spinner back at its first entry, the batch
				// entry, which resets the form through the handler below.
				mPoolNameSper.setAdapter(adapterVnode);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		//根据增氧机,展示数据
		mPoolNameSper.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (realFishPond == null || realFishPond.size() == 0) {
					mProgressView.setVisibility(View.GONE);
					return;
				}
				// The batch entry, or any entry while no device is chosen, clears tf, both
				// thresholds, all slot texts and the toggle, then binds submit with position-1,
				// which is -1 here.
				if(position == 0 || vnodePosition == -1){
					tf.clear();
					mO2LowValue = 0.0;
					mO2HighValue = 0.0;
					mLowValueText.setText("0.0");
					mHighValueText.setText("0.0");
					mStartTimeBtn1.setText("");
					mEndTimeBtn1.setText("");
					mStartTimeBtn2.setText("");
					mEndTimeBtn2.setText("");
					mStartTimeBtn3.setText("");
					mEndTimeBtn3.setText("");
					mStartTimeBtn4.setText("");
					mEndTimeBtn4.setText("");
					mTogleBtn.setChecked(false);
					submitData(position-1);
					return;
				}else{
					int realPosition = position - 1;
					GetO2LimitData changeData = realFishPond.get(vnodePosition);
					String vnodeId = changeData.getVnodeId();//泵ID
					String name = changeData.getName();
					// Plan at position-1; its enable flag drives the toggle, and its intervals
					// fill the time slots below.
					boolean state = realFishTimePlan.get(realPosition).isEnable();//泵状态
					double gt = 0,lt = 0;//rule的最大阈值、最小阈值
					String order = "";//定时控制的序号
					String channelId = ""; //具体通道的ID
					//获取Rule中的数据
					List<GetO2LimitTimeInterval> fishTimeInterval = realFishTimePlan.get(realPosition).getIntervals();//泵时间
					// Finds the link rule with the same controller order as the plan to read its
					// gt/lt thresholds; if several match, the last one wins, and if none match,
					// both stay 0.
					for(GetO2LimitCondition condition:realFishCondition){
						if(realFishTimePlan.get(realPosition).getControllor_order().equals(condition.getControllor_order())){
							gt =  condition.getRule().getGt().getThreshold();
							lt =  condition.getRule().getLt().getThreshold();
							order = condition.getControllor_order();
							channelId = condition.getSensor_order();

						}
					}
					if (String.valueOf(lt) == null || String.valueOf(lt).equals("")) {
						// 下限
						mO2LowValue = 0.0;
						mO2HighValue = 0.0;
						mLowValueText.setText(0);
						mHighValueText.setText(0);
					} else {
						// Thresholds are shown with one decimal, for example 3.5 becomes "3.5" and
						// 5 becomes "5.0", and the fields take the unrounded values.
						DecimalFormat fnum = new DecimalFormat("##0.0");
						mO2LowValue = lt;
						mO2HighValue = gt;
						String lowValueStr = fnum.format(mO2LowValue);
						String highValueStr = fnum.format(mO2HighValue);
						mLowValueText.setText(lowValueStr);
						mHighValueText.setText(highValueStr);
					}
					// Fills as many slots as the plan has intervals, from 1 to 4, storing the raw
					// string in tf and the judgeTime form as button text; counts outside 1 to 4
					// fill no slot.
					int fishTimeIntervalNum = fishTimeInterval.size();
					switch (fishTimeIntervalNum) {
						case 1:
							mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
							mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
							tf.put(mStartTimeBtn1.getId(),fishTimeInterval.get(0).getStart());
							tf.put(mEndTimeBtn1.getId(),fishTimeInterval.get(0).getEnd());

							break;
						case 2:
							mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
							mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
							mStartTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getStart()));
							mEndTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getEnd()));
							tf.put(mStartTimeBtn1.getId(),fishTimeInterval.get(0).getStart());
							tf.put(mEndTimeBtn1.getId(),fishTimeInterval.get(0).getEnd());
							tf.put(mStartTimeBtn2.getId(),fishTimeInterval.get(1).getStart());
							tf.put(mEndTimeBtn2.getId(),fishTimeInterval.get(1).getEnd());
							break;
						case 3:
							mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
							mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
							mStartTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getStart()));
							mEndTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getEnd()));
							mStartTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getStart()));
							mEndTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getEnd()));
							tf.put(mStartTimeBtn1.getId(),fishTimeInterval.get(0).getStart());
							tf.put(mEndTimeBtn1.getId(),fishTimeInterval.get(0).getEnd());
							tf.put(mStartTimeBtn2.getId(),fishTimeInterval.get(1).getStart());
							tf.put(mEndTimeBtn2.getId(),fishTimeInterval.get(1).getEnd());
							tf.put(mStartTimeBtn3.getId(),fishTimeInterval.get(2).getStart());
							tf.put(mEndTimeBtn3.getId(),fishTimeInterval.get(2).getEnd());
							break;
						case 4:
							mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
							mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
							mStartTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getStart()));
							mEndTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getEnd()));
							mStartTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getStart()));
							mEndTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getEnd()));
							mStartTimeBtn4.setText(judgeTime(fishTimeInterval.get(3).getStart()));
							mEndTimeBtn4.setText(judgeTime(fishTimeInterval.get(3).getEnd()));
							tf.put(mStartTimeBtn1.getId(),fishTimeInterval.get(0).getStart());
							tf.put(mEndTimeBtn1.getId(),fishTimeInterval.get(0).getEnd());
							tf.put(mStartTimeBtn2.getId(),fishTimeInterval.get(1).getStart());
							tf.put(mEndTimeBtn2.getId(),fishTimeInterval.get(1).getEnd());
							tf.put(mStartTimeBtn3.getId(),fishTimeInterval.get(2).getStart());
							tf.put(mEndTimeBtn3.getId(),fishTimeInterval.get(2).getEnd());
							tf.put(mStartTimeBtn4.getId(),fishTimeInterval.get(3).getStart());
							tf.put(mEndTimeBtn4.getId(),fishTimeInterval.get(3).getEnd());
							break;
						default:
							break;
					}
					// Setting the toggle also fires onCheckedChanged, which shows or hides the
					// time rows and updates mTimeChecked.
					if(state == false){
						mTogleBtn.setChecked(false);
					}else if(state == true){
						mTogleBtn.setChecked(true);
					}

				}
				// Re-binds submit so it targets this plan, with index position-1.
				submitData(position-1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Opens a picker seeded with the slot's stored raw times. A result is accepted only when start
	 * is strictly earlier than end within one day, so 22:00-02:00 is rejected; on acceptance tf
	 * gets the raw times and the buttons get the display frames.
	 */
	private void TimerPickerDialog(final Button btn1, final Button btn2) {
		String but1Text = tf.get(btn1.getId());
		String but2Text = tf.get(btn2.getId());

		DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0,
				but1Text, but2Text, new DoubleDatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(String startFrame,
					String startTimeReal, String endFrame,
					String endTimeReal) {
				try {
					Date startTime = mSimpleFormat.parse(startTimeReal);
					Date endTime = mSimpleFormat.parse(endTimeReal);
					if (startTime.getTime() < endTime.getTime()) {
						tf.put(btn1.getId(), startTimeReal);
						tf.put(btn2.getId(), endTimeReal);
						btn1.setText(startFrame);
						btn2.setText(endFrame);

					} else {
						Utils.showShortToast(AppSetO2LimitActivity.this,
								"开始时间必须小于结束时间,请重新设置");
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns false only when both slots have identical start and identical end times. A missing
	 * or empty time makes the parse throw, which leaves the result true.
	 */
	private boolean compareTime(Button startBtn1, Button endBtn1,
			Button startBtn2, Button endBtn2) {
		boolean result = true;
		try {
			Date startD1 = mSimpleFormat.parse(tf.get(startBtn1.getId()));
			Date endD1 = mSimpleFormat.parse(tf.get(endBtn1.getId()));
			Date startD2 = mSimpleFormat.parse(tf.get(startBtn2.getId()));
			Date endD2 = mSimpleFormat.parse(tf.get(endBtn2.getId()));
			if ((startD1.getTime() == startD2.getTime())
					&& (endD1.getTime() == endD2.getTime())) {
				Utils.showShortToast(AppSetO2LimitActivity.this, "时间设置重复,请确认");
				mO2SubMitBtn.setEnabled(true);
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Checks the button text, not tf. It fails only when all eight buttons are empty, and then
	 * shows a dialog whose OK turns the toggle off, which also hides the time rows.
	 */
	private boolean compareTime(Button startBtn1, Button endBtn1,
			Button startBtn2, Button endBtn2, Button startBtn3, Button endBtn3,
			Button startBtn4, Button endBtn4) {
		boolean result = false;

		List<Date> dateList = new ArrayList<Date>();
		if (startBtn1.getText().toString().equals("")
				&& endBtn1.getText().toString().equals("")
				&& startBtn2.getText().toString().equals("")
				&& endBtn2.getText().toString().equals("")
				&& startBtn3.getText().toString().equals("")
				&& endBtn3.getText().toString().equals("")
				&& startBtn4.getText().toString().equals("")
				&& endBtn4.getText().toString().equals("")) {
			mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
			mFishDialog.txt_cezn_title.setText("提示");
			mFishDialog.txt_cezn_content.setText("您还没有设置时间,系统将关闭增氧机定时开启功能");
			mFishDialog.dialog_cezn_button_ok
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mTogleBtn.setChecked(false);
							mFishDialog.dismiss();
						}
					});
			mFishDialog.show();
			mO2SubMitBtn.setEnabled(true);
		} else {
			result = true;
		}
		return result;
	}

	// 小时转换
	private String Time24Hour(int houre, int minuter, String hour, String minute) {

		if (houre >= 0 && houre < 10) {
			hour = "0" + String.valueOf(houre);
		} else if (10 <= houre && houre <= 24) {
			hour = String.valueOf(houre);
		}

		if (minuter >= 0 && minuter < 10) {
			minute = "0" + String.valueOf(minuter);
		} else if (10 <= minuter && minuter <= 59) {
			minute = String.valueOf(minuter);
		}

		return new StringBuilder().append(hour).append(":")
				.append(minute).toString();
	}

	// 清除时间间隔
	public void clearTimeInterval(View v) {
		switch (v.getId()) {
		case R.id.btn_clean_01:
			mStartTimeBtn1.setText("");
			mEndTimeBtn1.setText("");
			tf.put(mStartTimeBtn1.getId(), "");
			tf.put(mEndTimeBtn1.getId(), "");

			break;
		case R.id.btn_clean_02:
			mStartTimeBtn2.setText("");
			mEndTimeBtn2.setText("");
			tf.put(mStartTimeBtn2.getId(), "");
			tf.put(mEndTimeBtn2.getId(), "");
			break;
		case R.id.btn_clean_03:
			mStartTimeBtn3.setText("");
			mEndTimeBtn3.setText("");
			tf.put(mStartTimeBtn3.getId(), "");
			tf.put(mEndTimeBtn3.getId(), "");
			break;
		case R.id.btn_clean_04:
			mStartTimeBtn4.setText("");
			mEndTimeBtn4.setText("");
			tf.put(mStartTimeBtn4.getId(), "");
			tf.put(mEndTimeBtn4.getId(), "");
			break;
		default:
			break;
		}
	}

	public void setO2Limit() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the device list when request 0 returns result code 0, which is the value of
		// Activity.RESULT_CANCELED.
		if (requestCode == 0) {
			if (resultCode == 0) {
				getPoolO2Data();
			}
		}

	}

	// 解析时间
	private String judgeTime(String date) {
		String timeDesc = "";
		String time = "";
		// An empty input gives an empty result, so cleared slots show no text.
		if (!date.equals("")) {
			int hour = Integer.parseInt(date.split(":")[0]);
			int minute = Integer.parseInt(date.split(":")[1]);
			String mm = (minute < 10 ? "0" : "") + minute;
			if (hour >= 12) {
			timeDesc = "下午";
			time = (hour > 12 ? hour - 12 : 12) + ":" + mm;
			} else if (hour > 0 && hour < 12) {
			timeDesc = "上午";
			time = hour + ":" + mm;
			} else {
			timeDesc = "晚上";
			time = "12:" + mm;
			}
		}

		return timeDesc + time;
	}
}
