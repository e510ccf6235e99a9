/*
 * Checks the settings tab of AppTabsActivity and the About screen it opens, using the local
 * PondServer. The tests cover which screen each settings button starts, that logout clears the
 * saved login and exits the process, and what each About row does. Started activities are read
 * with getNextStartedActivity, which removes each intent as it is read, so each check sees only
 * what its own click started. A temporary SecurityManager turns logout's System.exit into an
 * exception the test can catch.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeto.drfish.activity.AppAboutUsActivity;
import com.dalmeto.drfish.activity.AppDeviceManageActivity;
import com.dalmeto.drfish.activity.AppHelpActivity;
import com.dalmeto.drfish.activity.AppSetO2LimitActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.AppUserManagerActivity;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.widget.FishDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab and the About screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void eachSettingsButtonOpensItsScreen() throws Exception {
        app.startServer();
        app.loginAs("13800000011", "secret");
        app.launch();
        // Advancing 2100 ms lets the launch screen move on to the next activity, which follow()
        // returns here as the tabs screen.
        app.advance(2100);
        Activity tabs = app.follow();
        // The bottom bar's view with id 2 opens the settings tab, as the version text read next
        // confirms.
        tabs.findViewById(R.id.bottom_layout).findViewById(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小鱼博士v1.0", ((TextView) tabs.findViewById(R.id.fishVersionTextView)).getText().toString());

        assertOpens(tabs, R.id.fishHelp, AppHelpActivity.class);
        assertOpens(tabs, R.id.fishAddDeviceBtn, AppDeviceManageActivity.class);
        assertOpens(tabs, R.id.fishSetO2Btn, AppSetO2LimitActivity.class);
        assertOpens(tabs, R.id.userManager, AppUserManagerActivity.class);
        tabs.findViewById(R.id.fishUserInfoBtn).performClick();
        // Earlier intents were already taken, so null means this click started nothing.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        // The About intent is really started this time, so its screen can be checked.
        Activity about = app.start(assertOpens(tabs, R.id.fishAboutUsBtn, AppAboutUsActivity.class));
        assertTrue(app.texts().contains("关于我们"));
        assertEquals("小鱼博士v1.0", ((TextView) about.findViewById(R.id.settingText)).getText().toString());
    }

    @Test
    @SuppressWarnings("removal")
    public void logoutClearsTheLoginAndEndsTheApp() throws Exception {
        app.startServer();
        app.loginAs("13800000012", "secret");
        Activity tabs = app.start(new Intent(RuntimeEnvironment.getApplication(), AppTabsActivity.class));
        tabs.findViewById(R.id.bottom_layout).findViewById(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.fishExitBtn).performClick();
        FishDialog dialog = (FishDialog) ShadowDialog.getLatestDialog();
        assertEquals("注销后将接收不到消息推送，是否确定退出？", dialog.txt_content.getText().toString());
        // SecurityManager is deprecated for removal in recent Java, hence the suppression on this
        // test. This one allows every permission so the rest of the test runs, and turns
        // System.exit into a SecurityException carrying the status.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.dialog_button_details.performClick();
            // Reaching this line means the confirm did not exit.
            throw new AssertionError("the app did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager.
            System.setSecurityManager(before);
        }
        // Logout also finishes the tabs screen and resets the login flag and token in preferences.
        assertTrue(tabs.isFinishing());
        assertEquals(false, SharePreferenceUtil.getInstance().getBoolean("userLongState", false));
        assertEquals("", SharePreferenceUtil.getInstance().getString("userToken", ""));
    }

    private static Intent assertOpens(Activity tabs, int button, Class<?> screen) {
        tabs.findViewById(button).performClick();
        // A click that starts nothing gives null here, and the test then fails at getComponent.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aboutRowsOpenWebsiteDialerAndUpdateCheck() throws Exception {
        app.startServer();
        // The server reports version code 2 and name 1.1, which the update row offers as a new
        // version.
        app.server.state.appVersionCode = 2;
        app.server.state.appVersionName = "1.1";
        Activity about = app.start(new Intent(RuntimeEnvironment.getApplication(), AppAboutUsActivity.class));
        tapRow(0, "官网：");
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.company.example", web.getDataString());

        tapRow(2, "服务电话：");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());
        tapRow(3, "购买电话：");
        assertEquals("tel:10000000000", shadowOf(about).getNextStartedActivity().getDataString());
        // This row asks the server, so its dialog arrives later and is waited for.
        tapRow(4, "检测更新：");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FishDialog
                && "发现新版本1.1，是否立即更新？".equals(((FishDialog) ShadowDialog.getLatestDialog()).txt_content.getText().toString()));

        about.findViewById(R.id.chart_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void weChatRowCopiesTheNameAndTellsWhenWeChatIsMissing() throws Exception {
        Activity about = app.start(new Intent(RuntimeEnvironment.getApplication(), AppAboutUsActivity.class));
        // With checkActivities(true), startActivity throws when no installed activity handles the
        // intent; this is how a missing WeChat app is produced.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(1, "微信公众号：");
        FishDialog ask = (FishDialog) ShadowDialog.getLatestDialog();
        assertEquals("公众号已复制，是否进入微信？", ask.txt_content.getText().toString());
        ask.dialog_button_details.performClick();

        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming first copies the account name to the clipboard.
        assertEquals("示例服务号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        FishDialog failed = (FishDialog) ShadowDialog.getLatestDialog();
        // The failed launch closes the question and shows a separate failure dialog.
        assertTrue(failed != ask && failed.isShowing() && !ask.isShowing());
        assertEquals("打开微信失败，可能未安装微信应用！", failed.txt_cezn_realdata_content1.getText().toString());
    }

    /** Taps the value of the About list's row at position, after checking its label. */
    private void tapRow(int position, String label) {
        // Idles first so the list's rows exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) app.current.findViewById(R.id.aboutUSInfo);
        android.view.View row = list.getChildAt(position);
        assertEquals(label, ((TextView) row.findViewById(R.id.setTextinfo)).getText().toString());
        row.findViewById(R.id.setConnectinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
