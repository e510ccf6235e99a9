/*
 * Drives the device list, add-device and scanner screens through AppDriver against a local server
 * state. Adding goes through submit: type a number, tap submit, confirm, wait for the progress bar
 * to hide, then read the result dialog's message. Deleting swipes a list row to expose its delete
 * button and confirms in an AlertDialog, and the server's nodes and vnodesOf are checked
 * afterwards. The scanner tests register a fake back camera, bring the preview surface up by hand
 * and feed NV21 frames, one of them carrying a QR code built with ZXing. Each test stops the
 * driver afterwards.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.activity.AppAddDeviceActivity;
import com.dalmeto.drfish.activity.AppAddScanerActivity;
import com.dalmeto.drfish.activity.AppDeviceManageActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Devices: list, add by number or by scanning its code, delete; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity openList() throws Exception {
        return app.start(new Intent(RuntimeEnvironment.getApplication(), AppDeviceManageActivity.class));
    }

    private RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    /**
     * Reads from whichever dialog was shown last, so callers read right after the step that opens
     * it.
     */
    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Types a number on a new add screen, submits, confirms, and returns the answer shown. */
    private String add(String number) throws Exception {
        return submit(app.start(new Intent(RuntimeEnvironment.getApplication(), AppAddDeviceActivity.class)), number);
    }

    private String submit(Activity add, String number) throws Exception {
        ((EditText) add.findViewById(R.id.addDeviceNum)).setText(number);
        add.findViewById(R.id.addSubmit).performClick();
        // An empty number is answered at once with a validation message, with no confirm dialog
        // and no request to wait for.
        if (!number.isEmpty()) {
            assertEquals("是否确定添加此设备？", dialogText(R.id.txt_content));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_details).performClick();
            // The progress bar hides when the add request has answered, which is when the result
            // dialog is up.
            app.waitFor(() -> add.findViewById(R.id.addDevice_bar).getVisibility() == View.GONE);
        }
        return dialogText(R.id.txt_fishpool_content);
    }

    @Test
    public void addByNumberThenTheListShowsIt() throws Exception {
        app.startServer();
        app.loginAs("13800000001", "secret");
        Activity manage = openList();
        app.waitFor(() -> manage.findViewById(R.id.add_device_need).getVisibility() == View.VISIBLE);

        manage.getActionBar().getCustomView().findViewById(R.id.add_device).performClick();
        // Peeked, not consumed, so follow still finds the add screen, and the intent can be handed
        // back with receiveResult later.
        Intent request = shadowOf(manage).peekNextStartedActivityForResult().intent;
        Activity add = app.follow();
        assertEquals("设备添加成功", submit(add, "20160001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fishpool_ok).performClick();
        assertTrue(add.isFinishing());

        // Delivers the add screen's result to the list. current is pointed back at the list so
        // texts reads that screen while it reloads.
        shadowOf(manage).receiveResult(request, Activity.RESULT_CANCELED, null);
        app.current = manage;
        app.waitFor(() -> app.texts().contains("设备20160001"));
        assertEquals(View.GONE, manage.findViewById(R.id.add_device_need).getVisibility());
    }

    @Test
    public void loggedOutTheListShowsTheSample() throws Exception {
        openList();
        // Logged out, nothing is requested; advancing the clock lets the sample rows be drawn.
        app.advance(100);
        assertTrue(app.texts().containsAll(Arrays.asList("146", "147")));
    }

    @Test
    public void numbersTheServerRefusesShowItsMessage() throws Exception {
        app.startServer();
        app.loginAs("13800000001", "secret");
        // Four cases in a row: empty, new, already registered and unknown. Only the one new device
        // ends up among the server's nodes.
        assertEquals("请输入正确的设备编号", add(""));
        assertEquals("设备添加成功", add("20160001"));
        assertEquals("该设备已被注册", add("20160001"));
        assertEquals("设备编号不存在", add("123"));
        assertEquals(1, app.server.state.nodes.size());
    }

    @Test
    public void swipedRowDeletesTheDevice() throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13800000001", "secret");
        app.server.state.registerDevice("20160001", user.getString("_id"));
        app.server.state.registerDevice("20160002", user.getString("_id"));
        Activity manage = openList();
        // Waits until both rows are laid out as children, so row 0 has a size to swipe over.
        app.waitFor(() -> list(manage).getChildCount() == 2);

        View row = list(manage).getChildAt(0);
        swipeLeft(row);
        // A positive scroll means the row slid left to uncover its delete button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.tv_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除设备", shadowOf(ask).getTitle().toString());
        // The neutral button confirms the delete in this dialog.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        app.waitFor(() -> !app.server.state.nodes.containsKey("20160001"));
        app.waitFor(() -> list(manage).getAdapter().getItemCount() == 1);
        assertEquals("20160002", app.server.state.vnodesOf(user).get(0).getString("nodeId"));
        assertEquals(1, app.server.state.vnodesOf(user).size());
    }

    @Test
    public void aFailedDeleteTakesItsProgressDialogDown() throws Exception {
        app.startServer();
        JSONObject user = app.loginAs("13800000001", "secret");
        app.server.state.registerDevice("20160001", user.getString("_id"));
        Activity manage = openList();
        app.waitFor(() -> list(manage).getChildCount() == 1);
        // Removed on the server after the list loaded, so the delete request fails and an error
        // dialog comes up.
        app.server.state.removeDevice("20160001");

        list(manage).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "出错啦".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        // getShownDialogs also keeps dialogs already dismissed, so the progress dialog can still
        // be found and checked as no longer showing.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertFalse(progress.isShowing());
    }

    @Test
    public void aScannedCodeFillsTheNumber() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects the shadow of every media player the scanner creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the beep resource with a duration of 300 ms, so playing it does not fail for
        // lack of media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        Activity add = app.start(new Intent(RuntimeEnvironment.getApplication(), AppAddDeviceActivity.class));
        AppAddScanerActivity scanner = openScanner(add);

        // The scanner keeps its camera in the field mCamera, read by reflection.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scanner, "mCamera"));
        assertTrue(camera.isPreviewing());
        // Delivers one preview frame; the scanner finishes once it has decoded the code.
        camera.invokePreviewCallback(frameWithCode("20160007"));
        app.waitFor(scanner::isFinishing);

        assertEquals("20160007", ((EditText) add.findViewById(R.id.addDeviceNum)).getText().toString());
        // The first player created must have started, meaning the beep played.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aFrameWithoutCodeKeepsScanningAndQuxiaoCancels() throws Exception {
        Activity add = app.start(new Intent(RuntimeEnvironment.getApplication(), AppAddDeviceActivity.class));
        AppAddScanerActivity scanner = openScanner(add);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scanner, "mCamera"));

        // A uniform frame with no code in it.
        camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Half a second with no result must leave the scanner open.
        app.advance(500);
        assertFalse(scanner.isFinishing());
        scanner.findViewById(R.id.quxiao).performClick();
        assertTrue(scanner.isFinishing());
        // Cancelling leaves the number field empty.
        assertEquals("", ((EditText) add.findViewById(R.id.addDeviceNum)).getText().toString());
    }

    /** Taps addScaner on a device with a back camera and lets the preview surface come up. */
    private AppAddScanerActivity openScanner(Activity add) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 facing back, mounted at 90 degrees.
        ShadowCamera.addCameraInfo(0, back);
        add.findViewById(R.id.addScaner).performClick();
        AppAddScanerActivity scanner = (AppAddScanerActivity) app.follow();
        // Lets the scanner's startup run before the surface callbacks are called.
        app.advance(100);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow
                .extract(scanner.findViewById(R.id.capture_preview))).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so each registered callback is
        // called by hand; the copy guards against a callback changing the list during the loop.
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        return scanner;
    }

    /** A 640x480 NV21 preview frame (as the back camera delivers it) with a QR code in the middle. */
    private static byte[] frameWithCode(String text) throws Exception {
        int w = 640, h = 480, size = 200;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 layout: a w*h luminance plane followed by w*h/2 bytes of interleaved chroma, 460800
        // bytes in all for 640x480.
        byte[] frame = new byte[w * h * 3 / 2];
        // White background.
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Centres the 200x200 code at row offset (480 - 200) / 2 = 140 and column offset
                // (640 - 200) / 2 = 220, with dark modules as 0 and light ones as 0xff.
                frame[(y + (h - size) / 2) * w + x + (w - size) / 2] = m.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // Chroma of 128 means no colour, leaving a grey-scale image.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        return frame;
    }

    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2;
        // Starts 10 px from the right edge and moves 20 px left every 10 ms for ten steps, 200 px
        // in all, then lifts at 120 ms.
        int x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 200, y, 0));
    }
}
