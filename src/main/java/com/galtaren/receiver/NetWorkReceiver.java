/*
 * Relays connectivity-change broadcasts to every handler registered in mListeners; broadcasts with
 * any other action are ignored.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络状态变化的广播接收者, 通知登记在 mListeners 里的页面。
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * Static and shared by all instances, so pages add and remove themselves directly; handlers
     * run in list order.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            for (netEventHandler handler : mListeners) {
                handler.onNetChange();
            }
        }
    }

    public interface netEventHandler {
        void onNetChange();
    }
}
