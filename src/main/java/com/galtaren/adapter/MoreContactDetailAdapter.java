/*
 * Fills call-history list rows from a list of DialInfo records, one row per record. getView reuses
 * each inflated row through a ViewHolder kept in its tag. From each record's time string, type id
 * and duration it builds a day label, a clock time and a call state with its length.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.data.DialInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 显示更多电话记录
 *
 */
public class MoreContactDetailAdapter extends BaseAdapter{

	/**
	 * Backing list, held by reference; getCount and getItem read it directly, so changes made to
	 * it appear only after the owner notifies the adapter.
	 */
	private ArrayList<DialInfo> inforList;
	private Context context;
	private String TAG=MoreContactDetailAdapter.class.getSimpleName();
	public MoreContactDetailAdapter(Context context,ArrayList<DialInfo> inforList ) {
		this.context=context;
		this.inforList=inforList;
	}
	@Override
	public int getCount() {
		return inforList.size();
	}

	@Override
	public Object getItem(int position) {
		return inforList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created on every call, but it is replaced by the tagged one when a row is
		// reused.
		ViewHolder v=new ViewHolder();
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.morecontactdetail_listitem, null);
			v.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			v.tv_minute=(TextView) convertView.findViewById(R.id.tv_minute);
			v.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
			v.tv_timestate=(TextView) convertView.findViewById(R.id.tv_timestate);
			convertView.setTag(v);	
		}
		else
		{
			v=(ViewHolder) convertView.getTag();
		}
		 // Today's date is formatted in the device's default time zone and compared as text with
		 // the record's first ten characters.
		 SimpleDateFormat dd=new SimpleDateFormat("yyyy/MM/dd");
		 String day=dd.format(new Date(System.currentTimeMillis()));

		 Log.e(TAG, "getView: "+"时间: "+inforList.get(position).getTime());

		 // getTime() must have year, month and day at indexes 0-9, as in yyyy.MM.dd HH:mm. The dots
		 // become slashes so the value can be compared with today's yyyy/MM/dd.
		 if (day.equals(inforList.get(position).getTime().substring(0, 10).replace(".","/"))){
			 v.tv_date.setText("今天");
		 }else if(inforList.get(position).getNumber() != null){
			 // Characters 5 to 9 hold the month and day, so a row not from today shows MM/dd.
			 String substring = inforList.get(position).getTime().substring(5, 10);
			 substring = substring.replace(".","/");
			 v.tv_date.setText(substring);
		 }else{
			 v.tv_date.setText(inforList.get(position).getTime().substring(5, 10).replace(".","/"));
		 }

		 // Characters 11 to 15 are the HH:mm clock time.
		 v.tv_minute.setText(inforList.get(position).getTime().substring(11, 16));
		 long d;
		 // Type ids 1, 2 and 3 write the two state views. Any other id clears them.
		 switch (inforList.get(position).getTypeId()) {
		case 1:
			v.tv_state.setText("接通");
			// Duration is a numeric string parsed on each use. Above 60 seconds it is split into
			// minutes and seconds, so 125 gives 2分5秒, while exactly 60 stays 60秒.
			if(Long.valueOf(inforList.get(position).getDuration())>60)
			{
				d=Long.valueOf(inforList.get(position).getDuration());
				v.tv_timestate.setText("接通:"+d/60+"分"+d%60+"秒");
			}
			else
			{
				v.tv_timestate.setText("接通:"+inforList.get(position).getDuration()+"秒");
			}
			break;
		case 2:
			v.tv_state.setText("呼叫");
			if(Long.valueOf(inforList.get(position).getDuration())>60)
			{
				d=Long.valueOf(inforList.get(position).getDuration());
				v.tv_timestate.setText("呼叫:"+d/60+"分"+d%60+"秒");
			}
			else
			{
				v.tv_timestate.setText("呼叫:"+inforList.get(position).getDuration()+"秒");
			}
			break;
		case 3:
			v.tv_state.setText("未接通");
			v.tv_timestate.setText("未接通");
			break;
		default:
			v.tv_state.setText("");
			v.tv_timestate.setText("");
			break;
		}
		return convertView;
	}
	/**
	 * Keeps the four row views found once at inflation, so a reused row skips findViewById.
	 */
	static class ViewHolder{
		TextView tv_date;
		TextView tv_minute;
		TextView tv_state;
		TextView tv_timestate;
	}
}
