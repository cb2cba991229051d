/*
 * Tests MainActivity and the services around it with Robolectric against a backend prepared by
 * ContactsRun. The tests cover the first sync after log-in (phone book up, cloud book down) and
 * its empty case. They check that log-out removes only the contacts the sync wrote into the phone,
 * and exercise tab, broadcast and back-key navigation across the five pages. They also follow a
 * new phone contact up to the cloud, a contact added offline being staged and uploaded later, and
 * the push service restarted when the screen goes off. localBook flattens the app's local book to
 * sorted name-and-number strings, so whole books compare with one equals.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.galtaren.hx30.User;
import com.galtaren.service.BatchImportBookService;
import com.galtaren.hx30.UserDao;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** The main screen and its pages, the first address-book sync after log-in, the log-out that deletes what it wrote, new phone contacts uploaded, those added offline uploaded later, the push link and session kept alive. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Sorting makes the result independent of storage order: Bob stored before Alice still yields
     * [Alice 13800000011, Bob 13800000022].
     */
    private static List<String> localBook() {
        List<String> list = new ArrayList<>();
        for (User user : UserDao.getInstance().getAddressBook()) {
            list.add(user.getUserComment() + " " + user.getPhoneNub());
        }
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void logInUploadsThePhoneBookAndDownloadsTheCloudBook() throws Exception {
        // The phone stores the number with spaces, and the assertions below expect it as plain
        // digits in the cloud and local books.
        ContactsRun.addPhoneContact("Alice", "138 0000 0011");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        Intent main = ContactsRun.logIn(true);
        // logIn(true) marks the log-in as the host log-in, which the main screen reads from the
        // isHostLogin extra.
        assertTrue(main.getBooleanExtra("isHostLogin", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The import service started by the main screen is run by hand; for this first sync its
        // isSyncLocal extra is true.
        assertTrue(ContactsRun.runStartedService(BatchImportBookService.class).getBooleanExtra("isSyncLocal", false));
        // The sync is over when its finish toast appears; only then are the books compared.
        ContactsRun.waitLong(() -> ContactsRun.toastShows(activity.getString(R.string.update_book_dialog_message_finish)));
        // the phone's contact went up, the cloud's came down into the app's book and into the phone
        assertNotNull(ContactsApi.of(backend).book(ContactsRun.ME, "13800000011"));
        assertEquals(List.of("Alice 13800000011", "Bob 13800000022"), localBook());
        assertTrue(ContactsRun.phoneContacts().contains("Bob 13800000022"));
        // Advancing the looper by one second lets delayed posts run before the page index is
        // checked; page 1 is where the main screen starts.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** For a new user on a new phone: two empty books are a finished sync too. */
    @Test
    public void firstSyncOfTwoEmptyBooksEnds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, ContactsRun.logIn(true)).setup().get();
        // A sync dialog is showing as soon as the main screen opens after a host log-in.
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync.isShowing());
        ContactsRun.runStartedService(BatchImportBookService.class);
        // With nothing to copy either way, the sync still ends and closes its dialog.
        ContactsRun.waitLong(() -> !sync.isShowing());
        assertTrue(localBook().isEmpty());
        // The main screen's layout contains the empty hint view.
        assertNotNull(activity.findViewById(R.id.tv_empty_hint));
    }

    /** With "delete contacts" ticked: the contacts that the sync wrote into the phone go, the phone's own stay. */
    @Test
    public void logOutDeletesTheContactsTheSyncWrote() throws Exception {
        ContactsRun.addPhoneContact("Alice", "13800000011");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, ContactsRun.logIn(true)).setup().get();
        ContactsRun.runStartedService(BatchImportBookService.class);
        ContactsRun.waitLong(() -> ContactsRun.toastShows(activity.getString(R.string.update_book_dialog_message_finish)));
        // After the sync, the phone holds its own Alice and the Bob that came down from the cloud.
        assertEquals(List.of("Alice 13800000011", "Bob 13800000022"), ContactsRun.phoneContacts());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_clear_date)).setChecked(true);
        dialog.findViewById(R.id.positiveButton).performClick();
        ContactsRun.waitLong(() -> ContactsRun.toastShows("清除完成"));
        // Only Bob, written by the sync, is deleted; Alice was already on the phone and stays.
        assertEquals(List.of("Alice 13800000011"), ContactsRun.phoneContacts());
        // Log-out ends by starting the login screen.
        assertEquals(LoginActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }

    @Test
    public void tabsBroadcastsAndBackKeyMoveBetweenPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Five pages, starting on page 1.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int[] tabs = {R.id.img_main_new, R.id.img_main_dial, R.id.img_main_contact, R.id.img_main_tel, R.id.img_main_person};
        // Tab i must select page i and mark its own tab selected.
        for (int page = 0; page < tabs.length; page++) {
            activity.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertTrue(activity.findViewById(tabs[page]).isSelected());
        }
        // This local broadcast moves the pager to page 2 whatever page is current.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_back_addressbook"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // The back key is consumed and does not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aContactNewOnThePhoneGoesUpToTheCloudBook() throws Exception {
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        // A contact added to the phone while the main screen runs is picked up with its spaces
        // removed.
        ContactsRun.addPhoneContact("Eve", "138 0000 0055");
        TestBackend.waitFor(() -> localBook().contains("Eve 13800000055"));
        assertNotNull(ContactsApi.of(backend).book(ContactsRun.ME, "13800000055"));
        // Bob plus Eve makes two entries, so the new contact is stored once, not twice.
        assertEquals(2, ContactsApi.of(backend).bookOf(ContactsRun.ME).books.size());
    }

    @Test
    public void aContactAddedOfflineGoesUpWhenTheNetworkReturns() throws Exception {
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The live network info is saved here so it can be restored after the offline step.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ContactsRun.addPhoneContact("Eve", "13800000055");
        // With no network the new contact is held in the staging list instead of being uploaded.
        TestBackend.waitFor(() -> UserDao.getInstance().getStagingContactList().size() == 1);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network alone does nothing visible; the connectivity broadcast is what the
        // app reacts to.
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // a slow lookup (5 s) still gets the contact uploaded
        backend.route("POST", "/other-user-base-info", r -> {
            Thread.sleep(5000);
            // The lookup answers 404 after its delay, and the upload below is still expected to
            // happen.
            return new Backend.Reply(404, "");
        });
        ContactsRun.runStartedService(com.galtaren.service.StagingContactService.class);
        // The staging list empties once the staged contact has been uploaded.
        ContactsRun.waitLong(() -> UserDao.getInstance().getStagingContactList().isEmpty());
        assertEquals("Eve", ContactsApi.of(backend).book(ContactsRun.ME, "13800000055").getAsJsonObject("user").get("userComment").getAsString());
        // the network back logged in again
        TestBackend.waitFor(() -> backend.log.stream().filter(l -> l.startsWith("POST /address-book/login -> 200")).count() == 2);
    }

    /** A push link that is down is started again when the screen goes off, with the one-pixel page until it is on. */
    @Test
    public void thePushLinkIsKeptAliveAcrossTheScreenGoingOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ContactsRun.logIn(false)).setup().get();
        android.app.Application app = main.getApplication();
        // A wrong stored push password makes the service's poll fail with 401, so the link stays
        // down.
        app.getSharedPreferences("client_preferences", 0).edit().putString("push_password", "wrong").commit();
        org.robolectric.android.controller.ServiceController<org.androidpn.client.NotificationService> push =
                Robolectric.buildService(org.androidpn.client.NotificationService.class).create();
        try {
            TestBackend.waitFor(() -> backend.log.contains("GET /address-book/push/poll -> 401"));
            // Drains every service start queued so far, so the next one read after the screen-off
            // broadcast is the restart.
            while (org.robolectric.Shadows.shadowOf(app).getNextStartedService() != null) {
                // the log-in's own start of the push client
            }
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            // Screen off starts DaemonActivity and then restarts NotificationService, in that
            // order of checks.
            Intent daemon = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(DaemonActivity.class.getName(), daemon.getComponent().getClassName());
            Intent restart = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
            assertEquals(org.androidpn.client.NotificationService.class.getName(), restart.getComponent().getClassName());
            // The restart intent is delivered to the service created above; the test then waits
            // for its connection to be up.
            push.withIntent(restart).startCommand(0, 2);
            TestBackend.waitFor(() -> org.androidpn.client.NotificationService.getInstance().getConnection().isConnected());
            DaemonActivity page = Robolectric.buildActivity(DaemonActivity.class, daemon).setup().get();
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
            // Screen on finishes the daemon page.
            assertTrue(page.isFinishing());
        } finally {
            // The service is destroyed in finally so it stops even when an assertion fails.
            push.destroy();
        }
    }
}
