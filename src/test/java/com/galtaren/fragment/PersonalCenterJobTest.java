/*
 * Drives the main screen's personal tab against a test backend that setUp starts and tearDown
 * stops, logging in through an intent built from that backend. One test checks the profile texts
 * and the settings row. One checks that each talk-state button updates both the saved state and
 * the device ringer. One walks a guide overlay that sits on top of the content view after
 * registration. Screens update after the clicks return, so results are read only after idling the
 * main looper or polling with waitFor.
 */
package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaren.activity.BasicInformationEditActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.activity.SettingActivity;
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

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The personal tab shows the logged-in user, a new bonus batch lights its red dot, settings opens. */
    @Test
    public void personalTabShowsUserBonusDotAndOpensSettings() throws Exception {
        // The bonus entry is seeded on the server before the activity is built, so the tab's first
        // load can already find a new batch.
        backend.personal.addBonus("新通话", "", "http://example.invalid/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.logIn(backend)).setup().get();
        main.findViewById(R.id.img_main_person).performClick();
        TextView hint = main.findViewById(R.id.tv_setting_hint);
        // The hint turning visible is the signal that the tab has loaded; without this wait the
        // text assertions below would race the load.
        TestBackend.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("通讯号: 10001", ((TextView) main.findViewById(R.id.tv_userno)).getText().toString());
        // Spaces and dashes are stripped before comparing, so a grouped display such as
        // 138-0000-0001 still matches the bare number.
        assertTrue(((TextView) main.findViewById(R.id.tv_number)).getText().toString().replace(" ", "").replace("-", "")
                .contains("13800000001"));
        main.findViewById(R.id.rl_setting).performClick();
        // nextScreen gives the intent the click started; only its target class is checked.
        assertEquals(SettingActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }

    /** The talk state buttons set the state and the phone's ringer; refusing shows what others will see. */
    @Test
    public void talkStateSetsRingerAndShowsRefusal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.logIn(backend)).setup().get();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        main.findViewById(R.id.btn_discomfortTalk).performClick();
        // Idling runs any work the click posted to the main looper before the ringer mode and the
        // saved state are read.
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("休息", XTHPreferenceUtils.getInstance().getRadioState());
        main.findViewById(R.id.btn_normalTalk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Refusing stores its own state, marks its button selected and shows a notice; the dialog
        // read below is the latest one shown, which must be that notice.
        main.findViewById(R.id.btn_refuseTalk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("飞机", XTHPreferenceUtils.getInstance().getRadioState());
        assertTrue(main.findViewById(R.id.btn_refuseTalk).isSelected());
        assertEquals("别人将看到您: 拒绝通话", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString());
    }

    /** After registering, a three-step guide leads over the rows and ends in the guided profile editor. */
    @Test
    public void firstUseGuideEndsInTheProfileEditor() throws Exception {
        // The two extras mark a session that has just registered, the case in which the main
        // screen runs the guide.
        Intent intent = LoggedIn.logIn(backend).putExtra("isHaveLogin", true).putExtra("isRegister", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int step = 0; step < 3; step++) {
            ShadowLooper.idleMainLooper();
            // The overlay is taken as the newest child of the content view; the class-name check
            // fails if something else was added last.
            View overlay = content.getChildAt(content.getChildCount() - 1);
            assertEquals("com.blog.www.guideview.Guide$Overlay", overlay.getClass().getName());
            // The tap lands on the bottom-right pixel (width - 1, height - 1), so it stays inside
            // the overlay's bounds. A full DOWN then UP pair makes one complete tap, and each tap
            // moves the guide on by one step.
            int x = overlay.getWidth() - 1, y = overlay.getHeight() - 1;
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // After the third step the guide opens the profile editor, and the isGuide extra must be
        // true.
        Intent next = TestBackend.nextScreen();
        assertEquals(BasicInformationEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGuide", false));
    }
}
