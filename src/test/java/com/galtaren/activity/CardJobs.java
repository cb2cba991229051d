/*
 * Holds steps shared by the card job tests: logging in through the login screen, making plain JPEG
 * images, making a photo of a paper card with a QR code on it, and reading the text back from a QR
 * code an image view shows. Images are built with java.awt and ImageIO on the test JVM, and
 * decoding runs ZXing over the Android bitmap's pixels.
 */
package com.galtaren.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.TestBackend;

/** Shared steps of the cards area's job tests. */
final class CardJobs {
    private CardJobs() {
    }

    /** Logs in through the login screen as the app's user does; the main screen's intent is taken. */
    static void logIn(String userNo, String password) throws Exception {
        // The first-open preference is set to false before the login screen is built. Callers
        // build whatever screen they need themselves, so the intent nextScreen returns is
        // discarded.
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(userNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_hostLogin).performClick();
        TestBackend.nextScreen();
    }

    /** A JPEG picture of the given size, one colour (a card image). */
    static byte[] jpeg(int width, int height, int rgb) throws Exception {
        // Every pixel gets the same RGB value, so 320 by 180 gives 57,600 pixels of one colour;
        // the image is then JPEG-encoded in memory.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A JPEG photo of a paper card: white, with the QR code of the text on it. */
    static byte[] cardPhoto(String text) throws Exception {
        Map<com.google.zxing.EncodeHintType, Object> hints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        // The text becomes a 300 by 300 QR matrix, with UTF-8 set as the character set so that
        // non-ASCII text encodes.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(
                text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300, hints);
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 640; x++) {
                // The matrix sits at x 320 to 619 and y 30 to 329 of the 640 by 360 picture; for
                // example, pixel (320, 30) takes matrix cell (0, 0). Dark cells become black and
                // every other pixel white.
                boolean dark = x >= 320 && x < 620 && y >= 30 && y < 330 && matrix.get(x - 320, y - 30);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The text of the QR code an image view shows. */
    static String qrText(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, otherwise the cast fails. Its pixels are copied row
        // by row into one array of width times height.
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing binarizes the pixels and decodes with a UTF-8 hint. If no QR code is found the
        // decode throws, so the calling test fails rather than getting a wrong text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))), hints).getText();
    }
}
