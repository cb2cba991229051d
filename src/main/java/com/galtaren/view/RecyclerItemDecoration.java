/*
 * Reads the header letters of the user list three times per frame. getItemOffsets reserves a gap
 * above each group's first row, onDraw paints a title bar into each visible gap, and onDrawOver
 * paints the pinned title over the top row. isFirstInGroup is the single test behind all three, so
 * the list must match the adapter's rows index for index.
 */
package com.galtaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galtaren.hx30.User;
import com.galtaren.util.UiUtils;

import java.util.List;

/**
 * 联系人列表的字母分组标题
 *
 * The first row of each group of equal User.getHeader() ("★", "A"-"Z", "#") gets a title bar of
 * headerHeight px above it with the letter. The title of the group at the top of the list stays
 * pinned there, and is pushed up by the next group's title. Adapter positions are indexes of the
 * list; a position past its end (the footer) gets no title.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    // 字母左边的间距(单位:dp)
    private static final int TEXT_LEFT = 15;

    /**
     * The reference is kept as given, so changes the owner makes to this list show up on the next
     * layout and draw.
     */
    private List<User> mUserList;
    private int mHeaderHeight;
    private int mTextLeft;
    private Paint mBgPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param headerHeight 标题高度(单位:px)，调用者已经按屏幕选好
     * @param smallestScreenWidthDp 屏幕最小宽度(dp)
     * @param screenHeightDp 屏幕高度(dp)。屏幕的差别已经体现在 headerHeight 里，这两个值不再使用
     */
    public RecyclerItemDecoration(List<User> userList, int headerHeight, int smallestScreenWidthDp,
                                  int screenHeightDp, Context context) {
        mUserList = userList;
        mHeaderHeight = headerHeight;
        mTextLeft = UiUtils.dp2px(context, TEXT_LEFT);
        mBgPaint.setColor(Color.parseColor("#F2F2F2"));
        mTextPaint.setColor(Color.parseColor("#178d59"));
        // Text size is half the title height; for example, 96 px titles give 48 px letters.
        mTextPaint.setTextSize(headerHeight * 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For a view being removed, getChildAdapterPosition returns -1. isFirstInGroup rejects
        // that position, so no gap is reserved for the view.
        if (isFirstInGroup(position)) {
            outRect.set(0, mHeaderHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isFirstInGroup(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The gap from getItemOffsets lies above the child's top margin, so the bar ends
                // at that edge and reaches mHeaderHeight upwards.
                int bottom = child.getTop() - params.topMargin;
                // position is a valid list index here because isFirstInGroup has just returned
                // true for it.
                drawHeader(c, left, bottom - mHeaderHeight, right, mUserList.get(position).getHeader());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // The first child can be the footer or a view being removed; without this check
        // mUserList.get would be called with a bad index.
        if (position < 0 || position >= mUserList.size()) {
            return;
        }
        // 顶部悬停的标题，下一组的标题到达时被顶上去
        int top = parent.getPaddingTop();
        // When the next row starts a new group and the first row's bottom rises above the bar, the
        // bar follows it. With padding 0, a height of 60 and first.getBottom() at 40, the bar is
        // drawn from -20 to 40.
        if (isFirstInGroup(position + 1) && first.getBottom() < top + mHeaderHeight) {
            top = first.getBottom() - mHeaderHeight;
        }
        drawHeader(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                mUserList.get(position).getHeader());
    }

    private void drawHeader(Canvas c, int left, int top, int right, String header) {
        c.drawRect(left, top, right, top + mHeaderHeight, mBgPaint);
        if (header != null) {
            // 文字在标题栏中竖直居中
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // fm.top is negative and fm.bottom positive, so this centres the glyph box in the bar.
            // With a height of 60, top -28 and bottom 8, the baseline is top + 40, and the box
            // middle falls at top + 30.
            float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2;
            c.drawText(header, left + mTextLeft, baseline, mTextPaint);
        }
    }

    // 每组的第一行：第一个用户，或者和上一个用户的索引字母不同
    private boolean isFirstInGroup(int position) {
        // Positions outside the list, including -1 and the footer, never start a group.
        if (position < 0 || position >= mUserList.size()) {
            return false;
        }
        // TextUtils.equals treats two null headers as equal, so consecutive rows without a letter
        // stay in one group.
        return position == 0
                || !TextUtils.equals(mUserList.get(position).getHeader(), mUserList.get(position - 1).getHeader());
    }
}
