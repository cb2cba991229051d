package com.galtaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.hx30.User;

import java.util.List;

/**
 * 搜索结果列表。mode 1: 本地通讯录的结果, 显示名字和号码;
 * mode 2: 服务器搜索的结果, 显示名字和含有关键字的各项内容(关键字高亮)。
 * 点击一行时把 mode 作为 tag 回调。
 */
public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchViewHolder> {
    private Context mContext;
    private List<User> mUserList;
    private int mMode;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, User user, int tag);
    }

    /**
     * 列表按引用保存, 调用者改动后 notify 即可。
     */
    public SearchRecyclerAdapter(Context context, List<User> userList, int mode) {
        mContext = context;
        mUserList = userList;
        mMode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_recycler_item, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, int position) {
        User user = mUserList.get(position);
        if (mMode == 1) {
            String name;
            if (!TextUtils.isEmpty(user.getUserComment())) {
                name = user.getUserComment();
            } else if (!TextUtils.isEmpty(user.getUsername())) {
                name = user.getUsername();
            } else {
                name = user.getPhoneNub();
            }
            holder.tv_search_name.setText(name);
            holder.tv_search_phone.setText(user.getPhoneNub());
            holder.tv_search_phone.setVisibility(View.VISIBLE);
            holder.tv_search_match.setVisibility(View.GONE);
        } else {
            holder.tv_search_name.setText(user.getUsername());
            holder.tv_search_phone.setVisibility(View.GONE);
            holder.tv_search_match.setText(getMatchContent(user));
            holder.tv_search_match.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mListener.onItemClick(adapterPosition, mUserList.get(adapterPosition), mMode);
                }
            }
        });
    }

    /**
     * 把含有关键字的各项内容接成一行, 关键字标成蓝色。
     */
    private CharSequence getMatchContent(User user) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String key = user.getSearchConten();
        List<String> contentList = user.getSearchContentList();
        if (TextUtils.isEmpty(key)) {
            return builder;
        }
        int color = mContext.getResources().getColor(R.color.dialogs_search_highlight);
        for (String content : contentList) {
            if (content == null || !content.contains(key)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("  ");
            }
            int start = builder.length();
            builder.append(content);
            int index = content.indexOf(key);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start + index, start + index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = content.indexOf(key, index + key.length());
            }
        }
        return builder;
    }

    @Override
    public int getItemCount() {
        return mUserList == null ? 0 : mUserList.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_search_name;
        private TextView tv_search_phone;
        private TextView tv_search_match;

        SearchViewHolder(View itemView) {
            super(itemView);
            tv_search_name = (TextView) itemView.findViewById(R.id.tv_search_name);
            tv_search_phone = (TextView) itemView.findViewById(R.id.tv_search_phone);
            tv_search_match = (TextView) itemView.findViewById(R.id.tv_search_match);
        }
    }
}
