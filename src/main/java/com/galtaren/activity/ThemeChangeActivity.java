/*
 * Shows seven wallpaper previews in a grid and, when the user leaves, restarts MainActivity if the
 * stored theme record changed while this screen was open. onCreate takes a snapshot of the record.
 * Both the in-layout back button and the system back key compare the current record against that
 * snapshot.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.ThemeGridViewAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

public class ThemeChangeActivity extends BaseActivity implements View.OnClickListener {
		private int mAppThemeRecord;
		/**
		 * The array is handed to ThemeGridViewAdapter, so the order of these entries defines the
		 * grid positions.
		 */
		private int[] picArray = new int[]{
						R.drawable.wallpaper_grass_preview,
						R.drawable.wallpaper_white,
						R.drawable.wallpaper_beach_preview,
						R.drawable.wallpaper_whale_preview,
						R.drawable.wallpaper_bubble_preview,
						R.drawable.wallpaper_sea_preview,
						R.drawable.wallpaper_building_preview
		};
		
		private String TAG = ThemeChangeActivity.class.getSimpleName();
		private ThemeGridViewAdapter mGridViewAdapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_theme_change);
				new SwipeBackLayout(this, null).attachToActivity(this);
				//19及以下的版本隐藏状态栏
				if (Build.VERSION.SDK_INT <= 19) {
						findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
				}
				// This is the baseline that both exit paths compare against to detect a theme
				// change.
				mAppThemeRecord = XTHPreferenceUtils.getInstance().getAppThemeRecord();
				initView();
		}

		private void initView() {
				RelativeLayout rl_backdrop_back = (RelativeLayout) findViewById(R.id.rl_backdrop_back);
				rl_backdrop_back.setOnClickListener(this);

				final GridView grid_view = (GridView) findViewById(R.id.grid_view);
				// The Handler is bound to the main thread's looper, so the adapter is attached 50
				// ms later on the UI thread. Until then the grid is empty.
				new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
								mGridViewAdapter = new ThemeGridViewAdapter(picArray, ThemeChangeActivity.this);
								grid_view.setAdapter(mGridViewAdapter);
								mGridViewAdapter.notifyDataSetChanged();
						}
				},50);

		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
						case R.id.rl_backdrop_back:
								int appThemeRecord = XTHPreferenceUtils.getInstance().getAppThemeRecord();
								if (mAppThemeRecord == appThemeRecord) {
										finish();
								} else {
										// The launching intent is reused and redirected to
										// MainActivity, so its extras carry over. Calling
										// overridePendingTransition(0, 0) around finish()
										// suppresses the exit and enter animations.
										Intent intent = this.getIntent();
										overridePendingTransition(0, 0);
										intent.setClass(this, MainActivity.class);
										finish();
										overridePendingTransition(0, 0);
										startActivity(intent);
								}
								break;
						default:
								break;
				}

		}

		@Override
		public void onBackPressed() {
				// super.onBackPressed() runs first, so the activity is already finishing when the
				// comparison below decides whether to also start MainActivity.
				super.onBackPressed();
				int appThemeRecord = XTHPreferenceUtils.getInstance().getAppThemeRecord();
				if (mAppThemeRecord == appThemeRecord) {
						finish();
				} else {
						Intent intent = this.getIntent();
						overridePendingTransition(0, 0);
						intent.setClass(this, MainActivity.class);
						finish();
						overridePendingTransition(0, 0);
						startActivity(intent);
				}
		}

		@Override
		protected void onResume() {
				super.onResume();
		}
}
