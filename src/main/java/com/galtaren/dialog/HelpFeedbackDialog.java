/*
 * A help dialog with a title, up to three content texts and a positive button, built by its
 * Builder. create inflates the layout, pads the window top and fills in the texts. It hides the
 * second and third content rows when their text is null or empty. Compact mode also hides one
 * decorative view and clears the first content text's margins. The -0.14 vertical margin set in
 * the constructor is kept, because create reads the window's current attributes and writes them
 * back without changing the margin.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.util.UiUtils;

public class HelpFeedbackDialog extends Dialog {

    public HelpFeedbackDialog(Context context, int theme) {
        super(context, theme);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.verticalMargin = -.14f;
        window.setAttributes(lp);
    }

    public static class Builder {

        private Context mContext;
        private String title;
        private String mContent, mContent2, mContent3;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private String positiveText, negativeText;
        private final int screenWidthDp;
        private int positiveTextColor = -1;
        /**
         * False by default, so the decorative view and the first text's margins stay as the layout
         * defines them.
         */
        private boolean compact = false;

        public Builder(Context context) {
            mContext = context;
            screenWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;
        }

        public Builder setCompact(boolean isCompact) {
            compact = isCompact;
            return this;
        }

        /**
         * A null or empty first content leaves the layout's own text in place. An empty second or
         * third content hides its whole row instead.
         */
        public Builder setContent(String contentStr){
            mContent = contentStr;
            return this;
        }

        public Builder setContent2(String contentStr){
            mContent2 = contentStr;
            return this;
        }

        public Builder setContent3(String contentStr){
            mContent3 = contentStr;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public HelpFeedbackDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final HelpFeedbackDialog dialog = new HelpFeedbackDialog(mContext, R.style.Dialog);

            View layout = inflater.inflate(R.layout.help_feedback_dialog_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (screenWidthDp == 320) {
            }

            // Only the top padding is set; the left, right and bottom are zeroed. The 55 passes
            // through UiUtils.dp2px with the builder's context.
            window.getDecorView().setPadding(0, UiUtils.dp2px(mContext, 55), 0, 0);
            window.setAttributes(lp);

            ((TextView)layout.findViewById(R.id.tv_title)).setText(title);
            if (positiveText != null) {
                ((Button)layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // -1 means keep the layout's own text color for the button.
                if (positiveTextColor != -1) {
                    ((Button)layout.findViewById(R.id.positiveButton)).setTextColor(positiveTextColor);
                }
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON1);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button)layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON2);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // tv_content is never hidden; it is only overwritten when there is text.
            if (!TextUtils.isEmpty(mContent)) {
                ((TextView)layout.findViewById(R.id.tv_content)).setText(mContent);
            }

            if (!TextUtils.isEmpty(mContent2)) {
                ((TextView)layout.findViewById(R.id.tv_content_2)).setText(mContent2);
            } else {
                layout.findViewById(R.id.rl_content_2).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mContent3)) {
                ((TextView)layout.findViewById(R.id.tv_content_3)).setText(mContent3);
            } else {
                layout.findViewById(R.id.rl_content_3).setVisibility(View.GONE);
            }

            // The cast requires tv_content's layout params to be RelativeLayout params, meaning
            // its parent in this layout is a RelativeLayout.
            if (compact) {
                layout.findViewById(R.id.btn_rhombus_1).setVisibility(View.GONE);

                TextView textView = (TextView)layout.findViewById(R.id.tv_content);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textView.getLayoutParams();
                params.setMargins(0,0,0,0);
                textView.setLayoutParams(params);
            }

            // Leaves the inflated layout as the only content, in place of what addContentView
            // added above.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
