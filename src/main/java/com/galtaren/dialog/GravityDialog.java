/*
 * Wraps a caller's view in a dialog placed by the given gravity and with an animation style from
 * resources, all set up in the constructor, so the dialog is ready to show once built.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.liudaixintongxun.contact.R;

public class GravityDialog extends Dialog{

    public GravityDialog(Context context, View view, int themeResId, int gravity, float marginScale, int dY) {
        super(context,themeResId);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        // Zero leaves the window's existing value; only nonzero values override verticalMargin, a
        // screen-height fraction, and the y offset in pixels.
        if (marginScale != 0) {
            wlp.verticalMargin = marginScale;
        }
        if (dY != 0) {
            wlp.y = dY;
        }
        window.setWindowAnimations(R.style.group_list_dialog_anim);
        window.setAttributes(wlp);
    }
}
