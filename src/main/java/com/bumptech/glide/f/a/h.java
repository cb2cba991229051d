package com.bumptech.glide.f.a;

import android.graphics.drawable.Drawable;

/**
 * Stores its request and receives the started, failed, cleared and ready events for it.
 */
public interface h<R> extends com.bumptech.glide.manager.i {
    com.bumptech.glide.f.b_2 getRequest();

    void getSize(g callback);

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(R resource, com.bumptech.glide.f.b.f<? super R> transition);

    void removeCallback(g callback);

    void setRequest(com.bumptech.glide.f.b_2 request);
}
