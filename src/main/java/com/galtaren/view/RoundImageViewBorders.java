/*
 * Clips an ImageView's picture to a circle or a rounded rectangle and can stroke a border on that
 * shape. onDraw builds the shape twice through buildShape, reusing one Path and RectF: first at
 * full size for the clip, then inset by half the border width for the stroke. Each setter stores
 * its value and invalidates, so changes appear on the next draw.
 */
package com.galtaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtaren.util.UiUtils;

/**
 * 带边框的圆形/圆角图片
 *
 * MODE_CIRCLE clips the picture to a circle, MODE_ROUND (the default) to a rectangle with rounded
 * corners. A border of the set colour and width (in px) is drawn on the edge of the shape.
 */
public class RoundImageViewBorders extends ImageView {

    public static final int MODE_CIRCLE = 1;
    public static final int MODE_ROUND = 2;
    // 圆角半径(单位:dp)
    private static final float CORNER_RADIUS = 6;

    /**
     * Any value other than MODE_CIRCLE, not only MODE_ROUND, gives the rounded rectangle.
     */
    private int mCurrMode = MODE_ROUND;
    // 0 表示不画边框
    private int mBorderColor = 0;
    private float mBorderWidth = 0;
    private float mCornerRadius;

    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public RoundImageViewBorders(Context context) {
        super(context);
        init(context);
    }

    public RoundImageViewBorders(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The corner radius is fixed in px when the view is built; for example, 6 dp at density 3
        // gives 18 px.
        mCornerRadius = UiUtils.dp2px(context, CORNER_RADIUS);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 1 圆形，2 圆角矩形
     */
    public void setCurrMode(int currMode) {
        mCurrMode = currMode;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    /**
     * 边框宽度(单位:px)
     */
    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先按形状裁剪，再让 ImageView 按 scaleType 画图
        buildShape(0);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();

        // A border needs both a non-zero colour and a positive width, so a fully transparent
        // colour (0) also means no border.
        if (mBorderColor != 0 && mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view. A 4 px border follows a shape 2 px smaller and covers the
            // outer 4 px of the picture.
            buildShape(mBorderWidth / 2);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    // 圆形或圆角矩形的路径，inset 为向内缩进的距离
    private void buildShape(float inset) {
        int width = getWidth();
        int height = getHeight();
        mPath.reset();
        if (mCurrMode == MODE_CIRCLE) {
            // The circle takes the shorter side; a 120×80 view gives a radius of 40, minus the
            // inset.
            mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - inset, Path.Direction.CW);
        } else {
            mRect.set(inset, inset, width - inset, height - inset);
            mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
    }
}
