/*
 * Tests that a QR code scanned with CaptureActivity leads to a preview of the card whose user
 * number it carries. The tests run against a test backend started before each test and stopped
 * after it. Setup creates two accounts, gives the second account's card a company and a duty, and
 * logs in as the first. The scan helper answers the scanner's camera request with a bitmap that
 * encodes a vCard with X-NO set to the number. It then builds the preview screen the scanner opens
 * next.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;
import com.zijunlin.Zxing.Demo.QrBitmapEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** A card's QR code scanned and the card it names previewed. */
@RunWith(RobolectricTestRunner.class)
public class CardQrScanJobTest {
    private Backend backend;
    private UserCard card;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20004", "123456", 13800000024L);
        backend.addAccount("20005", "123456", 13800000025L).userName = "赵敏";
        // The card is kept in a field so a test can change it before scanning; both tests depend
        // on these edits showing up, or not showing up, on the preview.
        card = CardsApi.of(backend).card("20005", null);
        card.setJobCompany("青禾设计");
        card.setJobDuty("设计师");
        CardJobs.logIn("20004", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** Scans the QR code of another user's card with the scanner the new/store page opens. */
    private CardsCanningPreviewActivity scan(String userNo) throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(scanner);
        // Once set up, the scanner asks for a camera picture at once, and the test answers that
        // request in place of a camera.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent picture = new Intent().putExtra("data", QrBitmapEncoder.encodeToBitmap(
                "BEGIN:VCARD\nVERSION:3.0\nFN:赵敏\nX-NO:" + userNo + "\nEND:VCARD"));
        // Returning the encoded bitmap in the "data" extra with RESULT_OK makes the scanner decode
        // it and start the preview screen.
        shadow.receiveResult(camera, Activity.RESULT_OK, picture);
        Intent next = TestBackend.nextScreen();
        assertEquals(CardsCanningPreviewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CardsCanningPreviewActivity.class, next).setup().get();
    }

    @Test
    public void theCardAScannedQrCodeNamesIsPreviewed() throws Exception {
        CardsCanningPreviewActivity preview = scan("20005");
        TextView company = preview.findViewById(R.id.tv_user_units);
        // The preview fills its fields only after the backend answers, so the test waits for text
        // before comparing.
        TestBackend.waitFor(() -> company.getText().length() > 0);
        assertEquals("青禾设计", company.getText().toString());
        assertEquals("设计师", ((TextView) preview.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void aClosedCardIsNotPreviewed() throws Exception {
        // A permission of "-1" closes the card, so the preview shows the failure toast and leaves
        // the company field empty.
        card.setCardPermission("-1");
        CardsCanningPreviewActivity preview = scan("20005");
        TestBackend.waitFor(() -> "网络差,名片获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) preview.findViewById(R.id.tv_user_units)).getText().toString());
    }
}
