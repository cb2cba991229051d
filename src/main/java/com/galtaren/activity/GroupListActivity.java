/*
 * Shows the user's contact groups and flocks in two lists loaded from UserDao, and sends taps on
 * them to their settings screens. initView builds JazzArtist lists from the deduplicated group
 * names and from the flock names, gives them to GroupListAdapter and FlockListAdapter, and copies
 * the group names into mGroupList. The back key and the back button return mGroupList to
 * MainActivity. The add button opens a name dialog that starts GroupPickContactsActivity2, and
 * that dialog stays open until a new intent with finish=true arrives. updateList, the
 * upDateGroupListener callback, reloads the group names and installs a fresh adapter.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.view.CharacterParser;
import com.galtaren.view.SwipeBackLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity implements OnClickListener, GroupingSettingActivity.upDateGroupListener {

	private ListView groupList;
	/**
	 * Group names handed back to MainActivity under "groupName"; it is filled from the same
	 * deduplicated list as mGroupArtists, so both have one entry per row, which
	 * GroupListAdapter.getView needs when it writes into it by position.
	 */
	private List<String> mGroupList;
	private GroupAdapter groupAdapter;
	private GroupListAdapter adapter;
	private ArrayList<JazzArtist> mGroupArtists;
	/**
	 * Holds the most recently shown create-group dialog, so that onNewIntent and the cancel button
	 * can dismiss it.
	 */
	private GravityDialog mGroupCreateDialog;
	private UserDao mUserDao;
	private List<String> groupContact;
	private CharacterParser characterParser;

	private FlockAdapter flockAdapter;
	private ListView flock_List;
	private ArrayList<JazzArtist> mFlockArtists;
	private FlockListAdapter mFlockAdapter;
	/**
	 * Sized to the number of flock names in initView; FlockListAdapter writes each row's name into
	 * it by position.
	 */
	private String[] mFlockList;
	private static final String TAG = "GroupListActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hetero_main);
		// The swipe layout is attached before initView looks up the content views.
		SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
		swipeBackLayout.attachToActivity(this);
		// Above API 19 the status bar is handled by StatusBarUtils; on API 19 and lower the
		// ll_state_bar view is set to GONE instead.
		if (Build.VERSION.SDK_INT > 19) {
			StatusBarUtils.hideStateBar(this);
		} else {
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
		// The DAO and the pinyin parser must exist before initView, which reads group and flock
		// names through mUserDao, and before any row click, which uses characterParser.
		mUserDao = new UserDao(this);
		characterParser = CharacterParser.getInstance();
		initView();

	}
	// 初始化视图
	private void initView() {
		Log.d(TAG, "initView: ");
		// Passes this activity to initUpdateGroup as its upDateGroupListener, which is how
		// updateList gets called.
		GroupingSettingActivity UpDate = new GroupingSettingActivity();
		UpDate.initUpdateGroup(this);
		mGroupArtists = new ArrayList<JazzArtist>();
		mFlockArtists = new ArrayList<JazzArtist>();
		RelativeLayout mLinearLayout = (RelativeLayout) findViewById(R.id.btn_back);
		mLinearLayout.setOnClickListener(this);
		mLinearLayout = (RelativeLayout) findViewById(R.id.rl_addlist);
		mLinearLayout.setOnClickListener(this);

		groupList = (ListView) findViewById(R.id.group_list);
		flock_List = (ListView) findViewById(R.id.flock_list);

		List<String> memberName = mUserDao.getGroupName();// 获取分组Name
		List<String> contactName = new ArrayList<String>();
		List<Book> contactList;
		User user = new User("");
		groupContact = new ArrayList<>();
		// Gathers the user comments of contacts from every group except the one named "全部"; a
		// contact that appears in several groups is added once per group.
		for (int i = 0; i < memberName.size(); i++) {
			String userName = memberName.get(i);
			if (!userName.equals("全部")) {
				contactList = mUserDao.getGroupContactList(userName);
				for (int j = 0; j < contactList.size(); j++) {
					contactName.add(contactList.get(j).getUser().getUserComment());
				}
			}
		}
		groupContact.addAll(contactName);
		memberName = mUserDao.getGroupName();
		// 去除list中重复的数据
		for (int i = 0; i < memberName.size() - 1; i++) {
			for (int j = memberName.size() - 1; j > i; j--) {
				if (memberName.get(j).equals(memberName.get(i))) {
					memberName.remove(j);
				}
			}
		}

		for (int i = 0; i < memberName.size(); i++) {
			JazzArtist artist = new JazzArtist();
			artist.name = memberName.get(i);
			mGroupArtists.add(artist);

		}
		mGroupList = new ArrayList<String>();
		mGroupList.addAll(memberName);
		groupAdapter = new GroupAdapter(mGroupArtists);
		adapter = new GroupListAdapter(mGroupArtists);
		// Only GroupListAdapter is attached to the list; groupAdapter is built from the same
		// artist list but not set on any view.
		groupList.setAdapter(adapter);
		List<String> flockName = mUserDao.getFlockName();
		Log.e(TAG, "initView: 群组List大小:"+flockName.size() );
		mFlockList = new String[flockName.size()];
		JazzArtist artist;
		for(int i =0;i<flockName.size();i++){
			artist =new JazzArtist();
			artist.name=flockName.get(i);
			mFlockArtists.add(artist);
		}
		flockAdapter =new FlockAdapter(mFlockArtists);
		mFlockAdapter =new FlockListAdapter(mFlockArtists);
		flock_List.setAdapter(mFlockAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// The dialog is dismissed only when the new intent carries finish=true; other new
			// intents leave it open.
			boolean isBack = intent.getBooleanExtra("finish", false);
			if (isBack) {
				if (mGroupCreateDialog != null && mGroupCreateDialog.isShowing()) {
					mGroupCreateDialog.dismiss();
				}
			}
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the group names to MainActivity with result code 0 and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			mIntent.putStringArrayListExtra("groupName", (ArrayList<String>) mGroupList);
			setResult(0, mIntent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.btn_back:
			// Does the same as the back key: returns the group names with result code 0 and
			// finishes.
			mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			mIntent.putStringArrayListExtra("groupName", (ArrayList<String>) mGroupList);
			Log.e(TAG, "onClick: "+mGroupList.size() );
			setResult(0, mIntent);
			this.finish();
			break;
		case R.id.rl_addlist:
			showCreateGroupDialog();
			break;
		default:
			break;
		}

	}

	private void showCreateGroupDialog() {
		View contentView = getLayoutInflater().inflate(R.layout.creat_group_dialog_layout, null);
		mGroupCreateDialog = new GravityDialog(this, contentView, R.style.dialog, Gravity.CENTER, -0.14f, 0);
		TextView mTextView = (TextView) contentView.findViewById(R.id.tv_title);
		mTextView.getPaint().setFakeBoldText(true);
		// 获取分组名称
		final EditText edGroupname = (EditText) contentView.findViewById(R.id.et_groupname);
		edGroupname.setFocusable(true);
		edGroupname.setFocusableInTouchMode(true);
		// Focusing the field and toggling the soft input brings the keyboard up for the name as
		// soon as the dialog opens.
		edGroupname.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 获取取消按钮与确定按钮
		Button cancelBtn = (Button) contentView.findViewById(R.id.negativeButton);
		cancelBtn.getPaint().setFakeBoldText(true);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses whichever dialog mGroupCreateDialog refers to at click time, which is
				// the last one created.
				mGroupCreateDialog.dismiss();
			}
		});
		Button okBtn = (Button) contentView.findViewById(R.id.positiveButton);
		okBtn.getPaint().setFakeBoldText(true);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String addGroupName = edGroupname.getText().toString();
				// TextUtils.isEmpty rejects null and zero-length text only, so a name made of
				// spaces is accepted.
				if (!TextUtils.isEmpty(addGroupName)) {
					Intent intent = new Intent();
					intent.setClass(GroupListActivity.this, GroupPickContactsActivity2.class);
					// The name is sent under both "createGroupName" and "groupName"; the dialog is
					// not dismissed here.
					intent.putExtra("createGroupName", addGroupName);
					intent.putExtra("groupName", addGroupName);
					startActivity(intent);
				} else {
					Toast.makeText(GroupListActivity.this, "请输入分组名称", Toast.LENGTH_SHORT).show();
				}

			}
		});
		mGroupCreateDialog.show();
	}

	/**
	 * Two-button chooser: one button opens GroupPickContactsActivity2 with no extras, the other
	 * opens CommunicationSelectActivity with type 0 for request code 1; both dismiss the dialog
	 * afterwards.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.create_group_layout, null);
		final GravityDialog dialog = new GravityDialog(this, view, R.style.dialog, Gravity.CENTER, -0.2f, 0);
		Button createGrouping = (Button) view.findViewById(R.id.btn_create_grouping);
		createGrouping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GroupListActivity.this, GroupPickContactsActivity2.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		Button createGroup = (Button) view.findViewById(R.id.btn_create_group);
		createGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(GroupListActivity.this, CommunicationSelectActivity.class);
				intent.putExtra("type", 0);
				GroupListActivity.this.startActivityForResult(intent, 1);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void updateList(int position) {
		Log.e(TAG, "updateList: 已回调" );
		mGroupArtists.clear();
		JazzArtist artist;
		List<String> memberName = mUserDao.getGroupName();// 获取分组Name
		// 去除list中重复的数据
		for (int i = 0; i < memberName.size() - 1; i++) {
			for (int j = memberName.size() - 1; j > i; j--) {
				if (memberName.get(j).equals(memberName.get(i))) {
					memberName.remove(j);
				}
			}
		}
		Log.d(TAG, "run: mGroupList " + mGroupList.size() + " position " + position);
		// mGroupList is refilled with the current names.
		mGroupList.clear();
		mGroupList.addAll(memberName);

		Log.d(TAG, "run: mGroupList " + mGroupList.size() + " position " + position);
		for (int i = 0; i < memberName.size(); i++) {
			artist = new JazzArtist();
			artist.name = memberName.get(i);
			mGroupArtists.add(artist);
		}

		// A new adapter is created over the refilled mGroupArtists and set on the list, so the
		// list shows the reloaded rows.
		adapter = new GroupListAdapter(mGroupArtists);
		groupList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Group rows; getItem and getItemId both return the position rather than the JazzArtist.
	 */
	private class GroupListAdapter extends BaseAdapter {

		private List<JazzArtist> artists = null;

		public GroupListAdapter(List<JazzArtist> artists) {
			this.artists = artists;
		}

		public int getCount() {
			return artists.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
			// Holder pattern to avoid searching for views on every list item
			// display
			if (view == null) {
				// Only a newly inflated row gets a ViewHolder; a recycled row reuses the holder
				// stored in its tag.
				view = LayoutInflater.from(GroupListActivity.this).inflate(R.layout.group_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.albumsView = (TextView) view.findViewById(R.id.tv_groupname);
				viewHolder.mLinearLayout = (RelativeLayout) view.findViewById(R.id.ll_group_item);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Get the current artist
			String artist = artists.get(position).name;

			// Set the results into TextViews
			viewHolder.albumsView.setText(artist);
			// A new listener is set on every bind, so a recycled row opens the group it currently
			// shows.
			viewHolder.mLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Book> contactlist1;
					// The group is looked up by the row's displayed text when the row is clicked,
					// not by the name captured at bind time.
					contactlist1 = mUserDao.getGroupContactList(viewHolder.albumsView.getText().toString());
					List<DialInfo> contactlist = new ArrayList<DialInfo>();
					// For each index i the name is read first, then later entries equal to entry i
					// (by Book.equals) are removed back to front. Contacts with an empty user
					// comment are skipped.
					for (int i = 0; i < contactlist1.size(); i++) {
						String name = contactlist1.get(i).getUser().getUserComment();
						for (int j = contactlist1.size() - 1; j > i; j--) {
							if (contactlist1.get(j).equals(contactlist1.get(i))) {
								contactlist1.remove(j);
							}
						}
						if (!TextUtils.isEmpty(name)) {
							DialInfo user = new DialInfo();
							user.setUserComment(name);
							user.setNumber(contactlist1.get(i).getContact().getContactPersonPhone());
							String pinyin = characterParser.getSelling(name);
							// The header is the first pinyin letter uppercased: a pinyin starting
							// with "z" gives "Z", and any first character outside A–Z gives "#".
							String sortString = pinyin.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								user.setHeader(sortString.toUpperCase());
							} else {
								user.setHeader("#");
							}
							EaseCommonUtils.setDialInforHearder(user);
							contactlist.add(user);
						}
					}
					Intent intent = new Intent();
					intent.setClass(GroupListActivity.this, GroupingSettingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("newmembers", (Serializable) contactlist);
					intent.putExtras(bundle);
					intent.putExtra("groupName", viewHolder.albumsView.getText().toString());
					intent.putExtra("position", position);
					// Request code 2; onActivityResult only passes the result to the superclass.
					startActivityForResult(intent, 2);
				}
			});
			// Keeps mGroupList in step with the name shown at this position; set throws if
			// mGroupList is shorter than the artist list.
			mGroupList.set(position, artist);
			return view;
		}

	}

	/**
	 * Shared by all four adapters; rows built by GroupAdapter and FlockAdapter only fill
	 * albumsView.
	 */
	private class ViewHolder {
		public TextView albumsView;
		public RelativeLayout mLinearLayout;
	}

	/**
	 * ArrayAdapter fills artist_name_textview from JazzArtist.toString; getView adds a holder for
	 * the albums text view whenever super returns a row other than the recycled one.
	 */
	private class GroupAdapter extends ArrayAdapter<JazzArtist> {

		List<JazzArtist> artists;

		public GroupAdapter(List<JazzArtist> artists) {
			super(GroupListActivity.this, R.layout.jazz_artist_list_item, R.id.artist_name_textview, artists);
			this.artists = artists;
		}

		public View getView(int position, View view, ViewGroup parent) {

			View row;
			row = super.getView(position, view, parent);

			if (row != view && row != null) {
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.albumsView = (TextView) row.findViewById(R.id.artist_albums_textview);
				row.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) row.getTag();
			String artist = ((JazzArtist) getItem(position)).albums;

			// Set the results into TextViews
			viewHolder.albumsView.setText(artist);
			// Writes the artist's name into mGroupList at the same index.
			mGroupList.set(position, artists.get(position).name);
			return (row);
		}
	}

	/**
	 * toString returns name, which is the text ArrayAdapter puts in the row's name view.
	 */
	private class JazzArtist {
		public String name;
		public String albums;

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Flock rows; laid out like GroupListAdapter, but a click opens FlockSettingAcitvity instead.
	 */
	private class FlockListAdapter extends BaseAdapter{
		private List<JazzArtist> artists = null;

		public FlockListAdapter(List<JazzArtist> artists) {
			this.artists = artists;
		}

		@Override
		public int getCount() {
			return artists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder viewHolder;
			if(view == null){
				view = LayoutInflater.from(GroupListActivity.this).inflate(R.layout.group_list_item,null);
				viewHolder = new ViewHolder();

				viewHolder.albumsView = (TextView) view.findViewById(R.id.tv_groupname);
				viewHolder.mLinearLayout = (RelativeLayout) view.findViewById(R.id.ll_group_item);
				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.albumsView.setText(artists.get(position).name);
			viewHolder.mLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Book> flockList =mUserDao.getFlockContactList(viewHolder.albumsView.getText().toString());
					List<DialInfo> dialList =new ArrayList<DialInfo>();
					// Removes later entries equal to entry i before reading it. Unlike group rows,
					// empty names are kept and no header is set.
					for(int i=0;i<flockList.size();i++){
						for(int j=flockList.size()-1;j>i;j--){
							if(flockList.get(j).equals(flockList.get(i))){
								flockList.remove(j);
							}
						}
						String name =flockList.get(i).getUser().getUserComment();
						DialInfo dialInfo =new DialInfo();
						dialInfo.setUserComment(name);
						dialInfo.setNumber(flockList.get(i).getContact().getContactPersonPhone());
						dialList.add(dialInfo);
					}
					Intent intent = new Intent();
					intent.setClass(GroupListActivity.this,FlockSettingAcitvity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("newmembers", (Serializable) dialList);
					intent.putExtras(bundle);
					intent.putExtra("flockName", viewHolder.albumsView.getText().toString());
					// Started without a request code, so no result comes back here.
					startActivity(intent);

				}
			});
			// Records the shown flock name at this row's index in mFlockList.
			mFlockList[position] =artists.get(position).name;
			return view;
		}
	}

	/**
	 * Same row building as GroupAdapter; flockAdapter is constructed in initView but not set on
	 * any list.
	 */
	private class FlockAdapter extends ArrayAdapter<JazzArtist>{
		List<JazzArtist> artists;

		public FlockAdapter(List<JazzArtist> artists) {
			super(GroupListActivity.this,R.layout.jazz_artist_list_item,R.id.artist_name_textview,artists);
			this.artists = artists;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View row;
			row = super.getView(position,view,parent);

			if(row != view && row != null){
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.albumsView =(TextView) row.findViewById(R.id.artist_albums_textview);
				row.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) row.getTag();
			String artist = ((JazzArtist) getItem(position)).albums;
			viewHolder.albumsView.setText(artist);
			// Writes this flock artist's name into mGroupList at the same index.
			mGroupList.set(position,artists.get(position).name);
			return (row);
		}
	}
}
