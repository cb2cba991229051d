/*
 * Binds a RecyclerView of User entries, each showing a comment name, an avatar and a notify button
 * whose state follows the user's section flag. Avatars load through one shared Glide
 * RequestManager from a cached file if it exists; otherwise a head lookup is started and the
 * default head is shown. Tapping the button runs changeMobilePushTask on the thread pool, which
 * calls BindNumber.changeMobilePush off the UI thread. On a 200 result it flags the user, gives it
 * header A, re-sorts the shared list by header and refreshes every row.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.friend_phone.ChangeMobilePushRequestArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.BindNumber;
import com.galtaren.hx30.User;
import com.galtaren.user.UserHead;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 新电话推送适配器
 *
 */
public class NewPhonePushAdapter extends RecyclerView.Adapter<NewPhonePushAdapter.NewPhoneViewHolder> {
    private String TAG = NewPhonePushAdapter.class.getSimpleName();
    private List<User> mUserList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared across binds and overwritten on each one, so it only reflects the row bound last.
     */
    private File mFile;
    private BindNumber mBindNumber;
    private UserHead mUserHead;
    private RequestManager mGlide;

    public NewPhonePushAdapter(Context context, List<User> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mUserList = list;
        this.mContext = context;
        mBindNumber = new BindNumber();
        mUserHead = new UserHead();

        // The default options make default_head the placeholder for every load made through
        // mGlide.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_head);
        mGlide = Glide.with(mContext);
        mGlide.applyDefaultRequestOptions(options);
        mGlide.resumeRequests();
    }

    @Override
    public NewPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.newphonepush_item_layout, parent, false);
        NewPhoneViewHolder vh = new NewPhoneViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NewPhoneViewHolder holder, final int position) {
        User user = mUserList.get(position);
        String userComment = user.getUserComment();
        boolean section = user.isSection();
        final String userNo = user.getUserNo();
        String phoneNub = user.getPhoneNub();

        holder.mTv_name.setText(userComment);

        // section doubles as the notified flag: true gives a selected, disabled 已通知 button, false
        // an enabled 发通知 one. Both branches set all three properties because holders are recycled.
        if (section) {
            holder.mBtn_notified.setSelected(true);
            holder.mBtn_notified.setText("已通知");
            holder.mBtn_notified.setEnabled(false);
        } else {
            holder.mBtn_notified.setSelected(false);
            holder.mBtn_notified.setText("发通知");
            holder.mBtn_notified.setEnabled(true);
        }
        // This is the cached avatar path, built as file_name +
        // "/galtaren/<userNo>/<userNo>.png_". For userNo 42 that is ".../galtaren/42/42.png_".
        String path = "/galtaren/" + userNo + "/" + userNo + ".png" + "_";
        mFile = new File(BitmapUtils.file_name + path);
        if (mFile.exists()) {
            //文件存在
            mGlide.load(mFile).into(holder.mRiv_head);
            holder.mRiv_head.setBorderColor(ContextCompat.getColor(mContext, R.color.head_border_color));
        } else {
            //文件不存在，去查询是否有头像
            mUserHead.executeGetOtherHead(phoneNub, userNo, mContext);
            mGlide.load(R.drawable.default_head).into(holder.mRiv_head);
            holder.mRiv_head.setBorderColor(ContextCompat.getColor(mContext, R.color.transparent));
        }

        // position is fixed when the row is bound, and the click reads mUserList at that index to
        // get the target userNo.
        holder.mBtn_notified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeMobilePushRequestArgs args = new ChangeMobilePushRequestArgs();
                args.setDesUserNo(mUserList.get(position).getUserNo());
                new changeMobilePushTask(args, holder.mBtn_notified, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    class NewPhoneViewHolder extends RecyclerView.ViewHolder {
        private RoundedBorderImageView mRiv_head;
        private TextView mTv_name;
        private Button mBtn_notified;

        NewPhoneViewHolder(View itemView) {
            super(itemView);
            mRiv_head = (RoundedBorderImageView) itemView.findViewById(R.id.riv_head);
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mBtn_notified = (Button) itemView.findViewById(R.id.btn_notified);
        }
    }

    /**
     * 通知新电话
     */
    private class changeMobilePushTask extends AsyncTask<Void, Void, Integer> {
        private ChangeMobilePushRequestArgs args;
        private Button mBtn;
        private int mPosition;
        private User mUser;


        /**
         * The user is captured at creation, so the later flag update reaches that user even if the
         * list order changes while the request runs.
         */
        public changeMobilePushTask(ChangeMobilePushRequestArgs args, Button btn, int position) {
            this.args = args;
            this.mBtn = btn;
            this.mPosition = position;
            this.mUser = mUserList.get(position);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Runs on a pool thread; the returned code is checked against 200 in onPostExecute on
            // the UI thread.
            return mBindNumber.changeMobilePush(args);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            Log.d(TAG, "onPostExecute integer-" + integer + " userNo-" + args.getDesUserNo());
            // Any code other than 200 leaves the button and the list as they were, apart from the
            // log line.
            if (integer == 200) {
                ToastUtil.showToast(mContext, "通知" + args.getDesUserNo() + "成功");
                mBtn.setSelected(true);
                mBtn.setText("已通知");
                mBtn.setEnabled(false);
                if (mUserList != null) {
                    // 标记为已通知后按首字母重新排序并刷新整个列表
                    mUser.setSection(true);
                    // Header A places the notified user in the A group once the list is sorted by
                    // header.
                    mUser.setHeader("A");
                    Collections.sort(mUserList, new CollatorComparator());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 按英文排序规则比较用户的首字母
     */
    private class CollatorComparator implements Comparator<User> {
        /**
         * Headers compare by English collation keys rather than raw char codes, so letters order
         * alphabetically.
         */
        Collator collator = Collator.getInstance(Locale.ENGLISH);

        @Override
        public int compare(User user1, User user2) {
            return collator.getCollationKey(user1.getHeader()).compareTo(collator.getCollationKey(user2.getHeader()));
        }
    }
}
