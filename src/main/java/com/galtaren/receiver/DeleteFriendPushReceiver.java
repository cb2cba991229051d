/*
 * Handles the "push_delete_friend" broadcast, whose message extra holds the user number of someone
 * who removed the current user. The receiver looks that number up on the server in the background
 * and deletes the cached friend icon file. It then marks the matching local address-book contact
 * by setting its WeChat social field to "-1" and its QQ field to the user number. The edited
 * contact goes to the server, and only a 200 reply writes the same change to the local table,
 * deletes that user's invite messages and sends an "updateMsg" local broadcast. Each step is its
 * own AsyncTask, started from the previous one's onPostExecute.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * 对方删除推送
 */
public class DeleteFriendPushReceiver extends BroadcastReceiver {
    private String TAG = DeleteFriendPushReceiver.class.getSimpleName();
    private Friends friends;
    private UserInfo mUserInfo;
    private Context mContext;
    private UserDao mUserDao;

    @Override
    public void onReceive(Context context, Intent intent) {
        // These fields are replaced on every broadcast, so a task still running from an earlier
        // broadcast reads the newest instances when it finishes.
        mUserInfo = new UserInfo();
        mContext = context;
        friends = new Friends();
        mUserDao = new UserDao(context);
        Log.d(TAG, "onReceive intent.getAction:" + intent.getAction());
        if(intent.getAction().equals("push_delete_friend")){
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            Log.d(TAG, "onReceive message:" + message);
            String id = intent.getStringExtra("NOTIFICATION_ID");
            // A missing message ends handling without any log beyond the one above.
            if(message != null){
                delFriendTag(message, context);
            }
        }
    }
    /**
     * Asks the server to remove every user number in the list. On HTTP 200 it runs delFriendTag
     * for each number in list order, and a 403 calls UserInfo.exeGetLoginIMEI instead; any other
     * status or a null response does nothing.
     */
    private void deleteFriend(final List<String> userNoList, final Context context) {

        Log.d(TAG, "deleteFriend: ");
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return friends.exeDeleteFriends(userNoList);
            }

            @Override
            protected void onPostExecute(HttpResponse t) {
                super.onPostExecute(t);
                if (t != null) {
                    int statusCode = t.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        for (int i = 0; i < userNoList.size(); i++) {
                            String s = userNoList.get(i);
                            delFriendTag(s, context);
                        }
                    } else if (statusCode == 403) {
                        UserInfo info = new UserInfo();
                        info.exeGetLoginIMEI(mContext);
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void delFriendTag(final String sourceUserNo, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                // The first and third arguments are fixed as "0" and empty, so only the user
                // number drives the lookup. A null result skips all local cleanup.
                return mUserInfo.getOtherUserInfo("0", sourceUserNo, "", context);

            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: " + "result:" + result);
                if (result != null) {
                    String userNo = result.getUserNo();
                    Long userPhone1 = null;
                    List<Long> userPhone = result.getUserPhone();
                    // Only the last phone in the list survives the loop. With an empty list
                    // userPhone1 stays null and String.valueOf turns it into the text "null".
                    for (int i = 0; i < userPhone.size(); i++) {
                        userPhone1 = userPhone.get(i);
                    }

                    // For user number 123 this is BitmapUtils.file_name +
                    // "/galtaren/123/123_friend.png_".
                    File fileIconPath = new File(BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_friend.png_");
                    if (fileIconPath.exists()) {
                        fileIconPath.delete();
                    }

                    String cPhone = String.valueOf(userPhone1);
                    // The contact is fetched by that phone, and its social fields change only in
                    // memory; nothing local is written until the server accepts the update.
                    Book addressBookContact = mUserDao.getAddressBookContact(new String[]{cPhone});
                    addressBookContact.getSocial().setSocialWeiChat("-1");
                    addressBookContact.getSocial().setSocialQQ(userNo);
                    executeUpdateBook(addressBookContact, userNo);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads the edited contact through AddressBook.updateBook on the thread pool; the Integer it
     * returns is compared with 200 as an HTTP status.
     */
    private void executeUpdateBook(final Book book, final String userNo) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... objects) {
                AddressBook addressBook = new AddressBook();
                return addressBook.updateBook(book);

            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: " + "result-" + result);
                // Local changes happen only after a 200 reply, so the local table never gets ahead
                // of the server.
                if (result == 200) {
                    String phoneNumber = book.getContact().getContactPersonPhone();
                    ContentValues values = new ContentValues();
                    values.put("socialWeiChat", "-1");
                    values.put("socialQQ", userNo);
                    // Writes the same two values set on the Book into the row whose phone matches
                    // the contact's person phone.
                    mUserDao.updateAddressBook(values, phoneNumber);
                    InviteMessageDao invDao = new InviteMessageDao(mContext);
                    invDao.deleteMessage(userNo);
                    // Tells "updateMsg" listeners to refresh once this user's invite messages are
                    // gone.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateMsg"));

                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
