/*
 * Loads from the server the contacts who are also users of the service and lists them. Each row
 * offers a button to send a friend request. getOurUsers runs the request on the thread pool. When
 * it succeeds, it matches each returned number against the local address book to pick a display
 * name, fills contactList and binds a PhoneAddAdapter over that same list. Each row's button state
 * comes from InviteMessageDao, and its click goes through sendFriendRequest, which posts the
 * application and then saves or updates a local invite record. A 403 reply from either request
 * triggers UserInfo.exeGetLoginIMEI.
 */
package com.galtaren.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.OurUserMobileList;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.Sidebar;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneActivity extends BaseActivity implements OnClickListener {
	private static final String TAG ="PhoneActivity";
	private ListView list_contact;
	private Sidebar sidebar;
	/**
	 * The adapter's userList is this same list object, so filtering in publishResults clears and
	 * refills contactList as well, and the item click handler reads the filtered contents.
	 */
	private List<User> contactList;
	/**
	 * Incremented on every row bind in getView and only written to the log.
	 */
	int count =0;
    /**
     * Stays null until the first successful friend-list response creates it.
     */
    private PhoneAddAdapter adapter;
	private UserDao mUserDao;
    private UserInfo mUserInfo;
    private List<String> userIm;

    // 在线通讯录好友
	 private Friends friends;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		StatusBarUtils.setWindowStatusBarColor(this,R.color.bottomcolor);
		// Must exist before getOurUsers runs, because the background task calls
		// friends.getOurUser().
		friends = new Friends();
		// 联系人列表
		contactList = new ArrayList<User>();
		mUserInfo = new UserInfo();
		userIm = new ArrayList<String>();
		contactList.clear();
		mUserDao = new UserDao(this);
		// The request starts before initView, but onPostExecute is posted to the main thread after
		// onCreate returns, so list_contact is already assigned when the result is bound.
		getOurUsers(this);
		initView();

	}
	
	private void initView() {
		list_contact = (ListView) findViewById(R.id.list_contact);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(list_contact);
		
		list_contact.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View vw,
					int position, long id) {
				// position indexes contactList, which is the adapter's backing list, so it matches
				// the visible row even after filtering.
				Log.e(TAG, "点击用户：：" + contactList.get(position).getUserComment());
				Log.e(TAG, "点击用户：：" + contactList.size());
			}
		});
		((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取所有好友列表
	 * 
	 * 
	 */
	private void getOurUsers(final Context context) {
		// executeOnExecutor with THREAD_POOL_EXECUTOR runs this task in parallel with other
		// AsyncTasks instead of on the default serial executor.
		AsyncTask<Void, Void, HttpResponse> mGetOurUser = new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {

				return friends.getOurUser();

			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				// A null response is ignored, so the list stays empty and no adapter is set.
				if (result != null) {
					int code = result.getStatusLine().getStatusCode();
					switch (code) {
					case 200:
						try {
							String parserResult = EntityUtils.toString(result.getEntity(), HTTP.UTF_8);
							Log.e(TAG, "onPostExecute: 我方联系人:" + parserResult);
							ContactGoodFriendInfoList mContactGoodFriendInfoList = new Gson().fromJson(parserResult, ContactGoodFriendInfoList.class);
							List<OurUserMobileList> mOurUserMobileLists = mContactGoodFriendInfoList.getMyContactGoodFriendInfoList();

							for (OurUserMobileList ourUserMobileList : mOurUserMobileLists) {
								// The mobile value is turned into text because the address book
								// lookup and the row both work with string numbers.
								String userNumber = String.valueOf(ourUserMobileList.getMobile());
								String itemUserIm = ourUserMobileList.getUserNo();
								Log.e(TAG, "initView: 电话号码:" +userNumber + " 电话数组长度:" + mOurUserMobileLists.size());
								Book book = mUserDao.getAddressBookContact(new String[]{userNumber});
								String comment = book.getUser().getUserComment();
								String name = book.getUser().getUserName();
								// The local contact's comment is preferred and the name is the
								// fallback: with comment null and name "A", the row is titled "A".
								String itemComment = (comment != null) ? comment : name;
								User itemUser = new User(itemComment);
								itemUser.setPhoneNub(userNumber);
								// Without a userNo the User gets no username, which later makes
								// getView show the button disabled.
								if (itemUserIm != null){
									itemUser.setUsername(itemUserIm);
								}
								contactList.add(itemUser);
							}

							// A new adapter is bound on each success and wraps contactList itself,
							// not a copy.
							adapter = new PhoneAddAdapter(PhoneActivity.this, R.layout.row_phone_three,
									contactList);
							list_contact.setAdapter(adapter);
							adapter.notifyDataSetChanged();

						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					// Any status other than 200 or 403 is dropped without feedback.
					case 403:
						new UserInfo().exeGetLoginIMEI(PhoneActivity.this);
						break;
					default:
						break;
					}
				}

			}

			;
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	/**
	 * An inner class so that it can use the activity's resources, start ContactDetails and call
	 * sendFriendRequest.
	 */
	public class PhoneAddAdapter extends ArrayAdapter<User> implements SectionIndexer{

		private static final String TAG = "ContactAdapter";
		private LayoutInflater layoutInflater;
		/**
		 * This map and sectionOfPosition are rebuilt on every getSections call and are read by the
		 * two lookup methods.
		 */
		private SparseIntArray positionOfSection;
		private SparseIntArray sectionOfPosition;
		private MyFilter myFilter;
		/**
		 * True only while publishResults notifies, so that a filter-driven refresh does not
		 * overwrite the unfiltered snapshot.
		 */
		private boolean notiyfyByFilter;
		List<String> list;
		/**
		 * The unfiltered snapshot that filtering searches and that an empty query restores.
		 */
		List<User> copyUserList;
		Context context;
		List<User> userList;
		List<String> imNumber;
		UserHead mUserHead;

		/**
		 * These labels are resolved once per adapter through the outer activity; str5 labels a row
		 * whose friend state is 4.
		 */
		String str1 = getResources().getString(R.string.agreed_to_your_friend_request);
		String str2 = getResources().getString(R.string.agree);
		String str3 = getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String str4 = getResources().getString(R.string.Apply_to_the_group_of);
		String str5 = getResources().getString(R.string.Has_agreed_to);
		String str6 = getResources().getString(R.string.Has_refused_to);
		String str7 = getResources().getString(R.string.Wait_to_be_accepted);

		private int res;

		public PhoneAddAdapter(Context context, int resource, List<User> objects) {
			super(context, resource, objects);
			this.res = resource;
			this.userList = objects;
			copyUserList = new ArrayList<User>();
			// The snapshot is copied so that it keeps every row while userList is replaced by
			// filter results.
			copyUserList.addAll(objects);
			layoutInflater = LayoutInflater.from(context);
			this.context = context;
			imNumber = new ArrayList<String>();
			mUserHead = new UserHead();
		}

		@Override
		public User getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent; each new row's ViewHolder is stored as the view's tag
				// for reuse.
				convertView = layoutInflater.inflate(res, null);
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatar_three);
				holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.name_three);
				holder.sigature = (TextView) convertView.findViewById(R.id.sigature_three);
				holder.btn_add = (Button) convertView.findViewById(R.id.btn_addthree);
				holder.ll_name_info = (LinearLayout) convertView.findViewById(R.id.ll_name_info);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String phone = userList.get(position).getPhoneNub();
			final String userNo = userList.get(position).getUsername();
            Log.e(TAG, "getView: 用户号:" + userNo + " 个数:" +count ++);
			if (userNo != null) {
				// The friend state is queried anew from the database each time a row is bound.
				int friendState = new InviteMessageDao(PhoneActivity.this).queryFriendState(new String[]{userNo});

				Log.e(TAG, "getView: 状态码:" + friendState +" 用户号:" + userNo);

				// State 4 shows str5, muted and disabled. Any other state shows an enabled request
				// button in blue. A row without a userNo shows the same label, muted and disabled.
				if (friendState == 4) {
					holder.btn_add.setText(str5);
					holder.btn_add.setTextColor(Color.parseColor("#cacaca"));
					holder.btn_add.setSelected(false);
					holder.btn_add.setEnabled(false);
				}
                else {
					holder.btn_add.setText("申请同步");
					holder.btn_add.setSelected(true);
					holder.btn_add.setTextColor(Color.parseColor("#3950c7"));
					holder.btn_add.setEnabled(true);
				}
			} else {
				holder.btn_add.setText("申请同步");
				holder.btn_add.setTextColor(Color.parseColor("#cacaca"));
				holder.btn_add.setSelected(false);
				holder.btn_add.setEnabled(false);
			}
			User user = getItem(position);
			UserDao mUserDao = new UserDao(MainApplication.getInstance());
			final String localNumber = userList.get(position).getPhoneNub();
			// The local address book entry supplies the row title further down.
			Book book = mUserDao.getAddressBookContact(new String[]{localNumber});
			// The listener is reattached on every bind because recycled views keep the previous
			// row's listener. It captures this row's userNo, button and number.
			holder.btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplyForFriend applyForFriend = new ApplyForFriend();
					applyForFriend.setUserNo(userNo);
					sendFriendRequest(applyForFriend, holder.btn_add,localNumber);
				}
			});
			
			holder.ll_name_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The username (the userNo) travels as the DialInfo name and the phone number
					// as its number.
					Intent intent = new Intent(PhoneActivity.this,ContactDetails.class);
					DialInfo dial = new DialInfo();
					dial.setName(userList.get(position).getUsername());
					dial.setNumber(userList.get(position).getPhoneNub());
					intent.putExtra("DialInfo", dial);
					startActivity(intent);
				}
			});

			User contact = getItem(position);

			if (contact == null) {
				Log.d("ContactAdapter", position + "");
			}
			String username = contact.getUsername();
			String header = contact.getHeader();
			// The header is shown only when it is non-empty and differs from the previous row's,
			// or at position 0. With headers A, A, B, it appears on rows 0 and 2.
			if (position != 0 && (header == null || header.equals(getItem(position - 1).getHeader()))) {

				holder.sigature.setVisibility(View.GONE);
			}
			else if(TextUtils.isEmpty(header)){
				holder.sigature.setVisibility(View.GONE);
			} else {
				holder.sigature.setVisibility(View.VISIBLE);
				holder.sigature.setText(header);
			}

			// Hyphens are stripped before the avatar request, so "12-34" is passed as "1234".
			String localPhone = userList.get(position).getPhoneNub().replace("-" , "");
			mUserHead.executeGetOtherHead(localPhone,userNo,context);
			// The cached avatar is read from BitmapUtils.file_name plus this path, e.g. userNo
			// "u1" gives "/galtaren/u1/u1.png_". Until the file exists, the default head is
			// shown.
			String path = "/galtaren/" + userNo +"/" +  userNo + ".png_" ;
			if(BitmapUtils.getBitmap(BitmapUtils.file_name + path ) != null){
				holder.avatar.setImageBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name + path ));
			}else {
				Glide.with(getContext()).asBitmap().load(R.drawable.head_small).into(holder.avatar);
			}
			// An empty or null address book comment falls back to the User's own comment.
			if(book.getUser().getUserComment() != null && !book.getUser().getUserComment().equals("")){
				holder.nameTextview.setText(book.getUser().getUserComment());
			}else {
				holder.nameTextview.setText(contact.getUserComment());
			}


			// The unread badge is hidden on every bind.
			if (holder.unreadMsgView != null) {
				holder.unreadMsgView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}


		@Override
		public int getPositionForSection(int section) {
			// Reads the maps built by getSections; SparseIntArray.get returns 0 for a missing key.
			return positionOfSection.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return sectionOfPosition.get(position);
		}

		@Override
		public Object[] getSections() {
			// Section 0 is the search header, mapped to position 0. From item 1 on, each change of
			// header opens a new section. With headers ?, A, A, B, the sections are [search, A,
			// B], positionOfSection maps 1 to 1 and 2 to 3, and sectionOfPosition maps items 1, 2
			// and 3 to 1, 1 and 2. Item 0's header is never read.
			positionOfSection = new SparseIntArray();
			sectionOfPosition = new SparseIntArray();
			int count = getCount();
			list = new ArrayList<String>();
			list.add(getContext().getString(R.string.search_header));
			positionOfSection.put(0, 0);
			sectionOfPosition.put(0, 0);
			for (int i = 1; i < count; i++) {
				String letter = getItem(i).getHeader();
				int section = list.size() - 1;
				if (list.get(section) != null && !list.get(section).equals(letter)) {
					list.add(letter);
					section++;
					positionOfSection.put(section, i);
				}
				sectionOfPosition.put(i, section);
			}
			return list.toArray(new String[list.size()]);
		}

		@Override
		public Filter getFilter() {
			if (myFilter == null) {
				// The filter keeps a reference to copyUserList, the unfiltered snapshot, so a
				// non-empty search always runs over the full list.
				myFilter = new MyFilter(copyUserList);
			}
			return myFilter;
		}

		@Override
		public void notifyDataSetChanged() {
			// Unless the refresh comes from the filter, the snapshot is reloaded from userList so
			// that later searches see the current data.
			super.notifyDataSetChanged();
			if(!notiyfyByFilter){
				copyUserList.clear();
				copyUserList.addAll(userList);
			}
		}
		/**
		 * Filter runs performFiltering on a worker thread and publishResults on the main thread.
		 */
		private class MyFilter extends Filter {
			List<User> mOriginalList = null;

			public MyFilter(List<User> myList) {
				this.mOriginalList = myList;
			}

			@Override
			protected synchronized FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				if (mOriginalList == null) {
					mOriginalList = new ArrayList<User>();
				}
				if (prefix == null || prefix.length() == 0) {
					// An empty query returns the snapshot list object itself as the result.
					results.values = copyUserList;
					results.count = copyUserList.size();
				} else {
					// Matching is a case-sensitive prefix test on the username (the userNo),
					// against the whole value or any space-separated word. "ab cd" matches the
					// prefix "cd" through its second word.
					String prefixString = prefix.toString();
					final int count = mOriginalList.size();
					final ArrayList<User> newValues = new ArrayList<User>();
					for (int i = 0; i < count; i++) {
						final User value = mOriginalList.get(i);
						final String username = value.getUsername();
						// Users without a username never match a non-empty query.
						if (username == null) {
							continue;
						}
						// First match against the whole ,non-splitted value
						if (username.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = username.split(" ");
							final int wordCount = words.length;
							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@Override
			protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
				// This replaces the contents of the shared backing list, which is also the
				// activity's contactList.
				userList.clear();
				userList.addAll((List<User>) results.values);
				// A non-empty result refreshes with the flag set so the snapshot survives. An
				// empty result invalidates the list, which leaves no rows.
				if (results.count > 0) {
					notiyfyByFilter = true;
					notifyDataSetChanged();
					notiyfyByFilter = false;
				} else {
					notifyDataSetInvalidated();
				}
			}

		}
		/**
		 * Caches a row's child views so that recycled rows skip findViewById; sigature shows the
		 * section header.
		 */
		class ViewHolder {
			/** 头像id */
			public RoundImageView avatar;
			/** 新消息提示 */
			public TextView unreadMsgView;
			/** 用户昵称 */
			public TextView nameTextview;
			public TextView sigature;
			public Button btn_add;
			public LinearLayout ll_name_info;

		}

	}
	/**
	 * Posts the application on AsyncTask's default executor. On 200 it turns the clicked button
	 * into a disabled "waiting" state and records the request locally. On 403 it calls
	 * exeGetLoginIMEI and shows a failure toast, and any other status only shows the toast. A null
	 * result does nothing.
	 */
	private void sendFriendRequest(final ApplyForFriend applyForFriend, final Button btn_add, final String cellPhone) {

		AsyncTask<Void, Void, HttpResponse> mApplyFriend = new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				return friends.applyFriend(applyForFriend);
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					int code = result.getStatusLine().getStatusCode();
					switch (code) {
						case HttpStatus.SC_OK:
							btn_add.setText("等待验证");
							btn_add.setBackgroundDrawable(null);
							btn_add.setTextColor(getResources().getColor(R.color.newfriendsmsg_color));
							btn_add.setEnabled(false);

							InviteMessageDao mIMDao = new InviteMessageDao(PhoneActivity.this);
							Toast.makeText(PhoneActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
							InviteMessage message = null;
							String userNo = applyForFriend.getUserNo();
							message = mIMDao.queryFriendInfo(new String[]{userNo});
							// With no stored invite, or one with id 0, a new WAITAGREED record is
							// saved, and the break skips the update below.
							if (message == null || message.getId() == 0) {
								message = new InviteMessage();
								message.setFrom(applyForFriend.getUserNo());
								message.setTime(System.currentTimeMillis());
								message.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
								message.setReason(applyForFriend.getValidateContent());
								if (cellPhone != null){
									message.setPhone(cellPhone);
								}
								mIMDao.saveMessage(message);
								break;
							}
							InviteMessage.InviteMessageStatus status = message.getStatus();

							ContentValues values = new ContentValues();
							// The status is stored as the enum ordinal, so reordering
							// InviteMessageStatus would change the meaning of stored rows.
							values.put("status",
									InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
							values.put("reason", "");
							// The existing userComment is written back unchanged alongside the
							// reset status and the cleared reason.
							values.put("userComment", message.getUserComment());
							mIMDao.updateMessage(message.getId(), values);
							break;
						case 403:
							new UserInfo().exeGetLoginIMEI(PhoneActivity.this);
							Toast.makeText(PhoneActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(PhoneActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
							break;
					}

				}
			};
		}.execute();

	}
}
