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
 * 带边框的圆形图片
 *
 * A square view (a head photo, a coloured dot) is drawn as a circle; a view that is not square (a
 * card picture) is drawn as a rounded rectangle. The ring is drawn in the colour set by
 * setBorderColor; with no colour, or a transparent one, there is no ring.
 */
public class RoundedBorderImageView extends ImageView {

    // 边框宽度(单位:dp)
    private static final float BORDER_WIDTH = 2;
    // 非正方形时的圆角半径(单位:dp)
    private static final float CORNER_RADIUS = 6;

    private int mBorderColor = 0;
    private float mBorderWidth;
    private float mCornerRadius;
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mClipPath = new Path();
    private RectF mRect = new RectF();

    public RoundedBorderImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mBorderWidth = UiUtils.dp2px(context, BORDER_WIDTH);
        mCornerRadius = UiUtils.dp2px(context, CORNER_RADIUS);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    /**
     * 设置边框颜色，0 或透明色表示不画边框
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        boolean isCircle = width == height;

        // 先按形状裁剪，再让 ImageView 按 scaleType 画图
        mClipPath.reset();
        mRect.set(0, 0, width, height);
        if (isCircle) {
            mClipPath.addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();

        // 边框画在图片的边缘以内
        if (mBorderColor != 0) {
            mBorderPaint.setColor(mBorderColor);
            float half = mBorderWidth / 2;
            if (isCircle) {
                canvas.drawCircle(width / 2f, height / 2f, width / 2f - half, mBorderPaint);
            } else {
                mRect.inset(half, half);
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
            }
        }
    }
}
