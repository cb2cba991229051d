/*
 * Renders User rows in an ArrayAdapter, showing a letter header only on the first row of each
 * header group, and maps between header letters and positions for SectionIndexer. Each bind also
 * looks up the row's phone number in UserDao, and the address-book entry it finds chooses the
 * displayed name first. MyFilter prefix-matches user comments, and publishResults replaces the
 * adapter's list in place before notifying.
 */
package com.galtaren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.ContactDetails;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserHead;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows with letter section headers and a prefix search. userList is the list handed to
 * ArrayAdapter, and the filter rewrites it; it drives the rows, the counts and the clicks.
 * copyUserList is a snapshot taken at construction, and the filter searches it.
 */
public class PhoneAdapter extends ArrayAdapter<User> implements SectionIndexer {

    private static final String TAG = "PhoneAdapter";
    private LayoutInflater layoutInflater;
    private int res;
    private List<User> userList;
    private MyFilter myFilter;
    /**
     * Set true only while publishResults calls notifyDataSetChanged.
     */
    private boolean notiyfyByFilter;
    private List<User> copyUserList;
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    private Activity activity;
    private UserHead mUserHead;

    public PhoneAdapter(Activity context, int resource, List<User> objects) {
        // The same list object goes to the superclass and into userList, so the filter's in-place
        // changes reach both.
        super(context, resource, objects);
        Log.e(TAG, "PhoneAdapter: 未去重"+objects.size());
        this.res = resource;
        this.userList = objects;
        // A separate list, so clearing userList during filtering leaves the snapshot intact.
        copyUserList = new ArrayList<User>();
        copyUserList.addAll(objects);
        layoutInflater = LayoutInflater.from(context);
        this.activity = context;

        mUserHead = new UserHead();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(res, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_header);
            holder.btn_add = (Button) convertView.findViewById(R.id.btn_addthree);
            holder.re_name = (RelativeLayout) convertView.findViewById(R.id.re_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = getItem(position);
        final String username = user.getUsername();
        final String remarkname = user.getUserComment();
        String header = user.getHeader();
        // A header shows only at position 0 or when a non-null header differs from the previous
        // row's. For headers A, A, B the rows show A, nothing, then B. An empty header at position
        // 0 stays hidden.
        if (position != 0 && (header == null || header.equals(getItem(position - 1).getHeader()))) {
            holder.tvHeader.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(header)) {
            holder.tvHeader.setVisibility(View.GONE);
        } else {
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(header);
        }
        holder.re_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the item at the bound position, the same source that getItem
                // uses.
                User user = getItem(position);
                DialInfo info = new DialInfo();
                // The details screen gets the username as its name when that is non-empty, else
                // the user comment; the comment and phone number are passed too.
                if(user.getUsername()!=null&&!user.getUsername().equals("")){
                    info.setName(user.getUsername());
                }else {
                    info.setName(user.getUserComment());
                }

                info.setUserComment(user.getUserComment());
                info.setNumber(user.getPhoneNub());
                Intent intent = new Intent(activity, ContactDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DialInfo", info);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // The address-book entry found by this row's phone number decides the displayed name
        // before the user's own fields.
        UserDao dao = new UserDao(MainApplication.getInstance());
        String phoneNub = user.getPhoneNub();
        Book book = dao.getAddressBookContact(new String[]{phoneNub});
        String nick = user.getNick();
        String username1 = book.getUser().getUserComment();
        String userComment = user.getUserComment();

        // Name fallback order: address-book comment, then the user's comment, then the raw phone
        // number; null and empty both fall through.
        if (username1!=null&&!username1.equals("")){
            holder.nameTextview.setText(username1);

        }else {
            if (userComment!=null && !"".equals(userComment)){
                holder.nameTextview.setText(userComment);
            }else {
                holder.nameTextview.setText(phoneNub);
            }

        }

        // Guarded because findViewById gives null when the layout has no such id; if present, the
        // unread badge is hidden on every bind.
        if (holder.unreadMsgView != null) {
            holder.unreadMsgView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False tells the list that some rows may be disabled; per-row isEnabled is not overridden
        // here.
        return false;
    }

    @Override
    public User getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    public final class ViewHolder {
        public ImageView avatar;
        public TextView unreadMsgView;
        public TextView nameTextview;
        public TextView tvHeader;
        public Button btn_add;
        public RelativeLayout re_name;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans rows in order and returns the first whose upper-cased header letter equals section
        // as a char code, so 66 finds the first header starting with b or B; -1 when none matches.
        for (int i = 0; i < getCount(); i++) {  //section与position是一对多的关系
            String sortStr = userList.get(i).getHeader();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the header's first character as it is, so header A gives 65.
        return userList.get(position).getHeader().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; callers get null.
        return null;
    }

    /**
     * 实现Filterable接口来实现搜索过滤器
     */
    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            // The filter is created once and holds the snapshot, so each new search starts
            // from the full list.
            myFilter = new MyFilter(copyUserList);
        }
        return myFilter;
    }


    private class MyFilter extends Filter {
        List<User> mOriginalList = null;

        public MyFilter(List<User> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null snapshot is replaced by an empty list, so a non-empty query then yields no
            // rows.
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<User>();
            }
            if (constraint == null || constraint.length() == 0) {
                // An empty query publishes the snapshot itself; publishResults copies it into
                // userList.
                results.values = copyUserList;
                results.count = copyUserList.size();
            } else {
                // Matching is case-sensitive: a comment matches when it starts with the query or
                // when any space-separated word does. For Li Ming, both Li and Mi match but li
                // does not; users with a null comment never match.
                String prefixString = constraint.toString();
                final int count = mOriginalList.size();
                final ArrayList<User> newValues = new ArrayList<User>();
                for (int i = 0; i < count; i++) {
                    final User value = mOriginalList.get(i);
                    final String valueText = value.getUserComment();
                    if (valueText == null) {
                        continue;
                    }
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // userList is cleared and refilled in place because it is the list ArrayAdapter holds;
            // copying the results in keeps userList separate from the filter's lists.
            userList.clear();
            userList.addAll((List<User>) results.values);
            // With matches the rows refresh; with zero matches the data set is marked invalid
            // instead.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
