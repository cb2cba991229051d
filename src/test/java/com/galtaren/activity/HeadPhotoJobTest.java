/*
 * Tests the head photo change under Robolectric: a photo picked from the album or taken with the
 * camera is cropped, uploaded to the test backend and kept locally. The loop runs the same flow
 * once per button in ways. It starts from BasicInformationActivity and follows each
 * started-for-result intent into PhotoAlbumActivity. It answers the pick or capture, then the
 * crop, by writing a PNG from WalletJobTest.png where the intent asks for one. The backend's head
 * version counters count the uploads, so pass i expects version i + 1.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galtaren.util.BitmapUtils;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.LoggedIn;
import backend.PersonalApi;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HeadPhotoJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** A photo picked from the album, then one taken with the camera, each cropped (answered here), is uploaded as the head and kept locally. */
    @Test
    public void pickedOrTakenAndCroppedPhotoBecomesTheHead() throws Exception {
        // Storage is reported as mounted once, before any screen is built, and stays so for both
        // passes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalApi.Person me = backend.personal.person(backend.accounts.get("10001"));
        int[] ways = {R.id.btn_select_photo, R.id.btn_photograph};
        for (int i = 0; i < ways.length; i++) {
            boolean camera = ways[i] == R.id.btn_photograph;
            BasicInformationActivity info = Robolectric.buildActivity(BasicInformationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BasicInformationActivity.class)).setup().get();
            info.findViewById(R.id.tv_changehead).performClick();
            ShadowActivity.IntentForResult open = shadowOf(info).getNextStartedActivityForResult();
            PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, open.intent).setup().get();
            album.findViewById(R.id.img_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(ways[i]).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
            assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.intent.getAction());
            // For the camera, the app names the file in EXTRA_OUTPUT and the test fills it. For
            // the album, the test makes its own temp file and returns its Uri as the result data.
            File photo = camera ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                    : File.createTempFile("picked", ".png");
            Files.write(photo.toPath(), WalletJobTest.png());
            // The camera result carries no data intent because the photo is already in the file
            // the app chose.
            shadowOf(album).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));

            ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop must operate on the very file that the pick or capture produced.
            assertEquals(Uri.fromFile(photo), crop.intent.getData());
            File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(cropped.toPath(), WalletJobTest.png());
            shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, null);

            // The album's result code turning 2 marks the end of the flow; it is polled because it
            // is set asynchronously.
            TestBackend.waitFor(() -> shadowOf(album).getResultCode() == 2);
            String head = open.intent.getStringExtra("headname");
            // Which counter is checked depends on the isFriendHead extra on the opening intent. It
            // reads 1 after the first pass and 2 after the second, since the same person is used
            // throughout.
            assertEquals(i + 1, open.intent.getBooleanExtra("isFriendHead", false) ? me.friendHeadVersion : me.headVersion);
            assertEquals(head, shadowOf(album).getResultIntent().getStringExtra("path"));
            // The head is stored under BitmapUtils.file_name with the name the info screen passed
            // as headname, and the album hands that same name back as path.
            assertTrue(new File(BitmapUtils.file_name + head).exists());
            // The cropped output file is gone once the flow ends.
            assertTrue(!cropped.exists());
        }
    }
}
