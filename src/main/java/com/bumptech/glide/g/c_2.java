package com.bumptech.glide.g;

import com.bumptech.glide.c.h;

import java.security.MessageDigest;

/**
 * Key for any object. Equality and hash are those of the wrapped object.
 */
public final class c_2 implements h {
    private final Object b;

    public c_2(Object object) {
        this.b = com.bumptech.glide.h.h.a(object);
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.b + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof c_2) {
            c_2 other = (c_2) o;
            return this.b.equals(other.b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Disk-key bytes come from toString(), so the object's string form must stay stable across
        // runs.
        messageDigest.update(this.b.toString().getBytes(a));
    }
}
