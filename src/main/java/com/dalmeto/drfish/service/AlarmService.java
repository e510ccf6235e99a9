/*
 * Runs a background service that polls a message endpoint from its own looper thread and raises an
 * alarm for a recent entry. onCreate builds the empty parameter list, the notification template
 * and its pending intent, then starts PushMsgLoopRunnable, whose handler reposts itself every 15
 * seconds and hands each HttpRequest to DefaultThreadPool. The success callback parses the JSON
 * into AlarmServiceBean items and keeps at most one recent entry. For kind "alarm" it loops the
 * ringtone through the shared MediaPlayer, shows an overlay dialog and posts a notification.
 * onDestroy nulls mParams, which makes the handler quit its looper at its next tick, and then
 * releases the player.
 */
package com.dalmeto.drfish.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.bean.AlarmServiceBean;
import com.dalmeto.drfish.net.DefaultThreadPool;
import com.dalmeto.drfish.net.HttpRequest;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestManager;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.net.URLData;
import com.dalmeto.drfish.utils.LogUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmService extends Service
{

	private static final String TAG = "AlarmService";
	private static final long INTERVAL = 5 * 1000;
	/**
	 * System ringtone setting URI, used as the MediaPlayer data source for alarm sounds.
	 */
	private static String defaultUri = "content://settings/system/ringtone";
	// 参数
	private volatile ArrayList<RequestParameter> mParams = null;
	// 网络请求数据中转站
	private RequestManager mRequestManager = null;
	// 网络请求消息回执线程（Looper）
	private PushMsgLoopRunnable mMsgLoopRunnable;
	// 活动or死亡
	private boolean mIsLive = false;
	// 通知
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * Starts at 1000 and grows after each alarm, show or notify entry, so each alarm notification
	 * gets a new id and does not replace the one before it: the first alarm posts as 1000, the
	 * next as 1001.
	 */
	private int messageNotificationID = 1000;
	// 多媒体
	private final MediaPlayer media = new MediaPlayer();
	// 创建日期格式化格式
	private SimpleDateFormat timeFormat;

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}

	@Override
	public void onCreate()
	{

		super.onCreate();
		mIsLive = true;
		LogUtil.i(TAG, "========= onCreate ===============");
		// 初始化请求数据中转站
		mRequestManager = new RequestManager(null);
		// 设置参数
		setRequestParams();
		// 启动消息回执线程
		mMsgLoopRunnable = new PushMsgLoopRunnable();
		new Thread(mMsgLoopRunnable).start();

		// 通知
		messageNotification = new Notification();
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotification.icon = R.drawable.icon;
		messageNotification.tickerText = "新消息";

		messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(AlarmService.this, AppTabsActivity.class);
		messageIntent.putExtra("index", "1");
		messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setFlags replaces the flags added on the line above, so the intent ends up carrying only
		// FLAG_ACTIVITY_CLEAR_TOP.
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1 before this
		// one is created.
		messagePendingIntent = PendingIntent.getActivity(this, 1, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The server's time strings must match this pattern, or parse throws ParseException in the
		// recency scan.
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onDestroy()
	{
		// 将请求返回数据线程杀死
		LogUtil.i(TAG, "=============================55555555555555555555");
		super.onDestroy();
		// Nulling mParams is the stop signal: the loop handler reads it on its next tick and quits
		// its looper instead of polling again.
		mParams = null;
		// 释放线程资源
		if (mMsgLoopRunnable != null && mMsgLoopRunnable.mHandler != null)
		{
			// Quitting the looper makes Looper.loop() in run return, which ends the polling
			// thread.
			mMsgLoopRunnable.mHandler.getLooper().quit();
		}
		media.release();
	}

	/**
	 * 消息回调处理线程
	 */
	class PushMsgLoopRunnable implements Runnable
	{
		/**
		 * Public so that onDestroy can reach its looper; it is assigned on the polling thread
		 * inside run.
		 */
		public Handler mHandler = null;

		@Override
		public void run()
		{
			// Must come before the Handler is created, because the no-argument Handler constructor
			// binds to the current thread's looper.
			Looper.prepare();
			mHandler = new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
					LogUtil.i(TAG, "$$$$$$$$$$$");
					// mParams is null once the service is destroyed: the thread then ends here.
					ArrayList<RequestParameter> params = mParams;
					if (params == null) {
						getLooper().quit();
						return;
					}
					// The same list is reused and cleared on every tick, so the request goes out
					// with no parameters.
					params.clear();
					URLData urlData = new URLData();
					urlData.setExpires(0l);
					urlData.setNetType("get");
					urlData.setUrl("http://api.example:9000/api/message/vnodes");

					HttpRequest request = new HttpRequest(urlData, params, new RequestCallback()
					{

						@Override
						public void onFail(String errorMessage, int errorCode,
								String errorMessagePre, int errorCodePre)
						{
							LogUtil.i(TAG, "BBBBBBBBBBBB"+errorMessage);

						}

						@Override
						public void onSuccess(String content)
						{
							List<AlarmServiceBean> alarmList = JSON.parseArray(content, AlarmServiceBean.class);
							if (alarmList == null)
								return;
							// The list is scanned from the last element back and cut down to the
							// first entry whose time lies within five minutes of now. If none
							// does, the list is emptied.
							if(alarmList.size()>0){
								// Stays true only if no entry passes the age test, and then the
								// list is emptied.
								boolean flag=true;
								int i=alarmList.size()-1;
								for (;i>=0;i--) {
									long mtime=0;
									try {
										// mtime is the entry's age in milliseconds. An entry from
										// 2 minutes ago gives 120000, which is at most 300000, so
										// it is kept; one from 6 minutes ago gives 360000 and is
										// skipped. If parsing fails, mtime stays 0 and the entry
										// is kept.
										mtime = new Date().getTime()-timeFormat.parse(alarmList.get(i).getTime()).getTime();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if(mtime>5*60*1000){//五分钟前数据
										continue;
									}else{
										AlarmServiceBean asb=alarmList.get(i);
										alarmList.clear();
										alarmList.add(asb);
										flag=false;
										break;
									}
								}
								if(flag)
									alarmList.clear();
							}
							// At this point the list holds either zero entries or one.
							int alarmNum = alarmList.size();
							if (alarmList != null && alarmNum != 0)
							{

								if (alarmNum > 0)
								{
									// Sent once per poll that leaves a recent entry, whatever that
									// entry's kind is.
									Intent intentWarn = new Intent("com.dalmeto.drfish.warining");
									sendBroadcast(intentWarn);
								}
								for (int item = alarmNum - 1; item >= 0; item--)
								{
									String alarmDesc = alarmList.get(item).getDesc();
									String alarmKind = alarmList.get(item).getKind();

									try
									{
										// Wraps the cleaned description in brackets to use as the
										// notification text.
										String alarmInfo = new StringBuffer().append("[")
												.append(getDescInfo(alarmDesc))
												.append("]").toString();
										if (alarmKind != null && (alarmKind.equals("alarm")))
										{
											try
											{
												// MediaPlayer accepts setDataSource only in its idle
												// state. Until the button's reset() returns it
												// there, a later alarm throws IllegalStateException
												// here, which is caught below, while the first sound
												// keeps playing.
												media.setDataSource(AlarmService.this, Uri.parse(defaultUri));
												media.setAudioStreamType(AudioManager.STREAM_ALARM);
												media.setLooping(true);
												media.prepare();

												if (!media.isPlaying())
												{
													media.start();
												}

											} catch (IOException e)
											{
												e.printStackTrace();
											} catch (IllegalStateException e)
											{
												e.printStackTrace();
											} catch (IllegalArgumentException e)
											{
												e.printStackTrace();
											}
											/** 自定义Dialog */
											AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
											View view = View.inflate(getApplicationContext(), R.layout.dialog_cezn_alarm, null);
											builder.setView(view);
											TextView title = (TextView) view
													.findViewById(R.id.txt_fishpool_title);
											TextView message = (TextView) view
													.findViewById(R.id.txt_fishpool_content);
											Button button = (Button) view.findViewById(R.id.btn_fishpool_ok);
											
											title.setText("小鱼博士");
											message.setText("鱼塘告警，请查看通知栏！");
											final Dialog dialog = builder.create();
											// Not cancelable, so only the button closes it, and
											// that same click also stops the sound.
											dialog.setCancelable(false);
											// A service has no activity window, so the dialog is
											// built on the application context and given the
											// TYPE_TOAST window type to appear over other apps.
											dialog.getWindow().setType(
													(android.view.WindowManager.LayoutParams.TYPE_TOAST));
											dialog.show();

											button.setOnClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View arg0)
												{
													// reset() stops playback and returns the player to
													// idle, so the next alarm can set its data source
													// again.
													media.reset();
													dialog.dismiss();
													
													Intent messageIntent = new Intent(AlarmService.this, AppTabsActivity.class);
													messageIntent.putExtra("index", "1");
													messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													// NEW_TASK is needed to start an activity from a
													// context that is not an activity.
													startActivity(messageIntent);
												}
											});
											
											messageNotification.setLatestEventInfo(AlarmService.this, "【小鱼博士】", alarmInfo,
													messagePendingIntent);
											messageNotificatioManager.notify(messageNotificationID,
													messageNotification);
											messageNotificationID++;
											// Ends the callback once the single alarm entry has
											// been handled.
											return;
										} else if (alarmKind != null
												&& ((alarmKind.equals("show")) || (alarmKind.equals("notify"))))
										{
											// Entries of kind show or notify only advance the id;
											// no notification is posted for them.
											messageNotificationID++;
										}
									} catch (Exception e)
									{
										LogUtil.e("--- AlarmService ---", "--- 消息推送异常 ---" + e);
									}
								}
							}

						}

					}, mHandler);
					DefaultThreadPool.getInstance().execute(request);
					// 发送延时消息，让它每隔15秒执行一次
					mHandler.sendEmptyMessageDelayed(0, 5*3000);
				}

			};

			// Schedules the first poll 15 seconds after the thread starts. Each handled message
			// schedules the next one, so the chain stops only when the looper quits.
			mHandler.sendEmptyMessageDelayed(0, 5*3000);
			Looper.loop();

		}

	}

	// 设置参数
	private void setRequestParams()
	{
		mParams = new ArrayList<RequestParameter>();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		LogUtil.i(TAG, "=============onTrimMemory================55555555555555555555");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * For a description that starts with a digit, keeps the text from five characters past the
	 * first colon: "1:abcdefg" has its colon at index 1, so the result starts at index 7 and is
	 * "fg". A string too short for that offset throws, and the caller's catch logs it. A
	 * description that starts with anything else is only trimmed, and an empty one returns "".
	 */
	private static String getDescInfo(String desc)
	{
		char[] c = desc.toCharArray();
		if (c.length != 0)
		{
			char first = c[0];
			if (Character.isDigit(first)) // 判断第一个字符是否是数字
			{
				String txt = desc.substring(desc.indexOf(":") + 6, desc.length()); // 截取冒号后第6个字符起的内容

				txt = txt.trim();
				return txt;
			} else
				return desc.trim();
		} else
			return "";
	}

}
