package com.bumptech.glide.f.b;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Adapts a Drawable transition factory to R by turning each resource into a Bitmap.
 */
public abstract class a_2<R> implements g<R> {
    private final g<Drawable> a;

    private class a_3 implements f<R> {
        private final f<Drawable> b;

        public a_3(f<Drawable> drawableTransition) {
            this.b = drawableTransition;
        }

        @Override
        public boolean a(R data, f.a_2 adapter) {
            // A new BitmapDrawable is built on every call from the Bitmap that a(data) returns.
            return this.b.a(new BitmapDrawable(adapter.b().getResources(), a_2.this.a(data)), adapter);
        }
    }

    protected abstract Bitmap a(R data);

    public a_2(g<Drawable> drawableFactory) {
        this.a = drawableFactory;
    }

    @Override
    public f<R> a(com.bumptech.glide.c.a_2 dataSource, boolean isFirstResource) {
        return new a_3(this.a.a(dataSource, isFirstResource));
    }
}
