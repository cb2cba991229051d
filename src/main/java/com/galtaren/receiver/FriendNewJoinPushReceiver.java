/*
 * Records a "push_register_in_my_user" broadcast, whose JSON message names a newly registered user
 * number and mobile, as an addable friend entry. The display comment comes from the matching
 * address-book contact's user comment, and falls back to the phone number when no contact matches
 * or the comment is empty. The invite-message table then has that user number's row updated, or a
 * new row saved, with status CANADD and an empty reason. A "friend_message" local broadcast with
 * "1" tells listeners to refresh. All of this runs synchronously inside onReceive.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.friend_phone.UpdatePhoneRequestArgs;
import com.google.gson.Gson;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;

/**
 * 好友新加入推送
 */
public class FriendNewJoinPushReceiver extends BroadcastReceiver {
    private String TAG = FriendNewJoinPushReceiver.class.getSimpleName();
    private String FRIENDREQUESTS = "1";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action:" + action);
        if ("push_register_in_my_user".equals(action)) {
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String id = intent.getStringExtra("NOTIFICATION_ID");

            UpdatePhoneRequestArgs updatePhoneRequestArgs = new Gson()
                    .fromJson(message, UpdatePhoneRequestArgs.class);
            String registerUserNo = updatePhoneRequestArgs.getUserNo();
            // String.valueOf turns the mobile into text, so a mobile of 13912345678 becomes
            // "13912345678", which is the key for the contact lookup.
            String phone = String.valueOf(updatePhoneRequestArgs.getUserMobile());
            Log.d(TAG, "onReceive: registerUserNo-" + registerUserNo);
            Log.d(TAG, "onReceive: phone-" + phone);
            UserDao dao = new UserDao(context);
            Book addressBookContact = dao.getAddressBookContact(new String[]{phone});
            String userComment = null;
            if (addressBookContact != null) {
                userComment = addressBookContact.getUser().getUserComment();
            }
            // TextUtils.isEmpty covers both null and "", so a contact with a blank comment also
            // falls back to the phone.
            if(TextUtils.isEmpty(userComment)){
                userComment = phone;
            }
            Log.d(TAG, "onReceive: userComment-" + userComment);
            InviteMessageDao inviteMessageDao = new InviteMessageDao(context);
            InviteMessage queryFriendInfo = inviteMessageDao.queryFriendInfo(new String[]{registerUserNo});
            // Same rule as the add receiver: an id of 0 counts as no row.
            if (queryFriendInfo != null && queryFriendInfo.getId() != 0) {
                ContentValues values = new ContentValues();
                if (queryFriendInfo.getStatus() == InviteMessage.InviteMessageStatus.CANADD) {
                    values.put("status", InviteMessage.InviteMessageStatus.CANADD.ordinal());
                } else {
                    values.put("status", InviteMessage.InviteMessageStatus.CANADD.ordinal());
                }
                // Clears the reason and refreshes the comment, so any earlier request text on this
                // row is replaced.
                values.put("reason", "");
                values.put("userComment", userComment);
                inviteMessageDao.updateMessage(queryFriendInfo.getId(), values);
            } else {
                InviteMessage msg = new InviteMessage();
                msg.setFrom(registerUserNo);
                msg.setReason("");
                msg.setStatus(InviteMessage.InviteMessageStatus.CANADD);
                msg.setTime(System.currentTimeMillis());
                msg.setIsFlock("0");
                msg.setUserComment(userComment);
                if(phone != null) {
                    msg.setPhone(phone);
                }
                inviteMessageDao.saveMessage(msg);
            }

            // Only "friend_message" is sent here; no "updateMsg" broadcast follows.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent friendintent = new Intent("friend_message");
            friendintent.putExtra("msg", FRIENDREQUESTS);
            localBroadcastManager.sendBroadcast(friendintent);

        }
    }

    /**
     * Uploads a Book through AddressBook.updateBook on the thread pool; onPostExecute does nothing
     * with the returned status.
     */
    private void executeUpdateBook(final Book book) {
        final AddressBook addressBook = new AddressBook();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... objects) {

                return addressBook.updateBook(book);

            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
