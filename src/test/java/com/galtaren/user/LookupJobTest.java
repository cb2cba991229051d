/*
 * Checks the app's lookups of another user's profile and head, and of address-book contact photos,
 * against the test backend, logged in through LoggedIn. One test places a second person's profile,
 * sharing settings and head file in the backend's personal store and reads them back through
 * UserInfo and UserHead. The other uploads photo bytes for book entry 7 and downloads them from
 * the returned URL.
 */
package com.galtaren.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtaren.data.PersonInfo;
import com.gg.framework.api.address.photo.GetBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.UpdateBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import backend.Backend;
import backend.LoggedIn;
import backend.PersonalApi;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LookupJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** Another user's profile comes without the fields that user does not share, and with that user's head. */
    @Test
    public void otherUserIsLookedUpAsThatUserShares() throws Exception {
        PersonalApi.Person other = backend.personal.person(backend.addAccount("10002", "abcdef", 13800000002L));
        // The JSON uses unquoted keys and single quotes, which JsonParser.parseString accepts
        // because it parses leniently.
        other.baseInfo = JsonParser.parseString("{user:{userName:'李四',userBirthplace:'杭州',userCityAddress:'西湖路1号'}}")
                .getAsJsonObject();
        // The assertions below pair 1 with a field that comes back (hometown) and 0 with one that
        // comes back null (address).
        other.permission = JsonParser.parseString("{user:{userBirthplace:1,userCityAddress:0}}").getAsJsonObject();
        // The reference store returns for the bytes is what the head lookup must report as the
        // photo URL.
        other.friendHeadFile = backend.personal.store(new byte[]{1, 2, 3});
        PersonInfo info = new UserInfo().getOtherUserInfo("13800000002", "10002", "", RuntimeEnvironment.getApplication());
        assertEquals("李四", info.getUserName());
        assertEquals("杭州", info.getHometown());
        assertNull(info.getAddress());
        // The head is looked up by the dashed form of the same phone number.
        assertEquals(other.friendHeadFile, new Gson().fromJson(new UserHead().getOtherHead("138-0000-0002"),
                GetOtherUserPhotoResponseArgs.class).getUserPhoto().getUserPhotoUrl());
    }

    /** A photo attached to an address-book entry is uploaded and found again by its entry. */
    @Test
    public void contactPhotoIsKeptByItsEntry() throws Exception {
        UpdateBookContactPhotoRequestArgs update = new UpdateBookContactPhotoRequestArgs();
        update.setBookId(7);
        update.setContactsPhoto(new byte[]{9, 8, 7});
        assertEquals(200, new UserHead().updateBookContactPhoto(update));
        GetBookContactPhotoRequestArgs get = new GetBookContactPhotoRequestArgs();
        get.setBookId(7);
        // The URL is read with plain java.net, so the backend must serve the stored bytes there
        // unchanged.
        try (InputStream in = new URL(new UserHead().getBookContactPhoto(get).getContactsPhotoUrl()).openStream()) {
            assertArrayEquals(new byte[]{9, 8, 7}, in.readAllBytes());
        }
    }
}
