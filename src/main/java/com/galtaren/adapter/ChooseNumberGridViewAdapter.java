/*
 * Fills a grid of user numbers. Each cell is a button showing the number and, for priced numbers,
 * a small flag button showing the price after a ￥ sign, with a width that grows with the text
 * length. A price of exactly "0" gets a different background and a hidden, empty flag. Recycled
 * cells reuse the holder kept in their tag.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gg.framework.api.address.user_no.Entity.UserNoListGet;
import com.liudaixintongxun.contact.R;
import com.galtaren.util.UiUtils;

import java.util.ArrayList;

public class ChooseNumberGridViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<UserNoListGet> arrayList;

    public ChooseNumberGridViewAdapter(Activity activity,
                                       ArrayList<UserNoListGet> arrayList) {
        mActivity = activity;
        this.arrayList = arrayList;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the UserNoListGet at that position; callers that
        // want the entry must index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity,
                    R.layout.gridview_choose_item, null);

            holder.btn_userno = (Button) convertView
                    .findViewById(R.id.btn_userno);
            holder.btn_userno_flag = (Button) convertView
                    .findViewById(R.id.btn_userno_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserNoListGet userNoListGet = arrayList.get(position);

        String price = userNoListGet.getPrice();
        String userNo = userNoListGet.getUserNo();

        // Only the exact text "0" counts as free; "0.00" or null take the priced branch, where
        // null shows as ￥null.
        if ("0".equals(price)) {
            holder.btn_userno
                    .setBackgroundResource(R.drawable.choose_grid_item_selete_no);
            // The flag is hidden and its text cleared so that a recycled cell that once held a
            // price shows nothing.
            holder.btn_userno_flag.setVisibility(View.INVISIBLE);
            holder.btn_userno_flag.setText(null);
        } else {

            // The cast requires the flag's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btn_userno_flag
                    .getLayoutParams();

            String userNamestr = "￥" + price;
            // Width is picked by the length of the flag text, counting the ￥ sign. A price of "5"
            // gives "￥5", length 2, dp2px of 18; "25" gives 20, "100" gives 24 and "1000" gives
            // 28. Any other length, such as a six-character "￥10000", falls back to 18.
            switch (userNamestr.length()) {
                case 2:
                    params.width = UiUtils.dp2px(mActivity, 18);
                    break;
                case 3:
                    params.width = UiUtils.dp2px(mActivity, 20);
                    break;
                case 4:
                    params.width = UiUtils.dp2px(mActivity, 24);
                    break;
                case 5:
                    params.width = UiUtils.dp2px(mActivity, 28);
                    break;
                default:
                    params.width = UiUtils.dp2px(mActivity, 18);
                    break;
            }
            holder.btn_userno
                    .setBackgroundResource(R.drawable.choose_grid_item_selete);
            holder.btn_userno_flag.setLayoutParams(params);
            holder.btn_userno_flag.setVisibility(View.VISIBLE);
            holder.btn_userno_flag.setText(userNamestr);
        }
        // Fake bold is set on the flag's paint on every bind, including free cells where the flag
        // is hidden.
        TextPaint paint = holder.btn_userno_flag.getPaint();
        paint.setFakeBoldText(true);

        holder.btn_userno.setText(userNo);
        return convertView;
    }

    class ViewHolder {
        Button btn_userno;
        Button btn_userno_flag;
    }

}
