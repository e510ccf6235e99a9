/*
 * Covers the helper-account screens: the list activity, the add form that asks for the master's
 * password before it creates a login, and swipe-to-delete rows. A test logs in a master on the
 * local PondServer, drives the UI through AppDriver and checks two sides: the server's user
 * records, and the rows, dialogs and empty panel on screen. Swipes are made from synthetic touch
 * events, and settled() advances the clock so that a row's scroll ends at its resting position.
 * Adding uses startActivityForResult, so the list reloads only after the result is delivered back
 * to it. The two logged-out tests start no server.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppLinkManActivity;
import com.dalmeto.drfish.activity.AppLinkManManageActivity;
import com.dalmeto.drfish.adapter.LinkManAdapter;
import com.dalmeto.drfish.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** Helper accounts: the list, adding one under the master's password, swiping one away. */
@RunWith(RobolectricTestRunner.class)
public class HelperAccountsTest {

    /**
     * JUnit creates one instance for each test, so each test gets a separate driver and server.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity openList() throws Exception {
        Activity list = app.start(new Intent(RuntimeEnvironment.getApplication(), AppLinkManManageActivity.class));
        // The loading view is hidden once the first load has finished, so rows and panels can be
        // read safely after this.
        app.waitFor(() -> list.findViewById(R.id.main_page_loading_key).getVisibility() == View.GONE);
        return list;
    }

    private RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.recyclerview);
    }

    /** Fills the add form and submits it; returns the dialog that answers. */
    private Dialog submit(String name, String phone) {
        ((EditText) app.current.findViewById(R.id.linkman_name)).setText(name);
        ((EditText) app.current.findViewById(R.id.linkman_phone)).setText(phone);
        // The answering dialog is read straight after the click, so it is shown during the click
        // itself: either a validation message or the master-password prompt.
        app.current.findViewById(R.id.submit_linkman).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The touch starts 10 px from the row's right edge at half its height, moves in ten equal
     * steps 10 ms apart and lifts at 120 ms; with dx = -200 the moves go to x-20, x-40 … x-200.
     */
    private static void swipe(View row, float dx) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void helperAddedIsListedLogsInAndIsGoneAfterDelete() throws Exception {
        app.startServer();
        JSONObject master = app.loginAs("13812345678", "secret1");
        Activity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_device_need).getVisibility());
        // A master with no helpers has an empty adapter, and the "add" panel is shown instead of
        // rows.
        assertEquals(0, rows(list).getAdapter().getItemCount());

        list.findViewById(R.id.add_device).performClick();
        // The intent is peeked rather than consumed, so follow() can launch it and the same intent
        // can carry the result back later.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertTrue(app.follow() instanceof AppLinkManActivity);
        Dialog ask = submit("小王", "13912345678");
        // The valid name and phone pass validation, so the next dialog is the master-password
        // prompt and not an error.
        assertEquals("请输入管理员密码:", text(ask, R.id.reName_poolName_content));
        ((EditText) ask.findViewById(R.id.reName_content)).setText("secret1");
        ask.findViewById(R.id.reName_submit).performClick();
        // After the password is accepted, the dialog shows the login view, so the test waits until
        // that view exists and the dialog is still showing.
        app.waitFor(() -> ask.findViewById(R.id.login_name) != null && ask.isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("登录账号: 13912345678", text(login, R.id.login_name));
        // A new helper always gets the password 123456, and the server stores it as an MD5 hash.
        assertEquals("登录密码: 123456", text(login, R.id.login_password));
        login.findViewById(R.id.addLinkman_submit).performClick();
        // Confirming the login details closes the add activity.
        assertTrue(app.current.isFinishing());

        // The helper's login: phone and 123456, role helper under this master.
        JSONObject helper = app.server.state.userByName("13912345678");
        assertEquals(State.md5("123456"), helper.getString("password"));
        assertEquals("helper", helper.getString("role"));
        assertEquals(master.getString("_id"), helper.getString("master"));

        // Delivering the result to the list triggers its reload; app.current is reset by hand
        // because the finished add activity is still recorded there.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        app.current = list;
        app.waitFor(() -> rows(list).getChildCount() == 1);
        assertTrue(app.texts().contains("小王"));
        assertTrue(app.texts().contains("13912345678"));
        assertEquals(View.GONE, list.findViewById(R.id.add_device_need).getVisibility());

        // The list shows only the helper just added, so child 0 is that row.
        View row = rows(list).getChildAt(0);
        swipe(row, -200);
        // A 200 px left swipe is long enough for the row to settle open, so its scroll ends above
        // zero and exposes the delete button.
        assertTrue(settled(row) > 0);
        row.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除联系人", shadowOf(confirm).getTitle().toString());
        // The delete is confirmed with the neutral button, not the positive one.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The test waits first for the server record to go, then for the UI to show the empty
        // panel, because the two updates can finish at different times.
        app.waitFor(() -> app.server.state.userByName("13912345678") == null);
        app.waitFor(() -> list.findViewById(R.id.add_device_need).getVisibility() == View.VISIBLE);

        // A freshly opened list checks that the delete was stored on the server and not only
        // removed from the adapter.
        Activity again = openList();
        assertEquals(0, rows(again).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.add_device_need).getVisibility());
    }

    @Test
    public void oneRowOpensAtATime() throws Exception {
        app.startServer();
        JSONObject master = app.loginAs("13812345678", "secret1");
        for (String phone : new String[]{"13912345671", "13912345672"}) {
            // The helpers are written straight into server state; phone.substring(10) keeps the
            // eleventh digit, so the names end in 1 and 2.
            app.server.state.addUser(phone, State.md5("123456"), "helper", master.getString("_id"))
                    .getJSONObject("info").put("name", "帮手" + phone.substring(10));
        }
        Activity list = openList();
        app.waitFor(() -> rows(list).getChildCount() == 2);
        View first = rows(list).getChildAt(0);
        View second = rows(list).getChildAt(1);
        // The open position equals the width of the delete button, and the swipe lengths below are
        // fractions of it.
        int menu = first.findViewById(R.id.tv_delete).getWidth();
        // A drag of 16 px plus a third of the menu settles closed at 0, while 16 px plus two
        // thirds settles fully open at the menu width.
        swipe(first, -(16 + menu / 3));
        assertEquals(0, settled(first));
        swipe(first, -(16 + menu * 2 / 3));
        assertEquals(menu, settled(first));
        // Opening the second row closes the first, so at most one row is open.
        swipe(second, -(16 + menu * 2 / 3));
        assertEquals(0, settled(first));
        assertEquals(menu, settled(second));
        // Tapping an action on the open row also closes it.
        second.findViewById(R.id.device_adjust).performClick();
        assertEquals(0, settled(second));
    }

    @Test
    public void badInputAndWrongMasterPasswordAreRefused() throws Exception {
        app.startServer();
        JSONObject master = app.loginAs("13812345678", "secret1");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppLinkManActivity.class));
        // Each validation message appears in the same message dialog before the password is asked
        // for: first the empty name, then a 7-digit phone.
        assertEquals("姓名不能为空", text(submit("", "13912345678"), R.id.txt_fishpool_content));
        assertEquals("手机号格式不正确", text(submit("小王", "1391234"), R.id.txt_fishpool_content));
        Dialog ask = submit("小王", "13912345678");
        EditText password = (EditText) ask.findViewById(R.id.reName_content);
        password.setText("wrong");
        ask.findViewById(R.id.reName_submit).performClick();
        // A wrong password empties the field, shows the error as the hint and keeps the prompt
        // open for another try.
        assertEquals("", password.getText().toString());
        assertEquals("管理员密码不正确,请重新输入", password.getHint().toString());
        assertTrue(ask.isShowing());
        // Half a second of simulated time passes without a helper being created, so the wrong
        // password never reached the create step.
        app.advance(500);
        assertNull(app.server.state.userByName("13912345678"));

        // A stored password that the server no longer knows: the delete is refused and kept.
        app.server.state.addUser("13912345671", State.md5("123456"), "helper", master.getString("_id"))
                .getJSONObject("info").put("name", "帮手");
        // The delete sends the password stored in preferences, so this value makes the server
        // refuse it.
        SharePreferenceUtil.getInstance().putString("passWord", "stale");
        Activity list = openList();
        app.waitFor(() -> rows(list).getChildCount() == 1);
        // The delete button is tapped without a swipe; the click still opens the confirmation.
        rows(list).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "出错啦".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        assertEquals("管理员密码不正确", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The refusal leaves the helper's record and name as they were.
        assertEquals("帮手", app.server.state.userByName("13912345671").getJSONObject("info").getString("name"));
    }

    @Test
    public void loggedOutShowsTheSampleRow() throws Exception {
        Activity list = openList();
        // With no login and no server, the list shows one built-in sample row and hides the empty
        // panel.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.add_device_need).getVisibility());
        assertTrue(app.texts().contains("小鱼博士"));
    }

    @Test
    public void addedRowIsBound() throws Exception {
        Activity list = openList();
        ((LinkManAdapter) rows(list).getAdapter()).addData(0);
        app.waitFor(() -> rows(list).getChildCount() == 2);
        assertTrue(app.texts().contains("添加项"));
    }

    /** Lets a row's scroll animation run out, as the frames after a swipe would. */
    private int settled(View row) {
        // One second of simulated time lets the row's scroll animation finish; computeScroll
        // applies the final offset so getScrollX reports where the row settled.
        app.advance(1000);
        row.computeScroll();
        return row.getScrollX();
    }
}
