/*
 * Shows the address book as a sorted RecyclerView with a letter side bar, switches between all
 * contacts, one group or a business-card list, and starts the search, add, scan and crop flows.
 * UserDao rows land in mList. copyMList holds a sorted snapshot of every contact, and contactList
 * holds what the adapter shows, so group and card views overwrite contactList and 全部联系人 restores
 * it from copyMList. Reloads run on worker threads guarded by isRunning, start from local
 * broadcasts or screen callbacks, and finish on the UI thread with a new ContactRecyclerAdapter.
 * onActivityCreated must run first.
 */
package com.galtaren.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.BusinessCardActivity;
import com.galtaren.activity.BusinessCardScanActivity;
import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.GroupListActivity;
import com.galtaren.activity.NewFriendsMsgActivity;
import com.galtaren.activity.OurUserEditActivity;
import com.galtaren.activity.SearchActivity;
import com.galtaren.activity.StrangerEditAndAddActivity;
import com.galtaren.activity.UserActivity;
import com.galtaren.adapter.ContactRecyclerAdapter;
import com.galtaren.adapter.ContactsGroupAdapter;
import com.galtaren.adapter.SearchRecyclerAdapter;
import com.galtaren.base.BaseFragment;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.PhotoSelectDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.listener.AppBarStateChangeListener;
import com.galtaren.listener.AppBarStateChangeListener.State;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.user.ContactCardPhotoGetTasks;
import com.galtaren.util.ArraysCollatorComparator;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.CustomSideBar;
import com.galtaren.view.FlingRecyclerView;
import com.galtaren.view.RecyclerItemDecoration;
import com.galtaren.view.TwinklingRefreshLayout;
import com.galtaren.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFragment extends BaseFragment implements View.OnClickListener, ContactDetails.DelItemRemovedListener, SearchActivity.onSearchCloseListener
        , UserActivity.UpDateBookContact, ContactRecyclerAdapter.OnItemClickListener, SearchRecyclerAdapter.OnItemClickListener {
    public final String TAG = ContactFragment.class.getSimpleName();
    /**
     * Values of the msg extra in the friend_message broadcast; the receiver maps them to indices
     * 0, 1 and 2, and any other value matches no case, so the unread button is left as it is.
     */
    private final String FRIENDREQUESTS = "1";
    private final String REQUEST = "2";
    private final String EXTINGUISH = "3";
    private CustomSideBar sidebar;
    private TextView tvContactCount;
    private TextView tvGroupName;
    private RelativeLayout mrlSearchLayout;
    private RelativeLayout mrlSearchIcon;
    private FlingRecyclerView mRecyclerView;
    private ContactRecyclerAdapter mRecyclerAdapter;
    /**
     * The list the adapter currently shows; group and card views replace its contents, so it holds
     * the full address book only while 全部联系人 is shown or right after a full load.
     */
    private ArrayList<User> contactList;
    /**
     * Raw address-book rows from UserDao.getAddressBook; each row is turned into a fresh User with
     * a trimmed phone and a computed header before display, so these rows themselves are never
     * shown.
     */
    private List<User> mList;
    /**
     * Sorted snapshot of every contact, filled in the same order as contactList after a full load;
     * used to restore the full list and, in onItemRemoved, indexed by adapter position.
     */
    private ArrayList<User> copyMList;
    /**
     * Group names for the drop-down list; onClick appends 全部联系人 and strips duplicates before
     * showing it, and onResume and the group-list result replace its contents.
     */
    private ArrayList<String> groupNameList;
    private RelativeLayout footerView;
    /**
     * animationSet1 slides the search bar back down when search closes; animationSet, below,
     * slides it up out of view when search opens. Both are built at the end of initView.
     */
    private AnimationSet animationSet1;
    private AnimationSet animationSet;
    private Drawable btnDrawable;
    private Button btnUnreadNormal;
    /**
     * Set when a friend request or acceptance broadcast arrives; passed to NewFriendsMsgActivity
     * and decides whether tapping the unread button clears its selected state.
     */
    private boolean isClearRemind;
    private UserDao userdao;
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver missedCallReceiver;
    private LocalBroadcastManager broadcastManager;
    private RecyclerItemDecoration mDecoration;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Computed once when the class is loaded, so every scan in this process reuses the same
     * hour-minute-second file name.
     */
    private static final String IMAGE_FILE_NAME = DateFormat.format("kkmmss", new Date()).toString();
    /**
     * Request codes: 160 for the gallery pick, 161 for the card scan (which onActivityResult also
     * reads as a result code), 162 for the crop.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 160;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 161;
    private static final int CODE_RESULT_REQUEST = 162;// 裁剪图片的请求码
    private RelativeLayout rlHeader;
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mCollapsingtb;
    private DisplayMetrics displayMetrics;
    private RelativeLayout mRlList;
    /**
     * isFirst is cleared by lazyLoad; isChanged mirrors the flag the side bar passes with each
     * letter change, and while it is false onScrolled stops moving the side-bar highlight.
     */
    private boolean isFirst = true;
    private boolean isChanged = true;
    /**
     * True while the business-card list is shown; resetRunnable then only redraws the rows instead
     * of reloading the address book.
     */
    private boolean isLoadCardDate;
    private boolean isLoadContact;
    /**
     * Guard shared by the initcontact path and onContactUpdate: cleared when a load starts and set
     * again when it finishes or is skipped, so a trigger that arrives during a load is dropped,
     * not queued.
     */
    private boolean isRunning = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is read back after super, so isVisible holds the stored value before lazyLoad
        // or onInvisible reads it.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    private boolean isPrepared;
    private boolean isVisible;


    /**
     * Clears isFirst the first time the fragment is both prepared and visible; it loads no data
     * itself.
     */
    private void lazyLoad() {
        Log.d(TAG, "lazyLoad: isFirst-" + isFirst);
        if (isPrepared && isVisible) {
            if (isFirst) {
                isFirst = false;
            }
        }
    }


    private void onInvisible() {
        if (!isLoadContact) {
            if (contactList != null && contactList.size() == 0) {

            }
        }
    }

    /**
     * Rebuilds the all-contacts snapshot from whatever contactList holds now and redraws, so it
     * must only run while contactList holds the full list; otherwise the snapshot becomes one
     * group.
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        copyMList.clear();
        copyMList.addAll(contactList);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: resultCode " + resultCode);
        Log.d(TAG, "onActivityResult: requestCode " + requestCode);
        // Either code being 502 means the search screen has returned; the bar slides back with
        // animationSet1, and the divider line reappears only if the app bar is fully expanded, as
        // the app bar listener would show it.
        if (resultCode == 502 || requestCode == 502) {
            mrlSearchIcon.setBackgroundResource(R.drawable.search_shape_bg_normal);
            mrlSearchLayout.startAnimation(animationSet1);
            mRlList.startAnimation(animationSet1);
            if (mAppBarState == AppBarStateChangeListener.State.EXPANDED) {
                appbar_line.setVisibility(View.VISIBLE);
            }
        }
        Intent intent = new Intent();
        switch (resultCode) {
            // Gallery flow: the pick (160) leads to the crop screen, and its result (162) opens
            // BusinessCardActivity on the file cropRawPhoto wrote; results is empty because
            // nothing was scanned.
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE:// 直接从相册获取
                        cropRawPhoto(data.getData());
                        break;

                    case CODE_RESULT_REQUEST:// 取得裁剪后的图片
                        intent.setClass(getActivity(), BusinessCardActivity.class);
                        intent.putExtra("results", "");
                        intent.putExtra("extras", BitmapUtils.file_name + "/galtaren/card/Card.JPEG");
                        startActivity(intent);
                        break;

                }
                break;
            // Result code 0 equals Activity.RESULT_CANCELED; the group list screen, started from
            // the drop-down with request 0, returns its names this way. A non-empty list replaces
            // groupNameList and redraws.
            case 0:
                if (data != null) {
                    ArrayList<String> groupName1 = data.getStringArrayListExtra("groupName");
                    if (groupName1.size() != 0) {
                        groupNameList.clear();
                        groupNameList.addAll(groupName1);
                        if (mRecyclerAdapter != null) {
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            // The card scanner reports 161 as its result code, not RESULT_OK; its scan text and
            // isBackContact flag are forwarded unchanged to BusinessCardActivity.
            case REQUEST_CODE_CAPTURE_CAMEIA:
                switch (requestCode) {
                    case REQUEST_CODE_CAPTURE_CAMEIA:
                        String extra = data.getStringExtra("results");
                        boolean isBackContact = data.getBooleanExtra("isBackContact", false);
                        Log.d(TAG, "onActivityResult: extra " + extra + " isBackContact:" + isBackContact);
                        intent.setClass(getActivity(), BusinessCardActivity.class);
                        intent.putExtra("results", extra);
                        intent.putExtra("isBackContact", isBackContact);
                        startActivity(intent);
                        break;
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later through the activity in initView, which runs from
        // onActivityCreated after this layout is attached.
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists and the DAO must exist before registerBroadcastReceiver, which sends
        // initcontact at once. LocalBroadcastManager.sendBroadcast delivers later on the main
        // looper, so initView has bound the views by the time the receiver runs.
        groupNameList = new ArrayList<>();
        contactList = new ArrayList<>();
        copyMList = new ArrayList<>();
        userdao = new UserDao(getActivity());
        handler = new Handler();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Loaded here so the first initcontact can compare its size with contactList.
        mList = userdao.getAddressBook();
        registerBroadcastReceiver();
        initView();
        lazyLoad();

    }

    private void registerBroadcastReceiver() {
        // Every action below is handled on the main thread; the heavy work moves to a worker
        // thread, either inline for initcontact or through onContactUpdate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("initcontact");
        intentFilter.addAction("friend_message");
        intentFilter.addAction("updateContact");
        intentFilter.addAction("commonupdateBook");
        intentFilter.addAction("updateCardHead");
        intentFilter.addAction("GroupUpdate");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: getAction " + intent.getAction());
                switch (intent.getAction()) {
                    case "initcontact":
                        Log.d(TAG, "onReceive: isRunning:" + isRunning);
                        // Skips entirely while another load holds isRunning. mListsize is captured
                        // before any reload, so when the old snapshot was empty the comparison
                        // fails and the rows just read are always rebuilt.
                        if (isRunning) {
                            isRunning = false;
                            int mListsize = mList.size();
                            int contactListsize = contactList.size();
                            if (mListsize == 0) {
                                mList.clear();
                                mList = userdao.getAddressBook();
                            }
                            Log.d(TAG, "onReceive: 联系人数量:mList-" + mListsize);
                            Log.d(TAG, "onReceive: 联系人数量:contactList-" + contactListsize);
                            // Example: contactList and mList both hold 250 entries, so nothing is
                            // rebuilt and the guard is released; on the first broadcast
                            // contactList is empty and the thread below always runs.
                            if (contactListsize != 0 && mListsize != 0 && contactListsize == mListsize) {
                                isRunning = true;
                            } else {
                                Log.d(TAG, "onReceive: Thread--");
                                // This thread builds the entries off the main thread. contactList
                                // is filled and handed to the adapter only on the UI thread,
                                // before contactRunnable runs.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final ArrayList<User> loaded = new ArrayList<>();
                                        String phoneNub;
                                        // New User objects are built from each row, with the phone
                                        // trimmed and the header computed by
                                        // EaseCommonUtils.setUserHearder before sorting.
                                        for (User book : mList) {
                                            String userComment = book.getUserComment();
                                            phoneNub = book.getPhoneNub().trim();
                                            User user = new User(userComment);
                                            user.setUserComment(userComment);
                                            user.setPhoneNub(phoneNub);
                                            EaseCommonUtils.setUserHearder(user);
                                            loaded.add(user);
                                        }
                                        // The entries are sorted once, so copyMList and
                                        // contactList keep the same order.
                                        Collections.sort(loaded, new ArraysCollatorComparator());
                                        // contactRunnable is posted only while the fragment is
                                        // attached. After detach the entries are built but never
                                        // stored or shown.
                                        final Activity activity = getActivity();
                                        if (activity != null && contactRunnable != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    contactList.clear();
                                                    contactList.addAll(loaded);
                                                    copyMList.clear();
                                                    copyMList.addAll(loaded);
                                                    isRunning = true;
                                                    contactRunnable.run();
                                                }
                                            });
                                        } else {
                                            isRunning = true;
                                        }
                                    }
                                }).start();
                            }
                        }
                        break;
                    case "friend_message":
                        String msg = intent.getStringExtra("msg");
                        int index = -1;
                        // Any other msg value leaves index at -1, and no case in the next switch
                        // matches it.
                        switch (msg) {
                            case FRIENDREQUESTS:
                                index = 0;
                                break;
                            case REQUEST:
                                index = 1;
                                break;
                            case EXTINGUISH:
                                index = 2;
                                break;
                        }
                        // Requests (0) and acceptances (1) select the unread button and set
                        // isClearRemind; the hide message (2) only deselects the button and leaves
                        // isClearRemind as it was.
                        switch (index) {
                            case 0:
                                btnUnreadNormal.setSelected(true);
                                isClearRemind = true;
                                Log.d(TAG, "run: 好友申请广播");
                                if (mRecyclerAdapter != null) {
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }
                                break;
                            case 1:
                                btnUnreadNormal.setSelected(true);
                                isClearRemind = true;
                                Log.d(TAG, "run: 好友同意广播");
                                if (mRecyclerAdapter != null) {
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }

                                break;
                            case 2:
                                btnUnreadNormal.setSelected(false);
                                Log.d(TAG, "run: 隐藏广播");
                                if (mRecyclerAdapter != null) {
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }

                                break;
                        }
                        break;
                    case "updateContact":
                        // Group names are fetched only when none are cached; the contact reload
                        // itself goes through the isRunning guard in onContactUpdate.
                        if (groupNameList.size() == 0) {
                            groupNameList.clear();
                            List<String> groupName = userdao.getGroupName();
                            groupNameList.addAll(groupName);
                        }
                        onContactUpdate();
                        break;
                    case "commonupdateBook":
                        String groupName = tvGroupName.getText().toString();
                        final String phoneExtra = intent.getStringExtra("phone");
                        Log.d(TAG, "onReceive: COMMONUPDABOOK:" + groupName + " phoneExtra:" + phoneExtra);
                        // Posted, so this work runs on the main thread after onReceive returns.
                        // Only users whose phone equals the extra exactly get a new header. The
                        // whole list is then resorted, and decorations are invalidated because
                        // section headers follow the list order. Last, copyMList is refilled from
                        // contactList.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < contactList.size(); i++) {
                                    User user = contactList.get(i);
                                    String phoneNub = user.getPhoneNub();
                                    if (TextUtils.equals(phoneNub, phoneExtra)) {
                                        EaseCommonUtils.setUserHearder(user);
                                    }
                                }
                                Collections.sort(contactList, new ArraysCollatorComparator());
                                mRecyclerView.invalidateItemDecorations();
                                if (mRecyclerAdapter != null) {
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }
                                copyMList.clear();
                                copyMList.addAll(contactList);
                            }
                        });
                        break;
                    case "updateCardHead":
                        // A missing position gives -1 and is ignored; only rows the adapter
                        // reports as view type 2, the type used for the business-card list, are
                        // redrawn.
                        int position = intent.getIntExtra("position", -1);
                        if (mRecyclerAdapter != null) {
                            if (position != -1) {
                                int itemViewType = mRecyclerAdapter.getItemViewType(position);
                                if (itemViewType == 2) {
                                    mRecyclerAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                        break;
                    case "GroupUpdate":
                        boolean isPosition = intent.getBooleanExtra("isPosition", false);
                        Log.d(TAG, "onReceive: GROUPUPDATE: isPosition-" + isPosition);
                        // Group refreshes are ignored while the title reads 通讯录. isPosition true
                        // resets to the full list through groupUpdate(null); otherwise groupUpdate
                        // acts only if the named group is the one shown.
                        if (!TextUtils.equals("通讯录", tvGroupName.getText().toString())) {
                            if (isPosition) {
                                groupUpdate(null);
                            } else {
                                String groupNames = intent.getStringExtra("groupName");
                                groupUpdate(groupNames);
                                Log.d(TAG, "onReceive: GROUPUPDATE: groupName" + groupNames);
                            }
                        }
                        break;
                }
            }
        };

        // Registering before sending matters: the initcontact broadcast sent next reaches this
        // receiver and starts the first load.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        broadcastManager.sendBroadcast(new Intent("initcontact"));
    }

    /**
     * Runs on the UI thread after the initcontact thread has filled contactList and copyMList. It
     * replaces the adapter. An empty list gets view type 3, scrolling off, no decoration and
     * touches passed on to the refresh layout. A full one gets type 1, scrolling on and the
     * decoration restored. The layout manager is set again after its scroll flag changes, and then
     * the call-records listener is told to refresh.
     */
    private Runnable contactRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "contactRunnable: contactList-" + contactList.size());
            Log.d(TAG, "contactRunnable: mRecyclerAdapter-" + mRecyclerAdapter);
            Log.d(TAG, "contactRunnable: twinklingLayout-" + twinklingLayout);
            Log.d(TAG, "contactRunnable: layoutManager-" + layoutManager);
            // Nothing is rebuilt until initView has created the recycler view and the first
            // adapter.
            if (mRecyclerView != null && mRecyclerAdapter != null) {
                if (contactList == null || contactList.size() == 0) {
                    mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 3);
                    Log.d(TAG, "run: mDecoration-" + mDecoration);
                    if (mDecoration != null) {
                        mRecyclerView.removeItemDecoration(mDecoration);
                        mDecoration = null;
                    }
                    if (twinklingLayout != null) {
                        twinklingLayout.setEventTransmit(true);
                    }
                    if (mRecyclerView != null && layoutManager != null) {
                        layoutManager.setScrollEnabled(false);
                        mRecyclerView.setLayoutManager(layoutManager);
                    }
                } else {
                    mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 1);
                    Log.d(TAG, "run: mDecoration-" + mDecoration);
                    if (mDecoration == null) {
                        Log.d(TAG, "run: displayMetrics-" + displayMetrics);
                        if (displayMetrics != null) {
                            loadItemDecoration(displayMetrics);
                        }
                    }
                    if (mRecyclerView != null && layoutManager != null) {
                        layoutManager.setScrollEnabled(true);
                        mRecyclerView.setLayoutManager(layoutManager);
                    }

                    if (twinklingLayout != null) {
                        twinklingLayout.setEventTransmit(false);
                    }

                }
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.setOnItemClickListener(ContactFragment.this);
                // The footer with the count is attached only to a non-empty list, so an empty list
                // shows no count row.
                if (contactList != null && contactList.size() > 0) {
                    if (footerView != null) {
                        mRecyclerAdapter.addFooterView(footerView);
                    }
                    tvContactCount.setText(contactList.size() + " 位联系人");
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
            if (mUpdateCall != null) {
                mUpdateCall.upDateRecords();
            }
        }
    };

    private void initView() {
        // Registers this fragment as the callback for the edit, add and detail screens; their
        // reports come back through upDate and onItemRemoved.
        new OurUserEditActivity().initUpData(this);
        new StrangerEditAndAddActivity().initUpDateBookContact(this);
        new ContactDetails().setItemRemovedListener(this);
        // Only on API 19 does the search screen call closeSearch directly; on other levels the 502
        // branch in onActivityResult restores the search bar.
        if (Build.VERSION.SDK_INT == 19) {
            SearchActivity.setOnSearchCloseListener(this);
        }

        // Screen size in dp feeds loadItemDecoration, which chooses the decoration value and the
        // side-bar text size from it.
        Configuration cfg = getResources().getConfiguration();
        smallestScreenWidth = cfg.smallestScreenWidthDp;
        screenHeightDp = cfg.screenHeightDp;
        mBtnFenzuXiala = (Button) getActivity().findViewById(R.id.btn_fenzu_xiala);
        mBtnFenzuXiala.setOnClickListener(this);
        sidebar = (CustomSideBar) getActivity().findViewById(R.id.sidebar);
        btnUnreadNormal = (Button) getActivity().findViewById(R.id.btn_unread);
        btnUnreadNormal.setOnClickListener(this);
        btnDrawable = getResources().getDrawable(R.drawable.beforestate_select);
        int dp2 = UiUtils.dp2px(getActivity(), 15);
        // The drawable's bounds start 15 dp in from its left edge and end at its natural width and
        // height.
        btnDrawable.setBounds(dp2, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
        mRecyclerView = (FlingRecyclerView) getActivity().findViewById(R.id.mrecyclerView);
        mRecyclerView.setScale(1);
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // This first adapter shows the still-empty contactList; contactRunnable replaces it once
        // the initcontact load finishes.
        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 1);
        mRecyclerAdapter.setOnItemClickListener(this);
        LayoutTransition mTransitioner = new LayoutTransition();
        PropertyValuesHolder paddingLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder paddingTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder paddingRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder paddingBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("y", 0, 0);
        final ObjectAnimator animIn = ObjectAnimator.ofPropertyValuesHolder(this, paddingTop, paddingLeft, translationY).setDuration(200);
        mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animIn);
        rlHeader = (RelativeLayout) getActivity().findViewById(R.id.rl_header);
        rlHeader.setOnClickListener(this);
        mrlSearchLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_search_layout);
        mrlSearchLayout.setOnClickListener(this);
        mRlList = (RelativeLayout) getActivity().findViewById(R.id.rl_list);
        mrlSearchIcon = (RelativeLayout) getActivity().findViewById(R.id.rl_search_icon);
        tvGroupName = (TextView) getActivity().findViewById(R.id.tv_groupname);
        //粗体
        TextPaint paint = tvGroupName.getPaint();
        paint.setFakeBoldText(true);
        tvGroupName.setOnClickListener(this);
        appbar_line = (TextView) getActivity().findViewById(R.id.appbar_line);
        TextView tv_appbar_line_space = (TextView) getActivity().findViewById(R.id.tv_appbar_line_space);
        mBtnTitleBarSmall = (Button) getActivity().findViewById(R.id.btn_contact_bar_title);
        paint = mBtnTitleBarSmall.getPaint();
        paint.setFakeBoldText(true);
        mBtnTitleBarSmall.setOnClickListener(this);
        mBtnTitleBarSmall.setAllCaps(false);
        btnGroupDropDown = (Button) getActivity().findViewById(R.id.btn_group_xiala);
        btnGroupDropDown.setOnClickListener(this);
        // With theme record 1, the collapsing toolbar, title button and spacer are enabled only
        // while the app bar is collapsed.
        final int appThemeRecord = XTHPreferenceUtils.getInstance().getAppThemeRecord();
        final Button btnTitle = (Button) getActivity().findViewById(R.id.btn_title);
        mCollapsingtb = (CollapsingToolbarLayout) getActivity().findViewById(R.id.collapsingtb);
        mAppBar = (AppBarLayout) getActivity().findViewById(R.id.appbar_contact);
        // EXPANDED shows the divider line and hides the small title and its drop-down. COLLAPSED
        // shows them and copies the current group name into the small title. Offsets in between
        // hide both. Only the two end states reach barLayoutChangedListener, and mAppBarState is
        // read by the search animations.
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                Log.d(TAG, "state:" + state.name());
                mAppBarState = state;
                if (state == State.EXPANDED) {
                    appbar_line.setVisibility(View.VISIBLE);
                    mBtnTitleBarSmall.setVisibility(View.INVISIBLE);
                    btnGroupDropDown.setVisibility(View.INVISIBLE);
                    if (appThemeRecord == 1) {
                        mCollapsingtb.setEnabled(false);
                        btnTitle.setEnabled(false);
                        tv_appbar_line_space.setEnabled(false);
                    }
                    if (barLayoutChangedListener != null) {
                        barLayoutChangedListener.onChanged(State.EXPANDED);
                    }
                } else if (state == State.COLLAPSED) {
                    mBtnTitleBarSmall.setVisibility(View.VISIBLE);
                    mBtnTitleBarSmall.setText(tvGroupName.getText().toString());
                    btnGroupDropDown.setVisibility(View.VISIBLE);
                    appbar_line.setVisibility(View.INVISIBLE);
                    if (appThemeRecord == 1) {
                        mCollapsingtb.setEnabled(true);
                        btnTitle.setEnabled(true);
                        tv_appbar_line_space.setEnabled(true);
                    }
                    if (barLayoutChangedListener != null) {
                        barLayoutChangedListener.onChanged(State.COLLAPSED);

                    }
                } else {
                    mBtnTitleBarSmall.setVisibility(View.INVISIBLE);
                    btnGroupDropDown.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Real pixel size of the default display; loadItemDecoration matches exact resolutions
        // such as 1080 by 1920 against it.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d(TAG, "initView: displayMetrics height " + displayMetrics.heightPixels);
        Log.d(TAG, "initView: displayMetrics width " + displayMetrics.widthPixels);
        Log.d(TAG, "initView: displayMetrics smallestScreenWidth " + smallestScreenWidth);
        Log.d(TAG, "initView: displayMetrics screenHeightDp " + screenHeightDp);
        loadItemDecoration(displayMetrics);

        footerView = (RelativeLayout) View.inflate(getActivity(), R.layout.list_headview_footer, null);
        tvContactCount = (TextView) footerView.findViewById(R.id.tv_contact_count);
        // The first count comes from the raw mList rows; each later load rewrites it from
        // contactList.
        tvContactCount.setText(mList.size() + " 位联系人");
        getActivity().findViewById(R.id.tv_item_mask).setOnClickListener(this);
        mRecyclerAdapter.addFooterView(footerView);
        // Group names cached here let the drop-down open before the first broadcast has arrived.
        List<String> groupname = userdao.getGroupName();
        if (groupname.size() > 0) {
            groupNameList.addAll(groupname);
        }
        // A letter is mapped through the adapter to the first row of that section, which is
        // scrolled to the top of the view. An empty string or a letter with no section gives -1;
        // then only the ☆ entry scrolls to the start, and other letters do nothing.
        sidebar.setOnTouchingLetterChangedListener(new CustomSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, boolean isChange) {
                isChanged = isChange;
                int position = -1;
                if (s.length() > 0) {
                    char firstChar = s.charAt(0);//获取该字符串的首字符
                    position = mRecyclerAdapter.getPositionForSection(firstChar);
                }
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    if ("☆".equals(s)) {
                        Log.d(TAG, "onTouchingLetterChanged: ☆");
                        layoutManager.scrollToPosition(0);
                    }
                }
            }
        });
        mBtnAdd = (Button) getActivity().findViewById(R.id.btn_add_new);
        mBtnAdd.setOnClickListener(this);
        mtvAddCard = (TextView) getActivity().findViewById(R.id.tv_contact_card);
        mtvAddCard.setOnClickListener(this);
        twinklingLayout = (TwinklingRefreshLayout) getActivity().findViewById(R.id.twinkling_refresh_layout);

        IntentFilter f = new IntentFilter();
        f.addAction("com.android.phone.NotificationMgr.MissedCall_intent");
        missedCallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && "com.android.phone.NotificationMgr.MissedCall_intent".equals(action)) {
                    Bundle extras = intent.getExtras();
                    int number = extras.getInt("MissedCallNumber");
                    int endIndex = readMissCall();
                }
            }
        };
        getActivity().registerReceiver(missedCallReceiver, f);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // isShow is reset when a drag begins; isLING is true while the list settles after a
            // fling and false once it is idle.
            boolean isShow = false;
            boolean isLING = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isShow = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLING = false;
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    isLING = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The side bar highlights the section of the first visible row unless the side bar
                // itself set isChanged to false. The cast holds because every adapter set on this
                // view is a ContactRecyclerAdapter.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int itemLetter = (int) ((ContactRecyclerAdapter) mRecyclerView.getAdapter()).getSectionForPosition(firstVisibleItemPosition);
                if (isChanged) {
                    sidebar.setSideBarSelect(itemLetter);
                }
                super.onScrolled(recyclerView, dx, dy);
                // Checks run in order: reaching the top wins over reaching the bottom, and only
                // then does direction count. A list shorter than the screen can never scroll up,
                // so it always reports top. A fling that reaches the top also expands the app bar.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                    if (isLING) {
                        mAppBar.setExpanded(true);
                    }
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrolledUp();
                } else if (dy > 0) {
                    onScrolledDown();
                }
            }
        });
        // Both sets last 250 ms, keep their end position and start after 45 ms; onClick changes
        // animationSet's offset to 100 ms while collapsed or 0 otherwise.
        AccelerateInterpolator g = new AccelerateInterpolator();
        BounceInterpolator b = new BounceInterpolator();
        animationSet = new AnimationSet(false);
        animationSet1 = new AnimationSet(false);
        // Moves the view from 0 to -1.33 of its own height, upward. When it starts, the header is
        // hidden, the search layout fades out and the divider line is hidden.
        TranslateAnimation translateAnimation = new TranslateAnimation
                (Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.33f);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlHeader.setVisibility(View.INVISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setFillAfter(true);
                mrlSearchLayout.startAnimation(alphaAnimation);
                appbar_line.setVisibility(View.INVISIBLE);
                mrlSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Reverse move, from -1.33 heights back to 0; the header is made visible again only when
        // it ends.
        TranslateAnimation translate1 = new TranslateAnimation
                (Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.33f, Animation.RELATIVE_TO_SELF, 0f);
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rlHeader != null) {
                    rlHeader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setStartOffset(45);
        animationSet1.setDuration(250);
        animationSet1.setFillAfter(true);
        animationSet1.setStartOffset(45);
        animationSet1.addAnimation(translate1);
    }

    /**
     * Last state reported by the app bar listener; null until the first report arrives.
     */
    public AppBarStateChangeListener.State mAppBarState;
    private TextView appbar_line;
    private Button mBtnTitleBarSmall;
    private int smallestScreenWidth;
    private int screenHeightDp;
    private Button mBtnFenzuXiala;
    private Button mBtnAdd;
    private TextView mtvAddCard;
    private Button btnGroupDropDown;
    private TwinklingRefreshLayout twinklingLayout;

    /**
     * Refreshes the shown group after a change. An empty name first restores the full list from
     * copyMList and stands for 全部联系人. The rest runs only if the name equals the title now shown,
     * so a change to another group leaves the screen alone.
     */
    private void groupUpdate(String groupNames) {
        String groupName = tvGroupName.getText().toString();
        if (TextUtils.isEmpty(groupNames)) {
            groupNames = "全部联系人";
            contactList.clear();
            contactList.addAll(copyMList);
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        if (!TextUtils.isEmpty(groupNames) && TextUtils.equals(groupNames, groupName)) {
            Log.d(TAG, "groupUpdate: groupName:" + groupNames);
            if (!TextUtils.equals("全部联系人", groupNames)) {
                List<Book> groupList = userdao.getGroupContactList(groupNames);
                // Removes later rows whose phone repeats an earlier one, and scanning j downward
                // keeps the indices valid. Example: phones A, B, A lose index 2 and leave A, B, so
                // the count shows two.
                for (int i = 0; i < groupList.size(); i++) {
                    for (int j = groupList.size() - 1; j > i; j--) {
                        if (groupList.get(j).getContact().getContactPersonPhone().equals(groupList.get(i).getContact().getContactPersonPhone())) {
                            groupList.remove(j);
                        }
                    }
                }
                String contactPhone;
                Book book;
                if (contactList != null) {
                    contactList.clear();
                }
                for (int i = 0; i < groupList.size(); i++) {
                    book = groupList.get(i);
                    int groupId = book.getGroupId();
                    String userComment = book.getUser().getUserComment();
                    contactPhone = book.getContact().getContactPersonPhone();
                    User user = new User(userComment);
                    user.setUserComment(userComment);
                    user.setPhoneNub(contactPhone);
                    EaseCommonUtils.setUserHearder(user);
                    contactList.add(user);
                }
                // A group rebuilt here uses view type 3, while the full list keeps type 1.
                mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 3);
                tvContactCount.setText(groupList.size() + " 位联系人");
            } else {
                mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 1);
                tvContactCount.setText(contactList.size() + " 位联系人");
            }
            // Sorted before it is set on the recycler view; the title and the small title then
            // take the group name.
            Collections.sort(contactList, new ArraysCollatorComparator());
            mRecyclerAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if (footerView != null) {
                mRecyclerAdapter.addFooterView(footerView);
            }
            tvGroupName.setText(groupNames);
            mBtnTitleBarSmall.setText(groupNames);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry for a full reload; a call while a load is running is dropped because isRunning
     * is false.
     */
    public void onContactUpdate() {
        Log.d(TAG, "onContactUpdate: isRunning-" + isRunning);
        if (isRunning) {
            isRunning = false;
            new Thread(resetRunnable).start();
        }
    }

    /**
     * Runs on a worker thread. In card mode it only posts a redraw and keeps view type 2.
     * Otherwise it re-reads the address book, refills contactList and copyMList sorted, and picks
     * type 3 for an empty list or 1 otherwise. The posted UI block then installs a new adapter
     * with matching decoration, scrolling and footer.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            isLoadContact = true;
            Log.d(TAG, "run: isLoadCardDate-" + isLoadCardDate);
            Log.d(TAG, "run: twinklingLayout-" + twinklingLayout);
            Log.d(TAG, "run: layoutManager-" + layoutManager);
            final int viewtype;
            if (isLoadCardDate) {
                viewtype = 2;
                //更新名片头像
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerAdapter != null) {
                            Log.d(TAG, "run: 刷新名片头像");
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                isRunning = false;
                mList.clear();
                contactList.clear();
                copyMList.clear();
                mList = userdao.getAddressBook();
                ArrayList<User> arrayList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    User book = mList.get(i);
                    String userComment = book.getUserComment();
                    String phoneNub = book.getPhoneNub();
                    phoneNub = phoneNub.trim();
                    User user = new User(userComment);
                    user.setUserComment(userComment);
                    user.setPhoneNub(phoneNub);
                    EaseCommonUtils.setUserHearder(user);
                    arrayList.add(user);
                }
                contactList.clear();
                contactList.addAll(arrayList);
                arrayList.clear();
                // A failing comparison is logged and the list keeps its load order, so copyMList
                // still receives every contact.
                try {
                    Collections.sort(contactList, new ArraysCollatorComparator());
                } catch (Exception e) {
                    Log.e(TAG, "run: e" + e.getMessage());
                }
                copyMList.addAll(contactList);
                Log.d(TAG, "resetRunnable run: contactList " + contactList.size());
                if (contactList.size() == 0) {
                    viewtype = 3;
                } else {
                    viewtype = 1;
                }
                isLoadContact = false;
            }
            // When the fragment is detached the guard is released and nothing is posted.
            final Activity activity = getActivity();
            if (activity == null) {
                isRunning = true;
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUpdateCall != null) {
                        mUpdateCall.upDateRecords();
                    }
                    // Empty list: decoration removed, scrolling off, touches passed on to the
                    // refresh layout, and no footer or count.
                    if (contactList.size() <= 0) {
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, viewtype);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        Log.d(TAG, "run: mDecoration-" + mDecoration);
                        if (mDecoration != null) {
                            mRecyclerView.removeItemDecoration(mDecoration);
                            mDecoration = null;
                        }
                        if (mRecyclerView != null && layoutManager != null) {
                            layoutManager.setScrollEnabled(false);
                            mRecyclerView.setLayoutManager(layoutManager);
                        }
                        if (twinklingLayout != null) {
                            twinklingLayout.setEventTransmit(true);
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, viewtype);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        Log.d(TAG, "run: mDecoration-" + mDecoration);
                        if (mDecoration == null) {
                            Log.d(TAG, "run: displayMetrics-" + displayMetrics);
                            if (displayMetrics != null) {
                                loadItemDecoration(displayMetrics);
                            }
                        } else {
                            mRecyclerView.invalidateItemDecorations();
                        }
                        mRecyclerAdapter.setOnItemClickListener(ContactFragment.this);
                        if (footerView != null) {
                            mRecyclerAdapter.addFooterView(footerView);
                        }
                        if (mRecyclerView != null && layoutManager != null) {
                            layoutManager.setScrollEnabled(true);
                            mRecyclerView.setLayoutManager(layoutManager);
                        }

                        if (twinklingLayout != null) {
                            twinklingLayout.setEventTransmit(false);
                        }
                        tvContactCount.setText(contactList.size() + " 位联系人");
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Released on the worker thread right after posting, so it can be set before the
            // posted UI block has run.
            isRunning = true;
        }
    };


    /**
     * 分组跟随AppBar状态变化的listener
     */
    public interface AppBarLayoutChangedListener {
        /**
         * Called only with EXPANDED or COLLAPSED, never for offsets in between.
         */
        public void onChanged(State state);
    }

    /**
     * 加载具体母机的 Decoration
     */
    private void loadItemDecoration(DisplayMetrics displayMetrics) {
        // Adds a new decoration on every call without removing the old one, so callers remove
        // mDecoration first or call this only while it is null. 320 dp is tested first, then exact
        // pixel sizes. Example: 1080 by 1920 passes 76 with side-bar text 30 and wide circles; 720
        // by 1280 falls through to 66 and text 20.
        if (sidebar == null || mRecyclerView == null) return;
        if (displayMetrics == null) {
            return;
        }
        if (smallestScreenWidth == 320) {
            sidebar.setTextSize(16);
            mDecoration = new RecyclerItemDecoration(contactList, 60, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
        } else if (displayMetrics.widthPixels == 1080 && displayMetrics.heightPixels == 1920) {
            mDecoration = new RecyclerItemDecoration(contactList, 76, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
            sidebar.setTextSize(30);
            sidebar.isSetCircleWidths(true);
        } else if (displayMetrics.widthPixels == 1080 && displayMetrics.heightPixels == 1808) {
            mDecoration = new RecyclerItemDecoration(contactList, 76, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
            sidebar.setTextSize(28);
            sidebar.isSetCircleWidths(true);
        } else if (displayMetrics.widthPixels == 1440 && displayMetrics.heightPixels == 2560) {
            sidebar.setTextSize(40);
            mDecoration = new RecyclerItemDecoration(contactList, 86, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
        } else if (displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960) {
            sidebar.setTextSize(20);
            mDecoration = new RecyclerItemDecoration(contactList, 46, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
        } else {
            mDecoration = new RecyclerItemDecoration(contactList, 66, smallestScreenWidth, screenHeightDp, getActivity());
            mRecyclerView.addItemDecoration(mDecoration);
            sidebar.setTextSize(20);
        }
    }

    /**
     * 获取未接电话数量
     */
    private int readMissCall() {
        // Counts call-log rows of missed type still flagged new, newest first; it needs call-log
        // read permission and returns 0 when the query yields no cursor. The cursor is closed
        // after counting.
        Cursor cursor = null;
        int num = 0;
        cursor = getActivity().getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.TYPE}, " type=? and new=?",
                new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"},
                "date desc");
        if (cursor != null) {
            num = cursor.getCount();
            cursor.close();
        }
        return num;
    }

    public void onScrolledToTop() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 110f, 0f);
        translateAnimation.setDuration(500);
    }

    /**
     * Reaching the bottom asks the host to hide its line; scrolling up shows it again.
     */
    public void onScrolledToBottom() {
        if (lineListener != null) {
            lineListener.isHideLine(true);
        }
    }

    public void onScrolledUp() {
        if (lineListener != null) {
            lineListener.isHideLine(false);
        }
    }

    /**
     * Optional; both scroll hooks check it for null before use.
     */
    private hideMainLineListener lineListener;

    /**
     * isHideLine is true when the list reaches its bottom and false when it scrolls up.
     */
    public interface hideMainLineListener {
        void isHideLine(boolean isHideLine);
    }

    public void setHideMainLineListener(hideMainLineListener listener) {
        lineListener = listener;
    }

    private AppBarLayoutChangedListener barLayoutChangedListener;
    /**
     * Static, so it is shared by every instance and kept past this fragment; set through
     * initUpdateCallRecords and told to refresh after each list rebuild.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

    public void onScrolledDown() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a change in the number of groups replaces the cached names; a rename that keeps the
        // count is not picked up here.
        List<String> groupname = userdao.getGroupName();
        if (groupname.size() != groupNameList.size()) {
            groupNameList.clear();
            groupNameList.addAll(groupname);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // The local receiver and the missed-call receiver are removed here.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        // Nulled after unregistering, so a second call doesn't unregister it twice.
        if (missedCallReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(missedCallReceiver);
            missedCallReceiver = null;
        }
    }

    /**
     * Sends the picked image to the system crop action and writes the result to the fixed file
     * Card.JPEG in the card folder under BitmapUtils.file_name, so each crop overwrites the last.
     * return-data false means the image comes back only as that file, which onActivityResult hands
     * on after request 162.
     */
    public void cropRawPhoto(Uri uri) {
        // 调用系统中自带的图片剪裁
        File file = new File(BitmapUtils.file_name + "/galtaren/card");
        if (!file.exists()) {
            file.mkdirs();
        }
        String path1 = BitmapUtils.file_name + "/galtaren/card/" + "Card.JPEG";
        Uri uri1 = Uri.fromFile(new File(path1));
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the crop app needs read permission granted on the picked uri.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 7.0 加入打开相册的 intent 对象显式指定可读 URI 权限.
        }
        intent.setDataAndType(uri, "image/*");

        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Output is half the card image dimensions; for example, resources of 640 by 360 px give
        // 320 by 180, which fits the 16:9 ratio set below.
        int outputX = (int) (getResources().getDimension(R.dimen.user_card_img_width) / 2);
        int outputY = (int) (getResources().getDimension(R.dimen.user_card_img_height) / 2);
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // outputX outputY 是裁剪图片宽高像素
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", uri1);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener updateCall) {
        mUpdateCall = updateCall;
    }

    @Override
    public void onItemRemoved(int position) {
        Log.d(TAG, "onItemRemoved: position " + position);
        if (mRecyclerAdapter != null) {
            // -1 means the detail screen knows no position, so the whole list reloads and nothing
            // is removed here.
            if (position == -1) {
                onContactUpdate();
                return;
            }
            int i = mRecyclerAdapter.getItemViewType(position);
            Log.d(TAG, "onItemRemoved: itemViewType " + i);
            // View type 2 rows are removed by the adapter alone. Other rows are also removed from
            // copyMList at the same index, which assumes the full list is shown in copyMList
            // order.
            if (i == 2) {
                if (contactList != null) {
                    User user = contactList.get(position);
                }

            } else {
                if (copyMList != null) {
                    User user = copyMList.get(position);
                    String header = user.getHeader();
                    Log.d(TAG, "onItemRemoved: header1 " + header + " copyMList:" + copyMList.size());
                    copyMList.remove(position);
                }
            }
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.removeItem(position);
            }
            // When the last card is removed, the footer is dropped and the decorations are
            // invalidated.
            if (i == 2) {
                if (contactList != null && contactList.size() == 0) {
                    mRecyclerView.invalidateItemDecorations();
                    mRecyclerAdapter.removeFooterView();
                }
            }
            // Card mode counts contactList; every other mode counts copyMList.
            if (tvContactCount != null) {
                if (i == 2) {
                    tvContactCount.setText(contactList.size() + " 位联系人");
                } else {
                    tvContactCount.setText(copyMList.size() + " 位联系人");
                }
            }
            // 700 ms later every row is rebound.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }, 700);
        }
    }

    @Override
    public void upDate(final int position, final String headerPhone) {
        // Posted to the main thread. A known position updates that row with the given phone
        // through the adapter; -1 or a missing adapter falls back to a full reload.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "upDate: 刷新通讯录已回调");
                if (mRecyclerAdapter != null && position != -1) {
                    mRecyclerAdapter.notifyItemDate(position, headerPhone);
                } else {
                    onContactUpdate();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, User user, int itemViewType) {
        // Only view types 1 and 2 open the details, and other types such as the empty-list type 3
        // are ignored. The number has its symbols stripped by StringUtil.removeSymbol. Type 1 also
        // passes the position, so the detail screen can report a delete back through
        // onItemRemoved.
        switch (itemViewType) {
            case 1:
                Log.e(TAG, "onItemClick: Item点击事件 position " + position);
                DialInfo dialInfo = new DialInfo();
                if (user.getUsername() != null && !"".equals(user.getUsername())) {
                    dialInfo.setName(user.getUsername());
                } else {
                    dialInfo.setName(user.getUserComment());
                }
                dialInfo.setUserComment(user.getUserComment());
                dialInfo.setName(user.getUsername());
                dialInfo.setNumber(StringUtil.removeSymbol(user.getPhoneNub()));
                Intent intent = new Intent(getActivity(), ContactDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DialInfo", dialInfo);
                intent.putExtras(bundle);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 2:
                DialInfo dialInfo1 = new DialInfo();
                if (user.getUsername() != null && !"".equals(user.getUsername())) {
                    dialInfo1.setName(user.getUsername());
                } else {
                    dialInfo1.setName(user.getUserComment());
                }
                dialInfo1.setUserComment(user.getUserComment());
                dialInfo1.setName(user.getUsername());
                dialInfo1.setNumber(StringUtil.removeSymbol(user.getPhoneNub()));
                intent = new Intent(getActivity(), ContactDetails.class);
                bundle = new Bundle();
                bundle.putSerializable("DialInfo", dialInfo1);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_contact_bar_title:
            case R.id.btn_group_xiala:
            case R.id.tv_groupname:
            case R.id.btn_fenzu_xiala:
                // 全部联系人 is appended and duplicates are removed, keeping each first occurrence, so
                // it appears once. Example: A, 全部联系人 plus the new entry becomes A, 全部联系人, 全部联系人,
                // and index 2 is dropped. Pairs with a null entry are never compared.
                groupNameList.add("全部联系人");
                for (int i = 0; i < groupNameList.size() - 1; i++) {
                    for (int j = groupNameList.size() - 1; j > i; j--) {
                        if (groupNameList.get(j) != null && groupNameList.get(i) != null)
                            if (groupNameList.get(j).equals(groupNameList.get(i))) {
                                groupNameList.remove(j);
                            }
                    }
                }
                // The small-title controls shown in the collapsed bar open the centred list; the
                // header controls open the left-aligned one.
                showDropDownList(groupNameList, v.getId() == R.id.btn_contact_bar_title || v.getId() == R.id.btn_group_xiala);
                break;
            case R.id.btn_unread:
                // The button loses its selected state only after a request or acceptance has set
                // isClearRemind; the flag is also passed to the message screen.
                if (isClearRemind) {
                    btnUnreadNormal.setSelected(false);
                }
                intent.setClass(getActivity(), NewFriendsMsgActivity.class);
                intent.putExtra("isClearRemind", isClearRemind);
                startActivity(intent);
                break;
            case R.id.rl_search_layout:
                mrlSearchIcon.setBackgroundResource(R.drawable.search_shape_bg_pressed);
                // The slide waits 100 ms while the bar is collapsed and starts at once otherwise.
                if (mAppBarState == State.COLLAPSED) {
                    if (animationSet != null) {
                        animationSet.setStartOffset(100);
                    }
                } else {
                    if (animationSet != null) {
                        animationSet.setStartOffset(0);
                    }
                }
                mrlSearchLayout.startAnimation(animationSet);
                mrlSearchLayout.setVisibility(View.INVISIBLE);
                mRlList.startAnimation(animationSet);
                intent.setClass(getActivity(), SearchActivity.class);
                // The icon's screen position is passed to SearchActivity. Request 502 brings the
                // bar back in onActivityResult, and the window transition is switched off.
                int[] location = new int[2];
                mrlSearchIcon.getLocationOnScreen(location);
                intent.putExtra("x", location[0]);
                intent.putExtra("y", location[1]);
                startActivityForResult(intent, 502);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.btn_add_new:
                // Opens the detail screen in add mode with its own enter animation; no result is
                // expected back.
                intent.setClass(getActivity(), ContactDetails.class);
                intent.putExtra("isListenPhone", true);
                intent.putExtra("back_tag", 3);
                intent.putExtra("isShowHint", false);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                break;
            case R.id.tv_contact_card:
                photoGraph();
                break;
        }
    }

    /**
     * 拍摄
     */
    private void photoGraph() {
        // Offers scanning or picking from the gallery. Scanning needs mounted external storage and
        // returns through request 161. Picking returns through 160 and then the crop (162) before
        // BusinessCardActivity opens.
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.photoalbunm_dialog_layout, null);
        new PhotoSelectDialog.Builder(getActivity(), 560, 300, Gravity.CENTER, -0.05f)
                .setContentView(inflate)
                .setPhotographButton("名片扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(getActivity(), BusinessCardScanActivity.class);
                            intent.putExtra("isResult", true);
                            intent.putExtra("isBackContact", true);
                            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                            getActivity().overridePendingTransition(R.anim.dial_add_enter,0);
                        } else {
                            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setSelectButton("从相册选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                        dialog.dismiss();
                    }
                }).setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showDropDownList(List<String> groupName, boolean isMiddle) {

        // Builds a popup of group names with two footers tagged set and card, which the click
        // handler tells apart by tag. The content is measured unspecified so its width is known
        // before it is shown, the window is dimmed to 0.5, and the dismiss listener restores it.
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContactsGroupAdapter adapter = new ContactsGroupAdapter(getActivity(), getContext(), groupName);
        Rect rectgle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int statusBarHeight = rectgle.top;
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        View view;
        if (isMiddle) {
            view = mLayoutInflater.inflate(R.layout.list_contacts_group, null, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.left_contacts_group, null, false);
        }
        View itemSet = mLayoutInflater.inflate(R.layout.item_setting, null, false);
        View itemCard = mLayoutInflater.inflate(R.layout.item_card, null, false);
        ListView lvGroup = (ListView) view.findViewById(R.id.lv_group);
        if (!isMiddle) {
            adapter.setLeftAlignment(true);
            TextView textViewSet = (TextView) itemSet.findViewById(R.id.tv_name);
            textViewSet.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textViewSet.setPadding(UiUtils.dp2px(getActivity(), 20), 0, 0, 0);
            TextView textViewCard = (TextView) itemCard.findViewById(R.id.tv_group_card);
            textViewCard.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textViewCard.setPadding(UiUtils.dp2px(getActivity(), 20), 0, 0, 0);
        }
        itemSet.setTag("set");
        lvGroup.addFooterView(itemSet, null, true);
        itemCard.setTag("card");
        lvGroup.addFooterView(itemCard);
        lvGroup.setFooterDividersEnabled(false);
        lvGroup.setAdapter(adapter);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = view.getMeasuredWidth();
        int height1 = rlHeader.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);//设置屏幕透明度
        popupWindow.setOnDismissListener(new popupDismissListener(isMiddle));//pop窗口关闭监听
        popupWindow.update();
        Log.d(TAG, "showDropDownList: isMiddle-" + isMiddle);
        // Below API 24 the popup is placed by hand under the header plus the status bar. Example
        // for the centred list: a screen width of 1080 and a measured width of 400 give x = 540 -
        // 200 = 340.
        if (Build.VERSION.SDK_INT < 24) {
            if (isMiddle) {
                int x = width / 2;
                int f = x - measuredWidth / 2;
                int y = height1 + statusBarHeight;
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, f, y);
            } else {
                mBtnFenzuXiala.setSelected(true);
                int x = width / 2;
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x - measuredWidth * 2, height1 + statusBarHeight * 2);
            }

        } else {
            // From API 24 the position comes from the content view's own screen location; the
            // centred list still uses width / 2 - measuredWidth / 2, and the left list uses x 0.
            Log.d(TAG, "showDropDownList: location");
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (isMiddle) {
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, width / 2 - measuredWidth / 2, y + view.getHeight() + statusBarHeight * 2);
            } else {
                mBtnFenzuXiala.setSelected(true);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + view.getHeight() + statusBarHeight * 3);

            }
        }
        Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        for (int i = 0; i < groupNameList.size(); i++) {
            Log.d(TAG, "showDropDownList: groupNameList:" + groupNameList.get(i));
        }

        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Opens the group list screen with every name after the first copied down one
                // slot, using request 0, so the names come back through the result-code-0 branch
                // of onActivityResult.
                if (tag != null && "set".equals(tag.toString())) {
                    String[] groupname = new String[groupNameList.size()];
                    for (int i = 1; i < groupNameList.size(); i++) {
                        groupname[i - 1] = groupNameList.get(i);
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroupListActivity.class);
                    intent.putExtra("groupName", groupname);
                    startActivityForResult(intent, 0);
                    popupWindow.dismiss();
                } else if (tag != null && "card".equals(tag.toString())) {
                    // Switches to the business-card list: the add button gives way to the card
                    // button and both titles show the card group name.
                    isLoadCardDate = true;
                    tvGroupName.setText(getResources().getString(R.string.contact_group_name));
                    mBtnTitleBarSmall.setText(getResources().getString(R.string.contact_group_name));
                    if (mBtnAdd.isShown()) {
                        mBtnAdd.setVisibility(View.GONE);
                    }
                    if (!mtvAddCard.isShown()) {
                        mtvAddCard.setVisibility(View.VISIBLE);
                    }
                    popupWindow.dismiss();
                    List<Book> userCardContactBook = userdao.getUserCardContactBook();
                    Map<String, String> map = new HashMap<>();
                    String headerPhone;
                    String userComment;
                    String mainBusiness;
                    String jobCompany;
                    ArrayList<User> list = new ArrayList<>();
                    // Each card book becomes a User that carries company and main business. The
                    // map pairs each address-book id with its phone for ContactCardPhotoGetTasks,
                    // and a repeated id keeps the last phone.
                    for (Book book : userCardContactBook) {
                        userComment = book.getUser().getUserComment();
                        mainBusiness = book.getJob().getJobMainBusiness();
                        jobCompany = book.getJob().getJobCompany();
                        headerPhone = book.getContact().getContactPersonPhone();
                        User user = new User(userComment);
                        user.setUserComment(userComment);
                        user.setPhoneNub(headerPhone);
                        user.setJobCompany(jobCompany);
                        user.setMainBusiness(mainBusiness);
                        EaseCommonUtils.setUserHearder(user);
                        list.add(user);
                        String addressBookId = userdao.getAddressBookId(new String[]{headerPhone});
                        map.put(addressBookId, headerPhone);
                    }
                    contactList.clear();
                    contactList.addAll(list);
                    list.clear();
                    ContactCardPhotoGetTasks mTaskss = new ContactCardPhotoGetTasks(getActivity(), map);
                    mTaskss.initCard();
                    map.clear();
                    Collections.sort(contactList, new ArraysCollatorComparator());
                    // The old decoration is removed before loadItemDecoration adds one for the
                    // card list.
                    if (mRecyclerView != null && mDecoration != null) {
                        mRecyclerView.removeItemDecoration(mDecoration);
                    }
                    loadItemDecoration(displayMetrics);
                    Log.d(TAG, "onItemClick: contactList:" + contactList.size());
                    // Both branches use view type 2; only a non-empty list gets the click
                    // listener, footer and count.
                    if (contactList.size() <= 0) {
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 2);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        mRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 2);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        mRecyclerAdapter.setOnItemClickListener(ContactFragment.this);
                        if (footerView != null) {
                            mRecyclerAdapter.addFooterView(footerView);
                        }
                        tvContactCount.setText(contactList.size() + " 位联系人");
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other row is a group name; its position indexes groupName directly
                    // because the two footers come after the adapter rows.
                    if (mRecyclerView != null && mDecoration != null) {
                        mRecyclerView.removeItemDecoration(mDecoration);
                    }
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    loadItemDecoration(displayMetrics);
                    isLoadCardDate = false;
                    if (!mBtnAdd.isShown()) {
                        mBtnAdd.setVisibility(View.VISIBLE);
                    }
                    if (mtvAddCard.isShown()) {
                        mtvAddCard.setVisibility(View.INVISIBLE);
                    }
                    popupWindow.dismiss();
                    // The chosen position is saved to preferences.
                    XTHPreferenceUtils.setListPosition(position);
                    String sGroup = groupName.get(position);
                    tvGroupName.setText(sGroup);
                    mBtnTitleBarSmall.setText(sGroup);
                    Log.d(TAG, "onItemClick: groupName:" + sGroup);
                    // Restoring all contacts copies copyMList back into contactList. The count
                    // comes from mList, and the title from R.string.titledetails, not from the
                    // chosen label.
                    if ("全部联系人".equals(sGroup)) {
                        contactList.clear();
                        if (mRecyclerAdapter != null) {
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                        Log.d(TAG, "onItemClick: copyMList-" + copyMList.size());
                        Log.d(TAG, "onItemClick: contactList-" + contactList.size());
                        contactList.addAll(copyMList);
                        Log.d(TAG, "onItemClick: contactList-ALL-" + contactList.size());
                        Collections.sort(contactList, new ArraysCollatorComparator());
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 1);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        mRecyclerAdapter.setOnItemClickListener(ContactFragment.this);
                        tvGroupName.setText(getString(R.string.titledetails));
                        mBtnTitleBarSmall.setText(getString(R.string.titledetails));
                        int contactCount = mList.size();
                        if (contactCount > 0) {
                            tvContactCount.setText(contactCount + " 位联系人");
                            if (footerView != null) {
                                mRecyclerAdapter.addFooterView(footerView);
                            }
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    } else {
                        if (sGroup == null) return;
                        List<Book> groupList = userdao.getGroupContactList(sGroup);
                        // Same phone-based duplicate removal as groupUpdate, so the count below is
                        // the number of distinct phones.
                        for (int i = 0; i < groupList.size(); i++) {
                            for (int j = groupList.size() - 1; j > i; j--) {
                                if (groupList.get(j).getContact().getContactPersonPhone().equals(groupList.get(i).getContact().getContactPersonPhone())) {
                                    groupList.remove(j);
                                }
                            }
                        }
                        String userComment;
                        String phoneNub;
                        int groupId;
                        Book book;
                        contactList.clear();
                        for (int i = 0; i < groupList.size(); i++) {
                            book = groupList.get(i);
                            groupId = book.getGroupId();
                            userComment = book.getUser().getUserComment();
                            phoneNub = book.getContact().getContactPersonPhone();
                            User user = new User(userComment);
                            user.setUserComment(userComment);
                            user.setPhoneNub(phoneNub);
                            EaseCommonUtils.setUserHearder(user);
                            contactList.add(user);
                            // Sorting after each add gives the same final order as one sort at the
                            // end.
                            Collections.sort(contactList, new ArraysCollatorComparator());
                            popupWindow.dismiss();
                        }
                        mRecyclerAdapter = new ContactRecyclerAdapter(getActivity(), contactList, 1);
                        mRecyclerAdapter.setOnItemClickListener(ContactFragment.this);
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        if (footerView != null) {
                            mRecyclerAdapter.addFooterView(footerView);
                        }
                        tvContactCount.setText(groupList.size() + " 位联系人");
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
                // Deselects whichever drop-down button opened the popup.
                if (isMiddle) {
                    btnGroupDropDown.setSelected(false);
                } else {
                    mBtnFenzuXiala.setSelected(false);
                }
            }
        });

    }

    /**
     * 设置屏幕透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while a popup shows and 1 after it
        // closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        int heightPixels = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() - 48;//获取屏幕高度
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void closeSearch() {
        // Same restore as the 502 branch of onActivityResult, reached directly from SearchActivity
        // on API 19.
        mrlSearchIcon.setBackgroundResource(R.drawable.search_shape_bg_normal);
        mrlSearchLayout.startAnimation(animationSet1);
        mRlList.startAnimation(animationSet1);
        if (mAppBarState == State.EXPANDED) {
            appbar_line.setVisibility(View.VISIBLE);
        }
    }

    private class popupDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Remembers which button opened the popup, so onDismiss deselects the right one.
         */
        boolean mMiddle;

        popupDismissListener(boolean isMiddle) {
            mMiddle = isMiddle;
        }

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);//窗口关闭背景透明度
            if (mMiddle) {
                btnGroupDropDown.setSelected(false);
            } else {
                mBtnFenzuXiala.setSelected(false);
            }
        }
    }

    public void setAppBarLayoutChangedListener(AppBarLayoutChangedListener barLayoutChangedListener) {
        // Only EXPANDED and COLLAPSED reach this listener, and it may be left null.
        this.barLayoutChangedListener = barLayoutChangedListener;
    }
}
