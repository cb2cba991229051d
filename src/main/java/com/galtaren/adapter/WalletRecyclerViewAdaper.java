/*
 * Displays a wallet bill list in a RecyclerView, with an optional footer view added as one extra
 * last row. Rows that carry an image URL are red-envelope rows: tapping their button opens a
 * dialog where the user opens the envelope. Opening waits 2 seconds, then checks through Wallet on
 * an AsyncTask whether it was already grabbed. If it was not, a second AsyncTask grabs it.
 * Non-null results remove the row by id and token, save a record through UserDao and call the
 * reload listener. The footer is held in FOOTVIEW, which getItemCount, isFooterView and
 * getItemViewType all read.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.gg.framework.api.address.wallet.GetWalletDetailResponseArgs;
import com.gg.framework.api.address.wallet.GrabAdvertiseBonusRequestArgs;
import com.gg.framework.api.address.wallet.IsGrabRedNnvelopeRequestArgs;
import com.gg.framework.api.address.wallet.ValidateAdvertiseBonusResponseArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.dialog.PositionedDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.Wallet;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.Rotate3dAnimation;
import com.galtaren.view.RoundImageViewBorders;

import java.util.List;

/**
 * 钱包账单Adapter
 */
public class WalletRecyclerViewAdaper extends RecyclerView.Adapter<WalletRecyclerViewAdaper.WalletViewHoder> {

    /**
     * Used to inflate layouts, show toasts, build the dialog and start the browser intent.
     */
    private Context mContext;

    /**
     * Backing list shared with the caller; removeEntry removes items from it directly.
     */
    private List<GetWalletDetailResponseArgs.ListBean> mList;
    private String TAG = WalletRecyclerViewAdaper.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder only tests for TYPE_FOOTER,
     * so any other value inflates a bill row.
     */
    private int TYPE_NORMAL = 1001;
    private int TYPE_FOOTER = 1002;
    /**
     * Footer row view, or null when there is none; set by addFooterView and cleared by
     * removeFooterView.
     */
    private View FOOTVIEW;
    /**
     * Created on the constructing thread; it delays the grabbed-check by 2000 ms after the open
     * button is tapped.
     */
    private Handler mHandler;
    /**
     * Performs the check and grab requests, called only from AsyncTask background threads.
     */
    private Wallet mWallet;
    /**
     * Stores a record of each envelope once a check or grab returns a non-null result.
     */
    private UserDao mUserDao;
    /**
     * Optional callback, told to reload after an envelope is recorded; null means nobody is told.
     */
    private OnReloadDateListener mOnReloadDateListener;

    /**
     * Leaves the list, handler, Wallet and UserDao null; getItemCount then counts the list as
     * empty.
     */
    public WalletRecyclerViewAdaper() {
    }

    /**
     * Keeps the caller's list reference rather than a copy, so rows removed here disappear from
     * the caller's list too.
     */
    public WalletRecyclerViewAdaper(Context mContext, List<GetWalletDetailResponseArgs.ListBean> list) {
        this.mContext = mContext;
        this.mList = list;
        mHandler = new Handler();
        mWallet = new Wallet();
        mUserDao = new UserDao();
    }

    @Override
    public WalletViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps FOOTVIEW itself; its view lookups are never used, because
        // onBindViewHolder skips the footer position.
        if (viewType == TYPE_FOOTER) {
            return new WalletViewHoder(FOOTVIEW);
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.wallet_item_layout, null);
        WalletViewHoder mWalletViewHoder = new WalletViewHoder(v);
        return mWalletViewHoder;
    }

    @Override
    public void onBindViewHolder(WalletViewHoder holder, final int position) {
        // The footer sits past the end of mList, e.g. 3 entries plus footer gives 4 rows, and
        // mList.get(3) would be out of range.
        if (!isFooterView(position)) {
            GetWalletDetailResponseArgs.ListBean listBean = mList.get(position);
            String title = listBean.getContent();
            String time = listBean.getCreatedDate();
            float count = listBean.getMoney();
            final String imageUri = listBean.getImageUrl();
            final String compayUrl = listBean.getCompayUrl();
            final int id = listBean.getId();
            final String token = listBean.getToken();
            // Rows without an image show the signed amount, e.g. -5.0 shows "-5.0" and 5.0 or 0.0
            // shows "+5.0" or "+0.0".
            if (TextUtils.isEmpty(imageUri)) {
                if (count < 0) {
                    holder.mBtnWalletBill.setText(String.valueOf(count));
                } else {
                    holder.mBtnWalletBill.setText("+" + count);
                }
                // Resetting the selected state matters because holders are recycled between bill
                // rows and envelope rows.
                holder.mBtnWalletBill.setSelected(false);
            } else {
                // Envelope rows show the selected button state with no amount text.
                holder.mBtnWalletBill.setSelected(true);
                holder.mBtnWalletBill.setText(null);
            }

            holder.mTvTitleContent.setText(title);
            // A created date equal to this fixed marker string shows an empty time instead.
            if (TextUtils.equals("3018-12-12 24:24:24", time)) {
                holder.mTvWalletTime.setText(null);
            } else {
                holder.mTvWalletTime.setText(time);
            }
            // A new listener replaces the old one on every bind; it only reacts on envelope rows,
            // and it passes along the position captured at bind time.
            holder.mBtnWalletBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(imageUri)) {
                        showRedEnvelope(imageUri, token, compayUrl, id, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row can be the footer, and only when one is set.
        return isFooterView(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero entries, and the footer adds one row.
        int count = mList == null ? 0 : mList.size();
        return FOOTVIEW == null ? count : count + 1;
    }

    /**
     * 是否是底部
     */
    private boolean isFooterView(int position) {
        // getItemCount already includes the footer here, so its last index is the footer's
        // position.
        return haveFooterView()
                && position == (getItemCount() - 1);
    }

    /**
     * Holds the title, time and bill button of one row; for the footer these lookups run against
     * FOOTVIEW's own layout.
     */
    class WalletViewHoder extends RecyclerView.ViewHolder {
        private TextView mTvTitleContent, mTvWalletTime;
        private Button mBtnWalletBill;

        WalletViewHoder(View itemView) {
            super(itemView);
            mTvTitleContent = (TextView) itemView.findViewById(R.id.tv_title_content);
            mTvWalletTime = (TextView) itemView.findViewById(R.id.tv_wallet_time);
            mBtnWalletBill = (Button) itemView.findViewById(R.id.btn_wallet_bill);
        }
    }

    /**
     * 打开红包数据
     */
    private void showRedEnvelope(final String uri, final String token, final String compayUrl, final int id, final int position) {
        Log.d(TAG, "showRedEnvelope: uri--" + uri + " token--" + token + " compayUrl--" + compayUrl + " position-" + position);
        // Builds a fresh dialog on each tap; the dialog's views are captured by the listeners and
        // callbacks below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_grab_bonus_dialog, null);
        final PositionedDialog dialog = new PositionedDialog(mContext, view, R.style.dialog, UiUtils.dp2px(mContext, -10.0f));
        final TextView tvOpenSuccessful = (TextView) view.findViewById(R.id.tv_open_successful);
        final Button btnOpenBonus = (Button) view.findViewById(R.id.btn_open_bonus);
        btnOpenBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button spins about its own center, 0 to 180 degrees around the Y axis every
                // 500 ms, repeating without end (-1), until a result handler or the close button
                // clears it.
                float centerX = btnOpenBonus.getWidth() / 2.0f;
                float centerY = btnOpenBonus.getHeight() / 2.0f;
                Rotate3dAnimation rotation = new Rotate3dAnimation(0, 180, centerX, centerY, 0, Rotate3dAnimation.ROTATE_Y_AXIS, true);
                rotation.setDuration(500);
                rotation.setRepeatCount(-1);
                rotation.setFillAfter(false);
                btnOpenBonus.setText(null);
                btnOpenBonus.setBackgroundResource(R.drawable.gold);
                btnOpenBonus.startAnimation(rotation);
                // Disabling the button stops a second tap from starting another delayed request.
                btnOpenBonus.setEnabled(false);
                // Without a token there is nothing to check or grab, so the dialog is closed with
                // a load-failure toast.
                if (!TextUtils.isEmpty(token)) {
                    final GrabAdvertiseBonusRequestArgs mRequestArgs = new GrabAdvertiseBonusRequestArgs();
                    mRequestArgs.setToken(token);
                    final IsGrabRedNnvelopeRequestArgs isGrabRequestArgs = new IsGrabRedNnvelopeRequestArgs();
                    isGrabRequestArgs.setToken(token);
                    isGrabRequestArgs.setUserNo(XTHPreferenceUtils.getInstance().getCurrentLoginNo());
                    // The 2000 ms delay keeps the spin visible before isGrabRedNnvelope starts its
                    // background request.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isGrabRedNnvelope(isGrabRequestArgs, btnOpenBonus, id,position, tvOpenSuccessful, mRequestArgs);
                        }
                    }, 2000);
                } else {
                    ToastUtil.showToast(mContext, "加载失败,请重新打开!");
                    dialog.dismiss();
                }
            }
        });
        final RoundImageViewBorders roundImg = (RoundImageViewBorders) view.findViewById(R.id.round_img);
        // The envelope image loads as a bitmap; if loading fails, the open button is hidden and
        // the dialog closes with a toast.
        if (!TextUtils.isEmpty(uri)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(uri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            roundImg.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            btnOpenBonus.setVisibility(View.GONE);
                            ToastUtil.showToast(mContext, "加载失败,请重新打开!");
                            dialog.dismiss();
                        }
                    });
        }
        // With a company URL, tapping the image opens it through an ACTION_VIEW intent; without
        // one, the image does nothing when tapped.
        if (!TextUtils.isEmpty(compayUrl)) {
            roundImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(compayUrl));
                    mContext.startActivity(intent);
                }
            });
        }
        View btnCloseBonus = view.findViewById(R.id.btn_close_bonus);
        // Stops the spin before dismissing; requests already posted or running still deliver their
        // results to the captured views.
        btnCloseBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnOpenBonus != null) {
                    btnOpenBonus.clearAnimation();
                }
                dialog.dismiss();
            }
        });

        // Back presses and outside touches cannot dismiss the dialog, so the close button and the
        // failure paths are the ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.create();
        dialog.show();
    }


    /*
    是否有FootView
     */
    private boolean haveFooterView() {
        if (FOOTVIEW != null)
            return true;
        else
            return false;
    }

    /**
     * Removes only the first entry matching both id and token, then notifies that index, so a
     * footer after it moves up by one; with no match the list is left unchanged.
     */
    private void removeEntry(int id, String token) {
        for (int i = 0; i < mList.size(); i++) {
            GetWalletDetailResponseArgs.ListBean bean = mList.get(i);
            if (bean.getId() == id && TextUtils.equals(bean.getToken(), token)) {
                mList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * 判断今天是否已抢这个红包
     */
    private void isGrabRedNnvelope(final IsGrabRedNnvelopeRequestArgs isGrabRequestArgs, final Button btnOpenBonus, final int id, final int position, final TextView tvOpenSuccessful, final GrabAdvertiseBonusRequestArgs mRequestArgs) {
        // The request runs in doInBackground and the views are updated in onPostExecute on the
        // main thread; a null response leaves the dialog unchanged.
        new AsyncTask<Void, Void, ValidateAdvertiseBonusResponseArgs>() {
            @Override
            protected ValidateAdvertiseBonusResponseArgs doInBackground(Void... params) {
                return mWallet.isGrabRedNnvelope(isGrabRequestArgs);
            }

            @Override
            protected void onPostExecute(ValidateAdvertiseBonusResponseArgs grabAdvertiseBonusResponseArgs) {
                super.onPostExecute(grabAdvertiseBonusResponseArgs);
                if (grabAdvertiseBonusResponseArgs != null) {
                    if (grabAdvertiseBonusResponseArgs.isResult()) {//如果已抢,直接设置按钮背景为已领取,并从列表中移除,并进行记录
                        btnOpenBonus.setBackgroundResource(R.drawable.gold_open);
                        btnOpenBonus.setTextSize(17);
                        btnOpenBonus.clearAnimation();
                        btnOpenBonus.setText("已抢完!");
                        btnOpenBonus.setTextColor(Color.parseColor("#999999"));
                        ToastUtil.showToast(mContext, "今日已抢完,请明日再来!");
                        if (mList != null) {
                            // The entry is looked up by id and token, since the list may have
                            // changed since the row was bound.
                            removeEntry(id, mRequestArgs.getToken());
                        }
                        // The record keeps only the token and id, saved locally through UserDao.
                        GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean advertiseBonusListBean = new GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean();
                        advertiseBonusListBean.setToken(mRequestArgs.getToken());
                        advertiseBonusListBean.setId(id);
                        mUserDao.saveRedenvelopeRecord(advertiseBonusListBean);
                        if(mOnReloadDateListener!=null){
                            mOnReloadDateListener.reloadDate(true);
                        }

                    } else {
                        // A result of false means the envelope has not been grabbed yet, so the
                        // grab request follows.
                        grabAdvertiseBonus(mRequestArgs, btnOpenBonus, id,position,tvOpenSuccessful);
                    }
                }
            }
        }.execute();
    }

    /**
     * 抢红包
     */
    private void grabAdvertiseBonus(final GrabAdvertiseBonusRequestArgs mRequestArgs, final Button btnOpenBonus, final int id,final int position,final TextView tvOpenSuccessful) {
        new AsyncTask<Void, Void, ValidateAdvertiseBonusResponseArgs>() {
            @Override
            protected ValidateAdvertiseBonusResponseArgs doInBackground(Void... params) {
                return mWallet.grabAdvertiseBonus(mRequestArgs);
            }

            @Override
            protected void onPostExecute(ValidateAdvertiseBonusResponseArgs grabAdvertiseBonusResponseArgs) {
                super.onPostExecute(grabAdvertiseBonusResponseArgs);
                // Whatever the response, the spin stops and the button shows the opened background
                // first.
                btnOpenBonus.setBackgroundResource(R.drawable.gold_open);
                btnOpenBonus.setTextSize(17);
                btnOpenBonus.clearAnimation();
                btnOpenBonus.setTextColor(Color.parseColor("#9A000000"));
                if (grabAdvertiseBonusResponseArgs != null) {
                    // On success the amount is shown large and bold, e.g. a grab amount of 1.5
                    // shows "1.5元" at text size 24, and the success text is revealed.
                    if (grabAdvertiseBonusResponseArgs.isResult()) {//抢到奖金
                        btnOpenBonus.setTextSize(24);
                        String showMoney = grabAdvertiseBonusResponseArgs.getGrabMoney() + "元";
                        Log.d(TAG, "onPostExecute: showMoney-" + showMoney + " length-" + showMoney.length());
                        btnOpenBonus.setText(showMoney);
                        btnOpenBonus.getPaint().setFakeBoldText(true);
                        if (tvOpenSuccessful != null) {
                            tvOpenSuccessful.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnOpenBonus.setText("已抢完!");
                        btnOpenBonus.setTextColor(Color.parseColor("#999999"));
                        ToastUtil.showToast(mContext, "今日已抢完,请明日再来!");
                    }
                    // A non-null response removes and records the envelope whether it was won or
                    // already sold out; a null response only shows the sold-out message and keeps
                    // the row.
                    if (mList != null) {
                        removeEntry(id, mRequestArgs.getToken());
                    }
                    GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean advertiseBonusListBean = new GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean();
                    advertiseBonusListBean.setToken(mRequestArgs.getToken());
                    advertiseBonusListBean.setId(id);
                    mUserDao.saveRedenvelopeRecord(advertiseBonusListBean);
                    if(mOnReloadDateListener!=null){
                        mOnReloadDateListener.reloadDate(true);
                    }

                } else {
                    btnOpenBonus.setText("已抢完!");
                    btnOpenBonus.setTextColor(Color.parseColor("#999999"));
                    ToastUtil.showToast(mContext, "今日已抢完,请明日再来!");
                }


            }
        }.execute();
    }

    /**
     * 添加footer
     */
    public void addFooterView(View footerView) {
        // Only one footer is kept; a second call logs an error and leaves the first in place.
        if (haveFooterView()) {
            Log.e(TAG, "addFooterView: footerView has already exists!");
            return;
        }
        // Full width and content height let the footer span the list whatever layout params it had
        // before.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FOOTVIEW = footerView;
        // After FOOTVIEW is set, getItemCount includes it, so this index is the footer's position,
        // e.g. 3 entries give position 3.
        notifyItemInserted(getItemCount() - 1);

    }

    public void removeFooterView() {
        if (haveFooterView()) {
            int pos = getItemCount() - 1;
            // When the footer is the only row (position 0), it is kept and nothing is notified.
            if (pos != 0) {
                FOOTVIEW = null;
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, mList.size());
            }
        }
    }

    /**
     * Receives true after each envelope is recorded, telling the owner to reload its data.
     */
    public interface OnReloadDateListener{
        public void reloadDate(boolean isReloadDate);
    }

    public void setOnReloadDateListener(OnReloadDateListener mOnReloadDateListener) {
        this.mOnReloadDateListener = mOnReloadDateListener;
    }
}
