/*
 * Starts each of the two connection-failure screens in turn, checks that the failure message is
 * among the shown texts, and checks that back finishes the screen. No server or login is set up.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalmeto.drfish.activity.AppConnectActivity;
import com.dalmeto.drfish.widget.DateSetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two connection-failed screens: shown when started, closed by back. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFailTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void connectFailScreensShowAndCloseOnBack() throws Exception {
        for (Class<? extends Activity> screen : new Class[] {AppConnectActivity.class, DateSetDialog.class}) {
            Activity shown = app.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            assertTrue(app.texts().contains("连接失败，请检查网络后重试"));
            // Back must finish this screen itself; isFinishing confirms it right after the call.
            shown.onBackPressed();
            assertTrue(shown.isFinishing());
        }
    }
}
