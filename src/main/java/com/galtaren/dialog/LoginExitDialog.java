/*
 * Builds a confirmation dialog with a title, content text, an optional checkbox and up to two
 * buttons. The Builder constructor fixes the window gravity and vertical margin. The setters
 * collect texts, a color and listeners, and create inflates, positions and wires everything.
 * Toggling the checkbox first forwards the event to the given listener, then replaces the content
 * text with one of two string resources, overwriting the text given to setContent. Buttons without
 * text are hidden.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

public class LoginExitDialog extends Dialog {

    public LoginExitDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private View contentView;
        private Context context;
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private CompoundButton.OnCheckedChangeListener checkedListener;

        /**
         * -1 means leave the layout's text color. The check in create skips setTextColor for it.
         */
        private int negativeTextColor = -1;
        private int positiveTextColor = -1;
        private int gravity;
        /**
         * 0 means keep the window's existing margin, because create applies only nonzero values.
         */
        private float verticalMargin;
        private final int screenWidthDp;

        public Builder(Context context, int gravity, float verticalMargin) {
            this.context = context;
            this.gravity = gravity;
            this.verticalMargin = verticalMargin;
            // Read once here. create compares it with exactly 320 to choose 25 instead of 40
            // pixels of side padding.
            screenWidthDp = this.context.getResources().getConfiguration().smallestScreenWidthDp;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public LoginExitDialog create() {
            final LoginExitDialog dialog = new LoginExitDialog(context, R.style.Dialog);

            contentView = LayoutInflater.from(context).inflate(R.layout.login_exit_dialog_layout, null);

            // Stops here, before any window or view setup, if inflation returns no view.
            if (contentView == null) {
                throw new InflateException("contentView is null （setContentView()）");
            }

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The gravity from the constructor is applied as given, with no default substituted.
            lp.gravity = this.gravity;
            if (screenWidthDp == 320) {
                window.getDecorView().setPadding(25, 0, 25, 0);
            } else {
                window.getDecorView().setPadding(40, 0, 40, 0);
            }
            if (verticalMargin != 0) {
                lp.verticalMargin = verticalMargin;
            }
            window.setWindowAnimations(R.style.group_list_dialog_anim);
            window.setAttributes(lp);

            ((TextView)contentView.findViewById(R.id.tv_title)).setText(title);
            final TextView contentText = (TextView)contentView.findViewById(R.id.tv_content);
            contentText.setText(content);
            CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.cb_clear_date);

            // The handler is installed only when the layout has the checkbox and a listener was
            // set. Without a listener the box still toggles, but the content text does not change.
            if (checkBox != null && checkedListener != null) {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkedListener.onCheckedChanged(buttonView, isChecked);
                        // Checked shows the pressed string and unchecked shows the normal string,
                        // replacing any text from setContent.
                        if (isChecked) {
                            contentText.setText(context.getString(R.string.login_exit_dialog_content_pressed));
                        } else {
                            contentText.setText(context.getString(R.string.login_exit_dialog_content_normal));
                        }
                    }
                });
           }

            Button positiveButton = (Button)contentView.findViewById(R.id.positiveButton);
            if (positiveText != null) {
                positiveButton.setText(positiveText);

                if (positiveTextColor != -1) {
                    positiveButton.setTextColor(positiveTextColor);
                }

                if(positiveListener != null){
                    positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// BUTTON1 equals BUTTON_POSITIVE, and BUTTON2 below equals
							// BUTTON_NEGATIVE.
							positiveListener.onClick(dialog, DialogInterface.BUTTON1);
						}
					});
                }
            } else{
                positiveButton.setVisibility(View.GONE);
            }

            Button negativeButton = (Button)contentView.findViewById(R.id.negativeButton);

            if (negativeText != null) {
                negativeButton.setText(negativeText);

                if (negativeTextColor != -1) {
                    negativeButton.setTextColor(negativeTextColor);
                }

                if(negativeListener != null ){
                    negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON2);
						}
					});
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // The inflated view becomes the sole content view, in place of what addContentView
            // added above.
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
