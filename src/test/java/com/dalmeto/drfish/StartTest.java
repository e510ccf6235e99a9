/*
 * Checks the launcher start in two cases through AppDriver, which keeps the current activity. With
 * the server running and a network, the splash screen hands over to the tabs screen. With no
 * active network, no next screen starts, and a dialog asks for one; its negative button finishes
 * the splash.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalmeto.drfish.activity.AppStartActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher's splash opens the tabs screen, or without a network asks for one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so whatever the driver started in one test does not
        // carry into the next.
        app.stop();
    }

    @Test
    public void splashOpensTabsWithNetwork() throws Exception {
        app.startServer();
        assertTrue(app.launch() instanceof AppStartActivity);
        // 2100 gives the splash time to move on; follow then returns the activity the splash
        // started.
        app.advance(2100);
        assertTrue(app.follow() instanceof AppTabsActivity);
    }

    @Test
    public void splashAsksForNetworkWithout() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the splash takes its no-network path, so no server is needed
        // in this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch();
        app.advance(2100);
        // follow gives null here because the splash started no activity.
        assertNull(app.follow());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络连接失败", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The short advance lets the click's work run before the test checks that the splash is
        // finishing.
        app.advance(10);
        assertTrue(app.current.isFinishing());
    }
}
