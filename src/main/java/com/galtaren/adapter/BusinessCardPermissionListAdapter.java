/*
 * Lists contact users as rows that show a name and an avatar, open a contact details screen on
 * tap, and toggle whether the logged-in user's business card is open to that row's user. Each row
 * binds through a ViewHolder. The button's enabled and selected state comes from the user's
 * cardPermission and permissionOpen values. A button press builds request args from the stored
 * login number and the row's user number, then runs the open or close request on a pool thread. On
 * a 200 result the model flag is flipped and the list is redrawn, so the next bind reads the new
 * state.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.gg.framework.api.address.businesscard.permission.CreateUserCardPermissionRequestArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.ContactDetails;
import com.galtaren.data.DialInfo;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.util.List;

public class BusinessCardPermissionListAdapter extends ArrayAdapter<User> {
    private List<User> mUserList;
    private Activity mActivity;
    private int res;
    private BusinessCard mBusinessCard;
    private UserHead mUserHead;
    private UserDao mUserDao;
    private RequestOptions options;
    private RequestBuilder<Bitmap> bitmapRequestBuilder;
    private final String loginNo;
    private LayoutInflater layoutInflater;
    private String TAG = BusinessCardPermissionListAdapter.class.getSimpleName();

    public BusinessCardPermissionListAdapter(Activity activity, int resource, List<User> objects) {
        // super gets no objects, so ArrayAdapter's own list stays empty; getCount and getItem are
        // overridden below to read mUserList instead, and without them the list would show zero
        // rows.
        super(activity, resource);
        this.mUserList = objects;
        this.mActivity = activity;
        this.res = resource;
        mBusinessCard = new BusinessCard();
        mUserHead = new UserHead();
        mUserDao = new UserDao();
        // Avatars load with no Glide disk cache and show the default head image while a load is
        // pending; this builder is made once and reused for every row.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.placeholder(R.drawable.default_head);
        bitmapRequestBuilder = Glide
                .with(mActivity)
                .applyDefaultRequestOptions(options)
                .asBitmap();
        // The login number is read once here, so every permission request from this adapter uses
        // the account that was current when the adapter was built.
        loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused, so every field below must be reset on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(res, null);
            holder.avatar = (RoundedBorderImageView) convertView.findViewById(R.id.avatar_three);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.name_three);
            holder.sigature = (TextView) convertView.findViewById(R.id.sigature_three);
            holder.btn_add = (Button) convertView.findViewById(R.id.btn_addthrees);
            holder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            holder.ll_name_info = (LinearLayout) convertView.findViewById(R.id.ll_name_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = mUserList.get(position);
        int cardPermission = user.getCardPermission();
        final boolean permissionOpen = user.isPermissionOpen();
        Log.i(TAG, "getView: cardPermission " + cardPermission);
        // Only cardPermission 1 makes the button usable, with selected mirroring permissionOpen;
        // any other value disables and deselects it, which also clears state left over from a
        // recycled row.
        if (cardPermission == 1) {
            holder.btn_add.setEnabled(true);
            if (permissionOpen) {
                holder.btn_add.setSelected(true);
            } else {
                holder.btn_add.setSelected(false);
            }
        } else {
            holder.btn_add.setEnabled(false);
            holder.btn_add.setSelected(false);
        }
        holder.nameTextview.setText(user.getUserComment());
        String tag = mUserList.get(position).getPhoneNub();
        final String userNo = mUserList.get(position).getUserNo();
        // The avatar is tagged with the phone number before any load starts, and the loads below
        // run only while the tag still equals it.
        holder.avatar.setTag(R.id.indexTag, tag);
        // Avatar lookup order is the "_friend" file first, then the plain file, then the default
        // image. For example, userNo "123" first tries BitmapUtils.file_name +
        // "/galtaren/123/123_friend.png_".
        String father_path = "/galtaren/" + userNo + "/" + userNo + "_friend.png_";
        String local_path = "/galtaren/" + userNo + "/" + userNo + ".png_";
        File file = new File(BitmapUtils.file_name + father_path);
        if (file.exists()) {
            //头像的截取剪切的文件路径
            if (TextUtils.equals(tag, (CharSequence) holder.avatar.getTag(R.id.indexTag))) {
                bitmapRequestBuilder.load(file).into(holder.avatar);
            }
        } else {//加载本地的头像
            File local_file = new File(BitmapUtils.file_name + local_path);
            if (local_file.exists()) {
                //头像的截取剪切的文件路径
                if (TextUtils.equals(tag, (CharSequence) holder.avatar.getTag(R.id.indexTag))) {
                    bitmapRequestBuilder.load(local_file).into(holder.avatar);
                }
            } else {
                //加载默认头像
                Glide.with(mActivity).clear(holder.avatar);
                // The clear call above cancels any Glide load still pending on this recycled view,
                // so an earlier user's picture cannot land on top of the default head set here.
                holder.avatar.setImageResource(R.drawable.default_head);
            }
        }
        // holder is reassigned above, so the listeners need this final copy to capture it.
        final ViewHolder finalHolder = holder;
        //点击进入到相应的名片
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen gets the username, or the user comment when the username is
                // null or empty, plus the comment and the phone number, all passed as a
                // Serializable under the key "DialInfo".
                DialInfo dialInfo = new DialInfo();
                String username = user.getUsername();
                if (TextUtils.isEmpty(username)) {
                    dialInfo.setName(user.getUserComment());
                } else {
                    dialInfo.setName(username);
                }
                dialInfo.setUserComment(user.getUserComment());
                dialInfo.setNumber(user.getPhoneNub());
                Intent intent = new Intent(mActivity, ContactDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DialInfo", dialInfo);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // permissionOpen was captured when the row was bound, so a press closes an open
                // permission and opens a closed one; the redraw after a successful request rebinds
                // the row with the new value.
                final CreateUserCardPermissionRequestArgs cardPermission = new CreateUserCardPermissionRequestArgs();
                cardPermission.setTargetUserNo(userNo);//设置被设置的屏蔽权限的用户号
                cardPermission.setSourceUserNo(loginNo);//设置成当前用户号
                Log.e(TAG, "onClick: permissionOpen:" + permissionOpen);
                if (permissionOpen) {
                    deleteUserCardPermission(cardPermission, finalHolder.btn_add, position);
                } else {
                    setUserCardPermission(cardPermission, finalHolder.btn_add, position);
                }

            }
        });
        return convertView;
    }

    @Override
    public User getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    /**
     * 设置某个个体通讯录用户的名片权限
     */
    private void setUserCardPermission(final CreateUserCardPermissionRequestArgs cardPermission, final Button button, final int position) {
        // The open request runs in doInBackground on the thread pool executor, so presses on
        // several rows can run in parallel; the result is handled on the main thread in
        // onPostExecute.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                Integer uesr_code = mBusinessCard.openUserCardPermission(cardPermission);
                return uesr_code;
            }

            @Override
            protected void onPostExecute(Integer uesr_code) {
                super.onPostExecute(uesr_code);
                // A null result does nothing. A 200 selects the button, marks the user's
                // permission open and redraws the list. A 403 calls exeGetLoginIMEI on a new
                // UserInfo and shows the failure toast, and any other code shows only the toast.
                if (uesr_code != null) {
                    Log.e(TAG, "onPostExecute: setUserCardPermission:" + uesr_code);
                    if (uesr_code.intValue() == 200) {
                        button.setSelected(true);
                        mUserList.get(position).setPermissionOpen(true);
                        notifyDataSetChanged();
                    } else if (uesr_code.intValue() == 403) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(mActivity);
                        Toast.makeText(mActivity, "开放失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "开放失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消某个个体通讯录用户的名片权限
     */
    private void deleteUserCardPermission(final CreateUserCardPermissionRequestArgs args, final Button button, final int position) {
        // This method mirrors setUserCardPermission but sends the close request. On a 200 it
        // deselects the button and stores permissionOpen as false, while a 403 or any other code
        // is handled the same way, with the close failure toast.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer uesr_code = mBusinessCard.closeUserCardPermission(args);
                return uesr_code;
            }

            @Override
            protected void onPostExecute(Integer uesr_code) {
                super.onPostExecute(uesr_code);
                // The code is logged before the null check, so a null result is still logged.
                Log.e(TAG, "onPostExecute: deleteUserCardPermission:" + uesr_code);
                if (uesr_code != null) {
                    if (uesr_code.intValue() == 200) {
                        button.setSelected(false);
                        mUserList.get(position).setPermissionOpen(false);
                        notifyDataSetChanged();
                    } else if (uesr_code.intValue() == 403) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(mActivity);
                        Toast.makeText(mActivity, "关闭失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "关闭失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class ViewHolder {
        public RoundedBorderImageView avatar;
        public TextView nameTextview;
        public TextView sigature;
        public Button btn_add;
        public RelativeLayout rl_details;
        public LinearLayout ll_name_info;//包含姓名和个性签名

    }
}
