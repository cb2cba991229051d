/*
 * Checks the forgot-password flow, starting from the login screen. The typed phone is carried to
 * the verify screen, an SMS code is requested from the test backend and the code is entered. The
 * reset screen is opened from the intent that screen starts. A matching new password returns to
 * login and logs in. A mismatch, a wrong code or a phone with no account each shows its own toast,
 * and the stored password hash stays unchanged.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;

/** Forgot password, from the login screen through the SMS code to a new password that logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetJobTest {
    private static final String PHONE = "13800000001";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", Long.parseLong(PHONE));
        // Marks the app as already opened before any screen is built, so the login screen starts
        // as on a later launch.
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The login screen's "forgot password" with this phone typed in, a code sent, the code screen's Next. */
    private ResetPassWordActivity resetScreen(String phone, String code) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        login.findViewById(R.id.forget_password).performClick();
        PhoneTwoVerifyActivity verify = Robolectric.buildActivity(PhoneTwoVerifyActivity.class, TestBackend.nextScreen()).setup().get();
        // The phone typed on the login screen is expected to arrive already filled in on the
        // verify screen.
        assertEquals(phone, ((EditText) verify.findViewById(R.id.et_phonenumber)).getText().toString());
        verify.findViewById(R.id.btn_get_sms).performClick();
        // The code is only known after the backend records the SMS, so typing waits for it.
        TestBackend.waitFor(() -> backend.lastCode(phone) != null);
        ((EditText) verify.findViewById(R.id.et_verify)).setText(code == null ? backend.lastCode(phone) : code);
        verify.findViewById(R.id.btn_next).performClick();
        return Robolectric.buildActivity(ResetPassWordActivity.class, TestBackend.nextScreen()).setup().get();
    }

    /**
     * Fills both password fields before submitting, so each case can pass a matching or a
     * differing pair.
     */
    private static void submit(ResetPassWordActivity reset, String password, String again) {
        ((EditText) reset.findViewById(R.id.et_newpassword)).setText(password);
        ((EditText) reset.findViewById(R.id.et_confirmpassword)).setText(again);
        reset.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
        ResetPassWordActivity reset = resetScreen(PHONE, null);
        submit(reset, "newpass1", "newpass1");
        Intent next = TestBackend.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A successful reset opens login and shows the reset hint toast.
        assertEquals(reset.getString(R.string.restet_password_hint), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password is the last step of this test.
        Session.logIn("10001", "newpass1");
    }

    @Test
    public void resetRefusesMismatchWrongCodeAndAPhoneWithoutAccount() throws Exception {
        // The code passed here is chosen to be wrong: "000000", or "000001" when lastCode reports
        // "000000" at the moment this line runs.
        ResetPassWordActivity reset = resetScreen(PHONE, "000000".equals(backend.lastCode(PHONE)) ? "000001" : "000000");
        // The two passwords differ, so this check shows its own toast.
        submit(reset, "newpass1", "newpass2");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        submit(reset, "newpass1", "newpass1");
        // With matching passwords the wrong code reaches the check, and the code-failure toast
        // follows.
        TestBackend.waitFor(() -> "验证码验证失败！".equals(ShadowToast.getTextOfLatestToast()));
        // 13800000002 has no account, but the real code for it is used, so only the missing
        // account can cause the refusal.
        ResetPassWordActivity stranger = resetScreen("13800000002", null);
        submit(stranger, "newpass1", "newpass1");
        TestBackend.waitFor(() -> "手机号未注册或网络问题".equals(ShadowToast.getTextOfLatestToast()));
        // After all three refused attempts, 10001's stored hash still matches the original
        // password "123456".
        assertEquals(Backend.md5("123456"), backend.accounts.get("10001").passwordMd5);
    }
}
