/*
 * Presents an editing screen for one contact handed in as a DialInfo extra: it shows what the
 * local address book holds for the number, looks the number up on the server, and lets the user
 * save the contact or send a friend request. onCreate reads the intent, starts two parallel server
 * lookups and binds the views in initView. The lookup callbacks then enable or disable the request
 * button, set isRegister and userNo, and fill the server-side fields. Saving runs through storage,
 * which writes the local row, updates the device contact on a worker thread, returns a result,
 * finishes, notifies the static listeners and uploads the book. A friend request runs through
 * sendInfo and records a waiting invite locally when the server answers 200, while the TextWatcher
 * callbacks keep the message counter current.
 */
package com.galtaren.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.picture.list.GetOtherUserPictureListResponseArgs;
import com.gg.framework.api.address.picture.list.entity.Picture;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.SingleChoiceDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.galtaren.user.PicInfo;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.FastBlurUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The activity registers itself as the click listener for the cancel, add, request, head image and
 * group views, and as the TextWatcher of the message field, so onClick dispatches by view id
 * instead of using separate listener objects.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OurUserEditActivity extends BaseActivity implements TextWatcher ,View.OnClickListener {
	private static final String TAG = OurUserEditActivity.class.getSimpleName() ;
	/**
	 * MAX_LENGTH is the count the message counter starts from; Rest_Length holds the remaining
	 * count computed in onTextChanged and shown by the other two watcher callbacks, starting full
	 * so the first display reads 20 of 20.
	 */
	int MAX_LENGTH = 20;
	int Rest_Length = MAX_LENGTH;
	private DialInfo mDialInfo;

	/**
	 * The number from the intent with separators removed; it is the key for every UserDao lookup
	 * and update in this class and is sent to the server, where an 11-character value selects the
	 * direct lookup form.
	 */
	private String phone;

	//要给他人发送的留言信息
	private EditText add_sendmessage;
	//基本信息(姓名 单位或学校  QQ  工作地点   男女)
	private TextView mTv_add_Professional,tv_show,mTv_nick_hint;
	private RelativeLayout mRlProfessional, mRlAddress, mRl_basicInfo,rl_addFriend,rl_saveadd_beizhu,rl_saveadd_bzmessage,telphone;
	private Button mBtnSex;
	private TextView mTvAddress;
	private String mSocialQQ;
	private RoundedBorderImageView img_head;
	/**
	 * The relative cache path of whichever head image the lookup callback found; it stays null
	 * when neither cached file exists, and a tap on the head then does nothing.
	 */
	private String photoHeadName;
	private Friends mFriends;
	private ImageView mImg_friend_tag;
	/**
	 * The index picked in the group dialog, with -1 meaning none; because it is a field it
	 * survives between dialog openings, so confirming a reopened dialog without a new pick
	 * reapplies the earlier choice.
	 */
	private int lenghtIndex = -1;
	private InviteMessageDao inviteMessageDao;
	private boolean isFriends;
	private TextView et_group;//所在分组
	private String group;
	private String selectContent;
	private EditText et_phone;//号码
	private TextView tv_contactnumber;
	private String contactMobile;

	/**
	 * 个人资料
	 */
	private Button btn_cancel;
	private TextView et_user_nick;
	private EditText et_user_comment;
	private EditText et_beizhu_des;
	private EditText et_message;
	private Button btn_storage_add;
	private UserInfo mUserInfo;

	/**
	 * Held so that onDestroy can cancel isUserTask and createBookTask through these references.
	 */
	AsyncTask<Void, Void, PersonInfo> isUserTask;
	AsyncTask<Void, Void, PersonInfo> getOthertask;
	AsyncTask<Void, Void, Integer> createBookTask;
	private AddressBook addressBook;



	/**
	 * Filled by the lookup callback from the server record; storage falls back to mUserNick and
	 * then mName when the comment field is empty, and userNo gates the friend request.
	 */
	private String mUserNick;
	private String mName;
	private String userNo;
	private String mUserName;
	private String mComment;

	/**
	 * Set true only when the second lookup returns a record; storage uses it to choose between
	 * fallback values for a known user and mandatory-field checks for an unknown number.
	 */
	private boolean isRegister = false;

	private UserDao mUserDao;
	private PicInfo picInfo;
	private String groupName;
	/**
	 * The list position passed in by the caller, or -1 if absent; storage hands it back through
	 * the update listener together with the saved number.
	 */
	private int mPosition;
	private RelativeLayout rl_save_add_group;
	private TextView tv_username;

	/**
	 * These are static, so a listener registered through initUpData or initUpdateCallRecords is
	 * shared by every instance and stays set after this activity finishes; storage invokes each
	 * one after saving when it is not null.
	 */
	private static UserActivity.UpDateBookContact upDateBookcontact;
	private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

	private String imNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_add);
		// A vertical margin of -1 is written into the window attributes before any view is looked
		// up.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.verticalMargin = -1;
		getWindow().setAttributes(lp);
		/**
		 * 数据库
		 */
		mUserDao = new UserDao(this);
		picInfo = new PicInfo();
		mFriends = new Friends();
		inviteMessageDao = new InviteMessageDao(this);

		mDialInfo=(DialInfo)getIntent().getSerializableExtra("DialInfo");
		if (mDialInfo != null) {
			mUserName = mDialInfo.getName(); //传递的名字
		}

		// Separators are stripped so the number matches the form used as the key in the local
		// tables; storage applies the same stripping to the edited field.
		phone = StringUtil.removeSymbol(mDialInfo.getNumber());
		mComment=mDialInfo.getUserComment();
		group = getIntent().getStringExtra("groupName");//接收 所在分组
		groupName = mUserDao.getGroupName(phone);
		mPosition = getIntent().getIntExtra("position", -1); // 传递记录的位置在外面重新设置UI

		mUserInfo = new UserInfo();
		addressBook = new AddressBook();

		//查询该号码是否为注册用户
		executeGetUserInfo(phone, this);
		//获取 其他用户信息
		executeGetOtherUserInfo(phone, this);
		// The two lookups start before the views are bound. This works because their onPostExecute
		// callbacks are posted to the main thread and cannot run until onCreate has returned, by
		// which time initView has found every view they touch.
		initView();
		Log.e(TAG, "onCreate: Name "+mUserName +" phone:"+phone+"mComment:"+mComment);
	}

	/**
	 * Asks the server for the number's user record. Only an 11-character number with no record
	 * disables and greys the request button; other lengths are left to the second lookup. Both
	 * tasks run in parallel on the thread pool, so their callbacks may arrive in either order.
	 */
	private void executeGetUserInfo(final String phone, final Context context) {
		isUserTask = new AsyncTask<Void, Void, PersonInfo>() {
			@Override
			protected PersonInfo doInBackground(Void... params) {
				PersonInfo loginInfo = mUserInfo.getOtherUserInfo(phone, "", "", context);
				return loginInfo;
			}

			@Override
			protected void onPostExecute(PersonInfo loginInfo) {
				super.onPostExecute(loginInfo);
				if (loginInfo == null && phone.length() == 11) {
					btn_storage_add.setEnabled(false);
					btn_storage_add.setBackgroundColor(Color.parseColor("#e2e2e1"));
					isRegister = false;
				}
			}
		};
		isUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void executeGetOtherUserInfo(final String phone, final Context context) {
		getOthertask = new AsyncTask<Void, Void, PersonInfo>() {
			@Override
			protected PersonInfo doInBackground(Void... params) {
				PersonInfo info;
				// An 11-character number goes in the first argument. Any other length, a 7-digit
				// number for example, is sent as the second argument with "0" in the first.
				if (phone.length() == 11) {
					info = mUserInfo.getOtherUserInfo(phone, "", "",
							context);
				} else {
					info = mUserInfo.getOtherUserInfo("0", phone, "",
							context);
				}
				return info;
			}

			@Override
			protected void onPostExecute(PersonInfo loginInfo) {
				super.onPostExecute(loginInfo);
				// A null record leaves the screen as initView built it, except that the request
				// button is disabled and greyed.
				if (loginInfo == null) {
					btn_storage_add.setEnabled(false);
					btn_storage_add.setBackgroundColor(Color.parseColor("#e2e2e1"));
					isRegister = false;
				} else {
					//显示名称 其他手机号 QQ
					mRl_basicInfo.setVisibility(View.VISIBLE);
					Log.e(TAG, "onPostExecute: "+imNumber);
		            userNo = loginInfo.getUserNo();
		            mUserNick = loginInfo.getUserNick();
		            mName = loginInfo.getUserName();
		            String company = loginInfo.getUnit();//工作单位
		            String phone2 = loginInfo.getSchool();//学校
		            mSocialQQ = loginInfo.getSocialQQ();//qq
		            String job = loginInfo.getJob();//工作
		            String userSex = loginInfo.getUserSex();//性别
		            List<?> phone_list = loginInfo.getUserPhone();
		            // This requires the server phone list to have at least one entry; its first
		            // entry is only displayed when the searched number is not 11 characters long.
		            String phone01 = String.valueOf(phone_list.get(0)); //取手机号集合中的其中一个
		            String site = loginInfo.getSite();
				   Log.e(TAG, "onPostExecute: \u901a\u8baf\u53f7:" + userNo);
		            et_phone.setFocusable(false);//不可编辑手机号
		            et_phone.setFocusableInTouchMode(false);
		            et_phone.setTextColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.phone_verify_next_color));
			        btn_storage_add.setEnabled(true);
				    isRegister = true;

				// Two cached head files are tried, the friend variant first: for userNo 42 the
				// candidates end in 42/42_friend.png_ and then 42/42.png_. Whichever loads is
				// shown with a border and its path is saved for the head preview; with neither,
				// the border is made transparent.
				String photoName ="/galtaren/"+userNo+"/"+userNo +"_friend.png_";
				String str ="/galtaren/"+userNo+"/"+userNo + ".png_";
				Bitmap photoBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name+photoName);
	            Bitmap headBitmap = BitmapUtils.getBitmap(BitmapUtils.file_name+str);

			if (photoBitmap != null){
				img_head.setImageBitmap(photoBitmap);
				img_head.setBorderColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.head_border_color));
				photoHeadName = photoName;
			} else if (headBitmap != null){
				img_head.setImageBitmap(headBitmap);
				img_head.setBorderColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.head_border_color));
				photoHeadName = str;
			} else {
			img_head.setBorderColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.transparent));
			}
		            userNo = loginInfo.getUserNo();
		            Log.e(TAG, "onPostExecute: No" + userNo);
		            Log.e(TAG, "onPostExecute: " + isFriends);
				 Log.e(TAG, "onPostExecute: contactMobile="+contactMobile );
		            // The local address-book row for the number supplies the saved comment and the
		            // social field that decides whether this contact counts as already added.
		            Book book = mUserDao.getAddressBookContact(new String[]{phone});//获取通讯本信息的备注，校对信息
				String comment = book.getUser().getUserComment();
	                String socialWeiChat = book.getSocial().getSocialWeiChat();
					Log.d(TAG, "onPostExecute: comment-" + comment);

					InviteMessageDao inviteMessageDao = new InviteMessageDao(OurUserEditActivity.this);
					int i = inviteMessageDao.queryFriendState(new String[]{userNo});
					Log.e(TAG, "onPostExecute: \u72b6\u6001 "+i );
		            Log.d(TAG, "onPostExecute: socialWeiChat-" + socialWeiChat);
		            // A social value other than null, "0" or "-1" marks the contact as already
		            // added: the request button is disabled, relabelled and stripped of its
		            // background, and the nick view prefers the real name over the nick.
		            if (socialWeiChat != null && !"0".equals(socialWeiChat) && !"-1".equals(socialWeiChat)) {
		                et_phone.setTextColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.phone_verify_next_color));
		                btn_storage_add.setEnabled(false);
		                btn_storage_add.setText("\u5df2\u6dfb\u52a0");
		                btn_storage_add.setBackgroundDrawable(null);
		                if (!TextUtils.isEmpty(mName)) {
				             et_user_nick.setText(mName);
			                } else {
				                et_user_nick.setText(mUserNick);
			                }
		            } else {
		                // With a saved comment, the nick row shows the server nick plus a hint,
		                // the comment is refilled with the cursor at its end, and the three note
		                // rows are shown. Without one, those rows are made INVISIBLE, which unlike
		                // GONE keeps their space in the layout.
		                if (!TextUtils.isEmpty(comment)) {
				                if (!TextUtils.isEmpty(mUserNick)) {
					                et_user_nick.setText(mUserNick);
						                mTv_nick_hint.setVisibility(View.VISIBLE);
					            } else {
				                    et_user_nick.setText("");
					                }
			                et_user_comment.setText(comment);
						et_user_comment.setSelection(comment.length());
		                    rl_saveadd_beizhu.setVisibility(View.VISIBLE);
		                    rl_saveadd_bzmessage.setVisibility(View.VISIBLE);
		                    telphone.setVisibility(View.VISIBLE);

		                } else {
		                    rl_saveadd_beizhu.setVisibility(View.INVISIBLE);
		                    rl_saveadd_bzmessage.setVisibility(View.INVISIBLE);
		                    telphone.setVisibility(View.INVISIBLE);
		                }

		            }
		            // An empty QQ or site value hides its whole row; otherwise the value is shown.
		            if (TextUtils.isEmpty(mSocialQQ)) {
		                mRlProfessional.setVisibility(View.INVISIBLE);
		            } else {
		                mTv_add_Professional.setText(mSocialQQ);
		            }
		            if (TextUtils.isEmpty(site)) {
		                mRlAddress.setVisibility(View.INVISIBLE);
		            } else {
		                mTvAddress.setText(site);
		            }
		            // The first recognised sex value leaves the button unselected and the second
		            // selects it; any other value, including null, removes the button with GONE.
		            if (TextUtils.equals("\u7537", userSex)) {
		                mBtnSex.setSelected(false);
		            } else if (TextUtils.equals("\u5973", userSex)) {
		                mBtnSex.setSelected(true);
		            } else {
		                mBtnSex.setVisibility(View.GONE);
		            }

					// An 11-character search number is displayed as searched; otherwise the first
					// phone from the server record is displayed. Both are formatted by
					// addDivision, and the field is locked either way.
					if (phone.length() == 11){
						String number = StringUtil.addDivision(phone);
						et_phone.setText(number);
					} else {
			                 String number = StringUtil.addDivision(phone01);
				             et_phone.setText(number);
		            }
			                 et_phone.setFocusable(false);
					         et_phone.setFocusableInTouchMode(false);
					         et_phone.setTextColor(ContextCompat.getColor(OurUserEditActivity.this, R.color.phone_verify_next_color));
			            }

		            }

		};
		getOthertask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Binds every view and fills the fields that come from local storage: the saved comment, the
	 * group name from the intent, the note from the stored userCity, and the formatted number. It
	 * must complete before any lookup callback runs, which the call order in onCreate guarantees.
	 */
	private void initView() {
		Book book = mUserDao.getAddressBookContact(new String[]{phone});
		contactMobile = book.getContact().getContactPersonMobile();
		BitmapFactory.decodeResource(getResources(),R.drawable.edit_and_add);
		RelativeLayout rl_add=(RelativeLayout) findViewById(R.id.rl_add);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		tv_contactnumber = (TextView)findViewById(R.id.tv_contact_number);
		et_user_comment = (EditText) findViewById(R.id.et_user_comment);
		String comment = book.getUser().getUserComment();
		Log.d(TAG, "initView: comment-"+comment);
		et_user_comment.setText(comment);
		// Prefilled text gets the cursor at its end, so typing appends instead of inserting at the
		// start.
		et_user_comment.setSelection(et_user_comment.getText().length());
		//所在分组
		rl_save_add_group = (RelativeLayout) findViewById(R.id.rl_info_group);
		rl_save_add_group.setOnClickListener(this);
		et_group = (TextView) findViewById(R.id.tv_info_group);
		et_group.setText(group);

		//备注
		et_beizhu_des = (EditText) findViewById(R.id.et_info_note);
		// The note field shows the stored userCity value, and storage writes the note back to that
		// same column.
		if (book.getUser().getUserCity() != null) {
			String userCity = book.getUser().getUserCity();
			et_beizhu_des.setText(userCity);
			et_beizhu_des.setSelection(userCity.length());
		}


		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);


		et_user_nick = (TextView) findViewById(R.id.tv_savead_nick);
		// The nick view is made unfocusable; it is only ever filled from the server record.
		et_user_nick.setFocusable(false);
		et_user_nick.setFocusableInTouchMode(false);

		((Button) findViewById(R.id.btn_add)).setOnClickListener(this);

		btn_storage_add = (Button) findViewById(R.id.btn_storage_add);
		btn_storage_add.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);

            String phone2 = StringUtil.addDivision(phone);

        Log.e(TAG, "initView: Number "+phone2 );
        et_phone.setText(phone2);
		et_phone.setSelection(phone2.length());

		et_message = (EditText) findViewById(R.id.et_message);

		//要给他人发送的留言信息
		add_sendmessage=(EditText) findViewById(R.id.add_sendmessage);
		add_sendmessage.addTextChangedListener(this);
		tv_show=(TextView) findViewById(R.id.tv_show);
		// The initial counter text matches MAX_LENGTH; later updates come from the TextWatcher
		// callbacks.
		String simpleText="<font color=\"red\">20/20</font>";
		tv_show.setText(Html.fromHtml("\u60a8\u8fd8\u53ef\u4ee5\u8f93\u5165:" + simpleText));

		tv_username=(TextView) findViewById(R.id.tv_psname);

		//其他信息(姓名 单位或学校  QQ  工作地点   男女)
		mRlProfessional = (RelativeLayout) findViewById(R.id.rl_professional);
		mTv_add_Professional = (TextView) findViewById(R.id.tv_professional);
		mBtnSex = (Button) findViewById(R.id.btn_sex);
		mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		img_head = (RoundedBorderImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		mImg_friend_tag=(ImageView) findViewById(R.id.img_friend_tag);
		rl_addFriend=(RelativeLayout) findViewById(R.id.rl_addFriend);
		rl_saveadd_beizhu=(RelativeLayout) findViewById(R.id.rl_saveadd_beizhu);
		rl_saveadd_bzmessage=(RelativeLayout) findViewById(R.id.rl_saveadd_bzmessage);
		telphone=(RelativeLayout) findViewById(R.id.telphone);
		mRl_basicInfo = (RelativeLayout) findViewById(R.id.rl_basicInfo);
		mTv_nick_hint = (TextView) findViewById(R.id.tv_nick_hint);

	}

	/**
	 * Draws the bitmap shifted by the view's left and top so the overlay holds only the region
	 * behind the view. It blurs that region in place with the RenderScript intrinsic at radius 20
	 * (the intrinsic accepts up to 25) and sets it as the view background. The view must already
	 * be measured, because a zero width or height makes createBitmap throw.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()),
				(int) (view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft(), -view.getTop());
		canvas.drawBitmap(bkg, 0, 0, null);
		RenderScript rs = RenderScript.create(this);
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
				rs, overlayAlloc.getElement());
		blur.setInput(overlayAlloc);
		blur.setRadius(radius);
		blur.forEach(overlayAlloc);
		overlayAlloc.copyTo(overlay);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
		rs.destroy();
	}

	/**
	 * Shrinks each side to a tenth before the blur, so a 1080 by 1920 bitmap becomes 108 by 192,
	 * and the result keeps that size. An input narrower or shorter than 10 pixels yields a zero
	 * dimension, which createScaledBitmap rejects.
	 */
	private Bitmap blur(Bitmap sentBitmap) {
		//缩放图像
		int width = sentBitmap.getWidth() / 10;
		int height = sentBitmap.getHeight() / 10;
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
		//java实现图片模糊算法
		return FastBlurUtil.doBlur(bitmap, 8, true);
	}

	/**
	 * 背景淡入淡出
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		// The alpha applies to the whole window, and each call also replaces the window background
		// with a fixed drawable.
		getWindow().setBackgroundDrawableResource(R.drawable.messagecenter_woman);
		getWindow().setAttributes(lp);
	}

	/**
	 * Assigning through this writes the static field, so the listener outlives the instance it was
	 * set on.
	 */
	public void initUpData(UserActivity.UpDateBookContact upDateBookcontact){
		this.upDateBookcontact = upDateBookcontact;
	}
	
	public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener updateCall){
		this.mUpdateCall = updateCall;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Builds a DialInfo that carries the comment field as the name and the unformatted
			// number, opens the details screen with it, and finishes; this path saves nothing and
			// sets no result.
			case R.id.btn_cancel: {//取消
				DialInfo dialInfo = new DialInfo();
				String phone = StringUtil.removeSymbol(et_phone.getText().toString());
				String name = et_user_comment.getText().toString();
				dialInfo.setName(name);
				dialInfo.setNumber(phone);

				Intent cancel_btn = new Intent(this, ContactDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DialInfo",dialInfo);
				cancel_btn.putExtras(bundle);
				startActivity(cancel_btn);
				finish();
				overridePendingTransition(R.anim. edit_cancel_btn_enter, R.anim. edit_cancel_btn_exit);
				break;
			}
			//添加后直接存储在通讯录手机存储中


			case R.id.btn_add:
				// Saving is blocked without a network because storage ends by uploading the book,
				// even though the local table update itself needs no network.
				if (NetworkUtils.isNetworkAvailable()){
					storage(0);
				} else {
					ToastUtil.showToast(OurUserEditActivity.this, getString(R.string.not_net_hint));
				}
				break;

			case R.id.btn_storage_add:
				if (NetworkUtils.isNetworkAvailable()){
					// The request is sent only when the lookup has filled userNo, which happens
					// only for a number that has a server record.
					if (!TextUtils.isEmpty(userNo)){
				 		String sendText = et_message.getText().toString();
						ApplyForFriend applyFriend = new ApplyForFriend();
						applyFriend.setUserNo(userNo);
						applyFriend.setValidateContent(sendText);
						sendInfo(applyFriend);
					}
				} else {
					ToastUtil.showToast(OurUserEditActivity.this, getString(R.string.not_net_hint));
				}
				break;
			case R.id.img_head: {
				// Opens the album preview in mode "3" with the cached head path found by the
				// lookup.
				if (!TextUtils.isEmpty(photoHeadName)){
					Intent i = new Intent();
					i.setClass(OurUserEditActivity.this,PhotoAlbumActivity.class);
					Bundle bundle1 = new Bundle();
					i.putExtra("bundle",bundle1);
					i.putExtra("flag", "3");
					i.putExtra("class", OurUserEditActivity.class.getSimpleName());
					i.putExtra("headname",photoHeadName);
					startActivity(i);
					overridePendingTransition(R.anim.head_preview_edit_enter_anim, R.anim.head_preview_edit_exit_anim);
				}
				break;
			}
			case R.id.rl_info_group: {
				// Duplicates are removed in place. For each i, j walks down from the end, so a
				// removal never shifts an index still to be checked: [A, B, A, C, B] becomes [A,
				// B, C, B] after i = 0 and [A, B, C] after i = 1. The list returned by
				// getGroupName must therefore be mutable.
				List<String> customGroup = mUserDao.getGroupName();
				for (int i = 0; i < customGroup.size() - 1; i++) {
					for (int j = customGroup.size() - 1; j > i; j--) {
						if (customGroup.get(j).equals(customGroup.get(i))) {
							customGroup.remove(j);
						}
					}
				}
				final String group[] = new String[customGroup.size()];
				for (int i = 0; i < customGroup.size(); i++) {
					group[i] = customGroup.get(i);
				}
				SingleChoiceDialog.Builder builderTime = new SingleChoiceDialog.Builder(OurUserEditActivity.this);
				builderTime.setTitle("\u9009\u62e9\u5206\u7ec4");
				// Tapping an item only records its index and name; nothing is stored until the
				// confirm button is pressed.
				builderTime.setItems(group, lenghtIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lenghtIndex = which;
						selectContent = group[which];
					}
				});
				builderTime.setConfirmButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirm, the group id string from UserDao must parse as an integer.
						// The group columns of this phone's row are rewritten, then every contact
						// now in that group is uploaded again through AddressBook. If nothing was
						// picked, the field is simply cleared.
						if (lenghtIndex != -1) {
							String groupId =mUserDao.getGroupId(selectContent);
							int groupidnum =Integer.valueOf(groupId);
							String groupname=selectContent;
							ContentValues values = new ContentValues();
							values.put("groupId", groupidnum);
							values.put("customGroup", groupname);
							mUserDao.updateGroup(values,phone);

							AddressBook book = new AddressBook();
							List<Book> groupContactList = mUserDao.getGroupContactList(groupname);
							for (int i = 0; i < groupContactList.size(); i++) {
								book.executeUpdateBook(groupContactList.get(i), OurUserEditActivity.this);
							}
							et_group.setText(selectContent);
							dialog.dismiss();
						} else {
							et_group.setText("");
							dialog.dismiss();
						}
					}
				});
				builderTime.setCancelButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// The dialog opens with the current group preselected when its name is in the
				// list, and return leaves onClick at once; otherwise create receives 100, which
				// matches no index unless there are more than 100 groups.
				String groupName = et_group.getText().toString();
				for (int j = 0;j<group.length;j++){
					if (group[j].equals(groupName)){
						builderTime.create(j).show();
						return;
					}
				}
				builderTime.create(100).show();
				break;
			}

		}
	}

	/**
	 * 存储是再中间添加一个用于存储查询出首字母和拼音,用于排序刷新
	 */
	private void storage(int statusType) {
		// Collects the form values. The number is stored without separators, while the row is
		// still looked up and updated by the original phone field, so an edited number replaces
		// the stored one under the old key.
		String userNick = et_user_nick.getText().toString();
		String userComment = et_user_comment.getText().toString();
		String customGroup = et_group.getText().toString();
		String beizhu = et_beizhu_des.getText().toString();
		String number  = StringUtil.removeSymbol(et_phone.getText().toString());

		Log.d(TAG, "storage: isRegister-"+isRegister);
		// For a known user, an empty comment falls back to the server nick (or to the real name
		// when the nick is empty), and an empty note falls back to the QQ value. For an unknown
		// number, both comment and number are required, and the method returns after a toast if
		// either is empty.
		if (isRegister == true) {

			if(TextUtils.isEmpty(userComment)){
				if (TextUtils.isEmpty(mUserNick)){
					userComment=mName;
				} else {
					userComment = mUserNick;
				}
			}
			if (TextUtils.isEmpty(beizhu) && !TextUtils.isEmpty(mSocialQQ)){
				beizhu = mSocialQQ;
			}

		} else {
			if(TextUtils.isEmpty(userComment)){
				Toast.makeText(OurUserEditActivity.this,"\u8bf7\u8f93\u5165\u59d3\u540d",Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(number)) {
				Toast.makeText(OurUserEditActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//检索分组表,返回groupId
		String groupId = mUserDao.getGroupId(customGroup);
		//更新通讯录表数据
		Book book = mUserDao.getAddressBookContact(new String[]{phone});
		String comment = book.getUser().getUserComment();
		// oldUser and user describe the device contact before and after the edit; ContactUtils
		// receives both on a plain worker thread, and any exception there is only printed.
		final User oldUser = new User(comment);
		oldUser.setUserComment(comment);
		oldUser.setPhoneNub(phone);
		final User user = new User(userComment);
		user.setUserComment(userComment);
		user.setPhoneNub(number);
		EaseCommonUtils.setUserHearder(user);
		if (book == null) {
			Toast.makeText(OurUserEditActivity.this, "\u624b\u673a\u53f7\u8d44\u6599\u672a\u627e\u5230", Toast.LENGTH_SHORT).show();
		} else {
			// The in-memory Book receives the same values as the table row, so the later upload
			// sends the edited comment, note and number.
			book.getUser().setUserComment(userComment);
			book.getUser().setUserCity(beizhu);
			book.getContact().setContactPersonPhone(number);

			ContentValues values = new ContentValues();

			values.put("groupId", groupId);
			values.put("customGroup", customGroup);
			values.put("userName", userNick);
			values.put("userComment", userComment);
			values.put("userCity", beizhu);
			values.put("contactPersonPhone", number);
			mUserDao.updateAddressBook(values, phone);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ContactUtils.updateContact(oldUser,user,OurUserEditActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			DialInfo dialInfo = new DialInfo();
			dialInfo.setUserComment(userComment);
			dialInfo.setDescribe(beizhu);
			dialInfo.setTypeId(2);
			dialInfo.setNumber(number);
			Intent intent1 = new Intent(this, ContactDetails.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("DialInfo", dialInfo);
			intent1.putExtras(bundle2);
			// Result code 1 sends a DialInfo of type 2 with the saved comment, note and number
			// back to the caller. The listeners and the upload can still run after finish because
			// finish only schedules the teardown.
			setResult(1, intent1);
			finish();
			overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
			if(mUpdateCall!=null){
				mUpdateCall.upDateRecords();
			}
			if (upDateBookcontact != null) {
				upDateBookcontact.upDate(mPosition, number);
			}
			//更新数据库
			executeUpdateBook(statusType, book);
		}
	}

	/**
	 * 发送用户和留言信息
	 * @param applyFriend
	 */
	private void sendInfo(final ApplyForFriend applyFriend) {


		// Posts the friend request in the background. This task uses execute, so it goes to
		// AsyncTask's serial executor rather than the thread pool the other tasks use. A null
		// response shows nothing.
		AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>() {


			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse httpResponse = mFriends.applyFriend(applyFriend);
				return httpResponse;
			}

			@Override
			protected void onPostExecute(HttpResponse httpResponse) {
				super.onPostExecute(httpResponse);
				if (httpResponse != null) {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					switch (statusCode) {
						case 200:
							Toast.makeText(OurUserEditActivity.this,"\u7533\u8bf7\u6210\u529f",Toast.LENGTH_SHORT).show();

							String addUserNo = applyFriend.getUserNo();
							 // On success, an existing invite row for the user (non-null with a
							 // nonzero id) is switched to waiting with its reason cleared and its
							 // comment kept. Otherwise a new waiting row is saved with the request
							 // text as the reason, the current comment field and the original
							 // phone.
							 InviteMessage message = inviteMessageDao.queryFriendInfo(new String[]{addUserNo});
							if (message != null && message.getId() != 0) {
								message.getStatus();
								ContentValues values = new ContentValues();
								values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
								values.put("reason", "");
								values.put("userComment", message.getUserComment());
								inviteMessageDao.updateMessage(message.getId(), values);
							} else {
								//更新通讯录状态，填写留言后，状态变为待通过
								InviteMessage msg = new InviteMessage();
								msg.setFrom(applyFriend.getUserNo());
								msg.setTime(System.currentTimeMillis());
								msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
								msg.setReason(applyFriend.getValidateContent());
								msg.setUserComment(et_user_comment.getText().toString());
								msg.setPhone(phone);

								inviteMessageDao.saveMessage(msg);
							}

							break;
						case 403:
							// A 403 refreshes the login through exeGetLoginIMEI and also reports
							// failure; other codes only report failure.
							new UserInfo().exeGetLoginIMEI(OurUserEditActivity.this);
							Toast.makeText(OurUserEditActivity.this,"\u7533\u8bf7\u5931\u8d25",Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(OurUserEditActivity.this,"\u7533\u8bf7\u5931\u8d25",Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		};
		task.execute();
	}

	public void executeUpdateBook(final int type, final Book book){
		// Uploads the edited Book. A result of 500 shows the save-failure toast, while 200 or any
		// other code shows nothing.
		createBookTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer addBook = addressBook.updateBook(book);
				return addBook;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result == 200){
					if(type == 0){
					}
				} else if(result == 500){
					ToastUtil.showToast(OurUserEditActivity.this, getString(R.string.save_failure_hint));
				}
			}
		};
		createBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 监听返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the cancel button but with a different enter animation, and it
		// returns true so the key is consumed; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			DialInfo dialInfo = new DialInfo();
			String phone = StringUtil.removeSymbol(et_phone.getText().toString());
			String name = et_user_comment.getText().toString();
			dialInfo.setName(name);
			dialInfo.setNumber(phone);

			Intent cancel_btn = new Intent(this, ContactDetails.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DialInfo",dialInfo);
			cancel_btn.putExtras(bundle);
			startActivity(cancel_btn);
			finish();
			overridePendingTransition(R.anim.edit_btn_enter, 0);
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt a running background call, and either way onPostExecute is
		// skipped; setting the fields to null drops the references.
		if (isUserTask != null) {
			isUserTask.cancel(true);
			isUserTask = null;
		}
		if (createBookTask != null) {
			createBookTask.cancel(true);
			createBookTask = null;
		}
	}

	/**
	 * Fetches the first picture in the other user's list. A 403 triggers exeGetLoginIMEI, and
	 * parse errors are only printed.
	 */
	private void getPicList(final String user_phone, final Context context) {
		// Only the first picture's file id is passed on, as position 0. The response body is read
		// and parsed in onPostExecute, on the main thread.
		AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>() {


			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse httpResponse = picInfo.executeGetOtherPicList(user_phone);
				return httpResponse;
			}

			@Override
			protected void onPostExecute(HttpResponse httpResponse) {
				super.onPostExecute(httpResponse);
				if (httpResponse != null) {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					switch (statusCode) {
						case 200:
							Gson gson = new Gson();
							try {
								String getPicList = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
								GetOtherUserPictureListResponseArgs response = gson.fromJson(getPicList, GetOtherUserPictureListResponseArgs.class);
								List<Picture> list = response.getPictureList();
								Picture picture=null;
								if (list != null && list.size() > 0) {
									if (0 < list.size()) {
										picture =list.get(0);
										int fileId = picture.getFileId();
										getPic(user_phone, 0,String.valueOf(fileId), context);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 403:
							new UserInfo().exeGetLoginIMEI(context);
							break;
						default:
							break;
					}
				}
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void getPic(final String user_phone, final int position, final String pic_id, final Context context) {
		// Downloads one picture by id; the callback receives the picture but does not use it.
		AsyncTask<Void, Void, Picture> task = new AsyncTask<Void, Void, Picture>() {
			@Override
			protected Picture doInBackground(Void... params) {
				Picture picture = picInfo.executeGetOtherPic(user_phone, pic_id, context);
				return picture;
			}

			@Override
			protected void onPostExecute(Picture picture) {
				super.onPostExecute(picture);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Redraws the counter with the value from before this edit; afterTextChanged then overwrites
	 * it with the new one.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		tv_show.setText(Html.fromHtml("\u60a8\u8fd8\u53ef\u4ee5\u8f93\u5165:" + "<font color=\"red\">" + Rest_Length + "/20</font>"));

	}

	/**
	 * The remaining count is clamped at zero because the field length is not limited here: with 23
	 * characters, 20 - 23 = -3 shows as 0, and with 5 characters the counter shows 15.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 剩余可输入字数，不小于0
		Rest_Length=Math.max(0, MAX_LENGTH-add_sendmessage.getText().length());


	}

	@Override
	public void afterTextChanged(Editable s) {
		tv_show.setText(Html.fromHtml("\u60a8\u8fd8\u53ef\u4ee5\u8f93\u5165:" + "<font color=\"red\">"+Rest_Length+"/20</font>"));


	}
}
