/*
 * Tests the warning tab, opened through the tabs screen with index extra "1", against the test
 * server. openTab registers one device, gives every pond steady readings and sets the device's
 * online flag; the tests assert one alarm when it is offline and none when it is online. pull
 * fakes a downward drag that refreshes the list, and rows counts only data rows. Other tests cover
 * a failed load with retry, the logged-out sample list and a reused adapter row.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppStationDetailActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.adapter.AlarmAdapter;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PondServer;

/** The warning tab: the alarms the stand-in derives, the pull to refresh, the advice dialog. */
@RunWith(RobolectricTestRunner.class)
public class WarningTabTest {

    private final AppDriver app = new AppDriver();
    /**
     * The device record; tests flip its online flag on the server.
     */
    private JSONObject node;
    private PullToRefreshListView list;

    @After
    public void tearDown() {
        app.stop();
    }

    /** A logged-in user with one device whose readings are steady and normal, on the warning tab. */
    private void openTab(boolean online) throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13900000005", "fish5");
        node = app.server.state.registerDevice("20160005", user.getString("_id"));
        node.put("online", online);
        // Oxygen 6.0 and temperature 25.0 on every pond of the user keep the readings steady.
        for (JSONObject v : app.server.state.vnodesOf(user)) {
            v.getJSONArray("sensors").getJSONObject(0).put("value", 6.0);
            v.getJSONArray("sensors").getJSONObject(1).put("value", 25.0);
        }
        // Index "1" opens the tabs screen on the warning tab.
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class).putExtra("index", "1"));
        list = app.current.findViewById(R.id.alarm_gridview);
        // The list turns visible after the first load; the advance lets its rows be drawn.
        app.waitFor(() -> list.getVisibility() == View.VISIBLE);
        app.advance(100);
    }

    private int rows() {
        // The adapter count includes the pull header and any footer, so both are subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void pull() {
        long t = SystemClock.uptimeMillis();
        // A down at y=10, thirteen moves every 30 px from 40 to 400, then an up at 400: a 390 px
        // drag, which the tests rely on to trigger a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void listsAlarmThenPullShowsNoAlarm() throws Exception {
        openTab(false);
        assertEquals(1, rows());
        assertTrue(app.texts().contains("小鱼卫士不在线"));

        // With the device online, the pull's reload finds no alarm and shows the empty image; a
        // header height of 0 shows the pull has closed.
        node.put("online", true);
        pull();
        View image = app.current.findViewById(R.id.alarm_image);
        app.waitFor(() -> image.getVisibility() == View.VISIBLE);
        app.advance(100);
        assertEquals(0, rows());
        assertFalse(app.texts().contains("小鱼卫士不在线"));
        assertEquals(0, list.findViewById(R.id.xlistview_header_content).getLayoutParams().height);
    }

    @Test
    public void rowAdviceOpensStationDetail() throws Exception {
        openTab(false);
        // a pull that starts on the row refreshes the list without opening the row
        pull();
        app.waitFor(() -> list.findViewById(R.id.xlistview_header_content).getLayoutParams().height == 0);
        app.advance(1000);
        assertNull(ShadowDialog.getLatestDialog());
        // Position 1 because position 0 is the pull header, so the first data row is child 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        FishDialog dialog = (FishDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.txt_content.getText().toString().startsWith("小鱼卫士不在线\n\n解决方法:\n1.请确认是否停电"));
        dialog.dialog_button_details.performClick();
        Intent next = shadowOf(app.current).getNextStartedActivity();
        assertEquals(AppStationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The server holds a single pond here, so its first key is the id the details button must
        // pass as longId.
        assertEquals(app.server.state.vnodes.keySet().iterator().next(), next.getStringExtra("longId"));
    }

    @Test
    public void failedLoadShowsRetry() throws Exception {
        app.startServer();
        app.loginAs("13900000006", "fish6");
        // With the server stopped the first load fails, showing the failure view and a toast;
        // restarting on the same port lets the retry button load.
        app.server.stop();
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class).putExtra("index", "1"));
        View failure = app.current.findViewById(R.id.netFailure2);
        app.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals("告警数据更新失败", ShadowToast.getTextOfLatestToast());

        app.server.start(PondServer.PORT);
        app.current.findViewById(R.id.CeZhan_Refresh2).performClick();
        View image = app.current.findViewById(R.id.alarm_image);
        app.waitFor(() -> image.getVisibility() == View.VISIBLE && failure.getVisibility() == View.GONE);
    }

    @Test
    public void loggedOutShowsTheSampleOnly() throws Exception {
        // Without login no server is started; the tab shows one sample row, and its details button
        // only closes the dialog without starting a screen.
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class).putExtra("index", "1"));
        list = app.current.findViewById(R.id.alarm_gridview);
        app.advance(100);
        assertEquals(1, rows());
        assertTrue(app.texts().contains("塘口一"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        FishDialog dialog = (FishDialog) ShadowDialog.getLatestDialog();
        dialog.dialog_button_details.performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void rowReusedForAnAlarmWithoutInfoDropsTheOldIcon() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class).putExtra("index", "1"));
        list = app.current.findViewById(R.id.alarm_gridview);
        app.advance(100);
        AlarmAdapter adapter = (AlarmAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // With null, getView builds a fresh row; passing that row back as convertView mimics the
        // list recycling it.
        View row = adapter.getView(0, null, list);
        // the row is reused for an alarm that comes without its description
        adapter.getItem(0).setAlarmInfo(null);
        adapter.getView(0, row, list);
        // Reused for an alarm without info, the row must clear both the icon and the fill colour.
        assertNull(((ImageView) row.findViewById(R.id.item_alarm_img)).getDrawable());
        assertNull(row.findViewById(R.id.fill_color).getBackground());
    }
}
