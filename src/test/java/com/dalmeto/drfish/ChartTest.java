/*
 * Drives the oxygen and temperature chart screens through AppDriver against a local server state,
 * then checks the shown maximum, minimum, average and their times against values recomputed from
 * the same samples. Most tests first call sensorRegistered, which starts the server, logs in and
 * backdates device 20160001's registration so a chosen span of samples exists. They then start a
 * chart activity with the sensor id in its intent and wait for the asynchronous load to fill the
 * average field. History tests move the calendar widget with synthetic swipes and tap day cells.
 * After each test the default time zone is restored and the driver stopped, because one test
 * shifts the zone.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppHisOxyChartActivity;
import com.dalmeto.drfish.activity.AppHisTemChartActivity;
import com.dalmeto.drfish.activity.AppOxyChartActivity;
import com.dalmeto.drfish.activity.AppTemChartActivity;
import com.dalmeto.drfish.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.view.LineChartView;
import standin.State;

/** The oxygen and temperature charts: today, the two days before, and any past day's history. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * One day in milliseconds, used both for registration ages and for the time-of-day arithmetic
     * in firstHourOfTheDayDraws.
     */
    private static final long DAY = 24 * 3600000L;
    private final AppDriver app = new AppDriver();
    /**
     * Captured when the test instance is built so tearDown can undo the zone change in
     * firstHourOfTheDayDraws; otherwise later tests in the same JVM would compute midnights in the
     * shifted zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        app.stop();
    }

    @Test
    public void todayAndYesterdayShowTheSamplesSummary() throws Exception {
        // Registered three days back, so today and the two days before all have samples.
        JSONObject sensor = sensorRegistered(3 * DAY, "1");
        Activity chart = app.start(oxyIntent(sensor));
        long today = midnight(0);
        // Start of the current hour, used as the end of today's expected range: the summary must
        // match samples from midnight up to this hour.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        // The average field stays empty until the data request has answered, so a non-empty
        // average marks the load as done.
        app.waitFor(() -> text(chart, R.id.avg_value).length() > 0);
        assertSummary(chart, sensor, today, hour.getTimeInMillis(), "mg/L");
        LineChartView view = chart.findViewById(R.id.chart);
        assertEquals(3, view.getLineChartData().getLines().size());
        assertEquals(8f, view.getLineChartData().getLines().get(1).getValues().get(0).getY(), 0f);

        // Computed before the click because the average field is already filled from today;
        // waiting for this exact value tells when yesterday's data has replaced it.
        String avg = summary(sensor, midnight(-1), today, "mg/L")[2];
        chart.findViewById(R.id.yesterday).performClick();
        app.waitFor(() -> avg.equals(text(chart, R.id.avg_value)));
        assertSummary(chart, sensor, midnight(-1), today, "mg/L");

        chart.findViewById(R.id.history_chart).performClick();
        // follow returns the activity that the click started.
        assertTrue(app.follow() instanceof AppHisOxyChartActivity);
    }

    @Test
    public void dayWithoutSamplesShowsZerosAndMessage() throws Exception {
        // Registered zero milliseconds ago, so there are no samples for today.
        Activity chart = app.start(oxyIntent(sensorRegistered(0, "1")));
        // Another dialog may be the latest one first; only a dialog holding the message view ends
        // the wait.
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_fishpool_content) != null);
        assertEquals("当天无历史数据", text(ShadowDialog.getLatestDialog(), R.id.txt_fishpool_content));
        // With no samples, maximum and average read as a zero with the unit.
        assertEquals("0mg/L", text(chart, R.id.max_value));
        assertEquals("0mg/L", text(chart, R.id.avg_value));
    }

    @Test
    public void loggedOutDrawsDemoCurve() throws Exception {
        // No server and no login here; the sensor object is empty, so every extra in the intent is
        // null.
        Activity chart = app.start(oxyIntent(new JSONObject()));
        LineChartView view = chart.findViewById(R.id.chart);
        assertEquals(13, view.getLineChartData().getLines().get(0).getValues().size());
        assertEquals("", text(chart, R.id.avg_value));
        assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: no request
    }

    @Test
    public void firstHourOfTheDayDraws() throws Exception {
        JSONObject oxygen = sensorRegistered(3 * DAY, "1");
        // Same device, order 2, as the temperature sensor.
        JSONObject temperature = app.server.state.sensorById("20160001-2");
        // Utils' date formats keep the zone they are made in, so Utils is loaded before the zone
        // changes to one where it is now half past midnight.
        Utils.df.getClass();
        // Minutes since midnight UTC, minus 30; epoch time divides evenly into UTC days, so the
        // remainder by DAY is the UTC time of day.
        long sinceMidnight = (new Date().getTime() % DAY) / 60000 - 30;
        // Offset in minutes that makes local time 00:30, folded into -720..719. Example: at 10:00
        // UTC, sinceMidnight is 570, floorMod(150, 1440) - 720 gives -570, so the zone is
        // GMT-09:30 and local time is 00:30.
        long offset = Math.floorMod(-sinceMidnight + 12 * 60, 24 * 60) - 12 * 60;
        // Builds an id such as GMT-09:30 from the sign and the hours and minutes of the offset.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));

        Activity oxy = app.start(oxyIntent(oxygen));
        app.waitFor(() -> text(oxy, R.id.avg_value).length() > 0);
        // Half an hour into the day, today's first line holds a single point.
        assertEquals(1, ((LineChartView) oxy.findViewById(R.id.chart)).getLineChartData().getLines()
                .get(0).getValues().size());
        Activity tem = app.start(new Intent(RuntimeEnvironment.getApplication(), AppTemChartActivity.class)
                .putExtra("vnodeId", temperature.getString("_id")));
        app.waitFor(() -> text(tem, R.id.avg_value).length() > 0);
        // The expected average comes from a range that starts and ends at today's midnight in the
        // shifted zone.
        assertEquals(summary(temperature, midnight(0), midnight(0), "℃")[2], text(tem, R.id.avg_value));
    }

    @Test
    public void historyLoadsTappedPastDay() throws Exception {
        // Seventy days back, so the previous month's 15th is well inside the sampled span.
        JSONObject sensor = sensorRegistered(70 * DAY, "1");
        app.start(oxyIntent(sensor));
        app.waitFor(() -> text(app.current, R.id.avg_value).length() > 0);
        app.current.findViewById(R.id.history_chart).performClick();
        Activity his = app.follow();
        ViewGroup calendar = his.findViewById(R.id.calendar_exp);
        // Collapsed, the calendar shows one row; expanding it shows at least four.
        assertEquals(1, shownRows(calendar));
        his.findViewById(R.id.main_expandIV).performClick();
        assertTrue(shownRows(calendar) >= 4);

        // Target day: the 15th of the previous month in the local zone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // Direction 1 moves to the month before; the heading becomes year, 年, the month counted
        // from 1, and 月.
        swipe(calendar, 1);
        assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月",
                text(his, R.id.main_YYMM_Tv));
        // Tapping a day adds it to the heading, collapses the calendar back to one row and starts
        // that day's load.
        cell(calendar, "15").performClick();
        assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月15日",
                text(his, R.id.main_YYMM_Tv));
        assertEquals(1, shownRows(calendar));
        app.waitFor(() -> text(his, R.id.avg_value).length() > 0);
        // The expected range is the whole tapped day, from its midnight to the next.
        long start = midnight(day);
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertSummary(his, sensor, start, midnight(day), "mg/L");
    }

    @Test
    public void historyRefusesFutureDay() throws Exception {
        // Order 2 is the temperature sensor, matching the temperature chart started below.
        JSONObject sensor = sensorRegistered(3 * DAY, "2");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTemChartActivity.class)
                .putExtra("vnodeId", sensor.getString("_id")));
        app.current.findViewById(R.id.history_chart).performClick();
        Activity his = app.follow();
        assertTrue(his instanceof AppHisTemChartActivity);
        ViewGroup calendar = his.findViewById(R.id.calendar_exp);
        // Direction -1 moves to the next month, so its 1st lies in the future; the screen answers
        // with a refusal dialog and loads nothing, which leaves the average empty.
        swipe(calendar, -1);
        cell(calendar, "1").performClick();
        assertEquals("选择时间必须小于当前时间", text(ShadowDialog.getLatestDialog(), R.id.txt_fishpool_content));
        assertEquals("", text(his, R.id.avg_value));
    }

    @Test
    public void sampleOnTheHourAfterAGapDraws() throws Exception {
        JSONObject tem = sensorRegistered(70 * DAY, "2");
        JSONObject oxy = app.server.state.sensorById("20160001-1");
        // no samples from 01:55 to 04:00: the label "4" lands on the 04:00 sample, the 13th of the
        // day, and the one after it lies in the same hour
        tem.put("gap", gap(midnight(-1)));
        Activity chart = app.start(new Intent(RuntimeEnvironment.getApplication(), AppTemChartActivity.class)
                .putExtra("vnodeId", tem.getString("_id")));
        app.waitFor(() -> text(chart, R.id.avg_value).length() > 0);
        chart.findViewById(R.id.yesterday).performClick();
        // Also serves as the wait for yesterday's data: the x positions are sample indices from 0,
        // so the 13th sample sits at 12.
        app.waitFor(() -> label(chart, "4") == 12f);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // Both sensors get the same gap on the previous month's 15th, so each history screen below
        // meets it.
        oxy.put("gap", gap(midnight(day)));
        tem.put("gap", gap(midnight(day)));
        // Runs both history screens through the same steps; the oxygen intent is reused with its
        // class switched, which keeps its limit extras.
        for (Intent intent : new Intent[] {
                oxyIntent(oxy).setClass(RuntimeEnvironment.getApplication(), AppHisOxyChartActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AppHisTemChartActivity.class)
                        .putExtra("vnodeId", tem.getString("_id"))}) {
            Activity his = app.start(intent);
            ViewGroup calendar = his.findViewById(R.id.calendar_exp);
            his.findViewById(R.id.main_expandIV).performClick();
            swipe(calendar, 1);
            cell(calendar, "15").performClick();
            app.waitFor(() -> label(his, "4") == 12f);
        }
    }

    private static JSONArray gap(long midnight) {
        // Two epoch times in milliseconds, 01:55 and 04:00 after the given midnight.
        return new JSONArray(Arrays.<Object>asList(midnight + 115 * 60000L, midnight + 4 * 3600000L));
    }

    /** Where the chart's x axis puts this label, or -1. */
    private static float label(Activity a, String text) {
        // A chart without a bottom axis yields -1 instead of failing, so waitFor can poll before
        // the data is drawn.
        Axis axis = ((LineChartView) a.findViewById(R.id.chart)).getLineChartData().getAxisXBottom();
        for (AxisValue v : axis == null ? new ArrayList<AxisValue>() : axis.getValues()) {
            // Labels are held as char arrays, so each is turned into a String for the comparison.
            if (text.equals(new String(v.getLabelAsChars()))) {
                return v.getValue();
            }
        }
        return -1;
    }

    /** Logs in, registers device 20160001 as registered ago ms back, returns its sensor of order. */
    private JSONObject sensorRegistered(long ago, String order) throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13800000001", "secret");
        State state = app.server.state;
        // Overwrites the registration time with now minus ago; an age of 0 means the device was
        // just registered.
        state.registerDevice("20160001", user.getString("_id")).put("registered", state.now() - ago);
        // Sensor ids are the device number, a dash and the order.
        return state.sensorById("20160001-" + order);
    }

    /** The intent the pond summary's oxygen value starts the chart with (Utils.getAlarmInfo). */
    private static Intent oxyIntent(JSONObject sensor) {
        return new Intent(RuntimeEnvironment.getApplication(), AppOxyChartActivity.class)
                .putExtra("vnodeId", sensor.getString("_id"))
                .putExtra("highLimit", sensor.getString("high_limit"))
                .putExtra("lowLimit", sensor.getString("low_limit"));
    }

    /**
     * Local midnight of the day offset by days from today, in whatever default zone is set at the
     * time of the call.
     */
    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return midnight(c);
    }

    private static long midnight(Calendar day) {
        // Works on a clone so the caller's calendar keeps its time; historyLoadsTappedPastDay
        // relies on this when it adds a day afterwards.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** {max, min, avg} as shown for the stand-in's samples from start to end. */
    private String[] summary(JSONObject sensor, long start, long end, String unit) {
        List<JSONObject> samples = app.server.state.samples(sensor, start, end);
        // Sentinels far outside any reading, so the first sample sets both maximum and minimum.
        double max = -1e9, min = 1e9, sum = 0;
        for (JSONObject s : samples) {
            double v = s.getDoubleValue("value");
            max = Math.max(max, v);
            min = Math.min(min, v);
            sum += v;
        }
        // Maximum and minimum use Double's own string form, while the average is rounded to one
        // decimal. Example: readings 7.0, 8.0 and 8.5 give "8.5mg/L", "7.0mg/L" and 23.5 / 3 =
        // 7.833, shown as "7.8mg/L".
        return new String[] {max + unit, min + unit,
                new DecimalFormat("######0.0").format(sum / samples.size()) + unit};
    }

    private void assertSummary(Activity a, JSONObject sensor, long start, long end, String unit) {
        String[] expected = summary(sensor, start, end, unit);
        assertEquals(expected[0], text(a, R.id.max_value));
        assertEquals(expected[1], text(a, R.id.min_value));
        assertEquals(expected[2], text(a, R.id.avg_value));
        // Each entry is a sample's HH:mm time, its value string and the unit. The shown time plus
        // the expected value must match one entry, so any sample carrying the extreme value is
        // accepted, and its stored value string must equal the double's string form.
        Set<String> shown = new HashSet<String>();
        // Formats in the default zone, like the screen under test.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (JSONObject s : app.server.state.samples(sensor, start, end)) {
            shown.add(hm.format(new Date(s.getLongValue("time"))) + s.getString("value") + unit);
        }
        assertTrue(shown.contains(text(a, R.id.max_time) + expected[0]));
        assertTrue(shown.contains(text(a, R.id.min_time) + expected[1]));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Starts at child 1, so child 0 is not counted as a week row.
     */
    private static int shownRows(ViewGroup calendar) {
        int rows = 0;
        for (int i = 1; i < calendar.getChildCount(); i++) {
            rows += calendar.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return rows;
    }

    /** The shown day cell with this text. */
    private static View cell(ViewGroup calendar, String day) {
        // Searches rows top to bottom and takes the first visible match; if there is none, the
        // AssertionError fails the test.
        for (int i = 1; i < calendar.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView t = (TextView) row.getChildAt(c);
                if (row.getVisibility() == View.VISIBLE && day.equals(t.getText().toString())) {
                    return t;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** A sideways swipe over the calendar: 1 towards the month before, -1 towards the next. */
    private static void swipe(View calendar, int direction) {
        // Touches the vertical middle. Direction 1 drags from 10% to 90% of the width and -1 drags
        // the other way, as four events 50 ms apart.
        float w = calendar.getWidth(), y = calendar.getHeight() / 2f;
        float from = direction > 0 ? w * 0.1f : w * 0.9f, to = direction > 0 ? w * 0.9f : w * 0.1f;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
    }
}
