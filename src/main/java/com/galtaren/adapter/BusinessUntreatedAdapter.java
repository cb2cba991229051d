/*
 * Shows a list of BusinessUntreatedInfo entries, each row with a head image resource, a name, the
 * jieshao text, a date and a divider tinted with the dixian color.
 */
package com.galtaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.data.BusinessUntreatedInfo;

import java.util.List;

public class BusinessUntreatedAdapter extends BaseAdapter {
    private Context context;//上下文
    private List<BusinessUntreatedInfo> infoList;//创建一个解析出来的数据集合
    //创建构造方法
    public BusinessUntreatedAdapter(Context context,List<BusinessUntreatedInfo> infoList) {
        this.context=context;
        this.infoList=infoList;
    }
    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义一个ViewHolder
        BusinessUntreatedAdapter.ViewHolder holder=new BusinessUntreatedAdapter.ViewHolder();
        // Views are looked up only when a row is first inflated; a recycled view hands back the
        // holder stored in its tag, and that holder replaces the one just created.
        if (convertView==null){
            //加载视图ILV来初始化convertView
            convertView= LayoutInflater.from(context).inflate(R.layout.business_untreated,null);


            //ViewHolder与对象xml关联
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_businessuntreated_name);
            holder.tv_yuanhao=(TextView)convertView.findViewById(R.id.tv_businessuntreated_yuanhao);
            holder.tv_date=(TextView)convertView.findViewById(R.id.tv_businessuntreated_date);

            holder.img_head=(ImageView)convertView.findViewById(R.id.img_businessuntreated_touxiang);
            holder.img_dixian=(ImageView)convertView.findViewById(R.id.img_businessuntreated_dixian);
            //给convertView设置Tag，绑定holder
            convertView.setTag(holder);
        }else {
            holder =(BusinessUntreatedAdapter.ViewHolder)convertView.getTag();
        }


        // All five views are rebound on every call because a recycled row still shows the previous
        // entry's values; getHeadId must return a drawable resource id.
        holder.img_head.setImageResource(infoList.get(position).getHeadId());
        holder.img_dixian.setBackgroundColor(context.getResources().getColor(R.color.dixian));
        holder.tv_name.setText(infoList.get(position).getName());
        // The tv_yuanhao view is filled from getJieshao, since the entry's own getters supply no
        // other value for it.
        holder.tv_yuanhao.setText(infoList.get(position).getJieshao());
        holder.tv_date.setText(infoList.get(position).getDate());




        return convertView;
    }
    //定义ViewHolder类
    static class ViewHolder{
        ImageView img_head;
        TextView tv_name;
        TextView tv_yuanhao;
        TextView tv_date;

        ImageView img_dixian;
    }


}
