/*
 * Tests MessageCenterTwoActivity, the page for another user opened with a DialInfo extra, against
 * a backend holding accounts 10001 (logged in through Peer) and 10002. The page helper builds and
 * sets up the activity for a phone number and returns the controller, so a test can drive its
 * lifecycle; open returns just the activity. strangerShown scans the page's log for the line that
 * comes with the server's no-friend answer, which the tests use as the sign that the button text
 * is settled. The tests cover a request sent, the server unreachable, the page closed during a
 * load, and a friend's profile.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.galtaren.data.DialInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** Another user's profile page: its friend state and the friend request sent from it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTwoJobTest {
    private Backend backend;
    private FriendsApi friends;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L);
        // Bob's account gets a user name so the friend test can check the name shown on the page.
        backend.addAccount("10002", "123456", 13800000002L).userName = "Bob";
        Peer.appLogIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private MessageCenterTwoActivity open(String number) {
        return page(number).get();
    }

    /**
     * Name and number travel in the DialInfo extra. The first test passes the number with dashes
     * and still expects it to resolve to 10002.
     */
    private ActivityController<MessageCenterTwoActivity> page(String number) {
        DialInfo info = new DialInfo();
        info.setName("Bob");
        info.setNumber(number);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterTwoActivity.class).putExtra("DialInfo", info);
        return Robolectric.buildActivity(MessageCenterTwoActivity.class, intent).setup();
    }

    /**
     * Matches any message logged under the page's tag that ends with the given suffix.
     */
    private static boolean strangerShown() {
        return org.robolectric.shadows.ShadowLog.getLogsForTag("MessageCenterTwoActivity").stream()
                .anyMatch(l -> l.msg.endsWith("网络判断false"));
    }

    /** A stranger's page offers the request; sending it records it on the server and locally. */
    @Test
    public void strangerPageSendsFriendRequest() throws Exception {
        MessageCenterTwoActivity page = open("138-0000-0002");
        Button apply = page.findViewById(R.id.btn_applySync);
        // the button's text is the layout's until the server says we are no friends (the app logs that answer)
        TestBackend.waitFor(MessageCenterTwoJobTest::strangerShown);
        assertEquals(page.getString(R.string.applyAdd), apply.getText().toString());
        apply.performClick();
        // The button turns disabled once the request has gone through.
        TestBackend.waitFor(() -> !apply.isEnabled());
        assertEquals("等待确认", apply.getText().toString());
        // A null agreed flag on the server's application means the request is still pending.
        assertEquals(null, friends.apply("10001", "10002").agreed);
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED,
                new InviteMessageDao(page).queryFriendInfo("10002").getStatus());
        // 10002 receives a push of type push_accept_add whose message names 10001 as the sender.
        assertTrue(backend.pushes.get("10002").stream().anyMatch(p -> p.type.equals("push_accept_add")
                && p.message.contains("\"userNo\":\"10001\"")));
    }

    /** A request or agreement that gets no answer (the server unreachable) closes its wait, and the button stays. */
    @Test
    public void applyOrAgreeWithoutAnswerClosesTheWait() throws Exception {
        MessageCenterTwoActivity page = open("13800000002");
        Button apply = page.findViewById(R.id.btn_applySync);
        TestBackend.waitFor(MessageCenterTwoJobTest::strangerShown);
        // app.server is pointed at a local port the backend does not serve, so the click gets no
        // answer.
        System.setProperty("app.server", "http://127.0.0.1:9");
        apply.performClick();
        Dialog applying = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !applying.isShowing());
        // The progress dialog closes and the button stays enabled, so the request can be tried
        // again.
        assertTrue(apply.isEnabled());

        // The real server is restored first so the second page loads its state before the next
        // failure.
        System.setProperty("app.server", backend.url());
        // A local invite from 10002 with status BEINVITEED makes the page offer agreement instead
        // of a request.
        InviteMessage asked = new InviteMessage();
        asked.setFrom("10002");
        asked.setTime(System.currentTimeMillis());
        asked.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);
        new InviteMessageDao(page).saveMessage(asked);
        Button agree = open("13800000002").findViewById(R.id.btn_applySync);
        TestBackend.waitFor(() -> "点击通过验证".equals(agree.getText().toString()));
        System.setProperty("app.server", "http://127.0.0.1:9");
        agree.performClick();
        Dialog agreeing = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !agreeing.isShowing());
        assertTrue(agree.isEnabled());
    }

    /** Closing the page while the head photo still loads: the late answer is dropped, nothing crashes. */
    @Test
    public void pageClosedWhileItsHeadLoads() throws Exception {
        // asked signals that the photo request reached the server; closed holds the reply until
        // the page is destroyed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        backend.route("POST", "/other-user-photo", r -> {
            asked.countDown();
            closed.await();
            return new Backend.Reply(200, "{}");
        });
        ActivityController<MessageCenterTwoActivity> page = page("13800000002");
        TestBackend.waitFor(() -> asked.getCount() == 0);
        // The page goes through pause, stop and destroy while the server still holds the reply.
        page.pause().stop().destroy();
        closed.countDown();
        TestBackend.waitFor(() -> backend.log.stream().anyMatch(l -> l.startsWith("POST /address-book/other-user-photo")));
        // Waits until no AsyncTask is running and then idles the looper, so that any callback the
        // late reply posted runs against the destroyed page; the test passes if nothing throws.
        TestBackend.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** A friend's page shows the full profile and stores the friendship as agreed. */
    @Test
    public void friendPageShowsProfile() throws Exception {
        friends.friendsOf("10001").add("10002");
        friends.friendsOf("10002").add("10001");
        MessageCenterTwoActivity page = open("13800000002");
        // A non-zero id means the friendship row has been stored locally.
        TestBackend.waitFor(() -> new InviteMessageDao(page).queryFriendInfo("10002").getId() != 0);
        assertEquals(InviteMessage.InviteMessageStatus.AGREED, new InviteMessageDao(page).queryFriendInfo("10002").getStatus());
        assertEquals("Bob", ((android.widget.TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        // The add area is not shown on a friend's page.
        assertFalse(page.findViewById(R.id.rl_add).isShown());
    }
}
