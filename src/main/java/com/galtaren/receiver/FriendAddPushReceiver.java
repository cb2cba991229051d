/*
 * Turns a "push_accept_add" broadcast, whose message is JSON for a FriendPushAcceptAdd, into a
 * pending friend request the user can see. The sender's profile is fetched in the background, and
 * a display comment is taken from the local address book or from the profile. The invite-message
 * table then gets the existing row for that sender updated, or a new row saved, with status
 * BEINVITEED either way. Afterwards the receiver sends the local broadcasts "friend_message" (with
 * "1") and then "updateMsg", and posts a system notification that opens NewFriendsMsgActivity.
 * mContext and mUserDao are set in onReceive before the task starts and are read later in
 * onPostExecute.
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
import com.gg.framework.api.address.friend.FriendPushAcceptAdd;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.NewFriendsMsgActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserInfo;

import org.androidpn.client.Notifier;

/**
 * 好友添加提醒 推送
 */
public class FriendAddPushReceiver extends BroadcastReceiver {

    private String TAG = FriendAddPushReceiver.class.getSimpleName();
    /**
     * Sent as the "msg" extra of each "friend_message" broadcast.
     */
    private String FRIENDREQUESTS = "1";
    private Context mContext;
    private UserDao mUserDao;
    /**
     * One UserInfo serves every lookup started by this receiver instance.
     */
    private final UserInfo mUserInfo = new UserInfo();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("push_accept_add")) {
            mContext = context;
            // Assigned before getUserNickTask runs, because its onPostExecute reads both fields.
            mUserDao = UserDao.getInstance();
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String id = intent.getStringExtra("NOTIFICATION_ID");
            if (message != null) {
                Gson gson = new Gson();
                FriendPushAcceptAdd friend = gson.fromJson(message, FriendPushAcceptAdd.class);
                getUserNickTask(friend, id, context);
            }
        }
    }


    /**
     * Uses plain execute(), so on current platforms this task shares AsyncTask's serial executor
     * with other execute() calls, unlike the thread-pool tasks in the other receivers.
     */
    private void getUserNickTask(final FriendPushAcceptAdd friend, final String id, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                String userNo = friend.getUserNo();
                int length = userNo.length();
                PersonInfo other;
                // An 11-character user number goes in the first argument slot and any other length
                // goes in the second, with "0" filling the free slot. For example, "12345678901"
                // goes first and "12345" goes second.
                if (length == 11) {
                    other = mUserInfo.getOtherUserInfo(friend.getUserNo(), "0", "", context);
                } else {
                    other = mUserInfo.getOtherUserInfo("0", friend.getUserNo(), "", context);
                }
                return other;
            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                if (result != null) {
                    String userName = result.getUserName();
                    // Takes the first phone of the profile; both address-book lookups below key on
                    // it.
                    String cPhone = String.valueOf(result.getUserPhone().get(0));
                    String addressBookId = mUserDao.getAddressBookId(new String[]{cPhone});
                    Log.d(TAG, "onPostExecute: " + "addressBookId-" + addressBookId);
                    String userComment = null;
                    // With no address-book row the profile's user name becomes the comment. With a
                    // row, the contact's stored user comment is used, and the comment stays null
                    // if the contact can't be loaded.
                    if (addressBookId == null) {
                        userComment = userName;
                    } else {
                        Book addressBookContact = mUserDao.getAddressBookContact(new String[]{cPhone});
                        if (addressBookContact != null) {
                            userComment = addressBookContact.getUser().getUserComment();
                        }
                    }
                    String reason = friend.getValidateContent();
                    String from = friend.getUserNo();
                    InviteMessageDao inviteMessageDao = new InviteMessageDao(context);
                    InviteMessage queryFriendInfo = inviteMessageDao.queryFriendInfo(new String[]{from});
                    Log.d(TAG, "onPostExecute: " + "userNo " + from);
                    // An id of 0 counts as no row, so a sender already on file has its row updated
                    // rather than duplicated.
                    if (queryFriendInfo != null && queryFriendInfo.getId() != 0) {
                        ContentValues values = new ContentValues();
                        values.put("status", InviteMessage.InviteMessageStatus.BEINVITEED.ordinal());
                        values.put("reason", reason);
                        values.put("userComment", userComment);
                        inviteMessageDao.updateMessage(queryFriendInfo.getId(), values);
                        Log.d(TAG, "onPostExecute: " + "存在");
                    } else {
                        Log.d(TAG, "onPostExecute: " + "不存在");
                        InviteMessage msg = new InviteMessage();
                        msg.setFrom(from);
                        msg.setReason(reason);
                        msg.setTime(System.currentTimeMillis());
                        msg.setIsFlock("0");
                        msg.setUserComment(userComment);
                        msg.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);
                        if (cPhone != null) {
                            msg.setPhone(cPhone);
                        }
                        inviteMessageDao.saveMessage(msg);
                    }
                    // This intent is only used as the content intent handed to Notifier below. Its
                    // flags start it in a new task and reuse an existing NewFriendsMsgActivity at
                    // the top.
                    Intent intent = new Intent(mContext, NewFriendsMsgActivity.class);
                    intent.putExtra("isShow", 0);//用户端显示方式
                    intent.setExtrasClassLoader(FriendAddPushReceiver.class.getClassLoader());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent friendintent = new Intent("friend_message");
                    friendintent.putExtra("msg", FRIENDREQUESTS);
                    localBroadcastManager.sendBroadcast(friendintent);
                    localBroadcastManager.sendBroadcast(new Intent("updateMsg"));


                    Notifier notify = new Notifier(mContext);
                    // The notification text is the user name followed by the localized request
                    // string, and it is posted under the push's notification id.
                    notify.notify(id, null, userName + mContext.getResources().getString(R.string.Request_to_add_you_as_a_friend), null, NewFriendsMsgActivity.class, intent);

                }
            }
        }.execute();
    }

    /**
     * Fetches a profile by user number, with "0" in the first slot and an empty third argument,
     * the same layout as the delete receiver's lookup.
     */
    private void getOtherInfo(final String sourceUserNo, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                return mUserInfo.getOtherUserInfo("0", sourceUserNo, "", context);


            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);


            }
        }.execute();
    }

}
