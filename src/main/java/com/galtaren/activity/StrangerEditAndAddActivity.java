/*
 * Presents a small edit window for a phone number that is not yet saved, or not yet saved with a
 * name, and stores it as an address-book contact. onCreate reads the launch extras, and initView
 * uses them to pre-fill the fields, choose what to hide and decide whether to watch the phone
 * field. Saving goes through storage, which either creates a new book or calls upDateContact for
 * an existing one. The new or changed record is written to the local table through UserDao, to the
 * device's system contacts on a background thread, and to the server by AsyncTask when the network
 * is up. When the network is down, a staging record is kept instead. Results go back to the caller
 * through setResult, a local "updateContact" broadcast and two static listeners.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.dialog.GroupCheckboxDialog;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.user.UserInfo;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @category 编辑联系人（未存储）
 */
public class StrangerEditAndAddActivity extends BaseActivity implements TextWatcher,View.OnClickListener {
    private String TAG = StrangerEditAndAddActivity.class.getSimpleName();
    private EditText mEt_info_name;
    private EditText mEt_info_note;
    private TextView mTv_group;
    private EditText mEt_phone;
    private UserDao mUserDao;
    private String mPhone;
    /**
     * Launch extra "temp", or -1 when absent. A value of 2 makes a successful save simply finish;
     * any other value returns a DialInfo result for the details screen.
     */
    private int temp;
    private AddressBook mAddressBook;
    private LinearLayout mLl_space;
    private int lenghtIndex =-1;//默认选择索引
    private String selectContent;//选择的群名字
    private boolean mIsListenPhone;//识别是否监听到
    /**
     * Launch extra "position", or -1 when absent. Any other value hides the group row in initView
     * and is passed to upContact.upDate after an update.
     */
    private int mPosition;
    /**
     * Launch extra that defaults to true. It gates the "已存储" toast after a save, both in the
     * offline create path and in executeUpdateBook.
     */
    private boolean misShowHint;
    private int mBackTag;//编辑返回时，详情需要知道数据的来源去更新列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_edit);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.verticalMargin=-1;
        window.setAttributes(attributes);
        mAddressBook = new AddressBook();
        mUserDao = new UserDao();
        mPhone = getIntent().getStringExtra("phone");
        temp = getIntent().getIntExtra("temp",-1);
        mPosition=getIntent().getIntExtra("position",-1);
        misShowHint=getIntent().getBooleanExtra("isShowHint",true);
        mBackTag = getIntent().getIntExtra("back_tag",0);
        mIsListenPhone = getIntent().getBooleanExtra("isListenPhone", false);

        // Builds the view state from the extras just read.
        initView();
    }

    /**
     * Binds the views and then, in order: sets up listen mode, hides the group row for known
     * numbers, pre-fills from a stored contact, and picks the field that takes focus.
     */
    private void initView() {

        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mEt_info_name = (EditText) findViewById(R.id.et_info_name);
        mEt_info_note = (EditText) findViewById(R.id.et_info_note);
        mEt_phone = (EditText) findViewById(R.id.edit_et_phone);
        mTv_group = (TextView) findViewById(R.id.tv_info_group);
        Button btn_save = (Button) findViewById(R.id.btn_save);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

        //添加字体
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/STHeiti.ttf");
        mEt_phone.setTypeface(fontFace);

        final ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
        Log.d(TAG, "initView: mIsListenPhone "+mIsListenPhone);
        // In listen mode the scroll view is pushed down by a dimension resource, and the phone
        // field gets this activity as its TextWatcher. That is the only place the watcher is
        // added, so onTextChanged lookups happen only in this mode.
        if(mIsListenPhone){
            mTv_group.setHint("全部联系人");
            RelativeLayout.LayoutParams richPersonLayoutParams = (RelativeLayout.LayoutParams)
                    sv.getLayoutParams();
            richPersonLayoutParams.topMargin = (int) this.getResources().getDimension(R.dimen.strange_editor_long_margin_top);
            sv.setLayoutParams(richPersonLayoutParams);
            mEt_phone.addTextChangedListener(this);
        }
        RelativeLayout rl_info_group = (RelativeLayout) findViewById(R.id.rl_info_group);
        // The group row is hidden when a list position was passed, or when UserDao already has an
        // address-book id for the number. A passed number with neither stays editable.
        if(!TextUtils.isEmpty(mPhone)){
            boolean contains = false;
            //存储了该号码，出现在去电监听
            if(mPosition!=-1||mUserDao.getAddressBookId(mPhone)!=null)
                contains = true;
            if(contains)
                rl_info_group.setVisibility(View.GONE);
        }
        mLl_space = (LinearLayout) findViewById(R.id.ll_space);
        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        rl_info_group.setOnClickListener(this);
        Log.d(TAG, "initView: mPhone "+mPhone);
        if (!TextUtils.isEmpty(mPhone)) {
            // A stored contact fills the name field from userComment and the note field from
            // userCity. The cursor is put at the end of each text.
            Book contact = mUserDao.getAddressBookContact(mPhone);
            if (contact != null) {
                String userComment = contact.getUser().getUserComment();
                String userCity = contact.getUser().getUserCity();
                if (userComment != null) {
                    mEt_info_name.setText(userComment);
                    mEt_info_name.setSelection(userComment.length());
                }
                if (userCity != null) {
                    mEt_info_note.setText(userCity);
                    mEt_info_note.setSelection(userCity.length());
                }
                String groupName = mUserDao.getGroupName(mPhone);
                Log.d(TAG, "initView: groupName " + groupName);
                // A null or empty group name falls back to the "全部联系人" label. It is set as a hint,
                // so the group view's text stays empty.
                if (groupName == null || "".equals(groupName))
                    groupName = "全部联系人";
                mTv_group.setHint(groupName);
            }
            // addDivision formats the number for display. storage strips those symbols again with
            // removeSymbol before saving.
            mEt_phone.setText(StringUtil.addDivision(mPhone));

        }
        // Focus goes to the name field when a number is already shown, and to the phone field
        // otherwise.
        if(mEt_phone.getText().toString().length()>0){
            mEt_info_name.requestFocus();
            //获取焦点
            mEt_info_name.setFocusable(true);
            //获取触屏
            mEt_info_name.setFocusableInTouchMode(true);
        }else {
            mEt_phone.requestFocus();
            //获取焦点
            mEt_phone.setFocusable(true);
            //获取触屏
            mEt_phone.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Hides the keyboard before saving. The returned flag is not used here.
                checkKeyboardShowing();
                storage(StrangerEditAndAddActivity.this);
                break;
            case R.id.btn_cancel:
                // In listen mode, cancelling returns result code 1 with "isClose" so the caller
                // can close too. Outside listen mode no result is set.
                if(mIsListenPhone){
                    Intent intent = new Intent(this,ContactDetails.class);
                    intent.putExtra("isClose",true);
                    setResult(1,intent);
                }
                finish();
                this.overridePendingTransition(R.anim.edit_cancel_btn_enter, R.anim.edit_cancel_btn_exit);
                break;
            case R.id.rl_info_group:
                // The group picker opens only when the phone field has some text.
                if(mEt_phone.getText().toString().length()>0)
                    showGroupDialog();
                else
                    ToastUtil.showToast(this,"请输入手机号");
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否显示键盘，并隐藏键盘
     *
     * @return 输入法是否处于激活状态
     */
    public boolean checkKeyboardShowing() {
        // isActive is read before hideSoftInputFromWindow, so the return value reports whether
        // input was active before the keyboard was hidden.
        mEt_info_name.requestFocus();
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive(mEt_info_name);
        imm.hideSoftInputFromWindow(mEt_info_name.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        mEt_info_name.clearFocus();
        return isOpen;
    }

    /**
     * 点击完成
     */
    private void storage(final Activity activity) {
        // Blanks are stripped from the name, note and group text, and symbols from the phone, so a
        // number shown with separators is compared and stored bare.
        final String comment_name = StringUtil.replaceBlank(mEt_info_name.getText().toString());
        final String comment_des = StringUtil.replaceBlank(mEt_info_note.getText().toString());
        // getText returns the chosen group only. When the view shows just its hint, as after
        // initView or after choosing "other", groupContent is built from empty text.
        String groupContent = StringUtil.replaceBlank(mTv_group.getText().toString());
        final String comment_phone = StringUtil.removeSymbol(mEt_phone.getText().toString());
        final String groupName = groupContent;


        //未存储联系人userID
        String userId = "";
        // The existing-record lookup uses the number the screen was opened with when there is one,
        // and the typed number otherwise. Editing a passed-in number to a new one therefore still
        // finds the original record.
        if (!TextUtils.isEmpty(mPhone)){
            userId = mUserDao.getAddressBookId(StringUtil.removeSymbol(mPhone));
        } else
        userId = mUserDao.getAddressBookId(comment_phone);

        // Name is checked before phone, so an empty form only reports the missing name.
        if (TextUtils.isEmpty(comment_name)) {
            Toast.makeText(activity, "请输入姓名", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(comment_phone)) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
        }else {
            //存储
            Log.d(TAG, "storage: userId "+userId);
            // A null id means no stored record was found for the number, so a new Book is built
            // with empty email, social and job parts.
            if(userId == null){
                String groupId = mUserDao.getGroupId(groupName);
                final Book mBook = new Book();
                final BookUser user = new BookUser();
                final BookContact contact = new BookContact();
                BookEmail email = new BookEmail();
                BookSocial social = new BookSocial();
                BookJob job = new BookJob();
                contact.setContactPersonMobile("");
                mBook.setUser(user);
                mBook.setContact(contact);
                mBook.setEmail(email);
                mBook.setSocial(social);
                mBook.setJob(job);
                mBook.setBookId(0);
                mBook.setBookUserId(0);
                // A missing or empty group id maps to group 0 on the Book, while cv below keeps
                // the raw groupId value.
                if("".equals(groupId)||groupId == null){
                    mBook.setGroupId(Integer.valueOf(0));
                }else{
                    mBook.setGroupId(Integer.valueOf(groupId));
                }
                user.setUserCity(comment_des);
                contact.setContactPersonPhone(comment_phone);

                mBook.setCustomGroup(groupName);
                mBook.setCustomFlock("");
                mBook.getUser().setUserComment(comment_name);
                mBook.getContact().setContactPersonPhone(comment_phone);
                mBook.getUser().setUserCity(comment_des);
                //工作电话
                mBook.getContact().setContactWorkMobile("-1");
                //第二电话
                mBook.getContact().setContactOther("-1");
                final ContentValues cv = new ContentValues();
                cv.put("groupId", groupId);
                cv.put("customGroup", groupName);
                cv.put("userComment", comment_name);
                cv.put("userCity", comment_des);
                cv.put("contactPersonMobile", "");
                cv.put("contactPersonPhone", comment_phone);
                //工作电话
                cv.put("contactWorkMobile", "-1");
                //第二电话
                cv.put("contactOther", "-1");
                // Online, the Book is sent to the server by executeCreateBook, and that task's
                // callback handles the result and finishing. Offline, everything below saves
                // locally and finishes at once.
                boolean networkAvailable = NetworkUtils.isNetworkAvailable();
                if(networkAvailable){
                    //创建新联系人
                    executeCreateBook(mBook, activity);
                } else {
                    //断网，临时联系人
                    Random random = new Random();// 定义随机类
                    // The non-negative random value becomes the book id. The same id is stored on
                    // the staging record, which ties the two together.
                    int i = Math.abs(random.nextInt());
                    Log.d(TAG, "storage: i-"+i);
                    mBook.setBookId(i);
                    List<Book> books = new ArrayList<>() ;
                    books.add(mBook);
                    // The Book is inserted first, and then the same fields are written again
                    // through updateAddressBook keyed by mPhone, the number the screen was opened
                    // with.
                    mUserDao.saveAddressBook(books,false);
                    mUserDao.updateAddressBook(cv,mPhone);

                    //暂存联系人 create
                    User user4 = new User(comment_name);
                    user4.setUserComment(comment_name) ;
                    user4.setPhoneNub(comment_phone);
                    user4.setId(String.valueOf(mBook.getBookId()));
                    // "staing_create" marks this staging record as a pending creation.
                    // upDateContact keeps an existing staging record's type on later offline
                    // edits.
                    user4.setType("staing_create");
                    mUserDao.saveStagingContact(user4);

                    //修改系统联系人
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<User> userList = new ArrayList<User>();
                                String userComment = mBook.getUser().getUserComment();
                                String contactPersonPhone = mBook.getContact().getContactPersonPhone();
                                if (!TextUtils.isEmpty(userComment) && !TextUtils.isEmpty(contactPersonPhone)) {
                                    User user = new User(userComment);
                                    user.setPhoneNub(contactPersonPhone);
                                    user.setUserComment(userComment);
                                    userList.add(user);
                                    ContactUtils.addSingleContact(StrangerEditAndAddActivity.this, userList, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    List<User> stagingContactList = mUserDao.getStagingContactList();
                    Log.d(TAG, "storage: getStagingContactList-"+stagingContactList.size());
                    if (misShowHint)
                        new CustomToastUtil(this,"已存储").show();

                    // The local "updateContact" broadcast and the static mUpdateCall listener both
                    // let other screens reload their contact data.
                    Intent intent = new Intent("updateContact");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    Log.d(TAG,"storage: mUpdateCall:"+(mUpdateCall==null));
                    if(mUpdateCall!=null)
                        mUpdateCall.upDateRecords();
                    Log.d(TAG, "storage temp:" + temp);
                    // With temp 2 the activity just closes. Otherwise the DialInfo built from the
                    // entered values is returned with result code 1.
                    if(temp ==2){
                        finish();
                        overridePendingTransition(R.anim.edit_btn_complete_enter, 0);
                    } else {
                        DialInfo dialInfo = new DialInfo();
                        dialInfo.setNumber(comment_phone);
                        dialInfo.setUserComment(comment_name);
                        dialInfo.setDescribe(comment_des);
                        dialInfo.setTypeId(1);
                        Intent intent1 = new Intent(activity,ContactDetails.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DialInfo",dialInfo);
                        intent1.putExtras(bundle);
                        // Both branches return result code 1. Listen mode also passes mBackTag as
                        // "isReturn" so the details screen knows which list to refresh.
                        if(mIsListenPhone){
                            intent1.putExtra("isReturn",mBackTag);
                            setResult(1,intent1);
                        }else {
                            setResult(1,intent1);
                        }
                        finish();
                        overridePendingTransition(R.anim.edit_btn_complete_enter, 0);
                    }
                }

            } else {
                //该联系人已存在，判断是否为监听号码
                if(mIsListenPhone){
                    // When no number was passed in, mPhone takes the typed number so that
                    // upDateContact finds the stored record by it.
                    if (TextUtils.isEmpty(mPhone))
                        mPhone = comment_phone;
                    //监听打给已存储的电话
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.login_hint_dialog_layout, null);
                    // In listen mode, overwriting a stored contact needs confirmation. The update
                    // runs only from the positive button, and the return below keeps the
                    // unconfirmed direct update at the end of this method from running.
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, Gravity.CENTER,-0.14f);
                    builder.setContentView(view);

                    // The stored name is inserted into the confirmation message. It is empty when
                    // no contact is found for mPhone.
                    Book addressBookContact = mUserDao.getAddressBookContact(mPhone);
                    String userComment =
                            addressBookContact==null?"":addressBookContact.getUser().getUserComment();
                    Spanned spanned = Html.fromHtml(getResources().getString(R.string.update_contact_message_1)
                            +"<font color='#178d59'>"+userComment+"</font>"
                            +getString(R.string.update_contact_message_2));

                    ConfirmDialog alertDialog = builder.setTitle(getString(R.string.update_contact_title)).setSpannedContent(spanned).
                            setPositiveButton(getString(R.string.wancheng), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //如果号码改变则会替换已存储的号码，存储联系人
                                    upDateContact(groupName, comment_name, comment_phone, comment_des);
                                    dialog.dismiss();

                                }
                            }).setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    alertDialog.show();
                    return;
                }
                // Outside listen mode an existing contact is updated without asking.
                upDateContact(groupName, comment_name, comment_phone, comment_des);
            }
        }
    }

    /**
     * Shows a single-choice dialog of group names. A choice is written to the local table for
     * mPhone at once, without waiting for the save button.
     */
    private void showGroupDialog() {
        //实现去重
        List<String> groupList = mUserDao.getGroupName();
        // Duplicates are removed by scanning j from the end down to i+1, so each removal only
        // shifts entries already checked. For example, [A, B, A] becomes [A, B] when i=0 and j=2.
        for (int i = 0; i < groupList.size() - 1; i++) {
            for (int j = groupList.size() - 1; j > i; j--) {
                if (groupList.get(j).equals(groupList.get(i))) {
                    groupList.remove(j);
                }
            }
        }
        final String group[] = new String[groupList.size()];
        for (int i = 0; i < groupList.size(); i++) {
            group[i] = groupList.get(i);
        }
        GroupCheckboxDialog.Builder builder = new GroupCheckboxDialog.Builder(this);
        builder.setTitle("选择分组");
        // lenghtIndex tells the dialog which row to preselect. A click on the index just past the
        // last group is the "other group" entry: it clears the selection and puts the default hint
        // back.
        builder.setItems(group, lenghtIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == group.length) {
                    //去其他分组
                    lenghtIndex = -1;
                } else {
                    lenghtIndex = which;
                    selectContent = group[which];
                }
                // A real choice updates mPhone's group id and name locally, then sends every
                // contact of that group to the server through executeUpdateBook on mAddressBook.
                if (lenghtIndex != -1) {
                    final Integer groupId =
                            Integer.valueOf(mUserDao.getGroupId(selectContent));
                    String customGroup = selectContent;
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", groupId);
                    cv.put("customGroup", customGroup);
                    mUserDao.updateGroup(cv, mPhone);
                    List<Book> mGroupContacts = mUserDao.getGroupContactList(customGroup);
                    for (int i = 0; i < mGroupContacts.size(); i++) {
                        mAddressBook.executeUpdateBook(mGroupContacts.get(i), StrangerEditAndAddActivity.this);
                    }
                    mTv_group.setText(selectContent);
                    dialog.dismiss();
                } else {
                    mTv_group.setHint("全部联系人");
                    dialog.dismiss();
                }
            }
        });
        // The confirm button applies the current lenghtIndex in the same way as the item click, so
        // confirming after a click repeats the same update.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (lenghtIndex != -1) {
                    final Integer groupId =
                            Integer.valueOf(mUserDao.getGroupId(selectContent));
                    String customGroup = selectContent;
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", groupId);
                    cv.put("customGroup", customGroup);
                    mUserDao.updateGroup(cv, mPhone);
                    List<Book> mGroupContacts = mUserDao.getGroupContactList(customGroup);
                    for (int i = 0; i < mGroupContacts.size(); i++) {
                        mAddressBook.executeUpdateBook(mGroupContacts.get(i), StrangerEditAndAddActivity.this);
                    }
                    mTv_group.setText(selectContent);
                    dialog.dismiss();
                } else {
                    mTv_group.setHint("全部联系人");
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
        // The row whose name matches the group view's current text is preselected. When none
        // matches, a fixed index of 100 is passed instead.
        String text = mTv_group.getText().toString();
        for (int i = 0; i < group.length; i++) {
            if (group[i].equals(text)) {
                builder.create(i, 1).show();
                return;
            }
        }
        builder.create(100, 1).show();
    }

    /**
     * Creates the book on the server in a background task. The result is handled on the main
     * thread: 200 saves to system contacts, returns a result and closes; 403 starts the login flow
     * again; any other code shows an error toast.
     */
    public void executeCreateBook(final Book book, final Activity activity) {
        AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {

                int result = mAddressBook.createBook(book);

                return result;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                super.onPostExecute(result);
                int i = result;
                if (i==200) {
                    Log.d(TAG, "executeCreateBook  onPostExecute: result "+result);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<User> userList = new ArrayList<User>();
                                String userComment = book.getUser().getUserComment();
                                String contactPersonPhone = book.getContact().getContactPersonPhone();
                                User user = new User(userComment);
                                user.setPhoneNub(contactPersonPhone);
                                user.setUserComment(userComment);
                                userList.add(user);
                                // This callback also ignores its results. On this path the system
                                // insert runs without the non-empty check used offline.
                                ContactUtils.addSingleContact(activity, userList, new Callback() {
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
                    DialInfo dialInfo = new DialInfo();
                    dialInfo.setNumber(book.getContact().getContactPersonPhone());
                    dialInfo.setUserComment(book.getUser().getUserComment());
                    dialInfo.setDescribe(book.getUser().getUserCity());
                    dialInfo.setTypeId(1);
                    Intent intent1 = new Intent(StrangerEditAndAddActivity.this,ContactDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DialInfo",dialInfo);
                    intent1.putExtras(bundle);
                    // Unlike the offline path, this path always adds "isReturn" and returns a
                    // result, even when temp is 2.
                    intent1.putExtra("isReturn",mBackTag);
                    setResult(1,intent1);
                    finish();
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                    // The update runs after finish with a null user list, so its success branch
                    // sends the "updateContact" broadcast and calls mUpdateCall.
                    executeUpdateBook(book, null);
                } else if (result == 403) {
                    //如果登录失效，就重新登录
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(activity);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StrangerEditAndAddActivity.this, activity.getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Updates the stored contact found by mPhone. It writes the local table, returns the result
     * and closes, updates the system contact in the background, notifies the listeners, then sends
     * the change to the server or stores it as a staging record.
     */
    private void upDateContact(final String groupName, final String comment_name, final String comment_phone, final String comment_des) {
        String groupId = mUserDao.getGroupId(groupName);
        final Book contact = mUserDao.getAddressBookContact(mPhone);
        //修改系统联系人
        String userComment = contact == null ? null : contact.getUser().getUserComment();
        final User user1 = new User(userComment);
        user1.setUserComment(userComment);
        user1.setPhoneNub(mPhone);
        final List<User> userList = new ArrayList<User>();
        final User user = new User(comment_name);
        user.setUserComment(comment_name);
        user.setPhoneNub(comment_phone);
        EaseCommonUtils.setUserHearder(user);
        userList.add(user);

        // Without a stored contact for mPhone only a toast is shown, and the activity stays open.
        if (contact == null) {
            Toast.makeText(this, "手机号资料未找到", Toast.LENGTH_SHORT).show();
        } else {
            contact.getUser().setUserComment(comment_name);
            contact.getUser().setUserCity(comment_des);
            contact.getContact().setContactPersonPhone(comment_phone);
            final ContentValues cv = new ContentValues();
            cv.put("contactPersonPhone", comment_phone);
            cv.put("groupId", groupId);
            cv.put("customGroup", groupName);
            cv.put("userComment", comment_name);
            cv.put("userCity", comment_des);

            // The update is keyed by the old mPhone, so a changed number replaces the stored one
            // in the same row.
            mUserDao.updateAddressBook(cv, mPhone);

            Log.d(TAG,"storage: temp:" + temp +" mPosition-"+mPosition+" mIsListenPhone-"+mIsListenPhone+" mPhone-"+mPhone);
            // temp 2 closes without a result. Otherwise the new values go back as a DialInfo, with
            // "isReturn" added in listen mode.
            if (temp == 2) {
                finish();
                overridePendingTransition(R.anim.edit_btn_complete_enter, 0);
            }  else {
                DialInfo dialInfo = new DialInfo();
                dialInfo.setNumber(comment_phone);
                dialInfo.setUserComment(comment_name);
                dialInfo.setDescribe(comment_des);
                Intent intent1 = new Intent(StrangerEditAndAddActivity.this, ContactDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DialInfo", dialInfo);
                intent1.putExtras(bundle);
                if(mIsListenPhone){
                    intent1.putExtra("isReturn",mBackTag);
                }
                dialInfo.setTypeId(1);
                setResult(1,intent1);
                finish();
                overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
            }

            // The system contact matching user1's old number and name is rewritten with the new
            // values.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContactUtils.updateContact(user1, user, StrangerEditAndAddActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
            if(mUpdateCall!=null)
                mUpdateCall.upDateRecords();

            //改变详情
            if(upContact!=null)
                upContact.upDate(mPosition,comment_phone);
            //修改表
            if(NetworkUtils.isNetworkAvailable()) {
                executeUpdateBook(contact, userList);
            }else {
                //断网，临时联系人
                User user2 = new User(comment_name);
                user2.setUserComment(comment_name);
                user2.setPhoneNub(comment_phone);
                // An existing staging record found by mPhone keeps its id and type, so a pending
                // create stays a create. Without one, a record is added under the book id:
                // "staing_update" if the number is unchanged, "staing_create" if it changed.
                List<User> userList3 = mUserDao.fuzzyStagingContact(mPhone);
                Log.d(TAG, "upDateContact: userList-"+userList3.size());
                if(userList3.size()>0) {
                    User user3 = userList3.get(0);
                    String type = user3.getType();
                    String userComment1 = user3.getUserComment();
                    String phoneNub = user3.getPhoneNub();
                    user2.setId(String.valueOf(user3.getId()));
                    user2.setType(type);
                    mUserDao.upDateStagingContact(user2);
                }else {
                    user2.setId(String.valueOf(contact.getBookId()));
                    if(TextUtils.equals(mPhone,comment_phone)){
                        user2.setType("staing_update");
                    }else {
                        user2.setType("staing_create");
                    }
                    mUserDao.saveStagingContact(user2);
                }
            }
        }
    }

    /**
     * Sends the Book to the server in the background. On result 200 with a null addbooks it
     * broadcasts "updateContact" and calls mUpdateCall. Any other result only shows an error
     * toast.
     */
    public void executeUpdateBook(final Book book, final List<User> addbooks) {
        AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {

                int result = mAddressBook.updateBook(book);

                return result;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: result-"+result);
                if (result == 200) {
                    if (addbooks != null) {

                    }else {
                        Intent intent = new Intent("updateContact");
                        LocalBroadcastManager.getInstance(StrangerEditAndAddActivity.this).sendBroadcast(intent);

                        Log.d(TAG, "onPostExecute: mUpdateCall "+mUpdateCall);
                        if(mUpdateCall!=null)
                            mUpdateCall.upDateRecords();
                    }
                    if(misShowHint){
                        // onPostExecute runs on the main thread, so the toast is shown here.
                        Log.d(TAG, "onPostExecute: misShowHint "+misShowHint);
                        new CustomToastUtil(StrangerEditAndAddActivity.this,"已存储").show();
                    }
                } else {
                    Toast.makeText(StrangerEditAndAddActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                }
            }
        };
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so a listener registered through initUpdateCallRecords serves every instance of this
     * activity until it is replaced.
     */
    private static MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;

    public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener updateCallRecords){
       mUpdateCall = updateCallRecords;
    }

    /**
     * Static as well. It is set through initUpDateBookContact and used only after a successful
     * local update in upDateContact.
     */
    private static UserActivity.UpDateBookContact upContact;

    public void initUpDateBookContact(UserActivity.UpDateBookContact upBookContact){
        upContact = upBookContact;
    }

    /**
     * Back behaves like the cancel button, including the "isClose" result in listen mode. Other
     * keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean res = false;
        if (KeyEvent.KEYCODE_BACK == paramInt) {
            if(mIsListenPhone){
                Intent intent = new Intent(this,ContactDetails.class);
                intent.putExtra("isClose",true);
                setResult(1,intent);
            }
            finish();
            overridePendingTransition(R.anim.edit_cancel_btn_enter, R.anim.edit_cancel_btn_exit);
            res = true;
        }
        return res;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The lookup fires only when the text is exactly 11 characters. setText in
     * executeGetOtherUserInfo's null branch triggers this listener again, and repeats the lookup
     * only if the new text is still 11 characters long.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = s.toString();
        if(phone!=null&&phone.length()==11) {
            executeGetOtherUserInfo(StringUtil.removeSymbol(phone),this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Looks up the number through UserInfo in the background. With no result, the field is
     * rewritten in display form with the cursor at the end. With a result, this screen is replaced
     * by EditorAndAddActivity for the full editor.
     */
    public void executeGetOtherUserInfo(final String phone,final Context context){
        final UserInfo mUserInfo = new UserInfo();
        AsyncTask<Void, Void, PersonInfo> mAsyncTask = new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                Log.d(TAG, "通讯号 phone -- > "+phone);
                PersonInfo infoByNet = mUserInfo.getOtherUserInfo(phone,"","",context);
                return infoByNet;
            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: result "+result);
                if(result == null){
                    //如果无法从已存储，服务端获取到该通讯号信息
                    String s = StringUtil.addDivision(phone);
                    mEt_phone.setText(s);
                    mEt_phone.setSelection(s.length());
                }else {
                    Intent intent = new Intent(StrangerEditAndAddActivity.this,EditorAndAddActivity.class);
                    intent.putExtra("phone",phone);
                    intent.putExtra("isListenPhone",mIsListenPhone);
                    intent.putExtra("isReturn",mBackTag);
                    // temp 2 is passed on so the next screen is launched with the same value that
                    // makes this activity finish directly after saving.
                    intent.putExtra("temp",2);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.dial_add_enter, 0);
                }
            }
        };
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
