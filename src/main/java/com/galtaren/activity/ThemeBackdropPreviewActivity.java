/*
 * Previews one theme picture, passed as a drawable id, and on confirm notifies a registered
 * listener and stores the chosen grid position as the app theme record. The listener is static and
 * is set through setChangeThemeListener, so it must be registered before this screen is confirmed.
 * The same listener is shared by every instance.
 */
package com.galtaren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.ThemeGridViewAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.util.XTHPreferenceUtils;

public class ThemeBackdropPreviewActivity extends BaseActivity implements View.OnClickListener {

		private int mPic;
		/**
		 * Static, so it outlives any single activity and holds whichever listener was registered
		 * last.
		 */
		private static ThemeGridViewAdapter.changeThemeListener mlistener;
		private int mPosition;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_theme_backdrop_preview);
				// A missing "pic" extra gives 0, which initView treats as no image to show.
				mPic = getIntent().getIntExtra("pic", 0);
				mPosition=getIntent().getIntExtra("position", 0);
				initView();
		}

		private void initView() {
				Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
				Button btn_ensure = (Button) findViewById(R.id.btn_ensure);
				btn_cancel.setOnClickListener(this);
				btn_ensure.setOnClickListener(this);
				ImageView img_preview = (ImageView) findViewById(R.id.img_preview);
				if (mPic != 0) {
						img_preview.setImageResource(mPic);
				}
		}

		public static void setChangeThemeListener(ThemeGridViewAdapter.changeThemeListener listener) {
				mlistener = listener;
		}
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
						case R.id.btn_cancel:
								finish();
								break;
						case R.id.btn_ensure:
								// The listener runs before the new position is saved below.
								if (mlistener!=null) {
										mlistener.changeListener();
								}
								//更换主题
								XTHPreferenceUtils.getInstance().setAppThemeRecord(mPosition);
								finish();
								break;
						default:
								break;
				}
		}
}
