/*
 * Shows the user's wallet screen: a balance, a pager of advertising images, and a paged list of
 * wallet detail entries mixed with advertising bonus rows. Each network call goes through the
 * Wallet object inside an AsyncTask, and its onPostExecute updates the shared fields mListInfo,
 * picUriList, companyUrl and pageNum on the main thread. Detail loading first fetches page 1 only
 * to learn the page count, then loads the last page and lets the footer button step back one page
 * at a time. The first page fetched this way also triggers the bonus load. After every merge the
 * list is re-sorted by created date in descending string order, and a reload clears it and
 * restarts the sequence.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.wallet.AdbertisingRespomseArgs;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.gg.framework.api.address.wallet.GetWalletDetailRequestArgs;
import com.gg.framework.api.address.wallet.GetWalletDetailResponseArgs;
import com.gg.framework.api.address.wallet.GetWalletTotalMoenyResponseArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.WalletRecyclerViewAdaper;
import com.galtaren.base.BaseActivity;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.Wallet;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageViewBorders;
import com.galtaren.view.SwipeBackLayout;
import com.galtaren.view.ViewIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own click listener and the adapter's reload listener, so button taps route
 * into onClick and adapter reload requests into reloadDate.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener,WalletRecyclerViewAdaper.OnReloadDateListener {

    private TextView mTvWalletMoeny;
    /**
     * Performs every network request of this screen, always from an AsyncTask's doInBackground.
     */
    private Wallet mWallet;
    /**
     * Used only to skip bonus rows whose token already has a local record.
     */
    private UserDao mUserDao;
    /**
     * Backing list handed to mRecyclerAdaper in initView; it is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List<GetWalletDetailResponseArgs.ListBean> mListInfo;
    private WalletRecyclerViewAdaper mRecyclerAdaper;
    private File picFile;
    /**
     * Entries asked for per detail request, used both for the page-count probe and for each page
     * load.
     */
    private final int pageSize = 4;
    private PagerAdapter adapter;
    /**
     * Built in onCreate with Glide's disk caching turned off; the ad images are saved by hand in
     * getAdbertisingPic for use without a response.
     */
    private RequestManager requestManager;
    /**
     * Holds either ad image URLs from the server or absolute paths of saved files, depending on
     * which branch of getAdbertisingPic filled it.
     */
    private List<String> picUriList;
    /**
     * 最底部的视图和底部最后的按钮
     */
    private View inflateFootView;
    private Button btnLoad;
    private String TAG = WalletActivity.class.getSimpleName();
    /**
     * Page most recently requested: replaced by the total page count after the probe, then
     * decreased by the load button.
     */
    private int pageNum = 1;
    private GetWalletDetailRequestArgs walletDetailRequestArgs;
    /**
     * Opened when any ad image is tapped; only set from a non-null advertising response.
     */
    private String companyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        new SwipeBackLayout(this,null).attachToActivity(this);
        // On API level 19 or lower the ll_state_bar view is removed from the layout.
        if (Build.VERSION.SDK_INT <= 19){
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        mWallet = new Wallet();
        mUserDao = new UserDao();
        mListInfo = new ArrayList<>();
        picUriList = new ArrayList<>();
        // Every Glide load on this screen goes through this manager, so Glide itself caches none
        // of them on disk.
        requestManager = Glide.with(this).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE));
        // The callbacks of these tasks run on the main thread only after onCreate returns, so
        // fields they touch, such as mTvWalletMoeny and btnLoad from initView, are already set.
        getAdbertisingPic();
        initView();
        // This first request is the page-count probe handled in getWalletDateliPage; its rows are
        // not shown.
        GetWalletDetailRequestArgs getWalletDetailRequestArgs = new GetWalletDetailRequestArgs();
        getWalletDetailRequestArgs.setPageNum(1);
        getWalletDetailRequestArgs.setPageSize(pageSize);
        getWalletDateliPage(getWalletDetailRequestArgs);
        getWalletTotal();
    }

    /**
     * Loads up to five ad image URLs and saves each downloaded bitmap into the advertising
     * directory, or falls back to those saved files when the response is null; initViewPager runs
     * in both cases.
     */
    private void getAdbertisingPic (){
        new AsyncTask<Void, Void, AdbertisingRespomseArgs>() {
            @Override
            protected AdbertisingRespomseArgs doInBackground(Void... voids) {
                return mWallet.advertisingLoad();
            }

            @Override
            protected void onPostExecute(AdbertisingRespomseArgs adbertisingRespomseArgs) {
                super.onPostExecute(adbertisingRespomseArgs);
                if (picUriList != null){
                    // Cleared first so a repeated call does not append to entries from an earlier
                    // one.
                    picUriList.clear();
                }
                if (adbertisingRespomseArgs != null){
                    String imageUrl1 = adbertisingRespomseArgs.getImageUrl1();
                    String imageUrl2 = adbertisingRespomseArgs.getImageUrl2();
                    String imageUrl3 = adbertisingRespomseArgs.getImageUrl3();
                    String imageUrl4 = adbertisingRespomseArgs.getImageUrl4();
                    String imageUrl5 = adbertisingRespomseArgs.getImageUrl5();
                    companyUrl = adbertisingRespomseArgs.getCompanyUrl();
                    // Empty URLs are skipped, so indices stay dense: if only imageUrl2 and
                    // imageUrl4 are set they become entries 0 and 1, and their files are named
                    // with 0 and 1.
                    if (!TextUtils.isEmpty(imageUrl1)){
                        picUriList.add(imageUrl1);
                    }
                    if (!TextUtils.isEmpty(imageUrl2)){
                        picUriList.add(imageUrl2);
                    }
                    if (!TextUtils.isEmpty(imageUrl3)){
                        picUriList.add(imageUrl3);
                    }
                    if (!TextUtils.isEmpty(imageUrl4)){
                        picUriList.add(imageUrl4);
                    }
                    if (!TextUtils.isEmpty(imageUrl5)){
                        picUriList.add(imageUrl5);
                    }
                    for (int i = 0; i < picUriList.size(); i++) {
                        // A copy is needed because the anonymous target can only capture an
                        // effectively final variable.
                        int finalI1 = i;
                        final String url = picUriList.get(finalI1);
                        // These downloads run independently; initViewPager below does not wait for
                        // them and loads the same URLs itself.
                        requestManager.asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The file name is the slot index plus the URL's extension (".jpeg"
                                // or the last four characters) plus "_". For example, slot 1 of a
                                // URL ending ".png" gives "1.png_". The index counts only non-empty URLs.
                                String adbertisingPhotoFilePath = BitmapUtils.file_name+"/galtaren/advertising/" + finalI1 + (url.endsWith(".jpeg") ? ".jpeg" : url.substring(url.length() - 4)) + "_";
                                BitmapUtils.saveBitmap(resource,adbertisingPhotoFilePath);
                            }
                        });
                    }
                }else {
                    //本地缓存的图片文件
                    String path = BitmapUtils.file_name+"/galtaren/advertising/";
                    File file = new File(path);
                    if (file.isDirectory()){
                        File[] files = file.listFiles();
                        for (File file1 : files) {
                            String absolutePath = file1.getAbsolutePath();
                            // Only names that end with the trailing underscore added on save are
                            // picked up, e.g. 0.png_ matches but 0.png does not; order follows
                            // listFiles, which the platform does not guarantee.
                            if (absolutePath.endsWith(".jpg_") || absolutePath.endsWith(".jpeg_") || absolutePath.endsWith(".png_")){
                                picUriList.add(absolutePath);
                            }
                        }
                    }
                }
                // Also runs when picUriList is empty, which gives a pager with no pages and leaves
                // the indicator as the layout set it.
                initViewPager();
            }
        }.execute();
    }

    /**
     * Wires the click handlers, sets up the detail list over the shared mListInfo and adds the
     * footer that holds the load button.
     */
    private void initView() {
        findViewById(R.id.rl_wallet_back).setOnClickListener(this);
        findViewById(R.id.btn_withdrawal).setOnClickListener(this);
        findViewById(R.id.tv_awards_hint).setOnClickListener(this);
        mTvWalletMoeny = (TextView) findViewById(R.id.tv_wallet_moeny);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.wallet_recyclerview);
        //初始化布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //初始化Adapter
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerAdaper = new WalletRecyclerViewAdaper(this, mListInfo);
        inflateFootView = LayoutInflater.from(this).inflate(R.layout.wallet_foot_item_layout, null);
        mRecyclerAdaper.addFooterView(inflateFootView);
        mRecyclerView.setAdapter(mRecyclerAdaper);
        mRecyclerAdaper.setOnReloadDateListener(this);
        mRecyclerAdaper.notifyDataSetChanged();

        // btnLoad lives inside the footer view, so it can only be found after the footer is
        // inflated above.
        btnLoad = (Button) inflateFootView.findViewById(R.id.btn_load);
        btnLoad.setOnClickListener(this);
    }

    /**
     * 获取用户的钱包明细
     */
    private void getWalletDateliPage(GetWalletDetailRequestArgs getWalletDetailRequestArgs) {
        // Only getPages from this response is used and its list is dropped; with pages = 3 it
        // requests page 3 with isOneLoad true, and the load button later asks for pages 2 and 1.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return mWallet.getWalletDetail(getWalletDetailRequestArgs);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // On an empty response nothing is loaded, pageNum keeps its value and the bonus
                // load is not started.
                if (!TextUtils.isEmpty(s)){
                    Gson gson = new Gson();
                    GetWalletDetailResponseArgs response = gson.fromJson(s, GetWalletDetailResponseArgs.class);
                    int pages = response.getPages();
                    pageNum = pages;
                    Log.d(TAG, "onPostExecute: pageNum-"+pageNum);
                    walletDetailRequestArgs = new GetWalletDetailRequestArgs();
                    walletDetailRequestArgs.setPageNum(pageNum);
                    walletDetailRequestArgs.setPageSize(pageSize);
                    // Runs on the thread pool, so it may overlap other tasks of this screen, which
                    // use the default serial executor.
                    new getWalletDetaliTask(walletDetailRequestArgs,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }.execute();

    }

    // 从网络获取一个最新的用户的钱包余额
    private void getWalletTotal() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return mWallet.getTotalMoeny();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    GetWalletTotalMoenyResponseArgs getWalletTotalMoenyResponseArgs = gson.fromJson(s, GetWalletTotalMoenyResponseArgs.class);
                    float totalMoney = getWalletTotalMoenyResponseArgs.getTotalMoney();
                    // A negative total is still shown but not stored, so the stored fallback keeps
                    // the last non-negative value.
                    if (totalMoney >= 0) {
                        XTHPreferenceUtils.getInstance().setWalletTotal(totalMoney);
                    }
                    // Two decimals in the default locale, e.g. 12.5 shows as 12.50.
                    mTvWalletMoeny.setText(String.format("%.2f", totalMoney));
                }else {
                    // With no response the last stored total is shown instead.
                    float walletTotal = XTHPreferenceUtils.getInstance().getWalletTotal();
                    mTvWalletMoeny.setText(String.format("%.2f", walletTotal));
                }
            }
        }.execute();
    }

    /**
     * Builds one rounded, bordered image view per entry in picUriList, puts them in a pager with a
     * fixed set of pages, and moves the indicator on page changes.
     */
    private void initViewPager(){
        final List<View> viewList = new ArrayList<View>();
        RoundImageViewBorders imageView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int picUriListSizeList = picUriList.size();
        //判断网络的状态
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        for (int i = 0; i < picUriListSizeList; i++) {
            final String path = picUriList.get(i);
            RoundImageViewBorders viewsp = new RoundImageViewBorders(this);
            viewsp.setLayoutParams(layoutParams);
            imageView = viewsp;
            imageView.setCurrMode(2);

            imageView.setBorderColor(ContextCompat.getColor(WalletActivity.this,R.color.head_border_color));
            imageView.setBorderWidth(2);

            if (networkAvailable){
                requestManager.asBitmap().load(path).into(imageView);
            }else {
                requestManager.asBitmap().load(new File(path)).into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every image opens the same companyUrl through an ACTION_VIEW intent; taps do nothing
            // while it is empty.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(companyUrl)){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(companyUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            viewList.add(viewsp);
        }
        Log.d(TAG, "initView: picUriList-"+picUriListSizeList);
        ViewPager adbertising_viewpager = (ViewPager) findViewById(R.id.adbertising_viewpager);
        final ViewIndicator viewindicator = (ViewIndicator) findViewById(R.id.viewindicator);
        viewindicator.setMarginLeft(4);
        // The indicator is only set up for two or more images; with one or none it keeps the
        // visibility from the layout.
        if (picUriListSizeList > 1){
            viewindicator.setVisibility(View.VISIBLE);
            viewindicator.setIndicatorViewNum(picUriListSizeList);
        }
        adbertising_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewindicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages are the prebuilt views in viewList; instantiateItem returns the view itself as the
        // page key, which is why isViewFromObject compares by identity.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final View view = viewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem so it has no parent when the page is
                // added again.
                container.removeView(viewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        adbertising_viewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code used to start WalletWithdrawalActivity in onClick; the result
        // code is ignored and the wallet reloads either way.
        if (requestCode == 300){
            reloadDate(true);
        }
    }

    /**
     * 刷新钱包里面的数据
     */
    @Override
    public void reloadDate(boolean isLoadRedEnvelope) {
        Log.d(TAG, "reloadDate: isLoadRedEnvelope-"+isLoadRedEnvelope);
        // Refreshes the balance, empties the list at once so old rows disappear, then restarts the
        // page-count probe; isLoadRedEnvelope is only logged.
        getWalletTotal();
        if (mListInfo != null){
            mListInfo.clear();
            if (mRecyclerAdaper != null) {
                mRecyclerAdaper.notifyDataSetChanged();
            }
        }
        GetWalletDetailRequestArgs getWalletDetailRequestArgs = new GetWalletDetailRequestArgs();
        getWalletDetailRequestArgs.setPageNum(1);
        getWalletDetailRequestArgs.setPageSize(pageSize);
        getWalletDateliPage(getWalletDetailRequestArgs);
    }

    /**
     * Fetches one detail page and merges it into mListInfo; isOneLoad marks the first page after a
     * probe, which also starts the bonus load.
     */
    private class getWalletDetaliTask extends AsyncTask<Void, Void, String> {
        private boolean isOneLoad;
        private GetWalletDetailRequestArgs detailRequestArgs;

        getWalletDetaliTask(GetWalletDetailRequestArgs detailRequestArgs,boolean isOneLoad) {
            this.detailRequestArgs = detailRequestArgs;
            this.isOneLoad = isOneLoad;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return mWallet.getWalletDetail(detailRequestArgs);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (isOneLoad){
               // Called before the response is checked, so bonus rows are fetched even when this
               // page comes back empty.
               getAdbertisingBonus();
            }
            if (!TextUtils.isEmpty(s)) {
                Gson gson = new Gson();
                GetWalletDetailResponseArgs getWalletDetailResponseArgs = gson.fromJson(s, GetWalletDetailResponseArgs.class);
                // Paging walks from the last page down, so a page with no previous page is the end
                // and the button is disabled.
                if (!getWalletDetailResponseArgs.isHasPreviousPage()){
                    if (btnLoad!=null){
                        btnLoad.setText("暂无更多");
                        btnLoad.setEnabled(false);
                    }
                }else {
                    if (btnLoad!=null){
                        btnLoad.setText("加载更多");
                        btnLoad.setEnabled(true);
                    }
                }
                // Pages are appended, not replaced, and the whole list is re-sorted, so rows keep
                // date order whichever page they came from.
                mListInfo.addAll(getWalletDetailResponseArgs.getList());

                Log.d(TAG, "onPostExecute: mListInfo--"+mListInfo.size());
                Collections.sort(mListInfo, new DateComparator());
                if (mRecyclerAdaper != null) {
                    mRecyclerAdaper.notifyDataSetChanged();
                }
            }
        }
    }

    //从服务器中取得广告红包
    private void getAdbertisingBonus (){
        new AsyncTask<Void, Void, GetAdbertisingBonusResponseArgs>() {
            @Override
            protected GetAdbertisingBonusResponseArgs doInBackground(Void... voids) {
                return mWallet.getAdbertisingBonus();
            }

            @Override
            protected void onPostExecute(GetAdbertisingBonusResponseArgs getAdbertisingBonusResponseArgs) {
                super.onPostExecute(getAdbertisingBonusResponseArgs);
                // A null response leaves the list as it is.
                if (getAdbertisingBonusResponseArgs != null){
                    List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> advertiseBonusList = getAdbertisingBonusResponseArgs.getAdvertiseBonusList();
                    Log.d(TAG, "onPostExecute: advertiseBonusList-"+advertiseBonusList.size()+" mListInfo-"+mListInfo.size());
                    for (GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean advertiseBonusListBean : advertiseBonusList) {
                        String imageUrl = advertiseBonusListBean.getImageUrl();
                        String token = advertiseBonusListBean.getToken();
                        String compayUrl = advertiseBonusListBean.getCompayUrl();
                        int id = advertiseBonusListBean.getId();
                        String companyName = advertiseBonusListBean.getCompanyName();

                        // Each bonus becomes a detail row so the same adapter can show it.
                        GetWalletDetailResponseArgs.ListBean listBean = new GetWalletDetailResponseArgs.ListBean();
                        listBean.setId(id);
                        listBean.setCompayUrl(compayUrl);
                        listBean.setToken(token);
                        listBean.setImageUrl(imageUrl);
                        listBean.setContent(companyName);
                        // This fixed date starts with a year that compares higher than one
                        // starting with 2, so the descending DateComparator places these rows
                        // ahead of such entries.
                        listBean.setCreatedDate("3018-12-12 24:24:24");

                        // 只添加本地还没有领取记录的红包
                        long size = mUserDao.fuzzyRedenvelopeRecord(token).size();
                        if (size<=0){
                            mListInfo.add(listBean);
                        }
                    }

                    Collections.sort(mListInfo, new DateComparator());
                    if (mRecyclerAdaper != null) {
                        mRecyclerAdaper.notifyDataSetChanged();
                    }
                    Log.d(TAG, "onPostExecute: mListInfo-=-="+mListInfo.size());
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_load:
                // Steps down before checking: with pageNum 3 two clicks request pages 2 and 1, and
                // a third sets it to 0 and requests nothing.
                pageNum--;
                if (pageNum>0){
                    walletDetailRequestArgs = new GetWalletDetailRequestArgs();
                    walletDetailRequestArgs.setPageNum(pageNum);
                    walletDetailRequestArgs.setPageSize(pageSize);
                    // isOneLoad is false so later pages do not add the bonus rows again.
                    new getWalletDetaliTask(walletDetailRequestArgs,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.rl_wallet_back:
                finish();
                break;
            case R.id.btn_withdrawal:
                Intent intent = new Intent(WalletActivity.this,WalletWithdrawalActivity.class);
                // Started for result so onActivityResult can reload the wallet when that screen
                // returns.
                startActivityForResult(intent,300);
                break;
            case R.id.tv_awards_hint:
                showAwardsDialog();
                break;
        }
    }


    /**
     * 显示红包赠送
     */
    private void showAwardsDialog() {
        // Five titles are drawn in fake bold, and the dialog ignores back presses and outside
        // taps, so only btn_dialog_close dismisses it.
        View inflate = LayoutInflater.from(this).inflate(R.layout.awards_show_dialog_layout, null);
        final com.galtaren.dialog.PositionedDialog dialog = new com.galtaren.dialog.PositionedDialog(this, inflate, R.style.dialog,
                UiUtils.dp2px(this,-3));
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextPaint paint = tvTitle.getPaint();
        paint.setFakeBoldText(true);

        TextView tvTitle2 = (TextView) inflate.findViewById(R.id.tv_title_2);
        TextPaint paint2 = tvTitle2.getPaint();
        paint2.setFakeBoldText(true);

        TextView tvTitle3 = (TextView) inflate.findViewById(R.id.tv_title_3);
        TextPaint paint3 = tvTitle3.getPaint();
        paint3.setFakeBoldText(true);

        TextView tvTitle4 = (TextView) inflate.findViewById(R.id.tv_title_4);
        TextPaint paint4 = tvTitle4.getPaint();
        paint4.setFakeBoldText(true);


        TextView tvTitle5 = (TextView) inflate.findViewById(R.id.tv_title_5);
        TextPaint paint5 = tvTitle5.getPaint();
        paint5.setFakeBoldText(true);
        inflate.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.create();
        dialog.show();
    }

    /**
     * 比较时间大小
     */
    private class DateComparator implements Comparator<GetWalletDetailResponseArgs.ListBean> {
        @Override
        public int compare(GetWalletDetailResponseArgs.ListBean o1, GetWalletDetailResponseArgs.ListBean o2) {
            String o1Date = o1.getCreatedDate();
            String o2Date = o2.getCreatedDate();
            // 按照降序排列
            if (TextUtils.isEmpty(o1Date) || TextUtils.isEmpty(o2Date)){
                // Empty dates go last and two empty dates compare equal; e.g. an empty o1 against
                // a dated o2 returns 1, moving o1 after o2.
                return TextUtils.isEmpty(o1Date) == TextUtils.isEmpty(o2Date) ? 0 : (TextUtils.isEmpty(o1Date) ? 1 : -1);
            }
            // Reversed string order puts the larger string first, e.g. month 05 before month 04 in
            // the same year; this matches time order only when every date uses the same
            // fixed-width layout.
            return o2Date.compareTo(o1Date);
        }
    }
}
