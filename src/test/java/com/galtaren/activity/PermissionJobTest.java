package com.galtaren.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.LoggedIn;
import backend.PersonalApi;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** J13: the sharing flags load from the server, and a flip is stored there and shown on the next visit. */
    @Test
    public void hometownSharingIsTurnedOff() throws Exception {
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        ToggleButton hometown = screen.findViewById(R.id.tgb_hometown);
        TestBackend.waitFor(hometown::isChecked);
        hometown.performClick();
        PersonalApi.Person me = backend.personal.person(backend.accounts.get("10001"));
        TestBackend.waitFor(() -> me.permission != null
                && me.permission.getAsJsonObject("user").get("userBirthplace").getAsInt() == 0);
        JsonObject job = me.permission.getAsJsonObject("job");
        assertEquals(1, job.get("jobCompany").getAsInt());

        PermissionSettingActivity again = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        ToggleButton work = again.findViewById(R.id.tgb_workinfor);
        TestBackend.waitFor(work::isChecked);
        assertFalse(((ToggleButton) again.findViewById(R.id.tgb_hometown)).isChecked());
    }
}
