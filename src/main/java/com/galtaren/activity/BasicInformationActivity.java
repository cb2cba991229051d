/*
 * Shows the signed-in user's profile from the local UserDao record. When no record is stored, it
 * uses an empty PersonInfo and starts a server fetch. The head image comes from a cached file or
 * is downloaded. onCreate sets up the window, starts a background request for the head photo
 * version, then calls initView. initView fills each field, wires clicks to this activity and adds
 * a layout listener that tracks whether the soft keyboard is up. Clicks open the QR-code, photo
 * album or edit screens, a date dialog or a sex picker popup; the sex choice is saved as a
 * preference and restored whenever the popup is rebuilt.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.photo.GetOtherUserPhotoVersionResponseArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.PopupWindowRadioGroup;
import com.galtaren.hx30.AndroidBug5497Workaround;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DialogUtil;
import com.galtaren.util.FontManager;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 基本资料页面编辑按钮：点击进入编辑界面
 * 初始化基本资料信息各控件
 */
public class BasicInformationActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PopupWindowRadioGroup.OnCheckedChangeListener {

    private String TAG = BasicInformationActivity.class.getName();

    /**
     * Set in onCreate from preferences; the QR button reads the phone number from preferences
     * again instead of using this field.
     */
    private String userPhone; //用户的电话号码
    private RelativeLayout btn_back; //返回键
    private Button mBtn_public;
    private Button mBtn_permission;

    /**
     * 基本信息的控件
     */
    private Button mBtnInfoSex; //性别
    private EditText et_info_hometown; //故乡
    private EditText met_info_hobby;//兴趣

    /**
     * Filled in initView from UserDao, or with an empty PersonInfo when the database has none, so
     * it is not null once initView has run.
     */
    private PersonInfo personInfo;

    /**
     * 基础资料控件
     */
    private EditText et_info_address; //居住地
    private EditText et_location; //定位信息
    private EditText et_user_unit; //工作单位
    private TextView mTvInfoLabel;

    private LinearLayout mLl_rootView;
    /**
     * Written by the global layout listener in initView and returned by onTouch. It is true while
     * the keyboard is judged hidden and false while it is judged shown; it starts false until the
     * first layout pass.
     */
    private boolean isScroll;

    private EditText et_user_school; //就读学校
    private EditText et_user_college; //就读大学
    private TextView tv_danshen;
    private TextView tv_relian;
    private TextView tv_yihun;
    private TextView tv_liyi;
    private String danshen; //单身
    private String relian;//恋爱
    private String yihun;//已婚
    private String liyi;//离异
    private PopupWindow jpWindow;
    private TextView tv_studentstate;
    private TextView tv_nostudentstate;
    private String studentstate;
    private String nostudentstate;
    private RelativeLayout rl_nostudentstate;
    private RelativeLayout rl_studentstate;
    private TextView tv_info_birth;
    private UserHead mUserHead;
    /**
     * Starts true and decides which head file name is sent to the album screen; it is also passed
     * on to the album and edit screens.
     */
    private boolean isFriendHead = true;
    private LinearLayout lv_male;
    private LinearLayout lv_female;
    private RadioButton radio1;
    private RadioButton radio2;
    /**
     * Rebuilt by initSexPopWindow on every open of the sex picker, so it holds the popup most
     * recently created; onCheckedChanged dismisses it.
     */
    private PopupWindow sexWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo);
        //解决activity被软键盘填满
        AndroidBug5497Workaround.assistActivity(this);
        final SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(BasicInformationActivity.this);
        // On API 19 and below the status bar placeholder view is removed from the layout.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        userPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        // mUserHead must exist before the two calls below, because both the background version
        // request and initView use it.
        mUserHead = new UserHead();
        // Passes true for isFriends, so the version string that comes back is stored as the friend
        // head ETag.
        getOtherPhotoVersion(XTHPreferenceUtils.getInstance().getCurrentLoginNo(), true, this);
        initView();

    }

    /**
     * 返回联系人头像变动版本号
     */
    private void getOtherPhotoVersion(final String userNos, final boolean isFriends, final Context context) {
            // The request runs in doInBackground on the shared thread pool executor, so it can
            // overlap with the serial AsyncTask in executeGetFriendHead; onPostExecute runs on the
            // main thread.
            new AsyncTask<Void, Void, HttpResponse>() {
                @Override
                protected HttpResponse doInBackground(Void... params) {
                    HttpResponse httpResponse = mUserHead.getUserHeadOrFriendPhotoVersion(userNos, isFriends);
                    return httpResponse;
                }

                @Override
                protected void onPostExecute(HttpResponse httpResponse) {
                    super.onPostExecute(httpResponse);
                    // A null response, or any status other than 200 and 403, is ignored without
                    // feedback to the user.
                    if (httpResponse != null) {
                        int status = httpResponse.getStatusLine().getStatusCode();
                        if (status == 200) {
                            try {
                                HttpEntity responseEntity = httpResponse.getEntity();
                                // The body is decoded as UTF-8 and mapped by Gson onto
                                // GetOtherUserPhotoVersionResponseArgs; only its photo version is
                                // kept, and it goes into the friend head ETag preference.
                                String content = EntityUtils.toString(responseEntity, "UTF-8");
                                Gson gson = new Gson();
                                GetOtherUserPhotoVersionResponseArgs otherUserPhoto = gson.fromJson(content, GetOtherUserPhotoVersionResponseArgs.class);
                                String versionPhoto = otherUserPhoto.getVersionPhoto();
                                Log.d(TAG, "onPostExecute: userNos " + userNos);
                                Log.d(TAG, "onPostExecute: isFriends " + isFriends);
                                XTHPreferenceUtils.getInstance().setUserFriendHeadEtag(versionPhoto);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (status == 403) {
                            // On 403 a new UserInfo runs exeGetLoginIMEI with the caller's
                            // context, and the version request is not retried here.
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(context);
                            return;
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @SuppressWarnings("deprecation")
    private void initView() {
        // The locally stored profile is read first; every widget below shows whatever this record
        // holds.
        UserDao userDao = new UserDao();
        personInfo = userDao.getPersonInfo();
        //如果数据库中的数据为空就进行网络请求
        if (personInfo == null) {
            // The request is started and not awaited. The fields below are filled from an
            // empty record until the data is reloaded.
            UserInfo userInfo = new UserInfo();
            userInfo.executeGetUserInfor();
            personInfo = new PersonInfo();
        }
        img_head = (RoundedBorderImageView) findViewById(R.id.image_head);
        img_head.setOnClickListener(this);

        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();

        // Starts the request for the user's own head with the stored login number, password and
        // token. Its result is handled inside UserHead, not in this activity.
        mUserHead.executeGetHead(loginNo, password, token, this);

        mBtnInfoSex = (Button) findViewById(R.id.btn_info_sex);

        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_erweima)).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_changehead)).setOnClickListener(this);

        ((Button) findViewById(R.id.btn_sava)).setOnClickListener(this);

        TextView tv_data_line = (TextView) findViewById(R.id.tv_data_line);

        RelativeLayout rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
        RelativeLayout rl_hobby = (RelativeLayout) findViewById(R.id.rl_hobby);
        RelativeLayout rl_hometown = (RelativeLayout) findViewById(R.id.rl_hometown);
        RelativeLayout rl_college = (RelativeLayout) findViewById(R.id.rl_college);
        RelativeLayout rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        TextView tv_person_hint = (TextView) findViewById(R.id.tv_person_hint);

        //底部布局
        mLl_rootView = (LinearLayout) findViewById(R.id.ll_rootView);

        //昵称
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // Nickname, signature, QQ label, address, location and unit show a 未填写 hint when empty.
        // Name and sex instead get the placeholder text "- -".
        String nickname = personInfo.getUserNick();
        if (!TextUtils.isEmpty(nickname)) {
            et_nickname.setText(nickname);
        } else {
            et_nickname.setHint("未填写");
        }

        //个性签名
        et_signature = (EditText) findViewById(R.id.et_signature);
        String signature = personInfo.getPersonal();
        if (!TextUtils.isEmpty(signature)) {
            et_signature.setText(signature);
        } else {
            et_signature.setHint("未填写");
        }

        //姓名
        et_name = (EditText) findViewById(R.id.et_name);
        String name = personInfo.getUserName();
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
        } else {
            et_name.setText("- -");
        }

        //微信、QQ
        mTvInfoLabel = (TextView) findViewById(R.id.tv_info_label);
        String socialQQ = personInfo.getSocialQQ();
        if (!TextUtils.isEmpty(socialQQ)) {
            mTvInfoLabel.setText(socialQQ);
        } else {
            mTvInfoLabel.setHint("未填写");
        }

        //性别
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_sex.setOnClickListener(this);

        String sex = personInfo.getUserSex();
        if(!TextUtils.isEmpty(sex)){
            tv_user_sex.setText(sex);
        }else{
            tv_user_sex.setText("- -");
        }

        Log.d(TAG, "initView: userSex-" + sex);

        // The sex badge is shown only for exactly 女 (selected state) or 男 (unselected state). Any
        // other value, including an empty one, leaves its visibility as the layout set it.
        if (TextUtils.equals("女", sex)) {
            mBtnInfoSex.setVisibility(View.VISIBLE);
            mBtnInfoSex.setSelected(true);
        } else if (TextUtils.equals("男", sex)) {
            mBtnInfoSex.setVisibility(View.VISIBLE);
            mBtnInfoSex.setSelected(false);
        }

        //生日
        tv_info_birth = (TextView) findViewById(R.id.tv_info_birth);
        tv_info_birth.setOnClickListener(this);

        // 修改生日的字体
        Typeface typefaceSTH = FontManager.getTypefaceSTH(this);
        tv_info_birth.setTypeface(typefaceSTH);

        // Birth, hometown, hobby, school and college rows are hidden entirely when empty instead
        // of showing a hint. The stored birth string is passed through DialogUtil.substringBirth
        // before display.
        String birth = personInfo.getBirth();
        if (!TextUtils.isEmpty(birth)) {
            rl_birth.setVisibility(View.VISIBLE);
            String birthInfo = DialogUtil.substringBirth(birth);
            tv_info_birth.setText(birthInfo);
        } else {
            rl_birth.setVisibility(View.GONE);
        }

        //故乡
        et_info_hometown = (EditText) findViewById(R.id.et_info_hometown);
        String hometown = personInfo.getHometown();
        if (!TextUtils.isEmpty(hometown)) {
            rl_hometown.setVisibility(View.VISIBLE);
            et_info_hometown.setText(hometown);
        } else {
            rl_hometown.setVisibility(View.GONE);
        }

        //兴趣
        met_info_hobby = (EditText) findViewById(R.id.et_info_hobby);
        String compatibility = personInfo.getCompatibility();
        if (!TextUtils.isEmpty(compatibility)) {
            rl_hobby.setVisibility(View.VISIBLE);
            met_info_hobby.setText(compatibility);
        } else {
            rl_hobby.setVisibility(View.GONE);
        }

        //居住地
        et_info_address = (EditText) findViewById(R.id.et_info_address);
        String address = personInfo.getAddress();
        if (!TextUtils.isEmpty(address)) {
            et_info_address.setText(address);
        } else {
            et_info_address.setHint("未填写");
        }

        //定位信息
        et_location = (EditText) findViewById(R.id.et_basic_location);
        String site = personInfo.getSite();
        if (!TextUtils.isEmpty(site)) {
            et_location.setText(site);
        } else {
            et_location.setHint("未填写");
        }

        //工作单位
        et_user_unit = (EditText) findViewById(R.id.et_user_unit);
        String unit = personInfo.getUnit();
        if (!TextUtils.isEmpty(unit)) {
            et_user_unit.setText(unit);
        } else {
            et_user_unit.setHint("未填写");
        }

        //就读学校
        et_user_school = (EditText) findViewById(R.id.et_user_school);
        String school = personInfo.getSchool();
        if (!TextUtils.isEmpty(school)) {
            rl_school.setVisibility(View.VISIBLE);
            et_user_school.setText(school);
        } else {
            rl_school.setVisibility(View.GONE);
        }

        //就读大学
        et_user_college = (EditText) findViewById(R.id.et_user_college);
        String college = personInfo.getCollege();
        if (!TextUtils.isEmpty(college)) {
            rl_college.setVisibility(View.VISIBLE);
            et_user_college.setText(college);
        } else {
            rl_college.setVisibility(View.GONE);
        }

        TextView tv_used = new TextView(this);
        tv_used.setTextSize(12);
        tv_used.setTextColor(Color.parseColor("#999999"));
        String perinfo_hint = getResources().getString(R.string.personinfo_hint);
        tv_used.setText(perinfo_hint);

        //这几个布局全部隐藏时，第二排的线也不显示
        if (rl_birth.getVisibility() == View.GONE && rl_hobby.getVisibility() == View.GONE && rl_hometown.getVisibility() == View.GONE &&
                rl_college.getVisibility() == View.GONE && rl_school.getVisibility() == View.GONE) {
            //第二排的线
            tv_data_line.setVisibility(View.GONE);
        } else {
            tv_data_line.setVisibility(View.VISIBLE);
        }

        //公开
        mBtn_public = (Button) findViewById(R.id.btn_public);
        mBtn_public.setOnClickListener(this);
        // The public and permission labels are drawn fake-bold through their TextPaint rather than
        // with a bold typeface.
        TextPaint paint_public = mBtn_public.getPaint();
        paint_public.setFakeBoldText(true);
        //权限
        mBtn_permission = (Button) findViewById(R.id.btn_permission);
        mBtn_permission.setOnClickListener(this);
        // This local TextPaint shadows the mBtn_permission field, so the line above and this one
        // reach the Button through this.
        TextPaint mBtn_permission = this.mBtn_permission.getPaint();
        mBtn_permission.setFakeBoldText(true);

        //加载联系人的头像
        Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
        // If the cached friend-head file gives no bitmap, the download starts; otherwise the
        // cached bitmap is shown at once with the head border color.
        if (bitmap == null) {
            executeGetFriendHead(this);
        } else {
            img_head.setImageBitmap(bitmap);
            img_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        }

        // The ScrollView's touch events go to onTouch, whose return value decides whether the
        // ScrollView still gets them.
        ScrollView scrollView = (ScrollView) findViewById(uk.co.chrisjenx.calligraphy.R.id.scrollView);
        scrollView.setOnTouchListener(this);
        //////////////根据布局高度变化判断软键盘是否显示///////////////////////////////////////
        ViewTreeObserver viewTreeObserver = mLl_rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                /**
                 * 根视图与布局的高度差大于150dp时认为键盘已弹出，此时isScroll置为false；
                 * 否则isScroll置为true
                 */
                int mScreenHeight = mLl_rootView.getRootView().getHeight();
                // Example: with a root view 1920 px high and the layout 1000 px high, the gap is
                // 920 px. If 150 dp comes out as 450 px, then 920 > 450, so the keyboard counts as
                // shown and isScroll becomes false. The check reruns on every layout pass, so the
                // flag follows the keyboard.
                int mRootViewHeight = mLl_rootView.getHeight();

                if (mScreenHeight - mRootViewHeight > UiUtils.dp2px(BasicInformationActivity.this, 150)) {
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }

        });
        // The sex popup is built last, so its radio buttons already reflect the saved choice
        // before the first tap on the sex text.
        initSexPopWindow();
    }

    /**
     * Downloads the friend head through UserHead.getFriendHead in the background and, when the
     * result is 200, decodes the saved file with Glide into img_head. execute() runs it on
     * AsyncTask's serial executor.
     */
    public void executeGetFriendHead(final Context context) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer integer = mUserHead.getFriendHead(context);
                return integer;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Any other result code leaves the current head image in place.
                if (integer == 200) {
                    try {
                        // Memory caching is skipped so the freshly written file is decoded again
                        // instead of an earlier cached bitmap being reused; the default head
                        // drawable is set as the placeholder.
                        Glide.with(BasicInformationActivity.this).applyDefaultRequestOptions(new RequestOptions().skipMemoryCache(true).placeholder(R
                                .drawable.default_head))
                                .asBitmap()
                                .load(new File(BitmapUtils.file_name + BitmapUtils.head_friend_name))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        Log.d(TAG, "onResourceReady: ");
                                        img_head.setImageBitmap(resource);
                                        img_head.setBorderColor(ContextCompat.getColor(BasicInformationActivity.this, R.color.head_border_color));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Log.d(TAG, "onLoadFailed: ");
                                        // On failure the border is set to transparent, so no ring
                                        // is drawn around whatever image img_head already shows.
                                        img_head.setBorderColor(ContextCompat.getColor(BasicInformationActivity.this, R.color.transparent));
                                    }
                                });
                    } catch (IllegalArgumentException e) {
                        // Glide.with throws IllegalArgumentException when the activity has already
                        // been destroyed, which can happen because the download finishes later;
                        // the load is then dropped and only logged.
                        Log.d(TAG, "onPostExecute: e " + e.getMessage());
                    }
                }
            }
        }.execute();

    }

    /***
     * 初始化性别选择PopWindow
     */
    private void initSexPopWindow() {
        // 初始化布局
        View view = getLayoutInflater().inflate(R.layout.popwindow_sex, null);
        // 初始化PopWindow
        sexWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopWindow外部可点击
        sexWindow.setOutsideTouchable(true);
        // 设置PopWindow点击外部消失
        sexWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化布局的控件
        mRadi = (PopupWindowRadioGroup) view.findViewById(R.id.radioGroup);
        // 连接监听对象
        mRadi.setOnCheckedChangeListener(this);
        // radio1 and radio2 are matched by view id in getState and onCheckedChanged; radio1 stands
        // for 男 and radio2 for 女.
        radio1 = (RadioButton) view.findViewById(R.id.radio1);
        radio2 = (RadioButton) view.findViewById(R.id.radio2);
        lv_male = (LinearLayout) view.findViewById(R.id.male);
        lv_female = (LinearLayout) view.findViewById(R.id.female);
        // 获取存储值
        getState();
    }
    /**
     * Restores the checked button from the saved preference, which holds the view id of the last
     * choice made in onCheckedChanged. If the saved value matches neither id, both buttons keep
     * the state from the layout.
     */
    private void getState() {
        // 如果获取的值和第一个一致就进行选中
        if (XTHPreferenceUtils.getInstance().getMale() == radio1.getId()) {
            radio1.setChecked(true);
            radio2.setChecked(false);
        } else if (XTHPreferenceUtils.getInstance().getMale() == radio2.getId()) {
            // 如果获取的值和第二个一致就进行选中
            radio1.setChecked(false);
            radio2.setChecked(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on resultCode, not requestCode. A result of 1 reloads the profile
        // from the database by rerunning initView; 2 shows the head image whose file name came
        // back as the path extra.
        switch (resultCode) {
            case 1:
                //重新读取数据库
                initView();
                break;
            case 2://给ImageView设置对应的头像
                // Posted to img_head, so decoding and setting the bitmap run on a later pass of
                // the main thread's queue rather than inside this callback.
                img_head.post(new Runnable() {
                    @Override
                    public void run() {
                        // The extra is appended to BitmapUtils.file_name, so it is a name relative
                        // to that folder, not a full path.
                        String path = data.getStringExtra("path");
                        Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + path);
                        img_head.setImageBitmap(bitmap);
                        img_head.setBorderColor(ContextCompat.getColor(BasicInformationActivity.this, R.color.head_border_color));
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is made on each click; the head branch replaces it with one aimed at
        // PhotoAlbumActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back: //返回键
                this.finish();
                break;
            case R.id.btn_erweima: //二维码
                String phone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                intent.setClass(BasicInformationActivity.this, QrCodeActivity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
                break;
            case R.id.tv_changehead:
            case R.id.image_head:
                Animation headEnter = AnimationUtils.loadAnimation(BasicInformationActivity.this, R.anim.head_enter_anim);
                intent = new Intent(this, PhotoAlbumActivity.class);
                // The album screen receives flag 1, the isFriendHead value, this class's simple
                // name and the head file name to use; with isFriendHead true that is
                // head_friend_name.
                intent.putExtra("flag", "1");
                intent.putExtra("isFriendHead", isFriendHead);
                intent.putExtra("class", BasicInformationActivity.class.getSimpleName());
                if (isFriendHead) {
                    intent.putExtra("headname", BitmapUtils.head_friend_name);
                } else {
                    intent.putExtra("headname", BitmapUtils.head_name);
                }
                // Request code 2 is used here, and onActivityResult updates the head when the
                // album answers with result code 2.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.head_preview_left_enter_anim, R.anim.head_preview_left_exit_anim);
                break;
            case R.id.btn_sava: // 进入编辑界面

                // The edit screen is started and this one finished, so leaving the editor does not
                // return here. The transition override comes after both calls so it applies to
                // this switch.
                intent.setClass(this, BasicInformationEditActivity.class);
                intent.putExtra("isFriendHead", isFriendHead);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.view_to_edit_enter_anim,R.anim.view_to_edit_enter_alpha_anim);
                break;
            // 选择时间
            case R.id.tv_info_birth:
                // The date dialog writes straight into tv_info_birth; nothing in this branch saves
                // the chosen date.
                DialogUtil.showDateDialog(this, tv_info_birth);
                break;
            case R.id.tv_user_sex:
                // A second tap on the sex text closes an open popup instead of stacking another
                // one.
                if (sexWindow != null && sexWindow.isShowing()) {
                    sexWindow.dismiss();
                    return;
                }
                // Each open rebuilds the popup, inflating its layout again and rereading the saved
                // choice through getState. It is then shown with xoff equal to the anchor's width
                // and yoff minus its height. For a 200 by 60 px anchor, the popup moves 200 px
                // right and 60 px up from below the anchor's left edge, so its top-left sits at
                // the anchor's top-right corner.
                initSexPopWindow();
                // showAsDropDown(View anchor, int xoff, int yoff)
                // 第一个参数是要显示在哪个控件的下面，第二个和第三个参数是相对于这个控件做微调，+代表向右/向下，-代表向左/向上
                sexWindow.showAsDropDown(v, v.getWidth(), -v.getHeight());
                break;
            default:
                break;
        }
    }

    /**
     * 关闭当前页面，返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true, so the key is consumed; every
        // other key gets the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听手机自带的返回按键
            this.finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Set in initView and later updated by the Glide target and by onActivityResult; initView must
     * run before either of those paths uses it.
     */
    private RoundedBorderImageView img_head;
    private byte[] bitmaps;
    private PopupWindow mWindow;
    private ImageView img_emotion;
    private EditText et_name;
    private EditText et_nickname;
    private EditText et_signature;
    private TextView tv_user_sex;
    /**
     * The sex popup's radio group, rebuilt together with sexWindow; this activity is its
     * OnCheckedChangeListener.
     */
    private PopupWindowRadioGroup mRadi;


    /**
     * 初始化情感状态PopWindow
     */
    private void initPopWindow() {

        // 初始化布局
        View view = getLayoutInflater().inflate(R.layout.pop_emotionstate, null);
        // 初始化PopWindow
        mWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopWindow外部可点击
        mWindow.setOutsideTouchable(true);
        // 设置PopWindow点击外部消失
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化布局的控件
        tv_danshen = (TextView) view.findViewById(R.id.tv_danshen);
        tv_relian = (TextView) view.findViewById(R.id.tv_relian);
        tv_yihun = (TextView) view.findViewById(R.id.tv_yihun);
        tv_liyi = (TextView) view.findViewById(R.id.tv_liyi);

        // The four relationship labels are read from the inflated layout, so the cached strings
        // follow the layout's resources; clicks on each label go to onClick.
        danshen = tv_danshen.getText().toString();
        relian = tv_relian.getText().toString();
        yihun = tv_yihun.getText().toString();
        liyi = tv_liyi.getText().toString();

        tv_danshen.setOnClickListener(this);
        tv_relian.setOnClickListener(this);
        tv_yihun.setOnClickListener(this);
        tv_liyi.setOnClickListener(this);
    }


    /**
     * 初始化任职状态PopWindow
     */
    private void initJobPopWindow() {

        // 初始化布局
        View view = getLayoutInflater().inflate(R.layout.pop_job, null);
        // 初始化PopWindow
        jpWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置PopWindow外部可点击
        jpWindow.setOutsideTouchable(true);
        // 设置PopWindow点击外部消失
        jpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化布局的控件
        tv_studentstate = (TextView) view.findViewById(R.id.tv_studentstate);
        tv_nostudentstate = (TextView) view.findViewById(R.id.tv_nostudentstate);

        // The two job-state labels are cached the same way from the layout text. Clicks are taken
        // by the surrounding rows, not by the labels.
        studentstate = tv_studentstate.getText().toString();
        nostudentstate = tv_nostudentstate.getText().toString();

        rl_nostudentstate = (RelativeLayout) view.findViewById(R.id.rl_nostudentstate);
        rl_studentstate = (RelativeLayout) view.findViewById(R.id.rl_studentstate);

        rl_nostudentstate.setOnClickListener(this);
        rl_studentstate.setOnClickListener(this);
    }
    @Override
    public void onCheckedChanged(PopupWindowRadioGroup group, int checkedId) {
        // Only events from the sex popup's group are handled. The checked button's view id is
        // compared and also saved as the male preference, which getState reads back on the next
        // rebuild.
        if (group.getId() == R.id.radioGroup) {
            if (checkedId == radio1.getId()) {
                tv_user_sex.setText("男");
                // Picking either option updates the sex text and closes the popup; the profile
                // record itself is not written here.
                sexWindow.dismiss();
                XTHPreferenceUtils.getInstance().setMale(checkedId);
            } else if (checkedId == radio2.getId()) {
                tv_user_sex.setText("女");
                sexWindow.dismiss();
                XTHPreferenceUtils.getInstance().setMale(checkedId);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the ScrollView does not scroll; false lets it
        // handle the event. Together with the layout listener in initView, scrolling works only
        // while the keyboard is judged shown.
        return isScroll;
    }
}
