/*
 * Tests the QR code pages of my card. One is the card QR screen reached from the card centre,
 * which makes, shows, exports, resets and shares the code; the tests also check what it does when
 * the server refuses to keep a new code. The other is the page showing both my personal and my
 * card QR codes. setUp seeds a server card with a company, logs in, and waits for the local copy,
 * so each test starts with a card.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** My card's QR code: shown, exported, reset, shared; my personal and card QR codes. */
@RunWith(RobolectricTestRunner.class)
public class CardQrCodeJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20002", "123456", 13800000022L);
        CardsApi.of(backend).card("20002", null).setJobCompany("星河科技");
        CardJobs.logIn("20002", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Opens the card centre with the account's phone and number extras, presses the QR button,
     * checks that the QR screen is what was started, and builds it from that intent.
     */
    private SelfCardQrCodeActivity openMyCardQrCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCardPreviewActivity.class);
        intent.putExtra("phone", "13800000022");
        intent.putExtra("userNo", "20002");
        UserCardPreviewActivity centre = Robolectric.buildActivity(UserCardPreviewActivity.class, intent).setup().get();
        centre.findViewById(R.id.btn_qrcode).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SelfCardQrCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelfCardQrCodeActivity.class, next).setup().get();
    }

    @Test
    public void myCardQrCodeIsMadeShownExportedResetAndShared() throws Exception {
        SelfCardQrCodeActivity screen = openMyCardQrCode();
        TextView time = screen.findViewById(R.id.tv_time);
        // The label ending with 生成 is taken as the sign that the code is made; the server's code
        // is read only after that.
        TestBackend.waitFor(() -> time.getText().toString().endsWith("生成"));
        String code = CardsApi.of(backend).qrCode("20002");
        // The server's code must carry the seeded company as ORG and the user number as X-NO. The
        // same text must be decoded from the image and kept in preferences, and the label reads
        // today's date in yyyy年MM月dd日 form followed by 生成.
        assertTrue(code, code.contains("ORG:星河科技") && code.contains("X-NO:20002"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "生成", time.getText().toString());
        assertEquals(code, CardJobs.qrText(screen.findViewById(R.id.img_qr_code)));
        assertEquals(code, XTHPreferenceUtils.getInstance().getQrCodeing());

        // Confirming the export alert is expected to write DCIM/Camera/<userNo>.jpg under external
        // storage; the test polls until that file is non-empty.
        screen.findViewById(R.id.btn_export).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File exported = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/20002.jpg");
        TestBackend.waitFor(() -> exported.length() > 0);

        screen.findViewById(R.id.btn_again_set).performClick();
        // Reset is confirmed in a custom dialog and ends with the 已重新设置 toast; sharing then only
        // has to start the share screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "已重新设置".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.btn_share_qr).performClick();
        assertEquals(BusinessCardShareActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQrCodeTheServerRefusesToKeepIsNotShown() throws Exception {
        // With the update route answering 500, the screen shows the refresh-failure toast, leaves
        // the time label empty and sets no image, so a code the server did not keep is never
        // shown.
        backend.route("POST", "/update-qrcode", request -> new Backend.Reply(500, ""));
        SelfCardQrCodeActivity screen = openMyCardQrCode();
        TestBackend.waitFor(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(null, ((ImageView) screen.findViewById(R.id.img_qr_code)).getDrawable());
    }

    @Test
    public void myPersonalAndCardQrCodesAreShownOnTwoPages() throws Exception {
        // The card code is set on the server before the page opens. Once the card image appears,
        // it and the preferences must hold exactly this text, while the personal code only has to
        // be a vCard with the user number.
        CardsApi.of(backend).qrCode("20002", "BEGIN:VCARD\nFN:林\nX-NO:20002\nEND:VCARD");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class);
        intent.putExtra("phone", "13800000022");
        QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();

        ImageView card = screen.findViewById(R.id.img_card_erweima);
        TestBackend.waitFor(() -> card.getDrawable() != null);
        assertEquals("BEGIN:VCARD\nFN:林\nX-NO:20002\nEND:VCARD", XTHPreferenceUtils.getInstance().getQrCodeing());
        assertEquals("BEGIN:VCARD\nFN:林\nX-NO:20002\nEND:VCARD", CardJobs.qrText(card));
        String personal = CardJobs.qrText(screen.findViewById(R.id.img_erweima));
        assertTrue(personal, personal.startsWith("BEGIN:VCARD") && personal.contains("X-NO:20002"));
    }
}
