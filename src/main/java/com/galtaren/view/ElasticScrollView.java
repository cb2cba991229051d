/*
 * A ScrollView that lets content be pulled past its top or bottom edge by a fixed distance. init
 * converts 25 dp to pixels once, and overScrollBy substitutes that value for the vertical
 * overscroll limit on every call.
 */
package com.galtaren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 弹性ScrollView
 * 
 * 重写ScrollView核心的阻尼滑动效果
 * 
 */
public class ElasticScrollView extends ScrollView {

	// 手指滑动到顶端或底端时，图像偏移的范围(单位:dp)（limit)
	private final static int MAX_OVERSCROLL_Y = 25;

	private Context mContext;
	private int newMaxOverScrollY;

	public ElasticScrollView(Context context) {
		super(context);
		this.init(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * 初始化时，计算出手指划动的有效范围
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		this.mContext = context;
		// At density 3.0 this gives 75 px; the cast truncates, so density 1.5 gives 37 px rather
		// than 37.5.
		newMaxOverScrollY = (int) (MAX_OVERSCROLL_Y * this.mContext
				.getResources().getDisplayMetrics().density);
		// 隐藏系统滚动条
		setVerticalScrollBarEnabled(false);
		// 关闭滚动到边缘时的渐变效果
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	/**
	 * Only maxOverScrollY is replaced; the horizontal limit and every other argument pass through
	 * unchanged. The OVER_SCROLL_ALWAYS mode set in init keeps overscrolling allowed even when the
	 * content is shorter than the view.
	 */
	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) { 
		// 重新定义最大的可划动的范围
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, newMaxOverScrollY,
				isTouchEvent);
	}

}
