package com.galtaren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galtaren.MainApplication;

/**
 * 息屏时打开的一像素页面, 让应用保持在前台; 亮屏后由 MainApplication.onScreenOn 关闭。
 */
public class DaemonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 左上角一像素大小的窗口
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // 登记后才能在亮屏时被找到并关闭
        MainApplication.getInstance().addActivity(this);
    }
}
