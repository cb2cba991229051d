/*
 * Stand-in for com.zijunlin.Zxing.Demo.CaptureActivity, the QR scanner screen, which is not
 * served: no registry holds that package. Written from what the app's callers need
 * (activity/BusinessCardScanActivity, fragment/DialFragment, fragment/NewStorageFragment start
 * it with no extras and read no result). It asks the system camera for a picture
 * (MediaStore.ACTION_IMAGE_CAPTURE, answered with the picture as the Bitmap extra "data"),
 * decodes a QR code in it with zxing core, and acts on it itself: the app's QR codes are vCards
 * with a line "X-NO:<user number>" (contact/VCardBuilder), which open the card preview
 * (activity/CardsCanningPreviewActivity, extra "coding" = that user number); any other text is
 * shown in a toast. The screen then finishes.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：拍照识别二维码
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String USER_NO_PREFIX = "X-NO:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        String text = decode(picture);
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        } else {
            String userNo = userNo(text);
            if (userNo != null) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.galtaren.activity.CardsCanningPreviewActivity");
                intent.putExtra("coding", userNo);
                startActivity(intent);
            } else {
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    /**
     * The text of the QR code in the picture, null when none is found.
     */
    private String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    /**
     * The value of the "X-NO:" line, null when there is none.
     */
    private String userNo(String text) {
        for (String line : text.split("\n")) {
            if (line.startsWith(USER_NO_PREFIX)) {
                return line.substring(USER_NO_PREFIX.length()).trim();
            }
        }
        return null;
    }
}
