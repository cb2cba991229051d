package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.activity.MainActivity;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.TestBackend;

/** The dial pad (main screen, phone tab). */
@RunWith(RobolectricTestRunner.class)
public class DialPadJobTest {
    private Backend backend;
    private MainActivity main;
    private EditText number;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        DialStart.device();
        backend.addAccount("10001", "123456", 13800000001L);
        main = DialStart.logIn("10001", "123456");
        main.findViewById(R.id.img_main_tel).performClick();
        ShadowLooper.idleMainLooper();
        number = main.findViewById(R.id.phone_view);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            int id = c == '*' ? R.id.dialx : c == '#' ? R.id.dialj
                    : new int[]{R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4, R.id.dialNum5,
                    R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9}[c - '0'];
            View key = main.findViewById(id);
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedMobileIsFormattedShowsTheOwnersStatusAndIsCalled() throws Exception {
        backend.addAccount("10002", "654321", 13900000002L).currentStatus = 6;
        type("1390000000");
        assertEquals("1390000000", number.getText().toString());
        type("2");
        assertEquals("139-0000-0002", number.getText().toString());
        TextView state = main.findViewById(R.id.tv_state);
        TestBackend.waitFor(() -> state.getText().toString().equals("-正在通话,请稍后..."));
        main.findViewById(R.id.miss_btn).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:139-0000-0002", call.getDataString());
    }
}
