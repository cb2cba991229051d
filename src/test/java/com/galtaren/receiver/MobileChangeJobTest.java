/*
 * Covers two mobile-change pushes sent to account 10001: one about a friend already in its address
 * book, and one from a user who is not in it. setUp starts the backend and prepares the device
 * through DialStart. It then creates a server book entry for the old number, mirrors it as a
 * device contact under the same id, and logs an incoming call from the new number. Each test
 * queues the push with backend.push, creates the push service, and polls the backend's request
 * log, the shown dialogs or the call list until the app has acted.
 */
package com.galtaren.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtaren.activity.MainActivity;
import com.galtaren.fragment.DialStart;
import com.galtaren.hx30.UserDao;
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** A friend in my address book changed their mobile: the server's push reaches the running app. */
@RunWith(RobolectricTestRunner.class)
public class MobileChangeJobTest {
    private Backend backend;
    private ServiceController<NotificationService> push;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        DialStart.device();
        backend.addAccount("10001", "123456", 13800000001L);
        backend.addAccount("10002", "654321", 13600000009L);
        // The server assigns the book id, and the device contact below reuses it so both sides
        // refer to the same entry.
        int id = ContactsApi.of(backend).addBook("10001", "Zhang San", "13900000002").get("bookId").getAsInt();
        DialStart.contact(id, "13900000002", "Zhang San");
        // 3600_000 ms is one hour, so the call is an hour old. It comes from the new number, which
        // no contact holds yet.
        DialStart.call("13600000009", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 3600_000L);
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
        TestBackend.stop(backend);
    }

    @Test
    public void theFriendsEntryTakesTheNewNumberAndTheChangeIsAcknowledged() throws Exception {
        MainActivity main = DialStart.logIn("10001", "123456");
        RecyclerView records = main.findViewById(R.id.dial_recycler);
        // The list is not in a drawn window, so it is measured and laid out by hand at 1080 by
        // 1800; this creates the view holder for position 0.
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1800);
        TextView caller = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dial_name);
        // With no contact for the caller, the row shows the formatted number itself.
        assertEquals("136-0000-0009", caller.getText().toString());

        // what the server pushes to the friend's contacts once 10002 has bound 13600000009 in place of 13900000002
        backend.push("10001", "push_mobile_change", "{\"userNo\":\"10002\",\"newMobile\":13600000009,\"oldMobile\":13900000002}");
        push = Robolectric.buildService(NotificationService.class).create();
        UserDao book = new UserDao(RuntimeEnvironment.getApplication());
        // Both requests must have returned 200: the acknowledgement of the change, and the book
        // update that moves the entry to the new number.
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/upDate-friend-mobile-change-success -> 200")
                && backend.log.contains("POST /address-book/upDate-book -> 200"));
        // The server entry for the old number is gone, and the new number's entry keeps the
        // original comment; locally the row also gains the friend's user number.
        assertEquals(null, ContactsApi.of(backend).book("10001", "13900000002"));
        assertEquals("Zhang San", ContactsApi.of(backend).book("10001", "13600000009").getAsJsonObject("user").get("userComment").getAsString());
        assertEquals("Zhang San", book.getAddressBookContact("13600000009").getUser().getUserComment());
        assertEquals("10002", book.getAddressBookContact("13600000009").getUser().getUserNo());
        // The list is laid out again on every poll so the first row rebinds; the wait passes once
        // the caller resolves to the contact's name.
        TestBackend.waitFor(() -> {
            records.measure(0, 0);
            records.layout(0, 0, 1080, 1800);
            return "Zhang San".equals(((TextView) records.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.dial_name)).getText().toString());
        });
    }

    /** The dialog offering to store a changed number. */
    private static Dialog offer() {
        // The offer is the first showing dialog that has a tv_phone view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_phone) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aUserNotInMyBookWhoTellsMeTheirNewNumberIsOfferedForStoring() throws Exception {
        backend.accounts.get("10002").userName = "Wang Wu";
        DialStart.logIn("10001", "123456");
        // what 10002's "tell my contacts" sends to me (E7)
        backend.push("10001", "push_change_mobile_particular_user", "{\"userNo\":\"10002\",\"newMobile\":13600000009,\"oldMobile\":13500000005}");
        push = Robolectric.buildService(NotificationService.class).create();
        TestBackend.waitFor(() -> offer() != null);
        Dialog offer = offer();
        // The offer's title is the sender's account name and its phone text is the formatted new
        // number.
        assertEquals("Wang Wu", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("136-0000-0009", ((TextView) offer.findViewById(R.id.tv_phone)).getText().toString());
        // Declining closes the dialog and stores nothing, so the new number has no local book id.
        offer.findViewById(R.id.negativeButton).performClick();
        assertFalse(offer.isShowing());
        assertEquals(null, new UserDao(RuntimeEnvironment.getApplication()).getAddressBookId("13600000009"));
    }

    @Test
    public void savingTheOfferedNumberStoresTheUserInMyCloudAndLocalBook() throws Exception {
        backend.accounts.get("10002").userName = "Wang Wu";
        DialStart.logIn("10001", "123456");
        backend.push("10001", "push_change_mobile_particular_user", "{\"userNo\":\"10002\",\"newMobile\":13600000009,\"oldMobile\":13500000005}");
        push = Robolectric.buildService(NotificationService.class).create();
        TestBackend.waitFor(() -> offer() != null);
        // Accepting sends a server book update; the wait ends once that update has returned 200.
        offer().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/upDate-book -> 200"));
        // After the toast, both the server and the local book hold the user, with the account name
        // as the comment and 10002 as the user number.
        assertEquals("存储成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("Wang Wu", ContactsApi.of(backend).book("10001", "13600000009").getAsJsonObject("user").get("userComment").getAsString());
        UserDao book = new UserDao(RuntimeEnvironment.getApplication());
        assertEquals("Wang Wu", book.getAddressBookContact("13600000009").getUser().getUserComment());
        assertEquals("10002", book.getAddressBookContact("13600000009").getUser().getUserNo());
    }
}
