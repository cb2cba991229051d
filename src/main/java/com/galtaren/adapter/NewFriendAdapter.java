/*
 * Shows a list of NewFriendInfo entries as rows with the entry's name, a fixed head image, a
 * divider colour and a transparent state button. Inflated rows are reused through a ViewHolder
 * stored in the view tag.
 */
package com.galtaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.data.NewFriendInfo;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter{

	private List<NewFriendInfo> flist;
	private Context context;
	
	
	public NewFriendAdapter(Context context,List<NewFriendInfo> flist) {
		this.context=context;
		this.flist=flist;
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder built here is dropped when convertView is reused, because the tagged holder
		// replaces it.
		ViewHolder v=new ViewHolder();
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.newfriend_listitem, null);
			v.tv_name=(TextView) convertView.findViewById(R.id.tv_newfriend_listitem_name);
			v.img_head=(ImageView) convertView.findViewById(R.id.img_newfriend_listitem_head);
			v.img_dixian=(ImageView) convertView.findViewById(R.id.img_newfrined_listitem_dixian);
			v.btn_state=	(Button) convertView.findViewById(R.id.btn_newfriend_listitem_state);
			convertView.setTag(v);	
		}
		else
		{
			v=(ViewHolder) convertView.getTag();
		}
		v.tv_name.setText(flist.get(position).getName());
		// Only the name varies per entry; the image and both backgrounds are set to the same
		// resources for every row.
		v.img_head.setImageResource(R.drawable.head);
		v.img_dixian.setBackgroundResource(R.color.dixian);
		v.btn_state.setBackgroundResource(R.color.transparent);
		return convertView;
	}
	/**
	 * Keeps the views looked up at inflation, so a reused row is rebound without searching its
	 * view tree again.
	 */
	static class ViewHolder{
		TextView tv_name;
		ImageView img_head,img_dixian;
		Button btn_state;
	}
}
