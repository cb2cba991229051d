package com.galtaren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends Application {
    // 各处以不同的名字取用同一个应用上下文
    public static Context appContext;
    public static Context context;
    public static Context instance;

    private static MainApplication mApplication;

    // 打开的页面，退出或注销时一并关闭
    private final List<Activity> activityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        appContext = context = instance = this;
        XTHPreferenceUtils.init(this);
        x.Ext.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/STHeiti.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static MainApplication getInstance() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void logout() {
        exitApp();
    }

    // 关闭所有登记的页面
    public void exitApp() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    // 亮屏后关闭息屏时打开的 DaemonActivity
    public void onScreenOn() {
        for (Activity activity : new LinkedList<>(activityList)) {
            if (activity instanceof com.galtaren.activity.DaemonActivity) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }
}
