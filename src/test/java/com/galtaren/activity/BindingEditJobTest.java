package com.galtaren.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BindingEditJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** J9 + J11: the bound phone is shown; changing it goes on only after the server accepts the login password. */
    @Test
    public void phoneChangeIsBehindThePassword() throws Exception {
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) binding.findViewById(R.id.tv_phone_one)).getText().toString().replaceAll("\\D", ""));
        binding.findViewById(R.id.btn_binding_edit).performClick();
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
        Intent next = TestBackend.nextScreen();
        assertEquals(TelePhoneVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("13800000001", next.getStringExtra("phone"));
    }

    /** J12 (its way in): the e-mail row of the bound-information editor opens the e-mail binding. */
    @Test
    public void emailRowOpensTheEmailBinding() throws Exception {
        BindingEditActivity edit = Robolectric.buildActivity(BindingEditActivity.class).setup().get();
        edit.findViewById(R.id.rl_email).performClick();
        assertEquals(EmailVerifyActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }
}
