/*
 * These tests drive the contacts tab of the main screen through the real app, against a backend
 * started for each test. Cloud book entries are added first, and ContactsRun.mainWithCloudBook
 * then logs in, runs the book's import service and waits until the contact count is shown. The
 * tab's header, group drop-down and card mode are reached by clicks, as a user would. Screens the
 * app opens are read back through TestBackend.nextScreen, and activities started for a result are
 * answered through the Robolectric shadow of the main screen.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** The contacts list, its group drop-down, adding a business card from it. */
@RunWith(RobolectricTestRunner.class)
public class ContactListJobTest {
    /**
     * Started anew before each test, so no account, book or flock carries over from an earlier
     * test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Starts the backend, clears the static local-broadcast hub, registers the provider for
        // the phone's contacts authority and adds the account ContactsRun.ME.
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        // Stopping here, even after a failed test, frees the backend for the next test's start.
        TestBackend.stop(backend);
    }

    @Test
    public void theCloudBookIsListedAndARowOpensItsDetails() throws Exception {
        // Entries go to the cloud book before mainWithCloudBook, because the app only sees what
        // the import service downloads at log-in; Bob is added before Alice.
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Alice", "13800000011");
        MainActivity main = ContactsRun.mainWithCloudBook();
        // Switches the main screen to its contacts tab.
        main.findViewById(R.id.img_main_contact).performClick();
        // The header counts both downloaded entries.
        assertEquals("2 位联系人", ((TextView) main.findViewById(R.id.tv_contact_count)).getText().toString());
        assertNotNull(ContactsRun.text(main.getWindow().getDecorView(), "Alice"));
        // tap climbs from Bob's text to the nearest parent with a click listener, as a finger
        // would.
        ContactsRun.tap(main, "Bob");
        Intent details = TestBackend.nextScreen();
        assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
        // The details screen gets the tapped contact as a serializable DialInfo under the key
        // "DialInfo", carrying the book's name and number.
        DialInfo info = (DialInfo) details.getSerializableExtra("DialInfo");
        assertEquals("Bob", info.getUserComment());
        assertEquals("13800000022", info.getNumber());
    }

    @Test
    public void theDropDownShowsOneGroupsMembers() throws Exception {
        // Group 90 is named in the book's group table, Alice's entry points to it by id and name,
        // and Bob stays in no group.
        ContactsApi.of(backend).bookOf(ContactsRun.ME).groups.put(90, "Family");
        com.google.gson.JsonObject alice = ContactsApi.of(backend).addBook(ContactsRun.ME, "Alice", "13800000011");
        alice.addProperty("groupId", 90);
        alice.addProperty("customGroup", "Family");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        // the user leaves the app and comes back: the tab reads the group names
        ContactsRun.mainScreen.pause().resume();
        main.findViewById(R.id.img_main_contact).performClick();
        // The group name in the tab header opens the drop-down as a PopupWindow.
        main.findViewById(R.id.tv_groupname).performClick();
        android.widget.ListView groups = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
        // a popup's list is not laid out here: its rows are taken from its adapter
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row for each position. Rows
            // lacking tv_name are passed over by the null check.
            android.view.View row = groups.getAdapter().getView(i, null, groups);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals("Family")) {
                // Position and id are both i, as the ListView would pass them for a tap on that
                // row.
                groups.performItemClick(row, i, i);
            }
        }
        // Lets the work the item click posted on the main looper run before the list is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.mrecyclerView);
        // After picking Family the list adapter reports two items. Alice's text is shown and Bob's
        // is not.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertNotNull(ContactsRun.text(main.getWindow().getDecorView(), "Alice"));
        assertNull(ContactsRun.text(main.getWindow().getDecorView(), "Bob"));
    }

    /** In the card mode of the drop-down, a card is added from a scan or from a cropped picture of the gallery. */
    @Test
    public void aBusinessCardIsAddedFromAScanOrTheGallery() throws Exception {
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        main.findViewById(R.id.tv_groupname).performClick();
        android.widget.ListView groups = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
        // The drop-down's last entry is the card mode, which its row marks with the tag "card".
        int last = groups.getAdapter().getCount() - 1;
        android.view.View card = groups.getAdapter().getView(last, null, groups);
        assertEquals("card", card.getTag());
        groups.performItemClick(card, last, last);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Picking card mode shows the add-card button.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.tv_contact_card).getVisibility());
        org.robolectric.shadows.ShadowActivity screen = org.robolectric.Shadows.shadowOf(main);
        // Drains the queue of activities started for a result, so the next one read is the scanner
        // opened below.
        while (screen.getNextStartedActivityForResult() != null) {
            // the permission requests of the start
        }

        // the scanner (it needs the storage mounted) answers with its own code 161 and what it read
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.tv_contact_card).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_photograph).performClick();
        // btn_photograph in the dialog starts the scanner for a result.
        Intent scan = screen.getNextStartedActivityForResult().intent;
        assertEquals(BusinessCardScanActivity.class.getName(), scan.getComponent().getClassName());
        screen.receiveResult(scan, 161, new Intent().putExtra("results", "{}").putExtra("isBackContact", true));
        // The scanner's result makes the main screen open the card screen, passing the "results"
        // text through unchanged.
        Intent opened = TestBackend.nextScreen();
        assertEquals(BusinessCardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{}", opened.getStringExtra("results"));

        // a picture of the gallery, cropped by the system to the card's file
        main.findViewById(R.id.tv_contact_card).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the URI of a picked image.
        screen.receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The main screen passes that URI on to the system crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        // An empty OK result is enough: the card screen gets the path of the crop's "output" URI
        // as "extras", a file ending in /galtaren/card/Card.JPEG.
        screen.receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        opened = TestBackend.nextScreen();
        assertEquals(BusinessCardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("extras").endsWith("/galtaren/card/Card.JPEG"));
        assertEquals(((android.net.Uri) crop.getParcelableExtra("output")).getPath(), opened.getStringExtra("extras"));
    }
}
