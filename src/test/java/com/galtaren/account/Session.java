package com.galtaren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.galtaren.activity.LoginActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

/** A logged-in start for a job test: the login screen, with its permissions granted, through to the main screen's Intent. */
public final class Session {
    private Session() {
    }

    /**
     * The log-in's own status sync runs on a thread of its own and, with its answer, writes the login number, name, phone,
     * token and status into the preferences (the status is unset, 500, until then): a late answer would undo a later
     * log-out, binding or log-in. Waits until that answer is in.
     */
    public static void waitForStatusSync() throws InterruptedException {
        TestBackend.waitFor(() -> XTHPreferenceUtils.getInstance().getCurrentUserStatus() != 500);
    }

    public static Intent logIn(String userNo, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(userNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_hostLogin).performClick();
        Intent main = TestBackend.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        waitForStatusSync();
        return main;
    }
}
