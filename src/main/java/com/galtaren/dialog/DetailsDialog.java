/*
 * Builds a details dialog with a bold title, a bold content message and up to two buttons, using a
 * text size and vertical margin fixed when the builder is made. create() inflates the layout, sets
 * the window margin and padding chosen by screen width, then fills each view: a button without
 * text is hidden, while a missing title or content leaves the layout's own view and text in place.
 * Button clicks call the matching listener with the dialog and the button constant.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

public class DetailsDialog extends Dialog {

    public DetailsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters store a value and return the builder for chaining; only create() reads them.
     */
    public static class DetailsDialogBuilder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private String content = null;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Applied to the positive button only when it has text; setPositiveTextColor replaces this
         * default.
         */
        private int positiveTextColor = Color.parseColor("#f75b47");
        private final int screenWidthDp;
        private float verticalMargin;
        /**
         * Handed to TextView.setTextSize(float), which reads it in sp, and only when content is
         * set.
         */
        private float textSize;

        /**
         * Text size and vertical margin must be given here; no setter changes them later.
         */
        public DetailsDialogBuilder(Context context, float textSize, float verticalMargin) {
            this.textSize = textSize;
            this.context = context;
            this.verticalMargin = verticalMargin;
            screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        }

        public DetailsDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DetailsDialogBuilder setPositiveButton(String positiveText,
                                                DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public DetailsDialogBuilder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public DetailsDialogBuilder setNegativeButton(String negativeText,
                                                DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public DetailsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DetailsDialog dialog = new DetailsDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.details_custom_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // verticalMargin is a fraction of the screen height relative to the window's gravity,
            // applied when setAttributes writes wlp back.
            wlp.verticalMargin = (float) verticalMargin;
            // Exactly 320dp smallest width gets 25 pixels each side; every other width gets 40.
            if (screenWidthDp == 320) {
                window.getDecorView().setPadding(25,0,25,0);
            } else {
                window.getDecorView().setPadding(40,0,40,0);
            }
            window.setAttributes(wlp);
            // The title view is never hidden, unlike the content or the buttons. Without a title
            // it keeps the layout's own.
            TextView tv_title = ((TextView) layout.findViewById(R.id.tv_title));
            // Made fake-bold even when no title is set, so the layout's own title text is drawn
            // bold too.
            tv_title.getPaint().setFakeBoldText(true);
            if (title != null) {
                tv_title.setText(title);
            }
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(positiveTextColor);
                // A text with a null listener shows the button with no click handler attached
                // here; the attached handler only calls the listener, which has to dismiss the
                // dialog itself.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes BUTTON_NEGATIVE with the dialog, letting one listener
                                    // serve both buttons.
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (content != null) {
                // With content null, tv_content stays visible with the layout's own text and size,
                // and textSize isn't applied; an empty string is set and shows blank.
                TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                tv_content.getPaint().setFakeBoldText(true);

                tv_content.setText(content);
                tv_content.setTextSize(textSize);
            }
            // Sets the same layout again as the window content, with match-parent params.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
