/*
 * A confirmation dialog with a bold title, optional content text and up to two bold buttons,
 * assembled by its Builder. The constructor and create both set the window's vertical margin. When
 * the dialog is built through create, its -0.14 wins because it is applied after the constructor's
 * -0.10. Buttons without text are hidden, and each click reports the dialog and a button code to
 * its listener.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

public class GroupDeleteDialog extends Dialog{

	public GroupDeleteDialog(Context context, int theme) {
		super(context, theme);
		
		// For dialogs made by Builder.create, this margin is replaced right after construction.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.verticalMargin = -.10f;
		window.setAttributes(lp);
	}
	
	public static class Builder{
		
		private Context mContext;
		private String title;
		private String mContent;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private String positiveText, negativeText;		
		private final int screenWidthDp; 
		
		public Builder(Context context){
			mContext = context;
			screenWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;
		}
		
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener){
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}
		
		/**
		 * OnClickListener here is DialogInterface.OnClickListener, which is inherited because
		 * Dialog implements DialogInterface.
		 */
		public Builder setNegativeButton(String text, OnClickListener listener){
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		
		public GroupDeleteDialog create(){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

			final GroupDeleteDialog dialog = new GroupDeleteDialog(mContext, R.style.group_del_dialog);
			
			View layout = inflater.inflate(R.layout.group_del_dialog_layout, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.verticalMargin = -.14f;
			if (screenWidthDp == 320) {
			} 
			window.setAttributes(lp);	
			
			TextView title_tv = (TextView)layout.findViewById(R.id.tv_title);
			// Fake bold is drawn through the text paint, so the text looks bold whatever typeface
			// the layout gives it.
			title_tv.getPaint().setFakeBoldText(true);
			title_tv.setText(title);
			
			Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
			positiveButton.getPaint().setFakeBoldText(true);
			if(positiveText != null){
				positiveButton.setText(positiveText);
				if(positiveListener != null){
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON1);
						}
					});
				}
			}else{
				positiveButton.setVisibility(View.GONE);
			}
			
			Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);
			negativeButton.getPaint().setFakeBoldText(true);
			if(negativeText != null){
				negativeButton.setText(negativeText);
				if(negativeListener != null){
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// BUTTON_NEGATIVE is the same value the other builders pass as
							// BUTTON2.
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}else{
				negativeButton.setVisibility(View.GONE);
			}
			
			if(mContent != null){
				((TextView)layout.findViewById(R.id.tv_content)).setText(mContent);
			}
			
			// This makes the inflated layout the dialog's only content view, in place of the
			// earlier addContentView and with setContentView's default layout params.
			dialog.setContentView(layout);
			return dialog;
		}
		
	}
}
