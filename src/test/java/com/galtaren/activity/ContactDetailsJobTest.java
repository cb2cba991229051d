/*
 * Tests the contact details screen, opened by tapping a name in the main screen's contact list.
 * The backend is seeded by ContactsRun.start and read back through ContactsApi. The first test
 * checks the shown fields, the call and SMS intents, a text share to a registered WeChat package,
 * marking the contact as frequent and moving it into a group, each change checked locally and in
 * the cloud. The second works on a contact who is a mutual friend: it ends the friendship and
 * sends a new request, closes and reopens my card, deletes the contact, then deletes a non-user
 * contact until the local book is empty.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.google.gson.JsonObject;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.CardsApi;
import backend.ContactsApi;
import backend.FriendsApi;
import backend.TestBackend;

/**
 * Contact details shown, call and SMS, share to WeChat, mark as frequent, put into a group; cancel a friendship,
 * send a friend request, open / close my card to the contact, delete the contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsJobTest {
    private Backend backend;
    private ContactsApi api;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
        api = ContactsApi.of(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Returns one field of the cloud book entry for the phone as a string. When part is null it
     * reads the top level, otherwise the named object inside it. A field that is absent gives
     * null.
     */
    private String cloud(String phone, String part, String field) {
        JsonObject book = api.book(ContactsRun.ME, phone);
        JsonObject in = part == null ? book : book.getAsJsonObject(part);
        return in.has(field) ? in.get(field).getAsString() : null;
    }

    @Test
    public void detailsShowTheContactAndCallMarkAndGroupIt() throws Exception {
        // Group 90, Family, exists in the cloud book and holds the first contact, so the first row
        // of the group dialog later yields Family.
        api.bookOf(ContactsRun.ME).groups.put(90, "Family");
        JsonObject alice = api.addBook(ContactsRun.ME, "Alice", "13800000011");
        alice.addProperty("groupId", 90);
        alice.addProperty("customGroup", "Family");
        JsonObject bob = api.addBook(ContactsRun.ME, "Bob", "13800000022");
        bob.getAsJsonObject("job").addProperty("jobCompany", "Acme");
        // userCity is the value the screen shows as its comment, and its spaces are gone there, as
        // "metatthefair" shows.
        bob.getAsJsonObject("user").addProperty("userCity", "met at the fair");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        ContactsRun.tap(main, "Bob");
        ContactDetails details = Robolectric.buildActivity(ContactDetails.class, TestBackend.nextScreen()).setup().get();
        // Idling runs the posted work that fills the fields before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Bob", ((TextView) details.findViewById(R.id.text_comment)).getText().toString());
        assertEquals("Acme", ((TextView) details.findViewById(R.id.tv_jobcompany_info)).getText().toString());
        assertEquals("metatthefair", ((TextView) details.findViewById(R.id.commend_info)).getText().toString());

        // a call and an SMS are handed to the phone's apps
        details.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000022", call.getDataString());
        details.findViewById(R.id.rl_send_message).performClick();
        assertEquals("smsto:13800000022", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // shared as text to WeChat, handed to WeChat by its SDK
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(CardShareJobTest.WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        details.findViewById(R.id.rl_share).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        // The shared WeChat text starts with the contact's name followed by the number.
        assertTrue(shared.getExtras().getString("_wxtextobject_text").startsWith("Bob 138"));

        // frequent contact, in the app's book and in the cloud
        details.findViewById(R.id.rl_addlist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("从常用联系人中移除", ((TextView) details.findViewById(R.id.tv_addlist)).getText().toString());
        assertEquals("常用联系人", UserDao.getInstance().getAddressBookContact("13800000022").getContact().getContactWorkFax());
        TestBackend.waitFor(() -> "常用联系人".equals(cloud("13800000022", "contact", "contactWorkFax")));

        // into the group Alice is in
        details.findViewById(R.id.rl_contacts_fenzu).performClick();
        ShadowLooper.idleMainLooper();
        // The group dialog lists the book's groups, and its first row is Family.
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv_grouplist);
        shadowOf(groups).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Family", ((TextView) details.findViewById(R.id.tv_contacts_group)).getText().toString());
        // The cloud entry must hold both customGroup Family and groupId "90" before the wait ends.
        TestBackend.waitFor(() -> "Family".equals(cloud("13800000022", null, "customGroup"))
                && "90".equals(cloud("13800000022", null, "groupId")));
    }

    /**
     * Idles so the dialog is shown, checks its positive button text and its title, then presses
     * the button.
     */
    private static void confirm(String button) {
        ShadowLooper.idleMainLooper();
        TextView positive = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
        assertEquals(button, positive.getText().toString());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contacts_dialog_title), title.getText().toString());
        positive.performClick();
    }

    @Test
    public void friendshipCardAndDeleteOfARegisteredContact() throws Exception {
        // Account 10002 owns the number 13800000033, and both friend lists hold the other, so the
        // screen offers to end the friendship once it has loaded the profile.
        backend.addAccount("10002", "123456", 13800000033L);
        FriendsApi friends = FriendsApi.of(backend);
        friends.friendsOf(ContactsRun.ME).add("10002");
        friends.friendsOf("10002").add(ContactsRun.ME);
        api.addBook(ContactsRun.ME, "Carol", "13800000033");
        api.addBook(ContactsRun.ME, "Dave", "13800000044");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        ContactsRun.tap(main, "Carol");
        ContactDetails details = Robolectric.buildActivity(ContactDetails.class, TestBackend.nextScreen()).setup().get();
        TextView syn = details.findViewById(R.id.tv_syn);
        TestBackend.waitFor(() -> "取消好友关系".equals(syn.getText().toString()));
        // the friend's user number comes with the profile the screen asks the server for
        TestBackend.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(ContactDetails.class.getName()).stream()
                .anyMatch(l -> l.msg.endsWith("userNo-10002")));

        // the friendship ends on both sides
        details.findViewById(R.id.rl_syn).performClick();
        confirm("是的");
        // After confirming, the label returns to 存储并添加 and 10002's friend list no longer holds me.
        // The cloud entry's socialWeiChat also becomes "-1".
        TestBackend.waitFor(() -> "存储并添加".equals(syn.getText().toString()) && !friends.friendsOf("10002").contains(ContactsRun.ME));
        TestBackend.waitFor(() -> "-1".equals(cloud("13800000033", "social", "socialWeiChat")));

        // a new friend request reaches the server
        details.findViewById(R.id.rl_syn).performClick();
        // A second tap on the same row sends a friend request: the label shows 等待对方确认 and the
        // backend holds an application from me to 10002.
        TestBackend.waitFor(() -> "等待对方确认".equals(syn.getText().toString()));
        assertTrue(friends.apply(ContactsRun.ME, "10002") != null);

        // my card closed to Carol, two seconds later opened to her
        details.findViewById(R.id.rl_cancelpublic).performClick();
        TestBackend.waitFor(() -> "已取消公开".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        details.findViewById(R.id.rl_cancelpublic).performClick();
        TestBackend.waitFor(() -> "已公开".equals(ShadowToast.getTextOfLatestToast()));
        // After reopening, 10002 is in the list of users my card is open to.
        assertTrue(CardsApi.of(backend).openTo(ContactsRun.ME).contains("10002"));

        // deleted in the cloud and in the app's book
        details.findViewById(R.id.rl_delcontact).performClick();
        confirm("删除");
        TestBackend.waitFor(details::isFinishing);
        assertEquals("联系人删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion removes the entry from the cloud book and from UserDao's id lookup.
        assertEquals(null, api.book(ContactsRun.ME, "13800000033"));
        assertEquals(null, UserDao.getInstance().getAddressBookId(new String[]{"13800000033"}));

        // for a contact who is no user (no user number to unfriend), the last one of the list; the list's
        // adapter takes one removal per half second of real time, as a person's taps come
        Thread.sleep(600);
        // The second contact is the list's last entry. Once it is deleted, the local book is
        // empty, and after a second of looper time the main screen no longer shows its name.
        ContactsRun.tap(main, "Dave");
        ContactDetails dave = Robolectric.buildActivity(ContactDetails.class, TestBackend.nextScreen()).setup().get();
        ShadowLooper.idleMainLooper();
        dave.findViewById(R.id.rl_delcontact).performClick();
        confirm("删除");
        TestBackend.waitFor(dave::isFinishing);
        assertEquals(null, api.book(ContactsRun.ME, "13800000044"));
        assertEquals(null, UserDao.getInstance().getAddressBookId(new String[]{"13800000044"}));
        assertEquals(0, UserDao.getInstance().getAddressBook().size());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, ContactsRun.text(main.getWindow().getDecorView(), "Dave"));
    }
}
