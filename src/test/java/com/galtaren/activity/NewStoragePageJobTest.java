/*
 * Checks the new/store page of the main screen for a logged-in account. Each entry row is clicked,
 * and the class of the screen it starts is compared, along with the extras the manual-entry screen
 * needs. The page's badge is then driven by local "friend_message" broadcasts. A message of "1"
 * shows the badge and a message of "3" hides it.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.liudaixintongxun.contact.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.TestBackend;

/** The "new / store" page of the main screen and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class NewStoragePageJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20007", "123456", 13800000027L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Clicks the view with the given id and returns the class name of the screen it started. It
     * relies on the started-activity queue holding nothing older.
     */
    private static String next(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theNewStorePageLeadsToScanningAndShowsFriendRequests() throws Exception {
        CardJobs.logIn("20007", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue of
        // screens opened during startup; otherwise next() would return one of those instead.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself
        }

        assertEquals(BusinessCardScanActivity.class.getName(), next(main, R.id.rl_sweep_card_new));
        assertEquals(CaptureActivity.class.getName(), next(main, R.id.rl_sweep_new));
        assertEquals(NewFriendsMsgActivity.class.getName(), next(main, R.id.rl_friend_new));
        main.findViewById(R.id.rl_manual_new).performClick();
        Intent manual = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetails.class.getName(), manual.getComponent().getClassName());
        // Manual entry opens the contact details screen with isListenPhone true and back_tag 2;
        // the defaults false and 0 make a missing extra fail the check.
        assertTrue(manual.getBooleanExtra("isListenPhone", false));
        assertEquals(2, manual.getIntExtra("back_tag", 0));

        View badge = main.findViewById(R.id.tv_msg_new);
        // The badge listens on LocalBroadcastManager, so the broadcast goes through it, and idling
        // the looper delivers it before the check.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("friend_message").putExtra("msg", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("friend_message").putExtra("msg", "3"));
        ShadowLooper.idleMainLooper();
        // With "3" the badge is made invisible rather than gone, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
