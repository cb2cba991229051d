/*
 * Checks the address-book screen under settings in two ways. Its avatar switch flips the show-head
 * preference. Its re-sync, once confirmed in a dialog, only starts BatchImportBookService when a
 * network is active. The test saves the active network, removes it to show that nothing is started
 * offline, then restores it, runs the started service and waits for the finish toast. Finally it
 * checks that the backend's book now holds a phone contact added after the log-in.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galtaren.service.BatchImportBookService;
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** The manual re-sync with the phone's contacts and the "show avatars" switch (settings' address-book screen). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookManageJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // ContactsRun returns the backend it started; it is stopped through TestBackend like the
        // other tests' backends.
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void reSyncUploadsNewPhoneContactsOnlineOnlyAndTheSwitchKeepsAvatars() throws Exception {
        ContactsRun.logIn(false);
        // This phone contact is added after the log-in, so only the re-sync can upload it.
        ContactsRun.addPhoneContact("Dan", "13800000044");
        AddressBookManageActivity manage = Robolectric.buildActivity(AddressBookManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressBookManageActivity.class)).setup().get();
        boolean shown = XTHPreferenceUtils.getInstance().getShowHead();
        manage.findViewById(R.id.rl_show_head).performClick();
        // One click flips the show-avatars preference, whichever value it started with.
        assertEquals(!shown, XTHPreferenceUtils.getInstance().getShowHead());

        // offline: nothing starts
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored for the online half.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Services started by the log-in are drained first, so the later peek only sees what the
        // re-sync click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the log-in started
        }
        manage.findViewById(R.id.rl_updatebook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(manage.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        // A null here shows the offline click started no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(online);
        manage.findViewById(R.id.rl_updatebook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Runs the BatchImportBookService started by the click, so the upload happens inside the
        // test.
        ContactsRun.runStartedService(BatchImportBookService.class);
        ContactsRun.waitLong(() -> ContactsRun.toastShows(manage.getString(R.string.update_book_dialog_message_finish)));
        // The contact added before the re-sync is now in the server's book under the logged-in
        // user.
        assertNotNull(ContactsApi.of(backend).book(ContactsRun.ME, "13800000044"));
    }
}
