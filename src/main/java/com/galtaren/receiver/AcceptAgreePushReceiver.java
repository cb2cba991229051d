/*
 * Handles the "push_accept_agree" broadcast, which carries the number of a user who accepted a
 * friend request, and stores that user as a contact. A background task fetches the user's profile.
 * The code then either updates the local address-book row that matches the profile's phone or
 * builds and creates a new contact. Each network step is its own AsyncTask on
 * THREAD_POOL_EXECUTOR, and its result is applied in onPostExecute on the main thread. Those
 * results feed the next steps: saving an AGREED invite message, registering the friend with
 * Friends, checking whether the friend lets the current login see their business card, and merging
 * that card into the same row. mContext, mUserDao and businessCard are set in onReceive and read
 * by every later step, and local broadcasts tell screens to refresh.
 */
package com.galtaren.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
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
import com.gg.framework.api.address.friend.FriendRequestArgs;
import com.galtaren.activity.ContactDetails;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Friends;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.Notifier;
import org.apache.http.HttpResponse;

public class AcceptAgreePushReceiver extends BroadcastReceiver {
    private Context mContext;
    /**
     * Sent as the "msg" extra of the "friend_message" local broadcast after a new contact is
     * created.
     */
    private String FRIENDREQUESTS = "1";
    /**
     * 日志tag
     */
    private static final String TAG = AcceptAgreePushReceiver.class.getSimpleName();

    /**
     * 数据库访问对象
     */
    private UserDao mUserDao;
    /**
     * 名片接口
     */
    private BusinessCard businessCard;

    /**
     * Static, so a listener registered through initUpdateCallRecords on one instance is also seen
     * by the instances that later handle broadcasts. It stays null until registered, and every
     * call site checks for null.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

    /**
     * Used only by contactAdd to fetch the other user's profile.
     */
    private final UserInfo mUserInfo = new UserInfo();
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; any other action returns without work.
        if (intent.getAction().equals("push_accept_agree")) {
            // The context and both helpers are replaced on each matching broadcast, so the async
            // callbacks started afterwards read the objects from the most recent broadcast.
            this.mContext = context;
            mUserDao = new UserDao(mContext);
            businessCard = new BusinessCard();

            // The notification id is only passed through to setNotifier.
            String userNo = intent.getStringExtra("NOTIFICATION_MESSAGE");  //通知的自定义内容, userno
            String notificationId = intent.getStringExtra("NOTIFICATION_ID");
            // Without a userNo there is nothing to look up, so no task is started.
            if (userNo != null) {
                this.contactAdd(userNo, notificationId, context);
            }
        }
    }

    /**
     * 查询好友信息，并添加到通讯录
     * @param sourceUserNo 发起添加好友的userNo，即朋友的userNo
     */
    private void contactAdd(final String sourceUserNo, final String notificationid, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                // Only sourceUserNo varies between calls; the other arguments are fixed.
                return mUserInfo.getOtherUserInfo("0", sourceUserNo, "", context);
            }

            @Override
            protected void onPostExecute(PersonInfo person) {
                super.onPostExecute(person);
                // A null profile ends the work: no contact, message, notification or broadcast is
                // produced.
                if (person != null) {
                    String name = person.getUserName(); //用户名
                    String local = person.getUserNick();    //本地名
                    String socialQQ = person.getSocialQQ();
                    String userNo = person.getUserNo();
                    Long phoneNumber = null;

                    List list = person.getUserPhone();

                    // The loop keeps only the last entry. For example, a list [111, 222] leaves
                    // phoneNumber at 222.
                    for (int index = 0; index < list.size(); index++) {
                        phoneNumber = (Long) list.get(index);
                    }
                    // An empty phone list leaves phoneNumber null, and then nothing is written.
                    if (phoneNumber == null) {
                        return;
                    }
                    // This phone string is the key for every local lookup and update that follows.
                    String phone = String.valueOf(phoneNumber);
                    // A non-null id means a contact with this phone already exists, so that row is
                    // updated instead of creating a new one.
                    if (mUserDao.getAddressBookId(new String[]{phone}) != null) {
                        Book book = mUserDao.getAddressBookContact(new String[]{phone});
                        book.getContact().setContactPersonMobile(userNo);
                        String comment = book.getUser().getUserComment();
                        Log.d(TAG, "onPostExecute: 更新朋友 --------  name --> " + name + " nick --> " + local + " phone --> " + phone +" userNo --> "+userNo + " comment--> " +comment);
                        // The invite message is saved with the stored comment before the comment
                        // may be replaced on the next lines.
                        saveMessage(sourceUserNo, comment, phone);  //同意添加好友保存数据
                        Log.d(TAG, "onPostExecute: equals--" + TextUtils.equals(comment, local));
                        // Example: comment "Amy" with nick "Amy" becomes the user name, while
                        // comment "Boss" with nick "Amy" stays "Boss".
                        comment = TextUtils.equals(comment,local)? name:comment;    // true-返回name   false-保持原备注不变

                        // The row is updated first, and then the same values are set on the
                        // in-memory book, so the copy passed to executeUpdateBook matches the
                        // database. The userNo goes into three columns.
                        ContentValues values = new ContentValues();
                        values.put("userComment", comment);
                        values.put("contactPersonMobile", userNo);
                        values.put("socialQQ", userNo);
                        values.put("socialWeiChat", userNo);
                        mUserDao.updateAddressBook(values, phone);  //同意添加好友保存数据
                        book.getSocial().setSocialQQ(userNo);
                        book.getSocial().setSocialWeiChat(userNo);
                        book.getUser().setUserComment(comment);
                        executeUpdateBook(book);
                        // The friend list holds just this one userNo.
                        List<String> friendUserNoList = new ArrayList<>();
                        friendUserNoList.add(userNo);    //AddressBookUserNoId
                        FriendRequestArgs requestArgs = new FriendRequestArgs();
                        requestArgs.setFriendUserNoList(friendUserNoList);
                        exeAddFriendList(requestArgs);
                        // Asks whether the friend (source) lets the current login (target) see
                        // their card; a granted request leads to getOtherUserCard and storage.
                        GetSomeUserCardPermissionRequestArgs permissionRequestArgs = new GetSomeUserCardPermissionRequestArgs(); //查询对方是否授权我查看名片
                        permissionRequestArgs.setSourceUserNo(userNo);
                        permissionRequestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());  //当前登录的用户账号
                        getOtherUserCardPermission(permissionRequestArgs);
                        //更新朋友收到好友确认请求
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        localBroadcastManager.sendBroadcast(new Intent("updateContact"));
                        // The profile's nick is used as the name shown in the notification.
                        setNotifier(book, notificationid, local);
                        if (mUpdateCall != null) {
                            mUpdateCall.upDateRecords();
                        }
                    } else {
                        // No row has this phone, so a contact is built from the profile, and the
                        // friend and card steps run after it is created.
                        addNewFriends(name, socialQQ, phone, person.getUserNo(), person.getUserSex());                      //添加通讯录联系人
                    }
                    // This runs in both branches. The contact is also added through ContactUtils,
                    // using the name as comment. Both callbacks are empty, so the outcome is
                    // ignored, and exceptions are only printed.
                    List<User> singleUser = new ArrayList<>();
                    User user = new User(name);
                    user.setPhoneNub(phone); //单个联系人输入框默认的号码
                    user.setUserComment(name);
                    singleUser.add(user);
                    try {
                        ContactUtils.addSingleContact(context, singleUser, new Callback() {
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
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * Stores the listener in the static field, so it applies to every instance until replaced;
     * passing null turns the refresh off.
     */
    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener UpdateCall){
        mUpdateCall = UpdateCall;
    }
    /**
     * 保存同意添加好友的消息
     *
     * @param from 申请添加好友的username
     * @param nick 备注
     */
    private void saveMessage(String from, String nick,  String phone) {
        // Looks up an earlier invite from the same sender; a missing row or id 0 leads to
        // inserting a new message instead.
        InviteMessageDao mInviteMessageDao = new InviteMessageDao(mContext);
        InviteMessage friendInfo = mInviteMessageDao.queryFriendInfo(new String[]{from});
        if (friendInfo != null && friendInfo.getId() != 0) {
            ContentValues values = new ContentValues();
            friendInfo.getStatus();
            // The status is stored as the enum ordinal, so reordering InviteMessageStatus would
            // change the meaning of saved rows.
            values.put("status", InviteMessage.InviteMessageStatus.AGREED.ordinal());
            values.put("userComment", nick);
            mInviteMessageDao.updateMessage(friendInfo.getId(), values);
        } else {
            // A new message has a single-space reason, the current time, isFlock "0" and status
            // AGREED. The phone is set only when it is not null.
            InviteMessage message = new InviteMessage();
            message.setFrom(from);
            message.setReason(" ");     // 无申请/拒绝理由
            message.setTime(System.currentTimeMillis());
            message.setIsFlock("0");
            message.setUserComment(nick);
            message.setStatus(InviteMessage.InviteMessageStatus.AGREED);
            if (phone != null) {
                message.setPhone(phone);
            }
            mInviteMessageDao.saveMessage(message);
        }
        // "updateMsg" is sent for both the update and the insert case.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        //更新朋友界面
        localBroadcastManager.sendBroadcast(new Intent("updateMsg"));
    }

    /**
     * Builds an intent to ContactDetails that carries a DialInfo made from the book. A null book
     * leaves the intent without extras or flags.
     */
    private void setNotifier(Book book, String notificationId, String from) {

        Notifier notificationManager = new Notifier(mContext);
        Intent intent = new Intent(mContext, ContactDetails.class);
        DialInfo dialInfo = new DialInfo();
        if (book != null) {
            String userComment = book.getUser().getUserComment();
            String userName = book.getUser().getUserName();
            String contactPersonPhone = book.getContact().getContactPersonPhone();
            dialInfo.setNumber(contactPersonPhone); //传递电话号码
            dialInfo.setUserComment(userComment);   //传递备注
            dialInfo.setName(userName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DialInfo", dialInfo);
            intent.putExtras(bundle);
            // 依次叠加以下标志
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces any earlier flags, so it must run before the addFlags calls.
            // SINGLE_TOP with CLEAR_TOP reuses an existing ContactDetails instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the Serializable DialInfo extra be read back with this app's class loader.
            intent.setExtrasClassLoader(AcceptAgreePushReceiver.class.getClassLoader());
        }
        // The text is the nick followed by a fixed confirmation phrase; the null arguments are
        // passed as they stand.
        notificationManager.notify(notificationId, null, from+"已确认你请求", null, ContactDetails.class, intent);
    }
    /**
     * 将好友添加到好友列表
     */
    private void exeAddFriendList(final FriendRequestArgs args){
        // Sends the friend list through Friends on the pool. A null response skips everything, and
        // any status code is only logged.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return new Friends().exeAddFriends(args, mContext);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute 将好友添加到好友列表状态码: " + statusCode);
                    if (statusCode == 200) {
                        args.getFriendUserNoList();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     *添加新朋友
     * @param name  用户名，同时作为备注
     * @param nick  对方的QQ，存入城市字段
     * @param phone 手机号
     */
    private void addNewFriends(String name, String nick, String phone, String userNo, String sex) {
        // Builds a fresh Book with empty email and job parts. The name serves as both user name
        // and comment.
        Log.d(TAG, " --------  name --> " + name + " nick --> " + nick + " phone --> " + phone);

        Book book = new Book();
        BookUser user = new BookUser();  //联系人 人员表
        BookContact contact = new BookContact();   //联系人 联系及其他表
        BookEmail email = new BookEmail();    //联系人 邮箱表
        BookSocial social = new BookSocial();   //联系人 社交表

        BookJob job = new BookJob();  //联系人 公司表

        user.setUserName(name);
        user.setUserComment(name);
        user.setUserCity(nick);
        if (sex != null) {
            user.setUserSex(sex);
        }
        Log.d(TAG, "addNewFriend   phone= " + phone);
        contact.setContactPersonPhone(phone);    //联系人手机
        // An empty userNo leaves contactPersonMobile and socialQQ unset. executeCreateBook later
        // reads socialQQ back as the userNo.
        if (!TextUtils.isEmpty(userNo)) {
            contact.setContactPersonMobile(userNo);
            social.setSocialQQ(userNo);
        }
        Log.d(TAG, "addNewFriends getSocialQQ " + social.getSocialQQ());
        book.setUser(user);   //联系人 人员表
        book.setContact(contact);   //联系人 联系及其他表
        book.setEmail(email);   //联系人 邮箱表
        book.setSocial(social);
        book.setJob(job);
        // The ids start at 0. After a successful create, executeCreateBook sets bookUserId from
        // the stored row.
        book.setBookId(0); // 主键
        book.setBookUserId(0);  // 外键
        book.setGroupId(0);
        book.setCustomGroup("");
        // A User named after the contact is also saved through UserDao after
        // EaseCommonUtils.setUserHearder has processed it.
        User user1 = new User(name);
        EaseCommonUtils.setUserHearder(user1);
        mUserDao.saveContact(user1);

        // The invite message is saved before the create request, so it exists whatever the server
        // returns.
        saveMessage(userNo, book.getUser().getUserComment(), phone);

        executeCreateBook(book);    //创建通讯录联系人
    }

    /**
     * 创建联系人到通讯录数据库
     */
    private void executeCreateBook(final Book book) {
        // Creates the book on the pool and branches on the returned code: 200 runs the follow-up
        // steps, 403 calls exeGetLoginIMEI, and any other code does nothing.
        final AddressBook addressBook = new AddressBook();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                    // The phone is trimmed before it is used as the lookup key. The userNo comes
                    // from socialQQ, which addNewFriends filled.
                    String phone = book.getContact().getContactPersonPhone().trim();
                    String userNo = book.getSocial().getSocialQQ();
                    Log.d(TAG, "onPostExecute phone:" + phone +" userNo:"+ userNo);
                    // Re-reads the created row by phone to get its local id, which is written as
                    // bookUserId together with the social columns.
                    Book addBook = mUserDao.getAddressBookContact(new String[]{phone});
                    if (addBook != null) {
                        ContentValues values = new ContentValues();
                        values.put("bookUserId", addBook.getBookId());   //联系人关联外键
                        values.put("socialQQ", userNo);
                        values.put("socialWeiChat", userNo);
                        mUserDao.updateAddressBook(values, phone);    //更新联系人信息
                        addBook.getSocial().setSocialQQ(userNo);
                        addBook.getSocial().setSocialWeiChat(userNo);
                        executeUpdateBook(addBook);
                        Log.d(TAG, "onPostExecute 更新本地及服务器！");
                    }
                    // Friend registration happens only after the create call returned 200.
                    List<String> friendUserNoList = new ArrayList<>();
                    friendUserNoList.add(userNo);    //AddressBookUserNoId
                    FriendRequestArgs requestArgs = new FriendRequestArgs();
                    requestArgs.setFriendUserNoList(friendUserNoList);
                    exeAddFriendList(requestArgs);

                    //更新同备注的通讯录联系人
                    String sameComment = addBook.getUser().getUserComment() != null ? addBook.getUser().getUserComment() : book.getUser().getUserComment();
                    List<Book> addressBooks = sameComment != null ? mUserDao.getAddressBook(sameComment) : new ArrayList<Book>();
                    for (int index = 0; index < addressBooks.size(); index++) {
                        if (addressBooks.get(index) != null) {
                            if (addressBooks.get(index).getUser().getUserComment() != null) {
                                executeUpdateBook(addressBooks.get(index));
                            }
                        }
                    }

                    // The same card-permission chain as in the update path, for the new friend.
                    GetSomeUserCardPermissionRequestArgs permissionRequestArgs = new GetSomeUserCardPermissionRequestArgs(); //查询对方是否授权我查看名片
                    permissionRequestArgs.setSourceUserNo(userNo);
                    permissionRequestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());  //当前登录的用户账号
                    getOtherUserCardPermission(permissionRequestArgs);

                    if (mUpdateCall != null) {
                        mUpdateCall.upDateRecords();
                    }
                    // "updateContact" refreshes the contact list, and "friend_message" carries
                    // FRIENDREQUESTS.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    //更新朋友
                    localBroadcastManager.sendBroadcast(new Intent("updateContact"));
                    //发送好友请求 信息
                    Intent intent = new Intent("friend_message");
                    intent.putExtra("msg", FRIENDREQUESTS);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (integer == 403) {
                    // A 403 result only triggers exeGetLoginIMEI; the create is not retried here.
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(mContext);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 更新联系人
     */
    private void executeUpdateBook(final Book book) {
        // Sends the book without waiting, and the result code is only logged. Calls run
        // concurrently on THREAD_POOL_EXECUTOR, so several updates may finish in any order.
        final AddressBook addressBook = new AddressBook();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "executeUpdateBook onPostExecute: result-" + integer);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * 查询对方是否授权我查看名片
     */
    private void getOtherUserCardPermission(final GetSomeUserCardPermissionRequestArgs permissionRequestArgs) {
        // Checks the permission on the pool. A null response or a false status stops the chain;
        // true requests the friend's card by sourceUserNo.
        new AsyncTask<Void, Void, GetSomeUserCardPermissionResponseArgs>() {
            @Override
            protected GetSomeUserCardPermissionResponseArgs doInBackground(Void... voids) {
                return businessCard.getOtherUserPermission(permissionRequestArgs);
            }

            @Override
            protected void onPostExecute(GetSomeUserCardPermissionResponseArgs args) {
                super.onPostExecute(args);
                if (args != null) {
                    boolean status = args.isStatus();
                    Log.e(TAG, "initView: 对方名片权限 status:" + status);
                    if (status) {
                        // A GetOtherUserCardResponseArgs instance is used as the request that
                        // carries the userNo.
                        GetOtherUserCardResponseArgs responseArgs = new GetOtherUserCardResponseArgs();
                        responseArgs.setUserNo(permissionRequestArgs.getSourceUserNo());
                        getOtherUserCard(responseArgs);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * 查询联系人名片信息
     *
     * @param responseArgs 请求对象
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs responseArgs) {
        //查询联系人名片信息
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            // Fetches the friend's card on the pool.
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... voids) {
                return businessCard.getOtherUserCard(responseArgs);
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs args) {
                super.onPostExecute(args);
                // A null response stores nothing.
                if (args != null) {
                    UserCard userCard = args.getUserCard();

                    // The card's contactPersonMobile is the phone that storage uses to find the
                    // local row.
                    String phone = userCard.getContactPersonMobile();   //查询条件————手机号
                    final String photoUrl = userCard.getCardHeaderPhotoUrl();    //返回头像路径

                    Log.d(TAG, "onPostExecute: photoUrl " + photoUrl);

                    // The photo is downloaded only for a non-empty URL. storage runs either way
                    // and does not wait for the image.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        String userNo = responseArgs.getUserNo();
                        // For userNo "u1", the image is saved to
                        // <file_name>/galtaren/u1/u1_card.png_.
                        final String cardHead = BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_card.png_";  //名片头像保存路径
                        //保存头像信息
                        com.bumptech.glide.Glide.with(mContext)
                                .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)).asBitmap()
                                .load(photoUrl)
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .into(new SimpleTarget<Bitmap>() {
                                    // The memory and disk caches are skipped, so the image is
                                    // fetched fresh and then written to cardHead. A failed load is
                                    // only logged.
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        //将图像保存到存储卡
                                        BitmapUtils.saveBitmap(resource, cardHead);
                                        Log.d(TAG, "onResourceReady: ");
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Log.d(TAG, "onLoadFailed: ");

                                    }
                                });
                    }
                    storage(phone, userCard);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    /**
     * Merges the card fields into the contact whose phone matches. The same values go to the local
     * row through ContentValues and to the in-memory Book sent by executeUpdateBook. userCity is
     * cleared, contactWorkMobile is set to "0" and contactOther to "-1".
     */
    private void storage(String phone, UserCard userCard) {
        Log.d(TAG, "storage: phone-" + phone);

        String userName   = userCard.getUserName();
        Log.d(TAG, "onPostExecute: userName " + userName);

        String jobCompany =  userCard.getJobCompany();
        Log.d(TAG, "onPostExecute: jobCompany " + jobCompany);

        String address =   userCard.getJobAddress();
        Log.d(TAG, "onPostExecute: address " + address);

        String position =   userCard.getJobDuty();
        Log.d(TAG, "onPostExecute: position " + position);

        String unitIntroduction=   userCard.getJobCompanyDesc();  // 公司介绍----单位介绍
        Log.d(TAG, "onPostExecute: unitIntroduction " + unitIntroduction);

        String email =   userCard.getEmailPerson();   //邮件
        Log.d(TAG, "onPostExecute: email " + email);

        String fax =   userCard.getContactWorkFax();
        Log.d(TAG, "onPostExecute: fax " + fax);

        String contactWorkPhone =   userCard.getContactWorkPhone();
        Log.d(TAG, "onPostExecute: contactWorkPhone " + contactWorkPhone);

        String phone2 = userCard.getMobile2();
        Log.d(TAG, "onPostExecute: phone2 " + phone2);

        String telphone2 = userCard.getTelephone2();
        Log.d(TAG, "onPostExecute: telephone2 " + telphone2);


        // The group name is looked up by phone, and the group id is then looked up by that name.
        String userId = mUserDao.getAddressBookId(new String[]{phone});
        String customGroup = mUserDao.getGroupName(phone);
        String groupId = mUserDao.getGroupId(customGroup);


        Log.d(TAG, "storage: userId " + userId);
        // A null id means no row has this phone, so the card data is dropped.
        if (userId != null) {

            Book addressBook = mUserDao.getAddressBookContact(new String[]{phone});
            Log.d(TAG, "storage: userComment-" + addressBook.getUser().getUserComment());

            // The card's duty is stored as jobMainBusiness and its personal email as emailWork.
            addressBook.getUser().setUserName(userName);
            addressBook.getJob().setJobCompany(jobCompany);
            addressBook.getJob().setJobAddress(address);
            addressBook.getJob().setJobMainBusiness(position);
            addressBook.getJob().setJobCompanyDesc(unitIntroduction);
            addressBook.getEmail().setEmailWork(email);
            addressBook.getContact().setContactPersonFax(fax);
            addressBook.getContact().setContactWorkPhone(contactWorkPhone);
            addressBook.getContact().setContactWorkMobile("0");
            addressBook.getContact().setContactOther("-1");

            if (addressBook!=null){
                addressBook.getUser().setUserCity("");
                addressBook.getUser().setMobile2(phone2);
                addressBook.getUser().setTelephone2(telphone2);
                addressBook.getContact().setContactPersonPhone(phone);
                // These values mirror the fields set on addressBook, keeping the local row and the
                // book sent by executeUpdateBook the same.
                ContentValues values = new ContentValues();

                values.put("groupId",groupId);
                values.put("customGroup",customGroup);
                values.put("userName",userName);
                values.put("userCity","");
                values.put("jobCompany", jobCompany);
                values.put("jobAddress", address);
                values.put("jobMainBusiness", position);
                values.put("jobCompanyDesc", unitIntroduction);
                values.put("emailWork", email);
                values.put("contactPersonFax", fax);
                values.put("contactPersonPhone",phone);
                values.put("contactWorkPhone",contactWorkPhone);
                values.put("mobile2",phone2);
                values.put("telephone2",telphone2);
                values.put("contactWorkMobile","0");      //没有获取
                values.put("contactOther","-1");      //备注    -1
                Log.d(TAG, "storage: phone " + phone);
                mUserDao.updateAddressBook(values,phone);
                executeUpdateBook(addressBook);

                // The row is re-read only to log its comment after the update.
                Book addressBook1 = mUserDao.getAddressBookContact(new String[]{phone});
                Log.d(TAG, "storage: userComment-" + addressBook1.getUser().getUserComment());
            }

        }
    }
}
