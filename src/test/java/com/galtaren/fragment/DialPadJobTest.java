/*
 * Drives the dial pad inside the main screen after a log-in through the login screen, with the
 * call log registered and the phone permissions granted by DialStart.device() in setUp. Keys are
 * pressed with touch events rather than clicks. Most assertions then read the number field, the
 * label and state texts under it, or the next screen started. The server decides what the pad
 * shows about a typed number: an account's currentStatus fills the state text, a number with no
 * account shows its location instead, and whether the number belongs to an account decides which
 * add-contact screen opens. Each test gets a fresh backend, which is stopped in tearDown.
 */
package com.galtaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.activity.BusinessCardScanActivity;
import com.galtaren.activity.EditorAndAddActivity;
import com.galtaren.activity.JoinFlockActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.activity.OurUserAddActivity;
import com.galtaren.activity.StrangerEditAndAddActivity;
import com.zijunlin.Zxing.Demo.CaptureActivity;
import com.galtaren.util.NumberQueryAddressUtil;
import com.liudaixintongxun.contact.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        // The backend must be up before the device setup and the log-in, because the log-in talks
        // to it.
        backend = TestBackend.start();
        DialStart.device();
        backend.addAccount("10001", "123456", 13800000001L);
        main = DialStart.logIn("10001", "123456");
        // Switches to the phone tab and idles the looper, so the pad's views are attached before
        // phone_view is looked up.
        main.findViewById(R.id.img_main_tel).performClick();
        ShadowLooper.idleMainLooper();
        number = main.findViewById(R.id.phone_view);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Presses each character as a key on the pad. '*' maps to dialx and '#' maps to dialj, while a
     * digit indexes the array, for example '7' - '0' = 7 picks dialNum7. Any other character
     * indexes out of range and throws.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            int id = c == '*' ? R.id.dialx : c == '#' ? R.id.dialj
                    : new int[]{R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4, R.id.dialNum5,
                    R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9}[c - '0'];
            View key = main.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // Sends a down event and then an up event 50 ms later on the same key, because the
            // keys react to touches. Keys are pressed one after another with no looper run in
            // between.
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Idles the looper once after all keys, so UI work posted by the keys runs before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedNumberIsFormattedDeletedAndPasted() throws Exception {
        type("0101");
        // The four digits 0101 come out as "010-1", and the title above the pad hides once there
        // is input.
        assertEquals("010-1", number.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_dial_title).getVisibility());
        // A tap on in_btn removes one character, and the dash goes with it, so "010-1" becomes
        // "010".
        main.findViewById(R.id.in_btn).performClick();
        assertEquals("010", number.getText().toString());
        type("99");
        main.findViewById(R.id.in_btn).performLongClick();
        // A long press clears everything. The extra second of looper time lets any delayed
        // clearing finish, after which the title shows again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", number.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_dial_title).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip with words around the digits is refused with the failure toast, and the field
        // stays empty.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "call 139 0000 0002"));
        number.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_paste).performClick();
        assertEquals(main.getString(R.string.paste_failure_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("", number.getText().toString());
        // A clip holding only digits, spaces and a dash is pasted and reformatted into the 3-4-4
        // form.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "139 0000-0002"));
        number.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_paste).performClick();
        assertEquals(main.getString(R.string.paste_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("139-0000-0002", number.getText().toString());
    }

    @Test
    public void typedMobileIsFormattedShowsTheOwnersStatusAndIsCalled() throws Exception {
        // Status 6 on the account that owns 13900000002 is what later appears as the busy text
        // under the pad.
        backend.addAccount("10002", "654321", 13900000002L).currentStatus = 6;
        type("1390000000");
        // Ten digits stay unformatted, and the eleventh turns them into the 3-4-4 mobile form.
        assertEquals("1390000000", number.getText().toString());
        type("2");
        assertEquals("139-0000-0002", number.getText().toString());
        TextView state = main.findViewById(R.id.tv_state);
        // The status comes from the server asynchronously, so the test polls for it.
        TestBackend.waitFor(() -> state.getText().toString().equals("-正在通话,请稍后..."));
        main.findViewById(R.id.miss_btn).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the number as formatted on the pad, dashes included.
        assertEquals("tel:139-0000-0002", call.getDataString());
        // the phone app places the call: the system's outgoing-call broadcast clears the pad a second later
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13900000002"));
        // Two seconds of looper time cover the delay before the pad clears after the outgoing-call
        // broadcast.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", number.getText().toString());
    }

    @Test
    public void typedNumberShowsItsBookLabelOrItsLocationByWhatTheServerKnows() throws Exception {
        // A local book entry for 13900000002 supplies the label. Status 1 on its account gives a
        // different state text from status 6 in the test above.
        DialStart.contact(7, "13900000002", "Zhang San");
        backend.addAccount("10002", "654321", 13900000002L).currentStatus = 1;
        TextView label = main.findViewById(R.id.tv_psname);
        TextView state = main.findViewById(R.id.tv_state);
        type("13900000002");
        TestBackend.waitFor(() -> state.getText().toString().equals("-不便通话,请稍后..."));
        assertEquals("Zhang San", label.getText().toString());
        // A number already in the book hides the add-contact button.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_storage_addcontact).getVisibility());

        // The expected location is computed with the same lookup the app uses, so the test does
        // not depend on what the location data holds.
        String location = new NumberQueryAddressUtil().queryAddress("13700000003");
        number.setText("");
        type("13700000003"); // nobody's number
        // For a number with no account, the label shows the location prefixed with a dash, the
        // state text is empty and the add button is visible.
        TestBackend.waitFor(() -> label.getText().toString().equals("-" + location));
        assertEquals("", state.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_storage_addcontact).getVisibility());

        // A changed identityMd5 on the logged-in account makes the status query fail. The label
        // then shows the bare location without the dash.
        backend.accounts.get("10001").identityMd5 = "expired"; // the server refuses the status query
        number.setText("");
        type("13700000003");
        TestBackend.waitFor(() -> label.getText().toString().equals(location));
    }

    @Test
    public void typedNumberIsAddedAsAContactOfTheKindTheServerKnows() throws Exception {
        // The add screen is chosen by what the number is. A mobile owned by an account opens
        // EditorAndAddActivity with the phone. A user number opens OurUserAddActivity with UserNo.
        // An unknown mobile opens StrangerEditAndAddActivity. Fewer than four digits only gives a
        // toast.
        backend.addAccount("10002", "654321", 13900000002L);
        type("13900000002");
        main.findViewById(R.id.btn_storage_addcontact).performClick();
        Intent add = TestBackend.nextScreen();
        assertEquals(EditorAndAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("13900000002", add.getStringExtra("phone"));
        number.setText("10002");
        main.findViewById(R.id.btn_storage_addcontact).performClick();
        add = TestBackend.nextScreen();
        assertEquals(OurUserAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("10002", add.getStringExtra("UserNo"));
        number.setText("13700000009");
        main.findViewById(R.id.btn_storage_addcontact).performClick();
        add = TestBackend.nextScreen();
        assertEquals(StrangerEditAndAddActivity.class.getName(), add.getComponent().getClassName());
        number.setText("123");
        main.findViewById(R.id.btn_storage_addcontact).performClick();
        assertEquals("请至少输入四位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hashNumberJoinsAFlockAndTheScanKeysOpenTheScanners() throws Exception {
        // A number starting with ## opens JoinFlockActivity as soon as it is typed, with the whole
        // text, hashes included, as the Number extra.
        type("##123456");
        Intent join = TestBackend.nextScreen();
        assertEquals(JoinFlockActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("##123456", join.getStringExtra("Number"));
        main.findViewById(R.id.btn_saoyisao).performClick();
        assertEquals(CaptureActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        main.findViewById(R.id.btn_user_erweima).performClick();
        assertEquals(BusinessCardScanActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
    }
}
