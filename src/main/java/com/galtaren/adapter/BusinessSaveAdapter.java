/*
 * Shows a list of BusinessSaveInfo entries, each row with a head image resource, a name, a jieshao
 * text and a divider tinted with the dixian color.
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
import com.galtaren.data.BusinessSaveInfo;

import java.util.List;

public class BusinessSaveAdapter extends BaseAdapter {
    private Context context;//上下文
    private List<BusinessSaveInfo> infoList;//创建一个解析出来的数据集合


    //创建构造方法
    public BusinessSaveAdapter(Context context,List<BusinessSaveInfo> infoList) {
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

    /**
     * The divider below passes setBackgroundColor a value already resolved through getColor, not a
     * resource id.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义一个ViewHolder
        BusinessSaveAdapter.ViewHolder holder=new BusinessSaveAdapter.ViewHolder();
        // Views are looked up only when a row is first inflated; a recycled view hands back the
        // holder stored in its tag, and that holder replaces the one just created.
        if (convertView==null){
            //加载视图ILV来初始化convertView
            convertView= LayoutInflater.from(context).inflate(R.layout.business_save,null);
            //ViewHolder与对象xml关联
            holder.img_head=(ImageView) convertView.findViewById(R.id.img_businesssave_touxiang);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_businesssave_name);
            holder.tv_jieshao=(TextView) convertView.findViewById(R.id.tv_businesssave_jieshao);
            holder.img_dianxian=(ImageView)convertView.findViewById(R.id.img_businesssave_dixian);
            //给convertView设置Tag，绑定holder
            convertView.setTag(holder);
        }else {
            holder =(BusinessSaveAdapter.ViewHolder)convertView.getTag();
        }

        // Every field is rebound on each call because a recycled row still shows the previous
        // entry's values; getHeadId must return a drawable resource id.
        holder.img_head.setImageResource(infoList.get(position).getHeadId());
        holder.tv_name.setText(infoList.get(position).getName());
        holder.tv_jieshao.setText(infoList.get(position).getJieshao());
        holder.img_dianxian.setBackgroundColor(context.getResources().getColor(R.color.dixian));
        return convertView;
    }

    //定义ViewHolder类
    static class ViewHolder{
        ImageView img_head;
        TextView tv_name;
        TextView tv_jieshao;
        ImageView img_dianxian;
    }

}
