package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

    /** J7: a photo picked from the album and cropped (both answered here) is uploaded as the head and kept locally. */
    @Test
    public void pickedAndCroppedPhotoBecomesTheHead() throws Exception {
        BasicInformationActivity info = Robolectric.buildActivity(BasicInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicInformationActivity.class)).setup().get();
        info.findViewById(R.id.tv_changehead).performClick();
        ShadowActivity.IntentForResult open = shadowOf(info).getNextStartedActivityForResult();
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, open.intent).setup().get();
        album.findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), WalletJobTest.png());
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), WalletJobTest.png());
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, null);

        PersonalApi.Person me = backend.personal.person(backend.accounts.get("10001"));
        TestBackend.waitFor(() -> shadowOf(album).getResultCode() == 2);
        String head = open.intent.getStringExtra("headname");
        assertNotNull(open.intent.getBooleanExtra("isFriendHead", false) ? me.friendHeadFile : me.headFile);
        assertEquals(head, shadowOf(album).getResultIntent().getStringExtra("path"));
        assertTrue(new File(BitmapUtils.file_name + head).exists());
        assertTrue(!cropped.exists());
    }
}
