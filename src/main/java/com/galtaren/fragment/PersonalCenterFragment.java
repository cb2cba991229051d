/*
 * Runs the personal-centre screen. onActivityCreated creates the helpers and calls initView, which
 * finds the rows and buttons through the host activity and fills in the name, number and phone
 * from XTHPreferenceUtils. initView also loads the cached head image or fetches it in the
 * background, and registers a system ringer-mode receiver plus a local receiver for head, name and
 * phone changes. Three talk-state buttons store a state string, sync the matching UserStatesCode
 * through SyncUserStatus and adjust the ringer; getState replays the stored string. A first-run
 * guide steps mOrder through three rows, and an advertising-bonus fetch feeds a validation whose
 * success reveals the setting hint.
 */
package com.galtaren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.gg.framework.api.address.wallet.ValidateAdvertiseBonusResponseArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.activity.BasicInformationActivity;
import com.galtaren.activity.BasicInformationEditActivity;
import com.galtaren.activity.BindingActivity;
import com.galtaren.activity.BusinessCardShareActivity;
import com.galtaren.activity.CallSmallCardActivity;
import com.galtaren.activity.InfoManageActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.activity.QrCodeActivity;
import com.galtaren.activity.SettingActivity;
import com.galtaren.activity.UserCardPreviewActivity;
import com.galtaren.base.BaseFragment;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;
import com.galtaren.user.Wallet;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.FontManager;
import com.galtaren.util.StringUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;

import java.util.List;

/**
 * One instance is the click and touch listener for every menu row and button, and tells them apart
 * by view ID.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Shows the cached head bitmap file, or the default_head drawable when a background fetch
     * fails or leaves no file.
     */
    private RoundedBorderImageView img_head;
    private TextView tv_username;
    private RelativeLayout mRlSecurity;
    private RelativeLayout mRlInfoManage;
    private RelativeLayout mRlBusinessmes;
    private RelativeLayout mRlInfo;
    private RelativeLayout mRlSetting;
    private RelativeLayout mRlCallCard;
    /**
     * Hint text in the setting row, made visible only after an advertising-bonus validation
     * succeeds.
     */
    private TextView mTvSettingHint;

    /**
     * Container of the three talk-state buttons; it is used only as a queue to post their
     * selection changes.
     */
    private LinearLayout rl_titleBar;
    /**
     * The three talk-state buttons act as a radio group: every path that selects one of them
     * clears the other two.
     */
    private Button btn_discomfortTalk;
    private Button btn_normalTalk;
    private Button btn_refuseTalk;
    private AudioManager mAudio;
    /**
     * System receiver for ringer-mode changes, registered on the activity; mReceiver goes through
     * LocalBroadcastManager, and each must be unregistered through the object it was registered
     * with.
     */
    private RingerChangeBroadcast mBroadcast;
    private BroadcastReceiver mReceiver;

    private String sdpath = Environment.getExternalStorageDirectory() + "/xintongxun.apk";
    private LocalBroadcastManager broadcastManager;
    private String TAG = PersonalCenterFragment.class.getName();
    private Wallet mWallet;
    /**
     * Created in onActivityCreated and used by onTouch to restore row backgrounds 80 ms later, so
     * touches must not arrive before it exists.
     */
    private Handler mHandler;
    private SyncUserStatus sysUser;
    /**
     * Copied from XTHPreferenceUtils in initView; userPhone is also refreshed when
     * "action_contact_changed" arrives, and that value is what the card-centre row passes on.
     */
    private String userName;
    private String userNo;
    private String userPhone;

    /**
     * Guide step currently showing, kept so that both step-3 exits can dismiss it.
     */
    private Guide mGuide;
    /**
     * Guide step counter: 0 before the guide, 1 to 3 while a step is shown, 4 once the guide has
     * handed over to BasicInformationEditActivity.
     */
    private int mOrder = 0;
    /**
     * Set only by the one-argument constructor and cleared once the guide starts, so a later
     * onResume does not restart it.
     */
    private boolean isGuide;


    public PersonalCenterFragment(){
    }
    /**
     * A fragment re-created by the framework goes through the no-argument constructor, so isGuide
     * is then false and no guide is shown.
     */
    public PersonalCenterFragment(boolean isGuide){
        this.isGuide = isGuide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; initView finds the child views later through the activity.
        return inflater.inflate(R.layout.activity_user_no_bar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These helpers are created before initView because the listeners, receivers and posted
        // runnables that initView sets up call into them.
        sysUser = new SyncUserStatus();
        mHandler = new Handler();
        mWallet = new Wallet();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mRlCallCard is null until initView has run, which also means the rows the guide targets
        // have not been found yet.
        if (isGuide && mRlCallCard != null) {
            // Posted to a row's queue so showGuide runs after the pending layout pass, when the
            // target rows have positions to highlight.
            mRlCallCard.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                    isGuide = false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcast != null) {
            // mBroadcast was registered on the activity and mReceiver on LocalBroadcastManager, so
            // each is unregistered through the same object.
            getActivity().unregisterReceiver(mBroadcast);
        }
        if (mReceiver != null) {
            broadcastManager.unregisterReceiver(mReceiver);
        }
    }

    private void initView() {
        // The listener is handed to a MainActivity instance constructed on this line; its
        // onPersonClick starts the bonus fetch and validation chain.
        new MainActivity().setPersonalCenterClickListener(new MainActivity.PersonalCenterClickListener() {
            @Override
            public void onPersonClick() {
                getAdbertisingBonus();
            }
        });
        //注册广播
        if (mBroadcast != null) {
            // Unregistering first keeps a repeated initView from leaving two ringer receivers
            // registered.
            getActivity().unregisterReceiver(mBroadcast);
        }
        mBroadcast = new RingerChangeBroadcast();
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        getActivity().registerReceiver(mBroadcast, filter);

        // 获取用户信息
        userName = XTHPreferenceUtils.getInstance().getCurrentUserName();
        userNo = XTHPreferenceUtils.getInstance().getCurrentUserNo();
        userPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        Log.d(TAG, "initView: userPhone:" + userPhone + " userNo:" + userNo + " userName:" + userName);


        // Kept for getState and the talk buttons, which set the ringer mode and ring volume
        // through it.
        mAudio = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);

        //姓名粗体
        TextView tv_nametitle = (TextView) getActivity().findViewById(R.id.tv_name_title);
        TextPaint tp = tv_nametitle.getPaint();
        tp.setFakeBoldText(true);


        // 头像
        img_head = (RoundedBorderImageView) getActivity().findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        // The head is read from the file at file_name + head_friend_name; when that yields no
        // bitmap, executeGetFriendHead fetches it and rereads the same path.
        Bitmap bm = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
        if (bm != null) {
            img_head.setImageBitmap(bm);
            img_head.setBorderColor(ContextCompat.getColor(getActivity(), R.color.head_border_color));
        } else {
            executeGetFriendHead(getActivity());
        }

        // 用户名
        tv_username = (TextView) getActivity().findViewById(R.id.tv_psnames);
        TextPaint tv = tv_username.getPaint();
        tv.setFakeBoldText(true);
        tv_username.setText(userName);


        //分享按钮
        Button btn_share = (Button) getActivity().findViewById(R.id.btn_share);
        tp = btn_share.getPaint();
        tp.setFakeBoldText(true);
        btn_share.setOnClickListener(this);

        mTvSettingHint = (TextView) getActivity().findViewById(R.id.tv_setting_hint);


        // 通讯号和手机号
        Typeface face = FontManager.getTypefaceSTH(getActivity());
        TextView tv_userno = (TextView) getActivity().findViewById(R.id.tv_userno);
        tv_userno.setTypeface(face);
        tv_userno.setText("通讯号: " + userNo);

        // Final because the local receiver below updates it when the phone number changes.
        final TextView tv_number = (TextView) getActivity().findViewById(R.id.tv_number);
        tv_number.setTypeface(face);
        // addDivision formats the phone only for display; the raw value stays in userPhone.
        tv_number.setText(StringUtil.addDivision(userPhone));


        // 头像、用户名称和手机号改变
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_head_changed");
        intentFilter.addAction("username_change");
        // As with mBroadcast, any existing local receiver is removed before the new one is
        // registered.
        if (mReceiver != null) {
            broadcastManager.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action rereads its own source instead of using intent extras: the head
                // file, the user name from UserDao, or the phone from preferences.
                switch (intent.getAction()) {
                    case "action_head_changed":
                        Bitmap bm = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
                        if (bm != null) {
                            img_head.setImageBitmap(bm);
                            // Here the border uses a literal grey, while the initial load and
                            // executeGetFriendHead use the head_border_color resource.
                            img_head.setBorderColor(Color.parseColor("#d2d2d2"));
                        } else {
                            // No cached file yet, so the background fetch is used, which ends in
                            // either the fetched head or default_head.
                            executeGetFriendHead(getActivity());
                        }
                        break;
                    case "username_change":
                        String username = new UserDao().getPersonInfo().getUserName();
                        if (tv_username != null) {
                            tv_username.setText(username);
                        }
                        break;
                    case "action_contact_changed":
                        userPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                        tv_number.setText(StringUtil.addDivision(userPhone));
                        break;
                }
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);


        // 菜单项
        mRlSecurity = (RelativeLayout) getActivity().findViewById(R.id.rl_call_info);
        mRlSecurity.setOnClickListener(this);
        mRlSecurity.setOnTouchListener(this);

        mRlInfoManage = (RelativeLayout) getActivity().findViewById(R.id.rl_informanage);
        mRlInfoManage.setOnClickListener(this);
        mRlInfoManage.setOnTouchListener(this);

        mRlBusinessmes = (RelativeLayout) getActivity().findViewById(R.id.rl_businessmes);
        mRlBusinessmes.setOnClickListener(this);
        mRlBusinessmes.setOnTouchListener(this);

        mRlInfo = (RelativeLayout) getActivity().findViewById(R.id.ll_info);
        mRlInfo.setOnClickListener(this);
        mRlInfo.setOnTouchListener(this);

        mRlSetting = (RelativeLayout) getActivity().findViewById(R.id.rl_setting);
        mRlSetting.setOnClickListener(this);
        mRlSetting.setOnTouchListener(this);

        mRlCallCard = (RelativeLayout) getActivity().findViewById(R.id.rl_call_card);
        mRlCallCard.setOnClickListener(this);
        mRlCallCard.setOnTouchListener(this);



        //二维码
        Button erweima = (Button) getActivity().findViewById(R.id.btn_erweima);
        erweima.setOnClickListener(this);


        // 对讲状态
        rl_titleBar = (LinearLayout) getActivity().findViewById(R.id.rl_titlebar);

        btn_discomfortTalk = (Button) getActivity().findViewById(R.id.btn_discomfortTalk);
        btn_discomfortTalk.setOnClickListener(this);

        btn_normalTalk = (Button) getActivity().findViewById(R.id.btn_normalTalk);
        btn_normalTalk.setOnClickListener(this);

        btn_refuseTalk = (Button) getActivity().findViewById(R.id.btn_refuseTalk);
        btn_refuseTalk.setOnClickListener(this);

        // Applies the talk state stored in preferences to the buttons and ringer as soon as the
        // views are bound.
        getState();
    }

    private void showGuide() {
        // Shows one step per call: mOrder goes from 0 to 1 highlighting mRlInfo, to 2 for
        // mRlBusinessmes and to 3 for mRlCallCard.
        mOrder++;
        GuideBuilder builder = new GuideBuilder();
        switch (mOrder) {
            case 1:
                builder.setTargetView(mRlInfo);
                break;
            case 2:
                builder.setTargetView(mRlBusinessmes);
                break;
            case 3:
                builder.setTargetView(mRlCallCard);
                break;
        }
        // The mask alpha of 195 and an 8 dp padding around the highlighted row apply to every
        // step.
        builder.setAlpha(195)
                .setHighTargetPadding(UiUtils.dp2px(getActivity(), 8))
                .setPassThrough(false)
                .setCloseOnlyOnTarget(false)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        Log.d(TAG, "onDismiss: mOrder-" + mOrder);
                        // Incrementing to 4 before mGuide.dismiss() matters: if that dismiss
                        // reports onDismiss again, mOrder is then 4, which is neither 3 nor below
                        // 4, so the editor opens only once.
                        if (mOrder == 3) {
                            mOrder++;
                            Intent intent = new Intent(getActivity(), BasicInformationEditActivity.class);
                            intent.putExtra("isGuide", true);
                            getActivity().startActivity(intent);
                            if (mGuide != null) {
                                mGuide.dismiss();
                            }
                        } else if (mOrder < 4) {
                            // Steps 1 and 2 chain: dismissing step 1 with mOrder 1 calls
                            // showGuide, which advances to 2 and highlights the next row.
                            showGuide();
                        }
                    }
                });

        // No guide is built once mOrder has passed 3, because no target view was set for those
        // values.
        if (mOrder < 4) {
            // The component receives the step number so it can choose its image or button layout
            // and its offset.
            builder.addComponent(new SimpleComponent(mOrder));
            mGuide = builder.createGuide();
            mGuide.setWholeWindow(false);
            mGuide.show(getActivity());
        }
    }

    /**
     * Fetches the advertising-bonus list in the background and passes it to
     * validateAdvertiseBonus; a null response ends the chain without validation.
     */
    private void getAdbertisingBonus() {
        new AsyncTask<Void,Void,GetAdbertisingBonusResponseArgs>(){

            @Override
            protected GetAdbertisingBonusResponseArgs doInBackground(Void... params) {
               return mWallet.getAdbertisingBonus();
            }

            @Override
            protected void onPostExecute(GetAdbertisingBonusResponseArgs getAdbertisingBonusResponseArgs) {
                super.onPostExecute(getAdbertisingBonusResponseArgs);
                if (getAdbertisingBonusResponseArgs != null) {
                    List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> advertiseBonusList = getAdbertisingBonusResponseArgs.getAdvertiseBonusList();

                    // Only the bonus list is carried into a fresh args object for validation; no
                    // other response field is passed on.
                    GetAdbertisingBonusResponseArgs getAdbertisingBonusRequestArgs = new GetAdbertisingBonusResponseArgs();
                    getAdbertisingBonusRequestArgs.setAdvertiseBonusList(advertiseBonusList);
                    validateAdvertiseBonus(getAdbertisingBonusRequestArgs);
                }
            }
        }.execute();
    }

    /**
     * Fetches the head through UserHead.getFriendHead on a background thread; only status 200
     * leads to rereading the cached file, and any other status, or a 200 with no readable file,
     * shows default_head with a transparent border.
     */
    public void executeGetFriendHead(final Context context) {
        final UserHead userHead = new UserHead();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return userHead.getFriendHead(context);
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);
                Log.d(TAG, "onPostExecute: integer " + status);
                if (status == 200) {
                    Bitmap bm = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
                    if (bm != null) {
                        img_head.setImageBitmap(bm);
                        img_head.setBorderColor(ContextCompat.getColor(getActivity(), R.color.head_border_color));
                    } else {
                        img_head.setImageResource(R.drawable.default_head);
                        img_head.setBorderColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                    }
                } else {
                    img_head.setImageResource(R.drawable.default_head);
                    img_head.setBorderColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                }
            }
        }.execute();
    }

    /**
     * 广播接收状态的改变
     */
    class RingerChangeBroadcast extends BroadcastReceiver {
        /**
         * Only a switch back to RINGER_MODE_NORMAL is handled; silent and vibrate changes made
         * outside the app leave the stored state and the buttons as they are.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = am.getRingerMode();

                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        XTHPreferenceUtils.getInstance().setRadioState("正常");
                        sysUser.executeSyncUser(UserStatesCode.user_normal);

                        // getState then selects the normal button and sets the ringer mode and
                        // ring volume again, so executeSyncUser(user_normal) runs a second time
                        // for the same broadcast.
                        getState();
                        break;
                }
            }
        }
    }


    /**
     * Replays the stored talk state: each recognised value selects its button, writes the same
     * value back and syncs its UserStatesCode, and two of the three values also set the ringer
     * mode; an empty or unrecognised value changes nothing.
     */
    private void getState() {
        Log.d("Dial", "Dial---->" + XTHPreferenceUtils.getInstance().getRadioState());
        if (XTHPreferenceUtils.getInstance().getRadioState().length() > 0) {
            String context = XTHPreferenceUtils.getInstance().getRadioState();
            if ("休息".equals(context)) {
                // Posted to the title bar so the selection and ringer change run on the main
                // thread after the current call returns.
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(false);
                        btn_discomfortTalk.setSelected(true);
                        btn_refuseTalk.setSelected(false);
                        XTHPreferenceUtils.getInstance().setRadioState("休息");
                        sysUser.executeSyncUser(UserStatesCode.user_rest);
                        mAudio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                });
            } else if ("正常".equals(context)) {
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(true);
                        btn_discomfortTalk.setSelected(false);
                        btn_refuseTalk.setSelected(false);
                        XTHPreferenceUtils.getInstance().setRadioState("正常");
                        sysUser.executeSyncUser(UserStatesCode.user_normal);
                        mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        mAudio.setStreamVolume(AudioManager.STREAM_RING, AudioManager.STREAM_RING, 0);
                    }
                });
            } else if ("飞机".equals(context)) {
                // This value changes only the selection, the stored string and the sync; the
                // ringer mode is left as it is.
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(false);
                        btn_discomfortTalk.setSelected(false);
                        btn_refuseTalk.setSelected(true);
                        XTHPreferenceUtils.getInstance().setRadioState("飞机");
                        sysUser.executeSyncUser(UserStatesCode.user_airplane);
                    }
                });
            }
        }
    }

    /**
     * Validates the bonus list in the background; only a non-null result whose isResult() is true
     * clears the red-envelope record in UserDao and shows mTvSettingHint.
     */
    private void validateAdvertiseBonus(final GetAdbertisingBonusResponseArgs getAdbertisingBonusRequestArgs) {
        new AsyncTask<Void,Void,ValidateAdvertiseBonusResponseArgs>(){

            @Override
            protected ValidateAdvertiseBonusResponseArgs doInBackground(Void... params) {
                ValidateAdvertiseBonusResponseArgs validateAdvertiseBonus = mWallet.validateAdvertiseBonus(getAdbertisingBonusRequestArgs);
                return validateAdvertiseBonus;
            }

            @Override
            protected void onPostExecute(ValidateAdvertiseBonusResponseArgs validateAdvertiseBonusResponseArgs) {
                super.onPostExecute(validateAdvertiseBonusResponseArgs);
                if (validateAdvertiseBonusResponseArgs != null && validateAdvertiseBonusResponseArgs.isResult()) {
                    UserDao userDao = new UserDao();
                    userDao.clearRedenvelopeRecord();
                    if (mTvSettingHint != null) {
                        // onPostExecute already runs on the main thread, so runOnUiThread runs
                        // this runnable at once.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSettingHint.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View arg0) {
        // One Intent is shared by the cases that call setClass; the security and info rows build
        // their own.
        Intent intent = new Intent();
        switch (arg0.getId()) {
            // 通话安全
            case R.id.rl_call_info:
                startActivity(new Intent(getActivity(),BindingActivity.class));
                break;
            // 信息管理
            case R.id.rl_informanage:
                intent.setClass(getActivity(), InfoManageActivity.class);
                startActivity(intent);
                break;
            // 名片中心
            case R.id.rl_businessmes:
                intent.setClass(getActivity(), UserCardPreviewActivity.class);
                // This userPhone is the field, which the contact-changed receiver keeps current.
                intent.putExtra("phone", userPhone);
                intent.putExtra("userNo", userNo);
                startActivity(intent);
                break;
            // 分享
            case R.id.btn_share:
                intent.setClass(getActivity(), BusinessCardShareActivity.class);
                startActivity(intent);
                break;
            // 对讲状态--不适
            case R.id.btn_discomfortTalk:
                // Same steps as the "休息" branch of getState, so a click and a replayed state leave
                // buttons, preferences and ringer in the same condition.
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(false);
                        btn_discomfortTalk.setSelected(true);
                        btn_refuseTalk.setSelected(false);
                        XTHPreferenceUtils.getInstance().setRadioState("休息");
                        sysUser.executeSyncUser(UserStatesCode.user_rest);
                        mAudio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                });
                break;

            // 对讲状态--正常
            case R.id.btn_normalTalk:
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(true);
                        btn_discomfortTalk.setSelected(false);
                        btn_refuseTalk.setSelected(false);
                        XTHPreferenceUtils.getInstance().setRadioState("正常");
                        sysUser.executeSyncUser(UserStatesCode.user_normal);
                        mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        mAudio.setStreamVolume(AudioManager.STREAM_RING, AudioManager.STREAM_RING, 0);
                    }
                });
                break;

            // 对讲状态--拒绝
            case R.id.btn_refuseTalk:
                // Unlike the other two buttons, this one leaves the ringer mode unchanged and
                // shows a short dialog instead.
                rl_titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_normalTalk.setSelected(false);
                        btn_discomfortTalk.setSelected(false);
                        btn_refuseTalk.setSelected(true);
                        XTHPreferenceUtils.getInstance().setRadioState("飞机");
                        sysUser.executeSyncUser(UserStatesCode.user_airplane);
                        showSettingDialog("别人将看到您: 拒绝通话");
                    }
                });
                break;

            // 二维码
            case R.id.btn_erweima:
                // A fresh read from preferences that shadows the field, so the QR screen gets the
                // phone as currently stored.
                String userPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                intent.setClass(getActivity(), QrCodeActivity.class);
                intent.putExtra("phone", userPhone);
                startActivity(intent);
                break;

            case R.id.ll_info:
            case R.id.img_head:
                // The head image and the info row share this case and start
                // BasicInformationActivity with request code 1.
                startActivityForResult(new Intent(getActivity(), BasicInformationActivity.class), 1);
                break;

            // 设置界面
            case R.id.rl_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;


            case R.id.rl_call_card:
                intent.setClass(getActivity(), CallSmallCardActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Shows a centred GravityDialog with the given text and closes it 1500 ms later; the dismiss
     * is queued before show but fires only after the delay.
     */
    private void showSettingDialog(String str) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.call_dialog_layout, null);
        final GravityDialog dialog = new GravityDialog(getContext(), v, R.style.dialog, Gravity.CENTER, 0, 0);
        TextView tv_show = (TextView) v.findViewById(R.id.tv_dialog);
        tv_show.setText(str);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
        dialog.show();

    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时只显示按下背景，不安排恢复
                switch (v.getId()) {
                    case R.id.ll_info:
                        mRlInfo.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        // Every branch of this inner switch returns, so ACTION_DOWN never reaches
                        // the delayed restore below and the row stays pressed until a later event.
                        return false;
                    case R.id.rl_businessmes:
                        mRlBusinessmes.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        return false;
                    case R.id.rl_call_card:
                        mRlCallCard.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        return false;
                    case R.id.rl_call_info:
                        mRlSecurity.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        return false;
                    case R.id.rl_informanage:
                        mRlInfoManage.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        return false;
                    case R.id.rl_setting:
                        mRlSetting.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        return false;
                    default:
                        return false;
                }

            case MotionEvent.ACTION_UP:
                // ACTION_UP goes straight to the restore; for a tap the row turns pressed on down
                // and returns to its resting background 80 ms after up.
                break;

            default:
                // Other actions such as move or cancel reapply the pressed background and also
                // queue a restore, so a finger that moves and then holds still sees the row revert
                // 80 ms after its last move event.
                switch (v.getId()) {
                    case R.id.ll_info:
                        mRlInfo.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_businessmes:
                        mRlBusinessmes.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_call_card:
                        mRlCallCard.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_call_info:
                        mRlSecurity.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_informanage:
                        mRlInfoManage.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_setting:
                        mRlSetting.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                }
                break;
        }
        // Resting backgrounds differ by row: the business-card and call-security rows go
        // transparent, while the others return to personal_center_infor_shape.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.ll_info:
                        mRlInfo.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_businessmes:
                        mRlBusinessmes.setBackgroundResource(R.color.transparent);
                        break;
                    case R.id.rl_call_card:
                        mRlCallCard.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_call_info:
                        mRlSecurity.setBackgroundResource(R.color.transparent);
                        break;
                    case R.id.rl_informanage:
                        mRlInfoManage.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_setting:
                        mRlSetting.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                }
            }
        }, 80);
        return false;
    }

    /**
     * Supplies the overlay content and position for one guide step; the step number fixed at
     * construction picks both.
     */
    private class SimpleComponent implements Component {

        private int order;
        public SimpleComponent(int order){
            this.order = order;
        }
        @Override
        public View getView(LayoutInflater inflater) {

            // Steps 1 and 2 return this layout holding one image; step 3 returns the inflated
            // button layout instead, and any other step gets an empty layout.
            LinearLayout ll = new LinearLayout(inflater.getContext());
            View view = ll;
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            ImageView iv = new ImageView(inflater.getContext());

            ll.removeAllViews();
            switch (order){
                case 1:
                    iv.setImageResource(R.drawable.guide_basic_info);
                    ll.addView(iv);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.guide_card_info);
                    ll.addView(iv);
                    break;
            }
            if (order == 3){
                view = inflater.inflate(R.layout.guide_btn_layout, null);
                // The jump button ends the guide the same way as dismissing step 3: mOrder goes to
                // 4 before mGuide.dismiss(), so the onDismiss that follows sees 4 and neither
                // reopens the editor nor shows another step.
                view.findViewById(R.id.btn_guide_jump).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOrder == 3) {
                            mOrder++;
                            Intent intent = new Intent(getActivity(), BasicInformationEditActivity.class);
                            intent.putExtra("isGuide", true);
                            getActivity().startActivity(intent);
                            if (mGuide != null) {
                                mGuide.dismiss();
                            }
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public int getAnchor() {
            return 4;
        }

        @Override
        public int getFitPosition() {
            return 16;
        }

        @Override
        public int getXOffset() {
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int r = 0;
            // Steps 1 and 2 use 100 raw pixels, step 3 uses 23 dp converted for the screen
            // density, and any other step gets 0.
            switch (order){
                case 1:
                case 2:
                    r = 100;
                    break;
                case 3:
                    r = UiUtils.dp2px(getActivity(),23);
                    break;
            }
            return r;
        }

        @Override
        public int getYOffset() {
            // The vertical offset is 10 dp, converted for the screen density, for every step.
            return UiUtils.dp2px(getActivity(), 10);
        }
    }
}
