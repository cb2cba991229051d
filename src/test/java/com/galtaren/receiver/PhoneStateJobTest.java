/*
 * Drives the app's phone-state handling under Robolectric against a test backend, account 10001
 * and one local contact. setUp starts the backend, adds the account and the contact "Zhang San",
 * logs in, and waits until the sync-user-status POST has been answered, so that request is done
 * before any call state is sent. The phone helper sets the shadow TelephonyManager's call state,
 * sends the PHONE_STATE_CHANGED broadcast and lets the main looper run. missedCallFrom chains a
 * ringing broadcast, a missed call-log entry and an idle broadcast, waiting on the backend
 * account's status after each broadcast. The tests then check the missed-call notification, the
 * records list and the caller window.
 */
package com.galtaren.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.galtaren.activity.MainActivity;
import com.galtaren.fragment.DialStart;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestBackend;

/** The phone's state broadcasts as the system sends them while the app runs (PhoneStatReceiver, TelListener). */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateJobTest {
    private Backend backend;
    private Application app;
    /**
     * The backend's record for the logged-in account; missedCallFrom polls its currentStatus to
     * know when the app's status reports have reached the server.
     */
    private Backend.Account me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        DialStart.device();
        me = backend.addAccount("10001", "123456", 13800000001L);
        // Contact 7 ties 13900000002 to "Zhang San"; the tests expect that name wherever a call
        // from that number is shown.
        DialStart.contact(7, "13900000002", "Zhang San");
        main = DialStart.logIn("10001", "123456");
        // the log-in's own "normal" goes on a thread of its own: it must not reach the server after the call states
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/sync-user-status -> 200"));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The phone goes to a call state and tells the apps by the PHONE_STATE broadcast. */
    private void phone(int state, String number) {
        // The state is set before the broadcast goes out, so a receiver that reads the call state
        // from TelephonyManager finds the same state the broadcast announces.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advances the main looper's clock by one second, so tasks the receivers post with delays
        // of up to a second also run before the helper returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void missedCallFrom(String number) throws Exception {
        phone(TelephonyManager.CALL_STATE_RINGING, number);
        // Ringing must be reported as status 6 before the call log changes; waiting here keeps the
        // two broadcasts from overlapping.
        TestBackend.waitFor(() -> me.currentStatus == 6);
        // The missed entry is written between the two broadcasts, so it is already in the log when
        // the idle broadcast is handled.
        DialStart.call(number, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis());
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        TestBackend.waitFor(() -> me.currentStatus == 0);
    }

    @Test
    public void missedCallsSyncTheStatusNotifyWithACountAndReloadTheRecords() throws Exception {
        missedCallFrom("13900000002");
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("1个未接电话", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, notice.number);
        RecyclerView records = main.findViewById(R.id.dial_recycler);
        // Measure and layout give the RecyclerView a size; without them it binds no view holders
        // and findViewHolderForAdapterPosition returns null.
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1800);
        // After one missed call the adapter holds two items, and position 0 shows the contact name
        // looked up from the number.
        assertEquals(1 + 1, records.getAdapter().getItemCount());
        assertEquals("Zhang San", ((TextView) records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dial_name)).getText().toString());

        // A second missed call, from a number not in the contacts, updates the same notification
        // id 1; the count becomes 2 both there and in the stored unread number, so counts add up
        // rather than restart.
        missedCallFrom("13700000003");
        notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(2, notice.number);
        assertEquals(2, XTHPreferenceUtils.getInstance().getUnNumber());
    }

    /**
     * Every view added through the WindowManager, in the order added; the caller window is taken
     * as the last one.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ringingShowsTheCallerWindowUntilTheCallEnds() throws Exception {
        // An earlier incoming call from the same number, one hour ago (3600_000 ms), carrying
        // "Beijing"; the window is expected to show the number followed by that text in
        // parentheses.
        DialStart.call("13900000002", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 3600_000L, "Beijing");
        phone(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        View caller = windows().get(windows().size() - 1);
        assertEquals("Zhang San", ((TextView) caller.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("13900000002(Beijing)", ((TextView) caller.findViewById(R.id.tv_phone)).getText().toString());
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        // The same view object must be gone from the window list, so hiding it would not pass.
        assertTrue(!windows().contains(caller));
    }
}
