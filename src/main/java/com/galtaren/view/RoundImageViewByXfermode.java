/*
 * Rounds an ImageView's picture by erasing rather than clipping. onDraw opens an offscreen layer,
 * lets ImageView draw into it, covers everything outside the shape with the DST_OUT mask paint,
 * and merges the layer back. buildShape supplies the path for both the mask and the border, so the
 * fill type is reset on each call. Setters only store their value and invalidate.
 */
package com.galtaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtaren.util.UiUtils;

/**
 * 用 Xfermode 画圆形或圆角矩形图片
 *
 * The picture is drawn by ImageView into a layer, then everything outside a circle or rounded
 * rectangle is erased with DST_OUT, so only the part inside the shape stays. A border of the set
 * colour and width (in px) is drawn on the edge of the shape.
 */
public class RoundImageViewByXfermode extends ImageView {

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;
    // 默认圆角半径(单位:dp)
    private static final float DEFAULT_RADIUS = 10;

    /**
     * A circle is the default, and any value other than TYPE_ROUND also gives a circle.
     */
    private int mType = TYPE_CIRCLE;
    private float mBorderWidth = 2;
    // 0 表示不画边框
    private int mBorderColor = 0;
    private int mRoundBorderRadius;

    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private Path mPath = new Path();

    public RoundImageViewByXfermode(Context context) {
        super(context);
        init(context);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRoundBorderRadius = UiUtils.dp2px(context, DEFAULT_RADIUS);
        // DST_OUT keeps the destination only where the source is transparent, so every pixel the
        // mask paint covers is erased from the layer.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 1 圆形，2 圆角矩形
     */
    public void setType(int type) {
        mType = type;
        invalidate();
    }

    /**
     * 边框宽度(单位:px)
     */
    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    /**
     * 圆角矩形的圆角半径(单位:px)
     */
    public void setRoundBorderRadius(int roundBorderRadius) {
        mRoundBorderRadius = roundBorderRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());

        // 在单独的图层里画图片，再用 DST_OUT 擦掉形状以外的部分
        int layer = canvas.saveLayer(mRect, null);
        // ImageView draws into the layer saved just above, which is bounded by the view. Without
        // the layer, DST_OUT would also clear pixels drawn beneath the view.
        super.onDraw(canvas);
        buildShape(0);
        // INVERSE_WINDING makes the path fill everything outside the shape, which is exactly the
        // part to erase.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mMaskPaint);
        // Restoring merges the layer onto the canvas, with everything outside the shape already
        // cleared.
        canvas.restoreToCount(layer);

        // The border is drawn after the layer is merged, so the mask cannot erase it.
        if (mBorderColor != 0 && mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            buildShape(mBorderWidth / 2);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }

    // 圆形或圆角矩形的路径，inset 为向内缩进的距离
    private void buildShape(float inset) {
        int width = getWidth();
        int height = getHeight();
        mPath.reset();
        // onDraw left INVERSE_WINDING on this shared path, so the fill type is set back before a
        // new shape is added.
        mPath.setFillType(Path.FillType.WINDING);
        if (mType == TYPE_ROUND) {
            mRect.set(inset, inset, width - inset, height - inset);
            mPath.addRoundRect(mRect, mRoundBorderRadius, mRoundBorderRadius, Path.Direction.CW);
        } else {
            // In a 100×60 view with a 2 px border, the mask circle has a radius of 30 and the
            // border circle 29.
            mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - inset, Path.Direction.CW);
        }
    }
}
