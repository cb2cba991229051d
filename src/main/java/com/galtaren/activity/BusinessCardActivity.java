/*
 * Edits a business card in one of three modes that initView picks from the launching intent:
 * fields filled from a card-recognition JSON ("results"), a local address-book contact found by
 * "phone", or a card chosen by "userNo" (the user's own or another user's). Card images pass
 * through one scratch file, /galtaren/card/Card.JPEG under BitmapUtils.file_name, which crop, scan
 * and askSetHead write, analyticData2 rotates, saves read for upload and onDestroy deletes. A
 * lookup chain, executeGetOtherUserInfor then isFriends then getOtherUserCardPermission, sets the
 * apply button and update row. Saving runs storage and the book tasks for contacts and scans, or
 * upDateUserCard then exeUpdateCardPermission for the own card.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.BusinessCardPermissionSettingRequest;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionResponseArgs;
import com.gg.framework.api.address.card_recognition.BusinessCardRecognitionResponse;
import com.gg.framework.api.address.card_recognition.BusinessCardRecognitionResponse2;
import com.gg.framework.api.address.card_recognition.entity.CardMessage;
import com.gg.framework.api.address.card_recognition.entity.CardsInfo;
import com.gg.framework.api.address.card_recognition.entity.Items;
import com.gg.framework.api.address.card_recognition.entity2.AddressBean;
import com.gg.framework.api.address.card_recognition.entity2.CommentBean;
import com.gg.framework.api.address.card_recognition.entity2.EmailBean;
import com.gg.framework.api.address.card_recognition.entity2.FormattedNameBean;
import com.gg.framework.api.address.card_recognition.entity2.NameBean;
import com.gg.framework.api.address.card_recognition.entity2.OrganizationBean;
import com.gg.framework.api.address.card_recognition.entity2.TelephoneBean;
import com.gg.framework.api.address.card_recognition.entity2.TitleBean;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.photo.UpdateBookContactPhotoRequestArgs;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.dialog.PhotoSelectDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.FontManager;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageViewByXfermode;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The activity is its own click and checked-change listener, so onClick dispatches on the view id
 * and onCheckedChanged serves the single switch_view switch.
 */
public class BusinessCardActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Card fields shared by every mode; the recognition parsers only write into a field while its
     * current text is empty, so whatever is already on screen takes priority.
     */
    private EditText tv_username, tv_phone, et_telephone, tv_emailAddress,
            et_unitAddress,et_position;
    private EditText et_fax, mTv_jobcompany,et_unitIntroduction;
    /**
     * Label views paired with the fields; settingEditTextColor flips their selected state in step
     * with the field each one labels.
     */
    private TextView mTv_title, mTv_personname_hint, mTv_phonenumber_hint,
            mTv_telephone_hint, mTv_unitadd_hint, mTv_email_hint,
            mTv_fax_hint, mTv_jobcompanys_hint,
            mTv_personinfo_position_hint, mTv_change_hint,
            mTv_unitint, mTv_upate_hint,mTvCardNotHint;
    /**
     * mImageMask1 and mTvCardNotHint are shown while no card image exists and mImageMask2 while
     * one is displayed; initView, analyticData2 and loadContactInfo switch them as a set.
     */
    private RoundedBorderImageView mImageMask1,mImageMask2;

    /**
     * mRlPhone2 and mRlTelePhone2 hold the optional second mobile and second telephone rows. Saves
     * read mEtPhone2 and mEtTelePhone2 whether or not their rows are visible.
     */
    private RelativeLayout rl_phone, rl_telephone, mRl_update_card,mRlPhone2,mRlTelePhone2;
    private EditText mEtPhone2, mEtTelePhone2;
    private Switch mSwitch_view;
    private Button mBtnUpdateIcon, mBtnApplyFor, mBtnAddCard, mBtnPhoneAdd,
            mBtnPhoneReduce, mBtnNumberAdd,mBtnNumberReduce;
    /**
     * Glide manager whose default options turn off disk and memory caching (set in onCreate), so
     * loading the same file path again, such as Card.JPEG after a crop or rotation, shows the new
     * pixels.
     */
    private RequestManager mGlide;
    private SyncUserStatus sysUser;
    /**
     * userNo comes from the intent and selects the other-user path when it differs from mloginNo,
     * the current login number read in initView; mOmit is the placeholder hint for empty fields.
     */
    private String userNo, mloginNo,mOmit;
    /**
     * Card permission, 3 from the intent when absent; initView, getUserCard and onActivityResult
     * only overwrite it with 1, 0 or -1, and upDateUserCard sends its string form to the server
     * and the local store.
     */
    private int mUserPermission;
    /**
     * mCard, addressBook, mUserInfo and sysUser are created once in onCreate; the network calls
     * made through them run inside AsyncTask background methods, apart from the dial report in
     * onClick.
     */
    private BusinessCard mCard;
    private AddressBook addressBook;
    private UserDao mUserDao;
    private UserInfo mUserInfo;
    /**
     * Registered user found for the card's phone; isFriends stores it only on the not-friends
     * path, and the apply button click does nothing while it is null.
     */
    private PersonInfo mPersonInfo;
    /**
     * Mirrors switch_view; storage turns it into contactOther "0" when checked and "-1" otherwise,
     * the same values loadContactInfo maps back onto the switch.
     */
    private boolean mSwitchChecked;
    private boolean mIsMe, mIsBackContact;
    private String TAG = BusinessCardActivity.class.getSimpleName();
    /**
     * mbitmap is the card image pending upload or save: askSetHead, both recognition parsers and
     * the preview result set it, and btn_edit, upDateUserCard and executeUpdateBook read it.
     */
    private Bitmap bm, mbitmap;
    /**
     * Passed through unchanged to UserCardPreviewActivity whenever this screen returns there.
     */
    private boolean mIsLeftOut;
    private RoundImageViewByXfermode image_head;
    /**
     * Relative card-image path chosen in initView: a per-user file for another user's card, or
     * BitmapUtils.card_head_name for the own card.
     */
    private String card_head;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on resultCode first, and
     * a resultCode of 161 is then paired with REQUEST_CODE_CAPTURE_CAMEIA.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 160;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 161;
    /**
     * 裁剪图片后的请求码
     */
    private static final int CODE_RESULT_REQUEST = 162;
    /**
     * Computed once at class initialisation, so every use sees the same value; "kkmmss" gives hour
     * 1-24, minute and second, e.g. loading the class at 09:05:07 yields "090507".
     */
    private static final String IMAGE_FILE_NAME = DateFormat.format("kkmmss", new Date()).toString();
    /**
     * Recognition JSON. While non-null the screen is in scan mode: back and a successful save
     * finish instead of opening the preview, and btn_addcard restarts the scanner.
     */
    private String mResults = null ;
    /**
     * Contact phone for contact mode; storage replaces it with the edited phone after the local
     * update, so later navigation passes the new number.
     */
    private String mIntentPhone;
    /**
     * Read from the contact's social record in initView; a non-null value other than "0" or "-1"
     * keeps the phone field unfocusable and shows the update row in loadContactInfo.
     */
    private String mSocialQQ = null;
    /**
     * Static, so a listener set through initUpdateCallRecords is shared by every instance and
     * outlives this activity; executeUpdateBook calls it after a successful save.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

    /**
     * Only reads extras and creates helpers; view binding and mode selection happen in initView,
     * which onNewIntent can run again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);

        // The extras decide the mode before initView runs; onNewIntent later refreshes only
        // mIsBackContact and mResults, never userNo or mIntentPhone.
        userNo = getIntent().getStringExtra("userNo");
        // The value 3 is kept until a stored or returned permission of 1, 0 or -1 replaces it.
        mUserPermission = getIntent().getIntExtra("userPermission", 3);
        mIsMe = getIntent().getBooleanExtra("isMe", false);
        mIsLeftOut = getIntent().getBooleanExtra("isLeftOut", false);
        mResults = getIntent().getStringExtra("results");
        mIntentPhone = getIntent().getStringExtra("phone");
        mIsBackContact = getIntent().getBooleanExtra("isBackContact", false);
        Log.d(TAG, "onCreate: mResults " + mResults + " mIntentPhone " + mIntentPhone + " userNo " + userNo);

        mCard = new BusinessCard();
        sysUser = new SyncUserStatus();
        mUserDao = new UserDao(this);
        mUserInfo = new UserInfo();
        addressBook = new AddressBook();
        // Applied as mGlide's defaults; the URL downloads in getUserCard and getOtherUserCard call
        // Glide.with directly and so do not get these options.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        mGlide = Glide.with(this).applyDefaultRequestOptions(requestOptions);

        initView();


    }

    private void initView() {
        // Read first because the other-user test and each return path compare userNo against it.
        mloginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        // In contact mode the stored social value is captured before anything else, since
        // settingEditTextColor and loadContactInfo read mSocialQQ when the switch changes or the
        // contact loads.
        if (mIntentPhone != null){
            Book addressBookContact = mUserDao.getAddressBookContact(mIntentPhone);
            if (addressBookContact != null ){
                BookSocial social = addressBookContact.getSocial();
                if ( social != null) {
                    mSocialQQ = social.getSocialQQ();
                    Log.d(TAG, "initView: mSocialQQ-"+mSocialQQ);
                }
            }
        }

        // Local profile, used only by the own-card branch below for the user name.
        PersonInfo personInfo = mUserDao.getPersonInfo();

        mOmit = getResources().getString(R.string.omit);
        //返回按钮
        (findViewById(R.id.rl_card_back)).setOnClickListener(this);
        //申请按钮
        mBtnApplyFor = findViewById(R.id.btn_apply_for);
        mBtnApplyFor.setOnClickListener(this);
        //编辑按钮
        (findViewById(R.id.btn_edit)).setOnClickListener(this);
        //头像
        image_head = findViewById(R.id.image_head);

        // Card frame: type 2, a 2f border in head_border_color and a 6 dp corner radius converted
        // to pixels by UiUtils.dp2px.
        image_head.setType(2);
        image_head.setBorderColor(ContextCompat.getColor(this,R.color.head_border_color));
        image_head.setBorderWidth(2f);
        image_head.setRoundBorderRadius(UiUtils.dp2px(this,6));
        mImageMask1 = findViewById(R.id.image_mask1);
        mTvCardNotHint = findViewById(R.id.tv_card_not_hint);

        mImageMask2 = findViewById(R.id.image_mask2);
        //编辑名片
        mBtnAddCard = findViewById(R.id.btn_addcard);
        mBtnAddCard.setOnClickListener(this);

        RoundedBorderImageView img_round_head = findViewById(R.id.img_round_head);
       // One typeface shared by the phone, telephone, fax and email fields.
       Typeface typefaceSTH = FontManager.getTypefaceSTH(this);

        mTv_title = findViewById(R.id.tv_title);
        tv_username = findViewById(R.id.tv_psname);
        mTv_personname_hint = findViewById(R.id.tv_personname);
        rl_phone = findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        rl_telephone = findViewById(R.id.rl_telephone);
        rl_telephone.setOnClickListener(this);
        // et_position is bound to the view id et_qq but holds the job duty everywhere it is read
        // or written.
        et_position = findViewById(R.id.et_qq);
        mTv_personinfo_position_hint = findViewById(R.id.tv_personinfo_position);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setTypeface(typefaceSTH);
        mTv_phonenumber_hint = findViewById(R.id.tv_phonenumber);
        mRlPhone2 = findViewById(R.id.rl_phone2);
        mEtPhone2 = findViewById(R.id.et_phone2);
        et_telephone = findViewById(R.id.et_telephone);
        et_telephone.setTypeface(typefaceSTH);
        mTv_telephone_hint = findViewById(R.id.tv_telephone);
        mRlTelePhone2 = findViewById(R.id.rl_telephone2);
        mEtTelePhone2 = findViewById(R.id.et_telephone2);
        et_fax = findViewById(R.id.et_fax);
        et_fax.setTypeface(typefaceSTH);
        mTv_fax_hint = findViewById(R.id.tv_fax);
        tv_emailAddress = findViewById(R.id.tv_emailAddress);
        tv_emailAddress.setTypeface(typefaceSTH);
        mTv_email_hint = findViewById(R.id.tv_email);
        et_unitAddress = findViewById(R.id.et_unitAddress);
        mTv_unitadd_hint = findViewById(R.id.tv_unitadd);
        et_unitIntroduction = findViewById(R.id.et_unitIntroduction);
        mTv_unitint = findViewById(R.id.tv_unitint);
        mTv_jobcompany = findViewById(R.id.tv_jobcompany);
        mTv_jobcompanys_hint = findViewById(R.id.tv_jobcompanys);
        mTv_change_hint = findViewById(R.id.tv_change_hint);
        mRl_update_card = findViewById(R.id.rl_update_card);
        mBtnUpdateIcon = findViewById(R.id.btn_update_icon);
        mTv_upate_hint = findViewById(R.id.tv_upate_hint);
        mSwitch_view = findViewById(R.id.switch_view);
        mSwitch_view.setOnCheckedChangeListener(this);
        mBtnPhoneAdd = findViewById(R.id.btn_phone_add);
        mBtnPhoneAdd.setOnClickListener(this);
        mBtnPhoneReduce = findViewById(R.id.btn_phone_reduce);
        mBtnPhoneReduce.setOnClickListener(this);
        mBtnNumberAdd = findViewById(R.id.btn_number_add);
        mBtnNumberAdd.setOnClickListener(this);
        mBtnNumberReduce = findViewById(R.id.btn_number_reduce);
        mBtnNumberReduce.setOnClickListener(this);

        // A bitmap file path passed as "extras" is loaded and handed to askSetHead, which copies
        // it into Card.JPEG and shows it before any mode branch runs.
        String stringExtra = getIntent().getStringExtra("extras");
        if (stringExtra != null){
            askSetHead(BitmapUtils.getBitmap(stringExtra), BusinessCardActivity.this);
        }

        // Entered when either extra exists; an empty or absent phone means scan mode, otherwise
        // contact mode, and then the results are not parsed here.
        if (mResults != null || mIntentPhone != null) {
            if (TextUtils.isEmpty(mIntentPhone)) {
                mTv_title.setText("编辑名片信息");
                // Parsing is deferred by 10 ms through a Handler on the main thread, so it runs
                // only after initView and onCreate have returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            // Gson returns null for a null string, and analyticData2 then only
                            // reloads the card bitmap; malformed JSON instead throws and is
                            // handled below.
                            BusinessCardRecognitionResponse2 beanArgs =gson.fromJson(mResults, BusinessCardRecognitionResponse2.class);
                            analyticData2(true, beanArgs);
                        } catch (JsonSyntaxException ex) {
                            Log.d(TAG, "initView: ex " + ex.getMessage());
                            // On malformed JSON the user gets a retry toast, the scan screen is
                            // reopened with the user's own phone, and this screen finishes.
                            Toast.makeText(BusinessCardActivity.this, "扫描失败,请重试", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(BusinessCardActivity.this, BusinessCardScanActivity.class);
                            intent.putExtra("phone", XTHPreferenceUtils.getInstance().getCurrentUserPhone());
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 10);
            } else {
                loadContactInfo(mIntentPhone);
            }
        } else {
            // Another user's card when userNo is set and differs from the login number; an empty
            // userNo or the user's own number falls to the own-card branch.
            if (!TextUtils.isEmpty(userNo)&&!mloginNo.equals(userNo)) {
                // For userNo "u1" the file is "/galtaren/u1/u1_card.png_" under
                // BitmapUtils.file_name.
                card_head = "/galtaren/"+userNo+"/" + userNo+ "_card.png_";
                // The cached per-user image is shown at once; getOtherUserCard then refreshes the
                // fields and overwrites this file when the server returns a photo URL.
                Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + card_head);
                if (bitmap != null) {
                    bm = bitmap;
                    image_head.setImageBitmap(bitmap);
                    mTv_change_hint.setVisibility(View.GONE);
                    mImageMask1.setVisibility(View.GONE);
                    mTvCardNotHint.setVisibility(View.GONE);
                }
                GetOtherUserCardResponseArgs responseArgs = new GetOtherUserCardResponseArgs();
                responseArgs.setUserNo(userNo);
                getOtherUserCard(responseArgs);
            } else {
                // Own card: the update row is hidden, and the image comes from the fixed own-card
                // file that upDateUserCard and getUserCard write.
                mRl_update_card.setVisibility(View.GONE);
                card_head = BitmapUtils.card_head_name;
                Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.card_head_name);
                if (bitmap != null) {
                    bm = bitmap;
                    image_head.setImageBitmap(bitmap);
                    mTv_change_hint.setVisibility(View.GONE);
                }
                tv_username.setText(personInfo.getUserName());
                // Work email from preferences; an empty value or the "--" placeholder shows a gray
                // hint asking to bind an email instead.
                String email  = XTHPreferenceUtils.getInstance().getWorkEmail();
                if (!TextUtils.isEmpty(email)&& !TextUtils.equals("--",email)){
                    tv_emailAddress.setText(email);
                }else {
                    tv_emailAddress.setHint("请先绑定邮箱");
                    tv_emailAddress.setHintTextColor(Color.parseColor("#9b9b9b"));
                }

                String phone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                // Formatted by StringUtil.addDivision for display only; storage and the click
                // handlers strip symbols again before using the number.
                String formatPhone = StringUtil.addDivision(phone);
                tv_phone.setText(formatPhone);

                // The avatar file is per login number, e.g. "/galtaren/u1.png_" for login u1; when
                // it is missing the round head view is left untouched.
                String portrait = "/galtaren/"+mloginNo+".png_";
                Bitmap headMap = BitmapUtils.getBitmap(BitmapUtils.file_name + portrait);
                if (headMap != null) {
                    img_round_head.setImageBitmap(headMap);
                    img_round_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
                }

                // Locally stored card fields refine the defaults above. A non-empty emailPerson
                // replaces the preference email; an empty one only changes the hint, so text set
                // earlier stays.
                UserCard card = mUserDao.getBusinessCardInfo();
                if (card != null){
                    PersonInfo info = mUserDao.getPersonInfo();
                    //单位简介
                    String JobCompanyDesc = card.getJobCompanyDesc();
                    if (TextUtils.isEmpty(JobCompanyDesc)) {
                        et_unitIntroduction.setHint(mOmit);
                    } else {
                        et_unitIntroduction.setText(JobCompanyDesc);
                    }
                    // The second mobile and telephone rows are revealed only when the stored card
                    // holds a value.
                    String mobile2 = card.getMobile2();
                    if (!TextUtils.isEmpty(mobile2)){
                        mRlPhone2.setVisibility(View.VISIBLE);
                        mEtPhone2.setText(mobile2);
                    }
                    String telephone2 = card.getTelephone2();
                    if (!TextUtils.isEmpty(telephone2)){
                        mRlTelePhone2.setVisibility(View.VISIBLE);
                        mEtTelePhone2.setText(telephone2);
                    }
                    String jobAddress = card.getJobAddress();
                    if (TextUtils.isEmpty(jobAddress)) {
                        et_unitAddress.setHint(mOmit);
                    } else {
                        et_unitAddress.setText(jobAddress);
                    }
                    String jobCompany = card.getJobCompany();
                    // The company field shows the person record's unit, not the card's jobCompany
                    // read just above.
                    String unit = info.getUnit();
                    if (TextUtils.isEmpty(unit)) {
                        mTv_jobcompany.setHint(mOmit);
                    } else {
                        mTv_jobcompany.setText(unit);
                    }
                    String jobDuty = card.getJobDuty();
                    if (TextUtils.isEmpty(jobDuty)) {
                        et_position.setHint(mOmit);
                    } else {
                        et_position.setText(jobDuty);
                    }
                    String fax = card.getContactWorkFax();
                    if (TextUtils.isEmpty(fax)) {
                        et_fax.setHint(mOmit);
                    } else {
                        et_fax.setText(fax);
                    }
                    String contactWorkPhone = card.getContactWorkPhone();
                    if (TextUtils.isEmpty(contactWorkPhone)) {
                        et_telephone.setHint(mOmit);
                    } else {
                        et_telephone.setText(contactWorkPhone);
                    }
                    String emailPerson = card.getEmailPerson();
                    Log.d(TAG, "initView emailPerson="+emailPerson);
                    if (TextUtils.isEmpty(emailPerson) || "--".equals(emailPerson)){
                        tv_emailAddress.setHint(mOmit);
                    }else {
                        tv_emailAddress.setText(emailPerson);
                    }

                    // Only "1", "0" and "-1" are recognised; any other value leaves the
                    // intent-supplied permission in place.
                    String cardPermission = card.getCardPermission();
                    if (cardPermission!= null){
                        switch (cardPermission){
                            case "1":
                                mUserPermission = 1;
                                break;
                            case "0":
                                mUserPermission = 0;
                                break;
                            case "-1":
                                mUserPermission = -1;
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills fields from the older recognition format, whose items carry a Chinese label such as 姓名
     * (name) or 手机 (mobile) plus an index. A field is written only while still empty, so the first
     * qualifying item wins; name, mobile and email additionally need isFromScann.
     */
    private void analyticData(boolean isFromScann,BusinessCardRecognitionResponse responseArgs) {
        // The current Card.JPEG bitmap becomes the image to upload with this card.
        mbitmap = upLoadBusinessCard();
        if (responseArgs != null) {
            CardMessage message = responseArgs.getMessage();
            if (message != null) {
                message.getValue();
                message.getStatus();
            }
            List<CardsInfo> cardsinfo = responseArgs.getCardsinfo();
            // Every card block and every item inside it is visited; items are dispatched by their
            // description label.
            for (int i = 0; i < cardsinfo.size(); i++) {
                CardsInfo cardsInfo = cardsinfo.get(i);
                if (cardsInfo != null) {
                    cardsInfo.getType();

                    List<Items> items = cardsInfo.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        Items items1 = items.get(j);
                        if (items1 != null) {
                            String desc = items1.getDesc();
                            String content = items1.getContent();
                            String strIndex = items1.getIndex();
                            items1.getnID();
                            switch (desc) {
                                case "姓名":
                                    // Two name items in one result keep the first, because the
                                    // field is no longer empty when the second arrives.
                                    if (isFromScann && TextUtils.isEmpty(tv_username.getText().toString())) {
                                        tv_username.setText(content);
                                    }
                                    break;
                                case "公司":
                                    if (TextUtils.isEmpty(mTv_jobcompany.getText().toString())) {
                                        mTv_jobcompany.setText(content);
                                    }
                                    break;
                                case "职务/部门":
                                    // Position only from items indexed "0" or "1"; an item with
                                    // index "2" leaves et_position untouched even when it is
                                    // empty.
                                    if ("0".equals(strIndex) || "1".equals(strIndex)) {
                                        if (TextUtils.isEmpty(et_position.getText().toString())) {
                                            et_position.setText(content);
                                        }
                                    }
                                    break;
                                case "电话":
                                    // Work telephone from indexes "0" to "2"; if items at "0" and
                                    // "1" both appear, the one arriving first is kept.
                                    if (strIndex.equals("0") || strIndex.equals("1") || strIndex.equals("2")) {
                                        if (TextUtils.isEmpty(et_telephone.getText().toString())) {
                                            et_telephone.setText(content);
                                        }
                                    }
                                    break;
                                case "手机":
                                    if (isFromScann && TextUtils.isEmpty(tv_phone.getText().toString())) {
                                        // Symbols are removed before display, so the lookup
                                        // started below sends the bare number.
                                        tv_phone.setText(StringUtil.removeSymbol(content));
                                    }
                                    break;
                                case "传真":
                                    if (TextUtils.isEmpty(et_fax.getText().toString())) {
                                        et_fax.setText(content);
                                    }
                                    break;
                                case "电子邮箱":
                                    if (isFromScann && TextUtils.isEmpty(tv_emailAddress.getText().toString())) {
                                        tv_emailAddress.setText(content);
                                    }
                                    break;
                                case "地址":
                                    if ("0".equals(strIndex) || "1".equals(strIndex)) {
                                        if (TextUtils.isEmpty(et_unitAddress.getText().toString())) {
                                            et_unitAddress.setText(content);
                                        }
                                    }
                                    break;
                                // Website items are recognised but not stored.
                                case "网址":

                                    break;
                            }
                        }
                    }
                }
            }
            // This format leaves both second-number rows visible, whereas analyticData2 hides
            // them.
            mRlPhone2.setVisibility(View.VISIBLE);
            mRlTelePhone2.setVisibility(View.VISIBLE);
            // A mobile number starts the registration and friendship lookup with isAddCard true;
            // without one the apply button is hidden if it is on screen.
            String phone = tv_phone.getText().toString();
            if (!TextUtils.isEmpty(phone)){
                executeGetOtherUserInfor(phone,this,true,"1057");
            }else if (mBtnApplyFor.isShown()){
                mBtnApplyFor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the shared scratch image; callers null-check the result, which covers the case where
     * nothing has been captured yet.
     */
    private Bitmap upLoadBusinessCard(){
        String cardPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
        return BitmapUtils.getBitmap(cardPath);

    }

    /**
     * Starts the three-step lookup: resolve the phone to a registered PersonInfo in the
     * background, then check friendship, then card permission. The line argument is only written
     * to the log. It runs on AsyncTask's default serial executor, unlike the later steps, which
     * use the thread pool.
     */
    public void executeGetOtherUserInfor(final String phone,Context context,boolean isAddCard,String line) {
        new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... voids) {
                PersonInfo personInfo = mUserInfo.getOtherUserInfo(phone, "", "",context);
                return personInfo;
            }

            @Override
            protected void onPostExecute(PersonInfo personInfo) {
                super.onPostExecute(personInfo);
                Log.d(TAG, "onPostExecute: line-"+line);
                // No registered user for the number: the update row is hidden and the apply button
                // is shown disabled, labelled for adding or for updating according to isAddCard.
                if (personInfo == null) {
                    if (mRl_update_card.getVisibility() !=View.GONE){
                        mRl_update_card.setVisibility(View.GONE);
                    }
                    if (mBtnApplyFor.getVisibility() !=View.VISIBLE){
                        mBtnApplyFor.setVisibility(View.VISIBLE);
                    }
                    if (isAddCard){
                        mBtnApplyFor.setText("未授权申请");
                    }else {
                        mBtnApplyFor.setText("未授权更新");
                    }
                    mBtnApplyFor.setBackgroundColor(Color.parseColor("#CDffffff"));
                    mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this, R.color.phone_verify_next_color));
                    mBtnApplyFor.setEnabled(false);
                } else {
                    // A registered user moves on to the friendship check with that user's number.
                    String applyNo = personInfo.getUserNo();
                    IsFriendsRequestArgs args = new IsFriendsRequestArgs();
                    args.setUserNo(applyNo);
                    isFriends(args, personInfo, isAddCard);
                }
            }
        }.execute();
    }

    /**
     * Checks whether the current user and the found user are friends. With isAddCard true the
     * answer sets the apply button directly; otherwise getOtherUserCardPermission decides, told
     * whether they are friends. Only status 200 is parsed; other codes besides 403 change nothing.
     */
    private void isFriends(final IsFriendsRequestArgs args, final PersonInfo info, final boolean isAddCard) {
        final Friends friends = new Friends();
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                HttpResponse response = friends.isFriends(args);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute isFriends  statusCode-- " + statusCode);
                    if (statusCode == 200) {
                        try {
                            String string = EntityUtils.toString(response.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            IsFriendsResponseArgs entity = gson.fromJson(string, IsFriendsResponseArgs.class);
                            boolean result = entity.isResult();
                            Log.d(TAG, "onPostExecute: isResult:" + result+" isAddCard-"+isAddCard);
                            // Already friends on an add: nothing is left to request, so the button
                            // shows the disabled synced-and-saved label.
                            if (result) {
                                if (isAddCard) {
                                    if (mRl_update_card.getVisibility() !=View.GONE){
                                        mRl_update_card.setVisibility(View.GONE);
                                    }
                                    if (mBtnApplyFor.getVisibility() !=View.VISIBLE){
                                        mBtnApplyFor.setVisibility(View.VISIBLE);
                                    }
                                    mBtnApplyFor.setBackgroundColor(Color.parseColor("#CDffffff"));
                                    mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this, R.color.phone_verify_next_color));
                                    mBtnApplyFor.setText("已同步且已保存");
                                    mBtnApplyFor.setEnabled(false);
                                }else {
                                    GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
                                    requestArgs.setSourceUserNo(args.getUserNo());
                                    requestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());
                                    getOtherUserCardPermission(requestArgs,result);
                                }
                            } else {
                                // Stored only on this not-friends path, because the apply click
                                // needs the user number and phone it carries.
                                mPersonInfo = info;
                                if (isAddCard) {
                                    if (mRl_update_card.getVisibility() !=View.GONE){
                                        mRl_update_card.setVisibility(View.GONE);
                                    }
                                    if (mBtnApplyFor.getVisibility() !=View.VISIBLE){
                                        mBtnApplyFor.setVisibility(View.VISIBLE);
                                    }
                                    // Not friends on an add: an enabled button offering to store
                                    // and add, whose click sends the friend application.
                                    mBtnApplyFor.setBackgroundColor(ContextCompat.getColor(BusinessCardActivity.this,R.color.btn_call));
                                    mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this,R.color.white));
                                    mBtnApplyFor.setText(getString(R.string.storageandadd));
                                    mBtnApplyFor.setEnabled(true);
                                }else {
                                    GetSomeUserCardPermissionRequestArgs requestArgs = new GetSomeUserCardPermissionRequestArgs();
                                    requestArgs.setSourceUserNo(args.getUserNo());
                                    requestArgs.setTargetUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());
                                    getOtherUserCardPermission(requestArgs,result);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 403) {
                        // A 403 re-fetches login data through UserInfo.exeGetLoginIMEI, as
                        // sendInfo and upDateUserCard also do.
                        UserInfo info = new UserInfo();
                        info.exeGetLoginIMEI(BusinessCardActivity.this);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the card permission of the other user (source) towards the current login (target).
     * Granted shows the update row and hides the apply button; refused shows a disabled
     * unauthorised-update button to friends and an enabled apply button to non-friends. A null
     * response leaves the views as they were.
     */
    private void getOtherUserCardPermission(final GetSomeUserCardPermissionRequestArgs permissionRequestArgs, final boolean isFriend){
        new AsyncTask<Void,Void,GetSomeUserCardPermissionResponseArgs>(){
            @Override
            protected GetSomeUserCardPermissionResponseArgs doInBackground(Void... voids) {
                    return mCard.getOtherUserPermission(permissionRequestArgs,BusinessCardActivity.this);
            }

            @Override
            protected void onPostExecute(GetSomeUserCardPermissionResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (responseArgs != null){
                    boolean status = responseArgs.isStatus();
                    Log.e(TAG, "initView: 对方名片权限 status:"+status );
                    // The early return keeps the granted case from falling into the styling below.
                    if (status){
                        if (mRl_update_card.getVisibility() !=View.VISIBLE){
                            mRl_update_card.setVisibility(View.VISIBLE);
                        }
                        if (mBtnApplyFor.getVisibility() !=View.GONE){
                            mBtnApplyFor.setVisibility(View.GONE);
                        }
                        return;
                    }else {
                        if (isFriend){
                            if (mRl_update_card.getVisibility() !=View.GONE){
                                mRl_update_card.setVisibility(View.GONE);
                            }
                            if (mBtnApplyFor.getVisibility() !=View.VISIBLE){
                                mBtnApplyFor.setVisibility(View.VISIBLE);
                            }
                            mBtnApplyFor.setBackgroundColor(Color.parseColor("#CDffffff"));
                            mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this,R.color.phone_verify_next_color));
                            mBtnApplyFor.setText("未授权更新");
                            mBtnApplyFor.setEnabled(false);
                        }else {
                            if (mRl_update_card.getVisibility() !=View.GONE){
                                mRl_update_card.setVisibility(View.GONE);
                            }
                            if (mBtnApplyFor.getVisibility() !=View.VISIBLE){
                                mBtnApplyFor.setVisibility(View.VISIBLE);
                            }
                            mBtnApplyFor.setBackgroundColor(ContextCompat.getColor(BusinessCardActivity.this, R.color.btn_call));
                            mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this, R.color.white));
                            mBtnApplyFor.setText(getString(R.string.message_center_dialog_title));
                            mBtnApplyFor.setEnabled(true);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Dispatches on resultCode first and only then on requestCode, because besides RESULT_OK the
     * preview, permission and scan screens answer with the custom result codes 1, 2 and 161.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE:
                        // A picked gallery image goes to the system crop screen, which writes
                        // Card.JPEG and comes back with CODE_RESULT_REQUEST.
                        cropRawPhoto(data.getData());
                        break;
                    case CODE_RESULT_REQUEST:
                        // The crop output is read back from the file, because cropRawPhoto asks
                        // for no returned data.
                        String cardPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                        Bitmap bitmap = BitmapUtils.getBitmap(cardPath);
                        Log.d(TAG, "onActivityResult CODE_RESULT_REQUEST bitmap-"+bitmap);
                        askSetHead(bitmap, BusinessCardActivity.this);
                        break;
                }
                break;
            // 名片预览页返回的名片图片
            case 1:
                // The preview screen hands the image back as bytes in the "Bitmap" extra; it
                // becomes the image to upload.
                mbitmap = BitmapUtils.Bytes2Bitmap(data.getByteArrayExtra("Bitmap"));
                image_head.setImageBitmap(mbitmap);
                mTv_change_hint.setVisibility(View.GONE);
                break;
            // 名片权限已更新
            case 2:
                if (data != null){
                    // Only 0, 1 and -1 change the permission; the default 3 used when the extra is
                    // missing leaves it as it is.
                    int userPermission = data.getIntExtra("userPermission", 3);
                    switch (userPermission){
                        case 0:
                            mUserPermission = 0;
                            break;
                        case 1:
                            mUserPermission = 1;
                            break;
                        case -1:
                            mUserPermission = -1;
                            break;
                    }
                }
                break;
            // 名片扫描页返回的识别结果
            case 161:
                switch (requestCode) {
                    case REQUEST_CODE_CAPTURE_CAMEIA:
                        // The scan screen leaves its photo in Card.JPEG; it is shown if present,
                        // otherwise the add button turns gray with the update label.
                        String results = data.getStringExtra("results");
                        File pictrueFile = new File(BitmapUtils.file_name + "/galtaren/card/Card.JPEG");
                        if (pictrueFile.exists()) {
                            mGlide.asBitmap().load(pictrueFile).into(image_head);
                            mTv_change_hint.setVisibility(View.GONE);
                        }else {
                            mTv_change_hint.setVisibility(View.VISIBLE);
                            mBtnAddCard.setText(getString(R.string.update_card));
                            mBtnAddCard.setTextColor(getColorStateList(R.color.card_preview_edit_gray_color_select));
                            mBtnAddCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);

                        }
                        if (results != null){
                            Gson gson = new Gson();
                            BusinessCardRecognitionResponse2 businessCardRecognitionResponse2 =
                                    gson.fromJson(results, BusinessCardRecognitionResponse2.class);
                            // isFromScann is false here, so a rescan never fills name, mobile or
                            // email, even when they are empty; it only fills empty company,
                            // position, address, telephone and fax fields.
                            analyticData2(false, businessCardRecognitionResponse2);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Fills fields from the newer recognition format, whose lists each carry items. In each list
     * the last usable entry wins, and a field is written only while empty; name, mobile and email
     * also need isFromScann. It also rotates Card.JPEG by the negative of the reported angle
     * before showing it.
     */
    private void analyticData2(boolean isFromScann,BusinessCardRecognitionResponse2 responseArgs) {
        // Taken before the rotation below, so mbitmap holds the image as it was on disk when this
        // method started.
        mbitmap = upLoadBusinessCard();
        if (responseArgs != null) {
            try {
                String card_name = null;
                String etAddress = null;
                String telephonePhone;
                String contactWorkPhone;
                String faxPhone;
                String emailAddress = null;
                String jobCompany = null;
                List<CommentBean> comment = responseArgs.getComment();
                List<NameBean> names = responseArgs.getName();
                List<FormattedNameBean> formatted_name = responseArgs.getFormatted_name();
                List<AddressBean> address = responseArgs.getAddress();
                List<TelephoneBean> telephone = responseArgs.getTelephone();
                List<TitleBean> title = responseArgs.getTitle();
                List<OrganizationBean> organization = responseArgs.getOrganization();
                responseArgs.getLabel();
                responseArgs.getUrl();
                List<EmailBean> emails = responseArgs.getEmail();
                responseArgs.getSns();
                responseArgs.getIm();
                String angle = responseArgs.getRotation_angle();
                String cardPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                Bitmap bitmap = BitmapUtils.getBitmap(cardPath);
                // For "90" the bitmap is turned by -90 and saved over Card.JPEG, and likewise for
                // "180" and "270"; "0", any other string or a missing image leave the file alone.
                if (angle != null && bitmap != null) {
                    switch (angle) {
                        case "0":

                            break;
                        case "90":
                            Bitmap rotateBit = BitmapUtils.rotatePicture(bitmap, -90);
                            BitmapUtils.saveBitmap(rotateBit, cardPath);
                            break;
                        case "180":
                            Bitmap rotateBit2 = BitmapUtils.rotatePicture(bitmap, -180);
                            BitmapUtils.saveBitmap(rotateBit2, cardPath);
                            break;
                        case "270":
                            Bitmap rotateBit3 = BitmapUtils.rotatePicture(bitmap, -270);
                            BitmapUtils.saveBitmap(rotateBit3, cardPath);
                            break;

                    }
                }
                // Glide reloads from the file, and with caching off it picks up a rotated version
                // just written.
                File file1 = new File(cardPath);
                if (file1.exists()) {
                    mGlide.asBitmap().load(file1).into(image_head);
                    mImageMask2.setVisibility(View.VISIBLE);
                    mImageMask1.setVisibility(View.GONE);
                    mTvCardNotHint.setVisibility(View.GONE);
                }else {
                    mImageMask1.setVisibility(View.VISIBLE);
                    mTvCardNotHint.setVisibility(View.VISIBLE);
                    mBtnAddCard.setText(getString(R.string.update_card));
                    mBtnAddCard.setTextColor(getColorStateList(R.color.card_preview_edit_gray_color_select));
                    mBtnAddCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                    // No image: the gray update button gets a bottom margin of 102, in raw pixels
                    // since LayoutParams margins are pixel values.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnAddCard.getLayoutParams();
                    layoutParams.bottomMargin = 102;
                    mBtnAddCard.setLayoutParams(layoutParams);
                }
                // 姓名
                if (formatted_name != null && formatted_name.size() > 0) {
                    // Name sources in priority order: formatted_name, else comment, else name.
                    // Inside the chosen list the last non-empty entry wins, e.g. formatted names
                    // "A", "" and "B" give "B".
                    for (int i = 0; i < formatted_name.size(); i++) {
                        FormattedNameBean formattedNameBean = formatted_name.get(i);
                        String item = formattedNameBean.getItem();
                        if (!TextUtils.isEmpty(item)) {
                            card_name = item;
                        }
                    }
                } else if (comment != null && comment.size() > 0) {
                    for (int i = 0; i < comment.size(); i++) {
                        CommentBean commentBean = comment.get(i);
                        String item = commentBean.getItem();
                        if (!TextUtils.isEmpty(item)) {
                            card_name = item;
                        }
                    }
                } else if (names != null && names.size() > 0) {
                    // Per entry the family name is preferred and the given name is used only when
                    // it is empty: family "Wang" with given "Li" gives "Wang", family "" with
                    // given "Li" gives "Li".
                    for (int i = 0; i < names.size(); i++) {
                        NameBean nameBean = names.get(i);
                        NameBean.ItemBeanXX nameItem = nameBean.getItem();
                        String family_name = nameItem.getFamily_name();
                        String given_name = nameItem.getGiven_name();
                        if (TextUtils.isEmpty(family_name)) {
                            if (!TextUtils.isEmpty(given_name)) {
                                card_name = given_name;
                            }
                        } else {
                            card_name = family_name;
                        }
                    }
                }
                // Only the first scan fills the name, and only into an empty field.
                if (isFromScann && TextUtils.isEmpty(tv_username.getText().toString()))
                    tv_username.setText(card_name);

                // 职务
                String duty = null;
                // The last title item wins; with no titles duty stays null, and setText(null) on
                // an empty field leaves it empty.
                if (title != null && title.size() > 0) {
                    for (int i = 0; i < title.size(); i++) {
                        TitleBean titleBean = title.get(i);
                        duty = titleBean.getItem();
                    }
                }
                if (TextUtils.isEmpty(et_position.getText().toString())) {
                    et_position.setText(duty);
                }

                //地址
                if (address != null && address.size() > 0) {
                    // Only the street part of the last address is kept.
                    for (int i = 0; i < address.size(); i++) {
                        AddressBean addressBean = address.get(i);
                        etAddress = addressBean.getItem().getStreet();
                    }
                }
                if (TextUtils.isEmpty(et_unitAddress.getText().toString())) {
                    et_unitAddress.setText(etAddress);
                }

                //手机号码
                if (telephone != null && telephone.size() >= 0) {
                    // Phones are routed by position: entry 0 becomes the mobile for tv_phone,
                    // entry 1 the work telephone, and any entry typed "facsimile" the fax, the
                    // last one winning. For [A cell, B work, C facsimile] the mobile is A, the
                    // telephone B and the fax C; an entry 0 typed facsimile fills both mobile and
                    // fax, and entries after index 1 only matter as fax.
                    faxPhone = null;
                    telephonePhone = null;
                    contactWorkPhone = null;
                    for (int i = 0; i < telephone.size(); i++) {
                        TelephoneBean telephoneBean = telephone.get(i);
                        TelephoneBean.ItemBeanXXXX phoneItem = telephoneBean.getItem();
                        String number = phoneItem.getNumber();
                        List<String> types = phoneItem.getType();
                        for (int j = 0; j < types.size(); j++) {
                            String type = types.get(j);
                            if ("facsimile".equals(type)) {
                                faxPhone = number;
                            }
                        }
                        if (i != 0) {
                            if (i == 1) {
                                telephonePhone = number;
                            }
                        } else {
                            contactWorkPhone = number;
                        }
                    }
                } else {
                    contactWorkPhone = null;
                    faxPhone = null;
                    telephonePhone = null;
                }
                // removeSymbol strips formatting before display, so the bare number reaches the
                // lookup below.
                if (isFromScann && TextUtils.isEmpty(tv_phone.getText().toString())) {
                    tv_phone.setText(StringUtil.removeSymbol(contactWorkPhone));
                }
                if (TextUtils.isEmpty(et_telephone.getText().toString())) {
                    et_telephone.setText(telephonePhone);
                }
                if (TextUtils.isEmpty(et_fax.getText().toString())) {
                    et_fax.setText(faxPhone);
                }

                //邮箱
                if (emails != null && emails.size() > 0) {
                    // The last email item wins, and it is shown only on the first scan.
                    for (int i = 0; i < emails.size(); i++) {
                        EmailBean emailBean = emails.get(i);
                        emailAddress = emailBean.getItem();

                    }
                }
                if (isFromScann && TextUtils.isEmpty(tv_emailAddress.getText().toString())) {
                    tv_emailAddress.setText(emailAddress);
                }

                //公司名称
                if (organization != null && organization.size() > 0) {
                    // Company name from the last organization item.
                    for (int i = 0; i < organization.size(); i++) {
                        OrganizationBean organizationBean = organization.get(i);
                        jobCompany = organizationBean.getItem().getName();

                    }
                }
                if (TextUtils.isEmpty(mTv_jobcompany.getText().toString())) {
                    mTv_jobcompany.setText(jobCompany);
                }
            }catch (Exception ex){
                // Any exception is logged and stops the remaining fields; values already set stay
                // on screen, and the lookup below still runs.
                Log.d(TAG, "analyticData2: ex "+ex.getMessage());
            }
            // Both second-number rows are hidden after a parse; their text is not cleared, so
            // storage still saves any content they hold.
            mRlPhone2.setVisibility(View.GONE);
            mRlTelePhone2.setVisibility(View.GONE);
            // A recognised mobile starts the lookup with isAddCard true; without one both the
            // apply button and the update row are hidden.
            String phones = tv_phone.getText().toString();
            Log.d(TAG, "analyticData2: phones "+phones);
            if (!TextUtils.isEmpty(phones)){
                executeGetOtherUserInfor(phones,this,true,"933");
            }else {
                if (mBtnApplyFor.getVisibility()!= View.GONE){
                    mBtnApplyFor.setVisibility(View.GONE);
                }
                if (mRl_update_card.getVisibility() != View.GONE){
                    mRl_update_card.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 开始裁剪
     */
    public void cropRawPhoto(Uri uri) {

        // The card directory is created if needed and any previous Card.JPEG removed, so the file
        // read back after cropping is the new output. The crop asks for a 16:9 frame sized from
        // the card dimension resources and written to that file rather than returned as data.
        File temFile = new File(BitmapUtils.file_name + "/galtaren/card");
        if (!temFile.exists()) {
            temFile.mkdirs();
        }
        File file = new File(BitmapUtils.file_name + "/galtaren/card/Card.JPEG");
        if (file.exists()) {
            file.delete();

        }
        String file_name = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
        Uri fromFile = Uri.fromFile(new File(file_name));
        Intent intent = new Intent("com.android.camera.action.CROP");

        // From Android 7.0 the crop app needs an explicit read grant for the picked content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0及以上
        }
        // 照片URL地址
        intent.setDataAndType(uri, "image/*");
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);

        // Half of each dimension, truncated by the cast: a width resolving to 601 px gives outputX
        // 300.
        int width1 = (int) (getResources().getDimension(R.dimen.user_card_img_width) / 2);
        int height1 = (int) (getResources().getDimension(R.dimen.user_card_img_height) / 2);
        intent.putExtra("outputX", width1);
        intent.putExtra("outputY", height1);
        //不直接返回图片数据,输出到文件
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Log.d(TAG, "cropRawPhoto: fromFile-"+fromFile.getPath());
        intent.putExtra("output", fromFile);
        // The result comes back to onActivityResult as RESULT_OK with CODE_RESULT_REQUEST.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * Makes a bitmap the current card image: stores it in mbitmap, saves it over Card.JPEG, shows
     * it through its bytes and restyles the add button as the white edit button. The loading
     * dialog is dismissed within the same call, so it only covers this main-thread work.
     */
    private void askSetHead(Bitmap bitmap, Context context) {
        String message = getResources().getString(R.string.card_pic_update_hint);
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this, message, false,
                null, 0, R.layout.login_load_anim_layout);
        mbitmap = bitmap;
        String picPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
        BitmapUtils.saveBitmap(bitmap, picPath);
        byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap);
        mGlide.asBitmap().load(bytes).into(image_head);
        mTv_change_hint.setVisibility(View.GONE);
        mBtnAddCard.setText(getString(R.string.edit_card));
        mBtnAddCard.setTextColor(getColorStateList(R.color.card_preview_edit_white_color_select));
        mBtnAddCard.setBackgroundResource(R.drawable.card_preview_edit_white_selector);
        loadingDialog.dismiss();
    }

    /**
     * Deletes the scratch Card.JPEG so a later visit does not pick up this card's image; per-phone
     * and per-user copies are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        delBusinessCardPreview();
    }

    /**
     * Only a fresh scan result (isScann true, non-empty results, mIsBackContact false) resets the
     * screen: eight fields are cleared and initView runs again. mIntentPhone is not re-read, so
     * when it is set initView takes the contact path instead of parsing the new results.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null){
            mIsBackContact = intent.getBooleanExtra("isBackContact",false);
            mResults = intent.getStringExtra("results");
            boolean isScann = intent.getBooleanExtra("isScann", false);
            if ( !mIsBackContact && !TextUtils.isEmpty(mResults) && isScann ){
                // Cleared first because the parsers only write into empty fields; otherwise the
                // previous card's values would survive.
                if (tv_username != null)
                    tv_username.setText(null);
                if (et_position != null)
                    et_position.setText(null);
                if (et_unitAddress != null)
                    et_unitAddress.setText(null);
                if (tv_phone != null)
                    tv_phone.setText(null);
                if (et_telephone != null)
                    et_telephone.setText(null);
                if (et_fax != null)
                    et_fax.setText(null);
                if (tv_emailAddress != null)
                    tv_emailAddress.setText(null);
                if (mTv_jobcompany != null)
                    mTv_jobcompany.setText(null);

                // initView also re-registers the listeners and re-reads the login number.
                initView();
            }
        }
    }

    private void delBusinessCardPreview () {
        String picPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
            File file1 = new File(picPath);
            if (file1.exists()) {
                file1.delete();

            }
    }

    /**
     * One dispatcher for every clickable view; the shared intent is only used by the branches that
     * navigate or dial.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_card_back:
                // In scan mode back just finishes; otherwise the preview opens with the login
                // number when userNo equals it, or with userNo as given, which may be null.
                if (mResults != null) {
                    finish();
                }else {
                    intent.setClass(BusinessCardActivity.this, UserCardPreviewActivity.class);
                    intent.putExtra("phone", mIntentPhone);
                    intent.putExtra("isLeftOut",mIsLeftOut);
                    if (userNo != null && mloginNo.equals(userNo)) {
                        intent.putExtra("userNo", mloginNo);
                    } else {
                        intent.putExtra("userNo", userNo);
                    }
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                }

                break;
            case R.id.btn_apply_for:

                // The button is only enabled on the not-friends path, where mPersonInfo is set;
                // the first of the user's phones travels along for the local invite record.
                if (mPersonInfo != null) {
                    String userNo = mPersonInfo.getUserNo();
                    String phone = String.valueOf(mPersonInfo.getUserPhone().get(0));
                    ApplyForFriend applyForFriend = new ApplyForFriend();
                    applyForFriend.setUserNo(userNo);
                    applyForFriend.setValidateContent("");
                    sendInfo(applyForFriend,phone);
                }
                break;
            case R.id.btn_edit:
                // Saving needs the network in every mode.
                if (NetworkUtils.isNetworkAvailable()) {
                    // Scan or contact mode saves an address-book entry, which requires both a
                    // phone and a name.
                    if (mResults != null || mIntentPhone != null) {
                        String phone = tv_phone.getText().toString();
                        String name = tv_username.getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            Toast.makeText(this, "手机号不可为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(name)) {
                            Toast.makeText(this, "姓名不可为空", Toast.LENGTH_SHORT).show();
                        }else {
                            storage(BusinessCardActivity.this);
                        }

                    } else {
                        // Own-card mode: each field is trimmed into the update request, including
                        // the second numbers whether or not their rows are visible.
                        UpdateUserCardRequestArgs requestArgs = new UpdateUserCardRequestArgs();
                        String postDuty = et_position.getText().toString().trim();
                        requestArgs.setJobDuty(postDuty);
                        String workPhone = et_telephone.getText().toString().trim();
                        requestArgs.setContactWorkPhone(workPhone);
                        String fax = et_fax.getText().toString().trim();
                        requestArgs.setContactWorkFax(fax);
                        String company = mTv_jobcompany.getText().toString().trim();
                        requestArgs.setJobCompany(company);
                        String jobAddress = et_unitAddress.getText().toString().trim();
                        requestArgs.setJobAddress(jobAddress);
                        String jobDescription = et_unitIntroduction.getText().toString().trim();
                        requestArgs.setJobCompanyDesc(jobDescription);
                        String emailPerson = tv_emailAddress.getText().toString().trim();
                        requestArgs.setEmailPerson(emailPerson);
                        String mobile2 = mEtPhone2.getText().toString().trim();
                        requestArgs.setMobile2(mobile2);
                        String telephone2 = mEtTelePhone2.getText().toString().trim();
                        requestArgs.setTelephone2(telephone2);
                        // A pending image goes straight to bytes; without one, Card.JPEG is read
                        // and its bytes are also passed through BitmapUtils.bitmapToString before
                        // being attached. With neither, no photo is set.
                        if (mbitmap != null) {
                            byte[] bytes = BitmapUtils.Bitmap2Bytes(mbitmap);
                            requestArgs.setCardHeaderPhoto(bytes);
                        } else {
                            Bitmap cardBitmap = upLoadBusinessCard();
                            if (cardBitmap != null) {
                                byte[] bytes = BitmapUtils.Bitmap2Bytes(cardBitmap);
                                byte[] s = BitmapUtils.bitmapToString(bytes);
                                requestArgs.setCardHeaderPhoto(s);
                            }
                        }
                        upDateUserCard(requestArgs);
                    }
                } else {
                    ToastUtil.showToast(BusinessCardActivity.this, getString(R.string.not_net_hint));
                }
                break;

            case R.id.btn_addcard:
                // In scan mode the add button opens the scanner as a new screen, not for a result;
                // otherwise it offers scanning or the gallery.
                if (mResults != null) {
                    intent.setClass(BusinessCardActivity.this, BusinessCardScanActivity.class);
                    startActivity(intent);
                } else {
                    photoGraph();
                }
                break;
            case R.id.rl_phone:
                // Dialling only works when a userNo was supplied. Symbols are stripped,
                // ACTION_CALL dials directly, which needs the CALL_PHONE permission, and the dial
                // is then reported through SyncUserStatus.
                if (!TextUtils.isEmpty(userNo)) {
                    String phone = tv_phone.getText().toString();
                    String phone1 = StringUtil.removeSymbol(phone);
                    if (!TextUtils.isEmpty(phone1)) {
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone1));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        sysUser.executeSyncUser(UserStatesCode.user_dial);
                    }
                }
                break;
            case R.id.rl_telephone:
                if (!TextUtils.isEmpty(userNo)) {
                    String telephone = et_telephone.getText().toString();
                    String Telephone = StringUtil.removeSymbol(telephone);
                    if (!TextUtils.isEmpty(Telephone)) {
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Telephone));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        sysUser.executeSyncUser(UserStatesCode.user_dial);
                    }
                }
                break;
            case R.id.btn_phone_add:
                // Reveals the second-mobile row and focuses it; the add button stays disabled
                // until reduce re-enables it, so the row cannot be opened twice. runOnUiThread
                // runs at once here because clicks arrive on the UI thread.
                mBtnPhoneAdd.setBackgroundResource(R.drawable.business_card_add_pressed);
                if (mRlPhone2 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlPhone2.setVisibility(View.VISIBLE);
                        }
                    });
                    mEtPhone2.setFocusable(true);
                    mEtPhone2.setFocusableInTouchMode(true);
                    mEtPhone2.requestFocus();
                }
                mBtnPhoneAdd.setEnabled(false);
                break;
            case R.id.btn_phone_reduce:
                if (mRlPhone2 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlPhone2.setVisibility(View.GONE);
                        }
                    });
                    // Clearing the text matters because saves read mEtPhone2 regardless of the
                    // row's visibility.
                    mEtPhone2.setText(null);
                    mEtPhone2.clearFocus();
                }
                mBtnPhoneAdd.setBackgroundResource(R.drawable.business_card_add_normal);
                mBtnPhoneAdd.setEnabled(true);
                break;
            case R.id.btn_number_add:
                mBtnNumberAdd.setBackgroundResource(R.drawable.business_card_add_pressed);
                if (mRlTelePhone2 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlTelePhone2.setVisibility(View.VISIBLE);
                        }
                    });
                    mEtTelePhone2.setFocusable(true);
                    mEtTelePhone2.setFocusableInTouchMode(true);
                    mEtTelePhone2.requestFocus();
                }
                mBtnNumberAdd.setEnabled(false);
                break;
            case R.id.btn_number_reduce:
                if (mRlTelePhone2 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRlTelePhone2.setVisibility(View.GONE);
                        }
                    });
                    mEtTelePhone2.setText(null);
                    mEtTelePhone2.clearFocus();
                }

                mBtnNumberAdd.setBackgroundResource(R.drawable.business_card_add_normal);
                mBtnNumberAdd.setEnabled(true);
                break;
        }
    }

    /**
     * Sends the friend application. On 200 the button becomes a disabled sent label and the local
     * invite record for that user is set to WAITAGREED: updated when one exists with a non-zero
     * id, inserted otherwise. A 403 re-fetches login data; a null response is ignored.
     */
    private void sendInfo(final ApplyForFriend applyForFriend,final String phone){
        Friends mfriends = new Friends();
        new AsyncTask<Void,Void,HttpResponse>(){
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return mfriends.applyFriend(applyForFriend);
            }
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null){
                    switch (httpResponse.getStatusLine().getStatusCode()){
                        case 200:
                            if (true){
                                mBtnApplyFor.setBackgroundColor(Color.parseColor("#CDffffff"));
                                mBtnApplyFor.setTextColor(ContextCompat.getColor(BusinessCardActivity.this, R.color.phone_verify_next_color));
                                mBtnApplyFor.setText(getString(R.string.yet_send));
                                mBtnApplyFor.setEnabled(false);
                                InviteMessageDao inviteMessageDao = new InviteMessageDao(BusinessCardActivity.this);
                                InviteMessage friendInfo = inviteMessageDao.queryFriendInfo(applyForFriend.getUserNo());
                                if (friendInfo != null && friendInfo.getId() != 0) {
                                    ContentValues values = new ContentValues();
                                    // Status is stored as the enum ordinal, so the row's meaning
                                    // depends on the order of InviteMessageStatus.
                                    values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                    values.put("reason", applyForFriend.getValidateContent());
                                    inviteMessageDao.updateMessage(friendInfo.getId(), values);
                                } else {
                                    InviteMessage inviteMessage = new InviteMessage();
                                    // A new record keeps the applicant number, the current time,
                                    // the name field as comment and the phone when known.
                                    inviteMessage.setFrom(applyForFriend.getUserNo());
                                    inviteMessage.setTime(System.currentTimeMillis());
                                    inviteMessage.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                    inviteMessage.setReason(applyForFriend.getValidateContent());
                                    inviteMessage.setUserComment(tv_username.getText().toString());
                                    if (phone!=null){
                                        inviteMessage.setPhone(phone);
                                    }
                                    inviteMessageDao.saveMessage(inviteMessage);
                                }
                                Toast.makeText(BusinessCardActivity.this, "申请成功,等待对方确认", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 403:
                            UserInfo info = new UserInfo();
                            info.exeGetLoginIMEI(BusinessCardActivity.this);
                            Toast.makeText(BusinessCardActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(BusinessCardActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }.execute();
    }

    /**
     * Offers scanning or gallery picking in a dialog. Scanning is started for
     * REQUEST_CODE_CAPTURE_CAMEIA and its answer arrives as result code 161; gallery picks return
     * RESULT_OK with REQUEST_CODE_PICK_IMAGE and go on to cropping.
     */
    private void photoGraph() {
        View contentView = getLayoutInflater().inflate(R.layout.photoalbunm_dialog_layout, null);
        final PhotoSelectDialog.Builder mBuilder = new PhotoSelectDialog.Builder(BusinessCardActivity.this, 560, 300, Gravity.CENTER, -0.05f);
        PhotoSelectDialog dialog = mBuilder.setContentView(contentView)
                .setPhotographButton("名片扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
                        // The scanner only opens while external storage is mounted; otherwise a
                        // toast asks for an SD card.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(BusinessCardActivity.this, BusinessCardScanActivity.class);
                            intent.putExtra("isResult", true);
                            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                            BusinessCardActivity.this.overridePendingTransition(R.anim.dial_add_enter,0);
                        } else {
                            Toast.makeText(BusinessCardActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setSelectButton("从相册选择", new DialogInterface.OnClickListener() {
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
                }).create();
        dialog.show();
    }

    /**
     * Saves the on-screen card as an address-book Book. A local id found for mIntentPhone means
     * updating that entry locally and on the server; no id means creating a new Book, which only
     * happens with network. The phone is stripped of symbols and spaces, other fields of blanks
     * via StringUtil.replaceBlank.
     */
    private void storage(Activity activity) {
        String tv_username1 = StringUtil.replaceBlank(this.tv_username.getText().toString());
        String et_postDuty = StringUtil.replaceBlank(et_position.getText().toString());
        String contactPersonPhone = StringUtil.removeSymbol(tv_phone.getText().toString());
        // Spaces are removed after removeSymbol, so no space remains in the stored phone whatever
        // removeSymbol keeps.
        contactPersonPhone = contactPersonPhone.replaceAll(" ", "");
        String contactWorkPhone = StringUtil.replaceBlank(et_telephone.getText().toString());
        String jobAddress = StringUtil.replaceBlank(et_unitAddress.getText().toString());
        String emailWork = StringUtil.replaceBlank(tv_emailAddress.getText().toString());
        String contactPersonFax = StringUtil.replaceBlank(et_fax.getText().toString());
        String jobCompany = StringUtil.replaceBlank(mTv_jobcompany.getText().toString());
        String jobCompanyDesc = StringUtil.replaceBlank(et_unitIntroduction.getText().toString());
        String mobile2 = StringUtil.replaceBlank(mEtPhone2.getText().toString());
        String telephone2 = StringUtil.replaceBlank(mEtTelePhone2.getText().toString());
        String user_id = null;
        String customGroup = null;
        String groupId = null;
        // Id, group and group id come only from the contact keyed by the original phone; scan mode
        // leaves all three null.
        if (mIntentPhone != null){
              user_id = mUserDao.getAddressBookId(mIntentPhone);
            customGroup = mUserDao.getGroupName(mIntentPhone);
            groupId = mUserDao.getGroupId(customGroup);
        }
        Log.d(TAG, "storage: userId " + user_id);
        if (user_id != null) {
            Book book = mUserDao.getAddressBookContact(mIntentPhone);
            book.getUser().setUserName(tv_username1);
            book.getJob().setJobCompany(jobCompany);
            book.getJob().setJobAddress(jobAddress);
            book.getJob().setJobMainBusiness(et_postDuty);
            book.getJob().setJobCompanyDesc(jobCompanyDesc);
            book.getEmail().setEmailWork(emailWork);
            book.getContact().setContactPersonFax(contactPersonFax);
            book.getContact().setContactWorkPhone(contactWorkPhone);
            // contactWorkMobile is always "0" on save, and contactOther follows the switch: "0"
            // when checked, "-1" otherwise.
            book.getContact().setContactWorkMobile("0");
            if (mSwitchChecked) {
                book.getContact().setContactOther("0");
            } else {
                book.getContact().setContactOther("-1");
            }
            if (book != null) {
                book.getUser().setUserCity("");
                book.getUser().setMobile2(mobile2);
                book.getUser().setTelephone2(telephone2);
                book.getContact().setContactPersonPhone(contactPersonPhone);
                ContentValues values = new ContentValues();
                values.put("groupId",groupId);
                values.put("customGroup",customGroup);
                values.put("userName",tv_username1);
                values.put("userCity","");
                values.put("jobCompany",jobCompany);
                values.put("jobAddress",jobAddress);
                values.put("jobMainBusiness",et_postDuty);
                values.put("jobCompanyDesc",jobCompanyDesc);
                values.put("emailWork", emailWork);
                values.put("contactPersonFax",contactPersonFax);
                values.put("contactWorkMobile","0");
                values.put("contactPersonPhone",contactPersonPhone);
                values.put("contactWorkPhone",contactWorkPhone);
                values.put("mobile2",mobile2);
                values.put("telephone2",telephone2);
                if (mSwitchChecked) {
                    values.put("contactOther","0");
                } else {
                    values.put("contactOther","-1");
                }
                Log.d(TAG, "storage: phone "+contactPersonPhone);
                Log.d(TAG, "storage: mIntentPhone "+mIntentPhone);
                // The local row is found by the old phone; mIntentPhone then takes the edited
                // number, which later navigation uses.
                mUserDao.updateAddressBook(values, mIntentPhone);
                mIntentPhone = contactPersonPhone;
                // Server update; on success it uploads the card photo and navigates away.
                executeUpdateBook(book);
            } else {
                Toast.makeText(this, "手机号资料未找到", Toast.LENGTH_SHORT).show();
            }
        } else {
            // New contact: the book and book-user ids are set to 0, and name doubles as the user
            // comment.
            Book book = new Book();
            BookUser bookUser = new BookUser();
            bookUser.setUserComment(tv_username1);
            bookUser.setUserName(tv_username1);
            bookUser.setMobile2(mobile2);
            bookUser.setTelephone2(telephone2);
            BookContact bookContact = new BookContact();
            bookContact.setContactPersonMobile("");
            bookContact.setContactWorkMobile("0");
            if (mSwitchChecked) {
                bookContact.setContactOther("0");
            } else {
                bookContact.setContactOther("-1");
            }
            BookEmail bookEmail = new BookEmail();
            BookSocial bookSocial = new BookSocial();
            BookJob bookJob = new BookJob();
            book.setUser(bookUser);
            book.setContact(bookContact);
            book.setEmail(bookEmail);
            book.setSocial(bookSocial);
            book.setJob(bookJob);
            bookJob.setJobCompany(jobCompany);
            bookJob.setJobAddress(jobAddress);
            bookJob.setJobMainBusiness(et_postDuty);
            bookJob.setJobCompanyDesc(jobCompanyDesc);
            bookEmail.setEmailWork(emailWork);
            book.setBookId(0);
            book.setBookUserId(0);
            // groupId is null in scan mode, so the new book gets group 0.
            if (TextUtils.isEmpty(groupId)){
                book.setGroupId(Integer.valueOf("0"));
            }else {
                book.setGroupId(Integer.valueOf(groupId));
            }
            book.setCustomGroup("");
            book.getUser().setUserComment(tv_username1);
            bookUser.setUserCity("");
            bookContact.setContactPersonPhone(contactPersonPhone);
            bookContact.setContactPersonFax(contactPersonFax);
            bookContact.setContactWorkPhone(contactWorkPhone);
            book.setCustomFlock("");
            ContentValues values = new ContentValues();
            values.put("groupId",groupId);
            values.put("customGroup","");
            values.put("socialQQ","");
            values.put("userComment",tv_username1);
            values.put("userName",tv_username1);
            values.put("userCity","");
            values.put("contactPersonMobile","");
            values.put("contactPersonPhone",contactPersonPhone);
            values.put("jobCompany",jobCompany);
            values.put("jobAddress",jobAddress);
            values.put("jobMainBusiness",et_postDuty);
            values.put("jobCompanyDesc",jobCompanyDesc);
            values.put("emailWork", emailWork);
            values.put("contactPersonFax",contactPersonFax);
            values.put("contactWorkPhone",contactWorkPhone);
            values.put("mobile2",mobile2);
            values.put("telephone2",telephone2);
            values.put("contactWorkMobile","0");
            // This put is replaced right after by the switch-dependent value.
            values.put("contactOther","-1");
            if (mSwitchChecked) {
                values.put("contactOther","0");
            } else {
                values.put("contactOther","-1");
            }
            // Without network both the server create and the local update keyed by the new phone
            // are skipped; with it, the local update runs at once, before the server answers.
            if (NetworkUtils.isNetworkAvailable()) {
                executeCreateBook(book,activity);
                mUserDao.updateAddressBook(values, contactPersonPhone);
            } else {
                Toast.makeText(this, "网络错误请重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uploads the own card. On 200 the pending image is saved over the own-card file, the sent
     * fields plus the current permission are saved locally in a posted task, and the permission is
     * then sent by exeUpdateCardPermission, whose success navigates away. Any other outcome shows
     * the network toast, and 403 also re-fetches login data.
     */
    private void upDateUserCard(final UpdateUserCardRequestArgs requestArgs){
        new AsyncTask<Void,Void,HttpResponse>(){
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                    return mCard.createUpdateUserCard(requestArgs);
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                if (response != null){
                    int code = response.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute响应码: "+code );
                    if (code == 200){
                        // The own-card file is only overwritten after the server accepted the
                        // card.
                        if (mbitmap != null){
                            BitmapUtils.saveBitmap(mbitmap,BitmapUtils.file_name+BitmapUtils.card_head_name);
                        }
                        // Posted to the main looper, so the local save runs after this callback
                        // returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String jobFax = requestArgs.getContactWorkFax();
                                String jobDescription = requestArgs.getJobCompanyDesc();
                                String cardPermission = requestArgs.getCardPermission();
                                String jobAddress = requestArgs.getJobAddress();
                                String jobCompany = requestArgs.getJobCompany();
                                String jobDuty = requestArgs.getJobDuty();
                                String contactWorkPhone = requestArgs.getContactWorkPhone();
                                String emailPerson = requestArgs.getEmailPerson();
                                UserCard userCard = new UserCard();
                                userCard.setContactWorkPhone(contactWorkPhone);
                                userCard.setJobCompanyDesc(jobDescription);
                                userCard.setJobAddress(jobAddress);
                                userCard.setJobCompany(jobCompany);
                                userCard.setJobDuty(jobDuty);
                                userCard.setContactWorkFax(jobFax);
                                // The stored permission comes from mUserPermission.
                                userCard.setCardPermission(String.valueOf(mUserPermission));
                                userCard.setEmailPerson(emailPerson);
                                userCard.setMobile2(requestArgs.getMobile2());
                                userCard.setTelephone2(requestArgs.getTelephone2());
                                mUserDao.saveBusinessCardInfo(userCard);
                            }
                        });

                        // The permission goes out as a separate request after the card succeeded;
                        // its callback handles navigation.
                        BusinessCardPermissionSettingRequest settingRequest = new BusinessCardPermissionSettingRequest();
                        settingRequest.setCardPermission(String.valueOf(mUserPermission));
                        exeUpdateCardPermission(settingRequest);
                    }else if (code == 403 ){
                        Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                        UserInfo info = new UserInfo();
                        info.exeGetLoginIMEI(BusinessCardActivity.this);
                    }else {
                        Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the edited Book to the server. On 200, when an image is pending, it uploads Card.JPEG
     * as the contact photo and saves a per-phone preview; it then broadcasts "updateContact",
     * notifies the static call-records listener and navigates, to ContactDetails in scan mode and
     * to the preview otherwise. Non-200 only shows a toast.
     */
    public void executeUpdateBook(final Book book) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {

                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer == 200) {
                    if (mbitmap != null) {
                        String contactPersonPhone =  book.getContact().getContactPersonPhone();
                        if (contactPersonPhone != null) {
                            // Relies on the local row already carrying the new phone, which
                            // storage wrote before this task started.
                            String contactId = mUserDao.getAddressBookId(contactPersonPhone);
                            String cardPath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                            byte[] stream_head = BitmapUtils.bitmapToString(cardPath);
                            UpdateBookContactPhotoRequestArgs updateBookContactPhotoRequestArgs = new UpdateBookContactPhotoRequestArgs();
                            updateBookContactPhotoRequestArgs.setContactsPhoto(stream_head);
                            // Integer.parseInt needs the local id to be numeric.
                            updateBookContactPhotoRequestArgs.setBookId(Integer.parseInt(contactId));
                            upDateContactCardHead(updateBookContactPhotoRequestArgs);
                            String phone = StringUtil.removeSymbol(tv_phone.getText().toString());
                            Bitmap bitmap = BitmapUtils.Bytes2Bitmap(stream_head);
                            // Same per-phone preview path that loadContactInfo reads first. For
                            // phone 13800000000 it is
                            // "/galtaren/13800000000/13800000000Card_PreView.JPEG_" under
                            // BitmapUtils.file_name.
                            String localPicPath = BitmapUtils.file_name + "/galtaren/" + phone + "/" + phone + "Card_PreView.JPEG_";
                            if (bitmap!= null){
                                BitmapUtils.saveBitmap(bitmap, localPicPath);
                            }
                        }
                    }
                    // Sent through LocalBroadcastManager, so only receivers inside this app
                    // process get "updateContact".
                    LocalBroadcastManager.getInstance(BusinessCardActivity.this).sendBroadcast(new Intent("updateContact"));
                    if (mUpdateCall != null)
                        mUpdateCall.upDateRecords();
                    new CustomToastUtil(BusinessCardActivity.this, "已存储").show();
                    if (mResults != null) {
                        DialInfo dialInfo = new DialInfo();
                        String userComment = book.getUser().getUserComment();
                        String contactPersonPhone = book.getContact().getContactPersonPhone();
                        dialInfo.setName(userComment);
                        dialInfo.setUserComment(userComment);
                        String number = StringUtil.removeSymbol(contactPersonPhone);
                        dialInfo.setNumber(number);
                        Intent intent = new Intent(BusinessCardActivity.this, ContactDetails.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DialInfo", dialInfo);
                        intent.putExtras(bundle);
                        // isReturn is 3 when mIsBackContact is set and 2 otherwise.
                        if (mIsBackContact) {
                            intent.putExtra("isReturn", 3);
                        } else {
                            intent.putExtra("isReturn", 2);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BusinessCardActivity.this, UserCardPreviewActivity.class);
                        intent.putExtra("phone", mIntentPhone);
                        intent.putExtra("isLeftOut",mIsLeftOut);
                        if (userNo != null && mloginNo.equals(userNo)) {
                            intent.putExtra("userNo", mloginNo);
                        } else {
                            intent.putExtra("userNo", userNo);
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                    }

                } else {
                    Toast.makeText(BusinessCardActivity.this, "网络差请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Creates the Book on the server. On 200 a separate thread adds a device contact with the name
     * and phone, ignoring its callbacks, and executeUpdateBook then runs on the same book, which
     * handles the photo and navigation. 400, 403 and 500 each get their own toast, and 403 also
     * re-fetches login data.
     */
    public void executeCreateBook(final Book book, final Activity activity) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "onPostExecute: result-" + integer);
                if (integer == 200) {
                    // Runs on its own thread; exceptions from adding the device contact are only
                    // printed.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                List<User> users = new ArrayList<User>();
                                String userComment = book.getUser().getUserComment();
                                String contactPersonPhone = book.getContact().getContactPersonPhone();
                                User user = new User(userComment);
                                user.setPhoneNub(contactPersonPhone);
                                user.setUserComment(userComment);
                                users.add(user);
                                ContactUtils.addSingleContact(activity, users, new com.galtaren.hx30.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // The update runs right away, without waiting for the device contact to be
                    // added.
                    executeUpdateBook(book);

                } else if (integer == 400) {
                    // The 400 toast says the user already exists and should be edited in the
                    // address book.
                    ToastUtil.showToast(BusinessCardActivity.this, "用户已经存在,请在通讯录进行编辑!");
                } else if (integer == 403) {
                    Toast.makeText(BusinessCardActivity.this, "网络差请稍后再试!", Toast.LENGTH_SHORT).show();
                    UserInfo info = new UserInfo();
                    info.exeGetLoginIMEI(activity);
                } else if (integer == 500) {
                    // The 500 toast asks the user to check the content for special characters.
                    Toast.makeText(BusinessCardActivity.this, "保存失败,请检查保存内容是否包含特殊字符!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BusinessCardActivity.this, "网络差请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the card permission and on 200 leaves the screen: scan mode finishes, otherwise the
     * preview opens. A null result or any other code shows the network toast, and 403 also
     * re-fetches login data.
     */
    private void exeUpdateCardPermission(final BusinessCardPermissionSettingRequest request){
        new AsyncTask<Void,Void,Integer>(){
            @Override
            protected Integer doInBackground(Void... voids) {
                return mCard.setBusinessCardPermissionSetting(request);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer != null) {
                    if (integer == 200) {
                        if (mResults != null) {
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(BusinessCardActivity.this, UserCardPreviewActivity.class);
                            intent.putExtra("phone", mIntentPhone);
                            intent.putExtra("isLeftOut", mIsLeftOut);
                            // Unlike the back paths, an empty userNo here also passes the login
                            // number.
                            if (TextUtils.isEmpty(userNo) || mloginNo.equals(userNo)) {
                                intent.putExtra("userNo", mloginNo);
                            } else {
                                intent.putExtra("userNo", userNo);
                            }
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                        }
                    } else if (integer == 403) {
                        UserInfo info = new UserInfo();
                        info.exeGetLoginIMEI(BusinessCardActivity.this);
                        Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BusinessCardActivity.this, "网络差,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Uploads a contact photo and only logs the returned code; nothing waits for it, so the screen
     * may already have navigated away when it completes.
     */
    private void upDateContactCardHead(final UpdateBookContactPhotoRequestArgs args) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                UserHead userHead = new UserHead();
                return userHead.updateBookContactPhoto(args);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "upDateContactCardHead-onPostExecute:integer " + integer);
            }
        }.execute();
    }

    /**
     * Fetches the own card and, only when isSave is true, stores it locally, downloads the header
     * photo URL into the own-card file and shows it, refreshes the permission and fills company,
     * address, position, telephone, fax, description and email, with the omit hint for empty
     * values. Name and phone are left alone.
     */
    private void getUserCard(final boolean isSave) {
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... voids) {
                GetUserCardResponseArgs response = mCard.getUserCard(BusinessCardActivity.this);
                return response;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (responseArgs != null && isSave) {
                    UserCard card = responseArgs.getUserCard();
                    if (card != null) {
                        mUserDao.saveBusinessCardInfo(card);
                        String cardHeaderPhotoUrl = card.getCardHeaderPhotoUrl();
                        if (!TextUtils.isEmpty(cardHeaderPhotoUrl)){
                            // The download uses Glide without mGlide's cache settings; the saved
                            // file is then shown through mGlide.
                            Glide.with(BusinessCardActivity.this).asBitmap().load(cardHeaderPhotoUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    bm = resource;
                                    BitmapUtils.saveBitmap(bm, BitmapUtils.file_name + BitmapUtils.card_head_name);
                                    mGlide.asBitmap().load(new File(BitmapUtils.file_name + BitmapUtils.card_head_name)).into(image_head);
                                    mTv_change_hint.setVisibility(View.GONE);
                                }
                            });
                        }
                        String postDuty = card.getJobDuty();
                        String workPhone = card.getContactWorkPhone();
                        String jobDescription = card.getJobCompanyDesc();
                        String jobCompany = card.getJobCompany();
                        String jobAddress = card.getJobAddress();
                        String cardPermission = card.getCardPermission();
                        // Same rule as initView: only "1", "0" and "-1" replace the permission.
                        if (cardPermission!= null){
                            switch (cardPermission){
                                case "1":
                                    mUserPermission = 1;
                                    break;
                                case "0":
                                    mUserPermission = 0;
                                    break;
                                case "-1":
                                    mUserPermission = -1;
                                    break;
                            }
                        }
                        String fax = card.getContactWorkFax();
                        if (TextUtils.isEmpty(fax)) {
                            et_fax.setHint(mOmit);
                        } else {
                            et_fax.setText(fax);
                        }
                        if (TextUtils.isEmpty(jobDescription)) {
                            et_unitIntroduction.setHint(mOmit);
                        } else {
                            et_unitIntroduction.setText(jobDescription);
                        }
                        if (TextUtils.isEmpty(jobAddress)){
                            et_unitAddress.setHint(mOmit);
                        }else {
                            et_unitAddress.setText(jobAddress);
                        }
                        if (TextUtils.isEmpty(jobCompany)){
                            mTv_jobcompany.setHint(mOmit);
                        }else {
                            mTv_jobcompany.setText(jobCompany);
                        }
                        if (TextUtils.isEmpty(workPhone)){
                            et_telephone.setHint(mOmit);
                        }else {
                            et_telephone.setText(workPhone);
                        }
                        if (TextUtils.isEmpty(postDuty)){
                            et_position.setHint(mOmit);
                        }else {
                            et_position.setText(postDuty);
                        }
                        String emailPerson = card.getEmailPerson();
                        if (TextUtils.isEmpty(emailPerson) || "--".equals(emailPerson)){
                            tv_emailAddress.setHint(mOmit);
                        }else {
                            tv_emailAddress.setText(emailPerson);
                        }
                        Log.d(TAG, "onPostExecute: contactWorkFax" + fax + " cardPermission "
                                + cardPermission + "jobCompany:" + jobCompany + " jobCompanyDesc" + jobDescription + " jobAddress" + jobAddress + " contactWorkPhone" + workPhone + " jobDuty" + postDuty);
                    }

                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Back behaves like the back row: scan mode finishes, otherwise the preview opens. The event
     * is still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent2 = new Intent();
                if (mResults != null) {
                    finish();
                }else {
                    intent2.setClass(BusinessCardActivity.this, UserCardPreviewActivity.class);
                    intent2.putExtra("phone", mIntentPhone);
                    intent2.putExtra("isLeftOut",mIsLeftOut);
                    if (userNo != null && mloginNo.equals(userNo)) {
                        intent2.putExtra("userNo", mloginNo);
                    } else {
                        intent2.putExtra("userNo", userNo);
                    }
                    startActivity(intent2);
                    finish();
                    overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stored in a static field, so the most recently set listener serves every instance.
     */
    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener updateCallRecordsListener) {
        mUpdateCall = updateCallRecordsListener;
    }

    /**
     * Moves a contact's per-phone preview image when the phone changes. An existing old image is
     * copied to the new path and deleted, else the given bitmap is saved there; for an unchanged
     * phone the given bitmap overwrites it. E.g. old 111 and new 222 with a stored 111 preview
     * copies it to /galtaren/222/222Card_PreView.JPEG_ and removes the 111 file.
     */
    private void changeLocalContactCard(String oldPhone,String newPhone,Bitmap bitmap){
        String oldPhoneCardPicPath = BitmapUtils.file_name + "/galtaren/" + oldPhone + "/" + oldPhone + "Card_PreView.JPEG_";
        String newPhoneCardPicPath = BitmapUtils.file_name + "/galtaren/" + newPhone + "/" + newPhone + "Card_PreView.JPEG_";
        if (oldPhone.equals(newPhone)){
            BitmapUtils.saveBitmap(bitmap,newPhoneCardPicPath);
        }else {
            Bitmap picBitmap = BitmapUtils.getBitmap(oldPhoneCardPicPath);
            if (picBitmap != null){
                BitmapUtils.saveBitmap(picBitmap,newPhoneCardPicPath);
                File file = new File(oldPhoneCardPicPath);
                if (file.exists()){
                    file.delete();
                }
            }else {
                BitmapUtils.saveBitmap(bitmap,newPhoneCardPicPath);
            }
        }
    }

    /**
     * Checked locks the main card fields (not the second numbers) and, with a userNo, refreshes
     * from that user's card; unchecked unlocks them, watches the two mobile fields and clears
     * hints in contact mode. setChecked with the current state does not invoke this, so the
     * watcher is attached only after a real change to unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged: isChecked-"+isChecked);
        if (isChecked) {
            mSwitchChecked = true;
            mTv_upate_hint.setSelected(true);
            mBtnUpdateIcon.setSelected(true);
            settingEditTextColor(true);
            if (userNo != null){
                GetOtherUserCardResponseArgs responseArgs = new GetOtherUserCardResponseArgs();
                responseArgs.setUserNo(userNo);
                getOtherUserCard(responseArgs);
            }
            // Removed while locked so no lookup fires; removing a watcher that was never added is
            // harmless.
            tv_phone.removeTextChangedListener(mWatcher);
            mEtPhone2.removeTextChangedListener(mWatcher);
        } else {
            mSwitchChecked = false;
            mTv_upate_hint.setSelected(false);
            mBtnUpdateIcon.setSelected(false);
            settingEditTextColor(false);
            // Added on each change to unchecked; alternating with the removal above keeps one copy
            // per field.
            tv_phone.addTextChangedListener(mWatcher);
            mEtPhone2.addTextChangedListener(mWatcher);
            // In contact mode the omit placeholders are cleared so empty fields read as blank
            // while editing.
            if (!TextUtils.isEmpty(mIntentPhone)) {
                tv_emailAddress.setHint(null);
                et_telephone.setHint(null);
                et_unitAddress.setHint(null);
                et_position.setHint(null);
                tv_phone.setHint(null);
                tv_username.setHint(null);
                mTv_jobcompany.setHint(null);
                et_fax.setHint(null);
                et_unitIntroduction.setHint(null);
            }
        }
    }

    /**
     * Sets selected on each main field and its label, and focusability to the opposite of
     * isChecked. The phone field follows its own rule below.
     */
    private void settingEditTextColor(boolean isChecked) {
        tv_username.setSelected(isChecked);
        tv_username.setFocusable(!isChecked);
        tv_username.setFocusableInTouchMode(!isChecked);
        mTv_personname_hint.setSelected(isChecked);
        et_position.setSelected(isChecked);
        et_position.setFocusable(!isChecked);
        et_position.setFocusableInTouchMode(!isChecked);
        mTv_personinfo_position_hint.setSelected(isChecked);
        tv_phone.setSelected(isChecked);
        mTv_phonenumber_hint.setSelected(isChecked);
        // Unlocked, the phone still stays unfocusable when mSocialQQ holds a value other than "0"
        // or "-1".
        if (isChecked){
            tv_phone.setFocusable(false);
            tv_phone.setFocusableInTouchMode(false);
        }else {
            if (mSocialQQ != null && !("0".equals(mSocialQQ) || "-1".equals(mSocialQQ))){
                tv_phone.setFocusable(false);
                tv_phone.setFocusableInTouchMode(false);
            }else {
                tv_phone.setFocusable(true);
                tv_phone.setFocusableInTouchMode(true);
            }
        }
        et_telephone.setSelected(isChecked);
        et_telephone.setFocusable(!isChecked);
        et_telephone.setFocusableInTouchMode(!isChecked);
        mTv_telephone_hint.setSelected(isChecked);
        et_unitAddress.setSelected(isChecked);
        et_unitAddress.setFocusable(!isChecked);
        et_unitAddress.setFocusableInTouchMode(!isChecked);
        mTv_unitadd_hint.setSelected(isChecked);
        tv_emailAddress.setSelected(isChecked);
        tv_emailAddress.setFocusable(!isChecked);
        tv_emailAddress.setFocusableInTouchMode(!isChecked);
        mTv_email_hint.setSelected(isChecked);
        et_fax.setSelected(isChecked);
        et_fax.setFocusable(!isChecked);
        et_fax.setFocusableInTouchMode(!isChecked);
        mTv_fax_hint.setSelected(isChecked);
        mTv_jobcompany.setSelected(isChecked);
        mTv_jobcompany.setFocusable(!isChecked);
        mTv_jobcompany.setFocusableInTouchMode(!isChecked);
        mTv_jobcompanys_hint.setSelected(isChecked);
        et_unitIntroduction.setSelected(isChecked);
        et_unitIntroduction.setFocusable(!isChecked);
        et_unitIntroduction.setFocusableInTouchMode(!isChecked);
        mTv_unitint.setSelected(isChecked);
    }

    /**
     * Fetches another user's card and fills every field, using the omit hint for empty values. The
     * downloaded image overwrites the per-user file, and that file is what gets shown.
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs args){
        Log.d(TAG, "getOtherUserCard: ");

        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... voids) {
                GetUserCardResponseArgs response = mCard.getOtherUserCard(args,BusinessCardActivity.this);
                return response;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                // A response without a card leaves the screen unchanged; only a null response
                // shows the network toast.
                if (responseArgs != null) {
                    UserCard card = responseArgs.getUserCard();
                    if (card == null) {
                        return;
                    }
                    // Built from the userNo field, matching the per-user file initView shows
                    // before this request.
                    String card_path = "/galtaren/" + userNo + "/" + userNo + "_card.png_";
                    String cardHeaderPhotoUrl = card.getCardHeaderPhotoUrl();
                    if (!TextUtils.isEmpty(cardHeaderPhotoUrl)) {
                        Glide.with(BusinessCardActivity.this).asBitmap().load(cardHeaderPhotoUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                bm = resource;
                                File file = new File(BitmapUtils.file_name + card_path);
                                BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + card_path);
                                mGlide.asBitmap().load(file).into(image_head);
                                mTv_change_hint.setVisibility(View.GONE);

                            }
                        });
                    } else {
                        mTv_change_hint.setVisibility(View.VISIBLE);
                    }
                    // image_head is disabled whenever another user's card has loaded.
                    image_head.setEnabled(false);
                    String mobile2 = card.getMobile2();
                    if (!TextUtils.isEmpty(mobile2)){
                        mRlPhone2.setVisibility(View.VISIBLE);
                        mEtPhone2.setText(mobile2);
                    }
                    String telephone2 = card.getTelephone2();
                    if (!TextUtils.isEmpty(telephone2)){
                        mRlTelePhone2.setVisibility(View.VISIBLE);
                        mEtTelePhone2.setText(telephone2);
                    }
                    String fax = card.getContactWorkFax();
                    if (TextUtils.isEmpty(fax)) {
                        et_fax.setHint(mOmit);
                    } else {
                        et_fax.setText(fax);
                    }
                    String userName = card.getUserName();
                    if (TextUtils.isEmpty(userName)) {
                        tv_username.setHint(mOmit);
                    } else {
                        tv_username.setText(userName);
                    }
                    String emailPerson = card.getEmailPerson();
                    if (TextUtils.isEmpty(emailPerson)|| "--".equals(emailPerson)) {
                        tv_emailAddress.setHint(mOmit);
                    } else {
                        tv_emailAddress.setText(emailPerson);
                    }
                    String jobCompanyDesc = card.getJobCompanyDesc();
                    if (TextUtils.isEmpty(jobCompanyDesc)) {
                        et_unitIntroduction.setHint(mOmit);
                    } else {
                        et_unitIntroduction.setText(jobCompanyDesc);
                    }
                    // The mobile is displayed with addDivision formatting; readers strip it again
                    // with removeSymbol.
                    String userPhone = card.getContactPersonMobile();
                    if (TextUtils.isEmpty(userPhone)) {
                        tv_phone.setHint(mOmit);
                    } else {
                        String s = StringUtil.addDivision(userPhone);
                        tv_phone.setText(s);
                    }
                    String jobAddress = card.getJobAddress();
                    if (TextUtils.isEmpty(jobAddress)) {
                        et_unitAddress.setHint(mOmit);
                    } else {
                        et_unitAddress.setText(jobAddress);
                    }
                    String jobCompany1 = card.getJobCompany();
                    if (TextUtils.isEmpty(jobCompany1)) {
                        mTv_jobcompany.setHint(mOmit);
                    } else {
                        mTv_jobcompany.setText(jobCompany1);
                    }
                    String jobDuty = card.getJobDuty();
                    if (TextUtils.isEmpty(jobDuty)) {
                        et_position.setHint(mOmit);
                    } else {
                        et_position.setText(jobDuty);
                    }
                    String CompanyPhone = card.getContactWorkPhone();
                    if (TextUtils.isEmpty(CompanyPhone)) {
                        et_telephone.setHint(mOmit);
                    } else {
                        et_telephone.setText(CompanyPhone);
                    }
                } else {
                    Toast.makeText(BusinessCardActivity.this, "网络差,无法获取名片", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the screen from the local address-book entry for the phone. The image comes from the
     * per-phone preview, else the per-userNo card file, else placeholders with the gray update
     * button. A missing entry finishes the screen with a toast; a found one sets the title,
     * restores the switch from contactOther and starts the lookup with isAddCard false.
     */
    private void loadContactInfo(String mIntentPhone) {
        String contactPicPath = BitmapUtils.file_name + "/galtaren/" + mIntentPhone + "/" + mIntentPhone + "Card_PreView.JPEG_";
        File pictrueFile = new File(contactPicPath);
        if (pictrueFile.exists()) {
            mGlide.asBitmap().load(pictrueFile).into(image_head);
            mTv_change_hint.setVisibility(View.GONE);
            mImageMask1.setVisibility(View.GONE);
            mTvCardNotHint.setVisibility(View.GONE);
            mImageMask2.setVisibility(View.VISIBLE);
        }else {
            String localCardPath = BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_card.png_";
            File file = new File(localCardPath);
            if(file.exists()){
                mGlide.asBitmap().load(file).into(image_head);
                mTv_change_hint.setVisibility(View.GONE);
                mImageMask2.setVisibility(View.VISIBLE);
                mTvCardNotHint.setVisibility(View.GONE);
                mImageMask1.setVisibility(View.GONE);
            }else {
                mImageMask1.setVisibility(View.VISIBLE);
                mTvCardNotHint.setVisibility(View.VISIBLE);
                mBtnAddCard.setText(getString(R.string.update_card));
                mBtnAddCard.setTextColor(getColorStateList(R.color.card_preview_edit_gray_color_select));
                mBtnAddCard.setBackgroundResource(R.drawable.card_preview_edit_gray_selector);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnAddCard.getLayoutParams();
                // Here the placeholder state sets a top margin of 102, whereas analyticData2 sets
                // a bottom margin of 102.
                layoutParams.topMargin = 102;
                mBtnAddCard.setLayoutParams(layoutParams);

            }
        }

        // The book is fetched before the id check and only used inside it.
        Book book = mUserDao.getAddressBookContact(mIntentPhone);
        String user_id = mUserDao.getAddressBookId(mIntentPhone);
        if (user_id != null) {
            // Same mSocialQQ test as settingEditTextColor, here showing the update row.
            if (mSocialQQ != null && !("0".equals(mSocialQQ) || "-1".equals(mSocialQQ))){
                if (mRl_update_card.getVisibility() != View.VISIBLE){
                    mRl_update_card.setVisibility(View.VISIBLE);
                }
            }else {
                if (mRl_update_card.getVisibility()!=View.GONE){
                    mRl_update_card.setVisibility(View.GONE);
                }
            }
            String userComment = book.getUser().getUserComment();
            String userName = book.getUser().getUserName();
            String jobMainBusiness = book.getJob().getJobMainBusiness();
            String contactPersonPhone = book.getContact().getContactPersonPhone();
            String contactWorkPhone = book.getContact().getContactWorkPhone();
            String jobAddress = book.getJob().getJobAddress();
            String emailWork = book.getEmail().getEmailWork();
            String contactPersonFax = book.getContact().getContactPersonFax();
            String jobCompany = book.getJob().getJobCompany();
            String jobCompanyDesc = book.getJob().getJobCompanyDesc();

            String mobile2 = book.getUser().getMobile2();
            String telephone2 = book.getUser().getTelephone2();
            // A stored second number opens its row and disables the add button, matching the state
            // after tapping add.
            if (!TextUtils.isEmpty(mobile2)){
                mBtnPhoneAdd.setBackgroundResource(R.drawable.business_card_add_pressed);
                mBtnPhoneAdd.setEnabled(false);
                mRlPhone2.setVisibility(View.VISIBLE);
                mEtPhone2.setText(mobile2);
            }
            if (!TextUtils.isEmpty(telephone2)){
                mBtnNumberAdd.setBackgroundResource(R.drawable.business_card_add_pressed);
                mBtnNumberAdd.setEnabled(false);
                mRlTelePhone2.setVisibility(View.VISIBLE);
                mEtTelePhone2.setText(telephone2);
            }

            // The title embeds the contact's userComment, e.g. "Li" gives "编辑Li名片信息".
            mTv_title.setText("编辑" + userComment + "名片信息");
            tv_username.setText(userName);
            et_position.setText(jobMainBusiness);
            tv_phone.setText(contactPersonPhone);
            et_telephone.setText(contactWorkPhone);
            et_unitAddress.setText(jobAddress);
            tv_emailAddress.setText(emailWork);
            et_fax.setText(contactPersonFax);
            mTv_jobcompany.setText(jobCompany);
            et_unitIntroduction.setText(jobCompanyDesc);
            String contactOther = book.getContact().getContactOther();
            Log.d(TAG, "loadContactInfo: contactOther-"+contactOther);
            // contactOther "0" hides the add button and image mask and checks the switch, which
            // locks the fields and, with a userNo, fetches that user's card; "-1" or null unchecks
            // it.
            if ("0".equals(contactOther)){
                mBtnAddCard.setVisibility(View.INVISIBLE);
                mImageMask2.setVisibility(View.INVISIBLE);
                mSwitch_view.setChecked(true);
            }else if ("-1".equals(contactOther) || contactOther == null){
                mSwitch_view.setChecked(false);
            }
            // Looks up the stored phone, not any edit, with isAddCard false so a found user goes
            // on to the permission check.
            executeGetOtherUserInfor(contactPersonPhone, BusinessCardActivity.this,false,"2039");
        } else {
            Toast.makeText(this, "资料为空", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Attached to tv_phone and mEtPhone2 only while the switch is unchecked; it starts a lookup
     * with isAddCard true from the text as typed.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged: s-"+s.length());
            // Fires whenever the text reaches exactly 11 characters, counted before symbols are
            // removed: typing 13800000000 triggers on the eleventh digit, "138 0000 0000" (13
            // characters) does not, and each return to 11 characters triggers again.
            if (s.length() == 11) {
                String s1 = StringUtil.removeSymbol(s.toString());
                executeGetOtherUserInfor(s1, BusinessCardActivity.this,true,"2489");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
