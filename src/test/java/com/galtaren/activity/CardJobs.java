package com.galtaren.activity;

import android.widget.EditText;

import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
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
        XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(userNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_hostLogin).performClick();
        TestBackend.nextScreen();
    }

    /** A JPEG picture of the given size, one colour (a card image). */
    static byte[] jpeg(int width, int height, int rgb) throws Exception {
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
}
