/*
 * Modal progress dialog for uploading or downloading contacts, showing a progress bar and its
 * percentage.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

/**
 * 通讯录上传/下载的进度框, 进度 0-100。
 */
public class UpdateProgressDialog extends Dialog {
    private ProgressBar pb_update;
    private TextView tv_update_percent;

    public UpdateProgressDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.update_progress_dialog_layout);
        // The back key does not close it, so the code that shows it must dismiss it.
        setCancelable(false);
        pb_update = (ProgressBar) findViewById(R.id.pb_update);
        tv_update_percent = (TextView) findViewById(R.id.tv_update_percent);
    }

    public void setProgress(int progress) {
        pb_update.setProgress(progress);
        // For example 45 shows the bar at 45 and the text "45%".
        tv_update_percent.setText(progress + "%");
    }
}
