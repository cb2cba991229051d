/*
 * Adapter for a list of friend and group invitations that fills one row per InviteMessage and
 * turns its button into the next step for that invitation. getView sets the button text and
 * enabled, selected or pressed state from the message status. It loads the avatar from local files
 * and falls back to a server lookup. It records in mBooleanArray whether a row's button means
 * "add" or "agree". A click takes one of three paths: sendInfo applies for friendship,
 * agreeUserJoinFlock accepts a group join, and agreeRequest accepts a friend request. After a
 * successful agree, agreeRequest calls exeAddFriendList, then addNewFriends, which creates or
 * updates the local address book entry. Card permission, card fetch and storage follow. Each
 * network call runs in an AsyncTask on the shared thread pool, and its result is handled on the
 * main thread. A 403 status triggers exeGetLoginIMEI.
 */
package com.galtaren.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionResponseArgs;
import com.gg.framework.api.address.flocks.ApplyUserJoinFlockRequestrArgs;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.FriendApplyRequestArgs;
import com.gg.framework.api.address.friend.FriendRequestArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.MessageCenterTwoActivity;
import com.galtaren.activity.PhotoAlbumActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Flocks;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * The annotation limits lint's API-level checks to Honeycomb and later, the level where
 * AsyncTask.executeOnExecutor, which every request here uses, became available.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    /**
     * The hosting activity. It serves as the context for inflating rows, reading resources,
     * showing dialogs and toasts, and starting activities.
     */
    private Activity mActivity;
    /**
     * The same list handed to ArrayAdapter, which keeps it as its backing store. getItem(position)
     * and messageList.get(position) therefore return the same InviteMessage, and a status set
     * through either one is seen by both.
     */
    private List<InviteMessage> messageList;

    /**
     * Persists row changes, keyed by message id. Status is stored as the enum ordinal, so
     * reordering InviteMessageStatus constants would change the meaning of rows already saved.
     */
    private InviteMessageDao messgeDao;

    /**
     * Keyed by list position. The value is true when the button means "add" (APPEND or CANADD) and
     * false when it means "agree" (BEINVITEED). getView writes it and the button click reads it.
     * Other statuses leave whatever value the position already had.
     */
    private Map<Integer, Boolean> mBooleanArray;
    /**
     * Fetches another user's avatar as a raw JSON string, which getOtherUserHead parses.
     */
    private UserHead mUserHead;
    private String mUserNo;
    /**
     * Serves the card-permission and card requests used after a friend is added.
     */
    private BusinessCard businessCard;
    private UserInfo mUserInfo;

    /**
     * Local database access for the current user's info, address book rows, groups and flock
     * names.
     */
    private UserDao mUserDao;
    /**
     * Sends friend apply, agree and add-to-list requests; each returns an Apache HttpResponse
     * whose status code drives the UI.
     */
    private Friends friends;

    /**
     * Sends the group-join acceptance used by agreeUserJoinFlock.
     */
    private Flocks mFlocks;

    //加载对话框
    private LoadingDialog loadDialog;


    /**
     * Resolves every label string once here, so getView does no resource lookups per row. The
     * final String fields declared at the end of the class must all be assigned in this
     * constructor.
     */
    public NewFriendsMsgAdapter(Activity context, int textViewResourceId, List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        this.mActivity = context;
        this.messageList = objects;
        mBooleanArray = new HashMap<>();
        messgeDao = new InviteMessageDao(mActivity);

        mUserHead = new UserHead();
        businessCard = new BusinessCard();
        mUserInfo = new UserInfo();

        mUserDao = new UserDao(mActivity);
        friends = new Friends();
        mFlocks = new Flocks();

        agreedToYourFriendRequestText = mActivity.getString(R.string.agreed_to_your_friend_request);
        agreeText = mActivity.getResources().getString(R.string.agree);
        requestToAddYouText = mActivity.getResources().getString(R.string.Request_to_add_you_as_a_friend);
        applyToGroupText = mActivity.getResources().getString(R.string.Apply_to_the_group_of);
        hasAgreedText = mActivity.getResources().getString(R.string.Has_agreed_to);
        hasRefusedText = mActivity.getResources().getString(R.string.Has_refused_to);
        waitToBeAcceptedText = mActivity.getResources().getString(R.string.Wait_to_be_accepted);
        addText = mActivity.getResources().getString(R.string.button_add);
    }

    /**
     * Passed by exeAddFriendList as the headPortrait argument of addNewFriends, which writes it
     * into the new book's user city field.
     */
    private String mSocialQQ = null;

    private String TAG = NewFriendsMsgAdapter.class.getSimpleName();

    /**
     * Recycles rows through the ViewHolder pattern, then sets the name, reason, button and avatar
     * and attaches three click listeners. The listeners capture position and msg from this call,
     * so the state they act on belongs to the most recent bind of the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is offered; the holder kept
        // in the view's tag skips findViewById on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.row_invite_msg, null);
            holder.userHead = (RoundedBorderImageView) convertView.findViewById(R.id.avatar_msg);
            holder.reason = (TextView) convertView.findViewById(R.id.message);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (Button) convertView.findViewById(R.id.user_state);
            holder.rlContactInfor = (RelativeLayout) convertView.findViewById(R.id.rl_contact_infor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InviteMessage msg = getItem(position);
        final String userComment = msg.getUserComment();

        // The row title comes from userComment, which the row click and agree paths also pass on
        // as the contact name.
        holder.name.setText(userComment);

        InviteMessage.InviteMessageStatus status = msg.getStatus();

        //电话号码
        final String phone = msg.getPhone();

        //用户 NO
        final String from = msg.getFrom();

        Log.d("NewFriendsMsgAdapter", "getView: CardMessage ID  " + msg.getId()+"-"+"state:"+status+" msgStatus " + status.ordinal()+
                " form:"+from+" position:"+position+" phone "+phone+" userComment:"+userComment);

        if (msg != null) {
            // Default reason text; the BEAGREED and BEINVITEED branches overwrite it with their
            // own wording.
            holder.reason.setText(msg.getReason());
            // The other side accepted our request, so no action remains. INVISIBLE hides the
            // button but keeps its layout space, so the row height does not change.
            if (status == InviteMessage.InviteMessageStatus.BEAGREED) {
                holder.status.setVisibility(View.INVISIBLE);
                holder.reason.setText(agreedToYourFriendRequestText);
            } else if (status == InviteMessage.InviteMessageStatus.BEINVITEED) {//对方邀请我加他为好友
                mBooleanArray.put(position, false);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setPressed(true);
                holder.status.setEnabled(true);
                holder.status.setText(agreeText);
                if (TextUtils.isEmpty(msg.getReason())) {
                    holder.reason.setText(requestToAddYouText);
                } else {
                    holder.reason.setText(requestToAddYouText + msg.getReason());
                }
            } else if (status == InviteMessage.InviteMessageStatus.AGREED) {//已同意
                holder.status.setText(hasAgreedText);
                holder.status.setEnabled(false);
                holder.status.setSelected(false);
            } else if (status == InviteMessage.InviteMessageStatus.REFUSED) {//已拒绝
                holder.status.setText(hasRefusedText);
                holder.status.setEnabled(false);
                holder.status.setSelected(false);
            } else if (status == InviteMessage.InviteMessageStatus.WAITAGREED) {//等待验证
                holder.status.setText(waitToBeAcceptedText);
                holder.status.setEnabled(false);
                holder.status.setSelected(false);
            } else if (status == InviteMessage.InviteMessageStatus.APPEND) {//可添加
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(true);
                holder.status.setSelected(true);
                holder.status.setText(addText);
                mBooleanArray.put(position, true);
            } else if (status == InviteMessage.InviteMessageStatus.CANADD) {//可添加
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setSelected(true);
                holder.status.setEnabled(true);
                holder.status.setText(addText);
                mBooleanArray.put(position, true);
            }

            // Cache layout under BitmapUtils.file_name. For from = "1001" the avatar
            // "/galtaren/1001/1001.png_" is checked first, then
            // "/galtaren/1001/1001_friend.png_". getOtherUserHead writes only the first form.
            String headName = "/galtaren/" + from + "/" + from + ".png_";

            // Tags the avatar view with this row's user number before any load starts.
            // getOtherUserHead's async callbacks compare against this tag so a recycled view is
            // not given another user's picture.
            holder.userHead.setTag(R.id.indexTag,from);
            // BitmapUtils.file_name is the cache root; a null result is taken as "not cached here"
            // and moves on to the next source.
            Bitmap userBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + headName);
            if (userBitmap != null) {
                if (TextUtils.equals(from,(String)holder.userHead.getTag(R.id.indexTag))) {
                    holder.userHead.setImageBitmap(userBitmap);
                    int color = ContextCompat.getColor(mActivity, R.color.head_border_color);
                    holder.userHead.setBorderColor(color);
                }
            } else {
                // Second local source: the "_friend" file name for the same user.
                String mdiskHeadName = "/galtaren/" + from + "/" + from + "_friend.png_";
                Bitmap mdiskbitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + mdiskHeadName);
                if (mdiskbitmap != null ) {
                    if (TextUtils.equals(from,(String)holder.userHead.getTag(R.id.indexTag))) {
                        holder.userHead.setImageBitmap(mdiskbitmap);
                        int color = ContextCompat.getColor(mActivity, R.color.head_border_color);
                        holder.userHead.setBorderColor(color);
                    }
                } else {//从服务器获取
                    // Neither file exists. The default head with border 0 is set at once, so a
                    // recycled row does not keep the previous user's avatar while the server
                    // lookup runs.
                    holder.userHead.setImageResource(R.drawable.default_head);
                    holder.userHead.setBorderColor(0);
                    getOtherUserHead(phone, from, holder.userHead);
                }
            }

            // Re-applies the pressed or selected drawable state from the map. Positions never
            // marked (AGREED, REFUSED, WAITAGREED, BEAGREED rows bound for the first time) give
            // null and are left as the branches above set them.
            Boolean aBoolean = mBooleanArray.get(position);
            if (aBoolean != null) {
                if (!aBoolean) {
                    holder.status.setPressed(true);
                } else {
                    holder.status.setSelected(true);
                }
            }

            // The file path is rechecked at click time, so an avatar saved by getOtherUserHead
            // after the row was bound is found. If neither file exists, headName stays the empty
            // string and is sent as is.
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteMessage item = getItem(position);
                    String from = item.getFrom();
                    String headName = "";
                    File file = new File(BitmapUtils.file_name + "/galtaren/" + from + "/" + from + ".png_");
                    if (file.exists()) {
                        headName = "/galtaren/" + from + "/" + from + ".png_";
                    } else {
                        File fileMdisk = new File(BitmapUtils.file_name + "/galtaren/" + from + "/" + from + "_friend.png_");
                        if (fileMdisk.exists()) {
                            headName = "/galtaren/" + from + "/" + from + "_friend.png_";
                        }

                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // The bundle is attached empty; the extras that follow carry the values for
                    // PhotoAlbumActivity.
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("flag", "3");
                    intent.putExtra("class", NewFriendsMsgAdapter.class.getSimpleName());
                    intent.putExtra("headname", headName);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
            });

            // Status is read from msg when clicked, not when bound, so after a successful agree in
            // this row the click opens ContactDetails. The DialInfo extra is added only when the
            // message has a phone number.
            holder.rlContactInfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // 开启联系人详情
                    if (phone != null) {
                        DialInfo info = new DialInfo();
                        // Name and comment are both taken from userComment, read fresh from the
                        // list at click time.
                        String userComment = messageList.get(position).getUserComment();
                        info.setName(userComment);
                        info.setNumber(phone);
                        info.setUserComment(userComment);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DialInfo", info);
                        intent.putExtras(bundle);
                    }
                    if (msg.getStatus() == InviteMessage.InviteMessageStatus.AGREED) {
                        // 若是已同意
                        //通讯录
                        intent.setClass(mActivity, ContactDetails.class);
                    } else {
                        //消息中心
                        intent.setClass(mActivity, MessageCenterTwoActivity.class);
                    }
                    mActivity.startActivity(intent);
                }
            });

            // A final copy of the holder, so the anonymous listener below can reach this row's
            // button.
            final ViewHolder viewHolder = holder;
            // The checks run in a fixed order: a true map entry sends an application first.
            // Otherwise isFlock equal to "1" accepts a group join, and anything else accepts a
            // friend request.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Boolean aBoolean = mBooleanArray.get(position);
                    Log.d(TAG, "onClick: aBoolean "+aBoolean);
                    if (aBoolean) {
                        // 非好友申请添加
                        loadDialog = LoadingDialog.showLoading(mActivity, "正在申请", false, null, -0.13f, R.layout.book_up_load_anim_layout);
                        // Loads the current user's profile from the local database; its user name
                        // becomes part of the validation text sent with the application.
                        PersonInfo userInfo = new UserDao(getContext()).getPersonInfo();
                        ApplyForFriend applyForFriend = new ApplyForFriend();
                        applyForFriend.setUserNo(messageList.get(position).getFrom());
                        applyForFriend.setValidateContent("我是" + userInfo.getUserName());
                        sendInfo(viewHolder.status, position, applyForFriend);
                    } else if ("1".equals(messageList.get(position).getIsFlock())) {
                        // 同意加入群组
                        InviteMessage item = messageList.get(position);
                        ApplyUserJoinFlockRequestrArgs requestrArgs = new ApplyUserJoinFlockRequestrArgs();
                        // The stored flock id is a string; Long.valueOf throws
                        // NumberFormatException if it is not a decimal number.
                        requestrArgs.setFlockId(Long.valueOf(item.getFlockid()));
                        requestrArgs.setUserNo(item.getFrom());
                        // The group name is looked up locally before the request, so
                        // agreeUserJoinFlock can write it into the contact's group row after the
                        // server accepts.
                        agreeUserJoinFlock(requestrArgs, viewHolder.status, item, mUserDao.getFlockInfo(item.getFlockid()).getFlockname(), phone);
                    } else {
                        //同意好友申请
                        FriendApplyRequestArgs requestArgs = new FriendApplyRequestArgs();
                        requestArgs.setUserNo(messageList.get(position).getFrom());
                        // phone and userComment travel with the request so the later steps can
                        // create or update the local contact under that number and name.
                        agreeRequest(viewHolder.status, messageList.get(position), requestArgs, phone, getItem(position).getUserComment());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * The lookup runs off the main thread, and the JSON is parsed in onPostExecute. A null body,
     * or JSON that Gson maps to null, leaves the view unchanged. A response without a UserPhoto
     * resets the view, if it is still bound to userNo, to the default head with border colour 0,
     * which is fully transparent.
     */
    private void getOtherUserHead(final String phone, final String userNo, final RoundedBorderImageView img) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Blocking network call off the main thread; a null return leaves the avatar
                // untouched.
                return mUserHead.getOtherHead(phone);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    Gson gson = new Gson();
                    final GetOtherUserPhotoResponseArgs responseArgs = gson.fromJson(s, GetOtherUserPhotoResponseArgs.class);
                    if (responseArgs != null) {
                        UserPhoto userPhoto = responseArgs.getUserPhoto();
                        if (userPhoto != null) {
                            String userPhotoUrl = userPhoto.getUserPhotoUrl();


                            // Glide is bound to the application context, so the download is not
                            // cancelled when this activity stops. The callback can therefore
                            // arrive after the row has been reused, and the tag check below guards
                            // against that.
                            Glide.with(MainApplication.appContext)
                                    .asBitmap()
                                    .load(userPhotoUrl)

                                    .into(new SimpleTarget<Bitmap>(){

                                        @Override
                                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                            // Sets and caches the bitmap only if the view is still
                                            // bound to the same user. Saving under the ".png_"
                                            // name lets the next getView find it on the first
                                            // lookup.
                                            String userNo1 = (String) img.getTag(R.id.indexTag);
                                            if (userNo.equals(userNo1)) {
                                                img.setImageBitmap(bitmap);
                                                int color = ContextCompat.getColor(mActivity, R.color.head_border_color);
                                                img.setBorderColor(color);

                                                String path = "/galtaren/" + userNo + "/" + userNo + ".png_";
                                                BitmapUtils.saveBitmap(bitmap, BitmapUtils.file_name + path);

                                            }

                                        }

                                    });


                        } else if (userNo.equals(img.getTag(R.id.indexTag))) {
                            img.setImageResource(R.drawable.default_head);
                            img.setBorderColor(0);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Accepts another user's request to join a group. Unlike agreeRequest, the button, the message
     * status and the local group row change only after a 200 response. A 403 starts
     * exeGetLoginIMEI and shows the error toast. A null response changes nothing and shows no
     * message.
     */
    private void agreeUserJoinFlock(final ApplyUserJoinFlockRequestrArgs requestrArgs,
                                    final Button button, final InviteMessage msg,
                                    final String flockName, final String phone) {

        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return mFlocks.applyUserJoinFlock(requestrArgs);
            }

            @Override
            protected void onPostExecute(HttpResponse s) {
                super.onPostExecute(s);
                if (s != null) {
                    int statusCode = s.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        Toast.makeText(mActivity, "已同意", Toast.LENGTH_SHORT).show();
                        String str4 = mActivity.getResources().getString(R.string.Has_agreed_to);
                        button.setText(str4);
                        button.setTextColor(ContextCompat.getColor(mActivity, R.color.newfriendsmsg_color));
                        msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                        // 更新db
                        ContentValues values = new ContentValues();
                        // The status goes through msg.getStatus() just after being set to AGREED,
                        // so the stored ordinal is AGREED's.
                        values.put("status", msg.getStatus().ordinal());
                        values.put("userComment", msg.getUserComment());
                        messgeDao.updateMessage(msg.getId(), values);
                        // Removing the background leaves the disabled "agreed" label looking like
                        // plain text in the newfriendsmsg colour.
                        button.setBackgroundDrawable(null);
                        button.setEnabled(false);

                        long flockId = requestrArgs.getFlockId();
                        String userNo = requestrArgs.getUserNo();
                        // The group id column is written as the decimal string of the flock id,
                        // for example 42L becomes "42".
                        String id = String.valueOf(flockId);
                        Log.e("NewFriendsMsgAdapter", "onPostExecute: id:" + id + " UserNo:" + userNo + " phone:" + phone + " 群组名:" + flockName);
                        // 更新数据库group
                        ContentValues values2 = new ContentValues();
                        values2.put("groupId", id);
                        values2.put("customflock", flockName);
                        // Updates the group columns of the local contact matched by the phone
                        // captured at click time.
                        mUserDao.updateGroup(values2, phone);

                    } else if (statusCode == 403) {
                        new UserInfo().exeGetLoginIMEI(mActivity);
                        Toast.makeText(mActivity, mActivity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 发送申请到后台
     */
    private void sendInfo(final Button button, final int position, final ApplyForFriend applyForFriend) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                // Runs the application request in the background; the loading dialog shown by the
                // click stays up until onPostExecute.
                return friends.applyFriend(applyForFriend);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    switch (statusCode) {
                        case 200:
                            // The item is fetched by position when the response arrives. It is set
                            // to WAITAGREED and stored, so a later getView shows the disabled
                            // waiting label without a server round trip.
                            InviteMessage item = getItem(position);
                            String str4 = mActivity.getResources().getString(R.string.Wait_to_be_accepted);
                            button.setTextColor(ContextCompat.getColor(mActivity, R.color.newfriendsmsg_color));
                            button.setText(str4);
                            button.setBackgroundDrawable(null);
                            button.setEnabled(false);
                            item.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                            // 更新db
                            ContentValues values = new ContentValues();
                            values.put("status", item.getStatus().ordinal());
                            values.put("userComment", item.getUserComment());
                            messgeDao.updateMessage(item.getId(), values);
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            new CustomToastUtil(mActivity, "申请成功").show();

                            break;
                        // On 403 the error toast appears first, then the login refresh starts;
                        // agreeUserJoinFlock does these two in the reverse order.
                        case 403:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(mActivity, mActivity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            new UserInfo().exeGetLoginIMEI(mActivity);
                            break;
                        default:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(mActivity, mActivity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 同意好友请求
     */
    private void agreeRequest(final Button button, final InviteMessage msg,
                              final FriendApplyRequestArgs friendApplyRequestArgs, final String phone,
                              final String userComment) {
        // Called from a button click on the main thread, so runOnUiThread below runs its Runnable
        // at once. The dialog closes, the button is disabled and the message is stored as AGREED
        // before agreeApply is sent. A null or non-200 response puts the message and the button
        // back as they were, so the request can be agreed again.
        final InviteMessage.InviteMessageStatus oldStatus = msg.getStatus();
        // These captures record the button exactly as it looked before the optimistic change, so
        // undo can restore text, colour list and background as they were.
        final CharSequence oldText = button.getText();
        final ColorStateList oldColors = button.getTextColors();
        final Drawable oldBackground = button.getBackground();
        // Undo restores only the status in the database; the userComment column written by the
        // optimistic update keeps its new value.
        final Runnable undo = new Runnable() {
            public void run() {
                msg.setStatus(oldStatus);
                ContentValues values = new ContentValues();
                values.put("status", oldStatus.ordinal());
                messgeDao.updateMessage(msg.getId(), values);
                button.setText(oldText);
                button.setTextColor(oldColors);
                button.setBackgroundDrawable(oldBackground);
                button.setEnabled(true);
            }
        };
        // The progress dialog is shown and then dismissed at once by the Runnable below, so it
        // stays up only briefly.
        final ProgressDialog pd = new ProgressDialog(mActivity);
        String st1 = mActivity.getResources().getString(R.string.Are_agree_with);
        final String st2 = mActivity.getResources().getString(R.string.Has_agreed_to);
        final String st3 = mActivity.getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();


        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                pd.dismiss();
                button.setText(st2);
                button.setTextColor(ContextCompat.getColor(mActivity, R.color.newfriendsmsg_color));
                msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                // 更新db
                ContentValues values = new ContentValues();
                // Writes AGREED.ordinal() directly rather than reading it back from msg; both give
                // the same value here.
                values.put("status", InviteMessage.InviteMessageStatus.AGREED.ordinal());
                values.put("userComment", msg.getUserComment());
                messgeDao.updateMessage(msg.getId(), values);
                button.setBackgroundDrawable(null);
                button.setEnabled(false);
            }
        });


        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return friends.agreeApply(friendApplyRequestArgs, mActivity);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 状态码：" + statusCode);
                    // On 200 the sender's user number becomes the single entry of the friend list
                    // request, and the contact details move on to exeAddFriendList.
                    if (statusCode == 200) {
                        Toast.makeText(mActivity, "已同意", Toast.LENGTH_SHORT).show();
                        String from = msg.getFrom();
                        List<String> list = new ArrayList<String>();
                        list.add(from);
                        Log.d(TAG, "onPostExecute from =" + from);
                        FriendRequestArgs requestArgs = new FriendRequestArgs();
                        requestArgs.setFriendUserNoList(list);
                        exeAddFriendList(requestArgs, phone, userComment);
                    } else {
                        // A non-200 reply shows the error toast before reverting; a null reply
                        // reverts without a toast.
                        Toast.makeText(mActivity, mActivity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                        undo.run();
                    }
                } else {
                    undo.run();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Registers the accepted users in the server friend list. After a 200 it builds a local
     * contact for each user number whose comment, phone and number are all non-null; any other
     * outcome ends the chain with no further change.
     */
    private void exeAddFriendList(final FriendRequestArgs args, final String phone, final String userComment) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return friends.exeAddFriends(args, mActivity);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute 添加到好友列表 " + statusCode);
                    if (statusCode == 200) {
                        List<String> friendUserNoList = args.getFriendUserNoList();
                        for (int i = 0; i < friendUserNoList.size(); i++) {
                            String userNo = friendUserNoList.get(i);
                            Log.d(TAG, "onPostExecute: userComment-" + userComment + " mSocialQQ-" + mSocialQQ + " phone-" + phone + " userNo" + userNo);
                            if (userComment != null && phone != null && userNo != null) {
                                addNewFriends(userComment, mSocialQQ, phone, userNo);
                            }
                        }

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Branches on whether the local address book already has a row for phone. With no row, it
     * builds an empty Book around name, comment, phone and user number, saves a chat User, and
     * creates the book on the server. With a row, it sets both social fields to the user number
     * locally and on the server, then asks for the card permission. In both cases the contact is
     * then written to the device contacts.
     */
    private void addNewFriends(String userComment, String headPortrait, String phone, String userId) {
        String mUserId = mUserDao.getAddressBookId(new String[]{phone});
        Log.e(TAG, "添加新的朋友 --------  name --> " + userComment + " label --> " + headPortrait + " phone --> " +
                phone + " bookId-->" + mUserId);
        if (mUserId == null) {
            Book book = new Book();
            BookUser user = new BookUser();
            BookContact contact = new BookContact();
            BookEmail email = new BookEmail();
            BookSocial social = new BookSocial();
            BookJob job = new BookJob();

            user.setUserName(userComment);
            user.setUserComment(userComment);// 用户备注userComment栏
            user.setUserCity(headPortrait);
            contact.setContactPersonPhone(phone);// 手机号，手机栏
            // An empty or null user number leaves the contact's mobile field unset; any other
            // value is stored there.
            if ("".equals(userId) || userId == null) {
            } else {
                contact.setContactPersonMobile(userId); // 用户NO
            }
            book.setUser(user);
            book.setContact(contact);
            book.setEmail(email);
            book.setSocial(social);
            book.setJob(job);

            // A new book starts with zero ids and an empty custom group; executeCreateBook later
            // reads the stored row back to get its bookId.
            book.setBookId(0);
            book.setBookUserId(0);
            book.setGroupId(0);
            book.setCustomGroup("");// 设置为空

            User hxUser = new User(userComment);
            // The header is set on the User before saveContact, so the stored row already carries
            // it.
            EaseCommonUtils.setUserHearder(hxUser);
            mUserDao.saveContact(hxUser);
            executeCreateBook(book, userId);
        } else {
            Book apiBook = mUserDao.getAddressBookContact(new String[]{phone});
            // 只修改微聊号qq
            apiBook.getSocial().setSocialQQ(userId);
            apiBook.getSocial().setSocialWeiChat(userId);
            ContentValues values = new ContentValues();
            values.put("socialQQ", userId);
            values.put("socialWeiChat", userId);
            mUserDao.updateAddressBook(values, phone);
            executeUpdateBook(apiBook);

            // 获取对方名片权限
            GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
            requestArgs.setSourceUserNo(userId);
            // Source is the new friend and target is the logged-in user, so the request asks
            // whether this user may see the friend's card.
            requestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());
            getOtherUserCardPermission(requestArgs);
        }

        List<User> list = new ArrayList<>();
        User user = new User(userComment);
        user.setPhoneNub(phone);
        user.setUserComment(userComment);
        list.add(user);
        // A failure while writing the device contact is printed and ignored, and both callbacks
        // are empty, so the address book work above stands either way.
        try {
            ContactUtils.addSingleContact(mActivity, list, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the book on the server; createBook returns the HTTP status as an Integer. On 200 it
     * reads back the local row for the trimmed phone. It writes the user number into both social
     * columns and copies that row's bookId into bookUserId, then pushes the update, requests the
     * card permission and broadcasts "updateContact". On 403 it only refreshes the login.
     */
    private void executeCreateBook(final Book book, final String userNo) {
        final AddressBook addressBook = new AddressBook();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                    Book mApiBook = mUserDao.getAddressBookContact(new String[]{String
                            .valueOf(book.getContact().getContactPersonPhone().trim())});
                    // The phone stored in the local row, not the one passed in, is the key for the
                    // update.
                    String contactPersonPhone = mApiBook.getContact().getContactPersonPhone();
                    ContentValues values = new ContentValues();
                    values.put("socialQQ", userNo);
                    values.put("socialWeiChat", userNo);
                    values.put("bookUserId", mApiBook.getBookId());
                    mUserDao.updateAddressBook(values, contactPersonPhone);
                    // 执行更新Book至后台
                    mApiBook.getSocial().setSocialWeiChat(userNo);
                    mApiBook.getSocial().setSocialQQ(userNo);
                    executeUpdateBook(mApiBook);

                    // 获取对方名片权限
                    GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
                    requestArgs.setSourceUserNo(userNo);
                    requestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());
                    getOtherUserCardPermission(requestArgs);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("updateContact"));
                } else if (integer == 403) {
                    new UserInfo().exeGetLoginIMEI(mActivity);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Pushes a book update without further action; the result is only logged. Any exception thrown
     * while scheduling the task is printed and swallowed, so callers carry on.
     */
    private void executeUpdateBook(final Book book) {
        final AddressBook addressBook = new AddressBook();
        AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: executeUpdateBook-result:" + result);
            }
        };
        try {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取别人的名片权限
     */
    private void getOtherUserCardPermission(final GetSomeUserCardPermissionRequestArgs requestArgs) {
        new AsyncTask<Void, Void, GetSomeUserCardPermissionResponseArgs>() {

            @Override
            protected GetSomeUserCardPermissionResponseArgs doInBackground(Void... voids) {
                // A null result or a false status ends the chain here, with no card fetch.
                return businessCard.getOtherUserPermission(requestArgs, mActivity);
            }

            @Override
            protected void onPostExecute(GetSomeUserCardPermissionResponseArgs permissionArgs) {
                super.onPostExecute(permissionArgs);
                if (permissionArgs != null) {
                    boolean status = permissionArgs.isStatus();
                    Log.e(TAG, "initView: 对方名片权限 status:" + status);
                    if (status) {
                        // The response-args type carries the request here; only its user number is
                        // set, taken from the permission request's source user.
                        GetOtherUserCardResponseArgs responseArgs = new GetOtherUserCardResponseArgs();
                        responseArgs.setUserNo(requestArgs.getSourceUserNo());
                        getOtherUserCard(responseArgs);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取名片
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs args) {
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... cards) {
                return businessCard.getOtherUserCard(args, mActivity);
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs getUserCardResponseArgs) {
                super.onPostExecute(getUserCardResponseArgs);
                if (getUserCardResponseArgs != null) {
                    UserCard userCard = getUserCardResponseArgs.getUserCard();
                    // A response without a card ends the chain; nothing is cached or stored.
                    if (userCard == null) {
                        return;
                    }
                    // The mobile number on the card is the key storage uses to find the local
                    // contact, so a card whose mobile differs from the stored phone updates
                    // nothing.
                    String phone = userCard.getContactPersonMobile();
                    //名片头像的本地路径
                    final String cardHeadName = BitmapUtils.file_name + "/galtaren/" + args.getUserNo() + "/" + args.getUserNo() + "_card.png_";

                    String photoUrl = userCard.getCardHeaderPhotoUrl();
                    Log.d(TAG, "onPostExecute: photoUrl " + photoUrl);
                    // 需要缓存头像操作
                    if (!TextUtils.isEmpty(photoUrl)) {
                        // Memory and disk caching are both off, so each fetch downloads the
                        // picture again and the only copy kept is the file written by BitmapUtils.
                        Glide.with((Activity) mActivity)
                                .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                                .asBitmap()
                                .load(photoUrl)
                                .transition(BitmapTransitionOptions.withCrossFade()).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.d(TAG, "onLoadFailed: ");
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                BitmapUtils.saveBitmap(bitmap, cardHeadName);
                                Log.d(TAG, "onLoadFailed: ");
                            }

                        });
                    }

                    // Called without waiting for the picture download, so the text fields are
                    // stored even if the image load fails.
                    storage(mActivity, phone, userCard);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 存储userCard信息至BookTable，并更新后台
     */
    private void storage(Activity mActivity, String phone, UserCard userCard) {
        String userName = userCard.getUserName();
        Log.d(TAG, "onPostExecute: userName " + userName);
        String jobCompany = userCard.getJobCompany();
        Log.d(TAG, "onPostExecute: jobCompany " + jobCompany);
        String address = userCard.getJobAddress();
        Log.d(TAG, "onPostExecute: address " + address);
        String position = userCard.getJobDuty();
        Log.d(TAG, "onPostExecute: position " + position);
        String unitIntroduction = userCard.getJobCompanyDesc();
        Log.d(TAG, "onPostExecute: unitIntroduction " + unitIntroduction);

        String email = userCard.getEmailPerson();
        Log.d(TAG, "onPostExecute: email " + email);
        String fax = userCard.getContactWorkFax();
        Log.d(TAG, "onPostExecute: fax " + fax);
        String contactWorkPhone = userCard.getContactWorkPhone();
        Log.d(TAG, "onPostExecute: contactWorkPhone " + contactWorkPhone);
        String mobile2 = userCard.getMobile2();
        Log.d(TAG, "onPostExecute: phone2 " + mobile2);
        String telephone2 = userCard.getTelephone2();
        Log.d(TAG, "onPostExecute: telephone2 " + telephone2);

        // The contact row, its group name and that group's id are all looked up by the card's
        // mobile number; the group values are written back with the other columns.
        String userId = mUserDao.getAddressBookId(new String[]{phone});
        String group = mUserDao.getGroupName(phone);
        String groupId = mUserDao.getGroupId(group);
        Log.d(TAG, "storage: userId " + userId);
        // Only an existing local contact is updated; without a row for this number the card data
        // is logged and dropped.
        if (userId != null) {
            // 该联系人存在，则获取联系人
            Book apiBook = mUserDao.getAddressBookContact(new String[]{phone});

            apiBook.getUser().setUserName(userName);
            apiBook.getJob().setJobCompany(jobCompany);
            apiBook.getJob().setJobAddress(address);
            // The card's job duty is stored in the jobMainBusiness field.
            apiBook.getJob().setJobMainBusiness(position);
            apiBook.getJob().setJobCompanyDesc(unitIntroduction);

            apiBook.getEmail().setEmailWork(email);
            apiBook.getContact().setContactPersonFax(fax);
            apiBook.getContact().setContactWorkPhone(contactWorkPhone);
            // Fixed values are written for contactWorkMobile and contactOther, and the same
            // literals go into the database columns below.
            apiBook.getContact().setContactWorkMobile("0");
            apiBook.getContact().setContactOther("-1");
            if (apiBook != null) {
                // 更新数据库
                apiBook.getUser().setUserCity("");
                apiBook.getUser().setMobile2(mobile2);
                apiBook.getUser().setTelephone2(telephone2);
                apiBook.getContact().setContactPersonPhone(phone);
                ContentValues values = new ContentValues();
                values.put("groupId", groupId);
                values.put("customGroup", group);
                values.put("userName", userName);
                values.put("userCity", "");
                values.put("jobCompany", jobCompany);
                values.put("jobAddress", address);
                values.put("jobMainBusiness", position);
                values.put("jobCompanyDesc", unitIntroduction);
                values.put("emailWork", email);
                values.put("contactPersonFax", fax);
                values.put("contactPersonPhone", phone);
                values.put("contactWorkPhone", contactWorkPhone);
                values.put("mobile2", mobile2);
                values.put("telephone2", telephone2);
                values.put("contactWorkMobile", "0");
                values.put("contactOther", "-1");
                Log.d(TAG, "storage: phone " + phone);
                Log.d(TAG, "storage: mIntentPhone " + phone);
                mUserDao.updateAddressBook(values, phone);
                executeUpdateBook(apiBook);
                // Sent after the local update and while the server update is still in flight, so
                // listeners see the new local data.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("updateCardHead"));
            }
        }
    }

    /**
     * Labels resolved once in the constructor and reused by every getView call.
     */
    private final String agreedToYourFriendRequestText;
    private final String agreeText;
    private final String requestToAddYouText, applyToGroupText, hasAgreedText, hasRefusedText, waitToBeAcceptedText, addText;

    /**
     * Static, so it holds no reference to the adapter. One instance per inflated row lives in that
     * row's tag.
     */
    private static class ViewHolder {
        // 头像
        RoundedBorderImageView userHead;
        // 好友名称
        TextView name;
        // 好友申请理由
        TextView reason;
        // 状态
        Button status;

        /**
         * Click target of the row body; its listener opens contact details or the message centre.
         */
        RelativeLayout rlContactInfor;
    }
}
