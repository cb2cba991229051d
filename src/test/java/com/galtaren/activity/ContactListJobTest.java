package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.galtaren.data.DialInfo;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** J8 the contacts list, J9 its group drop-down. */
@RunWith(RobolectricTestRunner.class)
public class ContactListJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theCloudBookIsListedAndARowOpensItsDetails() throws Exception {
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Alice", "13800000011");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        assertEquals("2 位联系人", ((TextView) main.findViewById(R.id.tv_contact_count)).getText().toString());
        assertNotNull(ContactsRun.text(main.getWindow().getDecorView(), "Alice"));
        ContactsRun.tap(main, "Bob");
        Intent details = TestBackend.nextScreen();
        assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
        DialInfo info = (DialInfo) details.getSerializableExtra("DialInfo");
        assertEquals("Bob", info.getUserComment());
        assertEquals("13800000022", info.getNumber());
    }

    @Test
    public void theDropDownShowsOneGroupsMembers() throws Exception {
        ContactsApi.of(backend).bookOf(ContactsRun.ME).groups.put(90, "Family");
        com.google.gson.JsonObject alice = ContactsApi.of(backend).addBook(ContactsRun.ME, "Alice", "13800000011");
        alice.addProperty("groupId", 90);
        alice.addProperty("customGroup", "Family");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        // the user leaves the app and comes back: the tab reads the group names
        ContactsRun.mainScreen.pause().resume();
        main.findViewById(R.id.img_main_contact).performClick();
        main.findViewById(R.id.tv_groupname).performClick();
        android.widget.ListView groups = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
        // a popup's list is not laid out here: its rows are taken from its adapter
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            android.view.View row = groups.getAdapter().getView(i, null, groups);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals("Family")) {
                groups.performItemClick(row, i, i);
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.mrecyclerView);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertNotNull(ContactsRun.text(main.getWindow().getDecorView(), "Alice"));
        assertNull(ContactsRun.text(main.getWindow().getDecorView(), "Bob"));
    }
}
