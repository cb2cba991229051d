/*
 * Draws a ripple over a key. Each touch down restarts a ValueAnimator that grows a radius from
 * zero, and every frame stores that radius and invalidates. onDraw paints the circle over the
 * background while the radius is above zero. The event then goes on to View.onTouchEvent, so
 * presses and click listeners still work.
 */
package com.galtaren.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时有水波纹的按键(拨号盘)
 *
 * The key itself is its background (set from the layout or with setBackgroundResource). On touch
 * down a half transparent circle grows from the finger until it covers the key, then disappears.
 */
public class RippleView extends View {

    // 水波纹扩散的时长(毫秒)
    private static final int RIPPLE_DURATION = 300;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private ValueAnimator mAnimator;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A clickable View claims the down event in View.onTouchEvent; otherwise the rest of the
        // gesture, and with it the click, would not reach this key.
        setClickable(true);
        // The alpha byte 0x33 makes the black about 20% opaque, so the key stays visible under the
        // ripple.
        mPaint.setColor(Color.parseColor("#33000000"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        if (mAnimator != null) {
            // Cancelling a running animator also calls its onAnimationEnd, which sets the radius
            // back to 0 before the new ripple starts.
            mAnimator.cancel();
        }
        mCenterX = x;
        mCenterY = y;
        // 半径扩到从按下点到最远角的距离，正好盖住整个按键
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        // For a 100×80 key touched at (30, 20), dx is 70 and dy is 60, giving a radius of about
        // 92.2, which reaches the far corner.
        float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        mAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this reset, the full circle would stay drawn after the animation ends.
                mRadius = 0;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius > 0) {
            canvas.save();
            // The circle reaches past the view's edges near the corners, so it is clipped to the
            // key's bounds.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
            canvas.restore();
        }
    }
}
