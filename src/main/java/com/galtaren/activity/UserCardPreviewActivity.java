/*
 * Shows a business card for either the signed-in user or another contact, taking its data from
 * intent extras, the local address book in UserDao, or the server. The own card is filled by
 * loadUserCardDate from cached data and a saved image. Its edit mode (showEditBtn) sends a new
 * picture through scan or pick, crop, askSetHead and upDateUserCard. A contact's card is chosen in
 * initView from status strings on its address book row, then drawn by loadLocalCardDate or fetched
 * by getOtherUserCard, which merges server values into the row. AsyncTask callbacks update views
 * on the main thread and share fields such as mPhotoPath and mUserPermission.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.photo.UpdateBookContactPhotoRequestArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.dialog.PhotoSelectDialog;
import com.galtaren.dialog.UserCardDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DateUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageViewBorders;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;
import java.util.Date;

import org.apache.http.HttpResponse;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One onClick handles every clickable view by its id, so each view given this listener in initView
 * needs a matching case there. Screen state lives in fields because the async callbacks, the click
 * handler, onActivityResult and onKeyDown all read and write the same values.
 */
public class UserCardPreviewActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = UserCardPreviewActivity.class.getSimpleName();
    private Button mBtnEdit, mBtn_update, mBtnQrcode, mBtnBasicEdit, mBtnBusinessEdit, mBtnIntroductionsEdit, mBtnPhoneEdit, mBtnOtherEdit, mBtnBackIcon, mBtnBackHint;
    private Button mBtnCardSex, mBtnEditCard, mBtnMask, mbtnPermission;
    private ImageView mImg_latest, mImg_icon_hint;
    private TextView mTvCardNotHint;
    private RoundedBorderImageView mRimg_head, mImage_background_mask, mImg_RoundHint;
    private RoundImageViewBorders imgBackGround;
    private TextView mTvCellphone2, mTvPlace, mTvDescriptionContent, mTvPermissionsLine, mTvCompanyBusiness, mTvRecordTime, mTvKeywordContent, tv_username, tv_name, tv_email, tv_phone, tv_fax, tv_cellphone,
            tv_position, tv_unitIntroduction, tv_location, mTvLine1, mTvLine2, tv_permissionSetting, mTvQq, mTvWechat, mTvPhone2, mTvHintPhone, mTvHintCellPhone, mTv_user_units, mTv_hint_content, mTvKeyWordHint, mTvDescriptionHint, mTvCompanySite;
    private TextView mTv_hint;
    private LinearLayout mLl_hint, mLl_phone, mLl_cellphone;
    private RelativeLayout rlPermissions, mRl_hint_title, mRlBasicInfo, mRlCompanyBusiness, mRlUnitIntroductions, mRlContactPhone, mRlOtherContact, mRlQq, mRlWeChat, mRlFax, mRlPhone2, mRlCellphone2, mRlEmail, mRlBackGround;
    /**
     * Target for the crop screen's output. cropRawPhoto passes it as EXTRA_OUTPUT with return-data
     * false, onActivityResult decodes the picture from it after CODE_RESULT_REQUEST, and
     * upDateUserCard deletes the same file after a 200 reply. The path is fixed, so each crop
     * overwrites the previous one.
     */
    private Uri temporaryCardUri = Uri.fromFile(new File(BitmapUtils.file_name + "/galtaren/temporary_card.JPEG"));
    /**
     * Computed once, when the class is loaded, from the clock's hour, minute and second. Every
     * instance in the same process shares this one value rather than taking a new time per photo.
     */
    private static final String IMAGE_FILE_NAME = DateFormat.format("kkmmss", new Date()).toString();// 时分秒
    /**
     * mIsCapture, mIsLeftOut and isGuide come from intent extras and are not changed afterwards.
     * isAutoUpdate is decided by the banner branches in initView and read by the update button.
     * isComplete is true while the own-card edit mode is shown, and it keeps loadUserCardDate from
     * switching edit mode on a second time.
     */
    private boolean mIsCapture, mIsLeftOut, isGuide, isAutoUpdate, isComplete;
    /**
     * mPhotoPath holds the picture path relative to BitmapUtils.file_name and stays null until
     * some branch finds or saves a picture; the photo viewer opens only when it is non-empty.
     * mOmit is the shared placeholder string, used both as a hint and as an email value that hides
     * the row. mUserSex is only a fallback for the contact row's sex.
     */
    private String loginNo, userNo, user_phone, head_name, mOmit, mPhotoPath, mUserSex;
    /**
     * mPosition is -1 when the caller passed no position, and then getOtherUserCard sends no
     * updateCardHead broadcast. mUserPermission follows the card permission strings -1, 0 and 1.
     * It starts at 0 and keeps its last value when an unknown string arrives, and that value is
     * what the permission screen receives.
     */
    private int mPosition, mUserPermission;
    /**
     * Kept as a field so that sendInfo's onPostExecute, which runs later on the main thread, can
     * dismiss the dialog opened by the update button in onClick.
     */
    private LoadingDialog loadDialog;
    private SyncUserStatus sysUser;
    private UserHead mUserHead;
    private RequestOptions options;
    private BusinessCard mCard;
    private ScrollView mScrollView;
    private UserDao mUserDao;
    /**
     * One builder serves all five section edit dialogs. onClick sets the kind and the vertical
     * margin before each create, and the save listener set in initView reloads the own card
     * through loadUserCardDate after any of them saves.
     */
    private UserCardDialog.UserCardDialogBuilder mBuilder;
    private Bitmap mBitmap;
    /*
     * 获取相册/照相请求码
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0xa0;
    /**
     * 0xa0 is 160, 0xa1 is 161 and 0xa2 is 162. The scanner started with
     * REQUEST_CODE_CAPTURE_CAMEIA is handled only when it returns result code 161, because
     * onActivityResult switches on the result code first and checks this request code only inside
     * that case.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0xa1;
    /**
     * Request code for the crop screen. Its result is handled under result code -1 (RESULT_OK) and
     * read from the file at temporaryCardUri, not from the returned intent.
     */
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Reads the launch extras into fields and builds the screen; all loading starts from initView
     * at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that findViewById, both here and throughout initView, can
        // find the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_preview);

        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);

        // On API 19 (KITKAT) and earlier, the ll_state_bar view is set to GONE and takes no space;
        // later versions keep it as the layout defines it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            View mLl_stateBar = findViewById(R.id.ll_state_bar);
            mLl_stateBar.setVisibility(View.GONE);
        }

        // The helpers are created before initView because it uses mUserDao and mUserHead at once.
        // The extras are read before it as well, since its branching depends on userNo,
        // user_phone, mIsLeftOut, mUserSex and isGuide.
        mCard = new BusinessCard();
        sysUser = new SyncUserStatus();
        mUserDao = new UserDao();
        mUserHead = new UserHead();
        userNo = getIntent().getStringExtra("userNo");
        user_phone = getIntent().getStringExtra("phone");
        // Missing extras give null for the strings, -1 for position and false for the flags. A
        // null userNo makes initView treat the card as another person's.
        mPosition = getIntent().getIntExtra("position", -1);
        mIsLeftOut = getIntent().getBooleanExtra("isLeftOut", false);
        mIsCapture = getIntent().getBooleanExtra("isCapture", false);
        mUserSex = getIntent().getStringExtra("userSex");
        isGuide = getIntent().getBooleanExtra("isGuide", false);
        Log.d(TAG, "onCreate: " + userNo + " user_phone " + user_phone);

        initView();
    }

    /**
     * 使用Calligraphy自定义字体
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds every view, then splits on ownership. When userNo equals the login number, the own
     * card is set up and loaded. Otherwise the contact's address book row decides the sex button,
     * the banner above the card, and which source fills the card.
     */
    private void initView() {
        //获取通用请用于有无填写
        mOmit = getResources().getString(R.string.omit);

        head_name = "/galtaren/" + user_phone + "/" + user_phone + ".png_";

        mRlBackGround = (RelativeLayout) findViewById(R.id.rl_background);
        RelativeLayout mRl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mRl_back.setOnClickListener(this);
        mBtnBackIcon = (Button) findViewById(R.id.btn_back_icon);
        mBtnBackHint = (Button) findViewById(R.id.btn_back_hint);
        // The back label depends only on mIsLeftOut. showEditBtn(false) applies the same rule when
        // edit mode ends, so the two places must change together.
        if (mIsLeftOut) {
            mBtnBackHint.setText(getResources().getString(R.string.particulars));
        } else {
            mBtnBackHint.setText(getResources().getString(R.string.personal_center));
        }
        mBtnEdit = (Button) findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(this);
        tv_username = (TextView) findViewById(R.id.tv_username);
        //初始化头像名片属性
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.placeholder(R.drawable.usercard_title_bg);
        options.skipMemoryCache(true);
        mBtnCardSex = (Button) findViewById(R.id.btn_card_sex);
        mTvCardNotHint = (TextView) findViewById(R.id.tv_card_not_hint);
        // The card picture is clickable; onClick opens the viewer only when mPhotoPath is set.
        imgBackGround = (RoundImageViewBorders) findViewById(R.id.img_background);
        imgBackGround.setOnClickListener(this);
        imgBackGround.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        imgBackGround.setBorderWidth(2.0f);
        mTv_hint = (TextView) findViewById(R.id.tv_hint);
        mImg_icon_hint = (ImageView) findViewById(R.id.img_icon_hint);
        mImage_background_mask = (RoundedBorderImageView) findViewById(R.id.image_background_mask);
        mRimg_head = (RoundedBorderImageView) findViewById(R.id.rimg_head);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        mTvLine1 = (TextView) findViewById(R.id.tv_line1);
        mTvLine2 = (TextView) findViewById(R.id.tv_line2);
        mTvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        mTvCompanySite = (TextView) findViewById(R.id.tv_company_site);
        mTvCompanySite.setOnClickListener(this);
        mTvCompanyBusiness = (TextView) findViewById(R.id.tv_company_card);

        mRlQq = (RelativeLayout) findViewById(R.id.rl_qq);
        mTvQq = (TextView) findViewById(R.id.tv_qq);
        mRlWeChat = (RelativeLayout) findViewById(R.id.rl_wechat);
        mTvWechat = (TextView) findViewById(R.id.tv_wechat);
        mRlFax = (RelativeLayout) findViewById(R.id.rl_fax);
        tv_fax = (TextView) findViewById(R.id.tv_fax);
        mRlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        tv_email = (TextView) findViewById(R.id.tv_email);

        mTvPlace = (TextView) findViewById(R.id.tv_place);//坐标地点
        mTv_user_units = (TextView) findViewById(R.id.tv_user_units);//用户单位
        tv_position = (TextView) findViewById(R.id.tv_position);//职位
        //电话
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        mTvHintPhone = (TextView) findViewById(R.id.tv_hint_phone);
        mLl_phone = (LinearLayout) findViewById(R.id.rl_phone);
        // Tapping a number row opens the call dialog with the number shown in that row; the
        // own-card branch below disables these rows.
        mLl_phone.setOnClickListener(this);

        //第二个电话
        mRlPhone2 = (RelativeLayout) findViewById(R.id.rl_phone2);
        mRlPhone2.setOnClickListener(this);
        mTvPhone2 = (TextView) findViewById(R.id.tv_phone2);

        //第二个手机号
        mRlCellphone2 = (RelativeLayout) findViewById(R.id.rl_cellphone2);
        mRlCellphone2.setOnClickListener(this);
        mTvCellphone2 = (TextView) findViewById(R.id.tv_cellphone2);
        //手机号
        tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
        mTvHintCellPhone = (TextView) findViewById(R.id.tv_hint_cellphone);
        mLl_cellphone = (LinearLayout) findViewById(R.id.rl_cellphone);
        mLl_cellphone.setOnClickListener(this);
        //地址
        tv_location = (TextView) findViewById(R.id.tv_location);

        tv_unitIntroduction = (TextView) findViewById(R.id.tv_unit_introductions);

        //用户权限设置
        mbtnPermission = (Button) findViewById(R.id.btn_permission_change);
        rlPermissions = (RelativeLayout) findViewById(R.id.rl_permissions);
        rlPermissions.setOnClickListener(this);
        mTvPermissionsLine = (TextView) findViewById(R.id.tv_permissions_line);
        mImg_RoundHint = (RoundedBorderImageView) findViewById(R.id.img_round_hint);
        tv_permissionSetting = (TextView) findViewById(R.id.tv_permissionSetting);

        // netCheck shows this retry hint when the device is offline; clicking it runs netCheck
        // again.
        mLl_hint = (LinearLayout) findViewById(R.id.ll_hint);
        mLl_hint.setOnClickListener(this);
        mRl_hint_title = (RelativeLayout) findViewById(R.id.rl_hint_title);
        mBtn_update = (Button) findViewById(R.id.btn_update);
        mBtn_update.setOnClickListener(this);
        mImg_latest = (ImageView) findViewById(R.id.img_latest);
        mTv_hint_content = (TextView) findViewById(R.id.hint_content);

        mTvKeyWordHint = (TextView) findViewById(R.id.tv_keyword_hint);
        mTvKeywordContent = (TextView) findViewById(R.id.tv_keyword_content);
        mTvDescriptionHint = (TextView) findViewById(R.id.tv_description_hint);
        mTvDescriptionContent = (TextView) findViewById(R.id.tv_description_content);


        mBtnEditCard = (Button) findViewById(R.id.btn_edit_card);
        // The edit-card button opens the scan-or-pick dialog in photoGraph, the start of the
        // picture upload chain.
        mBtnEditCard.setOnClickListener(this);

        mBtnMask = (Button) findViewById(R.id.btn_mask);
        mBtnBasicEdit = (Button) findViewById(R.id.btn_basic_edit);
        mBtnBasicEdit.setOnClickListener(this);
        mBtnBusinessEdit = (Button) findViewById(R.id.btn_business_edit);
        mBtnBusinessEdit.setOnClickListener(this);
        mBtnIntroductionsEdit = (Button) findViewById(R.id.btn_introductions_edit);
        mBtnIntroductionsEdit.setOnClickListener(this);
        mBtnPhoneEdit = (Button) findViewById(R.id.btn_phone_edit);
        mBtnPhoneEdit.setOnClickListener(this);
        mBtnOtherEdit = (Button) findViewById(R.id.btn_other_edit);
        mBtnOtherEdit.setOnClickListener(this);
        mRlBasicInfo = (RelativeLayout) findViewById(R.id.rl_basic_info);
        mRlCompanyBusiness = (RelativeLayout) findViewById(R.id.rl_company_business);
        mRlUnitIntroductions = (RelativeLayout) findViewById(R.id.rl_unit_introductions);
        mRlContactPhone = (RelativeLayout) findViewById(R.id.rl_contact_phone);
        mRlOtherContact = (RelativeLayout) findViewById(R.id.rl_other_contact);

        LinearLayout mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mBtnQrcode = (Button) findViewById(R.id.btn_qrcode);
        mBtnQrcode.setOnClickListener(this);
        //自定义的AlertDialog
        mBuilder = new UserCardDialog.UserCardDialogBuilder(this).setSaveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadUserCardDate();
            }
        });
        // Read from preferences on each open. loginNo.equals is called on it directly here and in
        // onClick, so a stored login number is required.
        loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        Log.d(TAG, "initView userNo-- " + userNo + " loginNo " + loginNo);
        // Own card only when the intent carried a userNo equal to the login number; a null or
        // different userNo goes to the contact branch.
        if (userNo != null && loginNo.equals(userNo)) {
            // For the own card the contact and other-contact sections are hidden and the bottom
            // bar and QR button are shown. Every number row is drawn in a dark text color and
            // disabled, so tapping a number does not open the call dialog.
            mRlContactPhone.setVisibility(View.GONE);
            mRlOtherContact.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.VISIBLE);
            mBtnQrcode.setVisibility(View.VISIBLE);
            mTvCardNotHint.setText("请您设置企业展板");
            mTv_hint.setText("您未上传名片");
            String phoneColor = "#333333";
            int textColor = Color.parseColor(phoneColor);
            tv_phone.setTextColor(textColor);
            mLl_phone.setEnabled(false);
            mTvCellphone2.setTextColor(textColor);
            mRlCellphone2.setEnabled(false);
            tv_cellphone.setTextColor(textColor);
            mLl_cellphone.setEnabled(false);

            mTvPhone2.setTextColor(textColor);
            mRlPhone2.setEnabled(false);
            rlPermissions.setVisibility(View.VISIBLE);
            mTvPermissionsLine.setVisibility(View.VISIBLE);

            mRl_hint_title.setVisibility(View.GONE);

            // Sets the card area's top margin to 15 dp, converted to pixels by UiUtils.dp2px. The
            // cast requires mRlBackGround to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlBackGround.getLayoutParams();
            layoutParams.topMargin = UiUtils.dp2px(this, 15.0f);
            mRlBackGround.setLayoutParams(layoutParams);


            // When no head picture is cached, a fetch starts with the stored password and token.
            // loadUserCardDate runs right after it without waiting for the result.
            Bitmap headBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_name);
            if (headBitmap == null) {
                String usertoken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
                String passworld = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
                mUserHead.executeGetHead(loginNo, passworld, usertoken, this);
            }
            loadUserCardDate();
            /*非自己的名片信息展示*/
        } else {
            // Contact branch. A missing row leaves all six status values null; this falls into the
            // not-participating banner and then into netCheck.
            Book contact = mUserDao.getAddressBookContact(new String[]{user_phone});
            String socialWeiChat = null, socialOther = null, socialQQ = null, workMobile = null, other = null, sex = null;
            if (contact != null) {
                socialWeiChat = contact.getSocial().getSocialWeiChat();
                socialOther = contact.getSocial().getSocialOther();
                socialQQ = contact.getSocial().getSocialQQ();
                workMobile = contact.getContact().getContactWorkMobile();
                other = contact.getContact().getContactOther();
                sex = contact.getUser().getUserSex();
            }
            Log.d(TAG, "initView: socialWeiChat " + socialWeiChat + " socialOther " + socialOther + " socialQQ " + socialQQ + " workMobile " + workMobile + " other" + other + " userSex:" + sex);

            // The row's sex wins, and the intent's userSex is used only when the row gives an
            // empty value. Only 女 shows the button selected and only 男 shows it unselected; any
            // other value leaves the button as the layout sets it.
            if (TextUtils.isEmpty(sex)) {
                sex = mUserSex;
            }
            if (TextUtils.equals("女", sex)) {
                mBtnCardSex.setVisibility(View.VISIBLE);
                mBtnCardSex.setSelected(true);
            } else if (TextUtils.equals("男", sex)) {
                mBtnCardSex.setVisibility(View.VISIBLE);
            }

            // The banner branches only when socialQQ is non-empty and neither 0 nor -1. Then
            // socialOther 0 splits on other, and socialOther -1 splits on socialWeiChat. For
            // example, socialQQ 7, socialOther 0 and other null give the auto-update prompt with
            // isAutoUpdate true, while socialQQ -1 gives the centered not-participating text. A
            // null socialOther, or any value other than 0 and -1, changes nothing.
            if ((!TextUtils.isEmpty(socialQQ)) && (!"0".equals(socialQQ)) && (!"-1".equals(socialQQ))) {
                if (socialOther != null) {
                    if ("0".equals(socialOther)) {
                        //已同步
                        if ("0".equals(other)) {
                            //已更新
                            mRl_hint_title.setBackgroundColor(0);
                            // Heights and margins set here are raw pixels, because LayoutParams
                            // fields are in pixels, so 52 is not scaled by screen density.
                            mBtn_update.setVisibility(View.GONE);
                            mImg_latest.setVisibility(View.VISIBLE);
                            mTv_hint_content.setText(getResources().getString(R.string.card_preview_hint_yet_update));
                            mRl_hint_title.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                            layoutParams.height = 52;
                            mRl_hint_title.setLayoutParams(layoutParams);
                        } else if ("-1".equals(other) || other == null) {
                            //自动更新提示
                            mTv_hint_content.setText(getResources().getString(R.string.card_preview_hint_update));
                            mBtn_update.setText("自动更新");
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                            layoutParams.height = 52;
                            layoutParams.bottomMargin = 12;
                            mRl_hint_title.setLayoutParams(layoutParams);
                            // With isAutoUpdate true, the update button later fetches the server
                            // card and sets contactOther to 0 locally, which is the other value
                            // that selects the already-updated banner above.
                            isAutoUpdate = true;
                        }
                    } else if ("-1".equals(socialOther)) {
                        //未同步
                        if (socialWeiChat != null && (!"0".equals(socialWeiChat)) && (!"-1".equals(socialWeiChat))) {
                            mRl_hint_title.setBackgroundColor(0);
                            mBtn_update.setVisibility(View.GONE);
                            mImg_latest.setVisibility(View.VISIBLE);
                            mTv_hint_content.setText(getResources().getString(R.string.card_preview_not));
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                            layoutParams.height = 52;
                            mRl_hint_title.setLayoutParams(layoutParams);
                        } else {
                            //同步提示
                            mTv_hint_content.setText(getResources().getString(R.string.card_preview_hint_sync));
                            mBtn_update.setText("申请同步");
                            isAutoUpdate = false;
                        }
                    }
                }
            } else {
                //个人未参与
                mRl_hint_title.setBackgroundColor(0);
                mBtn_update.setVisibility(View.GONE);
                mImg_latest.setVisibility(View.GONE);
                mRl_hint_title.setGravity(Gravity.CENTER);
                mTv_hint_content.setText(getResources().getString(R.string.card_preview_not_our));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                layoutParams.height = 52;
                mRl_hint_title.setLayoutParams(layoutParams);
            }

            // workMobile picks the source. With 0, other 0 fetches the server card when userNo is
            // known, and other -1 or null draws from the row. A workMobile of -1 or null goes
            // through netCheck. Any other value loads nothing here, leaving the layout's defaults.
            if ("0".equals(workMobile)) {
                /*非自己的名片信息展示*/
                if ("-1".equals(other) || other == null) {
                    loadLocalCardDate(user_phone, true, null);
                } else if ("0".equals(other)) {
                    // Without a userNo the server cannot be asked, so the no-card hint and the
                    // gray update-card button are shown instead.
                    if (userNo != null) {
                        GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
                        args.setUserNo(userNo);
                        getOtherUserCard(args);
                    } else {
                        mTvCardNotHint.setVisibility(View.VISIBLE);
                        mBtnEditCard.setText(getString(R.string.update_card));
                        Resources resource = getResources();
                        // From API 23 the getColorStateList overload that takes a theme is used;
                        // older versions call the single-argument form, which that API level
                        // deprecated. The same split recurs wherever the gray or white button
                        // style is applied.
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            mBtnEditCard.setTextColor(resource.getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                        } else {
                            mBtnEditCard.setTextColor(resource.getColorStateList(R.color.card_preview_edit_gray_color_select));
                        }
                        mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                    }
                }
            } else if ("-1".equals(workMobile) || workMobile == null) {
                // netCheck tests the network and, for a contact, goes on to getOtherUserCard.
                netCheck();
            }
        }
    }
    /*显示企业展板*/
    private void loadUserCardDate() {
        // Fills the own card. The picture comes from the locally saved card file when it exists,
        // otherwise from getUserCard(true). The text comes from the card cached in UserDao, so the
        // server copy is not read here. Called from initView, the section dialogs' save listener,
        // result code 3 and netCheck.
        String cardPath = BitmapUtils.file_name + BitmapUtils.card_head_name;
        File cardFile = new File(cardPath);
        if (cardFile.exists()) {
            //显示本地名片图片
            mPhotoPath = BitmapUtils.card_head_name;
            // A SimpleTarget receives the bitmap, so the view is set by hand. On failure the
            // default background, the no-card hint and the gray update-card button are shown
            // instead.
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .asBitmap()
                    .load(cardFile)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            imgBackGround.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            mTvCardNotHint.setVisibility(View.VISIBLE);
                            imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                            mBtnEditCard.setText(getString(R.string.update_card));
                            //设置字体颜色默认为灰色
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                            } else {
                                mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select));
                            }
                            mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                        }
                    });
        } else {
            /*没能获取图片数据应该到服务器上取*/
            getUserCard(true);
        }
        mUserDao.getPersonInfo().getUnit();
        // Phone and name are set even when no cached card exists; the phone is formatted by
        // StringUtil.addDivision.
        String phoneNumer = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        tv_phone.setText(StringUtil.addDivision(phoneNumer));
        tv_name.setText(mUserDao.getPersonInfo().getUserName());

        // With no cached card, every field below keeps its previous text, and edit mode is not
        // entered even in the guide flow.
        UserCard card = mUserDao.getBusinessCardInfo();
        if (card != null) {
            String cardpermission = card.getCardPermission();
            Log.d(TAG, "initView: cardPermission " + cardpermission);
            if (cardpermission != null) {
                // -1 shows the closed label with the button selected. 0 and 1 show the open and
                // partly visible labels. Each of these stores its number in mUserPermission for
                // the permission screen. Any other string shows the unset label and keeps the
                // previous mUserPermission.
                switch (cardpermission) {
                    case "-1":
                        mbtnPermission.setText("(关闭)");
                        mbtnPermission.setSelected(true);
                        mUserPermission = -1;

                        mImg_RoundHint.setImageResource(R.color.weijie);
                        break;
                    case "0":
                        mbtnPermission.setText("(开放)");
                        mbtnPermission.setSelected(false);//设置状态
                        mUserPermission = 0;
                        mImg_RoundHint.setImageResource(R.color.btn_call);

                        break;
                    case "1":
                        mbtnPermission.setText("(部分可见)");
                        mbtnPermission.setSelected(false);/////设置状态
                        mUserPermission = 1;
                        ////设置颜色
                        mImg_RoundHint.setImageResource(R.color.btn_call);
                        break;
                    default:
                        mbtnPermission.setText("(未设置)");
                        mbtnPermission.setSelected(false);  /////设置状态
                        mImg_RoundHint.setImageResource(R.color.btn_call);
                        break;
                }
            }
            card.getUserName();
            String companyDesc = card.getJobCompanyDesc();
            // Empty values clear the text and set a hint. Clearing matters because old text left
            // from an earlier call would keep the hint from showing.
            if (TextUtils.isEmpty(companyDesc)) {
                tv_unitIntroduction.setText(null);
                tv_unitIntroduction.setHint("请填写公司简介");
            } else {
                tv_unitIntroduction.setText(companyDesc);
            }
            StringUtil.addDivision(card.getContactPersonMobile());
            String address = card.getJobAddress();
            Log.d(TAG, "loadUserCardDate: jobAddress 单位地址 " + address);
            if (TextUtils.isEmpty(address)) {
                tv_location.setText(null);
                tv_location.setHint("地址");
            } else {
                tv_location.setText(address);
            }
            String company = card.getJobCompany();
            Log.d(TAG, "loadUserCardDate: jobCompany  单位名称 " + company);
            if (TextUtils.isEmpty(company)) {
                mTv_user_units.setText(null);
                mTv_user_units.setHint("单位");
            } else {
                mTv_user_units.setText(company);
            }
            String position = card.getJobDuty();
            Log.d(TAG, "loadUserCardDate: jobCompany 职务 " + position);
            tv_position.setText(position);
            Date date_time = card.getRecordCreateTime();

            if (date_time != null) {
                String recordCreateTime = DateUtils.getDateToString(date_time);
                mTvRecordTime.setText(recordCreateTime);
            }
            String place = card.getPlace();
            Log.d(TAG, "loadUserCardDate: place 地点 " + place);
            mTvPlace.setText(place);

            String companySite = card.getCompanySite();
            Log.d(TAG, "loadUserCardDate: companySite " + companySite);
            // In this method the site link is only made visible, never hidden. Its address travels
            // in the view tag, which the tv_company_site click reads.
            if (!TextUtils.isEmpty(companySite)) {
                mTvCompanySite.setTag(companySite);
                mTvCompanySite.setVisibility(View.VISIBLE);
            }

            String companyBusiness = card.getCompanyBusiness();
            Log.d(TAG, "loadUserCardDate: companyBusiness 公司业务 " + companyBusiness);
            if (TextUtils.isEmpty(companyBusiness)) {
                mTvCompanyBusiness.setText(null);
                mTvCompanyBusiness.setHint("请描述详细业务");
            } else {
                mTvCompanyBusiness.setText(companyBusiness);
            }
            String qq = card.getQq();
            Log.d(TAG, "loadUserCardDate: qq qq " + qq);
            mTvQq.setText(qq);
            String wechat = card.getWechat();
            Log.d(TAG, "loadUserCardDate: wechat 微信 " + wechat);
            mTvWechat.setText(wechat);
            String fax = card.getContactWorkFax();
            tv_fax.setText(fax);
            String email = card.getEmailPerson();
            tv_email.setText(email);
            // The other-contact section is hidden only when the mRlEmail, mRlFax, mRlWeChat and
            // mRlQq rows are all GONE. This method sets their text but not their visibility, so
            // the result depends on the layout and on any earlier loadLocalCardDate.
            if (mRlEmail.getVisibility() == View.GONE && mRlFax.getVisibility() == View.GONE && mRlWeChat.getVisibility() == View.GONE && mRlQq.getVisibility() == View.GONE && mRlOtherContact != null) {
                mRlOtherContact.setVisibility(View.GONE);
            }

            String describeMyDemand = card.getKeyword();
            Log.d(TAG, "loadUserCardDate: keyword 我想要的 " + describeMyDemand);
            if (TextUtils.isEmpty(describeMyDemand)) {
                mTvKeywordContent.setText(null);
                mTvKeywordContent.setHint("暂无");
            } else {
                mTvKeywordContent.setText(describeMyDemand);
            }
            String describeMyDescription = card.getDescription();
            Log.d(TAG, "loadUserCardDate: description 我能提供的 " + describeMyDescription);
            mTvDescriptionContent.setText(describeMyDescription);

            Log.d(TAG, "loadUserCardDate: mTvDescriptionHint " + !mTvDescriptionHint.isShown());
            Log.d(TAG, "loadUserCardDate: mTvKeyWordHint " + !mTvKeyWordHint.isShown());
            // When neither the keyword heading nor the description heading is visible, the first
            // separator replaces the second. Three items get the standard top margin from
            // resources, and the basic block gets its fixed height. loadLocalCardDate repeats this
            // same step, so a change must be made in both.
            if (mTvDescriptionHint.getVisibility() == View.GONE && mTvKeyWordHint.getVisibility() == View.GONE) {
                mTvLine2.setVisibility(View.GONE);
                mTvLine1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTvLine1.getLayoutParams();
                layoutParams1.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
                mTvLine1.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTv_user_units.getLayoutParams();
                layoutParams2.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
                mTv_user_units.setLayoutParams(layoutParams2);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_location.getLayoutParams();
                layoutParams3.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
                tv_location.setLayoutParams(layoutParams3);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlBasicInfo.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.user_card_preview_basic_height);
                mRlBasicInfo.setLayoutParams(layoutParams);
            }
            //联系方式
            String mobileTwo = card.getMobile2();
            Log.d(TAG, "loadUserCardDate: mobile2 手机2 " + mobileTwo);
            String telTwo = card.getTelephone2();
            Log.d(TAG, "loadUserCardDate: telephone2 电话2 " + telTwo);
            String workphone = card.getContactWorkPhone();
            if (!TextUtils.isEmpty(mobileTwo)) {
                mTvPhone2.setText(mobileTwo);
                mRlPhone2.setVisibility(View.VISIBLE);
            } else {
                mRlPhone2.setVisibility(View.GONE);
            }
            Log.d(TAG, "loadLocalCardDate: workPhone " + workphone);
            if (!TextUtils.isEmpty(workphone)) {
                tv_cellphone.setText(workphone);
                mLl_cellphone.setVisibility(View.VISIBLE);
            } else {
                mLl_cellphone.setVisibility(View.GONE);
            }

            Log.d(TAG, "loadUserCardDate: telephone2 " + telTwo);
            if (!TextUtils.isEmpty(telTwo)) {
                mTvHintCellPhone.setVisibility(View.VISIBLE);
                mTvCellphone2.setText(telTwo);
                mRlCellphone2.setVisibility(View.VISIBLE);
            } else {
                mRlCellphone2.setVisibility(View.GONE);
            }

            // When the main phone is the only visible number row, it gets a 39 px top margin and a
            // 55 px bottom margin in place of the layout's margins.
            if (mLl_phone.getVisibility() == View.VISIBLE && mRlPhone2.getVisibility() != View.VISIBLE && mLl_cellphone.getVisibility() != View.VISIBLE && mRlCellphone2.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLl_phone.getLayoutParams();
                layoutParams.topMargin = 39;
                layoutParams.bottomMargin = 55;
                mLl_phone.setLayoutParams(layoutParams);
            }
            //去除margin的高度，隐藏模块的灰色背景
            if (mRlOtherContact.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlContactPhone.getLayoutParams();
                layoutParams.bottomMargin = 130;
                mRlContactPhone.setLayoutParams(layoutParams);
            }
            // In the guide flow, edit mode opens automatically on the first load that finds a
            // cached card. isComplete then keeps later reloads, such as the one after saving a
            // section, from calling showEditBtn again.
            if (isGuide && !isComplete) {
                showEditBtn(true);
                isComplete = true;
                mBtnQrcode.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*显示联系人名片*/
    private void loadLocalCardDate(String user_phone, boolean isBackGround, UserCard card) {
        // Fills a contact's card. Text comes from the address book row when one exists for the
        // phone, otherwise from the card argument, otherwise only the phone number is shown.
        // isBackGround false skips the picture; the update button uses this because
        // getOtherUserCard sets the picture itself.
        Log.d(TAG, "loadLocalCardDate: phone-" + user_phone + " jump-" + isBackGround + " userCard-" + card);
        if (isBackGround) {
            // The picture is looked up in two cached files: first the contact preview stored under
            // the phone number, then the card picture that getOtherUserCard stores under userNo.
            // The paths use the field user_phone while the text lookups use the parameter; every
            // call passes the field, so the two agree.
            String contactPhotoPath = BitmapUtils.file_name + "/galtaren/" + this.user_phone + "/" + this.user_phone + "Card_PreView.JPEG_";
            Bitmap contactsPhotoBitmap = BitmapUtils.getBitmap(contactPhotoPath);
            if (contactsPhotoBitmap != null) {
                mPhotoPath = "/galtaren/" + this.user_phone + "/" + this.user_phone + "Card_PreView.JPEG_";

                imgBackGround.setImageBitmap(contactsPhotoBitmap);
            } else {
                Bitmap userCardBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_card.png_");
                if (userCardBitmap != null) {
                    mPhotoPath = "/galtaren/" + userNo + "/" + userNo + "_card.png_";
                    imgBackGround.setImageBitmap(userCardBitmap);
                } else {
                    // With neither file present, the default background, the no-card hint and the
                    // gray update-card button are shown, and mPhotoPath keeps its old value.
                    imgBackGround.setBackgroundResource(R.drawable.usercard_title_bg);
                    mTvCardNotHint.setVisibility(View.VISIBLE);
                    mBtnEditCard.setText(getString(R.string.update_card));
                    //设置字体颜色默认为灰色
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                    } else {
                        mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select));
                    }
                    mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                }
            }
        }

        String userName = null;
        String userComment = null;
        String jobCompany = null;
        String jobAddress = null;
        String jobMainBusiness = null;
        String userCompanyDesc = null;
        String emailWork = null;
        String contactPersonFax = null;
        String contactWorkPhone = null;
        // 无联系人记录时显示传入的号码
        String contactPersonMobile = user_phone;
        String recordCreateTime = null;
        String place = null;
        String companySite = null;
        String companyBusiness = null;
        String qq = null;
        String weChat = null;
        String mobile2 = null;
        String telephone2 = null;
        String description = null;
        String keyword = null;
        // A non-empty addressBookId means a row exists, so the contact fetched next is used
        // without a null check.
        String addressBookId = mUserDao.getAddressBookId(new String[]{user_phone});
        Log.d(TAG, "loadLocalCardDate: addressBookId-" + addressBookId);
        if (!TextUtils.isEmpty(addressBookId)) {
            Book contact = mUserDao.getAddressBookContact(new String[]{user_phone});

            //获取联系人名片信息
            userName = contact.getUser().getUserName();
            userComment = contact.getUser().getUserComment();
            jobCompany = contact.getJob().getJobCompany();
            jobAddress = contact.getJob().getJobAddress();
            jobMainBusiness = contact.getJob().getJobMainBusiness();
            userCompanyDesc = contact.getJob().getJobCompanyDesc();
            emailWork = contact.getEmail().getEmailWork();
            contactPersonFax = contact.getContact().getContactPersonFax();
            contactWorkPhone = contact.getContact().getContactWorkPhone();
            contactPersonMobile = contact.getContact().getContactPersonPhone();
            recordCreateTime = contact.getUser().getRecordCreateTime();
            place = contact.getUser().getPlace();
            companySite = contact.getUser().getCompanySite();
            companyBusiness = contact.getUser().getCompanyBusiness();
            qq = contact.getUser().getQq();
            weChat = contact.getUser().getWechat();
            mobile2 = contact.getUser().getMobile2();
            telephone2 = contact.getUser().getTelephone2();
            description = contact.getUser().getDescription();
            keyword = contact.getUser().getKeyword();

        } else if (card != null) {
            userName = card.getUserName();
            jobCompany = card.getJobCompany();
            jobAddress = card.getJobAddress();
            jobMainBusiness = card.getJobDuty();
            userCompanyDesc = card.getJobCompanyDesc();
            emailWork = card.getEmailPerson();
            contactPersonFax = card.getContactWorkFax();
            contactWorkPhone = card.getContactWorkPhone();
            keyword = card.getKeyword();
            description = card.getDescription();
            companyBusiness = card.getCompanyBusiness();
            mobile2 = card.getMobile2();
            telephone2 = card.getTelephone2();
            place = card.getPlace();
            qq = card.getQq();
            weChat = card.getWechat();
            companySite = card.getCompanySite();
            Date time = card.getRecordCreateTime();
            String recordTime = DateUtils.getDateToString(time);
            recordCreateTime = recordTime;
        }
        Log.d(TAG, "loadLocalCardDate: userName " + userName);
        Log.d(TAG, "loadLocalCardDate: comment " + userComment);
        Log.d(TAG, "loadLocalCardDate: jobCompany " + jobCompany);
        Log.d(TAG, "loadLocalCardDate: jobAddress " + jobAddress);
        Log.d(TAG, "loadLocalCardDate: mainBusiness " + jobMainBusiness);
        Log.d(TAG, "loadLocalCardDate: companyDesc " + userCompanyDesc);
        Log.d(TAG, "loadLocalCardDate: emailWork " + emailWork);
        Log.d(TAG, "loadLocalCardDate: workPhone " + contactWorkPhone);
        Log.d(TAG, "loadLocalCardDate: recordCreateTime " + recordCreateTime);
        Log.d(TAG, "loadLocalCardDate: place " + place);
        Log.d(TAG, "loadLocalCardDate: companySite " + companySite);
        Log.d(TAG, "loadLocalCardDate: qq " + qq);
        Log.d(TAG, "loadLocalCardDate: wechat " + weChat);
        Log.d(TAG, "loadLocalCardDate: mobile2 " + mobile2);
        Log.d(TAG, "loadLocalCardDate: telephone2 " + telephone2);
        Log.d(TAG, "loadLocalCardDate: companyBusiness " + companyBusiness);

        // Each non-empty keyword or description shows its heading and switches from the first
        // separator to the second. When both are empty, the compact layout below applies.
        if (!TextUtils.isEmpty(description)) {
            mTvDescriptionContent.setText(description);
            mTvDescriptionHint.setVisibility(View.VISIBLE);
            mTvLine1.setVisibility(View.GONE);
            mTvLine2.setVisibility(View.VISIBLE);
        } else {
            mTvDescriptionHint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(keyword)) {
            mTvKeywordContent.setText(keyword);
            mTvKeyWordHint.setVisibility(View.VISIBLE);
            mTvLine1.setVisibility(View.GONE);
            mTvLine2.setVisibility(View.VISIBLE);
        } else {
            mTvKeyWordHint.setVisibility(View.GONE);
        }
        if (mTvDescriptionHint.getVisibility() == View.GONE && mTvKeyWordHint.getVisibility() == View.GONE) {
            mTvLine2.setVisibility(View.GONE);
            mTvLine1.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTvLine1.getLayoutParams();
            layoutParams1.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
            mTvLine1.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTv_user_units.getLayoutParams();
            layoutParams2.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
            mTv_user_units.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_location.getLayoutParams();
            layoutParams3.topMargin = (int) getResources().getDimension(R.dimen.user_card_preview_basic_item_margin_top);
            tv_location.setLayoutParams(layoutParams3);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlBasicInfo.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.user_card_preview_basic_height);
            mRlBasicInfo.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(mobile2)) {
            mTvPhone2.setText(mobile2);
            mRlPhone2.setVisibility(View.VISIBLE);
        } else {
            mRlPhone2.setVisibility(View.GONE);
        }
        Log.d(TAG, "loadLocalCardDate: telephone2 " + telephone2);
        if (!TextUtils.isEmpty(telephone2)) {
            mTvHintCellPhone.setVisibility(View.VISIBLE);
            mRlCellphone2.setVisibility(View.VISIBLE);
            mTvCellphone2.setText(telephone2);
        } else {
            mRlCellphone2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(weChat)) {
            mRlWeChat.setVisibility(View.VISIBLE);
            mTvWechat.setText(weChat);
        } else {
            mRlWeChat.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(qq)) {
            mRlQq.setVisibility(View.VISIBLE);
            mTvQq.setText(qq);
        } else {
            mRlQq.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contactPersonFax)) {
            mRlFax.setVisibility(View.VISIBLE);
            tv_fax.setText(contactPersonFax);
        } else {
            mRlFax.setVisibility(View.GONE);
        }
        // An email equal to the omit placeholder counts as absent and hides the row.
        if (!TextUtils.isEmpty(emailWork) && !getResources().getString(R.string.omit).equals(emailWork)) {
            mRlEmail.setVisibility(View.VISIBLE);
            tv_email.setText(emailWork);
        } else {
            mRlEmail.setVisibility(View.GONE);
        }
        if(mRlEmail.getVisibility() == View.GONE && mRlFax.getVisibility() == View.GONE && mRlWeChat.getVisibility() == View.GONE && mRlQq.getVisibility() == View.GONE && mRlOtherContact != null){
            mRlOtherContact.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(companyBusiness)) {
            mTvCompanyBusiness.setText(companyBusiness);
            mRlCompanyBusiness.setVisibility(View.VISIBLE);
        } else {
            mRlCompanyBusiness.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(companySite)) {
            mTvCompanySite.setTag(companySite);
            mTvCompanySite.setVisibility(View.VISIBLE);
        } else {
            mTvCompanySite.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(recordCreateTime)) {
            mTvRecordTime.setText(recordCreateTime);
        }

        // The title is the comment followed by a fixed suffix. An empty comment only sets a hint,
        // so text left from an earlier call would still show.
        if (TextUtils.isEmpty(userComment)) {
            tv_username.setHint("名片查看");
        } else {
            tv_username.setText(userComment + "的名片");
        }
        if (TextUtils.isEmpty(userName)) {
            tv_name.setHint("");
        } else {
            tv_name.setText(userName);
        }
        if (TextUtils.isEmpty(jobCompany)) {
            mTv_user_units.setHint("单位");
        } else {
            mTv_user_units.setText(jobCompany);
        }
        //坐标地点
        if (!TextUtils.isEmpty(place)) {
            mTvPlace.setText(place);
        } else {
            mTvPlace.setHint("暂无");
            // Hint-only fields get 6 px of bottom padding, and this call sets the other three
            // sides to 0.
            mTvPlace.setPadding(0, 0, 0, 6);
        }

        // StringUtil.addDivision formats the number before it is shown; an empty result shows the
        // omit placeholder as a hint.
        String contactPersonPhone = StringUtil.addDivision(contactPersonMobile);
        //电话
        if (TextUtils.isEmpty(contactPersonPhone)) {
            tv_phone.setHint(mOmit);
            tv_phone.setPadding(0, 0, 0, 6);
        } else {
            tv_phone.setText(contactPersonPhone);
        }

        //地址
        if (TextUtils.isEmpty(jobAddress)) {
            tv_location.setHint("地址");
        } else {
            tv_location.setText(jobAddress);
        }

        if (TextUtils.isEmpty(jobMainBusiness)) {
            tv_position.setHint(mOmit);
            tv_position.setPadding(0, 0, 0, 6);
        } else {
            tv_position.setText(jobMainBusiness);
        }
        if (!TextUtils.isEmpty(userCompanyDesc)) {
            tv_unitIntroduction.setText(userCompanyDesc);
            mRlUnitIntroductions.setVisibility(View.VISIBLE);
        } else {
            mRlUnitIntroductions.setVisibility(View.GONE);
        }
        //手机号显示与隐藏

        Log.d(TAG, "loadLocalCardDate: workPhone " + contactWorkPhone);
        if (!TextUtils.isEmpty(contactWorkPhone)) {
            tv_cellphone.setText(contactWorkPhone);
            mLl_cellphone.setVisibility(View.VISIBLE);
        } else {
            mLl_cellphone.setVisibility(View.GONE);
        }

        // Unlike the same step in loadUserCardDate, this uses isShown. isShown also needs every
        // ancestor to be visible and the hierarchy to be attached to a window, so the margin
        // change is skipped while the rows are not yet on screen.
        if (mLl_phone.isShown() && (!mRlPhone2.isShown()) && (!mLl_cellphone.isShown()) && (!mRlCellphone2.isShown())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLl_phone.getLayoutParams();
            layoutParams.topMargin = 39;
            layoutParams.bottomMargin = 55;
            mLl_phone.setLayoutParams(layoutParams);
        }
        //去除margin的高度，隐藏模块的灰色背景
        if (mRlOtherContact.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlContactPhone.getLayoutParams();
            layoutParams.bottomMargin = 130;
            mRlContactPhone.setLayoutParams(layoutParams);
        }
    }

    /**
     * 取得你其他用户的名片
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs args) {
        // Fetches another user's card off the main thread, then works on the main thread. It draws
        // and caches the picture. If the phone has an address book row, it merges the server
        // values into the row, saves the row locally and on the server, and redraws from it.
        // Without a row it draws straight from the server card. A null reply shows a toast and
        // draws from local data.
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {

            @Override
            protected GetUserCardResponseArgs doInBackground(Void... params) {
                GetUserCardResponseArgs card = mCard.getOtherUserCard(args, UserCardPreviewActivity.this);
                return card;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs userCardResponseArgs) {
                super.onPostExecute(userCardResponseArgs);

                if (userCardResponseArgs != null) {
                    UserCard userCard = userCardResponseArgs.getUserCard();
                    // A reply without a card returns here, leaving the screen as initView left it,
                    // with no picture or text loaded.
                    if (userCard == null) {
                        return;
                    }
                    String userIconUrl = userCard.getCardHeaderPhotoUrl();
                    Log.d(TAG, "getOtherUserCard onPostExecute: photoUrl " + userIconUrl);
                    if (!TextUtils.isEmpty(userIconUrl)) {
                        // The picture is cached under the requested userNo, the path that
                        // loadLocalCardDate checks second.
                        final String userNo = args.getUserNo();
                        final String currentCardPath = BitmapUtils.file_name +"/galtaren/"+ userNo + "/" +userNo+ "_card.png_";
                        // A new options object, with no placeholder and with both caches skipped,
                        // so each fetch downloads the picture again.
                        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(UserCardPreviewActivity.this)
                                .applyDefaultRequestOptions(options)
                                .asBitmap()
                                .load(userIconUrl)
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        BitmapUtils.saveBitmap(resource, currentCardPath);
                                        mTvCardNotHint.setVisibility(View.GONE);
                                        mPhotoPath = "/galtaren/" + userNo + "/" + userNo + "_card.png_";
                                        imgBackGround.setImageBitmap(resource);
                                        // A local broadcast tells the calling list to refresh that
                                        // row's card picture; it is sent only when mPosition is
                                        // not -1.
                                        if (mPosition != -1) {
                                            Intent intent = new Intent("updateCardHead");
                                            intent.putExtra("position", mPosition);
                                            LocalBroadcastManager.getInstance(UserCardPreviewActivity.this).sendBroadcast(intent);
                                        }
                                        String contactCardPath = BitmapUtils.file_name + "/galtaren/" + user_phone + "/" + user_phone +"Card_PreView.JPEG_";
                                        // The picture is uploaded as the contact photo and saved
                                        // as the contact preview only when the phone has an
                                        // address book row. addressBookId must be numeric, because
                                        // Integer.parseInt throws otherwise.
                                        if(!TextUtils.isEmpty(user_phone)){
                                            String addressBookId = mUserDao.getAddressBookId(new String[]{user_phone});
                                            if(!TextUtils.isEmpty(addressBookId)){
                                                UpdateBookContactPhotoRequestArgs updateBookContactPhotoRequestArgs = new UpdateBookContactPhotoRequestArgs();
                                                updateBookContactPhotoRequestArgs.setBookId(Integer.parseInt(addressBookId));
                                                updateBookContactPhotoRequestArgs.setContactsPhoto(BitmapUtils.bitmapToString(BitmapUtils.Bitmap2Bytes(resource)));
                                                upDateContactCardHead(updateBookContactPhotoRequestArgs);
                                                BitmapUtils.saveBitmap(resource,contactCardPath);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Log.d(TAG, "getOtherUserCard onLoadFailed: ");
                                        imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                                        mTvCardNotHint.setVisibility(View.VISIBLE);
                                        mBtnEditCard.setText(getString(R.string.update_card));
                                        //设置字体颜色默认为灰色
                                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                                        } else {
                                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select));
                                        }
                                        mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                                    }
                                });
                    } else {
                        //设置默认的背景图片
                        imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                        // An empty picture URL shows the default background, the no-card hint and
                        // the gray button, but the text values below are still read and merged.
                        mTvCardNotHint.setVisibility(View.VISIBLE);
                        mBtnEditCard.setText(getString(R.string.update_card));
                        //设置字体颜色默认为灰色
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                        } else {
                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select));
                        }
                        mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                    }
                    // The server values are read once here and then used either in the merge with
                    // the row or, through userCard, by loadLocalCardDate.
                    String username = userCard.getUserName();
                    Log.d(TAG, "getOtherUserCard onPostExecute: userName " + username);

                    String userJobCompany = userCard.getJobCompany();
                    Log.d(TAG, "getOtherUserCard onPostExecute: jobCompany " + userJobCompany);

                    String userJobAddress = userCard.getJobAddress();
                    Log.d(TAG, "getOtherUserCard onPostExecute: jobAddress " + userJobAddress);

                    String userJobMainBusiness = userCard.getJobDuty();
                    Log.d(TAG, "getOtherUserCard onPostExecute: jobDuty " + userJobMainBusiness);
                    String userCompanyDesc = userCard.getJobCompanyDesc();
                    Log.d(TAG, "getOtherUserCard onPostExecute: jobCompanyDesc " + userCompanyDesc);
                    String emailPerson = userCard.getEmailPerson();
                    Log.d(TAG, "getOtherUserCard onPostExecute: emailPerson " + emailPerson);
                    String contactWorkFax = userCard.getContactWorkFax();
                    Log.d(TAG, "getOtherUserCard onPostExecute: contactWorkFax " + contactWorkFax);
                    String contactWorkPhone = userCard.getContactWorkPhone();
                    Log.d(TAG, "getOtherUserCard onPostExecute: contactWorkPhone " + contactWorkPhone);
                    String keyword = userCard.getKeyword();
                    Log.d(TAG, "getOtherUserCard onPostExecute: keyword " + keyword);
                    String description = userCard.getDescription();
                    Log.d(TAG, "getOtherUserCard onPostExecute: description " + description);
                    String companyBusiness = userCard.getCompanyBusiness();
                    Log.d(TAG, "getOtherUserCard onPostExecute: companyBusiness " + companyBusiness);
                    String contactPersonMobile = userCard.getContactPersonMobile();
                    Log.d(TAG, "getOtherUserCard onPostExecute: contactPersonMobile " + contactPersonMobile);
                    String cardPermission = userCard.getCardPermission();
                    Log.d(TAG, "getOtherUserCard onPostExecute: cardPermission " + cardPermission);
                    String mobile2 = userCard.getMobile2();
                    Log.d(TAG, "getOtherUserCard onPostExecute: mobile2 " + mobile2);
                    String telephone2 = userCard.getTelephone2();
                    Log.d(TAG, "getOtherUserCard onPostExecute: telephone2 " + telephone2);
                    String place = userCard.getPlace();
                    Log.d(TAG, "getOtherUserCard onPostExecute: place " + place);
                    String qq = userCard.getQq();
                    Log.d(TAG, "getOtherUserCard onPostExecute: qq " + qq);
                    String wechat = userCard.getWechat();
                    Log.d(TAG, "getOtherUserCard onPostExecute: wechat " + wechat);
                    String companySite = userCard.getCompanySite();
                    Log.d(TAG, "getOtherUserCard onPostExecute: companySite " + companySite);
                    Date recordCreateTime1 = userCard.getRecordCreateTime();
                    // The creation date is formatted by DateUtils here; an empty result keeps the
                    // row's stored time in the merge below.
                    String recordTime = DateUtils.getDateToString(recordCreateTime1);
                    Log.d(TAG, "getOtherUserCard onPostExecute: recordCreateTime " + recordCreateTime1);

                    // Merge rule for each field: a non-empty server value replaces the row's
                    // value, and an empty one keeps it. Each result is written both to the Book
                    // object, for the server update, and to ContentValues, for the local table.
                    String bookId = mUserDao.getAddressBookId(new String[]{user_phone});
                    Log.d(TAG, "getOtherUserCard onPostExecute: bookId-" + bookId);
                    if (!TextUtils.isEmpty(bookId)) {
                        Book contactInfo = mUserDao.getAddressBookContact(new String[]{user_phone});
                        String groupName = mUserDao.getGroupName(user_phone);
                        String groupId = mUserDao.getGroupId(groupName);
                        String userComment = contactInfo.getUser().getUserComment();
                        //更新数据为网络的数据
                        //这个联系人是否有实体
                        contactInfo.getContact().setContactWorkMobile("0");
                        String jobCompany = contactInfo.getJob().getJobCompany();
                        String jobAddress = contactInfo.getJob().getJobAddress();
                        String jobMainBusiness = contactInfo.getJob().getJobMainBusiness();
                        String dbCompanyDesc = contactInfo.getJob().getJobCompanyDesc();
                        String emailWork = contactInfo.getEmail().getEmailWork();
                        String contactPersonFax = contactInfo.getContact().getContactPersonFax();
                        String contactWorkPhone1 = contactInfo.getContact().getContactWorkPhone();
                        String keywordProvide = contactInfo.getUser().getKeyword();
                        String describeDescription = contactInfo.getUser().getDescription();
                        String businessCompany = contactInfo.getUser().getCompanyBusiness();
                        String workMobile = contactInfo.getContact().getContactPersonMobile();
                        String dbMobile2 = contactInfo.getUser().getMobile2();
                        String dbTelephone2 = contactInfo.getUser().getTelephone2();
                        String dbPlace = contactInfo.getUser().getPlace();
                        String dbQQ = contactInfo.getUser().getQq();
                        String dbWeChat = contactInfo.getUser().getWechat();
                        contactInfo.getUser().getCompanySite();
                        String createTime = contactInfo.getUser().getRecordCreateTime();
                        ContentValues values = new ContentValues();
                        // An empty server name falls back to the row's comment, not to the row's
                        // stored name.
                        if (TextUtils.isEmpty(username)) {
                            contactInfo.getUser().setUserName(userComment);
                            values.put("userName", userComment);
                        } else {
                            contactInfo.getUser().setUserName(username);
                            values.put("userName", username);
                        }
                        if (TextUtils.isEmpty(userJobCompany)) {
                            contactInfo.getJob().setJobCompany(jobCompany);
                            values.put("jobCompany", jobCompany);
                        } else {
                            contactInfo.getJob().setJobCompany(userJobCompany);
                            values.put("jobCompany", userJobCompany);
                        }
                        if (TextUtils.isEmpty(userJobAddress)) {
                            contactInfo.getJob().setJobAddress(jobAddress);
                            values.put("jobAddress", jobAddress);
                        } else {
                            contactInfo.getJob().setJobAddress(userJobAddress);
                            values.put("jobAddress", userJobAddress);
                        }
                        if (TextUtils.isEmpty(userJobMainBusiness)) {
                            contactInfo.getJob().setJobMainBusiness(jobMainBusiness);
                            values.put("jobMainBusiness", jobMainBusiness);
                        } else {
                            contactInfo.getJob().setJobMainBusiness(userJobMainBusiness);
                            values.put("jobMainBusiness", userJobMainBusiness);
                        }
                        if (TextUtils.isEmpty(userCompanyDesc)) {
                            contactInfo.getJob().setJobCompanyDesc(dbCompanyDesc);
                            values.put("jobCompanyDesc", dbCompanyDesc);
                        } else {
                            contactInfo.getJob().setJobCompanyDesc(userCompanyDesc);
                            values.put("jobCompanyDesc", userCompanyDesc);
                        }
                        if (TextUtils.isEmpty(emailPerson)) {
                            contactInfo.getEmail().setEmailWork(emailWork);
                            values.put("emailWork", emailWork);
                        } else {
                            contactInfo.getEmail().setEmailWork(emailPerson);
                            values.put("emailWork", emailPerson);
                        }
                        if (TextUtils.isEmpty(contactWorkFax)) {
                            contactInfo.getContact().setContactPersonFax(contactPersonFax);
                            values.put("contactPersonFax", contactPersonFax);
                        } else {
                            contactInfo.getContact().setContactPersonFax(contactWorkFax);
                            values.put("contactPersonFax", contactWorkFax);
                        }
                        if (TextUtils.isEmpty(contactWorkPhone)) {
                            contactInfo.getContact().setContactWorkPhone(contactWorkPhone1);
                            values.put("contactWorkPhone", contactWorkPhone1);
                        } else {
                            contactInfo.getContact().setContactWorkPhone(contactWorkPhone);
                            values.put("contactWorkPhone", contactWorkPhone);
                        }
                        if (TextUtils.isEmpty(keyword)) {
                            contactInfo.getUser().setKeyword(keywordProvide);
                            values.put("keyword", keywordProvide);
                        } else {
                            contactInfo.getUser().setKeyword(keyword);
                            values.put("keyword", keyword);
                        }
                        if (TextUtils.isEmpty(description)) {
                            contactInfo.getUser().setDescription(describeDescription);
                            values.put("descriptionbook", describeDescription);
                        } else {
                            contactInfo.getUser().setDescription(description);
                            values.put("descriptionbook", description);
                        }
                        if (TextUtils.isEmpty(companyBusiness)) {
                            contactInfo.getUser().setCompanyBusiness(businessCompany);
                            values.put("companyBusiness", businessCompany);
                        } else {
                            contactInfo.getUser().setCompanyBusiness(companyBusiness);
                            values.put("companyBusiness", companyBusiness);
                        }
                        if (TextUtils.isEmpty(contactPersonMobile)) {
                            contactInfo.getContact().setContactPersonMobile(workMobile);
                            values.put("contactWorkMobile", workMobile);
                        } else {
                            contactInfo.getContact().setContactPersonMobile(contactPersonMobile);
                            values.put("contactWorkMobile", contactPersonMobile);
                        }
                        if (TextUtils.isEmpty(mobile2)) {
                            contactInfo.getUser().setMobile2(dbMobile2);
                            values.put("mobile2", dbMobile2);
                        } else {
                            contactInfo.getUser().setMobile2(mobile2);
                            values.put("mobile2", mobile2);
                        }
                        if (TextUtils.isEmpty(telephone2)) {
                            contactInfo.getUser().setTelephone2(dbTelephone2);
                            values.put("telephone2", dbTelephone2);
                        } else {
                            contactInfo.getUser().setTelephone2(telephone2);
                            values.put("telephone2", telephone2);
                        }
                        if (TextUtils.isEmpty(place)) {
                            contactInfo.getUser().setPlace(dbPlace);
                            values.put("place", dbPlace);
                        } else {
                            contactInfo.getUser().setPlace(place);
                            values.put("place", place);
                        }
                        if (TextUtils.isEmpty(qq)) {
                            contactInfo.getUser().setQq(dbQQ);
                            values.put("qq", dbQQ);
                        } else {
                            contactInfo.getUser().setQq(qq);
                            values.put("qq", qq);
                        }
                        if (TextUtils.isEmpty(wechat)) {
                            contactInfo.getUser().setWechat(dbWeChat);
                            values.put("wechat", dbWeChat);
                        } else {
                            contactInfo.getUser().setWechat(wechat);
                            values.put("wechat", wechat);
                        }
                        // An empty server site clears the stored site instead of keeping the row's
                        // value, unlike the other fields.
                        if (TextUtils.isEmpty(companySite)) {
                            contactInfo.getUser().setCompanySite("");
                            values.put("companySite", "");
                        } else {
                            contactInfo.getUser().setCompanySite(companySite);
                            values.put("companySite", companySite);
                        }
                        if (TextUtils.isEmpty(recordTime)) {
                            contactInfo.getUser().setRecordCreateTime(createTime);
                            values.put("recordCreateTimeBook", createTime);
                        } else {
                            contactInfo.getUser().setRecordCreateTime(recordTime);
                            values.put("recordCreateTimeBook", recordTime);
                        }

                        // The group id and name read from the row's group are written back
                        // together with the update.
                        values.put("groupId", groupId);
                        values.put("customGroup", groupName);
                        // contactWorkMobile is written as 0, the same flag set on the Book object
                        // above.
                        values.put("contactWorkMobile", "0");
                        // Local table first, then the server copy in its own task, then a redraw
                        // from the updated row. The picture download runs separately, so the
                        // redraw may use an older cached picture until onResourceReady replaces
                        // it.
                        mUserDao.updateAddressBook(values,user_phone);
                        executeUpdateBook(contactInfo);
                        loadLocalCardDate(user_phone, true, null);
                    } else {
                        // A card for someone outside the address book cannot be edited from here,
                        // so the edit button is hidden before drawing from the server card.
                        if (mBtnEdit != null) {
                            mBtnEdit.setVisibility(View.INVISIBLE);
                        }
                        loadLocalCardDate(user_phone, true, userCard);
                    }
                } else {
                    Toast.makeText(UserCardPreviewActivity.this, "对方未编辑工作信息", Toast.LENGTH_SHORT).show();
                    loadLocalCardDate(user_phone, true, null);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*网络检测*/
    private void netCheck() {
        // Online, it hides the retry hint, shows the card, and loads either the own card with its
        // head picture or the contact's server card. Offline, it hides the card, hides the retry
        // hint, and shows the hint again 200 ms later.
        if (NetworkUtils.isNetworkAvailable()) {
            if (mLl_hint.getVisibility() != View.GONE) {
                mLl_hint.setVisibility(View.GONE);
            }
            if (mScrollView.getVisibility() != View.VISIBLE) {
                mScrollView.setVisibility(View.VISIBLE);
            }
            // The own branch is reached through the retry hint, since initView calls netCheck only
            // for contacts.
            if (userNo != null && userNo.equals(loginNo)) {
                loadUserCardDate();
                String loginFilePath = BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + ".png_";
                String loginFriendFilePath = BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_friend.png_";
                // The friend head picture wins over the plain head picture. With neither cached,
                // the head border becomes transparent.
                Bitmap friendInfo = BitmapUtils.getBitmap(loginFriendFilePath);
                Bitmap userInfo = BitmapUtils.getBitmap(loginFilePath);
                if (friendInfo != null) {
                    File file = new File(loginFriendFilePath);
                    Glide.with(this).asBitmap().load(file).transition(BitmapTransitionOptions.withCrossFade()).into(mRimg_head);
                    mRimg_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
                } else {
                    if (userInfo != null) {
                        File file = new File(loginFilePath);
                        Glide.with(this).asBitmap().load(file).transition(BitmapTransitionOptions.withCrossFade()).into(mRimg_head);
                        mRimg_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
                    } else {
                        mRimg_head.setBorderColor(ContextCompat.getColor(this, R.color.transparent));
                    }
                }

            } else {
                GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
                // userNo is sent as it is, even when null.
                args.setUserNo(userNo);
                getOtherUserCard(args);
            }
        } else {
            if (mScrollView.getVisibility() != View.GONE) {
                mScrollView.setVisibility(View.GONE);
            }
            mLl_hint.setVisibility(View.GONE);
            // The Handler is created here on the main thread, so the delayed Runnable runs there
            // too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLl_hint.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * 获取本人名片，存入名片类中
     */
    private void getUserCard(final boolean isUp) {
        // Fetches the own card. With isUp true, only the picture is handled; this is used by
        // loadUserCardDate when no local picture exists. With isUp false, used after result code
        // 1, the picture, the permission and the text fields are all refreshed, and part of the
        // card is saved to UserDao. A null reply shows the default picture and the no-card hint.
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {

            @Override
            protected GetUserCardResponseArgs doInBackground(Void... params) {
                GetUserCardResponseArgs cardResponseArgs = mCard.getUserCard(UserCardPreviewActivity.this);
                return cardResponseArgs;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs cardResponseArgs) {
                super.onPostExecute(cardResponseArgs);
                Resources resources = getResources();
                if (cardResponseArgs != null) {
                    final UserCard userCard = cardResponseArgs.getUserCard();
                    final String cardHeaderPhoto = userCard.getCardHeaderPhotoUrl();
                    Log.d(TAG, "onPostExecute: cardHeaderPhoto " + cardHeaderPhoto);
                    if (isUp) {
                        if (!TextUtils.isEmpty(cardHeaderPhoto)) {
                            mTvCardNotHint.setVisibility(View.GONE);
                            // Loading through the application context means the request is not
                            // cancelled when this activity is destroyed; the target still writes
                            // to this activity's views.
                            Glide.with(MainApplication.context)
                                    .applyDefaultRequestOptions(options)
                                    .asBitmap()
                                    .load(cardHeaderPhoto)
                                    .transition(BitmapTransitionOptions.withCrossFade())
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            String cardPath = BitmapUtils.file_name + BitmapUtils.card_head_name;
                                            BitmapUtils.saveBitmap(resource, cardPath);
                                            // Only this branch records mPhotoPath. The isUp false
                                            // branch saves to the same file but leaves mPhotoPath
                                            // as it was.
                                            mPhotoPath = BitmapUtils.card_head_name;
                                            imgBackGround.setImageBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            //背景无法获取展示默认背景
                                            imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                                            mTvCardNotHint.setVisibility(View.VISIBLE);
                                        }
                                    });
                        } else {
                            mTvCardNotHint.setVisibility(View.VISIBLE);
                            //背景无法获取展示默认背景
                            imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                            mBtnEditCard.setText(getString(R.string.update_card));
                            //设置字体颜色默认为灰色
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                mBtnEditCard.setTextColor(resources.getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                            } else {
                                mBtnEditCard.setTextColor(resources.getColorStateList(R.color.card_preview_edit_gray_color_select));
                            }
                            mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                        }
                    } else {
                        Log.d(TAG, "onPostExecute: cardHeaderPhoto " + cardHeaderPhoto);
                        if (cardHeaderPhoto == null || "".equals(cardHeaderPhoto)) {
                            mTvCardNotHint.setVisibility(View.VISIBLE);
                            //背景无法获取展示默认背景
                            imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                            mBtnEditCard.setText(getString(R.string.update_card));
                            //设置字体颜色默认为灰色
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                mBtnEditCard.setTextColor(resources.getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                            } else {
                                mBtnEditCard.setTextColor(resources.getColorStateList(R.color.card_preview_edit_gray_color_select));
                            }
                            mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                        } else {
                            mTvCardNotHint.setVisibility(View.GONE);

                            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                            Glide.with(UserCardPreviewActivity.this)
                                    .applyDefaultRequestOptions(options)
                                    .asBitmap()
                                    .load(cardHeaderPhoto)
                                    .transition(BitmapTransitionOptions.withCrossFade())
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            String cardPath = BitmapUtils.file_name + BitmapUtils.card_head_name;
                                            BitmapUtils.saveBitmap(resource, cardPath);
                                            imgBackGround.setImageBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            //背景无法获取展示默认背景
                                            imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                                            mTvCardNotHint.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }

                        // Same mapping as in loadUserCardDate, except that an unknown string
                        // leaves both the label and mUserPermission untouched.
                        String permissionType = userCard.getCardPermission();
                        if (permissionType != null) {
                            switch (permissionType) {
                                case "-1":
                                    mbtnPermission.setText("(关闭)");
                                    mbtnPermission.setSelected(true);
                                    mUserPermission = -1;
                                    mImg_RoundHint.setImageResource(R.color.weijie);
                                    break;
                                case "0":
                                    mbtnPermission.setText("(开放)");
                                    mbtnPermission.setSelected(false);//设置状态
                                    mUserPermission = 0;
                                    mImg_RoundHint.setImageResource(R.color.btn_call);
                                    break;
                                case "1":
                                    mbtnPermission.setText("(部分可见)");
                                    mbtnPermission.setSelected(false);//设置状态
                                    mUserPermission = 1;
                                    mImg_RoundHint.setImageResource(R.color.btn_call);
                                    break;
                                default:
                                    break;
                            }
                        }
                        String faxNumber = userCard.getContactWorkFax();
                        tv_fax.setText(faxNumber);
                        String userName = userCard.getUserName();
                        // The own-card title is set on each full refresh, replacing any edit-mode
                        // title.
                        tv_username.setText("我的名片");
                        tv_name.setText(userName);
                        String email = userCard.getEmailPerson();
                        tv_email.setText(email);

                        String userCompanyDesc = userCard.getJobCompanyDesc();
                        tv_unitIntroduction.setText(userCompanyDesc);

                        // The personal mobile is formatted by StringUtil.addDivision before
                        // display.
                        String phone = userCard.getContactPersonMobile();
                        phone = StringUtil.addDivision(phone);
                        tv_phone.setText(phone);
//              地址信息
                        String address = userCard.getJobAddress();
                        if (TextUtils.isEmpty(address)) {
                            tv_location.setHint("地址");
                        } else {
                            tv_location.setText(address);
                        }
                        String userCompany = userCard.getJobCompany();
                        //单位信息展示

                        if (TextUtils.isEmpty(userCompany)) {
                            mTv_user_units.setHint("单位");
                        } else {
                            mTv_user_units.setText(userCompany);

                        }
                        String position = userCard.getJobDuty();
                        // The duty is written only when non-empty, so earlier text stays
                        // otherwise.
                        if (!TextUtils.isEmpty(position)) {
                            tv_position.setText(position);
                        }
                        String cellPhone = userCard.getContactWorkPhone();
                        tv_cellphone.setText(cellPhone);
                        // Posted to run after this callback returns. It saves a new UserCard
                        // holding only the work phone, company description, address, company,
                        // duty, fax, email and the current mUserPermission as text; every other
                        // field stays at UserCard's defaults.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String fax = userCard.getContactWorkFax();//传真
                                String userCompanyDesc = userCard.getJobCompanyDesc();//单位介绍
                                String address = userCard.getJobAddress();//地址
                                String company = userCard.getJobCompany();//单位
                                String position = userCard.getJobDuty();//职位
                                String cellPhone = userCard.getContactWorkPhone();//手机号
                                userCard.getCardPermission();//权限
                                String email = userCard.getEmailPerson();
                                UserCard card = new UserCard();
                                card.setContactWorkPhone(cellPhone);
                                card.setJobCompanyDesc(userCompanyDesc);
                                card.setJobAddress(address);
                                card.setJobCompany(company);
                                card.setJobDuty(position);
                                card.setContactWorkFax(fax);
                                card.setCardPermission(String.valueOf(mUserPermission));
                                card.setEmailPerson(email);
                                mUserDao.saveBusinessCardInfo(card);

                            }
                        });
                    }
                } else {
                    // A null reply leaves the text as it was and shows only the default picture
                    // and the no-card hint.
                    imgBackGround.setImageResource(R.drawable.usercard_title_bg);
                    mTvCardNotHint.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 修改联系人头像
     */
    private void upDateContactCardHead(final UpdateBookContactPhotoRequestArgs args) {
        // Uploads a contact photo in the background and only logs the returned code. execute()
        // queues it on AsyncTask's serial executor.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Integer code = mUserHead.updateBookContactPhoto(args);
                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "upDateContactCardHead  onPostExecute:integer " + integer);
            }
        }.execute();
    }

    /**
     * 更新联系人信息的接口
     */
    public void executeUpdateBook(final Book contact) {
        // Sends the merged Book to the server through AddressBook.updateBook on the thread pool;
        // the returned code causes no change on screen.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                AddressBook book = new AddressBook();
                Integer code = book.updateBook(contact);
                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches on the result code first and the request code second. -1 (RESULT_OK) covers
     * gallery and crop, 0 (RESULT_CANCELED) does nothing, 1 shows a returned preview and reloads,
     * 2 applies a permission, 3 reloads the own card, and 161 covers the scanner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode);
        switch (resultCode) {
            case -1:
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE:
                        // The picked image's URI goes to the crop screen. With no network,
                        // cropRawPhoto only shows a toast and the picked image is dropped.
                        Uri uri = data.getData();
                        cropRawPhoto(uri);
                        break;

                    case CODE_RESULT_REQUEST:
                        if (data != null) {
                            data.getExtras();
                        }
                        // The cropped picture is read from temporaryCardUri because cropRawPhoto
                        // asks for no returned data; a null decode shows a retry toast.
                        Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(temporaryCardUri, this);
                        if (bitmap != null) {

                            askSetHead(BitmapUtils.Bitmap2Bytes(bitmap), this);
                        } else {
                            ToastUtil.showToast(this, "裁剪失败,请重试!");
                        }
                        break;
                }
                break;
            case 0:
                break;
            case 1:
                if (data != null) {
                    // The Bitmap extra carries encoded bytes, and a missing or empty array shows
                    // the no-card state. After that the card is reloaded: a null userNo or the
                    // login number refetches the own card, and any other number redraws the
                    // contact from local data.
                    byte[] bytes = data.getByteArrayExtra("Bitmap");
                    if (bytes != null && bytes.length > 0) {
                        Bitmap bitmap1 = BitmapUtils.Bytes2Bitmap(bytes);
                        if (bitmap1 != null) {
                            imgBackGround.setImageBitmap(bitmap1);
                        }
                    } else {
                        mTvCardNotHint.setVisibility(View.VISIBLE);
                        mBtnEditCard.setText(getString(R.string.update_card));
                        //设置字体颜色默认为灰色
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select, getTheme()));
                        } else {
                            mBtnEditCard.setTextColor(getResources().getColorStateList(R.color.card_preview_edit_gray_color_select));
                        }
                        mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                    }
                }
                new GetOtherUserCardResponseArgs();
                if (userNo != null) {
                    if (userNo.equals(loginNo)) {
                        getUserCard(false);
                    } else {
                        loadLocalCardDate(user_phone, true, null);
                    }
                } else {
                    getUserCard(false);
                }
                break;
            case 2:
                if (data != null) {
                    // 3 is the fallback when the extra is missing. It matches no case, so the
                    // permission stays unchanged.
                    int userPermission = data.getIntExtra("userPermission", 3);
                    Log.e(TAG, "onActivityResult mUserPermission:" + userPermission);
                    switch (userPermission) {
                        case -1:
                            mbtnPermission.setText("(关闭)");
                            mbtnPermission.setSelected(true);
                            mUserPermission = -1;
                            mImg_RoundHint.setImageResource(R.color.weijie);
                            break;
                        case 0:
                            mbtnPermission.setText("(开放)");
                            mbtnPermission.setSelected(false);//设置状态
                            mUserPermission = 0;
                            //设置颜色
                            mImg_RoundHint.setImageResource(R.color.btn_call);
                            break;
                        case 1:
                            mbtnPermission.setText("(部分可见)");
                            mbtnPermission.setSelected(false);//设置状态
                            mUserPermission = 1;
                            mImg_RoundHint.setImageResource(R.color.btn_call);
                            //设置颜色
                            break;

                        default:
                            break;
                    }
                }
                break;
            case 3:
                loadUserCardDate();
                break;
            case 161:
                switch (requestCode) {
                    case REQUEST_CODE_CAPTURE_CAMEIA: {
                        // The scanner leaves its picture in this fixed file, and upDateUserCard
                        // deletes it after a 200 reply.
                        String photoPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                        Bitmap bitmap = BitmapUtils.getBitmap(photoPath);
                        if (bitmap != null) {
                            askSetHead(BitmapUtils.Bitmap2Bytes(bitmap), this);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编辑状态保存数据
     */
    private void askSetHead(final byte[] img, Context context) {

        // Saves a new card picture. It shows the loading dialog, writes the image to the local
        // card file and shows it, then uploads it with every text field from the cached card.
        // Without a cached card it stops with an error toast. Otherwise upDateUserCard closes the
        // dialog on every outcome.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(this, getResources().getString(R.string.card_pic_update_hint), false, null, 0.0f, R.layout.login_load_anim_layout);

        //名片图片保存
        String cardPath = BitmapUtils.file_name + BitmapUtils.card_head_name;
        Bitmap bitmap1 = BitmapUtils.Bytes2Bitmap(img);
        // The file is written before the upload, so loadUserCardDate shows the new picture even if
        // the upload then fails.
        BitmapUtils.saveBitmap(bitmap1, cardPath);
        if (bitmap1 != null) {
            mPhotoPath = BitmapUtils.card_head_name;
            imgBackGround.setImageBitmap(bitmap1);
        }
        //基本信息界面修改
        UserCard card = mUserDao.getBusinessCardInfo();
        if (card == null) {
            loadingDialog.dismiss();
            ToastUtil.showToast(this, getString(R.string.toast_hint_error));
            return;
        }
        String fax = card.getContactWorkFax();
        card.getUserName();
        String email = card.getEmailPerson();
        String companyDesc = card.getJobCompanyDesc();
        card.getContactPersonMobile();
        String address = card.getJobAddress();
        String company = card.getJobCompany();
        String position = card.getJobDuty();
        String cardPhone = card.getContactWorkPhone();
        String qq = card.getQq();
        String wechat = card.getWechat();
        String place = card.getPlace();
        String describeMyDescription = card.getDescription();
        String describeMyDemand = card.getKeyword();
        String mobileTwo = card.getMobile2();
        String telTwo = card.getTelephone2();
        String companySite = card.getCompanySite();
        String companyBusiness = card.getCompanyBusiness();
        //请求参数设置
        UpdateUserCardRequestArgs requestArgs = new UpdateUserCardRequestArgs();
        requestArgs.setJobDuty(position);
        requestArgs.setContactWorkPhone(cardPhone);
        requestArgs.setContactWorkFax(fax);
        requestArgs.setJobCompany(company);
        requestArgs.setJobAddress(address);
        requestArgs.setJobCompanyDesc(companyDesc);
        requestArgs.setEmailPerson(email);
        requestArgs.setWechat(wechat);//微信
        requestArgs.setQq(qq);//qq
        requestArgs.setPlace(place);//地点
        requestArgs.setMobile2(mobileTwo);
        requestArgs.setTelephone2(telTwo);
        requestArgs.setKeyword(describeMyDemand);
        requestArgs.setDescription(describeMyDescription);
        requestArgs.setCompanySite(companySite);
        requestArgs.setCompanyBusiness(companyBusiness);
        // The picture bytes are sent as the string that BitmapUtils.bitmapToString produces.
        requestArgs.setCardHeaderPhoto(BitmapUtils.bitmapToString(img));
        upDateUserCard(requestArgs, loadingDialog);
    }

    /*图片剪辑*/
    public void cropRawPhoto(Uri imageUri) {
        // Starts the system crop action on the picked image with a 16:9 frame and a 320 x 180
        // output, which is the same ratio (320 / 16 = 20 = 180 / 9). The output is written to
        // temporaryCardUri as JPEG and comes back as CODE_RESULT_REQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);

        // 设置图片大小
        float width = getResources().getDimension(R.dimen.user_card_img_width);
        float height = getResources().getDimension(R.dimen.user_card_img_height);
        UiUtils.dp2px(this, (int) width / 2);
        UiUtils.dp2px(this, (int) height / 2);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 180);


        // return-data false keeps the bitmap out of the result intent; the picture is read from
        // EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);

        // The parent folder of temporaryCardUri is created if missing, so the crop screen has a
        // folder to write into.
        File pathCard = new File(BitmapUtils.file_name + "/galtaren");
        if (!pathCard.exists()) {
            pathCard.mkdirs();
        }


        // The crop is started only when online, because its result goes straight on to the upload.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, getString(R.string.not_net_hint));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, temporaryCardUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, CODE_RESULT_REQUEST);
        }

    }

    /*修改网络名片内容*/
    private void upDateUserCard(final UpdateUserCardRequestArgs requestArgs, final LoadingDialog loadingDialog) {
        // Sends the card update and handles the reply on the main thread. Only 200 counts as
        // success: the scan and crop files are deleted and the edit-card button returns to its
        // white style. A 403 also starts UserInfo.exeGetLoginIMEI. Every path, including a null
        // reply, dismisses the loading dialog.
        new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse httpResponse = mCard.createUpdateUserCard(requestArgs);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute响应码: " + code);
                    switch (code) {
                        case 200:
                            String cardPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                            File file = new File(cardPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            File temporaryCard = new File(BitmapUtils.file_name + "/galtaren/temporary_card.JPEG");
                            if (temporaryCard.exists()) {
                                temporaryCard.delete();
                            }
                            loadingDialog.dismiss();
                            mBtnEditCard.setText(getString(R.string.edit_card));
                            Resources resource = getResources();
                            //设置字体颜色为白色
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                mBtnEditCard.setTextColor(resource.getColorStateList(R.color.card_preview_edit_white_color_select, getTheme()));
                            } else {
                                mBtnEditCard.setTextColor(resource.getColorStateList(R.color.card_preview_edit_white_color_select));
                            }
                            mBtnEditCard.setBackgroundResource(R.drawable.card_preview_edit_white_selector);

                            break;
                        case 403:
                            loadingDialog.dismiss();
                            Toast.makeText(UserCardPreviewActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                            UserInfo info = new UserInfo();
                            info.exeGetLoginIMEI(UserCardPreviewActivity.this);
                            break;
                        default:
                            loadingDialog.dismiss();
                            Toast.makeText(UserCardPreviewActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(UserCardPreviewActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and filled only by the cases that start an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                // In the guide flow the next guide screen opens and this one finishes, but the
                // checks below still run afterwards.
                if (isGuide) {
                    intent.setClass(this, CallSmallCardEditActivity.class);
                    intent.putExtra("isGuide", isGuide);
                    startActivity(intent);
                    finish();
                }
                if (mIsLeftOut) {
                    // When opened from a capture flow, going back opens the contact's detail
                    // screen. The name falls back to the comment when empty, and
                    // StringUtil.removeSymbol strips symbols from the number.
                    if (mIsCapture) {
                        Book book = mUserDao.getAddressBookContact(new String[]{user_phone});
                        if (book != null) {
                            DialInfo info = new DialInfo();
                            String userName = book.getUser().getUserName();
                            String userComment = book.getUser().getUserComment();
                            if (TextUtils.isEmpty(userName)) {
                                info.setName(userComment);
                            } else {
                                info.setName(userName);
                            }
                            info.setUserComment(userComment);
                            info.setNumber(StringUtil.removeSymbol(user_phone));
                            Intent details = new Intent(this, ContactDetails.class);
                            Bundle data = new Bundle();
                            data.putSerializable("DialInfo", info);
                            details.putExtras(data);
                            details.putExtra("position", -1);
                            startActivity(details);
                        }
                    }
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    // A visible QR button means view mode, so back leaves the screen. In edit mode
                    // back acts as cancel and returns to view mode.
                    if (mBtnQrcode != null && mBtnQrcode.getVisibility() == View.VISIBLE) {
                        finish();
                        overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                    } else {
                        showEditBtn(false);
                        isComplete = false;
                        mBtnQrcode.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_edit:
                // On the own card this button either advances the guide or toggles edit mode,
                // hiding the QR button while editing so the back handling can tell the two modes
                // apart. On a contact's card it opens BusinessCardActivity and finishes.
                if (loginNo.equals(userNo)) {
                    if (isGuide) {
                        intent.setClass(this, CallSmallCardEditActivity.class);
                        intent.putExtra("isGuide", isGuide);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!isComplete) {
                            showEditBtn(true);
                            isComplete = true;
                            mBtnQrcode.setVisibility(View.INVISIBLE);
                        } else {
                            showEditBtn(false);
                            isComplete = false;
                            mBtnQrcode.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    intent.setClass(this, BusinessCardActivity.class);
                    intent.putExtra("phone", user_phone);
                    intent.putExtra("userNo", userNo);
                    intent.putExtra("isLeftOut", mIsLeftOut);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
                break;
            case R.id.btn_basic_edit:
                // Kinds 1 to 5 follow the five section buttons in order. The kind and margin must
                // be set before create because the same builder is reused.
                mBuilder.setVerticalMargin(-0.086f);
                mBuilder.setKind(1);
                mBuilder.create().show();
                break;
            case R.id.btn_business_edit:
                mBuilder.setVerticalMargin(-0.086f);
                mBuilder.setKind(2);
                mBuilder.create().show();
                break;
            case R.id.btn_introductions_edit:
                mBuilder.setVerticalMargin(-0.086f);
                mBuilder.setKind(3);
                mBuilder.create().show();
                break;
            case R.id.btn_phone_edit:
                mBuilder.setVerticalMargin(-0.14f);
                mBuilder.setKind(4);
                mBuilder.create().show();
                break;
            case R.id.btn_other_edit:
                mBuilder.setVerticalMargin(-0.14f);
                mBuilder.setKind(5);
                mBuilder.create().show();
                break;
            case R.id.btn_edit_card:
                photoGraph();
                break;
            case R.id.btn_qrcode:
                intent.setClass(this, SelfCardQrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hint:
                netCheck();
                break;
            case R.id.btn_update:
                if (NetworkUtils.isNetworkAvailable()) {
                    // The update button needs the network and a userNo. isAutoUpdate decides
                    // between refreshing the card and sending a friend application.
                    if (userNo != null) {
                        if (isAutoUpdate) {
                            //获取网络获取数据进行修改本地数据库联系人的值
                            GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
                            args.setUserNo(userNo);
                            // The server fetch runs in the background while the row is drawn at
                            // once without a picture. contactOther is then set to 0 locally, and
                            // the banner switches to the same updated state that initView shows
                            // when other is 0.
                            getOtherUserCard(args);
                            loadLocalCardDate(user_phone, false, null);
                            ContentValues values = new ContentValues();
                            values.put("contactOther", "0");
                            mUserDao.updateAddressBook(values, user_phone);
                            mRl_hint_title.setBackgroundColor(0);
                            mBtn_update.setVisibility(View.GONE);
                            mImg_latest.setVisibility(View.VISIBLE);
                            mTv_hint_content.setText(getResources().getString(R.string.card_preview_hint_yet_update));

                            mRl_hint_title.setGravity(Gravity.CENTER);
                            if (mBtnEdit != null) {
                                mBtnEdit.setVisibility(View.INVISIBLE);
                            }
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                            layoutParams.height = 52;
                            mRl_hint_title.setLayoutParams(layoutParams);
                        } else {
                            // The dialog is kept in loadDialog so sendInfo can close it; the
                            // application is sent with an empty validation message.
                            loadDialog = LoadingDialog.showLoading(this, "正在申请", false, null, -0.13f, R.layout.book_up_load_anim_layout);
                            ApplyForFriend applyForFriend = new ApplyForFriend();
                            applyForFriend.setUserNo(userNo);
                            applyForFriend.setValidateContent("");
                            sendInfo(applyForFriend);
                        }
                    } else {
                        Toast.makeText(this, "通讯号错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                }
                break;
            case R.id.img_background:
                Log.d(TAG, "onClick: mPhotoPath-" + mPhotoPath);
                // The viewer opens only after some branch stored a picture path. Flag 3 and this
                // class's name are passed to PhotoAlbumActivity.
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    intent.setClass(this, PhotoAlbumActivity.class);
                    intent.putExtra("bundle", new Bundle());
                    intent.putExtra("flag", "3");
                    intent.putExtra("headname", mPhotoPath);
                    intent.putExtra("class", UserCardPreviewActivity.class.getSimpleName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
                break;
            case R.id.rl_phone2:
                // Each number row calls the text currently shown, so an empty row does nothing.
                String toPhone2 = mTvPhone2.getText().toString();
                if (!TextUtils.isEmpty(toPhone2)) {
                    callDialog(toPhone2);
                }
                break;
            case R.id.rl_phone:
                String toPhone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(toPhone)) {
                    callDialog(toPhone);
                }
                break;
            case R.id.rl_cellphone:
                String toCellPhone = tv_cellphone.getText().toString();
                if (!TextUtils.isEmpty(toCellPhone)) {
                    callDialog(toCellPhone);
                }
                break;
            case R.id.rl_cellphone2:
                String toCellPhone2 = mTvCellphone2.getText().toString();
                if (!TextUtils.isEmpty(toCellPhone2)) {
                    callDialog(toCellPhone2);
                }
                break;
            case R.id.rl_permissions:
                // The current permission is passed to the permission screen under request code 2;
                // onActivityResult reads a userPermission extra in its result code 2 case.
                intent.setClass(this, BusinessCardPermissionActivity.class);
                intent.putExtra("userPermission", mUserPermission);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
                break;
            case R.id.tv_company_site:
                intent.setAction("android.intent.action.VIEW");
                String site = mTvCompanySite.getTag().toString();
                Uri data = Uri.parse(site.contains("://") ? site : "http://" + site);
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }

    /**
     * Offers scanning or picking a card picture in a 560 x 300 centered dialog. Scanning needs
     * mounted external storage and starts BusinessCardScanActivity for
     * REQUEST_CODE_CAPTURE_CAMEIA. Picking starts an image chooser for REQUEST_CODE_PICK_IMAGE,
     * whose result goes on to cropping.
     */
    private void photoGraph() {
        View contentView = getLayoutInflater().inflate(R.layout.photoalbunm_dialog_layout, null);
        new PhotoSelectDialog.Builder(this, 560, 300, Gravity.CENTER, -0.05f)
                .setContentView(contentView)
                .setPhotographButton("名片扫描", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), IMAGE_FILE_NAME));
                        // 判断存储卡是否可以用，可用进行存储
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            // The scanner gets isResult false and isParse true; onActivityResult
                            // handles its return under result code 161.
                            Intent intent = new Intent(UserCardPreviewActivity.this, BusinessCardScanActivity.class);
                            intent.putExtra("isResult", false);
                            intent.putExtra("isParse", true);
                            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                            overridePendingTransition(R.anim.dial_add_enter, 0);
                        } else {
                            Toast.makeText(UserCardPreviewActivity.this, "请确认已经插入SD卡",
                                    Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes whether or not storage was available.
                        dialog.dismiss();
                    }
                })
                .setSelectButton("从相册选择", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        startActivityForResult(intentFromGallery,
                                REQUEST_CODE_PICK_IMAGE);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 控制名片编辑状态
     */
    private void showEditBtn(boolean complete) {
        // Switches the own card between edit and view mode. True shows the five section edit
        // buttons, the mask and the edit-card button, and draws dark borders. False hides them and
        // restores the normal borders, labels and back icon. Callers keep isComplete and the QR
        // button in step with the flag.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnBackHint.getLayoutParams();
        if (complete) {
            if (!mBtnBasicEdit.isShown()) {
                mBtnBasicEdit.setVisibility(View.VISIBLE);
            }
            if (!mBtnBusinessEdit.isShown()) {
                mBtnBusinessEdit.setVisibility(View.VISIBLE);
            }
            if (!mBtnIntroductionsEdit.isShown()) {
                mBtnIntroductionsEdit.setVisibility(View.VISIBLE);
            }
            if (!mBtnPhoneEdit.isShown()) {
                mBtnPhoneEdit.setVisibility(View.VISIBLE);
            }
            if (!mBtnOtherEdit.isShown()) {
                mBtnOtherEdit.setVisibility(View.VISIBLE);
            }
            if (!mBtnMask.isShown()) {
                mBtnMask.setVisibility(View.VISIBLE);
            }
            if (!mBtnEditCard.isShown()) {
                mBtnEditCard.setVisibility(View.VISIBLE);
            }
            mRlBasicInfo.setBackgroundResource(R.drawable.user_card_preview_border_black);
            mRlCompanyBusiness.setBackgroundResource(R.drawable.user_card_preview_border_black);
            mRlUnitIntroductions.setBackgroundResource(R.drawable.user_card_preview_border_black);
            mRlContactPhone.setBackgroundResource(R.drawable.user_card_preview_border_black);
            mRlOtherContact.setBackgroundResource(R.drawable.user_card_preview_border_black);
            // In the guide flow the title shows the step number, the back controls disappear, and
            // the edit button becomes the next-step button with a 2 dp right margin.
            if (isGuide) {
                tv_username.setText("2/3" + " 我的名片编辑");
                mBtnBackIcon.setVisibility(View.GONE);
                mBtnBackHint.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mBtnEdit.getLayoutParams();
                layoutParams1.setMargins(0, 0, UiUtils.dp2px(this, 2.0f), 0);
                mBtnEdit.setLayoutParams(layoutParams1);
                mBtnEdit.setText("下一步");
            } else {
                // Outside the guide, the back hint moves 20 px to the right and becomes the cancel
                // label, and the edit button becomes the save label.
                layoutParams.leftMargin = 20;
                mBtnBackHint.setLayoutParams(layoutParams);
                mBtnEdit.setText(getResources().getString(R.string.storage));
                mBtnBackHint.setText(getResources().getString(R.string.cancel));
                mBtnBackIcon.setVisibility(View.GONE);
                tv_username.setText("我的名片编辑");
            }
            // #80333333 is the normal dark text color with alpha 0x80, which is 128 of 255, about
            // half opacity.
            mTvCompanySite.setTextColor(Color.parseColor("#80333333"));
        } else {
            if (mBtnBasicEdit.isShown()) {
                mBtnBasicEdit.setVisibility(View.GONE);
            }
            if (mBtnBusinessEdit.isShown()) {
                mBtnBusinessEdit.setVisibility(View.GONE);
            }
            if (mBtnIntroductionsEdit.isShown()) {
                mBtnIntroductionsEdit.setVisibility(View.GONE);
            }
            if (mBtnPhoneEdit.isShown()) {
                mBtnPhoneEdit.setVisibility(View.GONE);
            }
            if (mBtnOtherEdit.isShown()) {
                mBtnOtherEdit.setVisibility(View.GONE);
            }
            if (mBtnMask.isShown()) {
                mBtnMask.setVisibility(View.GONE);
            }
            if (mBtnEditCard.isShown()) {
                mBtnEditCard.setVisibility(View.GONE);
            }
            mRlBasicInfo.setBackgroundResource(R.drawable.user_card_preview_border);
            mRlCompanyBusiness.setBackgroundResource(R.drawable.user_card_preview_border);
            mRlUnitIntroductions.setBackgroundResource(R.drawable.user_card_preview_border);
            mRlContactPhone.setBackgroundResource(R.drawable.user_card_preview_border);
            mRlOtherContact.setBackgroundResource(R.drawable.user_card_preview_border);
            // View mode restores the edit label, removes the back hint's left margin, and chooses
            // the back label by mIsLeftOut, the same rule initView uses.
            mBtnEdit.setText(getResources().getString(R.string.edit));
            layoutParams.leftMargin = 0;
            mBtnBackHint.setLayoutParams(layoutParams);
            if (mIsLeftOut) {
                mBtnBackHint.setText(getResources().getString(R.string.particulars));
            } else {
                mBtnBackHint.setText(getResources().getString(R.string.personal_center));
            }
            mBtnBackIcon.setVisibility(View.VISIBLE);
            mTvCompanySite.setTextColor(ContextCompat.getColor(this, R.color.btn_call));
            tv_username.setText("我的名片");
        }
    }

    /*申请发送*/
    private void sendInfo(final ApplyForFriend applyForFriend) {
        // Sends a friend application for the card's user. On 200 the update button becomes a
        // disabled waiting button, and a waiting invite message is updated or created locally. A
        // 403 also starts UserInfo.exeGetLoginIMEI, and any failure shows an error toast. Every
        // path closes loadDialog when it is set.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                Friends friends = new Friends();
                return friends.applyFriend(applyForFriend);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: sendInfo-statusCode " + code);
                    switch (code) {
                        case 200:
                            mBtn_update.setText("等待确认");
                            mBtn_update.setTextColor(Color.parseColor("#b9b9b9"));
                            mBtn_update.setBackgroundResource(R.drawable.user_card_preview_btn_bg_pressed);
                            mBtn_update.setEnabled(false);
                            InviteMessageDao dao = new InviteMessageDao(UserCardPreviewActivity.this);
                            InviteMessage message = dao.queryFriendInfo(new String[]{applyForFriend.getUserNo()});
                            // An existing message counts only when the query returns non-null with
                            // a non-zero id; then it is updated. Otherwise a new message is saved
                            // with the current time, the shown name, and the phone when known.
                            if (message != null && message.getId() != 0) {
                                ContentValues values = new ContentValues();
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("reason", applyForFriend.getValidateContent());
                                values.put("userComment", message.getUserComment());
                                dao.updateMessage(message.getId(), values);
                            } else {
                                InviteMessage message1 = new InviteMessage();
                                message1.setFrom(applyForFriend.getUserNo());
                                message1.setTime(System.currentTimeMillis());
                                message1.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                message1.setReason(applyForFriend.getValidateContent());
                                String name = tv_name.getText().toString();
                                message1.setUserComment(name);
                                if(user_phone!= null){
                                    message1.setPhone(user_phone);
                                }
                                dao.saveMessage(message1);
                            }
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRl_hint_title.getLayoutParams();
                            layoutParams.height = 52;
                            mRl_hint_title.setLayoutParams(layoutParams);
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(UserCardPreviewActivity.this, "申请成功,等待对方确认", Toast.LENGTH_SHORT).show();
                            break;
                        case 403:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            UserInfo info = new UserInfo();
                            info.exeGetLoginIMEI(UserCardPreviewActivity.this);
                            Toast.makeText(UserCardPreviewActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(UserCardPreviewActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    Toast.makeText(UserCardPreviewActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /*呼叫提示框*/
    private void callDialog(final String phone) {
        // Asks before calling. The number is formatted by StringUtil.addDivision, and the call
        // button starts ACTION_CALL, which dials at once and needs the CALL_PHONE permission, then
        // reports a dial event through SyncUserStatus.
        final String number = StringUtil.addDivision(phone);
        DetailsDialog.DetailsDialogBuilder builder = new DetailsDialog.DetailsDialogBuilder(this, 16.0f, -0.14f);
        builder.setContent(number);
        builder.setPositiveTextColor(ContextCompat.getColor(this, R.color.btn_call));
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                sysUser.executeSyncUser(UserStatesCode.user_dial);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The back key follows the same rules as the back button in onClick, without the guide case.
     * Returning true consumes the key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsLeftOut) {
                    if (mIsCapture) {
                        Book contact = mUserDao.getAddressBookContact(new String[]{user_phone});
                        Log.d(TAG, "onKeyDown: contact:" + contact);
                        if (contact != null) {
                            DialInfo info = new DialInfo();
                            String userName = contact.getUser().getUserName();
                            String userComment = contact.getUser().getUserComment();
                            if (TextUtils.isEmpty(userName)) {
                                info.setName(userComment);
                            } else {
                                info.setName(userName);
                            }
                            info.setUserComment(userComment);
                            info.setNumber(StringUtil.removeSymbol(user_phone));
                            Intent intent = new Intent(UserCardPreviewActivity.this, ContactDetails.class);
                            Bundle data = new Bundle();
                            data.putSerializable("DialInfo", info);
                            intent.putExtras(data);
                            intent.putExtra("position", -1);
                            startActivity(intent);
                        } else {
                            // Without a row, a toast reports the missing contact and the screen
                            // closes.
                            ToastUtil.showToast(this, "联系人信息缺失");
                            finish();
                        }
                    }
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    if (mBtnQrcode != null && mBtnQrcode.getVisibility() == View.VISIBLE) {
                        finish();
                        overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                    } else {
                        showEditBtn(false);
                        isComplete = false;
                        mBtnQrcode.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
