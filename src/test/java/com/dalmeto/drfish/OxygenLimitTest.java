/*
 * Drives the oxygen-limit screens through their UI against a local PondServer, then checks both
 * what the server stores and what the screens read back. Each test registers devices on the server
 * state and opens either the batch screen (AppSetO2LimitActivity) or one aerator's screen
 * (AppSetOneLimitActivity). It changes limits with the step buttons or the number dialog, and
 * timers with the time dialog. The helpers idle the main looper after each click or selection, so
 * posted work lands before the next assert, and waits on app cover server replies. The tests check
 * that refused input sends nothing, that a save closes the screen, and that reopening shows the
 * saved values.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppOxyHelpActivity;
import com.dalmeto.drfish.activity.AppSetO2LimitActivity;
import com.dalmeto.drfish.activity.AppSetOneLimitActivity;
import com.dalmeto.drfish.widget.DoubleDatePickerDialog;
import com.dalmeto.drfish.widget.FishDialog;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PondServer;

/** Oxygen limits and aerator timers: the batch screen from Settings and one aerator's screen. */
@RunWith(RobolectricTestRunner.class)
public class OxygenLimitTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void batchPlanGoesToEveryPondAndComesBack() throws Exception {
        app.startServer();
        String owner = app.loginAs("13800000001", "secret").getString("_id");
        app.server.state.registerDevice("20160001", owner);
        app.server.state.registerDevice("20160002", owner);
        openBatch();
        // Across these tests the pond spinner holds one entry more than the registered ponds: none
        // gives 1, one gives 2, two give 3.
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 3);
        tap(R.id.low_value_text);
        // Only 40 and 95 steps of 0.1 from zero yield the 4.0 and 9.5 stored below, so with no
        // pond chosen both wheels start at zero.
        pickNumbers(40, 95);
        // The toggle is saved with the plan, as the reload below shows it still checked.
        tap(R.id.tglSound);
        tap(R.id.btn_01_01);
        pickTimes(6, 0, 8, 30);
        submitAndConfirm();
        // Every pond's sensor "1" gets the same limits, and the server keeps the low limit as "4",
        // not "4.0".
        for (JSONObject v : app.server.state.vnodes.values()) {
            assertEquals("4", app.server.state.sensorOf(v, "1").getString("low_limit"));
            assertEquals("9.5", app.server.state.sensorOf(v, "1").getString("high_limit"));
        }

        openBatch();
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 3);
        // Position 2 of the pond spinner is the second pond, since position 0 is the extra entry.
        pick(R.id.o2_vnode, 2);
        pick(R.id.o2_spinner, 2);
        assertEquals("4.0", text(R.id.low_value_text));
        assertEquals("9.5", text(R.id.high_value_text));
        assertTrue(((ToggleButton) view(R.id.tglSound)).isChecked());
        // Times read back in 12-hour form with a morning or afternoon prefix, so 6:00 shows as
        // 上午6:00 and 13:15 later as 下午1:15.
        assertEquals("上午6:00", text(R.id.btn_01_01));
        assertEquals("上午8:30", text(R.id.btn_01_02));
    }

    @Test
    public void oneAeratorFromBatchScreenKeepsTheOther() throws Exception {
        app.startServer();
        app.server.state.registerDevice("20160001", app.loginAs("13800000001", "secret").getString("_id"));
        openBatch();
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 2);
        // With one pond, position 1 is that pond, and aerator position 2 starts at 3.0 and 8.0.
        pick(R.id.o2_vnode, 1);
        pick(R.id.o2_spinner, 2);
        assertEquals("3.0", text(R.id.low_value_text));
        // Each step button moves a limit by 0.1: 3.0 + 0.1 = 3.1 and 8.0 − 0.1 = 7.9.
        tap(R.id.low_add_btn);
        tap(R.id.high_sub_btn);
        submitAndConfirm();
        JSONObject sensor = app.server.state.sensorById("20160001-1");
        assertEquals("3.1", sensor.getString("low_limit"));
        assertEquals("7.9", sensor.getString("high_limit"));

        openBatch();
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 2);
        pick(R.id.o2_vnode, 1);
        pick(R.id.o2_spinner, 2);
        assertEquals("3.1", text(R.id.low_value_text));
        assertEquals("7.9", text(R.id.high_value_text));
        // Aerator position 1 still has its starting 3.0 and 8.0, so the save changed only the
        // chosen aerator.
        pick(R.id.o2_spinner, 1);
        assertEquals("3.0", text(R.id.low_value_text));
        assertEquals("8.0", text(R.id.high_value_text));
    }

    @Test
    public void oneAeratorScreenSavesItsPlanAndOpensHelp() throws Exception {
        app.startServer();
        app.server.state.registerDevice("20160001", app.loginAs("13800000001", "secret").getString("_id"));
        // openOne returns the pond so the test can read the saved sensor off the server state.
        JSONObject pond = openOne("2");
        app.waitFor(() -> text(R.id.low_value_text).equals("3.0"));
        // The title is the pond name from the extras plus a fixed suffix.
        assertEquals("鱼塘001增氧机", text(R.id.station_name));
        // 8.0 plus one step gives the 8.1 checked on the server.
        tap(R.id.high_add_btn);
        tap(R.id.tglSound);
        // Tapping the second period's end button sets both its start and end through one dialog,
        // here 13:15 to 20:00.
        tap(R.id.btn_02_02);
        pickTimes(13, 15, 20, 0);
        submitAndConfirm();
        assertEquals("8.1", app.server.state.sensorOf(pond, "1").getString("high_limit"));

        openOne("2");
        app.waitFor(() -> text(R.id.high_value_text).equals("8.1"));
        assertTrue(((ToggleButton) view(R.id.tglSound)).isChecked());
        assertEquals("下午1:15", text(R.id.btn_02_01));
        assertEquals("下午8:00", text(R.id.btn_02_02));
        // The first period was never set, so its button stays empty after the reload.
        assertEquals("", text(R.id.btn_01_01));

        // The help button sits in the action bar's custom view, not in the content layout.
        app.current.getActionBar().getCustomView().findViewById(R.id.limit_help).performClick();
        Activity help = app.follow();
        assertTrue(help instanceof AppOxyHelpActivity);
        assertTrue(help.findViewById(R.id.oxy_help_img).getBackground() != null);
    }

    @Test
    public void equalLimitsAndBackwardTimesAreRefused() throws Exception {
        app.startServer();
        app.server.state.registerDevice("20160001", app.loginAs("13800000001", "secret").getString("_id"));
        openOne("1");
        app.waitFor(() -> text(R.id.low_value_text).equals("3.0"));
        tap(R.id.low_value_text);
        // 50 steps from the shown 3.0 give 8.0 on the low wheel, while 0 steps keep the high at
        // 8.0, so the limits are equal.
        pickNumbers(50, 0);
        assertEquals("8.0", text(R.id.low_value_text));
        assertSubmitRefused("氧限设置有误:下限等于上限");

        tap(R.id.tglSound);
        tap(R.id.btn_03_01);
        // Equal start and end times are refused with a toast, and the start button keeps its empty
        // text.
        pickTimes(9, 30, 9, 30);
        assertEquals("开始时间必须小于结束时间,请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.btn_03_01));

        openBatch();
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 2);
        // Aerator position 1 starts at 3.0 and 8.0; the wheels make it 8.0 and 8.0, then one plus
        // step makes the low 8.1, above the high, which has its own toast.
        pick(R.id.o2_vnode, 1);
        pick(R.id.o2_spinner, 1);
        tap(R.id.low_value_text);
        pickNumbers(50, 0);
        tap(R.id.low_add_btn);
        assertSubmitRefused("氧限设置有误:下限大于上限");
        tap(R.id.tglSound);
        tap(R.id.btn_02_02);
        // A period from 22:00 to 2:00 is refused as well: the start must be earlier than the end
        // within one day.
        pickTimes(22, 0, 2, 0);
        assertEquals("开始时间必须小于结束时间,请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.btn_02_02));
    }

    @Test
    public void pickedLimitsUnderACommaDecimalLocale() throws Exception {
        // Under GERMANY decimals are formatted with a comma; the asserts require the shown limits
        // to keep a dot. The old default is restored in finally so later tests in the same JVM are
        // unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // No server and no login here: the logged-out batch screen starts at 0.0, so 5 and 10
            // steps give 0.5 and 1.0.
            openBatch();
            tap(R.id.low_value_text);
            pickNumbers(5, 10);
            assertEquals("0.5", text(R.id.low_value_text));
            assertEquals("1.0", text(R.id.high_value_text));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Submit shows the toast and sends nothing: no loading view, and no reply dialog comes. */
    private void assertSubmitRefused(String toast) throws Exception {
        tap(R.id.o2_sub_btn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A hidden loading view shows no request was started.
        assertEquals(View.GONE, view(R.id.seto2_loading_key).getVisibility());
        // The sleep and idle give any reply a sent request would have produced time to arrive
        // before checking that no result dialog appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof FishDialog);
    }

    @Test
    public void loggedOutShowsControlsAndSubmitAsksToLogIn() throws Exception {
        openBatch();
        // Logged out, only the extra entry is in the pond spinner.
        assertEquals(1, spinner(R.id.o2_vnode).getCount());
        assertLoginTipOnSubmit();
        // The extras need not name a real pond, because submit stops at the login prompt.
        Intent one = new Intent(RuntimeEnvironment.getApplication(), AppSetOneLimitActivity.class)
                .putExtra("name", "鱼塘001").putExtra("nodeId", "20160001")
                .putExtra("vnodeId", "x").putExtra("order", "1");
        app.start(one);
        assertEquals("鱼塘001增氧机", text(R.id.station_name));
        assertLoginTipOnSubmit();
    }

    @Test
    public void retryAfterFailedLoadShowsTheControls() throws Exception {
        // The server is built but not started, so the screen's first load fails.
        app.server = new PondServer();
        app.server.state.registerDevice("20160001", app.loginAs("13800000001", "secret").getString("_id"));
        openBatch();
        app.waitFor(() -> view(R.id.seto2_netFailure).getVisibility() == View.VISIBLE);
        // While the failure view shows, the submit button is hidden along with the other controls.
        assertEquals(View.GONE, view(R.id.o2_sub_btn).getVisibility());
        app.server.start(PondServer.PORT);
        tap(R.id.seto2_refresh);
        app.waitFor(() -> spinner(R.id.o2_vnode).getCount() == 2);
        assertControlsShown(R.id.chosePool);
        // Stopped again so the single-aerator screen's first load fails the same way.
        app.server.stop();

        openOne("1");
        app.waitFor(() -> view(R.id.seto2_netFailure).getVisibility() == View.VISIBLE);
        app.server.start(PondServer.PORT);
        tap(R.id.seto2_refresh);
        app.waitFor(() -> text(R.id.low_value_text).equals("3.0"));
        assertControlsShown(R.id.limit_type_1);
    }

    @Test
    public void noPondsStillEndsLoading() throws Exception {
        app.startServer();
        app.loginAs("13800000001", "secret");
        openBatch();
        // An empty pond list must still end loading, leaving only the extra spinner entry and
        // showing the controls.
        app.waitFor(() -> view(R.id.seto2_loading_key).getVisibility() == View.GONE);
        assertEquals(1, spinner(R.id.o2_vnode).getCount());
        assertControlsShown(R.id.chosePool);
    }

    /**
     * first is the screen's own top control: chosePool on the batch screen, limit_type_1 on one
     * aerator's screen. The other ids are shared, and after a load the loading and failure views
     * are both hidden.
     */
    private void assertControlsShown(int first) {
        for (int id : new int[] {first, R.id.limit_type_2, R.id.timeSwitch, R.id.o2_sub_btn}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals(View.GONE, view(R.id.seto2_loading_key).getVisibility());
        assertEquals(View.GONE, view(R.id.seto2_netFailure).getVisibility());
    }

    private void assertLoginTipOnSubmit() {
        assertEquals(View.GONE, view(R.id.seto2_loading_key).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.limit_type_1).getVisibility());
        tap(R.id.o2_sub_btn);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要登录才能继续操作", shadowOf(tip).getMessage().toString());
        // Dismissed so the next call finds its own prompt as the latest dialog.
        tip.dismiss();
    }

    private Activity openBatch() throws Exception {
        return app.start(new Intent(RuntimeEnvironment.getApplication(), AppSetO2LimitActivity.class));
    }

    /** Opens one aerator's screen of the first pond as a device row's set_limit does. */
    private JSONObject openOne(String order) throws Exception {
        // The first pond in the map's iteration order; every caller has registered exactly one
        // device first.
        JSONObject v = app.server.state.vnodes.values().iterator().next();
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppSetOneLimitActivity.class)
                .putExtra("name", v.getString("name")).putExtra("nodeId", v.getString("nodeId"))
                .putExtra("vnodeId", v.getString("_id")).putExtra("order", order));
        return v;
    }

    private View view(int id) {
        return app.current.findViewById(id);
    }

    private Spinner spinner(int id) {
        // Idles before reading so adapter updates posted by a server reply are in place; waitFor
        // conditions use spinner() for this reason.
        shadowOf(Looper.getMainLooper()).idle();
        return (Spinner) view(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        // Idling after the click runs the work the click posted before the caller asserts.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int id, int position) {
        spinner(id).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the NumPickerDialog's wheels (steps of 0.1 from the values shown) and confirms. */
    private void pickNumbers(int lowSteps, int highSteps) {
        // setValue sets wheel positions, not limits: each position is one 0.1 step, so the result
        // is the shown value plus position × 0.1.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.O2_low_value)).setValue(lowSteps);
        ((NumberPicker) d.findViewById(R.id.O2_high_value)).setValue(highSteps);
        // Only the positive button applies the wheels to the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTimes(int startHour, int startMinute, int endHour, int endMinute) {
        DoubleDatePickerDialog d = (DoubleDatePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are in 24-hour form, as the 13 and 22 passed by the tests show.
        d.mDatePicker_start.setCurrentHour(startHour);
        d.mDatePicker_start.setCurrentMinute(startMinute);
        d.mDatePicker_end.setCurrentHour(endHour);
        d.mDatePicker_end.setCurrentMinute(endMinute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits, waits for the success dialog and confirms it, which closes the screen. */
    private void submitAndConfirm() throws Exception {
        tap(R.id.o2_sub_btn);
        // The reply comes from the server after a round trip, so the wait checks both the dialog
        // type and that it is showing.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FishDialog
                && ShadowDialog.getLatestDialog().isShowing());
        FishDialog d = (FishDialog) ShadowDialog.getLatestDialog();
        assertEquals("氧限阀值修改成功", d.txt_cezn_content.getText().toString());
        // Confirming finishes the activity, which is why each test reopens the screen to read
        // values back.
        d.dialog_cezn_button_ok.performClick();
        assertTrue(app.current.isFinishing());
    }
}
