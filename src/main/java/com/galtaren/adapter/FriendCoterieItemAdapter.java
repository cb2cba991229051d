/*
 * Supplies a single row to the comment list nested inside each circle post. One comment layout is
 * inflated per view holder and nothing is bound to it, so each row shows only the layout's own
 * static content. FriendCoterieRecyclerAdapter creates a fresh instance of this adapter every time
 * it binds a post.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liudaixintongxun.contact.R;

public class FriendCoterieItemAdapter extends RecyclerView.Adapter<FriendCoterieItemAdapter.CommentViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;

    public FriendCoterieItemAdapter(Context context) {
        this.mContext=context;
        this.mInflater=LayoutInflater.from(mContext);

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String hint=mContext.getResources().getString(R.string.pay_wx_hint);
        SpannableString spannableString=new SpannableString(hint);
        ForegroundColorSpan spanns=new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.btn_call));
        // Colours characters 0 to 3 of the resolved hint (the end index 4 is exclusive), so
        // setSpan throws if the string is shorter than four characters.
        spannableString.setSpan(spanns,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inflated against the parent without attaching, so the RecyclerView adds the row itself
        // while the XML layout params are still honoured.
        View view=mInflater.inflate(R.layout.friend_coterie_item_comment,parent,false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so every nested list shows exactly one comment row whatever
        // the post.
        return 1;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
