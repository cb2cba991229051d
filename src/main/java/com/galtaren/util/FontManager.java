/*
 * Lazily loads the STHeiti typeface from assets on first request and returns the same cached
 * instance afterwards; synchronization makes concurrent first calls load it only once.
 */
package com.galtaren.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 应用字体。字体文件在 assets/fonts 下，加载一次后缓存。
 */
public class FontManager {
    private static final String FONT_STHEITI = "fonts/STHeiti.ttf";

    private static Typeface sTypefaceSTH;

    /**
     * 华文黑体（assets/fonts/STHeiti.ttf）
     */
    public static synchronized Typeface getTypefaceSTH(Context context) {
        if (sTypefaceSTH == null) {
            sTypefaceSTH = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_STHEITI);
        }
        return sTypefaceSTH;
    }
}
