package com.dalmeto.drfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.utils.SharePreferenceUtil;

import standin.PondServer;
import standin.State;

/**
 * Test helper: runs the app as Android would under Robolectric (the launcher from the manifest,
 * then each activity that the current one starts), against the backend stand-in on port 9000.
 */
public class AppDriver {

    public PondServer server;
    public Activity current;

    public AppDriver startServer() throws Exception {
        server = new PondServer().start(PondServer.PORT);
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Signs a new user up on the stand-in and stores the login as the login screen does, so that
     * the app starts logged in. The password is the one typed; the server keeps its md5.
     */
    public JSONObject loginAs(String phone, String password) {
        JSONObject user = server.state.addUser(phone, State.md5(password), "master", null);
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance();
        prefs.putString("userName", phone);
        prefs.putString("passWord", password);
        prefs.putBoolean("userLongState", true);
        prefs.putString("userToken", server.state.login(user));
        return user;
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        return current;
    }

    /** Starts the next activity that the current one asked for, or returns null. */
    public Activity follow() throws Exception {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /** Lets the clock run for ms on the main looper. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (network replies arrive from pool threads). */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 15 s");
    }

    /** The texts shown in the current window, in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the current window into a PNG file. */
    public File screenshot(String path) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
