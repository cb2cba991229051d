/*
 * Drives the personal small-card screens through Robolectric against a test backend. One test
 * opens the card from the main screen, fills the edit screen, saves, and feeds the edit result
 * back to the card screen. The other checks that saving offline, or against a newer stored
 * version, leaves the edit screen open. setUp starts the backend, seeds one account and logs in
 * before each test, and tearDown stops the backend, so every test starts from that seeded account.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestBackend;

/** My small card (personal centre): viewing it and editing it. */
@RunWith(RobolectricTestRunner.class)
public class CallSmallCardJobTest {
    private Backend backend;
    private Application app;
    private Backend.Account me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        DialStart.device();
        // The seeded account object is asserted on after saving (userNickName) and changed
        // directly (versions), so it stands for what the backend holds; the second test uses it to
        // see that nothing was written.
        me = backend.addAccount("10001", "123456", 13800000001L);
        main = DialStart.logIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Builds the edit screen with no caller intent and fills nickname, location and profession,
     * leaving sex unset; in this file only the offline test uses it.
     */
    private CallSmallCardEditActivity edit(String nick, String location, String profession) {
        CallSmallCardEditActivity edit = Robolectric.buildActivity(CallSmallCardEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_short)).setText(nick);
        ((EditText) edit.findViewById(R.id.et_location)).setText(location);
        ((EditText) edit.findViewById(R.id.et_professional)).setText(profession);
        return edit;
    }

    @Test
    public void theCardShowsHintsUntilEditedThenTheSavedValues() throws Exception {
        main.findViewById(R.id.img_main_person).performClick();
        main.findViewById(R.id.rl_call_card).performClick();
        // Robolectric does not launch started activities, so the card screen is built from the
        // intent TestBackend.nextScreen hands back after the two clicks. Before any edit, the sex
        // button and location field show only their hint texts.
        CallSmallCardActivity card = Robolectric.buildActivity(CallSmallCardActivity.class, TestBackend.nextScreen()).setup().get();
        assertEquals("未选择", ((Button) card.findViewById(R.id.btn_sex)).getHint().toString());
        assertEquals("未填写", ((TextView) card.findViewById(R.id.tv_location)).getHint().toString());

        card.findViewById(R.id.btn_call_edit).performClick();
        // The request intent is kept so the edit screen is built from it, and so the edit's result
        // can be routed back to the card screen later.
        ShadowActivity.IntentForResult forEdit = shadowOf(card).getNextStartedActivityForResult();
        CallSmallCardEditActivity edit = Robolectric.buildActivity(CallSmallCardEditActivity.class, forEdit.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_short)).setText("Xiao Li");
        ((EditText) edit.findViewById(R.id.et_location)).setText("Shanghai");
        ((EditText) edit.findViewById(R.id.et_professional)).setText("Teacher");
        // Sex is chosen from a popup rather than typed. Clicking the male entry in the latest
        // popup and idling the main looper for one second lets the queued work run before saving.
        edit.findViewById(R.id.btn_sex_edit).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.male).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        edit.findViewById(R.id.btn_call_stroage).performClick();
        // Saving finishes the edit screen. The toast and nickname checks are made only after that
        // finishing condition holds, and the nickname is checked on the account object, that is,
        // on the backend side.
        TestBackend.waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.save_successful_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("Xiao Li", me.userNickName);

        // receiveResult delivers the edit screen's result code and data to the card screen as
        // onActivityResult. The card then shows the saved values, and the male choice appears as 男
        // on the sex button.
        shadowOf(card).receiveResult(forEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Xiao Li", ((TextView) card.findViewById(R.id.tv_short)).getText().toString());
        assertEquals("男", ((Button) card.findViewById(R.id.btn_sex)).getText().toString());
        assertEquals("Shanghai", ((TextView) card.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("Teacher", ((TextView) card.findViewById(R.id.tv_lprofessional)).getText().toString());
    }

    @Test
    public void savingOfflineOrOverANewerServerVersionKeepsTheCardOpen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With the active network info set to null, the save is refused with the no-network toast
        // and the screen stays open. The saved info is restored afterwards so the second save can
        // reach the backend.
        shadowOf(cm).setActiveNetworkInfo(null);
        CallSmallCardEditActivity edit = edit("Xiao Li", "Shanghai", "Teacher");
        edit.findViewById(R.id.btn_call_stroage).performClick();
        assertEquals(edit.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);

        me.versions.put("versionBaseInfo", "5"); // edited meanwhile on another device
        // The second save is online but meets the newer version. The test therefore waits for the
        // failure toast instead of the screen finishing, and no nickname reaches the account.
        edit.findViewById(R.id.btn_call_stroage).performClick();
        TestBackend.waitFor(() -> "保存失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(null, me.userNickName);
    }
}
