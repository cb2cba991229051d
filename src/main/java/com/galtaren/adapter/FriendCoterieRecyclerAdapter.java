/*
 * Drives the circle feed list, which reports ten fixed rows and inflates one post layout per
 * holder. On each bind it attaches a new FriendCoterieItemAdapter to the row's embedded comment
 * RecyclerView. That inner list gets a vertical layout manager that refuses to scroll and has
 * nested scrolling turned off, so the outer list handles all scrolling.
 */
package com.galtaren.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liudaixintongxun.contact.R;

public class FriendCoterieRecyclerAdapter extends RecyclerView.Adapter<FriendCoterieRecyclerAdapter.CoterieViewHodler> {
    private Context mContext;
    private LayoutInflater mInflater;

    public FriendCoterieRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public CoterieViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.friend_coterie_item_layout, parent, false);
        return new CoterieViewHodler(view);
    }

    @Override
    public void onBindViewHolder(CoterieViewHodler holder, int position) {
        // A new inner adapter and layout manager are built on every bind, including when a
        // recycled holder is rebound, because the inner list keeps no per-position data.
        FriendCoterieItemAdapter itemAdapter = new FriendCoterieItemAdapter(mContext);
        // With canScrollVertically returning false, the inner list lays out all its rows at full
        // height and leaves drag gestures to the outer list.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.mCommentRecycler.setLayoutManager(manager);
        holder.mCommentRecycler.setAdapter(itemAdapter);
        holder.mCommentRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, and positions 0 to 9 are all bound the same way.
        return 10;
    }

    class CoterieViewHodler extends RecyclerView.ViewHolder {

        RecyclerView mCommentRecycler;

        public CoterieViewHodler(View itemView) {
            super(itemView);
            // rv_comments must exist in friend_coterie_item_layout, otherwise onBindViewHolder
            // dereferences null.
            mCommentRecycler = (RecyclerView) itemView.findViewById(R.id.rv_comments);
        }
    }
}
