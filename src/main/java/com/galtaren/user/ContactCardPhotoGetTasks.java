/*
 * Fetches contact-card photos for a map of book ids to numbers. initCard starts one background
 * task per entry, and each task asks the shared UserHead for that book's photo URL. Back on the
 * main thread, the task loads the URL as a bitmap with Glide, saves it under a per-number path and
 * broadcasts "updateContact" locally. The activity given to the constructor supplies the Glide
 * context and the broadcast manager for every task. initCard also broadcasts once itself, right
 * after starting the tasks and before any photo has arrived.
 */
package com.galtaren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gg.framework.api.address.photo.GetBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.GetBookContactPhotoResponseArgs;
import com.galtaren.util.BitmapUtils;

import java.util.Iterator;
import java.util.Map;

public class ContactCardPhotoGetTasks {

    /**
     * The tasks keep using this activity after initCard returns: Glide takes its application
     * context, and LocalBroadcastManager is looked up through it.
     */
    private Activity mAcitivity;
    /**
     * Replaced on every loop pass in initCard, and each task gets the new instance through its
     * constructor, so after the loop this field only holds the last entry's request.
     */
    private GetBookContactPhotoRequestArgs mArgs;
    private String TAG = ContactCardPhotoGetTasks.class.getSimpleName();

    /**
     * One instance is created per ContactCardPhotoGetTasks and shared by all tasks, which may call
     * it at the same time on pool threads.
     */
    private UserHead mUserHead;

    /**
     * Each key must parse as an int book id; each value is the number used to build the folder and
     * file name of the saved photo.
     */
    private Map<String, String> idMap;

    public ContactCardPhotoGetTasks (Activity mainAcitivity, Map<String, String> idMap) {
        this.mAcitivity = mainAcitivity;
        mUserHead = new UserHead();
        this.idMap = idMap;
    }

    public void initCard() {
        // A null map does nothing. An empty map starts no task and sends no broadcast.
        if (idMap != null) {
            Iterator iter = idMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                Log.d(TAG, "initCard: key-" + key + " value-" + value);
                mArgs = new GetBookContactPhotoRequestArgs();
                // A key that is not an integer makes parseInt throw NumberFormatException out of
                // initCard. Tasks already started keep running, and the summary broadcast below is
                // skipped.
                mArgs.setBookId(Integer.parseInt(key));
                // THREAD_POOL_EXECUTOR lets the lookups run in parallel instead of one after
                // another on AsyncTask's serial default.
                new ContactCardPhotoInit(mArgs, value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (idMap.size() > 0){
                // Sent as soon as the tasks are queued, so receivers refresh before any new photo
                // is saved. Each saved photo sends its own "updateContact" later.
                LocalBroadcastManager.getInstance(mAcitivity).sendBroadcast(new Intent ("updateContact"));
            }
        }
    }

    /**
     * A non-static inner class, so it reaches mUserHead and mAcitivity of the enclosing instance.
     */
    private class ContactCardPhotoInit extends AsyncTask<Void, Void, GetBookContactPhotoResponseArgs> {
        private GetBookContactPhotoRequestArgs mArgs;
        private String mNumber;

        public ContactCardPhotoInit (GetBookContactPhotoRequestArgs mArgs, String number) {
            this.mNumber = number;
            this.mArgs = mArgs;
        }

        @Override
        protected GetBookContactPhotoResponseArgs doInBackground(Void... params) {
            return mUserHead.getBookContactPhoto(mArgs);
        }

        @Override
        protected void onPostExecute(GetBookContactPhotoResponseArgs getBookContactPhotoResponseArgs) {
            super.onPostExecute(getBookContactPhotoResponseArgs);

            // A null response or an empty URL ends the task quietly, with no file and no broadcast
            // for that entry.
            if (getBookContactPhotoResponseArgs != null) {
                String photoUrl = getBookContactPhotoResponseArgs.getContactsPhotoUrl();
                Log.d(TAG, "onPostExecute: photoUrl " + photoUrl);
                if (!TextUtils.isEmpty(photoUrl)) {
                    // Glide is given the application context, so the load follows the
                    // application's lifecycle rather than the activity's.
                    Glide.with(mAcitivity.getApplicationContext()).asBitmap().load(photoUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // For number "123" the path is BitmapUtils.file_name +
                                // "/galtaren/123/123Card_PreView.JPEG_".
                                BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + "/galtaren/" + mNumber + "/" + mNumber + "Card_PreView.JPEG_");
                                LocalBroadcastManager.getInstance(mAcitivity).sendBroadcast(new Intent ("updateContact"));
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
                }
            }
        }
    }
}
