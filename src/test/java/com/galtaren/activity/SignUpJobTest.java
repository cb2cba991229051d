/*
 * Walks sign-up against a test backend, starting from the login screen's no-account button. The
 * helpers chain together. phoneScreen asks for an SMS code and waits until the backend has issued
 * one. numberScreen enters that code and moves on to the number grid. cell finds a free or priced
 * number by its badge, and choose picks it and confirms the dialog. A free number leads to the
 * registration form and, after a delayed log-in, to the main screen. A priced number leads to
 * payment, where failed attempts and closing the screen release it. Further tests cover refusals
 * at the phone step and on the form.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galtaren.account.GetUserNo;
import com.galtaren.hx30.Constant;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;
import com.liudaixintongxun.contact.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.TestBackend;

/** Sign-up from the login screen: phone and SMS code, number choice, payment for a priced number, the form. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {
    /**
     * Phone used in the main flows; no account holds it when a test starts.
     */
    private static final String PHONE = "13900000002";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Without this flag the launcher routes to the first-run guide, as StartTest shows; with
        // it, screens behave as on a later open.
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Polls because these toasts follow asynchronous replies from the backend.
     */
    private static void waitForToast(String text) throws InterruptedException {
        TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the login screen's "no account" button to the phone screen, with a code asked for this phone. */
    private PhoneVerifyActivity phoneScreen(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_no_reg).performClick();
        PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class, TestBackend.nextScreen()).setup().get();
        ((EditText) verify.findViewById(R.id.phone_code)).setText(phone);
        verify.findViewById(R.id.btn_verify).performClick();
        // lastCode stays null until the backend has sent a code to this phone, so this wait
        // ensures the request went out.
        TestBackend.waitFor(() -> backend.lastCode(phone) != null);
        return verify;
    }

    /** The number grid after a verified code; the number at the first cell that has (or lacks) a price badge. */
    private int cell(CommunicationSelectActivity select, boolean priced) throws Exception {
        GridView grid = select.findViewById(R.id.grid);
        // The grid is filled from the server, so the helper waits for a non-empty adapter first.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // A cell counts as priced when its flag view is visible. The helper returns the first
            // index whose badge state matches; for example, priced false returns the first cell
            // with a hidden badge.
            if ((cell.findViewById(R.id.btn_userno_flag).getVisibility() == View.VISIBLE) == priced) {
                return i;
            }
        }
        // Fails the test when the grid offers no number of the requested kind.
        throw new AssertionError("no such cell");
    }

    private CommunicationSelectActivity numberScreen() throws Exception {
        PhoneVerifyActivity verify = phoneScreen(PHONE);
        ((EditText) verify.findViewById(R.id.et_write_verify)).setText(backend.lastCode(PHONE));
        verify.findViewById(R.id.btn_next).performClick();
        Intent next = TestBackend.nextScreen();
        assertEquals(CommunicationSelectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CommunicationSelectActivity.class, next).setup().get();
    }

    private String choose(CommunicationSelectActivity select, boolean priced) throws Exception {
        GridView grid = select.findViewById(R.id.grid);
        int position = cell(select, priced);
        // Reads the number from a freshly built view for that position, since a null convertView
        // makes getView create one.
        String number = ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_userno)).getText().toString();
        // No view is passed; the item click goes by position and id alone.
        grid.performItemClick(null, position, position);
        // Confirms the dialog that follows the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        return number;
    }

    @Test
    public void signUpWithAFreeNumberEndsLoggedInOnTheMainScreen() throws Exception {
        String number = choose(numberScreen(), false);
        Intent form = TestBackend.nextScreen();
        assertEquals(RegistActivity.class.getName(), form.getComponent().getClassName());
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, form).setup().get();
        assertEquals(number, ((EditText) regist.findViewById(R.id.et_tongxun)).getText().toString());
        ((EditText) regist.findViewById(R.id.et_name)).setText("张三");
        ((EditText) regist.findViewById(R.id.et_nickname)).setText("三");
        ((EditText) regist.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) regist.findViewById(R.id.et_confirm_password)).setText("secret1");
        regist.findViewById(R.id.btn_next).performClick();
        // The account shows up on the backend once registration has succeeded.
        TestBackend.waitFor(() -> backend.accounts.containsKey(number));
        // The backend keeps only the MD5 of the password, so the expected value goes through
        // Backend.md5.
        assertEquals(Backend.md5("secret1"), backend.accounts.get(number).passwordMd5);
        // the log-in follows two seconds after the success toast
        TestBackend.waitFor(() -> {
            // Each poll advances the main looper by one second so the delayed log-in can run;
            // identityMd5 is set only once that log-in reaches the backend.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return backend.accounts.get(number).identityMd5 != null;
        });
        Intent main = TestBackend.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with isRegister set to true.
        assertTrue(main.getBooleanExtra("isRegister", false));
        assertEquals(number, XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }

    @Test
    public void pricedNumberLeadsToPaymentThatFailsAndTheNumberIsReleased() throws Exception {
        String number = choose(numberScreen(), true);
        Intent payIntent = TestBackend.nextScreen();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        PayActivity pay = controller.get();
        // GetUserNo reports 1 for the number while the pay screen holds it; the wait for 0 at the
        // end shows that it has been released.
        TestBackend.waitFor(() -> new GetUserNo().getUserNo(number) == 1);
        // Alipay's stand-in answers unpaid
        pay.findViewById(R.id.btn_alipay).performClick();
        waitForToast("已取消支付");
        // no WeChat on this device: the pay screen hands back its failure
        pay.findViewById(R.id.btn_wxpay).performClick();
        // The pay screen starts the entry activity for a result, and the test builds that activity
        // from the same intent.
        Intent wxIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, wxIntent).setup().get();
        assertTrue(wx.isFinishing());
        // Passes the entry activity's result code and intent back to the pay screen, as the
        // platform would when it finishes.
        shadowOf(pay).receiveResult(wxIntent, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        assertEquals(Constant.FOR_RESULT, shadowOf(wx).getResultCode());
        assertEquals("微信打开失败,请重试", ShadowToast.getTextOfLatestToast());
        // Taking the pay screen through to destroy is what releases the number.
        controller.pause().stop().destroy();
        TestBackend.waitFor(() -> new GetUserNo().getUserNo(number) == 0);
    }

    @Test
    public void phoneStepRefusesEmptyPhoneWrongCodeAndARegisteredPhone() throws Exception {
        backend.addAccount("10001", "123456", 13800000001L);
        // The phone already belongs to account 10001, yet a code is still sent, so the refusal
        // comes only at the next step.
        PhoneVerifyActivity verify = phoneScreen("13800000001");
        EditText phone = verify.findViewById(R.id.phone_code);
        EditText code = verify.findViewById(R.id.et_write_verify);
        String sent = backend.lastCode("13800000001");
        phone.setText("");
        // An empty phone is refused on the click, before any request.
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        // Picks a six-digit code that is sure to differ from the one sent: 000001 if the sent code
        // is 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.btn_next).performClick();
        waitForToast("验证码错误或已过期,请重新获取");
        code.setText(sent);
        verify.findViewById(R.id.btn_next).performClick();
        waitForToast("该手机号已注册,请更换其他手机号进行注册!");
    }

    @Test
    public void formRefusesEmptyNameMismatchedPasswordsAndANumberTakenByAnotherPhone() throws Exception {
        CommunicationSelectActivity select = numberScreen();
        String number = choose(select, false);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, TestBackend.nextScreen()).setup().get();
        ((EditText) regist.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) regist.findViewById(R.id.et_confirm_password)).setText("secret2");
        // Passwords are compared before the name is checked, so this hint comes first even though
        // the name is empty.
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) regist.findViewById(R.id.et_confirm_password)).setText("secret1");
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // another phone's sign-up reaches the same number, which this phone holds now
        Intent other = new Intent(regist, RegistActivity.class).putExtra("communicationNumber", number)
                .putExtra("phone", "13900000003").putExtra("code", "000000");
        RegistActivity taken = Robolectric.buildActivity(RegistActivity.class, other).setup().get();
        waitForToast("选定失败,请重新选定");
        assertTrue(taken.isFinishing());
    }
}
