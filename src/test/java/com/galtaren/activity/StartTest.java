/*
 * Checks where the launcher sends the user in three states of the stored preferences, with no
 * backend. On first open it shows a three-page guide whose last button opens login. A later open
 * without a saved login goes straight to login and finishes the splash. A saved number and
 * password open the main screen, which has five pages.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galtaren.AppReset;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's routes: the first-run guide, the login screen, and the main screen for a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the app's stored state so each test begins as a first open with no saved login,
        // whatever earlier tests left behind.
        AppReset.reset();
        // no server listens here: the app's calls fail fast instead of reaching the code's fixed addresses
        System.setProperty("app.server", "http://127.0.0.1:9");
        // Used with shadowOf to read the next activity started from the application.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the property so it does not affect other test classes running in the same JVM.
        System.clearProperty("app.server");
    }

    @Test
    public void firstOpenShowsTheThreeGuidePagesAndTheLastLeadsToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last page, index 2, and idles the looper so the pager has created that page
        // before its button is looked up.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // getChildAt(2) relies on the pager holding its three pages as children in page order.
        View jump = pager.getChildAt(2).findViewById(R.id.btn_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterOpenWithoutSavedLoginShowsLogin() {
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // isShown requires the button and all its ancestors to be visible.
        assertTrue(login.findViewById(R.id.btn_hostLogin).isShown());
    }

    @Test
    public void savedLoginOpensTheMainScreenWithItsFivePages() {
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        XTHPreferenceUtils.getInstance().setCurrentLoginNo("19900000001");
        XTHPreferenceUtils.getInstance().setCurrentUserPassWord("123456");
        // Routing happens with no reachable server, so it rests on the stored number and password
        // alone.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the queued main-thread work so the pager's adapter is in place before its pages are
        // counted.
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
    }
}
