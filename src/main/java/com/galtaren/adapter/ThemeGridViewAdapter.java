package com.galtaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.activity.ThemeBackdropPreviewActivity;
import com.galtaren.util.XTHPreferenceUtils;

/**
 * 更换背景的网格: 每格一张背景预览图, 当前使用的背景带标记。
 * 格子的序号就是主题记录(0-6), 点击后打开预览页。
 */
public class ThemeGridViewAdapter extends BaseAdapter {
    private int[] mPicArray;
    private Context mContext;
    private static changeThemeListener mListener;

    public interface changeThemeListener {
        void changeListener();
    }

    public ThemeGridViewAdapter(int[] picArray, Context context) {
        mPicArray = picArray;
        mContext = context;
    }

    public static void setChangeThemeListener(changeThemeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPicArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mPicArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.img_theme_pic = (ImageView) convertView.findViewById(R.id.img_theme_pic);
            holder.tv_theme_current = (TextView) convertView.findViewById(R.id.tv_theme_current);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.img_theme_pic.setImageResource(mPicArray[position]);
        if (position == XTHPreferenceUtils.getInstance().getAppThemeRecord()) {
            holder.tv_theme_current.setVisibility(View.VISIBLE);
        } else {
            holder.tv_theme_current.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预览页确认后以 position 保存主题
                Intent intent = new Intent(mContext, ThemeBackdropPreviewActivity.class);
                intent.putExtra("pic", mPicArray[position]);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView img_theme_pic;
        TextView tv_theme_current;
    }
}
