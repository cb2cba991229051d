/*
 * Shows the signed-in user's own card and a letter-indexed list of address-book contacts, split
 * into two lists that two toggle buttons switch between. About 100 ms after creation it fills the
 * header from UserDao and the cached head bitmap. It then loads contacMaytList from the server
 * through getOurUsers when the network is up, or from the local address book through
 * getLocalOurUsers when it is not. The server path writes returned user numbers back into local
 * address-book rows and the server book, then downloads a head image for each listed contact into
 * a file. Every loader and click handler reads and rebuilds the same two list fields and the
 * adapter field. Both buttons stay disabled until a load finishes.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.GetFriendListResponseArgs;
import com.gg.framework.api.address.friend.OurUserMobileList;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.InfoManageRecyclerAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.ArraysCollatorComparator;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.FontManager;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.CustomSideBar;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class InfoManageActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = InfoManageActivity.class.getSimpleName();
    private ListView mListView;
    /**
     * Local database access for the user's own info, address-book rows and friend lists;
     * getOurUsers also writes returned socialQQ values back through it.
     */
    private UserDao mUserDao;
    private LoadingDialog mLoadDialog;
    private RecyclerView mInfoRecyclerView;
    /**
     * Letter index beside the list; its listener scrolls whichever adapter is in
     * mManageRecyclerAdapter at touch time.
     */
    private CustomSideBar infoSideBar;

    /**
     * Records the isDown flag from the sidebar's most recent letter event.
     */
    private boolean isChange;
    private PersonInfo mPersonInfo;
    /**
     * Backs the first adapter and the one bound by clickNotSync; the loaders and clickNotSync
     * clear and refill this same list object, so an adapter already bound to it sees the change
     * after notifyDataSetChanged.
     */
    private List<User> contacMaytList;
    /**
     * Backs the adapter bound by clickalReadySync; getLocalOurUsers, getOurUsers and
     * clickalReadySync all add to it.
     */
    private List<User> contacYettList;
    /**
     * Replaced with a new instance on each toggle click, so code that reads the field later, such
     * as the sidebar listener, acts on the adapter currently attached.
     */
    private InfoManageRecyclerAdapter mManageRecyclerAdapter;
    private String mCurrentUserPhone;
    private Button mBtnAlreadySync;
    private Button mBtnNotSync;
    private TextView mTvLines;
    private TextView mTvListYetHint;
    private TextView mTvListMayhint;
    /**
     * Empty-list flags that drive which hint text is shown; getLocalOurUsers and getOurUsers only
     * ever set isYetIsEmpty to true, while the click handlers recompute both ways.
     */
    private boolean isYetIsEmpty = false;
    private boolean isMayIsEmpty = false;
    /**
     * smallestScreenWidthDp from the configuration; loadSideBarSize checks it before any pixel
     * size.
     */
    private int smallestScreenWidth;
    private int screenHeightDp;
    /**
     * Kept so onPause can cancel the server load and onResume can start a new one.
     */
    private AsyncTask<Void, Void, ContactGoodFriendInfoList> goodTask;
    /**
     * Used for other users' head images in getOtherUserHead.
     */
    private UserHead mUserHead;
    /**
     * Server client for the user list and friends list requests.
     */
    private Friends mFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_manage);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);
        int sdkVersion = Build.VERSION.SDK_INT;
        // On API level 19 and lower the ll_state_bar view is removed from the layout.
        if (sdkVersion <= 19){
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        contacYettList = new ArrayList<>();
        contacMaytList = new ArrayList<>();
        mUserDao = new UserDao(this);
        mFriends = new Friends();
        mUserHead = new UserHead();
        mBtnNotSync = (Button) findViewById(R.id.btn_not_sync);
        mBtnNotSync.setOnClickListener(this);
        // The not-synced button starts selected, marking contacMaytList as the shown list, and
        // disabled until a loader enables both buttons.
        mBtnNotSync.setSelected(true);
        mBtnNotSync.setEnabled(false);
        // initView runs on a main-thread Handler 100 ms after onCreate, so the back area,
        // mBtnAlreadySync and the list are wired only then; until that point the only button set
        // up is mBtnNotSync, and it is disabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 100);
    }

    private void initView() {

        Configuration configuration = getResources().getConfiguration();
        smallestScreenWidth = configuration.smallestScreenWidthDp;
        screenHeightDp = configuration.screenHeightDp;

        // If no head image is on disk, a fetch is started with the stored login number, password
        // and token. The file is read again below, so the image view gets a bitmap and border
        // colour only if the file exists at that second read.
        Bitmap headBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_name);
        if (headBitmap == null) {
            String mLoginToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
            String currentLoginMobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
            String currentLoginPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
            new UserHead().executeGetHead( currentLoginMobile, currentLoginPassword , mLoginToken,this);
        }
        ((RelativeLayout) findViewById(R.id.rlyout_back)).setOnClickListener(this);
        mPersonInfo = mUserDao.getPersonInfo();
        mCurrentUserPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        ((RelativeLayout) findViewById(R.id.rl_personinfor)).setOnClickListener(this);
        mBtnAlreadySync = (Button) findViewById(R.id.btn_already_sync);
        mBtnAlreadySync.setOnClickListener(this);
        mBtnAlreadySync.setSelected(false);
        mBtnAlreadySync.setEnabled(false);
        mTvListYetHint = (TextView) findViewById(R.id.tv_list_yet_hint);
        mTvListMayhint = (TextView) findViewById(R.id.tv_list_may_hint);
        mTvLines = (TextView) findViewById(R.id.tv_lines);

        RoundedBorderImageView head = (RoundedBorderImageView) findViewById(R.id.img_person);
        Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_name);
        if (bitmap != null) {
            head.setImageBitmap(bitmap);
            head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        }

        TextView tvName = (TextView) findViewById(R.id.tv_username);
        tvName.getPaint().setFakeBoldText(true);
        String name = mPersonInfo.getUserName();
        tvName.setText(name);

        TextView tvCompany = (TextView) findViewById(R.id.tv_jobcompany);
        tvCompany.setText(mPersonInfo.getUnit());

        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);

        // The phone text is passed through StringUtil.addDivision and drawn in the FontManager STH
        // typeface.
        String strTPhone = StringUtil.addDivision(mCurrentUserPhone);
        Typeface typefaceSTH = FontManager.getTypefaceSTH(this);
        tvPhone.setTypeface(typefaceSTH);
        tvPhone.setText(strTPhone);

        mListView = (ListView) findViewById(R.id.list_contact);

        mInfoRecyclerView = (RecyclerView) findViewById(R.id.info_recyclerView);
        // Final because the sidebar listener below scrolls through this manager.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mInfoRecyclerView.setLayoutManager(manager);
        infoSideBar = (CustomSideBar) findViewById(R.id.info_sidebar);
        infoSideBar.setTextColor(Color.parseColor("#333333"));
        infoSideBar.setFakeBoldText(true);
        infoSideBar.replaceLetterSet();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);  //获取显示器的分辨率
        loadSideBarSize(dm);

        // The adapter starts on the still empty contacMaytList; the loaders fill that list in
        // place and then call notifyDataSetChanged.
        mManageRecyclerAdapter = new InfoManageRecyclerAdapter(this, contacMaytList);
        mInfoRecyclerView.setAdapter(mManageRecyclerAdapter);
        infoSideBar.setOnTouchingLetterChangedListener(new CustomSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s, boolean isDown) {//当点击字母索引表的时候触发

                isChange = isDown;

                int section = -1;//检索字母在adapter中的所在项
                // Only the first character of the touched label is looked up. An empty label, or a
                // letter for which the adapter returns -1, leaves the list where it is. For
                // example, touching "B" when the first B entry is at position 7 scrolls so item 7
                // sits at the top with offset 0.
                if (s.length() > 0)    //存在则查询第一个字符在adapter中的所在项
                    section = mManageRecyclerAdapter.getPositionForSection(s.charAt(0));

                //通过检索字母在adapter中所在项查找对应的联系人者字母所对应项
                if (section != -1) {
                    manager.scrollToPositionWithOffset(section,0);
                }
            }
        });

        // With a network the list comes from the server through getOurUsers; without one
        // getLocalOurUsers builds it from the local address book only.
        if (NetworkUtils.isNetworkAvailable()){
            getLocalFriend();
        }else {
            getLocalOurUsers();
        }
    }

    /**
     * Picks the sidebar text size. A smallest width of 320dp wins first; after that only exact
     * pixel sizes match. For example, a 1080×1920 display with a smallest width of 360dp gets 30f
     * plus circle widths, while a 720×1280 display falls to the last branch and gets 20f, the same
     * as 540×960.
     */
    private void loadSideBarSize(DisplayMetrics dm) {
        if (infoSideBar != null) {
            if (smallestScreenWidth == 320) {
                infoSideBar.setTextSize(16f);
            } else if ( dm.widthPixels == 1080 && dm.heightPixels == 1920 ) {
                infoSideBar.setTextSize(30f);
                infoSideBar.isSetCircleWidths( true );
            } else if (dm.widthPixels == 1440 && dm.heightPixels == 2560) {
                infoSideBar.setTextSize(40f);
            } else if (dm.widthPixels == 540 && dm.heightPixels == 960) {
                infoSideBar.setTextSize(20f);
            } else {
                infoSideBar.setTextSize(20f);
            }
        }
    }

    /**
     * Delegates straight to getOurUsers, the server-backed load.
     */
    private void getLocalFriend() {
        getOurUsers();
    }

    /**
     * Offline load that rebuilds both lists from the local address book. For each user it finds
     * the Book by trimmed phone number and, when that Book has social data, builds one User that
     * carries the user comment and phone.
     */
    private void getLocalOurUsers() {
        if (contacMaytList != null) {
            contacMaytList.clear();
        }
        if (contacYettList != null) {
            contacYettList.clear();
        }
        String socialWeiChat;
        String socialQQ;
        String phone;
        String username;
        List<User> addressBook = mUserDao.getAddressBook();
        for (int i = 0; i < addressBook.size(); i++) {
            User user = addressBook.get(i);
            phone = user.getPhoneNub().trim();
            Book contact = mUserDao.getAddressBookContact(new String[]{phone});
            BookSocial social = contact.getSocial();
            if ( social != null ) {
                username = contact.getUser().getUserComment();
                socialQQ = social.getSocialQQ();
                socialWeiChat = social.getSocialWeiChat();
                User yetUser = new User( username );
                yetUser.setUserComment(username);
                yetUser.setPhoneNub(phone);
                yetUser.setUserNo(phone );
                // A socialQQ other than null, "0" or "-1" puts the entry into contacMaytList with
                // section false; its userNo becomes socialQQ only after it is added.
                if (socialQQ != null && !"0".equals(socialQQ) && !"-1".equals(socialQQ) ) {
                    EaseCommonUtils.setUserHearder( yetUser );
                    yetUser.setSection( false );
                    contacMaytList.add(yetUser);
                    yetUser.setUserNo( socialQQ);
                }

                // The same User object is used again here, so when both checks pass, one object
                // sits in both lists and ends with section true and userNo set to socialWeiChat.
                // For example, socialQQ "5" with socialWeiChat "9" leaves both lists holding an
                // entry whose userNo is "9".
                if (socialWeiChat != null && !"-1".equals(socialWeiChat) ) {
                    yetUser.setSection( true );
                    EaseCommonUtils.setUserHearder( yetUser );
                    contacYettList.add(yetUser);
                    yetUser.setUserNo( socialWeiChat);
                }
            }
        }

        // Both lists are ordered with ArraysCollatorComparator, which keeps the adapter's letter
        // sections in the order the sidebar expects.
        Collections.sort(contacMaytList, new ArraysCollatorComparator());
        Collections.sort(contacYettList, new ArraysCollatorComparator());

        // Because of the else-if, isMayIsEmpty is tested only when contacYettList has entries, and
        // neither flag is cleared here.
        if (contacYettList.size() == 0) {
            isYetIsEmpty = true;
        }else if (contacMaytList.size() == 0){
            isMayIsEmpty = true;
        }

        Log.d(TAG, "getLocalOurUsers isYetIsEmpty= " + isYetIsEmpty + " contacYettList " + contacYettList.size() + " isMayIsEmpty= " + isMayIsEmpty + " contacMaytList " + contacMaytList.size());

        // When both flags are set, the yet hint carries both messages joined by a comma and the
        // may hint is hidden.
        if (isYetIsEmpty && isMayIsEmpty){
            mTvListYetHint.setVisibility(View.VISIBLE);
            mTvListYetHint.setText(getResources().getString(R.string.notyetsyncontact) + "," + getResources().getString(R.string.notmaysyncontact));
            mTvListMayhint.setVisibility(View.GONE);
        }else if (isYetIsEmpty){
            mTvListYetHint.setVisibility(View.VISIBLE);
            mTvListYetHint.setText(getResources().getString(R.string.notyetsyncontact));
        }else if (isMayIsEmpty){
            mTvListMayhint.setVisibility(View.VISIBLE);
            mTvListMayhint.setText(getResources().getString(R.string.notmaysyncontact));
        }else {
            mTvListYetHint.setVisibility(View.GONE);
            mTvListMayhint.setVisibility(View.GONE);
        }

        if (mManageRecyclerAdapter != null){
            mManageRecyclerAdapter.notifyDataSetChanged();
        }
        // Both toggle buttons become usable only once this load has filled the lists.
        mBtnAlreadySync.setEnabled( true );
        mBtnNotSync.setEnabled( true );
    }

    /**
     * 我方用户
     */
    private void getOurUsers() {

        // Server load of the user list. The parsed result goes to onPostExecute, which merges it
        // with local address-book rows into contacMaytList and contacYettList and then fetches
        // head images.
        goodTask = new AsyncTask<Void, Void, ContactGoodFriendInfoList>() {

            @Override
            protected ContactGoodFriendInfoList doInBackground(Void... voids) {

                // Cancellation is checked once, before the request; after that the request and
                // parsing run to the end.
                if (isCancelled()) {
                    return null;
                } else {

                    HttpResponse response = mFriends.getOurUser();
                    if (null != response) {
                        int statusCode = response.getStatusLine().getStatusCode();

                        Log.d(TAG, "doInBackground: statusCode " + statusCode);

                        if (statusCode == 200) {
                            try {
                                // Gson maps the body, read as UTF-8, onto
                                // ContactGoodFriendInfoList.
                                String content = EntityUtils.toString(response.getEntity(), "UTF-8");
                                Gson gson = new Gson();
                                Log.d(TAG, "onPostExecute: content " + content);
                                ContactGoodFriendInfoList myContactGoodFriendInfoList = gson.fromJson(content, ContactGoodFriendInfoList.class);
                                return myContactGoodFriendInfoList;

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (statusCode == 403) {
                            new UserInfo().exeGetLoginIMEI(InfoManageActivity.this);
                        }
                    }
                }
                // Other status codes, a null response and an IOException all end here with null.
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                if (isCancelled()) {
                    return;
                }
            }

            @Override
            protected void onPostExecute(ContactGoodFriendInfoList myContactGoodFriendInfoList) {
                super.onPostExecute(myContactGoodFriendInfoList);
                if (myContactGoodFriendInfoList != null ) {

                    List<OurUserMobileList> goodFriendInfoLists = myContactGoodFriendInfoList.getMyContactGoodFriendInfoList();

                    // contacMaytList is cleared only when the server returns at least one entry;
                    // an empty reply keeps what the list already holds.
                    if (goodFriendInfoLists.size() > 0) {
                        contacMaytList.clear();

                        for (OurUserMobileList infoList : goodFriendInfoLists) {
                            // The server's userNo for each mobile becomes mSocialQQ, the value
                            // written as socialQQ below.
                            String mSocialQQ = infoList.getUserNo();

                            String mPhoneMobile = String.valueOf(infoList.getMobile());

                            // The mobile number, turned into a string, is the key for the local
                            // Book lookup; a missing Book or one without social data skips the
                            // entry.
                            Book contact2 = mUserDao.getAddressBookContact(new String[]{String.valueOf(mPhoneMobile)});

                            if ( contact2 != null && contact2.getSocial() != null) {
                                String username = contact2.getUser().getUserComment();
                                String socialQQ = contact2.getSocial().getSocialQQ();
                                String socialWeiChat = contact2.getSocial().getSocialWeiChat();
                                // When the local row has no usable socialQQ (null, "0" or "-1"),
                                // the server value goes into the local socialQQ column for that
                                // phone, into the in-memory Book, and to the server book through
                                // executeUpdateBook.
                                if (socialQQ == null || "0".equals(socialQQ) || "-1".equals(socialQQ)) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("socialQQ", mSocialQQ);
                                    mUserDao.updateAddressBook(cv, String.valueOf(mPhoneMobile));

                                    contact2.getSocial().setSocialQQ(mSocialQQ);
                                    executeUpdateBook( contact2 );
                                }

                                // Contacts without a usable socialWeiChat go into contacMaytList
                                // with section false; contacts with one are added from the friend
                                // rows further down.
                                if (socialWeiChat == null || "-1".equals(socialWeiChat) ) {
                                    User maynotUser = new User( username );
                                    maynotUser.setPhoneNub(mPhoneMobile);
                                    maynotUser.setUsername(username);
                                    maynotUser.setUserComment( username);

                                    if ( mSocialQQ != null ) {
                                        maynotUser.setUserNo( mSocialQQ);
                                    }
                                    EaseCommonUtils.setUserHearder( maynotUser );

                                    maynotUser.setSection( false );
                                    contacMaytList.add(maynotUser);
                                }

                            }

                        }

                        // The may hint is made visible only when the yet hint is GONE, so this
                        // step never turns both hints on.
                        int visibility = mTvListYetHint.getVisibility();
                        if (contacMaytList.size() == 0) {
                            isMayIsEmpty = true;
                            if (visibility == View.GONE) {
                                mTvListMayhint.setVisibility(View.VISIBLE);
                            }
                        }else {
                            isMayIsEmpty = false;
                            mTvListMayhint.setVisibility(View.GONE);
                        }
                        // Friend rows from getAddressBookFriend(false) with a usable socialWeiChat
                        // are added to both lists as section-true entries whose userNo is the
                        // socialWeiChat value. contacYettList is appended to and is not cleared in
                        // this method.
                        List contacts = mUserDao.getAddressBookFriend(  false );
                        if (contacts != null) {
                            Log.d(TAG, "initView: getAddressBookFriend:" + contacts.size());
                            for (int i = 0; i < contacts.size(); i++) {
                                Book book = (Book) contacts.get(i);
                                BookSocial social = book.getSocial();
                                String contactPersonPhone = book.getContact().getContactPersonPhone();
                                Log.d(TAG, "onPostExecute: social-" + social );
                                if (social != null) {
                                    String userComment = book.getUser().getUserComment();
                                    String mSocialWeiChat = social.getSocialWeiChat();
                                    Log.d(TAG, "initView: 好友-" + contactPersonPhone + " socialWeiChat-" + mSocialWeiChat + " userComment-" + userComment);
                                    User yetUser = new User(userComment);
                                    yetUser.setUserComment(userComment);
                                    yetUser.setPhoneNub(contactPersonPhone);
                                    yetUser.setUserNo( contactPersonPhone );
                                    if (mSocialWeiChat != null && !"-1".equals(mSocialWeiChat)) {
                                        EaseCommonUtils.setUserHearder( yetUser );
                                        yetUser.setSection( true );
                                        yetUser.setUserNo( mSocialWeiChat );
                                        contacYettList.add(yetUser);
                                        contacMaytList.add( yetUser );
                                    }
                                }
                            }
                        }

                        if (contacYettList.size() == 0) {
                            isYetIsEmpty = true;
                        }

                        if (contacYettList != null && contacYettList.size() > 0) {
                            Collections.sort(contacYettList, new ArraysCollatorComparator());
                        }

                        if (contacMaytList != null && contacMaytList.size() > 0) {
                            Collections.sort(contacMaytList, new ArraysCollatorComparator());
                        }

                        // onPostExecute already runs on the main thread, so runOnUiThread runs
                        // this refresh at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mManageRecyclerAdapter != null){
                                    mManageRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        Log.d(TAG, "getLocalFriend isYetIsEmpty= " + isYetIsEmpty + " contacYettList " + contacYettList.size() + " isMayIsEmpty= " + isMayIsEmpty + " contacMaytList " + contacMaytList.size());

                    }
                }

                // Reached on every non-cancelled finish, including a null result, so the buttons
                // are usable even when the server call failed.
                mBtnAlreadySync.setEnabled( true );
                mBtnNotSync.setEnabled( true );

                // This runs whether or not the server call succeeded, so on a null result it
                // fetches heads for whatever the may list already holds. Entries with section set
                // get a "_friend" file name. For example, userNo "abc" gives
                // "/galtaren/abc/abc_friend.png_", otherwise "/galtaren/abc/abc.png_".
                for (int i=0; i<contacMaytList.size(); i++){
                    // Each entry's phone fetches its head image, and userNo picks the file it is
                    // saved to.
                    User user = contacMaytList.get( i );
                    String userNo = user.getUserNo();
                    String phone = user.getPhoneNub();
                    String filePath;
                    if ( user.isSection() ) {
                        filePath = "/galtaren/" + userNo + "/" +  userNo + "_friend.png_";
                    }else {
                        filePath = "/galtaren/" + userNo + "/" +  userNo + ".png_";
                    }
                    getOtherUserHead(phone, filePath);
                }
                // A final refresh after the head requests are queued; the images are saved to
                // files and are not part of the list data.
                if (mManageRecyclerAdapter != null){
                    mManageRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the changed Book to AddressBook.updateBook on the shared AsyncTask pool; the Integer
     * result reaches onPostExecute and nothing reads it.
     */
    private void executeUpdateBook(final Book book ) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
               return  new AddressBook().updateBook( book );
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one contact's head image. getOtherHead returns JSON text for the phone, which Gson
     * turns into GetOtherUserPhotoResponseArgs. Glide then loads the photo URL as a bitmap with
     * disk caching off and saves it to BitmapUtils.file_name plus headName. A null response, parse
     * result or photo ends the chain without saving anything.
     */
    private void getOtherUserHead(final String phone, final String headName) {

        AsyncTask<Void, Void, String> executeTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                Log.d(TAG, "doInBackground: phone " + phone);
                String content = mUserHead.getOtherHead( phone );

                return content;
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                if ( content != null ) {

                    GetOtherUserPhotoResponseArgs args = new Gson().fromJson(content, GetOtherUserPhotoResponseArgs.class);

                    if ( args != null) {
                        UserPhoto userPhoto = args.getUserPhoto();
                        Log.d(TAG, "onPostExecute: userPhoto " + userPhoto);
                        if ( userPhoto != null) {
                            try {
                                String userPhotoUrl = userPhoto.getUserPhotoUrl();
                                // Glide throws IllegalArgumentException when a load is started for
                                // a destroyed activity; the catch prints it and the image is
                                // skipped.
                                Glide.with(InfoManageActivity.this)
                                        .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .asBitmap()
                                        .load(userPhotoUrl)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> animation) {
                                                // The saved path depends only on headName, so two
                                                // contacts whose userNo and section match write to
                                                // the same file.
                                                BitmapUtils.saveBitmap( bitmap , BitmapUtils.file_name + headName);
                                            }
                                        });
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
            }
        };

        // Each call builds its own pool: 9 core threads and no upper limit. Because a
        // SynchronousQueue holds no tasks, each submitted task goes straight to a thread instead
        // of waiting. The pool is shut down once the task is submitted, so its thread ends when
        // the task finishes.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(9,Integer.MAX_VALUE,
                0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>());
        executeTask.executeOnExecutor( pool);
        pool.shutdown();

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four clickable views: back finishes the activity, the two toggle buttons
        // switch lists, and the personal card opens the message screen.
        switch (v.getId()) {
            case R.id.rlyout_back:

                finish();
                break;
            case R.id.btn_already_sync:
                clickalReadySync();
                break;
            case R.id.btn_not_sync:
                clickNotSync();
                break;
            case R.id.rl_personinfor:
                // Opens MessageCenterTwoActivity for the signed-in user, with a DialInfo holding
                // name and phone stored in the bundle under "DialInfo" and isMe set to true.
                DialInfo dialInfo = new DialInfo();
                dialInfo.setName(mPersonInfo.getUserName());
                dialInfo.setNumber(mCurrentUserPhone);
                Intent intent = new Intent(this, MessageCenterTwoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DialInfo", dialInfo);
                intent.putExtras(bundle);
                intent.putExtra("isMe", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the shown list to contacYettList. It rebuilds the list from
     * getAddressBookFriend(false), keeping only rows with a usable socialWeiChat, binds a new
     * adapter to it and sets the hints. The loading dialog is shown and cancelled within this same
     * main-thread call.
     */
    private void clickalReadySync() {

        mLoadDialog = LoadingDialog.showLoading(InfoManageActivity.this, "加载中", false, null, -0.13f, R.layout.book_up_load_anim_layout );
        mTvLines.getVisibility();
        // Visibilities are read before any change so each hint is set only when it differs. The
        // net result is that the yet hint is shown exactly when the list is empty, and the may
        // hint is hidden either way.
        int mayListvisibility = mTvListYetHint.getVisibility();
        int mayListMayvisibility = mTvListMayhint.getVisibility();

        // The selected button is disabled and the other enabled, so the list already shown cannot
        // be rebuilt again until the user switches away.
        mBtnAlreadySync.setSelected(true);
        mBtnNotSync.setSelected(false);
        mBtnNotSync.setEnabled( true );
        mBtnAlreadySync.setEnabled( false );
        Log.d(TAG, "onClick: contacYettList " + contacYettList.size());
        // Cleared first so entries added by getOurUsers or earlier clicks are not duplicated.
        contacYettList.clear();

        List contacts = mUserDao.getAddressBookFriend(  false );
        if ( contacts != null) {
            Log.d(TAG, "initView: getAddressBookFriend:" + contacts.size());
            for (int i = 0; i < contacts.size(); i++) {
                Book book = (Book) contacts.get(i);
                BookSocial social = book.getSocial();
                String contactPersonPhone = book.getContact().getContactPersonPhone();
                if (social != null) {
                    String userComment = book.getUser().getUserComment();
                    String mSocialWeiChat = social.getSocialWeiChat();
                    Log.d(TAG, "initView: 切换 好友列表-" + contactPersonPhone + " socialWeiChat-" + mSocialWeiChat + " userComment-" + userComment);
                    User yetUser = new User(userComment);
                    yetUser.setUserComment(userComment);
                    yetUser.setPhoneNub(contactPersonPhone);
                    yetUser.setUserNo( contactPersonPhone );
                    if (mSocialWeiChat != null && !"-1".equals(mSocialWeiChat)) {
                        EaseCommonUtils.setUserHearder( yetUser );
                        yetUser.setSection( true );
                        yetUser.setUserNo( mSocialWeiChat );
                        contacYettList.add(yetUser);
                    }
                }
            }

            Collections.sort(contacYettList, new ArraysCollatorComparator());
        }
        // A new adapter replaces the field, so from now on the sidebar looks up sections in
        // contacYettList.
        mManageRecyclerAdapter = new InfoManageRecyclerAdapter(InfoManageActivity.this, contacYettList);
        mInfoRecyclerView.setAdapter(mManageRecyclerAdapter);
        mManageRecyclerAdapter.notifyDataSetChanged();

        if (contacYettList.size() == 0) {
            isYetIsEmpty = true;
        }else {
            isYetIsEmpty = false;
        }

        if (isYetIsEmpty) {
            if (mayListMayvisibility != View.GONE)
                mTvListMayhint.setVisibility(View.GONE);
            if (mayListvisibility != View.VISIBLE)
                mTvListYetHint.setVisibility(View.VISIBLE);
        } else {
            if (mayListMayvisibility != View.GONE)
                mTvListMayhint.setVisibility(View.GONE);
            if (mayListvisibility != View.GONE)
                mTvListYetHint.setVisibility(View.GONE);
        }

        if ( mLoadDialog != null) {
            mLoadDialog.cancel();
        }

    }

    /**
     * Switches the shown list to contacMaytList, rebuilt from getAddressBookFriend(true), with a
     * new adapter and the matching hints; this mirrors clickalReadySync with the roles of the two
     * lists and hints swapped.
     */
    private void clickNotSync() {

        mTvLines.getVisibility();
        int mayListvisibility = mTvListYetHint.getVisibility();
        int mayListMayvisibility = mTvListMayhint.getVisibility();

        mLoadDialog = LoadingDialog.showLoading(InfoManageActivity.this, "加载中", false, null, -0.13f, R.layout.book_up_load_anim_layout );
        mBtnAlreadySync.setSelected(false);
        mBtnNotSync.setSelected(true);
        mBtnNotSync.setEnabled( false );
        mBtnAlreadySync.setEnabled( true );
        Log.d(TAG, "onClick: contacMaytList " + contacMaytList.size());
        contacMaytList.clear();

        List contacts = mUserDao.getAddressBookFriend(  true );
        if ( contacts != null) {
            Log.d(TAG, "initView: getAddressBookFriend:" + contacts.size());
            for (int i = 0; i < contacts.size(); i++) {
                Book book = (Book) contacts.get(i);
                BookSocial social = book.getSocial();
                String contactPersonPhone = book.getContact().getContactPersonPhone();
                if (social != null) {
                    String userComment = book.getUser().getUserComment();
                    String mSocialQQ = social.getSocialQQ();
                    String mSocialWeiChat = social.getSocialWeiChat();
                    Log.d(TAG, "initView: 切换 我方用户列表-" + contactPersonPhone + " socialQQ-" + mSocialQQ + " userComment-" + userComment);

                    User maynotUser = new User( userComment);
                    maynotUser.setUserComment(userComment);
                    maynotUser.setPhoneNub(contactPersonPhone);
                    maynotUser.setUserNo( contactPersonPhone );

                    // socialWeiChat takes priority. A usable socialWeiChat gives section true and
                    // that userNo; otherwise a socialQQ other than null or "-1" gives section
                    // false. For example, socialWeiChat "-1" with socialQQ "5" yields one entry
                    // with userNo "5" and section false. Rows with neither value are left out, and
                    // here "0" is accepted as a socialQQ.
                    if (mSocialWeiChat != null && !"-1".equals(mSocialWeiChat)) {
                        EaseCommonUtils.setUserHearder( maynotUser );
                        maynotUser.setSection( true );
                        maynotUser.setUserNo( mSocialWeiChat );
                        contacMaytList.add(maynotUser);
                    }else if (mSocialQQ != null && !"-1".equals(mSocialQQ) ) {
                        EaseCommonUtils.setUserHearder( maynotUser );
                        maynotUser.setSection( false );
                        maynotUser.setUserNo( mSocialQQ );
                        contacMaytList.add(maynotUser);
                    }

                }
            }

            Collections.sort(contacMaytList, new ArraysCollatorComparator());
        }
        // The sidebar's section lookups now go to this new adapter over contacMaytList.
        mManageRecyclerAdapter = new InfoManageRecyclerAdapter(InfoManageActivity.this, contacMaytList);
        mInfoRecyclerView.setAdapter(mManageRecyclerAdapter);
        mManageRecyclerAdapter.notifyDataSetChanged();

        if (contacMaytList.size() == 0) {
            isMayIsEmpty = true;
        }else {
            isMayIsEmpty = false;
        }

        // The net result is that the may hint is shown exactly when contacMaytList is empty, and
        // the yet hint is hidden either way.
        if (isMayIsEmpty) {
            if (mayListvisibility != View.GONE)
                mTvListYetHint.setVisibility(View.GONE);
            if (mayListMayvisibility != View.VISIBLE)
                mTvListMayhint.setVisibility(View.VISIBLE);
        } else {
            if (mayListvisibility != View.GONE)
                mTvListYetHint.setVisibility(View.GONE);
            if (mayListMayvisibility != View.GONE)
                mTvListMayhint.setVisibility(View.GONE);
        }

        if ( mLoadDialog != null) {
            mLoadDialog.cancel();
        }

    }

    @Override
    protected void onPause() {
        // Only a RUNNING task is cancelled; cancel(true) also interrupts its worker thread.
        if (goodTask != null) {
            if (goodTask.getStatus() == AsyncTask.Status.RUNNING) {              // 判断是否在运行
                goodTask.cancel( true );
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A task cancelled in onPause is replaced by a new getOurUsers run. If initView took the
        // offline path, goodTask is null and nothing restarts.
        if (goodTask != null && goodTask.isCancelled()) {
            getOurUsers();
        }
    }

    /**
     * Requests the friends list for the given context on AsyncTask's default serial executor. On
     * status 200 it parses the body and logs each friend number; no list or view is updated.
     */
    private void getFriend(final Context context) {
        AsyncTask<Void, Void, HttpResponse> executeTask = new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mFriends.getFriendsList(context);
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                if (null != response) {

                    int statusCode = response.getStatusLine().getStatusCode();

                    Log.d(TAG, "onPostExecute statusCode: " + statusCode);

                    if (statusCode == 200) {
                        try {
                            String content = EntityUtils.toString(response.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            GetFriendListResponseArgs getFriendListResponseArgs = gson.fromJson(content, GetFriendListResponseArgs.class);
                            String[] friendUserNoList = getFriendListResponseArgs.getFriendUserNoList();
                            for (String friendUserNo : friendUserNoList) {
                                Log.d(TAG, "onPostExecute 通讯号:" + friendUserNo);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        executeTask.execute();
    }
}
