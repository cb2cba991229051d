package com.galtaren;

import com.galtaren.hx30.DemoDBManager;
import com.galtaren.util.XTHPreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test, but the app's singletons are static and would keep the
 * last test's preferences and database: a real process creates its Application once.
 */
public final class AppReset {
    private AppReset() {
    }

    public static void reset() throws Exception {
        Field instance = XTHPreferenceUtils.class.getDeclaredField("mPreferenceUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        XTHPreferenceUtils.init(RuntimeEnvironment.getApplication());
        DemoDBManager.getInstance().closeDB();
        // LocalBroadcastManager keeps the first Application it saw: its receivers would get a stale context
        Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }
}
