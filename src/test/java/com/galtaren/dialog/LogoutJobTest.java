/*
 * Checks the log-out path from start to finish: a Session log-in, the settings screen's log-out
 * row, the LoginExitDialog it opens, and that dialog's confirm button. After confirming, the next
 * started screen must be the login screen and settings must be finishing. Both the stored login
 * number and the stored password must then read back as empty strings. A fresh login screen is
 * built at the end to check that its login button is shown again.
 */
package com.galtaren.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtaren.account.Session;
import com.galtaren.activity.LoginActivity;
import com.galtaren.activity.SettingActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.TestBackend;

/** Log-out from the settings screen through its confirmation dialog, back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", 13800000001L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void logOutAfterConfirmingClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        // The log-in has to happen before settings is built, so that the screen starts with a
        // logged-in user.
        Session.logIn("10001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        settings.findViewById(R.id.rl_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginExitDialog);
        // The dialog title is compared with the log-out string resource, which ties the dialog to
        // the log-out action rather than to some other confirmation.
        assertEquals(settings.getString(R.string.out_login_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
        // the next start shows the login form again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // isShown requires the button and all of its parents to be visible, so this proves the
        // login form itself is displayed.
        assertTrue(login.findViewById(R.id.btn_hostLogin).isShown());
    }
}
