/*
 * Exercises the tabs screen, built straight from an intent as the splash starts it, against the
 * test server. open starts the server, may log in and register one device, builds the activity and
 * makes it the driver's current one. Helpers read the visible fragment, the title, and the pond
 * and alarm counts. Tests change the server's devices, then advance time or send the warning
 * broadcast, and check that a reload happens only when the 30 s refresh or the broadcast should
 * bring one, never while paused. A last test checks the login time format through reflection.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppLoginActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.fragment.MainPageFragment;
import com.dalmeto.drfish.activity.fragment.SettingsFragment;
import com.dalmeto.drfish.activity.fragment.WarningFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/** The tabs screen: tabs and header, the 30 s refresh, the warning broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private final AppDriver app = new AppDriver();
    /**
     * Kept so tests can pause and resume the screen.
     */
    private ActivityController<AppTabsActivity> controller;
    private AppTabsActivity tabs;
    /**
     * Set only when open logs in; addPond reads it, so addPond needs a logged-in open.
     */
    private JSONObject user;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the tabs screen with the intent the splash builds, logged in with one pond or not. */
    private void open(boolean loggedIn, boolean withPond) throws Exception {
        app.startServer();
        if (loggedIn) {
            user = app.loginAs("13900000023", "123456");
        }
        if (withPond) {
            addPond();
        }
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), AppTabsActivity.class);
        // setup runs the activity up to resumed, so the 30 s refresh counts from here.
        controller = Robolectric.buildActivity(AppTabsActivity.class, intent).setup();
        tabs = controller.get();
        app.current = tabs;
    }

    private void tapTab(int pos) {
        // Each tab button in bottom_layout has its position as view id; the short advance lets the
        // fragment switch run.
        tabs.findViewById(R.id.bottom_layout).findViewById(pos).performClick();
        app.advance(10);
    }

    private Class<?> visiblePage() {
        // At most one fragment may be visible; a second visible one fails the null check.
        Class<?> shown = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private String title() {
        return ((TextView) tabs.findViewById(R.id.midle_title)).getText().toString();
    }

    private int visibility(int id) {
        return tabs.findViewById(id).getVisibility();
    }

    private int ponds() {
        RecyclerView list = tabs.findViewById(R.id.app_fragment_one_id);
        // A list without an adapter yet counts as zero ponds.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private int alarms() {
        ListAdapter a = ((ListView) tabs.findViewById(R.id.alarm_gridview)).getAdapter();
        // The list may wrap its adapter to add header views; the wrapped adapter's count leaves
        // out those rows.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** Gives a reply that is not expected time to arrive. */
    private void settle() throws Exception {
        // Three rounds of 200 ms real sleep plus a small advance, about 600 ms in all, give a
        // reply from another thread time to arrive and be handled, so a later check that nothing
        // changed means something.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            app.advance(10);
        }
    }

    private void addPond() {
        // Registering device 20160023 gives the logged-in user one pond on the server.
        app.server.state.registerDevice("20160023", user.getString("_id"));
    }

    @Test
    public void tabsShowTheirPageTitleAndHeaderButtons() throws Exception {
        open(true, false);
        // The add-device prompt appears once the main page has loaded and found no pond.
        app.waitFor(() -> visibility(R.id.add_device_need) == View.VISIBLE);
        assertEquals(MainPageFragment.class, visiblePage());
        assertEquals("实时监测", title());
        assertEquals(View.VISIBLE, visibility(R.id.share_img));
        assertEquals(View.GONE, visibility(R.id.login_img));

        tapTab(1);
        assertEquals(WarningFragment.class, visiblePage());
        assertEquals("告警提醒", title());
        assertEquals(View.VISIBLE, visibility(R.id.midle_img));
        assertEquals(View.GONE, visibility(R.id.share_img));

        tapTab(2);
        assertEquals(SettingsFragment.class, visiblePage());
        assertEquals("设置", title());
        assertEquals(View.GONE, visibility(R.id.midle_img));

        tapTab(0);
        assertEquals(MainPageFragment.class, visiblePage());
        assertEquals("实时监测", title());
        assertEquals(View.VISIBLE, visibility(R.id.share_img));
    }

    @Test
    public void loggedOutShowsTheGuestTitleAndLoginOpensTheLoginScreen() throws Exception {
        open(false, false);
        // Without login every tab keeps the same guest title, and the login button opens
        // AppLoginActivity.
        assertEquals("体验中心", title());
        assertEquals(View.GONE, visibility(R.id.share_img));
        tapTab(1);
        assertEquals(WarningFragment.class, visiblePage());
        assertEquals("体验中心", title());
        tapTab(2);
        assertEquals(SettingsFragment.class, visiblePage());
        assertEquals("体验中心", title());
        tabs.findViewById(R.id.login_img).performClick();
        assertEquals(AppLoginActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void message10After30sOfResumeReloadsTheVisibleTabAndPauseCancelsIt() throws Exception {
        open(true, true);
        // After the one pond has loaded, the device is removed: any later reload shows the
        // add-device prompt, which is how the test sees whether a reload happened.
        app.waitFor(() -> ponds() == 1);
        app.server.state.removeDevice("20160023");
        // 31000 while paused is past one 30 s period, yet no reload may happen.
        controller.pause();
        app.advance(31000);
        settle();
        assertEquals(View.GONE, visibility(R.id.add_device_need));

        controller.resume();
        // After resume, 29000 is still short of the period, so the prompt stays hidden; the next
        // 1000 reaches 30000 and the reload shows it.
        app.advance(29000);
        settle();
        assertEquals(View.GONE, visibility(R.id.add_device_need));
        app.advance(1000);
        app.waitFor(() -> visibility(R.id.add_device_need) == View.VISIBLE);

        // the refresh repeats every 30 s while the screen stays on
        addPond();
        app.advance(29000);
        settle();
        assertEquals(View.VISIBLE, visibility(R.id.add_device_need));
        app.advance(1000);
        app.waitFor(() -> visibility(R.id.add_device_need) == View.GONE);

        controller.pause();
        app.server.state.removeDevice("20160023");
        // 61000 while paused covers two periods; the prompt staying gone shows that pause stopped
        // the refresh.
        app.advance(61000);
        settle();
        assertEquals(View.GONE, visibility(R.id.add_device_need));
    }

    @Test
    public void warningBroadcastReloadsTheVisibleTabNowOrTheHiddenOneOnResume() throws Exception {
        open(true, false);
        tapTab(1);
        // The warning tab's empty image shows once its first load finds no alarm.
        app.waitFor(() -> visibility(R.id.alarm_image) == View.VISIBLE);
        addPond();
        // An offline device gives one alarm on the server.
        app.server.state.nodes.get("20160023").put("online", false);
        Intent warning = new Intent("com.dalmeto.drfish.warining");
        RuntimeEnvironment.getApplication().sendBroadcast(warning);
        app.waitFor(() -> alarms() == 1);

        controller.pause();
        app.server.state.removeDevice("20160023");
        // The broadcast while paused leaves the list at one alarm; on resume the held-back reload
        // runs and, with the device removed, finds none.
        RuntimeEnvironment.getApplication().sendBroadcast(warning);
        settle();
        assertEquals(1, alarms());
        controller.resume();
        app.waitFor(() -> alarms() == 0);
    }

    /** The login time that the tabs screen's update check reads keeps an afternoon hour. */
    @Test
    public void loginTimeOfAnAfternoonStartReadsTheAfternoonHour() throws Exception {
        Calendar afternoon = Calendar.getInstance();
        // The 15:30 start checks that the afternoon hour comes out as 15; milliseconds are not
        // part of the expected text.
        afternoon.set(2026, Calendar.MARCH, 5, 15, 30, 0);
        // mDate is a static DrFishApp field that getLoginTime reads; the finally block puts the
        // old value back so other tests see it.
        Field started = DrFishApp.class.getDeclaredField("mDate");
        started.setAccessible(true);
        Date before = (Date) started.get(null);
        started.set(null, afternoon.getTime());
        try {
            assertEquals("2026-03-05 15:30:00", DrFishApp.getLoginTime());
        } finally {
            started.set(null, before);
        }
    }
}
