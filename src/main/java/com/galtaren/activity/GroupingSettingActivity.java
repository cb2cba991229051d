/*
 * Runs the screen for creating or editing one contact group: it lists the members passed in by the
 * caller, lets the user add members through a picker, remove them, rename the group, set a
 * card-permission toggle, then save or delete the group. The member list is a single list shared
 * by the activity and its adapter, so every add, remove, sort or dedupe shows up on the next
 * refresh. Saving writes the group id and name into each member's local row through UserDao, then
 * pushes each of the group's Book records through AddressBook. A brand-new group is first created
 * on the server by an AsyncTask, and local rows are written only from its success callback. Save,
 * create and delete each notify the static upDateGroupListener and then open GroupListActivity.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.businesscard.CreateUserToGroupPermissionResponseArgs;
import com.gg.framework.api.address.group.CreateGroupResponseArgs;
import com.gg.framework.api.address.group.entity.Group;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.GroupDeleteDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.AddressBookGroup;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.ListViewForScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * One instance handles clicks, touches, list scrolls, grid item clicks and the permission toggle
 * itself, and switches on the view id in each callback.
 */
public class GroupingSettingActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, OnScrollListener, OnItemClickListener, CompoundButton.OnCheckedChangeListener{
	private GridView contactGrid;
	/**
	 * Placeholder entries with a drawable and an empty name; the adapter recognizes them by
	 * reference (==), not by their contents.
	 */
	private DialInfo addBtn, deleteBtn;
	/**
	 * Current member list; the same object is handed to ContactAdapter, so changes here are what
	 * the list view draws.
	 */
	private List<DialInfo> members;
	/**
	 * User comments of the group's contacts, rebuilt on each trip to the picker and passed to it
	 * as the "list" extra.
	 */
	private List<String> groupContact;
	private EditText text_name;
	private BusinessCard mCard;
	private ListViewForScrollView contact_list;
	private ContactAdapter adapter;
	private RelativeLayout rl_addContact, group_delete;
	/**
	 * Starts true; onCheckedChanged sets it false when the typed name has no local group id, and
	 * it is never set back to true. While it is false, the save and create paths send the
	 * permission themselves instead of the toggle.
	 */
	private boolean isIdnull = true;
	private LoadingDialog mLoadDialog;
	private UserDao mUserDao;
	/**
	 * Used only as the network client for creating and deleting groups.
	 */
	private AddressBookGroup createGroup;
	private String createGroupName;
	/**
	 * Name of the group being edited, read from the intent; when it is null, the remove button
	 * only drops the row from the list and sends nothing.
	 */
	private String groupName;
	/**
	 * Caller's position for this group (default -1), passed to the listener only after a
	 * successful delete.
	 */
	private int mPosition;
	private String TAG = GroupingSettingActivity.class.getName();
	private View mLoadmore;
	private Button mBtn_loadmore;
	/**
	 * isSelect and beforePosition record the last member cell picked in the grid; onItemClick
	 * reads isSelect before it allows the last cell.
	 */
	private boolean isSelect = false;
	private int beforePosition;
	private ToggleButton toggleButton;
	/**
	 * Last toggle state; it is turned into "0" (allow) or "-1" (deny) when the permission is sent
	 * later.
	 */
	private boolean isPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhonginfo);
		// On API 19 and below, the ll_state_bar view is hidden.
		if (Build.VERSION.SDK_INT <= 19) {
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
		members = new ArrayList<DialInfo>();
		mCard = new BusinessCard();
		// The caller must supply "newmembers": when the extra is absent, infor is null and the
		// size() in the log throws.
		List<DialInfo> infor = (List<DialInfo>) getIntent().getSerializableExtra("newmembers");
		Log.e(TAG, "onCreate: "+infor.size() );
		members.addAll(infor);
		addBtn = new DialInfo();
		addBtn.setName("");
		addBtn.setHeadId(R.drawable.btn_add_image);

		deleteBtn = new DialInfo();
		deleteBtn.setHeadId(R.drawable.btn_delete_image);
		deleteBtn.setName("");

		// groupName marks edit mode; createGroupName only prefills the name box.
		createGroupName = getIntent().getStringExtra("createGroupName");
		groupName = getIntent().getStringExtra("groupName");
		mPosition = getIntent().getIntExtra("position", -1);
		createGroup = new AddressBookGroup();
		mUserDao = new UserDao(this);
		groupContact = new ArrayList<String>();

		initView();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		contactGrid = (GridView) findViewById(R.id.contact_grid);
		contactGrid.setOnItemClickListener(this);
		rl_addContact = (RelativeLayout) findViewById(R.id.rl_addlist);
		rl_addContact.setOnTouchListener(this);
		rl_addContact.setOnClickListener(this);

		contact_list = (ListViewForScrollView) findViewById(R.id.contact_list);//自定义listviewforscrollview
		contact_list.setOnScrollListener(this);
		// Removes later duplicates by phone number: j runs from the end down to i+1, so a removal
		// never skips an index. For example, numbers [A,B,A,A] become [A,B]. Entries whose number
		// is null are always kept.
		for (int i = 0; i < members.size(); i++) {
			for (int j = members.size() - 1; j > i; j--) {
				if (members.get(i).getNumber() != null
						&& members.get(j).getNumber() != null) {
					if (members.get(i).getNumber()
							.equals(members.get(j).getNumber())) {
						members.remove(j);
					}
				}
			}
		}
		// Sorting groups equal headers next to each other, which the adapter's header rows rely
		// on.
		Collections.sort(members, new pinyinComparator());
		adapter = new ContactAdapter(this, members);
		contact_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		text_name = (EditText) findViewById(R.id.tv_zhonginfo_name);
		Log.d(TAG, "initView: groupName " + groupName + " createGroupName " + createGroupName);

		// An edited group's name wins over the suggested new name, and the cursor is placed at the
		// end of the text.
		if (!TextUtils.isEmpty(groupName)){
			text_name.setText(groupName);
			text_name.setSelection(groupName.length());
		}else if(!TextUtils.isEmpty(createGroupName)){
			text_name.setText(createGroupName);
			text_name.setSelection(createGroupName.length());
		}

		RelativeLayout rl_delete = (RelativeLayout) findViewById(R.id.rl_zhonginfo_delete);

		rl_delete.setOnClickListener(this);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.img_zhonginfo_back);
		rl_back.setOnClickListener(this);
		RelativeLayout rl_finish = (RelativeLayout) findViewById(R.id.rl_zhonginfo_finish);
		rl_finish.setOnClickListener(this);
		RelativeLayout rl_permissionsetting = (RelativeLayout) findViewById(R.id.rl_zhonginfo_permissionsetting);
		rl_permissionsetting.setOnClickListener(this);
		group_delete = (RelativeLayout) findViewById(R.id.rl_deletegroup);
		group_delete.setOnTouchListener(this);
		group_delete.setOnClickListener(this);
		toggleButton = (ToggleButton) findViewById(R.id.tgb_cardPermisson);
		toggleButton.setOnCheckedChangeListener(this);
	}

	/**
	 * 自定义listview的adapter
	 *
	 */
	private class ContactAdapter extends BaseAdapter {
		/**
		 * Keeps the reference it is given (the activity's members), not a copy.
		 */
		LayoutInflater inflater;
		List<DialInfo> members;

		public ContactAdapter(Context context, List<DialInfo> members) {
			inflater = LayoutInflater.from(context);
			this.members = members;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the DialInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView userHead;
			TextView userName;
			Button btn_reduce_contact;
			TextView tv_header;
			TextView tv_head_line;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// 获得ViewHolder对象
				holder = new ViewHolder();
				// 导入布局并赋值给convertview
				convertView = inflater.inflate(R.layout.group_contact_list, null);
				holder.userHead = (ImageView) convertView.findViewById(R.id.user_head);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.btn_reduce_contact = (Button) convertView.findViewById(R.id.btn_reduce_contact);
				holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
				holder.tv_head_line = (TextView) convertView.findViewById(R.id.tv_head_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind, so a recycled row always removes the
			// position it currently shows.
			holder.btn_reduce_contact.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "onClick groupName " + (groupName == null));
					// Without an edited group, removal is purely local; otherwise the member is
					// also taken out of the group locally and on the server.
					if (groupName == null) {
						members.remove(position);
						adapter.notifyDataSetInvalidated();
					} else {
						String group_id = mUserDao.getGroupId(groupName);
						Log.d(TAG, "onClick: groupi:" + group_id);
						// The local row is reset to groupId 0 and an empty customGroup only when
						// the edited group has a stored id.
						if (TextUtils.isEmpty(group_id) == false) {
							int groupId = Integer.valueOf(group_id);
							ContentValues values = new ContentValues();
							values.put("groupId", 0);
							values.put("customGroup", "");
							mUserDao.updateGroup(values, members.get(position).getNumber());
						}
						AddressBook book = new AddressBook();
						// Every Book matching this member's user comment is pushed again, so the
						// server sees the cleared group fields.
						List<Book> books = mUserDao.getAddressBook(members.get(position).getUserComment());
						Log.e(TAG, "onItemClick: " + books.size());
						for (int j = 0; j < books.size(); j++) {
							book.executeUpdateBook(books.get(j), GroupingSettingActivity.this);
						}
						// notifyDataSetInvalidated rebinds every row, so each remove listener
						// picks up its shifted position.
						members.remove(position);
						adapter.notifyDataSetInvalidated();
					}
				}
			});
			// A letter header is drawn only on the first row of each run of equal headers. For
			// example, headers [A,A,B] show A at row 0, nothing at row 1 and B at row 2. Row 0
			// always shows its header unless it is empty, and later rows with a null header show
			// none.
			holder.tv_header.getPaint().setFakeBoldText(true);// 加粗
			// 针对position位置
			String header = members.get(position).getHeader();
			// 表头头大写字母    如果position != 0,则取前一个位置的头大写首字母

			//对列表中相同首字母联系人罗列时，之显示第一个首字母
			if (position != 0 && (header == null
					|| header.equals(members.get(position - 1).getHeader()))) {
				holder.tv_header.setVisibility(View.GONE);
				holder.tv_head_line.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(header)) {
					holder.tv_header.setVisibility(View.GONE);
					holder.tv_head_line.setVisibility(View.GONE);
				} else {
					holder.tv_header.setVisibility(View.VISIBLE);
					holder.tv_head_line.setVisibility(View.VISIBLE);
					holder.tv_header.setText(header);
				}
			}
			// Shows the user comment as the display name; an empty comment leaves the name blank.
			if (!"".equals(members.get(position).getUserComment())) {
				holder.userName.setText(members.get(position).getUserComment());
			} else {
				holder.userName.setText("");
			}

			// The add and delete placeholders use the drawable from getHeadId. Every other row loads a cached
			// avatar file, e.g. number 123 gives "/galtaren/123/123.png_" under
			// BitmapUtils.file_name, and falls back to head_small.
			if (members.get(position) == addBtn) {
				holder.userHead.setBackgroundResource(members.get(position)
						.getHeadId());
			} else if (members.get(position) == deleteBtn) {
				holder.userHead.setBackgroundResource(members.get(position)
						.getHeadId());
			} else {
				String path = "/galtaren/"
						+ members.get(position).getNumber() + "/"
						+ members.get(position).getNumber() + ".png_";
				if (BitmapUtils.getBitmap(BitmapUtils.file_name + path)!=null){
					holder.userHead.setImageBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name + path));
				} else {
					holder.userHead.setBackgroundResource(R.drawable.head_small);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Callback the group list registers to be told which position changed: -1 after a save or
	 * create, the intent position after a delete.
	 */
	public interface upDateGroupListener{
		 void updateList(int position);
	}

	/**
	 * Static, so one listener is shared by every instance of this screen and stays set until
	 * initUpdateGroup replaces it.
	 */
	private static upDateGroupListener mUpdateGroupListener;

	public void initUpdateGroup(upDateGroupListener mListener) {
		mUpdateGroupListener = mListener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so any child that returns 1 with data has
		// its "newmembers" merged.
		if (resultCode == 1 && data != null) {
			List<DialInfo> infor = (List<DialInfo>) data.getSerializableExtra("newmembers");
			Log.e(TAG, "onActivityResult: " + resultCode + " SIZE:" + members.size() + " infor" + infor.size());
			// New picks are appended and then deduplicated by number, using the same backward scan
			// as initView, so members already in the list keep their earlier entry.
			members.addAll(infor);
			// 去除重复的用户
			for (int i = 0; i < members.size(); i++) {
				for (int j = members.size() - 1; j > i; j--) {
					if (members.get(i).getNumber() != null && members.get(j).getNumber() != null) {
						if (members.get(i).getNumber().equals(members.get(j).getNumber())) {
							members.remove(j);
						}
					}
				}
			}
			// The adapter is created in onCreate, so in practice this sort runs whenever it
			// exists.
			if (adapter != null) {
				Collections.sort(members, new pinyinComparator());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives a pressed look on down, move and hover-enter, and the normal look on up, for the
		// add row and the delete-group row.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 0
			switch (v.getId()) {
			case R.id.rl_addlist:
				rl_addContact.setBackgroundResource(R.drawable.group_listview_pressed_shape);
				break;
			case R.id.rl_deletegroup:
				group_delete.setBackgroundResource(R.color.group_setting_color_pressed);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:// 1
			switch (v.getId()) {
			case R.id.rl_addlist:
				rl_addContact.setBackgroundResource(R.drawable.group_listview_normal_shape);
				break;
			case R.id.rl_deletegroup:
				group_delete.setBackgroundResource(R.color.group_setting_color_normal);
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:// 2
		case MotionEvent.ACTION_HOVER_ENTER:// 7
			switch (v.getId()) {
			case R.id.rl_addlist:
				rl_addContact.setBackgroundResource(R.drawable.group_listview_pressed_shape);
				break;
			case R.id.rl_deletegroup:
				group_delete.setBackgroundResource(R.color.group_setting_color_pressed);
				break;
			}
			break;
		}

		// Returning false leaves the event unconsumed, so the same views' click listeners still
		// fire.
		return false;
	}

	@Override
	public void onClick(View view) {

		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.rl_addlist:
			IntentGroupActivity(intent);
			break;
		case R.id.rl_zhonginfo_delete:
			if (text_name != null) {
				text_name.setText("");
			}
			break;
		case R.id.rl_zhonginfo_finish:
			// Saving needs a network connection and at least one member, because the server is
			// updated for each book.
			if (NetworkUtils.isNetworkAvailable()) {
				if (members.size() > 0) {
					Log.d(TAG, "onClick: groupName " + groupName);
					// Edit path: the group the screen opened with already has a local id, so only
					// renaming and reassigning are needed.
					if (!TextUtils.isEmpty(mUserDao.getGroupId(groupName))) {
						if (TextUtils.isEmpty(text_name.getText().toString())) {
							Toast.makeText(this, "请输入分组名称", Toast.LENGTH_SHORT).show();
							break;
						}
						mLoadDialog = LoadingDialog.showLoading(GroupingSettingActivity.this, "正在保存", false, null,
								-0.13f, R.layout.book_up_load_anim_layout);
						// 初始化组名
						String name = text_name.getText().toString();
						// The name is stripped of symbols before it is stored, so the saved name
						// can differ from what the user typed.
						String group_name = StringUtil.removeSymbol(name);
						// Integer.valueOf needs the stored id to be a decimal integer string;
						// otherwise it throws NumberFormatException.
						int groupId = Integer.valueOf(mUserDao
								.getGroupId(groupName));

						ContentValues values = new ContentValues();
						values.put("groupId", groupId);
						values.put("customGroup", group_name);
						
						for (int i = 0; i < members.size(); i++) {
							Log.e(TAG, "同样的分组: " + members.get(i).getUserComment());
							mUserDao.updateGroup(values, members.get(i)
									.getNumber());
						}
						AddressBook book = new AddressBook();
						
						// This is sent only when the toggle could not send the permission earlier,
						// which happens when the typed name had no id at that time.
						if (!isIdnull) {
							CreateUserToGroupPermissionResponseArgs permissionArgs =
									new CreateUserToGroupPermissionResponseArgs();
							permissionArgs.setGroupId(groupId + "");
							permissionArgs.setUserNo(XTHPreferenceUtils.getInstance().getCurrentUserNo());
							permissionArgs.setPermission(isPermission ? "0" : "-1");
							createCardToGroupPermission(permissionArgs);
						}
						// Books are looked up by the cleaned name just written, so the rows
						// updated above are the ones pushed.
						List<Book> books = mUserDao.getGroupContactList(group_name);
						for (int j = 0; j < books.size(); j++) {
							book.executeUpdateBook(books.get(j), GroupingSettingActivity.this);
						}
						
						// Every caller is told with -1, not with a specific position.
						if (mUpdateGroupListener != null) {
							mUpdateGroupListener.updateList(-1);
						}
						
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
						Toast.makeText(GroupingSettingActivity.this, "分组修改完成",
								Toast.LENGTH_SHORT).show();


						intent.setClass(this,GroupListActivity.class);
						intent.putExtra("finish", true);
						startActivity(intent);
						finish();

						
					} else {
						// This local variable hides the groupName field; from here on, "groupName"
						// is the typed text.
						String groupName = text_name.getText().toString();
						String group_head = mUserDao.getGroupId(groupName);
						// If the typed name has no local id, the group is created on the server
						// first, and updateGroup then writes the local rows. Otherwise the members
						// join that existing group at once.
						if (TextUtils.isEmpty(group_head) == true) {
							if (text_name.getText().length() > 0) {
								mLoadDialog = LoadingDialog.showLoading(GroupingSettingActivity.this, "正在创建分组", false, null,
										-0.13f, R.layout.book_up_load_anim_layout);
								executeCreateGroup(groupName);
							} else {
								Toast.makeText(this, "请输入分组名称", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (!TextUtils.isEmpty(groupName)) {
								mLoadDialog = LoadingDialog.showLoading(GroupingSettingActivity.this, "正在保存", false, null,
										-0.13f, R.layout.book_up_load_anim_layout);
								ContentValues values = new ContentValues();
								// The id is stored as the string from UserDao here, whereas the
								// edit path stores a parsed int.
								values.put("groupId", group_head);
								values.put("customGroup", groupName);
								for (int i = 0; i < members.size(); i++) {
									mUserDao.updateGroup(values, members.get(i)
											.getNumber());
								}
								AddressBook book = new AddressBook();
								List<Book> books = mUserDao.getGroupContactList(groupName);
								for (int j = 0; j < books.size(); j++) {
									book.executeUpdateBook(books.get(j), GroupingSettingActivity.this);
								}
								if (mUpdateGroupListener != null) {
									mUpdateGroupListener.updateList(-1);
								}
								
								if (mLoadDialog != null) {
									mLoadDialog.dismiss();
								}
								Toast.makeText(GroupingSettingActivity.this, "分组修改完成",
										Toast.LENGTH_SHORT).show();


								intent.setClass(this,GroupListActivity.class);
								intent.putExtra("finish", true);
								startActivity(intent);
								finish();

							} else {
								Toast.makeText(this, "请输入分组名称", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					// 成功之后关闭窗口
				} else {
					Toast.makeText(this, "请选取分组成员", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(GroupingSettingActivity.this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_zhonginfo_back:
			// Back opens the list with "finish" set to true instead of just popping this screen.
			intent.setClass(this,GroupListActivity.class);
			intent.putExtra("finish", true);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_deletegroup:
			// The confirm dialog opens only when a network connection is available, because
			// deleting calls the server.
			if (NetworkUtils.isNetworkAvailable()){
				delGroupDialog();
			}else{
				Toast.makeText(GroupingSettingActivity.this,
						getString(R.string.not_net_hint),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_zhonginfo_permissionsetting:
			// Opens the permission screen with an empty intent, so no group context is passed to
			// it.
			intent.setClass(this,PermissionSettingActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Scroll tracking state: the first visible row and its top offset from the last onScroll call.
	 */
	private int mLastFirstPostion;
	private int mLastFirstTop;
	private int touchSlop;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list has no child to measure.
		if (view.getChildAt(0) == null) {
			return;
		}
		int newTop = view.getChildAt(0).getTop();
		// For the same first row, the direction is logged only when its top moved by more than
		// touchSlop. For a new first row, the direction follows the index change, and the top
		// offset is saved either way.
		if (firstVisibleItem == mLastFirstPostion) {
			if (Math.abs(newTop - mLastFirstTop) > touchSlop) {
				if (newTop > mLastFirstTop) {
					Log.i("cs", "equals--->up");
				} else if (newTop < mLastFirstTop) {
					Log.i("cs", "equals--->down");
				}
				mLastFirstTop = newTop;
			}
		}else if(firstVisibleItem > mLastFirstPostion){
			Log.i("css", "--->down");
			Log.i("css", "equals--->隐藏");
			mLastFirstTop = newTop;
		}else{
			Log.i("css", "--->up");
			Log.i("css", "equals--->显示");
			mLastFirstTop = newTop;
		}
		mLastFirstPostion = firstVisibleItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Indices are measured from the end of members. With 5 members, position 3 is ignored,
		// position 4 needs an earlier selection, and positions 0–2 become the selection.
		if (members.size() - 2 == position) {
			// 此位置不处理
		} else if (members.size() - 1 == position) {
			if (!isSelect) {
				Toast.makeText(GroupingSettingActivity.this, "请选中删除的联系人", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			beforePosition = position;
			isSelect = true;
		}
	}

	/**
	 * Collator uses Locale.CHINA, so Chinese comments compare by that locale's collation.
	 */
	private class pinyinComparator implements Comparator<DialInfo> {
		Collator collator = Collator.getInstance(java.util.Locale.CHINA);

		public int compare(DialInfo o1, DialInfo o2) {
			int value = 0;
			String o1_head_head = o1.getHeader();
			String o2_head_head = o2.getHeader();
			String o1_pinYin = o1.getUserComment();
			String o2_pinYin = o2.getUserComment();
			// An empty header sorts after every non-empty one; with equal headers, an empty comment
			// sorts after every non-empty one.
			if (TextUtils.isEmpty(o1_head_head) || TextUtils.isEmpty(o2_head_head)) {
				value = (TextUtils.isEmpty(o1_head_head) ? 1 : 0) - (TextUtils.isEmpty(o2_head_head) ? 1 : 0);
			} else {
				// With "#" on either side, the comparison is reversed (o2 against o1), so "#"
				// sorts after letter headers. For example, for "#" vs "A", "A".compareTo("#") is
				// 30, so "#" goes last.
				if (TextUtils.equals(o1_head_head, "#")) {
					value = o2_head_head.compareTo(o1_head_head);
				} else if (TextUtils.equals(o2_head_head, "#")) {
					value = o2_head_head.compareTo(o1_head_head);
				} else if (TextUtils.equals(o1_head_head, "★")) {
					value = collator.getCollationKey(o1_head_head).compareTo(
							collator.getCollationKey(o2_head_head));
				} else if (TextUtils.equals(o2_head_head, "★")) {
					value = collator.getCollationKey(o1_head_head).compareTo(
							collator.getCollationKey(o2_head_head));
				} else {
					// Plain headers compare by UTF-16 code, and ties are then broken by comment.
					value = o1_head_head.compareTo(o2_head_head);
					if (value == 0) {
						if (TextUtils.isEmpty(o1_pinYin) || TextUtils.isEmpty(o2_pinYin)) {
							value = (TextUtils.isEmpty(o1_pinYin) ? 1 : 0) - (TextUtils.isEmpty(o2_pinYin) ? 1 : 0);
						} else if (StringUtil.checkIsLetter(o1_pinYin) || StringUtil.checkIsLetter(o2_pinYin)) { // 如果以字母开头
							value = o1_pinYin.compareTo(o2_pinYin);
						} else {
							value = collator.compare(collator.getCollationKey(
									o1_pinYin).getSourceString(), collator
									.getCollationKey(o2_pinYin)
									.getSourceString());
						}
					}
				}
			}
			return value;
		}
	}

	/**
	 * 跳转到选择联系人界面,传递当前成员和分组名
	 * @param intent 意图
	 */
	private void IntentGroupActivity(final Intent intent) {
		// Cleared here so that entries from an earlier trip to the picker do not pile up.
		groupContact.clear();
		// The Handler is bound to the main looper, so the database reads and
		// startActivityForResult run on the UI thread after this click returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				List<Book> books=mUserDao.getGroupContactList(groupName);
				for (int i = 0; i < books.size(); i++) {
					String contact_number = books.get(i).getUser().getUserComment();
					groupContact.add(contact_number);
				}
				// A new group has no stored contacts yet, so the current members' comments are
				// used to preselect them.
				if (groupContact.size() == 0) {
					if (members.size() > 0) {
						for (int j = 0; j < members.size(); j++) {
							String contact_no = members.get(j).getUserComment();
							groupContact.add(contact_no);
						}
					}
				}
				Bundle bundle = new Bundle();
				// members and groupContact are ArrayLists created in this class, which makes these
				// casts hold.
				bundle.putSerializable("contactList", (Serializable) members);
				intent.putExtras(bundle);
				intent.putExtra("groupName", groupName);
				intent.putExtra("isBackSetting", true);
				intent.setClass(GroupingSettingActivity.this, GroupPickContactsActivity2.class);
				//设置请求码为1
				intent.putExtra("list", (ArrayList<String>) groupContact);
				// The picker returns its picks with result code 1, which onActivityResult tests
				// for.
				startActivityForResult(intent, 1);
			}
		});
	}

	/*
	 * 请求网络，创建分组
	 */
	private void executeCreateGroup(final String groupName) {
		// The request runs off the UI thread; onPostExecute runs back on it, so it may touch views
		// and the dialog.
		new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				return createGroup.createGroup(groupName);
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				// A null response means the request did not complete, so the loading dialog is
				// closed and an error toast is shown.
				if (result == null) {
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					Toast.makeText(GroupingSettingActivity.this, getString(R.string.toast_hint_error),
							Toast.LENGTH_SHORT).show();
				} else {
					int responseStr = result.getStatusLine().getStatusCode();
					if (responseStr == 200) {
						try {
							// The body is read as UTF-8 and parsed with Gson into
							// CreateGroupResponseArgs; the server-assigned id is used from here
							// on.
							String str = EntityUtils.toString(result.getEntity(), "UTF-8");
							Log.d(TAG, "contect" + str);
							Group group = new Gson().fromJson(str, CreateGroupResponseArgs.class).getGroup();
							int groupId = group.getGroupId();
							// Permission chosen before the group existed is sent now, with the
							// fresh id.
							if (!isIdnull) {
								CreateUserToGroupPermissionResponseArgs createUserToGroupPermissionResponseArgs =
										new CreateUserToGroupPermissionResponseArgs();
								createUserToGroupPermissionResponseArgs.setGroupId(groupId + "");
								String userno = XTHPreferenceUtils.getInstance().getCurrentUserNo();
								createUserToGroupPermissionResponseArgs.setUserNo(userno);
								if (isPermission){
									createUserToGroupPermissionResponseArgs.setPermission("0");
								}else {
									createUserToGroupPermissionResponseArgs.setPermission("-1");
								}

								createCardToGroupPermission(createUserToGroupPermissionResponseArgs);
							}
							// The server's copy of the name, not the typed text, is written to the
							// local rows.
							String groupName = group.getGroupName();
							updateGroup(groupId, groupName, mLoadDialog);
						} catch (IOException e) {
							e.printStackTrace();
							if (mLoadDialog != null) {
								mLoadDialog.dismiss();
							}
						}
						
					} else if (responseStr == 403) {
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
						Toast.makeText(GroupingSettingActivity.this, getString(R.string.toast_hint_error),
								Toast.LENGTH_SHORT).show();
						// On 403, exeGetLoginIMEI is called after the error toast.
						UserInfo userinfo = new UserInfo();
						userinfo.exeGetLoginIMEI(GroupingSettingActivity.this);
					} else {
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
						Toast.makeText(GroupingSettingActivity.this, getString(R.string.toast_hint_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	/*
	 * 删除分组的方法
	 */
	private void delGroupDialog() {
		// 构造对话框
		GroupDeleteDialog.Builder builder = new GroupDeleteDialog.Builder(this);
		builder.setTitle("删除该分组?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only a group this screen was opened with, and that has a local id, can be
				// deleted; the dialog closes either way.
				if (!TextUtils.isEmpty(groupName)) {
					// 请求网络删除该组
					String group_id = mUserDao.getGroupId(groupName);
					if (!TextUtils.isEmpty(group_id)) {
						executeDeleteGroup(group_id);
					}
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void createCardToGroupPermission(final CreateUserToGroupPermissionResponseArgs responseArgs) {
		// Runs on THREAD_POOL_EXECUTOR, so it does not wait behind the serial execute() tasks used
		// for create and delete.
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				return mCard.setGroupPermission(responseArgs);
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// Only 403 is acted on; every other status is ignored.
				switch (integer){
					case 403:
						UserInfo info = new UserInfo();
						info.exeGetLoginIMEI(GroupingSettingActivity.this);
						break;
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 创建成功之后,更新界面
	 * @param group_id 分组ID
	 * @param groupName 分组名称
	 * @param loadDialog 更进度条
	 */
	private void updateGroup(int group_id, String groupName, LoadingDialog loadDialog) {
		// Called on the UI thread from the create callback with the server's id and name. It
		// writes those to each member's local row, pushes the group's books, notifies the listener
		// with -1, and then leaves for the list.
		ContentValues values = new ContentValues();
		values.put("groupId", group_id);
		values.put("customGroup", groupName);
		for (int i = 0; i < members.size(); i++) {
			mUserDao.updateGroup(values, members.get(i).getNumber());
		}
		AddressBook book = new AddressBook();
		List<Book> books = mUserDao.getGroupContactList(groupName);
		for (int j = 0; j < books.size(); j++) {
			book.executeUpdateBook(books.get(j), GroupingSettingActivity.this);
		}
		// Reads the id back only to log it.
		String groupId = mUserDao.getGroupId(groupName);
		Log.e(TAG,"updateGroup: 分组ID-------- " + groupId);
		if (mUpdateGroupListener != null) {
			mUpdateGroupListener.updateList(-1);
		}


		if (loadDialog != null) {
			loadDialog.dismiss();
		}
		Toast.makeText(GroupingSettingActivity.this, "分组创建完成",
				Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		intent.setClass(this,GroupListActivity.class);
		intent.putExtra("finish", true);
		startActivity(intent);
		finish();
	}
	
	/*
	 * 请求网络，删除分组
	 */
	public void executeDeleteGroup(final String groupId) {
		// deleteGroup returns a bare status code, not a response body.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return createGroup.deleteGroup(groupId);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// On 200, the permission is set to "-1" for the removed group, then server books
				// and local rows are reset to groupId 0 and an empty customGroup.
				if (result == 200) {
					Toast.makeText(GroupingSettingActivity.this, "分组已解除", Toast.LENGTH_SHORT).show();

					CreateUserToGroupPermissionResponseArgs createUserToGroupPermissionResponseArgs =
							new CreateUserToGroupPermissionResponseArgs();

					String userno = XTHPreferenceUtils.getInstance().getCurrentUserNo();
					createUserToGroupPermissionResponseArgs.setUserNo(userno);

					createUserToGroupPermissionResponseArgs.setPermission("-1");
					createUserToGroupPermissionResponseArgs.setGroupId(groupId);

					/*
					* 如果删除成功,则移除群组的权限配置*/
					createCardToGroupPermission(createUserToGroupPermissionResponseArgs);

					AddressBook book = new AddressBook();
					// Books are fetched by the group name before the loop below changes the local
					// rows.
					List<Book> books = mUserDao.getGroupContactList(groupName);

					for (int j = 0; j < books.size(); j++) {
						Book mbook = books.get(j);
						mbook.setGroupId(0);
						mbook.setCustomGroup("");
						book.executeUpdateBook(mbook, GroupingSettingActivity.this);
					}
					ContentValues values = new ContentValues();
					values.put("groupId", 0);
					values.put("customGroup", "");
					for (int i = 0; i < members.size(); i++) {
						mUserDao.updateGroup(values, members.get(i).getNumber());
					}
					
					if (mUpdateGroupListener != null) {
						// The stored list position is sent here, whereas save and create send -1.
						mUpdateGroupListener.updateList(mPosition);
					}
					// Also sends a local "GroupUpdate" broadcast with isPosition set to true, for
					// receivers in this process.
					Intent intent = new Intent("GroupUpdate");
					intent.putExtra("isPosition", true);
					LocalBroadcastManager.getInstance(GroupingSettingActivity.this).sendBroadcast(intent);
					// Unlike the other exits, this intent carries no "finish" extra.
					startActivity(new Intent(GroupingSettingActivity.this, GroupListActivity.class));
					finish();
				} else if (result == 403) {
					UserInfo userinfo = new UserInfo();
					userinfo.exeGetLoginIMEI(GroupingSettingActivity.this);
					Toast.makeText(GroupingSettingActivity.this, getString(R.string.toast_hint_error),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GroupingSettingActivity.this, getString(R.string.toast_hint_error),
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String group_head;
		switch (buttonView.getId()){
			case R.id.tgb_cardPermisson:
				CreateUserToGroupPermissionResponseArgs createUserToGroupPermissionResponseArgs = new CreateUserToGroupPermissionResponseArgs();
				String groupName = text_name.getText().toString();
				Log.e(TAG, "onCheckedChanged: 组名 "+groupName );
				// The id is looked up from the text currently typed, not from the group the screen
				// opened with. An empty name or a name with no stored id sets isIdnull to false.
				// For example, "Team" with no local id defers the request until the group is
				// created and has a server id.
				if (!TextUtils.isEmpty(groupName)) {
					group_head = mUserDao.getGroupId(groupName);
					Log.e(TAG, "onCheckedChanged: 组名 "+groupName + "default_head id" + group_head);
				}else {
					group_head = null;
					isIdnull = false;
				}

				String userno = XTHPreferenceUtils.getInstance().getCurrentUserNo();
				if (!TextUtils.isEmpty(group_head)){
					createUserToGroupPermissionResponseArgs.setGroupId(group_head);
				}else {
					isIdnull = false;
				}

				createUserToGroupPermissionResponseArgs.setUserNo(userno);
				// The toggle state decides the value: checked sends "0", unchecked sends "-1", and
				// isPermission remembers the choice.
				if (toggleButton.isChecked()){
					/*
					* 0 : 允许获取
					* -1 : 不允许获取
					* */
					createUserToGroupPermissionResponseArgs.setPermission("0");
					isPermission = true;
				}else {
					createUserToGroupPermissionResponseArgs.setPermission("-1");
					isPermission = false;
				}
				Log.e(TAG, "onCheckedChanged: isIdnull " + isIdnull );
				// Once isIdnull is false, later toggles in this activity only update isPermission.
				// The value is then sent when the group is saved or after a successful create.
				if (isIdnull){
					createCardToGroupPermission(createUserToGroupPermissionResponseArgs);
				}
				break;
		}
	}

}
