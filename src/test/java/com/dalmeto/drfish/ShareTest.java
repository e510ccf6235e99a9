/*
 * Drives the share button on the tabs screen: the popup it opens, the screenshot written to SHOT,
 * and what follows when a platform is picked. openShare deletes the file before tapping, so
 * waiting for a non-empty file proves this tap wrote it. The tests then pick the first platform.
 * With the file in place, a progress dialog shows and the popup closes with no failure toast. With
 * the file deleted, the popup still closes but a failure toast shows.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share from the main tab: the popup, the screenshot it shares, the result and the closing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The path the tabs screen shares and ScreenShot writes. */
    private static final File SHOT = new File("/mnt/sdcard/XiaoYuBoShi/Screen.png");

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in, opens the tabs screen, taps share and waits for the screenshot; returns the popup. */
    private PopupWindow openShare() throws Exception {
        app.startServer();
        app.loginAs("13900000013", "123456");
        app.launch();
        app.advance(2100);
        Activity tabs = app.follow();
        View share = tabs.findViewById(R.id.share_img);
        assertEquals(View.VISIBLE, share.getVisibility());
        SHOT.delete();
        share.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        app.waitFor(() -> SHOT.length() > 0);
        return popup;
    }

    /** Taps the platform at position in the popup's grid. */
    private static void tapPlatform(PopupWindow popup, int position) {
        GridView grid = popup.getContentView().findViewById(R.id.share_gridview);
        // With no convertView, getView builds a fresh item; it is then clicked with its position
        // as its id.
        View item = grid.getAdapter().getView(position, null, grid);
        assertEquals("微信", ((TextView) item.findViewById(R.id.share_title)).getText().toString());
        grid.performItemClick(item, position, position);
    }

    @Test
    public void shareCompletesAndClosesThePopup() throws Exception {
        PopupWindow popup = openShare();
        tapPlatform(popup, 0);
        // The progress dialog shows as soon as the platform is tapped, before the share completes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        app.waitFor(() -> !popup.isShowing());
        assertFalse(progress.isShowing());
        assertFalse(ShadowToast.showedToast("分享失败"));
    }

    @Test
    public void shareWithoutItsScreenshotToastsFailureAndCloses() throws Exception {
        PopupWindow popup = openShare();
        // Removing the screenshot after it was written makes the share fail.
        SHOT.delete();
        tapPlatform(popup, 0);
        app.waitFor(() -> !popup.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
