/*
 * Lets the logged-in user edit their profile. onCreate starts a background fetch of the head photo
 * version and then initView fills every field from the locally stored PersonInfo, showing the
 * cached head bitmap or downloading it. Saving copies the fields back into a fresh PersonInfo and
 * sends it in the background; on status 200 a local "username_change" broadcast goes out and the
 * screen moves on. The isGuide extra switches the screen into a step of a guided flow, which
 * changes labels and where back and save lead. Gender is picked in a popup that dims the window
 * while open and saves the chosen radio id in preferences.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.photo.GetOtherUserPhotoVersionResponseArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.PopupWindowRadioGroup;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DialogUtil;
import com.galtaren.util.FontManager;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class BasicInformationEditActivity extends BaseActivity implements View.OnClickListener, PopupWindowRadioGroup.OnCheckedChangeListener {
    /**
     * Log tag only; every Log.d call in this class uses it.
     */
    private String TAG = BasicInformationEditActivity.class.getSimpleName();
    private Button btn_back;
    private EditText et_nickname;
    private EditText et_signature;
    private EditText et_name;
    private EditText et_location;
    private EditText et_info_hometown;
    private EditText et_info_address;
    private TextView tv_info_birth;
    /**
     * Read from the "isGuide" extra, default false; when true the back button is hidden, save is
     * relabelled, and both back and a successful save go to UserCardPreviewActivity instead of
     * BasicInformationActivity.
     */
    private boolean isGuide;
    private EditText et_user_unit;
    private EditText et_user_school;
    private EditText et_user_college;
    private TextView tv_user_sex;
    private UserHead mUserHead;
    private RoundedBorderImageView img_head;
    /**
     * Never reassigned in this class, so the photo album request always gets head_friend_name as
     * "headname", and every screen launched here receives true.
     */
    private boolean isFriendHead = true;
    private View mactionCustomView;
    private TextView mTv_select_hint;
    private TextView mTv_person_birth;
    /**
     * Raw birth value as loaded from UserDao; saveInfo falls back to it when tv_info_birth carries
     * no tag, because the visible text is a shortened form produced by DialogUtil.substringBirth.
     */
    private String mBirth;
    private EditText mEtLabel;
    private UserInfo mUserInfo;
    /**
     * Created on the main thread in onCreate, so the delayed popup dismissals in onCheckedChanged
     * run on the UI thread.
     */
    private Handler mHandler;
    private EditText mEt_info_hobby;
    private PopupWindowRadioGroup mRadi;
    RadioButton radio1;
    RadioButton radio2;
    /**
     * Rebuilt by initSexPopWindow on each open; onClick checks it to close an already showing
     * popup instead of opening a second one.
     */
    private PopupWindow sexWindow;
    LinearLayout lv_male, lv_female;


    /**
     * mUserHead must exist before getOtherPhotoVersion and initView, which both use it, and
     * isGuide must be read before initView, which changes the title and buttons from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_infor_edit);
        mUserHead = new UserHead();
        mUserInfo = new UserInfo();
        mHandler = new Handler();
        getOtherPhotoVersion(XTHPreferenceUtils.getInstance().getCurrentLoginNo(),true,this);
        isGuide = getIntent().getBooleanExtra("isGuide", false);
        initView();

    }

    /**
     * Runs the version request off the main thread and handles the reply in onPostExecute. A null
     * response and any status other than 200 or 403 are ignored. On 200 the JSON body is parsed
     * and its version string is stored in preferences as the friend head etag; on 403
     * exeGetLoginIMEI is called with the given context.
     */
    private void getOtherPhotoVersion(final String userNos, final boolean isFriends, final Context context) {
        AsyncTask<Void, Void, HttpResponse> task=new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response = mUserHead.getUserHeadOrFriendPhotoVersion(userNos,isFriends);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: statusCode "+statusCode);
                    if (statusCode == 200) {
                        try {
                            String entity = EntityUtils.toString(response.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            GetOtherUserPhotoVersionResponseArgs responseArgs = gson.fromJson(entity, GetOtherUserPhotoVersionResponseArgs.class);
                            String versionPhoto = responseArgs.getVersionPhoto();
                            Log.d(TAG, "onPostExecute: versionPhoto "+versionPhoto);
                            XTHPreferenceUtils.getInstance().setUserFriendHeadEtag(versionPhoto);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else if (statusCode==403){
                        new UserInfo().exeGetLoginIMEI(context);
                    }
                }

            }
        };
        // Plain execute() would queue this behind executeGetFriendHead and executeSetUserInfo on
        // AsyncTask's default serial executor; the thread pool lets it run alongside them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds every view and fills it from the PersonInfo read from UserDao. Empty stored values
     * leave an example hint or no hint instead of text.
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        Button btn_save = (Button) findViewById(R.id.btn_sava);

        btn_save.setOnClickListener(this);
       TextView   tvTitle = (TextView) findViewById(R.id.tv_basic_title);
        // Guide mode hides back and relabels save and the title as step one of three.
        if (isGuide) {
            btn_back.setVisibility(View.GONE);
            btn_save.setText("下一步");
            tvTitle.setText("1/3 个人信息编辑");
        }
        ScrollView scrollView = (ScrollView) findViewById(R.id.basic_scrollview);
        img_head = (RoundedBorderImageView) findViewById(R.id.image_head);
        img_head.setOnClickListener(this);
        // Starts the head request with the login number, password and token kept in preferences.
        mUserHead.executeGetHead(XTHPreferenceUtils.getInstance().getCurrentLoginNo(),
                XTHPreferenceUtils.getInstance().getCurrentUserPassWord(),
                XTHPreferenceUtils.getInstance().getCurrentUserToken(), this);
        TextView tv_changehead = (TextView) findViewById(R.id.tv_changehead);
        tv_changehead.getPaint().setFakeBoldText(true); //加粗
        tv_changehead.setOnClickListener(this);
        UserDao userDao = new UserDao(this);
        PersonInfo person = userDao.getPersonInfo();
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        String userNick = person.getUserNick();
        if (TextUtils.isEmpty(userNick)) {
            et_nickname.setHint("例:王先生或小王");
        } else {
            et_nickname.setText(userNick);
        }
        et_signature = (EditText) findViewById(R.id.et_signature);
        String personal = person.getPersonal();
        if (TextUtils.isEmpty(personal)) {
            et_signature.setHint(null);
        } else {
            et_signature.setText(personal);
        }
        et_name = (EditText) findViewById(R.id.et_name);
        String name = person.getUserName();
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
            // Puts the cursor after the loaded name so typing appends to it.
            et_name.setSelection(name.length());
        } else {
            et_name.setHint(null);
        }

       mEtLabel = (EditText) findViewById(R.id.et_label);
        // Only onTextChanged acts: once the field is emptied, the example hint is set again.
        mEtLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() <= 0) {
                    mEtLabel.setHint("例如: 产品专利申请专员");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The label field is stored in PersonInfo's socialQQ slot; saveInfo writes it back to the
        // same slot.
        String socialQQStr = person.getSocialQQ();
        if (!TextUtils.isEmpty(socialQQStr)) {
            mEtLabel.setText(socialQQStr);
        } else {
            mEtLabel.setHint("例如: 产品专利申请专员");
        }
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_sex.setOnClickListener(this);
        String sex = person.getUserSex();
        if (TextUtils.isEmpty(sex)) {
            tv_user_sex.setHint(null);
        } else {
            tv_user_sex.setText(sex);
        }
        RelativeLayout rl_births = (RelativeLayout) findViewById(R.id.rl_births);
        rl_births.setOnClickListener(this);

        tv_info_birth = (TextView) findViewById(R.id.tv_info_birth);
        Typeface typefaceSTH = FontManager.getTypefaceSTH(this);
        tv_info_birth.setTypeface(typefaceSTH);
        String birth = person.getBirth();
        mBirth=birth;
        Log.d(TAG, "initView: birth-"+birth);
        if (TextUtils.isEmpty(birth)) {
            tv_info_birth.setHint("点击选择");
        } else {
            // Shows a shortened form of the stored birth, so the saved value comes from mBirth or
            // the view's tag, not from this text.
            tv_info_birth.setText(DialogUtil.substringBirth(birth));
        }

        mTv_person_birth = (TextView) findViewById(R.id.tv_person_birth);

        et_info_hometown = (EditText) findViewById(R.id.et_info_hometown);
        et_info_hometown.setText(person.getHometown());

        et_info_address = (EditText) findViewById(R.id.et_info_address);
        et_info_address.setText(person.getAddress());

        et_location = (EditText) findViewById(R.id.et_location);
        et_location.setText(person.getSite());

        et_user_unit = (EditText) findViewById(R.id.et_user_unit);
        et_user_unit.setText(person.getUnit());

        et_user_school = (EditText) findViewById(R.id.et_user_school);
        et_user_school.setText(person.getSchool());

        et_user_college = (EditText) findViewById(R.id.et_user_college);
        et_user_college.setText(person.getCollege());

        mEt_info_hobby = (EditText) findViewById(R.id.et_info_hobby);
        mEt_info_hobby.setText(person.getCompatibility());

        mTv_select_hint = (TextView) findViewById(R.id.tv_select_hint);

        // Reads the cached friend head from BitmapUtils.file_name plus head_friend_name; a null
        // bitmap, for example when no file exists yet, triggers a download.
        Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name);
        //判断这个头像是否存在，不存在就去下载头像
        if (bitmap == null) {
            executeGetFriendHead(BasicInformationEditActivity.this);
        } else {
            img_head.setImageBitmap(bitmap);
        }
    }

    /**
     * getFriendHead runs in the background and its status comes back here. Only status 200 loads
     * the same cached file into img_head through Glide, with default_head as placeholder; any
     * other status leaves the current image.
     */
    public void executeGetFriendHead(final Context context) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer status = mUserHead.getFriendHead(context);


                return status;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                    Glide.with(BasicInformationEditActivity.this)
                            .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_head))
                            .load(new File(BitmapUtils.file_name + BitmapUtils.head_friend_name))
                            .into(img_head);
                }
            }
        };
        task.execute();
    }

    /**
     * Scrolls the layout by h dp converted to pixels; a positive offset moves the content up.
     */
    void moveUp(View layout, int h) {
        layout.scrollBy(0, UiUtils.dp2px(BasicInformationEditActivity.this, h));
    }

    /**
     * Opposite of moveUp: scrolls by the negative pixel value of h dp, moving content down.
     */
    void moveDown(View layout, int h) {
        layout.scrollBy(0, -UiUtils.dp2px(BasicInformationEditActivity.this, h));
    }


    /**
     * Switches on resultCode, not requestCode. Only result 2 is handled; its "path" extra is
     * relative to BitmapUtils.file_name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                // Posting runs the file decode and image update later on img_head's message queue.
                // The head and its border colour change only if decoding gives a bitmap.
                img_head.post(new Runnable() {
                    @Override
                    public void run() {
                        String head_path = data.getStringExtra("path");
                        Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + head_path);
                        if (bitmap != null) {
                            img_head.setImageBitmap(bitmap);
                            img_head.setBorderColor(ContextCompat.getColor(BasicInformationEditActivity.this, R.color.head_border_color));
                        }
                    }
                });
                break;

        }
    }


    /**
     * One click handler for all of the activity's own views. Each branch either navigates, saves,
     * opens the album, shows the date dialog or toggles the gender popup.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_back:
                // Guide mode goes on to the card preview with phone, user number and the guide
                // flag; otherwise it returns to the read-only info screen.
                if (isGuide) {
                    intent.setClass(BasicInformationEditActivity.this, UserCardPreviewActivity.class);
                    intent.putExtra("phone", XTHPreferenceUtils.getInstance().getCurrentUserPhone());
                    intent.putExtra("userNo", XTHPreferenceUtils.getInstance().getCurrentUserNo());
                    intent.putExtra("isGuide", isGuide);
                } else {
                    intent.setClass(BasicInformationEditActivity.this, BasicInformationActivity.class);
                    intent.putExtra("isFriendHead", isFriendHead);
                }
                startActivity(intent);
                // Finishes this screen after starting the next one, so back from there does not
                // return here.
                this.finish();
                overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
            case R.id.btn_sava:
                // Without a network nothing is read or sent; only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(BasicInformationEditActivity.this, getString(R.string.not_net_hint));
                    return;
                }
                saveInfo();
                break;
            case R.id.image_head:
            case R.id.tv_changehead:
                Intent intent2 = new Intent(BasicInformationEditActivity.this, PhotoAlbumActivity.class);
                intent2.putExtra("flag", "1");
                intent2.putExtra("isFriendHead", isFriendHead);
                intent2.putExtra("class", BasicInformationActivity.class.getSimpleName());
                if (isFriendHead) {
                    intent2.putExtra("headname", BitmapUtils.head_friend_name);
                } else {
                    intent2.putExtra("headname", BitmapUtils.head_name);
                }
                // Request code 2 with flag "1"; the chosen image comes back through
                // onActivityResult as result code 2.
                startActivityForResult(intent2, 2);
                overridePendingTransition(R.anim.head_preview_left_enter_anim, R.anim.head_preview_left_exit_anim);
                break;
            case R.id.rl_births:
                DialogUtil.showDateDialog(this, tv_info_birth);
                break;
            case R.id.tv_user_sex:
                // A second tap on the gender text closes the open popup; the window alpha is reset
                // by the dismiss listener.
                if (sexWindow != null && sexWindow.isShowing()) {
                    sexWindow.dismiss();
                    return;
                }
                initSexPopWindow();
                // Anchored to the tapped view, shifted 15 dp right and 70 dp up.
                sexWindow.showAsDropDown(view, UiUtils.dp2px(BasicInformationEditActivity.this, 15), -UiUtils.dp2px(BasicInformationEditActivity.this, 70));
                break;

        }
    }

    /**
     * Starts from the stored PersonInfo, so fields not on this screen keep their stored values,
     * then overwrites each edited field from its view. Empty fields are saved as empty strings.
     */
    private void saveInfo() {

        PersonInfo info = new UserDao(this).getPersonInfo();
        String name = et_name.getText().toString();
        info.setUserName(name);

        String socialQQStr = mEtLabel.getText().toString();
        info.setSocialQQ(socialQQStr);

                Log.d(TAG, "saveInfo: name "+name);
                String userNick = et_nickname.getText().toString();
        info.setUserNick(userNick);
        Log.d(TAG, "saveInfo: userNick "+userNick);
        info.setPersonal(et_signature.getText().toString());
        info.setSite(et_location.getText().toString());
        // Taken from the visible text, so it stays empty if no gender was ever loaded or chosen.
        info.setUserSex(tv_user_sex.getText().toString());

        Object tag = tv_info_birth.getTag();
        // A tag on tv_info_birth wins over the loaded value; with no tag the birth from initView
        // is kept unchanged.
        if (tag == null) {
            info.setBirth(mBirth);
        } else {
            info.setBirth(tag.toString());
        }
        info.setHometown(et_info_hometown.getText().toString());
        info.setCompatibility(mEt_info_hobby.getText().toString());
        info.setAddress(et_info_address.getText().toString());
        info.setCollege(et_user_college.getText().toString());
        info.setSchool(et_user_school.getText().toString());
        info.setUnit(et_user_unit.getText().toString());
        executeSetUserInfo(this, info);
    }


    /**
     * Inflates a new popup on each call and dims the whole window to alpha 0.4 at once, before
     * onClick shows it. The dismiss listener restores alpha 1 however the popup closes, including
     * the outside touches enabled here.
     */
    private void initSexPopWindow() {

        View view = getLayoutInflater().inflate(R.layout.popwindow_sex, null);
        sexWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sexWindow.setOutsideTouchable(true);

        // 弹窗显示时调暗窗口，关闭时恢复
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.4f;
        getWindow().setAttributes(attributes);
        sexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        mRadi = (PopupWindowRadioGroup) view.findViewById(R.id.radioGroup);
        radio1 = (RadioButton) view.findViewById(R.id.radio1);
        radio2 = (RadioButton) view.findViewById(R.id.radio2);
        // Preselects from the visible text first; if it matches neither label, getState uses the
        // radio id saved in preferences.
        String sex = tv_user_sex.getText().toString();
        if (TextUtils.equals("男", sex)) {
            radio1.setChecked(true);
            radio2.setChecked(false);
        } else if (TextUtils.equals("女", sex)) {
            radio1.setChecked(false);
            radio2.setChecked(true);
        } else {
            getState();
        }

        // Registered after the preselection, so those setChecked calls reach no listener and do
        // not close the popup.
        mRadi.setOnCheckedChangeListener(this);

        lv_male = (LinearLayout) view.findViewById(R.id.male);
        lv_female = (LinearLayout) view.findViewById(R.id.female);

        // Tapping a whole row sets both radios by hand, keeping exactly one checked even when the
        // row and not the button is touched.
        lv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(true);
                radio2.setChecked(false);
            }
        });
        lv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(true);
            }
        });
    }

    /**
     * setUserInfo sends the PersonInfo in the background and returns a status. 200 broadcasts
     * "username_change" and moves to the next screen: the card preview in guide mode, otherwise
     * the info screen with a success toast and exit animation. 500 shows the failure string
     * resource; any other status shows a generic failure toast.
     */
    private void executeSetUserInfo(final Context context, final PersonInfo info) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int statue = mUserInfo.setUserInfo(context, info);
                return statue;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "onPostExecute: integer:" + integer);
                if (integer == 200) {
                    LocalBroadcastManager.getInstance(BasicInformationEditActivity.this).sendBroadcast(new Intent("username_change"));
                    Intent intent1 = new Intent();
                    if (isGuide) {
                        intent1.setClass(BasicInformationEditActivity.this, UserCardPreviewActivity.class);
                        intent1.putExtra("phone", XTHPreferenceUtils.getInstance().getCurrentUserPhone());
                        intent1.putExtra("userNo", XTHPreferenceUtils.getInstance().getCurrentUserNo());
                        intent1.putExtra("isGuide", isGuide);
                        startActivity(intent1);
                        finish();
                    } else {
                        ToastUtil.showToast(BasicInformationEditActivity.this, getString(R.string.save_successful_hint));
                        intent1.setClass(BasicInformationEditActivity.this, BasicInformationActivity.class);
                        intent1.putExtra("isFriendHead", isFriendHead);
                        startActivity(intent1);
                        finish();
                        overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                    }
                } else if (integer == 500) {
                    ToastUtil.showToast(BasicInformationEditActivity.this, getString(R.string.save_failure_hint));
                } else {
                    ToastUtil.showToast(BasicInformationEditActivity.this, "保存失败!");

                }
            }
        };
        task.execute();
    }

    /**
     * Compares the id saved by setMale with the two radio view ids. If neither matches, for
     * example when nothing was saved, both radios keep their inflated state.
     */
    private void getState() {
        if (XTHPreferenceUtils.getInstance().getMale() == radio1.getId()) {
            radio1.setChecked(true);
            radio2.setChecked(false);
        } else if (XTHPreferenceUtils.getInstance().getMale() == radio2.getId()) {
            radio1.setChecked(false);
            radio2.setChecked(true);
        }


    }

    /**
     * Back sets result 1 with an intent naming BasicInformationActivity and finishes, rather than
     * starting that screen as btn_back does; isGuide is not checked here. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent1 = new Intent();
            intent1.setClass(BasicInformationEditActivity.this, BasicInformationActivity.class);
            intent1.putExtra("isFriendHead", isFriendHead);
            setResult(1, intent1);
            finish();
            overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }


    /**
     * Reacts only to the popup's group. The chosen label is written to tv_user_sex and the radio
     * id saved through setMale, which getState reads on a later open. The popup closes 200 ms
     * later, which also restores the window alpha.
     */
    @Override
    public void onCheckedChanged(PopupWindowRadioGroup group, final int checkedId) {
        Log.d(TAG, "onCheckedChanged: ");
        if (group.getId() == R.id.radioGroup) {
            if (checkedId == radio1.getId()) {
                tv_user_sex.setText("男");
                XTHPreferenceUtils.getInstance().setMale(checkedId);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sexWindow.dismiss();

                    }
                }, 200);

            } else if (checkedId == radio2.getId()) {
                tv_user_sex.setText("女");
                XTHPreferenceUtils.getInstance().setMale(checkedId);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sexWindow.dismiss();

                    }
                }, 200);

            }
        }
    }
}
