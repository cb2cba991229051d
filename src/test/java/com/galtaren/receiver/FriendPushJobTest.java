/*
 * Plays friend-relation events through a second logged-in account and checks that the push service
 * turns each resulting push into local state on this device. setUp logs in account 10001, with its
 * main screen created and resumed but not drawn, and opens a Peer session for 10002 whose calls
 * set off the pushes. Where needed, a test first saves a server address-book entry with inMyBook.
 * It then creates the push service through pushClient, makes the peer act, and polls the local
 * invite table (row) or UserDao until the effect appears. tearDown stops the push service and the
 * screen only when they exist.
 */
package com.galtaren.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galtaren.activity.MainActivity;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.friend.ApplyForFriend;

import org.androidpn.client.NotificationService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** The friend pushes, raised by the backend when the other account acts, delivered while the main screen is alive. */
@RunWith(RobolectricTestRunner.class)
public class FriendPushJobTest {
    private Backend backend;
    private FriendsApi friends;
    private Peer bob;
    private ServiceController<NotificationService> push;
    private ActivityController<MainActivity> screen;
    /**
     * The application context, used for the DAO lookups and the notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L);
        // Sets the display name on the peer's server account record.
        backend.addAccount("10002", "654321", 13800000002L).userName = "Bob";
        Intent main = Peer.appLogIn("10001", "123456");
        screen = Robolectric.buildActivity(MainActivity.class, main).create().start().resume(); // alive, not drawn: the contact list is not this area's
        bob = Peer.logIn(backend, "10002", "654321");
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        TestBackend.stop(backend);
    }

    private void pushClient() {
        push = Robolectric.buildService(NotificationService.class).create();
    }

    /** Bob in my address book, saved on the server as the app saves a contact. */
    private void bobInMyBook() throws Exception {
        inMyBook("Bob", "13800000002");
    }

    /**
     * Saves through the app's AddressBook client under the logged-in account. The comment equals
     * the name, and the custom group is set to an empty string instead of being left null; the
     * call must return 200.
     */
    private void inMyBook(String name, String phone) throws Exception {
        Book book = new Book();
        BookUser user = new BookUser();
        user.setUserName(name);
        user.setUserComment(name);
        BookContact contact = new BookContact();
        contact.setContactPersonPhone(phone);
        book.setUser(user);
        book.setContact(contact);
        book.setEmail(new BookEmail());
        book.setSocial(new BookSocial());
        book.setJob(new BookJob());
        book.setCustomGroup("");
        assertEquals(200, new AddressBook().createBook(book));
    }

    /**
     * Reads the newest invite row from that user; a miss gives a row with id 0, which is what the
     * waits below poll on.
     */
    private InviteMessage row(String userNo) {
        return new InviteMessageDao(app).queryFriendInfo(userNo);
    }

    /** Bob's request arrives as a BEINVITEED row with his text and a notification. */
    @Test
    public void friendRequestPushStoresInvitation() throws Exception {
        // The push service is created before the peer sends its request.
        pushClient();
        assertEquals(200, bob.call("POST", "/create-apply-friend-relation", "{\"userNo\":\"10001\",\"validateContent\":\"hi\"}"));
        // Polls until a row for 10002 exists, then checks its status, the validateContent text,
        // and a comment that matches the peer's account name.
        TestBackend.waitFor(() -> row("10002").getId() != 0);
        assertEquals(InviteMessage.InviteMessageStatus.BEINVITEED, row("10002").getStatus());
        assertEquals("hi", row("10002").getReason());
        assertEquals("Bob", row("10002").getUserComment());
        // A notification must also be posted; any notification ends the wait, whatever its text.
        TestBackend.waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Bob accepts my request: the row becomes AGREED, my contact gets his number, the server makes us friends. */
    @Test
    public void acceptedPushMakesFriends() throws Exception {
        bobInMyBook();
        ApplyForFriend apply = new ApplyForFriend();
        apply.setUserNo("10002");
        // This device's own request is sent before the push client exists, so only the peer's
        // agreement comes in as a push.
        assertEquals(200, new Friends().applyFriend(apply).getStatusLine().getStatusCode());
        pushClient();
        assertEquals(200, bob.call("POST", "/upDate-apply-friend-relation-agree", "{\"userNo\":\"10001\"}"));
        // Waits for the server-side friendship. The local row and the contact's WeiChat field,
        // which must now hold the peer's user number, are checked after it.
        TestBackend.waitFor(() -> friends.friendsOf("10001").contains("10002"));
        assertTrue(friends.friendsOf("10002").contains("10001"));
        assertEquals(InviteMessage.InviteMessageStatus.AGREED, row("10002").getStatus());
        assertEquals("10002", UserDao.getInstance().getAddressBookContact(new String[]{"13800000002"}).getSocial().getSocialWeiChat());
    }

    /** Bob removes me: my contact loses the friend mark and his invitation rows go. */
    @Test
    public void removedPushUnmarksContact() throws Exception {
        bobInMyBook();
        // The friendship and an AGREED row are seeded directly, without the request flow, so only
        // the removal is under test.
        friends.friendsOf("10001").add("10002");
        friends.friendsOf("10002").add("10001");
        InviteMessage message = new InviteMessage();
        message.setFrom("10002");
        message.setStatus(InviteMessage.InviteMessageStatus.AGREED);
        new InviteMessageDao(app).saveMessage(message);
        pushClient();
        assertEquals(200, bob.call("POST", "/delete-friend-relation", "{\"friendUserNoList\":[\"10001\"]}"));
        // The wait ends once the contact's WeiChat field reads "-1"; then the invite row for 10002
        // must be gone (id 0) and the server friend list empty.
        TestBackend.waitFor(() -> "-1".equals(UserDao.getInstance().getAddressBookContact(new String[]{"13800000002"}).getSocial().getSocialWeiChat()));
        assertEquals(0, row("10002").getId());
        assertTrue(friends.friendsOf("10001").isEmpty());
    }

    /** Carol from my address book registers: her row offers "add" under the name I gave her. */
    @Test
    public void registeredContactPushOffersAdd() throws Exception {
        // The book entry exists before the third account is added, so the pushed row can carry the
        // comment saved here.
        inMyBook("Carol", "13800000003");
        pushClient();
        // registered is given the account that addAccount has just created, whose phone matches
        // the book entry.
        friends.registered(backend.addAccount("10003", "123456", 13800000003L));
        TestBackend.waitFor(() -> row("10003").getId() != 0);
        assertEquals(InviteMessage.InviteMessageStatus.CANADD, row("10003").getStatus());
        assertEquals("Carol", row("10003").getUserComment());
    }
}
