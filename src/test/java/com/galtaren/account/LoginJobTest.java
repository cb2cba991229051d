/*
 * Exercises the log-in screen end to end against the in-process backend, which holds one account,
 * user number 10001, password 123456 and phone 13800000001. Each test builds a real LoginActivity,
 * fills its two fields and clicks the login button. Because the app's requests run on background
 * threads, results are awaited through TestBackend, which runs the main looper until the next
 * started screen or the expected toast appears or 30 seconds pass. Success is judged by the login
 * number stored in the preferences, and failures by the latest toast text. SMS tests read the code
 * the backend issued through lastCode, and one test swaps a route to fake a bad answer.
 */
package com.galtaren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galtaren.activity.LoginActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;

/** Log-in with user number or phone and password, with phone and SMS code, and again with the saved login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // TestBackend.start resets the app's static singletons and sets the app.server property,
        // so it has to run before any activity is built.
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", 13800000001L);
        // The first-open flag is cleared before any LoginActivity is built, so every test starts
        // from the same flag.
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
    }

    @After
    public void tearDown() {
        // Clears the server property before stopping, so no later test can reach a stopped
        // backend.
        TestBackend.stop(backend);
    }

    /**
     * setup() drives the activity through create, start and resume before its views are used; the
     * click only starts the request, so callers must wait afterwards with nextScreen or
     * waitForToast.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_hostLogin).performClick();
        return login;
    }

    /**
     * Compares only the latest toast, so an earlier toast with the same text satisfies it at once
     * unless ShadowToast is reset first.
     */
    static void waitForToast(String text) throws InterruptedException {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInWithUserNumberAndPasswordOpensTheMainScreen() throws Exception {
        login("10001", "123456");
        // nextScreen skips started intents that have no component, so the first real screen after
        // the click is the one checked.
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("10001", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }

    @Test
    public void logInWithPhoneAndPasswordLogsInAsTheNumberOfThatPhone() throws Exception {
        // The phone number is typed as the account, yet the stored login number is 10001, the
        // account that owns that phone.
        login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("10001", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }

    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The SMS mode has to be switched on before the phone is entered; the password field then
        // takes the code.
        login.findViewById(R.id.btn_sms_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        login.findViewById(R.id.btn_get_sms).performClick();
        // lastCode stays null until the backend has received the code request, which arrives from
        // a background thread.
        TestBackend.waitFor(() -> backend.lastCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.et_password)).setText(backend.lastCode("13800000001"));
        login.findViewById(R.id.btn_hostLogin).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("10001", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
        // the password the server handed out is kept as it came, already hashed
        assertEquals(Backend.md5("123456"), XTHPreferenceUtils.getInstance().getCurrentUserPassWord());
    }

    @Test
    public void savedLoginLogsInAgainSilentlyWithANewIdentity() throws Exception {
        login("10001", "123456");
        TestBackend.nextScreen();
        Session.waitForStatusSync(); // its late answer would write the first token back
        String firstToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // No fields are filled and nothing is clicked: the login saved by the first log-in alone
        // has to carry the new LoginActivity to the main screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertNotEquals(firstToken, XTHPreferenceUtils.getInstance().getCurrentUserToken());
    }

    @Test
    public void refusedPasswordLogInsSayWhy() throws Exception {
        // An empty password is refused without any request, so the toast is checked right away
        // without waiting.
        login("10001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("10001", "654321");
        waitForToast("密码错误！");
        login("10002", "123456");
        waitForToast("用户不存在！");
        login("13800000009", "123456");
        waitForToast("请检查登录号码是否有误,请检查");
        // an answer without login info is a failed log-in, not an empty session
        backend.route("POST", "/login", r -> new Backend.Reply(200, "{}"));
        login("10001", "123456");
        waitForToast("登录失败!");
        // The token is still empty, so the empty answer left no session behind.
        assertEquals("", XTHPreferenceUtils.getInstance().getCurrentUserToken());
    }

    @Test
    public void wrongOrOutdatedSmsCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sms_login).performClick();
        EditText phone = login.findViewById(R.id.et_account);
        EditText code = login.findViewById(R.id.et_password);
        phone.setText("13800000001");
        login.findViewById(R.id.btn_get_sms).performClick();
        TestBackend.waitFor(() -> backend.lastCode("13800000001") != null);
        String first = backend.lastCode("13800000001");
        // Picks a code that differs from the issued one: if the backend sent 000000 the test types
        // 000001, otherwise it types 000000.
        code.setText(first.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.btn_hostLogin).performClick();
        waitForToast("登陆失败,请检查验证码和手机号正确!");
        // a second code makes the first one stale
        new SmsCode().getSmsCode(login, "13800000001");
        // Waits until the backend's latest code for the phone has changed, which proves the second
        // request reached it.
        TestBackend.waitFor(() -> !first.equals(backend.lastCode("13800000001")));
        // Without this reset, the identical failure toast from the first attempt would satisfy the
        // wait below at once.
        ShadowToast.reset();
        code.setText(first);
        login.findViewById(R.id.btn_hostLogin).performClick();
        waitForToast("登陆失败,请检查验证码和手机号正确!");
    }

    @Test
    public void phoneWrittenWithSpacesGetsNoCodeAndDoesNotCrash() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sms_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText("138 0000 0001");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request runs here, so its crash would fail the test
        login.findViewById(R.id.btn_get_sms).performClick();
        // No code was recorded under the plain number, so the spaced number was never sent as that
        // phone.
        assertNull(backend.lastCode("13800000001"));
    }
}
