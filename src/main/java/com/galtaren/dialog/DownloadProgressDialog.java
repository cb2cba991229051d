/*
 * A progress dialog that shows download progress as megabytes done over megabytes total, plus a
 * bold whole-number percent, in a custom layout. Setters called before onCreate store their values
 * in pending fields. onCreate finds the views, builds the Handler that redraws both texts, then
 * replays the pending values. Each change goes through notifyProgress, which queues a message so
 * the texts are rebuilt later from the bar's own progress and max. setProgress writes to the bar
 * only between onStart and onStop and buffers otherwise.
 */
package com.galtaren.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

import java.text.NumberFormat;

public class DownloadProgressDialog extends AlertDialog{
	private String tag = "DownloadProgressDialog";
	private Context context;

	private NumberFormat percentFormat;

	private String progressFormat = null;

	/**
	 * Set true in onStart and false in onStop. setProgress keys off this flag, while the other
	 * setters key off whether the views have been looked up.
	 */
	private boolean started;

	/**
	 * Values given before the views exist. onCreate replays each one only when it is nonzero or
	 * non-null, so a pending max or progress of 0 is never applied.
	 */
	private int pendingProgress;
	private int pendingMax;
	private CharSequence pendingMessage;
	private CharSequence pendingTitle;
	private int pendingIcon;

	private ProgressBar progressBar;

	private TextView numberText;
	private TextView percentText;
	private TextView messageText;
	private TextView titleText;
	private ImageView iconView;

	private Handler handler;

	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;

		// The formats are built here so they are ready before the handler first runs in onCreate.
		initFormats();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_progress_dialog);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		numberText = (TextView) findViewById(R.id.progress_number);
		percentText = (TextView) findViewById(R.id.progress_percent);
		messageText = (TextView) findViewById(R.id.message);
		titleText = (TextView) findViewById(uk.co.chrisjenx.calligraphy.R.id.title);
		iconView = (ImageView) findViewById(uk.co.chrisjenx.calligraphy.R.id.icon);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A fractional margin that shifts the centered window by 14% of the screen height.
		lp.verticalMargin = -.14f;
		lp.gravity = Gravity.CENTER;
		window.setWindowAnimations(R.style.group_list_dialog_anim);
		window.setAttributes(lp);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The message carries no data. The texts are always recomputed from the bar's
				// current state, so several queued messages simply redraw the same values.
				int progress = progressBar.getProgress();
				int max = progressBar.getMax();
				
				// Bytes become MiB. For example, progress 5242880 and max 10485760 give 5.00 and
				// 10.00, which format as "5.00M/10.00M".
				double p_d = progress/(1024d*1024d );//保留小数点后两位
				double max_d = max/(1024d*1024d );
				if(progressFormat != null){
					String format = progressFormat ;
					numberText.setText(String.format(format, p_d,max_d));
				}else{
					numberText.setText("");
				}
				
				if(percentFormat != null){
					// For example, 5242880 / 10485760 = 0.5, which the percent format with no
					// fraction digits prints as "50%" in a locale that uses that style.
					double percent = (double) progress / (double)max;
					SpannableString tmp = new SpannableString(percentFormat.format(percent));
					tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					percentText.setText(tmp);
				}else{
					percentText.setText("");
				}
			}
		};
		
		//update progres message text
		notifyProgress();

		if (pendingMessage != null) {
			setMessage(pendingMessage);
		}

		// Max is replayed before progress because ProgressBar clamps progress to its max.
		// Replaying progress first could cut it down to the default max.
		if (pendingMax > 0) {
			setMax(pendingMax);
		}

		// The bar is written directly because onStart has not run yet, so setProgress would only
		// buffer the value again.
		if (pendingProgress > 0) {
			progressBar.setProgress(pendingProgress);
			notifyProgress();
		}
		
		if (pendingTitle != null) {
			setTitle(pendingTitle);
		}
		
		if (pendingIcon != 0) {
			setIcon(pendingIcon);
		}
	}

	private void initFormats() {
		// The first float argument is progress and the second is max, both in MiB with two
		// decimals.
		progressFormat = "%1.2fM/%2.2fM";
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Queues the redraw on the handler's looper rather than drawing now. It assumes onCreate has
	 * already created the handler.
	 */
	private void notifyProgress() {
			handler.sendEmptyMessage(0);
	}

	/**
	 * The style is ignored; the look comes from the fixed layout.
	 */
	public void setProgressStyle(int style) {
		// no-op
	}


	public void setMax(int max) {
		// Between onCreate and onStart the bar already exists, so max goes straight to it even
		// though setProgress would still buffer.
		if (progressBar != null) {
			progressBar.setMax(max);
			notifyProgress();
		} else {
			pendingMax = max;
		}
	}


	public void setProgress(int value) {
		if (started) {
			progressBar.setProgress(value);
			notifyProgress();
		} else {
			pendingProgress = value;
		}
	}


	@Override
	public void setMessage(CharSequence message) {
		if (messageText != null) {
			messageText.setText(message);
		} else {
			pendingMessage = message;
		}
	}
	

	@Override
	public void setTitle(CharSequence title) {
		// All views are looked up together in onCreate, so a non-null progressBar means titleText
		// and iconView are set too.
		if (progressBar != null) {
			titleText.setText(title);
		} else {
			pendingTitle = title;
		}		
	}
	

	@Override
	public void setIcon(int resId) {
		if (progressBar != null) {
			// The icon is applied as the view's background, not as its image source.
			iconView.setBackgroundResource(resId);
		} else {
			pendingIcon = resId;
		}		
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

}
