package com.bumptech.glide.f.a;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows results in an ImageView. An Animatable result is kept so it runs only between onStart and
 * onStop.
 */
public abstract class d<Z> extends i<ImageView, Z> implements com.bumptech.glide.f.b.f.a_2 {
    private Animatable b;

    public d(ImageView imageView) {
        super(imageView);
    }

    @Override
    public Drawable a() {
        return ((ImageView) this.a).getDrawable();
    }

    @Override
    public void b(Drawable drawable) {
        ((ImageView) this.a).setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The (Z) cast picks the private overload, which drops any tracked animation before the
        // drawable is shown.
        b((Z) null);
        b(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        b((Z) null);
        b(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        b((Z) null);
        b(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, com.bumptech.glide.f.b.f<? super Z> transition) {
        // With no transition, or one that declines, the resource is set directly. Otherwise the
        // transition has shown it, so only animation tracking is updated.
        if (transition == null || !transition.a(resource, this)) {
            b(resource);
        } else {
            c(resource);
        }
    }

    @Override
    public void onStart() {
        if (this.b != null) {
            this.b.start();
        }
    }

    @Override
    public void onStop() {
        if (this.b != null) {
            this.b.stop();
        }
    }

    protected abstract void a(Z resource);

    private void b(Z current) {
        c(current);
        a(current);
    }

    /**
     * An Animatable is started at once and kept for later start and stop calls. Any other value
     * clears the reference.
     */
    private void c(Z current) {
        if (current instanceof Animatable) {
            this.b = (Animatable) current;
            this.b.start();
            return;
        }
        this.b = null;
    }
}
