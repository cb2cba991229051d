/*
 * Routes the launch. On the very first run it shows a swipeable guide with one page per image,
 * clearing the first-run flag at once so the guide appears only once. Otherwise it opens the main
 * screen when both login number and password are stored, and the login screen in every other case.
 * setIndicator tracks whether the last page is selected, and onClick uses that flag so a tap on
 * the last image, or the jump button, opens the login screen.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.adapter.SplashViewPageAdapter;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<View> mViewList;
    private ImageView mitemview;
    private TextView mtv_versionNumber;
    private String loginno;
    private String password;
    private LinearLayout indicator;
    private ImageView[] indicatorimgs;
    /**
     * 放图片地址
     **/
    private int[] imgResArr = new int[]{R.drawable.guidepage_one, R.drawable.guidepage_two, R.drawable.guidepage_three};

    /**
     * 总的页数
     **/
    private final int VIEWPAGE_COUNT = imgResArr.length;
    private Button mBtnJump;
    /**
     * True only while the last guide page is selected.
     */
    private boolean isSkip;
    private String TAG = SplashActivity.class.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginno = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        boolean appFirsttime = XTHPreferenceUtils.getInstance().isFirstOpenApp();
        Log.d(TAG, "onCreate: firstOpenApp:" + appFirsttime);
        if (appFirsttime) {
            // The activity is registered with the application only on the guide path; every other
            // path finishes it right away.
            MainApplication.getInstance().addActivity(this);
            setContentView(R.layout.activity_splash);
            // Cleared before the guide is built, so leaving mid-guide does not bring the guide
            // back on the next launch.
            XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
            mtv_versionNumber = (TextView) findViewById(R.id.tv_versionNumber);
            String appVersionName = getAppVersionName(this);
            mtv_versionNumber.setText("v " + appVersionName);
            init();
        } else if(TextUtils.isEmpty(loginno)&&TextUtils.isEmpty(password)){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else if (!TextUtils.isEmpty(loginno) && !TextUtils.isEmpty(password)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public static String getAppVersionName(Context context) {
        // Returned unchanged if the package lookup throws.
        String versionName = "1.1";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            Log.e("SplashActivity", "getAppVersionName: " + versionCode + "---" + versionName);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * @Title: init
     * @Description: 初始化并且设置事件监听
     */
    private void init() {
        ViewPager mviewpager = (ViewPager) findViewById(R.id.viewpager);
        //给ViewPager添加显示页改变监听
        mviewpager.addOnPageChangeListener(this);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        indicatorimgs = new ImageView[VIEWPAGE_COUNT];
        mViewList = new ArrayList<>(VIEWPAGE_COUNT);
        // Each page gets its own inflated item and jump button; mBtnJump is reassigned on every
        // pass, so afterwards it holds the last page's button, which is the one setIndicator shows
        // and hides.
        for (int i = 0; i < VIEWPAGE_COUNT; i++) {
            View viewitem = LayoutInflater.from(this).inflate(R.layout.splash_viewpage_item, null);
            //给ImageView设置显示背景图片
            mitemview = (ImageView) viewitem.findViewById(R.id.img_itemview);
            mitemview.setBackgroundResource(imgResArr[i]);
            mitemview.setOnClickListener(this);
            //给Button添加跳转事件
            mBtnJump = (Button) viewitem.findViewById(R.id.btn_jump);
            mBtnJump.getPaint().setFakeBoldText(true);//加粗
            mBtnJump.setOnClickListener(this);
            mViewList.add(viewitem);
        }
        //设置ViewPager 的适配器
        SplashViewPageAdapter splashViewPageadapter = new SplashViewPageAdapter(mViewList);
        mviewpager.setAdapter(splashViewPageadapter);
        splashViewPageadapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //参数position的值指viewPager当前所显示的图片索引。
        setIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int status) {
    }

    /**
     * @Title: setIndicator
     * @Description: 设置引导图片指示器的显示和隐藏
     */
    private void setIndicator(int targetIndex) {
        Log.e(TAG, "setIndicator: targetIndex:" + targetIndex);

        // With three pages, index 2 shows the button and sets isSkip; indices 0 and 1 hide it and
        // clear the flag.
        if (targetIndex == VIEWPAGE_COUNT - 1) {
            mBtnJump.setVisibility(View.VISIBLE);
            isSkip = true;
        } else {
            mBtnJump.setVisibility(View.GONE);
            isSkip = false;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The jump button starts login without finishing this activity, whereas the last-page
            // image tap finishes it, adds the "back" extra and plays a slide transition.
            case R.id.btn_jump:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img_itemview:
                // Taps on the images of earlier pages do nothing.
                if (isSkip) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("back", true);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_in_from_left);
                }

                break;
        }
    }
}
