/*
 * Tests the group screens under Robolectric against a test backend seeded through ContactsApi,
 * checking the cloud address book after each step in the UI. Each test starts the backend in setUp
 * and stops it in tearDown. The group helper reads a contact's cloud entry as a single
 * customGroup/groupId string, so one comparison covers both fields. The first test walks the
 * create path: group list, naming dialog, member picker, settings page. The second seeds a group
 * directly, then toggles the card permission, removes a member and deletes the group.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.CardsApi;
import backend.ContactsApi;
import backend.TestBackend;

/** The group list and a new group's name, picking members, creating a group, removing a member, deleting a group, the group card visibility. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {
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
     * Renders a contact's cloud entry as name/id, with an empty name when customGroup is absent.
     * For example, a contact in group 90 named Family gives Family/90, and one in no group gives
     * /0.
     */
    private String group(String phone) {
        JsonObject book = api.book(ContactsRun.ME, phone);
        return (book.has("customGroup") ? book.get("customGroup").getAsString() : "") + "/" + book.get("groupId").getAsInt();
    }

    /** The group list as the contacts tab's drop-down opens it ("set"). */
    private GroupListActivity groupList(MainActivity main) {
        // The list screen gets an empty groupName array. The main looper is idled afterward so
        // that work it posted while loading has run before the caller queries its views.
        Intent intent = new Intent(main, GroupListActivity.class).putExtra("groupName", new String[0]);
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void aNewGroupIsNamedGivenMembersAndCreatedInTheCloud() throws Exception {
        api.addBook(ContactsRun.ME, "Alice", "13800000011");
        api.addBook(ContactsRun.ME, "Bob", "13800000022");
        GroupListActivity list = groupList(ContactsRun.mainWithCloudBook());
        list.findViewById(R.id.rl_addlist).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_groupname)).setText("Team");
        name.findViewById(R.id.positiveButton).performClick();
        // The picker is built by hand from the intent that the naming dialog's confirm button
        // started, as TestBackend.nextScreen hands it back.
        GroupPickContactsActivity2 pick = Robolectric.buildActivity(GroupPickContactsActivity2.class, TestBackend.nextScreen()).setup().get();
        ListView contacts = pick.findViewById(R.id.list);
        // Waits until both seeded contacts are laid out as rows, so the click at position 0 lands
        // on a real row; the later assertions expect that row to be Alice.
        TestBackend.waitFor(() -> contacts.getAdapter() != null && contacts.getChildCount() == 2);
        shadowOf(contacts).performItemClick(0);
        pick.findViewById(R.id.text_add).performClick();
        GroupingSettingActivity setting = Robolectric.buildActivity(GroupingSettingActivity.class, TestBackend.nextScreen()).setup().get();
        assertEquals("Team", ((EditText) setting.findViewById(R.id.tv_zhonginfo_name)).getText().toString());
        // before the group has an id: my card shown to it once it is created
        ((android.widget.ToggleButton) setting.findViewById(R.id.tgb_cardPermisson)).setChecked(true);
        setting.findViewById(R.id.rl_zhonginfo_finish).performClick();
        TestBackend.waitFor(setting::isFinishing);
        assertTrue(api.bookOf(ContactsRun.ME).groups.containsValue("Team"));
        // The server chooses the group id, so the test takes the first key of the group map; this
        // test seeded no other group.
        int id = api.bookOf(ContactsRun.ME).groups.keySet().iterator().next();
        // The permission is written asynchronously once the group exists. 0 is the value expected
        // when the card is shown, and the second test expects -1 once it is hidden.
        TestBackend.waitFor(() -> "0".equals(CardsApi.of(backend).groupPermissionOf(ContactsRun.ME, String.valueOf(id))));
        TestBackend.waitFor(() -> ("Team/" + id).equals(group("13800000011")));
        // Bob was never picked, so his entry must still read as no group.
        assertEquals("/0", group("13800000022"));
    }

    @Test
    public void aMemberIsRemovedAndTheGroupDeleted() throws Exception {
        // Seeds group 90 in the book's group map and on each contact, so the list and settings
        // screens find it without any create step.
        api.bookOf(ContactsRun.ME).groups.put(90, "Family");
        for (String[] c : new String[][]{{"Alice", "13800000011"}, {"Bob", "13800000022"}}) {
            JsonObject book = api.addBook(ContactsRun.ME, c[0], c[1]);
            book.addProperty("groupId", 90);
            book.addProperty("customGroup", "Family");
        }
        GroupListActivity list = groupList(ContactsRun.mainWithCloudBook());
        ContactsRun.tap(list, "Family");
        GroupingSettingActivity setting = Robolectric.buildActivity(GroupingSettingActivity.class, TestBackend.nextScreen()).setup().get();
        ListView members = setting.findViewById(R.id.contact_list);
        // Both seeded members appear in the settings page's member list.
        assertEquals(2, members.getAdapter().getCount());
        // my card shown to the group, then hidden again
        android.widget.ToggleButton card = setting.findViewById(R.id.tgb_cardPermisson);
        card.setChecked(true);
        TestBackend.waitFor(() -> "0".equals(CardsApi.of(backend).groupPermissionOf(ContactsRun.ME, "90")));
        card.setChecked(false);
        TestBackend.waitFor(() -> "-1".equals(CardsApi.of(backend).groupPermissionOf(ContactsRun.ME, "90")));
        // Bob leaves the group
        members.getChildAt(1).findViewById(R.id.btn_reduce_contact).performClick();
        // Only the name part is checked: after removal Bob's entry must start with a slash,
        // whatever id is left on it.
        TestBackend.waitFor(() -> group("13800000022").startsWith("/"));
        // Alice keeps both the name and the id.
        assertEquals("Family/90", group("13800000011"));
        // the group deleted, its last member back in no group
        setting.findViewById(R.id.rl_deletegroup).performClick();
        // Deletion needs the positive button of the confirmation dialog before the settings page
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(setting::isFinishing);
        assertFalse(api.bookOf(ContactsRun.ME).groups.containsKey(90));
        // The last member is reset to no group after the group is gone from the map.
        TestBackend.waitFor(() -> "/0".equals(group("13800000011")));
    }
}
