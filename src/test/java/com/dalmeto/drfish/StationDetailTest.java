/*
 * Drives the station detail screen directly, with the extras the warning tab sends, against a
 * server holding one registered device and its pond. Each test first calls open, which logs in,
 * registers the device, sets the pond's first two sensors, builds the activity and waits until the
 * summary shows 6.0mg/L. Tests then change the pond's values on the server and check that refresh,
 * the 30 s timer and the warning broadcast bring them onto the screen. Further tests cover the
 * share popup, calibration, and a command whose reply is held back.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppStationDetailActivity;
import com.dalmeto.drfish.widget.FishDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** AppStationDetailActivity with the extras the warning tab sends: summary, refresh, share, calibrate. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {

    private final AppDriver app = new AppDriver();
    /**
     * Kept so a test can pause and resume the screen.
     */
    private ActivityController<AppStationDetailActivity> screen;
    /**
     * node is the device record and pond the user's first pond on the server; tests write into
     * them, and the screen sees the change on its next load.
     */
    private JSONObject node;
    private JSONObject pond;

    @After
    public void tearDown() {
        app.stop();
    }

    private void open() throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13900000025", "fish5");
        // registerDevice returns the device record; the first pond from vnodesOf is the one the
        // screen is opened on.
        node = app.server.state.registerDevice("20160025", user.getString("_id"));
        pond = app.server.state.vnodesOf(user).get(0);
        oxygen(6.0);
        // Sensor 0 holds the value shown as oxygen; sensor 1 gets a fixed value that no test
        // changes.
        pond.getJSONArray("sensors").getJSONObject(1).put("value", 25.0);
        screen = Robolectric.buildActivity(AppStationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppStationDetailActivity.class)
                        .putExtra("longId", pond.getString("_id")).putExtra("shordId", "20160025")
                        .putExtra("fishPoolName", pond.getString("name")).putExtra("userId", user.getString("_id")))
                .setup();
        // Set by hand because the screen is built here rather than through the driver, so the
        // driver's helpers read this activity.
        app.current = screen.get();
        waitForOxygen("6.0mg/L");
    }

    private void oxygen(double value) {
        pond.getJSONArray("sensors").getJSONObject(0).put("value", value);
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private void waitForOxygen(String shown) throws Exception {
        // Waits for both the visible content and the matching oxygen text, since the reply does
        // not arrive at once; the extra advance lets the rest of that reply reach the screen.
        app.waitFor(() -> app.current.findViewById(R.id.main_context).getVisibility() == View.VISIBLE
                && text(R.id.limited_oxygen).equals(shown));
        app.advance(100);
    }

    private String calibrate() throws Exception {
        // The previous dialog is remembered so the wait below ends only on a new FishDialog, not
        // one left from an earlier calibrate.
        Dialog before = ShadowDialog.getLatestDialog();
        app.current.findViewById(R.id.device_adjust).performClick();
        // The calibrate button opens an alert whose neutral button sends the request; the answer
        // shows in a FishDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FishDialog && ShadowDialog.getLatestDialog() != before);
        return ((FishDialog) ShadowDialog.getLatestDialog()).txt_cezn_content.getText().toString();
    }

    @Test
    public void summaryRefreshAndShare() throws Exception {
        open();
        assertEquals(pond.getString("name"), text(R.id.cz_text));
        assertEquals("正常", text(R.id.oxygen_norm));

        // A change on the server shows nothing until a reload; refresh brings in 2.0, and the
        // summary turns from 正常 to 过低.
        oxygen(2.0);
        View refresh = app.current.findViewById(R.id.detail_refresh);
        assertTrue(refresh.isShown());
        refresh.performClick();
        waitForOxygen("2.0mg/L");
        assertEquals("过低", text(R.id.oxygen_norm));

        View share = app.current.findViewById(R.id.share_img);
        assertTrue(share.isShown());
        share.performClick();
        // The share button opens a popup of platforms; clicking the first one shares, and the
        // popup closes once the share has completed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView platforms = popup.getContentView().findViewById(R.id.share_gridview);
        platforms.performItemClick(null, 0, 0);
        app.waitFor(() -> !popup.isShowing());
    }

    @Test
    public void calibrateOnlineAndOffline() throws Exception {
        open();
        // With the device online, the server marks sensor "1" with an adjusted key.
        assertEquals("校准成功,5分钟后展示最新数据", calibrate());
        assertTrue(app.server.state.sensorOf(pond, "1").containsKey("adjusted"));

        // Once the device is offline on the server, the next calibrate gets the offline message.
        node.put("online", false);
        assertEquals("设备不在线,请确认设备上电后,重试", calibrate());
    }

    @Test
    public void timerAndWarningBroadcastReload() throws Exception {
        open();
        // Each 30000 advance triggers one reload, so the value goes from 6.0 to 7.0 and back,
        // which shows the timer repeats.
        oxygen(7.0);
        app.advance(30000);
        waitForOxygen("7.0mg/L");
        oxygen(6.0);
        app.advance(30000);
        waitForOxygen("6.0mg/L");

        // After a pause and resume, the screen still reloads when the warning broadcast arrives.
        screen.pause().resume();
        oxygen(5.0);
        app.current.sendBroadcast(new Intent("com.dalmeto.drfish.warining"));
        waitForOxygen("5.0mg/L");
    }

    @Test
    public void failedReloadAfterCommandClosesItsDialog() throws Exception {
        open();
        RecyclerView devices = app.current.findViewById(R.id.add_oxygen);
        // Switches on the first device in the controller list; its confirm alert's positive button
        // sends the command.
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.but_open).performClick();
        // While the test holds the server state's lock, the server cannot answer, so the progress
        // dialog can be seen showing.
        synchronized (app.server.state) {
            // the command reaches the stand-in, but its answer waits until the pond is gone
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.advance(0);
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        JSONObject aerator = pond.getJSONArray("controllors").getJSONObject(0);
        // Polls up to 500 times every 20 ms, about 10 s, until the server has applied the command,
        // which happens on another thread.
        for (int i = 0; i < 500 && !"on".equals(aerator.getString("state")); i++) {
            Thread.sleep(20);
        }
        assertEquals("on", aerator.getString("state"));
        synchronized (app.server.state) {
            // With the pond removed under the lock, the reload after the command fails; the
            // progress dialog must still close and the detail bar hide.
            app.server.state.vnodes.remove(pond.getString("_id"));
        }
        app.waitFor(() -> !progress.isShowing());
        assertFalse(app.current.findViewById(R.id.cezhanDetail_bar).isShown());
    }
}
