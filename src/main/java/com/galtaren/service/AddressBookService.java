/*
 * Background service for the address book; binding to it gives no interface, since onBind returns
 * null.
 */
package com.galtaren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通讯录的后台服务, 退出登录或被挤下线时停止。
 */
public class AddressBookService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
