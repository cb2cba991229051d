/*
 * Binds a contact list in which each row shows a letter section header, an avatar read from a
 * local file, a display name and a friend-request button. A row shows its header only when it is
 * the first row whose header starts with the same uppercased letter. Pressing the button posts the
 * request on an AsyncTask. A 200 response marks the position in mBooleanArray, stores or updates
 * an invite through InviteMessageDao and broadcasts "updateMsg". Tapping the name opens
 * ContactDetails, and tapping the avatar opens PhotoAlbumActivity.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.PhotoAlbumActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;

public class InfoManageRecyclerAdapter extends RecyclerView.Adapter<InfoManageRecyclerAdapter.InfoViewHodler> implements SectionIndexer {
    private String TAG = InfoManageRecyclerAdapter.class.getSimpleName();
    private Activity mActivity;
    private RequestOptions mOptions;
    private RequestBuilder<Bitmap> bitmapRequestBuilder;
    /**
     * Maps an adapter position to whether a friend request from that row succeeded. The key is the
     * index, not the user, so an entry stays with the index if the list changes.
     */
    private SparseBooleanArray mBooleanArray;
    private UserHead mUserHead;
    /**
     * Reassigned on every bind and read only inside onBindViewHolder.
     */
    private File mHead;
    private InviteMessageDao mMessgeDao;
    private List<User> mUserList;
    /**
     * Performs the blocking friend-request HTTP call inside sendFriendRequest's background step.
     */
    private Friends friends;

    public InfoManageRecyclerAdapter(Activity activity, List<User> list) {
        this.mActivity = activity;
        this.mUserList = list;
        friends = new Friends();
        mUserHead = new UserHead();
        mBooleanArray = new SparseBooleanArray();
        mMessgeDao = new InviteMessageDao(activity);
        mOptions = new RequestOptions();

        mOptions.placeholder(R.drawable.default_head);
        // Glide writes no disk cache for avatars, so each load decodes the file on disk. The
        // builder is created once and shared by every bind.
        mOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        bitmapRequestBuilder = Glide.with(mActivity).applyDefaultRequestOptions(mOptions).asBitmap();
    }

    @Override
    public InfoViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView gives the row default layout params
        // instead of the XML ones.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.informanage_item_layout, null);
        InfoViewHodler infoViewHodler = new InfoViewHodler(view);

        return infoViewHodler;
    }

    @Override
    public void onBindViewHolder(final InfoViewHodler holder, final int position) {
        final User userInfo = mUserList.get(position);
        final String userNo = userInfo.getUserNo();
        final String headStr = userInfo.getUserComment();
        String header = userInfo.getHeader();
        String phoneNo = mUserList.get(position).getPhoneNub();
        // Strips dashes from the number, for example "12-34" becomes "1234". This throws if
        // getPhoneNub returns null.
        final String numberNo = phoneNo.replace("-", "");
        // section is the uppercased first character of the header, or -1 when the header is empty.
        int section = getSectionForPosition(position);
        // With headers A, A, B, rows 0 and 2 show the strip and row 1 hides it. An empty header
        // gives section -1, which getPositionForSection never returns for a real row, so that
        // row's strip stays hidden.
        if (position == getPositionForSection(section)) {
            holder.tv_info_head.getPaint().setFakeBoldText(true);
            holder.tv_info_head.setText(header);
            holder.rl_manage_head.setVisibility(View.VISIBLE);
        } else {
            holder.rl_manage_head.setVisibility(View.GONE);
        }
        final String head_name;
        // Users flagged isSection get a disabled button and an avatar path with the _friend
        // suffix.
        if (mUserList.get(position).isSection) {
            // 屏蔽按钮
            holder.btn_add.setText("已同意");
            holder.btn_add.setSelected(false);
            holder.btn_add.setEnabled(false);
            // For userNo "123" this gives "/galtaren/123/123_friend.png_"; the other branch
            // gives "/galtaren/123/123.png_".
            head_name = "/galtaren/" + userNo + "/" + userNo + "_friend.png_";
        } else {
            head_name = "/galtaren/" + userNo + "/" + userNo + ".png_";
            // The pending state is read from mBooleanArray, which is set only after a successful
            // request, so a recycled holder shows the correct button for its position.
            boolean currentStatus = mBooleanArray.get(position);
            if (currentStatus) {
                holder.btn_add.setText("等待验证");
                holder.btn_add.setSelected(false);
                holder.btn_add.setEnabled(false);
            } else {
                holder.btn_add.setText(mActivity.getString(R.string.applyAdd));
                holder.btn_add.setSelected(true);
                holder.btn_add.setEnabled(true);
            }
        }
        // The position tag lets the AsyncTask's result restyle this button only if the button
        // still belongs to the same row when the response arrives.
        holder.btn_add.setTag(R.id.indexTag, position);
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.not_net_hint));
                } else {
                    ApplyForFriend applyForFriend = new ApplyForFriend();
                    applyForFriend.setUserNo(userNo);
                    // The name sent along is whatever the name TextView shows at click time,
                    // either the user comment or the dash-free number.
                    sendFriendRequest(applyForFriend, holder.btn_add, position, numberNo, holder.nameTextview.getText().toString());
                }
            }
        });
        holder.rl_name_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ContactDetails.class);
                DialInfo dialInfo = new DialInfo();
                dialInfo.setName(userInfo.getUsername());
                dialInfo.setNumber(userInfo.getPhoneNub());
                intent.putExtra("DialInfo", dialInfo);
                mActivity.startActivity(intent);
            }
        });
        // 设置头像
        holder.avatar.setTag(R.id.indexTag, head_name);
        // The avatar path is BitmapUtils.file_name followed by head_name.
        mHead = new File(BitmapUtils.file_name + head_name);
        holder.avatar.setBorderColor(ContextCompat.getColor(mActivity, R.color.head_border_color));
        if (mHead.exists()) {
            if (head_name.equals(holder.avatar.getTag(R.id.indexTag))) {
                bitmapRequestBuilder.load(mHead).into(holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.default_head);
            }
        } else {
            // Cancels any Glide load still pending on this recycled view, so a late result cannot
            // replace the default image set next.
            Glide.with(mActivity).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.default_head);
        }
        // The display name falls back to the dash-free phone number when the user comment is
        // empty.
        if (!TextUtils.isEmpty(headStr)) {
            holder.nameTextview.setText(headStr);
        } else {
            holder.nameTextview.setText(numberNo);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoAlbumActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                intent.putExtra("flag", "3");
                intent.putExtra("class", InfoManageRecyclerAdapter.class.getSimpleName());
                // The photo screen receives an empty bundle, flag "3", this adapter's class name
                // and the avatar's relative path.
                intent.putExtra("headname", head_name);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    /**
     * 申请好友操作
     *
     * @param applyForFriend
     * @param btn_add
     * @param numberNo
     */
    private void sendFriendRequest(final ApplyForFriend applyForFriend, final Button btn_add, final int position, final String numberNo, final String userComment) {

        // Running on THREAD_POOL_EXECUTOR lets several requests proceed in parallel instead of
        // queuing on AsyncTask's serial default executor.
        new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... params) {

                HttpResponse httpResponse = friends.applyFriend(applyForFriend);
                return httpResponse;
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                // A null response from applyFriend ends the task silently, with no toast and no
                // state change.
                if (httpResponse != null) {
                    switch (httpResponse.getStatusLine().getStatusCode()) {
                        case HttpURLConnection.HTTP_OK:
                            mBooleanArray.put(position, true);
                            // Compares against the Integer stored in the tag. If the holder now
                            // shows another row, only mBooleanArray changes, and the next bind of
                            // this position shows the pending state.
                            if (Integer.valueOf(position).equals(btn_add.getTag(R.id.indexTag))) {
                                btn_add.setText("等待验证");
                                btn_add.setSelected(false);
                                btn_add.setEnabled(false);
                            }

                            ToastUtil.showToast(mActivity, "申请成功,等待验证");
                            String currentUser = applyForFriend.getUserNo();// 当前好友的邀请
                            InviteMessage friendEntity = mMessgeDao.queryFriendInfo(new String[]{currentUser});
                            // An id of 0 counts as no stored record, so a new invite is saved
                            // instead of updated.
                            if (friendEntity != null && friendEntity.getId() != 0) {
                                // 更新已经存在的好友申请
                                ContentValues values = new ContentValues();
                                // The status is stored as the enum ordinal, so the meaning of
                                // saved rows depends on the declaration order of
                                // InviteMessageStatus.
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("userComment", friendEntity.getUserComment());
                                mMessgeDao.updateMessage(friendEntity.getId(), values);

                            } else {
                                // 创建一个新的好友申请
                                friendEntity = new InviteMessage();
                                friendEntity.setFrom(applyForFriend.getUserNo()); // 用户编号
                                friendEntity.setTime(System.currentTimeMillis());
                                friendEntity.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                friendEntity.setIsFlock("0");
                                friendEntity.setReason(""); // 打招呼信息
                                friendEntity.setUserComment(userComment);
                                if (numberNo != null) {
                                    friendEntity.setPhone(numberNo);
                                }
                                mMessgeDao.saveMessage(friendEntity);
                            }
                            // 广播通知刷新消息
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("updateMsg"));
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            ToastUtil.showToast(mActivity, "网络差,请稍后再试");
                            UserInfo userInfo = new UserInfo();
                            // A 403 response shows the same message as other failures and also
                            // calls UserInfo.exeGetLoginIMEI.
                            userInfo.exeGetLoginIMEI(mActivity);
                            break;
                        default:
                            ToastUtil.showToast(mActivity, "网络差,请稍后再试");
                            break;
                    }
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    @Override
    public Object[] getSections() {
        // Returns null; within this adapter only the two position mapping methods are used, both
        // by onBindViewHolder.
        return null;
    }

    /**
     * 根据分类的首字母得到该分类在列表中位置
     *
     * @param sectionIndex
     * @return
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        // Compares sectionIndex with each header's uppercased first character, e.g. 66 finds the
        // first header starting with "b" or "B". Rows with an empty header are skipped.
        for (int i = 0; i < mUserList.size(); i++) {
            String sortStr = mUserList.get(i).getHeader();

            if (TextUtils.isEmpty(sortStr)) {
                continue;
            }
            // A fixed locale keeps the uppercase mapping independent of the device's default
            // locale.
            char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // Returns -1 when no header starts with the given character, which includes every negative
        // sectionIndex.
        return -1;
    }

    /**
     * 根据位置获取分类的首字母
     *
     * @param position
     * @return
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the uppercased first character as an int, so the header "bob" gives 'B', which
        // is 66. An empty or null header gives -1, and an index outside the list throws.
        String sortStr = mUserList.get(position).getHeader();
        if (TextUtils.isEmpty(sortStr)) {
            return -1;
        } else {
            return sortStr.toUpperCase(Locale.CHINA).charAt(0);
        }
    }

    /**
     * Caches the row's views. Each id used by onBindViewHolder must exist in
     * informanage_item_layout, since those views are used without null checks.
     */
    class InfoViewHodler extends RecyclerView.ViewHolder {
        RoundedBorderImageView avatar;
        TextView nameTextview;
        TextView sigature;
        Button btn_add;
        TextView tvBottomLine;
        RelativeLayout rl_manage_head;
        RelativeLayout rl_name_info;
        TextView tv_info_head;

        public InfoViewHodler(View itemView) {
            super(itemView);
            avatar = (RoundedBorderImageView) itemView.findViewById(R.id.avatar_three);
            nameTextview = (TextView) itemView.findViewById(R.id.name_three);
            sigature = (TextView) itemView.findViewById(R.id.sigature_three);
            btn_add = (Button) itemView.findViewById(R.id.btn_addthree);
            rl_manage_head = (RelativeLayout) itemView.findViewById(R.id.rl_manage_head);
            tv_info_head = (TextView) itemView.findViewById(R.id.tv_info_head);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tv_line_bottom);
            rl_name_info = (RelativeLayout) itemView.findViewById(R.id.rl_name_info);
        }
    }
}
