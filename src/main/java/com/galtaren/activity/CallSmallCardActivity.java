/*
 * Shows the logged-in user's small card from UserDao: head image, nickname, sex, location and the
 * getSocialQQ value, with back, edit and head-tap actions. initView fills the views and then
 * registers a local receiver for "action_head_changed" that reloads the head bitmap from the same
 * file path. The edit button opens CallSmallCardEditActivity for a result, and onActivityResult
 * runs initView again when that screen returns result code 1. Because initView can run more than
 * once, registerReceivers first unregisters the previous receiver, and onDestroy unregisters the
 * last one.
 */
package com.galtaren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageViewByXfermode;
import com.galtaren.view.SwipeBackLayout;

public class CallSmallCardActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnSex;
    private String TAG = CallSmallCardActivity.class.getSimpleName();
    private RoundImageViewByXfermode mRoundHead;
    /**
     * Kept as fields so registerReceivers and onDestroy unregister the exact instance that was
     * registered; both stay null until the first initView.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_small_card);

        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);
        //版本小于等于19（4.4）时，把最上面的占位视图隐藏
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        // initView is also called from onActivityResult, so every step in it has to be safe to
        // repeat.
        initView();
    }


    private void initView() {

        /*
            顶部返回与编辑按钮
         */
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_call_back);
        rl_back.setOnClickListener(this);
        Button btnEdit = (Button) findViewById(R.id.btn_call_edit);
        btnEdit.setOnClickListener(this);

        /*
            中间用户信息
         */
        UserDao userDao = new UserDao();
        // Read fresh on every initView so values saved by the edit screen appear after it returns;
        // the getters below assume a non-null PersonInfo.
        PersonInfo user = userDao.getPersonInfo();

        mRoundHead = (RoundImageViewByXfermode) findViewById(R.id.round_head);
        mRoundHead.setType(1);
        mRoundHead.setOnClickListener(this);

        // The head lives at the fixed path file_name + head_name; the edit screen and both
        // receivers read the same path.
        String fileName = BitmapUtils.file_name + BitmapUtils.head_name;
        Bitmap bitmap = BitmapUtils.getBitmap(fileName);
        // A cached file is rounded before display; otherwise UserHead is asked for the head with
        // the stored login number, password and token, and its result is not applied here, only
        // through the receiver registered below.
        if (bitmap != null){
            mRoundHead.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            mRoundHead.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        } else {
            String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
            String mUsername = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
            String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
            new UserHead().executeGetHead(mUsername, mPassword, token, this);
        }

        //昵称：简称
        TextView tvShort = (TextView) findViewById(R.id.tv_short);
        tvShort.setText(user.getUserNick());

        //性别
        mBtnSex = (Button) findViewById(R.id.btn_sex);
        mBtnSex.setOnClickListener(this);
        String sex = user.getUserSex();
        // Setting empty text matters on a repeated initView: it clears an earlier value so the
        // "未选择" hint shows.
        if (TextUtils.isEmpty(sex)){
            mBtnSex.setText("");
            mBtnSex.setHint("未选择");
        } else {
            mBtnSex.setText(sex);
        }

        //所在位置
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        String site = user.getSite();
        if (TextUtils.isEmpty(site)){
            tv_location.setText("");
            tv_location.setHint("未填写");
        } else {
            tv_location.setText(site);
        }

        //职业信息
        TextView tv_professional = (TextView) findViewById(R.id.tv_lprofessional);
        // The professional line is backed by getSocialQQ, and the edit screen writes it back with
        // setSocialQQ, so both screens rely on the same pair.
        String professional = user.getSocialQQ();
        if (TextUtils.isEmpty(professional)){
            tv_professional.setText("");
            tv_professional.setHint("未填写");
        } else {
            tv_professional.setText(professional);
        }

        // Runs last, after mRoundHead is assigned, because the receiver writes into mRoundHead.
        registerReceivers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call_back:
                finish();
                break;
            case R.id.btn_call_edit:
                // Request code 1 is sent, but onActivityResult decides only on the result code.
                startActivityForResult(new Intent(CallSmallCardActivity.this, CallSmallCardEditActivity.class), 1);
                overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);

                break;
            case R.id.round_head:
                Intent intent = new Intent(CallSmallCardActivity.this, PhotoAlbumActivity.class);
                // The picker gets flag "1", isFriendHead false, this class's simple name and the
                // head file name.
                intent.putExtra("flag", "1");
                intent.putExtra("isFriendHead", false);
                intent.putExtra("class", CallSmallCardActivity.class.getSimpleName());
                intent.putExtra("headname", BitmapUtils.head_name);

                startActivity(intent);
                overridePendingTransition(R.anim.head_preview_enter_anim, R.anim.head_preview_exit_anim);

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, which the editor sets after a successful non-guide save, triggers a
        // reload; cancel or back finishes without setResult, giving RESULT_CANCELED (0), and
        // leaves the screen as is.
        if (1 == resultCode){
            initView();
        }
    }

    /*
    接收头像改变的广播，并更新页面显示
     */
    public void registerReceivers() {
        // initView 可能被多次调用，先注销之前注册的接收器
        if (broadcastManager != null && broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_head_changed");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, "onReceive: action " + action);
                //当收到更换头像时
                switch (action) {
                    case "action_head_changed":

                        String fileName = BitmapUtils.file_name + BitmapUtils.head_name;
                        Bitmap headBitmap = BitmapUtils.getBitmap(fileName);
                        // A missing file leaves the current image; unlike initView, the bitmap is
                        // shown without toRoundBitmap.
                        if (headBitmap != null) {
                            mRoundHead.setImageBitmap(headBitmap);
                            mRoundHead.setBorderColor(ContextCompat.getColor(CallSmallCardActivity.this, R.color.head_border_color));
                        }

                        break;
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 销毁接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the receiver from the latest registerReceivers is still registered, since each
        // earlier one was removed there.
        if (broadcastManager != null && broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
}
