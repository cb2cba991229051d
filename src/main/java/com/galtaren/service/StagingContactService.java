/*
 * Uploads contacts that were staged in the local database. For each intent it reads the staged
 * list, looks up each phone number on the server, sorts the resulting Book entries into create and
 * update lists by their staged type, sends every create in one batch request and then sends one
 * update request per updated contact. The worker thread and the main thread coordinate through two
 * latches. mLookupLatch counts down once per staged contact, and mSyncLatch is released once the
 * batch and all updates have finished, so onHandleIntent blocks its worker thread until the whole
 * sync ends. AsyncTask callbacks run on the main thread, which is where the lists, mPendingUpdates
 * and mUpdateFailed change. The staging table is cleared only when the batch returns 200 and every
 * update returns 200.
 */
package com.galtaren.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpResponse;

public class StagingContactService extends IntentService{
    private String TAG = StagingContactService.class.getSimpleName();

    /**
     * Matched against each staged User's type; an entry whose type matches neither constant is
     * looked up but never uploaded.
     */
    public static final String STAGING_CREATE = "staing_create";
    public static final String STAGING_UPDATE = "staing_update";

    private UserDao mUserDao;
    private AddressBook mBook;
    private List<Book> contactCreateList;
    private List<Book> contactUpdateList;
    private List<User> stagingContactList;
    private Handler mHandler;
    private UserInfo mUserInfo;
    private UserHead mUserHead;
    /**
     * One count per staged contact, released when that contact's lookup finishes or is skipped.
     */
    private CountDownLatch mLookupLatch;
    /**
     * Single count released when the batch upload and all updates are done, ending onHandleIntent.
     */
    private CountDownLatch mSyncLatch;
    /**
     * Number of update requests still in flight; it is only decremented on the main thread, so no
     * locking is needed.
     */
    private int mPendingUpdates;
    /**
     * Set when any update returns null or a non-200 result, which keeps the staging table from
     * being cleared.
     */
    private boolean mUpdateFailed;

    public StagingContactService() {
        super("StagingContactService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBook=new AddressBook();
        mUserDao=new UserDao();
        // onCreate runs on the main thread, so this Handler posts to the main looper, where the
        // batch upload is started.
        mHandler=new Handler();
        mUserInfo=new UserInfo();
        mUserHead=new UserHead();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        stagingContactList = mUserDao.getStagingContactList();
        Log.d(TAG, "onHandleIntent: stagingContactList-"+stagingContactList.size());
        // The lists are rebuilt for each intent and sized to the staged count, since no contact
        // produces more than one entry.
        contactCreateList=new ArrayList<>(stagingContactList.size());
        contactUpdateList=new ArrayList<>(stagingContactList.size());
        // With no staged contacts the count is 0, so await returns at once and an empty batch is
        // still sent.
        mLookupLatch=new CountDownLatch(stagingContactList.size());
        mSyncLatch=new CountDownLatch(1);

        for (int i = 0; i < stagingContactList.size(); i++) {
            //获取缓存数据,不为空的通讯录
            User user = stagingContactList.get(i);
            String phoneNub = user.getPhoneNub();
            String userComment = user.getUserComment();
            String type = user.getType();
            Log.d(TAG, "onHandleIntent: comment-"+userComment+" phoneNub-"+phoneNub+" type-"+type);

            // Contacts without a number count down immediately so the await cannot hang, and they
            // are left out of both lists.
            if(!TextUtils.isEmpty(phoneNub)){
                executeGetOtherUserInfo(phoneNub,userComment,this,type);
            }else{
                mLookupLatch.countDown();
            }

        }

        try {
            // Waits until every lookup callback has added its contact; for example, 3 staged
            // contacts with one empty number get one countdown here and two from callbacks.
            mLookupLatch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns without uploading, leaving the
            // staging table untouched.
            Thread.currentThread().interrupt();
            return;
        }
        // The batch is started from the main thread, after both lists are complete.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onHandleIntent: contactCreateList-"+contactCreateList.size());
                executeBatchImportBook( contactCreateList);
            }
        });
        try {
            // Keeps onHandleIntent, and therefore the service, alive until the sync finishes,
            // because IntentService stops itself once this method returns.
            mSyncLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /*判断好友是否是新通同用户*/
    public synchronized void executeGetOtherUserInfo(final String phoneNumber, final String userComment, final Context context, final String type) {
        // The lookup runs on the thread-pool executor, so lookups overlap; synchronized only
        // covers creating and submitting the task.
        new AsyncTask<Void,Void,PersonInfo>(){

            @Override
            protected PersonInfo doInBackground(Void... params) {
                PersonInfo otherUserInfo = mUserInfo.getOtherUserInfo(phoneNumber, "", "", context);
                return otherUserInfo;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                Log.d(TAG, "executeGetOtherUserInfo onPostExecute: personInfo-"+personInfo);

                // When the address-book table has no phone for this number, the staged number and
                // comment are filled in so the uploaded Book still identifies the contact.
                Book contact = mUserDao.getAddressBookContact(new String[]{phoneNumber});
                // 暂存的新联系人在通讯录表中还没有记录: 用暂存的号码和姓名
                if (contact.getContact().getContactPersonPhone() == null) {
                    contact.getContact().setContactPersonPhone(phoneNumber);
                    contact.getUser().setUserComment(userComment);
                }
                // A null result still queues the contact below, just without a user number or
                // photo.
                if(personInfo!=null){
                    String userNo = personInfo.getUserNo();
                    contact.getSocial().setSocialQQ(userNo);

                    //更新数据库
                    ContentValues values = new ContentValues();
                    values.put("socialQQ", userNo);
                    mUserDao.updateAddressBook(values, phoneNumber);

                    //保存头像
                    getOtherUserHead(phoneNumber,BitmapUtils.file_name + "/galtaren" + "/" + userNo + "/" + userNo + ".png_");
                }

                if(TextUtils.equals(STAGING_CREATE,type)){
                    contactCreateList.add(contact);
                }else if(TextUtils.equals(STAGING_UPDATE,type)){
                    contactUpdateList.add(contact);
                }
                // The countdown comes after the add, so when await returns both lists hold every
                // looked-up contact.
                mLookupLatch.countDown();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends all create entries in one request, even an empty list, on AsyncTask's serial executor.
     */
    private void executeBatchImportBook( final List<Book> userList) {
        new AsyncTask<Void,Void,HttpResponse>(){

            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response = mBook.stagingBatchImportBook(userList);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);

                if(httpResponse!=null){
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "executeBatchImportBook onPostExecute: statusCode-"+statusCode);
                    if(statusCode==200){
                        // 没有待更新的联系人时, 新增上传完即清空缓存表
                        if (contactUpdateList.isEmpty()) {
                            mUserDao.clearStagingContact();
                        }
                        // The counter is set before any update starts; their callbacks run on this
                        // same main thread only after this one returns, so none can decrement too
                        // early.
                        mPendingUpdates = contactUpdateList.size();
                        mUpdateFailed = false;
                        for (int i = 0; i < contactUpdateList.size(); i++) {
                            Book book = contactUpdateList.get(i);
                            executeUpdateBook(book,i);
                        }
                    }
                }
                // Releases the latch when no updates were started, as after a failed batch or an
                // empty update list.
                if (mPendingUpdates == 0) {
                    mSyncLatch.countDown();
                }

            }
        }.execute();
    }

    /**
     * Fetches the other user's photo record, reads its URL, and has Glide load the bitmap and save
     * it to photoHeadName.
     */
    private synchronized void getOtherUserHead(final String phone, final String photoHeadName) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String otherHead = mUserHead.getOtherHead(phone);
                return otherHead;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    Gson gson = new Gson();
                    Log.d(TAG, "onPostExecute: response " + response);
                    GetOtherUserPhotoResponseArgs getOtherUserPhotoResponseArgs = gson.fromJson(response, GetOtherUserPhotoResponseArgs.class);
                    if (getOtherUserPhotoResponseArgs != null) {
                        UserPhoto userPhoto = getOtherUserPhotoResponseArgs.getUserPhoto();
                        if (userPhoto != null) {
                            String header_path = userPhoto.getUserPhotoUrl();
                            try {
                                Glide.with(StagingContactService.this)
                                        .asBitmap()
                                        .load(header_path)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                BitmapUtils.saveBitmap(resource, photoHeadName);
                                            }
                                        });
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Sends one contact update; i is used only in the log line.
     */
    public void executeUpdateBook(final Book book , final int i ) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int result = mBook.updateBook(book);
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "executeUpdateBook onPostExecute: result-"+result + " i-"+i);
                //接口同步完毕，清空缓存表
                if(result==null||result!=200){
                    mUpdateFailed = true;
                }
                // The last update to finish decides the outcome: for example, with 3 updates the
                // counter goes 3, 2, 1, 0, and on the third callback the table is cleared if none
                // failed, then the latch is released.
                if(--mPendingUpdates==0){
                    if(!mUpdateFailed&&mUserDao!=null){
                        mUserDao.clearStagingContact();
                    }
                    mSyncLatch.countDown();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
