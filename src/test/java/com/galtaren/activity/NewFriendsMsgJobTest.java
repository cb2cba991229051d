/*
 * Checks the new-friends list against a local test backend, logged in as account 10001. Setup
 * creates three server accounts and a real request from Bob on the server. It then stores two
 * local invite rows, Bob as invited and Carol as addable, before the screen is built, so the list
 * finds both rows on first load. Each test finds a row through the list adapter and clicks its
 * state button. It then waits for the server's log, its friend records or a toast, and finally
 * checks the invite row stored on the device.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** The "new friends" list: the rows by state, adding from a row and accepting a request. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsMsgJobTest {
    private Backend backend;
    private FriendsApi friends;
    private NewFriendsMsgActivity screen;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, and tearDown stops it, so accounts, logs and pushes
        // never carry over between tests.
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L);
        backend.addAccount("10002", "654321", 13800000002L).userName = "Bob";
        backend.addAccount("10003", "123456", 13800000003L);
        // The app session is 10001, so every request the screen sends acts as this user.
        Peer.appLogIn("10001", "123456");
        // Bob asked me (as the friend-request push leaves it); Carol registered from my book (as the registration push leaves it)
        assertEquals(200, Peer.logIn(backend, "10002", "654321").call("POST", "/create-apply-friend-relation",
                "{\"userNo\":\"10001\",\"validateContent\":\"hi\"}"));
        // The server already holds Bob's request from the call above, so "agree" on this row has a
        // real relation to accept.
        save("10002", "Bob", "13800000002", "hi", InviteMessage.InviteMessageStatus.BEINVITEED);
        // Carol has no server request, so her row starts addable and "add" must create the
        // request.
        save("10003", "Carol", "13800000003", "", InviteMessage.InviteMessageStatus.CANADD);
        // The invite rows must be saved before the activity is built, because the list reads them
        // when the screen is created.
        screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        // Runs the work posted to the main looper during creation, for up to 100 ms, before any
        // test looks at the list.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Writes one invite row through the app's own DAO, as a push would leave it; "0" in the flock
     * field keeps it a person-to-person invite rather than a group one.
     */
    private static void save(String from, String comment, String phone, String reason, InviteMessage.InviteMessageStatus status) {
        InviteMessage m = new InviteMessage();
        m.setFrom(from);
        m.setUserComment(comment);
        m.setPhone(phone);
        m.setReason(reason);
        m.setIsFlock("0");
        m.setTime(System.currentTimeMillis());
        m.setStatus(status);
        new InviteMessageDao(RuntimeEnvironment.getApplication()).saveMessage(m);
    }

    /**
     * Polls until the list shows a row whose name field equals the given text, and returns that
     * row. If no such row ever appears, the outcome depends on how TestBackend.waitFor ends.
     */
    private View row(String name) throws Exception {
        ListView list = screen.findViewById(R.id.list_friend);
        // A one-element array lets the lambda hand the found view out, since a lambda can only
        // capture effectively final locals.
        View[] found = new View[1];
        TestBackend.waitFor(() -> {
            // The adapter may still be null while the screen loads, so each pass checks it before
            // counting rows.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Passing null as the recycled view makes the adapter build a fresh row each time,
                // so the row's texts reflect the current data.
                View v = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Each row shows its state; "add" on a registered contact's row sends the request. */
    @Test
    public void listShowsRowsAndAddsFromRow() throws Exception {
        View bob = row("Bob");
        // Bob's row carries the received request, so its button offers agreement, and the message
        // joins the fixed prefix with his reason "hi".
        assertEquals(screen.getString(R.string.agree), ((Button) bob.findViewById(R.id.user_state)).getText().toString());
        assertEquals(screen.getString(R.string.Request_to_add_you_as_a_friend) + "hi",
                ((TextView) bob.findViewById(R.id.message)).getText().toString());
        Button add = row("Carol").findViewById(R.id.user_state);
        assertEquals(screen.getString(R.string.button_add), add.getText().toString());
        add.performClick();
        // Waits for both effects of the click: the request recorded on the server for 10001 to
        // 10003, and the button disabled by the screen.
        TestBackend.waitFor(() -> friends.apply("10001", "10003") != null && !add.isEnabled());
        assertEquals(screen.getString(R.string.Wait_to_be_accepted), add.getText().toString());
        // The local invite row moves from CANADD to WAITAGREED once the request has gone out.
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED,
                new InviteMessageDao(screen).queryFriendInfo("10003").getStatus());
    }

    /** "Agree" makes us friends on the server and adds Bob to my address book, marked as a friend there too. */
    @Test
    public void agreeAddsFriendToAddressBook() throws Exception {
        row("Bob").findViewById(R.id.user_state).performClick();
        // The address-book update is the last call the agree flow makes that the log shows, so
        // waiting for it means the earlier server calls have finished.
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/upDate-book -> 200"));
        assertTrue(friends.apply("10002", "10001").agreed);
        assertTrue(friends.friendsOf("10001").contains("10002"));
        // The stored address-book entry for Bob's phone holds his user number in its WeChat social
        // field, which is how this test sees him marked as a friend.
        assertEquals("10002", UserDao.getInstance().getAddressBookContact(new String[]{"13800000002"}).getSocial().getSocialWeiChat());
        assertEquals(InviteMessage.InviteMessageStatus.AGREED, new InviteMessageDao(screen).queryFriendInfo("10002").getStatus());
        // Bob, the sender, gets an acceptance push whose message is the accepting user's number.
        assertTrue(backend.pushes.get("10002").stream().anyMatch(p -> p.type.equals("push_accept_agree") && p.message.equals("10001")));
    }

    /** Refusal: a request to an account the server no longer has, or an agreement the server fails, shows the error and leaves the row as it was. */
    @Test
    public void addOrAgreeRefusedByServerKeepsRow() throws Exception {
        // Removing 10003 makes the server answer the add request with 404, as the wait below
        // shows.
        backend.accounts.remove("10003");
        Button add = row("Carol").findViewById(R.id.user_state);
        add.performClick();
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/create-apply-friend-relation -> 404"));
        // The error toast is checked separately from the log line, because the toast is shown only
        // after the reply is handled.
        TestBackend.waitFor(() -> screen.getString(R.string.toast_hint_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isEnabled());
        assertEquals(InviteMessage.InviteMessageStatus.CANADD, new InviteMessageDao(screen).queryFriendInfo("10003").getStatus());

        // From here on, the agree call gets a 500 with an empty body, while the request itself
        // still exists on the server.
        backend.route("POST", "/upDate-apply-friend-relation-agree", r -> new Backend.Reply(500, ""));
        // Clears the earlier error toast, so the wait below can end only on a toast from the agree
        // attempt.
        ShadowToast.reset();
        Button agree = row("Bob").findViewById(R.id.user_state);
        agree.performClick();
        TestBackend.waitFor(() -> screen.getString(R.string.toast_hint_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(agree.isEnabled());
        assertEquals(screen.getString(R.string.agree), agree.getText().toString());
        assertEquals(InviteMessage.InviteMessageStatus.BEINVITEED, new InviteMessageDao(screen).queryFriendInfo("10002").getStatus());
    }
}
