package com.galtaren.account;

import static org.junit.Assert.assertEquals;

import com.galtaren.util.XTHPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestBackend;

/** The presence status sent to the server, the account data it answers with, and the two-hour resync. */
@RunWith(RobolectricTestRunner.class)
public class StatusSyncJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Backend.Account account = backend.addAccount("10001", "123456", 13800000001L);
        account.userName = "张三";
        account.userNickName = "三";
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private long syncs(String status) {
        return backend.log.stream().filter(l -> l.equals("POST /address-book/sync-user-status -> " + status)).count();
    }

    /**
     * The log-in itself syncs "normal" (on a thread of its own, beside the log-in's other calls) and takes the account's
     * data from the answer; the phone also comes with another of its calls, so the wait is for the sync's own answer.
     */
    private void logIn() throws Exception {
        Session.logIn("10001", "123456");
        TestBackend.waitFor(() -> syncs("200") > 0
                && "13800000001".equals(XTHPreferenceUtils.getInstance().getCurrentUserPhone())
                && XTHPreferenceUtils.getInstance().getCurrentUserStatus() == UserStatesCode.user_normal);
    }

    @Test
    public void statusGoesToTheServerAndItsAnswerFillsTheSessionThenResyncsAfterTwoHours() throws Exception {
        logIn();
        assertEquals("张三", XTHPreferenceUtils.getInstance().getCurrentUserName());
        new SyncUserStatus().executeSyncUser(UserStatesCode.user_rest);
        TestBackend.waitFor(() -> XTHPreferenceUtils.getInstance().getCurrentUserStatus() == UserStatesCode.user_rest);
        assertEquals(UserStatesCode.user_rest, backend.accounts.get("10001").currentStatus);
        long before = syncs("200");
        // nothing more within the two hours; then the resync
        ShadowLooper.idleMainLooper(110, TimeUnit.MINUTES);
        assertEquals(before, syncs("200"));
        TestBackend.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
            return syncs("200") > before;
        });
    }

    @Test
    public void syncWithAnIdentityNoLongerValidChangesNothing() throws Exception {
        logIn();
        backend.accounts.get("10001").identityMd5 = Backend.md5("logged in elsewhere");
        new SyncUserStatus().executeSyncUser(UserStatesCode.user_airplane);
        TestBackend.waitFor(() -> syncs("403") > 0);
        assertEquals(UserStatesCode.user_normal, backend.accounts.get("10001").currentStatus);
        assertEquals(UserStatesCode.user_normal, XTHPreferenceUtils.getInstance().getCurrentUserStatus());
    }
}
