/*
 * Seeds two registered accounts and a contact book for ME with three numbers, only two of which
 * belong to accounts. The batch import service pulls that book into the local UserDao, and a prior
 * agreed invite from 10003 is stored. The phone screen must then list only the two registered
 * contacts under their book names. The already agreed row shows a disabled button, while tapping
 * Bob's button sends a friend request that the backend records and the local invite store marks as
 * waiting. Tapping the name area opens contact details for Bob's account.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galtaren.data.DialInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.service.BatchImportBookService;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.ContactsApi;
import backend.FriendsApi;
import backend.TestBackend;

/** The registered users among my contacts, labelled by my book, and a friend request from a row. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The test logs in itself later, after the book is seeded, because the import reads the
        // book at that point.
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void registeredContactsListedAndAskedForFriendship() throws Exception {
        backend.addAccount("10002", "123456", 13800000002L);
        backend.addAccount("10003", "123456", 13800000003L);
        ContactsApi books = ContactsApi.of(backend);
        books.addBook(ContactsRun.ME, "Bob", "13800000002");
        books.addBook(ContactsRun.ME, "Carol", "13800000003");
        // Dan's number has no account, so he must not be listed; the expected row count of 2
        // depends on this.
        books.addBook(ContactsRun.ME, "Dan", "13900000009");
        ContactsRun.logIn(false);
        // Runs the import directly through handleIntent, then waits until all three book entries
        // reach the local address book.
        Robolectric.buildIntentService(BatchImportBookService.class, new Intent()).create().handleIntent();
        ContactsRun.waitLong(() -> new UserDao().getAddressBook().size() == 3);
        // I agreed to Carol's request earlier (as the new friends list leaves it)
        InviteMessage agreed = new InviteMessage();
        agreed.setFrom("10003");
        agreed.setStatus(InviteMessage.InviteMessageStatus.AGREED);
        new InviteMessageDao(RuntimeEnvironment.getApplication()).saveMessage(agreed);

        PhoneActivity screen = Robolectric.buildActivity(PhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.list_contact);
        Map<String, View> rows = new HashMap<>();
        // Rebuilds the name-to-row map on every poll because the list's children can change while
        // it loads. Rows are keyed by displayed name, so two rows with the same name would
        // collapse into one.
        ContactsRun.waitLong(() -> {
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.put(((TextView) list.getChildAt(i).findViewById(R.id.name_three)).getText().toString(), list.getChildAt(i));
            }
            return rows.size() == 2;
        });
        Button carol = rows.get("Carol").findViewById(R.id.btn_addthree);
        assertEquals(screen.getString(R.string.Has_agreed_to), carol.getText().toString());
        assertFalse(carol.isEnabled());

        Button bob = rows.get("Bob").findViewById(R.id.btn_addthree);
        assertEquals("申请同步", bob.getText().toString());
        bob.performClick();
        // The request is answered asynchronously; the button label changing is the sign that it
        // finished.
        ContactsRun.waitLong(() -> "等待验证".contentEquals(bob.getText()));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(FriendsApi.of(backend).apply(ContactsRun.ME, "10002"));
        InviteMessage asked = new InviteMessageDao(screen).queryFriendInfo("10002");
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED, asked.getStatus());
        // The stored invite carries the phone from my book entry alongside the account number.
        assertEquals("13800000002", asked.getPhone());

        rows.get("Bob").findViewById(R.id.ll_name_info).performClick();
        Intent details = TestBackend.nextScreen();
        assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
        DialInfo dial = (DialInfo) details.getSerializableExtra("DialInfo");
        // The details DialInfo holds the account number as its name and the phone as its number.
        assertEquals("10002", dial.getName());
        assertEquals("13800000002", dial.getNumber());
    }
}
