/*
 * Drives a RecyclerView of call records with an optional header view and footer view wrapped
 * around the records. getItemCount and getItemViewType add those extra rows, and onBindViewHolder
 * and the click handlers shift adapter positions back to list indexes when a header exists.
 * Binding resolves a display name through UserDao, a location for mobile numbers, a relative date
 * label and a type icon, and wires taps to open details, place a call or notify a long-click
 * listener. getStateTask looks up a remote user's status on a background thread and writes a label
 * into a given view. Header and footer must be added through addHeaderView and addFooterView,
 * which notify the RecyclerView of the inserted row.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.activity.ContactDetails;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.OtherUserStates;
import com.galtaren.util.DateUtils;
import com.galtaren.util.NumberQueryAddressUtil;
import com.galtaren.util.StringUtil;
import com.galtaren.util.UiUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class DialRecordRecyclerAdapter extends RecyclerView.Adapter<DialRecordRecyclerAdapter.DialRecordRecyclerViewHolder> {
    private Activity activity;
    private ArrayList<DialInfo> infor;// 拨号记录数组
    private NumberQueryAddressUtil mAddressUtil;// 号码归属地查询
    private LayoutInflater mInflater;
    private OtherUserStates otherUserStatu;
    private UserDao mUserDao;
    /**
     * A null header or footer field means that extra row does not exist; every count and position
     * check reads these two fields.
     */
    private View VIEW_HEADER;
    /**
     * View type values; they only need to differ from each other so onCreateViewHolder can tell
     * header, footer and record rows apart.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;
    private View VIEW_FOOTER;


    private View beforPopView = null;
    private View beforSignView = null;
    private boolean isLoadData = false;
    private String TAG = DialRecordRecyclerAdapter.class.getSimpleName();
    private TextView user_status;
    /**
     * Scratch values overwritten on each bind; they carry nothing between rows.
     */
    private StringBuffer buffer;
    private String[] phoneString;

    public DialRecordRecyclerAdapter(Activity activity, ArrayList<DialInfo> infor) {
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.infor = infor;
        mAddressUtil = new NumberQueryAddressUtil();
        otherUserStatu = new OtherUserStates();
        mUserDao = new UserDao(activity);
    }

    @Override
    public DialRecordRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DialRecordRecyclerViewHolder dialRecordRecyclerViewHolder;
        if (viewType == TYPE_HEADER) {
            dialRecordRecyclerViewHolder = new DialRecordRecyclerViewHolder(VIEW_HEADER);
        } else if (viewType == TYPE_FOOTER) {
            dialRecordRecyclerViewHolder = new DialRecordRecyclerViewHolder(VIEW_FOOTER);
        } else {
            View view = mInflater.inflate(R.layout.dial_record, parent, false);
            dialRecordRecyclerViewHolder = new DialRecordRecyclerViewHolder(view);
        }
        return dialRecordRecyclerViewHolder;
    }

    /**
     * Header and footer positions bind nothing; their content is whatever the caller put in the
     * stored views.
     */
    @Override
    public void onBindViewHolder(final DialRecordRecyclerViewHolder holder, int position) {
        if (isHeaderView(position)) {

        } else if (isFooterView(position)) {

        } else {
            // With a header, adapter position 3 maps to list index 2, because position 0 is the
            // header.
            if (haveHeaderView()) {
                position--;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) holder.llDialItem.getLayoutParams();
            // The first record gets a fixed 63dp height and every other record the dimension
            // resource. Because holders are recycled, a holder that once showed the first record
            // would otherwise keep 63dp; comparing in dp skips setting layout params when the
            // height already matches.
            if (position == 0) {
                p.height = UiUtils.dp2px(activity, 63);
                holder.llDialItem.setLayoutParams(p);
            }else {
                int height = (int) activity.getResources().getDimension(R.dimen.record_lv_tell_height);
                if (UiUtils.px2dip(activity,p.height) != UiUtils.px2dip(activity,height)) {
                    Log.d(TAG, "onBindViewHolder: 更改尺寸");
                    p.height = height;
                    holder.llDialItem.setLayoutParams(p);
                }
            }
            final String phoneStr = infor.get(position).getNumber();
            Log.d(TAG, "onBindViewHolder: phoneStr-" + phoneStr);
            phoneString = new String[]{phoneStr};
            String addressBookId = mUserDao.getAddressBookId(phoneString);
            Log.d(TAG, "onBindViewHolder: addressBookId-" + addressBookId);
            // No address book id means the number is shown, formatted by addDivision; with an id,
            // a non-empty contact comment is shown instead, and an empty one falls back to the
            // formatted number.
            if (TextUtils.isEmpty(addressBookId)) {
                holder.userName.setText(StringUtil.addDivision(phoneStr));
            }else {
                String userComment = mUserDao.getAddressBookContact(phoneString).getUser().getUserComment();
                if (!TextUtils.isEmpty(userComment)) {
                    holder.userName.setText(userComment);
                }else {
                    holder.userName.setText(StringUtil.addDivision(phoneStr));
                }
            }
            // Only numbers that StringUtil.isMobile accepts get a location lookup; others clear
            // the text so a recycled row shows no stale location.
            if (StringUtil.isMobile(phoneStr)) {
                holder.userPhone.setText(mAddressUtil.queryAddress(phoneStr));
            } else {
                holder.userPhone.setText("");
            }
            holder.rl_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read from the holder's layout position at click time rather
                    // than captured at bind, so it still points at the right record after rows
                    // above were inserted or removed; the header offset is subtracted as in
                    // binding.
                    int index = holder.getLayoutPosition();
                    if (haveHeaderView()) {
                        index--;
                    }
                    DialInfo dialInfo = infor.get(index);
                    Intent intent = new Intent(activity, ContactDetails.class)
                            .putExtra("DialInfo", dialInfo);
                    intent.putExtra("isReturn", 1);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            holder.lv_tell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The raw layout position is passed on, header included, so a listener that
                    // indexes the list must subtract one when a header exists.
                    int n = holder.getLayoutPosition();
                    Log.d(TAG, "onLongClick: n-" + n);
                    if (itemLongClick != null) {
                        itemLongClick.onItemLongClick(v, n);
                    }
                    // Returning true consumes the long press so the click listener below does not
                    // also place a call.
                    return true;
                }
            });
            holder.lv_tell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    // phoneStr is captured at bind time, and this listener is replaced on every
                    // bind, so it dials the number currently shown.
                    intent.setData(Uri.parse("tel:" + phoneStr));
                    activity.startActivity(intent);
                }
            });
            // Requires at least 19 characters, else substring throws. Characters 11 to 15 are
            // shown for today's records, string resources for yesterday and the day before, and
            // characters 5 to 9 with dots turned into slashes for older ones.
            final String str = infor.get(position).getTime().substring(0, 19);
            buffer = new StringBuffer(str);
            String tt = buffer.substring(11, 16);
            try {
                if (!DateUtils.IsToday(str)) {
                    if(DateUtils.IsYesterday(str)){
                        tt = activity.getResources().getString(R.string.is_yesterday);
                    }else if (DateUtils.IsBeforeYesterday(str)) {
                        tt = activity.getResources().getString(R.string.is_before_yesterday);
                    } else {
                        tt = buffer.substring(5, 10).replace(".", "/");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the label is set to null, which a TextView shows as empty
                // text.
                tt = null;
            }
            holder.time.setText(tt);

            // Every branch sets both the icon and the name colour so a recycled holder never keeps
            // the previous row's look; a colour resource as image clears the icon for type 2 and
            // unknown types.
            int mtype = infor.get(position).getTypeId();
            if (mtype == 1) {
                holder.typeId.setImageResource(R.drawable.comephoness);
                holder.userName.setTextColor(activity.getResources().
                        getColor(R.color.text_name));
            } else if (mtype == 2) {
                holder.typeId.setImageResource(R.color.transparent);
                holder.userName.setTextColor(activity.getResources().
                        getColor(R.color.text_name));
            } else if (mtype == 3) {
                holder.typeId.setImageResource(R.drawable.weijiess);
                holder.userName.setTextColor(activity.getResources().getColor(R.color.weijie));
            } else {
                holder.typeId.setImageResource(R.color.transparent);
                holder.userName.setTextColor(activity.getResources().
                        getColor(R.color.text_name));
            }
        }

    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterView(int position) {
        // With both a header and a footer and an empty list the count is 2: position 0 is the
        // header and position 1 the footer.
        return haveFooterView() && position == (getItemCount() - 1);
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    public boolean haveFooterView() {
        return VIEW_FOOTER != null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        if (isFooterView(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Records plus one for each extra view present; for example 5 records with a header and a
     * footer give 7, and a null list counts as zero records.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (infor == null) {
            itemCount = 0;
        }else {
            itemCount = infor.size();
        }
        if (VIEW_FOOTER != null) {
            itemCount = itemCount + 1;
        }
        return VIEW_HEADER == null ? itemCount : itemCount + 1;
    }

    /**
     * Takes a list index, not an adapter position; with a header, index 0 is notified as position
     * 1.
     */
    public void removeData(int position) {
        infor.remove(position);
        notifyItemRemoved(haveHeaderView() ? position + 1 : position);
    }

    /**
     * Only the first header is kept; a later call logs and leaves the existing header in place.
     * The view gets full-width, wrap-content layout params.
     */
    public void addHeaderView(View headerView) {
        if (haveHeaderView()) {
            Log.e(TAG, "addHeaderView: headerview has already exists!");
        }else {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_HEADER = headerView;
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footerView) {
        if (haveFooterView()) {
            Log.e(TAG, "addFooterView: footerView has already exists!");
        } else {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_FOOTER = footerView;
            // The footer field is set first, so getItemCount() - 1 is already the footer's new
            // last position.
            notifyItemInserted(getItemCount()-1);
        }
    }

    public void removeFooterView() {
        if (haveFooterView()) {
            int n = getItemCount()-1;
            // When the footer is the only row, with no records and no header, it is kept and
            // nothing is notified.
            if (n == 0) {
                return;
            }else {
                VIEW_FOOTER = null;
                notifyItemRemoved(n);
                // Rebinds from the removed footer position onward for infor.size() items after the
                // removal notice.
                notifyItemRangeChanged(n,infor.size());
            }
        }
    }

    private OnDialItemLongClick itemLongClick;

    public void setOnDialItemLongClickListener(OnDialItemLongClick itemLongClick) {
        this.itemLongClick = itemLongClick;
    }

    /**
     * Holds the child views of a record row; for the header and footer all fields stay null.
     */
    class DialRecordRecyclerViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup lv_tell;
        private TextView userName;
        private ImageView sexId;
        private Button xialaId;
        private ImageView typeId;
        private TextView userPhone;
        private TextView time;
        private TextView user_statu;
        private RelativeLayout rl_details;
        private LinearLayout llDialItem;

        DialRecordRecyclerViewHolder(View v) {
            super(v);
            // An identity check against the stored header and footer views decides whether to look
            // up record children; those rows are never bound, so the null fields are not read.
            if (v != VIEW_FOOTER
                    && v != VIEW_HEADER) {
                llDialItem = (LinearLayout) v.findViewById(R.id.ll_dial_item);
                lv_tell = (ViewGroup) v.findViewById(R.id.lv_tell);
                userName = (TextView) v.findViewById(R.id.dial_name);
                xialaId = (Button) v.findViewById(R.id.img_dial_xiala);
                typeId = (ImageView) v.findViewById(R.id.dial_type);
                userPhone = (TextView) v.findViewById(R.id.dial_number);
                time = (TextView) v.findViewById(R.id.dial_time);
                user_statu = (TextView) v.findViewById(R.id.tv_dial_state);
                // Each new record holder overwrites this adapter-wide field, so it refers to the
                // most recently created status view.
                user_status = user_statu;
                rl_details = (RelativeLayout) v.findViewById(R.id.rl_details);
            }
        }
    }

    /**
     * Queries a user's status for mPhone on a background thread and shows a label for it in mState
     * on the UI thread.
     */
    private class getStateTask extends AsyncTask<Void, Void, Integer> {
        TextView mState;
        String mPhone;

        public getStateTask(String phone, TextView state) {
            mPhone = phone;
            mState = state;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int result = otherUserStatu.getOtherUserStatu(mPhone, activity);
            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            Log.d(TAG, "onPostExecute: result " + integer);
            // States 1 to 6 get a label; -1, 0 and any other value clear the text so a reused view
            // shows no stale state.
            switch (integer) {
                case -1:
                    mState.setText("");
                    break;
                case 0:
                    mState.setText("");
                    break;
                case 1:
                    mState.setText("不便通话");
                    break;
                case 5:
                    mState.setText("拒绝通话");
                    break;
                case 6:
                    mState.setText("正在通话");
                    break;
                case 2:
                    mState.setText("会议");
                    break;
                case 3:
                    mState.setText("噪声");
                    break;
                case 4:
                    mState.setText("驾驶");
                    break;
                default:
                    mState.setText("");
                    break;
            }
        }
    }

    /**
     * Receives the long-pressed view and its adapter layout position, which counts the header row
     * when one exists.
     */
    public interface OnDialItemLongClick {
        void onItemLongClick(View view, int position);
    }
}
