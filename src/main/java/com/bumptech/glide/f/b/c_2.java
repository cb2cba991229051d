package com.bumptech.glide.f.b;

import android.graphics.drawable.Drawable;

public class c_2 implements g<Drawable> {
    private d c;
    private final int a;
    private final boolean b;

    /**
     * Builder. The duration defaults to 300, and cross-fade stays false because nothing here sets
     * b.
     */
    public static class a_2 {
        private boolean b;
        private int a;

        public a_2(int duration) {
            this.a = duration;
        }

        public a_2() {
            this(300);
        }

        public c_2 a() {
            return new c_2(this.a, this.b);
        }
    }

    protected c_2(int duration, boolean isCrossFadeEnabled) {
        this.a = duration;
        this.b = isCrossFadeEnabled;
    }

    @Override
    public f<Drawable> a(com.bumptech.glide.c.a_2 dataSource, boolean isFirstResource) {
        // Memory-cache results skip the shared transition and use e.b() instead.
        if (dataSource == com.bumptech.glide.c.a_2.MEMORY_CACHE) {
            return e.b();
        }
        return a();
    }

    private f<Drawable> a() {
        // Created lazily once, then reused for every load not from the memory cache.
        if (this.c == null) {
            this.c = new d(this.a, this.b);
        }
        return this.c;
    }
}
