// Stand-in for Tiny's CompressEngine (com.zxy.android:tiny, not served): holds the source of a compression.
package com.zxy.tiny.core;

import android.graphics.Bitmap;

public class CompressEngine {

    private final Bitmap source;

    public CompressEngine(Bitmap source) {
        this.source = source;
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(source);
    }
}
