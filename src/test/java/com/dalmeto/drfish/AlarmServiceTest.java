/*
 * Robolectric tests of AlarmService that let its poll thread run for real against a local
 * PondServer. setUp collects every broadcast on the warning action and every MediaPlayer created.
 * It gives the ringtone a long duration and logs in a user whose registered device reads a value
 * that raises no alarm. Each test starts the service from the intent Utils records and moves the
 * main clock 15 s per poll. It then waits in real time for the HTTP reply and runs both loopers to
 * check notifications, broadcasts, the ringtone and the alert.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.service.AlarmService;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The alarm service, started as the tabs screen starts it: every 15 s it fetches the alarm
 * messages that the stand-in raised and shows them (broadcast, ringtone, alert, notification).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Every intent received on the warning action, in arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    /**
     * Every MediaPlayer created while the test runs; the first is taken as the ringtone player.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Null until startService and after a test destroys the service, so tearDown destroys only a
     * live one.
     */
    private ServiceController<AlarmService> service;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.dalmeto.drfish.warining"));
        // A ringtone longer than any test: the shadow player's looping spins when a loop ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("content://settings/system/ringtone")),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app.startServer();
        user = app.loginAs("13800000001", "secret");
        // Ties device 20160001 to the user; tests move sensor 20160001-1 to 1.5 or 9.5 to raise
        // low or high readings.
        app.server.state.registerDevice("20160001", user.getString("_id"));
        app.server.state.sensorById("20160001-1").put("value", 6.0);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        app.stop();
    }

    @Test
    public void alarmRaisedOnStandInShowsWithinOnePoll() throws Exception {
        app.server.state.sensorById("20160001-1").put("value", 1.5);
        startService();
        poll();
        awaitAlarms(1);

        // One alarm gives one broadcast and one notification, whose tap intent opens the tabs
        // screen with index "1" as a string extra.
        assertEquals(1, broadcasts.size());
        Notification n = notifications().get(0);
        assertEquals("【小鱼博士】", shadowOf(n).getContentTitle().toString());
        assertEquals("[鱼塘001 溶氧过低: 1.5mg/L]", shadowOf(n).getContentText().toString());
        assertEquals(R.drawable.icon, n.icon);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppTabsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("index"));

        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // A TYPE_TOAST window lets the service show the alert without an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, alert.getWindow().getAttributes().type);
        assertEquals("小鱼博士", text(alert, R.id.txt_fishpool_title));
        assertEquals("鱼塘告警，请查看通知栏！", text(alert, R.id.txt_fishpool_content));
        View ok = alert.findViewById(R.id.btn_fishpool_ok);
        // Posts the click to the handler of the alert's own thread, and settle then runs it.
        // Dismissing must also stop the ringtone and open the tabs screen at index "1".
        ok.getHandler().post(ok::performClick);
        settle();
        assertFalse(alert.isShowing());
        assertFalse(player.isPlaying());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AppTabsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("index"));
    }

    /** Polls 1 and 3 bring nothing new, 2 the device going offline, 4 a low reading. */
    @Test
    public void quietPollShowsNothingAndAnAlarmShowsOnce() throws Exception {
        // The steady 6.0 reading keeps the first poll silent. The totals at the end show the
        // offline alarm was not shown again.
        startService();
        poll();
        app.server.state.nodes.get("20160001").put("online", false);
        poll();
        awaitAlarms(1);
        assertEquals("[鱼塘001 设备20160001已离线]", shadowOf(notifications().get(0)).getContentText().toString());
        poll();
        app.server.state.nodes.get("20160001").put("online", true);
        app.server.state.sensorById("20160001-1").put("value", 9.5);
        poll();
        awaitAlarms(2);
        assertEquals("[鱼塘001 溶氧过高: 9.5mg/L]", shadowOf(notifications().get(1)).getContentText().toString());
        assertEquals(2, broadcasts.size());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedPollIsOnlyLoggedAndStoppingEndsPolling() throws Exception {
        // A token the server rejects makes the poll fail; the service must only write its log
        // line, sending no broadcast and opening no screen.
        SharePreferenceUtil.getInstance().putString("userToken", "expired");
        app.server.state.sensorById("20160001-1").put("value", 1.5);
        startService();
        poll();
        awaitOnPollThread(() -> logged("BBBBBBBBBBBB登录已过期，请重新登录"));
        settle();
        assertTrue(broadcasts.isEmpty());
        assertNull(shadowOf(context).getNextStartedActivity());

        // With a fresh token the next poll succeeds, so the token is read again after the service
        // has started.
        SharePreferenceUtil.getInstance().putString("userToken", app.server.state.login(user));
        poll();
        awaitAlarms(1);

        // Captures the thread first because pollLooper only finds live threads. After destroy the
        // thread must end, and service is cleared so tearDown does not destroy it twice.
        Thread pollThread = pollLooper().getThread();
        service.destroy();
        service = null;
        awaitOnPollThread(() -> !pollThread.isAlive());
    }

    /** Of two alarms, the last one ten minutes old, that one is past the five-minute window. */
    @Test
    public void staleAlarmOfTwoGivesWayToTheRecentOne() throws Exception {
        app.server.state.sensorById("20160001-1").put("value", 1.5);
        // checkAlarms raises alarms on the server directly; fixedNow back-dates the second,
        // offline one and is reset before the service polls.
        app.server.state.checkAlarms(user);
        app.server.state.fixedNow = System.currentTimeMillis() - 10 * 60 * 1000;
        app.server.state.nodes.get("20160001").put("online", false);
        app.server.state.checkAlarms(user);
        app.server.state.fixedNow = 0;
        startService();
        poll();
        awaitAlarms(1);
        assertEquals("[鱼塘001 溶氧过低: 1.5mg/L]", shadowOf(notifications().get(0)).getContentText().toString());
    }

    /** The ringtone check compares names without extension; a file may have none. */
    @Test
    public void songCheckTakesANameWithoutExtension() {
        RoboCursor songs = new RoboCursor();
        songs.setColumnNames(Arrays.asList(MediaStore.Audio.Media.DISPLAY_NAME));
        songs.setResults(new Object[][]{{"bell.mp3"}, {"alarm"}});
        // The media store lists these two files (in place of Robolectric's own, which adds extensions).
        ShadowContentResolver.registerProviderInternal("media", null);
        shadowOf(context.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs);
        // The extensionless name alarm must match its entry as listed.
        assertTrue(Utils.isSongExist(context, "alarm"));
    }

    private void startService() throws Exception {
        // Under Robolectric, startAlarmService only records the intent, so the service is built
        // from it and given one start command.
        Utils.startAlarmService(context);
        Intent intent = shadowOf(context).getNextStartedService();
        service = Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        // Robolectric lists a new looper before its shadow is set up; a NullPointerException
        // then means the poll thread is still starting.
        awaitOnPollThread(() -> {
            try {
                return pollLooper() != null && !shadowOf(pollLooper()).getNextScheduledTaskTime().isZero();
            } catch (NullPointerException starting) {
                return false;
            }
        });
    }

    /** Lets the service's 15 s timer run out and waits until the stand-in's answer has come. */
    private void poll() throws Exception {
        int before = replies();
        // Moving the main looper's clock 15 s makes the timer due. The request then completes on
        // real threads, so the wait counts logged HTTP replies against the count taken before.
        app.advance(15000);
        awaitOnPollThread(() -> replies() > before);
    }

    /**
     * Waits until the service has shown n alarms, then lets its thread draw the alert. The main
     * looper stays still meanwhile: Robolectric loses the alert's first frame when both loopers run
     * at once (the poll thread then dies in ViewRootImpl.doTraversal).
     */
    private void awaitAlarms(int n) throws Exception {
        // Returns once exactly n notifications exist; an extra one keeps the wait running until it
        // fails.
        awaitOnPollThread(() -> notifications().size() == n);
        settle();
    }

    private static void awaitOnPollThread(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms in real time for up to 15 s; unlike AppDriver.waitFor, it never runs
        // the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("condition not reached in 15 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs what is due on the service's poll thread, then on the main thread. */
    private static void settle() {
        // The poll looper goes first so the alert is drawn before the main thread handles what
        // that thread queued for it.
        shadowOf(pollLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The looper of the service's poll thread, once it runs. */
    private static Looper pollLooper() {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // Matches the poll thread by the default name Java gives an unnamed Thread. Returns
            // null before that thread has a looper or after it ends.
            if (l.getThread().isAlive() && l.getThread().getName().startsWith("Thread-")) {
                return l;
            }
        }
        return null;
    }

    private static int replies() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequest")) {
            // Counts HttpRequest log lines with the reply prefix; poll compares this count before
            // and after.
            n += item.msg.startsWith("1111111111111111=") ? 1 : 0;
        }
        return n;
    }

    private static boolean logged(String msg) {
        // Exact match on the AlarmService tag, so a longer or reworded line does not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlarmService")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
