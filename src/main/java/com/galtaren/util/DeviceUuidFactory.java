/*
 * Produces one device UUID per install, held in a static field shared by all instances: the first
 * constructor call loads it from private preferences or creates and saves one, and later calls
 * reuse it.
 */
package com.galtaren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备标识。登录时上报，收到异地登录推送时用来判断是不是本机。
 * 由 ANDROID_ID 生成；取不到（或是某些旧机型共用的那个固定值）时随机生成。
 * 生成后存在 device_id.xml 里，之后一直用同一个，卸载重装前不变。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** 部分 2.2 机型都返回这个 ANDROID_ID，不能用来区分设备 */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Double-checked locking on the class, together with the volatile field, lets only one
        // thread create and store the value.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        uuid = createUuid(context);
                        // apply() writes the file asynchronously; the in-memory value is already
                        // set for this process.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    private static UUID createUuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
            try {
                // A name-based UUID makes the same ANDROID_ID give the same UUID each time it is
                // generated.
                return UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        // A random UUID cannot be regenerated, so it persists only through the saved preference.
        return UUID.randomUUID();
    }
}
