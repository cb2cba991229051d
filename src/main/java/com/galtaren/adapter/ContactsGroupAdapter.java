/*
 * Backs an Android list of group names in which a radio button marks the row whose index equals
 * the position stored by XTHPreferenceUtils; an optional left-aligned style shifts the text 20 dp
 * from the left.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.List;

/**
 * 好友分组
 *
 */
public class ContactsGroupAdapter extends BaseAdapter {
	private Context context;
	
	private  boolean isLeftAlignment;
	private  List<String> list;
	private Activity activity;

	public ContactsGroupAdapter(Activity activity,Context context2, List<String> list2) {
		this.context = context2;
		this.list = list2;
		this.activity = activity;
	}
	
	/**
	 * getView reads this on each call, so a change applies to rows bound afterwards.
	 */
	public void setLeftAlignment(boolean isLeftAlignment){
		this.isLeftAlignment = isLeftAlignment;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only RelativeLayout convert views are reused with their tagged holder; anything else is
		// replaced by a fresh inflation.
		if (convertView != null && (convertView instanceof RelativeLayout)) {
			holder = (ViewHolder) convertView.getTag();

		} else {
			convertView = View.inflate(context, R.layout.item_contacts_group, null);
			holder = new ViewHolder();
			holder.radioButton = (RadioButton) convertView
					.findViewById(R.id.rb_status);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		}

		// The checked state is set for every row, both inflated and reused.
		holder.radioButton.setChecked(XTHPreferenceUtils.getListPosition()==position);
		
		//左对齐时修改布局设置
		if(isLeftAlignment){
			holder.textView.setPadding(UiUtils.dp2px(activity, 20.0F), 0, 0, 0);
			holder.textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}

		holder.textView.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		RadioButton radioButton;
		TextView textView;
	}
}
