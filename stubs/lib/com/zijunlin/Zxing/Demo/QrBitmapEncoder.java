/*
 * Stand-in for com.zijunlin.Zxing.Demo.QrBitmapEncoder, which is not served: no registry holds
 * that package. Written from what the app's callers need (activity/QrCodeActivity); the encoding
 * itself is done by zxing core.
 */
package com.zijunlin.Zxing.Demo;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成：文字 → 二维码图片
 */
public class QrBitmapEncoder {
    /**
     * Width and height of the bitmaps, in pixels.
     */
    public static final int SIZE = 500;

    /**
     * A black-on-white QR code of the text (UTF-8, so Chinese text survives), SIZE pixels square;
     * null when the text does not fit in a QR code.
     */
    public static Bitmap encodeToBitmap(String text) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
