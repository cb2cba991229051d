/*
 * Shows a phone or communication number passed in the intent, looks up the matching remote user,
 * and lets the user save it as an address-book contact or send that user a friend request.
 * onCreate normalizes the number and starts executeGetOtherUserInfo. That lookup's result fills
 * the fields and sets shared state such as isRegister, no, isCommunicate, mUserNick and mSocialQQ,
 * which the save and friend-request handlers read later. The lookup also starts isFriends and
 * getOtherUserHead in parallel, and those two meet through photoHeadName and mHeadBitmap. Saving
 * runs storage, then either upDateBook or executeCreateBook, and both end in executeUpdateBook,
 * which finishes the activity on success.
 */
package com.galtaren.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.gg.framework.api.address.picture.list.GetOtherUserPictureListResponseArgs;
import com.gg.framework.api.address.picture.list.entity.Picture;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.dialog.GroupCheckboxDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.receiver.NetWorkReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.galtaren.user.PicInfo;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.FastBlurUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 存储并添加  编辑页
 * 
 * */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EditorAndAddActivity extends BaseActivity implements View.OnClickListener,NetWorkReceiver.netEventHandler{

	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG =  EditorAndAddActivity.class.getName();
	private int MAX_LENGTH = 20;
	private int Rest_Length =MAX_LENGTH ;
	private TextView tv_contactnumber;
	private EditText et_phone;//电话
	private TextView et_savead_Nick;//昵称
	private EditText et_savead_comment;//备注名字
	/**
	 * Index of the group chosen in the group dialog; -1 means no group is chosen. It keeps its
	 * value between dialog openings and is passed back to setItems as the starting selection.
	 */
	private int lenghtIndex = -1;
	/**
	 * Name of the last group picked in the dialog; the positive button reads it when lenghtIndex
	 * is not -1.
	 */
	private String selectContent;
	private InviteMessageDao inviteMessgeDao;
	
	private Button btn_cancel;
	private Button btn_add;
	private RelativeLayout rl_telphone;
	private Button mBtnStorageAdd;
	private RoundedBorderImageView rimg_head;
	/**
	 * Set true when the lookup returns a user and false when it returns null. While true, saving
	 * is allowed with an empty name, because storage then fills the name from the nick or account
	 * name.
	 */
	private boolean isRegister;
	/**
	 * User number from the lookup result. It is the target of friend requests and is stored as
	 * userNo and socialQQ on a newly created entry.
	 */
	private String no;
	/**
	 * True when the looked-up value was not 11 characters long, so it was sent as the second
	 * argument of getOtherUserInfo instead of the first.
	 */
	private boolean isCommunicate;
    private RelativeLayout mLl_info;
    /**
     * Number being edited, after StringUtil.removeSymbol. It comes from the DialInfo extra when
     * key is 1, otherwise from the "phone" extra.
     */
    private String phone;
    private String name;
    /**
     * Value of the "temp" extra. When it is 2, the offline save simply closes the screen instead
     * of passing a DialInfo on to ContactDetails.
     */
    private int temp;
    /**
     * Value of the "key" extra. When it is 1, the number comes from a serialized DialInfo, and the
     * lookup result fills the name and note fields from the account instead of from the local
     * entry.
     */
    private int key;
    private UserDao mUserDao;//数据库存储访问
    private UserInfo mUserInfo;//用户信息
    private Friends mfriends;
    private String mUserNick;//用户昵称

	private String mUserSex;
	private PicInfo picInfo;
	/**
	 * Static, so a listener set through initUpdateCallRecords is shared by every instance and
	 * stays set after this activity ends. Each successful save calls upDateRecords on it.
	 */
	private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;
    /**
     * Set only in the key != 1 branch of the lookup result. The friend request for a communication
     * number prefers this value over no.
     */
    private String mUserNo;
    private String mUserName;
    private RelativeLayout rl_saveadd_beizhu;
    private RelativeLayout rl_saveadd_bzmessage;
    private RelativeLayout rl_saveadd_group;
    private TextView et_group;
    private EditText et_beizhu_des;//备注信息
    /**
     * Static copy of the last number storage tried to save; onNetChange reads it when the network
     * comes back.
     */
    private static String telephone;
    private AddressBook addressBook;
    private boolean isListenPhone;
    
    /**
     * Forwarded as the "isReturn" extra whenever ContactDetails is started directly because
     * isListenPhone is true.
     */
    private int mBackTag; //监听电话时 去其他页面的 标签
	/**
	 * Read from "isShowHint" with a default of true; it decides whether the "已存储" toast appears
	 * after a save.
	 */
	private boolean misShowHint;
	private ScrollView mScrollView;
	private RelativeLayout rl_edit_add;
	private RelativeLayout mRlInfo;
	private TextView mTvInfo;
	
	private String mSocialQQ;
	
	private RelativeLayout mRlAddCompany;
	private TextView mTvCompany;
	private TextView mTv_nick_hint;
	private LinearLayout mLl_space;
	/**
	 * First entry of the result's userPhone list. It is used for the head lookup and for the
	 * invite record when isCommunicate is true.
	 */
	private Long mPhoneLong;
	/**
	 * Set only by the isFriends response, with a different file name for friends and non-friends.
	 * Tapping the head does nothing until it is set.
	 */
	private String photoHeadName;//联系人头像大图地址名
	/**
	 * Head bitmap held after Glide loads it, so isFriends can still save it to disk if its
	 * response arrives after the image.
	 */
	private Bitmap mHeadBitmap;
	
    
	/**
	 * Reads the intent, normalizes the number, starts the remote lookup and then binds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_add_two);
		
		mUserDao = new UserDao(this);
		mUserInfo = new UserInfo();
		mfriends = new Friends();
		picInfo = new PicInfo();
		addressBook = new AddressBook();
		inviteMessgeDao = new InviteMessageDao(this);
		
		// The intent must carry extras. Without them, getExtras returns null and the next line
		// throws.
		Bundle extras = getIntent().getExtras();
		key = extras.getInt("key");
		if(key == 1){
			DialInfo serializable = (DialInfo) extras.getSerializable("DialInfo");
			phone = serializable.getNumber();
		}else {
			phone = getIntent().getStringExtra("phone");
		}
		
		temp = getIntent().getIntExtra("temp", 0);
		
		misShowHint = getIntent().getBooleanExtra("isShowHint", true);
		
		// When temp is 2, the "phone" extra wins, even over the DialInfo number read when key is
		// 1.
		if(temp == 2){
			phone = getIntent().getStringExtra("phone");
		}

		// The number is normalized here once, before it becomes the lookup argument and the local
		// database key.
		phone = StringUtil.removeSymbol(phone);

		isListenPhone = getIntent().getBooleanExtra("isListenPhone",false);
		mBackTag = getIntent().getIntExtra("back_tag", 0);

		
		// Starting the lookup before initView does not race the view fields: onPostExecute runs on
		// the main thread, so it cannot run until onCreate returns.
		executeGetOtherUserInfo(phone,this);
		initView();
		
		if(getIntent().getIntExtra("temp", 0)==2){
			
		}
	}

	/**
	 * Shrinks the bitmap to a tenth of each side before blurring with radius 8, which keeps the
	 * blur cheap. For example, 400x300 becomes 40x30. Integer division turns a side under 10
	 * pixels into 0, and createScaledBitmap rejects a zero size.
	 */
	private Bitmap blur(Bitmap bkg) {
        //缩放图片
        int width=bkg.getWidth();
        int height=bkg.getHeight();
        bkg= Bitmap.createScaledBitmap(bkg, width/10, height/10, false);
        int radius = 8;//设置模糊度
        bkg= FastBlurUtil.doBlur(bkg, radius, true);
        return bkg;
    }


	/**
	 * Binds every view field and click listener, loads the STHeiti font from assets for the number
	 * label, and shows the incoming number in the form StringUtil.addDivision returns.
	 */
	private void initView() {
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		
		tv_contactnumber = (TextView) findViewById(R.id.tv_contact_number);
		// The number label and the nick view below are display-only and never take focus.
		tv_contactnumber.setFocusable(false);
		tv_contactnumber.setFocusableInTouchMode(false);
		Typeface mtp = Typeface.createFromAsset(getAssets(),"fonts/STHeiti.ttf");
		tv_contactnumber.setTypeface(mtp);

		mRlInfo = (RelativeLayout) findViewById(R.id.rl_info);
		mTvInfo = (TextView) findViewById(R.id.tv_info);

		mRlAddCompany = (RelativeLayout) findViewById(R.id.rl_add_company);
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		et_savead_comment = (EditText) findViewById(R.id.et_info_name);
		rl_saveadd_group = (RelativeLayout) findViewById(R.id.rl_info_group);
		rl_saveadd_group.setOnClickListener(this);
		et_group = (TextView) findViewById(R.id.tv_info_group);
		et_group.setHint("全部联系人");
		
		et_beizhu_des = (EditText) findViewById(R.id.et_info_note);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		mTv_nick_hint = (TextView) findViewById(R.id.tv_nick_hint);
		et_savead_Nick = (TextView) findViewById(R.id.et_savead_nick);
		et_savead_Nick.setFocusable(false);
		et_savead_Nick.setFocusableInTouchMode(false);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		
		mBtnStorageAdd = (Button) findViewById(R.id.btn_storage_add);
		mBtnStorageAdd.setOnClickListener(this);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		// The phone field stays empty when no number was passed.
		if(phone!=null){
			String value = StringUtil.addDivision(phone);
	        
			et_phone.setText(value);
		}
		rl_edit_add = (RelativeLayout) findViewById(R.id.rl_edit_add);
		// Makes the window background transparent, so only the layout's own drawing shows.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		rl_saveadd_beizhu = (RelativeLayout) findViewById(R.id.rl_saveadd_beizhu);
		rl_saveadd_bzmessage = (RelativeLayout) findViewById(R.id.rl_saveadd_bzmessage);
		
		rimg_head = (RoundedBorderImageView)findViewById(R.id.img_head_edit);
		rimg_head.setOnClickListener(this);
		
		rl_telphone = (RelativeLayout) findViewById(R.id.rl_telphone);

		mLl_info = (RelativeLayout) findViewById(R.id.rl_add_info);

		mLl_space = (LinearLayout) findViewById(R.id.ll_space);

	}

	/**
	 * 控件监听 
	 * 
	 * */
	@Override
	public void onClick(View v) {
		
		// Dispatches on the clicked view's id. Ids that are not listed fall through to default and
		// are ignored.
		switch (v.getId()) {
		case R.id.btn_cancel:
			// When the screen was opened while listening to a call, MainActivity is started
			// explicitly before finishing, so the user lands there rather than on whatever is
			// underneath.
			if (isListenPhone){
				Intent intent =new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.edit_cancel_btn_enter,R.anim.edit_cancel_btn_exit);
			break;
		case R.id.btn_add://储存
			Log.d(TAG, "onClick: isRegister:"+isRegister);
			// Saving needs a network. A registered user may save with an empty name; an
			// unregistered one must type a name first.
			if(NetworkUtils.isNetworkAvailable()){
			    if(isRegister){
	                storage(this);
	            }else{   
	                int comments_count = et_savead_comment.getText().length();
	                if(comments_count >0){
	                    storage(this);
	                }else{
	                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
	                }
	            }
			}else{
			    ToastUtil.showToast(this, getString(R.string.not_net_hint));
			}
			break;
		case R.id.rl_info_group:
			// The group dialog opens only when the phone field is not empty, because the chosen
			// group is written against that number.
			String toString = et_phone.getText().toString();
			if(toString.length()>0){
				showGroupDialog();
			}else{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_storage_add:
			Log.d(TAG, " 存储并添加好友 手机号 phone --> "+phone+" no:"+no);
			if(!NetworkUtils.isNetworkAvailable()){
			    ToastUtil.showToast(this, getString(R.string.not_net_hint));
			    return;
			}
			// For a communication number, mUserNo is tried first and then no; for a mobile number,
			// only no is used. If the lookup found no user, or has not finished, both are empty
			// and nothing is sent.
			if(isCommunicate){
				ApplyForFriend applyForFriend = new ApplyForFriend();
				if(!TextUtils.isEmpty(mUserNo)){
				    applyForFriend.setUserNo(mUserNo);
	                applyForFriend.setValidateContent("");
	                sendInfo(applyForFriend);
				}else if(!TextUtils.isEmpty(no)){
					applyForFriend.setUserNo(no);
					applyForFriend.setValidateContent("");
					sendInfo(applyForFriend);
				}
			}else{
				if(!TextUtils.isEmpty(no)){
					ApplyForFriend applyForFriend = new ApplyForFriend();
					applyForFriend.setUserNo(no);
					applyForFriend.setValidateContent("");
					sendInfo(applyForFriend);
				}
			}
			break;
		case R.id.img_head_edit:
			Log.d(TAG, "onClick: photoHeadName-"+photoHeadName);
			// The preview opens only after the isFriends response has set photoHeadName. The name
			// and the flag "3" tell PhotoAlbumActivity which file to show.
			if(!TextUtils.isEmpty(photoHeadName)){
	            Intent i = new Intent();
	            i.setClass(this,PhotoAlbumActivity.class);
	            Bundle bundle = new Bundle();
	            i.putExtra("bundle", bundle);
	            i.putExtra("flag", "3");
	            i.putExtra("class", EditorAndAddActivity.class.getSimpleName());
	            i.putExtra("headname", photoHeadName);
	            startActivity(i);
	            overridePendingTransition(R.anim.head_preview_edit_enter_anim, R.anim.head_preview_edit_exit_anim);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds a duplicate-free list of group names from the local database and shows it in a
	 * single-choice dialog. Picking a group writes it to this number's row and pushes that group's
	 * contacts to the server.
	 */
	private void showGroupDialog() {
		final List<String> groupName = mUserDao.getGroupName();
		// Removes duplicates and keeps the first occurrence. For each i, j walks from the end down
		// to i+1, so a removal never shifts an index that has not been visited yet. Example:
		// [A,B,A,C,B] becomes [A,B,C,B] at i=0 and [A,B,C] at i=1.
		for(int i=0; i<groupName.size()-1; i++){
			for(int j=groupName.size()-1; j>i; j--){
				String gsException = groupName.get(i);
				if(groupName.get(j).equals(gsException)){
					groupName.remove(j);
				}
			}
		}
		final String[] group = new String[groupName.size()];
		for (int i = 0; i < groupName.size(); i++) {
			group[i] = groupName.get(i);
		}
		GroupCheckboxDialog.Builder builder=new GroupCheckboxDialog.Builder(this);
		// 设置对话框的标题
		builder.setTitle("选择分组");

		// A which equal to group.length, one past the last real group, clears the choice to -1 and
		// leaves the hint showing. Any other value selects group[which].
		builder.setItems(group, lenghtIndex ,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==group.length){
					lenghtIndex=-1;
				}else{
					lenghtIndex=which;
					selectContent = group[which];
				}
				// Writes the groupId and customGroup columns for this number, then passes every
				// Book now in that group to addressBook.executeUpdateBook, and finally shows the
				// group name.
				if(lenghtIndex!=-1){
					// Integer.valueOf throws NumberFormatException if getGroupId returns null or
					// text that is not numeric.
					Integer groupId = Integer.valueOf(mUserDao.getGroupId(selectContent));
					String customGroup = selectContent;
					ContentValues values = new ContentValues();
					values.put("groupId", groupId);
					values.put("customGroup", customGroup);
					mUserDao.updateGroup(values,phone);
					List<Book> groupContactList = mUserDao.getGroupContactList(customGroup);
					for(int i=0; i<groupContactList.size(); i++){
						Book book = groupContactList.get(i);
						addressBook.executeUpdateBook(book,EditorAndAddActivity.this);
					}
					et_group.setText(selectContent);
					dialog.dismiss();
				}else{
					et_group.setHint("全部联系人");
					dialog.dismiss();
				}
			}
		});
		// 设置对话框的确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Applies the selection still held in lenghtIndex and selectContent. This includes
				// a group kept from an earlier opening of the dialog.
				if(lenghtIndex!=-1){
					Integer groupId = Integer.valueOf(mUserDao.getGroupId(selectContent));
					String customGroup = selectContent;
					ContentValues values = new ContentValues();
					values.put("groupId", groupId);
					values.put("customGroup", customGroup);
					mUserDao.updateGroup(values,phone);
					List<Book> groupContactList = mUserDao.getGroupContactList(customGroup);
					for(int i=0; i<groupContactList.size(); i++){
						Book book = groupContactList.get(i);
						addressBook.executeUpdateBook(book,EditorAndAddActivity.this);
					}
					et_group.setText(selectContent);
					dialog.dismiss();
				}else{
					et_group.setHint("全部联系人");
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Preselects the group whose name matches the text shown now. When nothing matches, for
		// example while only the hint shows, create gets 100 instead of a list index.
		String currentGroup = et_group.getText().toString();
		for(int k=0; k<group.length; k++){
			if(group[k].equals(currentGroup)){
				builder.create(k,1).show();
				return;
			}
		}
		builder.create(100,1).show();
	}
	
	/**
	 * Precondition: a local entry for the number exists, because getAddressBookContact's result is
	 * used without a null check. storage calls this only after getAddressBookId has found an id.
	 */
	private void upDateBook(String string, String customGroup,String userComment,String userCity){
		Book contactPersonPhone = mUserDao.getAddressBookContact(new String[]{string});
    	String groupId = mUserDao.getGroupId(customGroup);
    	contactPersonPhone.getUser().setUserComment(userComment);
    	contactPersonPhone.getContact().setContactPersonPhone(string);
    	contactPersonPhone.getUser().setUserCity(userCity);
    	
		// The local row is updated before the server call, so the local edit stays even if
		// executeUpdateBook later gets an error.
		ContentValues values = new ContentValues();
		values.put("contactPersonPhone", string);
		values.put("groupId", groupId);
		values.put("customGroup", customGroup);
		values.put("userComment", userComment);
		values.put("userCity", userCity);
		mUserDao.updateAddressBook(values,string);
		executeUpdateBook(contactPersonPhone);

	}
	
	/**
	 * Stores the listener in the static field, so every instance notifies it after saving.
	 */
	public void initUpdateCallRecords(final MobileChangeReceiver.UpdateCallRecordsListener mUpdateCallRecordsListener){
		mUpdateCall = mUpdateCallRecordsListener;
	}
	
	/**
	 * Reads the form and saves it. If the number already has a local entry, that entry is updated
	 * (after a confirmation dialog when isListenPhone is true). Otherwise a new Book is built and
	 * created on the server, or saved locally when offline.
	 */
	private void storage(Activity mAc) {
		String nunmber = StringUtil.removeSymbol(et_phone.getText().toString());
		String userNick = et_savead_Nick.getText().toString();
		String userName = et_savead_comment.getText().toString();
		String userCity = et_beizhu_des.getText().toString();
		String ContactOther = et_group.getText().toString();
				
		// removeSymbol returning null is the only case that stops here. An empty string still goes
		// on to the lookup.
		if(nunmber == null){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			
			telephone = nunmber;
			String bookUserID = mUserDao.getAddressBookId(new String[]{nunmber});
			Log.d(TAG, "storage: userId-"+bookUserID+" string-"+nunmber);
			// When opened from a call, the user confirms first. The dialog quotes the currently
			// saved name in a colored HTML font, and the update runs only on the positive button.
			if(bookUserID != null){
				if(isListenPhone){
					
					View view = LayoutInflater.from(this).inflate(R.layout.login_hint_dialog_layout, null);
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, Gravity.CENTER,-0.14f);
					builder.setContentView(view);
					// An entry that has since disappeared gives an empty name in the message
					// instead of failing.
					String content =
							getResources().getString(R.string.update_contact_message_1)+
							"<font color='#178d59'>"+(mUserDao.getAddressBookContact(new String[]{nunmber})==null?"":mUserDao.getAddressBookContact(new String[]{nunmber}).getUser().getUserComment())+"</font>"+
									getString(R.string.update_contact_message_2);
					Spanned htmlMessage = Html.fromHtml(content);
					builder.setTitle(getString(R.string.update_contact_title)).setSpannedContent(htmlMessage);

					// userName and userCity are reassigned later in this method, so the anonymous
					// listener needs these final copies.
					final String finalUserName = userName;
					final String finalUserCity = userCity;
					builder.setPositiveButton(getString(R.string.wancheng), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							upDateBook(nunmber,ContactOther,finalUserName,finalUserCity);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					upDateBook(nunmber,ContactOther,userName,userCity);
				}

			}else{
				// New entry: the Book is assembled from empty user, contact, email, social and job
				// parts, with book ids of 0.
				String groupId = mUserDao.getGroupId(ContactOther);
				String customFlock = "";
				String customGroup = ContactOther;
				
				Book user2 = new Book();
				BookUser user = new BookUser();
				if (no != null) {
					user.setUserNo(no);
				}
				if(mUserSex != null){
					user.setUserSex(mUserSex);
				}

				BookContact contact = new BookContact();
				// The contact's mobile field gets the remote user number, or an empty string when
				// none is known.
				if(!TextUtils.isEmpty(no)){
					contact.setContactPersonMobile(no);
				}else{
					contact.setContactPersonMobile("");
				}
				BookEmail email =  new BookEmail();
				BookSocial social = new BookSocial();
				BookJob job = new BookJob();
				user2.setUser(user);
				user2.setContact(contact);
				user2.setEmail(email);
				user2.setSocial(social);
				user2.setJob(job);
				user2.setBookId(0);
				user2.setBookUserId(0);
				// A group name with no id gives group 0; for example, the "全部联系人" hint leaves the
				// text empty, so the id is empty.
				if(TextUtils.isEmpty(groupId)){
					user2.setGroupId(Integer.valueOf("0"));
				}else{
					user2.setGroupId(Integer.valueOf(groupId));
				}
				
				user2.setCustomGroup(customGroup);
				
				// For a registered user, a blank name falls back to the nick, or to the account
				// name if the nick is blank too. A blank note falls back to mSocialQQ, and the
				// hints show the fallback values.
				if(isRegister){

					if(TextUtils.isEmpty(userName)){
						if(TextUtils.isEmpty(mUserNick)){
							userName = mUserName;
						}else{
							userName = mUserNick;
							et_savead_comment.setHint(mUserNick);
						}
					}
					if(TextUtils.isEmpty(userCity)){
						userCity = mSocialQQ;
						et_beizhu_des.setHint(mSocialQQ);
					}

				}
				contact.setContactPersonPhone(nunmber);
				user2.setCustomGroup(ContactOther);
				user2.setCustomFlock(customFlock);
				user2.getUser().setUserComment(userName);
				user2.getContact().setContactPersonPhone(nunmber);
				user2.getUser().setUserCity(userCity);
				user2.getContact().setContactWorkMobile("-1");
				user2.getContact().setContactOther("-1");
				// A known user number is stored both as userNo and as socialQQ.
				if(no != null){
					user2.getUser().setUserNo(no);
					user2.getSocial().setSocialQQ(no);
				}
				Log.d(TAG, "storage  no"+no+" groupId"+groupId+" groupName "+ContactOther);
				// Online, the server create runs and its callbacks finish the screen. Offline, the
				// Book is written to the local database and the same notifications and navigation
				// happen at once.
				if(NetworkUtils.isNetworkAvailable()){
					executeCreateBook(user2,mAc);
				}else{
					List<Book> list = new ArrayList<Book>();
					list.add(user2);
					mUserDao.saveAddressBook(list,false);
					if(misShowHint){
						new CustomToastUtil(this, "已存储").show();
					}
					// The "updateContact" local broadcast tells listening screens that the contact
					// data changed.
					LocalBroadcastManager.getInstance(mAc).sendBroadcast(new Intent("updateContact"));
					if(mUpdateCall != null){
						mUpdateCall.upDateRecords();
					}
					Log.d(TAG, "storage temp:"+temp);
					// Any temp other than 2 passes a DialInfo to ContactDetails. When
					// isListenPhone is true, ContactDetails is started directly; otherwise the
					// DialInfo is returned as the result with code 1.
					if(temp==2){
						finish();
						overridePendingTransition(R.anim.edit_btn_complete_enter, 0);
					}else{
						DialInfo diInfo = new DialInfo();
						diInfo.setNumber(nunmber);
						diInfo.setUserComment(userName);
						diInfo.setDescribe(userCity);
						Intent intent = new Intent(this, ContactDetails.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("DialInfo", diInfo);
						intent.putExtras(bundle);
						if(isListenPhone){
							intent.putExtra("isReturn",mBackTag);
							startActivity(intent);
						}else{
							setResult(1, intent);
						}

						finish();
						overridePendingTransition(R.anim.edit_btn_complete_enter, 0);
					}
				}
			}
		}
	}
	/**
	 * Shared by executeCreateBook and executeUpdateBook. Each call replaces the reference, so
	 * onDestroy cancels only the task started last.
	 */
	AsyncTask<Void, Void, Integer> createBookTask;
	/**
	 * Creates the Book on the server in the background and branches on the returned HTTP status.
	 */
	public void executeCreateBook(final Book book,final Activity mAc){
		createBookTask = new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... arg0) {
				int result = addressBook.createBook(book);
				return result;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Log.d(TAG, "executeCreateBook onPostExecute: result:"+result);
				if(result == 200){

					// On 200, executeUpdateBook finishes the save flow and the activity. A
					// separate thread meanwhile adds the name and number to the device contacts
					// through ContactUtils; its callbacks are empty and its exceptions are only
					// printed.
					executeUpdateBook(book);

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<User> mContacts = new ArrayList<>();
								String userName = book.getUser().getUserComment();
								String contactPersonPhone = book.getContact().getContactPersonPhone();
								User user = new User(userName);
								user.setPhoneNub(contactPersonPhone);
								user.setUserComment(userName);
								mContacts.add(user);
								ContactUtils.addSingleContact(mAc, mContacts, new com.galtaren.hx30.Callback() {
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


				}else if(result == 403){
					UserInfo userInfo = new UserInfo();
					userInfo.exeGetLoginIMEI(mAc);
				}else if(result ==  500){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditorAndAddActivity.this, mAc.getString(R.string.save_failure_hint), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditorAndAddActivity.this, mAc.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		createBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends the Book to the server as an update. On 200, it shows the stored toast, notifies the
	 * listener and the broadcast, and passes a DialInfo with typeId 1 to ContactDetails before
	 * finishing. Any other result shows an error toast and keeps the screen open.
	 */
	public void executeUpdateBook(final Book contactPersonPhone){
		createBookTask = new AsyncTask<Void, Void, Integer>(){
			@Override
			protected Integer doInBackground(Void... arg0) {
				int result = addressBook.updateBook(contactPersonPhone);
				return result;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result == 200){
					if(misShowHint){
						new CustomToastUtil(EditorAndAddActivity.this, "已存储").show();
					}
					if(mUpdateCall != null){
						mUpdateCall.upDateRecords();
					}
					LocalBroadcastManager.getInstance(EditorAndAddActivity.this).sendBroadcast(new Intent("updateContact"));
					DialInfo diInfo = new DialInfo();
					diInfo.setNumber(contactPersonPhone.getContact().getContactPersonPhone());
					diInfo.setUserComment(contactPersonPhone.getUser().getUserComment());
					diInfo.setDescribe(contactPersonPhone.getUser().getUserCity());
					diInfo.setTypeId(1);
					Intent intent = new Intent(EditorAndAddActivity.this, ContactDetails.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("DialInfo", diInfo);
					intent.putExtras(bundle);
					Log.d(TAG, "onPostExecute: mIsListenPhone-"+isListenPhone);
					// When opened from a call, ContactDetails is started with isReturn and
					// isClose. Otherwise the DialInfo goes back as the result with code 1.
					if(isListenPhone){
						intent.putExtra("isReturn",mBackTag);
						intent.putExtra("isClose",true);
						startActivity(intent);
					}else{
						setResult(1, intent);
					}
					finish();
					overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
				}else{
					Toast.makeText(EditorAndAddActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
				}
			}
		};
		createBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Back behaves like the cancel button. Every other key returns false without reaching
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (isListenPhone){
				Intent intent =new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.edit_cancel_btn_enter, R.anim.edit_cancel_btn_exit);
			isKeyDown = true;
		}
		return isKeyDown;
	}

	/**
	 * Held so onDestroy can cancel the lookup.
	 */
	AsyncTask<Void, Void, PersonInfo> getOthertask;
	/**
	 * Looks up the remote user for the number in the background and fills the form on the main
	 * thread. An 11-character value is passed as the first argument of getOtherUserInfo; any other
	 * value is passed as the second, with "0" first. A null phone skips the lookup and counts as
	 * not registered.
	 */
	public void executeGetOtherUserInfo(final String phone, final Context context) {

		getOthertask = new AsyncTask<Void, Void, PersonInfo>(){
				@Override
				protected PersonInfo doInBackground(Void... arg0) {
					PersonInfo otherUserInfo = null;
					if (phone != null) {
						if (phone.length()==11){
                            Log.d(TAG, "手机号 phone -- > "+phone);
                            // isCommunicate is written on the background thread here and read
                            // later by onPostExecute and the click handlers on the main thread.
                            isCommunicate = false;
                            otherUserInfo = mUserInfo.getOtherUserInfo(phone, "", "", context);
                        }else{
                            Log.d(TAG, "通讯号 phone -- > "+phone);
                            isCommunicate = true;
                            otherUserInfo = mUserInfo.getOtherUserInfo("0", phone, "", context);
                        }
					}

					return otherUserInfo;
				}
				@Override
				protected void onPostExecute(PersonInfo 	result) {
					super.onPostExecute(result);
					Log.d(TAG, "onPostExecute: result "+result);
					 // No user found: the user counts as unregistered and the spacer layout is
					 // shown.
					 if(result == null){
					     isRegister =  false;
					     mLl_space.setVisibility(View.VISIBLE);
                         
                    }else{  
                        mLl_space.setVisibility(View.GONE);
                        no = result.getUserNo();
                        mUserSex = result.getUserSex();
                        mSocialQQ = result.getSocialQQ();
                        // The result must carry at least one phone; get(0) throws on an empty
                        // list.
                        List<Long> userPhone = result.getUserPhone();
                        String site = result.getPlace();
                        mPhoneLong = userPhone.get(0);
                        Log.e(TAG, "onPostExecute: aLong:"+String.valueOf(mPhoneLong)+" no:"+no);
                        IsFriendsRequestArgs args =new IsFriendsRequestArgs();
                        args.setUserNo(no);
                        // The friendship check and the head download run in parallel; whichever
                        // ends second completes the head file save.
                        isFriends(args,result);
                        Log.d(TAG, "onPostExecute: isCommunicate "+isCommunicate);
                        // For a communication number, phone does not hold a phone number, so the
                        // result's first phone is used for the head lookup.
                        if(isCommunicate){
                            getOtherUserHead(String.valueOf(mPhoneLong),rimg_head);
                        }else{
                            getOtherUserHead(phone,rimg_head);

                        }
                        Log.d(TAG, "onPostExecute key:"+key);
                        // For a communication number, the save button is hidden. When the number
                        // did not come from a DialInfo, the name field is focused and the button
                        // is also disabled and greyed.
                        if(isCommunicate){
                            btn_add.setVisibility(View.INVISIBLE);
                            if(key != 1){
								checkKeyboardShowing();
                                btn_add.setEnabled(false);
                                btn_add.setTextColor(Color.parseColor("#bbbbbe"));
							}
                        }
                        isRegister = true;
                        mUserNick = result.getUserNick();
                        mUserName = result.getUserName();
                        Log.e(TAG, "onPostExecute: 昵称:"+mUserNick);
                        et_savead_comment.setHint(mUserNick);
                        et_beizhu_des.setHint(mSocialQQ);
                        Book mContactPersonPhone = mUserDao.getAddressBookContact(new String[]{phone});
                        String format = StringUtil.addDivision(phone);
						String format1 = StringUtil.addDivision(String.valueOf(result.getUserPhone().get(0)));
                        // With key 1, the name, nick and note come from the account. Otherwise the
                        // name and note come from the local entry when it has them. Either way,
                        // the phone field shows the 11-character number or, failing that, the
                        // result's first phone, formatted by addDivision.
                        if(key == 1){
                            Log.d(TAG, "onPostExecute: "+mUserNick+" username"+ mUserName);
                            et_savead_Nick.setText(mUserName);
							et_savead_comment.setText(mUserName);
							et_beizhu_des.setText(mSocialQQ);
							if(phone.length() == 11){
								et_phone.setText(format);
							}else {
								et_phone.setText(format1);
							}
                        }else{
                            if(mContactPersonPhone != null && mContactPersonPhone.getUser().getUserComment() != null){
                                et_savead_comment.setText(mContactPersonPhone.getUser().getUserComment()); 
                            }
                            if(mContactPersonPhone != null && mContactPersonPhone.getUser().getUserCity() !=null){
                                et_beizhu_des.setText(mContactPersonPhone.getUser().getUserCity());
                            }
                            if(mContactPersonPhone != null && mContactPersonPhone.getContact().getContactOther() !=null){
                            }
							if(phone.length() == 11){
								et_phone.setText(format);
							}else {
								et_phone.setText(format1);
							}
                            mUserNo = result.getUserNo();
                        }

						// After a successful lookup, the number is recolored and locked, so the
						// saved number matches the user that was found.
						et_phone.setTextColor(getResources().getColor(R.color.phone_verify_next_color));

						et_phone.setFocusable(false);
						et_phone.setFocusableInTouchMode(false);
                    }
				}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	/**
	 * Toggles the keyboard for the name field. If the field is active in the input method, the
	 * keyboard is hidden and focus is cleared; otherwise the field is made focusable, focused, and
	 * the soft input is toggled.
	 */
	public void checkKeyboardShowing() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Log.d(TAG, "checkKeyboardShowing ---"+imm.isActive(et_savead_comment));

		if (imm.isActive(et_savead_comment)) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
			et_savead_comment.clearFocus();
			
		}else{
			et_savead_comment.setFocusable(true);
			et_savead_comment.setFocusableInTouchMode(true);
			et_savead_comment.requestFocus();
			((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, 2);
		}
	 }
	
	/**
	 * Only the two tasks held in fields are cancelled. After cancel, AsyncTask calls onCancelled
	 * instead of onPostExecute, so their results do not touch the finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getOthertask != null){
			getOthertask.cancel(true);
			getOthertask = null;
		}
		if(createBookTask != null){
			createBookTask.cancel(true);
			createBookTask = null;
		}
	}

	/**
	 * Sends the friend request. On 200, it records a pending invite locally and turns the button
	 * into a disabled "等待确认" label. It uses execute(), so it runs on AsyncTask's serial executor.
	 * A null response shows nothing.
	 */
	private void sendInfo(final ApplyForFriend applyForFriend) {
		new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse applyFriend = mfriends.applyFriend(applyForFriend);
				return applyFriend;
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);

				if (result != null) {
					int responseCode = result.getStatusLine().getStatusCode();
					switch (responseCode) {
						case 200:
							Toast.makeText(EditorAndAddActivity.this, "申请成功,对方确认即完成联系人新建", Toast.LENGTH_SHORT).show();
							// The invite's name is the nick when the number has no local entry,
							// otherwise the saved comment, which may be null.
							String bookUserID = mUserDao.getAddressBookId(new String[]{phone});
							String userComment = null;
							if(bookUserID == null){
								if(mUserNick != null){
									userComment = mUserNick;
								}
							}else{
								userComment = mUserDao.getAddressBookContact(new String[]{phone}).getUser().getUserComment();
								if(userComment == null)
									userComment = null;
							}
							InviteMessage dao = inviteMessgeDao.queryFriendInfo(new String[]{applyForFriend.getUserNo()});
							// An existing invite row for this user number is reset to WAITAGREED
							// with an empty reason. Otherwise a new row is inserted with the
							// current time and the request's validate content.
							if(dao != null && dao.getId() != 0){
								InviteMessage.InviteMessageStatus status = dao.getStatus();
								ContentValues values = new ContentValues();
								values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
								values.put("reason", "");
								values.put("userComment", userComment);
								inviteMessgeDao.updateMessage(dao.getId(), values);
							}else{
								InviteMessage msg = new InviteMessage();
								msg.setFrom(applyForFriend.getUserNo());
								msg.setTime(System.currentTimeMillis());
								msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
								msg.setReason(applyForFriend.getValidateContent());
								msg.setUserComment(userComment);

								// For a communication number, the invite stores the result's first
								// phone instead of the communication number.
								if(isCommunicate){
									msg.setPhone(String.valueOf(mPhoneLong));
								}else{
									msg.setPhone(phone);
								}

								inviteMessgeDao.saveMessage(msg);
							}
							mBtnStorageAdd.setEnabled(false);
							// 改变部分显示
							mBtnStorageAdd.setText("等待确认");
							mBtnStorageAdd.setBackgroundDrawable(null);
							mBtnStorageAdd.setTextColor(Color.parseColor("#aaaaaa"));
							break;
						// 403 hands the activity to UserInfo.exeGetLoginIMEI and also reports
						// failure.
						case 403:
							UserInfo userInfo = new UserInfo();
							userInfo.exeGetLoginIMEI(EditorAndAddActivity.this);
							Toast.makeText(EditorAndAddActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(EditorAndAddActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Called on network changes. State 0 shows the no-network toast; any other state shows the
	 * recovered toast and reads the last number storage saved.
	 */
	@Override
	public void onNetChange() {
		int netWorkState = NetworkUtils.getNetworkState(this);
		if(netWorkState==0){
			Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "网络恢复", Toast.LENGTH_SHORT).show();
			if(telephone == null){
			}else{
				List<DialInfo> mDialInfo = mUserDao.getAddressBookDial(telephone);
				String mUserComment = null;
				String mNumber = null;
				String mLabel = null;
				// If several dial entries match, only the last one's comment, number and name are
				// kept.
				for(int i=0;i<mDialInfo.size();i++){
					DialInfo info2 = mDialInfo.get(i);
					mUserComment = info2.getUserComment();
					mNumber = info2.getNumber();
					mLabel = info2.getName();
				}
				Book user2 = new Book();
				user2.getUser().setUserComment(mUserComment);
				user2.getContact().setContactPersonPhone(mNumber);
			}
		}
	}
	/**
	 * Fetches the list of a user's pictures, then starts one getPic download per file id, passing
	 * its list position.
	 */
	private void getPicList(final String user_phone, final Context context){
		new AsyncTask<Void,Void,HttpResponse>(){

			@Override
			protected HttpResponse doInBackground(Void... voids) {
				HttpResponse httpResponse = picInfo.executeGetOtherPicList(user_phone);
				return httpResponse;
			}

			@Override
			protected void onPostExecute(HttpResponse httpResponse) {
				super.onPostExecute(httpResponse);
				Log.e(TAG, "onPostExecute: response:"+(httpResponse == null));
				if(httpResponse != null){
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					Log.e(TAG, "onPostExecute: responseCode:"+responseCode);
					if(responseCode == 200){
						try {
							// The body is read as UTF-8 JSON. Any exception while reading or
							// parsing is printed, and no downloads start.
							String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
							Gson gson = new Gson();
							GetOtherUserPictureListResponseArgs pictureInfo = gson.fromJson(json, GetOtherUserPictureListResponseArgs.class);
							List<Picture> picList = pictureInfo.getPictureList();
							Log.e(TAG, "onPostExecute: picList:"+picList.size());
							if(picList == null){

							}else{
								// Each picture is fetched by its own task, and each successful one
								// replaces the head image, so the picture that arrives last is the
								// one shown.
								for (int i=0;i<picList.size();i++){
									int fileId = picList.get(i).getFileId();
									Log.e(TAG, "onPostExecute:picListid :"+fileId);
									getPic(user_phone,i,String.valueOf(fileId),context);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(responseCode == 403){
						UserInfo userInfo = new UserInfo();
						userInfo.exeGetLoginIMEI(context);
					}
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Downloads one picture and shows it in the head view. A null result or bytes that do not
	 * decode to a bitmap leave the current image.
	 */
	private void getPic(final String user_phone,final int index, final String pic_id,final Context context){
		new AsyncTask<Void,Void, Picture>(){

			@Override
			protected Picture doInBackground(Void... voids) {

				Picture other = picInfo.executeGetOtherPic(user_phone, pic_id, context);

				return other;
			}

			@Override
			protected void onPostExecute(Picture result) {
				super.onPostExecute(result);
				if(result != null){

					byte[] bytes = result.getFileData();

					Bitmap bitmap = BitmapUtils.Bytes2Bitmap(bytes);

					if(bitmap != null){

						rimg_head.setImageBitmap(bitmap);

					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetches the user's photo record as JSON and loads its URL through Glide into the head view.
	 * A null response, entity or photo leaves the default head and border.
	 */
	private void getOtherUserHead(final String phone, final RoundedBorderImageView img){
		final UserHead mUserHead = new UserHead();
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... voids) {
				return mUserHead.getOtherHead(phone);
			}
			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				if(response != null){
				    Gson gson = new Gson();
                    Log.d(TAG, "onPostExecute: response "+response);
                    GetOtherUserPhotoResponseArgs entity = gson.fromJson(response, GetOtherUserPhotoResponseArgs.class);
                    if(entity != null){
                        UserPhoto userPhoto = entity.getUserPhoto();
                        if(userPhoto !=null){
                            String userPhotoUrl = userPhoto.getUserPhotoUrl();
                            // An IllegalArgumentException from Glide is logged, and the border
                            // color below is still applied.
                            try{
                            	Glide.with(EditorAndAddActivity.this)
                                .asBitmap().load(userPhotoUrl).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        rimg_head.setImageBitmap(resource);
										// photoHeadName is set when the isFriends response
										// arrives. If it is not set yet, the bitmap is kept and
										// saved once that response sets the name.
										mHeadBitmap = resource;
										if(photoHeadName != null){
											BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + photoHeadName);
										}
                                    }
                                });

                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                                Log.e(TAG, "onPostExecute: message-"+e.getMessage());
                            }
                            // The border color is set as soon as a photo record exists, before the
                            // image itself has loaded.
                            int color = ContextCompat.getColor(EditorAndAddActivity.this, R.color.head_border_color);
                            img.setBorderColor(color);

                        }
                    }

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 判断是否为好友
	 * @param args
	 */
	private void isFriends(final IsFriendsRequestArgs args,final PersonInfo result) {
		// Asks the server whether the looked-up user is already a friend and updates the button,
		// nick, info and company rows. Non-200 statuses, IO errors and a null response all give
		// null, and nothing changes. On 403, exeGetLoginIMEI is called from the background thread.
		new AsyncTask<Void,Void,IsFriendsResponseArgs>(){
			@Override
			protected IsFriendsResponseArgs doInBackground(Void... voids) {
				Friends mfriends = new Friends();
				HttpResponse httpResponse = mfriends.isFriends(args);
				if(httpResponse !=null){
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					Log.d(TAG, "onPostExecute isFriends  statusCode-- " + statusCode);
					if (statusCode == 200) {
						String json = null;
						try {
							HttpEntity entity = httpResponse.getEntity();
							json = EntityUtils.toString(entity,"UTF-8");
							Gson gson = new Gson();
							IsFriendsResponseArgs response = gson.fromJson(json, IsFriendsResponseArgs.class);
							return response;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if(statusCode == 403){
						UserInfo userInfo = new UserInfo();
						userInfo.exeGetLoginIMEI(EditorAndAddActivity.this);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(IsFriendsResponseArgs response) {
				super.onPostExecute(response);
				if(response !=null){
					boolean result1 = response.isResult();
					Log.d(TAG, "onPostExecute: isFriends result-"+ String.valueOf(result));
					String userNo = args.getUserNo();
					// Friends get a head file name ending in "_friend.png_", a disabled
					// friend_apply button, and, when key is not 1, the account name. Others get
					// the plain ".png_" name and, when key is not 1, the nick with its hint shown.
					if(result1){
						photoHeadName = "/galtaren/"+userNo+"/"+userNo+"_friend.png_";
						mBtnStorageAdd.setText(getString(R.string.friend_apply));
						mBtnStorageAdd.setEnabled(false);
						mBtnStorageAdd.setBackground(null);
						mBtnStorageAdd.setTextColor(Color.parseColor("#aaaaaa"));
						if(key != 1){
							et_savead_Nick.setText(result.getUserName());
						}
					}else{
						photoHeadName = "/galtaren/"+userNo+"/"+userNo+".png_";
						if(key != 1){
							et_savead_Nick.setText(result.getUserNick());
							mTv_nick_hint.setVisibility(View.VISIBLE);
						}
					}
					// Saves a head bitmap that Glide delivered before this response set
					// photoHeadName.
					if(mHeadBitmap != null){
						BitmapUtils.saveBitmap(mHeadBitmap, BitmapUtils.file_name + photoHeadName);
					}
					// The info and company rows become INVISIBLE, keeping their space, when
					// mSocialQQ or the site is empty; otherwise they show the value.
					if (TextUtils.isEmpty(mSocialQQ)){
						mRlInfo.setVisibility(View.INVISIBLE);
					}else {
						mTvInfo.setText(mSocialQQ);
					}
					String site = result.getSite();
					if (TextUtils.isEmpty(site)) {
						mRlAddCompany.setVisibility(View.INVISIBLE);
					}else {
						mTvCompany.setText(site);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
