/*
 * Stand-in for org.androidpn.client.ServiceManager, the push client's starter (it takes the account's login
 * number and password), which is not served: no registry holds that client. Written from what
 * the app's callers need (account/Login, activity/MainActivity, receiver/LoginPushReceiver). The
 * settings are kept in the push client's preference file "client_preferences", where
 * NotificationService and Notifier read them.
 */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 推送客户端的启动器
 */
public class ServiceManager {
    static final String PREFERENCES = "client_preferences";
    static final String LOGIN_NO = "push_login_no";
    static final String PASSWORD = "push_password";
    static final String ICON = "push_icon";
    static final String CHANNEL = "push_channel";

    private Context context;
    private String loginNo;
    private String password;

    public ServiceManager(Context context, String loginNo, String password) {
        this.context = context;
        this.loginNo = loginNo;
        this.password = password;
    }

    /**
     * Sets the small icon of the push notifications (Notifier).
     */
    public void setNotificationIcon(int iconId) {
        preferences().edit().putInt(ICON, iconId).apply();
    }

    /**
     * Sets the name the push notifications are shown under (the notification channel of Notifier).
     */
    public void setNotificationChannel(String name) {
        preferences().edit().putString(CHANNEL, name).apply();
    }

    /**
     * Logs in with the number and password and starts polling for pushes.
     */
    public void startService() {
        saveAccount();
        context.startService(new Intent(context, NotificationService.class));
    }

    /**
     * Connects again with the number and password; with an empty number it logs out and stops
     * the service.
     */
    public void reconnect() {
        saveAccount();
        if (loginNo == null || loginNo.isEmpty()) {
            context.stopService(new Intent(context, NotificationService.class));
        } else {
            context.startService(new Intent(context, NotificationService.class));
        }
    }

    private void saveAccount() {
        preferences().edit().putString(LOGIN_NO, loginNo).putString(PASSWORD, password).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
