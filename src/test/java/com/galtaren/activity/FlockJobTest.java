/*
 * These tests cover flocks (the app's group chats) against one backend holding accounts 10001
 * (named Ann) and 10003. The app logs in as 10001, while 10003 acts from another phone through
 * Peer.logIn and direct HTTP calls. FlockSettingAcitvity creates, renames or dissolves a flock
 * depending on the extras it is opened with. JoinFlockActivity looks a flock up by number and
 * sends an application. The last test runs GetFlockApplyService by hand next to a live main screen
 * and sleeps between its rounds, so it takes over twenty seconds.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.service.GetFlockApplyService;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.ContactsApi;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** Flocks: creating, renaming and dissolving my own; applying to join another's by its number. */
@RunWith(RobolectricTestRunner.class)
public class FlockJobTest {
    private Backend backend;
    /**
     * Reads the server's flocks, with their members and applications, straight from the backend.
     */
    private FriendsApi friends;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L).userName = "Ann";
        backend.addAccount("10003", "123456", 13800000003L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Builds and fully sets up the flock settings screen for the given Intent.
     */
    private FlockSettingAcitvity setting(Intent intent) {
        return Robolectric.buildActivity(FlockSettingAcitvity.class, intent).setup().get();
    }

    /** Create a flock under a picked number, open it from the group list, rename it, dissolve it. */
    @Test
    public void createRenameAndDissolveFlock() throws Exception {
        Peer.appLogIn("10001", "123456");
        // A communication number with an empty flockName opens the screen in create mode.
        FlockSettingAcitvity create = setting(new Intent(RuntimeEnvironment.getApplication(), FlockSettingAcitvity.class)
                .putExtra("communicationNumber", "##100000").putExtra("flockName", ""));
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Team");
        create.findViewById(R.id.rl_group_finish).performClick();
        TestBackend.waitFor(create::isFinishing);
        // Taking the first flock is valid because the create above made the only one.
        FriendsApi.Flock flock = friends.flocks.values().iterator().next();
        assertEquals("Team", flock.name);
        assertEquals("10001", flock.owner);

        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.flock_list);
        // A click on the first row's ll_group_item opens that flock's settings. Its Intent is kept
        // and reused for the rename and dissolve steps.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_group_item).performClick();
        Intent open = TestBackend.nextScreen();
        FlockSettingAcitvity rename = setting(open);
        assertEquals("群组号码:##100000", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Team 2");
        rename.findViewById(R.id.rl_group_finish).performClick();
        TestBackend.waitFor(rename::isFinishing);
        assertEquals("Team 2", flock.name);
        // The new name also reaches the local flock table, looked up by the flock id as a string.
        assertEquals("Team 2", UserDao.getInstance().getFlockInfo(String.valueOf(flock.id)).getFlockname());

        // putExtra changes the kept Intent itself, so the dissolve screen opens with the current
        // name.
        FlockSettingAcitvity dissolve = setting(open.putExtra("flockName", "Team 2"));
        // As owner, pressing btn_exitflock dissolves the flock, which clears it both on the server
        // and in the local flock names.
        dissolve.findViewById(R.id.btn_exitflock).performClick();
        TestBackend.waitFor(dissolve::isFinishing);
        assertTrue(friends.flocks.isEmpty());
        assertTrue(UserDao.getInstance().getFlockName().isEmpty());
    }

    /** The number typed on the dial pad shows the flock; "join" leaves an application for its owner. */
    @Test
    public void applyToJoinFlockByNumber() throws Exception {
        Peer.appLogIn("10001", "123456");
        // The flock belongs to 10003 and is created from another phone, so 10001 has to apply to
        // join it.
        assertEquals(200, Peer.logIn(backend, "10003", "123456").call("POST", "/create-flock", "{\"flockNo\":\"##100000\",\"name\":\"Club\"}"));
        JoinFlockActivity join = Robolectric.buildActivity(JoinFlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinFlockActivity.class).putExtra("Number", "##100000")).setup().get();
        // The screen queries the number on opening; the name appearing shows the lookup finished.
        TestBackend.waitFor(() -> "Club".equals(((TextView) join.findViewById(R.id.tv_flockName)).getText().toString()));
        ((EditText) join.findViewById(R.id.et_add_message)).setText("me too");
        join.findViewById(R.id.btn_join).performClick();
        FriendsApi.Flock flock = friends.flocks.values().iterator().next();
        // Applications are keyed by the applicant's number, and the typed message sits at index 0
        // of the stored array.
        TestBackend.waitFor(() -> flock.applications.containsKey("10001"));
        assertEquals("me too", flock.applications.get("10001")[0]);
        // Applying alone does not add a member; the owner must approve.
        assertFalse(flock.members.contains("10001"));
    }

    /** Refusals: an empty name creates nothing; an unknown number shows nothing and its join is refused. */
    @Test
    public void emptyNameAndUnknownNumberAreRefused() throws Exception {
        Peer.appLogIn("10001", "123456");
        FlockSettingAcitvity create = setting(new Intent(RuntimeEnvironment.getApplication(), FlockSettingAcitvity.class)
                .putExtra("communicationNumber", "##100000").putExtra("flockName", ""));
        // The name field was left empty.
        create.findViewById(R.id.rl_group_finish).performClick();
        assertEquals("群组名称不可为空", ShadowToast.getTextOfLatestToast());
        // The refused create leaves the screen open.
        assertFalse(create.isFinishing());

        JoinFlockActivity join = Robolectric.buildActivity(JoinFlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinFlockActivity.class).putExtra("Number", "##999999")).setup().get();
        // The backend log shows the lookup of the unknown number answered 404.
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/query-flock-no -> 404"));
        join.findViewById(R.id.btn_join).performClick();
        TestBackend.waitFor(() -> "申请加入失败".equals(ShadowToast.getTextOfLatestToast()));
        // Joining after a failed lookup shows a failure toast without sending any apply-flock
        // request.
        assertTrue(backend.log.stream().noneMatch(l -> l.contains("/apply-flock ")));
        assertEquals("", ((TextView) join.findViewById(R.id.tv_flockName)).getText().toString());
        assertTrue(friends.flocks.isEmpty());
    }

    /** A log-in loads my flocks; the service the main screen starts collects a join application for mine; "agree" in the list admits the applicant. */
    @Test
    public void ownerCollectsAndApprovesJoinApplication() throws Exception {
        // two flocks on the server, made from other phones: mine and one that admitted me
        assertEquals(200, Peer.logIn(backend, "10001", "123456").call("POST", "/create-flock", "{\"flockNo\":\"##100000\",\"name\":\"Team\"}"));
        // The only flock so far is 10001's Team, whose id the application below needs.
        FriendsApi.Flock flock = friends.flocks.values().iterator().next();
        Peer cid = Peer.logIn(backend, "10003", "123456");
        assertEquals(200, cid.call("POST", "/create-flock", "{\"flockNo\":\"##100001\",\"name\":\"Club\"}"));
        // 10001 is added straight into Club's member set on the server, with no application made.
        friends.flocks.values().stream().filter(f -> f.name.equals("Club")).findFirst().get().members.add("10001");
        // 10003 applies from its own phone to join Team.
        assertEquals(200, cid.call("POST", "/apply-flock",
                "{\"userNo\":\"10003\",\"flockId\":" + flock.id + ",\"validateContent\":\"let me in\"}"));
        // the log-in on this new phone loads both
        Intent main = Peer.appLogIn("10001", "123456");
        // The log-in loads both flocks into the local database, Team as owner and Club as member.
        TestBackend.waitFor(() -> UserDao.getInstance().getFlockName().size() == 2);
        ListView flocks = Robolectric.buildActivity(GroupListActivity.class).setup().get().findViewById(R.id.flock_list);
        assertEquals(2, flocks.getAdapter().getCount());

        // The main screen is driven to resumed, which starts the app's services; it is stopped in
        // the finally block.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).create().start().resume();
        Intent started;
        // Skips the other services the main screen started until GetFlockApplyService comes up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(GetFlockApplyService.class.getName()));
        ServiceController<GetFlockApplyService> service = Robolectric.buildService(GetFlockApplyService.class, started).create().startCommand(0, 1);
        try {
            // Real-time wait so the service has time to run a round that fetches applications.
            Thread.sleep(12000);
            InviteMessageDao dao = new InviteMessageDao(RuntimeEnvironment.getApplication());
            // A nonzero id means the applicant's invite row was stored, with status BEINVITEED and
            // the application's text as reason.
            TestBackend.waitFor(() -> dao.queryFriendInfo("10003").getId() != 0);
            assertEquals(InviteMessage.InviteMessageStatus.BEINVITEED, dao.queryFriendInfo("10003").getStatus());
            assertEquals("let me in", dao.queryFriendInfo("10003").getReason());

            NewFriendsMsgActivity list = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ListView rows = list.findViewById(R.id.list_friend);
            TestBackend.waitFor(() -> rows.getAdapter() != null);
            // user_state in the first row is the agree button. The approval adds 10003 to Team on
            // the server and sets the local row to AGREED.
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.user_state).performClick();
            TestBackend.waitFor(() -> flock.members.contains("10003"));
            TestBackend.waitFor(() -> dao.queryFriendInfo("10003").getStatus() == InviteMessage.InviteMessageStatus.AGREED);
            // the service's next round makes the admitted member a contact, in the app's book and the cloud's
            backend.accounts.get("10003").userName = "Cid";
            Thread.sleep(12000);
            TestBackend.waitFor(() -> ContactsApi.of(backend).book("10001", "13800000003") != null);
            // The admitted member reaches both the cloud book and the local book, looked up by
            // phone number.
            TestBackend.waitFor(() -> com.galtaren.hx30.UserDao.getInstance().getAddressBookId(new String[]{"13800000003"}) != null);
        } finally {
            // The service and the main screen are torn down even after a failed check, so their
            // work cannot run into the next test.
            service.destroy();
            screen.pause().stop().destroy();
        }
    }
}
