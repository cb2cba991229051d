package backend;

import android.content.Intent;
import android.widget.EditText;

import com.galtaren.activity.LoginActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;

/** A logged-in start for job tests: an account on the backend, logged in through the app's log-in screen. */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Logs in as 10001 / 123456 (mobile 13800000001) and returns the main screen's intent the log-in started. */
    public static Intent logIn(Backend backend) throws Exception {
        if (backend.accounts.get("10001") == null) {
            backend.addAccount("10001", "123456", 13800000001L).userName = "张三";
        }
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_hostLogin).performClick();
        Intent main = TestBackend.nextScreen();
        if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError("log-in opened " + main);
        }
        TestBackend.waitFor(() -> backend.log.stream().anyMatch(l -> l.contains("/create-userwallet")));
        com.galtaren.account.Session.waitForStatusSync();
        return main;
    }
}
