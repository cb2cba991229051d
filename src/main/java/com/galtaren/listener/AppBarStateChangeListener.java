/*
 * Turns the raw vertical offset reported by an AppBarLayout into three coarse states and calls the
 * subclass's onStateChanged only when the state changes. The last state is kept in a field that
 * starts as IDLE, so a first offset in the middle range reports nothing.
 */
package com.galtaren.listener;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

	private State mCurrentState = State.IDLE;

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout,
			int i) {
		if (i == 0) { // 展开状态
			if (mCurrentState != State.EXPANDED) {
				onStateChanged(appBarLayout,
						State.EXPANDED, i);
			}
			mCurrentState = State.EXPANDED;
		} else if (Math.abs(i) >= appBarLayout
				.getTotalScrollRange()) { // 折叠状态
			if (mCurrentState != State.COLLAPSED) {
				onStateChanged(appBarLayout,
						State.COLLAPSED, i);
			}
			mCurrentState = State.COLLAPSED;
		} else { // 中间状态
			if (mCurrentState != State.IDLE) {
				onStateChanged(appBarLayout,
						State.IDLE, i);
			}
			mCurrentState = State.IDLE;
		}
	}

	public abstract void onStateChanged(
			AppBarLayout appBarLayout,
			State state, int i);

	public enum State {
		EXPANDED, // 展开
		COLLAPSED, // 折叠
		IDLE // 中间状态
	}

}
