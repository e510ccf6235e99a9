/*
 * Covers the main tab of AppTabsActivity against the local PondServer, with the server's clock
 * fixed at 08:00. prepare() logs in a user and registers devices, start() opens the tabs and binds
 * the pond RecyclerView, and waitForRows() must run before row() because holders exist only after
 * layout. Values are changed in server state before a load, or before command() triggers a reload,
 * and each test then checks what the rows, dialogs and started intents show. A row's devices sit
 * in a nested list that appears only after the expand button is clicked, so device rows are read
 * only after that. Tests without a server check the logged-out sample and the failure panel.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppAddDeviceActivity;
import com.dalmeto.drfish.activity.AppDeviceAdjustActivity;
import com.dalmeto.drfish.activity.AppOxyChartActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.fragment.MainPageFragment;
import com.dalmeto.drfish.adapter.MyAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PondServer;
import standin.State;

/**
 * The main tab: the user's ponds with live oxygen and temperature, rename, aerator commands,
 * calibration, the logged-out sample, and the no-pond and failure panels.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private final AppDriver app = new AppDriver();
    /**
     * Set by prepare(); pond(i) uses it to read this user's nodes from server state.
     */
    private JSONObject user;
    /**
     * Set by start(); the adapter is replaced on every reload, and tests detect a reload by
     * comparing adapter references.
     */
    private RecyclerView list;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in with the given devices registered (08:00 on the simulation clock) and opens the tabs. */
    private void open(String... devices) throws Exception {
        prepare(devices);
        start();
    }

    private void prepare(String... devices) throws Exception {
        app.startServer();
        // 8 × 3600 × 1000 = 28,800,000 ms, which is 08:00 on the server's clock.
        app.server.state.fixedNow = 8 * 3600 * 1000L;
        user = app.loginAs("13800000001", "123456");
        for (String d : devices) {
            app.server.state.registerDevice(d, user.getString("_id"));
        }
    }

    private void start() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class));
        list = app.current.findViewById(R.id.app_fragment_one_id);
    }

    private void waitForRows(int n) throws Exception {
        // The item count is checked first, then 100 ms of simulated time lets the rows lay out and
        // bind.
        app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        app.advance(100);
    }

    private View row(int i) {
        // The holder is null for a position that has not been laid out, so callers wait for rows
        // first.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View deviceRow(int pond, int i) {
        // The nested device list inside a pond row; device rows exist only after that row has been
        // expanded.
        RecyclerView devices = row(pond).findViewById(R.id.add_oxygen);
        return devices.findViewHolderForAdapterPosition(i).itemView;
    }

    private JSONObject pond(int i) {
        // Reads the server's record of the i-th pond, not what the screen shows.
        return app.server.state.vnodesOf(user).get(i);
    }

    /** Taps a device button, confirms, and waits until the page has reloaded. */
    private void command(int button) throws Exception {
        RecyclerView.Adapter<?> before = list.getAdapter();
        deviceRow(0, 0).findViewById(button).performClick();
        // The action asks for confirmation, and the positive button sends the command.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 10 ms lets the progress dialog appear, so it can be captured before the test waits for
        // it to close.
        app.advance(10);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both conditions are needed: a new adapter shows that the page reloaded, and a hidden
        // progress dialog shows that the command finished.
        app.waitFor(() -> list.getAdapter() != before && !progress.isShowing());
        app.advance(100);
    }

    private int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsPondsWithOxygenAndTemperature() throws Exception {
        app.startServer();
        State state = app.server.state;
        state.fixedNow = 8 * 3600 * 1000L;
        user = app.loginAs("13800000001", "123456");
        state.registerDevice("20160001", user.getString("_id"));
        state.registerDevice("20160002", user.getString("_id"));
        state.registerDevice("20160003", user.getString("_id"));
        // Setting pond 1's oxygen sensor (order "1") to 2.1, below its low limit of 3, makes its
        // row show "过低".
        state.sensorOf(pond(1), "1").put("value", 2.1);
        // Taking the third node offline makes its oxygen show "--" and its temperature state show
        // "不在线".
        state.nodes.get("20160003").put("online", false);
        start();
        waitForRows(3);

        // The first pond keeps the registered defaults: oxygen 6.5 and temperature 24.0, both
        // shown as normal.
        assertEquals("鱼塘001", text(row(0), R.id.cz_text));
        assertEquals("溶氧:6.5mg/L", text(row(0), R.id.oxy_gen));
        assertEquals("水温:24.0℃", text(row(0), R.id.tempera_ture));
        assertEquals("6.5mg/L", text(row(0), R.id.limited_oxygen));
        assertEquals("正常", text(row(0), R.id.oxygen_norm));
        // below the pond's low limit of 3
        assertEquals("溶氧:2.1mg/L", text(row(1), R.id.oxy_gen));
        assertEquals("过低", text(row(1), R.id.oxygen_norm));
        assertEquals("溶氧:--mg/L", text(row(2), R.id.oxy_gen));
        assertEquals("不在线", text(row(2), R.id.temperature_norm));
        assertEquals(View.GONE, app.current.findViewById(R.id.netFailure).getVisibility());
    }

    @Test
    public void tapAfterTheExpandedRowsHolderIsRecycledLeavesItsNewRowAlone() throws Exception {
        open("20160001", "20160002", "20160003");
        waitForRows(3);
        // Keeps the first holder so that it can be rebound later, as RecyclerView does when it
        // reuses a view.
        MyAdapter.ViewHolder first = (MyAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        View third = row(2);
        first.expandButton.performClick();
        // pond 1 scrolls away and its holder comes back showing pond 2
        ((MyAdapter) list.getAdapter()).bindViewHolder(first, 1);
        Animation arrow = first.ce_img.getAnimation();
        third.findViewById(R.id.expand_button).performClick();
        // Expanding another row must leave the reused holder's arrow animation untouched.
        assertSame(arrow, first.ce_img.getAnimation());
    }

    @Test
    public void summaryOpensChartsAndHelp() throws Exception {
        prepare("20160001");
        // 9.5 is above the high limit of 8, so the oxygen state has advice to show.
        app.server.state.sensorOf(pond(0), "1").put("value", 9.5);
        start();
        waitForRows(1);
        row(0).findViewById(R.id.limited_oxygen).performClick();
        Intent chart = shadowOf(app.current).getNextStartedActivity();
        assertEquals(AppOxyChartActivity.class.getName(), chart.getComponent().getClassName());
        // The vnodeId is the device id joined to the sensor order, so "-1" is oxygen and "-2" is
        // temperature; the limits are passed as strings.
        assertEquals("20160001-1", chart.getStringExtra("vnodeId"));
        assertEquals("8", chart.getStringExtra("highLimit"));
        assertEquals("3", chart.getStringExtra("lowLimit"));
        row(0).findViewById(R.id.temperature).performClick();
        assertEquals("20160001-2", shadowOf(app.current).getNextStartedActivity().getStringExtra("vnodeId"));

        // 过高 has its advice; 正常 has none
        row(0).findViewById(R.id.oxygen_norm).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(text(help.getWindow().getDecorView(), R.id.txt_fishpool_content).startsWith("溶氧值超标啦!"));
        help.dismiss();
        row(0).findViewById(R.id.temperature_norm).performClick();
        // A normal temperature opens no dialog, so the latest dialog is still the advice dialog
        // that was dismissed.
        assertTrue(ShadowDialog.getLatestDialog() == help);
    }

    @Test
    public void renameChangesTheNameTheServerReturns() throws Exception {
        open("20160001");
        waitForRows(1);
        // A long click on the expand button, not a plain click, opens the rename dialog.
        row(0).findViewById(R.id.expand_button).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("塘口编号:20160001", text(dialog.getWindow().getDecorView(), R.id.reName_poolName_content));
        ((EditText) dialog.findViewById(R.id.reName_content)).setText("东塘");
        dialog.findViewById(R.id.reName_submit).performClick();
        // The test waits first for the server's name to change, then for the row text to change.
        app.waitFor(() -> "东塘".equals(pond(0).getString("name")));
        app.waitFor(() -> "东塘".equals(text(row(0), R.id.cz_text)));

        RecyclerView.Adapter<?> before = list.getAdapter();
        ((MainPageFragment) ((AppTabsActivity) app.current).getSupportFragmentManager().getFragments().get(0))
                .onRefreshFrameMsg();
        app.waitFor(() -> list.getAdapter() != before);
        app.advance(100);
        assertEquals("东塘", text(row(0), R.id.cz_text));
    }

    @Test
    public void openCloseAndAutoChangeTheStateShownAfterReload() throws Exception {
        open("20160001");
        waitForRows(1);
        row(0).findViewById(R.id.expand_button).performClick();
        app.advance(100);
        // Aerators start switched off.
        assertEquals("已关闭", text(deviceRow(0, 0), R.id.on_off));

        command(R.id.but_open);
        JSONObject aerator = pond(0).getJSONArray("controllors").getJSONObject(0);
        assertEquals("on", aerator.getString("state"));
        // the row stays expanded across the reload
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.add_oxygen).getVisibility());
        assertEquals("已开启", text(deviceRow(0, 0), R.id.on_off));
        // The pressed button shows its "_click" drawable and the others show "_nomall", so the
        // current mode can be read from the backgrounds.
        assertEquals(R.drawable.turnon_click, background(deviceRow(0, 0), R.id.but_open));
        assertEquals(R.drawable.auto_nomall, background(deviceRow(0, 0), R.id.but_auto));

        command(R.id.but_close);
        assertEquals("已关闭", text(deviceRow(0, 0), R.id.on_off));
        assertEquals(R.drawable.turnoff_click, background(deviceRow(0, 0), R.id.but_close));

        // in auto mode the aerator runs only while oxygen is below the low limit
        app.server.state.sensorOf(pond(0), "1").put("value", 2.5);
        command(R.id.but_auto);
        assertEquals("auto", aerator.getString("from"));
        assertEquals("已开启", text(deviceRow(0, 0), R.id.on_off));
        assertEquals(R.drawable.auto_click, background(deviceRow(0, 0), R.id.but_auto));
        assertEquals(R.drawable.turnon_nomall, background(deviceRow(0, 0), R.id.but_open));
        // the second aerator was left as it was
        assertEquals("已关闭", text(deviceRow(0, 1), R.id.on_off));
    }

    @Test
    public void commandToAnOfflineDeviceShowsWhyAndClosesTheProgress() throws Exception {
        open("20160001");
        waitForRows(1);
        row(0).findViewById(R.id.expand_button).performClick();
        app.advance(100);
        // The node goes offline after the rows are shown, so the button is still there but the
        // command fails.
        app.server.state.nodes.get("20160001").put("online", false);
        deviceRow(0, 0).findViewById(R.id.but_open).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for the message dialog, which has the content view that the progress
        // dialog lacks.
        app.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_fishpool_content) != null);
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        assertEquals("硬件未在线", text(why.getWindow().getDecorView(), R.id.txt_fishpool_content));
        // Every other dialog, the progress dialog included, must have closed once the reason is
        // shown.
        for (Dialog other : ShadowDialog.getShownDialogs()) {
            assertTrue(other == why || !other.isShowing());
        }
        // The failed command leaves the aerator's stored state as "off".
        assertEquals("off", pond(0).getJSONArray("controllors").getJSONObject(0).getString("state"));
    }

    @Test
    public void calibrateFromTheRowReachesSuccess() throws Exception {
        open("20160001");
        waitForRows(1);
        row(0).findViewById(R.id.expand_button).performClick();
        app.advance(100);
        row(0).findViewById(R.id.device_adjust).performClick();
        assertTrue(app.follow() instanceof AppDeviceAdjustActivity);
        // The calibration screen receives the pond's _id as its only parameter.
        assertEquals(pond(0).getString("_id"), app.current.getIntent().getStringExtra("paramStr"));

        RecyclerView sensors = app.current.findViewById(R.id.recyclerview_adjust);
        app.waitFor(() -> sensors.getAdapter().getItemCount() == 2);
        app.advance(100);
        assertEquals("校准dissolved-oxygen", text(sensors.getChildAt(0), R.id.sensors_name));
        assertEquals("校准water-temperature", text(sensors.getChildAt(1), R.id.sensors_name));

        // the second row calibrates the temperature sensor (order 2), not the one at index 1
        sensors.getChildAt(1).findViewById(R.id.sensors_adjust).performClick();
        app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("校准成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(app.server.state.sensorOf(pond(0), "2").containsKey("adjusted"));
        // Only the temperature sensor is marked adjusted.
        assertFalse(app.server.state.sensorOf(pond(0), "1").containsKey("adjusted"));
    }

    @Test
    public void loggedOutShowsTheSampleWithoutAnyRequest() throws Exception {
        // no stand-in runs: any request would fail and show the failure panel
        start();
        // The logged-out sample has two ponds, and it is shown with no server running.
        waitForRows(2);
        // The real-time sleep gives any background request time to fail; with no toast and a
        // hidden failure panel, none was sent.
        Thread.sleep(300);
        app.advance(100);
        assertEquals("塘口一", text(row(0), R.id.cz_text));
        assertEquals("溶氧:6.8mg/L", text(row(0), R.id.oxy_gen));
        assertEquals("过低", text(row(1), R.id.oxygen_norm));
        assertEquals(View.GONE, app.current.findViewById(R.id.netFailure).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // the row actions only ask the user to log in
        row(0).findViewById(R.id.device_adjust).performClick();
        // Logged out, row actions only show a login prompt and start no activity.
        assertEquals("需要登录才能继续操作",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void noPondShowsAddDevice() throws Exception {
        // A user with no devices gets the add-device panel instead of rows, and its button starts
        // AppAddDeviceActivity.
        open();
        View add = app.current.findViewById(R.id.add_device_need);
        app.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.findViewById(R.id.go_add).performClick();
        assertEquals(AppAddDeviceActivity.class.getName(),
                shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsRetryThatLoads() throws Exception {
        open("20160001");
        waitForRows(1);
        // With the server stopped, a forced refresh fails, which shows the failure panel and the
        // "主页数据更新失败" toast.
        app.server.stop();
        View failure = app.current.findViewById(R.id.netFailure);
        ((MainPageFragment) ((AppTabsActivity) app.current).getSupportFragmentManager().getFragments().get(0))
                .onRefreshFrameMsg();
        app.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals("主页数据更新失败", ShadowToast.getTextOfLatestToast());

        // Once the server runs again, the retry button reloads the list, the failure panel hides
        // and the list shows again.
        app.server.start(PondServer.PORT);
        RecyclerView.Adapter<?> before = list.getAdapter();
        app.current.findViewById(R.id.CeZhan_Refresh).performClick();
        app.waitFor(() -> list.getAdapter() != before);
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
