/*
 * Draws a vertical index strip of 30 entries spread evenly over the view's height: two bullets, a
 * star, A to Z and '#'. It reports the entry under the finger to a listener. A touch maps to an
 * index by its share of the view's height. choose holds the highlighted index, which onDraw marks
 * with a filled circle and white text. An optional TextView shows the touched entry while the
 * finger is down and is hidden on release or cancel. setSideBarSelect lets callers move the
 * highlight from outside.
 */
package com.galtaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtaren.util.FontManager;
import com.galtaren.util.UiUtils;

public class CustomSideBar extends View {

	/**
	 * Static, so every instance shares one array; the star entry is drawn and reported as the
	 * filled star.
	 */
	private static String[] letters = new String[] { "•","☆","A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#","•" };

	/**
	 * -1 means nothing is highlighted; otherwise it is an index into letters.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private Typeface typeface = FontManager.getTypefaceSTH(getContext());

	private TextView mTextDialog;
	private float textsize = 16f;
	private int textColor = Color.parseColor("#178d59");
	private boolean isBold = true;
	// 侧边栏是否被点到 手滑动
	private boolean isSideBarScroll;
	private Context mContext;

	/**
	 * Both are read from the resource configuration in dp; only the smallest width is used, to
	 * size the highlight circle.
	 */
	private int smallestScreenWidth; // 屏幕的最小宽度
	private int screenHeightDp; // 屏幕的高度
	// 圆形的大小
	private int drawCircleSize;

	private boolean isSetCircleWidth; // 设置右侧侧边栏 气泡的大小 传过来的 boolean 值


	public CustomSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context, attrs);
		drawCircleSize = UiUtils.dp2px(context, 2);
	}

	public CustomSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
		drawCircleSize = UiUtils.dp2px(context, 2);
	}

	private String TAG = CustomSideBar.class.getSimpleName();

	private void init(Context context, AttributeSet attrs) {
		Log.d(TAG, "init: ");
		Configuration con = getResources().getConfiguration();
		smallestScreenWidth = con.smallestScreenWidthDp;
		screenHeightDp = con.screenHeightDp;
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setTextSize(float textsize) {
		this.textsize = textsize;
	}

	// 修改字母索引表
	public void replaceLetterSet() {
		// Assigns a new array with the same 30 entries as the initial one and does not invalidate
		// the view.
		letters = new String[] { "•","☆","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
				"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
				"Y", "Z", "#","•" };
	} // end of replaceLetterSet

	public void isSetCircleWidths(boolean isSetCircleWidth) {
		this.isSetCircleWidth = isSetCircleWidth;
	} // end of isSetCircleWidths

	// 设置 color 如果不为 0 的情况 修改textColor
	public void setTextColor(int textColor) {
		if (textColor != 0) {
			this.textColor = textColor;
			postInvalidate(); // 设置颜色之后 重新 刷新 一下 View
		}
	}

	public void setFakeBoldText(boolean isSetBoldText) {
		this.isBold = isSetBoldText;
	} // end of setFakeBoldText

	/**
	 * Checks every entry without stopping, so the last match wins. The star at index 1 matches any
	 * keyword, so with no later match choose ends at 1; keyword 'A' ends at index 2. A redraw is
	 * posted on each match.
	 */
	public void setSideBarSelect(int keyword) {
		// 找到第一个字符相同的
		for (int index = 0; index < letters.length; index++) {
			char current = letters[index].charAt(0); // 取首字母
			if (current == keyword || current == '☆') {
				choose = index;
				postInvalidate();
			}
		} // end of for
	} // end CustomSideBar setSideBarSelect

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d(TAG,"dispatchTouchEvent: ");
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		final int letterHeightMutip = letters.length;
		// Row index from the touch's share of the height: with 30 entries on a 600 px view, y = 95
		// gives 95 / 600 * 30 = 4.75, truncated to 4, which is 'C'. Positions at or below the
		// bottom edge give 30 or more, and positions more than one row above the top go negative;
		// the default branch ignores both.
		final int c = (int) (y / getHeight() * letterHeightMutip);

		switch (action) {
		// Release reports letters[choose] with the flag true, so a star is sent unconverted here.
		// Any exception from the index or from the listener is caught and printed.
		case MotionEvent.ACTION_UP:
			isSideBarScroll = true;
			if (listener != null) {
				try {
					listener.onTouchingLetterChanged(letters[choose],
							isSideBarScroll);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			invalidate();
			if (mTextDialog != null) {
				// 隐藏中间提示的字
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (mTextDialog != null) {
				// 隐藏中间提示的字
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		// Down and move events land here, and work is done only when the row changes. A bullet row
		// stops without notifying the listener, moving choose or updating the dialog. choose and
		// the redraw change only when a listener is set, but the dialog still shows the raw entry.
		default:
			isSideBarScroll = false;
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {

					if (listener != null) {

						String sb = letters[c];
						if ("•".equals(sb))
							break;
						if ("☆".equals(sb))
							sb = "★";
						Log.d(TAG,"dispatchTouchEvent: sb "+sb+" aBoolean ");
						Log.d(TAG,"dispatchTouchEvent: onTouchingLetterChanged ");
						listener.onTouchingLetterChanged(sb, isSideBarScroll);
						choose = c; // 记录当前被选中的位置
						invalidate();
					} // end of if
					if (mTextDialog != null) { // 弹出一个字母的提示
						// 显示和修改中间提示的字
						mTextDialog.setText(letters[c]);
						mTextDialog.setTextColor(Color.parseColor("#244241"));
						mTextDialog.getPaint().setFakeBoldText(true);
						mTextDialog.setTypeface(typeface);
						mTextDialog.setVisibility(View.VISIBLE);
					}
				} // end of if
			} // end of c != -1 && choose
			break;
		}
		// Returning true without calling super consumes every event here, so touch handlers
		// attached through View's own APIs are not run.
		return true;
	} // end of dispatchTouchEvent

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each entry gets an equal slice of the height; its text is centred horizontally with the
		// baseline at the bottom of the slice.
		int singleHeight = height / letters.length;
		Log.d(TAG, "onDraw: textsize " + textsize);
		Log.d(TAG, "onDraw: choose " + choose);
		for (int i = 0; i < letters.length; i++) {
			paint.setAntiAlias(true);
			paint.setFakeBoldText(isBold);
			paint.setTextSize(textsize);
			String sb = letters[i];
			// x坐标等于中间-字符串宽度的一半.
			// 画布宽度减去字母宽度再除以2
			float xPos = width / 2 - paint.measureText(sb) / 2;
			float yPos = singleHeight * i + singleHeight;

			paint.setColor(textColor);
			if ("☆".equals(sb))
				sb = "★";
			canvas.drawText(sb, xPos, yPos, paint);

			// The highlight circle has radius 20 px when isSetCircleWidth is set, otherwise 10 px
			// on 320 dp smallest-width screens and 11 px elsewhere, and is raised to sit behind
			// the glyph. It uses textColor, and the glyph is then redrawn in white on top.
			if (i == choose) {
				Log.d(TAG, "onDraw: i " + i + " choose " + choose);
				paint.setStyle(Style.FILL);
				if (isSetCircleWidth) {
					canvas.drawCircle(width / 2, yPos - 12, 20, paint);
				} else {
					if (smallestScreenWidth == 320) {
						canvas.drawCircle(width / 2, yPos - 4, 10, paint);
					} else {
						canvas.drawCircle(width / 2, yPos - 8, 11, paint);
					}
				}

				// The highlight redraw uses the same symbol, so a selected star is drawn as "★" in
				// white.
				paint.setColor(Color.WHITE);
				// 画布宽度减去字母宽度再除以2
				canvas.drawText(sb, xPos, yPos, paint);
			}
			// The reset clears colour, style and bold, and the loop reapplies its settings at the
			// top for each entry.
			paint.reset();// 重置画笔
		} // end of for

	} // end of onDraw

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s, boolean aBoolean);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener changedListener) {
		this.onTouchingLetterChangedListener = changedListener;
	}

} // end of CustomSideBar
