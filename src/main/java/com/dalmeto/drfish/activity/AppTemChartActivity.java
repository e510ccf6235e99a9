/*
 * Charts one day of readings for the sensor node passed in as "vnodeId" on a line chart, with
 * temperature in °C on the y axis and even hours on the x axis. Today is loaded first, and the
 * ThreeDay selector reloads today, yesterday or the day before by setting startTime and endTime as
 * "yyyy-MM-dd-HH" strings and calling getDayData. When logged out, getDayData draws random demo
 * values. Otherwise it fetches the readings and fills the max, min and average labels, then
 * generateInitialLineData builds one point per reading at height 0 with hour labels placed between
 * samples, and generateLineData animates those points up to the real values. getDayData uses
 * mProgressDlg and the text views, so initVariables and initViews must have run before it.
 */
package com.dalmeto.drfish.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.base.SensorDate;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.ThreeDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class AppTemChartActivity extends BaseActivity {
	private static final String TAG = "AppTemChartActivity";
	private String vnodeId;
	private LineChartView chartTop;
	private LineChartData lineData;
	private ThreeDay mThreeDay;
	private TextView max_time;
	private TextView max_value;
	private TextView min_time;
	private TextView min_value;
	private TextView avg_value;
	private String startTime;
	private String endTime;
	/**
	 * sdf1 gives the date and sdf2 the date plus hour; start times are built as sdf1 plus "-00",
	 * so sdf2 can parse them back to midnight of that day.
	 */
	private final SimpleDateFormat sdf1= new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd-HH");
	// 进度条
	private ProgressDialog mProgressDlg;	
	/**
	 * Even-hour axis labels, indexed by count in generateInitialLineData; the 13 entries from 0 to
	 * 24 match num = 13 used for a whole past day.
	 */
	private String[] xinfo = {"0","2","4","6","8","10","12","14","16","18","20","22","24"};
	private ImageView history_chart;

	@Override
	protected void initVariables() {
		setContentView(R.layout.temperature_chart);
		com.dalmeto.drfish.utils.Utils.setActionBarBack(
				R.layout.sys_actionbar_back, "温度图表", getActionBar(), this,
				TAG);
		ActivityStack.getInstance().push(this, TAG);
		Intent intent=getIntent();
		// Node id used in the history request and handed on to the history chart screen.
		vnodeId = intent.getStringExtra("vnodeId");
		// 创建进度条
		mProgressDlg = com.dalmeto.drfish.utils.Utils
				.createProgressDialog(this, "正在加载中...");
		setmProgressDlg(mProgressDlg);
	}

	@Override
	protected void initViews() {
		chartTop = (LineChartView) findViewById(R.id.chart);
		mThreeDay = (ThreeDay) findViewById(R.id.day_select);
		max_time = (TextView) findViewById(R.id.max_time);
		max_value = (TextView) findViewById(R.id.max_value);
		min_time = (TextView) findViewById(R.id.min_time);
		min_value = (TextView) findViewById(R.id.min_value);
		avg_value = (TextView) findViewById(R.id.avg_value);
		history_chart = (ImageView) findViewById(R.id.history_chart);
		history_chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppTemChartActivity.this,AppHisTemChartActivity.class);
				intent.putExtra("vnodeId", vnodeId);
				startActivity(intent);
			}
		});
	mThreeDay.setOnItemClickDay(new ThreeDay.SelectDay() {
	@Override
	public void changeResult(int numDay) {
	// Index 0 is today up to the current hour; 1 and 2 are whole days one and two days back,
	// ending at hour "24".
	switch (numDay) {
	case 0:
		Calendar calendar0 = Calendar.getInstance();
		endTime = sdf2.format(calendar0.getTime());
		startTime = sdf1.format(calendar0.getTime())+"-00";	
		Date date=new Date();
		// num counts the even-hour labels up to now: at 15:xx, ceil(15 / 2.0) = 8, so num = 9,
		// covering labels 0 through 16.
		int hours=(int)Math.ceil(date.getHours()/2.0);
		int num0=hours+1;
		getDayData(startTime,endTime,num0);
		break;
	case 1:
		Calendar calendar1 = Calendar.getInstance();
		calendar1.add(Calendar.DAY_OF_MONTH, -1);
		// Ending at "-24" takes the range to the end of that day, and num = 13 covers labels 0 to
		// 24.
		endTime = sdf1.format(calendar1.getTime())+"-24";					
		startTime = sdf1.format(calendar1.getTime())+"-00";		
		getDayData(startTime,endTime,13);
		break;	
	case 2:
		Calendar calendar2 = Calendar.getInstance();
		calendar2.add(Calendar.DAY_OF_MONTH, -2);
		endTime = sdf1.format(calendar2.getTime())+"-24";					
		startTime = sdf1.format(calendar2.getTime())+"-00";		
		getDayData(startTime,endTime,13);
	    break;
	}
	}
	});
	}

	@Override
	protected void loadData() {
		Calendar calendar = Calendar.getInstance();
		// Same range as selector index 0: from today's hour 00 up to the current hour.
		endTime = sdf2.format(calendar.getTime());
		startTime = sdf1.format(calendar.getTime())+"-00";	
		Date date=new Date();
		int hours=(int)Math.ceil(date.getHours()/2.0);
		int num=hours+1;
		getDayData(startTime,endTime,num);
	}
	
	/**
	 * 生成初始绘图数据
	 */
	private void generateInitialLineData(List<SensorDate> sensorDates, int num) {
		// One point per reading at x = its index and y = 0; generateLineData later animates y to
		// the reading. count is the index of the next xinfo label still to be placed, so labels
		// advance as readings are scanned in time order.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		int count = 0;
		for (int i = 0; i < sensorDates.size(); i++) {
			values.add(new PointValue(i, 0));
			// long类型时间
			long time_long = Long.valueOf(sensorDates.get(i).getTime());
			// int类型值
			int labelHour = Integer.valueOf(xinfo[count]);
			Date needDate;
			try {
				// Each reading's time is compared as epoch milliseconds against startTime's day
				// set to the label hour; setHours(24) rolls over to the next midnight.
				needDate = sdf2.parse(startTime);
				needDate.setHours(labelHour);
				long start_time = needDate.getTime();
				// 开始接近0
				if (count == 0) {
					// Only the first reading reaches this branch, since both paths raise count. A
					// reading between 00:00 and 01:00 gets label "0"; otherwise it is labelled
					// with its own hour and count skips the labels already passed: a first reading
					// at 05:xx gets "5" and count = 5 / 2 + 1 = 3, so "6" comes next.
					needDate.setHours(labelHour+1);
					long end_time = needDate.getTime();
					if (start_time <= time_long && time_long <= end_time) {
						axisValues.add(new AxisValue(i).setLabel(xinfo[count]));
						count++;
					}else{
						axisValues.add(new AxisValue(i).setLabel(String.valueOf(new Date(time_long).getHours())));
						count+=(new Date(time_long).getHours()) / 2+1;	
					}
				} else if (i == sensorDates.size() - 1) {
					// The last reading gets the pending label only if it falls within the hour
					// before that label, e.g. "16" for a last reading at 15:40; count is not
					// advanced here.
					Date needDate2 = sdf2.parse(startTime);
					needDate2.setHours((labelHour - 1));
					if (needDate2.getTime() <= time_long
							&& time_long <= start_time) {
						axisValues.add(new AxisValue(i).setLabel(xinfo[count]));
					}
				} else {
					// 之前值
					long time_long_befor = Long.valueOf(sensorDates.get(i - 1)
							.getTime());
					// A label hour lying between the previous reading and this one is placed after
					// index i - 1 at 1/hourGap of a step, hourGap being the difference of the two
					// hour fields: 01:30 then 04:10 around label "2" give x = i - 1 + 1/3, and an
					// hourGap of 0 puts it on i - 1.
					if (time_long_befor <= start_time
							&& start_time <= time_long) {
						int hourGap = new Date(time_long).getHours()- new Date(time_long_befor).getHours();
						axisValues.add(new AxisValue(i - 1 + (hourGap == 0 ? 0 : 1f / hourGap))
								.setLabel(xinfo[count]));
						count++;
					}
				}

			} catch (ParseException e) {
				// A parse error skips labelling for this reading only; its point stays in the
				// line.
				e.printStackTrace();
			}

		}
		Line line = new Line(values);
		line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false)
				.setCubic(true);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE)
				.setName("小时").setHasLines(true));// 设置x轴
		lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE)
				.setName("温度℃").setHasLines(true));
		chartTop.setLineChartData(lineData);
		// For build-up animation you have to disable viewport recalculation.
		chartTop.setValueTouchEnabled(true);
		// Automatic viewport calculation is off so the animation does not rescale the axes; the
		// viewport is set by hand below.
		chartTop.setViewportCalculationEnabled(false);
		// Y spans 0 to 40, and x gets extra room past the last reading in integer math: 100
		// readings with num 13 give 100 + 50 / 12 = 104; max(num - 1, 1) keeps the divisor at
		// least 1 when num is 1.
		Viewport v = new Viewport(0, 40, sensorDates.size()+(sensorDates.size()/2)/Math.max(num-1,1), 0);
		chartTop.setMaximumViewport(v);
		chartTop.setCurrentViewport(v);
		chartTop.setZoomType(ZoomType.HORIZONTAL);
		// Using the same list as targets lifts each point to its own reading.
		generateLineData(Color.GREEN, sensorDates);
	}

	private void generateLineData(int color, List<SensorDate> sensorDates) {

		// Stops any running animation before new targets are set.
		chartTop.cancelDataAnimation(); // Modify data targets

		// If no chart has been built yet, for example when the first response is empty, nothing is
		// drawn or animated.
		if (lineData != null) {
			Line line = lineData.getLines().get(0); // For this example there is
													// always only one line.
			line.setColor(color);
			for (int i = 0; i < line.getValues().size(); i++) {
				PointValue value = line.getValues().get(i);
				float n = 0;
				// Null sensorDates drops every point to 0, and points past the end of the list
				// also target 0; each reading's value string is parsed as a float.
				if (sensorDates == null) {
					value.setTarget(value.getX(), n);
				} else {
					if (i < sensorDates.size()) {
						n = Float.valueOf(sensorDates.get(i).getValue());
					}
					value.setTarget(value.getX(), n);
				}
			}
			// Start new data animation with 1000ms duration;
			chartTop.startDataAnimation(1000);
		}

	}
	// 默认未登陆
		private void isNotLogin(int color,float range) {
			// Demo chart for the logged-out state: 13 points at x 0 to 12 labelled 0, 2, … 24,
			// each animated to a random height in [0, range) that is also shown as its label.
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			List<PointValue> values = new ArrayList<PointValue>();
			for (int i = 0; i < 13; i++) {
				values.add(new PointValue(i, 0));
				axisValues.add(new AxisValue(i).setLabel(String.valueOf(2*i)));
			}
			Line line = new Line(values);
			line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false).setCubic(true);
			List<Line> lines = new ArrayList<Line>();
			lines.add(line);
			lineData = new LineChartData(lines);
			lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE)
					.setName("小时").setHasLines(true));// 设置x轴
			lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE)
					.setName("温度℃").setHasLines(true));
			chartTop.setLineChartData(lineData);
			// For build-up animation you have to disable viewport recalculation.
			chartTop.setValueTouchEnabled(true);
			chartTop.setViewportCalculationEnabled(false);
			// Fixed viewport 13 wide and 0 to 40 tall, matching the 13 demo points.
			Viewport v = new Viewport(0, 40, 13,0);
			chartTop.setMaximumViewport(v);
			chartTop.setCurrentViewport(v);
			chartTop.setZoomType(ZoomType.HORIZONTAL);
			chartTop.cancelDataAnimation();
			// Modify data targets
			Line line1 = lineData.getLines().get(0);
			line.setColor(color);
			for (PointValue value : line1.getValues()) {
				float n = (float)Math.random()*range;
				value.setTarget(value.getX(),n).setLabel(String.valueOf(n));
			}
			chartTop.startDataAnimation(1000);
		}

	/**
	 * 获取整天数据
	 */
	private void getDayData(String startTime,String endTime,final int num) {
		// While logged out no request is made, and the demo chart is shown instead.
		if (!DrFishApp.getAppInstance().getLoginState()) {
			isNotLogin(Color.GREEN,30.0f);
		}else{
			// 展示对话框
			mProgressDlg.show();

			AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
				@Override
				public void onSuccess(String content) {
					List<SensorDate> sensorDates = JSON.parseArray(content,
							SensorDate.class);
					// Readings are copied into a separate list that is handed to
					// generateInitialLineData.
					final List<SensorDate> mSensorDate= new ArrayList<SensorDate>();
					mSensorDate.addAll(sensorDates);
					if (sensorDates.size()>0) {
						// The "max" and "min" entries are split on "-" into time first and value
						// second; "avg" holds only the value.
						Map<String, String> result=Utils.getNeedData(sensorDates);
						max_time.setText(result.get("max").split("-")[0]);
						max_value.setText(result.get("max").split("-")[1] + "℃");
						min_time.setText(result.get("min").split("-")[0]);
						min_value.setText(result.get("min").split("-")[1] + "℃");
						avg_value.setText(result.get("avg") + "℃");
						mProgressDlg.dismiss();
						generateInitialLineData(mSensorDate,num);		
					}else{
						// With no readings, the existing line falls to zero in red, the labels
						// reset to zero, and a dialog reports that the day has no data.
						generateLineData(Color.RED,null);
						max_time.setText("00:00");
						max_value.setText("0℃");
						min_time.setText("00:00");
						min_value.setText("0℃");
						avg_value.setText("0℃");
						mProgressDlg.dismiss();
						Utils.showDialog(AppTemChartActivity.this,"当天无历史数据");
					}
				}

				@Override
				public void onFail(String errorMessage, int errorCode,
						String errorMessagePre, int errorCodePre) {
					// On failure only the dialog is closed; the chart and labels keep their
					// previous contents.
					mProgressDlg.dismiss();
				}
			};
			List<RequestParameter> params = new ArrayList<RequestParameter>();
			// A GET with no parameters; the node and time range go into the address built by
			// Caller.getSendorsHisData.
			Caller.getInstance().getDataFromNet(this,
					Caller.getSendorsHisData(vnodeId, startTime,endTime), "get", params,
					mAbstractRequestCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from ActivityStack, matching the push in initVariables.
		ActivityStack.getInstance().pop(TAG);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pops from ActivityStack as well before finishing, as onDestroy also does.
		ActivityStack.getInstance().pop(TAG);
		finish();
	}
}
