/*
 * Stand-in for com.blog.www.guideview.Guide, the first-use guide overlay, which is not served: no
 * registry holds that package. Written from what the app's caller needs
 * (fragment/PersonalCenterFragment.showGuide). A plain overlay: it darkens the screen around the
 * target view, shows the components beside it, and closes on a tap.
 */
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导层
 */
public class Guide {
    private GuideBuilder builder;
    private boolean wholeWindow;
    private ViewGroup parent;
    private Overlay overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * Whether the overlay covers the whole window (status bar area included) rather than the
     * activity's content area only.
     */
    public void setWholeWindow(boolean wholeWindow) {
        this.wholeWindow = wholeWindow;
    }

    /**
     * Shows the guide over the activity.
     */
    public void show(Activity activity) {
        if (wholeWindow) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        int[] parentLocation = new int[2];
        int[] targetLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        builder.target.getLocationInWindow(targetLocation);
        int left = targetLocation[0] - parentLocation[0];
        int top = targetLocation[1] - parentLocation[1];
        Rect hole = new Rect(left - builder.padding, top - builder.padding,
                left + builder.target.getWidth() + builder.padding,
                top + builder.target.getHeight() + builder.padding);

        overlay = new Overlay(activity, hole);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (component.getAnchor() == Component.ANCHOR_BOTTOM) {
                params.topMargin = hole.bottom + component.getYOffset();
            } else {
                params.topMargin = hole.top + component.getYOffset();
            }
            if (component.getFitPosition() == Component.FIT_START) {
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = hole.left + component.getXOffset();
            } else {
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.rightMargin = parent.getWidth() - hole.right + component.getXOffset();
            }
            overlay.addView(component.getView(inflater), params);
        }
        parent.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    /**
     * Closes the guide; nothing happens when it is not showing.
     */
    public void dismiss() {
        if (overlay == null || overlay.getParent() == null) {
            return;
        }
        parent.removeView(overlay);
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    /**
     * 遮罩：目标区域之外变暗
     */
    private class Overlay extends FrameLayout {
        private Rect hole;
        private Paint paint = new Paint();

        Overlay(Context context, Rect hole) {
            super(context);
            this.hole = hole;
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(0, 0, width, hole.top, paint);
            canvas.drawRect(0, hole.bottom, width, height, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, width, hole.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = hole.contains((int) event.getX(), (int) event.getY());
            if (onTarget && builder.passThrough) {
                // 放行给目标 View，引导层随后关闭
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Guide.this.dismiss();
                        }
                    });
                }
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && (onTarget || !builder.onlyOnTarget)) {
                Guide.this.dismiss();
            }
            return true;
        }
    }
}
