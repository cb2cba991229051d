/*
 * Calls the app's user-module request classes the way other screens use them, against the test
 * backend, and checks both their parsed answers and the state the backend records. setUp creates
 * accounts 10001 and 10002 (named Bob), makes them friends of each other on the server and logs
 * the app in as 10001, so every app call here runs as that user. friendAndUserCalls depends on its
 * order: the flock checks need a flock that 10002 creates partway through, and the friend delete
 * comes last because the earlier checks need the friendship.
 */
package com.galtaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galtaren.util.XTHPreferenceUtils;
import com.gg.framework.api.address.flocks.GetUserOtherFlockInforResponseArgs;
import com.gg.framework.api.address.friend.GetFriendListResponseArgs;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.friendcoterie.GetFriendCoterieRequestArgs;
import com.gg.framework.api.address.friendcoterie.PostCommentRequestArgs;
import com.gg.framework.api.address.search.GetSearchInforRequest;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.Backend;
import backend.FriendsApi;
import backend.Peer;
import backend.TestBackend;

/** The friend, flock, user and friend-circle calls other screens use, against the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCallsJobTest {
    private Backend backend;
    private FriendsApi friends;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L);
        // The name "Bob" is what the search below must find.
        backend.addAccount("10002", "654321", 13800000002L).userName = "Bob";
        // The friendship is recorded in both accounts' lists on the backend.
        friends.friendsOf("10001").add("10002");
        friends.friendsOf("10002").add("10001");
        Peer.appLogIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Sends an is-friends request for userNo, parses the JSON body into IsFriendsResponseArgs and
     * returns its result flag.
     */
    private static boolean isFriend(String userNo) throws Exception {
        IsFriendsRequestArgs args = new IsFriendsRequestArgs();
        args.setUserNo(userNo);
        HttpResponse response = new Friends().isFriends(args);
        return new Gson().fromJson(EntityUtils.toString(response.getEntity()), IsFriendsResponseArgs.class).isResult();
    }

    /** Friend list with its version, friend check, status, search, own flocks, removing a friend. */
    @Test
    public void friendAndUserCalls() throws Exception {
        HttpResponse list = new Friends().getFriendsList(RuntimeEnvironment.getApplication());
        assertEquals("10002", new Gson().fromJson(EntityUtils.toString(list.getEntity()), GetFriendListResponseArgs.class).getFriendUserNoList()[0]);
        // Fetching the list must leave a non-empty friends etag stored on the device.
        assertFalse(XTHPreferenceUtils.getInstance().getFriendsEtag().isEmpty());
        assertTrue(isFriend("10002"));
        assertEquals(200, new Friends().userApplyState(RuntimeEnvironment.getApplication()).getStatusLine().getStatusCode());
        // The number is passed with a +86 prefix and dashes, as an address book may hold it;
        // status 0 is expected for that user.
        assertEquals(0, new OtherUserStates().getOtherUserStatu("+86 138-0000-0002", RuntimeEnvironment.getApplication()));

        GetSearchInforRequest search = new GetSearchInforRequest();
        search.setSearchContent("Bob");
        assertTrue(EntityUtils.toString(new SearchInfo().getSearchInfor(search).getEntity()).contains("\"userNo\":\"10002\""));

        // 10002 creates the flock through its own session, so 10002 is its owner.
        assertEquals(200, Peer.logIn(backend, "10002", "654321").call("POST", "/create-flock", "{\"flockNo\":\"##100000\",\"name\":\"Club\"}"));
        // 10001 is added directly in the backend's data as a member of the only flock, not its
        // owner.
        friends.flocks.values().iterator().next().members.add("10001");
        Gson gson = new Gson();
        // 10001 owns no flock, so its own list is empty, while the list of other users' flocks
        // shows Club.
        assertTrue(gson.fromJson(new Flocks().getOneselfAllFlock(RuntimeEnvironment.getApplication()), GetUserOtherFlockInforResponseArgs.class).getFlockMasterList().isEmpty());
        assertEquals("Club", gson.fromJson(new Flocks().getUserOtherFlockInfor(RuntimeEnvironment.getApplication()), GetUserOtherFlockInforResponseArgs.class).getFlockMasterList().get(0).getName());

        // After the delete, 10001 no longer counts 10002 as a friend and 10002 has a
        // push_delete_friend push carrying "10001".
        assertEquals(200, new Friends().exeDeleteFriends(Collections.singletonList("10002")).getStatusLine().getStatusCode());
        assertFalse(isFriend("10002"));
        assertTrue(backend.pushes.get("10002").stream().anyMatch(p -> p.type.equals("push_delete_friend") && p.message.equals("10001")));
    }

    /** A comment posted to the friend circle comes back in it. */
    @Test
    public void friendCircleCalls() throws Exception {
        // Both calls are sent with empty request args; the post must add one comment on the
        // backend.
        FriendCoterie coterie = new FriendCoterie();
        assertNotNull(coterie.postComment(new PostCommentRequestArgs()));
        assertEquals(1, friends.comments.size());
        assertNotNull(coterie.getFriendCoterie(new GetFriendCoterieRequestArgs()));
        // The log line must match the server's route text exactly.
        assertTrue(backend.log.contains("POST /address-book/get-friend-cricle -> 200"));
    }
}
