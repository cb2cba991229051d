/*
 * Feeds a RecyclerView from a shared User list and wraps that list in an optional header view, an
 * optional footer view and an empty-list placeholder. The card_type passed in (kept in TYPE_CARD)
 * chooses the row kind: 2 binds business-card rows, 3 reports a single item, and other values bind
 * name-and-avatar rows. Each bind looks the contact up by phone through UserDao and looks for its
 * image among files under BitmapUtils.file_name, falling back to a drawable; tapping the image can
 * open PhotoAlbumActivity. Adapter positions count the header, so the list index is the position
 * minus one when a header is set. The recycler captured on attach is needed for row clicks and
 * grid spans.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import com.gg.framework.api.address.book.entity.Book;
import com.liudaixintongxun.contact.R;
import com.galtaren.activity.AddressBookManageActivity;
import com.galtaren.activity.PhotoAlbumActivity;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.ArraysCollatorComparator;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.ContactRecyclerHolder>
        implements View.OnClickListener, SectionIndexer, AddressBookManageActivity.showHeadChangeListener {
    private static final String TAG = ContactRecyclerAdapter.class.getSimpleName();

    /**
     * View type codes for plain rows, header, footer and the empty placeholder; they differ from
     * 2, the value TYPE_CARD takes in card mode, where it also serves as the card rows' view type.
     */
    private final int TYPE_NORMAL=1000;
    private final int TYPE_HEADER = 1001 ;
    private final int TYPE_FOOTER = 1002;
    private final int TYPE_EMPTY = 1003;
    /**
     * Mode from the constructor; read by getItemViewType, getItemCount, onBindViewHolder and the
     * holder constructor.
     */
    private int TYPE_CARD=0;
    /**
     * Header and footer views are handed in whole by addHeaderView and addFooterView and reused
     * as-is for their holders; null means absent, which drives haveHeaderView, haveFooterView and
     * getItemCount.
     */
    private View VIEW_HEADER;
    private View VIEW_FOOTER;
    private View VIEW_EMPTY;
    /**
     * Set only while attached; onClick and ifGridLayoutManager return early when it is null.
     */
    private RecyclerView mRecyclerView;

    /**
     * Shared list that the adapter reads and changes in place (set, sort, add, remove); list index
     * 0 is adapter position 1 when a header exists.
     */
    private List<User > mUserList;
    private UserDao mUserDao;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private RequestManager mGlide;

    private OnItemClickListener mListener;

    /**
     * Scratch file that each bind reuses for the current image candidate; it carries nothing from
     * one bind to the next.
     */
    private File mHeadFile;
    /**
     * Debounce flag for removeItem: cleared by a removal and set again by a background thread 500
     * ms later.
     */
    private boolean isDeleteAble=true;

    /**
     * card_type fixes the layout mode for the adapter's lifetime; it is stored before any holder
     * exists because the holder constructor reads it.
     */
    public ContactRecyclerAdapter(Activity mActivity, List<User> mUserList, int card_type) {
        this.mActivity=mActivity;
        TYPE_CARD=card_type;
        this.mUserList = mUserList;
        mUserDao=new UserDao();
        // Glide 默认加载选项
        RequestOptions options = new RequestOptions();
        // Disk and memory caches are both bypassed, so every load reads the image file again and a
        // file replaced on disk shows on the next bind.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        options.dontAnimate();
        // Bound to the activity, so Glide pauses and clears these requests with the activity's
        // lifecycle.
        mGlide = Glide.with(this.mActivity)
                .applyDefaultRequestOptions(options);
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Header and footer get the stored views themselves, while the placeholder and card rows get
     * fresh inflations; any other type is a plain contact row. Only card and plain rows get this
     * adapter as click listener, and onClick resolves each tap to a list entry.
     */
    @Override
    public ContactRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: viewType-"+viewType);

        ContactRecyclerHolder contactRecyclerHolder;

        if(viewType==TYPE_EMPTY){
            View view = mInflater.inflate(R.layout.item_contact_empty_layout, parent,false);
            contactRecyclerHolder = new ContactRecyclerHolder(view);
        }else if (viewType == TYPE_FOOTER) {
            contactRecyclerHolder = new ContactRecyclerHolder(VIEW_FOOTER);
        }else if(viewType==TYPE_HEADER){
            contactRecyclerHolder=new ContactRecyclerHolder(VIEW_HEADER);
        }else if(viewType==TYPE_CARD){
            View view = mInflater.inflate(R.layout.item_contact_card_layout, parent,false);
            view.setOnClickListener(this);
            contactRecyclerHolder = new ContactRecyclerHolder(view);
        }else{
            View view = mInflater.inflate(R.layout.row_contact, parent,false);
            view.setOnClickListener(this);
            // Each plain row created hands this adapter to AddressBookManageActivity as its
            // show-head listener, whose showChange rebinds all rows.
            AddressBookManageActivity.setShowHeadChangeListener(this);
            contactRecyclerHolder = new ContactRecyclerHolder(view);
        }
        return contactRecyclerHolder;
    }
    /**
     * The placeholder gets a tap that opens AddressBookManageActivity with isShowSyc set, and
     * header and footer are left untouched. Contact rows are filled from the database record for
     * the user's phone.
     */
    @Override
    public void onBindViewHolder(ContactRecyclerHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        Log.d(TAG, "onBindViewHolder: itemViewType-"+itemViewType+" TYPE_CARD-"+TYPE_CARD);
        if(itemViewType==TYPE_EMPTY){
            holder.tv_empty.setOnClickListener(new View.OnClickListener() {
             @Override
               public void onClick(View v) {
                     Intent intent = new Intent(mActivity,AddressBookManageActivity.class);
                     intent.putExtra("isShowSyc",true);
                     mActivity.startActivity(intent);
               }
              });
        }
        else if(isHeaderView(position)||isFooterView(position)){
            return;
        }else{
            // Turns the adapter position into a list index; with a header, position 3 reads
            // mUserList.get(2).
            int itemPosition=position;
            if(haveHeaderView())
                itemPosition=position-1;
            User user=mUserList.get(itemPosition);
            //获取用户的电话号码
            final  String phoneStr=user.getPhoneNub();
            // UserDao takes an array of phones, so the single number is wrapped in the shared
            // phoneString field.
            phoneString = new String[1];
            phoneString[0] = phoneStr;
            String com = user.getUserComment();
            //从数据库中获取该用户的信息备注，qq，微信
            Book addressBookContactInfo = mUserDao.getAddressBookContactInfo(phoneString);
            // Two names are gathered: comment from the stored record and com from the in-memory
            // User; the display name prefers comment, then com, then the phone number.
            String comment = addressBookContactInfo.getUser().getUserComment();

            final String socialQQ = addressBookContactInfo.getSocial().getSocialQQ();

            final String socialWeiChat = addressBookContactInfo.getSocial().getSocialWeiChat();
            Log.d(TAG, "onBindViewHolder: com-"+com+" comment-"+comment+" socialQQ-"+socialQQ+" socialWeiChat-"+socialWeiChat);
            // Card mode, taken only when the constructor received 2.
            if(TYPE_CARD==2){
                Log.d(TAG, "onBindViewHolder:TYPE_CARD- "+TYPE_CARD);
                //取本地卡片数据图
                holder.img_round_card.setTag(R.id.indexTag, phoneStr);
                // The card image is found in this order: first the phone's preview file, then the
                // QQ or WeChat card file, then the placeholder. For phone "123" the first try is
                // file_name + "/galtaren/123/123Card_PreView.JPEG_".
                String path= BitmapUtils.file_name +"/galtaren/"+phoneStr+"/"+phoneStr+"Card_PreView.JPEG_";
                mHeadFile=new File(path);
                if(mHeadFile.exists()){
                    if(phoneStr.equals(holder.img_round_card.getTag(R.id.indexTag))){
                        mGlide.asBitmap()
                                .load(mHeadFile)
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .into(holder.img_round_card);
                    }else{
                        holder.img_round_card.setImageResource(R.drawable.contact_card_no_card);
                    }
                }else {
                    // The QQ card is tried only when the QQ id is non-null and at least four
                    // characters long; otherwise the WeChat id builds the path, so a QQ id of
                    // "123" falls through to WeChat.
                    if (socialQQ!=null&&socialQQ.length() >= 4) {
                        path = BitmapUtils.file_name + "/galtaren/" + socialQQ + "/" + socialQQ + "_card.png_";
                    } else {
                        path = BitmapUtils.file_name + "/galtaren/" + socialWeiChat + "/" + socialWeiChat + "_card.png_";
                    }
                    mHeadFile=new File(path);
                    if(mHeadFile.exists()){
                        if(phoneStr.equals(holder.img_round_card.getTag(R.id.indexTag))){
                            mGlide.asBitmap()
                                    .load(mHeadFile)
                                    .transition(BitmapTransitionOptions.withCrossFade())
                                    .into(holder.img_round_card);
                        }else{
                            holder.img_round_card.setImageResource(R.drawable.contact_card_no_card);
                        }
                    }else {
                        holder.img_round_card.setImageResource(R.drawable.contact_card_no_card);
                    }
                }
                //名字
                if (!TextUtils.isEmpty(comment)) {
                    holder.tv_name.setText(comment);
                } else if (!TextUtils.isEmpty(com)) {
                    holder.tv_name.setText(com);
                } else {
                    holder.tv_name.setText(phoneStr);
                }

                //职业
                holder.tv_duty.setText(addressBookContactInfo.getJob().getJobMainBusiness());
                //公司
                holder.tv_company.setText(addressBookContactInfo.getJob().getJobCompany());

                // The click repeats the file search at tap time instead of reusing the bind
                // result, so a file written after binding is found. It stores the path relative to
                // BitmapUtils.file_name in photoAlbumPath and opens PhotoAlbumActivity only when a
                // file exists.
                holder.img_round_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: phoneStr-"+phoneStr);
                        String path= BitmapUtils.file_name +"/galtaren/"+phoneStr+"/"+phoneStr+"Card_PreView.JPEG_";
                        if(new File(path).exists()){
                            photoAlbumPath ="/galtaren/"+phoneStr+"/"+phoneStr+"Card_PreView.JPEG_";
                        }
                     else  {
                            if (socialQQ!=null&&socialQQ.length() >= 4) {
                                path = BitmapUtils.file_name + "/galtaren/" + socialQQ + "/" + socialQQ + "_card.png_";
                            } else {
                                path = BitmapUtils.file_name + "/galtaren/" + socialWeiChat + "/" + socialWeiChat + "_card.png_";
                            }
                            if(new File(path).exists()){
                                if (socialQQ!=null&&socialQQ.length() >= 4) {
                                    photoAlbumPath = "/galtaren/"+socialQQ+"/"+socialQQ+"_card.png_";
                                } else {
                                    photoAlbumPath = "/galtaren/"+socialWeiChat+"/"+socialWeiChat+"_card.png_";
                                }
                            }else{
                                // An empty path marks that no card file exists, which suppresses
                                // the launch below.
                                photoAlbumPath="";
                            }
                        }
                        if(!TextUtils.isEmpty(photoAlbumPath)){
                            Intent intent1 = new Intent();
                            Bundle bundle = new Bundle();
                            intent1.setClass(mActivity, PhotoAlbumActivity.class);
                            intent1.putExtra("bundle", bundle);
                            // flag "3" and this class's simple name travel as extras beside an
                            // empty bundle; headname carries the relative path found above.
                            intent1.putExtra("flag", "3");
                            intent1.putExtra("class", ContactRecyclerAdapter.class.getSimpleName());
                            intent1.putExtra("headname", photoAlbumPath);
                            mActivity.startActivity(intent1);
                            mActivity.overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                        }

                    }
                });

            }else{
                // Plain row mode, with the same name order as card rows.
                if (!TextUtils.isEmpty(comment)) {
                    holder.nameTextView.setText(comment);
                } else if (!TextUtils.isEmpty(com)) {
                    holder.nameTextView.setText(com);
                } else {
                    holder.nameTextView.setText(phoneStr);
                }
                // The show-head preference is read at every bind; showChange rebinds rows when it
                // changes.
                boolean showHead = XTHPreferenceUtils.getInstance().getShowHead();

                if(showHead){
                    Log.d(TAG, "onBindViewHolder: showHead-"+showHead);
                    if(holder.roundAvatar.getVisibility()!= View.VISIBLE){
                        holder.roundAvatar.setVisibility(View.VISIBLE);
                    }

                    Log.d(TAG, "onBindViewHolder: set-:"+phoneStr+" socialWeiChat:"+socialWeiChat+" socialQQ:"+socialQQ);
                    holder.roundAvatar.setTag(R.id.indexTag, phoneStr);
                    // Avatar search order: WeChat friend image, then QQ image, then the
                    // default_head drawable. For WeChat id "w1" the first try is file_name +
                    // "/galtaren/w1/w1_friend.png_".
                    String path= BitmapUtils.file_name + "/galtaren/" + socialWeiChat + "/" + socialWeiChat + "_friend.png_";
                    mHeadFile=new File(path);
                    final String tag = (String) holder.roundAvatar.getTag(R.id.indexTag);
                    if(mHeadFile.exists()){

                        if(TextUtils.equals(phoneStr,tag)){
                            mGlide.asBitmap()
                                    .load(mHeadFile)
                                    .transition(BitmapTransitionOptions.withCrossFade())
                                    .into(holder.roundAvatar);
                        }else{
                            mGlide.asBitmap()
                                    .load(Integer.valueOf(R.drawable.default_head))
                                    .into(holder.roundAvatar);
                        }
                    }else {
                        path=BitmapUtils.file_name + "/galtaren/"+socialQQ+"/"+socialQQ+".png_";
                        mHeadFile=new File(path);
                        if(mHeadFile.exists()){
                            if(TextUtils.equals(phoneStr,tag)){
                                mGlide.asBitmap()
                                        .load(mHeadFile)
                                        .transition(BitmapTransitionOptions.withCrossFade())
                                        .into(holder.roundAvatar);
                            }else{
                                mGlide.asBitmap()
                                        .load(Integer.valueOf(R.drawable.default_head))
                                        .into(holder.roundAvatar);
                            }
                        }else{
                            // Neither file exists, so the drawable is also loaded through Glide,
                            // which replaces any pending file load on a recycled view.
                            mGlide.asBitmap()
                                    .load(Integer.valueOf(R.drawable.default_head))
                                    .into(holder.roundAvatar);
                        }
                    }
                    // Unlike the card click, this opens PhotoAlbumActivity even when neither file
                    // exists, passing an empty headname.
                    holder.roundAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path= BitmapUtils.file_name + "/galtaren/" + socialWeiChat + "/" + socialWeiChat + "_friend.png_";
                            if(new File(path).exists()){
                                photoAlbumPath = "/galtaren/"+socialWeiChat+"/"+socialWeiChat+"_friend.png_";
                            }else{
                                path=BitmapUtils.file_name + "/galtaren/"+socialQQ+"/"+socialQQ+".png_";
                                if(new File(path).exists()){
                                    photoAlbumPath = "/galtaren/"+socialQQ+"/"+socialQQ+".png_";
                                }else{
                                    photoAlbumPath = "";
                                }
                            }

                            Intent intent1 = new Intent();
                            Bundle bundle = new Bundle();
                            intent1.setClass(mActivity, PhotoAlbumActivity.class);
                            intent1.putExtra("bundle", bundle);
                            intent1.putExtra("flag", "3");
                            intent1.putExtra("class", ContactRecyclerAdapter.class.getSimpleName());
                            intent1.putExtra("headname", photoAlbumPath);
                            mActivity.startActivity(intent1);
                            mActivity.overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                        }
                    });

                }else{
                    // With the preference off the avatar is hidden and no image is loaded.
                    if(holder.roundAvatar.getVisibility()!=View.GONE)
                        holder.roundAvatar.setVisibility(View.GONE);
                    }
                }
        }
    }

    /**
     * Shared by the click listeners: each onClick assigns it before launching, so it only holds
     * the latest tap's result.
     */
    private String  photoAlbumPath="";
    /**
     * Reused by every bind to pass a single phone to UserDao.
     */
    private String[] phoneString ;

    /**
     * The header, when present, is always adapter position 0.
     */
    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }
    /**
     * The footer is the last adapter position; with 5 users, a header and a footer, getItemCount
     * is 7 and the footer sits at 6.
     */
    private boolean isFooterView(int position) {
        return haveFooterView() && position == getItemCount()-1;
    }
    private boolean haveHeaderView() {
        return VIEW_HEADER!=null;
    }
    private boolean haveFooterView(){ return VIEW_FOOTER!=null ; }
    /**
     * An empty list makes every position the placeholder, and this is checked before header and
     * footer; otherwise the order is header, footer, then card type 2 or TYPE_NORMAL. An empty
     * list with no header, no footer and a mode other than 3 gives a count of 0, so the
     * placeholder shows only when a header, footer or mode 3 supplies a position.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType: mUserList-"+mUserList.size());
        return mUserList.size()==0?TYPE_EMPTY:isHeaderView(position)?TYPE_HEADER:isFooterView(position)?TYPE_FOOTER:TYPE_CARD==2?TYPE_CARD:TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Mode 3 always reports one item; otherwise it is the users plus one each for footer and
        // header, and a null list counts as 0.
        return TYPE_CARD==3?1:(mUserList == null  ? 0 : mUserList.size()) + (VIEW_FOOTER!=null ? 1 : 0) + (VIEW_HEADER != null ? 1:0);
    }

    @Override
    public boolean onFailedToRecycleView(ContactRecyclerHolder holder) {
        return super.onFailedToRecycleView(holder);


    }

    /**
     * Captures the recycler so onClick can map views to positions and ifGridLayoutManager can
     * reach the layout manager; detach clears it again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * The adapter mode decides which fields are looked up, not the view type: mode 3 or an empty
     * list finds the empty hint, mode 2 the card views, and any other mode the avatar and name.
     * Views lacking those ids leave the fields null; for header and footer positions
     * onBindViewHolder returns before reading them.
     */
    class ContactRecyclerHolder extends RecyclerView.ViewHolder{
        private TextView tv_empty;
        private RoundedBorderImageView roundAvatar;
        private TextView nameTextView;
        //卡片
        private RoundedBorderImageView img_round_card;
        private TextView tv_name;
        private TextView tv_duty;
        private TextView tv_company;
         ContactRecyclerHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "ContactRecyclerHolder: TYPE_CARD-"+TYPE_CARD);
             if (TYPE_CARD==3||mUserList.size()==0){
                 tv_empty = (TextView) itemView.findViewById(R.id.tv_empty_hint);
            } else if (TYPE_CARD==2){
                 img_round_card = (RoundedBorderImageView) itemView.findViewById(R.id.img_round_card);
                 tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                 tv_duty = (TextView) itemView.findViewById(R.id.tv_duty);
                 tv_company = (TextView) itemView.findViewById(R.id.tv_company);
             }else {
                 roundAvatar = (RoundedBorderImageView) itemView.findViewById(R.id.roun_avatar);
                 nameTextView = (TextView) itemView.findViewById(R.id.tv_contact_name);
             }
        }
    }

    /**
     * Reloads the contact for phone, rebuilds a User with comment, name, phone and number, and
     * stores it at position, a list index with no header offset. Whether or not that update ran, a
     * non-null list is then re-sorted with ArraysCollatorComparator and fully redrawn, so the item
     * may move away from position.
     */
    public void notifyItemDate(int position,String phone) {
        if (mUserList != null&&position!=-1&&!TextUtils.isEmpty(phone)) {
            Book addressBookContact = mUserDao.getAddressBookContact(new String[]{phone});
            String comment = addressBookContact.getUser().getUserComment();
            String userName = addressBookContact.getUser().getUserName();
            String phoneNub = addressBookContact.getContact().getContactPersonPhone();
            String userNum = addressBookContact.getUser().getUserNo();
            User userDao = new User(comment);
            userDao.setUserComment(comment);
            userDao.setUsername(userName);
            userDao.setPhoneNub(phoneNub);
            userDao.setUserNo(userNum);
            // Sets the header that getPositionForSection and getSectionForPosition read.
            EaseCommonUtils.setUserHearder(userDao);
            mUserList.set(position, userDao);

        }
        if (mUserList != null) {
            Collections.sort(mUserList, new ArraysCollatorComparator());

            notifyDataSetChanged();
        }
    }

    /**
     * Removes one entry and ignores further calls until a background thread re-enables deletion
     * 500 ms later, so repeated taps in that window remove nothing. The same position serves as
     * both list index and adapter position, and a full refresh follows the removal notice.
     */
    public void removeItem(int position){
        if(isDeleteAble){
            isDeleteAble=false;
            Log.d(TAG, "removeItem: position-->"+position+" count-"+getItemCount());
            mUserList.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep skips the reset and leaves deletion disabled.
                        Thread.sleep(500);
                        isDeleteAble=true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }


    }

    /**
     * position serves as both list index and adapter position with no header offset, and only that
     * slot is animated.
     */
    public void insertItem(User bean,int position){
        mUserList.add(position,bean);
        notifyItemInserted(position);
    }

    /**
     * Only the first header is kept; later calls just log. The view is sized to full width, the
     * grid span lookup is installed if attached, and then position 0 is announced as inserted.
     */
    public void addHeaderView(View headerView){
        if(haveHeaderView()){
            Log.d(TAG, "addHeaderView: headerview has already exists!");
        }else{
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_HEADER = headerView;
            ifGridLayoutManager();
            notifyItemInserted(0);
        }
    }

    /**
     * Notifications go out while the header is still set, then the view is dropped; the full
     * refresh rebinds everything after the slot-0 removal.
     */
    public void removeHeaderView(){
        if(haveHeaderView()){
            notifyItemRemoved(0);
            notifyDataSetChanged();
            VIEW_HEADER=null;
        }else{
            Log.e(TAG, "removeHeaderView: headerview not exists! ");
        }
    }

    public void removeFooterView(){
        if(haveFooterView()){
            // getItemCount still counts the footer here, so count-1 is the footer's position
            // before it is cleared.
            notifyItemRemoved(getItemCount()-1);
            notifyDataSetChanged();
            VIEW_FOOTER=null;
        }else{
            Log.e(TAG, "removeHeaderView: headerview not exists! ");
        }

    }

    /**
     * The footer is stored first so getItemCount-1 already points at its new last slot; with 4
     * users and no header that is position 4.
     */
    public void addFooterView(View footerView){
        if(haveFooterView()){
            Log.d(TAG, "addFooterView: footerView has already exists!");
        }else{
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_FOOTER = footerView;
            ifGridLayoutManager();
            notifyItemInserted(getItemCount()-1);
        }
    }

    /**
     * In a GridLayoutManager, header and footer span the whole row and other items take one cell,
     * so with 3 spans the header takes 3. Nothing happens when the adapter is detached or the
     * manager is not a grid, so adding before attach keeps the default spans.
     */
    private void ifGridLayoutManager(){
        if(mRecyclerView==null)return;
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gLayoutManager=(GridLayoutManager) layoutManager;
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isHeaderView(position)||isFooterView(position))?gLayoutManager.getSpanCount():1;
                }
            });
        }
    }
    /**
     * No section labels are supplied.
     */
    @Override
    public Object[] getSections() {
        return null;
    }
    /**
     * Treats sectionIndex as a character code and returns the list index of the first user whose
     * upper-cased header starts with it. For example, 66 ('B') matches a header "bob". Returns -1
     * if none match, and the index carries no header offset.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < mUserList.size(); i++) {
            String l =mUserList.get(i).getHeader();
            if (l != null) {
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the header's first character code as stored, not upper-cased. It returns -1 when the
     * header is null, the position lies beyond the list, or the header is empty, since
     * StringIndexOutOfBoundsException is an IndexOutOfBoundsException.
     */
    @Override
    public int getSectionForPosition(int position) {

        try {
           String userName = mUserList.get(position).getHeader();
            if (userName != null)
                return userName.charAt(0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Callback from AddressBookManageActivity; rebinding every row re-reads the show-head
     * preference.
     */
    @Override
    public void showChange(boolean isShow) {
        Log.d(TAG, "showChange: isShow "+isShow);
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnItemClickListener(ContactRecyclerAdapter.OnItemClickListener listener){
        this.mListener =listener;
    }

    /**
     * Handles taps on card and plain rows. Taps are ignored while detached or while item
     * animations run, when positions may be shifting. The adapter position, minus one for a
     * header, gives the list index.
     */
    @Override
    public void onClick(View view) {
        if(mRecyclerView==null)return;
        if(!mRecyclerView.getItemAnimator().isRunning()){
            int position=mRecyclerView.getChildAdapterPosition(view);
            if(haveHeaderView())
                position=position-1;
            if(mListener!=null){
                Log.d(TAG, "onClick: position "+position);
                // The position is turned into a list index first, and type is always 1.
                mListener.onItemClick(position,mUserList.get(position),1);
            }
        }
    }

    /**
     * Receives the list index, the User at that index and a type code.
     */
    public interface  OnItemClickListener {
        void onItemClick(int position,User bean,int type);
    }

}
