/*
 * Covers screens reached from the settings screen of logged-in account 10001: feedback, log-out
 * with and without clearing contacts, theme choice, and a user screen built directly. Every test
 * gets a fresh backend, a log-in and a new settings screen in setUp. Rows launch other screens by
 * intent, and the open helper captures that intent, checks its target class and builds the screen
 * from it. The log-out tests check that the saved login number and password end up empty.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {
    private Backend backend;
    /**
     * Built after log-in, so it reads the stored session of account 10001.
     */
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Clicks a row and asserts that the started intent targets the expected class. It then returns
     * that activity set up from the same intent, so its extras arrive. If any other screen was
     * started, the test fails.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> screen) throws Exception {
        setting.findViewById(row).performClick();
        Intent intent = TestBackend.nextScreen();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Feedback is refused when empty, then sent to the server, and the screen closes. */
    @Test
    public void feedbackIsSent() throws Exception {
        FeedBackActivity feedback = open(R.id.rl_feedback, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Empty text is refused on the click itself with a hint, before any request.
        assertEquals(feedback.getString(R.string.feed_back_submit_null_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("通话记录能否按日期分组?");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(feedback::isFinishing);
        // The backend records feedback as "account: text", so this entry proves the message was
        // sent with the logged-in number.
        assertEquals("10001: 通话记录能否按日期分组?", backend.personal.feedback.get(0));
    }

    /** Logging out clears the session and opens the log-in screen. */
    @Test
    public void logOutOpensLogIn() throws Exception {
        setting.findViewById(R.id.rl_out).performClick();
        // Confirms the log-out dialog with the clearing box left unticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
    }

    /** Logging out with the phone's contacts to be cleared, where they can't be read, says so and still logs out. */
    @Test
    public void logOutWithClearingThatFailsSaysSo() throws Exception {
        setting.findViewById(R.id.rl_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_clear_date)).setChecked(true);
        dialog.findViewById(R.id.positiveButton).performClick();
        // The clearing finishes later and reports failure with a toast, so the test waits for it.
        // The session is cleared anyway.
        TestBackend.waitFor(() -> "清除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }

    /** A theme chosen in the grid and confirmed in its preview is kept, and going back restarts the main screen. */
    @Test
    public void themeIsChosenAndTheMainScreenRestarts() throws Exception {
        ThemeChangeActivity themes = open(R.id.rl_change_backdrop, ThemeChangeActivity.class);
        // Gives the grid 100 ms of looper time to fill before its adapter is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GridView grid = themes.findViewById(R.id.grid_view);
        // Builds the cell at position 3 from the adapter and clicks it. That index is what the
        // preference holds after confirming.
        grid.getAdapter().getView(3, null, grid).performClick();
        ThemeBackdropPreviewActivity preview = Robolectric.buildActivity(ThemeBackdropPreviewActivity.class,
                TestBackend.nextScreen()).setup().get();
        preview.findViewById(R.id.btn_ensure).performClick();
        assertEquals(3, XTHPreferenceUtils.getInstance().getAppThemeRecord());
        // Going back from the theme screen starts the main screen anew.
        themes.findViewById(R.id.rl_backdrop_back).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }

    /** The legacy user screen (nothing opens it) shows the user and logs out. */
    @Test
    public void legacyUserScreenShowsTheUserAndLogsOut() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The number is shown after a fixed label.
        assertEquals("通讯号:10001", ((android.widget.TextView) user.findViewById(R.id.tv_userno)).getText().toString());
        user.findViewById(R.id.rl_out).performClick();
        assertEquals(LoginActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
    }
}
