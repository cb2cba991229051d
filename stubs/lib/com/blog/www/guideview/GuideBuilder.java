/*
 * Stand-in for com.blog.www.guideview.GuideBuilder, the builder of the first-use guide overlay, which is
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
public class GuideBuilder {
    View target;
    int alpha = 150;
    int padding;
    boolean passThrough;
    boolean onlyOnTarget;
    OnVisibilityChangedListener listener;
    List<Component> components = new ArrayList<Component>();

    /**
     * The view the guide highlights.
     */
    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    /**
     * Alpha (0-255) of the dark cover around the target.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Pixels the highlight reaches beyond the target on each side.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Whether a tap on the highlighted target also reaches the target.
     */
    public GuideBuilder setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /**
     * Whether only a tap on the target closes the guide; false: a tap anywhere closes it.
     */
    public GuideBuilder setCloseOnlyOnTarget(boolean onlyOnTarget) {
        this.onlyOnTarget = onlyOnTarget;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds a view shown beside the target.
     */
    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /**
     * The guide, not shown yet.
     */
    public Guide createGuide() {
        return new Guide(this);
    }

    /**
     * Told when the guide is shown and when it is closed.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
