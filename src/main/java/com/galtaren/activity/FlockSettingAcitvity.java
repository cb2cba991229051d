/*
 * Drives a group settings screen that creates a new group, renames an existing one, or lets the
 * user leave or dissolve it, and lists the group's members. If the intent carries
 * communicationNumber, the screen is in create mode. Otherwise flockName is resolved through
 * UserDao to a local group ID and record, and initView starts two background requests: one fetches
 * member numbers, whose unknown users are added to the address book, and one fetches phone-number
 * changes, which rewrite local contacts and sync them to the server. Every network call runs on
 * AsyncTask.THREAD_POOL_EXECUTOR and handles its result in onPostExecute on the UI thread. A 403
 * status hands over to UserInfo.exeGetLoginIMEI, and flockUserInforargs set in initView gates the
 * later click actions.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.flocks.CreateFlockRequestArgs;
import com.gg.framework.api.address.flocks.CreateFlockResponseArgs;
import com.gg.framework.api.address.flocks.FlockMemberChangePhoneRequestArgs;
import com.gg.framework.api.address.flocks.GetFlockMemberResponseArgs;
import com.gg.framework.api.address.flocks.GetFlockUserInforRequestArgs;
import com.gg.framework.api.address.flocks.UpdateFlockNameResponseArgs;
import com.gg.framework.api.address.flocks.entity.FlockMemberChangePhone;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.model.Flock;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Flocks;
import com.galtaren.user.UserInfo;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xutils.common.util.LogUtil;

/**
 * 
 * 普通群主信息设置页面
 *
 */

public class FlockSettingAcitvity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the group name; the finish button reads it and the delete button clears it, and it is
	 * made read-only for non-owners.
	 */
	private EditText et_group_name;
	/**
	 * Group number passed in by the caller; when non-null it selects create mode in onClick and is
	 * shown as the title.
	 */
	private String communicationNumber;
	/**
	 * Copied from the local Flock record in initView; "1" sends the exit button to the dissolve
	 * path, any other non-null value switches the screen to the read-only member layout.
	 */
	private String isganapati=null;//0是群成员，1是群主 
	/**
	 * Stays null unless a non-empty group ID was found locally; rename, the phone-change sync and
	 * leave/dissolve all do nothing without it.
	 */
	private GetFlockUserInforRequestArgs flockUserInforargs=null;//用于退出群组
	/**
	 * Filled from the "newmembers" extra, but initView builds a local list of the same name, so
	 * the adapter shows rows read from the database, not this list.
	 */
	private List<DialInfo> infors;//传过来的新增成员联系人
	private String flockName;//群组名称
	/**
	 * Local database access, created in onCreate before initView, which depends on it for the
	 * group lookup.
	 */
	private UserDao mUserDao;
	/**
	 * Client for the group endpoints; its calls are made only from doInBackground.
	 */
	private Flocks flocks; 
	/**
	 * Used to send "action_contact_changed" whenever local contacts are added or rewritten.
	 */
	private LocalBroadcastManager broadcastManager;
	private UserInfo mUserInfo;
	private ListView group_contact_list;//显示联系人列表
	private String TAG=FlockSettingAcitvity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		// Extras are read and the helpers created before initView, because initView immediately
		// uses mUserDao, flocks and broadcastManager.
		communicationNumber=getIntent().getStringExtra("communicationNumber");
		infors = (List<DialInfo>) getIntent().getSerializableExtra("newmembers");
		flockName=getIntent().getStringExtra("flockName");
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
		flocks =new Flocks();
		mUserInfo=new UserInfo();
		mUserDao=new UserDao(this);
		initView();
	}

	/**
	 * Binds the views and, when the group name resolves to an ID, starts the member and
	 * phone-change requests; the role from the local record then decides which controls are
	 * visible.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		RelativeLayout rl_group_back= (RelativeLayout) findViewById(R.id.rl_group_back);
		rl_group_back.setOnClickListener(this);
		
		// Remains null if flockName is null or no ID is stored, in which case the title and name
		// are left unfilled and the role setup is skipped.
		Flock flock = null;
		//获取群ID
		if (flockName!=null) {
			String flockId=mUserDao.getFlockId(flockName);
			if (flockId!=null&&!flockId.isEmpty()) {
				//查询群成员
				flockUserInforargs=new GetFlockUserInforRequestArgs();
				flockUserInforargs.setFlockId(Long.valueOf(flockId));
			    // The member query is queued before the local record is read; the two do not
			    // depend on each other.
			    queryFlockMember(flockUserInforargs,FlockSettingAcitvity.this);
				//根据群ID获取群信息
			    flock=mUserDao.getFlockInfo(flockId);
			}
		    Log.e(TAG, "initView: 组名:"+flockName+" id:"+flockId+" 群组名:"+(flock!=null?flock.getFlockname():null)+" 群组号:"+(flock!=null?flock.getFlockNo():null));
		}
		//修改电话号码
		FlockMemberChangePhoneRequestArgs changePhoneRequestArgs=new FlockMemberChangePhoneRequestArgs();
		// The phone-change request reuses the group ID resolved above, so it is only sent for an
		// existing local group.
		if (flockUserInforargs!=null) {
			changePhoneRequestArgs.setId(flockUserInforargs.getFlockId());
			flockMemberChangePhone(changePhoneRequestArgs);
		}
		
		//点击完成
		RelativeLayout rl_group_finish= (RelativeLayout) findViewById(R.id.rl_group_finish);
		rl_group_finish.setOnClickListener(this);
		
		TextView tv_title= (TextView) findViewById(R.id.tv_title);
		// Create mode shows the intent's number; otherwise the stored group number is shown, and
		// with neither the layout's own title text stays.
		if (communicationNumber==null) {
			if (flock!=null) {
				String flockNo=flock.getFlockNo();
				tv_title.setText("群组号码:"+flockNo);
			}
		}else {
			tv_title.setText("群组号码:"+communicationNumber);
		}
	
		
		TextView tv_return= (TextView) findViewById(R.id.tv_return);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		if (flock!=null) {
			String flockname=flock.getFlockname();
			et_group_name.setText(flockname);
		}
		
		RelativeLayout rl_group_delete= (RelativeLayout) findViewById(R.id.rl_group_delete);
		rl_group_delete.setOnClickListener(this);
		//退出群组
		Button btn_exitflock  = (Button) findViewById(R.id.btn_exitflock);
		btn_exitflock.setOnClickListener(this);
		ImageView img_back =(ImageView) findViewById(R.id.img_back);
		TextView tv_flocktitle=(TextView) findViewById(R.id.tv_flocktitle);
		ImageView img_editbottm=(ImageView) findViewById(R.id.img_editbottm);
		
		if (flock!=null) {
			 isganapati=flock.getIsganapati();
			// A record without a role ends initView here, so the member list below is not bound in
			// that case.
			if (isganapati==null) {
				return;
			}
			// Any value other than "1" is treated as a plain member: the name cannot be edited,
			// the button reads as leaving, and the delete and finish controls are hidden.
			if (!isganapati.equals("1")) {
				et_group_name.setEnabled(false);
				btn_exitflock.setText("退出群组");
				tv_return.setVisibility(View.GONE);
				img_back.setVisibility(View.VISIBLE);
				tv_flocktitle.setVisibility(View.VISIBLE);
				rl_group_delete.setVisibility(View.INVISIBLE);
				img_editbottm.setVisibility(View.INVISIBLE);
				rl_group_finish.setVisibility(View.INVISIBLE);	
			}
		}
		//设置群组联系人列表
		group_contact_list =(ListView) findViewById(R.id.group_contact_list);
		Log.e(TAG, "initView: 群组名称:"+flockName);
			// Members are read from the database by group name, not from the server response, so
			// rows added later by ConractAdd appear only the next time the screen opens; each Book
			// becomes one DialInfo, e.g. three stored books give three rows.
			List<Book> flockContact=mUserDao.getFlockContact(flockName);
			Log.e(TAG, "initView: FlockContactSize:"+flockContact.size());
			List<DialInfo> infors=new ArrayList<DialInfo>();
			for (int i = 0; i < flockContact.size(); i++) {
				Book book=flockContact.get(i);
				String userName = book.getUser().getUserComment();
				String contactPersonPhone = book.getContact().getContactPersonPhone();
				DialInfo info=new DialInfo();
				info.setUserComment(userName);
				info.setNumber(contactPersonPhone);
				infors.add(info);
			}
		FlockContactAdapter contactAdapter = new FlockContactAdapter(FlockSettingAcitvity.this, infors);
		group_contact_list.setAdapter(contactAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_group_back:
			//返回
			finish();
			break;
		case R.id.rl_group_finish:
			//完成
			String name = et_group_name.getText().toString();
			int length = name.length();
			if (communicationNumber==null) {//群主修改模式
				// In rename mode nothing happens if the group ID was not resolved in initView.
				if (flockUserInforargs==null) {
					break;
				}
				// An UpdateFlockNameResponseArgs object is used as the request body, carrying the
				// resolved ID and the new name.
				UpdateFlockNameResponseArgs flockNameResponseArgs=new UpdateFlockNameResponseArgs();
				flockNameResponseArgs.setFlockId(flockUserInforargs.getFlockId());
				if (length>0) {
					flockNameResponseArgs.setName(name);
					updateFlockName(flockNameResponseArgs, FlockSettingAcitvity.this);
				}else {
					Toast.makeText(this, "群组名称不可为空", Toast.LENGTH_SHORT).show();
				}
			}else {//新建群组模式
				CreateFlockRequestArgs requestArgs=new CreateFlockRequestArgs();
				requestArgs.setFlockNo(communicationNumber);
				if (length>0) {
					requestArgs.setName(StringUtil.removeSymbol(name));//去除特殊符号
					exeCreateFlock(requestArgs);
				}else {
					Toast.makeText(this, "群组名称不可为空", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;

		case R.id.rl_group_delete:
			//删除
			et_group_name.setText(null);

			break;
		case R.id.btn_exitflock://退出群组
		   // Owners dissolve the group while everyone else leaves it. In both cases the local row
		   // is deleted right after the request is queued, not in onPostExecute, so the local
		   // delete does not wait for the server's answer.
		   if (isganapati!=null&&isganapati.equals("1")) {
			if (flockUserInforargs!=null) {
				 exeDissolutionFlock(flockUserInforargs);
				 //删除群本地数据库中的数据
				 mUserDao.deleteFlock(String.valueOf(flockUserInforargs.getFlockId()));
			}
		}else {
			if (flockUserInforargs!=null) {
				 exeExitFlock(flockUserInforargs);
				 //删除群本地数据库中的数据
				 mUserDao.deleteFlock(String.valueOf(flockUserInforargs.getFlockId()));
			}
		}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Fetches the member list in the background; on 200 the body is parsed into
	 * GetFlockMemberResponseArgs and ConractAdd is started once per user number, so N members give
	 * N separate profile lookups. A null response does nothing, and an IOException while reading
	 * the body is only printed.
	 */
	private void queryFlockMember(final GetFlockUserInforRequestArgs infors, final Context context ){
		AsyncTask<Void, Void, HttpResponse> asyncTask=new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				
				//返回httpResponse对象
				return flocks.queryFlockMember(infors);
			}
			 
			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					//获取网络请求结果状态码
					int statusCode = result.getStatusLine().getStatusCode();
					Log.e(TAG, "onPostExecute: 查询群组成员状态码"+statusCode);
					if (statusCode == 200) {
						//请求结果为ok时，将返回结果转换为字符串
						String jsonResult = null;
						try {
							jsonResult = EntityUtils.toString(result.getEntity(), "UTF-8");
							//将字符串转换为实体类
							GetFlockMemberResponseArgs flockMemberResponseArgs=new Gson().fromJson(jsonResult, GetFlockMemberResponseArgs.class);
							List<String> userNoList = flockMemberResponseArgs.getUserNoList();
							for (int i = 0; i < userNoList.size(); i++) {
								String userNo = userNoList.get(i);
								ConractAdd(userNo, context);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (statusCode == 403) {
						// A 403 is passed to UserInfo.exeGetLoginIMEI; no member data is processed
						// in that case.
						UserInfo userInfo=new UserInfo();
						userInfo.exeGetLoginIMEI(context);
					}  
				}
			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Looks up one user's profile in the background via getOtherUserInfo, then on the UI thread
	 * checks whether the first phone number already exists locally and adds a new contact only
	 * when it does not.
	 */
	private void ConractAdd(final String userNo, final Context context) {
		AsyncTask<Void,Void,PersonInfo> castTask=new AsyncTask<Void, Void, PersonInfo>() {
			
			@Override
			protected PersonInfo doInBackground(Void... params) {
				return mUserInfo.getOtherUserInfo("0",userNo, "", context);
			}
			
			@Override
			protected void onPostExecute(PersonInfo result) {
				super.onPostExecute(result);
				if (result==null) {
					LogUtil.e("PersonInfo result == null");
					return;
				}
				String userName = result.getUserName();
				String userNick = result.getUserNick();
				String unit = result.getUnit();
				List<Long> userPhone = result.getUserPhone();
				String userNo = result.getUserNo();
				/**
				 * 如果服务器手机号在本地没找到 那么就添加一个新的联系人
				 */
					UserDao dao = new UserDao(FlockSettingAcitvity.this);
					// Only the first phone in the profile is used, both for the lookup and for the
					// new contact.
					String[] strings = new String[] { String.valueOf(userPhone.get(0)) };
					String addressBookId = dao.getAddressBookId(strings);
					if (addressBookId==null) {
						Log.e(TAG, "onPostExecute: 添加新的朋友");
						// The profile's unit is passed as the userNick argument, so it ends up
						// stored in the contact's userCity field.
						addNewFriends(userName, unit, String.valueOf(userPhone.get(0)),userNo);
					}
				
				
			}
		};
		try {
			castTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 如果此用户不存在通讯录
	 * @param userName
	 * @param userNick
	 * @param userPhone
	 * @param userNo
	 */
	private void addNewFriends(String userName, String userNick, String userPhone,String userNo) {
		// Builds a Book with empty email and job parts and zero IDs, saves it locally, starts the
		// server create, writes the contact to the device on a separate thread, and finally
		// broadcasts the change.
		LogUtil.e("添加新的朋友 --------  name --> " + userName + " nick --> " + userNick + " phone --> " + userPhone);
		Book book = new Book();
		BookUser u = new BookUser();
		BookContact contact = new BookContact();
		BookEmail e = new BookEmail();
		BookSocial s = new BookSocial();
		BookJob j = new BookJob();
	
		u.setUserName(userName);
		u.setUserComment(userName);
		u.setUserCity(userNick);

		contact.setContactPersonPhone(userPhone);
		// When a user number is present it is stored twice, as the contact's mobile field and as
		// the social QQ field.
		if (!"".equals(userNo) && userNo !=null) {
			contact.setContactPersonMobile(userNo);
			s.setSocialQQ(userNo);
		}

		book.setUser(u);
		book.setContact(contact);
		book.setEmail(e);
		book.setSocial(s);
		book.setJob(j);
		// Zero IDs are used for the new local row; once the server create succeeds,
		// executeCreateBook copies the stored row's bookId into bookUserId.
		book.setBookId(0);
		book.setBookUserId(0);
		book.setGroupId(0);
		book.setCustomGroup("");
		book.setCustomFlock("");

		UserDao dao = new UserDao(this);
		// 添加到环信
		User hxUser = new User(userName);
		EaseCommonUtils.setUserHearder(hxUser);
		List<Book> books = new ArrayList<Book>();
		books.add(book);
		// The local save comes before executeCreateBook, because that task's success handler looks
		// the row up again by phone number.
		dao.saveAddressBook(books, false);// 保存到本地

		// 同步线上
		executeCreateBook(book);

		final List<User> hxUsers = new ArrayList<User>();
		hxUser.setUserComment(userName);
		hxUser.setPhoneNub(userPhone);
		hxUsers.add(hxUser);

		// The device contact write runs on a plain thread, and both callbacks are empty, so its
		// outcome is not reported anywhere.
		new Thread(new Runnable() {
			public void run() {
				try {
					ContactUtils.addSingleContact(FlockSettingAcitvity.this, hxUsers,new Callback() {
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
		// The broadcast is sent at once, before the server create and the device write have
		// finished.
		broadcastManager.sendBroadcast(new Intent("action_contact_changed"));// 发广播更新联系人界面

	}
	
	/**
	 * Sends the book to the server; on 200 it reloads the local row by trimmed phone, stores that
	 * row's bookId as bookUserId, then sends an update for every local book sharing the same
	 * comment, e.g. two stored books named alike give two update tasks.
	 */
	private void executeCreateBook(final Book book) {
		final AddressBook addressBook=new AddressBook();
		new AsyncTask<Void,Void,Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return addressBook.createBook(book);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 200) {
					UserDao dao = new UserDao(MainApplication.appContext);
					Book bookServiceTemp = dao.getAddressBookContact(new String[] { String.valueOf(book.getContact().getContactPersonPhone().trim()) });
					int serviceBookId = bookServiceTemp.getBookId();
					ContentValues v=new ContentValues();
					v.put("bookUserId", Integer.valueOf(serviceBookId));
					dao.updateAddressBook(v, bookServiceTemp.getContact().getContactPersonPhone());

					List<Book> books = dao.getAddressBook(bookServiceTemp.getUser().getUserComment());
					LogUtil.e("books.size() --> " + books.size());
					for (int i = 0; i < books.size(); i++) {
						if (books.get(i) != null && books.get(i).getUser().getUserComment() != null) {
							executeUpdateBook(books.get(i));
						}
					}
				} else if (result == 403) {
					UserInfo u = new UserInfo();
					u.exeGetLoginIMEI(FlockSettingAcitvity.this);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fire-and-forget server update; the status code is received but not acted on.
	 */
	private void executeUpdateBook(final Book book) {
		final AddressBook addressBook=new AddressBook();
		AsyncTask<Void,Void,Integer> asyncTask=new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return addressBook.updateBook(book);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
			}
		};
		try {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server to dissolve the group; 200 shows success and closes the screen, 403 starts
	 * the login flow, and any other code shows a failure toast and leaves the screen open.
	 */
	private void exeDissolutionFlock(final GetFlockUserInforRequestArgs outFlockUserArgs ){
		AsyncTask<Void, Void, Integer> asyncTask=new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				
				return flocks.dissolutionFlock(outFlockUserArgs);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 200:
					Toast.makeText(FlockSettingAcitvity.this, "解散成功", Toast.LENGTH_SHORT).show();
					Intent intent =new Intent(FlockSettingAcitvity.this, GroupListActivity.class);
					// Result code 2 is set both here and after leaving a group, so the caller
					// cannot tell the two apart from the code alone.
					FlockSettingAcitvity.this.setResult(2, intent);
					finish();
					break;
                case 403:
                	UserInfo userInfo=new UserInfo();
                	userInfo.exeGetLoginIMEI(FlockSettingAcitvity.this);
                	break;
				default:
					Toast.makeText(FlockSettingAcitvity.this, "解散失敗", Toast.LENGTH_SHORT).show();
					break;
				}

			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Same handling as dissolving, but for a member leaving the group.
	 */
	private void exeExitFlock(final GetFlockUserInforRequestArgs outFlockUserArgs ){
		AsyncTask<Void, Void, Integer> asyncTask=new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				
				return flocks.exitFlock(outFlockUserArgs);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result==200) {
					Toast.makeText(FlockSettingAcitvity.this, "退出成功", Toast.LENGTH_SHORT).show();
					Intent intent =new Intent(FlockSettingAcitvity.this, GroupListActivity.class);
					FlockSettingAcitvity.this.setResult(2, intent);
					FlockSettingAcitvity.this.finish();
				}else if (result ==403) {
					UserInfo userInfo=new UserInfo();
					userInfo.exeGetLoginIMEI(FlockSettingAcitvity.this);
				}else {
					Toast.makeText(FlockSettingAcitvity.this, "退出失败", Toast.LENGTH_SHORT).show();
				}

			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Creates the group on the server; on 200 the response's number, ID and name are saved as a
	 * local Flock and the screen closes. An IOException or any non-200 status shows the failure
	 * toast, and a null response does nothing.
	 */
	private void exeCreateFlock(final CreateFlockRequestArgs args ){
		AsyncTask<Void, Void, HttpResponse> task3 = new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... arg0) {
				return flocks.createFlock(args);
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result!=null) {
					//获取网络请求状态码
					int statusCode = result.getStatusLine().getStatusCode();
					Log.e(TAG, "onPostExecute: 返回码:"+statusCode);
					if (statusCode == 200) {
						//返回结果为OK时，将返回结果值转换为字符串
						String stringResult = null;
						try {
							stringResult = EntityUtils.toString(result.getEntity(), "UTF-8");
							//将字符串反序列化为实体类
							CreateFlockResponseArgs gson = new Gson().fromJson(stringResult, CreateFlockResponseArgs.class);

                            String flockNo = gson.getFlockNo();//群组号码
                            int flockId = gson.getId();//服务器返回的群ID
                            String flockName = gson.getName();//群组名称
                            Log.e(TAG, "onPostExecute: 群组号: "+flockNo+" 群ID: "+flockId+" 群组名称: "+flockName);
                            
                            ContentValues values = new ContentValues();
                            values.put("flockid", String.valueOf(flockId));
                            values.put("customflock", flockName);
                            
                            //保存群组信息
                            Flock flock=new Flock();
                            flock.setFlockNo(flockNo);
                            flock.setFlockId(String.valueOf(flockId));
                            flock.setFlockname(flockName);
                            // Marking the record "1" makes the creator the owner, so reopening
                            // this screen for the group shows the editable layout and routes the
                            // button to dissolve.
                            flock.setIsganapati("1");
                            mUserDao.saveFlock(flock);
                            
							
							Toast.makeText(FlockSettingAcitvity.this, "创建群组成功", Toast.LENGTH_SHORT).show();
							//取出数据测试是否保存成功
							String flockId2 = mUserDao.getFlockId(flockName);
							Log.e(TAG, "onPostExecute: 群组ID: "+flockId2);
							finish();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(FlockSettingAcitvity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
						}
					} else if (statusCode == 403) {
						//403时提示群组创建失败
						UserInfo userInfo=new UserInfo();
						userInfo.exeGetLoginIMEI(FlockSettingAcitvity.this);
						Toast.makeText(FlockSettingAcitvity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FlockSettingAcitvity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
		task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * Sends the new name; only on 200 is the local group name updated under the group ID and the
	 * screen closed. On any other status the local name stays unchanged and the screen stays open.
	 */
	private void updateFlockName(final UpdateFlockNameResponseArgs flockNameResponseArgs,final Context context ){
		AsyncTask<Void, Void, HttpResponse> asyncTask=new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				
				//返回httpResponse对象
				return flocks.updateFlockName(flockNameResponseArgs);
			}

			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					//获取网络请求结果状态码
					int statusCode = result.getStatusLine().getStatusCode();
					if (statusCode == 200) {
							Toast.makeText(FlockSettingAcitvity.this, "已保存", Toast.LENGTH_SHORT).show();
							//修改群名成功 需要更新本地数据库中的数据
							ContentValues contentValues=new ContentValues();
							contentValues.put("flockname", flockNameResponseArgs.getName());
							mUserDao.updateFlockName(contentValues, String.valueOf(flockNameResponseArgs.getFlockId()));
							finish();
					} else if (statusCode == 403) {
						UserInfo userInfo=new UserInfo();
						userInfo.exeGetLoginIMEI(context);
						Toast.makeText(FlockSettingAcitvity.this, "保存失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FlockSettingAcitvity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 将InputStream转换为String
	 *
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static String stream2String(InputStream inputStream) throws IOException {
		// Reads the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
		// bytes with the platform default charset; a 2500-byte stream is copied as 1024, 1024 and
		// 452 bytes, and a null stream returns null.
		String result = null;
		if (inputStream != null) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];
			int len;
			while ((len = inputStream.read(bytes)) != -1) {
				byteArrayOutputStream.write(bytes, 0, len);
			}

			inputStream.close();
			byteArrayOutputStream.close();
			result = byteArrayOutputStream.toString();
		}

		return result;
	}
	
	
	
	/**
	 * Shows one TextView per member with its userComment, reusing rows through the tag-held
	 * ViewHolder.
	 */
	class FlockContactAdapter extends BaseAdapter{
		List<DialInfo> members;
		LayoutInflater inflater;
		public FlockContactAdapter(Context context,List<DialInfo> members ) {
			this.inflater=LayoutInflater.from(context);
			this.members=members;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the DialInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A fresh row is inflated only when no recycled view is offered; otherwise its
			// ViewHolder is taken from the tag set here.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.flock_contact_list,null);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (!"".equals(members.get(position).getUserComment())) {
				viewHolder.userName.setText(members.get(position).getUserComment());
			} else {
				viewHolder.userName.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView userName;
		}
	}
	
	/*更改手机号业务----------------------------*/
	private void flockMemberChangePhone(final FlockMemberChangePhoneRequestArgs changePhoneRequestArgs){
		// Fetches the group's phone-number changes. For each entry whose old and new numbers
		// differ, any existing contact under the new number is removed locally and on the server,
		// local contact and call-log rows are moved from the old number to the new one with the
		// user number, the old server entry is deleted, and the updated book is sent to the
		// server.
		AsyncTask<Void, Void, HttpResponse> asyncTask=new AsyncTask<Void, Void, HttpResponse>() {

			@Override
			protected HttpResponse doInBackground(Void... params) {
				
				//返回httpResponse对象
				return flocks.flockMemberChangePhone(changePhoneRequestArgs);
			}
			 
			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					//获取网络请求结果状态码
					int statusCode = result.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						//请求结果为ok时，将返回结果转换为字符串
						String jsonResult = null;
						Gson gson=new Gson();
						try {
							jsonResult = EntityUtils.toString(result.getEntity(), "UTF-8");
							//将字符串转换为实体类
							ArrayList<FlockMemberChangePhone> flockMemberChangePhones = fromJsonList(jsonResult,FlockMemberChangePhone.class,gson);
							for (int i = 0; i < flockMemberChangePhones.size(); i++) {
								FlockMemberChangePhone flockMemberChangePhone = flockMemberChangePhones.get(i);
								long newMobile = flockMemberChangePhone.getNewMobile();//新的手机号
								long oldMobile = flockMemberChangePhone.getOldMobile();//老的手机号
								String userNo = flockMemberChangePhone.getUserNo();
								// Both numbers come from long values, so they are always non-null
								// decimal strings, e.g. old 111 and new 222.
								String newPhone=String.valueOf(newMobile);
								String oldPhone=String.valueOf(oldMobile);
								Log.e(TAG, "onPostExecute: 服务器端手机号  "+newMobile+"本地手机号  "+oldMobile+" 通讯号:"+userNo);
								// Entries whose new and old numbers match are skipped, and the
								// loop goes on with the entries after them.
								if (oldPhone==null||"".equals(newPhone)) {
									continue;
								}
								if (newPhone.equals(oldPhone)) {//如果服务器和本地手机号相同 不做处理
									Log.e(TAG, "onPostExecute: 本地与服务器手机号相同");
									continue;
								}else {
									//修改本地手机号并在service中删除本地手机号 并且将新的手机号存入service中
									Log.e(TAG, "onPostExecute: 本地与服务器手机号不相同");
									//服务器删除新手机号联系人信息
									Book delBook=mUserDao.getAddressBookContact(new String[]{newPhone});
									Log.e(TAG, "onPostExecute: "+(delBook==null));
									if (delBook!=null) {
										Log.e(TAG, "onPostExecute: getUserComment="+delBook.getUser().getUserComment());
										Log.e(TAG, "onPostExecute: getUserComment="+delBook.getUser().getUserName());
										Log.e(TAG, "onPostExecute: getUserNo="+delBook.getUser().getUserNo());
										//删除本地数据库和环信的数据
										mUserDao.deleteContact(delBook.getUser().getUserComment());
										String addressBookId = mUserDao.getAddressBookId(new String[]{newPhone});
										DelContace delContace = new DelContace(addressBookId);
										// Each DelContace runs on the shared AsyncTask pool.
										delContace.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										Log.e(TAG, "onPostExecute: 服务器已删除新手机号  "+newPhone);
									}else {
										Log.e(TAG, "onPostExecute: "+(delBook==null));
									}
									//更新本地新手机号到数据库的数据中
									ContentValues contentValues=new ContentValues();
									contentValues.put("contactPersonPhone", newPhone);
									//更新数据库中的手机号
									contentValues.put("userNo", userNo);
									mUserDao.updateAddressBook(contentValues, oldPhone);
									//更新历史通话记录
									mUserDao.updateDialRecord(contentValues, oldPhone);
									Log.e(TAG, "onPostExecute: 本地已更新  "+newPhone);
									
									//删除服务器端原手机号及内存中的数据
									String[] oldPhoneNumber = new String[]{oldPhone};
									// The old number is looked up again after the local rows were
									// moved to the new number; the ID found is what the server
									// delete receives.
									String addressBookId = mUserDao.getAddressBookId(oldPhoneNumber);
									DelContace delContace = new DelContace(addressBookId);
									delContace.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									Log.e(TAG, "onPostExecute: 服务器已删除  "+oldPhone);
									Book mLocalBook = mUserDao.getAddressBookContact(new String[] { oldPhone });
									if (mLocalBook!=null) {
										mUserDao.deleteContact(mLocalBook.getUser().getUserComment());
									}
									Log.e(TAG, "onPostExecute: 删除db和内存中此用户的数据");
									/*---------更新通知界面-------*/
									broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
									
									//服务器更新新手机号存库
									Book bookchange=mUserDao.getAddressBookContact(new String[]{newPhone});
									AddressBook mAddressBook=new AddressBook();
									mAddressBook.executeUpdateBook(bookchange,FlockSettingAcitvity.this);
									Log.e(TAG, "onPostExecute: 服务器已更新  "+newPhone);
									
									
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (statusCode == 403) {
						UserInfo userInfo=new UserInfo();
						userInfo.exeGetLoginIMEI(FlockSettingAcitvity.this);
					} 
				}
			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Parses the text as a JSON array and converts each element with the given Gson; "[]" yields
	 * an empty list, and text that is not an array makes getAsJsonArray throw.
	 */
	public <T> ArrayList<T> fromJsonList(String json, Class<T> cls,Gson gson) {
		ArrayList<T> arrayList=new ArrayList<>();
		JsonArray jsonArray=new JsonParser().parse(json).getAsJsonArray();
		for (JsonElement jsonElement:jsonArray) {
			arrayList.add(gson.fromJson(jsonElement, cls));
		}
		return arrayList;
	}
	
	/**
	 * Deletes one server address-book entry by ID in the background; 200 and other failures are
	 * only logged, while 403 also starts the login flow.
	 */
	class DelContace extends AsyncTask<Void, Void, Integer>{
		String bookid ;
		public DelContace(String bookid) {
			super();
			this.bookid = bookid;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			AddressBook addressBook = new AddressBook();
			return addressBook.deleteBook(bookid);
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 200) {
				Log.e(TAG, "onPostExecute Service: "+"服务器删除成功");
			} else if (result == 403) {
				UserInfo uu = new UserInfo();
				uu.exeGetLoginIMEI(FlockSettingAcitvity.this);
				Log.e(TAG, "onPostExecute Sercice: "+"服务器删除失败");
			} else {
				Log.e(TAG, "onPostExecute Sercice: "+"服务器删除失败");
			}
		}
	}
}
