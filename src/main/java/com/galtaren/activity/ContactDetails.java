/*
 * Shows one address-book entry, found by its phone number, as a detail screen from which the user
 * can call, text, edit, regroup, star, share, befriend, unfriend or delete the contact, and open
 * or close their own business card to that person. onCreate reads the launching intent, and
 * initView then loads the local Book row through UserDao and chooses a stranger layout (no stored
 * userComment) or a known-contact layout. Network work runs in AsyncTasks whose onPostExecute
 * updates views and writes results back both to the local table through updateAddressBook and to
 * the server through executeUpdateBook. The Book social fields act as a shared status cache:
 * socialQQ holds the contact's userNo or "0" for a non-user, socialWeiChat holds the userNo while
 * friends or "-1", socialOther holds card permission, and contactWorkFax holds the
 * frequent-contact marker. Fields such as userNo, head_name, isInfoSyn, isClick and isFrequent are
 * filled in by those tasks and read later by the click handlers.
 */
package com.galtaren.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.util.Util;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardPublicListResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.CreateUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionResponseArgs;
import com.gg.framework.api.address.businesscard.permission.GetUserCardToGroupPermissionRequest;
import com.gg.framework.api.address.businesscard.permission.GetUserToGroupIsShowResponseArgs;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.DeleteApplyFriendRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.photo.GetBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.GetBookContactPhotoResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoVersionResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.liudaixintongxun.contact.wxapi.WeChatShareHelper;
import com.galtaren.MainApplication;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.GroupCheckboxDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Friends;
import com.galtaren.user.OtherUserStates;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DateUtils;
import com.galtaren.util.FontManager;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xutils.http.RequestParams;

/**
 * One onClick switch serves every clickable view that initView registers with this activity as
 * listener, so a new clickable view needs both a setOnClickListener call there and a case in
 * onClick.
 */
@TargetApi(11)
public class ContactDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Shown only by the btn_addfriend path before sendFriendRequest; every outcome of that request
     * dismisses it when the field is non-null, including the call from rl_syn where no new dialog
     * is created.
     */
    private LoadingDialog loadDialog;
    /**
     * True after isFriends reports the two are not friends, or after deleteRequest succeeds; then
     * a click on rl_syn sends a friend application. False after isFriends reports a friendship,
     * and the same click opens the cancel-friendship dialog instead.
     */
    private boolean isInfoSyn;

    private Button mBtn_addFriend;
    private RelativeLayout mRl_addList;
    private TextView mtvAddlist;
    private RelativeLayout mRl_cancelPublic;
    private RelativeLayout mRlShare;
    private TextView mtvCancelpublic;
    private RelativeLayout mRl_delContact;
    /**
     * Used only to report a dial event through executeSyncUser right after each call intent is
     * started.
     */
    private SyncUserStatus sysUser;
    /**
     * Next action of the card-publicity row: true makes userCardPublicSetting open the card to
     * this contact through setUserCardPermission, false makes it close the card through
     * deleteUserCardPermission. Set from the permission lookups and flipped by a 200 reply to
     * either request.
     */
    private boolean isClick;
    /**
     * Mirrors whether the stored contactWorkFax equals the frequent-contact marker text; initView
     * sets it from the Book and addToList flips it after writing the new value.
     */
    private boolean isFrequent;
    /**
     * Local invite-message store; friend-request and friendship outcomes are upserted here, the
     * friend state is queried from it, and deleteRequest removes the record for the contact.
     */
    private InviteMessageDao mMessageDao;
    private RoundedBorderImageView mRoundHead;
    private Button mBtn_editor;
    private Button mBtnSex;
    private TextView mtvComment;
    private TextView mtextLocation;
    private TextView mcommendInfo;
    private TextView mtvPhoneinfo;
    private TextView mtvPhoneVerify;
    private TextView mtextDescription;
    private Button mBtn_Info;
    private Button mBtn_card;
    private TextView mtvInfo;
    private TextView mtvCard;
    private TextView mtvState;
    private RelativeLayout mRlPhoneOne;
    private RelativeLayout mRlPhoneTwo;
    private TextView mTvPhoneTwo;
    private Button mBtnFolding;
    private TextView mTvTelOne;
    private RelativeLayout mRlTelOne;
    private TextView mTvTelTwo;
    private RelativeLayout mRlTelTwo;
    private TextView mTvDetailsPhoneHint;
    /**
     * Group name picked in the group dialog; the positive button reads it, so it must be set
     * together with lengthIndex.
     */
    private String selectContent;
    private RelativeLayout mRl_syn;
    private TextView mtvSyn;
    private RelativeLayout mReLaContact;
    private RelativeLayout mRl_contacts_records;
    private TextView mtvContactsGroup;
    /**
     * Created anew in each checkState call and captured by its background task.
     */
    private OtherUserStates otherUserState;
    private LinearLayout mLl_state_bar;
    private LinearLayout mLl_space;
    private LinearLayout ll_mask;
    private RelativeLayout mRl_friends_contacts_title;
    /**
     * Set only when at least one of the second mobile, work phone or second telephone is
     * non-empty; until then the folding button ignores clicks.
     */
    private boolean isFoldingEnabled;
    /**
     * Current expanded state of the extra-number rows, toggled by btn_folding.
     */
    private boolean isFolding;
    private TextView mTvJobCompanyInfo;
    private TextView mTvPositionInfo;

    /**
     * Chooses the back-label text in initView: 1, 2 and 3 each set their own text, any other value
     * leaves the layout default.
     */
    private int mIsReturn;
    /**
     * True when the launcher passed isListenPhone; initView then opens StrangerEditAndAddActivity
     * at once, onResume skips reloading the Book, and isOurUser skips several view updates.
     * onActivityResult clears it before rebuilding the screen.
     */
    private boolean mIsJumpEditActivity;
    /**
     * True when the local Book has no userComment; a stranger gets no local or server writes from
     * isOurUser, and btn_editor resolves the editor class through strangerPhoneIsOur.
     */
    private boolean isStranger ;
    /**
     * Index of the last group chosen in the group dialog, -1 for none. Being a field, it survives
     * between openings of the dialog, so the positive button can reuse an earlier choice.
     */
    private int lengthIndex=-1;
    /**
     * Path, relative to BitmapUtils.file_name, of the image the head view last loaded; passed as
     * headname when the head is clicked. loadData, the card-picture loaders, isOurUser and
     * getOtherUserHead all overwrite it, and it stays null until one of them runs.
     */
    private String head_name=null;
    /**
     * Friend-head path built alongside head_name in loadData and read there only for the friend
     * case.
     */
    private String head_friend_name=null;
    private String TAG = ContactDetails.class.getName();
    /**
     * mNumber is the symbol-free phone number and the key for every UserDao lookup and update;
     * initView replaces an empty one with "1001" before the first lookup.
     */
    private String mName,mNumber,mUserComment,mGroupName;
    /**
     * Server user number of the contact, filled only when isOurUser finds a registered user; until
     * then it is null, so card, friend and permission actions started earlier send null.
     */
    private String userNo;
    /**
     * Read once when the instance is created, so a login change while this screen is open is not
     * seen here.
     */
    private String mCurrentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
    private String userSex;
    private DialInfo mDialInfo;
    /**
     * List position supplied by the launcher, -1 when absent; deleteAddressBook reports it to
     * onItemRemoved so the caller can drop that row.
     */
    private int mPosition;
    /**
     * Static, so a listener set through any instance stays registered for every later
     * ContactDetails until replaced; deleteAddressBook calls it after a successful delete.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;
    /**
     * Static like mUpdateCall, so it outlives the instance that registered it and receives
     * mPosition from whichever screen deletes a contact.
     */
    private static DelItemRemovedListener mItemListener;
    private UserHead mUserHead;
    private UserDao mUserDao;

    /**
     * Writes the static field, so the listener applies to all instances, not just this one.
     */
    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener listener){
        mUpdateCall=listener;
    }

    /**
     * Callback through which a successful delete tells the contact list which position to remove.
     */
    public interface DelItemRemovedListener{
        void onItemRemoved(int position);
    }
    /**
     * Stores into the static mItemListener; passing null stops delete notifications for every
     * instance.
     */
    public void setItemRemovedListener(DelItemRemovedListener listener){
        mItemListener=listener;
    }
    /**
     * Business-card client for the permission, public-list and card lookups.
     */
    private BusinessCard mCard;
    /**
     * Friend client used for friend checks, applications and deletions.
     */
    private Friends friends;
    /**
     * Resolves a phone number to a registered user's PersonInfo; shared by isOurUser,
     * strangerPhoneIsOur, getUserNo, executeGetOtherUserInfor and executeGetUserInfo.
     */
    private UserInfo mUserInfo;
    /**
     * Address-book client that pushes Book updates to the server and deletes entries there.
     */
    private AddressBook addressBook;


    /**
     * Reads all intent extras and builds the helpers before initView, because initView needs
     * mNumber, mGroupName, mIsReturn and mIsJumpEditActivity to be set already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendsincontacts);
        // Attaches the swipe-to-go-back wrapper around this activity's content.
        SwipeBackLayout swipe = new SwipeBackLayout(this,null);
        swipe.attachToActivity(this);
        // On API 19 and below the status-bar spacer is hidden; on newer versions initView later
        // colours it by the contact's sex.
        if (Build.VERSION.SDK_INT <= 19) {  // 4.4及以下版本，不设置状态栏
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        friends = new Friends();
        mCard = new BusinessCard();
        mUserHead = new UserHead();
        mUserInfo = new UserInfo();
        mUserDao = new UserDao(this);
        sysUser = new SyncUserStatus();
        addressBook = new AddressBook();
        mMessageDao = new InviteMessageDao(this);
        // The phone-listen launch uses the key back_tag for the return label, every other launcher
        // uses isReturn, so this flag must be read first.
        mIsJumpEditActivity = getIntent().getBooleanExtra("isListenPhone", false);
        mDialInfo = (DialInfo) getIntent().getSerializableExtra("DialInfo");
        // Default -1 means no list position was supplied.
        mPosition = getIntent().getIntExtra("position", -1);
        Log.d(TAG, "onCreate: mPosition-"+mPosition);
        // Without a DialInfo extra, mName, mUserComment and mNumber stay null; the group lookup is
        // then skipped and initView falls back to "1001" for its lookups.
        if (mDialInfo != null) {
            mName = mDialInfo.getName();
            mDialInfo.getUserNo();
            mUserComment = mDialInfo.getUserComment();
            mNumber = StringUtil.removeSymbol(mDialInfo.getNumber());
        }
        // Launches from the phone listener and from the list screens store the return tag under
        // different extra keys.
        if (mIsJumpEditActivity) {//监听手机跳转过来的数据
            mIsReturn = getIntent().getIntExtra("back_tag",0);
        } else {//通讯录，搜索界面，最近通话跳转数据
            mIsReturn = getIntent().getIntExtra("isReturn", 0);
        }
        //通过号码查询分组名称
        if (!TextUtils.isEmpty(mNumber)) {
            // If the database cannot be opened, mGroupName stays null and the group row is shown
            // empty instead of the screen failing.
            try {
                mGroupName = mUserDao.getGroupName(mNumber);
            } catch (SQLiteCantOpenDatabaseException e) {
                e.printStackTrace();
            }
        }
        // Must come last, since initView reads the fields set above and can start the editor
        // straight away.
        initView();
    }

    /**
     * 显示蒙层
     */
    public void showShadow() {
        // Unlike hideShadow this touches the view directly, so it must be called on the UI thread.
        Log.d(TAG, "showShadow: ");
        if (ll_mask.getVisibility() != View.VISIBLE) {
            ll_mask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏蒙层
     */
    public void hideShadow() {
        Log.d(TAG, "hideShadow: ");
        // Posted through runOnUiThread so callers on background threads can hide the mask.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ll_mask.getVisibility() != View.GONE) {
                    ll_mask.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs from onCreate and again from onActivityResult after a contact is saved; each run looks
     * up the views again, re-registers listeners, rereads the Book by mNumber and sets every row
     * for either the stranger or the known-contact case.
     */
    private void initView() {
        ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        //页面返回标识
        TextView tv_return = (TextView) findViewById(R.id.tv_return);
        // Example: a launch from the list screen with isReturn 3 gets the address-book label; 0,
        // the default when the extra is missing, leaves the layout text.
        switch (mIsReturn){
            case 1:
                tv_return.setText("最近通话");
                break;
            case 2:
                tv_return.setText("新的存储");
                break;
            case 3:
                tv_return.setText("通讯录");
                break;
        }

        // Phone-listen launch goes straight to the stranger editor with request code 1; the rest
        // of initView still fills this screen underneath, and the editor's reply arrives in
        // onActivityResult.
        if (mIsJumpEditActivity) {

            Intent intent = new Intent(this, StrangerEditAndAddActivity.class);
            boolean isShowHint = getIntent().getBooleanExtra("isShowHint", true);
            intent.putExtra("isListenPhone", mIsJumpEditActivity);//判断是不是监听到手机过来的数据
            intent.putExtra("isShowHint", isShowHint);
            intent.putExtra("back_tag", 2);
            // Request code 1 is not checked in onActivityResult, which looks only at resultCode
            // and the extras.
            startActivityForResult(intent, 1);
        }

        mBtn_editor = (Button) findViewById(R.id.btn_editor);
        mBtn_editor.setOnClickListener(this);

        mRoundHead = (RoundedBorderImageView) findViewById(R.id.round_contacts_head);
        mRoundHead.setOnClickListener(this);
        mtvComment = (TextView) findViewById(R.id.text_comment);
        mBtnSex = (Button) findViewById(R.id.btn_sex);
        mcommendInfo = (TextView) findViewById(R.id.commend_info);
        mTvJobCompanyInfo = (TextView) findViewById(R.id.tv_jobcompany_info);
        mTvPositionInfo = (TextView) findViewById(R.id.tv_position_info);
        mtvState = (TextView) findViewById(R.id.tv_state);
        TextView mTvFlock = (TextView) findViewById(R.id.tv_flock);
        mtextLocation = (TextView) findViewById(R.id.text_location);
        mtextDescription = (TextView) findViewById(R.id.text_description);

        Button btn_call = (Button) findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);

        mBtn_Info = (Button) findViewById(R.id.btn_info);
        mBtn_Info.setOnClickListener(this);
        mtvInfo = (TextView) findViewById(R.id.tv_info);

        mBtn_card = (Button) findViewById(R.id.btn_card);
        mBtn_card.setOnClickListener(this);
        mtvCard = (TextView) findViewById(R.id.tv_card);

        mReLaContact = (RelativeLayout) findViewById(R.id.rela_contact);

        mTvDetailsPhoneHint = (TextView) findViewById(R.id.tv_details_phone_hint);
        mtvPhoneinfo = (TextView) findViewById(R.id.tv_phoneinfo);
        // Formats mNumber before the "1001" fallback below, so the phone row always shows the
        // number received.
        String phoneNumber = StringUtil.addDivision(mNumber);
        Typeface typefaceSTH = FontManager.getTypefaceSTH(this);
        mtvPhoneinfo.setTypeface(typefaceSTH);
        mtvPhoneinfo.setText(phoneNumber);

        mBtnFolding = (Button) findViewById(R.id.btn_folding);
        mBtnFolding.setOnClickListener(this);

        TextView mTvDetailsColumn = (TextView) findViewById(R.id.tv_details_column);
        mRlPhoneOne = (RelativeLayout) findViewById(R.id.rl_phone_one);
        mRlPhoneTwo = (RelativeLayout) findViewById(R.id.rl_phone_two);
        mRlPhoneTwo.setOnClickListener(this);
        mTvPhoneTwo = (TextView) findViewById(R.id.tv_phone_two);
        mRlTelOne = (RelativeLayout) findViewById(R.id.rl_tel_one);
        mRlTelOne.setOnClickListener(this);
        mTvTelOne = (TextView) findViewById(R.id.tv_tel_one);
        mRlTelTwo = (RelativeLayout) findViewById(R.id.rl_tel_two);
        mRlTelTwo.setOnClickListener(this);
        mTvTelTwo = (TextView) findViewById(R.id.tv_tel_two);
        mtvPhoneVerify = (TextView) findViewById(R.id.tv_phone_verify);

        //发短信
        RelativeLayout rl_send_message = (RelativeLayout) findViewById(R.id.rl_send_message);
        rl_send_message.setOnClickListener(this);
        //编辑分组
        RelativeLayout rl_contacts_fenzu = (RelativeLayout) findViewById(R.id.rl_contacts_fenzu);
        rl_contacts_fenzu.setOnClickListener(this);
        mtvContactsGroup = (TextView) findViewById(R.id.tv_contacts_group);
        // Shows the group name looked up in onCreate, or nothing when that lookup was skipped or
        // failed.
        mtvContactsGroup.setText(mGroupName);
        //通话记录
        mRl_contacts_records = (RelativeLayout) findViewById(R.id.rl_contacts_records);
        mRl_contacts_records.setOnClickListener(this);
        //信息同步
        mRl_syn = (RelativeLayout) findViewById(R.id.rl_syn);
        mRl_syn.setOnClickListener(this);
        // Disabled until loadData or isFriends learns the friendship state and enables it.
        mRl_syn.setEnabled(false);
        mtvSyn = (TextView) findViewById(R.id.tv_syn);

        //添加好友
        mBtn_addFriend = (Button) findViewById(R.id.btn_addfriend);
        mBtn_addFriend.setOnClickListener(this);
        //加入常用
        mRl_addList = (RelativeLayout) findViewById(R.id.rl_addlist);
        mRl_addList.setOnClickListener(this);
        //分享
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mRlShare.setOnClickListener(this);
        //通话
        RelativeLayout rl_details_call = (RelativeLayout) findViewById(R.id.rl_details_call);
        rl_details_call.setOnClickListener(this);

        mtvAddlist = (TextView) findViewById(R.id.tv_addlist);
        if (TextUtils.isEmpty(mNumber)) {
            // Fallback key so the DAO lookups below always get a non-empty number; the displayed
            // phone text keeps the original value.
            mNumber = "1001";
        }
        //判断询问常用联系人的fax值 如果查询到fax有值那就证明加入过常用 否则还没有加入常用
        String addressBookId = mUserDao.getAddressBookId(new String[]{mNumber});
        Log.d(TAG, "initView: addressBookId-"+addressBookId);
        // Every getter chain below dereferences getSocial, getUser, getContact and getJob without
        // checks, so the DAO must return a Book with these parts populated even when no row
        // matches.
        Book addressBookContact = mUserDao.getAddressBookContact(new String[]{mNumber});
        String socialQQ1 = addressBookContact.getSocial().getSocialQQ();
        String mobile2 = addressBookContact.getUser().getMobile2();
        String contactWorkPhone1 = addressBookContact.getContact().getContactWorkPhone();
        String telePhone=addressBookContact.getUser().getTelephone2();
        if (!TextUtils.isEmpty(mobile2)) {
            mTvPhoneTwo.setText(mobile2);
        }
        if (!TextUtils.isEmpty(contactWorkPhone1)) {
            mTvTelOne.setText(contactWorkPhone1);
        }
        if (!TextUtils.isEmpty(telePhone)) {
            mTvTelTwo.setText(telePhone);
        }
        // Any one extra number is enough to show the folding button and column header and to
        // enable folding.
        if (!TextUtils.isEmpty(mobile2) || !TextUtils.isEmpty(contactWorkPhone1) ||!TextUtils.isEmpty(telePhone) ) {
            mBtnFolding.setVisibility(View.VISIBLE);
            mTvDetailsColumn.setVisibility(View.VISIBLE);
            isFoldingEnabled = true;
        }
        Log.d(TAG, "initView socialQQ1-- " + socialQQ1);
        String contactWorkFax = addressBookContact.getContact().getContactWorkFax();
        Log.d(TAG, "initView: fax " + contactWorkFax);
        // Membership in frequent contacts is stored as this exact marker text in contactWorkFax;
        // any other value, including an empty string, counts as not a member.
        if (contactWorkFax != null && "常用联系人".equals(contactWorkFax)) {
            isFrequent = true;
            mtvAddlist.setTextColor(getResources().getColor(R.color.contact_details_hint_color));
            mtvAddlist.setText("从常用联系人中移除");
        } else {
            mtvAddlist.setText("添加到常用联系人");
        }

        //取消公开
        mRl_cancelPublic = (RelativeLayout) findViewById(R.id.rl_cancelpublic);
        mRl_cancelPublic.setOnClickListener(this);
        // Stays disabled until exeGetUserCardPublicList enables it or a click's delayed re-enable
        // runs; the fixed "0" and "-1" cases below do not enable it.
        mRl_cancelPublic.setEnabled(false);
        mtvCancelpublic = (TextView) findViewById(R.id.tv_cancelpublic);
        //删除联系人
        mRl_delContact = (RelativeLayout) findViewById(R.id.rl_delcontact);
        mRl_delContact.setOnClickListener(this);

        ImageView iv_details_line = (ImageView) findViewById(R.id.img_fenge);
        ImageView iv_line = (ImageView) findViewById(R.id.img_records_line);
        mLl_state_bar = (LinearLayout) findViewById(R.id.ll_state_bar);
        mLl_space = (LinearLayout) findViewById(R.id.ll_space);
        mRl_friends_contacts_title = (RelativeLayout) findViewById(R.id.rl_friendsin_contacts_title);

        String jobCompany = addressBookContact.getJob().getJobCompany();
        if (!TextUtils.isEmpty(jobCompany)) {
            String replaceBlank = StringUtil.replaceBlank(jobCompany);
            mTvJobCompanyInfo.setText(replaceBlank);
            mTvJobCompanyInfo.setVisibility(View.VISIBLE);
        }
        String jobMainBusiness = addressBookContact.getJob().getJobMainBusiness();
        if (!TextUtils.isEmpty(jobMainBusiness)) {
            String replaceBlank = StringUtil.replaceBlank(jobMainBusiness);
            mTvPositionInfo.setText(replaceBlank);
            mTvPositionInfo.setVisibility(View.VISIBLE);
        }
        //查询备注名字
        String username=addressBookContact.getUser().getUserComment();
        Log.d(TAG, "initView userComment-" + username);
        // Only null counts as a stranger; an empty userComment takes the known-contact branch and
        // shows an empty name.
        if (username == null) {//通讯录有没有备注名说明不是自己人
            isStranger = true;
            mtvSyn.setTextColor(Color.parseColor("#c9c9c9"));
            mtvSyn.setText("拒绝好友添加");
            mtvComment.setText(StringUtil.addDivision(mNumber));
            mBtn_editor.setText("添加");
            mBtn_card.setEnabled(false);
            mBtn_Info.setEnabled(false);
            if (rl_contacts_fenzu.getVisibility() != View.GONE) {
                rl_contacts_fenzu.setVisibility(View.GONE);
            }
            if (mRl_syn.getVisibility() != View.GONE) {
                mRl_syn.setVisibility(View.GONE);
            }
            if (mRlShare.getVisibility() != View.GONE) {
                mRlShare.setVisibility(View.GONE);
            }
            if (mRl_cancelPublic.getVisibility() != View.INVISIBLE) {
                mRl_cancelPublic.setVisibility(View.INVISIBLE);
            }
            if (mRl_addList.getVisibility() != View.INVISIBLE) {
                mRl_addList.setVisibility(View.INVISIBLE);
            }
            if (mRl_delContact.getVisibility() != View.INVISIBLE) {
                mRl_delContact.setVisibility(View.INVISIBLE);
            }
            if (iv_details_line.getVisibility() != View.INVISIBLE) {
                iv_details_line.setVisibility(View.INVISIBLE);
            }
            if (iv_line.getVisibility() != View.VISIBLE) {
                iv_line.setVisibility(View.VISIBLE);
            }

            // Called with isStranger true, so the lookup only updates the view and writes nothing
            // to the local or server Book.
            if (NetworkUtils.isNetworkAvailable()) {
                //如果是陌生人 查询是否注册用户
                isOurUser(mNumber, isStranger,addressBookContact,this);
            } else {
                // Offline, the add-friend button becomes a grey, backgroundless label saying the
                // network is not connected.
                mBtn_addFriend.setBackground(null);
                mBtn_addFriend.setText("网络未连接");
                mBtn_addFriend.setVisibility(View.VISIBLE);
                mBtn_addFriend.setTextColor(Color.parseColor("#c9c9c9"));
            }

        } else {//有名字说明是自己人 展示数据
            // Known contact: group, sync, share, card-publicity, frequent and delete rows are all
            // shown, and the records divider is hidden.
            isStranger = false;
            if (rl_contacts_fenzu.getVisibility() != View.VISIBLE) {
                rl_contacts_fenzu.setVisibility(View.VISIBLE);
            }
            if (mRl_syn.getVisibility() != View.VISIBLE) {
                mRl_syn.setVisibility(View.VISIBLE);
            }
            if (mRlShare.getVisibility() != View.VISIBLE) {
                mRlShare.setVisibility(View.VISIBLE);
            }
            if (mRl_cancelPublic.getVisibility() != View.VISIBLE) {
                mRl_cancelPublic.setVisibility(View.VISIBLE);
            }
            if (mRl_addList.getVisibility() != View.VISIBLE) {
                mRl_addList.setVisibility(View.VISIBLE);
            }
            if (mRl_delContact.getVisibility() != View.VISIBLE) {
                mRl_delContact.setVisibility(View.VISIBLE);
            }
            if (iv_details_line.getVisibility() != View.VISIBLE) {
                iv_details_line.setVisibility(View.VISIBLE);
            }
            if (iv_line.getVisibility() != View.GONE) {
                iv_line.setVisibility(View.GONE);
            }

            // The name row shows the stored userComment, while a stranger's row shows the
            // formatted number instead.
            mtvComment.setText(username);
            //查询本地存储的城市 并展示在页面上
            String userCity = addressBookContact.getUser().getUserCity();
            // Spaces are stripped before the city is shown; for example "New York" would show as
            // "NewYork".
            if (!TextUtils.isEmpty(userCity)) {
                String replaceAll1 = userCity.replaceAll(" ", "");
                mcommendInfo.setText(replaceAll1);
                mcommendInfo.setVisibility(View.VISIBLE);
            }
            // A stored contactWorkMobile of "0" enables the card button no matter what socialOther
            // holds; getOtherUserCardPermission applies the same rule.
            String mobile = addressBookContact.getContact().getContactWorkMobile();
            Log.d(TAG, "initView: workMobile:" + mobile);
            if ("0".equals(mobile)) {
                mBtn_card.setSelected(true);
                mtvCard.setSelected(true);
                mBtn_card.setEnabled(true);
            } else {
                //查询本地存储对方名片权限的标识
                String socialOther = addressBookContact.getSocial().getSocialOther();
                Log.d(TAG, "initView 本地 socialOther 名片权限标识 " + socialOther);
                // Only socialOther "0" enables the card button; "-1", any other value and null all
                // leave it off.
                if (socialOther != null) {
                    switch (socialOther) {
                        case "0"://有权限
                            mBtn_card.setSelected(true);
                            mtvCard.setSelected(true);
                            mBtn_card.setEnabled(true);
                            break;
                        case "-1"://无权限
                            mBtn_card.setSelected(false);
                            mtvCard.setSelected(false);
                            mBtn_card.setEnabled(false);
                            break;
                        default:
                            mBtn_card.setSelected(false);
                            mtvCard.setSelected(false);
                            mBtn_card.setEnabled(false);
                            break;
                    }

                } else {//没权限
                    mBtn_card.setSelected(false);
                    mtvCard.setSelected(false);
                    mBtn_card.setEnabled(false);
                }

            }

            // Loads the head and friendship flags from the same Book before any network call, so
            // the screen has content while offline.
            loadData(addressBookContact);

            // The user's own card settings decide the card-publicity row: "0" means visible to all
            // (isClick false), "-1" means hidden from all (isClick true), "1" means a per-contact
            // list that needs getUserNo and a network call. Any other value matches no case and
            // leaves the row text as laid out.
            UserCard businessCardInfo = mUserDao.getBusinessCardInfo();
            Log.d(TAG, "initView: userCard-"+(businessCardInfo==null));
            if (businessCardInfo != null) {
                String userCardPermission = businessCardInfo.getCardPermission();
                Log.e(TAG, "initView:  cardPermission " + userCardPermission);
                if (userCardPermission != null) {
                    switch (userCardPermission) {
                        case "0":
                            mtvCancelpublic.setText("您的名片已设置全部可看");
                            isClick = false;
                            break;
                        case "-1":
                            mtvCancelpublic.setText("您的名片已设置全部不可看");
                            isClick = true;
                            break;
                        case "1":
                            // Only the per-contact mode needs a server round trip; offline, the
                            // row says the permission is unknown.
                            if (NetworkUtils.isNetworkAvailable()) {
                                //判断是否在公开列表中
                                getUserNo(mNumber, this);
                            } else {
                                mtvCancelpublic.setText("网络未连接,名片权限不可知");
                            }
                            break;
                    }

                } else {//显示名片模块不可用
                    mtvCancelpublic.setText("名片权限不可用");
                    mRl_cancelPublic.setEnabled(false);
                }
            } else {
                mtvCancelpublic.setText("名片权限不可用");
                mRl_cancelPublic.setEnabled(false);
            }

            // Online, isOurUser runs with isStranger false and writes what it learns back into the
            // Book; offline, the sex colours come from the cached userSex.
            if (NetworkUtils.isNetworkAvailable()) {
                //查询对方是否注册过用户
                isOurUser(mNumber, isStranger,addressBookContact,this);
            } else {
                // Example: cached userSex "女" selects the women's colour set and marks the sex
                // button selected, "男" selects the men's set, and anything else hides the button
                // and makes the head border transparent.
                String userSex = addressBookContact.getUser().getUserSex();
                Log.d(TAG, "initView: userSex:"+userSex);
                if (TextUtils.equals("女", userSex)) {
                    mBtnSex.setSelected(true);
                    mBtnSex.setVisibility(View.VISIBLE);
                    mRoundHead.setBorderColor(ContextCompat.getColor(this,R.color.contact_details_sex_woman_border_color));
                    mLl_state_bar.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_women_color));
                    mLl_space.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_women_color));
                    mRl_friends_contacts_title.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_women_color));
                } else if (TextUtils.equals("男", userSex)) {
                    mBtnSex.setVisibility(View.VISIBLE);
                    mRoundHead.setBorderColor(ContextCompat.getColor(this,R.color.contact_details_sex_man_border_color));
                    mLl_state_bar.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_man_color));
                    mLl_space.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_man_color));
                    mRl_friends_contacts_title.setBackgroundColor(ContextCompat.getColor(this,R.color.contact_details_sex_man_color));
                } else{
                    mBtnSex.setVisibility(View.GONE);
                    mRoundHead.setBorderColor(ContextCompat.getColor(this,R.color.transparent));
                }
            }

        }
    }

    //展开或收起其他号码
    private void isShowFoldingCall(boolean flag) {
        // The three layout parameter objects are edited in place and reassigned at the end so the
        // new margins and height take effect.
        RelativeLayout.LayoutParams layoutParams_phone_info = (RelativeLayout.LayoutParams) mtvPhoneinfo.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_phone_verify = (RelativeLayout.LayoutParams) mtvPhoneVerify.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_phone_view = (RelativeLayout.LayoutParams) mReLaContact.getLayoutParams();
        // Expanding shows only the rows whose numbers initView filled in, hides the hint, and
        // enlarges the block: phone text top margin 19dp, verify mark 10dp, container height 70dp.
        if (flag) {

            if(!TextUtils.isEmpty(mTvPhoneTwo.getText().toString())){
                mRlPhoneTwo.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(mTvTelOne.getText().toString())){
                mRlTelOne.setVisibility(View.VISIBLE);
            }

                if(!TextUtils.isEmpty(mTvTelTwo.getText().toString())){
                        mRlTelTwo.setVisibility(View.VISIBLE);
            }

            mTvDetailsPhoneHint.setVisibility(View.GONE);
            mRlPhoneOne.setVisibility(View.VISIBLE);
            layoutParams_phone_info.topMargin = UiUtils.dp2px(this,19);
            layoutParams_phone_verify.topMargin = UiUtils.dp2px(this,10);
            layoutParams_phone_view.height = UiUtils.dp2px(this,70);
        } else {
            // Collapsing hides every extra row whether filled or not and restores 10dp, 0dp and
            // the container height from the details_rela_contact_height dimension.
            mRlPhoneTwo.setVisibility(View.GONE);
            mRlTelOne.setVisibility(View.GONE);
            mRlTelTwo.setVisibility(View.GONE);
            mTvDetailsPhoneHint.setVisibility(View.VISIBLE);
            mRlPhoneOne.setVisibility(View.GONE);
            layoutParams_phone_info.topMargin = UiUtils.dp2px(this,10);
            layoutParams_phone_verify.topMargin = UiUtils.dp2px(this,0);
            layoutParams_phone_view.height = (int) getResources().getDimension(R.dimen.details_rela_contact_height);
        }
        // Reassigning the parameters requests a new layout pass; changing the fields alone would
        // not redraw.
        mtvPhoneinfo.setLayoutParams(layoutParams_phone_info);
        mtvPhoneVerify.setLayoutParams(layoutParams_phone_verify);
        mReLaContact.setLayoutParams(layoutParams_phone_view);

    }

    /**
     * One Intent is created per click and filled by whichever branch runs; branches that do not
     * start an activity simply drop it.
     */
    @Override
    public void onClick(View v) {

        // Branches that start an activity reuse this one Intent, so each sets its own action or
        // class before launching.
        Intent it = new Intent();

        switch (v.getId()) {
            // Leaves the screen without saving anything; pending edits are handled by the editor
            // activities, not here.
            case R.id.rl_back:
                mtvContactsGroup.clearComposingText();
                this.finish();
                break;

            // Dials the number shown in the phone row with separators removed, then reports the
            // dial; ACTION_CALL needs the CALL_PHONE permission to be granted.
            case R.id.btn_call:
                String phoneinfo = mtvPhoneinfo.getText().toString();
                String number = StringUtil.removeSymbol(phoneinfo);
                it.setAction("android.intent.action.CALL");
                it.setData(Uri.parse("tel:" + number));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                //发起拨打电话请求
                sysUser.executeSyncUser(UserStatesCode.user_dial);
                break;

            // The card preview gets userNo, which is null until isOurUser has found a registered
            // user, plus the phone number and position; the bundle added here is empty.
            case R.id.btn_card:
                it.setClass(this, UserCardPreviewActivity.class);

                Bundle bundle_card = new Bundle();
                it.putExtra("bundle", bundle_card);
                // Card preview relies on userNo and userSex from isOurUser, so opening it before
                // that lookup returns sends nulls.
                it.putExtra("userNo", userNo);
                it.putExtra("phone", mNumber);//电话号码跟通讯录id
                it.putExtra("position", mPosition);
                it.putExtra("isLeftOut", true);
                it.putExtra("userSex", userSex);
                startActivity(it);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // Same dial flow as btn_call, reached from the call row instead of the button.
            case R.id.rl_details_call:
                String phone_number = StringUtil.removeSymbol(mtvPhoneinfo.getText().toString());
                it.setAction("android.intent.action.CALL");
                it.setData(Uri.parse("tel:" + phone_number));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                //发起拨打电话请求
                sysUser.executeSyncUser(UserStatesCode.user_dial);
                break;

            // Passes the original DialInfo from the launching intent, or the one replaced in
            // onActivityResult.
            case R.id.btn_info: //个人资料
                it.setClass(this, MessageCenterTwoActivity.class);

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("DialInfo", mDialInfo);
                    it.putExtra("isLeftOut", true);
                it.putExtras(bundle1);
                startActivity(it);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.btn_editor:
                // Reread from the database rather than the initView copy so a userNo stored by
                // isOurUser during this visit is seen.
                String socialQQ = mUserDao.getAddressBookContact(new String[]{mNumber}).getSocial().getSocialQQ();
                Log.d(TAG, "onClick: mNumber " + mNumber + " socialQQ " + socialQQ + " isStranger " + isStranger);

                if (NetworkUtils.isNetworkAvailable()) {
                    // A stranger's editor class depends on a fresh registration lookup;
                    // strangerPhoneIsOur starts the editor itself, so this branch returns without
                    // the common launch below.
                    if (isStranger) {
                        strangerPhoneIsOur(mNumber, this);
                        return;
                    } else {
                        // A stored socialQQ of at least four characters is taken as a userNo; "0",
                        // "-1" and null are all shorter and choose the stranger editor.
                        if (socialQQ != null && socialQQ.length() >= 4) {
                            it.setClass(this, OurUserEditActivity.class);
                            it.putExtra("isShowHint", false);
                        } else {
                            it.setClass(this, StrangerEditAndAddActivity.class);
                            it.putExtra("isShowHint", false);
                        }


                    }

                } else {
                    // Offline, the editor is always the stranger editor, whatever is stored.
                    it.setClass(this, StrangerEditAndAddActivity.class);
                    it.putExtra("isShowHint", false);
                }
                Bundle bundle_details = new Bundle();
                bundle_details.putSerializable("DialInfo", mDialInfo);
                it.putExtra("groupName", mtvContactsGroup.getText().toString());
                it.putExtras(bundle_details);
                it.putExtra("phone", mNumber);//电话号码跟通讯录id
                it.putExtra("position", mPosition);
                // Request code 1; a reply with resultCode 1 is handled in onActivityResult and may
                // close or rebuild this screen.
                startActivityForResult(it, 1);
                overridePendingTransition(R.anim.dial_add_enter, 0);

                //延迟隐藏
                mtvComment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 400 ms after the editor starts so the name hides behind the entry
                        // animation; onResume makes it visible again on return.
                        mtvComment.setVisibility(View.INVISIBLE);
                    }
                }, 400);

                break;

            // The head preview receives head_name, which stays null if no local or downloaded
            // image path has been set yet.
            case R.id.round_contacts_head:
                it.setClass(this, PhotoAlbumActivity.class);

                Bundle bundle_head = new Bundle();

                it.putExtra("bundle", bundle_head);
                it.putExtra("flag", "3");
                it.putExtra("class", ContactDetails.class.getSimpleName());
                // Relative path only; the preview has to add BitmapUtils.file_name itself, as the
                // loaders here do.
                it.putExtra("headname", head_name);
                startActivity(it);
                overridePendingTransition(R.anim.head_preview_top_enter_anim, R.anim.head_preview_top_exit_anim);
                break;

            // Extra-number rows go through callDialog, which asks for confirmation before
            // dialling.
            case R.id.rl_phone_two:
                callDialog(mTvPhoneTwo.getText().toString());
                break;

            case R.id.btn_folding:
                // Clicks do nothing unless initView found at least one extra number.
                if (isFoldingEnabled) {
                    if (isFolding) {
                        isFolding = false;
                        mBtnFolding.setSelected(false);
                        isShowFoldingCall(false);
                    } else {
                        isFolding = true;
                        mBtnFolding.setSelected(true);
                        isShowFoldingCall(true);
                    }
                }

                break;

            case R.id.rl_tel_one:
                callDialog(mTvTelOne.getText().toString());
                break;

            case R.id.rl_tel_two:
                callDialog(mTvTelTwo.getText().toString());
                break;

            // The number is sent both as the address extra and in the smsto URI so messaging apps
            // that read either one get it.
            case R.id.rl_send_message:
                it.setAction("android.intent.action.VIEW");
                String phone = StringUtil.removeSymbol(mtvPhoneinfo.getText().toString());
                it.putExtra("address", phone);
                it.setType("vnd.android-dir/mms-sms");
                it.setData(Uri.parse("smsto:" + phone));
                startActivity(it);

                break;
            case R.id.rl_contacts_fenzu: //显示分组选择框
                // Changing the group is also pushed to the server for every contact in the new
                // group, hence the network requirement.
                if (NetworkUtils.isNetworkAvailable()) {
                    showGroupDialog();
                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }


                break;

            // Records screen receives the DialInfo only; it gets no userNo or group.
            case R.id.rl_contacts_records:
                it.setClass(this, MoreContactDetailActivtiy.class);
                Bundle bundle_records = new Bundle();
                bundle_records.putSerializable("DialInfo", mDialInfo);
                it.putExtras(bundle_records);
                startActivity(it);
                break;

            case R.id.rl_syn: //同步
                // Both friend actions need the server, so offline shows a toast and changes
                // nothing.
                if (NetworkUtils.isNetworkAvailable()) {
                    // Uses the same sendFriendRequest as btn_addfriend but shows no loading dialog
                    // here.
                    if (isInfoSyn) {//isInfoSyn为true时显示的是同步布局,所以这里调用请求同步功能方法
                        ApplyForFriend applyForFriend = new ApplyForFriend();
                        applyForFriend.setUserNo(userNo);
                        applyForFriend.setValidateContent("");
                        sendFriendRequest(applyForFriend);
                    } else {  //取消同步
                        cancelFriendDialog();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }

                break;

            // Online only; the loading dialog is dismissed by sendFriendRequest on every outcome.
            case R.id.btn_addfriend://申请好友
                if (NetworkUtils.isNetworkAvailable()) { //是有网的
                    loadDialog = LoadingDialog.showLoading(this,"正在申请",false,null,-0.13f,R.layout.book_up_load_anim_layout);
                    ApplyForFriend applyForFriend = new ApplyForFriend();
                    applyForFriend.setUserNo(userNo);
                    applyForFriend.setValidateContent("");
                    sendFriendRequest(applyForFriend);
                } else { //没网 不能申请好友
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }

                break;

            // addToList writes the local row first and then the server, so both are skipped
            // together when offline.
            case R.id.rl_addlist: //加入到常用联系人
                if (NetworkUtils.isNetworkAvailable()) {
                    addToList();
                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.rl_share: //分享微信

                if (NetworkUtils.isNetworkAvailable()) {
                    // Reread from the database so an edit saved in this visit is shared with its
                    // new name; with no stored name nothing is shared.
                    String userName = mUserDao.getAddressBookContact(new String[]{mNumber}).getUser().getUserComment();
                    if (!TextUtils.isEmpty(userName)) {

                        String phone1 = StringUtil.addDivision(mNumber);
                        // Shares "name formatted-number" as plain text; the false argument is
                        // passed through to the share helper unchanged.
                        WeChatShareHelper.getInstance().shareText(userName + " " + phone1, false);

                    }

                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }

                break;

            // The row is clickable only after exeGetUserCardPublicList enables it or after a
            // previous click's delayed re-enable.
            case R.id.rl_cancelpublic:
                if (NetworkUtils.isNetworkAvailable()) {
                    userCardPublicSetting();
                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }


                break;

            // Deletion asks for confirmation first and then works against the server, so it is
            // refused offline.
            case R.id.rl_delcontact:
                if (NetworkUtils.isNetworkAvailable()) {
                    delContactDialog();
                } else {
                    Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only resultCode 1 with data is handled; RESULT_OK and RESULT_CANCELED are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + resultCode);
        if (resultCode == 1 && data != null) {
            boolean isClose = data.getBooleanExtra("isClose", false);
            // finish only schedules the close, so the DialInfo handling below still runs on this
            // instance.
            if (isClose) {
                this.finish();
                overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
            }
            // The editor sends back the saved entry; without it nothing else changes.
            DialInfo dialInfo = (DialInfo) data.getSerializableExtra("DialInfo");

            if (dialInfo != null) {
                mtvComment.setText(dialInfo.getUserComment());
                String describe = dialInfo.getDescribe();
                // describe must be non-null here because replaceAll is called on it directly.
                String replace = describe.replaceAll(" ", "");
                mcommendInfo.setText(replace);
                if (mcommendInfo.getVisibility() != View.VISIBLE) {
                    mcommendInfo.setVisibility(View.VISIBLE);
                }
                // Strips and reformats the returned number the same way initView formats mNumber.
                String s = StringUtil.removeSymbol(dialInfo.getNumber());
                String s1 = StringUtil.addDivision(s);
                mtvPhoneinfo.setText(s1);
                int typeId = dialInfo.getTypeId();
                Log.d(TAG, "onActivityResult: typeId-" + typeId);
                // typeId 1 means the entry is now a saved contact: the editor button text changes,
                // the fields are replaced from the reply and initView rebuilds the screen as a
                // known contact.
                if (typeId == 1) {
                    mBtn_editor.setText("编辑");
                    isStranger = false;
                    mDialInfo = dialInfo;
                    mName = mDialInfo.getName();
                    mDialInfo.getUserNo();
                    mUserComment = mDialInfo.getUserComment();
                    mNumber = StringUtil.removeSymbol(mDialInfo.getNumber());
                    Log.d(TAG, "onActivityResult: mName-" + mName + " mUserComment-" + mUserComment + " mNumber-" + mNumber);
                    // Cleared before initView so the rebuild does not open the editor again and
                    // onResume reloads from the database afterwards.
                    mIsJumpEditActivity = false;
                    initView();
                }

            }
        }


    }

    /**
     * Pauses this activity's Glide requests only when it is destroyed without finishing and on the
     * main thread, where Glide.with accepts the call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.isOnMainThread() && !isFinishing()) {
            com.bumptech.glide.Glide.with(this).pauseRequests();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: intent-" + intent);
        // A reused instance closes itself when the new intent carries isClose true.
        if (intent != null) {
            boolean isClose = intent.getBooleanExtra("isClose", false);
            Log.d(TAG, "onNewIntent: isClose-" + isClose);
            if (isClose) {
                this.finish();
            }
        }
    }

    /**
     * Also runs right after onCreate, so a known contact's Book is loaded twice on first show:
     * once in initView and once here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the delayed hide from the editor launch.
        if (mtvComment != null) {
            mtvComment.setVisibility(View.VISIBLE);
        }

        // Skipped in the phone-listen flow, where the editor is open on top and the row may not be
        // saved yet.
        if (!mIsJumpEditActivity) {
            Book addressBookContact = mUserDao.getAddressBookContact(new String[]{mNumber});
            loadData(addressBookContact);
        }

    }

    /**
     * Picks the head image path and the friendship and info-button states from the Book's cached
     * social fields, without any network call.
     */
    private void loadData(Book addressBookContact) {
        //判断通讯录保存的好友状态标识 有标识说明是我方用户 就加载本地头像
        String socialWeiChat = addressBookContact.getSocial().getSocialWeiChat();
        // socialWeiChat marks a friend by holding the userNo; socialQQ marks a registered user the
        // same way, with "0" or "-1" otherwise.
        String socialQQ = addressBookContact.getSocial().getSocialQQ();

        // Friend first: with socialWeiChat "12345", head_name becomes
        // "/galtaren/12345/12345_friend.png_". Otherwise a registered socialQQ "12345" gives
        // "/galtaren/12345/12345.png_".
        if(socialWeiChat!=null&&!"-1".equals(socialWeiChat)) {
            head_name = "/galtaren/"+socialWeiChat+"/"+socialWeiChat+"_friend.png_";
            head_friend_name = "/galtaren/"+socialWeiChat+"/"+socialWeiChat+"_friend.png_";
        }else if(socialQQ!=null&&!"0".equals(socialQQ)&&!"-1".equals(socialQQ)){
            // head_name keeps its previous value when neither branch matches, since it is a field
            // set by other loaders too.
            head_name = "/galtaren/"+socialQQ+"/"+socialQQ+".png_";
            head_friend_name = "/galtaren/"+socialWeiChat+"/"+socialWeiChat+"_friend.png_";

        }

        Log.d(TAG, "initView 本地 socialWeiChat 好友标识 " + socialWeiChat);
        // A friend also needs socialWeiChat other than "0"; the friend head is read from the local
        // file and the sync row is switched to cancel-friendship mode.
        if (socialWeiChat != null && !"-1".equals(socialWeiChat) && !"0".equals(socialWeiChat)) {
            if(head_friend_name !=null) {
                Bitmap friendHead = BitmapUtils.getBitmap(BitmapUtils.file_name + head_friend_name);
                if (friendHead != null) {
                    mRoundHead.setImageBitmap(friendHead);
                }
            }

            //有好友标识就显示为可取消好友关系

            mRl_syn.setEnabled(true);
            // Offers cancelling the friendship and shows the verified mark for friends.
            mtvSyn.setTextColor(ContextCompat.getColor(this,R.color.contact_details_hint_color));
            mtvSyn.setText("取消好友关系");

            mtvPhoneVerify.setVisibility(View.VISIBLE);

        } else if (head_name != null) {
            // Non-friends show whatever head_name points at, if that file can be read.
            Bitmap head = BitmapUtils.getBitmap(BitmapUtils.file_name + head_name);
            if (head != null) {
                mRoundHead.setImageBitmap(head);
            }
        }


        Log.d(TAG, "initView 本地 socialQQ 我方用户标识 " + socialQQ + " userNo-" + userNo);
        // A registered socialQQ turns the info button on. Otherwise it is turned off and the card
        // picture loaded only when userNo is still empty; if isOurUser has already set userNo,
        // neither branch runs and the button keeps its current state.
        if (socialQQ != null && !"0".equals(socialQQ) && !"-1".equals(socialQQ)) {
            mBtn_Info.setSelected(true);
            mtvInfo.setSelected(true);
            mBtn_Info.setEnabled(true);
        } else if (TextUtils.isEmpty(userNo)) {
            // No userNo means no registered account is known, so the head falls back to the
            // contact's saved card preview.
            mBtn_Info.setEnabled(false);
            mBtn_Info.setSelected(false);
            mtvInfo.setSelected(false);
            loadBusiessCardPicture();
        }
    }

    /**
     * Shows the contact's card preview from its local file, named from mNumber; if that file
     * cannot be loaded, the photo is requested from the server by address-book id.
     */
    private void loadBusiessCardPicture() {
        Log.d(TAG, "loadBusiessCardPicture: mNumber "+mNumber);
        // mNumber is never null after initView's fallback, so this check only matters if called
        // before initView.
        if(mNumber!=null) {
            // Example: mNumber "1001" gives file_name + "/galtaren/1001/1001Card_PreView.JPEG_".
            String path = BitmapUtils.file_name+"/galtaren/" + mNumber + "/" + mNumber + "Card_PreView.JPEG_";
            head_name= "/galtaren/"  + mNumber + "/" + mNumber + "Card_PreView.JPEG_";
            float dimension = getResources().getDimension(R.dimen.im_contacts_head);
            // Glide.with throws IllegalArgumentException for an activity that is already
            // destroyed; the catch keeps a late callback from crashing.
            try {
                // Disk and memory caches are both skipped so a rewritten preview file shows at
                // once; the image is sized to the head dimension with the small head as
                // placeholder.
                com.bumptech.glide.Glide.with(this).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().override((int) dimension, (int) dimension)
                        .placeholder(R.drawable.head_small)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).dontAnimate()).asBitmap()
                        .load(new File(path))
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                mRoundHead.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Only a stored address-book id can be used for the server photo
                                // lookup; the id must parse as an int.
                                String addressBookId = mUserDao.getAddressBookId(new String[]{mNumber});
                                if (addressBookId != null) {
                                    GetBookContactPhotoRequestArgs cardArgs = new GetBookContactPhotoRequestArgs();
                                    // The id is stored as text and parsed here; getContactPhoto
                                    // then saves the result to the same preview path.
                                    cardArgs.setBookId(Integer.parseInt(addressBookId));
                                    getContactPhoto(cardArgs);
                                }
                            }
                        });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the contact photo URL in the background, downloads it, saves it as the card preview
     * file and shows it; on a null reply or a failed download it shows the existing preview file
     * if one can be read.
     */
    private void getContactPhoto(final GetBookContactPhotoRequestArgs cardArgs) {
        new AsyncTask<Void, Void, GetBookContactPhotoResponseArgs>() {
            @Override
            protected GetBookContactPhotoResponseArgs doInBackground(Void... voids) {
                // A fresh UserHead per call, separate from mUserHead.
                UserHead userHead = new UserHead();
                GetBookContactPhotoResponseArgs args = userHead.getBookContactPhoto(cardArgs);
                return args;
            }

            @Override
            protected void onPostExecute(GetBookContactPhotoResponseArgs args) {
                super.onPostExecute(args);
                // Same path as loadBusiessCardPicture, so a downloaded photo replaces the preview
                // file that failed to load.
                final String path = BitmapUtils.file_name+"/galtaren/" + mNumber + "/" + mNumber + "Card_PreView.JPEG_";
                head_name= "/galtaren/"  + mNumber + "/" + mNumber + "Card_PreView.JPEG_";

                final float dimension = getResources().getDimension(R.dimen.im_contacts_head);
                // A reply with an empty URL does nothing, leaving the placeholder in place.
                if (args != null) {
                    String contactsPhotoUrl = args.getContactsPhotoUrl();
                    if(!TextUtils.isEmpty(contactsPhotoUrl)) {
                        // Downloads through the application context so the request is not tied to
                        // this activity's lifecycle.
                        com.bumptech.glide.Glide.with(MainApplication.appContext).asBitmap().load(contactsPhotoUrl)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        // The file is saved first, then the bitmap is shown via
                                        // its bytes with caching off, so the next visit loads the
                                        // saved file.
                                        if(resource!=null){
                                            BitmapUtils.saveBitmap(resource,path);
                                            byte[] bytes = BitmapUtils.Bitmap2Bytes(resource);
                                            // Display goes through Glide bound to this activity,
                                            // sized to the head dimension.
                                            com.bumptech.glide.Glide.with(ContactDetails.this).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true)
                                                    .override((int)dimension, (int)dimension).dontAnimate()
                                                    .placeholder(R.drawable.head_small)).load(bytes).into(mRoundHead);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // Download failed: falls back to whatever preview file is
                                        // already on disk.
                                        Bitmap bitmap = BitmapUtils.getBitmap(path);
                                        if(bitmap!=null){
                                            byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap);
                                            com.bumptech.glide.Glide.with(ContactDetails.this).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                                    .override((int)dimension, (int)dimension).dontAnimate()
                                                    .placeholder(R.drawable.head_small)).load(bytes).into(mRoundHead);
                                        }

                                    }
                                });
                    }
                }else{
                    // No reply from the server: also falls back to the saved preview file.
                    Bitmap bitmap = BitmapUtils.getBitmap(path);
                    if(bitmap!=null){
                        byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap);
                        com.bumptech.glide.Glide.with(ContactDetails.this).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .override((int)dimension, (int)dimension).dontAnimate()
                                .placeholder(R.drawable.head_small)).load(bytes).into(mRoundHead);
                    }

                }
            }
        }.execute();
    }

    //用户状态查询
    private void checkState(final String addressId) {
        //发送查询状态的请求
        if (NetworkUtils.isNetworkAvailable() && !TextUtils.isEmpty(addressId)) {
            // Captured by the background task; a new instance per call.
            otherUserState = new OtherUserStates();
            // A fresh executor per call: core size 9, no upper bound and a SynchronousQueue, so
            // the task is never queued and always gets its own thread.
            ThreadPoolExecutor cup = new ThreadPoolExecutor(
                    9,
                    Integer.MAX_VALUE,
                    0L,
                    TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());

            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    // getOtherUserStatu must return non-null, because onPostExecute compares the
                    // result as an int.
                    return otherUserState.getOtherUserStatu(addressId, ContactDetails.this);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // Status codes per the inline comments: 0 normal, 1 answering, 2 meeting, 3
                    // noise, 4 driving, 5 important task, 6 busy, -1 offline; any other value
                    // clears the label.
                    Log.e(TAG, "onPostExecute: result 通话状态 " + result);
                    // Codes 1 and 6 also turn the name red; only 0 sets it back to dark, so a
                    // later 2 to 5 keeps whatever colour was set before.
                    if (result == 0) {//正常
                        mtvComment.setTextColor(Color.parseColor("#171717"));
                        mtvState.setText("");
                    } else if (result == 1) {//接听
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("不便通话,请稍后...");
                        mtvComment.setTextColor(Color.parseColor("#ff5858"));
                    } else if (result == 2) {//会议
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("会议");
                    } else if (result == 3) {//噪声
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("噪声");
                    } else if (result == 4) {//驾驶
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("驾驶");
                    } else if (result == 5) {//重要任务
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("拒绝通话");
                    } else if (result == 6) {//占用
                        mtvComment.setTextColor(Color.parseColor("#ff5858"));
                        mtvState.setVisibility(View.VISIBLE);
                        mtvState.setText("正在通话,请稍后...");
                    } else if (result == -1) {//离线
                        mtvState.setText("");
                    } else {
                        mtvState.setText("");
                    }
                }
            }.executeOnExecutor(cup);
        }

    }

    private void callDialog(String number) {
        // Empty numbers come from extra-number rows whose text initView never filled.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast(ContactDetails.this, "号码为空");
        } else {

            // The dialog and the tel URI both use the formatted number from addDivision, not the
            // raw digits.
            final String phone = StringUtil.addDivision(number);
            DetailsDialog.DetailsDialogBuilder mNoticeBuilder = new DetailsDialog.DetailsDialogBuilder(ContactDetails.this, 16f, -0.1f);
            mNoticeBuilder.setContent(phone);
            mNoticeBuilder.setPositiveTextColor(ContextCompat.getColor(this,R.color.btn_call));
            // Confirming dials at once, reports the dial and dismisses; cancelling only dismisses.
            mNoticeBuilder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = new Intent();
                    it.setAction("android.intent.action.CALL");
                    // Dials exactly the string shown in the dialog.
                    it.setData(Uri.parse("tel:" + phone));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    //发起拨打电话请求
                    sysUser.executeSyncUser(UserStatesCode.user_dial);
                    dialog.dismiss();
                }
            });

            // Cancelling makes no call and reports no dial.
            mNoticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mNoticeBuilder.create().show();


        }
    }

    //查询是否注册用户的方法
    private void isOurUser(final String phone,final boolean isStrangerPhone,final Book book,final Context context) {

        // Resolves the number to a registered user and then branches three ways: not registered,
        // registered stranger, or registered saved contact. The last two start further lookups for
        // permissions, head and friendship.
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo result;
                // Exactly 11 characters go as the first argument; anything else goes as the second
                // with "0" first, so the fallback "1001" is sent as ("0", "1001", "").
                if (phone.length() == 11) {
                    result = mUserInfo.getOtherUserInfo(phone, "", "",context);
                } else {
                    result = mUserInfo.getOtherUserInfo("0", phone, "",context);
                }

                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                Log.d(TAG, "onPostExecute: result " + personInfo);
                // No PersonInfo means the number is not registered, or the lookup failed; both are
                // handled alike.
                if (personInfo == null) {//不是我方用户 本地无相关标识 调用本地存储的方法或者表
                    // The info button is turned off before the Book writes, so it holds even for
                    // strangers.
                    mBtn_Info.setEnabled(false);
                    mBtn_Info.setSelected(false);
                    mtvInfo.setSelected(false);
                    // For a saved contact the Book is marked non-user: socialQQ "0" and
                    // socialWeiChat "-1" go to the local row, and socialOther "2" is set only on
                    // the Book pushed to the server.
                    if (!isStrangerPhone) {
                        //标记为非我方用户 存储到通讯录中
                        String socialQQ = "0";
                        // "-1" in socialWeiChat means not a friend, matching what isFriends writes
                        // for non-friends.
                        String socialWeiChat = "-1";
                        String socialOther = "2";
                        
                        book.getSocial().setSocialQQ(socialQQ);
                        book.getSocial().setSocialWeiChat(socialWeiChat);
                        book.getSocial().setSocialOther(socialOther);

                        // Local row first, then the server copy through executeUpdateBook.
                        ContentValues values = new ContentValues();
                        values.put("socialQQ", socialQQ);
                        values.put("socialWeiChat", socialWeiChat);
                        mUserDao.updateAddressBook(values, mNumber);
                        executeUpdateBook(book);
                    }

                    // A non-user has no server head, so the saved card preview is used.
                    loadBusiessCardPicture();

                } else {

                    //读取对方信息
                    userNo = personInfo.getUserNo();
                    // userNo and userSex become activity state that the card, friend and
                    // permission actions read later.
                    userSex = personInfo.getUserSex();
                    personInfo.getUserPhone();
                    // The PersonInfo socialQQ value is shown as the description line when the Book
                    // has no city.
                    String description = personInfo.getSocialQQ();

                    // In the phone-listen flow the description line is left alone.
                    if(!mIsJumpEditActivity) {
                        // A stored city wins over the server description; both are shown with
                        // spaces removed.
                        String userCity = book.getUser().getUserCity();
                        if (TextUtils.isEmpty(userCity)) {
                            if (!TextUtils.isEmpty(description)) {
                                mcommendInfo.setText(description.replaceAll(" ", ""));
                                mcommendInfo.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mcommendInfo.setText(userCity.replaceAll(" ", ""));
                            mcommendInfo.setVisibility(View.VISIBLE);
                        }
                    }
                    Log.d(TAG, "onPostExecute: userSex:" + userSex);
                    // A server sex value is cached into the saved contact's row and Book, then
                    // used for the colours.
                    if (!TextUtils.isEmpty(userSex)) {
                        // Strangers get the colours but no write.
                        if(!isStrangerPhone){
                            ContentValues values = new ContentValues();
                            book.getUser().setUserSex(userSex);
                            values.put("userSex", userSex);
                            mUserDao.updateAddressBook(values, mNumber);
                            executeUpdateBook(book);
                        }
                            // Same colour rules as initView's offline branch: "女" women's set, "男"
                            // men's set, anything else neutral.
                            if (TextUtils.equals("女", userSex)) {
                                mBtnSex.setVisibility(View.VISIBLE);
                                mBtnSex.setSelected(true);
                                mRoundHead.setBorderColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_woman_border_color));
                                mLl_state_bar.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_women_color));
                                mLl_space.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_women_color));
                                mRl_friends_contacts_title.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_women_color));
                            } else if (TextUtils.equals("男", userSex)) {
                                mBtnSex.setVisibility(View.VISIBLE);
                                mRoundHead.setBorderColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_man_border_color));
                                mLl_state_bar.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_man_color));
                                mLl_space.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_man_color));
                                mRl_friends_contacts_title.setBackgroundColor(ContextCompat.getColor(ContactDetails.this,R.color.contact_details_sex_man_color));
                            } else {
                                mRoundHead.setBorderColor(ContextCompat.getColor(ContactDetails.this,R.color.transparent));
                                mBtnSex.setVisibility(View.GONE);
                            }
                        // The phone-listen flow always ends with no sex button and a transparent
                        // border, overriding the colours just set.
                        if(mIsJumpEditActivity){
                            mBtnSex.setVisibility(View.GONE);
                            mRoundHead.setBorderColor(ContextCompat.getColor(ContactDetails.this,R.color.transparent));
                        }
                    }


                    Log.d(TAG, "onPostExecute: isStranger "+isStrangerPhone+" userNo-"+userNo);
                    // Registered stranger: show the add-friend button, turn the info button on,
                    // check whether the contact's card is open to the current user, and show a
                    // head.
                    if(isStrangerPhone){//陌生人 逻辑
                        if (!mIsJumpEditActivity) {
                            mBtn_addFriend.setVisibility(View.VISIBLE);
                            mBtn_Info.setSelected(true);
                            mBtn_Info.setEnabled(true);
                            mtvInfo.setSelected(true);

                            // Target is the current user and source is the contact, asking whether
                            // the contact's card is open to us; null Book and false skip all
                            // writes.
                            GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
                            requestArgs.setTargetUserNo(mCurrentLoginNo);
                            requestArgs.setSourceUserNo(userNo);
                            getOtherUserCardPermission(requestArgs, null, false);

                            // Example: userNo "12345" gives the cached head path
                            // "/galtaren/12345/12345.png_".
                            String path = "/galtaren/" + userNo + "/" + userNo + ".png_";

                            Bitmap bitmap_head = BitmapUtils.getBitmap(BitmapUtils.file_name + path);
                            Log.d(TAG, "onPostExecute: bitmap-" + bitmap_head);
                            // The cached file wins; only a missing file triggers a download, which
                            // saves to the same path.
                            if (bitmap_head != null) {
                                head_name = path;
                                mRoundHead.setImageBitmap(bitmap_head);
                            } else {
                                // Downloads and saves the head to path, then sets head_name on
                                // success.
                                getOtherUserHead(mNumber, userNo, path);
                            }
                            if (!TextUtils.isEmpty(description)) {
                                mcommendInfo.setText(description.replaceAll(" ", ""));
                                mcommendInfo.setVisibility(View.VISIBLE);
                            }

                        }
                    }else{//通讯录有名字 自己人用户 不加陌生人标识
                        // Saved contact: store the userNo if none is cached, check friendship,
                        // then check the contact's card permission with Book writes enabled.
                        String socialStr = book.getSocial().getSocialQQ();
                        Log.d(TAG, "onPostExecute: socialQQ-" + socialStr);
                        ContentValues values =null;
                        // First sighting of this registered contact: the userNo is written into
                        // socialQQ locally and on the server below.
                        if (socialStr == null) {//没有被标记过,存储userNo到通讯录
                            values = new ContentValues();
                            values.put("socialQQ", userNo);
                            Log.d(TAG, "onPostExecute userNos--"+userNo+" mNumber-"+mNumber+" getUserComment--"+book.getBookId());
                            book.getSocial().setSocialQQ(userNo);
                        } else {
                            // A cached socialQQ that differs from the fresh userNo triggers an
                            // extra isFriends call that passes the cached socialWeiChat, which
                            // isFriends uses on a non-friend reply.
                            if (!userNo.equals(socialStr)) {
                                IsFriendsRequestArgs isFriendsArgs = new IsFriendsRequestArgs();//请求数据
                                isFriendsArgs.setUserNo(userNo);
                                String socialWeiChat = book.getSocial().getSocialWeiChat();
                                isFriends(isFriendsArgs, book,  socialWeiChat);
                            }
                        }

                        // Only the first-sighting case produces values here.
                        if (values != null) {
                            mUserDao.updateAddressBook(values, mNumber);
                            executeUpdateBook(book);
                        }

                        // Runs for every saved registered contact, so a changed userNo leads to
                        // two isFriends requests.
                        IsFriendsRequestArgs isFriendsArgs = new IsFriendsRequestArgs();//请求数据
                        isFriendsArgs.setUserNo(userNo);
                        isFriends(isFriendsArgs, book , null);
                        book.getSocial().getSocialOther();

                        // With Book writes on, the reply caches socialOther as "0" or "-1".
                        GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
                        requestArgs.setTargetUserNo(mCurrentLoginNo);
                        requestArgs.setSourceUserNo(userNo);
                        //判断对方用户的名片权限
                        getOtherUserCardPermission(requestArgs, book,true);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the contact's photo version and downloads the head only when the cached version is
     * missing, shorter than 14 characters, older per DateUtils.compareTwoTime, or its file is
     * missing. Friends use emailPerson and the _friend file; others use emailOther and the plain
     * file.
     */
    private void getOtherPhotoVersion(final String userNos,final boolean isFriends,final Context context) {

            new AsyncTask<Void, Void, HttpResponse>() {
                @Override
                protected HttpResponse doInBackground(Void... voids) {
                    // isFriends chooses which version, friend photo or own photo, the server
                    // reports.
                    HttpResponse response = mUserHead.getUserHeadOrFriendPhotoVersion(userNos, isFriends);
                    return response;
                }

                @Override
                protected void onPostExecute(HttpResponse httpResponse) {
                    super.onPostExecute(httpResponse);
                    if (httpResponse != null) {
                        // 200 is parsed; 403 hands off to exeGetLoginIMEI; other codes and a null
                        // response do nothing.
                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        if (statusCode == 200) {
                            try {
                                String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                // Parsing and the DAO reads below run on the UI thread in
                                // onPostExecute.
                                GetOtherUserPhotoVersionResponseArgs versionArgs = new Gson().fromJson(result, GetOtherUserPhotoVersionResponseArgs.class);
                                String versionPhoto = versionArgs.getVersionPhoto();
                                Book contactBook = mUserDao.getAddressBookContact(new String[]{mNumber});
                                ContentValues contentValues = new ContentValues();
                                // The friend branch reads and writes emailPerson and the _friend
                                // head path.
                                if(isFriends) {
                                    String mFriendHead = null;
                                    if (contactBook != null) {
                                        mFriendHead = contactBook.getEmail().getEmailPerson();
                                    }
                                    Log.d(TAG, "onPostExecute 本地好友头像标识-" + mFriendHead + " versionPhoto-" + versionPhoto);
                                    // Example: userNos "12345" gives
                                    // "/galtaren/12345/12345_friend.png_".
                                    String path = "/galtaren/" + userNos + "/" + userNos + "_friend.png_";
                                    // A missing or short cached version is replaced with the
                                    // server's and the head downloaded.
                                    if (TextUtils.isEmpty(mFriendHead)||mFriendHead.length()<14) {
                                        contentValues.put("emailPerson", versionPhoto);
                                        mUserDao.updateAddressBook(contentValues, mNumber);
                                        getOtherUserHead(mNumber, userNos, path);
                                    } else {
                                        if (mFriendHead.length() >= 14) {
                                            // True means the server version is newer: store it and
                                            // download; false keeps the cached file unless it is
                                            // gone.
                                            boolean isUpDate = DateUtils.compareTwoTime(mFriendHead, versionPhoto);
                                            Log.d(TAG, "onPostExecute 是否更新-" + isUpDate);
                                            if (isUpDate) {//true 需要更新
                                                contentValues.put("emailPerson", versionPhoto);
                                                mUserDao.updateAddressBook(contentValues, mNumber);
                                                getOtherUserHead(mNumber, userNos, path);
                                            } else {
                                                // An up-to-date version with a missing file still
                                                // downloads.
                                                Bitmap friendHead = BitmapUtils.getBitmap(BitmapUtils.file_name + path);
                                                if (friendHead == null) {
                                                    getOtherUserHead(mNumber, userNos, path);
                                                }
                                            }
                                        }

                                    }

                                }else{
                                    // Non-friend branch: emailOther holds the version for the
                                    // plain head path.
                                    String mHead = null;
                                    if (contactBook != null) {
                                        mHead = contactBook.getEmail().getEmailOther();
                                    }
                                    Log.d(TAG, "onPostExecute 本地头像标识-" + mHead + " versionPhoto-" + versionPhoto);
                                    String path = "/galtaren/" + userNos + "/" + userNos + ".png_";
                                    // This branch starts a head download before comparing, so it
                                    // always requests the head and may request it a second time
                                    // below.
                                    getOtherUserHead(mNumber, userNos, path);
                                    // Same version rules as the friend branch, applied to
                                    // emailOther.
                                    if (TextUtils.isEmpty(mHead)||mHead.length()<14) {
                                        contentValues.put("emailOther", versionPhoto);
                                        mUserDao.updateAddressBook(contentValues, mNumber);
                                        getOtherUserHead(mNumber, userNos, path);
                                    } else {
                                        if (mHead.length() >= 14) {
                                            boolean isUpDate = DateUtils.compareTwoTime(mHead, versionPhoto);
                                            Log.d(TAG, "onPostExecute 是否更新-" + isUpDate);
                                            if (isUpDate) {//true 需要更新
                                                contentValues.put("emailOther", versionPhoto);
                                                mUserDao.updateAddressBook(contentValues, mNumber);
                                                getOtherUserHead(mNumber, userNos, path);
                                            } else {
                                                Bitmap friendHead = BitmapUtils.getBitmap(BitmapUtils.file_name + path);
                                                if (friendHead == null) {
                                                    getOtherUserHead(mNumber, userNos, path);
                                                }
                                            }
                                        }

                                    }

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (statusCode == 403) {
                            // 403 is handed to exeGetLoginIMEI with the context passed in.
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(context);
                        }
                    }

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 获取对方头像并保存到本地
     * @param addressPhone 通讯录号码
     * @param userNo
     * @param path_name 图片保存路径
     */
    private void getOtherUserHead(final String addressPhone,final String userNo, final String path_name) {
        // Looks the head up by the address-book phone, not by userNo; a null reply does nothing.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Uses mUserHead, shared with getOtherPhotoVersion.
                String otherHead = mUserHead.getOtherHead(addressPhone);
                return otherHead;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Log.d(TAG, "onPostExecute response--" + response);
                // A null reply leaves the current head, and the card-preview fallback does not
                // run.
                if (response != null) {
                    // The reply is JSON parsed into GetOtherUserPhotoResponseArgs; a reply with no
                    // userPhoto falls back to the card preview.
                    GetOtherUserPhotoResponseArgs photoResponseArgs = new Gson().fromJson(response, GetOtherUserPhotoResponseArgs.class);
                    if (photoResponseArgs != null) {
                        UserPhoto userPhoto = photoResponseArgs.getUserPhoto();
                        if (userPhoto != null) {
                            String userPhotoUrl = userPhoto.getUserPhotoUrl();
                            try {
                                // Glide.with throws for a destroyed activity; the catch below
                                // covers that.
                                com.bumptech.glide.Glide.with(ContactDetails.this)
                                        .asBitmap()
                                        .load(userPhotoUrl)
                                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                                // Shows the head, saves it under path_name and
                                                // records that path in head_name.
                                                if (resource != null) {
                                                    if (mRoundHead != null) {
                                                        mRoundHead.setImageBitmap(resource);
                                                    }

                                                    //保存图片
                                                    BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + path_name);
                                                    // head_name now points at the saved file, so a head
                                                    // click previews it.
                                                    head_name = path_name;

                                                }else{
                                                    // A null bitmap from Glide falls back to the card
                                                    // preview.
                                                    loadBusiessCardPicture();
                                                }
                                            }

                                        });

                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }
                        }else{
                            // No photo record on the server: show the card preview instead.
                            loadBusiessCardPicture();
                        }

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Picks the editor for a stranger from a fresh registration lookup and then launches it just
     * like the btn_editor branch.
     */
    private void strangerPhoneIsOur(final String phone,final Context context) {

        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo result;
                // Same 11-character rule as isOurUser.
                if (phone.length() == 11) {
                    result = mUserInfo.getOtherUserInfo(phone, "", "",context);
                } else {
                    result = mUserInfo.getOtherUserInfo("0", phone, "",context);
                }

                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                Intent it = new Intent();
                Log.d(TAG, "onPostExecute: result " + personInfo);
                // Unregistered numbers get the stranger editor.
                if (personInfo == null) {//不是我方用户
                    it.setClass(ContactDetails.this, StrangerEditAndAddActivity.class);
                    it.putExtra("isShowHint", false);

                } else {

                    // Registered numbers get EditorAndAddActivity, which the btn_editor branch
                    // does not use for saved contacts.
                    it.setClass(ContactDetails.this, EditorAndAddActivity.class);
                    it.putExtra("isShowHint", false);

                }
                Bundle bundle_details = new Bundle();
                bundle_details.putSerializable("DialInfo", mDialInfo);
                it.putExtra("groupName", mtvContactsGroup.getText().toString());
                it.putExtras(bundle_details);
                it.putExtra("phone", mNumber);//电话号码跟通讯录id
                it.putExtra("position", mPosition);
                // Request code 1 again, so the reply goes through onActivityResult like the direct
                // launch.
                startActivityForResult(it, 1);
                overridePendingTransition(R.anim.dial_add_enter, 0);

                //延迟隐藏
                mtvComment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same 400 ms delayed hide as the direct editor launch.
                        mtvComment.setVisibility(View.INVISIBLE);
                    }
                }, 400);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up socialstr, the cached socialWeiChat passed from isFriends; only a null result acts,
     * turning the info button on and writing the current userNo into socialQQ locally and on the
     * server.
     */
    private void executeGetOtherUserInfor(final String socialstr,final Book book,final Context context){
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo result;
                // Same 11-character dispatch as the other lookups.
                if (socialstr.length() == 11) {
                    result = mUserInfo.getOtherUserInfo(socialstr, "", "",context);
                } else {
                    result = mUserInfo.getOtherUserInfo("0", socialstr, "",context);
                }

                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                // Writes only when the lookup finds nothing; a found user changes nothing.
                if (personInfo == null) {
                    mBtn_Info.setSelected(true);
                    mtvInfo.setSelected(true);
                    mBtn_Info.setEnabled(true);

                    // userNo is the field set by isOurUser, not socialstr.
                    ContentValues values = new ContentValues();
                    values.put("socialQQ", userNo);
                    mUserDao.updateAddressBook(values, mNumber);

                    book.getSocial().setSocialQQ(userNo);
                    executeUpdateBook(book);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resolves the number to a userNo and asks for the list of users the current user's card is
     * public to; exeGetUserCardPublicList then sets the card-publicity row.
     */
    private void getUserNo(final String number, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo result;
                // Same 11-character dispatch as isOurUser.
                if (number.length() == 11) {
                    result = mUserInfo.getOtherUserInfo(number, "", "",context);
                } else {
                    result = mUserInfo.getOtherUserInfo("0", number, "",context);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                // Without a registered user the card-publicity row is disabled with an unavailable
                // text.
                if (personInfo != null) {
                    // A local variable; the userNo field is left for isOurUser to set.
                    String userNo = personInfo.getUserNo();
                    //判断对方是否有权限访问我的名片
                    GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
                    args.setUserNo(mCurrentLoginNo);//当前用户no
                    // The request carries the current user's number; the contact's userNo is only
                    // used to search the reply.
                    exeGetUserCardPublicList(args, userNo);
                } else {
                    // Unregistered contacts cannot be on the public list, so the row is disabled.
                    mtvCancelpublic.setText("名片权限不可用");
                    mRl_cancelPublic.setEnabled(false);
                }

            }
        }.execute();
    }

    /**
     * @param requestArgs
     * @param targetUserNos 目标用户userNo 这个userNo 是通过号码查询到的userNo
     */
    private void exeGetUserCardPublicList(final GetOtherUserCardResponseArgs requestArgs, final String targetUserNos) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                // The list is that of users the current user's card is public to.
                HttpResponse httpResponse = mCard.getUserCardPublicList(requestArgs);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                Log.d(TAG, "onPostExecute: httpResponse:" + httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "exeGetUserCardPublicList statusCode " + statusCode);
                    // 403 and other codes disable the row with a closed text; a null response
                    // disables it with an unavailable text.
                    if (statusCode == 200) {
                        try {
                            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            Log.d(TAG, "onPostExecute: toString " + result);
                            // An empty body shows a not-settable text and leaves the row disabled.
                            if (!TextUtils.isEmpty(result)) {
                                // The body is parsed as a JSON list; any exception while reading
                                // or parsing is caught and the row keeps its text.
                                List<GetUserCardPublicListResponseArgs> tempList = HttpClientService.
                                        fromJsonList(result, GetUserCardPublicListResponseArgs.class, new Gson());
                                boolean isEquals = false;
                                for (int i = 0; i < tempList.size(); i++) {
                                    GetUserCardPublicListResponseArgs responseArgs = tempList.get(i);
                                    String userNos = responseArgs.getUserNo();
                                    Log.e(TAG, "onPostExecute: userNos " + userNos + " userNo---- " + targetUserNos);
                                    // Linear search that stops at the first match.
                                    if (targetUserNos.equals(userNos)) {
                                        isEquals = true;
                                        break;
                                    }

                                }
                                // The grey close text means the card is open and the next click
                                // closes it; the open text in the button colour means the reverse.
                                if (isEquals) {
                                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                                    mtvCancelpublic.setTextColor(Color.parseColor("#666666"));
                                    isClick = false;
                                } else {
                                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                                    mtvCancelpublic.setTextColor(getResources().getColor(R.color.btn_call));
                                    isClick = true;
                                }

                                // The only place the row is enabled apart from the delayed
                                // re-enable in userCardPublicSetting.
                                mRl_cancelPublic.setEnabled(true);

                            } else {
                                // Grey text; the row stays in whatever enabled state it had.
                                mtvCancelpublic.setText("暂不能设置");
                                mtvCancelpublic.setTextColor(Color.parseColor("#999999"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 403) {//未登录|未授权
                        // 403 also hands off to exeGetLoginIMEI before disabling the row.
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(ContactDetails.this);
                        mtvCancelpublic.setText("已关闭名片权限");
                        mRl_cancelPublic.setEnabled(false);

                    } else {
                        // Any other status disables the row.
                        mtvCancelpublic.setText("已关闭名片权限");
                        mRl_cancelPublic.setEnabled(false);
                    }

                } else {
                    // Network failure: row disabled.
                    mtvCancelpublic.setText("名片权限不可用");
                    mRl_cancelPublic.setEnabled(false);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the server for the contact's group permission and sets the card-publicity text and
     * isClick; when the server gives no permission it falls back to mPermisson and the local
     * friend state.
     */
    private void getUserToGroupIsShow(final GetUserToGroupIsShowResponseArgs args, final String mPermisson, final Activity activity) {

        new AsyncTask<Void, Void, GetUserCardToGroupPermissionRequest>() {
            @Override
            protected GetUserCardToGroupPermissionRequest doInBackground(Void... voids) {

                // Runs through mCard with the activity passed as context.
                GetUserCardToGroupPermissionRequest permissionRequest = mCard.getOtherCardToGroupPermission(args, activity);

                return permissionRequest;
            }

            @Override
            protected void onPostExecute(GetUserCardToGroupPermissionRequest request) {
                super.onPostExecute(request);

                // A reply with an empty permission and a missing reply both use mPermisson, but
                // compare the friend state with different constants.
                if (request != null) {
                    //有返回消息
                    String permission = request.getPermission();
                    Log.d(TAG, "onPostExecute: permission=" + permission);

                    // An empty or null server permission falls back to the local permission passed
                    // in.
                    if (permission == null || "".equals(permission)) {
                        if (mPermisson != null && mPermisson.equals("-1")) {
                            // Local friend state for the contact's userNo decides the text when
                            // mPermisson is "-1".
                            int state = mMessageDao.queryFriendState(new String[]{userNo});
                            Log.d(TAG, "onPostExecute: 状态 " + state);
                            // A state of 400 shows the close text with isClick true; any other
                            // state shows the open text.
                            if (state == 400) {
                                mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                                isClick = true;
                            } else {
                                mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                                isClick = false;
                            }
                        } else if (mPermisson != null && mPermisson.equals("0")) {
                            mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                            isClick = true;
                        } else {
                            mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                            isClick = false;
                        }

                        // Returns so the server-permission checks below are not applied to an
                        // empty value.
                        return;
                    }

                    // Server "0" shows the close text with isClick true, "-1" the open text with
                    // isClick false; other values leave both untouched.
                    if ("0".equals(permission)) {
                        mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                        isClick = true;
                    } else if ("-1".equals(permission)) {
                        mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                        isClick = false;
                    }

                } else {
                    //确认本地是否有权限
                    if (mPermisson != null && "-1".equals(mPermisson)) {
                        //确认本地好友状态
                        int state = mMessageDao.queryFriendState(new String[]{userNo});
                        // Here a friend state of 4 chooses the close text.
                        if (state == 4) {
                            mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                            isClick = true;
                        } else {
                            mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                            isClick = false;
                        }
                    } else if (mPermisson != null && mPermisson.equals("0")) {
                        mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                        isClick = true;
                    } else {
                        mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                        isClick = false;
                    }
                }


            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 判断对方是否互为好友
     *
     * @param args
     * @param book
     */
    private void isFriends(final IsFriendsRequestArgs args, final Book book, final String socialWeiChat) {

        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                // args carries the contact's userNo.
                HttpResponse httpResponse = friends.isFriends(args);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);

                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute isFriends  statusCode-- " + statusCode);
                    // Only 200 updates state; 403 hands off to exeGetLoginIMEI; other codes and
                    // null leave the screen as is.
                    if (statusCode == 200) {
                        try {
                            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                            IsFriendsResponseArgs responseArgs = new Gson().fromJson(result, IsFriendsResponseArgs.class);
                            Log.e(TAG, "onPostExecute 好友 网络判断" + responseArgs.isResult());
                            // Enabled whatever the answer is, since both answers give the row an
                            // action.
                            mRl_syn.setEnabled(true);
                            ContentValues values = null;
                            // Friends: refresh the friend head version, set isInfoSyn false and
                            // show cancel-friendship text with the verify mark.
                            if (responseArgs.isResult()) {//是好友
                                //判断本地存储的好友状态标识
                                getOtherPhotoVersion(args.getUserNo(), true,ContactDetails.this);

                                // False makes the next rl_syn click open cancelFriendDialog.
                                isInfoSyn = false;

                                mtvSyn.setText("取消好友关系");
                                mtvSyn.setTextColor(getResources().getColor(R.color.contact_details_hint_color));
                                mtvPhoneVerify.setVisibility(View.VISIBLE);

                                String userNo = args.getUserNo();


                                // Friendship is cached by storing the userNo in both socialWeiChat
                                // and socialQQ.
                                values = new ContentValues();
                                values.put("socialWeiChat", userNo);
                                values.put("socialQQ", userNo);
                                book.getSocial().setSocialQQ(userNo);
                                book.getSocial().setSocialWeiChat(userNo);


                                //有记录就更新为已同意 没有就新建一条已同意的记录
                                InviteMessage inviteMessage = mMessageDao.queryFriendInfo(new String[]{userNo});
                                // A null record or id 0 counts as none: a new AGREED message is
                                // saved with the current name and number; otherwise the existing
                                // one is set to AGREED keeping its comment.
                                if (inviteMessage == null || inviteMessage.getId() == 0) {
                                    InviteMessage msg = new InviteMessage();
                                    msg.setFrom(userNo);
                                    msg.setTime(System.currentTimeMillis());
                                    msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                                    msg.setReason("");
                                    msg.setUserComment(mtvComment.getText().toString());
                                    if (mNumber != null) {
                                        msg.setPhone(mNumber);
                                    }

                                    mMessageDao.saveMessage(msg);
                                } else {
                                    ContentValues values_state = new ContentValues();
                                    // Status is stored as the enum ordinal.
                                    values_state.put("status", InviteMessage.InviteMessageStatus.AGREED.ordinal());
                                    values_state.put("userComment", inviteMessage.getUserComment());
                                    mMessageDao.updateMessage(inviteMessage.getId(), values_state);
                                }

                            } else {//不是好友
                                // Not friends: refresh the own-head version, set isInfoSyn true
                                // and show the store-and-add text.
                                getOtherPhotoVersion(args.getUserNo(), false,ContactDetails.this);
                                //需要显示信息同步 （去存储并发起添加好友请求）
                                isInfoSyn = true;

                                // With isInfoSyn true the next rl_syn click sends a friend
                                // application.
                                mtvSyn.setText(getString(R.string.storageandadd));
                                mtvSyn.setTextColor(getResources().getColor(R.color.btn_call));
                                mtvPhoneVerify.setVisibility(View.INVISIBLE);

                                // "-1" in socialWeiChat marks not a friend.
                                values = new ContentValues();
                                values.put("socialWeiChat", "-1");
                                book.getSocial().setSocialWeiChat("-1");
                                // Only the first isFriends call from isOurUser passes a
                                // socialWeiChat value; that lookup may write the userNo into
                                // socialQQ.
                                if (socialWeiChat != null) {
                                    executeGetOtherUserInfor(socialWeiChat, book,ContactDetails.this);
                                }
                            }

                            // Both answers produce values, so the Book is always written locally
                            // and pushed after a 200 reply.
                            if (values != null) {
                                mUserDao.updateAddressBook(values, mNumber);
                                executeUpdateBook(book);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (statusCode == 403) {//未登录|未授权
                        // 403 hands off to exeGetLoginIMEI; nothing on screen changes.
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(ContactDetails.this);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Deletes the entry on the server by bookId and, only on 200, removes it locally, notifies
     * both static listeners, shows a toast and closes the screen; other codes show an error and
     * dismiss the dialog.
     */
    private void deleteAddressBook(final String bookId, final Book book, final DialogInterface dialog) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Log.d(TAG, "onPostExecute: bookId " + bookId);
                // deleteBook must return non-null because the result is compared as an int.
                return addressBook.deleteBook(bookId);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // The local delete waits for the server so both copies stay in step.
                if (integer == 200) {//如果上传给服务器删除成功 那么删除本地db以及内存中数据
                    Log.d(TAG, "onClick: 删除db和内存中此用户的数据");
                    String user_comment = book.getUser().getUserComment();
                    // The local row is removed by user comment, so other rows with the same
                    // comment may be affected too.
                    mUserDao.deleteContact(user_comment);
                    // The caller's list removes the row at the position this screen was opened
                    // with.
                    if (mItemListener != null) {
                        mItemListener.onItemRemoved(mPosition);
                    }
                    Log.d(TAG, "onPostExecute: mUpdateCall :" + (mUpdateCall == null));
                    // Lets the call-records view refresh after the contact is gone.
                    if (mUpdateCall != null) {
                        mUpdateCall.upDateRecords();
                    }

                    Toast.makeText(ContactDetails.this, "联系人删除成功", Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Closing right after the delete keeps the screen from showing a removed
                    // entry.
                    ContactDetails.this.finish();
                } else if (integer == 403) {
                    // 403 hands off to exeGetLoginIMEI, shows an error and dismisses the dialog.
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(ContactDetails.this);
                    Toast.makeText(ContactDetails.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ContactDetails.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        }.execute();
    }

    /**
     * Confirming starts two server requests at once, deleteFriend and deleteRequest; only
     * deleteFriend's 200 path deletes the address-book entry and closes the screen.
     */
    private void delContactDialog() {
        DetailsDialog.DetailsDialogBuilder mNoticeBuilder = new DetailsDialog.DetailsDialogBuilder(ContactDetails.this, 16f, -0.14f);
        mNoticeBuilder.setContent("删除联系人?");
        mNoticeBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // Offline, a toast is shown and the dialog dismissed with nothing deleted.
                if (NetworkUtils.isNetworkAvailable()) {

                    // Posted to this thread's Handler, so the work runs after the click handler
                    // returns.
                    Handler handler_group = new Handler();
                    handler_group.post(new Runnable() {
                        @Override
                        public void run() {

                            //解除好友关系成功后将通讯录中的此用户的数据也删除
                            String[] phone = new String[]{mNumber};
                            // Read before the requests so deleteFriend gets the Book even if the
                            // row changes.
                            final Book book_del = mUserDao.getAddressBookContact(phone);


                            //发送请求 互相解除好友关系
                            final List<String> userNoList = new ArrayList<>();
                            // userNo is null for an unregistered contact, so the list then holds
                            // one null.
                            userNoList.add(userNo);

                            // The dialog is handed on and dismissed by deleteAddressBook; if
                            // deleteFriend fails it stays open.
                            deleteFriend(userNoList, book_del, dialog);

                            DeleteApplyFriendRequestArgs requestArgs = new DeleteApplyFriendRequestArgs();
                            requestArgs.setDesUserNo(userNo);
                            requestArgs.setSourceUserNo(mCurrentLoginNo);

                            // false keeps deleteRequest from writing to the Book or starting a
                            // second deleteFriend.
                            deleteRequest(requestArgs, false);

                        }
                    });


                } else {
                    // This message differs from the not_net_hint toast used elsewhere.
                    Toast.makeText(ContactDetails.this, "请先连接网络", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }
        });
        mNoticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mNoticeBuilder.create().show();
    }

    /**
     * Fetches the contact's card and fills the company and duty rows when those values are
     * non-empty; empty values keep what initView showed.
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs args) {
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... voids) {
                GetUserCardResponseArgs userCardList = mCard.getOtherUserCard(args, ContactDetails.this);

                return userCardList;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs args) {
                super.onPostExecute(args);
                // A null reply changes nothing; getUserCard must be non-null when the reply is.
                if (args != null) {
                    UserCard userCard = args.getUserCard();
                    String jobCompany = userCard.getJobCompany();

                    if (!TextUtils.isEmpty(jobCompany)) {
                        String replaceBlank = StringUtil.replaceBlank(jobCompany);
                        mTvJobCompanyInfo.setText(replaceBlank);
                        mTvJobCompanyInfo.setVisibility(View.VISIBLE);

                    }

                    // The card's jobDuty fills the position row, where initView used
                    // jobMainBusiness from the Book.
                    String jobDuty = userCard.getJobDuty();
                    if (!TextUtils.isEmpty(jobDuty)) {
                        String replaceBlank = StringUtil.replaceBlank(jobDuty);
                        mTvPositionInfo.setText(replaceBlank);
                        mTvPositionInfo.setVisibility(View.VISIBLE);
                    }

                    Log.d(TAG, "onPostExecute: company-" + jobCompany + "-jobDuty-" + jobDuty);
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取对方名片权限
     */
    private void getOtherUserCardPermission(final GetSomeUserCardPermissionRequestArgs args,final Book book, final boolean isUpDateBook) {

        // status true turns the card button on, optionally caches socialOther "0" and fetches card
        // details when the company or position row is empty. false leaves the button on only for a
        // saved contact whose contactWorkMobile is "0", and optionally caches "-1". A null reply
        // turns the button off and loads the card preview.
        new AsyncTask<Void, Void, GetSomeUserCardPermissionResponseArgs>() {
            @Override
            protected GetSomeUserCardPermissionResponseArgs doInBackground(Void... voids) {
                GetSomeUserCardPermissionResponseArgs responseArgs = mCard.getOtherUserPermission(args, ContactDetails.this);
                return responseArgs;
            }

            @Override
            protected void onPostExecute(GetSomeUserCardPermissionResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (responseArgs != null) {
                    // status true means the contact's card is open to the current user.
                    boolean isSuccess = responseArgs.isStatus();

                    Log.e(TAG, "initView: 对方名片权限 status:" + isSuccess);
                    ContentValues values = new ContentValues();
                    // book must be non-null whenever isUpDateBook is true; the stranger path
                    // passes null with false.
                    if (isSuccess) {
                        mBtn_card.setSelected(true);
                        mtvCard.setSelected(true);
                        mBtn_card.setEnabled(true);

                        // Strangers are not cached; only saved contacts get socialOther written.
                        if(isUpDateBook) {
                            values.put("socialOther", "0");
                            book.getSocial().setSocialOther("0");
                        }

                        //判断公司和职位是否有值 没有值 去获取名片数据填充
                        if (TextUtils.isEmpty(mTvJobCompanyInfo.getText().toString()) || TextUtils.isEmpty(mTvPositionInfo.getText().toString())) {
                            // Either row empty triggers a card fetch that fills the missing
                            // fields.
                            GetOtherUserCardResponseArgs otherUserCardResponseArgs = new GetOtherUserCardResponseArgs();
                            otherUserCardResponseArgs.setUserNo(userNo);
                            getOtherUserCard(otherUserCardResponseArgs);
                        }

                    } else {
                        Log.d(TAG, "onPostExecute: isStorage-"+isUpDateBook);
                        // Saved contacts keep initView's rule that contactWorkMobile "0" enables
                        // the card regardless of the server answer.
                        if (isUpDateBook) {
                            // book is only dereferenced when isUpDateBook is true.
                            String mobile = book.getContact().getContactWorkMobile();
                            Log.d(TAG, "onPostExecute: mobile:" + mobile);
                            if (mobile != null) {
                                switch (mobile) {
                                    // "0" keeps the card on; "-1", other values and null turn it
                                    // off.
                                    case "0":
                                        mBtn_card.setSelected(true);
                                        mtvCard.setSelected(true);
                                        mBtn_card.setEnabled(true);
                                        break;
                                    case "-1":
                                    default:
                                        mBtn_card.setSelected(false);
                                        mtvCard.setSelected(false);
                                        mBtn_card.setEnabled(false);
                                        break;
                                }
                            } else {
                                mBtn_card.setSelected(false);
                                mtvCard.setSelected(false);
                                mBtn_card.setEnabled(false);
                            }
                        } else {
                            // Strangers with no permission always get the button off.
                            mBtn_card.setSelected(false);
                            mtvCard.setSelected(false);
                            mBtn_card.setEnabled(false);
                        }
                        // The denial is cached as "-1" for saved contacts.
                        if(isUpDateBook) {
                            values.put("socialOther", "-1");
                            book.getSocial().setSocialOther("-1");
                        }

                    }
                    // One local write and one server push, for either answer.
                    if(isUpDateBook) {
                        mUserDao.updateAddressBook(values, mNumber);
                        executeUpdateBook(book);
                    }

                } else {
                    // No reply: card off, and the card preview shown as head.
                    mBtn_card.setSelected(false);
                    mtvCard.setSelected(false);
                    mBtn_card.setEnabled(false);
                    loadBusiessCardPicture();

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Sends the open or close request chosen by isClick, first showing the text for the state
     * expected after success and disabling input, then re-enabling after 2000 ms; the reply
     * handlers set isClick and restore the old text on failure.
     */
    private void userCardPublicSetting() {
        // isClick true: open the card to this contact, and show the close text, which will be the
        // next action.
        if (isClick) {
            // Posted so the text change runs after the click handling finishes.
            mRl_cancelPublic.post(new Runnable() {
                @Override
                public void run() {
                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                    mtvCancelpublic.setTextColor(Color.parseColor("#666666"));

                    mtvCancelpublic.setEnabled(false);
                }
            });

            // Source is the current user and target is the contact; a null userNo leaves the
            // target unset.
            CreateUserCardPermissionRequestArgs closeCardPermission = new CreateUserCardPermissionRequestArgs();
            closeCardPermission.setSourceUserNo(mCurrentLoginNo);

            if (userNo != null) {
                closeCardPermission.setTargetUserNo(userNo);
            }

            // Reply sets isClick false on 200 and restores the open text on failure.
            setUserCardPermission(closeCardPermission);

            // Re-enables the text view after 2000 ms whatever the reply; the row itself stays
            // enabled in this branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mtvCancelpublic.setEnabled(true);
                }
            }, 2000);
        } else {
            // isClick false: close the card to this contact, and show the open text, which will be
            // the next action.
            mRl_cancelPublic.post(new Runnable() {
                @Override
                public void run() {
                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                    mtvCancelpublic.setTextColor(getResources().getColor(R.color.btn_call));
                    mtvCancelpublic.setEnabled(false);
                }
            });

            //取消公开
            CreateUserCardPermissionRequestArgs deleteCardPermission = new CreateUserCardPermissionRequestArgs();
            // Same request fields as the open branch, sent to the close call.
            deleteCardPermission.setSourceUserNo(mCurrentLoginNo);

            if (userNo != null) {
                deleteCardPermission.setTargetUserNo(userNo);
            }
            // Reply sets isClick true on 200 and restores the close text on failure.
            deleteUserCardPermission(deleteCardPermission);
            // Re-enables the row after 2000 ms; the text view disabled above is not re-enabled
            // here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRl_cancelPublic.setEnabled(true);
                }
            }, 2000);
        }
    }

    /**
     * Sends the close request; 200 sets isClick true so the next click reopens, 403 hands off to
     * exeGetLoginIMEI, and any failure including null puts back the close text shown before the
     * click.
     */
    private void deleteUserCardPermission(final CreateUserCardPermissionRequestArgs args) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // closeUserCardPermission returns a status code or null.
                Integer integer = mCard.closeUserCardPermission(args);

                return integer;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // null skips the toasts but still reaches the revert below.
                if (integer != null) {
                    // 200 confirms the optimistic text set in userCardPublicSetting.
                    if (integer == 200) {
                        isClick = true;
                        Toast.makeText(ContactDetails.this, "已取消公开", Toast.LENGTH_SHORT).show();
                    } else if (integer == 403) {

                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(ContactDetails.this);
                        Toast.makeText(ContactDetails.this, "操作未成功,请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContactDetails.this, "操作未成功,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                // Restores the close option, the state before the failed attempt.
                if (integer == null || integer != 200) {
                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_close));
                    mtvCancelpublic.setTextColor(Color.parseColor("#666666"));
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the open request; 200 sets isClick false so the next click closes, and any failure
     * including null puts back the open text shown before the click.
     */
    private void setUserCardPermission(final CreateUserCardPermissionRequestArgs cardPermission) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Integer integer = mCard.openUserCardPermission(cardPermission);
                return integer;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // null skips the toasts but still reaches the revert below.
                if (integer != null) {
                    if (integer == 200) {
                        isClick = false;
                        Toast.makeText(ContactDetails.this, "已公开", Toast.LENGTH_SHORT).show();
                    } else if (integer == 403) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(ContactDetails.this);
                        Toast.makeText(ContactDetails.this, "操作未成功,请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContactDetails.this, "操作未成功,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                // Restores the open option, the state before the failed attempt.
                if (integer == null || integer != 200) {
                    mtvCancelpublic.setText(getString(R.string.contact_details_permission_open));
                    mtvCancelpublic.setTextColor(getResources().getColor(R.color.btn_call));
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加入或移出常用联系人
     */
    private void addToList() {

        // The Book must exist for mNumber, since its contact part is written without a check.
        Book book = mUserDao.getAddressBookContact(new String[]{mNumber});
        // Frequent: the marker in contactWorkFax is cleared to "" locally and on the server. Not
        // frequent: the marker text is written. isFrequent flips only after the writes have
        // started.
        if (isFrequent) {//如果是常用联系人
            // The Book and the local row get the same value so the server push matches the local
            // table.
            book.getContact().setContactWorkFax("");
            ContentValues values = new ContentValues();

            values.put("contactWorkFax", "");
            mUserDao.updateAddressBook(values, mNumber);

            // The server push is asynchronous and its result is not awaited before isFrequent
            // flips.
            executeUpdateBook(book);
            isFrequent = false;

        } else {//不是常用联系人 就加入常用联系人

            // Writes the exact marker text that initView compares with to decide membership.
            book.getContact().setContactWorkFax("常用联系人");
            ContentValues values = new ContentValues();
            values.put("contactWorkFax", "常用联系人");

            mUserDao.updateAddressBook(values, mNumber);

            executeUpdateBook(book);
            isFrequent = true;

        }

        Log.e(TAG, "onClick: 赋值结果" + book.getContact().getContactWorkFax());

        // Tells local receivers the frequent list changed for this phone number.
        Intent intent = new Intent("commonupdateBook");
        intent.putExtra("phone", mNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Posted so the toast and the row text follow the new isFrequent value: grey remove text
        // when added, green add text when removed.
        mRl_addList.post(new Runnable() {
            @Override
            public void run() {
                if (isFrequent) {
                    ToastUtil.showToast(ContactDetails.this, getResources().getString(R.string.add_commonly_used_successful));
                    mtvAddlist.setTextColor(Color.parseColor("#666666"));
                    mtvAddlist.setText("从常用联系人中移除");

                } else {
                    ToastUtil.showToast(ContactDetails.this, getResources().getString(R.string.remove_commonly_used_successful));
                    mtvAddlist.setTextColor(Color.parseColor("#178d57"));
                    mtvAddlist.setText("添加到常用联系人");

                }
            }
        });


    }

    /**
     * Pushes the whole Book to the server in the background; the result is not used, but it is
     * compared as an int, so updateBook must not return null.
     */
    private void executeUpdateBook(final Book book) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Sends the Book object as changed by the caller, not a fresh read of the row.
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //    解除好友关系的方法
    private synchronized void deleteFriend(final List<String> userNoList, final Book book, final DialogInterface dialog) {
        // synchronized guards only the start of the task; the request itself runs on the thread
        // pool.
        Log.d(TAG, "deleteFriend: ");

        // Deletes the friendship on the server; on 200 with a Book it deletes the address-book
        // entry, removes the friend head file and refreshes the plain head version; on 200 without
        // a Book it only shows a toast.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                // userNoList holds one userNo from both callers.
                HttpResponse httpResponse = friends.exeDeleteFriends(userNoList);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);

                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 删除好友状态码" + statusCode + " 删除好友通讯号:" + userNoList.get(0));
                    // 403 hands off to exeGetLoginIMEI; other codes show a retry toast; a null
                    // response does nothing.
                    if (statusCode == 200) {


                        // Only the first entry is used.
                        String userNo = userNoList.get(0);
                        // The delete-contact flow passes the Book; the cancel-friendship flow
                        // passes null and keeps the contact.
                        if (book != null) {//通讯录中有此联系人时同时删除通讯录数据


                            // No stored address-book id means no server delete and no screen
                            // close.
                            String addressBookId = mUserDao.getAddressBookId(new String[]{mNumber});
                            if (addressBookId != null) {
                                deleteAddressBook(addressBookId, book, dialog);
                            }

                            // Example: userNo "12345" removes file_name +
                            // "/galtaren/12345/12345_friend.png_", so a later friend-head load
                            // cannot reuse it.
                            File toRemove = new File(BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_friend.png_");
                            if (toRemove.exists()) {
                                toRemove.delete();
                            }

                            //获取版本号重新更新头像
                            getOtherPhotoVersion(userNo, false,ContactDetails.this);
                        } else {
                            // Cancel-friendship path: toast that the relation is removed.
                            Toast.makeText(ContactDetails.this, "同步关系已解除", Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 403) { //未登录|未授权
                        // 403 hands off to exeGetLoginIMEI.
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(ContactDetails.this);

                    } else {//其他错误
                        // Other codes: retry toast, nothing removed.
                        ToastUtil.showToast(ContactDetails.this, "删除失败,请稍后重试");
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 删除好友申请关系的请求
     * @param requestArgs
     *
     * @param isReminder
     */
    private void deleteRequest(final DeleteApplyFriendRequestArgs requestArgs, final boolean isReminder) {
        // Removes the friend-application relation through an xUtils DELETE request with an
        // Authorization header from AuthClient; on success it flips the sync row to store-and-add,
        // deletes the local invite message and broadcasts updateMsg, and when isReminder is true
        // also caches "-1" in socialWeiChat and deletes the friendship.
        Log.d(TAG, "deleteRequest: ");
        // Password and token from preferences produce the identity used to sign the request.
        String myPassword = XTHPreferenceUtils.getInstance().getUserPassword();
        String currentUserToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // Current system time is part of the signed header.
        String okTime = DateUtils.getSystemTime();
        String identity = null;
        try {
            // Any exception while building the identity or header is caught below and no request
            // is sent.
            identity = AuthClient.parserLoginIdentity(myPassword, currentUserToken);
            // Header is built from the login number, identity and time.
            String requestAuthorizationHeader = AuthClient.getRequestAuthorizationHeader(mCurrentLoginNo, identity, okTime);

            String url = "http://203.0.113.10:2048/address-book/delete-apply-friend-relation";
            // The URL passes through HttpClientService.server before use.
            RequestParams params = new RequestParams(HttpClientService.server(url));
            params.addHeader("Accept-Encoding", "gzip");
            params.addHeader("User-Agent", "Android");
            params.addHeader("Authorization", requestAuthorizationHeader);
            params.addHeader("X-3GPP-Intended-Identity", mCurrentLoginNo);

            String json = new Gson().toJson(requestArgs);
            // The JSON of requestArgs goes as a body parameter with an empty name.
            params.addBodyParameter("", json);

            org.xutils.HttpManager client = org.xutils.x.http();
            // Only onSuccess has a body; errors and cancellation change nothing on screen.
            client.request(org.xutils.http.HttpMethod.DELETE, params, new org.xutils.common.Callback.CommonCallback<Integer>() {

                @Override
                public void onSuccess(Integer integer) {

                    // Reread by number; the Book must exist, since its social part is written
                    // directly.
                    Book book = mUserDao.getAddressBookContact(new String[]{mNumber});
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("socialWeiChat", "-1");
                    book.getSocial().setSocialWeiChat("-1");

                    Log.d(TAG, "onSuccess: isReminder "+isReminder);
                    // Only the cancel-friendship flow writes "-1" to the local row and the server.
                    if (isReminder) {
                        mUserDao.updateAddressBook(contentValues, mNumber);
                        executeUpdateBook(book);
                    }

                    // Posted to the row so the view change runs on its thread; isInfoSyn true
                    // makes the next click a new application.
                    mRl_syn.post(new Runnable() {
                        @Override
                        public void run() {
                            mRl_syn.setEnabled(true);

                            mtvSyn.setTextColor(getResources().getColor(R.color.btn_call));
                            mtvSyn.setText(getString(R.string.storageandadd));
                            isInfoSyn = true;

                        }
                    });

                    // The cancel-friendship flow also deletes the friendship itself, with no Book
                    // so the contact stays saved.
                    if (isReminder) {

                        List<String> userNoList = new ArrayList<>();
                        userNoList.add(requestArgs.getDesUserNo());
                        Log.d(TAG, "onSuccess: userNoList " + userNoList.size());
                        deleteFriend(userNoList, null, null);
                    }

                    // Removes the local invite record for the contact and tells message views to
                    // refresh.
                    mMessageDao.deleteMessage(requestArgs.getDesUserNo());
                    LocalBroadcastManager.getInstance(ContactDetails.this).sendBroadcast(new Intent("updateMsg"));
                    Log.e(TAG, "onSuccess: 请求成功:"+integer );
                }

                // Failures are silent: no toast and no state change.
                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cancelledException) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming sends deleteRequest with isReminder true, which also deletes the friendship but
     * keeps the contact.
     */
    private void cancelFriendDialog() {
        DetailsDialog.DetailsDialogBuilder mNoticeBuilder = new DetailsDialog.DetailsDialogBuilder(ContactDetails.this, 16f, -0.14f);
        mNoticeBuilder.setContent("取消好友关系?");
        mNoticeBuilder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消同步逻辑

                DeleteApplyFriendRequestArgs requestArgs = new DeleteApplyFriendRequestArgs();
                // Source is the current user, destination the contact.
                requestArgs.setSourceUserNo(mCurrentLoginNo);
                requestArgs.setDesUserNo(userNo);
                Log.d(TAG, "cancelFriendDialog onClick: ");
                // The dialog is dismissed right away, before the request finishes.
                deleteRequest(requestArgs,true);
                dialog.dismiss();


            }
        });

        mNoticeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mNoticeBuilder.create().show();
    }

    //请求申请好友
    private void sendFriendRequest(final ApplyForFriend applyForFriend) {

        // Sends the friend application; on 200 it upserts a WAITAGREED invite record, broadcasts
        // updateMsg, greys out the add button and sync row with waiting text and disables both.
        // 403 and other codes show an error; every outcome dismisses loadDialog.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                // applyForFriend carries userNo and an empty validation text.
                HttpResponse httpResponse = friends.applyFriend(applyForFriend);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    // Only the status code is read; the reply body is ignored.
                    switch (httpResponse.getStatusLine().getStatusCode()) {
                        case 200: //申请成功

                             // userNo passed in, the one current when the click happened.
                             String uid = applyForFriend.getUserNo();
                            //保存当前我发送好友申请的userNo
                            InviteMessage inviteMessage = mMessageDao.queryFriendInfo(new String[]{uid});
                            // A null record or id 0 counts as none: a new WAITAGREED record is
                            // saved; otherwise the existing one is set to WAITAGREED keeping its
                            // comment.
                            if (inviteMessage == null || inviteMessage.getId() == 0) {
                                InviteMessage msg = new InviteMessage();
                                msg.setFrom(applyForFriend.getUserNo());
                                msg.setTime(System.currentTimeMillis());
                                msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                // New records are saved with isFlock "0" and an empty reason.
                                msg.setIsFlock("0");
                                msg.setUserComment(mtvComment.getText().toString());
                                msg.setReason("");//添加理由暂存为空
                                if (mNumber != null) {
                                    msg.setPhone(mNumber);
                                }
                                // 保存message
                                mMessageDao.saveMessage(msg);
                            } else {
                                // Status is stored as the enum ordinal.
                                ContentValues values = new ContentValues();
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("userComment", inviteMessage.getUserComment());
                                mMessageDao.updateMessage(inviteMessage.getId(), values);
                            }
                            // Lets message views pick up the new pending request.
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ContactDetails.this);
                            broadcastManager.sendBroadcast(new Intent("updateMsg"));
                            // The add button is disabled so the same application is not sent
                            // twice.
                            mBtn_addFriend.setBackgroundResource(R.drawable.messagecontenter_btn_bg_pressed);
                            mBtn_addFriend.setEnabled(false);
                            mBtn_addFriend.setText("等待对方确认");
                            mBtn_addFriend.setTextColor(Color.parseColor("#c9c9c9"));


                            // The sync row shows the same waiting text and is disabled right
                            // after.
                            mRl_syn.post(new Runnable() {
                                @Override
                                public void run() {
                                    mtvSyn.setText("等待对方确认");
                                    mtvSyn.setTextColor(Color.parseColor("#c9c9c9"));

                                }
                            });
                            mRl_syn.setEnabled(false);
                            // Dismissed on every outcome, including the null response below.
                            if(loadDialog!=null){
                                loadDialog.dismiss();
                            }
                            Toast.makeText(ContactDetails.this, "申请成功,等待对方确认", Toast.LENGTH_SHORT).show();
                            break;
                        // 403 hands off to exeGetLoginIMEI after dismissing.
                        case 403:
                            if(loadDialog!=null){
                                loadDialog.dismiss();
                            }
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(ContactDetails.this);
                            Toast.makeText(ContactDetails.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                        // Other codes: dismiss and show the generic error.
                        default:
                            if(loadDialog!=null){
                                loadDialog.dismiss();
                            }
                            Toast.makeText(ContactDetails.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else if (loadDialog != null) {
                    // A null response dismisses without a toast.
                    loadDialog.dismiss();
                }

            }
        }.execute();
    }

    //展示选择分组的dialog
    private void showGroupDialog() {
        // Group names from the DAO may repeat; the loops below remove repeats in place.
        List<String> groupName = mUserDao.getGroupName();
        // For each name, later duplicates are removed scanning from the end, keeping the first
        // copy; for example ["A","B","A"] becomes ["A","B"].
        for (int i = 0; i < groupName.size() - 1; i++) {
            for (int j = groupName.size() - 1; j > i; j--) {
                if (groupName.get(j).equals(groupName.get(i))) {
                    groupName.remove(j);
                }
            }
        }
        // The dialog works on a fixed array copy of the unique names.
        final String[] group = new String[groupName.size()];      //创建选项
        for (int i = 0; i < groupName.size(); ++i) {
            group[i] = groupName.get(i);
        }
        // Item clicks save at once; the positive button saves again from lengthIndex and
        // selectContent.
        GroupCheckboxDialog.Builder checkbox_Builder = new GroupCheckboxDialog.Builder(this);
        checkbox_Builder.setTitle("选择分组");
        // lengthIndex is the previous choice, so the dialog opens with it marked.
        checkbox_Builder.setItems(group, lengthIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                AddressBook mAddressBook = new AddressBook();

                // With no groups any click only dismisses.
                if (group.length == 0) {
                    dialog.dismiss();
                } else {
                    // An index equal to the number of names is treated as clearing the group:
                    // groupId 0 and an empty customGroup are saved, and the refreshed Book is
                    // pushed to the server.
                    if (which == group.length) {
                        mtvContactsGroup.setText("");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("groupId", 0);
                        contentValues.put("customGroup", "");
                        mUserDao.updateGroup(contentValues, mNumber);

                        Book addressBookContact = mUserDao.getAddressBookContact(new String[]{mNumber});
                        mAddressBook.executeUpdateBook(addressBookContact, ContactDetails.this);
                        dialog.dismiss();
                        return;
                    }

                    // Stored so the positive button can repeat the save.
                    lengthIndex = which;
                    selectContent = group[which];

                    //选中某个分组
                    if (lengthIndex != -1) {
                        // getGroupId must return numeric text, since it is parsed with
                        // Integer.valueOf.
                        int i = Integer.valueOf(mUserDao.getGroupId(selectContent));


                        String str = selectContent;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("groupId", i);
                        contentValues.put("customGroup", str);
                        // The local row gets the new group before the group's contacts are read.
                        mUserDao.updateGroup(contentValues, mNumber);

                        // Every contact now in the group is pushed to the server, this one
                        // included.
                        List<Book> addressBookGroupList = mUserDao.getGroupContactList(str);
                        for (int j = 0; j < addressBookGroupList.size(); j++) {
                            mAddressBook.executeUpdateBook(addressBookGroupList.get(j), ContactDetails.this);
                        }

                        // The broadcast carries the group text read before it is replaced below,
                        // so receivers get the old group name.
                        Intent intent = new Intent("GroupUpdate");
                        // Read before setText so it holds the previous group.
                        String groupName = mtvContactsGroup.getText().toString();
                        intent.putExtra("groupName", groupName);
                        LocalBroadcastManager.getInstance(ContactDetails.this).sendBroadcast(intent);

                        // Shows the new group only after the broadcast has been built.
                        mtvContactsGroup.setText(selectContent);
                        Handler handler_group = new Handler();
                        // Dismissing 50 ms later lets the checked state show before the dialog
                        // closes.
                        handler_group.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 50);
                    } else {
                        // Unreachable with a valid index, since lengthIndex was just set to which.
                        mtvContactsGroup.setText("");
                        dialog.dismiss();
                    }

                }
            }
        });


        // Saves the choice remembered in lengthIndex, which may come from an earlier opening; -1
        // clears the shown group text without saving.
        checkbox_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // -1 means nothing was ever chosen.
                if (lengthIndex != -1) {
                    int i = Integer.valueOf(mUserDao.getGroupId(selectContent));


                    String str = selectContent;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("groupId", i);
                    contentValues.put("customGroup", str);
                    mUserDao.updateGroup(contentValues, mNumber);

                    // Each contact in the chosen group is pushed to the server, as on item click.
                    AddressBook mAddressBook = new AddressBook();
                    List<Book> addressBookGroupList = mUserDao.getGroupContactList(str);
                    for (int j = 0; j < addressBookGroupList.size(); j++) {
                        mAddressBook.executeUpdateBook(addressBookGroupList.get(j), ContactDetails.this);
                    }

                    mtvContactsGroup.setText(selectContent);
                    dialog.dismiss();
                } else {
                    mtvContactsGroup.setText("");
                    dialog.dismiss();
                }

            }
        });
        // Cancelling dismisses only; any item already clicked stays saved.
        checkbox_Builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The current group text decides which item opens checked.
        final String currName = mtvContactsGroup.getText().toString();
        Log.d(TAG, "showGroupDialog currName== " + currName);
        // The first name equal to the current group opens checked.
        for (int i = 0; i < group.length; i++) {
            Log.d(TAG, "showGroupDialog default_head=========" + group[i]);
            if (group[i].equals(currName)) {
                checkbox_Builder.create(i, 2).show();
                return;
            }
        }
        // No match passes 100 instead of an index.
        checkbox_Builder.create(100, 2).show();
    }

    //查询对方用户信息
    private void executeGetUserInfo(final String phone, final Context context) {
        // Looks up the user for phone in the background; onPostExecute only calls super.
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo result;
                // Same 11-character dispatch as isOurUser.
                if (phone.length() == 11) {
                    result = mUserInfo.getOtherUserInfo(phone, "", "",context);
                } else {
                    result = mUserInfo.getOtherUserInfo("0", phone, "",context);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
