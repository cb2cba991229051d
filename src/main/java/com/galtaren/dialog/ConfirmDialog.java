package com.galtaren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

/**
 * 确认框: 标题, 内容和两个按钮, 显示在调用者给出的布局上
 * (须含 tv_title, tv_content, positiveButton, negativeButton)。
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private int gravity;
        private float verticalMargin;
        private View contentView;
        private String title;
        private boolean titleBold;
        private String contentText;
        private Spanned spannedContent;
        private int positiveTextColor = 0;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * @param verticalMargin 相对屏幕高度的偏移, 负值上移
         */
        public Builder(Context context, int gravity, float verticalMargin) {
            this.context = context;
            this.gravity = gravity;
            this.verticalMargin = verticalMargin;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleBold(boolean titleBold) {
            this.titleBold = titleBold;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setSpannedContent(Spanned spannedContent) {
            this.spannedContent = spannedContent;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialog);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = gravity;
            wlp.verticalMargin = verticalMargin;
            // 从广播接收者(应用上下文)弹出时没有页面的窗口, 以悬浮窗显示
            if (!(context instanceof Activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
            window.setAttributes(wlp);

            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            if (title != null) {
                tv_title.setText(title);
                tv_title.getPaint().setFakeBoldText(titleBold);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            // 普通文字优先, 其次带格式的文字
            TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            if (contentText != null) {
                tv_content.setText(contentText);
            } else if (spannedContent != null) {
                tv_content.setText(spannedContent);
            } else {
                tv_content.setVisibility(View.GONE);
            }

            Button positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                if (positiveTextColor != 0) {
                    positiveButton.setTextColor(positiveTextColor);
                }
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            Button negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            return dialog;
        }
    }
}
