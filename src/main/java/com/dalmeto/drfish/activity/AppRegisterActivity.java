/*
 * Collects a new account's phone, password, name, address, pond details and fish kinds, checks
 * them, and posts them as JSON to a registration endpoint. On each resume a one-shot AMap location
 * request runs; its callback passes the fix to a handler, which writes the returned address into
 * the location field. Validation fills errInfoList with one entry per field (null when valid) and
 * shows the first message it finds; only when every entry is null does the submit listener copy
 * the fields into mUserRegisterInfo through setData and send it. The fish-kind dialog writes its
 * choice straight into mUserRegisterInfo, so kinds are set before submit rather than in setData. A
 * successful reply shows a dialog whose OK button opens the login screen and closes this one.
 */
package com.dalmeto.drfish.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.RegisterInfo;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.DialogHelper;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.BottomLineEditText;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.FishTypesDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the focus listener for the phone and numeric pond fields and as the AMap location
 * listener; initViews must run before onResume, because onResume uses mLocationClient and
 * mLocationOption, which are created there.
 */
public class AppRegisterActivity extends BaseActivity implements
		View.OnFocusChangeListener, AMapLocationListener {
	/**
	 * TAG
	 */
	private static final String TAG = "AppRegisterActivity";

	/**
	 * 注册成功提示框
	 */
	private DialogHelper mDialogHelper;

	/**
	 * 手机验证框
	 */
	private BottomLineEditText mEditPhone;
	/**
	 * 密码输入框
	 */
	private BottomLineEditText mEditPassWord;
	/**
	 * 验证码输入框
	 */
	private BottomLineEditText mEditAuthCode;
	/**
	 * 姓名输入框
	 */
	private BottomLineEditText mEditName;
	/**
	 * 位置输入框
	 */
	private BottomLineEditText mEditLocation;
	/**
	 * 水产面积输入框
	 */
	private BottomLineEditText mEditFishArea;
	/**
	 * 水产个数输入框
	 */
	private BottomLineEditText mEditFishPoolNums;

	/**
	 * 已有账号
	 */
	private BottomLineEditText mTvExistAccout;
	/**
	 * 注册信息提交
	 */
	private Button mRegisterInfoSummit;

	/**
	 * 鱼种
	 */
	private BottomLineEditText mEditFishTyps;
	/**
	 * 每亩鱼苗数量
	 */
	private BottomLineEditText mEditFishNumsPerMo;

	/**
	 * 提示框
	 */
	private FishDialog mFishDialog;

	/**
	 * 位置管理
	 */
	private LocationManager mLocationManager;

	/**
	 * Shared registration record: kinds is written by the fish-type dialog and every other field
	 * by setData just before submit; a null kinds means nothing was chosen, and vetify rejects it.
	 */
	private RegisterInfo mUserRegisterInfo = new RegisterInfo();

	private FishTypesDialog mFishTypesDialog = null;

	/**
	 * 定位对象
	 */
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;

	/**
	 * Per-field error messages keyed by view id. A LinkedHashMap keeps first-insertion order, so
	 * vetify reports errors in the order the fields were first checked: phone, password, name,
	 * location, area, pond count, per-mou fry, then kinds. A null value marks a field as valid;
	 * entries are overwritten on each check, not removed.
	 */
	private Map<Integer, String> errInfoList = null;

	private LoadingProgressView mProgressView = null;

	/**
	 * 初始化
	 */
	protected void initVariables() {
		// Registers this screen with the shared activity stack under TAG; onDestroy, onBackPressed
		// and the OK button after a successful registration pop the same tag.
		ActivityStack.getInstance().push(this, TAG);
	}

	/**
	 * 初化始View
	 */
	protected void initViews() {
		// 初始化布局
		setContentView(R.layout.app_register);

		Utils.setActionBarBack(R.layout.sys_actionbar_back, "小鱼博士账号——注册",
				getActionBar(), AppRegisterActivity.this, TAG);

		errInfoList = new LinkedHashMap<Integer, String>();

		// One reusable alert dialog shared by vetify and showMessage; each use reloads its layout
		// with setDialog before setting the text and the OK listener.
		mFishDialog = new FishDialog(AppRegisterActivity.this,
				R.style.FishDialog);

		// 实例化控件
		mEditPhone = (BottomLineEditText) findViewById(R.id.sc_phone);
		mEditPassWord = (BottomLineEditText) findViewById(R.id.sc_password);
		mEditAuthCode = (BottomLineEditText) findViewById(R.id.sc_authcode);
		mEditName = (BottomLineEditText) findViewById(R.id.sc_regusername);
		mEditLocation = (BottomLineEditText) findViewById(R.id.sc_location);
		mEditFishArea = (BottomLineEditText) findViewById(R.id.sc_area);
		mEditFishPoolNums = (BottomLineEditText) findViewById(R.id.sc_number);
		mEditFishTyps = (BottomLineEditText) findViewById(R.id.sc_fishtype);
		mEditFishNumsPerMo = (BottomLineEditText) findViewById(R.id.sc_fishkg);
		mTvExistAccout = (BottomLineEditText) findViewById(R.id.sc_login);
		mRegisterInfoSummit = (Button) findViewById(R.id.sc_submit);
		// 进度
		mProgressView = (LoadingProgressView) findViewById(R.id.register_progress_submit);

		// 设置获取焦点事件
		mEditPhone.setOnFocusChangeListener(this);
		// Besides the phone field, only the three numeric pond fields get onFocusChange; each
		// receives its digit filter when it gains focus.
		mEditFishArea.setOnFocusChangeListener(this);
		mEditFishPoolNums.setOnFocusChangeListener(this);
		mEditFishNumsPerMo.setOnFocusChangeListener(this);

		// Must come after the findViewById calls, since it attaches listeners to the submit
		// button, the existing-account field and the fish-type field.
		setSummitListenter();

		// Created up front; the fish-type touch listener recreates it only if it is null.
		mFishTypesDialog = new FishTypesDialog(AppRegisterActivity.this,
				R.style.FishDialog);

		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 初始化
		mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mLocationClient.setLocationListener(this);

	}

	/**
	 * 设置定位的模式
	 */
	private void setLocationOptions() {
		// 设置定位模式为低功耗模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置不使用缓存
		mLocationOption.setLocationCacheEnable(false);
		// 设置只定位一次
		mLocationOption.setOnceLocation(true);
		// 给定位客户对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * 开始加载数据
	 */
	protected void loadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 开始定位
		setLocationOptions();
		// Runs on every resume, so returning to this screen requests a fresh single fix;
		// setLocationOptions reapplies the once-only, no-cache, address-returning options just
		// before each start.
		mLocationClient.startLocation();

	}

	protected void onDestroy() {
		super.onDestroy();

		// Skips the release when the client is already null, and clears both references after
		// releasing it.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			mLocationOption = null;
		}

		ActivityStack.getInstance().pop(TAG);
	};

	public void onBackPressed() {
		super.onBackPressed();

		ActivityStack.getInstance().pop(TAG);
		this.finish();
	};

	/**
	 * @param viewId
	 *            控件的ID
	 * @param inputStr
	 *            输入的文字
	 * @param strTip
	 *            失去焦点时的提示文字
	 */
	private void showTipsWhenNoFocus(int viewId, String inputStr, String strTip) {
		// Stores strTip under viewId when inputStr is null or empty, otherwise stores null to
		// clear an earlier error for that field; the message only appears later through vetify.
		if (TextUtils.isEmpty(inputStr)) {
			errInfoList.put(viewId, strTip);
		} else {
			errInfoList.put(viewId, null);
		}
	}

	/**
	 * 展示手机号的提示信息
	 */
	private void showPhoneTips(View v) {
		// Trimmed before checking, so a phone made only of spaces counts as empty and gets the
		// empty-number message rather than the format one.
		String phone = mEditPhone.getText().toString().trim();
		if (isOrNull(phone)) {
			errInfoList.put(v.getId(), "手机号不能为空");
		} else if (!isMobileNO(phone)) {
			errInfoList.put(v.getId(), "手机号格式不正确");
		} else {
			errInfoList.put(v.getId(), null);
		}
	}

	/**
	 * 名字的错误信息
	 */
	private void showNameTips(View v) {
		// The empty check comes first, so nameFormat only decides the special-character case; "Li
		// Wei" is still rejected after trimming because of its inner space.
		String name = mEditName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			errInfoList.put(v.getId(), "名字不能为空");
		} else if (!nameFormat(name)) {
			errInfoList.put(v.getId(), "名字不能有特殊符号");
		} else {
			errInfoList.put(v.getId(), null);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps in a DigitsKeyListener when a field gains focus, limiting what can be typed: phone
		// and pond count take digits only, while area and per-mou fry also accept '.', so "12.5"
		// can be typed in the area field but not in the pond count. Losing focus changes nothing.
		switch (v.getId()) {
		case R.id.sc_phone:
			if (hasFocus) {
				mEditPhone.setKeyListener(DigitsKeyListener
						.getInstance("0123456789"));
			}
			break;

		case R.id.sc_area:
			if (hasFocus) {
				mEditFishArea.setKeyListener(DigitsKeyListener
						.getInstance("0123456789."));
			}

			break;

		case R.id.sc_number:
			if (hasFocus) {
				mEditFishPoolNums.setKeyListener(DigitsKeyListener
						.getInstance("0123456789"));
			}

			break;

		case R.id.sc_fishkg:
			if (hasFocus) {
				mEditFishNumsPerMo.setKeyListener(DigitsKeyListener
						.getInstance("0123456789."));
			}

			break;

		default:
			break;
		}
	};

	/**
	 * 检查用户输入是否满足需求
	 * 返回true表示没有错误的
	 */
	private boolean vetify() {
		boolean valid = true;

		// 电话
		showPhoneTips(mEditPhone);
		// 密码错误信息
		showTipsWhenNoFocus(mEditPassWord.getId(), mEditPassWord.getText()
				.toString().trim(), "密码不能为空");
		// 姓名
		showNameTips(mEditName);

		// 获取的地址信息
		showTipsWhenNoFocus(mEditLocation.getId(), mEditLocation.getText()
				.toString().trim(), "位置不能为空");

		// Only emptiness is checked for the numeric fields; their characters are limited while
		// typing by the key filters from onFocusChange.
		showTipsWhenNoFocus(mEditFishArea.getId(), mEditFishArea.getText()
				.toString().trim(), "亩数不能为空");
		showTipsWhenNoFocus(mEditFishPoolNums.getId(), mEditFishPoolNums
				.getText().toString().trim(), "个数不能为空");
		showTipsWhenNoFocus(mEditFishNumsPerMo.getId(), mEditFishNumsPerMo
				.getText().toString().trim(), "单位鱼苗量不能为空");

		// The fish-type field only displays the chosen names, so its validity comes from
		// mUserRegisterInfo.getKinds(), which the dialog leaves null when no box is checked.
		if (mUserRegisterInfo.getKinds() == null) {
			errInfoList.put(mEditFishTyps.getId(), "品种 不能为空");
		} else {
			errInfoList.put(mEditFishTyps.getId(), null);
		}

		// Shows only the first non-null message in map order and stops, so with both phone and
		// name wrong only the phone message appears; valid turns false as soon as one message
		// exists.
		for (String errStr : errInfoList.values()) {
			if (errStr == null) {
				continue;
			} else {
				valid = false;
				mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
				mFishDialog.txt_cezn_title.setText("提示");
				mFishDialog.txt_cezn_content.setText(errStr);
				mFishDialog.dialog_cezn_button_ok
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mFishDialog.dismiss();
							}
						});
				mFishDialog.show();
				break;
			}

		}

		return valid;
	}

	/**
	 * 位置获取
	 */
	public void location() {
		// 初始化位置
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, (LocationListener) this);
		} else if (mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, (LocationListener) this);
		} else {
			Utils.showShortToast(AppRegisterActivity.this, "无法定位");
		}
	}

	public void setSummitListenter() {
		// 提交事件的监听
		mRegisterInfoSummit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// vetify runs first and shows its own dialog on failure, so while any field has an
				// error setData is not called and nothing is sent.
				if (vetify()) {
					setData();

					// The progress view is shown and the button disabled so a second tap cannot
					// resend while the request is pending; onSuccess and onFail both hide the
					// progress and re-enable the button.
					mProgressView.setVisibility(View.VISIBLE);
					mRegisterInfoSummit.setEnabled(false);

					// Serialized after setData, so the JSON holds the fields just copied, the
					// Utils.Md5 value of the password and the kinds picked earlier in the dialog.
					String strJson = JSONObject.toJSONString(mUserRegisterInfo);
					LogUtil.e(TAG, "==== 注册数据提交 ====");

					AbstractRequestCallback registerCallback = new AbstractRequestCallback() {

						@Override
						public void onSuccess(String content) {
							mRegisterInfoSummit.setEnabled(true);

							mProgressView.setVisibility(View.GONE);

							mDialogHelper = new DialogHelper(
									AppRegisterActivity.this);

							View dialogView = LayoutInflater.from(
									AppRegisterActivity.this).inflate(
									R.layout.dialog_register_submit, null,
									false);

							mDialogHelper.setView(dialogView);
							mDialogHelper.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// OK opens the login screen, then pops TAG and
											// finishes this activity, removing the filled-in form
											// from the back stack.
											Intent intent = new Intent(
													AppRegisterActivity.this,
													AppLoginActivity.class);
											startActivity(intent);
											/*
											 * 注册成功后返回登陆页面
											 */
											ActivityStack.getInstance().pop(TAG);
											AppRegisterActivity.this.finish();
										}
									});
							mDialogHelper.showDialog(AppRegisterActivity.this);
						}

						@Override
						public void onFail(String errorMessage, int errorCode,
								String errorMessagePre, int errorCodePre) {
							mProgressView.setVisibility(View.GONE);
							LogUtil.e(TAG, "errorMessage-->" + errorMessage);
							showMessage(errorMessage);
							LogUtil.e(TAG, "errorCode-->" + errorCode);
							mRegisterInfoSummit.setEnabled(true);
						}
					};

					// Sends the JSON with the "post" method through Caller; the outcome arrives in
					// registerCallback.
					Caller.getInstance().putDataToSer(
							AppRegisterActivity.this,
							"http://api.example:9000/api/register", "post",
							strJson, registerCallback);

				}
			}
		});

		// 已有账号事件的监听
		mTvExistAccout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Acts only on ACTION_UP, so one tap causes one jump; returning false leaves the
				// event to the view's own handling.
				if (arg1.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				jumpOtherActivity(AppLoginActivity.class);
				AppRegisterActivity.this.finish();
				return false;
			}
		});

		// 鱼种
		mEditFishTyps.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				// Recreates the dialog if it is null; setDialog runs on every tap before the OK
				// listener is attached, so each showing gets a fresh listener.
				if (mFishTypesDialog == null) {
					mFishTypesDialog = new FishTypesDialog(
							AppRegisterActivity.this, R.style.FishDialog);
				}
				mFishTypesDialog.setDialog(R.layout.dialog_register_fishtype);
				mFishTypesDialog.register_title.getText();

				mFishTypesDialog.register_button_ok
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Gathers the twelve check boxes in a fixed order, so index i
								// refers to the same box in checkBoxs, listText and toBeStored.
								List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
								checkBoxs
										.add(mFishTypesDialog.register_type1);
								checkBoxs
										.add(mFishTypesDialog.register_type2);
								checkBoxs
										.add(mFishTypesDialog.register_type3);
								checkBoxs
										.add(mFishTypesDialog.register_type4);
								checkBoxs
										.add(mFishTypesDialog.register_type5);

								checkBoxs
										.add(mFishTypesDialog.register_type6);
								checkBoxs
										.add(mFishTypesDialog.register_type7);
								checkBoxs
										.add(mFishTypesDialog.register_type8);
								checkBoxs
										.add(mFishTypesDialog.register_type9);
								checkBoxs
										.add(mFishTypesDialog.register_type10);
								checkBoxs
										.add(mFishTypesDialog.register_type11);
								checkBoxs
										.add(mFishTypesDialog.register_type12);

								String content = "";

								List<String> listText = new ArrayList<String>();
								List<String> listAaary = new ArrayList<String>();
								// 获取选中的部分
								for (int i = 0; i < checkBoxs.size(); i++) {
									if (checkBoxs.get(i).isChecked()) {
										listAaary.add(checkBoxs.get(i)
												.getText().toString());
									}
								}

								// 获取全部的部分，用一个维护的数组存储
								for (int i = 0; i < checkBoxs.size(); i++) {
									listText.add(checkBoxs.get(i).getText()
											.toString());
								}

								String[] toBeStored = listText
										.toArray(new String[(listText.size())]);

								String[] toBeArray = listAaary
										.toArray(new String[(listAaary.size())]);

								/*
								 * 更新在页面上的数值
								 */
								for (int i = 0; i < toBeStored.length; i++) {
									// For each checked box, its label and a tab are appended to
									// the shown text, and kinds is set to the array of all checked
									// labels (the same array each time). For example, with boxes 2
									// and 5 checked, content becomes label2, tab, label5, tab, and
									// kinds is {label2, label5}.
									if (checkBoxs.get(i).isChecked()) {
										content += (toBeStored[i] + "\t");

										/*
										 * 更新数据中的品种
										 */
										mUserRegisterInfo.setKinds(toBeArray);
									}
								}
								// With no box checked, content stays empty; kinds is reset to null
								// so vetify flags the field, and a placeholder prompt is shown
								// instead.
								if ("".equals(content)) {
									mUserRegisterInfo.setKinds(null);
									content = "您还没有选择呢";
								}
								mEditFishTyps.setText(content);
								mFishTypesDialog.dismiss();
							}
						});

				mFishTypesDialog.show();

				return false;
			}
		});
	}

	/**
	 * 设置注册信息
	 */
	public void setData() {
		// Copies the text fields into mUserRegisterInfo; the password goes through Utils.Md5
		// first, and kinds keeps the value the dialog set.
		mUserRegisterInfo.setPhone(mEditPhone.getText().toString());
		mUserRegisterInfo.setPassword(Utils.Md5(mEditPassWord.getText()
				.toString()));
		mUserRegisterInfo.setName(mEditName.getText().toString());
		mUserRegisterInfo.setAddress(mEditLocation.getText().toString());
		mUserRegisterInfo.setMou_num(mEditFishArea.getText().toString());
		mUserRegisterInfo.setPond_num(mEditFishPoolNums.getText().toString());
		mUserRegisterInfo.setPer_mou_fish(mEditFishNumsPerMo.getText()
				.toString());
	}

	/**
	 * 手机验证
	 * 
	 * @param mobiles
	 * @return true为手机号码，false为不是手机号码
	 */
	public boolean isMobileNO(String mobiles) {
		// A number passes if it matches both telRegex and ydRegex, or dxRegex alone, or ltRegex
		// alone; each pattern needs 11 digits starting with 1. For example, 13412345678 matches
		// telRegex and ydRegex, so it returns true, while 12012345678 matches none and returns
		// false.
		String telRegex = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";

		String ydRegex = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";

		String dxRegex = "(^1(33|53|77|8[019])\\d{8}$)|(^1700\\d{7}$)";

		String ltRegex = "(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			if (mobiles.matches(telRegex) && mobiles.matches(ydRegex))
				return true;
			else if (mobiles.matches(dxRegex))
				return true;
			else if (mobiles.matches(ltRegex))
				return true;
		}
		return false;
	}

	/**
	 * 名字验证
	 * 
	 * @param name
	 * @return true为合法，false为不合法
	 */
	public boolean nameFormat(String name) {
		// Accepts one or more ASCII letters, digits or characters in the common CJK ideograph
		// range; any space, punctuation or symbol makes the match fail.
		String telRegex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
		if (TextUtils.isEmpty(name)) {
			return false;
		} else {
			if (name.matches(telRegex)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为空
	 * 
	 * @param str
	 * @return
	 */
	public boolean isOrNull(String str) {
		// Treats only null and the exact empty string as empty; its one caller, showPhoneTips,
		// trims beforehand.
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 定位监听
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {

		// 处理定位的信息
		if (arg0 != null) {
			// Passes the fix to handler instead of touching views here; a null location is dropped
			// and never reaches the handler.
			Message msg = handler.obtainMessage();
			msg.obj = arg0;
			msg.what = 0;
			handler.sendMessage(msg);

		}

	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity;
	 * message what 0 carries an AMapLocation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AMapLocation loc = (AMapLocation) msg.obj;
				// A non-zero error code means the fix failed, so only a toast appears and the
				// location field keeps its current text; otherwise the address, requested through
				// setNeedAddress, fills it.
				if (loc.getErrorCode() != 0) {
					Utils.showShortToast(AppRegisterActivity.this, "位置获取失败");
				} else {
					mEditLocation.setText(loc.getAddress());
				}
				break;

			default:
				break;

			}
		};

	};

	/**
	 * Uses the same alert layout as vetify; onFail calls it to show the server's error message
	 * with an OK button that only dismisses.
	 */
	private void showMessage(String message) {
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
		mFishDialog.txt_cezn_title.setText("提示");
		mFishDialog.txt_cezn_content.setText(message);
		mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();
	}

}
