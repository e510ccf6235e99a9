/*
 * Shows one day's temperature history as a line chart, with max, min and average readouts, chosen
 * from a calendar that can collapse to a week row. Picking a date before now stores an hour range
 * for that day in startTime and endTime and calls getDayData. If the user is logged out,
 * getDayData draws a random demo chart; otherwise it fetches sensor records, fills the readouts
 * through Utils helpers and passes the records to generateInitialLineData. That method lays out
 * zero-valued points and hour labels, and generateLineData then animates each point up to its
 * reading. The chart code reads startTime, so it only works after a date has been picked.
 */
package com.dalmeto.drfish.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.base.SensorDate;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.Utils;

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

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class AppHisTemChartActivity extends  BaseFragmentActivity {
	private static final String TAG = "AppHisTemChartActivity";
	private LineChartView chartTop;
	private LineChartData lineData;

	private TextView max_time;
	private TextView max_value;
	private TextView min_time;
	private TextView min_value;
	private TextView avg_value;

	// Calendar
	private ExpCalendarView expCalendarView;
	/**
	 * True while the calendar shows the full month; showAndHide and hide change it together with
	 * CellConfig's static mode fields so the two stay in step.
	 */
	private boolean ifExpand = false;
	private ImageView expandIV;
	private TextView YearMonthTv;
	/**
	 * sdf1 handles calendar days; appending "-HH" to its output gives strings that sdf2 can parse,
	 * which is how startTime and endTime are built.
	 */
	private final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH");

	private String vnodeId;
	private String startTime;
	private String endTime;

	private ImageView chart_back;

	/**
	 * Thirteen two-hour tick labels from 0 to 24; generateInitialLineData uses xc as an index into
	 * this array to place the next label as the readings pass each even hour.
	 */
	private String[] xinfo = { "0", "2", "4", "6", "8", "10", "12", "14", "16", "18", "20", "22", "24" };

	private ProgressDialog mProgressDlg;

	@Override
	protected void initVars() {
		setContentView(R.layout.history_chart);
		ActivityStack.getInstance().push(this, "AppHisTemChartActivity");
		// Shown while a history request runs; both the success and the failure callbacks dismiss
		// it.
		mProgressDlg = Utils.createProgressDialog(this, "正在加载中...");
		// Sensor node id passed to Caller.getSendorsHisData to build the history request.
		vnodeId = getIntent().getStringExtra("vnodeId");
	}

	@Override
	protected void initViews() {

		chartTop = (LineChartView) findViewById(R.id.chart);

		max_time = (TextView) findViewById(R.id.max_time);
		max_value = (TextView) findViewById(R.id.max_value);
		min_time = (TextView) findViewById(R.id.min_time);
		min_value = (TextView) findViewById(R.id.min_value);
		avg_value = (TextView) findViewById(R.id.avg_value);

		expCalendarView = (ExpCalendarView) findViewById(R.id.calendar_exp);
		YearMonthTv = (TextView) findViewById(R.id.main_YYMM_Tv);
		// The header starts at the current year and month; Calendar.MONTH counts from zero, hence
		// the +1.
		YearMonthTv.setText(Calendar.getInstance().get(Calendar.YEAR) + "年"
				+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
		expandIV = (ImageView) findViewById(R.id.main_expandIV);
		imageInit();
		expCalendarView.markDate(2016, 3, 16);

		chart_back = (ImageView) findViewById(R.id.chart_back);
		chart_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes this activity's ActivityStack entry before finishing; onDestroy pops the
				// same key again.
				ActivityStack.getInstance().pop("AppHisTemChartActivity");
				finish();
			}
		});

	}

	@Override
	protected void loadData() {
		Calendar c = Calendar.getInstance();
		String curtime = sdf2.format(c.getTime());
		c.add(Calendar.DATE, -1);
		String lasttime = sdf1.format(c.getTime()) + "-23";
	}

	private void imageInit() {
		expCalendarView.setOnDateClickListener(new OnExpDateClickListener(new OnExpDateClickListener.ViewClick() {
			@Override
			public void getDateClick(DateData date) {
				// The date is built without zero padding, which sdf1 still parses because its
				// numeric fields accept fewer digits.
				String selectData = String.format("%d-%d-%d", date.getYear(), date.getMonth(), date.getDay());
				try {
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();

					c2.setTime(sdf1.parse(selectData));
					// c2 is midnight of the picked day and c1 is now, so today and earlier days
					// pass and only future days get the warning dialog.
					if (c1.after(c2)) {
						hide();
						YearMonthTv.setText(String.format("%d年%d月%d日", date.getYear(), date.getMonth(), date.getDay()));
						// The range runs from hour 00 to hour 24 of the picked day; the 13 passed
						// below matches the number of xinfo labels and becomes xsize.
						startTime = sdf1.format(c2.getTime()) + "-00";
						endTime = sdf1.format(c2.getTime()) + "-24";
						Calendar c3 = Calendar.getInstance();
						c3.setTime(sdf1.parse(selectData));
						getDayData(startTime, endTime, 13);
					} else {

						Utils.showDialog(AppHisTemChartActivity.this, "选择时间必须小于当前时间");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		})).setOnMonthScrollListener(new OnMonthScrollListener() {
			@Override
			public void onMonthScroll(float positionOffset) {
			}

			@Override
			public void onMonthChange(DateData date) {
				// Scrolling shows year and month only; the next accepted date click replaces this
				// with the full day.
				YearMonthTv.setText(String.format("%d年%d月", date.getYear(), date.getMonth()));
			}
		});
		expandIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAndHide();
			}
		});
	}

	/**
	 * Toggles between the month and week layouts. CellConfig's middle position is recorded as the
	 * anchor for the change and ifMonth is set before shrink or expand runs.
	 */
	private void showAndHide() {
		if (ifExpand) {
			CellConfig.Month2WeekPos = CellConfig.middlePosition;
			CellConfig.ifMonth = false;
			expandIV.setImageResource(R.drawable.icon_arrow_up);
			expCalendarView.shrink();
		} else {
			CellConfig.Week2MonthPos = CellConfig.middlePosition;
			CellConfig.ifMonth = true;
			expandIV.setImageResource(R.drawable.icon_arrow_down);
			expCalendarView.expand();
		}
		ifExpand = !ifExpand;
	}

	/**
	 * Collapses only if the calendar is expanded, so every accepted date pick leaves it in week
	 * mode.
	 */
	private void hide() {
		if (ifExpand) {
			CellConfig.Month2WeekPos = CellConfig.middlePosition;
			CellConfig.ifMonth = false;
			expandIV.setImageResource(R.drawable.icon_arrow_up);
			expCalendarView.shrink();
			ifExpand = false;
		}
	}

	// 生成 x 轴刻度与初始点，然后把数据值动画到位
	private void generateInitialLineData(List<SensorDate> nlist, int xsize) {
		// Each reading becomes one point at x = its index with y = 0; the real values are added
		// later by generateLineData.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		int xc = 0;
		for (int i = 0; i < nlist.size(); i++) {
			// 填填点值
			values.add(new PointValue(i, 0f));
			// The time field is read as epoch milliseconds, both here and when new Date(time) is
			// built below.
			long time = Long.valueOf(nlist.get(i).getTime());
			int ht = Integer.valueOf(xinfo[xc]);
			try {
				// d1 is the picked day at hour ht, the hour of the label still waiting to be
				// placed; t1 is that instant.
				Date d1 = sdf2.parse(startTime);
				d1.setHours(ht);
				long t1 = d1.getTime();
				// For the first reading, if it falls between 00:00 and 01:00 it gets label "0".
				// Otherwise it is labelled with its own hour and xc skips ahead. For example, a
				// first reading at 05:xx gets "5" and xc = 0 + 5/2 + 1 = 3, so "6" is the next
				// label sought.
				if (xc == 0) {
					d1.setHours(1);
					long t2 = d1.getTime();
					if (t1 <= time && time <= t2) {
						axisValues.add(new AxisValue(i).setLabel(xinfo[xc]));
						xc++;
					} else {

						axisValues.add(new AxisValue(i).setLabel(new Date(time).getHours() + ""));
						xc = xc + (new Date(time).getHours() / 2) + 1;
					}
				} else if (i == nlist.size() - 1) {

					// For the last reading, the pending label is placed on it only when the
					// reading lies in the hour just before that label's hour.
					Date d3 = sdf2.parse(startTime);
					d3.setHours(ht - 1);
					long t3 = d3.getTime();
					if (t3 <= time && time <= t1) {
						axisValues.add(new AxisValue(i).setLabel(xinfo[xc]));
					}
				}

				else {
					// For a middle reading, the label goes where the pending hour falls between
					// the previous and current readings, at x = i-1 + 1/hourGap. For example,
					// readings at 3:40 and 4:10 give hourGap 1, so "4" sits at x = i. A gap of 2
					// puts it at i-0.5, and readings within the same hour put it at i-1.
					long time1 = Long.valueOf(nlist.get(i - 1).getTime());
					if (time1 <= t1 && t1 <= time) {
						int hourGap = new Date(time).getHours() - new Date(time1).getHours();
						axisValues.add(new AxisValue(i - 1 + (hourGap == 0 ? 0 : 1f / hourGap)).setLabel(xinfo[xc]));
						xc++;
					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// 复制上面 线
		Line line = new Line(values);
		line.setColor(0xFF00FF00).setHasPoints(false).setCubic(true);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE).setName("小时").setHasLines(true));
		lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("温度℃").setHasLines(true));
		chartTop.setLineChartData(lineData);
		chartTop.setValueTouchEnabled(true);
		// Automatic viewport fitting is off so the fixed window below holds.
		chartTop.setViewportCalculationEnabled(false);

		// Viewport(left, top, right, bottom) gives y from 0 to 40 °C. With integer division, 48
		// readings and xsize 13 give right = 48 + 24/12 = 50.
		Viewport v = new Viewport(0, 40, nlist.size() + (nlist.size() / 2) / (xsize - 1), 0f);
		chartTop.setMaximumViewport(v);
		chartTop.setCurrentViewport(v);

		chartTop.setZoomType(ZoomType.HORIZONTAL);
		// Animates the zero points up to the readings.
		generateLineData(Color.GREEN, nlist);
	}

	private void generateLineData(int color, List<SensorDate> nlist) {
		// Any running animation is cancelled first so the new targets take over from it.
		chartTop.cancelDataAnimation();
		if (lineData != null) {
			Line line = lineData.getLines().get(0);
			line.setColor(color);
			for (int i = 0; i < line.getValues().size(); i++) {
				PointValue value = line.getValues().get(i);
				float initialY = 0f;
				if (nlist != null) {
					if (i < nlist.size()) {
						// Readings are parsed as floats; points past the end of the list go to 0.
						initialY = Float.valueOf(nlist.get(i).getValue());
					} else {
						initialY = 0;
					}
				}

				value.setTarget(value.getX(), initialY);
			}

			chartTop.startDataAnimation(1000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop("AppHisTemChartActivity");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		ActivityStack.getInstance().pop("AppHisTemChartActivity");
		finish();
	}

	private void getDayData(final String startTime, final String endTime, final int num) {
		// 这里是网络获取数据的
		if (!DrFishApp.getAppInstance().getLoginState()) {
			isNotLogin(Color.GREEN, 30f);
		} else {
			mProgressDlg.show();
			AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
				@Override
				public void onSuccess(String content) {
					List<SensorDate> nlist = JSON.parseArray(content, SensorDate.class);
					// The chart is built from this copy of the list, taken before formatSensorDate
					// and getNeedData process nlist.
					List<SensorDate> mSensorDate = new ArrayList<SensorDate>();
					mSensorDate.addAll(nlist);
					// show the date
					if (nlist.size() > 0) {
						Utils.formatSensorDate(nlist, startTime, endTime);
						Map<String, String> map = Utils.getNeedData(nlist);
						// The "max" and "min" entries are split on '-': part 0 is shown as the
						// time and part 1 as the value.
						max_time.setText(map.get("max").split("-")[0]);// 最大
						max_value.setText(map.get("max").split("-")[1] + "℃");
						min_time.setText(map.get("min").split("-")[0]);// 最小
						min_value.setText(map.get("min").split("-")[1] + "℃");
						avg_value.setText(map.get("avg") + "℃");

						mProgressDlg.dismiss();
						generateInitialLineData(mSensorDate, num);
					} else {
						// On an empty day, the existing line, if there is one, animates to zero in
						// red and the readouts reset.
						generateLineData(Color.RED, null);
						max_time.setText("00:00");// 最大
						max_value.setText("0℃");
						min_time.setText("00:00");// 最小
						min_value.setText("0℃");
						avg_value.setText("0℃");// 平均
						mProgressDlg.dismiss();
						Utils.showDialog(AppHisTemChartActivity.this, "当天无历史数据");
					}

				}

				@Override
				public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
					// On failure only the dialog closes; the chart and readouts from the previous
					// day remain.
					mProgressDlg.dismiss();
				}
			};

			ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
			// No body parameters are sent; the node and the time range are carried by the address
			// that Caller.getSendorsHisData builds.
			Caller.getInstance().getDataFromNet(this, Caller.getSendorsHisData(vnodeId, startTime, endTime), "get",
					params, mAbstractRequestCallback);
		}

	}

	private void isNotLogin(int color, float range) {
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		// Thirteen points at x 0 to 12, labelled 0, 2, … 24, match the layout of a real day.
		for (int i = 0; i < 13; i++) {

			values.add(new PointValue(i, 0));
			axisValues.add(new AxisValue(i).setLabel(i * 2 + ""));

		}
		// 复制上面 线
		Line line = new Line(values);
		line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false).setCubic(true);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE).setName("小时").setHasLines(true));
		lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("温度℃").setHasLines(true));

		chartTop.setLineChartData(lineData);
		chartTop.setValueTouchEnabled(true);
		chartTop.setViewportCalculationEnabled(false);

		Viewport v = new Viewport(0, 40, 13, 0f);
		chartTop.setMaximumViewport(v);
		chartTop.setCurrentViewport(v);

		chartTop.setZoomType(ZoomType.HORIZONTAL);
		chartTop.cancelDataAnimation();
		Line line2 = lineData.getLines().get(0);
		// The color argument replaces the COLOR_GREEN set above.
		line.setColor(color);
		for (PointValue value : line.getValues()) {

			// Random heights in [0, range); each point's label shows its value.
			float initialY = (float) Math.random() * range;
			value.setTarget(value.getX(), initialY).setLabel(String.valueOf(initialY));
		}

		chartTop.startDataAnimation(1000);

	}

}
