/*
 * Shows a centered horizontal row of round dots, one per page. setIndicatorViewNum throws away the
 * old dots, builds new ones, each with its own oval GradientDrawable background, and marks the
 * first one. setCurrentIndex then recolors every dot so only the dot at the given index is white.
 * The spacing from setMarginLeft is read only while building, so it must be set before
 * setIndicatorViewNum.
 */
package com.galtaren.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galtaren.util.UiUtils;

/**
 * 轮播图下面的圆点指示器
 *
 * setIndicatorViewNum puts one dot per page in a row; setCurrentIndex shows the dot of the current
 * page in white and the others half transparent.
 */
public class ViewIndicator extends LinearLayout {

    // 圆点直径(单位:dp)
    private static final int DOT_SIZE = 6;
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.parseColor("#80FFFFFF");

    private Context mContext;
    // 圆点之间的间距(单位:dp)
    private int marginLeft;

    public ViewIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 圆点之间的间距(单位:dp)，在 setIndicatorViewNum 之前设置
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * 按页数重新生成圆点，第一个圆点为当前页
     */
    public void setIndicatorViewNum(int num) {
        removeAllViews();
        int size = UiUtils.dp2px(mContext, DOT_SIZE);
        int margin = UiUtils.dp2px(mContext, marginLeft);
        for (int i = 0; i < num; i++) {
            View dot = new View(mContext);
            LayoutParams params = new LayoutParams(size, size);
            // Only dots after the first get the gap, so num dots have num minus one gaps; with num
            // 0 the row is empty.
            if (i > 0) {
                params.leftMargin = margin;
            }
            dot.setLayoutParams(params);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            addView(dot);
        }
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on every child having been built by setIndicatorViewNum; any other child view
            // would fail this cast.
            GradientDrawable drawable = (GradientDrawable) getChildAt(i).getBackground();
            // An index outside 0 to childCount minus one leaves every dot in the half transparent
            // color.
            drawable.setColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
