package com.cylator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 将位图模糊化
 * 该类负责将位图分配到 RenderScript 实例并执行模糊算法
 */
public class RenderScriptBlur {

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float blurRadius = 25f;
    private final RenderScript renderScript;
    private Bitmap cachedBitmap;
    private int[] pixels;
    private ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private boolean initialized = false;

    /**
     * 创建 RenderScriptBlur 实例
     *
     * @param context The Context used to create the RenderScript
     */
    private RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    /**
     * 为这给定的context创建一个新的 RenderScriptBlur
     *
     * @param context The Context used to create the RenderScript
     * @return A new RenderScriptBlur instance
     */
    public static RenderScriptBlur create(Context context) {
        return new RenderScriptBlur(context);
    }

    /**
     * Copies src into a cached bitmap, blurs it in place and returns that same bitmap object, so
     * each call overwrites the result of the previous one. A null src returns null.
     */
    public Bitmap blur(Bitmap src) {
        Bitmap bitmap = null;

        if (src != null) {
            bitmap = getReusableBitmap(src);

            // The allocations and the script are built for the cached bitmap's size. Later
            // calls with the same size copy into that same input allocation.
            if (!initialized) {
                // 这是第一次创建
                if (inputAllocation != null) {
                    inputAllocation.destroy();
                    outputAllocation.destroy();
                    blurScript.destroy();
                }
                inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
                // U8_4 matches the four 8-bit channels of the ARGB_8888 cached bitmap.
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                blurScript.setRadius(blurRadius);
                initialized = true;
            } else {
                // 将新的位图数据复制到输入分配
                inputAllocation.copyFrom(bitmap);
            }

            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // The blurred pixels are written back over the cached bitmap, which is the value
            // returned.
            outputAllocation.copyTo(bitmap);
        }

        return bitmap;
    }

    /**
     * 释放分配、模糊脚本和 RenderScript 上下文；持有者用完后调用，之后不能再调用 blur
     */
    public void destroy() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            outputAllocation.destroy();
            blurScript.destroy();
        }
        renderScript.destroy();
    }

    private Bitmap getReusableBitmap(Bitmap src) {
        int pixelCount = src.getWidth() * src.getHeight();
        if (cachedBitmap == null || cachedBitmap.getWidth() != src.getWidth()
                || cachedBitmap.getHeight() != src.getHeight()) {
            // The cache is created from the source's width and height, and again when they change.
            cachedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            pixels = new int[pixelCount];
            initialized = false;
        }
        // get pixels from src and put them on cachedBitmap
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        cachedBitmap.setPixels(pixels, 0, cachedBitmap.getWidth(), 0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight());
        return cachedBitmap;
    }
}
