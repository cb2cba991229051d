/*
 * Runs the contact search screen. Each change in the search box queries the local UserDao by fuzzy
 * match, copies the hits into the shared mUserList, sorts them and refreshes the list. Tapping the
 * hint row sends the same cleaned text to a server search on a background task. That task fills
 * the same list with typed results and swaps in a second adapter, which the next local search
 * swaps back. onCreate must build the lists before initView, because the adapter and item
 * decoration are given that one list instance. A short slide-and-fade runs once the first layout
 * is done, and back or close finishes the screen without a window transition.
 */
package com.galtaren.activity;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.search.GetSearchInforRequest;
import com.gg.framework.api.address.search.MyUserSearchInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.SearchRecyclerAdapter;
import com.galtaren.data.DialInfo;
import com.galtaren.fragment.ContactFragment;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.SearchInfo;
import com.galtaren.user.UserInfo;
import com.galtaren.util.ArraysCollatorComparator;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.view.RecyclerItemDecoration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles its own clicks, search-box text changes and result-row clicks, so every listener set in
 * initView and in the search callback points back to this activity.
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener, SearchView.OnQueryTextListener, SearchRecyclerAdapter.OnItemClickListener {

    private RelativeLayout mRlSearch;
    private RelativeLayout mRlFrame, mRlContactBg, mRlRecyclerView;
    private LinearLayout mLlSearchBg;
    private RelativeLayout mRlFrameBlack;
    private RecyclerItemDecoration itemDecoration;
    private View search_footer;
    private TextView mtv_search_content;
    private Button btnSearchClose;
    private SearchView searchView;
    /**
     * Running total used by countStr. It starts at 0 and is only ever incremented.
     */
    private int counter = 0;
    private RecyclerView recyclerView;
    /**
     * The single list shown by every adapter. It is handed to the adapters and the item decoration
     * by reference, so it is cleared and refilled in place, followed by notifyDataSetChanged.
     * Assigning a new list here would leave the adapters showing the old one.
     */
    private List<User> mUserList;
    private SearchRecyclerAdapter mRecyclerAdapter;
    private boolean isAddItemDecoration;
    /**
     * Holds the latest raw fuzzy-match result from UserDao. Its entries are copied into fresh User
     * objects before display.
     */
    private List<User> userSearchList;
    private UserDao mUserDao;
    private String TAG = SearchActivity.class.getSimpleName();
    private TextView mTvHintNoData;
    private RelativeLayout mRl_hint;
    private TextView mTv_hints;
    /**
     * Static, so it is set before the activity starts and is called from onBackPressed when the
     * screen closes.
     */
    private static onSearchCloseListener closeListener;
    /**
     * The query text after StringUtil.removeSymbol. The server search in onClick reads this, not
     * the raw text.
     */
    private String searchContent;
    private SearchInfo mSearchInfo;
    private LinearLayout mLlStatebarFrame;
    private float searchBgHeight = 0;

    /**
     * Replaces any earlier listener. Only one close callback is kept for all instances.
     */
    public static void setOnSearchCloseListener(onSearchCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns true so the SearchView takes no default action on submit. Searching is driven
        // only by text changes and the hint row.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query resets the screen: it hides the keyboard, empties the shared list and
        // hides the results and hint views. The views are hidden only when the adapter exists.
        if (TextUtils.isEmpty(newText)) {
            searchContent = StringUtil.removeSymbol(newText);
            checkKeyboardShowing();
            mUserList.clear();
            mRl_hint.setVisibility(View.INVISIBLE);
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setOnItemClickListener(this);
                mRecyclerAdapter.notifyDataSetChanged();
                mRlRecyclerView.setVisibility(View.GONE);
                mTv_hints.setVisibility(View.GONE);
                mTvHintNoData.setVisibility(View.GONE);
            }
        } else {
            // Every non-empty change runs a new local lookup from scratch. Previous results are
            // dropped before the new ones are added.
            searchContent = StringUtil.removeSymbol(newText);
            mUserList.clear();
            mRlRecyclerView.setVisibility(View.VISIBLE);
            Log.e(TAG, "onQueryTextChange: 搜索内容:" + newText);
            userSearchList.clear();
            userSearchList = mUserDao.fuzzyLookBook(searchContent);
            if (userSearchList.size() > 0) {
                mTvHintNoData.setVisibility(View.GONE);
                mTv_hints.setVisibility(View.VISIBLE);
                // Each hit is copied into a new User with spaces stripped from the phone number,
                // so "138 0000 0000" is shown as "13800000000". Comment and header are set the
                // same way for every hit.
                for (int j = 0; j < userSearchList.size(); j++) {
                    User user = new User(userSearchList.get(j).getUsername());
                    user.setUserComment(userSearchList.get(j).getUserComment());
                    user.setPhoneNub(userSearchList.get(j).getPhoneNub().replaceAll(" ", ""));
                    EaseCommonUtils.setUserHearder(user);
                    mUserList.add(user);
                }
            } else {
                mTvHintNoData.setVisibility(View.VISIBLE);
            }
            // Sorts the freshly built list with ArraysCollatorComparator before the adapter is
            // refreshed, so rows appear in that comparator's order and not in lookup order.
            Collections.sort(mUserList, new ArraysCollatorComparator());
            if (mRecyclerAdapter != null) {
                // The server search installs its own adapter. This puts the local adapter back so
                // local results show again after a server search.
                if (recyclerView.getAdapter() != mRecyclerAdapter) {
                    recyclerView.setAdapter(mRecyclerAdapter);
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
            if (mtv_search_content != null) {
                // Shows the raw query, not the cleaned one, highlighted in blue inside a prompt
                // for a wider search.
                mtv_search_content.setText(Html.fromHtml("搜索 <font color='#0096ff'>" + newText + "</font><br>相关人、名片信息等</br>"));
            }
        }
        return true;
    }

    /**
     * Focuses the search box so the input method can be queried for it. It records whether the
     * keyboard was active, hides the keyboard and clears focus. The return value is that earlier
     * state. It is called on scroll, on an empty query and after a row click.
     */
    public boolean checkKeyboardShowing() {
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean shown = imm.isActive(searchView);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        searchView.clearFocus();
        return shown;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed and consumes it, so the close listener and
        // zero-length transition always run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Returns result code 502 to the caller before finishing, then tells the static close
        // listener. overridePendingTransition(0, 0) removes the default window animation.
        Intent intent = new Intent(SearchActivity.this, ContactFragment.class);
        setResult(502, intent);
        if (closeListener != null) {
            closeListener.closeSearch();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Callback through which another screen learns that the search overlay was closed.
     */
    public interface onSearchCloseListener {
        public void closeSearch();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the light status-bar mode before super.onCreate. Above API 19 the status bar is
        // hidden; otherwise the layout's own state-bar strip is hidden instead.
        StatusBarUtils.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtils.hideStateBar(this);
        } else {
            View ll_state_bar = findViewById(R.id.ll_state_bar);
            ll_state_bar.setVisibility(View.GONE);
        }
        mUserDao = new UserDao(SearchActivity.this);
        // These must exist before initView, which passes mUserList to the item decoration and the
        // adapter.
        mUserList = new ArrayList<>();
        userSearchList = new ArrayList<>();
        mSearchInfo = new SearchInfo();
        initView();
    }

    /**
     * Binds views, sets up the one-shot enter animation and the result list, and restyles the
     * platform SearchView by looking up its internal views.
     */
    private void initView() {

        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mLlStatebarFrame = (LinearLayout) findViewById(R.id.ll_statebar_frame);
        mRlFrame = (RelativeLayout) findViewById(R.id.rl_frames);
        mRlContactBg = (RelativeLayout) findViewById(R.id.rl_contact_bg);
        mRlContactBg.setOnClickListener(this);
        mRlFrameBlack = (RelativeLayout) findViewById(R.id.rl_frame_black);
        mRlRecyclerView = (RelativeLayout) findViewById(R.id.rl_recyclerview);
        mLlSearchBg = (LinearLayout) findViewById(R.id.ll_search_bg);
        // Waits for the first layout pass so that getY and the on-screen location used by
        // performEnterAnimation are measured. The listener removes itself, so the animation runs
        // once.
        mRlSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRlSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                performEnterAnimation();
            }
        });

        Configuration configuration = getResources().getConfiguration();
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Devices whose smallest width is exactly 320 dp get 35 instead of 50 for the decoration
        // and a 20 px search icon instead of 26 px. Every other width takes the larger values.
        if (smallestScreenWidthDp == 320) {
            itemDecoration = new RecyclerItemDecoration(mUserList, 35, screenHeightDp, smallestScreenWidthDp, this);
        } else {
            itemDecoration = new RecyclerItemDecoration(mUserList, 50, screenHeightDp, smallestScreenWidthDp, this);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard, so dragging the results dismisses
                // it.
                checkKeyboardShowing();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Mode 1 marks the adapter used for local results. The server search builds its own
        // adapter with mode 2 over the same list.
        mRecyclerAdapter = new SearchRecyclerAdapter(this, mUserList, 1);
        if (!isAddItemDecoration) {
            isAddItemDecoration = true;
        }
        mRecyclerAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        search_footer = LayoutInflater.from(this).inflate(R.layout.search_footer_layout, null);
        mtv_search_content = (TextView) findViewById(R.id.tv_search_content);
        mRl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        mRl_hint.setOnClickListener(this);
        mTv_hints = (TextView) findViewById(R.id.tv_hints);
        mTvHintNoData = (TextView) findViewById(R.id.tv_hint_no_data);


        btnSearchClose = (Button) findViewById(R.id.btn_search_close);
        btnSearchClose.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("");
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        // Kept unfocusable until the enter animation ends, so the keyboard does not appear while
        // the bar is still moving.
        searchView.setFocusable(false);
        searchView.setGravity(Gravity.CENTER);
        // Looks up the platform magnifier icon by its framework id to swap its image and resize
        // it. The layout-parameter values are in pixels.
        int id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView img = (ImageView) searchView.findViewById(id);
        img.setImageResource(R.drawable.search_icon_normals);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
        lp.leftMargin = (14);
        if (smallestScreenWidthDp == 320) {
            lp.height = (20);
            lp.width = (20);
        } else {
            lp.height = (26);
            lp.width = (26);
        }
        if (searchView != null) {
            // Finds the SearchView's internal text field by its framework id to center it and set
            // hint color, text color, size and a single line.
            int textViewID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchView.findViewById(textViewID);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp2.gravity = Gravity.CENTER;
            lp2.leftMargin = (0);
            textView.setLayoutParams(lp2);
            textView.setHintTextColor(Color.parseColor("#cecece"));
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#171717"));
            textView.setLines(1);
            if (searchView != null) {
                // If the fields are missing on a platform version, the exception is caught and
                // printed, so the search plate and close button simply keep their default look.
                try {      //--拿到字节码
                    Class<?> argClass = searchView.getClass();
                    //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                    Field ownField = argClass.getDeclaredField("mSearchPlate");
                    //--暴力反射,只有暴力反射才能拿到私有属性
                    ownField.setAccessible(true);
                    // The plate background is replaced with an empty ColorDrawable, which removes
                    // its default underline and background.
                    View mView = (View) ownField.get(searchView);
                    //--设置背景
                    mView.setBackground(new ColorDrawable());
                    Field argField = argClass.getDeclaredField("mCloseButton");
                    argField.setAccessible(true);
                    ImageView mImageView = (ImageView) argField.get(searchView);
                    // The internal close button is given the white color resource as its image.
                    mImageView.setImageResource(R.color.white);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 联系人回退动画-启动逻辑-动画展开
     */
    private void performEnterAnimation() {
        // Reads the caller's "y" extra and the bar's current screen position.
        int  y = getIntent().getIntExtra("y", 0);
        int[] location = new int[2];
        mRlSearch.getLocationOnScreen(location);
        float i = (float) (y - location[1]);

        ValueAnimator sColorAnim = ObjectAnimator.ofInt(mRlSearch, "backgroundColor", Color.parseColor("#60000000"), Color
                .parseColor("#60000000"));
        sColorAnim.setEvaluator(new ArgbEvaluator());
        sColorAnim.setDuration(100);
        // Slides the bar from 3 px above its laid-out Y to search_frame_Y above it over 170 ms.
        // For example, with getY 200 and a dimension of 50, the bar moves from 197 to 150.
        float dimension =  getResources().getDimension(R.dimen.search_frame_Y);

        Log.d(TAG, "performEnterAnimation: getY:"+ mRlSearch.getY()+" -getY:"+(mRlSearch.getY()-dimension)+" dimension "+dimension);
        ValueAnimator cc = ValueAnimator.ofFloat(mRlSearch.getY() - 3,mRlSearch.getY()-dimension);
        // Records the bar's laid-out Y before it starts moving.
        searchBgHeight = mRlSearch.getY();
        cc.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus is allowed and requested only here, after the slide ends, which brings up
                // the keyboard once the bar has settled.
                searchView.setFocusable(true);
                searchView.requestFocus();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cc.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mV = (Float) animation.getAnimatedValue();
                mRlSearch.setY(mV);
            }
        });
        // Fades the state-bar frame, the dimmed background and the close button in from
        // transparent to opaque in the same 170 ms as the slide.
        ValueAnimator alpha2 = ValueAnimator.ofFloat(0, 1);
        alpha2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                mLlStatebarFrame.setAlpha(alpha);
                mRlContactBg.setAlpha(alpha);
                btnSearchClose.setAlpha(alpha);
            }
        });
        alpha2.setDuration(170);
        cc.setDuration(170);
        cc.start();
        alpha2.start();
    }

    /**
     * 联系人回退动画-动画结束
     */
    private void performExitAnimation() {
        // The target Y is the current Y plus the offset from the bar's screen top to the caller's
        // "y" extra, plus search_frame_Y. For example, y 400, screen top 100 and a dimension of 60
        // give current Y + 360.
        int y = getIntent().getIntExtra("y", 0);
        int[] location = new int[2];

        mRlSearch.getLocationOnScreen(location);
        float i = (float) ( y - location[1]);

        float dimension =  getResources().getDimension(R.dimen.search_frame_Y);

        ValueAnimator mySearchY = ValueAnimator.ofFloat(mRlSearch.getY(), mRlSearch.getY() + i + dimension);
        mySearchY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mySearchY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Fades the state-bar frame, the dimmed background and the black frame from opaque to
        // transparent over 250 ms.
        ValueAnimator alpha2 = ValueAnimator.ofFloat(1, 0);
        alpha2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                mLlStatebarFrame.setAlpha(alpha);
                mRlContactBg.setAlpha(alpha);
                mRlFrameBlack.setAlpha(alpha);
            }
        });
        alpha2.setDuration(250);
        mySearchY.setDuration(250);
        alpha2.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the close button and a tap on the dimmed background close the screen the same
            // way as back.
            case R.id.btn_search_close:
                onBackPressed();
                break;
            case R.id.rl_contact_bg:
                onBackPressed();
                break;
            case R.id.rl_hint:        //更多搜索结果
                // The server search uses the cleaned text from the last change. An empty value
                // shows a prompt instead of sending a request.
                if (TextUtils.isEmpty(searchContent)) {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    GetSearchInforRequest request = new GetSearchInforRequest();
                    request.setSearchContent(searchContent);
                    searchUserInfor(request, this);
                }
            default:
                break;
        }
    }

    /**
     * Runs the network call in doInBackground off the main thread and handles the response in
     * onPostExecute on the main thread. THREAD_POOL_EXECUTOR lets several requests run in parallel
     * instead of queuing on AsyncTask's serial executor.
     */
    private void searchUserInfor(final GetSearchInforRequest request, final Context context) {
        AsyncTask<Void, Void, HttpResponse> searchTask = new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mSearchInfo.getSearchInfor(request);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                try {
                    Log.e(TAG, "onPostExecute: httpResponse:" + (httpResponse == null));
                    // A null response, as returned by SearchInfo, is reported as nothing found.
                    // Status codes other than 200 and 403 change nothing on screen.
                    if (httpResponse == null) {
                        Toast.makeText(SearchActivity.this, "未找到搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        StatusLine status = httpResponse.getStatusLine();
                        int statusCode = status.getStatusCode();
                        Log.e(TAG, "onPostExecute: statusCode:" + statusCode);
                        switch (statusCode) {
                            case HttpStatus.SC_OK:
                                // The list is emptied before the body is read. If reading or
                                // parsing then fails, showSearchFailed refreshes the adapter, so
                                // the list shows empty or partly filled.
                                mUserList.clear();
                                // Each result in the loop gets its own list, holding only that
                                // item's fields.
                                List<String> searchContentList = new ArrayList();
                                // Reads the whole body as UTF-8 and expects a JSON array of
                                // MyUserSearchInfo objects.
                                String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                Gson gson = new Gson();
                                String mSearchContent = request.getSearchContent();
                                ArrayList<MyUserSearchInfo> infoArrayList = fromJsonList(result,
                                        MyUserSearchInfo.class, gson);
                                for (int i = 0; i < infoArrayList.size(); i++) {
                                    MyUserSearchInfo info = infoArrayList.get(i);
                                    searchContentList = new ArrayList();
                                    int type = info.getType();
                                    Log.e(TAG, "onPostExecute: type:" + type);
                                    // Only types 1, 2 and 3 produce rows; any other type is
                                    // skipped. The field order in searchContentList differs by
                                    // type: index 3 holds userName for types 2 and 3 but the
                                    // nickname for type 1.
                                    switch (type) {
                                        case 3:          //名片
                                            String userCity = info.getUserCity();
                                            String phone = info.getPhone();
                                            String userSignature = info.getUserSignature();
                                            String userName = info.getUserName();
                                            String userNickName = info.getUserNickName();
                                            String userNo = info.getUserNo();
                                            String userSex = info.getUserSex();
                                            String userCityAddress = info.getUserCityAddress();
                                            String studyingUniversity = info.getStudyingUniversity();
                                            String studyingCollege = info.getStudyingCollege();
                                            String jobCompany = info.getJobCompany();
                                            String jobTrade = info.getJobTrade();
                                            String jobDepartment = info.getJobDepartment();
                                            String jobDuty = info.getJobDuty();
                                            String jobAddress = info.getJobAddress();
                                            String jobMainBusiness = info.getJobMainBusiness();
                                            String jobWebSite = info.getJobWebSite();
                                            String jobCompanyDesc = info.getJobCompanyDesc();


                                            // Type 3 also reads the job fields, but they only
                                            // appear in this log. Its list holds the same ten
                                            // entries as type 2, and the row name is userName.
                                            Log.e(TAG, "onPostExecute: type=2: userCity:" + userCity + " userSignature:" + userSignature + " userNickName:" + userNickName + " userNo:" + userNo + " userSex:" + userSex + " userName:" + userName +
                                                    " userCityAddress:" + userCityAddress + " studyingUniversity" + studyingUniversity + " studyingCollege:" + studyingCollege + " jobCompany:" + jobCompany + " jobTrade:" + jobTrade
                                                    + " jobDepartment:" + jobDepartment + " jobDuty:" + jobDuty + " jobAddress:" + jobAddress + " jobMainBusiness:" + jobMainBusiness + " jobWebSite:" + jobWebSite + " jobCompanyDesc:" + jobCompanyDesc
                                                    + " phone:" + phone);
                                            searchContentList.add(userCity);
                                            searchContentList.add(phone);
                                            searchContentList.add(userSignature);
                                            searchContentList.add(userName);
                                            searchContentList.add(userNickName);
                                            searchContentList.add(userNo);
                                            searchContentList.add(userSex);
                                            searchContentList.add(userCityAddress);
                                            searchContentList.add(studyingUniversity);
                                            searchContentList.add(studyingCollege);
                                            User user2 = new User(userName);
                                            user2.setSearchContentList(searchContentList);
                                            user2.setSearchConten(mSearchContent);
                                            user2.setPhoneNub(phone);
                                            mUserList.add(user2);
                                            break;
                                        case 2:  //教育信息
                                            String userCity2 = info.getUserCity();
                                            String phone2 = info.getPhone();
                                            String userSignature2 = info.getUserSignature();
                                            String userName2 = info.getUserName();
                                            String userNickName2 = info.getUserNickName();
                                            String userNo2 = info.getUserNo();
                                            String userSex2 = info.getUserSex();
                                            String userCityAddress2 = info.getUserCityAddress();
                                            String studyingUniversity2 = info.getStudyingUniversity();
                                            String studyingCollege2 = info.getStudyingCollege();
                                            Log.e(TAG, "onPostExecute: type=2: userCity:" + userCity2 + " userSignature:" + userSignature2 + " userNickName:" + userNickName2 + " userNo:" + userNo2 + " userSex:" + userSex2 + " userName:" + userName2 + " userCityAddress:" + userCityAddress2 + " studyingUniversity" + studyingUniversity2 + " studyingCollege:" + studyingCollege2 + " phone:" + phone2);
                                            searchContentList.add(userCity2);
                                            searchContentList.add(phone2);
                                            searchContentList.add(userSignature2);
                                            searchContentList.add(userName2);
                                            searchContentList.add(userNickName2);
                                            searchContentList.add(userNo2);
                                            searchContentList.add(userSex2);
                                            searchContentList.add(userCityAddress2);
                                            searchContentList.add(studyingUniversity2);
                                            searchContentList.add(studyingCollege2);
                                            // Rows keep the query they came from through
                                            // setSearchConten, so the adapter has the searched
                                            // text for each row.
                                            User user = new User(userName2);
                                            user.setSearchContentList(searchContentList);
                                            user.setSearchConten(mSearchContent);
                                            user.setPhoneNub(phone2);
                                            user.setUsername(userName2);
                                            mUserList.add(user);
                                            break;
                                        case 1: //用户信息
                                            String userCity1 = info.getUserCity();
                                            String userSignature1 = info.getUserSignature();
                                            String userNickName1 = info.getUserNickName();
                                            String userNo1 = info.getUserNo();
                                            String userSex1 = info.getUserSex();
                                            String phone1 = info.getPhone();
                                            Log.e(TAG, "onPostExecute: type=1: userCity:" + userCity1 + " userSignature:" + userSignature1 + " userNickName:" + userNickName1 + " userNo:" + userNo1 + " userSex:" + userSex1 + " phone:" + phone1);
                                            // Type 1 stores six entries and uses the nickname, not
                                            // userName, as the row name.
                                            searchContentList.add(userCity1);
                                            searchContentList.add(phone1);
                                            searchContentList.add(userSignature1);
                                            searchContentList.add(userNickName1);
                                            searchContentList.add(userNo1);
                                            searchContentList.add(userSex1);
                                            User user1 = new User(userNickName1);
                                            user1.setSearchContentList(searchContentList);
                                            user1.setSearchConten(mSearchContent);
                                            user1.setPhoneNub(phone1);
                                            mUserList.add(user1);
                                            break;
                                    }
                                }
                                mRl_hint.setVisibility(View.INVISIBLE);
                                if (itemDecoration != null) {
                                }
                                // A new mode-2 adapter over the same shared list replaces the
                                // local one. onQueryTextChange puts the local adapter back on the
                                // next local search.
                                SearchRecyclerAdapter adapter = new SearchRecyclerAdapter(SearchActivity.this, mUserList, 2);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(SearchActivity.this);
                                adapter.notifyDataSetChanged();
                                isAddItemDecoration = false;
                                Log.e(TAG, "onPostExecute: 返回内容:" + result + " infoArrayList:" + infoArrayList.size());
                                Toast.makeText(SearchActivity.this, "返回内容" + result + "infoArrayList:" + infoArrayList.size(), Toast.LENGTH_LONG).show();
                                break;
                            case 403:
                                // A 403 status runs UserInfo's exeGetLoginIMEI with the calling
                                // context, and the result list is left as it was.
                                new UserInfo().exeGetLoginIMEI(context);
                                break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showSearchFailed();
                } catch (IllegalStateException | JsonParseException e) {
                    e.printStackTrace();
                    showSearchFailed();
                }
            }
        };
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Refreshes whichever adapter is currently attached, so the list matches mUserList after a
     * partial fill, then shows a failure toast.
     */
    private void showSearchFailed() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the text as a JSON array and converts each element into cls on its own. An input with
     * two objects in the array gives a list of two, and "[]" gives an empty list. A top-level
     * value that is not an array throws IllegalStateException to the caller.
     */
    public <T> ArrayList<T> fromJsonList(
            String json, Class<T> cls, final Gson gson) {
        final ArrayList<T> mArrayList = new ArrayList<T>();
        final JsonParser parser = new JsonParser();
        final JsonArray array = parser.parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mArrayList.add(gson.fromJson(elem, cls));
        }
        return mArrayList;
    }

    @Override
    public void onItemClick(int position, User user, int tag) {
        Log.e(TAG, "onItemClick: ");
        DialInfo dialInfo = new DialInfo();
        // 用户名为空时以备注作为名称
        if (user.getUsername() != null && !user.getUsername().equals("")) {
            dialInfo.setName(user.getUsername());
        } else {
            dialInfo.setName(user.getUserComment());
        }
        dialInfo.setUserComment(user.getUserComment());
        dialInfo.setNumber(user.getPhoneNub());
        Intent intent = new Intent(this, ContactDetails.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialInfo", dialInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        checkKeyboardShowing();

    }

    /**
     * Recurses on the rest of str1 after each first match and adds one to the counter field per
     * match. Starting from counter 0, countStr("abab", "ab") counts 1, then 2 on "ab", stops at ""
     * and returns 2. The total lives in the field, so a later call continues from the earlier
     * count. When str2 does not occur, the result is 0.
     */
    public int countStr(String str1, String str2) {
        int count = 0;
        if (str1.contains(str2) && str1.contains(str2)) {
            counter++;
            countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
            count = counter;
        }
        return count;
    }
}
