// Stand-in for Tiny's BitmapCompressEngine (com.zxy.android:tiny, not served): scales and re-encodes the bitmap's pixels.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCompressEngine {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /** Longest side of the result, as Tiny's default baseline. */
    private static final int MAX_SIDE = 1280;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Bitmap source;
    private Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();

    BitmapCompressEngine(Bitmap source) {
        this.source = source;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public void compress(final BitmapCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = compressNow();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(result != null, result);
                        }
                    }
                });
            }
        });
    }

    private Bitmap compressNow() {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        width = Math.max(1, Math.round(width * scale));
        height = Math.max(1, Math.round(height * scale));
        // This stub reads only the options' config, falling back to ARGB_8888, and always caps the
        // longest side at 1280 pixels; Tiny also applies the width and height set in the options,
        // which this stub ignores.
        Bitmap.Config config = options.config != null ? options.config : Bitmap.Config.ARGB_8888;
        Bitmap out = Bitmap.createBitmap(width, height, config);
        new Canvas(out).drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
