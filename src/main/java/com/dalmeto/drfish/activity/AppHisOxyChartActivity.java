/*
 * Shows one day of a node's dissolved-oxygen history as an animated line chart, with high and low
 * limit lines and an expandable calendar for picking the day. A calendar click checks that the day
 * is before now, builds the fields startTime and endTime and calls getDayData. getDayData fetches
 * the samples through Caller, fills the max, min and average labels, then calls
 * generateInitialLineData. That method builds the chart at zero and hands off to generateLineData,
 * which animates the points to the sample values. When the user is not logged in, isNotLogin draws
 * a random demo chart instead. The fields lineData, startTime and ifExpand are shared state that
 * these methods read and replace.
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

/**
 * @Description: 历史数据
 */
public class AppHisOxyChartActivity extends BaseFragmentActivity {

    /**
     * Key under which this activity is pushed to and popped from ActivityStack.
     */
    private static final String TAG = "AppHisOxyChartActivity";
    private LineChartView chartTop;
    private TextView max_time, max_value, min_time, min_value, avg_value, YearMonthTv;
    /**
     * Chart model created by generateInitialLineData or isNotLogin; generateLineData only
     * retargets the points of its first line.
     */
    private LineChartData lineData;

    private ProgressDialog mProgressDlg;
    private ImageView chart_back, expandIV;
    /**
     * Mirrors whether the calendar shows a whole month; showAndHide flips it and hide only clears
     * it.
     */
    private boolean ifExpand = false;
    private ExpCalendarView expCalendarView;
    /**
     * highLimit and lowLimit are parsed with Float.valueOf for every sample in
     * generateInitialLineData, so they must be numeric strings; startTime has the form
     * yyyy-MM-dd-00 and endTime ends in -24.
     */
    private String vnodeId, highLimit, lowLimit, startTime, endTime;
    /**
     * Day-only format, used to parse the clicked date and to build the start and end strings.
     */
    private final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses startTime including its hour field, so label hours can be set on the selected day.
     */
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH");
    /**
     * The 13 even-hour axis labels; generateInitialLineData walks an index through them, and 13 is
     * also the i value that getDayData receives.
     */
    private String[] xinfo = {"0", "2", "4", "6", "8", "10", "12", "14", "16", "18", "20", "22",
            "24"};

    /**
     * Reads the node id and limit strings from the intent; getDayData and the chart build read
     * them later.
     */
    @Override
    protected void initVars() {
        setContentView(R.layout.history_chart);
        ActivityStack.getInstance().push(this, TAG);
        mProgressDlg = Utils.createProgressDialog(this, "正在加载中...");
        vnodeId = getIntent().getStringExtra("vnodeId");
        highLimit = getIntent().getStringExtra("highLimit");
        lowLimit = getIntent().getStringExtra("lowLimit");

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
        // Calendar.MONTH is zero-based, hence the +1 for the header text.
        YearMonthTv.setText(Calendar.getInstance().get(Calendar.YEAR) + "年"
                + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        expandIV = (ImageView) findViewById(R.id.main_expandIV);
        imageInit();
        expCalendarView.markDate(2016, 3, 16);
        chart_back = (ImageView) findViewById(R.id.chart_back);
        chart_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes the entry from ActivityStack before finishing.
                ActivityStack.getInstance().pop(TAG);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        Calendar now = Calendar.getInstance();
        sdf2.format(now.getTime());
        now.add(Calendar.DAY_OF_MONTH, -1);
        String unused = sdf1.format(now.getTime()) + "-" + 23;

    }

    /**
     * 日历初始化
     */
    private void imageInit() {
        // Clicking a day loads that day's data, but only if the day is earlier than the current
        // moment.
        expCalendarView.setOnDateClickListener(new OnExpDateClickListener(new OnExpDateClickListener.ViewClick() {

            @Override
            public void getDateClick(DateData dateData) {
                // Gives e.g. 2-5 style single-digit fields, which SimpleDateFormat still accepts
                // when parsing numbers against yyyy-MM-dd.
                String today = String.format("%d-%d-%d", dateData.getYear(),
                        dateData.getMonth(), dateData.getDay());

                try {
                    Calendar calendarCurrrent = Calendar.getInstance();
                    Calendar calendarSelect = Calendar.getInstance();
                    calendarSelect.setTime(sdf1.parse(today));
                    // The selected day parses to midnight, so today passes, because its midnight
                    // is before now, while any later day is rejected.
                    if (calendarCurrrent.after(calendarSelect)) {
                        // Collapses the calendar to week view so the chart is visible while the
                        // day loads.
                        hide();
                        YearMonthTv.setText(String.format("%d年%d月%d日",
                                dateData.getYear(), dateData.getMonth(),
                                dateData.getDay()));
                        startTime = sdf1.format(calendarSelect.getTime()) + "-"
                                + "00";
                        endTime = sdf1.format(calendarSelect.getTime()) + "-"
                                + "24";
                        calendarSelect = Calendar.getInstance();
                        calendarSelect.setTime(sdf1.parse(today));
                        // The 12 + 1 equals the number of entries in xinfo and only affects the
                        // viewport width in generateInitialLineData.
                        getDayData(startTime, endTime, 12 + 1);
                    } else {
                        Utils.showDialog(AppHisOxyChartActivity.this,
                                "选择时间必须小于当前时间");
                    }
                } catch (ParseException e) {
                    // On a parse failure the trace is printed and nothing is loaded.
                    e.printStackTrace();
                }
            }
        })).setOnMonthScrollListener(new OnMonthScrollListener() {
            @Override
            public void onMonthScroll(float positionOffset) {
            }

            @Override
            public void onMonthChange(DateData dateData) {
                // Scrolling months overwrites any day shown in the header with just the year and
                // month.
                YearMonthTv.setText(String.format("%d年%d月", dateData.getYear(),
                        dateData.getMonth()));
            }
        });

        expandIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showAndHide();
            }
        });
    }

    /**
     * CellConfig's static position and mode fields are set before shrink or expand is called, and
     * ifExpand is flipped only afterwards.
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
        ifExpand = ifExpand ? false : true;
    }

    /**
     * Same collapse as showAndHide, but it never expands, so it can be called whatever the current
     * state is.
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

    /**
     * 初始化画图
     */
    private void generateInitialLineData(List<SensorDate> mSensorDates, int i) {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<PointValue> values1 = new ArrayList<PointValue>();
        List<PointValue> values2 = new ArrayList<PointValue>();
        // sTime holds the epoch milliseconds of the pending label hour on the selected day; start
        // indexes the next label in xinfo.
        long sTime = 0L;
        int start = 0;
        for (int j = 0; j < mSensorDates.size(); j++) {
            values.add(new PointValue(j, 0));
            values1.add(new PointValue(j, Float
                    .valueOf(highLimit)));
            values2.add(new PointValue(j, Float
                    .valueOf(lowLimit)));
            // Sample time as milliseconds, compared directly with Date.getTime values below.
            long aTime = Long.valueOf(mSensorDates.get(j).getTime());
            int labelHour = Integer.valueOf(xinfo[start]);
            try {
                Date ssTimex = sdf2.parse(startTime);
                ssTimex.setHours(labelHour);
                sTime = ssTimex.getTime();
                // First sample: if it falls between 00:00 and 01:00 of the day, it gets label 0.
                // Otherwise it gets its own hour, and start skips past it, e.g. a first sample at
                // 05:xx gives label 5 and start = 0 + 5/2 + 1 = 3, so the next pending label is 6.
                if (start == 0) {
                    ssTimex.setHours(1);
                    long eTime = ssTimex.getTime();
                    if (sTime <= aTime && aTime <= eTime) {
                        axisValues.add(new AxisValue(j).setLabel(xinfo[start]));
                        start++;
                    } else {
                        labelHour = new Date(aTime).getHours();
                        axisValues
                                .add(new AxisValue(j).setLabel(new Date(aTime).getHours() + ""));
                        start = start + labelHour / 2 + 1;
                    }
                } else { // 非第一个值
                    // Last sample: it gets the pending label only if it lies in the hour before
                    // it, e.g. pending 24 gives a window of 23:00 to 24:00, where setHours(24)
                    // rolls over to the next midnight.
                    if (j == mSensorDates.size() - 1) {
                        ssTimex = sdf2.parse(startTime);
                        ssTimex.setHours(labelHour - 1);
                        long sTimex = ssTimex.getTime();
                        if (sTimex <= aTime && aTime <= sTime) {
                            axisValues.add(new AxisValue(j).setLabel(xinfo[start]));
                        }
                    } else {
                        long saTime = Long.valueOf(mSensorDates.get(j - 1).getTime());
                        // A label goes here when the pending even hour falls between the previous
                        // sample's time and this one. Both in one hour means that the even hour is
                        // the previous sample's own time.
                        if (saTime <= sTime && sTime <= aTime) {
                            // Spreads the label by hour gap, e.g. previous at 05:50 and current at
                            // 07:10 with pending 6 gives coun = 2 and x = j - 1 + 0.5.
                            int coun = new Date(aTime).getHours() - new Date(saTime).getHours();
                            axisValues.add(new AxisValue(j - 1 + (coun == 0 ? 0 : 1f / coun)).setLabel(xinfo[start]));
                            start++;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Line line = new Line(values);
        // The sensor line is green and smoothed with no point markers; the two limit lines are
        // thin red lines.
        line.setColor(Color.GREEN).setHasPoints(false).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        Line line1 = new Line(values1);
        line1.setHasPoints(false).setColor(Color.RED).setStrokeWidth(1);
        lines.add(line1);
        line1 = new Line(values2).setColor(Color.RED).setStrokeWidth(1);
        line1.setHasPoints(false);
        lines.add(line1);
        this.lineData = new LineChartData(lines);
        this.lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE).setName("小时")
                .setHasLines(true));
        this.lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("溶氧mg/L")
                .setHasLines(true));
        this.chartTop.setLineChartData(this.lineData);
        chartTop.setValueTouchEnabled(true);

        // For build-up animation you have to disable viewport recalculation.
        this.chartTop.setViewportCalculationEnabled(false);

        // And set initial max viewport and current viewport- remember to set
        // viewports after data.
        Viewport v = new Viewport(0, 20, mSensorDates.size() + mSensorDates.size() / 2
                / (i - 1), 0);
        this.chartTop.setMaximumViewport(v);
        this.chartTop.setCurrentViewport(v);

        this.chartTop.setZoomType(ZoomType.HORIZONTAL);

        // Draws everything at zero first, then animates the first line to the real values.
        generateLineData(Color.GREEN, mSensorDates);
    }

    /**
     * Sets animation targets for the first line's points: a null list sends all of them to zero,
     * and points past the end of the list also go to zero.
     */
    private void generateLineData(int color, List<SensorDate> mSensorDates) {
        // Cancel last animation if not finished.
        this.chartTop.cancelDataAnimation();
        // If no chart was ever built, for example when the first result was empty, nothing is
        // drawn.
        if (this.lineData == null) {
            return;
        }
        // The first line holds the sensor values.
        Line line = this.lineData.getLines().get(0);
        line.setColor(color);
        for (int j = 0; j < line.getValues().size(); j++) {
            PointValue value = line.getValues().get(j);
            if (mSensorDates == null) {
                value.setTarget(value.getX(), 0);
            } else {
                // Sample values arrive as strings and are parsed as floats here.
                value.setTarget(value.getX(),
                        j < mSensorDates.size() ? Float.valueOf(mSensorDates.get(j)
                                .getValue()) : 0);
            }
        }

        // Start new data animation with 1000ms duration.
        this.chartTop.startDataAnimation(1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop(TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().pop(TAG);
        finish();
    }

    /**
     * 获取数据
     */
    private void getDayData(final String startTime, final String endTime, int i) {
        if (!DrFishApp.getAppInstance().getLoginState()) {
            isNotLogin(Color.GREEN, 15f);
        } else {
            mProgressDlg.show();
            final int finalI = i;
            AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // The response body is a JSON array of SensorDate objects.
                    List<SensorDate> mSensorDates = JSON.parseArray(result,
                            SensorDate.class);
                    if (mSensorDates.size() > 0) {
                        // Utils.formatSensorDate receives the day bounds; the copy made next is
                        // what gets charted, while getNeedData reads the original list.
                        Utils.formatSensorDate(mSensorDates, startTime, endTime);
                        List<SensorDate> mSensorDate = new ArrayList<SensorDate>();
                        mSensorDate.addAll(mSensorDates);
                        Map<String, String> map = Utils.getNeedData(mSensorDates);
                        // getNeedData's max and min entries are split on '-', with the time before
                        // the dash and the value after it.
                        max_time.setText(map.get("max").split("-")[0]);
                        max_value.setText(map.get("max").split("-")[1] + "mg/L");
                        min_time.setText(map.get("min").split("-")[0]);
                        min_value.setText(map.get("min").split("-")[1] + "mg/L");
                        avg_value.setText(map.get("avg") + "mg/L");
                        // The dialog is dismissed before the chart build.
                        mProgressDlg.dismiss();
                        generateInitialLineData(mSensorDate, finalI);
                    } else {
                        // An empty day turns any existing chart red and zero and resets the
                        // statistics.
                        generateLineData(Color.RED, null);
                        max_time.setText("00:00");
                        max_value.setText("0mg/L");
                        min_time.setText("00:00");
                        min_value.setText("0mg/L");
                        avg_value.setText("0mg/L");
                        mProgressDlg.dismiss();
                        Utils.showDialog(AppHisOxyChartActivity.this, "当天无历史数据");
                    }
                }

                @Override
                public void onFail(String errorMessage, int errorCode, String errorMessagePre,
                        int errorCodePre) {
                    // On failure only the dialog closes; the previous chart and statistics stay as
                    // they were.
                    mProgressDlg.dismiss();
                }
            };
            ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
            Caller.getInstance().getDataFromNet(
                    this,
                    Caller.getSendorsHisData(vnodeId, startTime,
                            endTime), "get", parameters,
                    mAbstractRequestCallback);

        }

    }

    /**
     * Demo chart: 13 points labelled 0 to 24 in steps of 2, with a 0 to 13 by 0 to 20 viewport.
     */
    private void isNotLogin(int color, float value) {
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int j = 0; j < 13; j++) {
            values.add(new PointValue(j, 0));
            axisValues.add(new AxisValue(j).setLabel(j * 2 + ""));
        }
        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        this.lineData = new LineChartData(lines);
        this.lineData.setAxisXBottom(new Axis(axisValues).setTextColor(Color.WHITE).setName("小时")
                .setHasLines(true));
        this.lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("溶氧mg/L")
                .setHasLines(true));
        this.chartTop.setLineChartData(this.lineData);
        chartTop.setValueTouchEnabled(true);

        // For build-up animation you have to disable viewport recalculation.
        this.chartTop.setViewportCalculationEnabled(false);

        // And set initial max viewport and current viewport- remember to set
        // viewports after data.
        Viewport v = new Viewport(0, 20, 13, 0);
        this.chartTop.setMaximumViewport(v);
        this.chartTop.setCurrentViewport(v);

        this.chartTop.setZoomType(ZoomType.HORIZONTAL);

        // Cancel last animation if not finished.
        this.chartTop.cancelDataAnimation();
        Line myLine = this.lineData.getLines().get(0);
        line.setColor(color);
        // Not logged in: fill the chart with random sample values.
        for (PointValue lineValue : line.getValues()) {
            // Math.random gives values in [0, 1), so with value 15 each point lies in [0, 15),
            // below the top of 20.
            float someRandom = ((float) Math.random()) * value;
            lineValue.setTarget(lineValue.getX(), someRandom).setLabel(someRandom + "");
        }

        // Start new data animation with 1000ms duration.
        this.chartTop.startDataAnimation(1000);
    }
}
