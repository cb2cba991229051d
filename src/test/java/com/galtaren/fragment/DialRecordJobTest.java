package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.MainActivity;
import com.galtaren.data.DialInfo;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.TestBackend;

/** The call-record page (main screen, first tab) over the device's call log. */
@RunWith(RobolectricTestRunner.class)
public class DialRecordJobTest {
    private static final long HOUR = 3600_000L;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        DialStart.device();
        backend.addAccount("10001", "123456", 13800000001L);
        long now = System.currentTimeMillis();
        DialStart.call("13900000002", CallLog.Calls.INCOMING_TYPE, now - 30 * HOUR);
        DialStart.call("13700000003", CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR);
        DialStart.call("13900000002", CallLog.Calls.MISSED_TYPE, now - HOUR);
        DialStart.contact(7, "13900000002", "Zhang San");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private RecyclerView records(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.dial_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    private TextView name(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dial_name);
    }

    @Test
    public void firstOpenAsksForTheCallLogAndShowsTheNewestCallOfEachNumber() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        MainActivity main = DialStart.logIn("10001", "123456");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        RecyclerView list = records(main);
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // two numbers and the "no more" footer
        assertEquals("Zhang San", name(list, 0).getText().toString());
        assertEquals(main.getResources().getColor(R.color.weijie), name(list, 0).getCurrentTextColor());
        assertEquals("137-0000-0003", name(list, 1).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lv_tell).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_details).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("13900000002", ((DialInfo) details.getSerializableExtra("DialInfo")).getNumber());
    }

    @Test
    public void deletingARecordRemovesEveryCallOfThatNumber() throws Exception {
        MainActivity main = DialStart.logIn("10001", "123456");
        RecyclerView list = records(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lv_tell).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dial_del).performClick();
        ShadowLooper.idleMainLooper();
        list = records(main);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals("137-0000-0003", name(list, 0).getText().toString());
        try (Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?",
                new String[]{"13900000002"}, null)) {
            assertEquals(0, left.getCount());
        }
    }
}
