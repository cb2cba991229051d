package com.galtaren.account;

import static org.junit.Assert.assertEquals;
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

import backend.Backend;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("10001", "123456", 13800000001L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void logInWithUserNumberAndPasswordOpensTheMainScreen() throws Exception {
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_hostLogin).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals("10001", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
    }
}
