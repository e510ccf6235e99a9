/*
 * Opens the pond detail screen (AppDetailActivity) for a pond registered on the local PondServer.
 * Tests then edit the server state and reload to check the alarm list, the data list and its limit
 * dialog, aerator commands, renaming and device-state labels. open() sets the shared node and pond
 * fields, and tests change those to shape what the next load returns. Rows are read with
 * getChildAt, so after each load the clock is advanced 100 ms to let them be laid out. Two tests
 * build rows straight from the adapter to check that a reused row keeps showing the aerator it is
 * bound to now.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppDetailActivity;
import com.dalmeto.drfish.widget.FishDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** AppDetailActivity, started with the extras the warning tab builds: alarms, data, devices. */
@RunWith(RobolectricTestRunner.class)
public class PondDetailTest {

    private final AppDriver app = new AppDriver();
    /**
     * The device record and its first pond, kept so tests can flip online or change sensor values
     * on the server between reloads.
     */
    private JSONObject node;
    private JSONObject pond;

    @After
    public void tearDown() {
        app.stop();
    }

    private void open(boolean online) throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13900000015", "fish5");
        node = app.server.state.registerDevice("20160015", user.getString("_id"));
        node.put("online", online);
        pond = app.server.state.vnodesOf(user).get(0);
        // Sensor 1 is the water temperature, whose 10 to 32 range is shown later, so 25.0 is
        // inside the range.
        pond.getJSONArray("sensors").getJSONObject(0).put("value", 6.0);
        pond.getJSONArray("sensors").getJSONObject(1).put("value", 25.0);
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("longId", pond.getString("_id")).putExtra("shordId", "20160015")
                .putExtra("fishPoolName", pond.getString("name")));
        // The title appears once the first load is shown; the extra 100 ms lets list rows be laid
        // out for getChildAt.
        app.waitFor(() -> view(R.id.node_title_key).getVisibility() == View.VISIBLE);
        app.advance(100);
    }

    private View view(int id) {
        return app.current.findViewById(id);
    }

    private void tapRow(int listId, int position) {
        ListView list = (ListView) view(listId);
        // getChildAt returns only laid-out rows, so callers advance the clock after each load.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private String dialogText() {
        return ((FishDialog) ShadowDialog.getLatestDialog()).txt_cezn_content.getText().toString();
    }

    @Test
    public void reloadShowsTheNewAlarmsAndData() throws Exception {
        open(false);
        // Offline, the data list is hidden, yet an alarm row exists with the power-check advice,
        // even though 25.0 is in range.
        assertEquals(View.GONE, view(R.id.fishPoolData).getVisibility());
        tapRow(R.id.fishPoolAlarmListView, 0);
        assertTrue(dialogText().startsWith("1.请确认是否停电"));

        node.put("online", true);
        // 35.0 is above the 32 maximum, so after the reload the first alarm carries the advice
        // asserted below.
        pond.getJSONArray("sensors").getJSONObject(1).put("value", 35.0);
        view(R.id.detail_refresh).performClick();
        app.waitFor(() -> view(R.id.fishPoolData).getVisibility() == View.VISIBLE);
        app.advance(100);
        tapRow(R.id.fishPoolAlarmListView, 0);
        assertEquals("1.观察增氧机设备是否已自动开启\n2.请检查是否需要更换电解液", dialogText());

        // Row 1 of the data list is the water temperature; its limit dialog appears later, hence
        // the wait on its title view.
        tapRow(R.id.fishPoolData, 1);
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FishDialog
                && ((FishDialog) ShadowDialog.getLatestDialog()).txt_cezn_realdata_title != null);
        FishDialog limits = (FishDialog) ShadowDialog.getLatestDialog();
        assertEquals("水温警戒范围值", limits.txt_cezn_realdata_title.getText().toString());
        assertEquals("最小值：10", limits.txt_cezn_realdata_content1.getText().toString());
        assertEquals("最大值：32", limits.txt_cezn_realdata_content2.getText().toString());

        // no alarm hides the alarm list; alarms coming back show it again
        pond.getJSONArray("sensors").getJSONObject(0).put("value", 6.0);
        pond.getJSONArray("sensors").getJSONObject(1).remove("value");
        view(R.id.detail_refresh).performClick();
        app.waitFor(() -> view(R.id.fishPoolAlarmListView).getVisibility() == View.GONE);
        pond.getJSONArray("sensors").getJSONObject(1).put("value", 35.0);
        view(R.id.detail_refresh).performClick();
        app.waitFor(() -> view(R.id.fishPoolAlarmListView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void commandRepaintsRowsWithWorkingAuto() throws Exception {
        open(true);
        ListView controls = (ListView) view(R.id.control_device_id);
        controls.getChildAt(0).findViewById(R.id.control_open).performClick();
        // Here the negative button confirms the command.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JSONObject aerator = pond.getJSONArray("controllors").getJSONObject(0);
        // The wait ends once the server has aerator 1 on and the progress bar is gone.
        app.waitFor(() -> "on".equals(aerator.getString("state")) && !view(R.id.cezhanDetail_bar).isShown());
        // the state poll, 15 s after the command, rebuilds the rows
        ListAdapter before = controls.getAdapter();
        // Advancing 15 s fires the poll; waiting for a new adapter shows the rows were rebuilt.
        app.advance(15000);
        app.waitFor(() -> controls.getAdapter() != before);
        app.advance(100);
        View row = controls.getChildAt(0);
        // Row 0 (now on) shows the open_noaml drawable and row 1 (off) shows close_normal.
        assertEquals(R.drawable.open_noaml, shadowOf(row.findViewById(R.id.control_open).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.close_normal,
                shadowOf(controls.getChildAt(1).findViewById(R.id.control_close).getBackground()).getCreatedFromResId());
        // performClick returns true only when a click listener ran.
        assertTrue(row.findViewById(R.id.control_auto).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.waitFor(() -> "auto".equals(aerator.getString("from")));
    }

    @Test
    public void renameAndEmptyRename() throws Exception {
        open(true);
        TextView name = (TextView) view(R.id.fishPoolName);
        name.performClick();
        FishDialog dialog = (FishDialog) ShadowDialog.getLatestDialog();
        dialog.mReName_content.setText("");
        // An empty name sends nothing, and the title keeps the original pond name.
        dialog.dialog_button_details.performClick();
        assertEquals("鱼塘015", name.getText().toString());

        name.performClick();
        // The dialog reference from the first tap is used again for the second entry.
        dialog.mReName_content.setText("东塘");
        dialog.dialog_button_details.performClick();
        // Success shows its own message; after it, both the title and the server's pond name hold
        // the new name.
        app.waitFor(() -> dialog.txt_cezn_content != null && "修改塘口名成功".equals(dialogText()));
        assertEquals("东塘", name.getText().toString());
        assertEquals("东塘", pond.getString("name"));
    }

    /**
     * Binds a row to aerator 1 and sends a command from it; while the command is pending the row
     * comes back as aerator 2's (off, by hand), and the reply leaves it showing aerator 2.
     */
    private void assertReplyLeavesARecycledRowAlone(int button, String key, String value) throws Exception {
        open(true);
        ListView controls = (ListView) view(R.id.control_device_id);
        ListAdapter adapter = controls.getAdapter();
        // With no convertView, getView builds a fresh row bound to aerator 1.
        View row = adapter.getView(0, null, controls);
        row.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Rebinding that same view to aerator 2 while the command is pending is what ListView
        // recycling does.
        adapter.getView(1, row, controls);
        // The progress bar hides once the reply has been handled.
        app.waitFor(() -> !view(R.id.cezhanDetail_bar).isShown());
        assertEquals(value, pond.getJSONArray("controllors").getJSONObject(0).getString(key));
        int[] ids = {R.id.control_open, R.id.control_close, R.id.control_auto};
        // Same order as ids: aerator 2's off-by-hand look, which the reply for aerator 1 must not
        // overwrite.
        int[] shown = {R.drawable.open_no, R.drawable.close_normal, R.drawable.auto_no};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], shadowOf(row.findViewById(ids[i]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void autoReplyLeavesARecycledRowAlone() throws Exception {
        assertReplyLeavesARecycledRowAlone(R.id.control_auto, "from", "auto");
    }

    @Test
    public void openReplyLeavesARecycledRowAlone() throws Exception {
        assertReplyLeavesARecycledRowAlone(R.id.control_open, "state", "on");
    }

    @Test
    public void unknownOrMissingDeviceStateShowsTheDataError() throws Exception {
        open(true);
        JSONObject second = pond.getJSONArray("controllors").getJSONObject(1);
        ListView states = (ListView) view(R.id.cezn_device_id);
        // standby is not a state the label knows, so the row must show the data error text.
        second.put("state", "standby");
        ListAdapter adapter = reloadDeviceStates(states);
        // aerator 1's row (off) comes back as aerator 2's
        View row = adapter.getView(1, adapter.getView(0, null, states), states);
        // Passing aerator 1's off row as convertView checks that the label is replaced, not left
        // as off.
        assertEquals("后台数据异常", ((TextView) row.findViewById(R.id.zyj_state)).getText().toString());
        second.remove("state");
        reloadDeviceStates(states);
        // A missing state gives the same text, this time read from the laid-out row 1.
        assertEquals("后台数据异常", ((TextView) states.getChildAt(1).findViewById(R.id.zyj_state)).getText().toString());
    }

    private ListAdapter reloadDeviceStates(ListView states) throws Exception {
        // Calls getDeviceState directly instead of waiting for the poll, then waits for a new
        // adapter and advances 100 ms so rows are laid out.
        ListAdapter before = states.getAdapter();
        ((AppDetailActivity) app.current).getDeviceState();
        app.waitFor(() -> states.getAdapter() != before);
        app.advance(100);
        return states.getAdapter();
    }
}
