/*
 * Checks the screen that tells my contacts about my new mobile, for account 10001 with a recorded
 * old mobile. The server book holds four contacts, and three of them have accounts, so only those
 * three are listed. The first contact is also stored locally with a user number, and it shows as
 * already notified with its button disabled. Pressing a row's button sends a push to that user.
 * The row then moves up among the notified ones, and the push carries my user number with the new
 * and old mobiles.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.galtaren.fragment.DialStart;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** After binding my new mobile: telling the users among my contacts about it. */
@RunWith(RobolectricTestRunner.class)
public class NewPhonePushJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        DialStart.device();
        Backend.Account me = backend.addAccount("10001", "123456", 13800000001L);
        // The push payload below takes its old mobile from this field.
        me.oldMobile = 13800000000L; // the mobile bound before the change
        backend.addAccount("10002", "654321", 13900000002L);
        backend.addAccount("10003", "654321", 13700000003L);
        backend.addAccount("10004", "654321", 13600000004L);
        // All four entries are in 10001's server book, but 13500000005 belongs to no account, so
        // the list stops at three rows.
        ContactsApi.of(backend).addBook("10001", "Zhang San", "13900000002");
        ContactsApi.of(backend).addBook("10001", "Li Si", "13700000003");
        ContactsApi.of(backend).addBook("10001", "Zhao Liu", "13600000004");
        ContactsApi.of(backend).addBook("10001", "Wang Wu", "13500000005"); // not a user
        // Only this local contact carries a user number, 10002, and the assertions below expect
        // its row to start out as a friend already notified.
        DialStart.contact(7, "13900000002", "Zhang San", "10002");
        DialStart.contact(8, "13700000003", "Li Si");
        DialStart.contact(9, "13600000004", "Zhao Liu");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private Button button(RecyclerView list, int row) {
        // Holders exist only for rows that have been laid out; without the measure and layout
        // calls this lookup returns null.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_notified);
    }

    private String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void usersAmongMyContactsAreListedAndANotifiedOneGetsThePush() throws Exception {
        DialStart.logIn("10001", "123456");
        // the screen BindNumber opens once the new mobile is bound
        NewPhonePushActivity push = Robolectric.buildActivity(NewPhonePushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPhonePushActivity.class)).setup().get();
        RecyclerView list = push.findViewById(R.id.phone_recyclerView);
        // Three rows means the screen has matched the server book against existing accounts.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        // A fixed 1080×1800 layout gives the RecyclerView room to bind all three rows, so each
        // position has a holder.
        list.layout(0, 0, 1080, 1800);
        assertEquals("Zhang San", name(list, 0));
        assertEquals("已通知", button(list, 0).getText().toString()); // a friend already
        assertFalse(button(list, 0).isEnabled());
        assertEquals("Li Si", name(list, 1));
        assertEquals("发通知", button(list, 1).getText().toString());
        assertEquals("Zhao Liu", name(list, 2));

        // Row 2 is Zhao Liu, account 10004, so the success toast names that number.
        button(list, 2).performClick();
        TestBackend.waitFor(() -> "通知10004成功".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter reorders rows after the push, so the list is laid out again before rows are
        // read by position.
        list.layout(0, 0, 1080, 1800);
        // the notified user joins the notified ones at the top
        assertEquals("Zhao Liu", name(list, 1));
        assertEquals("已通知", button(list, 1).getText().toString());
        assertEquals("发通知", button(list, 2).getText().toString());
        Backend.Push sent = backend.pushes.get("10004").get(0);
        assertEquals("push_change_mobile_particular_user", sent.type);
        // The message is JSON carrying my user number, the new mobile 13800000001 and the old
        // 13800000000, both as numbers.
        assertEquals("{\"userNo\":\"10001\",\"newMobile\":13800000001,\"oldMobile\":13800000000}", sent.message);
    }
}
