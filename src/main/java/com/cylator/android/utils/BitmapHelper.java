/*
 * Loads, transforms and saves bitmaps: decoding from files, content URIs and ScrollView captures,
 * rounding corners, square cropping, and shrinking images to pixel or byte budgets. File loaders
 * read only the image bounds first, pick target dimensions, and pass them to decodeSampledFile,
 * which turns the pixel budget into a BitmapFactory sample size through calculateSampleSize.
 * cropToSquare recycles its input when it returns a new bitmap, so callers must not reuse that
 * input afterwards. The budget-based loaders and shrinkers are static synchronized, so those run
 * one at a time across the class.
 */
package com.cylator.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import com.cylator.android.application.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具类, 例如 Scale, Croper, Saver
 */
public class BitmapHelper {

    /**
     * 把 fromImagePath 路径下的图片文件, 读取到内存
     */
    public static Bitmap loadBitmap(final String fromImagePath) {
        // Returns null when the file cannot be opened, and BitmapFactory also yields null for data
        // it cannot decode; the stream is closed on every path.
        FileInputStream in = null;
        try {
            in = new FileInputStream(fromImagePath);
            return BitmapFactory.decodeStream(in);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return null;
    }

    /**
     * 圆角化位图
     *
     * @param bitmap : 原始位图
     * @param pixels : 圆角大小
     * @return : 经过圆角化之后的位图
     */
    public static Bitmap toRoundedCorners(final Bitmap bitmap, final int pixels) {
        // Draws an opaque rounded rectangle, then paints the source with SRC_IN so source pixels
        // are kept only where that rectangle was drawn, leaving the corners transparent. Only the
        // paint's alpha matters, not the grey value, and ARGB_8888 is needed to hold the
        // transparent corners.
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Height is the sum of all child heights, which is the full scrolled content rather than the
     * visible viewport. Children are first given a white background because the RGB_565 target has
     * no alpha channel; this change stays on the children after the capture.
     */
    public static Bitmap captureScrollView(final ScrollView scrollView) {
        // 获取 ScrollView 实际高度
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i)
                    .setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的 Bitmap
        final Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Same capture as captureScrollView, but with a caller-supplied height instead of the summed
     * child heights.
     */
    public static Bitmap captureScrollViewWithHeight(
            final ScrollView scrollView, int height) {
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            scrollView.getChildAt(i)
                    .setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的 Bitmap
        final Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeUri(final Context context, final Uri uri) {
        Bitmap bitmap = null;
        // A null context or uri returns null before any stream is opened.
        if (context == null || uri == null) {
            return bitmap;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return bitmap;
    }

    /**
     * Compresses to PNG, which is lossless and ignores the quality value, and wraps the bytes in
     * an in-memory stream; any exception leaves the result null.
     */
    public static InputStream bitmapToInputStream(final Bitmap bitmap) {
        InputStream baos = null;
        try {
            final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            baos = new ByteArrayInputStream(bStream.toByteArray());
        } catch (final Exception e) {
        }
        return baos;
    }

    /*
     * 对bitmap进行大小压缩
     */
    public static File compressImageToFile(final Activity act,
            final Intent data, final File saveToFile, final boolean isCropped) {
        // Decodes the picked image in two passes and writes it back to saveToFile as JPEG at
        // quality 50. With a data Uri the image is read from the content resolver and not rotated;
        // without one, saveToFile itself is read and rotated by its EXIF orientation. Any
        // exception makes the method return null instead of the file.
        File newFile = null;
        try {
            final BitmapFactory.Options option = new BitmapFactory.Options();
            // bitmap 实际大小会保存到 option 中，至少需要获取一下尺寸大小，才能继续操作
            option.inJustDecodeBounds = true;

            int orientation = -1;

            if (data != null && data.getData() != null) {
                final InputStream input = act
                        .getContentResolver().openInputStream(data.getData());
                try {
                    BitmapFactory.decodeStream(input, null, option);
                } finally {
                    closeQuietly(input);
                }
            } else {
                BitmapFactory.decodeFile(saveToFile.getAbsolutePath(), option);
                // 调整照片的旋转角度
                orientation = ExifHelper.getExifOrientation(saveToFile.getAbsolutePath());
            }

            // Sample size is the short side divided by the display width: a 3000x4000 photo on a
            // 1080-pixel-wide display gives 3000 / 1080 = 2, halving both sides. A result of 0 or
            // 1 decodes at full size.
            final int samplesize = Math.min(option.outWidth, option.outHeight) / AppUtils.getDisplayWidth();

            // 计算缩放比例
            option.inJustDecodeBounds = false;
            option.inSampleSize = samplesize;

            Bitmap bitmap = null;
            if (data != null && data.getData() != null) {
                final InputStream input = act
                        .getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(input, null, option);
                } finally {
                    closeQuietly(input);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(saveToFile.getAbsolutePath(), option);

                // The orientation value from ExifHelper is used directly as clockwise degrees for
                // postRotate; a non-positive value skips rotation.
                if (orientation > 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(orientation); // 顺时针旋转
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }
            }

            FileOutputStream out = null;
            try {
                if (isCropped) {
                    cropToSquare(bitmap).compress(Bitmap.CompressFormat.JPEG, 50,
                            out = new FileOutputStream(saveToFile));
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
                            out = new FileOutputStream(saveToFile));
                }
            } finally {
                closeQuietly(out);
            }
            newFile = saveToFile;
        } catch (final Exception e) {

        }
        return newFile;
    }

    /**
     * crop and scale 裁剪成正方形
     *
     * @param source
     * @return
     */
    public static Bitmap cropToSquare(final Bitmap source) {
        // Centre crop to the shorter side: a 400x300 source gives size 300 and offsets (50, 0).
        // The source is recycled when createBitmap returned a different bitmap.
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Bitmap result = Bitmap.createBitmap(source,
                (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);

        recycleIfDifferent(result, source);
        return result;
    }

    /**
     * 如果不同就回收
     *
     * @param result : 处理之后的位图
     * @param source :源位图
     */
    public static void recycleIfDifferent(final Bitmap result,
            final Bitmap source) {
        // Bitmap.createBitmap may return the source itself when nothing changes, and recycling it
        // then would also destroy the result, so the source is recycled only when the two differ.
        if (result != source) {
            recycle(source);
        }
    }

    public static void recycle(final Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Forwards the value unchanged as the pixel-count bound of the path-based overload.
     */
    public static synchronized Bitmap loadScaledBitmap(final File file, final long kilobyte) {
        return loadScaledBitmap(file.getAbsolutePath(), kilobyte);
    }

    /**
     * 把图片按 3/4 逐步缩小到像素数不超过 lowerBound 后再加载
     *
     * @return bitmap or null
     */
    public static synchronized Bitmap loadScaledBitmap(final String fromImagePath, final long lowerBound) {
        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        // Image without size
        BitmapFactory.decodeFile(fromImagePath, option);
        // A file whose bounds cannot be read is deleted and null returned; when the path does not
        // exist at all, the method goes on with the unset sizes.
        if ((option.outWidth < 1) || (option.outHeight < 1)) {
            final File brokenFile = new File(fromImagePath);
            if (brokenFile.exists()) {
                brokenFile.delete();
                return null;
            }
        }

        // Image size > lowerbound
        while (lowerBound < (option.outHeight * option.outWidth)) {
            option.outHeight = (option.outHeight * 3) / 4;
            option.outWidth = (option.outWidth * 3) / 4;
        }

        return decodeSampledFile(fromImagePath, option.outWidth,
                option.outHeight);
    }

    public static synchronized Bitmap loadBitmapWithinMax(
            final String fromImagePath) {

        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        // Image without size
        BitmapFactory.decodeFile(fromImagePath, option);
        if ((option.outWidth < 1) || (option.outHeight < 1)) {
            final File brokenFile = new File(fromImagePath);
            if (brokenFile.exists()) {
                brokenFile.delete();
                return null;
            }
        }

        // 宽或高超过 1200 时减半
        while ((option.outHeight > 1200) || (option.outWidth > 1200)) {
            option.outHeight = option.outHeight / 2;
            option.outWidth = option.outWidth / 2;
        }

        return decodeSampledFile(fromImagePath, option.outWidth,
                option.outHeight);
    }

    /**
     * Measures the bitmap as JPEG at quality 85, then scales both sides by sqrt(limitBytes /
     * jpegLength), since byte size tracks area: a 100 KB limit (102400 bytes) against a
     * 409600-byte JPEG gives sqrt(0.25) = 0.5. The loop then compares the scaled bitmap's
     * in-memory byte count, not its JPEG size, with the limit and shrinks by 0.9 per pass until it
     * fits.
     */
    public static synchronized Bitmap scaleToByteLimit(final Bitmap srcBmp,
            final long kilobyteLimit) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        final int length = baos.toByteArray().length;

        final float sm = (float) Math.sqrt(
                (float) (kilobyteLimit * 1024) / length);
        final Matrix matrix = new Matrix();
        matrix.setScale(sm, sm);
        Bitmap scaledBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                srcBmp.getHeight(), matrix, true);
        baos.reset();
        scaledBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        while (scaledBmp.getByteCount() > (kilobyteLimit * 1024)) {
            System.out.println(baos.toByteArray().length);
            matrix.setScale(0.9f, 0.9f);

            scaledBmp = Bitmap.createBitmap(scaledBmp, 0, 0,
                    scaledBmp.getWidth(), scaledBmp.getHeight(), matrix, true);
            baos.reset();
            scaledBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        }

        return scaledBmp;
    }

    /**
     * Re-encodes the source as JPEG at quality 50 on each pass and decodes it with sample size 1,
     * 2, 4 and so on, until the decoded bitmap's in-memory byte count is within the limit. The
     * first pass uses sample size 1, so a source already within the limit is returned as is.
     */
    public static synchronized Bitmap subsampleToByteLimit(final Bitmap srcBmp,
            final long kilobyteLimit) {

        Bitmap subsampledBmp = srcBmp;
        int sampleSize = 1;

        while (subsampledBmp.getByteCount() > (kilobyteLimit * 1024)) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            srcBmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            final ByteArrayInputStream input = new ByteArrayInputStream(
                    baos.toByteArray());
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            final ByteArrayInputStream is = new ByteArrayInputStream(
                    baos.toByteArray());
            subsampledBmp = BitmapFactory.decodeStream(is, null, options);
            sampleSize *= 2;
        }

        return subsampledBmp;
    }

    /**
     * file URIs and URIs without a scheme return their path directly; content URIs return the DATA
     * column of the first row from the resolver; any other scheme, a null uri, or a row without
     * that column yields null. The cursor is closed once it has been read.
     */
    public static String getFilePathFromUri(final Context context, final Uri uri) {
        String filePath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                filePath = uri.getPath();
            } else if ("file".equals(scheme)) {
                filePath = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor filecursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                        null);
                if (filecursor != null) {
                    if (filecursor.moveToFirst()) {
                        int index = filecursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = filecursor.getString(index);
                        }
                    }
                    filecursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * Reads the file bounds, then decodes with a sample size chosen so the image fits within
     * sourceWidth * sourceHeight pixels; an OutOfMemoryError during decoding is caught and null
     * returned.
     */
    public static Bitmap decodeSampledFile(final String picPath,
                                           final int sourceWidth, final int sourceHeight) {

        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, -1,
                sourceWidth * sourceHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(picPath, options);
        } catch (final OutOfMemoryError e) {
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }
        }
        return bmp;
    }

    /**
     * 计算采样率
     *
     * @param options        encode config 或许可以复用内存中的已经打开的图片的此配置信息
     * @param minSideLength  最小边长，可以是宽体，或者高头
     * @param maxNumOfPixels 最大像素数
     * @return 采样率
     */
    private static int calculateSampleSize(final BitmapFactory.Options options,
            final int minSideLength, final int maxNumOfPixels) {
        final double w = options.outWidth, h = options.outHeight;
        // A maxNumOfPixels of -1 means no pixel limit (factor 1); otherwise the factor is the
        // ceiling of the square root of the area ratio. For a 4000x3000 image and a 632,250-pixel
        // budget: 12,000,000 / 632,250 ≈ 18.98, root ≈ 4.36, ceiling 5.
        final int sqrtSampleSize = maxNumOfPixels == -1 ? 1
                : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // A minSideLength of -1 means no side limit and uses 128 as the bound. When only a pixel
        // limit is given, both branches below return the square-root factor.
        final int lowerSbbSampleSize = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        int intSampleSize;

        if (lowerSbbSampleSize >= sqrtSampleSize) {
            intSampleSize = 1;
            if (!((minSideLength == -1) && (maxNumOfPixels == -1))) {
                intSampleSize = minSideLength != -1 ? lowerSbbSampleSize

                        : sqrtSampleSize;
            }
        } else {
            intSampleSize = sqrtSampleSize;

        }
        return intSampleSize;
    }

    /**
     * Ignores a null argument and any IOException from close, so cleanup in finally blocks never
     * throws.
     */
    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (final IOException e) {
            }
        }
    }
}
