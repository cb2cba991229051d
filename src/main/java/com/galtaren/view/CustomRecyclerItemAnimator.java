package com.galtaren.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 通话记录列表的条目动画
 *
 * Inserted and removed records fade and the rows below move, as DefaultItemAnimator does; a
 * changed row is rebound in place without the cross-fade, so notifyItemRangeChanged does not make
 * the rows flash.
 */
public class CustomRecyclerItemAnimator extends DefaultItemAnimator {

    public CustomRecyclerItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
