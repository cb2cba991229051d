/*
 * Maps the active network from ConnectivityManager to one of three codes, and isNetworkAvailable
 * tests that code using the context returned by MainApplication.getInstance().
 */
package com.galtaren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtaren.MainApplication;

/**
 * 网络状态查询
 */
public class NetworkUtils {
    /** 无网络 */
    private static final int NETWORK_NONE = 0;
    /** WiFi */
    private static final int NETWORK_WIFI = 1;
    /** 移动数据及其他 */
    private static final int NETWORK_MOBILE = 2;

    /**
     * 当前是否有可用网络（用应用的上下文查询）
     */
    public static boolean isNetworkAvailable() {
        return getNetworkState(MainApplication.getInstance()) != NETWORK_NONE;
    }

    /**
     * 当前网络类型：0 无网络，1 WiFi，2 移动数据或其他
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected non-WiFi type, such as ethernet or Bluetooth, falls into code 2.
        return NETWORK_MOBILE;
    }
}
