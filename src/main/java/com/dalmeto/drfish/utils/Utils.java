/*
 * Static helpers for a pond-monitoring Android app: network checks, toasts and dialogs, MD5 hex
 * digests, list sizing, per-activity action bar setup, binding sensor and aerator state from a
 * VnodeData into list-row view holders, aggregation of historical sensor readings, and bitmap
 * decoding. No instance state exists; all shared state is static formatters and values stored
 * through SharePreferenceUtil. autoLogin reads the saved credentials and saveUserInfo writes the
 * login flag and token, which goLoginWhenSessionInvalid clears. getAlarmInfo and dealDevice first
 * install click listeners and then fill the row through setOnlineInfo, setTextViewColor,
 * formatState and clearButtonColor.
 */
package com.dalmeto.drfish.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppAddDeviceActivity;
import com.dalmeto.drfish.activity.AppDetailActivity;
import com.dalmeto.drfish.activity.AppDeviceManageActivity;
import com.dalmeto.drfish.activity.AppLinkManManageActivity;
import com.dalmeto.drfish.activity.AppLoginActivity;
import com.dalmeto.drfish.activity.AppOxyChartActivity;
import com.dalmeto.drfish.activity.AppOxyHelpActivity;
import com.dalmeto.drfish.activity.AppSetOneLimitActivity;
import com.dalmeto.drfish.activity.AppStationDetailActivity;
import com.dalmeto.drfish.activity.AppTemChartActivity;
import com.dalmeto.drfish.adapter.AddOxygenAdapter;
import com.dalmeto.drfish.adapter.ControlDeviceAdapter;
import com.dalmeto.drfish.base.SensorDate;
import com.dalmeto.drfish.bean.DeviceStateControls;
import com.dalmeto.drfish.bean.FishAlarm;
import com.dalmeto.drfish.bean.RealDataSensors;
import com.dalmeto.drfish.bean.User;
import com.dalmeto.drfish.bean.VnodeData;
import com.dalmeto.drfish.bean.WarnTypeInfo;
import com.dalmeto.drfish.net.DefaultThreadPool;
import com.dalmeto.drfish.net.HttpRequest;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.URLData;
import com.dalmeto.drfish.service.AlarmService;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so every method is called on the class and none keeps per-caller
 * state.
 */
public class Utils {


	/**
	 * Return values of getConnectionType; any connected network that is neither Wi-Fi nor mobile
	 * is reported as CONNECTION_TYPE_WIFI.
	 */
	public static final int CONNECTION_TYPE_NULL = 0; //无网络连接
	public static final int CONNECTION_TYPE_MOBILE = 1; //移动连接
	public static final int CONNECTION_TYPE_WIFI = 2; //网络连接

	// 网络连接方式
	public static int getConnectionType(Context context) {

		// Starts as "no connection" and changes only when an active network exists and is in the
		// CONNECTED state, so a connecting or suspended network still yields CONNECTION_TYPE_NULL.
		int connectionType = CONNECTION_TYPE_NULL;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if(netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
			int netType = netInfo.getType();
			if(netType == ConnectivityManager.TYPE_WIFI) {
				connectionType = CONNECTION_TYPE_WIFI;
			} else if(netType == ConnectivityManager.TYPE_MOBILE) {
				connectionType = CONNECTION_TYPE_MOBILE;
			} else {
				// Other transports, such as Ethernet, are grouped with Wi-Fi here.
				connectionType = CONNECTION_TYPE_WIFI;
			}
		}
		return connectionType;
	}


	/**
	 * 显示短时间的Toast
	 *
	 * @param msg
	 */
	public static void showShortToast(Context context, String msg) {
		if (context != null) {
			// Concatenating with "" turns a null msg into the text "null" instead of passing null
			// to makeText.
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * MD5 摘要
	 *
	 * @param plainText
	 * @return
	 */
	public static String Md5(String plainText) {
		// Hashes plainText with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
		StringBuffer buf = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text hashes alike only on
			// devices sharing that charset.
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so negative values get 256 added to bring each into
				// 0..255; byte -1 becomes 255 and is written "ff".
				i = b[offset];
				if (i < 0)
					i += 256;
				// Values below 16 give one hex digit, so a leading zero keeps every byte at two
				// characters; byte 10 becomes "0a" instead of "a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * Returns the text after the first occurrence of str; for text "key=abc" and str "key=" the
	 * result is "abc". A null text or one without str yields an empty string.
	 */
	public static String StrContainsSub(String text, String str) {
		String suffix = "";
		if (text != null && text.contains(str)) {

			suffix = text.substring(text.indexOf(str) + str.length(), text.length());
		}

		return suffix;
	}

	/**
	 * 创建进度条
	 *
	 * @param context
	 * @param message
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Activity context, String message) {
		// The dialog cannot be dismissed by touching outside it; the caller must still call show()
		// and later dismiss it.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Gives the list a fixed height equal to the sum of its rows so it shows all items without
	 * scrolling itself, such as inside a scrolling parent.
	 */
	public static void setListViewHeightBasedOnChildren(PullToRefreshListView listView, BaseAdapter adapter) {
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is inflated fresh with no recycled view and measured with unspecified
				// width and height, so the sum is the rows' natural heights.
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();

			}
			// The cast needs layout params that support margins, which depends on the list's
			// parent layout; otherwise it throws ClassCastException. Margins are 10 pixels on
			// every side.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Same height calculation as the PullToRefreshListView overload, for a plain ListView; the
	 * same margin-capable layout params are required.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, BaseAdapter adapter) {
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 本方法会使GridView失去GridView的某些特性，比如，重用等。
	 *
	 * @param listView
	 */

	public static void setListViewHeightBasedOnChildren(GridView listView, BaseAdapter adapter) {
		// Adds up the measured height of every adapter item and sets that as the grid height, with
		// 10-pixel margins on every side.
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}


	/**
	 * Inflates the layout id into the action bar as a custom view filling it, hides the home icon
	 * and default title, and puts assTitle into the R.id.ass text. The layout must contain all
	 * seven looked-up views. Which extra buttons show depends on the activity's class; in every
	 * branch the back button pops tag from ActivityStack and finishes the activity.
	 */
	public static void setActionBarBack(int id, String assTitle,
										final ActionBar mActionBar, final Activity activity, final String tag) {

		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(id, null);
			ImageView back = (ImageView) v.findViewById(R.id.back);
			ImageView mDetailRefresh = (ImageView) v.findViewById(R.id.detail_refresh);
			TextView textView = (TextView) v.findViewById(R.id.ass);
			ImageView mShare = (ImageView) v.findViewById(R.id.share_img);
			ImageView addDevice = (ImageView) v.findViewById(R.id.add_device);
			ImageView limitHelp = (ImageView) v.findViewById(R.id.limit_help);
			ImageView history_chart = (ImageView) v.findViewById(R.id.history_chart);

			textView.setText(assTitle);
			// Detail screens show the refresh and share icons; their click handlers are not set
			// here, so the calling activity has to attach them.
			if (activity instanceof AppDetailActivity || activity instanceof AppStationDetailActivity) {
				mDetailRefresh.setVisibility(View.VISIBLE);
				mShare.setVisibility(View.VISIBLE);

				addDevice.setVisibility(View.GONE);
				limitHelp.setVisibility(View.GONE);
				history_chart.setVisibility(View.GONE);

				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActivityStack.getInstance().pop(tag);
						activity.finish();
					}
				});


				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				mActionBar.setCustomView(v, layout);
			} else if (activity instanceof AppDeviceManageActivity || activity instanceof AppLinkManManageActivity) {
				mDetailRefresh.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				limitHelp.setVisibility(View.GONE);
				addDevice.setVisibility(View.VISIBLE);
				history_chart.setVisibility(View.GONE);


				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ActivityStack.getInstance().pop(tag);
						activity.finish();
					}
				});


				addDevice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,AppAddDeviceActivity.class);
						activity.startActivityForResult(intent, 0);
					}
				});

				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				mActionBar.setCustomView(v, layout);
			} else if (activity instanceof AppSetOneLimitActivity) {
				mDetailRefresh.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				addDevice.setVisibility(View.GONE);
				limitHelp.setVisibility(View.VISIBLE);
				history_chart.setVisibility(View.GONE);


				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ActivityStack.getInstance().pop(tag);
						activity.finish();
					}
				});
				limitHelp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,AppOxyHelpActivity.class);
						activity.startActivity(intent);
					}
				});

				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				mActionBar.setCustomView(v, layout);
			} else if (activity instanceof AppOxyChartActivity || activity instanceof AppTemChartActivity) {
				mDetailRefresh.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				addDevice.setVisibility(View.GONE);
				limitHelp.setVisibility(View.GONE);
				history_chart.setVisibility(View.VISIBLE);

				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ActivityStack.getInstance().pop(tag);
						activity.finish();
					}
				});

				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				mActionBar.setCustomView(v, layout);
			} else {
				mDetailRefresh.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				addDevice.setVisibility(View.GONE);
				limitHelp.setVisibility(View.GONE);
				history_chart.setVisibility(View.GONE);


				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ActivityStack.getInstance().pop(tag);
						activity.finish();
					}
				});

				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				mActionBar.setCustomView(v, layout);
			}

		}
	}

	/**
	 * 添加list种类显示
	 *
	 * @param warnList
	 * @param warnBean1
	 */
	public static void setWarnTypeInfo(String type, String id, String vnodeId, String title, String content, String alarmInfo,
									   String alarmSolve, List<WarnTypeInfo> warnList, WarnTypeInfo warnBean1) {
		// Builds a new WarnTypeInfo and appends it to warnList; id goes into shortId, vnodeId into
		// longId, title into alarmPoolName and content into alarmType.
		WarnTypeInfo warnBean = new WarnTypeInfo();
		warnBean.setShortId(id);
		warnBean.setAlarmInfo(alarmInfo);
		warnBean.setLongId(vnodeId);
		warnBean.setAlarmPoolName(title);
		warnBean.setAlarmType(content);
		warnBean.setAlarmSolve(alarmSolve);
		warnBean.setType(type);
		warnList.add(warnBean);
	}

	/**
	 * 添加list种类显示
	 *
	 * @param warnList
	 * @param warnBean1
	 */
	public static void setWarnTypeInfo(String content, String alarmInfo,
									   ArrayList<WarnTypeInfo> warnList, WarnTypeInfo warnBean1) {
		// Appends a WarnTypeInfo carrying only alarmInfo and alarmType; the other fields keep
		// whatever WarnTypeInfo's constructor gives them.
		WarnTypeInfo warnBean = new WarnTypeInfo();
		warnBean.setAlarmInfo(alarmInfo);
		warnBean.setAlarmType(content);

		warnList.add(warnBean);
	}


	// 开启告警的常驻service 服务。
	public static void startAlarmService(Context context) {
		// If AlarmService is already running, Android delivers another start command to the
		// running instance instead of creating a second one.
		Intent intent = new Intent(context, AlarmService.class);
		context.startService(intent);
	}


	/**
	 * Reads versionCode for the fixed package name; any lookup failure is logged and 1 is
	 * returned.
	 */
	public static int getVerCode(Context context) {
		int verCode = 1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					APP_PACKAGE_NAME, PackageManager.GET_ACTIVITIES).versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private final static String APP_PACKAGE_NAME = "com.dalmeto.drfish";

	// 设置 当前操作平台
	public static String getDeviceOperation() {
		// Always returns the same platform string.
		return "android";
	}

	/* 扫描media库中音频文件 */
	public static String[] CURSOR_COLS = new String[]{
			MediaStore.Audio.Media._ID,           //0
			MediaStore.Audio.Media.TITLE,        //1
			MediaStore.Audio.Media.DISPLAY_NAME,    //2
			MediaStore.Audio.Media.DATA,        //3
			MediaStore.Audio.Media.ALBUM,        //4
			MediaStore.Audio.Media.ARTIST,        //5
			MediaStore.Audio.Media.ARTIST_ID,    //6
			MediaStore.Audio.Media.DURATION,      //7
			MediaStore.Audio.Media.TRACK        //8
	};

	/**
	 * Scans every audio row on external storage, strips each DISPLAY_NAME after its last dot and
	 * lowercases it, then compares it exactly with filename. filename must therefore be lowercase
	 * and have no extension: "Alarm.MP3" matches "alarm" only. A null cursor or no match yields
	 * false; the cursor is closed in finally even if a read throws.
	 */
	public static boolean isSongExist(Context c, String filename) {
		boolean isSongExist = false;
		Cursor cursor = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CURSOR_COLS,
				null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String songname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					int dot = songname.lastIndexOf(".");
					String dispalyname = (dot < 0 ? songname : songname.substring(0, dot)).toLowerCase();
					if (filename.equals(dispalyname)) {
						isSongExist = true;
						break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return isSongExist;
	}

	/**
	 * Finishes all tracked activities, clears the userLongState flag so the app no longer treats
	 * the user as logged in, then opens the login screen with the given context.
	 */
	public static void goLoginWhenSessionInvalid(Context context) {
		DrFishApp.getDrFishApp().finishAllActivitys();
		SharePreferenceUtil.getInstance().putBoolean("userLongState", false);
		Intent intent = new Intent(context, AppLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Re-authenticates with the saved userName and passWord. The password is sent as its MD5 hex
	 * digest, which needs no JSON escaping, while the name goes through JSON.toJSONString so
	 * quotes and backslashes in it are escaped and it is wrapped in quotes. The POST request with
	 * expires 0 runs on DefaultThreadPool, so this method returns before the reply arrives.
	 */
	public static void autoLogin(final Context context) {
		String strName = SharePreferenceUtil.getInstance().getString("userName", "");
		final String strPassword = SharePreferenceUtil.getInstance().getString("passWord", "");
		String strJson = "{\"password\":\"" + Utils.Md5(strPassword) + "\",\"username\":" + JSON.toJSONString(strName) + "}";
		URLData urlData = new URLData();
		urlData.setExpires(0);
		urlData.setNetType("post");
		urlData.setUrl("http://www.pond-service.example:9000/api/authenticate");
		HttpRequest request = new HttpRequest(urlData, strJson, new RequestCallback() {

			@Override
			public void onSuccess(String content) {
				// A successful reply is parsed into User and only its token is kept, along with
				// the logged-in flag.
				User user = JSON.parseObject(content, User.class);
				if (user != null) {
					saveUserInfo(user);
				}
			}

			@Override
			public void onFail(String errorMsgPre, int errorCodePre, String errorMsgSuffix, int errorCodeSuffix) {
				// Shows the first error message; both buttons only close the dialog and no retry
				// is made.
				new AlertDialog.Builder(context)
						.setMessage(errorMsgPre)
						.setTitle("出现错误")
						.setNegativeButton("确定", null)
						.setNeutralButton("取消", null)
						.show();
			}
		});
		DefaultThreadPool.getInstance().execute(request);
	}

	/**
	 * Marks the user as logged in and stores the token for later requests.
	 */
	private static void saveUserInfo(User user) {
		SharePreferenceUtil.getInstance().putBoolean("userLongState", true);
		SharePreferenceUtil.getInstance().putString("userToken", user.getToken());
	}


	//设备状态字符串转换为整型，参数type代表设备状态 on  off  ing_o ing_c
	public  static int putDeviceStrToIntTyte(String type) {
		// Maps on, off, ing_o and ing_c to ControlDeviceAdapter's state constants; any other
		// value, including null, returns 0.
		int state = 0;
		if ("on".equals(type)) {
			state = ControlDeviceAdapter.DEVICE_STATE_OPENED;
		} else if ("off".equals(type)) {
			state = ControlDeviceAdapter.DEVICE_STATE_CLOSED;
		} else if ("ing_o".equals(type)) {
			state = ControlDeviceAdapter.DEVICE_STATE_OPENING;
		}else if ("ing_c".equals(type)) {
			state = ControlDeviceAdapter.DEVICE_STATE_CLOSEING;
		}
		return state;
	}

	// 判断两个日期 (yyyy-MM-dd) 的间隔是否达到24小时。
	public static boolean judge24hDate(String startTime, String endTime) throws Exception {
		// Parses both strings as yyyy-MM-dd, so hours are dropped and each date means midnight.
		// Consecutive days differ by 24 hours and give true; the same day gives 0 hours and false;
		// an end date before the start gives a negative difference and false. A string that does
		// not parse throws ParseException to the caller.
		boolean flag = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = format.parse(startTime);
		Date date2 = format.parse(endTime);

		long timeCha = (date2.getTime() - date1.getTime());
		if (timeCha >= 0) {
			double hour = timeCha * 1.0 / (3600000);
			LogUtil.d("===app第一次与最近一次开启时间间隔===", String.valueOf(hour));
			if (hour >= 24) {
				flag = true;
			}
		}
		return flag;

	}


	// 返回需要的虚拟节点的数据。
	public static JSONObject getJSONObjectByVnodeId(JSONArray objectList, String vnoddeId) {
		// Scans all entries for a matching "_id"; if several match, the last one wins. With no
		// match the result is a new empty JSONObject, not null. Every entry needs an "_id" value,
		// since equals is called on it.
		JSONObject realData = new JSONObject();
		for (int i = 0; i < objectList.size(); i++) {
			if (objectList.getJSONObject(i).getString("_id").equals(vnoddeId)) {
				realData = objectList.getJSONObject(i);
			}
		}
		return realData;
	}


	// 返回需要节点的online数据。
	public static String getOnlineStateByNodeId(JSONArray objectList, String noddeId) {
		// Returns the state.online string of the last entry whose "_id" matches; with no match the
		// default "true" is returned, so an unknown node counts as online.
		String realData = "true";
		for (int i = 0; i < objectList.size(); i++) {
			if (objectList.getJSONObject(i).getString("_id").equals(noddeId)) {
				realData = objectList.getJSONObject(i).getJSONObject("state").getString("online");
			}
		}
		return realData;
	}


	//告警信息
	public static void getAlarmInfo(final Context context, VnodeData vnodeData, final ViewHolderUtil viewHolder) {


		// Fills one pool row: the name, then click listeners, then either sensor values or the
		// offline state. Listeners are attached before the early returns below, so an offline row
		// still reacts to taps. alarms and sensors are JSON strings parsed with fastjson.
		viewHolder.cz_text.setText(vnodeData.getName());
		List<FishAlarm> poolAlarmList = JSON.parseArray(vnodeData.getAlarms(), FishAlarm.class);

		final List<RealDataSensors> sensorsList = JSON.parseArray(vnodeData.getSensors(), RealDataSensors.class);


		//溶氧传感器的预警信息：   不在线       /    故障     /    过高    /     过低
		viewHolder.oxygen_norm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The label is read at click time, so the dialog follows whatever formatState or
				// setOnlineInfo last wrote; "正常" matches no case, the message stays empty and no
				// dialog opens.
				String textContent = viewHolder.oxygen_norm.getText().toString();
				String message = "";
				if ("不在线".equals(textContent)) {
					message = "小鱼卫士已经跟你失去联系了!\n\n解决方法:\n1.请确认是否停电\n2.请检查小鱼卫士指示灯是否正常\n3.重新上电后，等待一段时间，再次查看\n4.如果还有告警，请联系客服";

				} else if ("故障".equals(textContent)) {

					message = "溶氧传感器罢工了!\n\n解决方法:\n1.检查线路及传感器是否损坏\n2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n3.如果还有告警，请联系客服";

				} else if ("过高".equals(textContent)) {

					message = "溶氧值超标啦!\n\n解决方法:\n1.如果是设备刚启动，请等待观察一段时间\n2.请检查白色浮筒中的潜水泵是否在冲水";

				} else if ("过低".equals(textContent)) {

					message = "溶氧太低,小鱼要缺氧了!\n\n解决方法:\n1.观察增氧机设备是否已自动开启\n2.请检查是否需要更换电解液";

				}

				if (!"".equals(message)) {


					final FishDialog fd = new FishDialog(context, R.style.FishDialog);
					fd.setDialog(R.layout.dialog_cezn_alarm, 0);
					fd.txt_cezn_title.setText("温馨提示");
					fd.txt_cezn_content.setText(message);
					fd.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							fd.dismiss();

						}
					});
					fd.show();
				}
			}
		});
		//温度传感器的预警信息：   不在线       /    故障
		viewHolder.temperature_norm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the offline and fault labels have messages for temperature; the high and
				// low labels open no dialog.
				String textContent = viewHolder.temperature_norm.getText().toString();
				String message = "";
				if ("不在线".equals(textContent)) {
					message = "小鱼卫士已经跟你失去联系了!\n\n解决方法:\n1.请确认是否停电\n2.请检查小鱼卫士指示灯是否正常\n3.重新上电后，等待一段时间，再次查看\n4.如果还有告警，请联系客服";

				} else if ("故障".equals(textContent)) {

					message = "温度传感器罢工了!\n\n解决方法:\n1.检查线路及传感器是否损坏\n2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n3.如果还有告警，请联系客服";

				}

				if (!"".equals(message)) {


					final FishDialog fd = new FishDialog(context, R.style.FishDialog);
					fd.setDialog(R.layout.dialog_cezn_alarm, 0);
					fd.txt_cezn_title.setText("温馨提示");
					fd.txt_cezn_content.setText(message);
					fd.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							fd.dismiss();

						}
					});
					fd.show();
				}
			}
		});


		//快速livechart
		viewHolder.temperature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens one temperature chart for each sensor named water-temperature, passing its
				// id as vnodeId.
				for (RealDataSensors realDataSensors : sensorsList) {


					if (realDataSensors.getName().equals("water-temperature")) {
						Intent _intent = new Intent(context, AppTemChartActivity.class);
						_intent.putExtra("vnodeId", realDataSensors.get_id());
						context.startActivity(_intent);

					}
				}

			}
		});
		//快速livechart
		viewHolder.limited_oxygen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For each dissolved-oxygen sensor, opens the oxygen chart with its id and its
				// high and low limits.
				for (RealDataSensors realDataSensors : sensorsList) {


					if (realDataSensors.getName().equals("dissolved-oxygen")) {

						Intent _intent = new Intent(context, AppOxyChartActivity.class);

						_intent.putExtra("vnodeId", realDataSensors.get_id());
						_intent.putExtra("highLimit", realDataSensors.getHigh_limit());
						_intent.putExtra("lowLimit", realDataSensors.getLow_limit());
						context.startActivity(_intent);

					}
				}

			}
		});
		// A node state of "false" means offline. Otherwise any alarm whose category is "0" also
		// shows the row as offline and returns before sensor values are read.
		if (!vnodeData.getState().equals("false")) {
			for (FishAlarm fishAlarm : poolAlarmList) {
				if (fishAlarm.getCategory().equals("0")) {
					setOnlineInfo("不在线", viewHolder);
					return;
				}
			}


			//读取传感器的数据。
			for (RealDataSensors realDataSensors : sensorsList) {

				String value = realDataSensors.getValue();

				if (realDataSensors.getName().equals("dissolved-oxygen")) {//溶氧传感器  。 设备的状态

					// The value shown beside the alias is "--" with an orange background when the
					// sensor state is exception, and the raw value with a blue background
					// otherwise.
					viewHolder.oxy_gen.setText(realDataSensors.getAlias() + ":" + setTextViewColor(viewHolder.oxy_gen, value, realDataSensors.getState().equals("exception") ? false : true) + realDataSensors.getUnit()); //溶氧设备名称和单位。

					viewHolder.limited_oxygen.setText((realDataSensors.getState().equals("exception") ? "--" : realDataSensors.getValue()) + realDataSensors.getUnit());
					// Writes the state label, which the status click listener above later reads to
					// pick its message.
					formatState(realDataSensors.getState(), viewHolder.oxygen_norm);

				}
				if (realDataSensors.getName().equals("water-temperature")) {

					viewHolder.tempera_ture.setText(realDataSensors.getAlias() + ":" + setTextViewColor(viewHolder.tempera_ture, value, realDataSensors.getState().equals("exception") ? false : true) + realDataSensors.getUnit()); //温度仪器名称。
					viewHolder.temperature.setText((realDataSensors.getState().equals("exception") ? "--" : realDataSensors.getValue()) + realDataSensors.getUnit());
					formatState(realDataSensors.getState(), viewHolder.temperature_norm);

				}

			}
		} else {
			setOnlineInfo("不在线", viewHolder);

		}


	}

	/**
	 * Sets both values to "--" with the orange background and writes stateText into both status
	 * labels; with "不在线" those labels then open the offline message when tapped.
	 */
	public static void setOnlineInfo(String stateText, ViewHolderUtil viewHolder) {
		viewHolder.oxy_gen.setText("溶氧:" + setTextViewColor(viewHolder.oxy_gen, "--", false) + "mg/L");
		viewHolder.tempera_ture.setText("温度:" + setTextViewColor(viewHolder.tempera_ture, "--", false) + "℃");
		viewHolder.limited_oxygen.setText("--" + "mg/L");
		viewHolder.oxygen_norm.setText(stateText);
		viewHolder.temperature.setText("--" + "℃");
		viewHolder.temperature_norm.setText(stateText);
	}

	//处理设备 ：         1.不在线       2.故障     3.自动开启            4.自动关闭   5.手动关闭  6.手动开启

	public static void dealDevice(final Context context, VnodeData vnodeData, DeviceStateControls deviceStateControls, final AddOxygenAdapter.ViewHolderOxy viewHolder) {
		// Fills one aerator row in the same order as getAlarmInfo: the status click listener
		// first, then the offline checks, then the on or off state and which control button looks
		// pressed.
		List<FishAlarm> poolAlarmList = JSON.parseArray(vnodeData.getAlarms(), FishAlarm.class);


		//增氧机的预警信息：   不在线       /    故障
		viewHolder.on_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// As with the sensors, the label text at click time picks the message; "已开启" and
				// "已关闭" open no dialog.
				String textContent = viewHolder.on_off.getText().toString();
				String message = "";
				if ("不在线".equals(textContent)) {
					message = "小鱼卫士已经跟你失去联系了!\n\n解决方法:\n1.请确认是否停电\n2.请检查小鱼卫士指示灯是否正常\n3.重新上电后，等待一段时间，再次查看\n4.如果还有告警，请联系客服";

				} else if ("故障".equals(textContent)) {

					message = "控制器出问题了!\n\n解决方法:\n1.请检查小鱼卫士与控制设备接线是否松动\n2.重新上电后，等待一段时间，再次查看\n3.检查接触器是否损坏";

				}

				if (!"".equals(message)) {


					final FishDialog fd = new FishDialog(context, R.style.FishDialog);
					fd.setDialog(R.layout.dialog_cezn_alarm, 0);
					fd.txt_cezn_title.setText("温馨提示");
					fd.txt_cezn_content.setText(message);
					fd.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							fd.dismiss();

						}
					});
					fd.show();
				}
			}
		});

		// A node state of "false", or any alarm with category "0", shows the device as offline
		// with no button highlighted.
		if (!vnodeData.getState().equals("false")) {

			for (FishAlarm fishAlarm : poolAlarmList) {
				if (fishAlarm.getCategory().equals("0")) {

					clearButtonColor(viewHolder);
					viewHolder.on_off.setText("不在线");
					return;
				}
			}

			// The state is read before from, and both must be non-null since equals is called on
			// them.
			String deviceState = deviceStateControls.getState(); // on off ing_o ing_c  exception-on
			String remoteForm = deviceStateControls.getFrom();  //自动        远程      手动
			// Buttons are reset first so only one can look pressed. "remote" lights the open or
			// close button; any other source lights the auto button. Exception states show the
			// fault label with no button lit; other states, such as ing_o, only clear the buttons.
			clearButtonColor(viewHolder);
			if (deviceState.equals("on")) {
				viewHolder.on_off.setText("已开启");
				clearButtonColor(viewHolder);
				if (remoteForm.equals("remote")) {
					viewHolder.but_open.setBackgroundResource(R.drawable.turnon_click);
				} else {
					viewHolder.but_auto.setBackgroundResource(R.drawable.auto_click);
				}
			} else if (deviceState.equals("off")) {
				viewHolder.on_off.setText("已关闭");
				clearButtonColor(viewHolder);
				if (remoteForm.equals("remote")) {
					viewHolder.but_close.setBackgroundResource(R.drawable.turnoff_click);
				} else {
					viewHolder.but_auto.setBackgroundResource(R.drawable.auto_click);
				}
			} else if (deviceState.equals("exception-on")) {
				viewHolder.on_off.setText("故障");
			} else if (deviceState.equals("exception-off")) {
				viewHolder.on_off.setText("故障");
			}

		} else {
			clearButtonColor(viewHolder);
			viewHolder.on_off.setText("不在线");
		}

	}


	// 根据传感器状态设置背景色，异常时返回"--"。
	public static String setTextViewColor(TextView textView, String str, boolean flag) {
		// Colours the view's background and returns the text to show: str unchanged when flag is
		// true, "--" otherwise. The return value must be used, since the view's text is not set
		// here.
		if (flag) {
			textView.setBackgroundColor(Color.parseColor("#67abfe"));

		} else {
			textView.setBackgroundColor(Color.parseColor("#ffa155"));
			str = "--";
		}
		return str;
	}

	/**
	 * Wraps the whole string in a green background span when flag is true and a yellow one
	 * otherwise.
	 */
	public static SpannableStringBuilder setTextColor(String str, boolean flag) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		if (flag) {
			style.setSpan(new BackgroundColorSpan(Color.GREEN), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			style.setSpan(new BackgroundColorSpan(Color.YELLOW), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}


	/**
	 * Resets the auto, open and close buttons to their normal drawables; dealDevice calls this
	 * before lighting the button that matches the current state.
	 */
	public static void clearButtonColor(AddOxygenAdapter.ViewHolderOxy viewHolder) {
		viewHolder.but_auto.setBackgroundResource(R.drawable.auto_nomall);
		viewHolder.but_open.setBackgroundResource(R.drawable.turnon_nomall);
		viewHolder.but_close.setBackgroundResource(R.drawable.turnoff_nomall);
	}

	/**
	 * Maps high, low and exception to their labels; any other value shows the normal label. state
	 * must be non-null.
	 */
	public static void formatState(String state, TextView textView) {
		if (state.equals("high")) {
			textView.setText("过高");
		} else if (state.equals("low")) {
			textView.setText("过低");
		} else if (state.equals("exception")) {
			textView.setText("故障");
		} else {
			textView.setText("正常");
		}
	}


	// 自定义弹出过，解决冗余问题

	public static void showDialog(Activity activity, String controlFlag, int whatResult) {
		// whatResult 1 to 5 show fixed messages; 6 and every other value show a failure message
		// built from controlFlag. Each case sets an OK button that only dismisses.
		final FishDialog mFishDialog = new FishDialog(activity, R.style.FishDialog);
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
		mFishDialog.txt_cezn_title.setText("温馨提示");
		switch (whatResult) {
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
				mFishDialog.txt_cezn_content.setText("请求传参数错误");
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();

					}
				});
				mFishDialog.show();
				break;
			case 4:
				mFishDialog.txt_cezn_content.setText("等待硬件应答超时,请等待一段时间后,确认是否操作成功");
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();

					}
				});
				mFishDialog.show();
				break;
			case 5:
				mFishDialog.txt_cezn_content.setText("硬件未在线");
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();

					}
				});
				mFishDialog.show();
				break;
			case 6:
				mFishDialog.txt_cezn_content.setText("设备" + controlFlag + "失败");
				mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mFishDialog.dismiss();

					}
				});
				mFishDialog.show();
				break;

			default:
				mFishDialog.txt_cezn_content.setText("设备" + controlFlag + "失败");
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
	 * applyDimension multiplies by the screen density and the cast truncates: 10dp at density 1.5
	 * gives 15, and 3dp gives 4.5, truncated to 4.
	 */
	public static int dp2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns the default display's width in pixels as reported by its metrics.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}


	// 获得屏幕的高度。
	public static int getScreenHeight(Context context) {
		// Returns the default display's height in pixels as reported by its metrics.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * Milliseconds in one hour: 3,600,000.
	 */
	private static final long timeCell = 60 * 60 * 1000;  //一小时

	/**
	 * Parses the hour-precision range strings for formatSensorDate; sdf1 formats clock times for
	 * getNeedData. SimpleDateFormat keeps mutable state, so these shared instances should be used
	 * from one thread at a time.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
	private static final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	/**
	 * At least one integer digit and exactly one decimal, so 7.46 becomes "7.5".
	 */
	public static final DecimalFormat df = new DecimalFormat("######0.0");


	/**
	 * 历史数据的4小时数据归并

	 * @param sensorDates
	 * @param startTime
	 * @param endTime
	 * @return 返回String 类型的传感器数据
	 */
	public static List<String> formatSensorDate(List<SensorDate> sensorDates, String startTime, String endTime) {

		// Sorts the list in place by SensorDate's own ordering, which changes the caller's list.
		// The range is then cut into 4-hour buckets: a 12-hour range gives ceil(12/4) = 3 buckets.
		// Within bucket i only readings in the first two hours, from start+4i h up to but not
		// including start+4i+2 h, are averaged. Readings at 0:30 worth 6 and 1:15 worth 8 give
		// "7.0" for bucket 0.
		Collections.sort(sensorDates);

		List<String> value = new ArrayList<>();
		try {

			Long start = sdf.parse(startTime).getTime();
			Long end = sdf.parse(endTime).getTime();
			double timedou = (end - start) / (1.0 * timeCell) / 4;
			int time = (int) Math.ceil(timedou);
			// count holds how many readings have been averaged so far and is where the next
			// bucket's scan starts.
			int count = 0;
			for (int i = 0; i < time; i++) {
				float sunT = 0;
				int sampleCount = 0;
				for (int j = count; j < sensorDates.size(); j++) {
					// Each time is an epoch-millisecond string and each value a float string; a
					// non-numeric one throws NumberFormatException, which this method does not
					// catch.
					long realTime = Long.valueOf(sensorDates.get(j).getTime());

					//每隔四个小时取一次样
					if (start + i * 4 * timeCell <= realTime && realTime < start + (i * 4 + 2) * timeCell) {
						sunT += Float.valueOf(sensorDates.get(j).getValue());
						count++;
						sampleCount++;

					} else {
						// Once a bucket has samples, the first reading outside its window ends
						// that bucket's scan.
						if (sampleCount != 0) {
							break;
						}
					}
				}
				// Buckets with no readings add nothing, so the list can be shorter than the number
				// of buckets and its positions do not map one-to-one to buckets.
				if (sampleCount != 0) {
					value.add(String.valueOf(sunT / sampleCount));
				}

			}

		} catch (ParseException e) {
			// A range string that does not parse is logged and an empty list is returned, since
			// parsing comes before the loop.
			e.printStackTrace();
		}

		return value;
	}


	/**
	 * Returns "max" and "min" as "HH:mm-value" and "avg" formatted with df; values 5, 7 and 6 give
	 * min "…-5", max "…-7" and avg "6.0". The list must not be empty, since its first and last
	 * entries are read.
	 */
	public static Map<String, String> getNeedData(List<SensorDate> sensorDates) {
		Map<String, String> result = new HashMap<>();
		double sumValue = 0;
		for (SensorDate sensorDate : sensorDates) {
			sumValue += Double.valueOf(sensorDate.getValue());
		}

		// Sorts the caller's list in place by numeric value, ascending. The sort is stable, so
		// among equal maxima the one listed last in the original order is reported.
		Collections.sort(sensorDates, new Comparator<SensorDate>() {
			@Override
			public int compare(SensorDate lhs, SensorDate rhs) {
				return Double.valueOf(lhs.getValue()).compareTo(Double.valueOf(rhs.getValue()));
			}
		});
		Long maxTime = Long.valueOf(sensorDates.get(sensorDates.size() - 1).getTime());  //传感器最大值对应的时间
		Long minTime = Long.valueOf(sensorDates.get(0).getTime());  //传感器最小值对应的时间
		result.put("max", sdf1.format(new Date(maxTime)) + "-" + sensorDates.get(sensorDates.size() - 1).getValue());
		result.put("min", sdf1.format(new Date(minTime)) + "-" + sensorDates.get(0).getValue());
		result.put("avg", df.format(sumValue / sensorDates.size()));
		return result;
	}

	/**
	 * Both buttons only close the dialog; nothing starts the login screen.
	 */
	public static void tip(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("需要登录才能继续操作").setNegativeButton("取消", null)
				.setNeutralButton("确定", null).show();
	}

	/**
	 * RGB_565 uses 2 bytes per pixel and a sample size of 4 divides each side by four: an 800x600
	 * image decodes to 200x150.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//降采样为1/4, 内存占用小， 像素低
		opt.inSampleSize = 2 * 2;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding; a close failure is only logged and the bitmap
			// is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes twice: the bounds pass only fills outWidth and outHeight, then the real decode uses
	 * the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
														 int reqWidth, int reqHeight) {

		// 首先解码inJustDecodeBounds=true检查尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// The decoder rounds a sample size down to a power of two, so a computed 3 decodes as 2.
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Returns 1 when the image already fits both required sizes. Otherwise each side's ratio is
	 * rounded and the smaller is used: a 2000x1000 image with a 500x500 request gives ratios 4 and
	 * 2, so 2. reqWidth and reqHeight are expected to be positive.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}


	//出现的普通的异常信息。
	public static void showDialog(Context context, String errorDeviceMessage) {
		// Shows errorDeviceMessage in the app's dialog layout with an OK button that only
		// dismisses.
		final FishDialog mFishDialog = new FishDialog(context, R.style.FishDialog);
		mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
		mFishDialog.txt_cezn_title.setText("温馨提示");
		mFishDialog.txt_cezn_content.setText(errorDeviceMessage);

		mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();

	}


}
