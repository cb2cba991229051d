/*
 * Drives the permission settings screen for logged-in account 10001 and checks the visibility
 * flags on that account's server-side person record. Opening the screen posts once per toggle, so
 * the test counts those POSTs in the backend log to know when the screen has settled. It then
 * flips two toggles and checks that only their flags became 0. A second instance of the screen
 * confirms that the stored flags come back on the next visit.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import backend.Backend;
import backend.LoggedIn;
import backend.PersonalApi;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    /**
     * A fresh backend is started and logged in before each test and stopped after it, so the
     * request log that updates counts starts empty each time.
     */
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

    /** Opening the screen leaves the stored flags as they are; a flip changes its own flag alone, and the next visit shows it. */
    @Test
    public void flipsChangeOnlyTheirOwnFlags() throws Exception {
        PersonalApi.Person me = backend.personal.person(backend.accounts.get("10001"));
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        // every flag is on: each of the eleven toggles, set from the loaded flags, sends them back
        TestBackend.waitFor(() -> updates() == 11);
        assertFlagsOnExcept(me);
        screen.findViewById(R.id.tgb_hometown).performClick();
        screen.findViewById(R.id.tgb_oftenphone).performClick();
        // Each click adds exactly one post, so 11 + 2 = 13. Waiting on the count keeps the check
        // from depending on timing.
        TestBackend.waitFor(() -> updates() == 13);
        assertFlagsOnExcept(me, "userBirthplace", "contactPersonPhone");

        PermissionSettingActivity again = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        ToggleButton work = again.findViewById(R.id.tgb_workinfor);
        // The work toggle turns checked only after the stored flags have loaded, so once it is
        // checked the hometown toggle's state is final too.
        TestBackend.waitFor(work::isChecked);
        assertFalse(((ToggleButton) again.findViewById(R.id.tgb_hometown)).isChecked());
    }

    private long updates() {
        // Counts only the logged requests that begin with the permission endpoint's POST line and
        // ignores all other traffic.
        return backend.log.stream().filter(l -> l.startsWith("POST /address-book/user-base-info-permission")).count();
    }

    private static void assertFlagsOnExcept(PersonalApi.Person me, String... off) {
        for (Map.Entry<String, JsonElement> part : me.permission.entrySet()) {
            for (Map.Entry<String, JsonElement> flag : part.getValue().getAsJsonObject().entrySet()) {
                // Flags sit two levels deep, section then field. A field named in off must read 0
                // and any other must read 1. The message is section.field, so a failure names the
                // flag.
                assertEquals(part.getKey() + "." + flag.getKey(), Arrays.asList(off).contains(flag.getKey()) ? 0 : 1,
                        flag.getValue().getAsInt());
            }
        }
    }
}
