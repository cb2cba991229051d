/*
 * Builds a list of users returned by Friends.getCardOurUser, each matched by phone to a local
 * address-book contact through UserDao. Users whose contact has a usable socialWeiChat value get
 * header "A" and section true; the others get header "B" and section false. After sorting by
 * header, users with header "A" come first. onCreate creates the fields, initView hands mUserList
 * to the adapter, and getOurUsers later fills and sorts that same list and calls
 * notifyDataSetChanged. getFriendNoList separately fetches the friend list over HTTP and only logs
 * each user number.
 */
package com.galtaren.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.GetFriendListResponseArgs;
import com.gg.framework.api.address.friend.OurUserMobileList;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.NewPhonePushAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.Friends;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.SwipeBackLayout;

import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class NewPhonePushActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = NewPhonePushActivity.class.getSimpleName();
    private UserDao mUserDao;

    /**
     * The list the adapter is built with; getOurUsers appends to it and sorts it, so it must only
     * change on the UI thread.
     */
    private List<User> mUserList;
    private RecyclerView mRecyclerView;
    private NewPhonePushAdapter mNewPhoneAdapter;
    private Friends mFriends;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_push);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);
        //如果SDK版本小于等于 19,隐藏美化栏目
        if (Build.VERSION.SDK_INT <= 19) {
            View rl = findViewById(R.id.ll_state_bar);
            rl.setVisibility(View.GONE);
        }
        mFriends = new Friends();
        mUserList = new ArrayList<>();
        mUserDao = new UserDao(this);

        initView();
        getOurUsers();
    }

    private void initView() {
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.phone_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets mUserList while it is still empty and is only refreshed after
        // getOurUsers finishes.
        mNewPhoneAdapter = new NewPhonePushAdapter(this, mUserList);
        mRecyclerView.setAdapter(mNewPhoneAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Orders users by header with an English collator. Here headers are only "A" or "B", so "A"
     * users come before "B" users. Collections.sort is stable, so users within each group keep the
     * order the server returned them in.
     */
    private class CollatorComparator implements Comparator<User> {
        Collator collator = Collator.getInstance(Locale.ENGLISH);

        @Override
        public int compare(User lhs, User rhs) {
            CollationKey collationKey_lhs = collator.getCollationKey(lhs.getHeader());
            CollationKey collationKey_rhs = collator.getCollationKey(rhs.getHeader());
            return collationKey_lhs.compareTo(collationKey_rhs);
        }
    }

    /**
     * 获取当前用户的推送好友列表
     */
    private void getOurUsers() {
        // The network call runs in doInBackground, while the per-user local database lookups and
        // all list changes run in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, ContactGoodFriendInfoList>() {
            @Override
            protected ContactGoodFriendInfoList doInBackground(Void... params) {
                return mFriends.getCardOurUser(NewPhonePushActivity.this);
            }

            @Override
            protected void onPostExecute(ContactGoodFriendInfoList contactGoodFriendInfoList) {
                super.onPostExecute(contactGoodFriendInfoList);
                // A null result leaves the list empty with no message, while a result with a null
                // or empty inner list shows the failure toast.
                if (contactGoodFriendInfoList != null) {

                    List<OurUserMobileList> list = contactGoodFriendInfoList.getMyContactGoodFriendInfoList();

                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            OurUserMobileList mobileList = list.get(i);
                            // String.valueOf turns the mobile value into the string used both for
                            // the address-book lookup and as the stored phone number.
                            String userPhone = String.valueOf(mobileList.getMobile());
                            String userNo = mobileList.getUserNo();
                            Log.d(TAG, "onPostExecute userNo " + userNo);
                            //操作本地数据库，查询相关的联系人
                            Book book = mUserDao.getAddressBookContact(new String[]{userPhone});
                            String userName = book.getUser().getUserComment();
                            String fullName = book.getUser().getUserName();
                            User user = new User(fullName);
                            String weiChat = book.getSocial().getSocialWeiChat();
                            Log.d(TAG, "onPostExecute: socialWeiChat-" + weiChat);
                            // Null, "-1" and "0" count as having no value. For example, "-1" gives
                            // section false and header "B", while any other string gives section
                            // true and header "A".
                            if (weiChat == null || "-1".equals(weiChat) || "0".equals(weiChat)) {
                                user.setSection(false);
                                user.setHeader("B");
                            } else {
                                user.setSection(true);
                                user.setHeader("A");
                            }

                            user.setPhoneNub(userPhone);
                            user.setUserNo(userNo);
                            // 如果备注为空则使用用户名
                            if (userName == null || "".equals(userName)) {
                                user.setUserComment(fullName);
                            } else {
                                user.setUserComment(userName);
                            }

                            mUserList.add(user);
                        }
                        // Sorting happens once, after every entry has been appended, so a single
                        // notifyDataSetChanged refreshes the whole list.
                        Collections.sort(mUserList, new CollatorComparator());
                        if (mNewPhoneAdapter != null) {
                            mNewPhoneAdapter.notifyDataSetChanged();
                        }
                        Log.d(TAG, "onPostExecute: mUserList " + mUserList.size());
                    } else {
                        ToastUtil.showToast(NewPhonePushActivity.this, "获取推送列表失败,请重试!");
                    }
                }
            }
        }.execute();
    }

    /**
     * Fetches the friend list with Friends.getFriendsList. Only a non-null response with status
     * 200 has its body read as UTF-8 and parsed by Gson into GetFriendListResponseArgs. Any other
     * status does nothing.
     */
    private void getFriendNoList(final Context context) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return mFriends.getFriendsList(context);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute statusCode " + statusCode);
                    if (statusCode == 200) {
                        try {
                            String responseStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            GetFriendListResponseArgs args = gson.fromJson(responseStr, GetFriendListResponseArgs.class);
                            // Each friend user number is only logged; nothing is stored or shown.
                            for (String friend : args.getFriendUserNoList()) {
                                Log.d(TAG, "onPostExecute 通讯号:" + friend);
                            }

                        } catch (IOException e) {
                            // A read failure on the response body is only printed, and the list on
                            // screen is not affected.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute();
    }
}
