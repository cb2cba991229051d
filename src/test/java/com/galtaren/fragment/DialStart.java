package com.galtaren.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.EditText;

import com.galtaren.activity.LoginActivity;
import com.galtaren.hx30.UserDao;
import com.gg.framework.api.address.book.entity.Book;
import com.google.gson.Gson;

import java.util.Collections;
import com.galtaren.activity.MainActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;
import host.CallLogProviderStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The start of the dial jobs: the device's call log, a log-in through the login screen, the main screen. */
public final class DialStart {
    private DialStart() {
    }

    /** Registers the call-log stand-in and grants the phone permissions a user grants at the first ask. */
    public static void device() {
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Logs in through the login screen and opens the main screen the app starts. */
    public static MainActivity logIn(String userNo, String password) throws Exception {
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(userNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_hostLogin).performClick();
        Intent main = TestBackend.nextScreen();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return activity;
    }

    /** An entry of the app's local address book (what a sync of the book leaves there). */
    public static void contact(int bookId, String phone, String comment) {
        contact(bookId, phone, comment, null);
    }

    /** An entry of the local address book; a friend's entry holds their user number in socialWeiChat. */
    public static void contact(int bookId, String phone, String comment, String friendNo) {
        Book book = new Gson().fromJson("{bookId:" + bookId + ",user:{userComment:'" + comment + "'},contact:{contactPersonPhone:'"
                + phone + "'},email:{},social:{socialWeiChat:" + (friendNo == null ? null : "'" + friendNo + "'") + "},job:{}}", Book.class);
        new UserDao(RuntimeEnvironment.getApplication()).saveAddressBook(Collections.singletonList(book), false);
    }

    /** A call in the device's call log. */
    public static void call(String number, int type, long date) {
        call(number, type, date, null);
    }

    /** A call in the device's call log, with the location the phone geocoded for it. */
    public static void call(String number, int type, long date, String location) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.GEOCODED_LOCATION, location);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 30);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
