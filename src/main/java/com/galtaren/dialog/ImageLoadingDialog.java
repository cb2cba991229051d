/*
 * A loading dialog with the ImageloadingDialogStyle theme. Its content view is set in onCreate, so
 * the layout appears the first time the dialog is shown.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.liudaixintongxun.contact.R;

public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_imageloading);
	}
}
