/*
 * Shows another user's business card, fetched from the server by the user number in the "coding"
 * intent extra, and lets the viewer call its numbers, open its images full screen, save it as a
 * contact or send a friend request. onCreate binds the views first and then starts
 * getOtherUserCard, whose result sets mUserCard, starts the background and head image downloads,
 * and passes the card to loadLocalCardDate to fill or hide each section. Saving runs through
 * storage: a card whose mobile number matches a local address-book entry updates that row and then
 * calls executeUpdateBook, and any other card becomes a new Book sent through executeCreateBook,
 * which on success adds a phone contact and then also calls executeUpdateBook. The save, dial and
 * image clicks read fields that only the card load fills, so they do nothing useful until that
 * load finishes.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.SyncUserStatus;
import com.galtaren.account.UserStatesCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.hx30.Callback;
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
import com.galtaren.util.DateUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RoundedBorderImageView;
import com.galtaren.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 名片扫描预览界面
 */
public class CardsCanningPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back area; its click finishes the screen with the exit animation, unlike the hardware back
     * key in onKeyDown.
     */
    private RelativeLayout mRlClose;
    private Button mBtnBackIcon;
    private Button mBtnBackHint;
    /**
     * Card background image; a click opens the album only after mPhotoPath has been set by a
     * finished download.
     */
    private RoundedBorderImageView img_background;
    private ImageView mImg_icon_hint;
    private TextView mTv_hint;
    private RoundedBorderImageView mImage_background_mask;
    private RoundedBorderImageView mRimg_head;
    private TextView mTvDescriptionContent;    //描述内容
    private TextView tv_userName;
    private TextView mTvPhoneShow;    //用户提示号码显示
    private TextView mTvPhoneLine;    //号码下划线
    private TextView mTvLine2;    //号码下划线2
    private TextView mTvCompanySite;    //公司网址
    private TextView mTvCompanyBusiness;  // 公司经营信息
    private RelativeLayout mRlQq;
    private TextView mTvQq;
    private RelativeLayout mRlWeChat;
    private TextView mTvWechat;  // 微信
    private RelativeLayout mRlFax;
    private TextView tv_fax;  // 传真
    private RelativeLayout mRlEmail;   // 邮箱
    private TextView tv_email;  // 邮箱
    private TextView mTvPlace;  // 居住地
    private TextView mTv_user_units;  // 用户单位
    private TextView tv_position;  // 用户职位
    private TextView tv_phone;  // 用户电话1
    private TextView mTvHintPhone;  // 用户电话Hint
    private LinearLayout mLl_phone;  // 用户电话布局   点击事件
    private RelativeLayout mRlPhone2; // 用户电话2布局
    private TextView mTvPhone2; // 用户电话2
    private RelativeLayout mRlCellphone2; // 用户手机2
    private TextView mTvCellphone2; // 用户手机2
    private TextView tv_cellphone;   // 公司电话
    private TextView mTvHintCellPhone; // 用户电话2 左侧Hint
    private LinearLayout mLl_cellphone;  // 公司电话layout
    private TextView tv_location;  // 用户位置
    private TextView tv_unitIntroduction;  // 单位介绍
    private ScrollView mScrollView;
    private Button mBtnMask;
    /**
     * Reports the user_dial status after a call is started from callDialog.
     */
    private SyncUserStatus sysUser;   // 同步用户行为
    /**
     * Card returned by the server; it stays null until getOtherUserCard gets a non-null card, and
     * the save button checks it before calling storage.
     */
    private UserCard mUserCard;
    private boolean isAutoUpdate;
    private RelativeLayout mRlBasicInfo;
    private RelativeLayout mRlCompanyBusiness;
    private RelativeLayout mRlUnitIntroductions;
    private RelativeLayout mRlContactPhone;
    private RelativeLayout mRlOtherContact;
    /**
     * Performs the card request in getOtherUserCard's background step.
     */
    private BusinessCard mCard;
    private String TAG = CardsCanningPreviewActivity.class.getSimpleName();
    /**
     * Relative path of the saved background image, with no BitmapUtils.file_name prefix; it is set
     * only after the bitmap has been written, so an empty value keeps the album from opening.
     */
    private String mPhotoPath;
    /**
     * Relative path of the saved head image; it is set under the same rule as mPhotoPath but by
     * getOtherUserHead.
     */
    private String mHeadPath;
    /**
     * User number from the "coding" extra; it is the card request key, a folder and file name
     * segment for saved images, and the target of the friend request.
     */
    private String mUserNo;
    /**
     * Text from the omit string resource, used for empty required fields in loadLocalCardDate.
     */
    private String mOmit;
    /**
     * Glide options built in initView that bypass disk and memory caching; both image downloads
     * apply them, and the head request adds a placeholder.
     */
    private RequestOptions options;
    private Button mBtnApply;
    /**
     * Local address-book queries and updates used by storage to find and change an existing
     * contact.
     */
    private UserDao mUserDao;
    /**
     * Server calls that create or update a Book; each returns an HTTP-style status code.
     */
    private AddressBook addressBook;
    private boolean isComplete;
    /**
     * Static, so a listener registered through initUpdateCallRecords is shared by every instance
     * of this screen and outlives the one that set it; executeUpdateBook calls it after a
     * successful save.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canning_card_preview);

        // Lets the user swipe the screen away to go back.
        new SwipeBackLayout(this, null).attachToActivity(this);

        // Android 4.4以下动态隐藏状态栏
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 and lower the status-bar spacer view is removed so the layout does not
            // leave an empty strip at the top.
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        mCard = new BusinessCard();
        sysUser = new SyncUserStatus();
        mUserDao = new UserDao();
        addressBook = new AddressBook();
        // 获取传过来的参数
        mUserNo = getIntent().getStringExtra("coding");
        Log.d(TAG, "onCreate: mUserNo " + mUserNo);
        // initView has to run before getOtherUserCard, because that request's callback writes into
        // the views found here.
        initView();
        Log.d(TAG, "onCreate: mUserNo " + mUserNo);
        // The request carries only the user number; a null extra is still sent as is.
        GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
        args.setUserNo(mUserNo);
        getOtherUserCard(args);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Finds every view and registers this activity as the click listener; each id registered here
     * must have a matching case in onClick.
     */
    private void initView() {
        // Loaded once, because loadLocalCardDate may use it for several fields.
        mOmit = getResources().getString(R.string.omit);
        mRlClose = (RelativeLayout) findViewById(R.id.rl_back);
        mRlClose.setOnClickListener(this);

        mBtnBackIcon = (Button) findViewById(R.id.btn_back_icon);
        mBtnBackHint = (Button) findViewById(R.id.btn_back_hint);
        mBtnBackHint.setText(getResources().getString(R.string.back));
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // The cache settings are applied to this shared options object before any image request
        // uses it.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        img_background = (RoundedBorderImageView) findViewById(R.id.img_background);
        img_background.setOnClickListener(this);
        mTv_hint = (TextView) findViewById(R.id.tv_hint);
        mImg_icon_hint = (ImageView) findViewById(R.id.img_icon_hint);
        mImage_background_mask = (RoundedBorderImageView) findViewById(R.id.image_background_mask);
        // 头像
        mRimg_head = (RoundedBorderImageView) findViewById(R.id.rimg_head);
        mRimg_head.setOnClickListener(this);
        // 滚动View
        mScrollView = (ScrollView) findViewById(uk.co.chrisjenx.calligraphy.R.id.scrollView);
        // 名片描述
        mTvDescriptionContent = (TextView) findViewById(R.id.tv_description_content);
        // 用户名
        tv_userName = (TextView) findViewById(R.id.tv_names);
        // 用户手机号码
        mTvPhoneShow = (TextView) findViewById(R.id.tv_phone_show);
        // 号码下划线
        mTvPhoneLine = (TextView) findViewById(R.id.tv_phone_line);
        // 号码下划线2
        mTvLine2 = (TextView) findViewById(R.id.tv_line2);
        // 公司网址
        mTvCompanySite = (TextView) findViewById(R.id.tv_company_site);
        mTvCompanySite.setOnClickListener(this);
        // 公司经营
        mTvCompanyBusiness = (TextView) findViewById(R.id.tv_company_business);
        // QQ
        mRlQq = (RelativeLayout) findViewById(R.id.rl_qq);
        mTvQq = (TextView) findViewById(R.id.tv_qq);
        // 微信
        mRlWeChat = (RelativeLayout) findViewById(R.id.rl_wechat);
        mTvWechat = (TextView) findViewById(R.id.tv_wechat);
        // 传真
        mRlFax = (RelativeLayout) findViewById(R.id.rl_fax);
        tv_fax = (TextView) findViewById(R.id.tv_fax);
        // 邮箱
        mRlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        tv_email = (TextView) findViewById(R.id.tv_email);
        // 居住地
        mTvPlace = (TextView) findViewById(R.id.tv_place);
        // 用户单位
        mTv_user_units = (TextView) findViewById(R.id.tv_user_units);
        // 用户职位
        tv_position = (TextView) findViewById(R.id.tv_position);
        // 用户电话
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // 用户电话左边Hint
        mTvHintPhone = (TextView) findViewById(R.id.tv_hint_phone);
        // 用户电话布局
        mLl_phone = (LinearLayout) findViewById(R.id.rl_phone);
        mLl_phone.setOnClickListener(this);
        // 用户固话2 布局
        mRlPhone2 = (RelativeLayout) findViewById(R.id.rl_phone2);
        mRlPhone2.setOnClickListener(this);
        // 用户固话2
        mTvPhone2 = (TextView) findViewById(R.id.tv_phone2);
        // 用户手机2 布局
        mRlCellphone2 = (RelativeLayout) findViewById(R.id.rl_cellphone2);
        mRlCellphone2.setOnClickListener(this);
        // 用户手机2
        mTvCellphone2 = (TextView) findViewById(R.id.tv_cellphone2);
        // 公司电话
        tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
        // 用户手机2 左边Hint
        mTvHintCellPhone = (TextView) findViewById(R.id.tv_hint_cellphone);
        // 公司电话布局
        mLl_cellphone = (LinearLayout) findViewById(R.id.rl_cellphone);
        mLl_cellphone.setOnClickListener(this);
        // 用户位置
        tv_location = (TextView) findViewById(R.id.tv_location);
        // 用户单位介绍
        tv_unitIntroduction = (TextView) findViewById(R.id.tv_unit_introduction);
        mBtnMask = (Button) findViewById(R.id.btn_mask);
        // 基本信息布局
        mRlBasicInfo = (RelativeLayout) findViewById(R.id.rl_basic_info);
        // 公司经营布局
        mRlCompanyBusiness = (RelativeLayout) findViewById(R.id.rl_company_business);
        // 单位介绍布局
        mRlUnitIntroductions = (RelativeLayout) findViewById(R.id.rl_unit_introductions);
        // 联系电话布局
        mRlContactPhone = (RelativeLayout) findViewById(R.id.rl_contact_phone);
        // 其他联系方式布局
        mRlOtherContact = (RelativeLayout) findViewById(R.id.rl_other_contact);
        // 呼叫按钮
        Button btnDial = (Button) findViewById(R.id.btn_dial);
        btnDial.setOnClickListener(this);
        // 申请按钮
        mBtnApply = (Button) findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);
    }

    /**
     * 一键拨号
     * @param phone
     */
    private void callDialog(final String phone) {
        // addDivision formats the number for display, and that same formatted string is both shown
        // in the dialog and used as the tel: URI.
        final String division = StringUtil.addDivision(phone);
        DetailsDialog.DetailsDialogBuilder dialogBuilder = new DetailsDialog.DetailsDialogBuilder(this, 16f, -0.14f);
        dialogBuilder.setContent(division);
        //设置字体颜色
        dialogBuilder.setPositiveTextColor(ContextCompat.getColor(this, R.color.btn_call));
        // ACTION_CALL places the call directly instead of opening the dialer, so it depends on the
        // app holding the call permission.
        dialogBuilder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent cellphone = new Intent();
                cellphone.setAction(Intent.ACTION_CALL);
                cellphone.setData(Uri.parse("tel:" + division));
                cellphone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cellphone);
                // The dial is reported only after the call intent has been started.
                sysUser.executeSyncUser(UserStatesCode.user_dial);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and is used only by the branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_save:
                // 检查网络
                if (NetworkUtils.isNetworkAvailable()) {
                    // 名片资料
                    if (mUserCard != null) {
                        storage(this, mUserCard);
                    } else {
                        ToastUtil.showToast(this, "资料为空");
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                }
                break;
            case R.id.btn_apply:
                if (!TextUtils.isEmpty(mUserNo)) {
                    ApplyForFriend applyForFriend = new ApplyForFriend();
                    applyForFriend.setUserNo(mUserNo);
                    // The empty validation text is also stored as the reason in the invite record
                    // when the request succeeds.
                    applyForFriend.setValidateContent("");
                    sendApplyRequest(applyForFriend);
                } else {
                    ToastUtil.showToast(this, "对方通讯号为空,申请失败,请重试");
                }
                break;
            // 一键拨号
            case R.id.btn_dial:
                // Uses the formatted header number; removeSymbol strips its separators, and
                // callDialog then formats it again for display and dialing.
                String phone = mTvPhoneShow.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    String removeSymbol = StringUtil.removeSymbol(phone);
                    callDialog(removeSymbol);
                }
                break;
            // 背景大图
            case R.id.img_background:
                // 图片路径为空时不打开
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    intent.setClass(CardsCanningPreviewActivity.this, PhotoAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // The image is passed as the relative path under "headname", together with an
                    // empty bundle and the flag and class extras that PhotoAlbumActivity reads.
                    intent.putExtra("headname", mPhotoPath);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("flag", "3");
                    intent.putExtra("class", CardsCanningPreviewActivity.class.getSimpleName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
                break;
            case R.id.rl_back:
                // The exit animation is set after finish so the screen slides out instead of using
                // the default transition.
                finish();
                overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
            case R.id.rl_cellphone:
                String cellphoneTo = tv_cellphone.getText().toString();
                // The number rows are matched to their text views in the order set by initView;
                // the work phone row reads tv_cellphone.
                if (!"".equals(cellphoneTo)) {
                    callDialog(cellphoneTo);
                }
                break;
            // 号码2 手机号码
            case R.id.rl_cellphone2:
                String mTvCellphone2String = mTvCellphone2.getText().toString();
                // An empty row text means the number was absent, so no dialog opens.
                if (!"".equals(mTvCellphone2String)) {
                    callDialog(mTvCellphone2String);
                }
                break;
            // 电话
            case R.id.rl_phone:
                String phoneTo = tv_phone.getText().toString();
                if (!"".equals(phoneTo)) {
                    callDialog(phoneTo);
                }
                break;
            // 电话2 固定电话
            case R.id.rl_phone2:
                String mTvPhone2String = mTvPhone2.getText().toString();
                if (!"".equals(mTvPhone2String)) {
                    callDialog(mTvPhone2String);
                }
                break;
            case R.id.rimg_head:
                // 图片路径为空时不打开
                if (!TextUtils.isEmpty(mHeadPath)) {
                    intent.setClass(CardsCanningPreviewActivity.this, PhotoAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("headname", mHeadPath);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("flag", "3");
                    intent.putExtra("class", CardsCanningPreviewActivity.class.getSimpleName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
                break;
            case R.id.tv_company_site:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://" + mTvCompanySite.getTag().toString()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes the screen without the exit animation used by rl_back,
        // and returning true stops any further handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取用户头像
     * @param phone
     */
    private void getOtherUserHead(final String phone) {
        // Fetches the head photo record by phone number in the background; the result is the raw
        // JSON text, which is parsed on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                UserHead userHead = new UserHead();
                String userInfoCardResult = userHead.getOtherHead(phone);
                return userInfoCardResult;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Log.d(TAG, "onPostExecute response--" + response);
                // A null response leaves the placeholder-free head view as it was and gives no
                // feedback.
                if (response != null) {
                    // Gson maps the JSON onto GetOtherUserPhotoResponseArgs; a missing userPhoto
                    // object ends the flow without loading anything.
                    GetOtherUserPhotoResponseArgs responseArgs = new Gson().fromJson(response, GetOtherUserPhotoResponseArgs.class);
                    if (responseArgs != null) {
                        UserPhoto userPhoto = responseArgs.getUserPhoto();
                        if (userPhoto != null) {
                            String userPhotoUrl = userPhoto.getUserPhotoUrl();
                            // Glide shows head_small as a placeholder while the URL loads, and the
                            // bitmap is delivered to a target instead of straight into a view so
                            // it can be saved first.
                            Glide.with(CardsCanningPreviewActivity.this)
                                    .applyDefaultRequestOptions(CardsCanningPreviewActivity.this.options.placeholder(R.drawable.head_small))
                                    .asBitmap()
                                    .load(userPhotoUrl)
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                            // 保存照片
                                            String photoPath = BitmapUtils.file_name + "/galtaren/" + mUserNo + "/" + mUserNo + ".png_";
                                            BitmapUtils.saveBitmap(resource, photoPath);
                                            // 头像的相对路径
                                            mHeadPath = "/galtaren/" + mUserNo + "/" + mUserNo + ".png_";
                                            mRimg_head.setImageBitmap(resource);
                                        }
                                    });
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 开辟子线程进行新建联系人请求
     * @param book
     */
    public void executeCreateBook(final Book book, final Activity activity) {
        // Sends the new Book to the server in the background; the returned status code decides
        // what happens on the main thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(final Integer createBook) {
                super.onPostExecute(createBook);
                // 200 means the server accepted the contact; the phone-contact insert and the
                // server update that follows both depend on it.
                if (createBook == 200) {
                    // The phone contact is added on a separate thread with the user comment as the
                    // name and the person phone as the number, and any exception is only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<User> user = new ArrayList<>();
                                String userName = book.getUser().getUserComment();
                                String phone = book.getContact().getContactPersonPhone();
                                User users = new User(userName);
                                users.setPhoneNub(phone);
                                users.setUserComment(userName);
                                user.add(users);
                                // 添加联系人
                                ContactUtils.addSingleContact(activity, user, new Callback() {
                                    @Override
                                    public void onError() {
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // 刷新本地数据库
                    executeUpdateBook(book);
                } else if (createBook == 403) {
                    // 重新获取登录 IMEI
                    Toast.makeText(CardsCanningPreviewActivity.this, "网络差请稍后再试", Toast.LENGTH_SHORT).show();
                    new UserInfo().exeGetLoginIMEI(activity);
                } else {
                    Toast.makeText(CardsCanningPreviewActivity.this, "网络差请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 开辟子线程进行修改联系人请求
     * @param book
     */
    public void executeUpdateBook(final Book book) {
        // Sends the Book changes to the server in the background and, on 200, hands off to the
        // contact details screen.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer modify) {
                super.onPostExecute(modify);
                // 保存成功 跳转到详情页面
                if (modify == 200) {
                    // The local broadcast tells any listener for "updateContact" to reload its
                    // contacts.
                    LocalBroadcastManager.getInstance(CardsCanningPreviewActivity.this).sendBroadcast(new Intent("updateContact"));
                    // Null until some caller has used initUpdateCallRecords, so the refresh is
                    // skipped in that case.
                    if (mUpdateCall != null) {
                        // 更新通话记录
                        mUpdateCall.upDateRecords();
                    }
                    ToastUtil.showToast(CardsCanningPreviewActivity.this, "已存储");
                    DialInfo info = new DialInfo();
                    //临时客户通讯名字
                    String userComment = book.getUser().getUserComment();
                    String userName = book.getUser().getUserName();
                    // The display name falls back to the comment; a Book with userName "" and
                    // comment "A" shows "A".
                    if (TextUtils.isEmpty(userName)) {
                        info.setName(userComment);
                    } else {
                        info.setName(userName);
                    }
                    //临时客户通讯名字
                    info.setUserComment(userComment);
                    info.setNumber(book.getContact().getContactPersonPhone());
                    // DialInfo is passed as a Serializable, together with the fixed isReturn and
                    // position extras that ContactDetails reads.
                    Intent intent = new Intent(CardsCanningPreviewActivity.this, ContactDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DialInfo", info);
                    intent.putExtras(bundle);

                    intent.putExtra("isReturn", 2);
                    intent.putExtra("position", -1);
                    startActivity(intent);
                    // This screen finishes after the details screen starts, so going back from the
                    // details does not return to the card preview.
                    finish();
                    overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                } else {
                    Toast.makeText(CardsCanningPreviewActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the static listener, so the registration applies to every instance of this screen,
     * including ones created later.
     */
    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener updateCall) {
        mUpdateCall = updateCall;
    }

    /**
     * 新增本地的已保存联系人信息
     * @param activity
     * @param mUserCard
     */
    private void storage(final Activity activity, UserCard mUserCard) {
        // 取出 名片信息
        String userName = mUserCard.getUserName();
        // Reads the card fields that storage writes into the Book and into the local address-book
        // row.
        String jobCompany = mUserCard.getJobCompany();
        String jobAddress = mUserCard.getJobAddress();
        String jobDuty = mUserCard.getJobDuty();
        String jobCompanyDesc = mUserCard.getJobCompanyDesc();
        String emailPerson = mUserCard.getEmailPerson();
        String contactWorkFax = mUserCard.getContactWorkFax();
        String contactWorkPhone = mUserCard.getContactWorkPhone();
        mUserCard.getKeyword();
        mUserCard.getDescription();
        mUserCard.getCompanyBusiness();
        String contactPersonMobile = mUserCard.getContactPersonMobile();
        mUserCard.getCardPermission();
        String mobile2 = mUserCard.getMobile2();
        String telephone2 = mUserCard.getTelephone2();
        mUserCard.getPlace();
        mUserCard.getQq();
        mUserCard.getWechat();
        mUserCard.getCompanySite();
        DateUtils.getDateToString(mUserCard.getRecordCreateTime());

        // 从本地通讯录获取的id
        String userId = null;
        // 从本地通讯录获取 customGroup 字段，这里把它叫做groupName
        String groupName = null;
        // 根据customGroup 获取到groupId
        String groupId = null;

        // Starts as the raw card mobile, which may be null or empty; that value is then used as-is
        // in the Book and local row.
        String contactMobile = contactPersonMobile;

        // 判断手机号码是否为空
        if (!TextUtils.isEmpty(contactPersonMobile)) {
            // The cleaned mobile becomes the key for every local lookup below and for the later
            // local update.
            contactMobile = StringUtil.removeSymbol(contactPersonMobile);
            // 查询本地通讯录由注册手机号码获取id
            userId = mUserDao.getAddressBookId(new String[]{contactMobile});
            // 从本地通讯录获取 customGroup 字段，这里把它叫做groupName
            groupName = mUserDao.getGroupName(contactMobile);
            // 根据customGroup 获取到groupId
            groupId = mUserDao.getGroupId(groupName);
        }

        Log.d(TAG, "storage: userId " + userId);
        // A non-null id means the number already exists locally, so the existing Book is edited
        // instead of creating a new one.
        if (userId != null) {
            // The existing Book is loaded by the same number, and the card fields are copied over
            // its user, job, email and contact parts.
            final Book book = mUserDao.getAddressBookContact(new String[]{contactMobile});

            BookUser user = book.getUser();
            user.setUserName(userName);

            BookJob bookJob = book.getJob();
            bookJob.setJobCompany(jobCompany);
            bookJob.setJobAddress(jobAddress);
            bookJob.setJobMainBusiness(jobDuty);
            bookJob.setJobCompanyDesc(jobCompanyDesc);

            BookEmail email = book.getEmail();
            email.setEmailWork(emailPerson);

            BookContact bookContact = book.getContact();
            bookContact.setContactPersonFax(contactWorkFax);
            bookContact.setContactWorkPhone(contactWorkPhone);
            // These two fixed values are written the same way in both branches and in both local
            // maps.
            bookContact.setContactWorkMobile("0");
            bookContact.setContactOther("-1");

            if (book != null) {
                user.setUserCity("");
                // The second numbers and the cleaned mobile are applied to the Book here and
                // mirrored into the local row map below.
                user.setMobile2(mobile2);
                user.setTelephone2(telephone2);
                bookContact.setContactPersonPhone(contactMobile);

                // 本地联系人 数据库
                ContentValues updateMap = new ContentValues();
                updateMap.put("groupId", groupId);
                updateMap.put("customGroup", groupName);
                updateMap.put("userName", userName);
                updateMap.put("userCity", "");
                updateMap.put("jobCompany", jobCompany);
                updateMap.put("jobAddress", jobAddress);
                updateMap.put("jobMainBusiness", jobDuty);
                updateMap.put("jobCompanyDesc", jobCompanyDesc);
                updateMap.put("emailWork", emailPerson);
                updateMap.put("contactPersonFax", contactWorkFax);
                updateMap.put("contactPersonPhone", contactMobile);
                updateMap.put("contactWorkPhone", contactWorkPhone);
                updateMap.put("mobile2", mobile2);
                updateMap.put("telephone2", telephone2);
                updateMap.put("contactWorkMobile", "0");
                updateMap.put("contactOther", "-1");

                Log.d(TAG, "storage: phone " + contactMobile);
                // The local row is updated at once; the server update then runs in the background
                // and, on success, opens the details screen.
                mUserDao.updateAddressBook(updateMap, contactMobile);
                executeUpdateBook(book);
            } else {
                //book为空，本地通讯录联系人数据未找到
                Toast.makeText(this, "手机号资料未找到", Toast.LENGTH_SHORT).show();
            }

        } else {

            // 提交到服务器存储，然后保存到本地
            Book book = new Book();
            BookUser user = new BookUser();
            user.setUserName(userName);
            user.setUserComment(userName);
            user.setMobile2(mobile2);
            user.setTelephone2(telephone2);

            BookContact contact = new BookContact();
            // The card mobile goes into contactPersonPhone at 721, while contactPersonMobile is
            // left empty in both the Book and the local map.
            contact.setContactPersonMobile("");
            contact.setContactWorkMobile("0");
            contact.setContactOther("-1");

            BookEmail email = new BookEmail();
            BookSocial bookSocial = new BookSocial();
            BookJob bookJob = new BookJob();

            // The parts are attached before the job and email fields are filled; this still works
            // because the Book holds these same objects.
            book.setUser(user);
            book.setContact(contact);
            book.setEmail(email);
            book.setSocial(bookSocial);
            book.setJob(bookJob);
            bookJob.setJobCompany(jobCompany);
            bookJob.setJobAddress(jobAddress);
            bookJob.setJobMainBusiness(jobDuty);
            bookJob.setJobCompanyDesc(jobCompanyDesc);
            email.setEmailWork(emailPerson);
            book.setBookId(0);
            book.setBookUserId(0);
            // A null or empty groupId becomes group 0; for example a groupId of "5" from the local
            // lookup becomes 5.
            if (groupId != null && !("".equals(groupId))) {
                book.setGroupId(Integer.valueOf(groupId));
            } else {
                book.setGroupId(Integer.valueOf("0"));
            }
            book.setCustomGroup("");
            // Sets the comment to the card name once more, through the Book, on the same user
            // object.
            book.getUser().setUserComment(userName);

            user.setUserCity("");
            contact.setContactPersonPhone(contactMobile);
            contact.setContactPersonFax(contactWorkFax);
            contact.setContactWorkPhone(contactWorkPhone);
            book.setCustomFlock("");

            // Column values for the local address-book row, keyed by the same cleaned mobile
            // number.
            ContentValues updateMap = new ContentValues();
            updateMap.put("groupId", groupId);
            updateMap.put("customGroup", "");
            updateMap.put("socialQQ", "");
            updateMap.put("userComment", userName);
            updateMap.put("userName", userName);
            updateMap.put("userCity", "");
            updateMap.put("contactPersonMobile", "");
            updateMap.put("contactPersonPhone", contactMobile);
            updateMap.put("jobCompany", jobCompany);
            updateMap.put("jobAddress", jobAddress);
            updateMap.put("jobMainBusiness", jobDuty);
            updateMap.put("jobCompanyDesc", jobCompanyDesc);
            updateMap.put("emailWork", emailPerson);
            updateMap.put("contactPersonFax", contactWorkFax);
            updateMap.put("contactWorkPhone", contactWorkPhone);
            updateMap.put("mobile2", mobile2);
            updateMap.put("telephone2", telephone2);
            updateMap.put("contactWorkMobile", "0");
            updateMap.put("contactOther", "-1");
            updateMap.put("contactOther", "-1");

            // The server create runs in the background while the local update below runs right
            // away, so the local write does not wait for the server result.
            if (NetworkUtils.isNetworkAvailable()) {
                // 新建联系人
                executeCreateBook(book, activity);
                mUserDao.updateAddressBook(updateMap, contactMobile);
            } else {
                Toast.makeText(this, "网络错误请重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the card views; optional rows such as fax, QQ or email are hidden when empty, while
     * required fields show mOmit or "暂无" as a hint with a small bottom padding.
     */
    private void loadLocalCardDate(UserCard mUserCard) {
        // 取出 名片信息
        String userName = mUserCard.getUserName();
        String jobCompany = mUserCard.getJobCompany();
        String jobAddress = mUserCard.getJobAddress();
        String jobDuty = mUserCard.getJobDuty();
        String jobCompanyDesc = mUserCard.getJobCompanyDesc();
        String emailPerson = mUserCard.getEmailPerson();
        String contactWorkFax = mUserCard.getContactWorkFax();
        String contactWorkPhone = mUserCard.getContactWorkPhone();
        String contactPersonMobile = mUserCard.getContactPersonMobile();
        Date recordCreateTime = mUserCard.getRecordCreateTime();
        String place = mUserCard.getPlace();
        String companySite = mUserCard.getCompanySite();
        String companyBusiness = mUserCard.getCompanyBusiness();
        String qq = mUserCard.getQq();
        String wechat = mUserCard.getWechat();
        String mobile2 = mUserCard.getMobile2();
        String telephone2 = mUserCard.getTelephone2();
        String description = mUserCard.getDescription();
        mUserCard.getKeyword();

        // The formatted mobile decides three things: the header number, whether the head photo is
        // fetched, and which of the two underline views is shown.
        String addDivision = StringUtil.addDivision(contactPersonMobile);
        if (!TextUtils.isEmpty(addDivision)) {
            mTvPhoneShow.setText(addDivision);
            // The head lookup uses the number without separators.
            getOtherUserHead(StringUtil.removeSymbol(addDivision));
            mTvLine2.setVisibility(View.GONE);
            mTvPhoneLine.setVisibility(View.VISIBLE);
        } else {
            // With no mobile the header number is hidden, and the dial button then finds empty
            // text and does nothing.
            mTvPhoneShow.setVisibility(View.GONE);
            mTvLine2.setVisibility(View.VISIBLE);
            mTvPhoneLine.setVisibility(View.GONE);
        }

        Log.d(TAG, "loadLocalCardDate: userName " + userName);
        Log.d(TAG, "loadLocalCardDate: jobCompany " + jobCompany);
        Log.d(TAG, "loadLocalCardDate: jobAddress " + jobAddress);
        Log.d(TAG, "loadLocalCardDate: mainBusiness " + jobDuty);
        Log.d(TAG, "loadLocalCardDate: companyDesc " + jobCompanyDesc);
        Log.d(TAG, "loadLocalCardDate: emailWork " + emailPerson);
        Log.d(TAG, "loadLocalCardDate: workPhone " + contactWorkPhone);
        Log.d(TAG, "loadLocalCardDate: recordCreateTime " + recordCreateTime);
        Log.d(TAG, "loadLocalCardDate: place " + place);
        Log.d(TAG, "loadLocalCardDate: companySite " + companySite);
        Log.d(TAG, "loadLocalCardDate: companyBusiness " + companyBusiness);
        Log.d(TAG, "loadLocalCardDate: qq " + qq);
        Log.d(TAG, "loadLocalCardDate: wechat " + wechat);
        Log.d(TAG, "loadLocalCardDate: mobile2 " + mobile2);
        Log.d(TAG, "loadLocalCardDate: description " + description);
        Log.d(TAG, "loadLocalCardDate: telephone2 " + telephone2);

        // 描述
        if (!TextUtils.isEmpty(description)) {
            mTvDescriptionContent.setText(description);
        }

        //固定电话2
        if (!TextUtils.isEmpty(mobile2)) {
            mTvPhone2.setText(mobile2);
            mRlPhone2.setVisibility(View.VISIBLE);
        } else {
            mRlPhone2.setVisibility(View.GONE);
        }

        // 手机2(用户自存的)
        Log.d(TAG, "loadLocalCardDate: telephone2 " + telephone2);
        if (!TextUtils.isEmpty(telephone2)) {
            mTvHintCellPhone.setVisibility(View.VISIBLE);
            mRlCellphone2.setVisibility(View.VISIBLE);
            mTvCellphone2.setText(telephone2);
        } else {
            mRlCellphone2.setVisibility(View.GONE);
        }

        // 微信
        if (!TextUtils.isEmpty(wechat)) {
            mRlWeChat.setVisibility(View.VISIBLE);
            mTvWechat.setText(wechat);
        } else {
            mRlWeChat.setVisibility(View.GONE);
        }

        // QQ
        if (!TextUtils.isEmpty(qq)) {
            mRlQq.setVisibility(View.VISIBLE);
            mTvQq.setText(qq);
        } else {
            mRlQq.setVisibility(View.GONE);
        }

        // 传真
        if (!TextUtils.isEmpty(contactWorkFax)) {
            mRlFax.setVisibility(View.VISIBLE);
            tv_fax.setText(contactWorkFax);
        } else {
            mRlFax.setVisibility(View.GONE);
        }

        // 邮箱
        if (!TextUtils.isEmpty(emailPerson)) {
            mRlEmail.setVisibility(View.VISIBLE);
            tv_email.setText(emailPerson);
        } else {
            mRlEmail.setVisibility(View.GONE);
        }

        // When fax, email, WeChat and QQ are all hidden, the whole other-contact section is hidden
        // as well.
        if (mRlEmail.getVisibility() == View.GONE && mRlFax.getVisibility() == View.GONE && mRlWeChat.getVisibility() == View.GONE && mRlQq.getVisibility() == View.GONE) {
            if (mRlOtherContact != null) {
                mRlOtherContact.setVisibility(View.GONE);
            }
        }

        // 公司经营
        if (!TextUtils.isEmpty(companyBusiness)) {
            mTvCompanyBusiness.setText(companyBusiness);
            mRlCompanyBusiness.setVisibility(View.VISIBLE);
        } else {
            mRlCompanyBusiness.setVisibility(View.GONE);
        }

        // 公司网站
        if (!TextUtils.isEmpty(companySite)) {
            // The site is kept in the view's tag for the click handler; no text is set on the view
            // here.
            mTvCompanySite.setTag(companySite);
            mTvCompanySite.setVisibility(View.VISIBLE);
        } else {
            mTvCompanySite.setVisibility(View.GONE);
        }

        tv_userName.setText(userName);
        // 单位
        if (TextUtils.isEmpty(jobCompany)) {
            // An empty company shows mOmit as the text itself, while the other required fields
            // show it as a hint.
            mTv_user_units.setText(mOmit);
            mTv_user_units.setPadding(0, 0, 0, 6);
        } else {
            mTv_user_units.setText(jobCompany);
        }

        // 居住地
        if (!TextUtils.isEmpty(place)) {
            mTvPlace.setText(place);
        } else {
            mTvPlace.setHint("暂无");
            mTvPlace.setPadding(0, 0, 0, 6);
        }

        // 联系电话
        if (TextUtils.isEmpty(addDivision)) {
            // The contact phone uses the same formatted mobile as the header.
            tv_phone.setHint(mOmit);
            tv_phone.setPadding(0, 0, 0, 6);
        } else {
            tv_phone.setText(addDivision);
        }
        // 单位地址
        if (TextUtils.isEmpty(jobAddress)) {
            tv_location.setHint(mOmit);
            tv_location.setPadding(0, 0, 0, 6);
        } else {
            tv_location.setText(jobAddress);
        }
        // 岗位
        if (TextUtils.isEmpty(jobDuty)) {
            tv_position.setHint(mOmit);
            tv_position.setPadding(0, 0, 0, 6);
        } else {
            tv_position.setText(jobDuty);
        }
        // 单位介绍
        if (!TextUtils.isEmpty(jobCompanyDesc)) {
            tv_unitIntroduction.setText(jobCompanyDesc);
            mRlUnitIntroductions.setVisibility(View.VISIBLE);
        } else {
            mRlUnitIntroductions.setVisibility(View.GONE);
        }

        // 公司电话
        Log.d(TAG, "loadLocalCardDate: workPhone " + contactWorkPhone);
        // The work phone row is hidden when the card has no work phone, so its click never sees
        // empty text.
        if (!TextUtils.isEmpty(contactWorkPhone)) {
            tv_cellphone.setText(contactWorkPhone);
            mLl_cellphone.setVisibility(View.VISIBLE);
        } else {
            mLl_cellphone.setVisibility(View.GONE);
        }
    }

    /**
     * 获取对方名片信息
     * @param args
     */
    private void getOtherUserCard(final GetOtherUserCardResponseArgs args) {
        // Requests the card in the background with this activity as context; all view updates
        // happen in onPostExecute on the main thread.
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {
            @Override
            protected GetUserCardResponseArgs doInBackground(Void... voids) {
                GetUserCardResponseArgs userCardArgs = mCard.getOtherUserCard(args, CardsCanningPreviewActivity.this);
                return userCardArgs;
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs userCardArgs) {
                super.onPostExecute(userCardArgs);
                // A null result means the request failed, so a toast is shown and the views are
                // left empty.
                if (userCardArgs != null) {
                    mUserCard = userCardArgs.getUserCard();
                    // A response without a card returns early, leaving mUserCard null, so the save
                    // button reports that there is no data.
                    if (mUserCard == null) {
                        return;
                    }
                    String photoUrl = mUserCard.getCardHeaderPhotoUrl();
                    Log.d(TAG, "onPostExecute: photoUrl " + photoUrl);
                    // The background image is downloaded, saved as "<userNo>_card.png_" in the
                    // user's folder and then shown; with no URL the default background is used.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        final String userNo = args.getUserNo();
                        // 保存卡片背景大图 并设置
                        final String cardHead = BitmapUtils.file_name + "/galtaren/" + userNo + "/" + userNo + "_card.png_";
                        Glide.with(CardsCanningPreviewActivity.this)
                                .applyDefaultRequestOptions(CardsCanningPreviewActivity.this.options)
                                .asBitmap()
                                .load(photoUrl)
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        BitmapUtils.saveBitmap(resource, cardHead);
                                        // mPhotoPath is set only after the save, so a background
                                        // click cannot open the album before the file exists.
                                        mPhotoPath = "/galtaren/" + userNo + "/" + userNo + "_card.png_";
                                        img_background.setImageBitmap(resource);
                                    }

                                    /**
                                     * 加载失败回调
                                     * @param errorDrawable
                                     */
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // A failed download falls back to the same default
                                        // background used when the card has no URL.
                                        img_background.setImageResource(R.drawable.usercard_title_bg);
                                        Log.d(TAG, "onLoadFailed: ");
                                    }
                                });
                    } else {
                        img_background.setImageResource(R.drawable.usercard_title_bg);
                    }
                    // The text fields are filled right away, without waiting for the image
                    // download.
                    loadLocalCardDate(mUserCard);
                } else {
                    Toast.makeText(CardsCanningPreviewActivity.this, "网络差,名片获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the friend request; unlike the other tasks it uses execute(), so it runs on
     * AsyncTask's serial executor.
     */
    private void sendApplyRequest(final ApplyForFriend applyForFriend) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                Friends apply = new Friends();
                HttpResponse httpResponse = apply.applyFriend(applyForFriend);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                // A null response ends the flow with no message shown.
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: statusCode " + statusCode);
                    switch (statusCode) {
                        case 200:
                            // On 200 the button is greyed out and disabled so the same request
                            // cannot be sent twice from this screen.
                            mBtnApply.setText("等待确认");
                            mBtnApply.setTextColor(Color.parseColor("#b9b9b9"));
                            mBtnApply.setBackgroundResource(R.drawable.user_card_preview_btn_bg_pressed);
                            mBtnApply.setEnabled(false);
                            InviteMessageDao inviteMessageDao = new InviteMessageDao(CardsCanningPreviewActivity.this);
                            // Looks for an existing invite record for this user number; an id of 0
                            // counts as no record.
                            InviteMessage findMessage = inviteMessageDao.queryFriendInfo(new String[]{applyForFriend.getUserNo()});
                            if (findMessage != null && findMessage.getId() != 0) {
                                ContentValues values = new ContentValues();
                                // The status is stored as the ordinal of WAITAGREED, and the
                                // existing userComment is written back unchanged.
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("reason", applyForFriend.getValidateContent());
                                values.put("userComment", findMessage.getUserComment());
                                inviteMessageDao.updateMessage(findMessage.getId(), values);
                            } else {
                                // A new invite record takes its name from the displayed user name
                                // and its phone from the header number without separators, and the
                                // phone is left unset when the header number is empty.
                                InviteMessage msg = new InviteMessage();
                                msg.setFrom(applyForFriend.getUserNo());
                                msg.setTime(System.currentTimeMillis());
                                msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                msg.setReason(applyForFriend.getValidateContent());
                                msg.setUserComment(tv_userName.getText().toString());
                                String phone = mTvPhoneShow.getText().toString();
                                if (!TextUtils.isEmpty(phone)) {
                                    msg.setPhone(StringUtil.removeSymbol(phone));
                                }
                                //保存msg
                                inviteMessageDao.saveMessage(msg);
                            }
                            Toast.makeText(CardsCanningPreviewActivity.this, "申请成功,等待对方确认", Toast.LENGTH_SHORT).show();
                            break;
                        // On 403 the login IMEI is fetched again and the generic error toast is
                        // shown, as for any other status code.
                        case 403:
                            // 重新获取登录 IMEI
                            new UserInfo().exeGetLoginIMEI(CardsCanningPreviewActivity.this);
                            Toast.makeText(CardsCanningPreviewActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(CardsCanningPreviewActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }.execute();
    }
}
