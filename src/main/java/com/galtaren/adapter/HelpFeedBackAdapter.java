/*
 * Shows help topics whose text comes from string resource ids, bolding characters 6 and 7 of the
 * rows at positions 1 and 2. The adapter itself is the click listener for every inflated row.
 * onClick turns the tapped view back into an adapter position through the RecyclerView captured in
 * onAttachedToRecyclerView, then forwards it to the listener set with setOnItemClickListener.
 * Clicks are dropped before attachment and while the item animator is running.
 */
package com.galtaren.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

import java.util.List;

public class HelpFeedBackAdapter extends RecyclerView.Adapter<HelpFeedBackAdapter.HelpFeedViewHodler> implements View.OnClickListener {
    private Activity mAcitivity;
    /**
     * Holds string resource ids rather than text; each id is resolved with getString at bind time.
     */
    private List<Integer> mList;
    private RecyclerView mRecyclerView;
    boolean isstate=true;

    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        public abstract void onItemClick(int position);
    }
    public HelpFeedBackAdapter(List<Integer> list,Activity context){
        this.mAcitivity=context;
        this.mList=list;

    }
    @Override
    public HelpFeedViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mAcitivity).inflate(R.layout.help_feed_adapter_item,null);
        // One listener, the adapter, serves every row; the row that was tapped is worked out later
        // in onClick.
        view.setOnClickListener(this);
        HelpFeedViewHodler viewHodler=new HelpFeedViewHodler(view);

        return viewHodler;
    }

    @Override
    public void onBindViewHolder(HelpFeedViewHodler holder, int position) {
        if(position==1){

            SpannableString spannableString=new SpannableString(mAcitivity.getResources().getString(mList.get(position)));
            // Bolds indices 6 and 7 (the end index 8 is exclusive), so the resolved string must
            // have at least eight characters or setSpan throws.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),6,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mRv_problem.setText(spannableString);
        }else if(position==2){
            SpannableString spannableString=new SpannableString(mAcitivity.getResources().getString(mList.get(position)));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),6,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mRv_problem.setText(spannableString);
        }else{
            // Other positions get plain text, which also replaces any bold span left on a recycled
            // holder.
            holder.mRv_problem.setText(mAcitivity.getResources().getString(mList.get(position)));
        }
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList==null?0:mList.size();
    }
    public class HelpFeedViewHodler extends RecyclerView.ViewHolder{
        private TextView mRv_problem;
        public HelpFeedViewHodler(View itemView) {
            super(itemView);
            mRv_problem= (TextView) itemView.findViewById(R.id.tv_problem);
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the first RecyclerView this adapter is attached to is stored; later attachments
        // leave the field unchanged.
        if (mRecyclerView == null&&mRecyclerView!=recyclerView){
            mRecyclerView = recyclerView;
        };
    }
    @Override
    public void onClick(View v) {
        // Taps are ignored while items animate, since adapter positions may be in flux during that
        // time.
        if(mRecyclerView!=null&&!mRecyclerView.getItemAnimator().isRunning()) {
            // If the view's holder has no known adapter position, this returns
            // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any earlier listener; passing null stops forwarding.
        mListener=listener;
    }
}
