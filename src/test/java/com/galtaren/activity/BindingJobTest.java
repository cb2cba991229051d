/*
 * Tests two bindings for the logged-in account 10001. The phone is changed through
 * TelePhoneVerifyActivity using the SMS code that the backend records for the new number. A work
 * e-mail is bound through EmailVerifyActivity using the code the backend records for that address.
 * A second account owns 13800000002, which gives a phone that is already taken. Codes are read
 * back with lastCode, and results are checked on the backend's accounts, in the preferences and
 * through the toasts awaited by polling.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galtaren.account.Session;
import com.galtaren.util.XTHPreferenceUtils;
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
import backend.TestBackend;

/** Change the account's phone with an SMS code, bind a work e-mail with a mailed code. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobTest {
    /**
     * OLD is the phone account 10001 starts with; NEW belongs to no account, so it is free to
     * take.
     */
    private static final String OLD = "13800000001";
    private static final String NEW = "13800000009";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", Long.parseLong(OLD));
        // The second account holds 13800000002, the taken phone used in the refusal test.
        backend.addAccount("10002", "123456", 13800000002L);
        Session.logIn("10001", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private static void waitForToast(String text) throws InterruptedException {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone screen as the binding screen opens it after the safe password: the current phone, type 0. */
    private TelePhoneVerifyActivity phoneScreen(String phone) throws Exception {
        // Builds the intent as the binding screen sends it: the current phone OLD and type 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelePhoneVerifyActivity.class)
                .putExtra("phone", OLD).putExtra("type", 0);
        TelePhoneVerifyActivity screen = Robolectric.buildActivity(TelePhoneVerifyActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.phone_code)).setText(phone);
        screen.findViewById(R.id.btn_get).performClick();
        // Waits until the backend has recorded a code for the entered phone, since the request
        // runs in the background.
        TestBackend.waitFor(() -> backend.lastCode(phone) != null);
        return screen;
    }

    @Test
    public void phoneChangesToTheNewNumberWithItsCode() throws Exception {
        TelePhoneVerifyActivity screen = phoneScreen(NEW);
        ((EditText) screen.findViewById(R.id.et_write_verify)).setText(backend.lastCode(NEW));
        screen.findViewById(R.id.btn_next).performClick();
        waitForToast(screen.getString(R.string.phoneverifysuccess));
        // The account's first mobile is now the new number, on the server and in the preferences.
        assertEquals(Long.valueOf(NEW), backend.accounts.get("10001").mobiles.get(0));
        assertEquals(NEW, XTHPreferenceUtils.getInstance().getCurrentUserPhone());
        // A successful change opens NewPhonePushActivity and finishes the verify screen.
        assertEquals(NewPhonePushActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndAPhoneOfAnotherAccount() throws Exception {
        TelePhoneVerifyActivity screen = phoneScreen(NEW);
        String code = backend.lastCode(NEW);
        ((EditText) screen.findViewById(R.id.et_write_verify)).setText(code.equals("000000") ? "000001" : "000000");
        screen.findViewById(R.id.btn_next).performClick();
        waitForToast(screen.getString(R.string.phoneverifyfail));
        // Reset so that the second failure toast has to appear anew and is not the first one.
        ShadowToast.reset();
        // The taken phone gets a real code, yet the change is still refused because another
        // account holds that number.
        TelePhoneVerifyActivity taken = phoneScreen("13800000002");
        ((EditText) taken.findViewById(R.id.et_write_verify)).setText(backend.lastCode("13800000002"));
        taken.findViewById(R.id.btn_next).performClick();
        waitForToast(screen.getString(R.string.phoneverifyfail));
        // After both refusals the account keeps its original phone.
        assertEquals(Long.valueOf(OLD), backend.accounts.get("10001").mobiles.get(0));
    }

    @Test
    public void workEmailIsBoundWithTheMailedCodeAndAWrongCodeIsRefused() throws Exception {
        EmailVerifyActivity screen = Robolectric.buildActivity(EmailVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailVerifyActivity.class)).setup().get();
        EditText address = screen.findViewById(R.id.email_address);
        EditText code = screen.findViewById(R.id.et_code_verify);
        address.setText("zhang@work.example");
        screen.findViewById(R.id.btn_sendCode).performClick();
        // The code request is awaited through its sent toast before the issued code is read.
        waitForToast("已发送");
        // The backend keys the mailed code by the e-mail address, in the same way SMS codes are
        // keyed by phone.
        String sent = backend.lastCode("zhang@work.example");
        code.setText(sent.equals("000000") ? "000001" : "000000");
        screen.findViewById(R.id.btn_next).performClick();
        waitForToast("Email绑定失败");
        // The same screen accepts a second try with the issued code after the refusal.
        code.setText(sent);
        screen.findViewById(R.id.btn_next).performClick();
        waitForToast("邮箱绑定成功");
        assertEquals("zhang@work.example", backend.accounts.get("10001").email);
        assertEquals("zhang@work.example", XTHPreferenceUtils.getInstance().getWorkEmail());
        assertTrue(screen.isFinishing());
    }
}
