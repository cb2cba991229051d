/*
 * Runs in the background and, every 12 seconds, asks the server for join applications to the first
 * flock the local user owns, then reconciles that list with the invite messages stored locally. A
 * polling thread picks the flock id and starts an AsyncTask. The AsyncTask's main-thread callback
 * rebuilds the shared `map` snapshot of stored statuses, then writes or updates one invite message
 * per application. Agreed applicants are also added as contacts through a chain of background
 * tasks that fetch the profile, save a local book and user, create the book on the server and push
 * updates. A 403 from any request triggers `exeGetLoginIMEI`. A second routine applies
 * server-reported phone changes to the local address book and dial records and deletes the server
 * book for each replaced number.
 */
package com.galtaren.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.flocks.FlockMemberChangePhoneRequestArgs;
import com.gg.framework.api.address.flocks.GetFlockUserInforRequestArgs;
import com.gg.framework.api.address.flocks.GetFlockUserInforResponseArgs;
import com.gg.framework.api.address.flocks.entity.FlockMemberChangePhone;
import com.gg.framework.api.address.flocks.entity.FlockUserInfor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galtaren.MainApplication;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Flocks;
import com.galtaren.user.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xutils.common.util.LogUtil;

public class GetFlockApplyService extends Service {
    public static final String ACTION="com.galtaren.service_notification.GetFlockApplyService";
    /**
     * Loop condition for every polling thread; only `onDestroy` clears it.
     */
    private boolean flag=true;
    private LocalBroadcastManager broadcastManager;

    private GetFlockUserInforRequestArgs inforRequestArgs;
    private Flocks flocks;
    private UserDao mUserDao;
    private UserInfo mUserInfo;
    private InviteMessageDao dao;
    /**
     * Snapshot of sender to stored invite status, cleared and refilled on each 200 response. Being
     * a TreeMap with natural ordering, it cannot take a null key, which is why null senders are
     * skipped when it is filled.
     */
    private Map<String,InviteMessage.InviteMessageStatus> map;
    /**
     * Sent as the "msg" extra of the "friend_message" broadcast when a new pending application is
     * stored.
     */
    private String FRIENDREQUESTS = "1";
    private String TAG=GetFlockApplyService.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        flocks=new Flocks();
        mUserInfo=new UserInfo();
        mUserDao=new UserDao(this);
        dao=new InviteMessageDao(this);
        inforRequestArgs=new GetFlockUserInforRequestArgs();
        map=new TreeMap<>();
        broadcastManager = LocalBroadcastManager.getInstance(MainApplication.instance);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        GetJionFlockApplyTask thread=new GetJionFlockApplyTask();
        thread.start();
    }

    @Override
    public void onDestroy() {
        // Polling threads notice this only at their next loop check, so a thread that is asleep
        // can still wake, send one more request and only then stop.
        flag=false;
        super.onDestroy();
    }
    /**
     * Polling loop: sleep, pick an owned flock, send the request, repeat while `flag` is true.
     */
    class GetJionFlockApplyTask extends Thread{
        @Override
        public void run() {
            while (flag){
                // The thread was created without a Runnable, so `Thread.run` here does nothing.
                super.run();
                try {
                    // Sleeping first means the first request goes out 12 seconds after the start;
                    // an interrupt is only printed and the loop carries on.
                    sleep(12000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only the first flock that I own is polled, once there is one: only its owner sees
                // its applications.
                String flockId=null;
                for (String flockName : mUserDao.getFlockName()) {
                    String id=mUserDao.getFlockId(flockName);
                    if ("1".equals(mUserDao.getFlockInfo(id).getIsganapati())) {
                        flockId=id;
                        break;
                    }
                }
                // With no owned flock the loop goes straight back to sleep and sends nothing.
                if (flockId==null) continue;
                // The same request object is reused on every pass, so its flock id is overwritten
                // before each send; a non-numeric stored id would throw NumberFormatException here
                // and end the thread.
                inforRequestArgs.setFlockId(Long.valueOf(flockId));
                if (inforRequestArgs!=null){
                    getJoinFlockStateInfor(inforRequestArgs);
                }
            }
        }
    }

    /**
     * 获得验证加入群的账号状态
     */
    private void getJoinFlockStateInfor(final GetFlockUserInforRequestArgs args){
        // The request runs on the shared pool and the result is handled in `onPostExecute` on the
        // main thread, so all database writes and `map` updates below happen there, one response
        // at a time.
        AsyncTask<Void,Void,HttpResponse> task=new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response=flocks.getFlockUserInfor(args);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                // A null response (no result from `getFlockUserInfor`) is dropped silently, and
                // the next poll tries again.
                if (response!=null){
                    int code=response.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 获得验证加入群的用户状态信息状态码:"+code );
                    if (code==200){
                        // Clearing first keeps statuses from an earlier poll from deciding this
                        // poll's updates.
                        map.clear(); //每次轮训前清空一次集合
                        Gson gson=new Gson();
                        try {
                            // Reading the entity consumes the response body, so it is read once
                            // and parsed from the string.
                            String valString=EntityUtils.toString(response.getEntity(),"UTF-8");
                            GetFlockUserInforResponseArgs responseArgs=gson.fromJson(valString,GetFlockUserInforResponseArgs.class);
                            List<FlockUserInfor> flockUserInforList=responseArgs.getFlockApplyList();
                            //先拿到本地数据库中的邀请信息
                            List<InviteMessage> inviteMessages=dao.getMessagesList();
                            // Fills the snapshot from every stored message. When two messages
                            // share a sender, the later one in the list overwrites the earlier
                            // status.
                            for (int i = 0; i <inviteMessages.size() ; i++) {
                                //将数据保存到临时集合中
                                String from=inviteMessages.get(i).getFrom();
                                InviteMessage.InviteMessageStatus status=inviteMessages.get(i).getStatus();
                                if (from!=null){
                                    map.put(from,status);
                                }
                            }
                                //与本地保存的邀请消息做对比
                                Log.e(TAG, "onPostExecute: 从服务器获得验证加入群的用户状态信息集合大小:"+flockUserInforList.size() );
                                for (int j = 0; j <flockUserInforList.size(); j++) {
                                    FlockUserInfor infor=flockUserInforList.get(j);
                                    long id=infor.getFlockId();
                                    String userNo=infor.getUserNo();
                                    String reason=infor.getValidateContent();
                                    boolean isAgree=infor.isAgree();
                                    // ConractAdd runs once per poll for each agreed entry. It
                                    // only creates a contact when no address-book row exists for
                                    // that user's first phone.
                                    if (isAgree){
                                        ConractAdd(userNo,GetFlockApplyService.this);  //添加到联系人
                                        InviteMessage msg=dao.queryFriendInfo(userNo);
                                        boolean contains = map.containsKey(userNo);
                                        // `map.get` gives null for a sender with no stored
                                        // message, so this is false for unknown users as well as
                                        // for users stored with another status.
                                        boolean isAgreeAdd=map.get(userNo)==InviteMessage.InviteMessageStatus.AGREED;
                                        // A user already stored as AGREED only gets its row's
                                        // status and reason rewritten, with spaces removed from
                                        // the reason; for example "hi there" becomes "hithere" and
                                        // a null reason becomes "". The `continue` skips saving a
                                        // second row.
                                        if (contains&&isAgreeAdd){
                                            ContentValues values=new ContentValues();
                                            msg.getStatus();
                                            values.put("status",InviteMessage.InviteMessageStatus.AGREED.ordinal());
                                            if (reason!=null){
                                                String einfo=reason.replaceAll(" ","");
                                                values.put("reason", einfo);
                                            }else {
                                                values.put("reason","");
                                            }
                                            Log.e(TAG, "run: CardMessage ID ="+msg.getId());
                                            dao.updateMessage(msg.getId(), values);
                                            continue;
                                        }
                                        // Any other agreed applicant is written with `saveMessage`
                                        // as a new AGREED flock message built on the object
                                        // returned by `queryFriendInfo`, stamped with the current
                                        // time and the server's flock id.
                                        if (reason!=null){
                                            msg.setFrom(userNo);
                                            msg.setReason(reason);
                                        }else {
                                            msg.setFrom(userNo);  //username暂时用通讯号代替
                                            msg.setReason(reason);
                                        }
                                        msg.setTime(System.currentTimeMillis());
                                        msg.setIsFlock("1"); //为群成员及相关信息
                                        msg.setFlockid(String.valueOf(id)); //载入群ID
                                        msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                                        dao.saveMessage(msg);
                                    }else {
                                        //状态list里面存在这个username，则将此条状态修改
                                        InviteMessage msg =dao.queryFriendInfo(userNo);

                                        // Applications that are not yet agreed are handled here. A
                                        // user already stored as BEINVITEED only has status and
                                        // reason rewritten, and the reason may be null in this
                                        // branch.
                                        boolean containValue = map.get(userNo)==InviteMessage.InviteMessageStatus.BEINVITEED;
                                        boolean containKey = map.containsKey(userNo);
                                        if (containKey&&containValue){
                                            ContentValues values=new ContentValues();
                                            msg.getStatus();
                                                values.put("status",InviteMessage.InviteMessageStatus.BEINVITEED.ordinal());
                                                values.put("reason", reason);
                                                Log.e(TAG, "run: CardMessage ID ="+msg.getId());
                                                dao.updateMessage(msg.getId(), values);
                                                continue;
                                            }
                                        // Reached when the stored status is anything other than
                                        // BEINVITEED, including AGREED, so a user the server
                                        // reports as not agreed gets a BEINVITEED message saved
                                        // again.
                                        if (reason!=null){
                                            msg.setFrom(userNo);
                                            msg.setReason(reason);
                                        }else {
                                            msg.setFrom(userNo);  //username暂时用通讯号代替
                                            msg.setReason(reason);
                                        }
                                        msg.setTime(System.currentTimeMillis());
                                        msg.setIsFlock("1"); //为群成员及相关信息
                                        msg.setFlockid(String.valueOf(id)); //载入群ID
                                        msg.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);
                                        dao.saveMessage(msg);
                                        // The broadcast fires only for applications saved in this
                                        // pass, not for ones that were already pending, so
                                        // listeners see each pending user once until its stored
                                        // status changes.
                                        Intent friendIntent = new Intent("friend_message");
                                        friendIntent.putExtra("msg", FRIENDREQUESTS);
                                        broadcastManager.sendBroadcast(friendIntent);
                                        Log.e(TAG, "run: 我方处于被申请加为好友状态,状态为flase 提示");

                                    }
                                }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }else if (code==403){
                        UserInfo info = new UserInfo();
                        info.exeGetLoginIMEI(GetFlockApplyService.this);
                    }
                }
            }
        };
        // If the pool refuses the task, this poll is dropped and the loop simply tries again after
        // the next sleep.
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches a list of member phone changes. For each entry whose old and new numbers differ, it
     * removes any contact already holding the new number, moves the old number's rows to the new
     * number and deletes the old book on the server.
     */
    private void flockMemberChangePhone(final FlockMemberChangePhoneRequestArgs args){
        AsyncTask<Void,Void,HttpResponse> task=new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response=flocks.flockMemberChangePhone(args);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                if (response!=null){
                    int code=response.getStatusLine().getStatusCode();
                    if (code==200){
                        Gson gson=new Gson();
                        try {
                            String result=EntityUtils.toString(response.getEntity(),"UTF-8");
                            // The body must be a top-level JSON array; each element becomes one
                            // change entry.
                            ArrayList<FlockMemberChangePhone> memberChangePhoneList = fromJsonList(result,FlockMemberChangePhone.class,gson);
                            for (int i = 0; i < memberChangePhoneList.size(); i++) {
                                FlockMemberChangePhone member=memberChangePhoneList.get(i);
                                long newMobile=member.getNewMobile();
                                long oldMobile=member.getOldMobile();
                                String userNo=member.getUserNo();
                                String newPhone= String.valueOf(newMobile);
                                String oldPhone=String.valueOf(oldMobile);
                                Log.e(TAG, "onPostExecute: 服务器端手机号  "+newMobile+"本地手机号  "+oldMobile+" 通讯号:"+userNo );
                                if (oldPhone==null||"".equals(newPhone)){
                                    continue;
                                }
                                // Both strings come from `String.valueOf` on longs, so equal
                                // numbers give equal strings; 13800000000 and 13800000000 are
                                // skipped, for example.
                                if (newPhone.equals(oldPhone)){
                                    Log.e(TAG, "onPostExecute: 本地与服务器手机号相同" );
                                    // An entry whose phones match is skipped and the remaining
                                    // entries are still processed.
                                    continue;
                                }else {
                                    Log.e(TAG, "onPostExecute: 本地与服务器手机号不相同" );
                                    //先获得服务器新手机号对应的通讯录
                                    String[] phone={newPhone};
                                    // A non-null book means some local contact already uses the
                                    // new number; it is removed locally by its comment and its
                                    // server copy deleted by id before the old rows are renamed.
                                    Book book=mUserDao.getAddressBookContact(phone);
                                    Log.e(TAG, "onPostExecute: "+String.valueOf(book==null));
                                    if (book!=null){
                                        //如果返回的结果不为空，则删除本地通讯录，并在服务器删除
                                        Log.e(TAG, "onPostExecute: getUserComment="+book.getUser().getUserComment());
                                        Log.e(TAG, "onPostExecute: getUserComment="+book.getUser().getUserName());
                                        Log.e(TAG, "onPostExecute: getUserNo="+book.getUser().getUserNo());
                                        mUserDao.deleteContact(book.getUser().getUserComment()); //删除这个通讯录信息
                                        String id=mUserDao.getAddressBookId(phone);
                                        GetFlockApplyService.DelContace server=new DelContace(id);
                                        // Each deletion gets its own pool with a SynchronousQueue.
                                        // Core size 9 means the task gets a fresh thread at once,
                                        // and `shutdown` right after submitting lets that task
                                        // finish while the pool accepts nothing more.
                                        ThreadPoolExecutor executor = new ThreadPoolExecutor(9,
                                                Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS,
                                                new SynchronousQueue<Runnable>());
                                        server.executeOnExecutor(executor,new Void[]{});
                                        executor.shutdown();
                                        Log.e(TAG, "onPostExecute: 服务器已删除新手机号  "+newPhone );

                                    }else {
                                        Log.e(TAG, "onPostExecute: "+String.valueOf(book==null) );
                                    }
                                    //将旧手机号携带的信息替换
                                    ContentValues values=new ContentValues();
                                    // The same values rewrite both the address-book and the
                                    // dial-record rows that match the old phone, so both tables
                                    // end up under the new number and the member's userNo.
                                    values.put("contactPersonPhone",newPhone);
                                    values.put("userNo",userNo);
                                    mUserDao.updateAddressBook(values,oldPhone);
                                    mUserDao.updateDialRecord(values,oldPhone);
                                    Log.e(TAG, "onPostExecute: 本地已更新  "+newPhone );
                                    String[] phone1={oldPhone};
                                    // The id is looked up by the old phone after the local rows
                                    // were rewritten, and is handed to a server delete the same
                                    // way as above.
                                    String id=mUserDao.getAddressBookId(phone1);//在服务器端删除成员
                                    GetFlockApplyService.DelContace server=new DelContace(id);
                                    ThreadPoolExecutor executor = new ThreadPoolExecutor(9,
                                            Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS,
                                            new SynchronousQueue<Runnable>());
                                    server.executeOnExecutor(executor,new Void[]{});
                                    executor.shutdown();
                                    Log.e(TAG, "onPostExecute: 服务器已删除  "+oldPhone );
                                    Book localBook=mUserDao.getAddressBookContact(phone1);
                                    // The local contact found under the old phone is removed by
                                    // its comment, then listeners are told contacts changed.
                                    mUserDao.deleteContact(localBook.getUser().getUserComment()); //删除这个通讯录信息
                                    Log.e(TAG, "onPostExecute: 删除db和内存中此用户的数据" );
                                    broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
                                    // The book now found under the new phone is sent to the server
                                    // as an update, completing the move.
                                    Book sbook=mUserDao.getAddressBookContact(new String[]{newPhone});
                                    AddressBook newBook=new AddressBook();
                                    newBook.executeUpdateBook(sbook,GetFlockApplyService.this);
                                    Log.e(TAG, "onPostExecute: 服务器已更新  "+newPhone );
                                        }

                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else if (code==403){
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(GetFlockApplyService.this);
                    }
                }

            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Parses a top-level JSON array and converts each element with the given Gson. For example,
     * "[{...},{...}]" gives two objects and "[]" gives an empty list; a non-array body makes
     * `getAsJsonArray` throw.
     */
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls, Gson gson) {
        ArrayList<T> mList = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * Looks up the profile for the given user number in the background, then adds a local and
     * server contact for it unless the address book already holds that user's first phone.
     */
    private void ConractAdd(final String number, final Context context){
        AsyncTask<Void,Void,PersonInfo> task=new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... p) {
                PersonInfo info = mUserInfo.getOtherUserInfo("0",number,"",context);
                return info;
            }

            @Override
            protected void onPostExecute(PersonInfo p) {
                super.onPostExecute(p);
                // A null profile is only logged; no contact is added.
                if (p==null){
                    LogUtil.e("PersonInfo result == null");
                }else {
                    String name = p.getUserName();
                    p.getUserNick();
                    // This local `number` shadows the parameter and holds the profile's social QQ
                    // value, which is passed on as the nick.
                    String number = p.getSocialQQ();
                    //新建一个联系人，存放到数据库中
                    List<Long> userPhone = p.getUserPhone();
                    // Only the first listed phone is checked and stored, so the profile must carry
                    // at least one phone; `get(0)` on an empty list throws here.
                    String[] targetNum={String.valueOf(userPhone.get(0))};
                    String bookId=mUserDao.getAddressBookId(targetNum);
                    // The existing-row check is the only guard against duplicates, since this task
                    // runs on every poll for each agreed applicant.
                    if (bookId==null){
                        Log.e(TAG, "onPostExecute: 添加新的朋友" );
                            addNewFriends(name, number,String.valueOf(userPhone.get(0)),p.getUserNo());
                    }
                }
            }
        };
        // Any failure to start the task, such as a full pool, is printed and that user is retried
        // on the next poll.
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a new address-book entry with empty email and job parts, zero ids and no custom
     * group. It saves a matching local user, then starts the server create.
     */
    private void addNewFriends (String name, String nick, String phone, String userNo){
          LogUtil.e("添加新的朋友 --------  name --> "+name+
                " nick --> "+nick+
                " phone --> "+phone);

        Book ncBook = new Book();
        BookUser bookUser = new BookUser();
        BookContact mBookContact = new BookContact();
        BookEmail mBookEmail = new BookEmail();
        BookSocial mBookSocial = new BookSocial();
        BookJob mBookJob = new BookJob();
        bookUser.setUserName(name);

        // The name also serves as the comment, which later code uses as the key to find and delete
        // this contact.
        bookUser.setUserComment(name);
        bookUser.setUserCity(nick);
        mBookContact.setContactPersonPhone(phone);
        //不为空才去设置
        if(!"".equals(userNo)&&userNo!=null){
            mBookContact.setContactPersonMobile(userNo);
            mBookSocial.setSocialQQ(userNo);
        }

        ncBook.setUser(bookUser);
        ncBook.setContact(mBookContact);
        ncBook.setEmail(mBookEmail);
        ncBook.setSocial(mBookSocial);
        ncBook.setJob(mBookJob);
        ncBook.setBookId(0);
        ncBook.setBookUserId(0);
        ncBook.setGroupId(0);
        ncBook.setCustomGroup("");


            //自己添加一个联系人
        UserDao mUserDao = new UserDao(MainApplication.instance);
        User ncUser = new User(name);
        // Sets the user's header through `EaseCommonUtils` before `saveContact`.
        EaseCommonUtils.setUserHearder(ncUser);
        mUserDao.saveContact(ncUser);
            // The server create is asynchronous, so the broadcast below goes out before its result
            // is known.
            executeCreateBook(ncBook);
            broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
        }
    /**
     * Posts the book to the server. On 200 it links the local row to its book id and pushes an
     * update for every local book that shares the new contact's comment.
     */
    private void executeCreateBook (final Book book){
        final AddressBook mAddressBook = new AddressBook();


        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                int code = mAddressBook.createBook(book);
                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // `createBook` returns an int, so the boxed result is never null and the
                // comparison unboxes it.
                if (integer == 200) {

                    // 更新联系人本地表的数据
                    UserDao mUserDao = new UserDao(MainApplication.instance);
                    // The phone is trimmed before lookup; the local row saved earlier must be
                    // found by that phone, or the calls on `book1` below fail.
                    String newPhone = String.valueOf(book.getContact().getContactPersonPhone().trim());
                    String[] newPhones = {newPhone};
                    Book book1 = mUserDao.getAddressBookContact(newPhones);
                    ContentValues values = new ContentValues();
                    // The local book's `bookId` is copied into its `bookUserId` column, matched by
                    // the contact phone.
                    values.put("bookUserId", book1.getBookId());
                    mUserDao.updateAddressBook(values, book1.getContact().getContactPersonPhone());

                    List<Book> books = mUserDao.getAddressBook(book1.getUser().getUserComment());

                    LogUtil.e ("books.size() --> "+books.size());

                    // Null books and books without a comment are skipped; every other match gets
                    // its own asynchronous update.
                    for (int i = 0; i < books.size(); i++) {
                        if (books.get(i) != null &&
                                books.get(i).getUser().getUserComment() != null ) {
                            executeUpdateBook(books.get(i));
                        }
                    }
                } else if (integer == 403){
                    UserInfo userinfo = new UserInfo();
                    userinfo.exeGetLoginIMEI(GetFlockApplyService.this);
                }
            }


        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }
    /**
     * Sends one book update to the server; the returned status code is not acted on.
     */
    private void executeUpdateBook (final Book book){
        final AddressBook mAddressBook = new AddressBook();
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {


                int code = mAddressBook.updateBook(book);

                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);


            }
        };
        // A refused or failed start is only printed, so that book is not updated this time.
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes one server address-book entry by id and logs the outcome; a 403 triggers re-login.
     */
    class DelContace extends AsyncTask<Void,Void,Integer>{
        String bookid;

        public DelContace(String bookid) {
            this.bookid = bookid;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            AddressBook book=new AddressBook();
            // The id string is passed unchanged to `deleteBook`, whatever `getAddressBookId`
            // returned for it.
            int code=book.deleteBook(bookid);
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute(code);
            if (code==200){
                Log.e(TAG, "onPostExecute Service: 服务器删除成功" );


            }else if (code==403){
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(GetFlockApplyService.this);
            }else {
                Log.e(TAG, "onPostExecute Sercice: 服务器删除失败" );
            }
        }
    }

}
