/*
 * Builds a confirmation dialog from either a default inflated layout or a caller's view, holding a
 * title, a content message and up to two buttons. The builder gathers plain or Spanned texts,
 * listeners and display options, and create() then applies cancelability, a vertical margin and
 * padding chosen by screen width before filling views found by ID in the content view. For title
 * and content a non-empty string is used first, then its Spanned form, else the view is hidden;
 * buttons without text are hidden too.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class CustomDialogBuilder {
        private Context context;
        private String title;
        /**
         * Defaults to the layout inflated by the constructor; create() looks up tv_title,
         * positiveButton, negativeButton and tv_content inside this view and touches each of them
         * whatever the settings, so a view given to setCustomView must contain all four IDs.
         */
        private View contentView;
        private String positiveText;
        private String negativeText;
        private String content;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveTextColor = 0;
        private int negativeTextColor = 0;
        /**
         * Applied to the content view in create() whether or not content is shown.
         */
        private int contentTextColor = Color.parseColor("#178d59");
        private boolean cancelable = true;
        private boolean bold = true;
        private Spanned contentSpanned;
        /**
         * Written to the window's verticalMargin, a fraction of the screen height; -0.1 unless
         * setVerticalMargin changes it.
         */
        private float verticalMargin = -0.1f;
        private final int screenWidthDp;
        private Spanned titleSpanned;
        private boolean underline;

        public CustomDialogBuilder(Context context) {
            this.context = context;
            screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            // Inflated once per builder, and create() attaches this same instance to the dialog it
            // makes rather than inflating a new one.
            contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        }

        public CustomDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CustomDialogBuilder setContentSpanned(Spanned contentSpanned) {
            this.contentSpanned = contentSpanned;
            return this;
        }

        public CustomDialogBuilder setVerticalMargin(float verticalMargin){
            this.verticalMargin = verticalMargin;
            return this;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setTitleSpanned(Spanned titleSpanned) {
            this.titleSpanned = titleSpanned;
            return this;
        }


        public CustomDialogBuilder setCustomView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * A null text hides the button; a text without a listener shows it but attaches no click
         * handler here, and the handler that is attached only forwards to the listener, which must
         * dismiss the dialog itself.
         */
        public CustomDialogBuilder setPositiveButton(String positiveText,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String negativeText,
                                                     DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable in create(); false keeps the back key from dismissing the
         * dialog.
         */
        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Adds an underline to the content text only; the title and buttons are not affected.
         */
        public CustomDialogBuilder setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public CustomDialogBuilder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Only takes effect when setAttributes writes wlp back below.
            wlp.verticalMargin = (float) verticalMargin;
            // Only a smallest width of exactly 320dp gets 50 pixels each side; all others get 30,
            // so here the 320dp case is padded more, not less.
            if (screenWidthDp == 320) {
                window.getDecorView().setPadding(50,0,50,0);
            } else {
                window.getDecorView().setPadding(30,0,30,0);
            }
            window.setAttributes(wlp);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            // A non-empty title string wins over titleSpanned; TextUtils.isEmpty treats null and
            // length zero the same, so an empty string falls through to the Spanned, and if both
            // are empty or null the title view is hidden.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            } else if (!TextUtils.isEmpty(titleSpanned)){
                tv_title.setText(titleSpanned);
            }else {
                contentView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            // set the button text colors
            if (negativeTextColor != 0) {
                ((Button) contentView.findViewById(R.id.negativeButton)).setTextColor(negativeTextColor);
            }
            if (positiveTextColor != 0) {
                ((Button) contentView.findViewById(R.id.positiveButton)).setTextColor(positiveTextColor);
            }
            if (positiveText != null) {
                ((Button) contentView.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    contentView.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the dialog and BUTTON_POSITIVE, so a listener shared
                                    // by both buttons can tell them apart.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) contentView.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    contentView.findViewById(R.id.negativeButton)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            tv_content.setTextColor(contentTextColor);
            // These flags change the TextView's own paint, so they hold for whatever text is set
            // into it afterwards.
            final TextPaint paint = tv_content.getPaint();
            paint.setFakeBoldText(bold);
            if (underline) {
                // The underline flag is added to the existing paint flags, so the fake-bold flag set above is kept.
                // Anti-aliasing is also set.
                paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                paint.setAntiAlias(true);
            }
            // Same precedence as the title: the string content first, then contentSpanned, else
            // the content view is hidden with its color and paint flags still set.
            if (!TextUtils.isEmpty(content)) {
                tv_content.setText(content);
            } else if (!TextUtils.isEmpty(contentSpanned)) {
                tv_content.setText(contentSpanned);
            }else {
                contentView.findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
            // Replaces the content added above with the same view, using Window.setContentView's
            // match-parent params.
            dialog.setContentView(contentView);
            return dialog;
        }
    }

}
