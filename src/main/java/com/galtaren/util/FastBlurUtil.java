/*
 * Blurs an ARGB bitmap, in place or on a copy, by running a horizontal then a vertical
 * sliding-window average twice over an int pixel array, alternating between that array and one
 * equal-sized buffer. Each window sum changes by one add and one subtract per pixel, so cost does
 * not grow with the radius.
 */
package com.galtaren.util;

import android.graphics.Bitmap;

/**
 * 纯 Java 的图片模糊。每个方向做两遍滑动窗口均值（盒式）模糊，两遍叠加相当于三角形权重，
 * 效果接近高斯模糊，耗时与半径无关。宜先把图片缩小再模糊。
 */
public class FastBlurUtil {

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap  为 true 且原图可修改时直接在原图上模糊，否则在副本上
     * @return 模糊后的图片
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The copy-or-reuse choice comes before this check, so a radius below 1 still returns a
        // copy when reuse is not allowed.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // 两遍半径为 radius/2 的盒式模糊，合起来覆盖约 2*radius+1 的范围
        int boxRadius = Math.max(1, radius / 2);
        int[] buffer = new int[w * h];
        // Each iteration blurs rows into buffer and columns back into pixels, so the result ends
        // in pixels for setPixels; radius 5 gives boxRadius 2, a 5-pixel window.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, boxRadius, true);
            boxBlur(buffer, pixels, w, h, boxRadius, false);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向做盒式模糊，src 读、dst 写。边缘外的像素取边缘像素的值。
     *
     * @param horizontal true 逐行横向模糊，false 逐列纵向模糊
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            // Rows start at line*w and step by 1; columns start at the column index and step by w,
            // so in a 4-wide image column 1 reads indices 1, 5, 9.
            int start = horizontal ? line * w : line;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            // 第一个像素的窗口 [-r, r]
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                // Alpha uses an unsigned shift so an opaque pixel adds 255 rather than a negative
                // value.
                sumA += (p >>> 24);
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel's average is at most 255, so it fits back into its byte.
                dst[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                // 窗口右移一格：加入 i+r+1，移出 i-r
                int in = src[start + clamp(i + r + 1, length) * step];
                int out = src[start + clamp(i - r, length) * step];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
