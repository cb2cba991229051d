/*
 * Shows short messages through one shared Toast: the first call builds it from the application
 * context, and later calls only swap its text and show it again.
 */
package com.galtaren.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。共用一个 Toast，连续提示时新文字直接替换旧的，不会排队。
 */
public class ToastUtil {
    private static Toast mToast;

    public static void showToast(Context context, String text) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
