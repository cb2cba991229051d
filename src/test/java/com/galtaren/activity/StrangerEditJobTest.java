/*
 * Drives the stranger-save screen through the same helper in two network states and checks where
 * the new entry ends up. Each test starts a fresh test backend with one account and an app log-in
 * in setUp, and stops it in tearDown, so the server log and the accounts never carry over between
 * tests. The online case waits for the screen to finish and then looks for the create request in
 * the server log. The offline case clears the active network first and expects a local entry
 * staged for upload and no such request.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import backend.Peer;
import backend.TestBackend;

/** Saving a stranger's number from the dial pad as a contact, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class StrangerEditJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", 13800000001L);
        Peer.appLogIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Opens the screen for the fixed number 13900000009 with the temp extra 2, fills in the given
     * name and a fixed note, and presses save. Callers look the contact up by that same number
     * afterwards.
     */
    private StrangerEditAndAddActivity save(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrangerEditAndAddActivity.class)
                .putExtra("phone", "13900000009").putExtra("temp", 2);
        StrangerEditAndAddActivity edit = Robolectric.buildActivity(StrangerEditAndAddActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_info_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_info_note)).setText("met at work");
        edit.findViewById(R.id.btn_save).performClick();
        return edit;
    }

    /** Online: the contact is created on the server and kept locally with its note. */
    @Test
    public void saveStrangerOnline() throws Exception {
        StrangerEditAndAddActivity edit = save("Dan");
        // The online save finishes asynchronously, so the test waits for the screen to finish
        // before it reads the log and the local book.
        TestBackend.waitFor(edit::isFinishing);
        assertTrue(backend.log.contains("POST /address-book/create-book -> 200"));
        assertEquals("Dan", UserDao.getInstance().getAddressBookContact(new String[]{"13900000009"}).getUser().getUserComment());
        // The note typed into et_info_note is read back through getUserCity.
        assertEquals("met at work", UserDao.getInstance().getAddressBookContact(new String[]{"13900000009"}).getUser().getUserCity());
    }

    /** Offline: kept locally and staged for upload, nothing sent. */
    @Test
    public void saveStrangerOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline case is reached. It has to be set before save()
        // so that the screen sees no connection when save is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        StrangerEditAndAddActivity edit = save("Dan");
        // There is no wait here: offline, the screen is expected to be finishing as soon as the
        // click returns.
        assertTrue(edit.isFinishing());
        assertEquals("Dan", UserDao.getInstance().getAddressBookContact(new String[]{"13900000009"}).getUser().getUserComment());
        List<User> staged = UserDao.getInstance().getStagingContactList();
        // Exactly one staged row is expected, and its type marks it as a pending create.
        assertEquals(1, staged.size());
        assertEquals("staing_create", staged.get(0).getType());
        assertTrue(backend.log.stream().noneMatch(l -> l.contains("create-book")));
    }
}
