/*
 * Shows the missed-call count on the launcher icon in two ways: as the notification number, and as
 * a BADGE_COUNT_UPDATE broadcast naming the app's launch activity.
 */
package com.galtaren.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标（未接来电数）。
 * 通知上带数量，8.0 起的系统桌面和按通知计数的桌面据此显示；
 * 另发三星、LG 等桌面使用的 BADGE_COUNT_UPDATE 广播。
 */
public class BadgeUtil {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Notification.Builder builder, Context context, int count) {
        // A negative count is clamped to 0, so both the notification and the broadcast get a count
        // of 0 or more.
        int badgeCount = Math.max(0, count);
        builder.setNumber(badgeCount);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch activity there is no class name to put in the broadcast, so it is
        // skipped; the notification number set above still applies.
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName launcher = launchIntent.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
