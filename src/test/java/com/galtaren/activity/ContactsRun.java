package com.galtaren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestBackend;
import host.ContactsProviderStandIn;

/** A logged-in start for the contacts jobs: the backend, the phone's contacts and a log-in through the app. */
final class ContactsRun {
    static final String ME = "10001";

    private ContactsRun() {
    }

    static Backend start() throws Exception {
        Backend backend = TestBackend.start();
        // the local broadcasts' hub is static too: the screens of the test before would hear this test's broadcasts
        java.lang.reflect.Field hub = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        hub.setAccessible(true);
        hub.set(null, null);
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        backend.addAccount(ME, "123456", 13800000001L);
        return backend;
    }

    /** Logs in on the login screen, its box "sync with the phone's contacts" ticked or not; returns the main screen's Intent. */
    static Intent logIn(boolean syncPhone) throws Exception {
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(ME);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_sync)).setChecked(syncPhone);
        login.findViewById(R.id.btn_hostLogin).performClick();
        return TestBackend.nextScreen();
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact saved in the phone's own contacts app. */
    static void addPhoneContact(String name, String number) {
        long raw = Long.parseLong(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", raw);
        values.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put("data1", name);
        resolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put("data1", number);
        resolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** "name number" of each phone row of the phone's contacts. */
    static List<String> phoneContacts() {
        List<String> list = new ArrayList<>();
        try (Cursor c = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, "sort_key")) {
            while (c.moveToNext()) {
                list.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return list;
    }

    /** As TestBackend.waitFor, for the app's longer runs, its clock going on with real time (the app's delayed steps). */
    static void waitLong(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Whether the latest toast is the app's own kind (its view a TextView) showing this text. */
    static boolean toastShows(String text) {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) toast.getView()).getText().toString());
    }

    /** Runs the oldest started service of this class still waiting, as the system would; returns its Intent. */
    static Intent runStartedService(Class<? extends android.app.IntentService> type) throws InterruptedException {
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(type.getName()));
        // started as the system starts it: onHandleIntent runs on the service's own thread while the main looper runs
        android.app.Service running = Robolectric.buildService(type, service).create().startCommand(0, 1).get();
        waitLong(() -> shadowOf(running).isStoppedBySelf());
        return service;
    }

    /** The main screen mainWithCloudBook opened last. */
    static org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** Logs in without the phone sync and lets the app download the cloud book; returns the main screen. */
    static MainActivity mainWithCloudBook() throws Exception {
        mainScreen = Robolectric.buildActivity(MainActivity.class, logIn(false)).setup();
        MainActivity main = mainScreen.get();
        // the contacts tab's first load (of the empty book) ends before the download comes, as on a phone
        waitLong(() -> main.findViewById(R.id.tv_empty_hint) != null);
        runStartedService(com.galtaren.service.BatchImportBookService.class);
        waitLong(() -> main.findViewById(R.id.tv_contact_count) != null
                && ((android.widget.TextView) main.findViewById(R.id.tv_contact_count)).getText().length() > 0);
        return main;
    }

    /** The shown TextView with this text under the view. */
    static android.widget.TextView text(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a person would: the nearest view around it that takes taps. */
    static void tap(android.app.Activity activity, String text) {
        android.view.View view = text(activity.getWindow().getDecorView(), text);
        org.junit.Assert.assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
