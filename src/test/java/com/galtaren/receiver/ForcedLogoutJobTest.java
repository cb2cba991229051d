/*
 * Simulates the same account logging in from a second device against the test backend, and checks
 * how this device reacts through its push service. logInElsewhere sends that second login straight
 * over HTTP with another device id, and confirm finds the newest showing ConfirmDialog. In each
 * test the app logs in first and the push service is built afterwards; each step then waits for a
 * dialog before clicking it. The first test declines and expects the login screen with the stored
 * credentials cleared. The second logs back in twice and expects an account warning on the third
 * remote login, leading to the phone verification screen.
 */
package com.galtaren.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtaren.account.Session;
import com.galtaren.activity.LoginActivity;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.activity.MainActivity;
import com.galtaren.activity.PhoneTwoVerifyActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.gg.framework.api.util.AuthClient;
import com.liudaixintongxun.contact.R;

import org.androidpn.client.NotificationService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import backend.TestBackend;

/** The same account logs in on another device; the push tells this one, which goes offline to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutJobTest {
    private Backend backend;
    /**
     * Null until a test builds the service; tearDown destroys it only when it was set.
     */
    private ServiceController<NotificationService> push;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Account 10001 with the number and password that both this device and logInElsewhere use.
        backend.addAccount("10001", "123456", 13800000001L);
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
        TestBackend.stop(backend);
    }

    /** The other device: a log-in with the same number and password under another device id. */
    private int logInElsewhere() throws Exception {
        // The request carries the same number and password as the app's login, and its IMEI header
        // gives another device id.
        HttpURLConnection other = (HttpURLConnection) new URL(backend.url() + "/address-book/login").openConnection();
        other.setRequestMethod("POST");
        other.setRequestProperty("Authorization", AuthClient.getLoginAuthorizationHeader("10001", "123456", "20260101000000"));
        other.setRequestProperty("X-3GPP-Intended-Identity", "10001");
        other.setRequestProperty("IMEI", "00000000-0000-0000-0000-000000000002");
        other.setDoOutput(true);
        // Closing the empty body sends the POST, and getResponseCode then waits for the server's
        // answer.
        other.getOutputStream().close();
        return other.getResponseCode();
    }

    /** The confirmation dialog shown last. */
    private static Dialog confirm() {
        // Dialogs are scanned in the order they were shown and the last showing match is kept, so
        // a newer confirmation wins over an older one.
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                latest = dialog;
            }
        }
        return latest;
    }

    @Test
    public void logInOnAnotherDeviceForcesThisOneBackToTheLoginScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class, Session.logIn("10001", "123456")).setup();
        assertEquals(200, logInElsewhere());
        // The push service is created only after the other device's login has returned 200.
        push = Robolectric.buildService(NotificationService.class).create();
        TestBackend.waitFor(() -> confirm() != null);
        Dialog dialog = confirm();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.single_login_title),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The negative button takes this device offline; afterwards both the saved login number
        // and the saved password must be empty.
        dialog.findViewById(R.id.negativeButton).performClick();
        Intent next = TestBackend.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
    }

    @Test
    public void thirdLogInElsewhereWarnsOfAnAnomalyAndLeadsToChangingThePassword() throws Exception {
        Robolectric.buildActivity(MainActivity.class, Session.logIn("10001", "123456")).setup();
        push = Robolectric.buildService(NotificationService.class).create();
        // A one-element array lets the wait lambda see the previous round's dialog, so each round
        // waits for a new dialog instead of accepting the one already showing.
        Dialog[] before = new Dialog[1];
        for (int time = 1; time <= 3; time++) {
            assertEquals(200, logInElsewhere());
            TestBackend.waitFor(() -> confirm() != null && confirm() != before[0]);
            Dialog dialog = confirm();
            before[0] = dialog;
            if (time < 3) {
                // "log in again" here: this device takes the account back
                String identity = backend.accounts.get("10001").identityMd5;
                dialog.findViewById(R.id.positiveButton).performClick();
                TestBackend.waitFor(() -> !identity.equals(backend.accounts.get("10001").identityMd5));
            }
        }
        Dialog[] warning = new Dialog[1];
        // Every shown dialog is scanned for the warning title instead of using confirm(), because
        // the warning must be told apart from the ordinary forced-logout dialog.
        TestBackend.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ConfirmDialog && dialog.isShowing()
                        && "账号异常".equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString())) {
                    warning[0] = dialog;
                }
            }
            return warning[0] != null;
        });
        Dialog shownWarning = warning[0];
        shownWarning.findViewById(R.id.positiveButton).performClick();
        assertEquals(PhoneTwoVerifyActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }
}
