/*
 * Lets the user view and edit one aerator's low and high oxygen thresholds and up to four daily
 * time intervals, then send them back to the server. onCreate reads the vnodeId, order, name and
 * nodeId extras, binds the views in init, starts a GET through getPoolO2Data and wires the
 * buttons. A successful fetch fills the screen, keeps the whole response in fishPond, and keeps
 * each raw "HH:mm" time in tf under its button's view id, while the button itself shows the
 * judgeTime label. On submit, dealData validates the input and getSubmitData re-parses fishPond as
 * a template, writes the edited values into it and serializes it for a PUT. Submitting therefore
 * needs fishPond to have been set by a successful fetch.
 */
package com.dalmeto.drfish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.GetO2LimitCondition;
import com.dalmeto.drfish.bean.GetO2LimitData;
import com.dalmeto.drfish.bean.GetO2LimitPlan;
import com.dalmeto.drfish.bean.GetO2LimitTimeInterval;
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

/**
 * Acts as the checked-change listener of its single toggle, mTogleBtn, so onCheckedChanged only
 * has to handle that one view.
 */
public class AppSetOneLimitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "AppSetOneLimitActivity";
	private List<HashMap<String, Object>> mGetO2LimitData = new ArrayList<HashMap<String, Object>>();
	private LoadingProgressView mProgressView = null;
	
	/**
	 * Written only in onCheckedChanged and read by dealData. When the fetch calls setChecked with
	 * a new state, the listener runs and this field follows the server's enable flag.
	 */
	private boolean mTimeChecked ;//定时开关是否开启
	private Button mO2SubMitBtn;//数据提交
	private RelativeLayout mType_1,mType_2,mSetO2TimeTitle;//限制画面1,2，及“起止时间”文本
	private ImageView mRefresh;
	private RelativeLayout mNetFailure;
	/**
	 * These working values are what the +/- buttons step and what seeds the number pickers. At
	 * submit, comparedWithLowAndHigh and getSubmitData parse the text views instead, so the field
	 * and its text view must be updated together.
	 */
	private double mO2LowValue;
	private double mO2HighValue;
	private String oxyVnodeId,oxyOrder,oxyName,oxyNodeId;
	private SimpleDateFormat mSimpleFormat;
	private TextView mSetLowText,mSetHighText,mVnodeNameText;
	private RelativeLayout mLowLimit,mHighLimit,mTimeSwitch;
	private FishDialog mFishDialog;
	//上下限值
	private Button mLowAddBtn,mLowSubBtn;//放大,减小按钮
	private Button mHighAddBtn,mHighSubBtn;//放大,减小按钮
	private TextView mLowValueText,mHighValueText;//显示数字文本
	
	/*时间设定按钮*/
	private Button mStartTimeBtn1,mEndTimeBtn1,mCleanTimeBtn1;
	private Button mStartTimeBtn2,mEndTimeBtn2,mCleanTimeBtn2;
	private Button mStartTimeBtn3,mEndTimeBtn3,mCleanTimeBtn3;
	private Button mStartTimeBtn4,mEndTimeBtn4,mCleanTimeBtn4;
	private RelativeLayout msetO2TimeBtn1,msetO2TimeBtn2,msetO2TimeBtn3,msetO2TimeBtn4;
	private ToggleButton mTogleBtn;
	
	/**
	 * The last successful GET response. getSubmitData re-parses its "controllors_time_interval_on"
	 * and "links" strings, so fields this screen does not edit go back to the server unchanged.
	 */
	private JSONObject fishPond;
	private List<GetO2LimitData> realFishPond;
	private List<GetO2LimitCondition> realFishCondition;
	private List<GetO2LimitPlan> realFishTimePlan;
	private List<HashMap<String, Object>> mRuleData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Maps a time button's view id to its raw "HH:mm" string, or to "" once the row is cleared.
	 * Buttons show labels such as "上午7:00", so parsing, duplicate checks and the PUT body all read
	 * this map, never the button text.
	 */
	private Map<Integer,String> tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen under its class name. onDestroy and onBackPressed pop the same
		// key.
		ActivityStack.getInstance().push(this, "AppSetOneLimitActivity");
		setContentView(R.layout.activity_one_setting);
		oxyVnodeId = getIntent().getStringExtra("vnodeId");
		oxyOrder = getIntent().getStringExtra("order");
		oxyName = getIntent().getStringExtra("name");
		oxyNodeId = getIntent().getStringExtra("nodeId");
		// Must run before everything below, because each later call uses views and objects that
		// init creates.
		init();
		Utils.setActionBarBack(R.layout.sys_actionbar_back,"氧限阀值设置",getActionBar(),AppSetOneLimitActivity.this,"AppSetOneLimitActivity");
		getPoolO2Data();
		// Hides the time rows at start. They appear only when the toggle turns on, either from the
		// user or from the fetched enable flag.
		getLimitType();
		setO2Limit();
		submitData();
		setLowlistenerTextView();
		setHighlistenerTextView();
		// Parses "HH:mm" for the time-picker callback and compareTime. Both run only after user
		// actions, so creating it after the fetch has started is in time for them.
		mSimpleFormat = new SimpleDateFormat("HH:mm");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop("AppSetOneLimitActivity");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop("AppSetOneLimitActivity");
		finish();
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
	 * Creates tf and the dialog, then binds every view by id. mType_1 and mLowLimit are bound to
	 * the same layout, and so are mType_2 and mHighLimit.
	 */
	public void init(){
		tf=new HashMap<Integer, String>();
		mFishDialog = new FishDialog(this,R.style.FishDialog);
		mProgressView = (LoadingProgressView) findViewById(R.id.seto2_loading_key);
		mNetFailure = (RelativeLayout) findViewById(R.id.seto2_netFailure);
		mRefresh = (ImageView) findViewById(R.id.seto2_refresh);
		mSetLowText = (TextView) findViewById(R.id.setO2LowTitle);
		mSetHighText = (TextView) findViewById(R.id.setO2HighTitle);
		mVnodeNameText = (TextView) findViewById(R.id.station_name);
		mTogleBtn = (ToggleButton) findViewById(R.id.tglSound);
		mTogleBtn.setOnCheckedChangeListener(this);
		/*1*/
		mStartTimeBtn1 = (Button) findViewById(R.id.btn_01_01);
		mEndTimeBtn1 = (Button) findViewById(R.id.btn_01_02);
		mCleanTimeBtn1 = (Button) findViewById(R.id.btn_clean_01);
		/*2*/
		mStartTimeBtn2 = (Button) findViewById(R.id.btn_02_01);
		mEndTimeBtn2 = (Button) findViewById(R.id.btn_02_02);
		mCleanTimeBtn2 = (Button) findViewById(R.id.btn_clean_02);
		/*3*/
		mStartTimeBtn3 = (Button) findViewById(R.id.btn_03_01);
		mEndTimeBtn3 = (Button) findViewById(R.id.btn_03_02);
		mCleanTimeBtn3 = (Button) findViewById(R.id.btn_clean_03);
		/*4*/
		mStartTimeBtn4 = (Button) findViewById(R.id.btn_04_01);
		mEndTimeBtn4 = (Button) findViewById(R.id.btn_04_02);
		mCleanTimeBtn4 = (Button) findViewById(R.id.btn_clean_04);
		
		mO2SubMitBtn = (Button) findViewById(R.id.o2_sub_btn);
		mType_1 = (RelativeLayout) findViewById(R.id.limit_type_1);
		mType_2 = (RelativeLayout) findViewById(R.id.limit_type_2);
		mSetO2TimeTitle = (RelativeLayout) findViewById(R.id.setO2_time_title);
		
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
		
		Calendar cal = Calendar.getInstance();
		String currentTime = String.valueOf(cal.get(Calendar.HOUR_OF_DAY))+":"
							+ String.valueOf(cal.get(Calendar.MINUTE));
		String hour = "";
		String minute = "";
		Time24Hour(cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), hour, minute);
		// Shows the spinner until the fetch callback calls setEndState or setNetFailState.
		setStartState();
	}
	
	private void setStartState(){
		mProgressView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves the time rows alone because the toggle controls them. The failure view is hidden
	 * separately, in onSuccess.
	 */
	private void setEndState(){
		mProgressView.setVisibility(View.GONE);
		mLowLimit.setVisibility(View.VISIBLE);
		mHighLimit.setVisibility(View.VISIBLE);
		mTimeSwitch.setVisibility(View.VISIBLE);
		mO2SubMitBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides every input, including the time rows and the submit button. It also arms the refresh
	 * icon so that a tap runs getPoolO2Data again.
	 */
	private void setNetFailState() {
		mNetFailure.setVisibility(View.VISIBLE);
		mProgressView.setVisibility(View.GONE);
		mLowLimit.setVisibility(View.GONE);
		mHighLimit.setVisibility(View.GONE);
		mTimeSwitch.setVisibility(View.GONE);
		msetO2TimeBtn1.setVisibility(View.GONE);
		msetO2TimeBtn2.setVisibility(View.GONE);
		msetO2TimeBtn3.setVisibility(View.GONE);
		msetO2TimeBtn4.setVisibility(View.GONE);
		mO2SubMitBtn.setVisibility(View.GONE);
		mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPoolO2Data();
			}
		});
	}
	
	/**
	 * When logged out, only the station name is shown and no request is made. When logged in, it
	 * issues a GET for this vnodeId and order, and the callback below fills the screen.
	 */
	private void getPoolO2Data() {
		if (!DrFishApp.getAppInstance().getLoginState()) {
			mProgressView.setVisibility(View.GONE);
			mVnodeNameText.setText(oxyName + "增氧机");
		} else {
			mGetO2LimitData.clear();
			realFishPond = new ArrayList<GetO2LimitData>();
			final DecimalFormat fnum = new DecimalFormat("##0.0");
			AbstractRequestCallback nodeCallBack = new AbstractRequestCallback() {
				@Override
				public void onSuccess(String content) {
					LogUtil.i(TAG, "========onSuccess===========" + content);
					mNetFailure.setVisibility(View.GONE);
					try {
						fishPond = JSON.parseObject(content);
						// The response carries two nested JSON strings. The plan holds the enable
						// flag and the interval list, and the condition holds a rule with gt and
						// lt thresholds.
						GetO2LimitPlan mGetO2LimitPlan = JSON.parseObject(fishPond.getString("controllors_time_interval_on"), GetO2LimitPlan.class);	
						GetO2LimitCondition mGetO2LimitCondition = JSON.parseObject(fishPond.getString("links"), GetO2LimitCondition.class);
						if(mGetO2LimitCondition!=null&&mGetO2LimitPlan!=null){
							List<GetO2LimitTimeInterval> fishTimeInterval = mGetO2LimitPlan.getIntervals();
							boolean state = mGetO2LimitPlan.isEnable();
							// gt feeds the high value and lt the low value. Each is shown with one
							// decimal by "##0.0", so 4.56 displays as "4.6".
							double gt = mGetO2LimitCondition.getRule().getGt().getThreshold();
							double lt = mGetO2LimitCondition.getRule().getLt().getThreshold();
							mVnodeNameText.setText(oxyName + "增氧机");
							mLowValueText.setText(fnum.format(lt));
							mHighValueText.setText(fnum.format(gt));
							//获取数据并显示
								if((String.valueOf(lt)!=null)&&!String.valueOf(lt).equals("")){
									DecimalFormat fnum = new DecimalFormat("##0.0");
									// Copies both thresholds into the working fields so that the
									// +/- buttons and the pickers start from the fetched values.
									mO2LowValue = lt;
									mO2HighValue = gt;
									String lowValueStr = fnum.format(mO2LowValue);
									String highValueStr = fnum.format(mO2HighValue);
									mLowValueText.setText(lowValueStr);
									mHighValueText.setText(highValueStr);
								}else{
									mO2LowValue = 0;
									mO2HighValue = 0;
									mLowValueText.setText(0);
									mHighValueText.setText(0);
								}
								// Fills only the first N rows for N from 1 to 4, and any other
								// count fills none. Rows not covered keep their earlier text and
								// tf entries. For example, two intervals fill rows 1 and 2, and a
								// start of "07:00" is stored raw in tf while its button shows
								// "上午7:00".
								int fishTimeIntervalNum = fishTimeInterval.size();
								switch (fishTimeIntervalNum) {
								case 1:
									mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
									mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
									tf.put(mStartTimeBtn1.getId(), fishTimeInterval.get(0).getStart());
									tf.put(mEndTimeBtn1.getId(), fishTimeInterval.get(0).getEnd());
									break;
								case 2:
									mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
									mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
									mStartTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getStart()));
									mEndTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getEnd()));
									tf.put(mStartTimeBtn1.getId(), fishTimeInterval.get(0).getStart());
									tf.put(mEndTimeBtn1.getId(), fishTimeInterval.get(0).getEnd());
									tf.put(mStartTimeBtn2.getId(), fishTimeInterval.get(1).getStart());
									tf.put(mEndTimeBtn2.getId(), fishTimeInterval.get(1).getEnd());
									break;
								case 3:
									mStartTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getStart()));
									mEndTimeBtn1.setText(judgeTime(fishTimeInterval.get(0).getEnd()));
									mStartTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getStart()));
									mEndTimeBtn2.setText(judgeTime(fishTimeInterval.get(1).getEnd()));
									mStartTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getStart()));
									mEndTimeBtn3.setText(judgeTime(fishTimeInterval.get(2).getEnd()));
									tf.put(mStartTimeBtn1.getId(), fishTimeInterval.get(0).getStart());
									tf.put(mEndTimeBtn1.getId(), fishTimeInterval.get(0).getEnd());
									tf.put(mStartTimeBtn2.getId(), fishTimeInterval.get(1).getStart());
									tf.put(mEndTimeBtn2.getId(), fishTimeInterval.get(1).getEnd());
									tf.put(mStartTimeBtn3.getId(), fishTimeInterval.get(2).getStart());
									tf.put(mEndTimeBtn3.getId(), fishTimeInterval.get(2).getEnd());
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
									tf.put(mStartTimeBtn1.getId(), fishTimeInterval.get(0).getStart());
									tf.put(mEndTimeBtn1.getId(), fishTimeInterval.get(0).getEnd());
									tf.put(mStartTimeBtn2.getId(), fishTimeInterval.get(1).getStart());
									tf.put(mEndTimeBtn2.getId(), fishTimeInterval.get(1).getEnd());
									tf.put(mStartTimeBtn3.getId(), fishTimeInterval.get(2).getStart());
									tf.put(mEndTimeBtn3.getId(), fishTimeInterval.get(2).getEnd());
									tf.put(mStartTimeBtn4.getId(), fishTimeInterval.get(3).getStart());
									tf.put(mEndTimeBtn4.getId(), fishTimeInterval.get(3).getEnd());
									break;
								}
								// setChecked fires onCheckedChanged only when the state actually
								// changes. That call updates mTimeChecked and shows or hides the
								// time rows.
								if(!state){
									mTogleBtn.setChecked(false);
								}else if (state) {
									mTogleBtn.setChecked(true);
								}
							}else{
								// Reached when either nested object is missing. It resets
								// thresholds, times and toggle to empty defaults but still ends
								// with setEndState.
								tf.clear();
								mO2LowValue = 0;
								mO2HighValue = 0;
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
							}
						 // A NullPointerException while parsing is caught below and shows the
						 // failure view with its refresh instead.
						 setEndState();
					}catch(NullPointerException e) {
						e.printStackTrace();
						setNetFailState();
					} 
				}
				@Override
				public void onFail(String msg, int errorCode, String quetyString, int code) {
					// For 504 or 401 it attempts an automatic login instead of showing the failure
					// view. Every other error shows the failure view and a toast.
					if (errorCode == 504 || errorCode == 401) {
						Utils.autoLogin(AppSetOneLimitActivity.this);
					}  else {
						setNetFailState();
						Utils.showShortToast(AppSetOneLimitActivity.this, "氧限数据更新失败");
					}
				}
			};
			ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
			// The parameter list is empty. The node is identified by the URL built from vnodeId
			// and order.
			Caller.getInstance().getDataFromNet(this, Caller.getO2ByVnodeId(oxyVnodeId, oxyOrder), "get",
					params, nodeCallBack);
		}
	}
	
	/*设置上下限值*/
	public void setO2Limit(){
		
	}	
	
	/**
	 * Parses the two text views, so they must hold numeric text or parseDouble throws. It returns
	 * false with a toast when low is greater than high, and also when they are equal, so 3.0 and
	 * 3.0 is rejected.
	 */
	private boolean comparedWithLowAndHigh(){
		boolean result = false;
		Double mLowValue = Double.parseDouble(mLowValueText.getText().toString());
		Double mHighValue = Double.parseDouble(mHighValueText.getText().toString());
		if (mLowValue > mHighValue) {
			Utils.showShortToast(this,"氧限设置有误:下限大于上限");
			mO2SubMitBtn.setEnabled(true);
		} else if(mLowValue.doubleValue() == mHighValue.doubleValue()){
			Utils.showShortToast(this,"氧限设置有误:下限等于上限");
			mO2SubMitBtn.setEnabled(true);
		} else {
			result = true;
		}
	 return result;
	}
	
	/*减，加按钮监听事件*/
	private void setLowlistenerTextView(){
		
		// Decreases only while the value is above 0. The result is rounded through "##0.0" and
		// parsed back so that binary drift cannot build up: 0.3 - 0.1 gives 0.19999999999999998,
		// which is stored as 0.2.
		mLowSubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mO2LowValue>0){
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String lowValueStr = fnum.format(mO2LowValue-0.1);
					mO2LowValue = Double.parseDouble(lowValueStr);
					mLowValueText.setText(lowValueStr);
				}else{
					mO2LowValue = 0;
					mLowValueText.setText(String.valueOf(mO2LowValue));
				}
			}
		});
		// Increases from 0 or above with the same rounding and no upper cap. A negative value is
		// reset to 0 instead.
		mLowAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mO2LowValue>0||mO2LowValue==0){
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String lowValueStr = fnum.format(mO2LowValue+0.1);
					mO2LowValue = Double.parseDouble(lowValueStr);
					mLowValueText.setText(lowValueStr);
				}else{
					mO2LowValue = 0;
					mLowValueText.setText(String.valueOf(mO2LowValue));
				}
			}
		});
		// Shows the field's current value, which is 0.0 until a fetch result sets it.
		mLowValueText.setText(String.valueOf(mO2LowValue));
	}
	
	/**
	 * Wires the high +/- buttons the same way as the low ones. It also makes both value texts open
	 * a picker that edits the low and high values together.
	 */
	private void setHighlistenerTextView(){
		mHighSubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mO2HighValue>0){
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String highValueStr = fnum.format(mO2HighValue-0.1);
					mO2HighValue = Double.parseDouble(highValueStr);
					mHighValueText.setText(highValueStr);
				}else{
					mO2HighValue = 0;
					mHighValueText.setText(String.valueOf(mO2HighValue));
				}
			}
		});
		mHighAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mO2HighValue>0||mO2HighValue==0){
					DecimalFormat fnum = new DecimalFormat("##0.0");
					String highValueStr = fnum.format(mO2HighValue+0.1);
					mO2HighValue = Double.parseDouble(highValueStr);
					mHighValueText.setText(highValueStr);
				}else{
					mO2HighValue = 0;
					mHighValueText.setText(String.valueOf(mO2HighValue));
				}
			}
		});
		mLowValueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				NumPickerDialog np = new NumPickerDialog(AppSetOneLimitActivity.this,
						mO2LowValue,
						mO2HighValue, new NumPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(double numLow, double numHigh) {
						if (numLow > numHigh) {
							Utils.showShortToast(AppSetOneLimitActivity.this,"上阀值必须大于下阀值,请重新设置");
						} else {
							mO2LowValue = numLow;
							mO2HighValue = numHigh;
							mLowValueText.setText(String.valueOf(numLow));
							mHighValueText.setText(String.valueOf(numHigh));
						}
					}
				});
				np.show();
			}
		});
		mHighValueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				NumPickerDialog np = new NumPickerDialog(AppSetOneLimitActivity.this,
								mO2LowValue,
								mO2HighValue,
								new NumPickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(double numLow,
											double numHigh) {
										// Unlike the picker opened from the low text, this one
										// rejects equal values immediately.
										if (numLow >= numHigh) {
											Utils.showShortToast(
													AppSetOneLimitActivity.this,
													"上阀值必须大于下阀值,请重新设置");
										} else {
											mO2LowValue = numLow;
											mO2HighValue = numHigh;
											mLowValueText.setText(String
													.valueOf(numLow));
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
		if(isChecked){
			getTimeType();
		}else{
			getLimitType();
		}
	}
	
	/*点击数据提交按钮事件处理,发起网络请求*/
	private void submitData(){
		// A logged-out user only gets a tip. Otherwise the request is sent only when dealData
		// passes, and dealData has already shown the spinner by then. Both callbacks hide the
		// spinner, and only the success dialog finishes the screen when its OK is pressed.
		mO2SubMitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (!DrFishApp.getAppInstance().getLoginState()) {
					Utils.tip(AppSetOneLimitActivity.this);
				} else {
					if(dealData()){
						Map<String,String> needData =getSubmitData();
						/*网络请求代码*/
						RequestCallback callCallBack = new RequestCallback() {
							@Override
							public void onSuccess(String returnMsg) {
								LogUtil.i(TAG, "========onSuccess===========");
								callBackDialog("氧限阀值修改成功",true);
								mProgressView.setVisibility(View.GONE);
								mO2SubMitBtn.setEnabled(true);
							}
							@Override
							public void onFail(String msg, int errorCode, String arg2, int arg3) {
								Log.e(TAG,msg+"\t"+errorCode);
								// Error code 3 replaces the server message with the device-offline
								// text. Every other failure message is shown as received.
								if(errorCode==3){
									msg = "设备不在线";
								}
								callBackDialog(msg,false);
								mProgressView.setVisibility(View.GONE);
								mO2SubMitBtn.setEnabled(true);
							}
						};
						// needData holds the "url" and "data" keys that getSubmitData fills, and
						// they are sent with the "put" method.
						Caller.getInstance().putDataToSer(AppSetOneLimitActivity.this, needData.get("url"), "put", needData.get("data"), callCallBack);
					}
				}
			}
		});
	}
	
	/*获取氧限设置方值数据类型*/
	private Map<String,String> getSubmitData(){
		Map<String,String> needPueData = new HashMap<String,String>();
		GetO2LimitData putDataOne;
		GetO2LimitPlan controllors_time;
		GetO2LimitCondition link;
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
		putDataOne = new GetO2LimitData();
		controllors_time = JSON.parseObject(fishPond.getString("controllors_time_interval_on"), GetO2LimitPlan.class);
		link = JSON.parseObject(fishPond.getString("links"), GetO2LimitCondition.class);
		// The plan is edited only inside this branch. If links is missing, the re-parsed plan and
		// link go into the body exactly as parsed.
		if(link!=null){
			link.getRule().getGt().setThreshold(Double.parseDouble(highValueStr));
			link.getRule().getLt().setThreshold(Double.parseDouble(lowValueStr));
			controllors_time.setEnable(mTogleBtn.isChecked());
			controllors_time.getIntervals().clear();
			List<GetO2LimitTimeInterval> intervals = controllors_time.getIntervals();
			intervals.clear();
			// Each row always yields one entry with index 0 to 3, so the list has exactly four
			// items. A row whose start is null or "" gets empty start and end. For example, with
			// only row 2 set to "08:00"–"10:00", the list is ["",""], ["08:00","10:00"], ["",""],
			// ["",""].
			if(tbStart1==null||tbStart1.equals("")){
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(0);
				interval.setStart("");
				interval.setEnd("");
				intervals.add(interval);
			}else{
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(0);
				interval.setStart(tbStart1);
				interval.setEnd(tbEnd1);
				intervals.add(interval);
			}
			if(tbStart2==null||tbStart2.equals("")){
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(1);
				interval.setStart("");
				interval.setEnd("");
				intervals.add(interval);
			}else{
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(1);
				interval.setStart(tbStart2);
				interval.setEnd(tbEnd2);
				intervals.add(interval);
			}
			if(tbStart3==null||tbStart3.equals("")){
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(2);
				interval.setStart("");
				interval.setEnd("");
				intervals.add(interval);
			}else{
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(2);
				interval.setStart(tbStart3);
				interval.setEnd(tbEnd3);
				intervals.add(interval);
			}
			if(tbStart4==null||tbStart4.equals("")){
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(3);
				interval.setStart("");
				interval.setEnd("");
				intervals.add(interval);
			}else{
				GetO2LimitTimeInterval interval = null;
				interval = new GetO2LimitTimeInterval();
				interval.setIndex(3);
				interval.setStart(tbStart4);
				interval.setEnd(tbEnd4);
				intervals.add(interval);
			}
		}
		// The body expects lists, so the single link and the single plan are each wrapped in a
		// one-element list.
		List<GetO2LimitCondition> links = new ArrayList<GetO2LimitCondition>();
		List<GetO2LimitPlan> controllors_times = new ArrayList<GetO2LimitPlan>();
		links.add(link);
		controllors_times.add(controllors_time);
		putDataOne.setName(oxyName);
		putDataOne.setVnodeId(oxyVnodeId);
		putDataOne.setLinks(links);
		putDataOne.setControllors_time_interval_on(controllors_times);
		String data = JSON.toJSONString(putDataOne);
		String url = Caller.putO2DataBoolean(oxyVnodeId, oxyOrder);
		needPueData.put("data", data);
		needPueData.put("url", url);
		return needPueData;
	}
	
	/*数据提交时对用户操作逻辑的监听*/
	private boolean dealData() {
		boolean result = false;
		boolean compareBol = comparedWithLowAndHigh();
		boolean timeStateBol = mTimeChecked;
		LogUtil.d("----开关状态----", timeStateBol+"");
		if (!timeStateBol&&compareBol) {
			mProgressView.setVisibility(View.VISIBLE);
			result = true;
		}else if(timeStateBol&&compareBol){
			boolean timeSet = compareTime(mStartTimeBtn1, mEndTimeBtn1,
					mStartTimeBtn2, mEndTimeBtn2,
					mStartTimeBtn3, mEndTimeBtn3,
					mStartTimeBtn4, mEndTimeBtn4);
			if (timeSet) {
					// All six pair checks run before the combined test, so every duplicate pair
					// shows its own toast.
					boolean simpleCompare1 = compareTime(mStartTimeBtn1, mEndTimeBtn1,
							mStartTimeBtn2, mEndTimeBtn2);
					boolean simpleCompare2 = compareTime(mStartTimeBtn1, mEndTimeBtn1,
							mStartTimeBtn3, mEndTimeBtn3);
					boolean simpleCompare3 = compareTime(mStartTimeBtn1, mEndTimeBtn1,
							mStartTimeBtn4, mEndTimeBtn4);
					boolean simpleCompare4 = compareTime(mStartTimeBtn2, mEndTimeBtn2,
							mStartTimeBtn3, mEndTimeBtn3);
					boolean simpleCompare5 = compareTime(mStartTimeBtn2, mEndTimeBtn2,
							mStartTimeBtn4, mEndTimeBtn4);
					boolean simpleCompare6 = compareTime(mStartTimeBtn3, mEndTimeBtn3,
							mStartTimeBtn4, mEndTimeBtn4);
					if (simpleCompare1 && simpleCompare2 && simpleCompare3
							&& simpleCompare4 && simpleCompare5 && simpleCompare6) {
						result = true;
						mProgressView.setVisibility(View.VISIBLE);
					}
			}
		}
		return result;
	}
	
	/**
	 * Skipped once the activity is finishing, because a dialog must not be shown over a closing
	 * window. With isExit true, pressing OK also closes the screen.
	 */
	private void callBackDialog(String message,final boolean isExit){
		if (!isFinishing()) {
			mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
			mFishDialog.setCancelable(false);
			mFishDialog.txt_cezn_title.setText("温馨提示");
			mFishDialog.txt_cezn_content.setText(message);
			if(isExit){
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();
						AppSetOneLimitActivity.this.finish();
					}
				});
				mFishDialog.show();
			}else{
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();
					}
				});
				mFishDialog.show();
			}
			
		}
	}
	
	/*更改视图状态*/
	public void getTimeType(){
		mSetO2TimeTitle.setVisibility(View.VISIBLE);
		msetO2TimeBtn1.setVisibility(View.VISIBLE);
		msetO2TimeBtn2.setVisibility(View.VISIBLE);
		msetO2TimeBtn3.setVisibility(View.VISIBLE);
		msetO2TimeBtn4.setVisibility(View.VISIBLE);
	}
	
	/*更改视图状态*/
	public void getLimitType(){
		mSetO2TimeTitle.setVisibility(View.GONE);
		msetO2TimeBtn1.setVisibility(View.GONE);
		msetO2TimeBtn2.setVisibility(View.GONE);
		msetO2TimeBtn3.setVisibility(View.GONE);
		msetO2TimeBtn4.setVisibility(View.GONE);
	}
	
	/**
	 * 点击时间按钮时打开对应时间段的起止时间选择器
	 */
	public void select_date(View v) {
		// Both the start and the end button of a row open the same picker for that row's pair.
		switch (v.getId()) {
		case R.id.btn_01_01:
			TimerPickerDialog(mStartTimeBtn1,mEndTimeBtn1);
			break;
		case R.id.btn_01_02:
			TimerPickerDialog(mStartTimeBtn1,mEndTimeBtn1);
			break;
		case R.id.btn_02_01:
			TimerPickerDialog(mStartTimeBtn2,mEndTimeBtn2);
			break;
		case R.id.btn_02_02:
			TimerPickerDialog(mStartTimeBtn2,mEndTimeBtn2);
			break;
		case R.id.btn_03_01:
			TimerPickerDialog(mStartTimeBtn3,mEndTimeBtn3);
			break;
		case R.id.btn_03_02:
			TimerPickerDialog(mStartTimeBtn3,mEndTimeBtn3);
			break;
		case R.id.btn_04_01:
			TimerPickerDialog(mStartTimeBtn4,mEndTimeBtn4);
			break;
		case R.id.btn_04_02:
			TimerPickerDialog(mStartTimeBtn4,mEndTimeBtn4);
			break;
		}
	}
	
	/**
	 * Seeds the picker with the raw tf values, which are null for a row never set. The callback
	 * receives a label and a raw "HH:mm" string for each end. It stores them only when start is
	 * strictly before end on the same day, so 22:00 to 06:00 is rejected with a toast. A parse
	 * error is only logged.
	 */
	private void TimerPickerDialog(final Button btn1,final Button btn2) {
		String but1Text = tf.get(btn1.getId());
		String but2Text = tf.get(btn2.getId());
		DoubleDatePickerDialog d = new DoubleDatePickerDialog(this,0,but1Text,but2Text,
				new DoubleDatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(String startFrame, String startTimeReal, String endFrame, String endTimeReal) {
						try {
							if(mSimpleFormat.parse(startTimeReal).getTime()<mSimpleFormat.parse(endTimeReal).getTime()){
								tf.put(btn1.getId(), startTimeReal);
								tf.put(btn2.getId(), endTimeReal);
								btn1.setText(startFrame);
								btn2.setText(endFrame);
							}else{
								Utils.showShortToast(AppSetOneLimitActivity.this,"开始时间必须小于结束时间,请重新设置");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
		});
		d.show();
	}
	
	/**
	 * Returns false only when both starts and both ends parse and are equal. A cleared "" or unset
	 * null entry makes parse throw, and the catch falls through to true, so empty rows never count
	 * as duplicates.
	 */
	private boolean compareTime(Button startBtn1,Button endBtn1,
			Button startBtn2, Button endBtn2){
		try {
			Date startD1 = mSimpleFormat.parse(tf.get(startBtn1.getId()));
			Date endD1 = mSimpleFormat.parse(tf.get(endBtn1.getId()));
			Date startD2 = mSimpleFormat.parse(tf.get(startBtn2.getId()));
			Date endD2 = mSimpleFormat.parse(tf.get(endBtn2.getId()));
			if(startD1.getTime()==startD2.getTime()
					&&endD1.getTime()==endD2.getTime()){
				Utils.showShortToast(this,"时间设置重复,请确认");
				mO2SubMitBtn.setEnabled(true);
				return false;
			}else {
			 return true;   
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Checks the visible labels, not tf. It returns false only when all eight buttons are empty,
	 * and then shows a dialog whose OK turns the toggle off, which also hides the rows through
	 * onCheckedChanged.
	 */
	private boolean compareTime(Button startBtn1,Button endBtn1,
								Button startBtn2, Button endBtn2,
								Button startBtn3, Button endBtn3,
								Button startBtn4, Button endBtn4) {
		boolean result = false;
		List<String> timeList = new ArrayList<String>();
		if (startBtn1.getText().toString().equals("")&&endBtn1.getText().toString().equals("")
				&&startBtn2.getText().toString().equals("")&&endBtn2.getText().toString().equals("")
				&&startBtn3.getText().toString().equals("")&&endBtn3.getText().toString().equals("")
				&&startBtn4.getText().toString().equals("")&&endBtn4.getText().toString().equals("")) {
			mFishDialog.setDialog(R.layout.dialog_cezn_alarm,0);
			mFishDialog.txt_cezn_title.setText("提示");
			mFishDialog.txt_cezn_content.setText("您还没有设置时间,系统将关闭增氧机定时开启功能");
			mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mTogleBtn.setChecked(false);
					mFishDialog.dismiss();
				}
			});
			mFishDialog.show();
			mO2SubMitBtn.setEnabled(true);
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Zero-pads hour and minute to two digits, so (7, 5) gives "07:05". hour and minute are local
	 * copies, so the caller's strings do not change. A value out of range keeps the string that
	 * was passed in.
	 */
	private String Time24Hour(int houre,int minuter,String hour,String minute){
		if (houre >= 0&&houre <10 ) {
			hour = "0"+String.valueOf(houre);
		}else if(10<=houre&&houre<=24){
			hour = String.valueOf(houre);
		}
		if (minuter >= 0&&minuter <10 ) {
			minute = "0"+String.valueOf(minuter);
		}else if(10<=minuter&&minuter<=59){
			minute = String.valueOf(minuter);
		}
		return new StringBuilder().append(hour).append(":").append(minute).toString();
	}

	/**
	 * Empties both labels of the chosen row and puts "" into tf for both ends. getSubmitData then
	 * sends empty start and end for that index, and compareTime treats the row as no duplicate.
	 */
	public void clearTimeInterval(View v){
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
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 0 and RESULT_CANCELED (0) reloads the data from the server.
		if (requestCode == 0 && resultCode == 0) {
			getPoolO2Data();
		}
	}
	
	/**
	 * Turns "HH:mm" into a labelled 12-hour text, e.g. "13:30" gives "下午1:30", "12:05" gives
	 * "下午12:05" and "00:30" gives "晚上12:30". "" returns "".
	 */
	private String judgeTime(String date){
		String timeDesc = "";
		String time = "";
		if(date.equals("")){
			return timeDesc+time;
		}else{
		// date must be "" or two colon-separated integers. Any other text makes parseInt throw,
		// and a null date throws before this point.
		int hour = Integer.parseInt(date.split(":")[0]);
		int minute = Integer.parseInt(date.split(":")[1]);
		String mm = (minute < 10 ? "0" : "") + minute;
		if (hour >= 12) {
			timeDesc = "下午";
			time =  String.valueOf(hour > 12 ? hour - 12 : 12) + ":" + mm;
		} else if(hour > 0&& hour < 12){
			timeDesc = "上午";
			time =  String.valueOf(hour) + ":" + mm;
		}else {
			timeDesc = "晚上";
			time =  "12:" + mm;
		}
		return timeDesc+time;
		}
	}
}
