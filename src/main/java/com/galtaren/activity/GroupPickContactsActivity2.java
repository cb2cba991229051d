/*
 * Lets the user tick phone-book contacts and hands the ticked ones to a group-settings screen.
 * onCreate reads the group name, the return mode and the names already in the group from the
 * intent. initView then wires the controls, shows a loading dialog and calls setDate. setDate
 * reads the address book on a worker thread, sorts it, builds PickContactAdapter and binds it on
 * the UI thread. The adapter keeps one boolean per row in isCheckedArray, indexed the same as
 * alluserList, and getToBeAddMembers turns the ticked rows into DialInfo objects when the add
 * button is pressed.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.Sidebar;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.ArraysCollatorComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupPickContactsActivity2 extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {
  private PickContactAdapter contactAdapter;
  private List<User> alluserList;
  private ListView listView;
  /**
   * Names passed in the "list" extra. A row whose comment matches one of them gets the gray
   * checkbox background and is held checked.
   */
  private List<String> exitingMembers;
  private ArrayList<String> groupname;
  /**
   * When true, ticking a row clears every other flag, so at most one row stays selected.
   */
  private boolean isSignleChecked;
  private UserDao mUserDao;
  private String mGroupName;
  /**
   * Taken from the "isBackSetting" extra, default false. onClick uses it to decide whether the
   * picked members go back as a result or open a new screen.
   */
  private boolean mIsBackSetting;
  private String TAG = GroupPickContactsActivity2.class.getName();

  @Override protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    setContentView(R.layout.activity_group_pick_contacts);
    // On KitKat and older the status-bar spacer view is hidden.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
    }

    alluserList = new ArrayList<User>();
    exitingMembers = new ArrayList<String>();
    mUserDao = new UserDao(this);
    mGroupName = getIntent().getStringExtra("groupName");
    mIsBackSetting = getIntent().getBooleanExtra("isBackSetting", false);
    List<User> list = (List<User>) getIntent().getSerializableExtra("contactList");
    groupname = getIntent().getStringArrayListExtra("list");

    if (groupname != null && groupname.size() > 0) {
      exitingMembers.addAll(groupname);
    }
    initView();
  }

  private LoadingDialog mLoadDialog;

  private void initView() {
    findViewById(R.id.btn_finish).setOnClickListener(this);
    listView = (ListView) findViewById(R.id.list);
    listView.setOnItemClickListener(this);
    Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
    sidebar.setListView(listView);
    findViewById(R.id.text_add).setOnClickListener(this);
    // Shown before setDate starts the load, and dismissed on the UI thread once the adapter is
    // bound.
    mLoadDialog = LoadingDialog.showLoading(this, "正在加载联系人", false, null, -0.13f,
        R.layout.book_up_load_anim_layout);
    //启动线程加载通讯录
    setDate();
  }

  /**
   * Reads the address book off the main thread. alluserList and contactAdapter are written on the
   * worker thread, and only the setAdapter step is posted back to the UI thread. getToBeAddMembers
   * therefore depends on this load having finished.
   */
  private void setDate() {
    new Thread(new Runnable() {
      @Override public void run() {
        Log.d(TAG, "setDate: ");
        List<User> list = mUserDao.getAddressBook();
        for (int i = 0; i < list.size(); i++) {
          User user = list.get(i);
          // Each user gets its header before the sort, because the adapter compares neighbouring
          // headers to place section titles.
          EaseCommonUtils.setUserHearder(user);
          alluserList.add(user);
        }
        // The sort must finish before the adapter is built, because isCheckedArray positions refer
        // to this final order.
        Collections.sort(alluserList, new ArraysCollatorComparator());
        contactAdapter = new PickContactAdapter(GroupPickContactsActivity2.this, alluserList);
        runOnUiThread(new Runnable() {
          @Override public void run() {
            listView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
            if (mLoadDialog != null) {
              mLoadDialog.dismiss();
            }
          }
        });
      }
    }).start();
  }

  @Override public void onClick(View arg0) {
    switch (arg0.getId()) {
      case R.id.btn_finish:
        finish();
        break;
      case R.id.text_add:

        // Existing members count here too, because getView forces their flags to true once their
        // rows have been drawn.
        if (getToBeAddMembers().size() == 0) {
          Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
          return;
        }
        Log.d(TAG, "onClick: mGroupName " + mGroupName);
        //创建群组
        Intent intent = new Intent();
        intent.setClass(GroupPickContactsActivity2.this, GroupingSettingActivity.class);
        Bundle bundle = new Bundle();
        // getToBeAddMembers builds a fresh ArrayList on every call, which is why the cast to
        // Serializable holds.
        bundle.putSerializable("newmembers", (Serializable) getToBeAddMembers());
        intent.putExtras(bundle);
        intent.putExtra("creatGroupName", mGroupName);
        intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
        // With isBackSetting, the same intent becomes the result with code 1 for the caller.
        // Otherwise GroupingSettingActivity is started. The picker finishes in both cases.
        if (mIsBackSetting) {
          //设置返回信息
          setResult(1, intent);
        } else {
          startActivity(intent);
        }
        finish();

        break;
      default:
        break;
    }
  }

  /**
   * Walks isCheckedArray, whose length is the row count when the adapter was built, and reads
   * alluserList at the same index. Each ticked row becomes a DialInfo holding the comment and
   * number, plus a header set by EaseCommonUtils. Example: flags {true, false, true} give two
   * members, from rows 0 and 2.
   */
  private List<DialInfo> getToBeAddMembers() {
    List<DialInfo> members = new ArrayList<DialInfo>();
    int length = contactAdapter.isCheckedArray.length;
    for (int i = 0; i < length; i++) {
      String userComment = alluserList.get(i).getUserComment();
      String phoneNub = alluserList.get(i).getPhoneNub();
      Log.e(TAG, "getToBeAddMembers: " + alluserList.get(i).getUserComment());
      if (contactAdapter.isCheckedArray[i]) {
        DialInfo dialInfo = new DialInfo();
        dialInfo.setUserComment(userComment);
        dialInfo.setNumber(phoneNub);
        EaseCommonUtils.setDialInforHearder(dialInfo);
        members.add(dialInfo);
      }
    }
    return members;
  }

  /**
   * Toggling the row's CheckBox fires the OnCheckedChangeListener set in getView. A tap on the row
   * therefore updates isCheckedArray exactly like a tap on the box.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
    cb.toggle();
  }

  private class PickContactAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<User> inforList;
    /**
     * One flag per row, sized once in the constructor from the list passed in.
     */
    private boolean[] isCheckedArray;

    public PickContactAdapter(Context context, List<User> inforList1) {
      isCheckedArray = new boolean[inforList1.size()];
      inflater = LayoutInflater.from(context);
      inforList = inforList1;
    }

    @Override public int getCount() {
      return inforList.size();
    }

    /**
     * Returns the position itself rather than the User.
     */
    @Override public Object getItem(int position) {
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

      convertView = inflater.inflate(R.layout.row_contact_with_checkbox, null);
      TextView name = (TextView) convertView.findViewById(R.id.name);
      final String comment = inforList.get(position).getUserComment();
      // A contact without a comment is shown by its phone number.
      if (TextUtils.isEmpty(comment)) {
        name.setText(inforList.get(position).getPhoneNub());
      } else {
        name.setText(comment);
      }
      final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
      // Existing members are matched by comment text. A contact with no comment, or with a
      // different comment, is treated as new.
      if (exitingMembers != null && exitingMembers.contains(comment)) {
        checkBox.setBackgroundResource(R.drawable.checkbox_bg_gray_selector);
      } else {
        checkBox.setBackgroundResource(R.drawable.checkbox_bg_selector);
      }
      if (checkBox != null) {
        // The listener is attached before the setChecked calls below, so restoring the state also
        // runs it. For an existing member it turns any uncheck back into a check, which keeps that
        // member selected.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Skips all work on an empty list, where there is no flag to index.
            if (isCheckedArray.length > 0) {
              if (exitingMembers.contains(comment)) {
                checkBox.setChecked(true);
                isChecked = true;
              }
              isCheckedArray[position] = isChecked;

              if (isSignleChecked && isChecked) {
                for (int i = 0; i < isCheckedArray.length; i++) {
                  if (i != position) {
                    isCheckedArray[i] = false;
                  }
                }
                // Redraws the list so the other rows show their cleared boxes.
                contactAdapter.notifyDataSetChanged();
              }
            }
          }
        });
        // The view is freshly inflated and starts unchecked, so the box is restored from the saved
        // flag. Existing members are forced on and their flag is set to true.
        if (isCheckedArray.length > 0) {
          if (exitingMembers.contains(comment)) {
            checkBox.setChecked(true);
            isCheckedArray[position] = true;
          } else {
            checkBox.setChecked(isCheckedArray[position]);
          }
        }
      }

      TextView headLines = (TextView) convertView.findViewById(R.id.tv_head_lines);
      TextView headerView = (TextView) convertView.findViewById(R.id.tv_header);
      headerView.getPaint().setFakeBoldText(true);

      // A section header shows on the first row and wherever the header differs from the previous
      // row's. Example: headers A, A, B show A on row 0, nothing on row 1 and B on row 2. A null
      // header after row 0 fails the check and hides both views.
      String header = inforList.get(position).getHeader();
      if (position == 0 || header != null && !header.equals(
          inforList.get(position - 1).getHeader())) {
        // An empty header at a section start also hides the title and its line.
        if (TextUtils.isEmpty(header)) {
          headerView.setVisibility(View.GONE);
          headLines.setVisibility(View.GONE);
        } else {
          headerView.setVisibility(View.VISIBLE);
          headLines.setVisibility(View.VISIBLE);
          headerView.setText(header);
        }
      } else {

        headerView.setVisibility(View.GONE);
        headLines.setVisibility(View.GONE);
      }
      return convertView;
    }
  }
}
