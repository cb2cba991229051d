/*
 * Fills each row of a call-record list from a shared ArrayList of DialInfo, and shows the remote
 * party's status next to each number. getView binds the name, number location, a relative time
 * label and a type-dependent icon and colour. Status lookups start only after a "LoadData"
 * broadcast with state START sets isLoadData; STOP turns them off, and INIT refreshes rows already
 * on screen. getState queries on a pool thread and applies the result only if the row still shows
 * the same number. The receiver is registered in the constructor, so the adapter lives on the
 * activity's receiver list from creation.
 */
package com.galtaren.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.ContactDetails;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.OtherUserStates;
import com.galtaren.util.DateUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.NumberQueryAddressUtil;
import com.galtaren.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 拨号记录适配器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialRecordAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, not copied: callers that change this list must call notifyDataSetChanged
	 * so getCount and getView see the new size.
	 */
	private ArrayList<DialInfo> infor;// 拨号记录数组
	private NumberQueryAddressUtil mAddressUtil;// 号码归属地查询
	private LayoutInflater mInflater;
	private OtherUserStates otherUserStatu;
	private UserDao mUserDao;
    private LoadReceive receive;

	/**
	 * Registers the LoadData receiver here, so every constructed adapter starts listening at once
	 * and isLoadData starts false until a START broadcast arrives.
	 */
	public DialRecordAdapter(Activity activity, ArrayList<DialInfo> infor) {
		this.mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.infor = infor;
		mAddressUtil = new NumberQueryAddressUtil();
		otherUserStatu = new OtherUserStates();
		mUserDao = new UserDao(activity);
        receive = new LoadReceive();
        activity.registerReceiver(receive, new IntentFilter("LoadData"));
	}

	private View beforPopView = null;
	private View beforSignView = null;
	/**
	 * Set only by the receiver; while false, getView binds rows without starting any status query.
	 */
	private boolean isLoadData = false;

	@Override
	public int getCount() {
		return infor.size();
	}

	/**
	 * Returns the boxed position itself rather than the DialInfo at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated only for new rows; recycled rows reuse the tagged holder, so every
		// value bound below must be set on each call or it keeps the previous row's data.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dial_record, null);
			holder = new ViewHolder();
            holder.lv_tell = (LinearLayout) convertView.findViewById(R.id.lv_tell);
			holder.userName = (TextView) convertView.findViewById(R.id.dial_name);
			holder.xialaId = (Button) convertView.findViewById(R.id.img_dial_xiala);
			holder.typeId = (ImageView) convertView.findViewById(R.id.dial_type);
			holder.userPhone = (TextView) convertView.findViewById(R.id.dial_number);
			holder.time = (TextView) convertView.findViewById(R.id.dial_time);
			holder.user_statu = (TextView) convertView.findViewById(R.id.tv_dial_state);
            user_statu = holder.user_statu;
            // Every inflated status view is kept here so an INIT broadcast can find rows already
            // showing a given number without waiting for getView.
            statuViews.add(holder.user_statu);
            // The first inflated view's text colours become the default that getState restores
            // before applying a state, so a recycled row does not keep a red or dark status
            // colour.
            if (statuColors == null) statuColors = holder.user_statu.getTextColors();
            holder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Symbols are stripped from the number before the contact lookup and the length test.
        final String phone = StringUtil.removeSymbol(infor.get(position).getNumber());
        Book con = mUserDao.getAddressBookContact(new String[]{phone});
        // Only numbers of exactly 11 digits after symbol removal get a location lookup; any other
        // length clears the location text.
        if (phone.length() == 11) {
            String address = mAddressUtil.queryAddress(phone);
            holder.userPhone.setText(address);
        }else {
            holder.userPhone.setText("");
        }
        // A non-empty contact comment becomes the shown name; otherwise the number, formatted by
        // addDivision, is shown.
        if(con.getUser().getUserComment()!=null&&!"".equals(con.getUser().getUserComment())) {
            String name = "";
            if (con.getUser().getUserComment() != null && !con.getUser().getUserComment().equals("")) {
                name = con.getUser().getUserComment();
            } else {
                name = infor.get(position).getName();
            }
            if ("".equals(name)) {
                name = StringUtil.addDivision(name);
                holder.userName.setText(name);
            } else {
                holder.userName.setText(name);
            }
        } else {
            String mobileName = StringUtil.addDivision(phone);
            holder.userName.setText(mobileName);
        }
		// Requires a time string of at least 19 characters, else substring throws. Characters 11
		// to 15 become the label for today's records; the parse result then picks a yesterday or
		// day-before label, or characters 5 to 9 with dots turned into slashes for older records.
		String str = infor.get(position).getTime().substring(0, 19);
		String tt = str.substring(11, 16);
		try {
			if (!DateUtils.IsToday(str)) {
				if(DateUtils.IsYesterday(str)){
					tt = "昨天";
				}else if (DateUtils.IsBeforeYesterday(str)) {
					tt = "前天";
				} else {
					tt = str.substring(5, 10).replace(".", "/");
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.time.setText(tt);

		// Type 1 and type 3 get an icon, and type 3 also gets its own name colour; type 2 and
		// every other value clear the icon and use the normal name colour. The change is posted,
		// so it applies after getView returns.
		int mtype = infor.get(position).getTypeId();
		if (mtype == 1) {
			final ViewHolder tempHolder = holder;
			holder.typeId.post(new Runnable() {
				public void run() {
					tempHolder.typeId.setBackgroundResource(R.drawable.comephone);
					tempHolder.userName.setTextColor(activity.getResources().
                            getColor(R.color.text_name));
				}
			});
		} else if (mtype == 2) {
			final ViewHolder tempHolder = holder;
			holder.typeId.post(new Runnable() {
				public void run() {
					tempHolder.typeId.setBackgroundResource(0);
					tempHolder.userName.setTextColor(activity.getResources().
                            getColor(R.color.text_name));
				}
			});
		} else if (mtype == 3) {
			final ViewHolder tempHolder = holder;
			holder.typeId.post(new Runnable() {
				@Override
				public void run() {
					tempHolder.typeId.setBackgroundResource(R.drawable.weijie);
					tempHolder.userName.setTextColor(activity.getResources().getColor(R.color.weijie));
				}
			});
		} else {
			final ViewHolder tempHolder = holder;
			holder.typeId.post(new Runnable() {
				public void run() {
					tempHolder.typeId.setBackgroundResource(0);
					tempHolder.userName.setTextColor(activity.getResources().
                            getColor(R.color.text_name));
				}
			});
		}
		final String number = infor.get(position).getNumber();
		// The tag holds the raw number, which getState later compares against to tell whether the
		// row was recycled while its query ran.
		holder.user_statu.setTag(number);
        Log.e("DialRecordAdapter", "getView++: 是否加载数据 " + isLoadData);
		if(isLoadData) {
            Log.e("DialRecordAdapter", "getView++: 已加载");
			getState(number, holder.user_statu);
		}

		// The listener captures this call's position, and it is replaced on each bind, so a
		// recycled row opens its current record.
		holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ContactDetails.class).putExtra("DialInfo", infor.get(position));
                intent.putExtra("isreturn", 1);
                activity.startActivity(intent);
            }
        });
        // Uses the CALL action, which places the call directly instead of opening the dialer; the
        // platform requires the CALL_PHONE permission for it.
        holder.lv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = StringUtil.removeSymbol(infor.get(position).getNumber());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + number));
                activity.startActivity(intent);
            }
        });
		return convertView;
	}

	class ViewHolder {
		private LinearLayout lv_tell;
		private TextView userName;
		private ImageView sexId;
		private Button xialaId;
		private ImageView typeId;
		private TextView userPhone;
		private TextView time;
		private TextView user_statu;
		private RelativeLayout rl_details;
	}
	private static final String TAG = "DialRecordAdapter";
    private TextView user_statu;
    /**
     * Grows by one entry per inflated row and is never cleared, so it holds every status view this
     * adapter created.
     */
    private ArrayList<TextView> statuViews = new ArrayList<TextView>();
    private ColorStateList statuColors;

    // 查询对方状态，无网络时结果为 10
    private void getState(final String phone, final TextView user_statu){
		// Runs on the thread pool executor, so lookups for several rows can run in parallel
		// instead of queuing behind each other.
		new AsyncTask<Void,Void,Integer>(){
			@Override
			protected Integer doInBackground(Void... voids) {
				boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable();
				if(!isNetWorkAvailable){
					return 10;
				}else {
					// Runs of spaces are removed from the number before the query.
					int result = otherUserStatu.getOtherUserStatu(phone.replaceAll(" +", ""), activity);
					return result;
				}
			}
			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				// If the view was rebound while the query ran, its tag no longer equals this
				// number and the stale result is dropped. For example, a row showing number A that
				// is recycled to show B ignores A's result.
				if (!phone.equals(user_statu.getTag())) {
					return;
				}
				// Only states 1, 5 and 6 set a colour. Every other state uses the row's default
				// colour.
				user_statu.setTextColor(statuColors);
				if(integer == 0){
					user_statu.setText("");
				}else if(integer == 1){
					user_statu.setText("不便通话");
					user_statu.setTextColor(Color.parseColor("#ff5858"));
				}else if(integer == 2){
					user_statu.setText("会议");
				}else if(integer == 3){
					user_statu.setText("噪声");
				}else if(integer == 4){
					user_statu.setText("驾驶");
				}else if(integer == 5){
					user_statu.setText("拒绝通话");
					user_statu.setTextColor(Color.parseColor("#171717"));
				}else if(integer == 6){
					user_statu.setText("正在通话");
					user_statu.setTextColor(Color.parseColor("#171717"));
				}else if(integer == -1){
					user_statu.setText("");
				}else {
					user_statu.setText("");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    /**
     * Reacts to the "state" extra of LoadData broadcasts; a missing extra or any value other than
     * the three cases is ignored.
     */
    class LoadReceive extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            Log.e(TAG, "onReceive: 广播:" + state);
            if (state == null) {
                return;
            }
            switch (state) {
                case "INIT":
                    Log.e(TAG, "onReceive: init  已收到广播");
                    // INIT queries at most the first 15 records, or all of them if there are
                    // fewer, and only for numbers whose status view is currently tagged with that
                    // number; records with no matching view get no query.
                    if(infor.size() >= 15) {
                        for (int i = 0; i < 15; i++) {
                            String number = infor.get(i).getNumber();
                            for (TextView tv : statuViews) {
                                if (tv.getTag() != null && tv.getTag().equals(number)) {
                                    getState(number, tv);
                                    Log.e(TAG, "onReceive: 加载前三十条状态");
                                }
                            }
                        }
                    }else {
                        for (int i = 0; i < infor.size(); i++) {
                            String number = infor.get(i).getNumber();
                            for (TextView tv : statuViews) {
                                if (tv.getTag() != null && tv.getTag().equals(number)) {
                                    getState(number, tv);
                                }
                            }
                        }
                    }
                    break;
                // START and STOP only flip the flag, so rows already bound keep their current
                // status text until they are bound again.
                case "START":
                    Log.e(TAG, "onReceive: start 已收到广播");
                    isLoadData = true;
                    break;
                case "STOP":
                    Log.e(TAG, "onReceive: stop 已收到广播");
                    isLoadData = false;
                    break;

            }
        }
    }
}
