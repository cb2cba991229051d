package com.galtaren.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可以调节惯性滑动速度的 RecyclerView
 *
 * The fling velocity is multiplied by the scale before RecyclerView flings; 1 is the normal speed,
 * a smaller value flings a shorter way.
 */
public class FlingRecyclerView extends RecyclerView {

    // 惯性滑动速度的倍数
    private double scale = 1;

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * scale), (int) (velocityY * scale));
    }
}
