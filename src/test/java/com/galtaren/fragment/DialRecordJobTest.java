/*
 * Checks the first tab's list of calls, which is built from the device's call log and the app's
 * local address book. setUp writes three calls for two numbers, placed 30, 2 and 1 hours ago, and
 * a book entry that names 13900000002. The list therefore shows one row per number, newest call
 * first, plus a footer row. The tests cover the permission request on first open, showing 30 rows
 * at first and the rest on request, a reload after a call ends, and deleting a number's row, which
 * also removes its calls from the call log.
 */
package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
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

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestBackend;

/** The call-record page (main screen, first tab) over the device's call log. */
@RunWith(RobolectricTestRunner.class)
public class DialRecordJobTest {
    /**
     * One hour in milliseconds, used for call dates relative to now.
     */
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
        // 13900000002 has two calls, so its row shows the missed call from an hour ago and sorts
        // ahead of 13700000003 from two hours ago.
        DialStart.call("13900000002", CallLog.Calls.MISSED_TYPE, now - HOUR);
        DialStart.contact(7, "13900000002", "Zhang San");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Measures and lays out the list at 1080 by 20000 pixels so that every row gets a view holder.
     * Without a layout, findViewHolderForAdapterPosition returns null. It is called again after
     * each change so new rows are laid out too.
     */
    private RecyclerView records(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.dial_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private TextView name(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dial_name);
    }

    @Test
    public void firstOpenAsksForTheCallLogAndShowsTheNewestCallOfEachNumber() throws Exception {
        // The permission is denied first, so logging in makes the screen ask for it. The grant and
        // the result callback are then delivered by hand.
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
        // The newest call of that number was missed, and its name is drawn in the weijie color.
        assertEquals(main.getResources().getColor(R.color.weijie), name(list, 0).getCurrentTextColor());
        assertEquals("137-0000-0003", name(list, 1).getText().toString());

        // Tapping lv_tell calls the number as stored, without dashes, even though the name text
        // shows it formatted.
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
    public void thirtyRecordsShowAtFirstAndTheRestLoadOnRequestAlsoAfterACallEnds() throws Exception {
        long now = System.currentTimeMillis();
        // Adds 40 more numbers, each called once, starting 3 hours ago and a minute apart. With
        // the two numbers from setUp, that makes 42 distinct numbers.
        for (int i = 0; i < 40; i++) {
            DialStart.call("1350000" + (1000 + i), CallLog.Calls.OUTGOING_TYPE, now - 3 * HOUR - i * 60_000L);
        }
        MainActivity main = DialStart.logIn("10001", "123456");
        RecyclerView list = records(main);
        // Only 30 rows show at first, plus the footer. Load more brings in all 42 and changes the
        // footer text.
        assertEquals(30 + 1, list.getAdapter().getItemCount());
        records(main).findViewById(R.id.btn_loadmore).performClick();
        assertEquals(42 + 1, list.getAdapter().getItemCount());
        assertEquals("已经没有更多", ((TextView) records(main).findViewById(R.id.btn_loadmore)).getText().toString());

        // a call ends: the phone logs it and tells the apps
        DialStart.call("13600000009", CallLog.Calls.INCOMING_TYPE, now);
        // The phone-state broadcast makes the page reload from the start. It goes back to 30 rows
        // with the new call on top, and load more is enabled again, now reaching 43 numbers.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(30 + 1, list.getAdapter().getItemCount());
        assertEquals("136-0000-0009", name(records(main), 0).getText().toString());
        TextView loadMore = records(main).findViewById(R.id.btn_loadmore);
        assertTrue(loadMore.isEnabled());
        loadMore.performClick();
        assertEquals(43 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingARecordRemovesEveryCallOfThatNumber() throws Exception {
        MainActivity main = DialStart.logIn("10001", "123456");
        RecyclerView list = records(main);
        // A long press on the first row opens a popup whose delete button removes that number.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lv_tell).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dial_del).performClick();
        ShadowLooper.idleMainLooper();
        list = records(main);
        // One row remains plus the footer, and the call log holds no call of the deleted number,
        // so both of its calls are gone.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals("137-0000-0003", name(list, 0).getText().toString());
        try (Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?",
                new String[]{"13900000002"}, null)) {
            assertEquals(0, left.getCount());
        }
    }
}
