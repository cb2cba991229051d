/*
 * Stand-in for com.zijunlin.Zxing.Demo.QrCodeEncoder, which is not served: no registry holds that
 * package. Written from what the app's callers need (activity/SelfCardQrCodeActivity,
 * activity/BusinessCardShareActivity); both names draw the same QR code through QrBitmapEncoder.
 */
package com.zijunlin.Zxing.Demo;

import android.graphics.Bitmap;

/**
 * 名片二维码生成
 */
public class QrCodeEncoder {

    /**
     * The QR code of the text; null when the text does not fit in a QR code.
     */
    public static Bitmap createQrCodeBitmap(String text) {
        return QrBitmapEncoder.encodeToBitmap(text);
    }

    /**
     * The QR code of the text; null when the text does not fit in a QR code.
     */
    public static Bitmap createQrBitmap(String text) {
        return QrBitmapEncoder.encodeToBitmap(text);
    }
}
