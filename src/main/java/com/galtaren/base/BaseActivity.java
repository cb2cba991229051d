/*
 * Base screen that applies a saved app theme, adjusts the status-bar appearance and wraps the
 * context for custom fonts before the activity is built. All of this runs in onCreate ahead of
 * super.onCreate, so subclasses get the look without extra calls.
 */
package com.galtaren.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.liudaixintongxun.contact.R;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends FragmentActivity {
    private SwipeBackLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored record of 0 to 6 maps to one of seven styles. Any other value skips setTheme
        // and keeps the manifest theme. setTheme has to come before super.onCreate and before any
        // view is created.
        switch (XTHPreferenceUtils.getInstance().getAppThemeRecord()) {
            case 0:
                setTheme(R.style.app_custom_theme_one_style);
                break;
            case 1:
                setTheme(R.style.app_custom_theme_style);
                break;
            case 2:
                setTheme(R.style.app_custom_theme_five_style);
                break;
            case 3:
                setTheme(R.style.app_custom_theme_six_style);
                break;
            case 4:
                setTheme(R.style.app_custom_theme_two_style);
                break;
            case 5:
                setTheme(R.style.app_custom_theme_four_style);
                break;
            case 6:
                setTheme(R.style.app_custom_theme_three_style);
                break;
        }
        if (android.os.Build.VERSION.SDK_INT > 19) {
            StatusBarUtils.hideStateBar(this);
        }
        StatusBarUtils.StatusBarLightMode(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set. Content is laid out behind the
            // status bar and the status-bar icons are drawn dark. This runs on API 23 and above
            // only.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadSwipeBackLayout() {
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.sliding_base_layout, null);
        layout.attachToActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper gives inflated views the configured font. It has to wrap the base
        // context here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
