/*
 * Lists group names as single-choice rows for a ListView, each row pairing a name with a CheckBox.
 * On every bind getView asks the parent ListView whether the position is checked, so the selection
 * state lives in the ListView and the adapter only mirrors it. The names come from a CharSequence
 * array fixed at construction.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

public class GroupContactChoiceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private CharSequence[] mGroupName;

    private Context mContext;

    public GroupContactChoiceAdapter(Context context, CharSequence[] mGroup) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGroupName = mGroup;
    }
    public int getCount() {
        // A null array makes this throw, and an empty array yields no rows.
        return mGroupName.length;
    }

    public Object getItem(int position) {
        return mGroupName[position];
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (null == convertView) {
        	viewholder = new ViewHolder();
            // Inflated with a null parent, so the item root's XML layout params are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.group_single_selection_list_item,
                    null);
            viewholder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_groupname);
            viewholder.radioButton = (CheckBox) convertView.findViewById(R.id.cb_group);
            convertView.setTag(viewholder);
        } else {
        	viewholder = (ViewHolder) convertView.getTag();
        }
        Log.d("ContactDe", "getView mGroupName-" + mGroupName.length + " position="+position);
        // The cast means this adapter works only inside a ListView. Under the default
        // CHOICE_MODE_NONE, isItemChecked returns false for every row.
        boolean checked = ((ListView) parent).isItemChecked(position);
        // The box is set on every bind so that a recycled row never keeps the checked state of the
        // position it showed before.
        viewholder.radioButton.setChecked(checked);
        // toString flattens the CharSequence, so any spans it carried are not shown.
        viewholder.tv_name.setText(mGroupName[position].toString());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        CheckBox radioButton;
    }
}
