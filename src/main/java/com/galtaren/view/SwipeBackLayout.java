/*
 * Moves the content by scrolling itself: scrollX goes negative as the content shifts right. A
 * gesture is tracked only when it starts within mEdgeSize of the left side. Once its rightward
 * drag passes touch slop, the gesture is intercepted or handled here, and the content follows the
 * finger. On release, the Scroller runs either to -width or back to 0. computeScroll steps the
 * Scroller each frame and finishes the Activity at the end of a scroll out, so attachToActivity
 * must have set mActivity first.
 */
package com.galtaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.galtaren.util.UiUtils;

/**
 * 侧滑返回
 *
 * attachToActivity 把 Activity 的内容移到这个布局里。从屏幕左边缘向右滑动时内容跟着手指移动，
 * 松手时滑过三分之一宽度就把内容滑出屏幕并关闭 Activity，否则滑回原位。
 */
public class SwipeBackLayout extends FrameLayout {

    // 左边缘可以开始侧滑的宽度(单位:dp)
    private static final int EDGE_SIZE = 20;
    // 滑出或滑回的时长(毫秒)
    private static final int SCROLL_DURATION = 300;

    private Activity mActivity;
    private Scroller mScroller;
    private int mTouchSlop;
    private int mEdgeSize;

    private int mDownX;
    private int mDownY;
    /**
     * Raw X of the previous event; each move scrolls by the difference from it.
     */
    private int mLastX;
    // 按下的位置在左边缘内
    private boolean isTracking;
    // 内容正在跟着手指移动
    private boolean isSliding;
    // 滑动结束后关闭 Activity
    private boolean isFinish;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Touch slop is the distance, scaled to the screen, that a finger may travel before the
        // movement counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = UiUtils.dp2px(context, EDGE_SIZE);
    }

    /**
     * 在 setContentView 之后调用：DecorView 的内容换到这个布局里，再把这个布局放回 DecorView。
     * 内容带上窗口背景，滑动时背景跟着内容一起移动。
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Only one attribute is requested, so the window background is read at index 0.
        decorChild.setBackground(a.getDrawable(0));
        a.recycle();
        // A View can have only one parent, so the content is removed from the decor before it is
        // added here; addView would throw otherwise.
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            int dx = (int) ev.getRawX() - mDownX;
            int dy = (int) ev.getRawY() - mDownY;
            // 从左边缘开始、向右、横向为主的滑动才拦截，其他的交给子 View
            if (isTracking && dx > mTouchSlop && Math.abs(dy) < dx) {
                // With a slop of 16, a move of dx 30 and dy 10 is intercepted. A move of dx 30 and
                // dy 40 counts as vertical and stays with the children.
                isSliding = true;
                mLastX = (int) ev.getRawX();
                // Returning true sends the rest of the gesture to onTouchEvent, and the child that
                // had it receives a cancel.
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // 子 View 没有消费的按下事件
            startTracking(ev);
            // Outside the edge, returning false means this layout gets no more events from the
            // gesture.
            return isTracking;
        case MotionEvent.ACTION_MOVE:
            int rawX = (int) ev.getRawX();
            if (!isSliding && isTracking && rawX - mDownX > mTouchSlop) {
                isSliding = true;
                mLastX = rawX;
            }
            if (isSliding) {
                // With scrollX 0, mLastX 100 and rawX 140, scrollX becomes -40, and the content
                // moves 40 px right.
                int scrollX = getScrollX() + mLastX - rawX;
                // 内容只能向右移，不能越过左边界
                if (scrollX > 0) {
                    scrollX = 0;
                }
                scrollTo(scrollX, 0);
            }
            // Updated on every move, even before sliding starts, so the next step is measured from
            // this event.
            mLastX = rawX;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isSliding) {
                // With a width of 1080, a release at scrollX -400 passes the 360 threshold and
                // scrolls out; a release at -300 slides back.
                if (-getScrollX() >= getWidth() / 3) {
                    scrollOut();
                } else {
                    scrollBack();
                }
            }
            isSliding = false;
            isTracking = false;
            break;
        }
        return true;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = (int) ev.getRawX();
        mDownY = (int) ev.getRawY();
        mLastX = mDownX;
        isSliding = false;
        // getX is measured from this layout's left side. isFinish blocks new gestures once a
        // scroll out has begun.
        isTracking = ev.getX() < mEdgeSize && !isFinish;
    }

    // 滑出屏幕，结束后关闭 Activity
    private void scrollOut() {
        isFinish = true;
        int startX = getScrollX();
        // Starting from -400 with a width of 1080, dx is -680, so the scroll ends at -1080 with
        // the content fully off the right side.
        mScroller.startScroll(startX, 0, -getWidth() - startX, 0, SCROLL_DURATION);
        // Invalidating leads to a draw, and the draw calls computeScroll, which starts stepping
        // the Scroller.
        postInvalidate();
    }

    // 滑回原位
    private void scrollBack() {
        int startX = getScrollX();
        mScroller.startScroll(startX, 0, -startX, 0, SCROLL_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Frames are requested again until computeScrollOffset returns false.
            postInvalidate();
            // computeScrollOffset returns true on the frame it reaches the end and marks the
            // Scroller finished, so the Activity is finished once, on that last frame.
            if (mScroller.isFinished() && isFinish) {
                mActivity.finish();
                // 内容已经滑出屏幕，不再播放关闭动画
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
