/*
 * Drives the help screens through AppDriver: each test opens the help menu, taps one entry, checks
 * the "index" extra that the tap puts on the next intent, then follows it to the detail activity
 * and checks which of its picture and feedback layouts are shown. The two feedback tests start the
 * local PondServer first so that a submission has somewhere to go. They then wait for the result
 * toast and read what the server stored. AppDriver is stopped after every test, so each test
 * begins with no running activity or server.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.drfish.activity.AppHelpActivity;
import com.dalmeto.drfish.activity.AppHelpDetalilActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help: the menu, the two picture pages and the problem feedback form. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own driver and
     * its own server state.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens Help as the settings tab does and taps one of its entries. */
    private Activity openDetail(int entry, int index) throws Exception {
        // Every call starts a fresh menu activity, so one test can open several detail pages one
        // after another.
        Activity help = app.start(new Intent(RuntimeEnvironment.getApplication(), AppHelpActivity.class));
        // The version label is checked first, so a failure here shows that the menu did not load
        // rather than that the tap went wrong.
        assertEquals("小鱼博士v1.0", ((TextView) help.findViewById(R.id.fishVersionTextView2)).getText().toString());
        help.findViewById(entry).performClick();
        // peek leaves the started intent queued, so app.follow() on the next line can still launch
        // it; the entries map to index 1, 2 and 3.
        assertEquals(index, shadowOf(help).peekNextStartedActivity().getIntExtra("index", 0));
        assertTrue(app.follow() instanceof AppHelpDetalilActivity);
        // After follow(), app.current is the detail activity that was just checked.
        return app.current;
    }

    @Test
    public void introShowsThePictureAndHardwareItsOwn() throws Exception {
        Activity intro = openDetail(R.id.premiere, 1);
        assertTrue(app.texts().contains("功能介绍"));
        ImageView picture = (ImageView) intro.findViewById(R.id.id_largetImageview);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertEquals(View.GONE, intro.findViewById(R.id.feed_problem_layout).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.speed_feed_layout).getVisibility());

        // Opening a second page moves app.current, so the intro activity is not checked after this
        // point.
        Activity hardware = openDetail(R.id.preserve, 2);
        assertTrue(app.texts().contains("硬件安装与维护"));
        // The hardware page is checked through the background's resource id, while the intro page
        // is checked through a non-null drawable.
        assertEquals(R.drawable.product_doing,
                shadowOf(hardware.findViewById(R.id.id_largetImageview).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, hardware.findViewById(R.id.feed_problem_layout).getVisibility());
    }

    @Test
    public void feedbackSubmitsTheTypedText() throws Exception {
        app.startServer();
        Activity feedback = openDetail(R.id.feedback, 3);
        assertTrue(app.texts().contains("问题反馈"));
        assertEquals(View.GONE, feedback.findViewById(R.id.id_largetImageview).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.speed_feed_layout).getVisibility());
        ((EditText) feedback.findViewById(R.id.problem_info)).setText("  增氧机不能远程打开  ");
        feedback.findViewById(R.id.problem_submit).performClick();
        // The reply arrives asynchronously, so the test waits for the success toast before it
        // reads the server's state.
        app.waitFor(() -> "信息反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[增氧机不能远程打开]", app.server.state.feedback.toString());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        app.startServer();
        Activity feedback = openDetail(R.id.feedback, 3);
        // Nothing is typed, so the form submits an empty field.
        feedback.findViewById(R.id.problem_submit).performClick();
        app.waitFor(() -> "信息提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submission leaves the server's feedback list empty, and the failure toast is
        // the only visible result.
        assertTrue(app.server.state.feedback.isEmpty());
    }
}
