/*
 * Wraps a view from the caller in a dialog with the given theme resource, centered and shifted
 * vertically by y pixels, with the shared group_list_dialog_anim window animation. All setup runs
 * in the constructor, so the dialog is ready to show once built.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.liudaixintongxun.contact.R;

/**
 * Centered dialog showing the given view, shifted vertically by the given offset.
 */
public class PositionedDialog extends Dialog {
    public PositionedDialog(Context context, View view, int resource, int y) {
        super(context, resource);

        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With CENTER gravity, y is an offset from the centered position rather than from the top
        // of the screen.
        lp.y = y;
        lp.gravity = Gravity.CENTER;
        window.setWindowAnimations(R.style.group_list_dialog_anim);
        window.setAttributes(lp);
    }
}
