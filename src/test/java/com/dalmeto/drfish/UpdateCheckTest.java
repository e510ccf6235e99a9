/*
 * Checks the app's update check against the server's version fields. openTabs logs in, launches
 * the app and follows the splash to the tabs screen. When the server offers a newer version, the
 * tabs screen shows an offer dialog and badges the settings tab. Accepting downloads the served
 * file and starts the installer with it. With the server's default version there is neither offer
 * nor badge.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmeto.drfish.widget.FishDialog;
import com.jauker.widget.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The update check on the tabs screen: badges, the offer, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity openTabs() throws Exception {
        // Logging in before the launch means the tabs screen the splash opens runs as this user.
        app.loginAs("13900000003", "123456");
        app.launch();
        app.advance(2100);
        return app.follow();
    }

    /** The "更新" badge laid over target, or null. */
    private static BadgeView badgeOver(View target) {
        // A badge is a visible sibling in the FrameLayout around the target; a target outside a
        // FrameLayout has none.
        if (!(target.getParent() instanceof FrameLayout)) {
            return null;
        }
        ViewGroup box = (ViewGroup) target.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE
                    && "更新".equals(((BadgeView) v).getText().toString())) {
                return (BadgeView) v;
            }
        }
        return null;
    }

    private static FishDialog latestFishDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a FishDialog that is still showing counts, so a dismissed one reads as null.
        return d instanceof FishDialog && d.isShowing() ? (FishDialog) d : null;
    }

    @Test
    public void updateFoundBadgesAndDownloadsForTheInstaller() throws Exception {
        app.startServer();
        // With version code 2 on the server the check finds an update, and "1.1" appears in the
        // offer text.
        app.server.state.appVersionCode = 2;
        app.server.state.appVersionName = "1.1";
        // 150 KiB of bytes from a seeded Random, so the file compared after the download is large
        // and the same on every run.
        byte[] apk = new byte[150 * 1024];
        new Random(3).nextBytes(apk);
        app.server.state.appApk = apk;
        Activity tabs = openTabs();

        app.waitFor(() -> latestFishDialog() != null);
        FishDialog offer = latestFishDialog();
        assertEquals("发现新版本1.1，是否立即更新？", offer.txt_content.getText().toString());
        View settingsTab = tabs.findViewById(R.id.bottom_layout).findViewById(2);
        assertEquals("设置", ((TextView) settingsTab.findViewById(R.id.text_iamge_text)).getText().toString());
        assertTrue(badgeOver(settingsTab) != null);

        // Accepting replaces the offer with a FishDialog that has a progress bar. When the
        // download ends, the installer intent's data path must hold exactly the served bytes, the
        // progress must read 100, and the dialog must be closed.
        offer.dialog_button_details.performClick();
        FishDialog progress = latestFishDialog();
        assertTrue(progress != offer && progress.textProgressBar != null);
        app.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent install = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(100, progress.textProgressBar.getProgress());
        assertFalse(progress.isShowing());

        // the settings tab checks again and badges its About button
        settingsTab.performClick();
        app.waitFor(() -> tabs.findViewById(R.id.fishAboutUsBtn) != null
                && badgeOver(tabs.findViewById(R.id.fishAboutUsBtn)) != null);
    }

    @Test
    public void currentVersionGetsNoBadgeNorOffer() throws Exception {
        app.startServer();
        Activity tabs = openTabs();
        // the update check goes out before the main page's first request
        View loading = tabs.findViewById(R.id.main_page_loading_key);
        // Once the main page's loading view is gone, the earlier update reply has been handled
        // too, so finding no offer and no badge means something.
        app.waitFor(() -> loading.getVisibility() != View.VISIBLE);
        app.advance(100);
        assertNull(latestFishDialog());
        assertNull(badgeOver(tabs.findViewById(R.id.bottom_layout).findViewById(2)));
    }
}
