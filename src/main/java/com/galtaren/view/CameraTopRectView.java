/*
 * Draws a scanner overlay on top of a camera preview: a dimmed mask outside a fixed scan
 * rectangle, a dashed border, a filled band that sweeps down the rectangle, and candidate result
 * points. The rectangle is computed once in the constructor from the display size rather than from
 * the view's laid-out size, with hand-tuned offsets for two exact resolutions. Callers add points
 * through addPossibleResultPoint and switch between live scanning and a frozen result image with
 * drawViewfinder and drawResultBitmap. isStartScann(true) starts the sweep. In live mode each
 * onDraw schedules further redraws of the rectangle, so the animation keeps itself going, and the
 * end of the sweep is reported through ScanEffectEndListener.
 */
package com.galtaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.liudaixintongxun.contact.R;
import com.galtaren.util.UiUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class CameraTopRectView extends View {

    // 上边框：41
    private static final int TOP_BAR_HEIGHT = 41;
    // 底部按钮：42
    private static final int BOTTOM_BTN_HEIGHT = 42;
    /**
     * Pixel padding taken off the display width on each side, so the default frame is the display
     * width minus 104 px wide.
     */
    private static final int RIGHT_PADDING = 52;
    private static final int LEFT_PADDING = 52;
    /**
     * Delay in ms for the frame redraw that each live-mode onDraw schedules.
     */
    private static final long ANIMATION_DELAY = 100L;
    /**
     * Full alpha; the previous frame's points use half of it, which integer division makes 127.
     */
    private static final int OPAQUE = 0xFF;
    /**
     * 默认激光线高度，单位dp
     */
    private float DEFAULT_LASER_LINE_HEIGHT = 2;
    /**
     * 四个边角对应的宽度
     */
    private int laserFrameCornerWidth;
    /**
     * 四个边角对应的长度
     */
    private int laserFrameCornerHeight;

    // /////////////////////////////////////////////////////////////////////////////
    private String drawText = "将二维码放入框内，即可自动扫描";
    private int drawTextSize;
    private int drawTextColor = Color.WHITE;
    private int drawTextMargin;
    private boolean drawTextGravityBottom = true;

    // /////////////////////////////////////////////////////////////////////////////
    private final Paint paint;
    /**
     * When non-null, onDraw shows this image instead of the live scanning graphics and paints the
     * mask in resultColor.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private int laserFrameBoundColor;
    private int laserColor;
    private final int resultPointColor;
    /**
     * An index into SCANNER_ALPHA, not an alpha value; onDraw advances it by one per frame and
     * wraps after the eighth entry.
     */
    private int scannerAlpha;
    /**
     * Points gathered since the last frame; onDraw swaps in a new empty set after taking this one,
     * so points added later land in the fresh set.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Points drawn in the previous frame, drawn once more, smaller and at half alpha; null when
     * that frame had none.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * 中间扫描框
     */
    private Rect frame;
    /**
     * 激光线移动速度
     */
    private int laserMoveSpeed;
    /**
     * 是否开始扫描
     */
    private boolean mIsStartScann;
    /**
     * 激光线起始 top 值
     */
    private int laserLineTop;
    /**
     * 激光线高度
     */
    private int laserLineHeight;
    /**
     * 激光线刷新间隔
     */
    private int animationDelay;
    /**
     * 激光线资源
     */
    private int laserLineResId;
    private Bitmap laserLineBitmap;
    private boolean isLaserGridLine;
    private ScanEffectEndListener scanEffectEndListener;
    /**
     * Margin in pixels above frame.bottom at which the sweep stops advancing; moveLaserSpeed uses
     * it to decide when scanEnd can fire.
     */
    private int delayValue=100;
    private final static int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private static final int POINT_SIZE = 2;
    private String TAG = CameraTopRectView.class.getSimpleName();

    /**
     * Returns to live scanning by dropping the result image and requesting a redraw.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * onDraw offsets each point by frame.left and frame.top, so point coordinates are read as
     * relative to the scan rectangle's top-left corner.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        //缓存扫描的可能结果点
        possibleResultPoints.add(point);
    }

    // 初始化部分操作都在 View 的构造函数中进行
    public CameraTopRectView(Context context, AttributeSet attrs) {
        // The context must be an Activity, because its WindowManager supplies the display size;
        // any other context fails the cast below.
        super(context, attrs);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // Whole-display pixel sizes; the frame is derived from these, so it stays the same
        // whatever size this view is laid out at.
        int panelWidth = dm.widthPixels;
        int panelHeght = dm.heightPixels;
        Log.d(TAG, "CameraTopRectView: panelWidth " + panelWidth);
        Log.d(TAG, "CameraTopRectView: panelHeght " + panelHeght);
        // 扫描框距离左右边框的宽度
        // 扫描区域
        int leftOffset = panelWidth - LEFT_PADDING - RIGHT_PADDING;
        // leftOffset is the width left after side padding, and topOffset the height left after the
        // top bar and bottom buttons. frameHeight keeps a 54 : 39.8 height-to-width ratio. For
        // 1080x1920, leftOffset is 976 and topOffset 1837; 54 * 976 = 52704, and 52704 / 39.8 =
        // 1324.2, truncated to 1324.
        int topOffset = panelHeght - TOP_BAR_HEIGHT - BOTTOM_BTN_HEIGHT;
        int frameHeight = (int) (54 * leftOffset / 39.8);
        // 1080*1920
        if (panelWidth==1080&&panelHeght==1920){
            // Traced for 1080x1920: top = (1837 - 1324) / 2 + 23 = 256 + 23 = 279, left = 104 / 2
            // + 25 = 77, bottom = 279 + 1324 - 71 = 1532, and right = 77 + 976 - 50 = 1003.
            int top = (topOffset - frameHeight) / 2 + 23;
            int left = (panelWidth - leftOffset) / 2 + 25;
            int bottom = top + frameHeight -71;
            int right = left + leftOffset - 50;
            frame = new Rect(left, top, right, bottom);
        }
        // 1440*2560
        else if (panelWidth==1440&&panelHeght==2560){
            // Same shape as the 1080x1920 case but with larger top and left shifts; bottom and
            // right take the same fixed pixel trims.
            int top = (topOffset - frameHeight) / 2 + 46;
            int left = (panelWidth - leftOffset) / 2 + 50;
            int bottom = top + frameHeight -71;
            int right = left + leftOffset - 50;
            frame = new Rect(left, top, right, bottom);
        }
        else {
            // Any other resolution centres the frame horizontally with no trims. For 720x1280,
            // leftOffset 616 gives frameHeight 835, so top = (1197 - 835) / 2 + 5 = 186, left is
            // 52, right 668 and bottom 1021.
            int top = (topOffset - frameHeight) / 2 + 5;
            int left = (panelWidth - leftOffset) / 2;
            int bottom = top + frameHeight;
            int right = left + leftOffset;
            frame = new Rect(left, top, right, bottom);
        }

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);//扫描路径框周围背景颜色
        resultColor = resources.getColor(R.color.result_view);//结果背景颜色
        frameColor = resources.getColor(R.color.white);//边框
        laserFrameBoundColor = resources.getColor(R.color.btn_call);//扫描框边角颜色
        laserColor = resources.getColor(R.color.btn_call);//扫描线
        resultPointColor = resources.getColor(R.color.possible_result_points);//扫描的点点点颜色
        scannerAlpha = 0;
        // Initial capacity 5; onDraw replaces this set every frame in which it holds points.
        possibleResultPoints = new HashSet<>(5);
        // Pixels the sweep moves per animation step.
        laserMoveSpeed = UiUtils.dp2px(context, 3);

        laserLineHeight = UiUtils.dp2px(context, DEFAULT_LASER_LINE_HEIGHT);

        laserFrameCornerWidth = UiUtils.dp2px(context, 2);

        laserFrameCornerHeight = UiUtils.dp2px(context, 15);

        drawTextSize = UiUtils.sp2px(context,16);
        drawTextMargin = UiUtils.dp2px(context,20);
    }

    /**
     * Hands out the frame Rect itself, so any change a caller makes to it also moves what is
     * drawn.
     */
    public Rect getRectSize() {
        return frame;
    }

    /**
     * 移动激光线
     *
     * @param frame
     */

    private void moveLaserSpeed(Rect frame) {
        Log.d(TAG, "moveLaserSpeed: laserLineTop---- " + laserLineTop);
        // Zero means not started, and the first call places the band 10 px above frame.top.
        // Nothing here resets the value, so stopping and restarting the scan resumes from where
        // the band stopped.
        if (laserLineTop == 0) {
            laserLineTop = frame.top - 10;
        }
        Log.d(TAG, "moveLaserSpeed: laserLineTop " + laserLineTop);
        Log.d(TAG, "moveLaserSpeed: laserMoveSpeed " + laserMoveSpeed);
        Log.d(TAG, "moveLaserSpeed: delayValue " + delayValue);
        Log.d(TAG, "moveLaserSpeed: bottom " + frame.bottom);
        Log.d(TAG, "moveLaserSpeed: top " + frame.top);
        // Once the band is within delayValue px of frame.bottom it stops advancing. scanEnd fires
        // only when laserLineTop is at or past frame.bottom, which a step reaches only if
        // laserMoveSpeed is larger than the margin still left, for example with delayValue set to
        // 0. After that it fires again on every frame, because laserLineTop stays where it is.
        if (laserLineTop >= frame.bottom - delayValue) {
            Log.d(TAG, "moveLaserSpeed: scanEffectEndListener " + (scanEffectEndListener == null));
            if (scanEffectEndListener != null) {
                if (laserLineTop >= frame.bottom) {
                    scanEffectEndListener.scanEnd();
                }
            }
        } else {
            laserLineTop = laserLineTop + laserMoveSpeed;
        }
        Log.d(TAG, "moveLaserSpeed: animationDelay " + animationDelay);
        // Set on the first call as the step time that would cover the frame height in one second.
        // With a 9 px step and the 1253 px frame from the 1080x1920 case, 1000 * 9 / 1253 = 7.18,
        // stored as 7 ms. If the cast yields 0, it is recomputed on the next call.
        if (0 == animationDelay) {
            animationDelay = (int) (1000.0f * laserMoveSpeed / (frame.bottom - frame.top));
        }
        // Invalidates only the frame grown by 2 px on each side, so the mask is not redrawn for
        // this step. onDraw also posts its own frame redraw, so two timed invalidations run side
        // by side.
        postInvalidateDelayed(animationDelay,
                frame.left - 2, frame.top - 2,
                frame.right + 2, frame.bottom + 2

        );
    }

    /**
     * 绘制取景框边框
     *
     * @param canvas
     * @param frame
     */
    private void drawFrameCorner(Canvas canvas, Rect frame) {
        paint.setColor(laserFrameBoundColor);
        paint.setStyle(Style.FILL);

        // 左上角
        canvas.drawRect(frame.left - laserFrameCornerWidth,
                frame.top,
                frame.left,
                frame.top + laserFrameCornerHeight,
                paint);
        canvas.drawRect(frame.left - laserFrameCornerWidth,
                frame.top - laserFrameCornerWidth,
                frame.left + laserFrameCornerHeight,
                frame.top,
                paint);

        // 右上角
        canvas.drawRect(frame.right,
                frame.top,
                frame.right + laserFrameCornerWidth,
                frame.top + laserFrameCornerHeight,
                paint);
        canvas.drawRect(frame.right - laserFrameCornerHeight,
                frame.top - laserFrameCornerWidth,
                frame.right + laserFrameCornerWidth,
                frame.top,
                paint);

        // 左下角
        canvas.drawRect(frame.left - laserFrameCornerWidth,
                frame.bottom - laserFrameCornerHeight,
                frame.left,
                frame.bottom,
                paint);
        canvas.drawRect(frame.left - laserFrameCornerWidth,
                frame.bottom,
                frame.left + laserFrameCornerHeight,
                frame.bottom + laserFrameCornerWidth,
                paint);

        // 右下角
        canvas.drawRect(frame.right,
                frame.bottom - laserFrameCornerHeight,
                frame.right + laserFrameCornerWidth,
                frame.bottom,
                paint);
        canvas.drawRect(frame.right - laserFrameCornerHeight,
                frame.bottom,
                frame.right + laserFrameCornerWidth,
                frame.bottom + laserFrameCornerWidth,
                paint);
    }

    /**
     * Only onDraw reads this flag; it turns the band and its movement on or off but leaves
     * laserLineTop untouched.
     */
    public void isStartScann(boolean isStartScann) {
        this.mIsStartScann = isStartScann;
    }

    /**
     * 绘制扫描区域
     */
    private void drawLaserFrame(Canvas canvas, Rect frame) {
        // Fills from the band's current top down to frame.bottom, so the coloured area shrinks as
        // laserLineTop moves down; the colour is read from resources on every draw.
        paint.setStyle(Style.FILL);
        paint.setColor(getResources().getColor(R.color.all_line_color));
        canvas.drawRect(frame.left, laserLineTop
                , frame.right, frame.bottom , paint);
    }

    /**
     * Read by moveLaserSpeed on every step, so a change takes effect from the next frame.
     */
    public int getDelayValue() {
        return delayValue;
    }


    public void setDelayValue(int delayValue) {
        this.delayValue = delayValue;
    }

    /**
     * 绘制扫描区域中间的线
     *
     * @param canvas
     * @param frame
     */
    private void drawLaserLine(Canvas canvas, Rect frame) {
        if (laserLineResId == 0) {
            paint.setStyle(Style.FILL);
            paint.setColor(laserColor);
            canvas.drawRect(frame.left,
                    laserLineTop,
                    frame.right,
                    laserLineTop + laserLineHeight,
                    paint);
        } else {
            if (laserLineBitmap == null) {
                laserLineBitmap = BitmapFactory.decodeResource(getResources(), laserLineResId);
            }
            int lineHeight = laserLineBitmap.getHeight();
            if (isLaserGridLine) {
                RectF dstRectF = new RectF(frame.left, frame.top, frame.right, laserLineTop);
                Rect srcRect = new Rect(0, (int) (lineHeight - dstRectF.height()), laserLineBitmap.getWidth(), lineHeight);
                canvas.drawBitmap(laserLineBitmap, srcRect, dstRectF, paint);
            } else {
                if (laserLineHeight == UiUtils.dp2px(getContext(), DEFAULT_LASER_LINE_HEIGHT)) {
                    laserLineHeight = laserLineBitmap.getHeight() / 2;
                }
                Rect dstRect = new Rect(frame.left,
                        laserLineTop,
                        frame.right,
                        laserLineTop + laserLineHeight);
                canvas.drawBitmap(laserLineBitmap, null, dstRect, paint);
            }
        }

    }

    /**
     * 激光线颜色
     *
     * @param laserColor
     */

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
    }

    /**
     * 设置激光线资源
     *
     * @param resId
     */

    public void setLaserLineResId(int resId) {
        laserLineResId = resId;
        isLaserGridLine = false;
    }

    /**
     * 设置激光网格线资源
     *
     * @param resId
     */

    public void setLaserGridLineResId(int resId) {
        laserLineResId = resId;
        isLaserGridLine = true;
    }

    /**
     * 设置激光线的高度单位 dp
     *
     * @param laserLineHeight
     */

    public void setLaserLineHeight(int laserLineHeight) {
        this.laserLineHeight = UiUtils.dp2px(getContext(), laserLineHeight);
    }

    /**
     * 设置激光框颜色
     *
     * @param laserFrameBoundColor
     */
    public void setLaserFrameBoundColor(int laserFrameBoundColor) {
        this.laserFrameBoundColor = laserFrameBoundColor;
    }

    /**
     * 设置扫描框四个角的高度 单位dp
     *
     * @param laserFrameCornerHeight
     */

    public void setLaserFrameCornerHeight(int laserFrameCornerHeight) {
        this.laserFrameCornerHeight = UiUtils.dp2px(getContext(), laserFrameCornerHeight);
    }

    /**
     * 设置扫描框四个角的宽度 单位dp
     *
     * @param laserFrameCornerWidth
     */

    public void setLaserFrameCornerWidth(int laserFrameCornerWidth) {
        this.laserFrameCornerWidth = UiUtils.dp2px(getContext(), laserFrameCornerWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas covers the whole view, so the mask reaches the view's edges even though frame
        // comes from display metrics.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four rectangles dim everything outside the frame: above it, to its left, to its right
        // and below it. The +1 offsets leave the frame's right and bottom edge pixels undimmed.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // Drawn unscaled with its top-left corner at the frame's top-left corner.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // The band is drawn before the border so the dashed lines sit on top of it;
            // moveLaserSpeed then advances the band and schedules the next step.
            if (mIsStartScann) {
                // 绘制图片扫描区域
                drawLaserFrame(canvas, frame);
                // 移动扫描线
                moveLaserSpeed(frame);
            }
            paint.setColor(frameColor);
            paint.setStrokeWidth(3);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Dashes 12 px long with 6 px gaps. Stroke width, flags and path effect stay on the
            // shared paint into later frames, and setFlags replaces any earlier flags with
            // anti-aliasing alone.
            PathEffect effects = new DashPathEffect(new float[] { 12, 6 }, 0);
            paint.setPathEffect(effects);
            // Called on every live frame, not only once.
            setLayerType(LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
            // Each border line runs from one corner to the next, slanting by 1 to 2 px, and is
            // drawn with the dashed stroke.
            canvas.drawLine(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawLine(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawLine(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawLine(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;

            // Points are double-buffered. The set gathered since the last frame is drawn at radius
            // 6 and full alpha, then kept as lastPossibleResultPoints while a new empty set takes
            // its place. On the next frame it is drawn at radius 3 and half alpha, then dropped.
            // When no new points arrived, the previous ones are still drawn once, but nothing
            // carries over to the frame after.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(resultPointColor);
                float radius = 3.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), radius, paint);
                }
            }

            //取景框区域刷新扫描
            postInvalidateDelayed(ANIMATION_DELAY,
                    frame.left,
                    frame.top,
                    frame.right,
                    frame.bottom);
        }
    }

    /**
     * moveLaserSpeed reads this listener; when it is null, the end of the sweep goes unreported.
     */
    public void setScanEddectEndListener(ScanEffectEndListener scanEffectEndListener) {
        this.scanEffectEndListener = scanEffectEndListener;
    }

    /**
     * Called from moveLaserSpeed, so it runs during drawing on the UI thread.
     */
    public interface ScanEffectEndListener {
        void scanEnd();
    }
}
