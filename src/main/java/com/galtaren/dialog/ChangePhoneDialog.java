/*
 * Builds a confirmation dialog that can show a phone number with its owner's head photo, a title,
 * a message and up to two buttons. The builder collects optional values, and create() inflates a
 * fresh layout, pads the window by screen width, then fills or hides each view according to which
 * values are set and wires button clicks to the listeners. With a phone set, loadHeadPhoto fetches
 * the photo info on a background thread, parses it back on the UI thread and has Glide load the
 * image into the round view. The dialog's vertical position comes from its constructor, not from
 * the builder.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.user.UserHead;
import com.galtaren.util.FontManager;
import com.galtaren.util.StringUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChangePhoneDialog extends Dialog {
    private static final String TAG = ChangePhoneDialog.class.getSimpleName();
    /**
     * Set in the constructor, so every instance, including the one create() builds, gets a
     * vertical margin of -0.17, a fraction of the screen height applied against the window's
     * gravity; create() writes the attributes back without changing it.
     */
    public ChangePhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.verticalMargin = (float) -0.17;
        window.setAttributes(wlp);
    }

    /**
     * Each setter stores its value and returns the builder for chaining; values are only read in
     * create(), and each create() call inflates a fresh layout and makes a new dialog.
     */
    public static class ChangePhoneDialogBuilder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private String content;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Zero means unset: create() only applies a nonzero color, otherwise the layout's button
         * color stays.
         */
        private int positiveTextColor = 0;
        private int negativeTextColor = 0;
        /**
         * Read once here; create() compares it with exactly 320 to pick the side padding.
         */
        private final int screenWidthDp;
        private String phone;

        public ChangePhoneDialogBuilder(Context context) {
            this.context = context;
            screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        }

        public ChangePhoneDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ChangePhoneDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Kept raw: create() formats a copy with StringUtil.addDivision for display but passes
         * this unformatted value to the photo lookup.
         */
        public ChangePhoneDialogBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        /**
         * A null text hides the button in create(); a text with a null listener shows it without
         * attaching a click handler. The handler create() attaches only calls the listener, so
         * dismissing the dialog is up to the listener.
         */
        public ChangePhoneDialogBuilder setPositiveButton(String positiveText,
                                                    DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public ChangePhoneDialogBuilder setNegativeButton(String negativeText,
                                                    DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public ChangePhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChangePhoneDialog dialog = new ChangePhoneDialog(context, R.style.Dialog);
            // Inflated with no parent, so the root's XML layout params aren't used; addContentView
            // supplies full width and wrap-content height.
            View layout = inflater.inflate(R.layout.change_phone_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Only a smallest width of exactly 320dp gets 10 on each side; every other width,
            // smaller or larger, gets 40. setPadding takes pixels, so these values are not scaled
            // by density.
            if (screenWidthDp == 320) {
                window.getDecorView().setPadding(10,0,10,0);
            } else {
                window.getDecorView().setPadding(40,0,40,0);
            }
            window.setAttributes(wlp);
            Log.d(TAG, "create: phone-"+this.phone);
            // Only a null phone hides the number; an empty string is still formatted, shown and
            // looked up.
            if (this.phone != null) {
                Typeface typeface = FontManager.getTypefaceSTH(context);
                ((TextView) layout.findViewById(R.id.tv_phone)).setTypeface(typeface);
                String phone = StringUtil.addDivision(this.phone);
                ((TextView) layout.findViewById(R.id.tv_phone)).setText(phone);
                RoundedBorderImageView rimg_head = (RoundedBorderImageView) layout.findViewById(R.id.rimg_head);
                // Starts the photo load and returns at once, so create() finishes before the image
                // arrives and the view keeps its layout content until then.
                loadHeadPhoto(context, this.phone, rimg_head);
            } else {
                layout.findViewById(R.id.tv_phone).setVisibility(View.GONE);
            }
            // Title and content text are drawn fake-bold; either view is hidden when its value is
            // null.
            if (title != null) {
                TextView tv_title = ((TextView) layout.findViewById(R.id.tv_title));
                tv_title.getPaint().setFakeBoldText(true);
                tv_title.setText(title);
            } else {
                layout.findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            // set the button text colors
            if (negativeTextColor != 0) {
                ((Button) layout.findViewById(R.id.negativeButton)).setTextColor(negativeTextColor);
            }
            if (positiveTextColor != 0) {
                ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(positiveTextColor);
            }
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener gets the dialog itself and BUTTON_POSITIVE, so
                                    // one listener shared by both buttons can tell them apart by
                                    // the second argument.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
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
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (content != null) {
                TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                tv_content.setText(content);
                tv_content.getPaint().setFakeBoldText(true);
            } else {
                layout.findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
            // Window.setContentView(View) uses match-parent params, so this call, made with the
            // same layout already added above, replaces the wrap-content params given to
            // addContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Asks UserHead for the photo info of the number off the UI thread and expects JSON for
     * GetOtherUserPhotoResponseArgs back. Each call builds its own pool with no core threads, no
     * bound and a SynchronousQueue, so the task runs on a fresh or idle thread at once instead of
     * queueing behind other AsyncTasks on the default serial executor.
     */
    private static void loadHeadPhoto(final Context context, final String phone, final RoundedBorderImageView rimg_head) {
        final UserHead userHead = new UserHead();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String photoUrl = userHead.getOtherHead(phone);
                return photoUrl;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null response, a null parse result or a missing UserPhoto each end here with
                // the view unchanged.
                if (s != null) {
                    Gson gson = new Gson();
                    // Parsing runs in onPostExecute, so on the UI thread, not in the background
                    // step.
                    GetOtherUserPhotoResponseArgs other = gson.fromJson(s, GetOtherUserPhotoResponseArgs.class);
                    if (other != null) {
                        UserPhoto userPhoto = other.getUserPhoto();
                        if (userPhoto != null) {
                            String photoUrl = userPhoto.getUserPhotoUrl();
                            Log.d(TAG, "onPostExecute: photoUrl-"+photoUrl);
                            // The border color is set right away, before Glide delivers the
                            // bitmap, and only when a UserPhoto was found.
                            Glide.with(context).asBitmap().load(photoUrl).into(rimg_head);
                            rimg_head.setBorderColor(ContextCompat.getColor(context,R.color.head_border_color));
                        }
                    }
                }
            }
        }.executeOnExecutor(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                0, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>()));
    }
}
