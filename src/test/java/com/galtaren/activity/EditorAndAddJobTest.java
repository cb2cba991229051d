/*
 * This test saves a dialled number as a contact through EditorAndAddActivity, opened with the
 * extras the dial pad passes. It first presses save with no name and checks that nothing reaches
 * the cloud book. It then fills a name and a note and checks the new contact in three stores: the
 * cloud book, the app's UserDao and the phone's contacts provider.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galtaren.hx30.UserDao;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** Saving a number as a contact, from the dial pad's "save" (EditorAndAddActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditorAndAddJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void aNamedNumberIsSavedInTheCloudTheAppAndThePhone() throws Exception {
        // Logs in without phone sync. The returned main-screen Intent is not needed here, only the
        // logged-in state.
        ContactsRun.logIn(false);
        // as the dial pad opens it for an 11-digit number
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorAndAddActivity.class)
                .putExtra("phone", "13800000033").putExtra("temp", 2);
        EditorAndAddActivity editor = Robolectric.buildActivity(EditorAndAddActivity.class, intent).setup().get();
        // Runs the work the screen posted during setup before the buttons are used.
        ShadowLooper.idleMainLooper();
        // no name: not saved
        editor.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // A null book lookup means no entry for the number was sent to the cloud.
        assertNull(ContactsApi.of(backend).book(ContactsRun.ME, "13800000033"));

        ((EditText) editor.findViewById(R.id.et_info_name)).setText("Carol");
        ((EditText) editor.findViewById(R.id.et_info_note)).setText("from the fair");
        editor.findViewById(R.id.btn_add).performClick();
        // Saving runs asynchronously; the screen finishes once it is done.
        TestBackend.waitFor(editor::isFinishing);
        // The note typed into et_info_note is stored in the cloud entry's user.userCity field.
        assertEquals("from the fair", ContactsApi.of(backend).book(ContactsRun.ME, "13800000033")
                .getAsJsonObject("user").get("userCity").getAsString());
        assertEquals("Carol", UserDao.getInstance().getAddressBookContact("13800000033").getUser().getUserComment());
        // The phone write may land after the screen finishes, so this polls
        // ContactsRun.phoneContacts, which returns "name number" strings.
        TestBackend.waitFor(() -> ContactsRun.phoneContacts().contains("Carol 13800000033"));
    }
}
