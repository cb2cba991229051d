/*
 * Tests the information management page, which matches the user's address book against app
 * accounts and friendships on the test backend. The test seeds two accounts, three cloud contacts
 * and one mutual friendship. It runs the batch import so the local book holds all three, then
 * opens the page from the main screen and reads its rows through the rows helper. It checks that
 * an app user's id is written back into the contact, that a friend's row is marked agreed and
 * disabled, and that a friend request is sent from a stranger's row. Offline, the page is rebuilt
 * from the local book without asking the server again.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.ContactsApi;
import backend.FriendsApi;
import backend.TestBackend;

/** The information management page lists the app users among my contacts and my friends. */
@RunWith(RobolectricTestRunner.class)
public class InfoManageJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The page marks a contact who uses the app (locally and in the cloud book), lists friends as agreed and applies to the others; offline from the local book. */
    @Test
    public void appUsersAmongContactsAreListedAndAskedForFriendship() throws Exception {
        // Only Bob's and Carol's numbers get accounts; Dan's number has none, which is why the
        // page is expected to list exactly two rows.
        backend.addAccount("10002", "123456", 13800000002L);
        backend.addAccount("10003", "123456", 13800000003L);
        ContactsApi books = ContactsApi.of(backend);
        books.addBook("10001", "Bob", "13800000002");
        // Carol is tied to account 10003 through her socialWeiChat property, and the next two
        // lines make her a mutual friend of 10001.
        books.addBook("10001", "Carol", "13800000003").getAsJsonObject("social").addProperty("socialWeiChat", "10003");
        books.addBook("10001", "Dan", "13900000009");
        FriendsApi.of(backend).friendsOf("10001").add("10003");
        FriendsApi.of(backend).friendsOf("10003").add("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ContactsRun.logIn(false)).setup().get();
        // The import service started by the log-in is run by hand, and the test waits until all
        // three contacts are in the local book.
        ContactsRun.runStartedService(com.galtaren.service.BatchImportBookService.class);
        ContactsRun.waitLong(() -> new UserDao().getAddressBook().size() == 3);
        main.findViewById(R.id.img_main_person).performClick();
        main.findViewById(R.id.rl_informanage).performClick();
        InfoManageActivity page = Robolectric.buildActivity(InfoManageActivity.class, TestBackend.nextScreen()).setup().get();

        // Waits until Bob's cloud entry carries 10002 as socialQQ. The comparison is against the
        // JSON text with its quotes, and String.valueOf turns a missing property into "null"
        // instead of throwing.
        ContactsRun.waitLong(() -> "\"10002\"".equals(String.valueOf(books.book("10001", "13800000002").getAsJsonObject("social").get("socialQQ"))));
        // The same id has reached the local copy of Bob's contact.
        assertEquals("10002", new UserDao().getAddressBookContact(new String[]{"13800000002"}).getSocial().getSocialQQ());
        Map<String, Button> rows = rows(page);
        // A mutual friend's button shows the agreed label and cannot be clicked.
        assertEquals("已同意", rows.get("Carol").getText().toString());
        assertFalse(rows.get("Carol").isEnabled());

        rows.get("Bob").performClick();
        // Clicking Bob's row sends a request, after which his button shows the waiting label.
        ContactsRun.waitLong(() -> "等待验证".contentEquals(rows.get("Bob").getText()));
        // The server now holds an application from 10001 to 10002, and the local invite table
        // records it as waiting for agreement.
        assertNotNull(FriendsApi.of(backend).apply("10001", "10002"));
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED, new InviteMessageDao(page).queryFriendInfo("10002").getStatus());

        // offline the page lists the same people from the local address book alone
        ConnectivityManager net = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // Counts the calls to the contacts-and-friends endpoint before reopening the page, so the
        // last assertion can show that the offline page made none.
        long asked = backend.log.stream().filter(l -> l.contains("get-mycontacts-goodfriend")).count();
        main.findViewById(R.id.rl_informanage).performClick();
        Map<String, Button> offline = rows(Robolectric.buildActivity(InfoManageActivity.class, TestBackend.nextScreen()).setup().get());
        assertEquals("已同意", offline.get("Carol").getText().toString());
        // Offline, Bob's row shows the apply text again rather than the waiting label that the
        // online page showed.
        assertEquals(page.getString(R.string.applyAdd), offline.get("Bob").getText().toString());
        assertEquals(asked, backend.log.stream().filter(l -> l.contains("get-mycontacts-goodfriend")).count());
    }

    /** The page's list once shown: each row's name and its button. */
    private static Map<String, Button> rows(InfoManageActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.info_recyclerView);
        Map<String, Button> rows = new HashMap<>();
        ContactsRun.waitLong(() -> {
            // The map is rebuilt on each poll, so a list that is still being laid out leaves no
            // stale rows behind.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.put(((TextView) list.getChildAt(i).findViewById(R.id.name_three)).getText().toString(),
                        list.getChildAt(i).findViewById(R.id.btn_addthree));
            }
            return rows.size() == 2;
        });
        return rows;
    }
}
