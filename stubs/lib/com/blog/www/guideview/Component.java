/*
 * Stand-in for com.blog.www.guideview.Component, a component of the first-use guide overlay, which is
 * not served: no registry holds that package. Written from what the app's caller needs
 * (fragment/PersonalCenterFragment.SimpleComponent implements it).
 */
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上显示的一个部件，位置相对于高亮的目标 View
 */
public interface Component {
    /**
     * getAnchor(): the view goes below the target; any other value puts it over the target.
     */
    int ANCHOR_BOTTOM = 4;
    /**
     * getFitPosition(): the view's left edge at the target's left edge; any other value puts its
     * right edge at the target's right edge.
     */
    int FIT_START = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /**
     * Pixels to move the view right (FIT_START) or left (otherwise).
     */
    int getXOffset();

    /**
     * Pixels to move the view down.
     */
    int getYOffset();
}
