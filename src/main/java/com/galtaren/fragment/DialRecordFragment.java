/*
 * Shows the device call log as a list, thirty entries at a time. The full log is read into info,
 * either directly or, on Android M and later, through the permission dispatcher. initData or
 * reloadRecords then copies the first thirty entries into newList, which is the list the adapter
 * displays, and each load-more click appends up to thirty more. Several receivers and screens are
 * given this fragment through setters, and the two listener callbacks it implements either rebuild
 * the list from a fresh read or only refresh the display. A long press opens a popup whose delete
 * button removes that row's number through ContactUtils and drops the row from both lists.
 */
package com.galtaren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.BusinessCardActivity;
import com.galtaren.activity.CardsCanningPreviewActivity;
import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.EditorAndAddActivity;
import com.galtaren.activity.MainActivity;
import com.galtaren.activity.OurUserEditActivity;
import com.galtaren.activity.StrangerEditAndAddActivity;
import com.galtaren.adapter.DialRecordRecyclerAdapter;
import com.galtaren.base.BaseFragment;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.Callback;
import com.galtaren.listener.AppBarStateChangeListener;
import com.galtaren.receiver.AcceptAgreePushReceiver;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.receiver.PhoneStatReceiver;
import com.galtaren.user.AddressBook;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.CustomRecyclerItemAnimator;
import com.galtaren.view.FlingRecyclerView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DialRecordFragment extends BaseFragment implements View.OnClickListener, MobileChangeReceiver.UpdateCallRecordsListener, PhoneStatReceiver.ReloadCallRecordsListener {
    private String TAG = DialRecordFragment.class.getName();

	private View mLoadMore;
	private Button mBtnLoadMore;

	private DialInfo mDialInfo;
	/**
	 * newList holds only the entries being displayed and is the list the adapter was built on. It
	 * is filled as a prefix of info, so a row position means the same entry in both lists.
	 */
	private ArrayList<DialInfo> newList;
	/**
	 * info holds the whole call log as read by ContactUtils. It stays null until loadDate or
	 * reloadRecords runs, and initData adds nothing while it is null.
	 */
	private ArrayList<DialInfo> info;

	private FlingRecyclerView mRecyclerView;
	private DialRecordRecyclerAdapter dialAdapter;
	private View mHeadView;

	/**
	 * An inclusive index bound: loops running i from 0 to maxCount copy 30 entries, which matches
	 * the size <= 30 checks.
	 */
	private int maxCount = 29;
	private boolean isPrepared = false;// 是否初始化
	private boolean isVisible = false;// 是否可见
	private boolean isFirst = true;// 是否第一次加载
	/**
	 * Set by an upward scroll and cleared when the page is hidden; onScrolled calls
	 * onScrolledToTop only while it is set.
	 */
	private boolean isUpSlide;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			// Each time the page becomes visible, a local misscallcount broadcast is sent before
			// the flags are updated.
			initMissCall();
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	private void initMissCall() {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("misscallcount"));
	}

	/**
	 * isFirst is consumed only when all three flags hold; any other call resets the stored unread
	 * count. For example, if the hint arrives before onActivityCreated, isPrepared is still false,
	 * so the count is reset and isFirst stays true.
	 */
	private void lazyLoad() {
		if (isPrepared && isVisible && isFirst) {
			isFirst = false;
		} else {
			// 清零未读数
			XTHPreferenceUtils.getInstance().setUnNumber(0);
		}
	}

	private void onInvisible() {
		isUpSlide = false;
	}

	/**
	 * Public so the permission dispatcher can call it once READ_CALL_LOG is held. The log line
	 * calls info.size(), so it relies on getDialRecord returning a list.
	 */
	public void loadDate(){
		info = ContactUtils.getDialRecord(null,null);
		Log.d(TAG, "loadDate: READ_CALL_LOG-"+info.size());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher may call loadDate and replace info before initData copies it into the
		// list; after a denial info can still be null, and then initData adds nothing.
		DialRecordFragmentPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
		initData();
		Log.d(TAG, "onRequestPermissionsResult: requestCode "+requestCode);
		for (String str:permissions){
			Log.d(TAG, "onRequestPermissionsResult: permissions "+str);
		}
		for (int per:grantResults){
			Log.d(TAG, "onRequestPermissionsResult: grantResults "+per);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dial_content, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both must exist before initView, because initView builds the adapter on newList and ends
		// by calling initData.
		newList = new ArrayList<DialInfo>();
		mDialInfo = new DialInfo();
		initView();
		// Set last, so lazyLoad treats the views as ready only after initView has finished.
		isPrepared = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		// On M and later the log is read here only if READ_CALL_LOG is already held; otherwise a
		// request is made and info stays null until the result arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			DialRecordFragmentPermissionsDispatcher.loadDateWithCheck(this);
		} else {
			loadDate();
		}

		// Each object created below receives this fragment as its callback through its own setter.
		PhoneStatReceiver ps = new PhoneStatReceiver();
		ps.setCallRecordsListener(this);

		MobileChangeReceiver mobileChangeReceiver = new MobileChangeReceiver();
		mobileChangeReceiver.initUpdateCallRecords(this);

		AcceptAgreePushReceiver apr = new AcceptAgreePushReceiver();
		apr.initUpdateCallRecords(this);

		ContactDetails cd = new ContactDetails();
		cd.initUpdateCallRecords(this);

		CardsCanningPreviewActivity ccpa = new CardsCanningPreviewActivity();
		ccpa.initUpdateCallRecords(this);

		EditorAndAddActivity eaaa = new EditorAndAddActivity();
		eaaa.initUpdateCallRecords(this);

		OurUserEditActivity ouea = new OurUserEditActivity();
		ouea.initUpdateCallRecords(this);

		StrangerEditAndAddActivity seaaa = new StrangerEditAndAddActivity();
		seaaa.initUpdateCallRecords(this);

		AddressBook addressBook = new AddressBook();
		addressBook.initUpdateCallRecords(this);

		BusinessCardActivity bca = new BusinessCardActivity();
		bca.initUpdateCallRecords(this);

		ContactFragment cf = new ContactFragment();
		cf.initUpdateCallRecords(this);

		MainActivity currentActivity = new MainActivity();
		currentActivity.setCallRecordsListener(this);

		// These views are looked up in the host activity's layout, not in the view this fragment
		// inflated, so the activity must contain these ids.
		RelativeLayout rl_nav = (RelativeLayout) getActivity().findViewById(R.id.rl_navigation);
		rl_nav.setOnClickListener(this);
		getActivity().findViewById(R.id.btn_blanks).setOnClickListener(this);
		TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		tv_title.getPaint().setFakeBoldText(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// 查找ViewById
		mRecyclerView = (FlingRecyclerView) getActivity().findViewById(R.id.dial_recycler);
		mRecyclerView.setScale(1);
		AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.dial_collapsing);
		TextView btnTitleDial = (TextView) getActivity().findViewById(R.id.btn_title_dial);
		TextView tvDialLineSpace = (TextView) getActivity().findViewById(R.id.tv_dial_line_space);

		// 为RecyclerView设置LayoutManager,设置adapter
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new CustomRecyclerItemAnimator());
		// The adapter wraps newList itself, so changing newList and then calling
		// notifyDataSetChanged updates the display.
		dialAdapter = new DialRecordRecyclerAdapter(getActivity(),newList);
		//注册条目长按监听
		dialAdapter.setOnDialItemLongClickListener(new DialRecordRecyclerAdapter.OnDialItemLongClick() {
			@Override
			public void onItemLongClick(View v, int position) {
				showDelPopupWindows(v,position);
			}
		});

		// Idle sends a LoadData broadcast with state START and settling sends STOP, using the
		// activity's sendBroadcast rather than the local manager. isLING marks a fling that is
		// still running.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isLING = false;
			boolean isShow = false;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Intent intent = new Intent("LoadData");
				if(RecyclerView.SCROLL_STATE_DRAGGING == newState){
					isShow = false;
				}else if(RecyclerView.SCROLL_STATE_IDLE == newState){
					intent.putExtra("state","START");
					getActivity().sendBroadcast(intent);
					isLING = false;
				}else if(RecyclerView.SCROLL_STATE_SETTLING == newState){
					isLING = true;
					intent.putExtra("state","STOP");
					getActivity().sendBroadcast(intent);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//到达顶部
				if(!recyclerView.canScrollVertically(-1)){
					if (isLING)appBarLayout.setExpanded(true);
					if (isUpSlide)onScrolledToTop();
				//到达底部
				} else if (!recyclerView.canScrollVertically(1)) {
					onScrolledToBottom();
				//向上
				} else if (dy < 0) {
					onScrolledUp();
				//向下
				} else if (dy > 0) {
					onScrolledDown();
				}
			}
		});
		Animation refresh_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialrecord_refresh_anim);
		refresh_anim.setInterpolator(new LinearInterpolator());
		TextView tv_bar_title = (TextView) getActivity().findViewById(R.id.tv_bar_title);
		tv_bar_title.getPaint().setFakeBoldText(true);
		//设置主题皮肤
		if (XTHPreferenceUtils.getInstance().getAppThemeRecord() == 1) {
			btnTitleDial.setSelected(true);
			rl_nav.setSelected(true);
			tvDialLineSpace.setSelected(true);
		}

		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state,int i) {
				if (state == State.EXPANDED) {
					tv_bar_title.setVisibility(View.INVISIBLE);
				} else if (state == State.COLLAPSED) {
					tv_bar_title.setVisibility(View.VISIBLE);
				} else {
					tv_bar_title.setVisibility(View.INVISIBLE);
				}
			}
		});

		// The footer is inflated once, with no parent, and is reused on every reload. Its button
		// sends clicks to onClick, which loads more rows.
		mLoadMore = getActivity().getLayoutInflater().inflate(R.layout.dial_record_footer_view, null);
		mBtnLoadMore = (Button) mLoadMore.findViewById(R.id.btn_loadmore);
		mBtnLoadMore.setOnClickListener(this);
		// Shows a log that loadDate has already read; when the permission is still pending, info
		// is null and nothing is added.
		initData();
	}

	//长按弹入删除窗
	private void showDelPopupWindows(View v, int position) {
		//显示删除条目的视图
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dial_longclick_del_layout,null,false);
		//测量弹窗的尺寸
		popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		//弹窗的宽度
		int popupWidth = popupView.getMeasuredWidth();
		//弹窗的高度
		int popupHeight = popupView.getMeasuredHeight();
		//跳出删除窗
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable together with outside touch lets a touch outside the popup
		// dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//弹窗位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centers the popup horizontally over the pressed row, with its bottom edge at the row's
		// top. For a row at x=0 that is 1080 wide and a popup 200 wide, x = 0 + 540 - 100 = 440.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]+v.getWidth()/2-popupWidth/2,location[1]-popupHeight);
		//显示弹窗删除按钮
		final Button btnDel = (Button) popupView.findViewById(R.id.btn_dial_del);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击删除按钮，删除该行的数据，刷新RecyclerView显示
				if (newList.size()>0){
					// The row's number is passed to delCalRecords. On success the same position is
					// removed from the adapter and from info, which keeps the two lists aligned.
					String number = newList.get(position).getNumber();
					Log.d(TAG, "onDeleteBtnCilck: number:"+number);
					ContactUtils.delCalRecords(getContext(), number, new Callback() {
						@Override
						public void onSuccess() {
							super.onSuccess();
							Log.d(TAG, "onSuccess: position:"+position);
							if (dialAdapter!=null){
								dialAdapter.removeData(position);
								if (info!=null && info.size()>0){
									info.remove(position);
								}
							}
						}

						@Override
						public void onError() {
							super.onError();
							ToastUtil.showToast(getActivity(),"删除失败");
						}
					});
				}
				// The popup closes right after the click, whatever the outcome of the delete
				// callback.
				popupWindow.dismiss();
			}
		});
	}

	private void onScrolledToTop() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 150, 0);
		animation.setDuration(800);
	}

	private void onScrolledToBottom() {
	}

	private void onScrolledUp() {
		isUpSlide = true;
	}

	private void onScrolledDown() {
	}

	/**
	 * Rebuilds newList from info. The footer is added only when the adapter exists and the log is
	 * not empty, and a header is added only if mHeadView is set.
	 */
	private void initData() {
		if (info != null) {
			int size = info.size();
			Log.d(TAG, "run: 通话记录条数:" + size);
			newList.clear();
			if (dialAdapter != null && size > 0) {
				dialAdapter.addFooterView(mLoadMore);
				if (mHeadView != null)
					dialAdapter.addHeaderView(mHeadView);
			}
			// With 12 records all of them are copied and the button shows the no-more label. With
			// 45 records, indices 0 to 29 are copied and the button keeps its state for
			// loadMoreDate.
			if (size <= 30) {
				newList.addAll(info);
				if (mBtnLoadMore != null) {
					mBtnLoadMore.setEnabled(false);
					mBtnLoadMore.setTextColor(Color.parseColor("#999999"));
					mBtnLoadMore.setText("已经没有更多");
				}
			} else {
				for (int i = 0; i <= maxCount; i++) {
					mDialInfo = info.get(i);
					newList.add(mDialInfo);
				}
			}
			LayoutInflater.from(getActivity()).inflate(R.layout.dial_item_head, null);
			// The adapter is attached to the RecyclerView again each time this runs.
			mRecyclerView.setAdapter(dialAdapter);
			dialAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通话记录监听回调接口
	 */
	@Override
	@SuppressLint("ResourceType")
	public void reloadRecords() {
		if (info != null){
			info.clear();
		}
		newList.clear();
		// The whole log is read again rather than appended, so any pages loaded with load-more
		// shrink back to the first 30 entries.
		info = ContactUtils.getDialRecord(null,null);
		Log.e(TAG, "reloadRecords: 刷新通话记录接口已回调 info-"+info.size());
		if (info != null) {
			int size = info.size();
			// With no records, the footer and header are hidden, and the adapter is notified
			// before the early return.
			if (size==0){
				if (mLoadMore!=null)if (mLoadMore.getVisibility()!=View.GONE)mLoadMore.setVisibility(View.GONE);
				if (mHeadView!=null)if (mHeadView.getVisibility()!=View.GONE)mHeadView.setVisibility(View.GONE);
				if (dialAdapter!=null)dialAdapter.notifyDataSetChanged();
				return;
			}else{
				if (mLoadMore!=null)if (mLoadMore.getVisibility()!=View.VISIBLE)mLoadMore.setVisibility(View.VISIBLE);
				if (mHeadView!=null)if (mHeadView.getVisibility()!=View.VISIBLE)mHeadView.setVisibility(View.VISIBLE);
			}
			// With 30 or fewer records all are shown, the footer is added if it is missing, and
			// load-more is disabled.
			if (size <= 30) {
				for (int i = 0; i < size; i++) {
					mDialInfo = info.get(i);
					newList.add(mDialInfo);
				}
				if (dialAdapter != null) {
					if (!dialAdapter.haveFooterView()){
						dialAdapter.addFooterView(mLoadMore);
					}
					if (mBtnLoadMore != null) {
						mBtnLoadMore.setEnabled(false);
						mBtnLoadMore.setTextColor(Color.parseColor("#999999"));
						mBtnLoadMore.setText("已经没有更多");
					}
				}
			} else {
				// Here the adapter must exist before any entries are copied, so with a null
				// adapter newList stays empty.
				if (dialAdapter != null) {
					boolean b = dialAdapter.haveFooterView();
					Log.d(TAG, "reloadRecords: b "+b);

					for (int i = 0; i <= maxCount; i++) {
						mDialInfo = info.get(i);
						newList.add(mDialInfo);
					}

					if (b){
						if (mBtnLoadMore!=null) {
							// Load-more stays enabled while any record remains beyond the 30 shown.
							if (info.size() - newList.size()>0) {
								mBtnLoadMore.setEnabled(true);
								mBtnLoadMore.setText("点击加载更多");
								if (Build.VERSION.SDK_INT>=23){
									mBtnLoadMore.setTextColor(MainApplication.appContext.getResources().getColorStateList(R.drawable.contact_loadmore_color_select, MainApplication.appContext.getTheme()));
								}else{
									mBtnLoadMore.setTextColor(MainApplication.appContext.getResources().getColorStateList(R.drawable.contact_loadmore_color_select));
								}
							} else {
								mBtnLoadMore.setEnabled(false);
								mBtnLoadMore.setTextColor(Color.parseColor("#999999"));
								mBtnLoadMore.setText("已经没有更多");
							}
						}
					}else{
						// When no footer exists yet, it is added and reloadRecords runs again.
						// That second pass clears and refills newList, finds the footer, and sets
						// the button state.
						if (mLoadMore != null) {
							dialAdapter.addFooterView(mLoadMore);
							reloadRecords();
						}
					}
				}
			}
		}
		Log.d(TAG, "reloadRecords: dialAdapter--"+dialAdapter);
		// Runs on every path except the empty-log return, which notifies on its own.
		if (dialAdapter!=null)dialAdapter.notifyDataSetChanged();

	}

	private void loadMoreDate() {
		int inforSize = info.size();
		int newListSize = newList.size();
		Log.d(TAG, "loadMoreDate: inforSize "+inforSize);
		Log.d(TAG, "loadMoreDate: newListSize "+newListSize);
		// More than 30 remaining guarantees index newListSize + 29 exists. The exclusive bound
		// copies 30 entries: with 30 shown and 100 total, indices 30..59 are copied.
		if ((inforSize - newListSize) > 30) {
			for (int i = newListSize; i < newListSize + 30; i++) {
				mDialInfo = info.get(i);
				newList.add(mDialInfo);
			}
		} else if ((inforSize - newListSize) <= 30) {
			for (int i = newListSize; i <= inforSize - 1; i++) {
				mDialInfo = info.get(i);
				newList.add(mDialInfo);
			}
			if (mBtnLoadMore != null) {
				mBtnLoadMore.setText("已经没有更多");
				mBtnLoadMore.setTextColor(Color.parseColor("#999999"));
				mBtnLoadMore.setEnabled(false);
			}
		}
	}

	/**
	 * Called by the dispatcher after a denial when a rationale may still be shown. It shows a
	 * toast and at once asks again through loadDateWithCheck.
	 */
	public void readCallDenied(){
		ToastUtil.showToast(getActivity(),"请同意此权限");
		DialRecordFragmentPermissionsDispatcher.loadDateWithCheck(this);
	}

	/**
	 * Called when the system will no longer show the request. Only a toast pointing to the
	 * settings appears, so info stays as it was.
	 */
	public void neveraskagain(){
		ToastUtil.showToast(getActivity(),"需要时请在 权限 选项中点击 手机 开放权限");
	}

	@Override
	public void upDateRecords() {
		Log.d(TAG, "upDateRecords: notifyDataSetChanged 监听");
		if (dialAdapter!=null)dialAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// loadMoreDate only extends newList, so the adapter has to be notified before the new
			// rows appear.
			case R.id.btn_loadmore:
				loadMoreDate();
				if (dialAdapter!=null){
					dialAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

}
