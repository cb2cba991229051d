/*
 * Converts between dp, sp and px with a Context's display metrics, rounding to the nearest int,
 * and works out the screen diagonal in inches from an Activity's display.
 */
package com.galtaren.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸换算和屏幕信息
 */
public class UiUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest int: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * px 转 dp（四舍五入）
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * sp 转 px，随系统字体大小缩放
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 屏幕对角线的英寸数（按整块屏幕的实际像素和每英寸像素数计算）
     */
    public static double getScreenInch(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, system bars included, so the result does not
        // depend on which bars are showing.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
