/*
 * Exercises the card centre screen against a test backend. The tests cover showing a card stored
 * on the server, editing the basic section in its dialog, a save the server rejects, closing the
 * card to everyone, the prompt shown when partly opening an unsaved card, replacing the card image
 * through pick and crop, and editing while offline. Most tests seed the server card through
 * CardsApi, log in with CardJobs.logIn, and wait until the local UserDao copy has the seeded value
 * before opening the centre. Each test gets its own backend, which tearDown stops.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** My card in the card centre, one section edited in its dialog, its image changed, who may see it. */
@RunWith(RobolectricTestRunner.class)
public class CardCentreJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20001", "123456", 13800000021L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void myCardKeptOnTheServerIsShownInTheCardCentre() throws Exception {
        // The UserCard returned by CardsApi stands for the server's copy: setters here seed it,
        // and later getters on it show what a save changed. The bytes passed here are a 320 by 180
        // single-colour JPEG.
        UserCard card = CardsApi.of(backend).card("20001", CardJobs.jpeg(320, 180, 0x3366cc));
        card.setJobCompany("星河科技");
        card.setJobDuty("经理");
        card.setJobAddress("东城路8号");
        card.setCardPermission("0");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        // Removing the locally kept card image first means the file found after opening the centre
        // must have been written during this test.
        new File(BitmapUtils.file_name + BitmapUtils.card_head_name).delete();

        UserCardPreviewActivity screen = openCardCentre();

        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_user_units)).getText().toString());
        assertEquals("经理", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("东城路8号", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
        // Permission "0" is shown as (开放); the permission test below shows "-1" as (关闭).
        assertEquals("(开放)", ((TextView) screen.findViewById(R.id.btn_permission_change)).getText().toString());
        File image = new File(BitmapUtils.file_name + BitmapUtils.card_head_name);
        // The image file appears some time after the screen is built, so its existence is polled
        // before the size check.
        TestBackend.waitFor(image::exists);
        assertTrue(image.length() > 0);
    }

    /**
     * Opens the centre directly with the phone and userNo extras of the seeded account, skipping
     * navigation from other screens.
     */
    private UserCardPreviewActivity openCardCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCardPreviewActivity.class);
        intent.putExtra("phone", "13800000021");
        intent.putExtra("userNo", "20001");
        return Robolectric.buildActivity(UserCardPreviewActivity.class, intent).setup().get();
    }

    /**
     * Switches the centre into edit mode, opens the basic-section dialog, replaces company and
     * duty, and presses save. It returns the dialog so callers can wait for it to close or check
     * that it stayed open. Every caller seeds the company 星河科技 first, because the dialog is
     * asserted to be pre-filled with it.
     */
    private Dialog editBasicSection(UserCardPreviewActivity screen, String company, String duty) {
        screen.findViewById(R.id.btn_edit).performClick();
        screen.findViewById(R.id.btn_basic_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("星河科技", ((EditText) dialog.findViewById(R.id.et_units)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_units)).setText(company);
        ((EditText) dialog.findViewById(R.id.et_position)).setText(duty);
        dialog.findViewById(R.id.id_card_dialog_save).performClick();
        return dialog;
    }

    @Test
    public void oneSectionEditedInItsDialogIsSavedOnTheServerAndShown() throws Exception {
        UserCard card = CardsApi.of(backend).card("20001", null);
        card.setJobCompany("星河科技");
        card.setContactWorkPhone("01088886666");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        UserCardPreviewActivity screen = openCardCentre();

        // The company is passed with a trailing newline and expected back without it, so
        // "月光传媒有限公司\n" must be stored and shown as "月光传媒有限公司".
        Dialog dialog = editBasicSection(screen, "月光传媒有限公司\n", "总监");
        // The dialog closing marks the end of the save; after that, the server card, the screen
        // and the local copy are checked.
        TestBackend.waitFor(() -> !dialog.isShowing());
        assertEquals("月光传媒有限公司", card.getJobCompany());
        assertEquals("总监", card.getJobDuty());
        // The work phone is not in the dialog; its unchanged value shows that the save keeps
        // fields the section does not edit.
        assertEquals("01088886666", card.getContactWorkPhone());
        assertEquals("月光传媒有限公司", ((TextView) screen.findViewById(R.id.tv_user_units)).getText().toString());
        assertEquals("总监", new UserDao().getBusinessCardInfo().getJobDuty());
    }

    @Test
    public void aDialogEditTheServerRefusesIsNotSaved() throws Exception {
        CardsApi.of(backend).card("20001", null).setJobCompany("星河科技");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        UserCardPreviewActivity screen = openCardCentre();
        // Replacing the update route with a 500 reply after the centre is open makes the dialog's
        // save fail. The dialog still closes, and the failure toast plus the unchanged local and
        // shown company show that nothing was kept.
        backend.route("POST", "/upDate-user-card", request -> new Backend.Reply(500, ""));

        Dialog dialog = editBasicSection(screen, "月光传媒", "总监");
        TestBackend.waitFor(() -> !dialog.isShowing());
        assertEquals(screen.getString(R.string.save_failure_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("星河科技", new UserDao().getBusinessCardInfo().getJobCompany());
        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_user_units)).getText().toString());
    }

    @Test
    public void myCardClosedToAllIsKeptOnTheServerAndShownBackInTheCardCentre() throws Exception {
        UserCard card = CardsApi.of(backend).card("20001", null);
        card.setJobCompany("星河科技");
        card.setCardPermission("0");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "0".equals(new UserDao().getBusinessCardInfo().getCardPermission()));
        UserCardPreviewActivity centre = openCardCentre();
        centre.findViewById(R.id.rl_permissions).performClick();
        // Robolectric only records the started permission screen, so the test builds it from the
        // recorded intent and later passes its result back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        BusinessCardPermissionActivity screen = Robolectric.buildActivity(BusinessCardPermissionActivity.class, request.intent).setup().get();
        // Selection is checked only after the backend log shows a 200 reply to the permission
        // update request; the seeded "0" appears as the public row being selected.
        TestBackend.waitFor(() -> backend.log.contains("POST /address-book/upDate-card-permission -> 200"));
        assertTrue(screen.findViewById(R.id.rl_public).isSelected());

        screen.findViewById(R.id.rl_close).performClick();
        // Choosing close turns the permission into "-1", both in the local copy and on the server
        // card.
        TestBackend.waitFor(() -> "-1".equals(new UserDao().getBusinessCardInfo().getCardPermission()));
        assertEquals("-1", card.getCardPermission());
        screen.findViewById(R.id.rl_back).performClick();
        // Going back sets result code 2; handing that code and the result intent to the centre
        // makes it show (关闭).
        assertEquals(2, shadowOf(screen).getResultCode());
        shadowOf(centre).receiveResult(request.intent, 2, shadowOf(screen).getResultIntent());
        assertEquals("(关闭)", ((TextView) centre.findViewById(R.id.btn_permission_change)).getText().toString());
    }

    @Test
    public void partlyOpeningACardNeverSavedAsksToCompleteItFirst() throws Exception {
        // No card is seeded here. The permission screen is opened directly with userPermission 0,
        // which the test sees as the public row being selected.
        CardJobs.logIn("20001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardPermissionActivity.class);
        intent.putExtra("userPermission", 0);
        BusinessCardPermissionActivity screen = Robolectric.buildActivity(BusinessCardPermissionActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> screen.findViewById(R.id.rl_public).isSelected());
        screen.findViewById(R.id.rl_portion).performClick();
        // The dialog is polled for until it shows, and its message is then compared word for word.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("名片信息不完善,完善后可设置权限!", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming sends the user to the card centre and finishes the permission screen.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(UserCardPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCardImagePickedAndCroppedIsUploadedAndShown() throws Exception {
        UserCard card = CardsApi.of(backend).card("20001", null);
        card.setJobCompany("星河科技");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        UserCardPreviewActivity centre = openCardCentre();
        ShadowActivity shadow = shadowOf(centre);

        // The edit-card button opens a dialog whose select-photo entry starts the album pick. The
        // test plays the album by returning the Uri of a 640 by 480 JPEG file.
        centre.findViewById(R.id.btn_edit_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("album", ".jpg");
        Files.write(picked.toPath(), CardJobs.jpeg(640, 480, 0x2288aa));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The app then asks for a crop with the crop action and an EXTRA_OUTPUT Uri. The test
        // plays the crop app by writing a 320 by 180 JPEG to that path before returning RESULT_OK.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), CardJobs.jpeg(320, 180, 0x2288aa));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Success is seen when the server card has a photo URL and the cropped file has been
        // deleted. The URL carries the user number, the button text returns to edit_card, and the
        // company is untouched by the upload.
        TestBackend.waitFor(() -> card.getCardHeaderPhotoUrl() != null && !cropped.exists());
        assertTrue(card.getCardHeaderPhotoUrl().contains("/card-photo?user-no=20001"));
        Button editCard = centre.findViewById(R.id.btn_edit_card);
        assertEquals(centre.getString(R.string.edit_card), editCard.getText().toString());
        assertEquals("星河科技", card.getJobCompany());
        assertTrue(new File(BitmapUtils.file_name + BitmapUtils.card_head_name).exists());
    }

    @Test
    public void offlineNoCardEditIsSentAndTheKeptQrCodeIsShown() throws Exception {
        UserCard card = CardsApi.of(backend).card("20001", null);
        card.setJobCompany("星河科技");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        // A QR text is kept in preferences before going offline, and the QR screen opened later is
        // expected to show exactly this kept text.
        XTHPreferenceUtils.getInstance().setQrCodeing("BEGIN:VCARD\nX-NO:20001\nEND:VCARD");
        UserCardPreviewActivity centre = openCardCentre();
        // Clearing the active network info makes the dialog save stop at the no-network toast,
        // leave the dialog open, and leave the server card unchanged.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        Dialog dialog = editBasicSection(centre, "月光传媒", "总监");
        assertEquals(centre.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("星河科技", card.getJobCompany());

        centre.findViewById(R.id.btn_qrcode).performClick();
        // The QR image is decoded back to text, which must equal the kept vCard text exactly.
        SelfCardQrCodeActivity qr = Robolectric.buildActivity(SelfCardQrCodeActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("BEGIN:VCARD\nX-NO:20001\nEND:VCARD", CardJobs.qrText(qr.findViewById(R.id.img_qr_code)));
    }
}
