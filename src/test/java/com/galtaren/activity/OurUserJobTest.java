/*
 * Checks the preview of a registered user found from the dial pad, logged in as 10001. The user is
 * looked up with the same client call the dial pad uses. The result goes into a Bundle as the
 * screen expects, and the preview is expected to show the nickname and user number. Pressing "add"
 * sends a request and disables the button. It also stores a waiting invite named by that nickname.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.data.PersonInfo;
import com.galtaren.user.UserInfo;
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

/** A registered user found from the dial pad: the preview and the friend request from it. */
@RunWith(RobolectricTestRunner.class)
public class OurUserJobTest {
    private Backend backend;
    private FriendsApi friends;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        friends = FriendsApi.of(backend);
        backend.addAccount("10001", "123456", 13800000001L);
        Backend.Account bob = backend.addAccount("10002", "654321", 13800000002L);
        // Bob has both a name and a nickname, and the preview is expected to show the nickname.
        bob.userName = "Bob";
        bob.userNickName = "bobby";
        Peer.appLogIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The dial pad's lookup opens the preview; a stranger shows the nick, "add" sends the request. */
    @Test
    public void previewStrangerAndAskFriendship() throws Exception {
        // The lookup calls the backend, so the PersonInfo holds the server's view of 10002.
        PersonInfo found = new UserInfo().getOtherUserInfo("0", "10002", "", RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        // The preview reads the person from a Bundle nested in the intent under "bundle", next to
        // the UserNo extra.
        bundle.putSerializable("PersonInfo", found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OurUserAddActivity.class)
                .putExtra("UserNo", found.getUserNo()).putExtra("bundle", bundle);
        OurUserAddActivity preview = Robolectric.buildActivity(OurUserAddActivity.class, intent).setup().get();
        TextView name = preview.findViewById(R.id.tv_savead_name);
        TestBackend.waitFor(() -> "bobby".equals(name.getText().toString()));
        assertEquals("10002", ((TextView) preview.findViewById(R.id.tv_contact_number)).getText().toString());
        Button add = preview.findViewById(R.id.btn_storage_add);
        add.performClick();
        // The button is disabled after the request has been handled, so the server and local
        // checks follow this wait.
        TestBackend.waitFor(() -> !add.isEnabled());
        assertTrue(friends.apply("10001", "10002") != null);
        InviteMessage row = new InviteMessageDao(preview).queryFriendInfo("10002");
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED, row.getStatus());
        // The invite row stores the shown nickname as its comment, not the user name.
        assertEquals("bobby", row.getUserComment());
    }
}
