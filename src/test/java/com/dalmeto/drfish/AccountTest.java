/*
 * Robolectric tests that walk the account screens through an AppDriver against a local PondServer,
 * which is started before and stopped after each test. Helpers fill fields, click or tap views,
 * and read the latest dialog or toast. Each test then checks the screen's reaction, the next
 * activity it asked for, the users and tokens in server.state, and the userName, passWord,
 * userLongState and userToken preferences. Several tests edit the server's user objects directly
 * and rely on the app seeing those edits.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppLoginActivity;
import com.dalmeto.drfish.activity.AppModifiedPassActivity;
import com.dalmeto.drfish.activity.AppModifiedPhoneActivity;
import com.dalmeto.drfish.activity.AppRegisterActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.AppUserManagerActivity;
import com.dalmeto.drfish.activity.BlankActivity;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Accounts: register, log in, stay logged in, user management, password and phone changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13800138000";
    private final AppDriver app = new AppDriver();
    private final SharePreferenceUtil prefs = SharePreferenceUtil.getInstance();
    /**
     * Activity request captured by logIn once a login succeeds; tests compare its component with
     * the tabs screen.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        app.startServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // Grants location permissions and plants a network fix so the register screen can fill in
        // its location field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        openLogin();
        click(R.id.user_register_key);
        assertTrue(app.follow() instanceof AppRegisterActivity);
        // Waits for the register screen to show the planted fix, whose latitude is 30.5.
        app.waitFor(() -> text(R.id.sc_location).startsWith("30.5"));
        fillRegister(PHONE);
        click(R.id.sc_submit);
        // Submit goes to the server on another thread. The success reply shows an AlertDialog
        // whose positive button leads back to login.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click queued on the main looper, so the login request exists
        // before follow looks for it.
        app.advance(0);
        assertTrue(app.follow() instanceof AppLoginActivity);

        // The server must keep the md5 of the typed password, the contact name and the farm data.
        // The kinds array follows the two checked boxes, and mou_num comes from the area field.
        JSONObject user = app.server.state.userByName(PHONE);
        assertEquals(State.md5("fish123"), user.getString("password"));
        assertEquals("李四", user.getJSONObject("info").getString("name"));
        JSONObject farm = user.getJSONObject("register_info");
        assertEquals("[\"草鱼\",\"罗非鱼\"]", farm.getJSONArray("kinds").toJSONString());
        assertEquals("12.5", farm.getString("mou_num"));

        logIn(PHONE, "fish123");
        assertEquals(AppTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, prefs.getString("userName", null));
        assertEquals("fish123", prefs.getString("passWord", null));
        assertTrue(prefs.getBoolean("userLongState", false));
        // The stored token must resolve to the very user object created at registration, not just
        // to some user.
        assertSame(user, app.server.state.userByToken(prefs.getString("userToken", null)));
    }

    @Test
    public void registerShowsFirstFaultAndServerRefusal() throws Exception {
        // An existing account with this phone makes the final submission fail on the server's
        // side.
        app.server.state.addUser(PHONE, State.md5("x"), "master", null);
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppRegisterActivity.class));
        click(R.id.sc_submit);
        // With every field empty, only the first fault (the phone) is shown; filling the phone
        // moves the message on to the password.
        assertEquals("手机号不能为空", fishDialogText());
        ((TextView) app.current.findViewById(R.id.sc_phone)).setText(PHONE);
        click(R.id.sc_submit);
        assertEquals("密码不能为空", fishDialogText());

        fillRegister(PHONE);
        ((TextView) app.current.findViewById(R.id.sc_location)).setText("湖北武汉");
        click(R.id.sc_submit);
        // After the server refuses the duplicate phone, the progress indicator must be hidden and
        // submit enabled again so the user can retry.
        app.waitFor(() -> "该手机号已注册".equals(fishDialogText()));
        assertEquals(View.GONE, app.current.findViewById(R.id.register_progress_submit).getVisibility());
        assertTrue(app.current.findViewById(R.id.sc_submit).isEnabled());
    }

    @Test
    public void existingAccountTapOpensLoginOnce() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppRegisterActivity.class));
        // Taps with touch events, then checks that the DOWN and UP pair started the login screen
        // once and nothing after it.
        tap(R.id.sc_login);
        assertEquals(AppLoginActivity.class.getName(),
                shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        app.server.state.addUser(PHONE, State.md5("right"), "master", null);
        openLogin();
        click(R.id.user_login_key);
        // Empty fields are refused with toasts right after the click, username before password.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) app.current.findViewById(R.id.user_name)).setText(PHONE);
        click(R.id.user_login_key);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) app.current.findViewById(R.id.password)).setText("wrong");
        click(R.id.user_login_key);
        // A wrong password reaches the server, whose message appears in an AlertDialog. The app
        // must neither navigate nor set the stay-logged-in flag.
        app.waitFor(() -> "用户名或密码错误".equals(alertMessage()));
        assertEquals("出错啦", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertNull(shadowOf(app.current).getNextStartedActivity());
        assertFalse(prefs.getBoolean("userLongState", false));
    }

    @Test
    public void loginPreFillsAfterLogin() throws Exception {
        app.server.state.addUser(PHONE, State.md5("fish123"), "master", null);
        openLogin();
        logIn(PHONE, "fish123");
        Activity done = app.current;
        // A second visit to login while the stay-logged-in flag is set skips the form and asks for
        // the tabs screen.
        openLogin();
        assertEquals(AppTabsActivity.class.getName(),
                shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());

        // After an invalid session, the login screen that opens must come pre-filled with the
        // stored name and plain password.
        Utils.goLoginWhenSessionInvalid(done);
        assertTrue(app.start(shadowOf(done).getNextStartedActivity()) instanceof AppLoginActivity);
        assertEquals(PHONE, text(R.id.user_name));
        assertEquals("fish123", text(R.id.password));
    }

    @Test
    public void expiredTokenLogsInAgain() throws Exception {
        // Clearing the server's tokens makes the stored one stale. Opening user management must
        // then log in again and store a new, accepted token.
        app.loginAs(PHONE, "fish123");
        String old = prefs.getString("userToken", null);
        app.server.state.tokens.clear();
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppUserManagerActivity.class));
        app.waitFor(() -> app.server.state.userByToken(prefs.getString("userToken", null)) != null);
        assertNotEquals(old, prefs.getString("userToken", null));

        app.server.state.tokens.clear();
        // BlankActivity also re-logs in on a stale token, then finishes with result code 0 and
        // keeps the stay-logged-in flag set.
        Activity blank = app.start(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class));
        app.waitFor(blank::isFinishing);
        assertEquals(0, shadowOf(blank).getResultCode());
        assertTrue(app.server.state.userByToken(prefs.getString("userToken", null)) != null);
        assertTrue(prefs.getBoolean("userLongState", false));
    }

    @Test
    public void refusedReloginShowsErrorOrOpensLogin() throws Exception {
        // Changing the stored hash behind the app's back makes re-login with the saved password
        // fail.
        app.loginAs(PHONE, "fish123").put("password", State.md5("changed"));
        app.server.state.tokens.clear();
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppUserManagerActivity.class));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出现错误", shadowOf(dialog).getTitle().toString());
        assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());

        // BlankActivity handles the same refusal by opening login and clearing the flag. Reading
        // with a default of true proves the flag was stored as false, not merely absent.
        Activity blank = app.start(new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class));
        app.waitFor(blank::isFinishing);
        assertEquals(AppLoginActivity.class.getName(),
                shadowOf(blank).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("userLongState", true));
    }

    @Test
    public void helperMayNotManagePhoneHelpersOrFarm() throws Exception {
        // Turns the logged-in account into a helper of another master by editing the server's user
        // object before the screen loads.
        JSONObject master = app.server.state.addUser("13900139000", State.md5("m"), "master", null);
        JSONObject helper = app.loginAs(PHONE, "fish123");
        helper.put("role", "helper");
        helper.put("master", master.getString("_id"));
        helper.getJSONObject("info").put("name", "王五");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppUserManagerActivity.class));
        // Waiting for the edited name shows that the user info, and so the helper role, reached
        // the screen before any row is clicked.
        app.waitFor(() -> "王五".equals(text(R.id.user_name)));
        for (int row : new int[]{R.id.rephone, R.id.resLinkMan, R.id.breedlnfo}) {
            click(row);
            assertEquals("辅助管理员无法管理此功能\n请联系主账号", fishDialogText());
            assertNull(shadowOf(app.current).getNextStartedActivity());
        }
    }

    @Test
    public void passwordChangeThenLogIn() throws Exception {
        app.loginAs(PHONE, "old123");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppUserManagerActivity.class));
        // Full path: user management, the password screen, the success dialog, whose OK clears the
        // flag and opens login, where the new password must work.
        click(R.id.loginPassword);
        assertTrue(app.follow() instanceof AppModifiedPassActivity);
        changePassword("old123", "new456");
        app.waitFor(() -> "修改成功,需要重新登录".equals(fishDialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fishpool_ok).performClick();
        assertFalse(prefs.getBoolean("userLongState", true));
        assertTrue(app.follow() instanceof AppLoginActivity);
        logIn(PHONE, "new456");
        assertEquals(AppTabsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordChangeRefusals() throws Exception {
        app.loginAs(PHONE, "old123");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppModifiedPassActivity.class));
        // Empty and identical passwords are refused with an AlertDialog right after the click. A
        // wrong old password is refused by the server, leaving the stored hash unchanged.
        changePassword("", "new456");
        assertEquals("密码不能为空", alertMessage());
        changePassword("same", "same");
        assertEquals("密码不能一致", alertMessage());
        changePassword("bad", "new456");
        app.waitFor(() -> "原密码错误".equals(alertMessage()));
        assertEquals(State.md5("old123"), app.server.state.userByName(PHONE).getString("password"));
    }

    @Test
    public void phoneChangeMakesNewLoginName() throws Exception {
        JSONObject user = app.loginAs(PHONE, "fish123");
        user.getJSONObject("info").put("name", "赵六");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppUserManagerActivity.class));
        app.waitFor(() -> "赵六".equals(text(R.id.user_name)));
        click(R.id.rephone);
        assertTrue(app.follow() instanceof AppModifiedPhoneActivity);
        // Changing to a new number must rename the same server user: logging in with it yields the
        // same object, and the old name no longer resolves.
        changePhone("13900139000", "fish123");
        app.waitFor(() -> "修改成功,需要重新登录".equals(alertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.advance(0);
        assertTrue(app.follow() instanceof AppLoginActivity);
        logIn("13900139000", "fish123");
        assertSame(user, app.server.state.userByToken(prefs.getString("userToken", null)));
        assertNull(app.server.state.userByName(PHONE));
    }

    @Test
    public void phoneChangeRefusesBadPhoneOrPassword() throws Exception {
        app.loginAs(PHONE, "fish123");
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppModifiedPhoneActivity.class));
        changePhone("", "fish123");
        assertEquals("手机号不能为空", fishDialogText());
        changePhone("12345678901", "fish123");
        assertEquals("手机号格式不正确", fishDialogText());
        changePhone("13900139000", "wrong");
        app.waitFor(() -> "密码错误".equals(alertMessage()));
        // The only server user in this test still has the original phone as its username after the
        // refused password.
        assertEquals(PHONE, app.server.state.users.values().iterator().next().getString("username"));
    }

    private void openLogin() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AppLoginActivity.class));
    }

    /**
     * Fills and submits the login form, then waits until the current activity requests another one
     * and keeps that request in next. A failed login ends in waitFor's 15 s timeout.
     */
    private void logIn(String phone, String password) throws Exception {
        ((TextView) app.current.findViewById(R.id.user_name)).setText(phone);
        ((TextView) app.current.findViewById(R.id.password)).setText(password);
        click(R.id.user_login_key);
        app.waitFor(() -> (next = shadowOf(app.current).getNextStartedActivity()) != null);
    }

    /**
     * Fills every register field except location, then picks two fish kinds. Each pair holds a
     * view id as text and its value.
     */
    private void fillRegister(String phone) {
        String[][] fields = {{"" + R.id.sc_phone, phone}, {"" + R.id.sc_password, "fish123"},
                {"" + R.id.sc_regusername, "李四"}, {"" + R.id.sc_area, "12.5"}, {"" + R.id.sc_number, "3"},
                {"" + R.id.sc_fishkg, "800"}};
        for (String[] f : fields) {
            ((TextView) app.current.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
        }
        // After OK in the kinds dialog, the field must list the checked kinds, each followed by a
        // tab.
        tap(R.id.sc_fishtype);
        Dialog kinds = ShadowDialog.getLatestDialog();
        ((CheckBox) kinds.findViewById(R.id.register_type1)).setChecked(true);
        ((CheckBox) kinds.findViewById(R.id.register_type8)).setChecked(true);
        kinds.findViewById(R.id.register_button_ok).performClick();
        assertEquals("草鱼\t罗非鱼\t", text(R.id.sc_fishtype));
    }

    /**
     * Sends a DOWN then an UP event at the view's origin through dispatchTouchEvent, so touch
     * listeners run as they would for a finger, unlike with performClick.
     */
    private void tap(int id) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            app.current.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    private void changePassword(String old, String neu) {
        ((TextView) app.current.findViewById(R.id.old_password)).setText(old);
        ((TextView) app.current.findViewById(R.id.new_password)).setText(neu);
        click(R.id.mpdification_password);
    }

    private void changePhone(String phone, String password) {
        ((TextView) app.current.findViewById(R.id.new_phone)).setText(phone);
        ((TextView) app.current.findViewById(R.id.need_password)).setText(password);
        click(R.id.mpdification_phone);
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so a view that ignores
        // clicks fails here at once.
        assertTrue(app.current.findViewById(id).performClick());
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /** The message of the showing FishDialog (tag 0), or null. */
    private String fishDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists, when the latest one is dismissed, or when it has no content
        // text view.
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.txt_fishpool_content);
        return t == null ? null : t.getText().toString();
    }

    private String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a showing AlertDialog; an alert with no message yields
        // the text "null" through String.valueOf.
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }
}
