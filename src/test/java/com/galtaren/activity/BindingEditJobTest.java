/*
 * Tests the bound-information screens for a logged-in account. Changing the phone is allowed only
 * after the server accepts the login password typed into a dialog, and it leads to the phone
 * verification screen. Saving the edited contact ways updates the server's card, the local card
 * record and, for the e-mail, the server profile and the preferences. The error paths cover an
 * offline save, which sends nothing, and a server that answers 500, which leaves the editor open.
 * Screens are built with Robolectric, and results are awaited through TestBackend's looper
 * polling.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.XTHPreferenceUtils;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.CardsApi;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BindingEditJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Each test runs against a backend with a logged-in session already set up by LoggedIn.
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The bound phone is shown; changing it goes on only after the server accepts the login password. */
    @Test
    public void phoneChangeIsBehindThePassword() throws Exception {
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
        // Non-digits are stripped before comparing, so any grouping in how the phone is displayed
        // does not matter.
        assertEquals("13800000001", ((TextView) binding.findViewById(R.id.tv_phone_one)).getText().toString().replaceAll("\\D", ""));
        binding.findViewById(R.id.btn_binding_edit).performClick();
        // The editor is built from the intent the binding screen started, as the app would open
        // it.
        BindingEditActivity edit = Robolectric.buildActivity(BindingEditActivity.class, TestBackend.nextScreen()).setup().get();

        edit.findViewById(R.id.rl_phone_change).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_groupname)).setText("111111");
        password.findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "密码验证失败!请重试".equals(ShadowToast.getTextOfLatestToast()));

        edit.findViewById(R.id.rl_phone_change).performClick();
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_groupname)).setText("123456");
        password.findViewById(R.id.positiveButton).performClick();
        // With the right password the next screen is the phone verification, given type 0 and the
        // current phone.
        Intent next = TestBackend.nextScreen();
        assertEquals(TelePhoneVerifyActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing type extra fail the check instead of reading as 0.
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("13800000001", next.getStringExtra("phone"));
    }

    /** The e-mail binding's way in: the e-mail row of the bound-information editor opens the e-mail binding. */
    @Test
    public void emailRowOpensTheEmailBinding() throws Exception {
        BindingEditActivity edit = Robolectric.buildActivity(BindingEditActivity.class).setup().get();
        edit.findViewById(R.id.rl_email).performClick();
        assertEquals(EmailVerifyActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }

    /** The edited contact ways are saved on the server's card, the e-mail also in the profile; the binding screen comes back. */
    @Test
    public void editedContactWaysAreSavedToCardAndProfile() throws Exception {
        BindingEditActivity edit = Robolectric.buildActivity(BindingEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_phone_two)).setText("13900000002");
        ((EditText) edit.findViewById(R.id.et_qq)).setText("12345");
        ((EditText) edit.findViewById(R.id.et_email)).setText("zhang@work.example");
        edit.findViewById(R.id.btn_binding_edit).performClick();
        assertEquals(BindingActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        // Reads back the card the server stored for 10001 after the save.
        UserCard card = CardsApi.of(backend).card("10001", null);
        assertEquals("13900000002", card.getMobile2());
        assertEquals("12345", card.getQq());
        // The e-mail is also written into the local business-card record.
        assertEquals("zhang@work.example", new UserDao().getBusinessCardInfo().getEmailPerson());
        // The preference is updated after the profile save answers, so the test waits for it.
        TestBackend.waitFor(() -> "zhang@work.example".equals(XTHPreferenceUtils.getInstance().getWorkEmail()));
        // The server profile holds the address under email.emailWork in its base info.
        assertEquals("zhang@work.example", backend.personal.person(backend.accounts.get("10001")).baseInfo
                .getAsJsonObject("email").get("emailWork").getAsString());
    }

    /** Error paths: offline nothing is sent; a refusing server leaves the editor open with its message. */
    @Test
    public void contactWaysSaveOfflineOrRefused() throws Exception {
        BindingEditActivity edit = Robolectric.buildActivity(BindingEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_qq)).setText("12345");
        ConnectivityManager net = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the save click has to show the no-network toast at once, with no
        // request.
        shadowOf(net).setActiveNetworkInfo(null);
        edit.findViewById(R.id.btn_binding_edit).performClick();
        assertEquals(edit.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        // From here the card update route answers 500, so the second save is refused by the
        // server.
        backend.route("POST", "/upDate-user-card", r -> new Backend.Reply(500, ""));
        edit.findViewById(R.id.btn_binding_edit).performClick();
        TestBackend.waitFor(() -> edit.getString(R.string.save_failure_hint).equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the editor stays open for another try.
        assertFalse(edit.isFinishing());
        // The QQ is still unset on the server's card, so neither attempt stored it.
        assertNull(CardsApi.of(backend).card("10001", null).getQq());
    }
}
