/*
 * Stand-in for com.blog.www.guideview.f, the builder of the first-use guide overlay, which is
 * not served: no registry holds that package. Written from what the app's caller needs
 * (fragment/PersonalCenterFragment.showGuide).
 */
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层的构建器
 */
public class f {
    View target;
    int alpha = 150;
    int padding;
    boolean passThrough;
    boolean onlyOnTarget;
    a_2 listener;
    List<c_2> components = new ArrayList<c_2>();

    /**
     * The view the guide highlights.
     */
    public f a(View target) {
        this.target = target;
        return this;
    }

    /**
     * Alpha (0-255) of the dark cover around the target.
     */
    public f a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Pixels the highlight reaches beyond the target on each side.
     */
    public f b(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Whether a tap on the highlighted target also reaches the target.
     */
    public f a(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /**
     * Whether only a tap on the target closes the guide; false: a tap anywhere closes it.
     */
    public f b(boolean onlyOnTarget) {
        this.onlyOnTarget = onlyOnTarget;
        return this;
    }

    public f a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds a view shown beside the target.
     */
    public f a(c_2 component) {
        components.add(component);
        return this;
    }

    /**
     * The guide, not shown yet.
     */
    public e a() {
        return new e(this);
    }

    /**
     * Told when the guide is shown and when it is closed.
     */
    public interface a_2 {
        void onShown();

        void onDismiss();
    }
}
