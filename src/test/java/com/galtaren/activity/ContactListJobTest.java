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

/** J8 the contacts list. */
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
}
