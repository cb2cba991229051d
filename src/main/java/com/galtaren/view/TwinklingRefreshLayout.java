package com.galtaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 弹性下拉的容器
 *
 * With setEventTransmit(true) (the contact list is empty and cannot scroll) the layout takes the
 * vertical drags itself: its children follow the finger with damping and spring back on release.
 * With false the touch events go to the children (the list) as in any FrameLayout.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    // 阻尼系数，手指移动 100px 内容移动 40px
    private static final float DAMPING = 0.4f;
    // 回弹时长(毫秒)
    private static final int BACK_DURATION = 300;

    // true 由这个布局处理触摸事件，false 交给子 View
    private boolean isEventTransmit;
    private int mTouchSlop;
    private float mDownY;

    public TwinklingRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEventTransmit(boolean isEventTransmit) {
        this.isEventTransmit = isEventTransmit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEventTransmit) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // 竖直方向拖动超过 touchSlop 才拦截，点击仍然交给子 View
            if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEventTransmit) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            moveChildren((ev.getY() - mDownY) * DAMPING);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 松手后回弹
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).animate().translationY(0).setDuration(BACK_DURATION).start();
            }
            break;
        }
        return true;
    }

    private void moveChildren(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
            getChildAt(i).setTranslationY(offset);
        }
    }
}
