/*
 * Shows the user's bound business card: the head image, name and main phone, the optional contact
 * rows that have values, and the card's visibility level. initView fills every view once from
 * preferences and the card stored by UserDao. If no head bitmap is cached on disk, it fetches one
 * in the background and loads it with Glide. The edit and add buttons hand off to
 * BindingEditActivity and close this page. The permission row opens
 * BusinessCardPermissionActivity, and onActivityResult applies the level it sends back.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;

/**
 * 已绑定名片信息展示页
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the round head image, set from the disk cache or later from the background fetch.
     */
    private RoundedBorderImageView imgRoundHead;
    private UserCard businessCardInfo;
    /**
     * Log tag taken from the simple class name.
     */
    private String TAG = BindingActivity.class.getSimpleName();
    /**
     * Current visibility level: 0, 1 or -1. It is sent to the permission screen and replaced by
     * that screen's result. It stays 0 on a new instance until a recognised value is parsed.
     */
    private int mUserPermission;
    private TextView tvPermission;
    private RoundedBorderImageView imgRoundHint;
    private Button btnBindingPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);
        // On API level 19 and lower, ll_state_bar is set to GONE, so it takes no space in the
        // layout.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        initView();

    }

    private void initView() {
        imgRoundHead = (RoundedBorderImageView) findViewById(R.id.img_round_head);
        // Reads the cached friend head from the path built by joining BitmapUtils.file_name and
        // head_friend_name. When it returns null, the head is fetched asynchronously and the view
        // keeps its layout image until then.
        Bitmap body = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
        if (body == null) {
            executeGetFriendHead(this);
        } else {
            imgRoundHead.setImageBitmap(body);
            imgRoundHead.setBorderColor(ContextCompat.getColor(this, R.color.basincinforedit_line_color));
        }
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        Button btnBindingEdit = (Button) findViewById(R.id.btn_binding_edit);
        btnBindingEdit.setOnClickListener(this);
        //绑定-手机号
        String currentUserPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();

        // This local card shadows the field of the same name, which is never assigned here. When
        // it is null, the method returns early. Then only the back and edit listeners are set, and
        // every later view keeps its layout defaults.
        UserCard businessCardInfo = new UserDao().getBusinessCardInfo();
        if (businessCardInfo == null) {
            ToastUtil.showToast(this, "信息为空");
            return;
        }
        TextView tvPhoneOne = (TextView) findViewById(R.id.tv_phone_one);
        // The main phone comes from preferences, not from the card, and is formatted by
        // StringUtil.addDivision.
        tvPhoneOne.setText(StringUtil.addDivision(currentUserPhone));
        tvPermission = (TextView) findViewById(R.id.tv_permission);
        imgRoundHint = (RoundedBorderImageView) findViewById(R.id.img_round_hint);
        btnBindingPermission = (Button) findViewById(R.id.btn_binding_permission);
        btnBindingPermission.setOnClickListener(this);
        RelativeLayout rlPermissions = (RelativeLayout) findViewById(R.id.rl_permissions);
        rlPermissions.setOnClickListener(this);
        Button btnAddMore = (Button) findViewById(R.id.btn_add_more);
        btnAddMore.setOnClickListener(this);
        RelativeLayout rlOtherContact = (RelativeLayout) findViewById(R.id.rl_other_contact);
        TextView tvEmailLine = (TextView) findViewById(R.id.tv_email_line);

        TextView tvBingdingName = (TextView) findViewById(R.id.tv_bingding_name);
        tvBingdingName.setText(XTHPreferenceUtils.getInstance().getCurrentUserName());

        RelativeLayout llPhoneTwo = (RelativeLayout) findViewById(R.id.rl_phone_two);
        TextView tvPhoneTwo = (TextView) findViewById(R.id.tv_phone_two);
        // Each optional row below follows the same rule: an empty value sets the whole row to
        // GONE, otherwise the value is written to its TextView.
        String mobile = businessCardInfo.getMobile2();

        if (TextUtils.isEmpty(mobile)) {

            llPhoneTwo.setVisibility(View.GONE);
        } else {
            tvPhoneTwo.setText(mobile);
        }

        RelativeLayout llTelOne = (RelativeLayout) findViewById(R.id.ll_tel_one);
        TextView tvTelOne = (TextView) findViewById(R.id.tv_tel_one);
        String contactWorkPhone = businessCardInfo.getContactWorkPhone();
        if (TextUtils.isEmpty(contactWorkPhone)) {
            llTelOne.setVisibility(View.GONE);
        } else {
            tvTelOne.setText(contactWorkPhone);
        }
        RelativeLayout llTelTwo = (RelativeLayout) findViewById(R.id.ll_tel_two);
        TextView tvTelTwo = (TextView) findViewById(R.id.tv_tel_two);
        String telephone = businessCardInfo.getTelephone2();

        if (TextUtils.isEmpty(telephone)) {
            llTelTwo.setVisibility(View.GONE);
        } else {
            tvTelTwo.setText(telephone);
        }
        RelativeLayout llEmail = (RelativeLayout) findViewById(R.id.ll_email);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        String emailPerson = businessCardInfo.getEmailPerson();
        // Email also counts as empty when it is exactly "--", so that value hides the row too.
        if (TextUtils.isEmpty(emailPerson) || TextUtils.equals("--", emailPerson)) {
            llEmail.setVisibility(View.GONE);
        } else {
            tvEmail.setText(emailPerson);
        }
        RelativeLayout llWechat = (RelativeLayout) findViewById(R.id.ll_wechat);
        TextView tvWechat = (TextView) findViewById(R.id.tv_wechat);
        String wechat = businessCardInfo.getWechat();
        if (TextUtils.isEmpty(wechat)) {
            llWechat.setVisibility(View.GONE);
        } else {
            tvWechat.setText(wechat);
        }
        RelativeLayout llQq = (RelativeLayout) findViewById(R.id.ll_qq);
        TextView tvQq = (TextView) findViewById(R.id.tv_qq);
        String qq = businessCardInfo.getQq();

        if (TextUtils.isEmpty(qq)) {
            llQq.setVisibility(View.GONE);
        } else {
            tvQq.setText(qq);
        }
        RelativeLayout llFax = (RelativeLayout) findViewById(R.id.ll_fax);
        TextView TvFax = (TextView) findViewById(R.id.tv_fax);
        String contactWorkFax = businessCardInfo.getContactWorkFax();
        if (TextUtils.isEmpty(contactWorkFax)) {
            llFax.setVisibility(View.GONE);
        } else {
            TvFax.setText(contactWorkFax);
        }


        // All seven optional rows must be GONE. Then the section and its separator line are hidden
        // and the add button is shown instead. If even one row has a value, the add button keeps
        // its layout visibility.
        if (llTelOne.getVisibility() == View.GONE && llPhoneTwo.getVisibility() == View.GONE && llTelTwo.getVisibility() == View.GONE && llWechat.getVisibility() == View.GONE && llEmail.getVisibility() == View.GONE &&
                llQq.getVisibility() == View.GONE && llFax.getVisibility() == View.GONE) {
            //其他信息为空时不显示(包括线)
            tvEmailLine.setVisibility(View.GONE);
            rlOtherContact.setVisibility(View.GONE);
            //其他信息为空，显示“添加”按钮
            btnAddMore.setVisibility(View.VISIBLE);
        }
        //获取个人名片权限等级
        String permission = businessCardInfo.getCardPermission();
        Log.d(TAG, "initView: permission:" + permission);
        // Only the exact strings "-1", "1" and "0" pass this check, so parseInt cannot throw. Any
        // other value, null included, leaves the labels at their layout defaults.
        if (!TextUtils.isEmpty(permission) && (TextUtils.equals("-1", permission) || TextUtils.equals("1", permission) || TextUtils.equals("0", permission))) {
            mUserPermission = Integer.parseInt(permission);
            // The same mapping from level to labels, selection and hint colour is repeated in
            // onActivityResult, so both copies must change together.
            switch (mUserPermission) {
                case 0://公开
                    tvPermission.setText("公开");
                    btnBindingPermission.setText("(公开)");
                    btnBindingPermission.setSelected(false);
                    imgRoundHint.setImageResource(R.color.btn_call);
                    break;
                case 1://部分可见
                    tvPermission.setText("部分可见");
                    btnBindingPermission.setText("(部分可见)");
                    btnBindingPermission.setSelected(false);
                    imgRoundHint.setImageResource(R.color.btn_call);
                    break;
                case -1://关闭
                    tvPermission.setText("关闭");
                    btnBindingPermission.setText("(关闭)");
                    // Only the closed level marks the button as selected, and it also switches the
                    // hint to the weijie colour.
                    btnBindingPermission.setSelected(true);
                    imgRoundHint.setImageResource(R.color.weijie);
                    break;
            }
        }
    }

    /**
     * Runs UserHead.getFriendHead on a background thread; it returns an int status. Only 200 leads
     * to loading the image, and that happens on the main thread in onPostExecute. Any other status
     * leaves the head image unchanged.
     */
    public void executeGetFriendHead(final Context context) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int head = new UserHead().getFriendHead(context);
                return head;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                    //成功
                    try {
                        // Reads the same file path that initView checked. skipMemoryCache makes
                        // Glide decode the file again rather than reuse a bitmap held in memory
                        // for that path. The default head shows while loading.
                        Glide.with(BindingActivity.this).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true).placeholder(R.drawable.default_head)).asBitmap().load(new File(BitmapUtils.file_name + BitmapUtils.head_friend_name)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                Log.d(TAG, "onResourceReady: ");
                                imgRoundHead.setImageBitmap(resource);
                                // The border colour is applied only once a real bitmap is shown,
                                // matching the cached-path branch in initView.
                                imgRoundHead.setBorderColor(ContextCompat.getColor(BindingActivity.this, R.color.basincinforedit_line_color));
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.d(TAG, "onLoadFailed: ");
                                // On failure the border turns transparent, so no ring is drawn
                                // around the placeholder.
                                imgRoundHead.setBorderColor(ContextCompat.getColor(BindingActivity.this, R.color.transparent));
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e(TAG, "onPostExecute: e" + e.getMessage());
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and only given a target class in the branches that start a
        // screen. The back branch ignores it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_binding_edit://编辑
                intent.setClass(BindingActivity.this, BindingEditActivity.class);
                startActivity(intent);
                // Edit and add both open BindingEditActivity and finish this page, so returning
                // from the editor does not land here. overridePendingTransition comes after finish
                // so the custom animation replaces the default one.
                finish();
                overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                break;
            case R.id.btn_add_more://添加
                intent.setClass(BindingActivity.this, BindingEditActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                break;
            case R.id.btn_binding_permission:
            // The permission button and the permission row share this branch. It passes the
            // current level and isBinding=true and starts the screen for a result with request
            // code 2.
            case R.id.rl_permissions://名片权限
                intent.setClass(BindingActivity.this, BusinessCardPermissionActivity.class);
                intent.putExtra("userPermission", mUserPermission);
                intent.putExtra("isBinding", true);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code, not the request code. Only a result code of 2 with
        // non-null data changes anything.
        switch (resultCode) {
            case 2://个人名片是否可见
                if (data != null) {
                    // The default of 3 matches none of the cases below, so a missing extra leaves
                    // both the labels and mUserPermission as they were.
                    int userPermission = data.getIntExtra("userPermission", 3);
                    Log.e(TAG, "onActivityResult mUserPermission:" + userPermission);
                    switch (userPermission) {
                        case 0://公开
                            tvPermission.setText("公开");
                            btnBindingPermission.setText("(公开)");
                            btnBindingPermission.setSelected(false);
                            imgRoundHint.setImageResource(R.color.btn_call);
                            // mUserPermission is updated only for a recognised level, so the next
                            // launch of the permission screen receives the level now shown.
                            mUserPermission = userPermission;
                            break;
                        case 1://部分可见
                            tvPermission.setText("部分可见");
                            btnBindingPermission.setText("(部分可见)");
                            btnBindingPermission.setSelected(false);
                            imgRoundHint.setImageResource(R.color.btn_call);
                            mUserPermission = userPermission;
                            break;
                        case -1://关闭
                            tvPermission.setText("关闭");
                            btnBindingPermission.setText("(关闭)");
                            btnBindingPermission.setSelected(true);
                            imgRoundHint.setImageResource(R.color.weijie);
                            mUserPermission = userPermission;
                            break;
                    }
                }
                break;
        }
    }
}
