/*
 * Shrinks a bitmap to a fifth of its size and blurs the small copy with RenderScript's intrinsic
 * Gaussian blur, returning the small result, so callers scale it back up when displaying it.
 */
package com.galtaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 用 RenderScript 的高斯模糊处理图片。先缩小到五分之一再模糊，速度快，模糊也更明显。
 */
@SuppressWarnings("deprecation")
public class BlurBitmapUtil {
    /** 缩小比例 */
    private static final float BITMAP_SCALE = 0.2f;
    /** RenderScript 支持的最大半径 */
    private static final float MAX_RADIUS = 25f;

    /**
     * @param radius 模糊半径，范围 (0, 25]，超出时取边界值
     * @return 缩小后的模糊图片
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float radius) {
        // Rounding and then flooring at 1 keeps tiny images valid: a 1080x1920 source becomes
        // 216x384, while a 2-pixel side rounds 0.4 to 0 and is lifted to 1.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // Out-of-range radii are clamped: 0 or a negative value becomes 0.1, and 30 becomes 25.
        blurScript.setRadius(Math.max(0.1f, Math.min(radius, MAX_RADIUS)));
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }
}
