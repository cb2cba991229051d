/*
 * Builds a centered toast whose view, white text on a rounded translucent black background, is
 * made in code; show() displays it, and setDuration can close it early by posting a cancel to a
 * handler on the constructing thread's looper.
 */
package com.galtaren.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕居中、圆角深色底的提示框，用于“已存储”“注册完成”等操作结果。
 * 视图在代码里生成，不用布局文件。须在有 Looper 的线程上创建。
 */
@SuppressWarnings("deprecation")
public class CustomToastUtil {
    private final Toast mToast;
    private final Handler mHandler;
    private final Runnable mCancel = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public CustomToastUtil(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 1.75, 14 dp gives 24.5 + 0.5 = 25 px.
        int paddingH = (int) (24 * density + 0.5f);
        int paddingV = (int) (14 * density + 0.5f);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(8 * density);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setBackground(background);

        mToast = new Toast(context.getApplicationContext());
        mToast.setView(textView);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mHandler = new Handler(Looper.myLooper());
    }

    public void show() {
        mToast.show();
    }

    /**
     * 显示时长（毫秒）。Toast 自身只有长短两档，取能覆盖该时长的一档，到时再主动关闭。
     * 在 show() 之后调用时从调用时刻起计时。
     */
    public void setDuration(int duration) {
        // Picks the long preset above 2000 ms and then cancels at the exact time asked:
        // setDuration(3000) chooses LENGTH_LONG and posts the cancel 3000 ms from now.
        mToast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Removing the pending cancel first means only the latest call's timer closes the toast.
        mHandler.removeCallbacks(mCancel);
        mHandler.postDelayed(mCancel, duration);
    }
}
