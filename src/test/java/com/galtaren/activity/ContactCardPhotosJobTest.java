/*
 * Tests that after the address book syncs from the cloud, the card image stored for a kept contact
 * is downloaded into that contact's folder. Two contacts are added, but only the first gets a
 * contactWorkMobile of "0" and a 320-pixel-wide photo in the backend.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;

import com.galtaren.util.BitmapUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** The card images of the contacts whose cards the address book keeps, downloaded after the book's sync. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardPhotosJobTest {
    private Backend backend;

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theKeptCardsImagesAreDownloadedAfterTheSync() throws Exception {
        backend = ContactsRun.start();
        JsonObject kept = ContactsApi.of(backend).addBook(ContactsRun.ME, "孙丽", "13800000029");
        // The second contact gets neither this change nor a photo, so exactly one image file is
        // expected.
        kept.getAsJsonObject("contact").addProperty("contactWorkMobile", "0");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "赵强", "13800000030");
        backend.personal.person(backend.accounts.get(ContactsRun.ME)).bookPhotos.put(kept.get("bookId").getAsInt(),
                backend.personal.store(CardJobs.jpeg(320, 180, 0x3366cc)));

        ContactsRun.mainWithCloudBook();
        File image = new File(BitmapUtils.file_name + "/galtaren/13800000029/13800000029Card_PreView.JPEG_");
        // The download comes after the sync, so the long wait polls until the file exists; its
        // width must then be 320.
        ContactsRun.waitLong(image::exists);
        assertEquals(320, BitmapUtils.getBitmap(image.getPath()).getWidth());
        // A single photo-list request is expected for the whole sync.
        assertEquals(1, backend.log.stream().filter(l -> l.startsWith("POST /address-book/get-book-contacts-photo")).count());
    }
}
