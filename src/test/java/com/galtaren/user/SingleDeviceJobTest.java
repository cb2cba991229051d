/*
 * Tests what the app does when the server stops accepting this device's session. setUp logs in,
 * then changes the backend account's identityMd5 so the identity stored on the device no longer
 * matches. singleLoginDialog opens BasicInformationActivity and polls until the newest dialog is
 * showing with the single-login title. One test presses its positive button and expects a fresh
 * log-in; the other presses its negative button and expects the log-in screen.
 */
package com.galtaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtaren.activity.BasicInformationActivity;
import com.galtaren.activity.LoginActivity;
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
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SingleDeviceJobTest {
    private Backend backend;
    private Backend.Account account;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
        account = backend.accounts.get("10001");
        // the account logs in on another device: this device's login identity is no longer valid
        account.identityMd5 = Backend.md5("elsewhere");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private Dialog singleLoginDialog() throws Exception {
        Robolectric.buildActivity(BasicInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicInformationActivity.class)).setup();
        String title = RuntimeEnvironment.getApplication().getString(R.string.single_login_title);
        // One-element array, so the lambda can hand out the dialog it finds; a local captured by a
        // lambda must be effectively final.
        Dialog[] dialog = new Dialog[1];
        // Both showing and the title are checked, since the latest dialog could be another one.
        TestBackend.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && title.equals(((TextView) dialog[0].findViewById(R.id.tv_title)).getText().toString()));
        return dialog[0];
    }

    /** After a 403 the server confirms the session is gone; logging in again restores it. */
    @Test
    public void sessionTakenElsewhereOffersToLogInAgain() throws Exception {
        // The token is saved first, so a new token from the repeated log-in can be told apart.
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        singleLoginDialog().findViewById(R.id.positiveButton).performClick();
        // The account's identity moves off the "elsewhere" value only when a new log-in reaches
        // the backend.
        TestBackend.waitFor(() -> !account.identityMd5.equals(Backend.md5("elsewhere")));
        TestBackend.waitFor(() -> !token.equals(XTHPreferenceUtils.getInstance().getCurrentUserToken()));
        // The test treats "403" in place of an IMEI as the refused answer; it must not come back.
        assertNotEquals("403", new UserInfo().getLoginPhoneIMEI().getImei());
    }

    /** The other answer: leaving logs out to the log-in screen. */
    @Test
    public void sessionTakenElsewhereCanBeLeft() throws Exception {
        singleLoginDialog().findViewById(R.id.negativeButton).performClick();
        // nextScreen gives the next activity started; it must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        // Leaving also clears the stored password to the empty string.
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
    }
}
