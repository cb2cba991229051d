/*
 * Receives push broadcasts saying that a contact's mobile number changed, parses the JSON payload
 * and moves the matching address-book entry from the old number to the new one. The entry is
 * changed in the local database through UserDao and on the server through AddressBook, then the
 * server is told of the new number. When the old number is unknown locally and the push targets a
 * particular user, the code instead fetches that user's profile and offers a dialog to save it as
 * a new contact. Network work runs on AsyncTask's thread pool. Success callbacks send a local
 * "updateContact" broadcast and notify the static UpdateCallRecordsListener.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.friend_phone.ChangePhoneRequestArgs;
import com.gg.framework.api.address.friend_phone.UpdatePhoneRequestArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.ChangePhoneDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.UpdateFriendMobile;
import com.galtaren.user.UserInfo;
import com.galtaren.util.CustomToastUtil;


import org.apache.http.HttpResponse;

public class MobileChangeReceiver extends BroadcastReceiver {
    private String TAG = MobileChangeReceiver.class.getSimpleName();
    private UserDao mUserDao = new UserDao();
    /**
     * Static, so a listener registered through any instance is also seen by the instances the
     * system creates for each broadcast. It stays null until initUpdateCallRecords is called, and
     * every use checks for null.
     */
    private static UpdateCallRecordsListener mUpdateCall;
    /**
     * Overwritten on every onReceive. DelContactTask and executeUpdateBook read it in their
     * callbacks, so those need onReceive to have run on this instance first.
     */
    private Context mContext;
    private AddressBook addressBook = new AddressBook();
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        Log.d(TAG, "onReceive: action-" + action);
        // Only these two push actions are handled. Any other action does nothing.
        if (TextUtils.equals(action, "push_mobile_change")||
                TextUtils.equals(action, "push_change_mobile_particular_user")){

            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            Log.d(TAG, "onReceive: message-"+message);
            Gson gson = new Gson();
            // Gson returns null for a null or empty message, and the null check below then skips
            // all work.
            ChangePhoneRequestArgs changePhoneRequestArgs = gson.fromJson(message,ChangePhoneRequestArgs.class);
            if (changePhoneRequestArgs != null){
                Long mFriendServiceMobile = changePhoneRequestArgs.getNewMobile();
                Long mServiceByLocalMobile = changePhoneRequestArgs.getOldMobile();
                String userNo = changePhoneRequestArgs.getUserNo();
                // String.valueOf on a null Long yields the text "null", not a null reference.
                final String newNumber = String.valueOf(mFriendServiceMobile);
                final String oldNumber = String.valueOf(mServiceByLocalMobile);
                // Only the particular-user push goes to the save-stranger dialog, and only when
                // the old number has no local book id. The general push takes the update path even
                // then, and it stops later if no contact has the old number.
                if (mUserDao.getAddressBookId(oldNumber)==null&&action.equals("push_change_mobile_particular_user")){
                    Log.d(TAG, "onReceive: 弹窗存储用户");
                    getOtherUserInfo(newNumber, context);
                }else{
                    Log.d(TAG, "onPostExecute: 服务器端手机号  " + mFriendServiceMobile +
                            "本地手机号  " + mServiceByLocalMobile + " 通讯号:" + userNo);

                    if (null != oldNumber && !"".equals(newNumber)) {
                        // Identical numbers need no change, so only a log line is written.
                        if (newNumber.equals(oldNumber)) {
                            Log.d(TAG, "onPostExecute: 本地与服务器手机号相同");
                        } else {

                            Log.d(TAG, "onPostExecute: 本地与服务器手机号不相同");
                            // A contact already stored under the new number would clash with the
                            // renamed entry. It is removed first, both locally and on the server.
                            final Book friendBook =
                                    mUserDao.getAddressBookContact(newNumber);

                            Log.e(TAG, "onPostExecute: null" + (friendBook == null));
                            if (friendBook != null) {
                                Log.d(TAG, "onPostExecute: getUserComment=" + friendBook.getUser().getUserComment());
                                Log.d(TAG, "onPostExecute: getUserName=" + friendBook.getUser().getUserName());
                                Log.d(TAG, "onPostExecute: getUserNo=" + friendBook.getUser().getUserNo());
                                // The book id must be read before deleteContact runs, because the
                                // local row is gone afterwards.
                                String deleteBookId = mUserDao.getAddressBookId(newNumber);
                                //本地删除新手机号联系人
                                mUserDao.deleteContact(friendBook.getUser().getUserComment());
                                //服务器删除新手机号
                                DelContactTask delContactTask = new DelContactTask(deleteBookId);
                                delContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                Log.d(TAG, "onPostExecute: 服务器已删除新手机号  "+newNumber );
                            }


                            Book friendBook1 =
                                    mUserDao.getAddressBookContact(oldNumber);
                            // Without a local contact for the old number there is nothing to move,
                            // so the method stops before any update is sent to the server.
                            if (friendBook1 == null) {
                                return;
                            }
                            String socialWeiChat = friendBook1.getSocial().getSocialWeiChat();
                            String socialQQ = friendBook1.getSocial().getSocialQQ();

                            //本地替换新手机号
                            ContentValues values = new ContentValues();
                            values.put("contactPersonPhone", newNumber);
                            values.put("userNo", userNo);
                            // The WeChat field is overwritten with userNo only when it already
                            // holds a value other than the "-1" marker. For example, "-1" stays
                            // untouched while "abc" becomes userNo.
                            if (socialWeiChat != null && !"-1".equals(socialWeiChat)){
                                values.put("socialWeiChat", userNo);
                            }
                            // QQ follows the same rule, but both "0" and "-1" count as empty.
                            if (socialQQ != null && !"0".equals(socialQQ) && !"-1".equals(socialQQ)){
                                values.put("socialQQ", userNo);
                            }
                            // Both the address-book row and the dial records are rewritten where
                            // they are keyed by the old number, so call history follows the
                            // contact.
                            mUserDao.updateAddressBook(values, oldNumber);
                            mUserDao.updateDialRecord(values,oldNumber);
                            Log.d(TAG, "onPostExecute: 本地已更新  "+newNumber);
                            //服务器删除老手机号
                            String delBookId = mUserDao.getAddressBookId(oldNumber);
                            DelContactTask delContactTask1 = new DelContactTask(delBookId);
                            delContactTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            Log.d(TAG, "onPostExecute: 服务器已删除  "+oldNumber);

                            //本地去掉老手机号
                            Book localContactPerson =
                                    mUserDao.getAddressBookContact(oldNumber);
                            // The contact is looked up again by the old number and removed by its
                            // user comment.
                            mUserDao.deleteContact(localContactPerson.getUser().getUserComment());
                            Log.d(TAG, "onPostExecute: 删除db和内存中此用户的数据");

                            //服务器更新新手机号
                            Book book = mUserDao.getAddressBookContact(newNumber);
                            // The entry now stored under the new number is sent to the server as
                            // an update.
                            AddressBook addressBook = new AddressBook();
                            addressBook.executeUpdateBook(book, context);
                            Log.d(TAG, "onPostExecute: 服务器已更新  "+newNumber);

                            // Reports the new mobile and userNo to the server through
                            // changeSuccessful.
                            UpdatePhoneRequestArgs updatePhoneRequestArgs= new UpdatePhoneRequestArgs();
                            updatePhoneRequestArgs.setUserMobile(mFriendServiceMobile);
                            updatePhoneRequestArgs.setUserNo(userNo);
                            changeSuccessful(updatePhoneRequestArgs,context);
                        }
                    }
                }
            }
        }
    }
    /**
     * Looks up the user behind phone on a background thread and shows the save dialog on the main
     * thread. A null result shows nothing.
     */
    private void getOtherUserInfo(final String phone, final Context context){
        final UserInfo userInfo = new UserInfo();
        new AsyncTask<Void,Void,PersonInfo>(){

            @Override
            protected PersonInfo doInBackground(Void... params) {

                return userInfo.getOtherUserInfo(phone,"","",context);
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                if (personInfo != null){
                    showDialog(personInfo,context,phone);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 本地和服务端都操作完成
     * @param updatePhoneRequestArgs
     */
    private void changeSuccessful(final UpdatePhoneRequestArgs updatePhoneRequestArgs, final Context context) {
        // Sends the new mobile to the server. A null response is ignored. A 200 refreshes
        // listeners, a 403 triggers exeGetLoginIMEI, and any other code is only logged.
        final UpdateFriendMobile updateFriendMobile = new UpdateFriendMobile();
        new AsyncTask<Void,Void,HttpResponse>(){

            @Override
            protected HttpResponse doInBackground(Void... params) {
                return updateFriendMobile.updateFriendInfor(updatePhoneRequestArgs);
            }
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (null != httpResponse) {//更新结果值
                    int code = httpResponse.getStatusLine().getStatusCode();
                    if (code == 200) {
                        Log.d(TAG, "onPostExecute: 更新成功");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                        if (mUpdateCall != null){
                            mUpdateCall.upDateRecords();
                        }

                    } else if (code == 403) {
                        new UserInfo().exeGetLoginIMEI(context);
                    } else {
                        Log.d(TAG, "onPostExecute: 更新失败");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes one book on the server by id. It is used for both the clashing new-number entry and
     * the old-number entry.
     */
    private class DelContactTask extends AsyncTask<Void, Void, Integer> {
        String bookid;

        DelContactTask(String bookid) {
            this.bookid = bookid;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            AddressBook addressBook = new AddressBook();
            // deleteBook returns an int that is boxed here, so the comparisons in onPostExecute
            // unbox a value that is never null.
            int code = addressBook.deleteBook(bookid);
            return code;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 200) {
                Log.d(TAG, "onPostExecute Service: 服务器删除成功");
            } else if (integer == 403) {
                // A 403 uses the context saved by the last onReceive call to run exeGetLoginIMEI.
                new UserInfo().exeGetLoginIMEI(mContext);
            } else {
                Log.d(TAG, "onPostExecute Sercice: 服务器删除失败");
            }
        }
    }

    /**
     * 添加陌生人弹窗
     * @param p1
     * @param mContex
     */
    private void showDialog(final PersonInfo p1,
                            final Context mContex,final String mobile) {
        // Titled with the user's name and showing the new phone number. Saving replaces the dialog
        // with a loading indicator and calls storage. Refusing only dismisses it.
        new ChangePhoneDialog.ChangePhoneDialogBuilder(mContex)
                .setTitle(p1.getUserName())
                .setContent(mContex.getResources().getString(R.string.change_phone_message))
                .setPhone(mobile)
                .setPositiveButton(mContex.getResources().getString(R.string.saves), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoadingDialog loadDialog = LoadingDialog.showLoading(mContex,mContex.getResources().getString(R.string.save_load_hint),
                                false, null, -0.14f, R.layout.login_load_anim_layout);
                        storage(mContex,p1,mobile,loadDialog);
                    }
                })
                .setNegativeButton(mContex.getResources().getString(R.string.refuse), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    private void storage(final Context context, final PersonInfo params,final String mobile,
                         final LoadingDialog loadDialog) {
        // The group id is looked up with an empty key and is used further down as the book's
        // group.
        String groupId1 = mUserDao.getGroupId("");
        String userNo = params.getUserNo();
        Book book = new Book();

        BookUser user = new BookUser();
        // A null userNo leaves the user number unset. Below, an empty or null userNo makes the
        // contact mobile the empty string.
        if (userNo != null) {
            user.setUserNo(userNo);
        }

        BookContact contact = new BookContact();
        if (!TextUtils.isEmpty(userNo)){
            contact.setContactPersonMobile(userNo);
        }else{
            contact.setContactPersonMobile("");
        }

        BookEmail email = new BookEmail();
        BookSocial social = new BookSocial();
        BookJob job = new BookJob();

        book.setUser(user);
        book.setContact(contact);
        book.setEmail(email);
        book.setSocial(social);
        book.setJob(job);

        // userNo is also written into the QQ field, which is one of the social fields onReceive
        // later checks against "0" and "-1".
        social.setSocialQQ(userNo);
        book.setBookId(0);
        book.setBookUserId(0);
        // A non-empty group id is parsed as an integer, otherwise group 0 is used. A non-numeric
        // id would make Integer.valueOf throw.
        if (!groupId1.equals("") && groupId1 != null) {
            book.setGroupId(Integer.valueOf(groupId1));
        } else {
            book.setGroupId(Integer.valueOf("0"));
        }
        book.setCustomGroup("");
        String userNick = params.getUserNick();
        String userName = params.getUserName();
        // The display comment prefers the nickname, then the name, then the phone. For example, an
        // empty nick with the name "Li" gives "Li", and both empty gives the mobile.
        if (!TextUtils.isEmpty(userNick)) {
            book.getUser().setUserComment(userNick);
        } else if (!TextUtils.isEmpty(userName)) {
            book.getUser().setUserComment(userName);
        } else {
            book.getUser().setUserComment(mobile);
        }

        // The user city is filled from the profile's QQ value.
        book.getUser().setUserCity(params.getSocialQQ());
        book.getUser().setUserSex(params.getUserSex());

        // The work mobile and other fields get the "-1" marker, the same value onReceive treats as
        // absent for social fields.
        book.getContact().setContactWorkMobile("-1");
        book.getContact().setContactOther("-1");
        contact.setContactPersonPhone(mobile);
        book.setCustomFlock("");
        executeCreateBook(book,context,loadDialog);
    }

    /**
     * Creates the book on the server. Every result code dismisses the loading dialog. A 200 also
     * pushes an update and shows a success toast. A 400 asks the user to check whether the contact
     * is already stored. A 403 shows a failure toast and then runs exeGetLoginIMEI.
     */
    public void executeCreateBook(final Book book, final Context context, final LoadingDialog loadDialog) {
        new AsyncTask<Void,Void,Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer==200){
                    executeUpdateBook(book);
                    loadDialog.dismiss();
                    new CustomToastUtil(context,"存储成功").show();

                }else if (integer==400){
                    // Code 400 is reported as possibly already stored rather than as a plain
                    // failure.
                    loadDialog.dismiss();
                    new CustomToastUtil(context,"检查是否已存储").show();
                }else if (integer==403){
                    loadDialog.dismiss();
                    new CustomToastUtil(context,"存储失败").show();
                    new UserInfo().exeGetLoginIMEI(context);
                }else {
                    loadDialog.dismiss();
                    new CustomToastUtil(context,"存储失败").show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Sends the book to the server. Only a 200 sends the "updateContact" broadcast and the
     * listener call, and other codes are dropped silently.
     */
    public void executeUpdateBook(final Book book) {
        new AsyncTask<Void,Void,Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer==200){
                    // Uses mContext, not a passed context, so it relies on onReceive having set
                    // that field.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateContact"));
                    if (mUpdateCall != null){
                        mUpdateCall.upDateRecords();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Stores the listener in the static field, replacing any earlier one. Passing null turns the
     * notifications off.
     */
    public void initUpdateCallRecords(UpdateCallRecordsListener upDate){
        mUpdateCall = upDate;
    }
    public interface UpdateCallRecordsListener{
        void upDateRecords();
    }
}
