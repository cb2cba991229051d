package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galtaren.activity.MainActivity;
import com.galtaren.activity.SettingActivity;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** J1 + J4: the personal tab shows the logged-in user, a new bonus batch lights its red dot, settings opens. */
    @Test
    public void personalTabShowsUserBonusDotAndOpensSettings() throws Exception {
        backend.personal.addBonus("新通话", "", "http://example.invalid/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.logIn(backend)).setup().get();
        main.findViewById(R.id.img_main_person).performClick();
        TextView hint = main.findViewById(R.id.tv_setting_hint);
        TestBackend.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("通讯号: 10001", ((TextView) main.findViewById(R.id.tv_userno)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_number)).getText().toString().replace(" ", "").replace("-", "")
                .contains("13800000001"));
        main.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }
}
