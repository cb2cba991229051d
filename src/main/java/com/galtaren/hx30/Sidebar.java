package com.galtaren.hx30;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表右侧的字母索引条。Touching or sliding over a letter scrolls the list given to
 * setListView to the first row of the section with that header, when its adapter is a
 * SectionIndexer whose getSections() holds the headers ("★", "A" to "Z", "#"). A letter no
 * section has, or an adapter that is not a SectionIndexer, leaves the list where it is.
 */
public class Sidebar extends View {
	private static final String[] LETTERS = new String[] { "★", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	// 手指按在索引条上时画出背景
	private boolean isPressing;
	// -1 表示没有选中的字母
	private int choose = -1;
	private float maxTextSize;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressing) {
			canvas.drawColor(Color.parseColor("#33000000"));
		}
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Letters shrink on a short bar so they never overlap: at most 80% of a slot.
		paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baselineOffset = (singleHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3950c7") : Color.parseColor("#8c8c8c"));
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], centerX, singleHeight * i + baselineOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isPressing = true;
			// 例如高 560 的索引条上 y=100 落在第 100 / (560 / 28) = 5 个字母 "E"
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index < 0) {
				index = 0;
			} else if (index >= LETTERS.length) {
				index = LETTERS.length - 1;
			}
			if (index != choose) {
				choose = index;
				scrollToLetter(LETTERS[index]);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPressing = false;
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void scrollToLetter(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = sections.length - 1; i >= 0; i--) {
			if (letter.equals(sections[i])) {
				mListView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
