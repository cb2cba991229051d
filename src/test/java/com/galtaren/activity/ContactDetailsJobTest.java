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

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** J12 contact details shown, J13 call and SMS, J14 mark as frequent, J15 put into a group. */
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

    private String cloud(String phone, String part, String field) {
        JsonObject book = api.book(ContactsRun.ME, phone);
        JsonObject in = part == null ? book : book.getAsJsonObject(part);
        return in.has(field) ? in.get(field).getAsString() : null;
    }

    @Test
    public void detailsShowTheContactAndCallMarkAndGroupIt() throws Exception {
        api.bookOf(ContactsRun.ME).groups.put(90, "Family");
        JsonObject alice = api.addBook(ContactsRun.ME, "Alice", "13800000011");
        alice.addProperty("groupId", 90);
        alice.addProperty("customGroup", "Family");
        JsonObject bob = api.addBook(ContactsRun.ME, "Bob", "13800000022");
        bob.getAsJsonObject("job").addProperty("jobCompany", "Acme");
        bob.getAsJsonObject("user").addProperty("userCity", "met at the fair");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        ContactsRun.tap(main, "Bob");
        ContactDetails details = Robolectric.buildActivity(ContactDetails.class, TestBackend.nextScreen()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Bob", ((TextView) details.findViewById(R.id.text_comment)).getText().toString());
        assertEquals("Acme", ((TextView) details.findViewById(R.id.tv_jobcompany_info)).getText().toString());
        assertEquals("metatthefair", ((TextView) details.findViewById(R.id.commend_info)).getText().toString());

        // J13: a call and an SMS are handed to the phone's apps
        details.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000022", call.getDataString());
        details.findViewById(R.id.rl_send_message).performClick();
        assertEquals("smsto:13800000022", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // J14: frequent contact, in the app's book and in the cloud
        details.findViewById(R.id.rl_addlist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("从常用联系人中移除", ((TextView) details.findViewById(R.id.tv_addlist)).getText().toString());
        assertEquals("常用联系人", UserDao.getInstance().getAddressBookContact("13800000022").getContact().getContactWorkFax());
        TestBackend.waitFor(() -> "常用联系人".equals(cloud("13800000022", "contact", "contactWorkFax")));

        // J15: into the group Alice is in
        details.findViewById(R.id.rl_contacts_fenzu).performClick();
        ShadowLooper.idleMainLooper();
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv_grouplist);
        shadowOf(groups).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Family", ((TextView) details.findViewById(R.id.tv_contacts_group)).getText().toString());
        TestBackend.waitFor(() -> "Family".equals(cloud("13800000022", null, "customGroup"))
                && "90".equals(cloud("13800000022", null, "groupId")));
    }
}
