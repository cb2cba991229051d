/*
 * Checks the edit screen for a stored contact who is a registered user, with 10001 logged in.
 * Setup saves Bob's entry through the app's own address-book client and requires a 200 reply. The
 * test waits until the phone field is locked, sends a friend request carrying the typed message,
 * then renames the contact. It expects the screen to finish, the new name to be stored at once and
 * an update to reach the server.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** Editing a stored contact who is a registered user, and asking for friendship from there. */
@RunWith(RobolectricTestRunner.class)
public class OurUserEditJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", 13800000001L);
        backend.addAccount("10002", "654321", 13800000002L).userName = "Bob";
        Peer.appLogIn("10001", "123456");
        Book book = new Book();
        BookUser user = new BookUser();
        user.setUserComment("Bob");
        BookContact contact = new BookContact();
        contact.setContactPersonPhone("13800000002");
        BookSocial social = new BookSocial();
        // The QQ field carries Bob's user number, which makes the stored contact a registered
        // user.
        social.setSocialQQ("10002");
        book.setUser(user);
        book.setContact(contact);
        book.setEmail(new BookEmail());
        book.setSocial(social);
        book.setJob(new BookJob());
        book.setCustomGroup("");
        // The contact is created on the server through the app's client, so the later upDate-book
        // call has an entry to update.
        assertEquals(200, new AddressBook().createBook(book));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The registered contact's number is locked; the request carries my text; the new name is saved locally and online. */
    @Test
    public void editRegisteredContactAndAskFriendship() throws Exception {
        DialInfo info = new DialInfo();
        info.setUserComment("Bob");
        info.setNumber("13800000002");
        // The screen gets the contact's name and number as a DialInfo extra, plus an empty group
        // and the phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OurUserEditActivity.class)
                .putExtra("DialInfo", info).putExtra("groupName", "").putExtra("phone", "13800000002");
        OurUserEditActivity edit = Robolectric.buildActivity(OurUserEditActivity.class, intent).setup().get();
        EditText phone = edit.findViewById(R.id.et_phone);
        // The phone field stops being focusable once the screen knows the number belongs to a
        // user, so the test waits for that before typing.
        TestBackend.waitFor(() -> !phone.isFocusable());
        ((EditText) edit.findViewById(R.id.et_message)).setText("I am Ann");
        edit.findViewById(R.id.btn_storage_add).performClick();
        FriendsApi friends = FriendsApi.of(backend);
        TestBackend.waitFor(() -> friends.apply("10001", "10002") != null);
        // The request sent for 10001 to 10002 carries the typed message as its text.
        assertEquals("I am Ann", friends.apply("10001", "10002").text);

        ((EditText) edit.findViewById(R.id.et_user_comment)).setText("Bobby");
        edit.findViewById(R.id.btn_add).performClick();
        // The save finishes the screen at once, and the local rename is already visible right
        // after the click.
        assertTrue(edit.isFinishing());
        assertEquals("Bobby", UserDao.getInstance().getAddressBookContact(new String[]{"13800000002"}).getUser().getUserComment());
        // The server update comes after the local save, so only this part is waited for.
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/upDate-book -> 200"));
    }
}
