package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.liudaixintongxun.contact.R;

/**
 * 选择图片框: 拍照(或名片扫描), 从相册选择, 取消三个按钮, 显示在调用者给出的布局上
 * (须含 btn_photograph, btn_select_photo, btn_photo_cancel)。
 */
public class PhotoSelectDialog extends Dialog {

    public PhotoSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private int gravity;
        private float verticalMargin;
        private View contentView;
        private String photographText;
        private String selectText;
        private String cancelText;
        private DialogInterface.OnClickListener photographListener;
        private DialogInterface.OnClickListener selectListener;
        private DialogInterface.OnClickListener cancelListener;

        /**
         * @param width          窗口宽, 像素
         * @param height         窗口高, 像素
         * @param verticalMargin 相对屏幕高度的偏移, 负值上移
         */
        public Builder(Context context, int width, int height, int gravity, float verticalMargin) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.gravity = gravity;
            this.verticalMargin = verticalMargin;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPhotographButton(String text, DialogInterface.OnClickListener listener) {
            this.photographText = text;
            this.photographListener = listener;
            return this;
        }

        public Builder setSelectButton(String text, DialogInterface.OnClickListener listener) {
            this.selectText = text;
            this.selectListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public PhotoSelectDialog create() {
            final PhotoSelectDialog dialog = new PhotoSelectDialog(context, R.style.Dialog);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = width;
            wlp.height = height;
            wlp.gravity = gravity;
            wlp.verticalMargin = verticalMargin;
            window.setAttributes(wlp);

            setButton(dialog, R.id.btn_photograph, photographText, photographListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.btn_select_photo, selectText, selectListener, DialogInterface.BUTTON_NEUTRAL);
            setButton(dialog, R.id.btn_photo_cancel, cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void setButton(final PhotoSelectDialog dialog, int id, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) contentView.findViewById(id);
            if (text != null) {
                button.setText(text);
            }
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
