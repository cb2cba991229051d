/*
 * Drives a phone dial pad: a touch on a pad key appends its character to the number field, plays a
 * DTMF tone and swaps the key between its pressed and normal backgrounds. A text watcher on the
 * field inserts hyphens into recognised number shapes and shows or hides the clear and add-contact
 * keys. For numbers of 11 or more digits it also checks the local address book and starts a
 * background status query, whose result recolours the digits and fills the name and status labels.
 * Calls start from the call key by tap or long press, and a local broadcast receiver empties the
 * field after a call started here. The add-contact key runs a background user lookup that opens
 * one of three editor screens; a long press on the empty field offers copy and paste. Setup
 * happens in onActivityCreated, and onResume and every listener rely on the views and helpers
 * created there.
 */
package com.galtaren.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.BusinessCardScanActivity;
import com.galtaren.activity.EditorAndAddActivity;
import com.galtaren.activity.JoinFlockActivity;
import com.galtaren.activity.OurUserAddActivity;
import com.galtaren.activity.StrangerEditAndAddActivity;
import com.galtaren.base.BaseFragment;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.OtherUserStates;
import com.galtaren.user.UserInfo;
import com.galtaren.util.FontManager;
import com.galtaren.util.NumberQueryAddressUtil;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RippleView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click and the long-click listener for every pad key, and both callbacks switch
 * on the view id. A new key therefore needs a case in onClick, in onLongClick and in the touch
 * handler's two switches in initView.
 */
public class DialFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private EditText editText;
    /**
     * Backspace key; onClick deletes one character and a long press starts the repeating Task. The
     * text watcher shows it only while the field holds text.
     */
    private RippleView in_btn;
    /**
     * Created in onActivityCreated on the main thread. It runs the delayed background restores,
     * the repeating delete Task and the delayed clear after a call.
     */
    private Handler mHandler;
    /**
     * Created and registered by registerCallReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver mCallReceiver;
    private LocalBroadcastManager mLocalBroadcast;
    /**
     * tv_username shows the stored contact comment or the number's location; mTv_state shows a
     * status suffix from getContactState; mTvDialTitle is hidden while the field holds text.
     */
    private TextView tv_username, mTv_state, mTvDialTitle;
    private NumberQueryAddressUtil mAddressUtil;
    private UserDao mUserDao;
    /**
     * Add-contact key. Its selected flag is set only while the field holds text, and onClick acts
     * only when that flag is set.
     */
    private RippleView btn_storage_add;
    private UserInfo mUserInfo;
    /**
     * Row whose visibility the text watcher and the status results toggle.
     */
    private RelativeLayout mRl_vest_state;
    /**
     * Static, so it is shared by all instances of this fragment. initView sets it each time it
     * runs, and playTone reads it first.
     */
    private static boolean mDTMFToneEnabled;
    private ToneGenerator mToneGenerator;
    private OtherUserStates otherUserState;
    /**
     * Length passed to startTone in milliseconds, so each key press gives a short tone rather than
     * a held one.
     */
    private static final int DTMF_DURATION_MS = 120;
    /**
     * Guards creating, using and releasing mToneGenerator, so playTone and onDestroy never touch
     * it at the same time.
     */
    private final Object mToneGeneratorLock = new Object();
    private String TAG = DialFragment.class.getSimpleName();
    /**
     * mIsCallOut is true from the start of a call until the receiver's delayed clear. clearStop
     * keeps Task repeating. isLongClick is set by a long press on the call key and cleared when
     * that key is released.
     */
    private boolean mIsCallOut, clearStop, isLongClick;
    private boolean isPrepared;//是否已被初始化
    private boolean isVisible;//Fragment是否可见
    private boolean isFirst = true;//是否第一次加载数据

    /**
     * The visibility hint can arrive before onActivityCreated. In that case isPrepared is still
     * false, so lazyLoad does nothing here, and the lazyLoad call at the end of onActivityCreated
     * does the work instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {//用于判断fragment页面是否可见
            isVisible = true;
            lazyLoad();

        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见时再加载
     */
    private void lazyLoad() {
        //数据是否已经被初始化 & 是否已经可见(可见才去加载数据) & 是否第一次加载数据  3个条件满足才去加载数据
        if (isPrepared && isVisible && isFirst) {
            initData();
            // Cleared so that later visibility changes don't run initData again.
            isFirst = false;
        }
    }

    /**
     * 不可见
     */
    private void onInvisible() {
        Log.d(TAG, "onInvisible: ");
    }

    /**
     * 设置输入框字体
     */
    private void initData() {
        // editText is found in initView. lazyLoad only reaches this after isPrepared, which is set
        // after initView, so the check matters only if this is called from elsewhere.
        if (editText != null) {
            Typeface typefaceSTH = FontManager.getTypefaceSTH(getActivity());
            editText.setTypeface(typefaceSTH);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here (false), because the fragment machinery
        // adds it. initView later finds the views through the activity.
        return inflater.inflate(R.layout.fragment_dial, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These helpers are created before initView because the text watcher and the touch
        // handlers use mUserDao, mHandler and mAddressUtil.
        otherUserState = new OtherUserStates();
        mUserDao = new UserDao(getActivity());
        mHandler = new Handler();
        mUserInfo = new UserInfo();
        mLocalBroadcast = LocalBroadcastManager.getInstance(getActivity());
        mAddressUtil = new NumberQueryAddressUtil();
        initView();
        registerCallReceiver();
        //数据是否第一次被初始化
        isPrepared = true;
        // Runs the first load now if the visible hint arrived before setup finished.
        lazyLoad();
    }


    @Override
    public void onResume() {
        // Refreshes the name label each time the screen resumes. Only text with 11 or more digits
        // is looked up, and shorter text empties the label.
        super.onResume();
        // Hyphens inserted by the watcher are stripped before the length check and the lookup, so
        // "138-1234-5678" counts as 11 digits.
        String phone = StringUtil.removeSymbol(editText.getText().toString());
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            Book contact = mUserDao.getAddressBookContact(new String[]{phone});
            String userComment = contact.getUser().getUserComment();
            // A stored comment takes priority. Without one, the label shows the location looked up
            // for the number.
            if (TextUtils.isEmpty(userComment) && mAddressUtil != null) {
                String address = mAddressUtil.queryAddress(phone);
                tv_username.setText(address);
            } else tv_username.setText(userComment);
        } else tv_username.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are checked because the receiver exists only after onActivityCreated has
        // run.
        if (mLocalBroadcast != null && mCallReceiver != null) {
            mLocalBroadcast.unregisterReceiver(mCallReceiver);
        }
        // The release happens under the lock so that playTone can't start a tone on a generator
        // that is being released. Setting it to null makes later playTone calls log a warning and
        // return.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    /**
     * 初始化布局
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        try {
            // The missing-setting default is 1, so tones are on unless the system setting holds
            // some other value.
            mDTMFToneEnabled = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    // Volume 50 is on ToneGenerator's 0 to 100 scale. Routing the activity's
                    // volume keys to the DTMF stream lets the user change the tone volume while
                    // this screen is shown.
                    mToneGenerator = new ToneGenerator(android.media.AudioManager.STREAM_DTMF, 50);
                    getActivity().setVolumeControlStream(
                            android.media.AudioManager.STREAM_DTMF);
                }
            }
        } catch (Exception e) {
            // Any failure, including a generator that can't be created, leaves tones off, and
            // playTone then returns at its first check.
            Log.d(TAG, e.getMessage());
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
        // Views are looked up through the activity rather than the inflated view, so this needs
        // the fragment's layout to be in the activity's view hierarchy when it runs.
        mTvDialTitle = (TextView) getActivity().findViewById(R.id.tv_dial_title);
        mTvDialTitle.getPaint().setFakeBoldText(true);
        editText = (EditText) getActivity().findViewById(R.id.phone_view);
        Typeface typefaceSTH = FontManager.getTypefaceSTH(getActivity());
        editText.setTypeface(typefaceSTH);
        // A long press on the field opens the copy and paste popup. The text watcher removes this
        // listener while the field holds text and sets it again when the field empties.
        editText.setOnLongClickListener(this);
        tv_username = (TextView) getActivity().findViewById(R.id.tv_psname);
        mTv_state = (TextView) getActivity().findViewById(R.id.tv_state);
        btn_storage_add = (RippleView) getActivity().findViewById(R.id.btn_storage_addcontact);
        mRl_vest_state = (RelativeLayout) getActivity().findViewById(R.id.rl_vest_state);
        in_btn = (RippleView) getActivity().findViewById(R.id.in_btn);
        // Every key wired in the loop below. Each id must belong to a RippleView, because both the
        // loop and onClick cast to that type.
        final int[] id = {R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4
                , R.id.dialNum5, R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9, R.id.dialx, R.id.dialj
                , R.id.miss_btn, R.id.in_btn, R.id.btn_user_erweima, R.id.btn_saoyisao
                , R.id.btn_storage_addcontact};
        // Three-character prefixes that the later comment calls three-digit area codes. A
        // leading-0 number with one of these prefixes gets a hyphen after its third digit; any
        // other leading-0 number gets it after its fourth.
        final List<String> addList = new ArrayList<>();
        addList.add("010");
        addList.add("020");
        addList.add("021");
        addList.add("022");
        addList.add("023");
        addList.add("024");
        addList.add("025");
        addList.add("027");
        addList.add("028");
        addList.add("029");
        //对拨号盘输入的内容对进行监听
        editText.addTextChangedListener(new TextWatcher() {
            // Rebuilt from the current text on every change.
            StringBuilder builder;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every setText below calls this method again with the new text. Each branch
                // therefore has to leave text that no branch rewrites, and the traces below show
                // each rewrite settling after one extra pass.
                builder = new StringBuilder(s.toString());
                final int length = builder.length();
                if (s.length() > 0) {//当edittext中有数字是出现/消失按键
                    // While the field holds text, a long press on it does nothing.
                    editText.setOnLongClickListener(null);
                    mTvDialTitle.setVisibility(View.GONE);
                    in_btn.setVisibility(View.VISIBLE);
                    btn_storage_add.setVisibility(View.VISIBLE);
                    // Marks the add key as active. onClick only acts on it while this flag is set,
                    // and the touch handler picks the key's normal background from this flag.
                    btn_storage_add.setSelected(true);
                    btn_storage_add.setBackgroundResource(R.drawable.bh_add_normal_bitmap);
                    in_btn.setVisibility(View.VISIBLE);
                    in_btn.setSelected(true);
                    in_btn.setBackgroundResource(R.drawable.bh_clear_normal_bitmap);
                    String s2 = null;
                    // s2 exists only for text of two or more characters and is used only for the
                    // "##" check.
                    if (length >= 2) {
                        s2 = builder.substring(0, 2);
                    }
                    String s1 = builder.substring(0, 1);
                    // Typing 0,1,0,1 gives "0101": the length is 4 and "010" is in the list, so
                    // the text becomes "010-1". The next pass sees length 5 with a hyphen already
                    // present and leaves it. Backspacing "010-1" to "010-" lands here again, the
                    // tail is "-", and the text becomes "010".
                    if (TextUtils.equals("0", s1) && length == 4) {
                        String s3 = builder.substring(0, 3);
                        for (int i = 0; i < addList.size(); i++) {
                            String s4 = addList.get(i);
                            // This hyphen test doesn't depend on the loop variable, so it decides
                            // on the first pass. The loop only matters for matching the prefix.
                            if ("-".equals(builder.substring(3))) {
                                editText.setText(s3);
                                break;
                            } else if (TextUtils.equals(s4, s3)) {
                                editText.setText(builder.substring(0, 3) + "-" + builder.substring(3));
                                break;
                            }
                        }
                    } else if (TextUtils.equals("0", s1) && length == 5) {
                        // Leading-0 text whose prefix isn't in the list gets a hyphen here:
                        // "05711" becomes "0571-1", and the next pass at length 6 matches no
                        // branch. Deleting back to "0571-" strips the hyphen and leaves "0571".
                        // Text such as "010-1" also reaches this branch, but it already has a
                        // hyphen, so it is left alone.
                        if ("-".equals(builder.substring(4))) {
                            editText.setText(builder.substring(0, 4));
                        } else if (!builder.toString().contains("-")) {
                            //上面的判断适用于三位区号， 下面的判断使用四位区号
                            editText.setText(builder.substring(0, 4) + "-" + builder.substring(4));
                        }
                    } else if (!TextUtils.equals("0", s1) && length == 11) {
                        // Eleven characters that don't start with 0 and contain no hyphen are
                        // grouped 3-4-4. "13812345678" becomes "138-12345678" after the first
                        // insert and "138-1234-5678" after the second, because offset 8 counts the
                        // first hyphen. The next pass, at length 13, matches no branch.
                        if ("-".equals(builder.substring(7))) {
                            editText.setText(builder.substring(0, 11));
                        } else if ("-".equals(builder.substring(3))) {
                            editText.setText(builder.substring(0, 3));
                        } else if (!builder.toString().contains("-")) {
                            //手机号格式化为 xxx-xxxx-xxxx
                            editText.setText(builder.insert(3, "-").insert(8, "-"));
                        }
                    } else if (s2 != null && "##".equals(s2) && length == 8) {
                        // Eight characters starting with "##" open the join screen with the text
                        // as typed. No formatting branch applies to such text, so it reaches the
                        // screen without hyphens.
                        Intent intent = new Intent(getActivity(), JoinFlockActivity.class);
                        intent.putExtra("Number", builder.toString());
                        startActivity(intent);
                    }
                } else { //当edittext中没有数字是出现/消失按键
                    // Restores the long press on the field, so the copy and paste popup can be
                    // opened again while the field is empty.
                    editText.setOnLongClickListener(DialFragment.this);
                    mTvDialTitle.setVisibility(View.VISIBLE);
                    btn_storage_add.setVisibility(View.INVISIBLE);
                    btn_storage_add.setSelected(false);
                    btn_storage_add.setBackgroundResource(R.drawable.bh_add_show_bitmap);
                    in_btn.setVisibility(View.INVISIBLE);
                    in_btn.setSelected(false);
                    in_btn.setBackgroundResource(R.drawable.bh_clear_show_bitmap);
                }


                // 获取小键盘输入的内容， 并判断该内容在不在通讯录中，
                // 如果不在通讯录中则更够添加到本地通讯录， 并突出显示该内容
                final List<DialInfo> mDataList = new ArrayList<>();
                // Runs after the formatting above. A rewrite has already re-entered and run this
                // same lookup, so when a rewrite happened, both the nested pass and this outer
                // pass query the same final text.
                final String phone = StringUtil.removeSymbol(editText.getText().toString());
                //如果输入的phone为一般的手机号，长度为11
                if (phone.length() >= 11) {
                    // Only 11 or more digits are looked up. The comment decides the isRegist flag
                    // passed to getContactState: true when the comment is null and false
                    // otherwise. That flag controls whether the label may show the location.
                    final Book contact = mUserDao.getAddressBookContact(new String[]{phone});
                    //首先判断当前输入的电话号码在不在本地通讯录中
                    //如果没有则更够添加到本地通讯录
                    String userComment = contact.getUser().getUserComment();
                    if (userComment == null) {
                        btn_storage_add.setVisibility(View.VISIBLE);
                        // 能显示电话号码手机号归属地信息
                        btn_storage_add.setPressed(false);
                        // The callback writes the location to the label only when the contact has
                        // no comment stored.
                        getContactState(phone, tv_username, contact, true);

                    } else {
                        //将点击添加联系人的控件隐藏
                        btn_storage_add.setVisibility(View.INVISIBLE);
                        // The status query runs only when the stored contact phone equals the
                        // typed digits exactly. Otherwise the row keeps whatever visibility it
                        // had.
                        if (TextUtils.equals(phone, contact.getContact().getContactPersonPhone())) {
                            mRl_vest_state.setVisibility(View.VISIBLE);
                            getContactState(phone, tv_username, contact, false);
                        }
                        for (int i = 0; i < mDataList.size(); i++) {
                            mDataList.get(i).getNumber();
                        }
                    }
                } else {
                    // Below 11 digits, any colouring and status row left by an earlier lookup are
                    // undone.
                    editText.setTextColor(Color.parseColor("#333333"));
                    mRl_vest_state.setVisibility(View.INVISIBLE);
                }
            }
        });

        //对小键盘按键的触摸监听，切换按下/抬起时的背景
        for (int i : id) {
            // Looked up once per id. The final copies let the touch callback and its posted
            // runnables refer to this key and this id.
            final RippleView mButton = (RippleView) getActivity().findViewById(i);
            mButton.setOnClickListener(this);
            mButton.setOnLongClickListener(this);
            final int finalI = i;
            mButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false at the end, so the key's click and long-click listeners still
                    // run after this.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // The normal background returns 100 ms after release, so the pressed
                            // look stays visible briefly even on a quick tap.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switch (finalI) {
                                        case R.id.dialNum0:
                                            mButton.setBackgroundResource(R.drawable.bh_0_normal_bitmap);
                                            break;
                                        case R.id.dialNum1:
                                            mButton.setBackgroundResource(R.drawable.bh_1_normal_bitmap);
                                            break;
                                        case R.id.dialNum2:
                                            mButton.setBackgroundResource(R.drawable.bh_2_normal_bitmap);
                                            break;
                                        case R.id.dialNum3:
                                            mButton.setBackgroundResource(R.drawable.bh_3_normal_bitmap);
                                            break;
                                        case R.id.dialNum4:
                                            mButton.setBackgroundResource(R.drawable.bh_4_normal_bitmap);
                                            break;
                                        case R.id.dialNum5:
                                            mButton.setBackgroundResource(R.drawable.bh_5_normal_bitmap);
                                            break;
                                        case R.id.dialNum6:
                                            mButton.setBackgroundResource(R.drawable.bh_6_normal_bitmap);
                                            break;
                                        case R.id.dialNum7:
                                            mButton.setBackgroundResource(R.drawable.bh_7_normal_bitmap);
                                            break;
                                        case R.id.dialNum8:
                                            mButton.setBackgroundResource(R.drawable.bh_8_normal_bitmap);
                                            break;
                                        case R.id.dialNum9:
                                            mButton.setBackgroundResource(R.drawable.bh_9_normal_bitmap);
                                            break;
                                        case R.id.dialj:
                                            mButton.setBackgroundResource(R.drawable.bh_jin_normal_bitmap);
                                            break;
                                        case R.id.dialx:
                                            mButton.setBackgroundResource(R.drawable.bh_xin_normal_bitmap);
                                            break;
                                        // 长按拨号键后抬起时拨打电话
                                        case R.id.miss_btn:
                                            mButton.setBackgroundResource(R.drawable.call_normal);
                                            // isLongClick was set by onLongClick, which consumed
                                            // the gesture so onClick won't dial. Dialling happens
                                            // here on release instead. The hyphens stay in the
                                            // URI, for example "tel:138-1234-5678".
                                            if (isLongClick) {
                                                String callNumber = editText.getText().toString();
                                                if (callNumber.length() > 0) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.CALL");
                                                    intent.setData(Uri.parse("tel:" + callNumber));
                                                    startActivity(intent);
                                                    mIsCallOut = true;
                                                }
                                                // Reset even when the field is empty, so a later
                                                // short tap on the call key doesn't dial from here.
                                                isLongClick = false;
                                            }

                                            break;
                                        case R.id.in_btn:
                                            // Ends the repeating delete started by a long press.
                                            // Task sees the flag on its next run and stops
                                            // reposting.
                                            clearStop = false;
                                            if (in_btn.isSelected()) {
                                                mButton.setBackgroundResource(R.drawable.bh_clear_normal_bitmap);
                                            } else {
                                                mButton.setBackgroundResource(R.drawable.bh_clear_show_bitmap);
                                            }
                                            break;
                                        case R.id.btn_storage_addcontact:
                                            // Normal background depends on whether the key is
                                            // active: there are separate images for the active and
                                            // inactive states.
                                            if (btn_storage_add.isSelected()) {
                                                mButton.setBackgroundResource(R.drawable.bh_add_normal_bitmap);
                                            } else {
                                                mButton.setBackgroundResource(R.drawable.bh_add_show_bitmap);
                                            }

                                            break;
                                        case R.id.btn_saoyisao:
                                            mButton.setBackgroundResource(R.drawable.sweep_normal);
                                            break;
                                        case R.id.btn_user_erweima:
                                            mButton.setBackgroundResource(R.drawable.sweep_business_card_normal);
                                            break;
                                    }
                                }
                            }, 100);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Characters are entered here on touch-down, not in onClick, so the
                            // character appears and the tone plays before release. The appended
                            // text is the key's view tag.
                            switch (finalI) {
                                case R.id.dialNum0:
                                    mButton.setBackgroundResource(R.drawable.bh_0_pressed_bitmap);
                                    playTone(0);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialx:
                                    mButton.setBackgroundResource(R.drawable.bh_xin_pressed_bitmap);
                                    // Tone codes 0 to 9 match ToneGenerator's digit constants, and
                                    // 10 and 11 are its star and pound DTMF tones.
                                    playTone(10);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum1:
                                    mButton.setBackgroundResource(R.drawable.bh_1_pressed_bitmap);
                                    playTone(1);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum2:
                                    mButton.setBackgroundResource(R.drawable.bh_2_pressed_bitmap);
                                    playTone(2);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum3:
                                    mButton.setBackgroundResource(R.drawable.bh_3_pressed_bitmap);
                                    playTone(3);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum4:
                                    mButton.setBackgroundResource(R.drawable.bh_4_pressed_bitmap);
                                    playTone(4);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum5:
                                    mButton.setBackgroundResource(R.drawable.bh_5_pressed_bitmap);
                                    playTone(5);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum6:
                                    mButton.setBackgroundResource(R.drawable.bh_6_pressed_bitmap);
                                    playTone(6);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum7:
                                    mButton.setBackgroundResource(R.drawable.bh_7_pressed_bitmap);
                                    playTone(7);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum8:
                                    mButton.setBackgroundResource(R.drawable.bh_8_pressed_bitmap);
                                    playTone(8);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialNum9:
                                    mButton.setBackgroundResource(R.drawable.bh_9_pressed_bitmap);
                                    playTone(9);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.dialj:
                                    mButton.setBackgroundResource(R.drawable.bh_jin_pressed_bitmap);
                                    playTone(11);
                                    editText.append(mButton.getTag() + "");
                                    break;
                                case R.id.miss_btn:
                                    // Keys other than the character keys only switch background on
                                    // touch-down; their actions happen in onClick or onLongClick.
                                    mButton.setBackgroundResource(R.drawable.call_presseds);
                                    break;
                                case R.id.in_btn:
                                    mButton.setBackgroundResource(R.drawable.bh_clear_pressed_bitmap);
                                    break;
                                case R.id.btn_storage_addcontact:
                                    mButton.setBackgroundResource(R.drawable.bh_add_pressed_bitmap);
                                    break;
                                case R.id.btn_saoyisao:
                                    mButton.setBackgroundResource(R.drawable.sweep_pressed);
                                    break;
                                case R.id.btn_user_erweima:
                                    mButton.setBackgroundResource(R.drawable.sweep_business_card_pressed);
                                    break;
                            }
                            break;
                        default:
                            // Any other action, including moves and cancel, schedules the same
                            // restore as release. The differences are that the call key doesn't
                            // dial and the clear key's repeat isn't stopped.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switch (finalI) {
                                        case R.id.dialNum0:
                                            mButton.setBackgroundResource(R.drawable.bh_0_normal_bitmap);
                                            break;
                                        case R.id.dialNum1:
                                            mButton.setBackgroundResource(R.drawable.bh_1_normal_bitmap);
                                            break;
                                        case R.id.dialNum2:
                                            mButton.setBackgroundResource(R.drawable.bh_2_normal_bitmap);
                                            break;
                                        case R.id.dialNum3:
                                            mButton.setBackgroundResource(R.drawable.bh_3_normal_bitmap);
                                            break;
                                        case R.id.dialNum4:
                                            mButton.setBackgroundResource(R.drawable.bh_4_normal_bitmap);
                                            break;
                                        case R.id.dialNum5:
                                            mButton.setBackgroundResource(R.drawable.bh_5_normal_bitmap);
                                            break;
                                        case R.id.dialNum6:
                                            mButton.setBackgroundResource(R.drawable.bh_6_normal_bitmap);
                                            break;
                                        case R.id.dialNum7:
                                            mButton.setBackgroundResource(R.drawable.bh_7_normal_bitmap);
                                            break;
                                        case R.id.dialNum8:
                                            mButton.setBackgroundResource(R.drawable.bh_8_normal_bitmap);
                                            break;
                                        case R.id.dialNum9:
                                            mButton.setBackgroundResource(R.drawable.bh_9_normal_bitmap);
                                            break;
                                        case R.id.dialj:
                                            mButton.setBackgroundResource(R.drawable.bh_jin_normal_bitmap);
                                            break;
                                        case R.id.dialx:
                                            mButton.setBackgroundResource(R.drawable.bh_xin_normal_bitmap);
                                            break;
                                        case R.id.miss_btn:
                                            mButton.setBackgroundResource(R.drawable.call_normal);
                                            break;
                                        case R.id.in_btn:
                                            if (in_btn.isSelected()) {
                                                mButton.setBackgroundResource(R.drawable.bh_clear_normal_bitmap);
                                            } else {
                                                mButton.setBackgroundResource(R.drawable.bh_clear_show_bitmap);
                                            }
                                            break;
                                        case R.id.btn_storage_addcontact:
                                            if (btn_storage_add.isSelected()) {
                                                mButton.setBackgroundResource(R.drawable.bh_add_normal_bitmap);
                                            } else {
                                                mButton.setBackgroundResource(R.drawable.bh_add_show_bitmap);
                                            }
                                            break;
                                        case R.id.btn_saoyisao:
                                            mButton.setBackgroundResource(R.drawable.sweep_normal);
                                            break;
                                        case R.id.btn_user_erweima:
                                            mButton.setBackgroundResource(R.drawable.sweep_business_card_normal);
                                            break;
                                    }
                                }
                            }, 100);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns true when the pointer moved at most 700 units horizontally and 200 vertically and at
     * least time ms have elapsed. Example: from (0,0) to (100,50) with timepressed 1000, timenow
     * 1600 and time 500 gives differences 100 and 50 and 600 ms elapsed, so the result is true.
     */
    static boolean isLongPressed(float x, float y, float x1, float y1, long timepressed, long timenow, long time) {
        float diffX = Math.abs(x1 - x);
        float diffY = Math.abs(y1 - y);
        return (diffX <= 700 && diffY <= 200 && (timenow - timepressed >= time)) ? true : false;
    }

    /**
     * 获取打完电话所需的广播
     */
    private void registerCallReceiver() {
        // The field is cleared one second after the broadcast, and only when a call was started
        // from this screen. mIsCallOut is reset in the same delayed step.
        mCallReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (editText != null && mIsCallOut) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.setText(null);
                            mIsCallOut = false;
                        }
                    }, 1000);
                }

            }
        };
        // Registered with the local broadcast manager, so it receives this action only when the
        // action is sent through that manager inside the app.
        IntentFilter i = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        mLocalBroadcast.registerReceiver(mCallReceiver, i);
    }

    /**
     * 获取该号码的状态并更新显示
     */
    private void getContactState(final String number, final TextView textView, final Book book, final boolean isRegist) {
        // The status is fetched on the parallel executor, so several lookups can be in flight as
        // the user types. onPostExecute applies each result on the main thread in the order the
        // results arrive.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return otherUserState.getOtherUserStatu(number, getActivity());
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.e(TAG, "onPostExecute: number" + " " + number);

                //根据电话号码获取对应的归属地信息
                String address = mAddressUtil.queryAddress(number);
                //获取保存在本地数据库通信录中的昵称
                String userComment = book.getUser().getUserComment();
                // When isRegist is true, the label takes the location only if the comment is empty
                // and is otherwise left unchanged. When isRegist is false, the label always shows
                // the comment. Codes 0, 1, 5, 6 and -1 follow this rule; codes 2, 3 and 4 always
                // show the comment.
                if (integer == 0) {
                    mRl_vest_state.setVisibility(View.VISIBLE);
                    editText.setTextColor(Color.parseColor("#333333"));
                    mTv_state.setText("");
                    if (isRegist) {
                        if (TextUtils.isEmpty(userComment)) textView.setText(address);
                    } else textView.setText(userComment);
                } else if (integer == 1) { // 不便通话
                    mRl_vest_state.setVisibility(View.VISIBLE);
                    if (isRegist) {
                        if (TextUtils.isEmpty(userComment)) textView.setText(address);
                    } else textView.setText(userComment);
                    // Code 1 gives red digits plus a status suffix, and code 6 does the same with
                    // its own suffix. Code 5 sets only its suffix and keeps the current digit
                    // colour.
                    editText.setTextColor(Color.parseColor("#ff5858"));
                    mTv_state.setText("-不便通话,请稍后...");

                } else if (integer == 2) {
                    // Codes 2 to 4 clear the suffix and show the comment, which may be empty.
                    // Digit colour and row visibility are left as they were.
                    mTv_state.setText("");
                    textView.setText(userComment);
                } else if (integer == 3) {
                    mTv_state.setText("");
                    textView.setText(userComment);

                } else if (integer == 4) {
                    mTv_state.setText("");
                    textView.setText(userComment);

                } else if (integer == 5) { // 拒绝通话
                    mRl_vest_state.setVisibility(View.VISIBLE);
                    if (isRegist) {
                        if (TextUtils.isEmpty(userComment)) textView.setText(address);
                    } else textView.setText(userComment);
                    mTv_state.setText("-拒绝通话");

                } else if (integer == 6) { // 正在通话
                    mRl_vest_state.setVisibility(View.VISIBLE);
                    if (isRegist) {
                        if (TextUtils.isEmpty(userComment)) textView.setText(address);
                    } else textView.setText(userComment);
                    editText.setTextColor(Color.parseColor("#ff5858"));
                    mTv_state.setText("-正在通话,请稍后...");

                } else if (integer == -1) {
                    editText.setTextColor(Color.parseColor("#333333"));
                    mTv_state.setText("");
                    if (isRegist) {
                        // Shows the location with a leading hyphen and leaves the row's visibility
                        // unchanged.
                        if (TextUtils.isEmpty(userComment)) textView.setText("-" + address);
                    } else textView.setText(userComment);

                } else {
                    // 本地通讯录中没有保存对应的昵称时显示归属地
                    if (TextUtils.isEmpty(userComment)) {
                        // For any other code, the row is hidden only when there is neither a
                        // comment nor a location.
                        mTv_state.setText("");
                        if(TextUtils.isEmpty(address)){
                            mRl_vest_state.setVisibility(View.INVISIBLE);
                        } else {
                            mRl_vest_state.setVisibility(View.VISIBLE);
                            textView.setText(address);
                        }

                    } else {
                        mRl_vest_state.setVisibility(View.VISIBLE);
                        textView.setText(userComment);
                    }
                }
                Log.e(TAG, "onPostExecute: getUserComment：" + userComment);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 播放拨号音
     */
    private void playTone(int tone) {
        // There are three early exits: tones are off in settings or failed in setup, the ringer is
        // silent or vibrate, or the generator was released in onDestroy.
        if (!mDTMFToneEnabled) {
            return;
        }
        AudioManager audioManager =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // With a duration given, startTone stops the tone by itself after DTMF_DURATION_MS, so
            // no stop call is needed.
            mToneGenerator.startTone(tone, DTMF_DURATION_MS);
        }
    }

    /**
     * 闪动效果
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }

        // Fades from opaque to transparent in 300 ms and back again, repeating until stopFlick is
        // called, so one full blink takes 600 ms.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 停止闪动效果
     */
    private void stopFlick(View view) {
        if (null == view) {
            return;
        }
        // clearAnimation cancels the infinite blink, and the view is drawn at its normal alpha
        // again.
        view.clearAnimation();
    }

    @Override
    public boolean onLongClick(View view) {
        // This is null only for the number field, whose case doesn't use it. Every other id that
        // reaches this method comes from the key list and is a RippleView.
        final RippleView mButton;
        if (view.getId() != R.id.phone_view) {
            mButton = (RippleView) view;
        } else mButton = null;
        // Returning true consumes the long press, so the view's onClick is skipped afterwards.
        switch (view.getId()) {
            case R.id.dialNum0:
                mButton.setBackgroundResource(R.drawable.bh_0_pressed_bitmap);
                break;
            case R.id.dialx:
                mButton.setBackgroundResource(R.drawable.bh_xin_pressed_bitmap);
                break;
            case R.id.dialNum1:
                mButton.setBackgroundResource(R.drawable.bh_1_pressed_bitmap);
                break;
            case R.id.dialNum2:
                mButton.setBackgroundResource(R.drawable.bh_2_pressed_bitmap);
                break;
            case R.id.dialNum3:
                mButton.setBackgroundResource(R.drawable.bh_3_pressed_bitmap);
                break;
            case R.id.dialNum4:
                mButton.setBackgroundResource(R.drawable.bh_4_pressed_bitmap);
                break;
            case R.id.dialNum5:
                mButton.setBackgroundResource(R.drawable.bh_5_pressed_bitmap);
                break;
            case R.id.dialNum6:
                mButton.setBackgroundResource(R.drawable.bh_6_pressed_bitmap);
                break;
            case R.id.dialNum7:
                mButton.setBackgroundResource(R.drawable.bh_7_pressed_bitmap);
                break;
            case R.id.dialNum8:
                mButton.setBackgroundResource(R.drawable.bh_8_pressed_bitmap);
                break;
            case R.id.dialNum9:
                mButton.setBackgroundResource(R.drawable.bh_9_pressed_bitmap);
                break;
            case R.id.dialj:
                mButton.setBackgroundResource(R.drawable.bh_jin_pressed_bitmap);
                break;
            case R.id.miss_btn:
                mButton.setBackgroundResource(R.drawable.call_presseds);
                // Read and cleared by the call key's touch-up handler, which places the call.
                isLongClick = true;
                break;
            case R.id.in_btn:
                mButton.setBackgroundResource(R.drawable.bh_clear_normal_bitmap);
                clearStop = true;
                // Starts Task at once. It keeps deleting a character every 30 ms until the field
                // empties or the clear key's touch-up sets clearStop to false.
                mHandler.postDelayed(Task, 0);
                break;
            case R.id.btn_storage_addcontact:
                mButton.setBackgroundResource(R.drawable.bh_add_normal_bitmap);
                break;
            case R.id.btn_saoyisao:
                mButton.setBackgroundResource(R.drawable.sweep_pressed);
                break;
            case R.id.btn_user_erweima:
                mButton.setBackgroundResource(R.drawable.sweep_business_card_pressed);
                break;
            case R.id.phone_view:
                // The clipboard is fetched here and passed in; both popup buttons do nothing when
                // it is null.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                showCopyPopupwindows(clipboard, view);
                break;
        }
        return true;
    }

    private void showCopyPopupwindows(final ClipboardManager clipboard, View view) {
        // The title stays hidden while the popup is open. The dismiss listener shows it again only
        // if the field is still empty.
        mTvDialTitle.setVisibility(View.GONE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.copy_popwindow_layout, null);
        // Measured with unspecified specs to get the content's natural size before showing it,
        // because the horizontal centring below needs its width.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // A focusable popup. Together with the background drawable set below, touches outside it
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Captured once when the popup opens. Copy puts this snapshot on the clipboard with any
        // hyphens included.
        final String editContent = editText.getText().toString();
        final Button button = (Button) contentView.findViewById(R.id.btn_copy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup stays open only if the clipboard is null; otherwise either toast is
                // followed by a dismiss.
                if (clipboard != null) {
                    if (!TextUtils.isEmpty(editContent)) {
                        // 创建一个新的文本clip对象
                        ClipData clip = ClipData.newPlainText(null, editContent);
                        // 把clip对象放在剪贴板中
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.copy_successful));
                    } else {
                        ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.copy_failure));
                    }
                    popupWindow.dismiss();
                }
            }
        });
        Button button1 = (Button) contentView.findViewById(R.id.btn_paste);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipboard != null) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    String inputNumber = "";
                    // 剪贴板为空时按粘贴失败处理
                    if (clipData != null && clipData.getItemCount() > 0) {
                        // Only the first clip item is used, and coerceToText turns non-text items
                        // such as URIs into text. Stripping symbols turns "138-1234-5678" into
                        // "13812345678".
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence text = item.coerceToText(getActivity());
                        inputNumber = StringUtil.removeSymbol(text.toString());//去除-
                    }
                    Log.d(TAG, "onClick: toString -" + inputNumber);
                    if (!TextUtils.isEmpty(inputNumber)) {
                        // The pasted text is accepted only if it is all digits after stripping;
                        // any other character leads to the failure hint. setText then runs the
                        // watcher, so an 11-digit paste is shown grouped 3-4-4.
                        if (TextUtils.isDigitsOnly(inputNumber)) {
                            editText.setText(inputNumber);
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.paste_successful));
                        } else
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.paste_failure_hint));
                    } else
                        ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.paste_failure));
                    popupWindow.dismiss();
                }
            }
        });
        // The copy button is made visible only when the field holds text; otherwise it keeps the
        // visibility its layout gives it.
        if (!TextUtils.isEmpty(editContent)) button.setVisibility(View.VISIBLE);
        int xOff = location[0] + view.getWidth() / 2 - width / 2;
        int yOff = location[1] - height;
        Log.d(TAG, "showCopyPopupwindows: x-" + xOff + " y" + yOff);
        // Shown centred horizontally on the field and directly below it. With the field at screen
        // x 100 and width 400 and a popup 200 wide, x is 100 + 200 - 100 = 200; y is the field's
        // top plus its height.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2, location[1] + view.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The title is shown again only if the field is still empty, for example after a
                // failed paste or an outside touch.
                if (TextUtils.isEmpty(editText.getText().toString())
                        && mTvDialTitle.getVisibility() != View.VISIBLE) {
                    mTvDialTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 长按退格按钮实现连续删除
     */
    private Runnable Task = new Runnable() {
        @Override
        public void run() {
            // Task reposts itself before trimming, so after clearStop turns false one more run
            // still comes and does nothing. Each trim goes through setText, so the watcher may
            // also remove a hyphen: "010-1" becomes "010-" and then "010" in one step.
            if (clearStop && editText != null) {
                mHandler.postDelayed(this, 30);
                String s = editText.getText().toString();
                if (s.length() > 1) {
                    s = s.substring(0, s.length() - 1);
                } else {
                    s = "";
                }
                editText.setText(s);
                // Stops the repeat as soon as the field is empty, even if the clear key is still
                // held down.
                if (editText.getText().toString().length() == 0) {
                    clearStop = false;
                }
            }
        }
    };

    /**
     * 单击事件处理
     */
    @Override
    public void onClick(View v) {
        // The cast holds because onClick is registered only on the keys in the list, and all of
        // them are RippleViews.
        RippleView mButton = (RippleView) v;
        // Raw field text with any hyphens; only the add-contact branch strips them.
        String phone = editText.getText().toString();
        switch (v.getId()) {
            // 退格，删除最后一位
            case R.id.in_btn:
                // One character comes off per tap, and the watcher may remove a hyphen left at the
                // end. Tapping on "0571-1" gives "0571-", which the watcher turns into "0571".
                String back = editText.getText().toString();
                if (back.length() > 1) {
                    back = back.substring(0, back.length() - 1);
                } else back = "";
                editText.setText(back);
                break;
            case R.id.miss_btn: // 拨打电话
                if (phone.length() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    // fromParts encodes the number as the scheme-specific part, so hyphens from
                    // formatting stay in the call URI.
                    intent.setData(Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                    mIsCallOut = true;
                }
                break;
            case R.id.btn_storage_addcontact:  // 添加联系人
                //只有为真时单击才有效
                if (btn_storage_add.isSelected()) {
                    // At least four digits are needed after stripping. For example, "010-1" strips
                    // to "0101" and qualifies.
                    final String phones = StringUtil.removeSymbol(phone);
                    if (phones.length() >= 4)
                        executeGetUserInfo(phones, getActivity());
                    else
                        Toast.makeText(getActivity(), "请至少输入四位", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "请输入手机号或通讯号", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_saoyisao: // 扫一扫
                // Both scanning screens open with the same enter animations.
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                getActivity().overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                break;
            case R.id.btn_user_erweima: // 二维码名片
                startActivity(new Intent(getActivity(), BusinessCardScanActivity.class));
                getActivity().overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                break;
        }
    }

    /**
     * 触发网络请求，获取用户信息，在这里区分一般通信号与短号的区别
     *
     * @param phone   号码
     * @param context 上下文
     */
    private void executeGetUserInfo(final String phone, final Context context) {
        new AsyncTask<Void, Void, PersonInfo>() {

            @Override
            protected PersonInfo doInBackground(Void... params) {
                // Exactly 11 digits are passed as the first argument. Any other length, which
                // onClick guarantees is 4 or more, is passed as the second argument with "0" as
                // the first.
                int length = phone.length();
                return length == 11 ? mUserInfo.getOtherUserInfo(phone, "", "", context)
                        : mUserInfo.getOtherUserInfo("0", phone, "", context);
            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the request ran. getActivity() then
                // returns null and no screen is started.
                if (getActivity() == null) {
                    return;
                }
                // A null result opens the stranger editor. A non-null result opens the editor for
                // 11 digits and the user-add screen for any other length.
                if (result == null) {
                    Log.d(TAG, "onPostExecute:  StrangerEditAndAddActivity  -result " + result);
                    Intent intent = new Intent(getActivity(), StrangerEditAndAddActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("temp", 2);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.dial_add_enter, 0);
                } else if (phone.length() == 11) {
                    Log.d(TAG, "onPostExecute:  EditorAndAddActivity  -result" + result);
                    Intent intent = new Intent(getActivity(), EditorAndAddActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("temp", 2);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.dial_add_enter, 0);
                } else {
                    // The user-add screen receives both the user number and the whole PersonInfo,
                    // the latter wrapped in a bundle under "bundle".
                    String userNo = result.getUserNo();
                    Log.d(TAG, "onPostExecute:  EditorAndAddActivity  -result" + result);
                    Intent intent = new Intent(getActivity(), OurUserAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PersonInfo", result);
                    intent.putExtra("UserNo", userNo);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.dial_add_enter, 0);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
