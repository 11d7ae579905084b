package com.cylator.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 对一个较大的图片进行裁减和缩放，防止载入图片到内存发生 exception
 */
public class BitmapSampler {

    /**
     * 计算所需要的缩放大小
     *
     * @param options
     *            : 被缩放对象
     * @param reqWidth
     *            : 将要缩放到的宽
     * @param reqHeight
     *            : 将要缩放到的高
     * @return sample size, which is always power of 2
     */
    private static int calculateInSampleSize(
            final BitmapFactory.Options options, final int reqWidth,
            final int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles while both halved sides stay above the request, so the decode is never smaller
        // than requested. e.g. 4000x3000 for 500x500: 1500/2 and 2000/2 still exceed 500, giving
        // 4. 1500/4 is 375, so it stops and decodes at 1000x750.
        if ((height > reqHeight) || (width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > reqHeight)
                    && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Scales the source image to exactly reqWidth x reqHeight and recycles the
     * source if a new bitmap was created
     *
     * @param source
     *            the original image to scale
     * @return the scaled bitmap
     */
    private static Bitmap scaleBitmap(final Bitmap source, final int reqWidth,
            final int reqHeight) {
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, reqWidth,
                reqHeight, false);
        // target bitmap may be changed to the origin because of optimization
        if (source != scaledBitmap) {
            // createScaledBitmap can return the source itself when the size already matches.
            // Recycling it then would also destroy the result.
            source.recycle();
        }

        return scaledBitmap;
    }

    /**
     * 从给定的资源文件选取一个压缩后的 bitmap
     */
    public static Bitmap decodeSampledResource(final Resources res,
            final int resId, final int reqWidth, final int reqHeight) {

        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        final Bitmap bmp = BitmapFactory.decodeResource(res, resId, options);

        // The sampled bitmap is then stretched to exactly reqWidth x reqHeight, so the aspect
        // ratio is not kept.
        return scaleBitmap(bmp, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledFile(final String picPath,
            final int reqWidth, final int reqHeight) {

        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        final Bitmap bmp = BitmapFactory.decodeFile(picPath, options);
        if (bmp == null) {
            return null;
        }

        // Same two-pass decode as above, then stretched to the exact requested size.
        return scaleBitmap(bmp, reqWidth, reqHeight);
    }

}
