/*
 * Tests the paper-card flow of BusinessCardScanActivity. A photo arrives either from the album and
 * is then cropped, or from the camera; it is recognised and fills the BusinessCardActivity form,
 * which saves a new contact. Each test starts a backend with account 20003 logged in. Card photos
 * are built by CardJobs.cardPhoto from vCard text, so each expected form value can be traced to
 * one vCard line. scanFromAlbum answers the pick and crop requests by hand, PhotoCamera stands in
 * for the camera's focus and shutter, and assertNoScreenOpened checks that a failure leaves no app
 * screen started.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.gg.framework.api.address.book.entity.Book;
import com.google.gson.JsonObject;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;
import host.ContactsProviderStandIn;

/** A paper card photographed, or picked from the album and cropped, and recognised, its form filled and saved as a new contact. */
@RunWith(RobolectricTestRunner.class)
public class CardScanJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20003", "123456", 13800000023L);
        CardJobs.logIn("20003", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** Opens the scanner as the new/store page does, picks the photo from the album and crops it. */
    private BusinessCardScanActivity scanFromAlbum(byte[] photo) throws Exception {
        // Built with an explicit intent, the way the new/store page starts it; setup() takes the
        // screen to resumed so its buttons respond to clicks.
        BusinessCardScanActivity scan = Robolectric.buildActivity(BusinessCardScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessCardScanActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(scan);
        // Tapping the album control must start an ACTION_PICK request for a result. The test
        // answers it with the URI of a temp file holding the photo.
        scan.findViewById(R.id.tv_photo_album).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo is written to a real file because the screen gets the picked image only as a
        // file URI.
        File picked = File.createTempFile("album", ".jpg");
        Files.write(picked.toPath(), photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Answering the pick makes the screen start a crop request. The cropped image is expected
        // at the request's EXTRA_OUTPUT URI, so the test writes the photo there and then answers
        // RESULT_OK with no data intent.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), photo);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        return scan;
    }

    @Test
    public void aCardPickedFromTheAlbumIsRecognisedIntoTheNewContactForm() throws Exception {
        // The vCard lines map to the form as follows: FN to name, TITLE to the field with id
        // et_qq, ORG to company, the street part of ADR;WORK to unit address, and EMAIL, the CELL
        // number, the WORK VOICE number and the FAX number each to its own field.
        scanFromAlbum(CardJobs.cardPhoto("BEGIN:VCARD\nVERSION:3.0\nFN:王芳\nTITLE:设计师\nORG:青禾设计\n"
                + "ADR;WORK:;;南湖路3号\nEMAIL;PREF;INTERNET:wf@example.com\nTEL;TYPE=CELL:139-0000-0031\n"
                + "TEL;WORK;VOICE:02166668888\nTEL;TYPE=FAX:02166669999\nEND:VCARD"));
        Intent next = TestBackend.nextScreen();
        assertEquals(BusinessCardActivity.class.getName(), next.getComponent().getClassName());

        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, next).setup().get();
        TextView name = form.findViewById(R.id.tv_psname);
        TestBackend.waitFor(() -> name.getText().length() > 0);
        assertEquals("王芳", name.getText().toString());
        assertEquals("设计师", ((TextView) form.findViewById(R.id.et_qq)).getText().toString());
        assertEquals("青禾设计", ((TextView) form.findViewById(R.id.tv_jobcompany)).getText().toString());
        assertEquals("南湖路3号", ((TextView) form.findViewById(R.id.et_unitAddress)).getText().toString());
        assertEquals("wf@example.com", ((TextView) form.findViewById(R.id.tv_emailAddress)).getText().toString());
        // The cell number 139-0000-0031 from the vCard shows here without its dashes.
        assertEquals("13900000031", ((TextView) form.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("02166668888", ((TextView) form.findViewById(R.id.et_telephone)).getText().toString());
        assertEquals("02166669999", ((TextView) form.findViewById(R.id.et_fax)).getText().toString());
    }

    /** The back camera: focuses at once and takes the given photo (ShadowCamera's own picture is empty). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static so the test can set the photo before the activity opens the camera; every test
         * that installs this shadow shares it.
         */
        static byte[] photo;
        @RealObject
        private Camera camera;

        /**
         * Reports a successful focus at once, so the screen goes straight on to take the picture.
         */
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback focused) {
            focused.onAutoFocus(true, camera);
        }

        /**
         * Of the three callbacks, only the jpeg one is called, and it receives whatever photo the
         * test set.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(photo, camera);
        }
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void aCardPhotographedIsRecognisedIntoTheNewContactForm() throws Exception {
        // The camera feature is declared and one back-facing camera is added at id 0, so the
        // screen finds a camera it can open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PhotoCamera.photo = CardJobs.cardPhoto("BEGIN:VCARD\nVERSION:3.0\nFN:李雷\nTEL;TYPE=CELL:13900000034\nEND:VCARD");
        BusinessCardScanActivity scan = Robolectric.buildActivity(BusinessCardScanActivity.class).setup().get();
        scan.findViewById(R.id.btn_pictures).performClick();
        View laser = scan.findViewById(R.id.camera_view);
        // An off-screen bitmap the size of the camera view lets the test draw that view again and
        // again without a display.
        Canvas screen = new Canvas(Bitmap.createBitmap(laser.getWidth(), laser.getHeight(), Bitmap.Config.ARGB_8888));
        TestBackend.waitFor(() -> {
            laser.draw(screen); // the display's refresh moves the laser line; its end shows the result
            // The scan screen finishes once recognition has started the form, and that ends the
            // wait.
            return scan.isFinishing();
        });
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, TestBackend.nextScreen()).setup().get();
        TextView name = form.findViewById(R.id.tv_psname);
        TestBackend.waitFor(() -> name.getText().length() > 0);
        assertEquals("李雷", name.getText().toString());
    }

    @Test
    public void theRecognisedCardIsSavedAsANewContact() throws Exception {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        scanFromAlbum(CardJobs.cardPhoto("BEGIN:VCARD\nVERSION:3.0\nFN:周岩\nORG:北辰物流\nTEL;TYPE=CELL:13900000032\nEND:VCARD"));
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, TestBackend.nextScreen()).setup().get();
        TextView name = form.findViewById(R.id.tv_psname);
        TestBackend.waitFor(() -> name.getText().length() > 0);
        // Saving succeeds here, so ContactDetails opens with isReturn 2 and a DialInfo that holds
        // the saved number.
        form.findViewById(R.id.btn_edit).performClick();

        Intent details = TestBackend.nextScreen();
        assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("isReturn", 0));
        assertEquals("13900000032", ((DialInfo) details.getSerializableExtra("DialInfo")).getNumber());
        // The saved contact is checked in four places: the backend book, UserDao holding the same
        // bookId, the phone's contacts, and the card image in the number's folder.
        JsonObject book = ContactsApi.of(backend).book("20003", "13900000032");
        assertEquals("周岩", book.getAsJsonObject("user").get("userName").getAsString());
        assertEquals("北辰物流", book.getAsJsonObject("job").get("jobCompany").getAsString());
        Book kept = new UserDao().getAddressBookContact("13900000032");
        assertEquals("北辰物流", kept.getJob().getJobCompany());
        assertEquals(String.valueOf(book.get("bookId").getAsInt()), new UserDao().getAddressBookId("13900000032"));
        TestBackend.waitFor(() -> ContactsRun.phoneContacts().contains("周岩 13900000032"));
        assertTrue(new File(BitmapUtils.file_name + "/galtaren/13900000032/13900000032Card_PreView.JPEG_").exists());
        // The image upload finishes after the save, so the test waits until the backend keeps a
        // photo under the new bookId.
        TestBackend.waitFor(() -> backend.personal.person(backend.accounts.get("20003")).bookPhotos.containsKey(book.get("bookId").getAsInt()));
    }

    @Test
    public void aRecognisedCardWithoutANameOfflineOrAlreadyInTheBookIsNotSaved() throws Exception {
        scanFromAlbum(CardJobs.cardPhoto("BEGIN:VCARD\nVERSION:3.0\nFN:周岩\nTEL;TYPE=CELL:13900000032\nEND:VCARD"));
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, TestBackend.nextScreen()).setup().get();
        TextView name = form.findViewById(R.id.tv_psname);
        TestBackend.waitFor(() -> name.getText().length() > 0);
        // An empty name is refused with a toast before any request is made.
        name.setText("");
        form.findViewById(R.id.btn_edit).performClick();
        assertEquals("姓名不可为空", ShadowToast.getTextOfLatestToast());

        name.setText("周岩");
        ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the save stops at the no-network toast, and the backend log must
        // show no create-book call; idling the main looper lets the posted toast appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(form.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.log.stream().noneMatch(l -> l.contains("/create-book")));

        // online, but the number is in the address book already: the server refuses a second one
        shadowOf(cm).setActiveNetworkInfo(online);
        // Adding the number to the backend book first makes the app's create request get a 400,
        // and exactly one such response is logged.
        ContactsApi.of(backend).addBook("20003", "周岩", "13900000032");
        form.findViewById(R.id.btn_edit).performClick();
        TestBackend.waitFor(() -> "用户已经存在,请在通讯录进行编辑!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.log.stream().filter(l -> l.startsWith("POST /address-book/create-book -> 400")).count());
        assertNoScreenOpened();
    }

    @Test
    public void aPictureWithoutACardCodeIsNotRecognised() throws Exception {
        // A blank JPEG that carries no card code.
        scanFromAlbum(CardJobs.jpeg(640, 360, 0xffffff));
        // Failure appears in two ways: a "card not recognised" log entry and a 400 from the
        // BCR_VCF2 service.
        TestBackend.waitFor(() -> backend.log.contains("card not recognised"));
        TestBackend.waitFor(() -> backend.log.stream().anyMatch(l -> l.startsWith("POST /BCRService/BCR_VCF2 -> 400")));
        assertNoScreenOpened();
    }

    /** Only requests to other apps (the album's pick, the crop) were started: no screen of the app opened. */
    private static void assertNoScreenOpened() {
        // Takes started intents until none is left, and each one must have no component.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }
}
