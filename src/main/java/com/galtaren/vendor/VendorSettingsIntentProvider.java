package com.galtaren.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtaren.intent.SettingsIntentProvider;

public class VendorSettingsIntentProvider implements SettingsIntentProvider {
    private Context context;

    public VendorSettingsIntentProvider(Context context) {
        this.context = context;
    }

    // Before Android M the vendor's security app is started directly and null is returned;
    // otherwise an intent for the system settings is returned.
    @Override
    public Intent getSettingsIntent() {
        Intent appPermission = null;
        // Null when that package is not installed; the settings intent is then returned even below
        // M.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (null != launchIntent && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.startActivity(launchIntent);
        } else {
            appPermission = new Intent();
            // NEW_TASK lets the caller start it from a non-activity context.
            appPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appPermission.setAction("android.settings.SETTINGS");
        }
        return appPermission;
    }
}
