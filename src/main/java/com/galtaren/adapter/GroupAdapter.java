/*
 * Backs a ListView of company names, where each row shows the string at its position in the list
 * given to the constructor. Rows are recycled through convertView, and the TextView lookup is
 * cached in a tagged ViewHolder, so findViewById runs only when a new row is inflated.
 */
package com.galtaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    
    private Context context = null;
    /**
     * The list is held by reference and read directly by getCount and getView, so changes to it
     * appear only after notifyDataSetChanged. A null list makes getCount throw.
     */
    private List<String> qiyulist;
    
    public GroupAdapter(Context c,List<String> qilist) {
        this.context = c;
        this.qiyulist = qilist;
    }
    
    
    @Override
    public int getCount() {
        return qiyulist.size();
    }

    @Override
    public Object getItem(int position) {
        return qiyulist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qiyuitem, null);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_qiyuitem_company);
            convertView.setTag(holder);
            
        }else{
            // A reused row carries the holder that setTag stored when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Rebinding the text on every call overwrites whatever the recycled row showed before.
        String company = qiyulist.get(position);
        holder.tv_company.setText(company);
        
        return convertView;
    }
    
    
    static class ViewHolder {
        TextView tv_company;  //企业名称
    }

}
