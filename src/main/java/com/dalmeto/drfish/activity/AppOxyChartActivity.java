/*
 * Draws a line chart of one device's dissolved-oxygen readings for a single day, with red lines at
 * the high and low limits, and fills in max, min and average labels. The device id and limits come
 * from intent extras. loadData and the ThreeDay selector both set the startTime and endTime fields
 * and choose how many two-hour labels to expect, then call getDayData. When the user is logged
 * out, getDayData draws a random placeholder chart. Otherwise it fetches readings through Caller,
 * fills the statistics and calls generateInitialLineData, which lays out zero-valued points and
 * axis labels; generateLineData then animates those points up to the real values.
 * generateInitialLineData parses the startTime field, so that field must hold the start of the
 * window that was fetched.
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

public class AppOxyChartActivity extends BaseActivity{
    private static final String TAG = "AppOxyChartActivity";
    private LineChartView chartTop;

    private ImageView history_chart;

    private LineChartData lineData;


    private ThreeDay mThreeDay;
    private TextView max_time;
    private TextView max_value;
    private TextView min_time;
    private TextView min_value;
    private TextView avg_value;

    /**
     * sdf1 gives the day only and sdf2 the day plus hour. Start and end strings are built as the
     * day plus "-00" or "-24", so they have the same shape as sdf2 output.
     */
    private final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH");

    //查询的起止时间
    private String startTime;
    private String endTime;

    //设备的唯一标识
    private String vnodeId;
    private String highLimit;
    private String lowLimit;

    /**
     * Labels every two hours from 0 to 24 (13 entries); generateInitialLineData walks it with the
     * index xnumber.
     */
    private String[] xinfo =  new String[]{"0","2","4","6","8","10","12","14","16","18","20","22","24"};
    private ProgressDialog  mProgressDlg;
    @Override
    protected void initVariables() {
        setContentView(R.layout.temperature_chart);
        Utils.setActionBarBack(R.layout.sys_actionbar_back,"溶氧图表",getActionBar(),this,"AppOxyChartActivity");
        ActivityStack.getInstance().push(this,"AppOxyChartActivity");
        vnodeId = getIntent().getStringExtra("vnodeId");
        highLimit = getIntent().getStringExtra("highLimit");
        lowLimit = getIntent().getStringExtra("lowLimit");

        mProgressDlg = Utils.createProgressDialog(this, "正在加载中...");
        setmProgressDlg(mProgressDlg);
    }

    @Override
    protected void initViews() {
        chartTop = (LineChartView) findViewById(R.id.chart);

        // The history icon opens the history chart with the same device id and limits.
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
                Intent intent = new Intent(AppOxyChartActivity.this,AppHisOxyChartActivity.class);
                intent.putExtra("vnodeId", vnodeId);
                intent.putExtra("highLimit", highLimit);
                intent.putExtra("lowLimit",lowLimit);
                startActivity(intent);
            }
        });

        mThreeDay.setOnItemClickDay(new ThreeDay.SelectDay() {
            @Override
            public void changeResult(int numDay) {
                Calendar calendar;
                //点击了三天按钮的
                switch (numDay) {
                    case 0:{ //当天
                        calendar = Calendar.getInstance();
                        endTime = sdf2.format(calendar.getTime());
                        startTime = sdf1.format(calendar.getTime())+"-00";
                        Date date = new Date();
                        // Expected label count for today is ceil(hour/2)+1. For example, at 09:xx
                        // this is ceil(4.5)+1 = 6 labels (0 through 10), and at 00:xx it is 1.
                        int num = (int)(Math.ceil(date.getHours()/2.0))+1;
                        getDayData(startTime,endTime,num);
                        break;
                    }
                    case 1:{//上一天
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, -1);
                        endTime = sdf1.format(c.getTime())+"-24";
                        startTime = sdf1.format(c.getTime())+"-00";
                        //改变表格数据
                        getDayData(startTime, endTime,13);
                        break;
                    }
                    case 2: {//上上一天
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, -2);
                        endTime = sdf1.format(c.getTime())+"-24";
                        startTime = sdf1.format(c.getTime())+"-00";

                        //改变表格数据
                        getDayData(startTime, endTime,13);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        //默认查看当天的数据
        Calendar calendar;
        calendar = Calendar.getInstance();
        endTime = sdf2.format(calendar.getTime());
        startTime = sdf1.format(calendar.getTime())+"-00";
        Date date = new Date();
        int num = (int)(Math.ceil(date.getHours()/2.0))+1;
        getDayData(startTime,endTime,num);
    }

    /**
     * 生成初始数据，包含了真实数据和随机带动画的数据
     */
    private void generateInitialLineData(List<SensorDate> mSensorDate,int num) {
        List<AxisValue> axisValue = new ArrayList<AxisValue>();
        List<PointValue> pointValue = new ArrayList<PointValue>();
        List<PointValue> higePoint = new ArrayList<PointValue>();
        List<PointValue> lowPoint  = new ArrayList<PointValue>();
        int xnumber = 0;
        //真实数据显示
        for(int i = 0; i < mSensorDate.size();i++){
            pointValue.add(new PointValue(i,0));
            higePoint.add(new PointValue(i,Float.valueOf(highLimit)));
            lowPoint.add(new PointValue(i,Float.valueOf(lowLimit)));

            long currentTime = Long.valueOf(mSensorDate.get(i).getTime());
            // The label hour is read from xinfo[xnumber], and xnumber only grows as labels are
            // placed.
            int labelHour = Integer.valueOf(xinfo[xnumber]);

            try {
                Date date = sdf2.parse(startTime);
                date.setHours(labelHour);//设置真实数据应该对应的时间起始点
                long labelTime = date.getTime();
                //如果是数据的第一个展示数据
                if(xnumber == 0){
                    date.setHours(1);
                    long firstHourEnd = date.getTime();
                    //如果当前数据在server所传的数据时间内
                    if((labelTime <= currentTime) && (currentTime <= firstHourEnd)){
                        //正常的加入时间并且抬高索引值
                        axisValue.add(new AxisValue(i).setLabel(xinfo[xnumber]));
                        xnumber += 1;
                    }else{
                        //如果不在server所传的数据时间，那么，直接将索引定位到当前数据
                        axisValue.add(new AxisValue(i).setLabel(new Date(currentTime).getHours()+""));
                        //设置索引值到最近的两个小时
                        int currHour = new Date(currentTime).getHours();
                        // Otherwise the first sample is labelled with its own hour and the index
                        // jumps past it. For example, a first sample at 07:30 gets label "7" and
                        // xnumber = 0+3+1 = 4, so the next label placed is "8".
                        xnumber = xnumber +(currHour/2)+1;
                    }
                }else if(i == mSensorDate.size()-1){
                    //判断当前数据时间 是不是在X轴annotation时间内
                    //得到当前X轴annotation上正常的时间
                    Date date2 = sdf2.parse(startTime);
                    // The last sample gets the pending label without advancing the index, and only
                    // if it falls in the hour just before that label. For example, for label 10, a
                    // sample at 09:40 qualifies.
                    date2.setHours(labelHour-1);
                    long startTimeX = date2.getTime();
                    if((startTimeX <= currentTime) && (currentTime <= labelTime)){
                        axisValue.add(new AxisValue(i).setLabel(xinfo[xnumber]));
                    }
                }else {
                    //上一条数据的时间
                    long endAcutalTime = Long.valueOf(mSensorDate.get(i-1).getTime());
                    //判断当前数据时间 是不是在X轴annotation时间内
                    if((endAcutalTime<=labelTime) && (labelTime <= currentTime)){
                        //得到当前数据所在的2个时间中的间隔数量
                        int countNum = new Date(currentTime).getHours() - new Date(endAcutalTime).getHours();
                        // The label falls between the previous sample and this one. It is placed
                        // 1/countNum of the way back from x = i-1, where countNum is the hour
                        // difference. Examples: previous 07:50 and current 08:10 gives x = i;
                        // previous 06:50 and current 08:10 gives x = i-0.5; the same hour gives x
                        // = i-1.
                        axisValue.add(new AxisValue(i-1+(countNum == 0 ? 0 : 1f/countNum)).setLabel(xinfo[xnumber]));
                        xnumber++;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //连接线
        Line line = new Line(pointValue);
        line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        Line highLimitLine = new Line(higePoint);//上线
        highLimitLine.setHasPoints(false).setColor(Color.RED).setStrokeWidth(1);
        lines.add(highLimitLine);

        Line lowLimitLine = new Line(lowPoint).setColor(Color.RED).setStrokeWidth(1);//下线
        lowLimitLine.setHasPoints(false);
        lines.add(lowLimitLine);

        lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValue).setTextColor(Color.WHITE).setName("小时").setHasLines(true));
        lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("溶氧mg/L").setHasLines(true));
        chartTop.setLineChartData(lineData);
        // For build-up animation you have to disable viewport recalculation.
        //线左右滑动的基础参数,需要注意1表示一个小时
        chartTop.setValueTouchEnabled(true);
        // Viewport recalculation stays off so the fixed viewport below is kept while the points
        // animate.
        chartTop.setViewportCalculationEnabled(false);

        // Y runs from 0 to 20, and X runs to the sample count plus integer padding. For example,
        // 60 samples with num 13 gives 60 + 60/2/12 = 62. Math.max stops a division by zero when
        // num is 1.
        Viewport v = new Viewport(0,20,mSensorDate.size()+mSensorDate.size()/2/Math.max(num-1,1),0);
        chartTop.setMaximumViewport(v);
        chartTop.setCurrentViewport(v);
        chartTop.setZoomType(ZoomType.HORIZONTAL);
        //生成数据并且及那些出来比较舒服的锯齿
        generateLineData( Color.GREEN,mSensorDate);

    }

    /**
     * 尚未登录时显示的图表
     */
    private void isNotLogin(int color, float range){
        List<AxisValue> axisValue = new ArrayList<AxisValue>();
        List<PointValue> pointValue = new ArrayList<PointValue>();

        for(int i = 0; i < 13;i++){
            pointValue.add(new PointValue(i,0));
            axisValue.add(new AxisValue(i).setLabel(i*2+""));
        }

        //连接线
        Line line = new Line(pointValue);
        line.setColor(ChartUtils.COLOR_GREEN).setHasPoints(false).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValue).setTextColor(Color.WHITE).setName("小时").setHasLines(true));
        lineData.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setName("溶氧mg/L").setHasLines(true));
        chartTop.setLineChartData(lineData);
        // For build-up animation you have to disable viewport recalculation.
        //线左右滑动的基础参数,需要注意1表示一个小时
        chartTop.setValueTouchEnabled(true);
        chartTop.setViewportCalculationEnabled(false);

        Viewport v = new Viewport(0,20,13,0);
        chartTop.setMaximumViewport(v);
        chartTop.setCurrentViewport(v);
        chartTop.setZoomType(ZoomType.HORIZONTAL);

        chartTop.cancelDataAnimation();

        // Modify data targets
        Line line2 = lineData.getLines().get(0);// For this example there is always only one line.
        // Recolours the data line built just above, then gives each point a random target; the
        // labels show the random values.
        line.setColor(color);
        for (PointValue value : line.getValues()) {
            // Change target only for Y value.
            float y =(float) Math.random() * ( range);
            value.setTarget(value.getX(), y);
            value.setLabel(String.valueOf(y));
        }
        // Start new data animation with 1s duration.
        chartTop.startDataAnimation(1000);
    }


    /**
     * 真实数据展示
     */
    private void generateLineData(int color,List<SensorDate> mSensorDate) {
        // Cancel last animation if not finished.
        chartTop.cancelDataAnimation();
        if(lineData != null) {

            // Modify data targets
            Line line = lineData.getLines().get(0);// For this example there is always only one line.
            line.setColor(color);
            for (int i =0;i<line.getValues().size();i++) {
                //当前实际点
                PointValue value = line.getValues().get(i);
                // Change target only for Y value.
                float sampleValue = 0;
                if(mSensorDate==null){
                    value.setTarget(value.getX(), 0);

                }else{
                    if(i<mSensorDate.size()){
                        // Each sample value is a string parsed with Float.valueOf, so a
                        // non-numeric value throws here.
                        sampleValue = Float.valueOf(mSensorDate.get(i).getValue());
                        value.setTarget(value.getX(), sampleValue);
                    }else{
                        value.setTarget(value.getX(), 0);
                    }
                }
            }
            // Start new data animation with 1s duration.
            chartTop.startDataAnimation(1000);
        }
    }


    /**
     * 获取某天的数据
     * @param startTime
     * @param endTime
     */
    private void getDayData(final String startTime, final String endTime,final int num){
        //判断登录状态
        if( !DrFishApp.getAppInstance().getLoginState()){
            isNotLogin(Color.GREEN,15f);
        }else {
            mProgressDlg.show();
            AbstractRequestCallback mAbstractRequestCallback = new AbstractRequestCallback() {
                public void onSuccess(String content) {
                    List<SensorDate> mSensorDate = JSON.parseArray(content, SensorDate.class);
                    // A separate list with the same samples feeds the chart, while mSensorDate
                    // itself is passed to Utils.formatSensorDate and Utils.getNeedData.
                    List<SensorDate> temporary = new ArrayList<SensorDate>();
                    temporary.addAll(mSensorDate);
                    if (mSensorDate.size() > 0) {
                        //将数据封装成需要的历史数据
                        Utils.formatSensorDate(mSensorDate, startTime,endTime);

                        Map<String,String> result = Utils.getNeedData(mSensorDate);//得到平均值,最大值和最小值

                        // The "max" and "min" entries are split at "-": the part before it is
                        // shown as the time and the part after it as the value.
                        max_time.setText(result.get("max").split("-")[0]);
                        max_value.setText(result.get("max").split("-")[1]+"mg/L");
                        min_time.setText(result.get("min").split("-")[0]);
                        min_value.setText(result.get("min").split("-")[1] + "mg/L");
                        avg_value.setText(result.get("avg") + "mg/L");
                        mProgressDlg.dismiss();
                        //改变表格数据
                        generateInitialLineData(temporary,num);
                    } else {
                        // With no samples, the current chart's points are animated to 0 in red and
                        // every statistic is reset to zero before the notice is shown.
                        generateLineData(Color.RED, null);
                        max_time.setText("00:00");
                        max_value.setText("0mg/L");
                        min_time.setText("00:00");
                        min_value.setText("0mg/L");
                        avg_value.setText("0mg/L");
                        mProgressDlg.dismiss();
                        Utils.showDialog(AppOxyChartActivity.this, "当天无历史数据");
                    }
                }

                @Override
                public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                    // On failure only the progress dialog is closed; the chart and labels keep
                    // whatever they showed before.
                    mProgressDlg.dismiss();
                }
            };
            ArrayList<RequestParameter> params = new ArrayList();
            // No extra parameters are sent; the device id and time window are built into the URL
            // by Caller.getSendorsHisData.
            Caller.getInstance().getDataFromNet(this, Caller.getSendorsHisData(vnodeId, startTime, endTime), "get", params, mAbstractRequestCallback);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop("AppOxyChartActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().pop("AppOxyChartActivity");
        finish();
    }
}
