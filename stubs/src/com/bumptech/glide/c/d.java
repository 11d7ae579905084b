// Stand-in for the app build's Glide signature Key (com.bumptech.glide.c.d, in no Glide artifact): a Key holding a string.
package com.bumptech.glide.c;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

final class d implements Key {

    private final String value;

    d(String value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(value.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d && value.equals(((d) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "d{" + value + "}";
    }
}
