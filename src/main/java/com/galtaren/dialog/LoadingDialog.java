package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

/**
 * 加载框: 转圈和提示文字, 由调用者给出的布局显示。
 * main_sync_book_layout 另带进度条和百分比, 由 setPercent 更新。
 */
public class LoadingDialog extends Dialog {
    private ProgressBar pb_percent;
    private TextView tv_percent;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建并显示加载框。
     *
     * @param verticalMargin 相对屏幕高度的偏移, 负值上移
     * @param layoutId       布局, 须含 tv_message
     */
    public static LoadingDialog showLoading(Context context, String message, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener,
                                            float verticalMargin, int layoutId) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(message);
        // 只有同步通讯录的布局有进度条
        dialog.pb_percent = (ProgressBar) view.findViewById(R.id.pb_percent);
        dialog.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.verticalMargin = verticalMargin;
        window.setAttributes(wlp);
        dialog.show();
        return dialog;
    }

    /**
     * 设置进度 0-100; 布局没有进度条时不显示。
     */
    public void setPercent(int percent) {
        if (pb_percent != null) {
            pb_percent.setProgress(percent);
        }
        if (tv_percent != null) {
            tv_percent.setText(percent + "%");
        }
    }
}
