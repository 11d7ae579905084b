/*
 * Shows remote images in ImageViews through two loaders: Glide in displayRounded (gif URLs only)
 * and displayRoundedWithCorners, and the shared Universal Image Loader singleton everywhere else.
 * Every method is static, and most build fresh display options on each call. Those options choose
 * placeholder images for the loading, empty-URL and failed states, memory and disk caching,
 * decoding settings, and a displayer for rounding, circles or fades. Each method then starts a
 * load bound to the view. Many methods pick the loading placeholder at random from the same ten
 * color resources, so repeated loads into one view may show different colors. When a Glide call
 * throws, the method falls back to displayImageRoundedRadius, and the progress variants drive a
 * ProgressBar from loader callbacks.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片显示工具类
 */
public class ImageDisplayUtils {

    /**
     * Loads url into imageView with corners of the given radius rounded. URLs ending in
     * "extension=gif" go through the Glide chain with a RoundedCornersTransformation
     * on all four corners. Every other URL goes to displayImageRoundedRadius, and so does any
     * exception thrown while building or starting that chain.
     */
    public static void displayRounded(Context mContext, ImageView imageView, String url, int radius) {
        try {
            // Only a URL whose text ends exactly in "extension=gif" takes the Glide chain:
            // "...?id=3&extension=gif" does, and "photo.gif" does not. The blank test comes first,
            // so endsWith runs only on text that TextViewUtils.isBlankText does not call blank.
            if (!TextViewUtils.isBlankText(url) && url.endsWith("extension=gif")) {
                // The middle argument 0 is the margin, so corners of radius pixels are cut right
                // at the image edge. This chain sets no placeholder or error image, unlike the
                // fallback.
                Glide.with(mContext)
                        .load(url)
                        .apply(RequestOptions
                                .bitmapTransform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                        .into(imageView);
            } else {
                displayImageRoundedRadius(url, imageView, radius);
            }
        } catch (Exception e) {
            // Any exception from the Glide chain lands here, and the same URL and radius are then
            // shown through Universal Image Loader with RoundedBitmapDisplayer rounding.
            displayImageRoundedRadius(url, imageView, radius);
        }
    }

    /**
     * Like displayRounded, but it rounds only the corners chosen by mType and has no gif check, so
     * every URL takes the Glide path.
     */
    public static void displayRoundedWithCorners(Context mContext, ImageView imageView, String url, int radius, RoundedCornersTransformation.CornerType mType) {
        // The try also covers the building of the options, so an exception there ends in the
        // fallback as well.
        try {
            // Ten color resources for the placeholder. The same list is repeated in each
            // random-color method, so a color added here is not drawn by the others unless every
            // copy changes.
            int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                    R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                    R.color.random_color9, R.color.random_color10};

            Random mRandom = new Random();
            // nextInt(10) returns 0 to 9, so every entry is a valid index. A new Random is made on
            // each call.
            int mPosition = mRandom.nextInt(randomColors.length);
            // centerCrop scales the image to fill the view and crops the overflow, and dontAnimate
            // shows the result without a transition. AUTOMATIC lets Glide choose what to keep on
            // disk, and skipMemoryCache(false) keeps the memory cache in use. A failed load shows
            // color_f8f8.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(randomColors[mPosition]).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).error(R.color.color_f8f8);
            // The second apply merges the corner transformation onto options, and mType chooses
            // which corners are rounded; for example, TOP rounds only the top two.
            Glide.with(mContext).load(url).apply(options).apply(RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(radius, 0, mType))).into(imageView);
        } catch (Exception e) {
            // mType is not passed on, so in this fallback RoundedBitmapDisplayer rounds every
            // corner.
            displayImageRoundedRadius(url, imageView, radius);
        }
    }


    /**
     * No options are given, so the loader's configured default display options apply. ImageLoader
     * must be initialised with a configuration before this runs.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * progressBar must be non-null, because its drawable is tinted before the load starts. It is
     * final so the anonymous listeners below can reach it.
     */
    public static void displayImageWithProgress(String url, ImageView imageView, final ProgressBar progressBar) {
        // White fills the view while loading and for an empty URL, and icon_image_empty replaces a
        // failed image. resetViewBeforeLoading clears the old bitmap first, so a reused view does
        // not keep a previous picture. RGB_565 takes two bytes per pixel instead of four and
        // stores no alpha. considerExifParams applies EXIF rotation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.drawable.icon_image_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // SRC_IN keeps the drawable's shape and replaces its pixels with the bg_line_spit color,
        // which tints the spinner.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(R.color.bg_line_spit), PorterDuff.Mode.SRC_IN);
        // The ImageLoadingListener controls the bar's visibility, and the
        // ImageLoadingProgressListener controls its value.
        ImageLoader.getInstance().displayImage(url, imageView, options
                , new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Resetting to 0 first keeps a bar reused from an earlier load from
                        // starting at that load's last value.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Failure, completion and cancellation each hide the bar, so it disappears
                        // however the load ends.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                , new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Percentage of the total read: current 512 of total 2048 gives 25. The
                        // 100.0f makes the product a float, so it cannot overflow the way the int
                        // 100 * current would for current above 21,474,836.
                        progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });

    }


    /**
     * Same as displayImageWithProgress, except the showImageOnFail slot gets R.color.white instead of
     * R.drawable.icon_image_empty.
     */
    public static void displayImageWithProgressAndEmpty(String url, ImageView imageView, final ProgressBar progressBar) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(R.color.bg_line_spit), PorterDuff.Mode.SRC_IN);
        ImageLoader.getInstance().displayImage(url, imageView, options
                , new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                , new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });

    }

    /**
     * Puts one of ten random_color resources in the showImageOnLoading slot, with white in the other two
     * color slots.
     */
    public static void displayRandomColorImage(String url, ImageView imageView) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        // The index, 0 to 9, picks the loading placeholder only; empty and failed URLs still show
        // white.
        int mPosition = mRandom.nextInt(randomColors.length);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // A bitmap already in the memory cache is shown at once; otherwise the random color stays
        // in the view until the load finishes.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }


    public static void displayImageWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // listener gets this load's started, complete, failed and cancelled callbacks, with the
        // same options as displayRandomColorImage.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    public static void displayImageWithColor(int color, String url, ImageView imageView) {
        // color is a resource id, not an ARGB value, because each slot takes a drawable or color
        // resource. That one id fills the loading, empty and failed states.
        // FadeInBitmapDisplayer(300) fades the bitmap in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(color)
                .showImageOnLoading(color)
                .showImageOnFail(color)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Same as displayRandomColorImage plus FadeInBitmapDisplayer(300), as in displayImageWithColor.
     */
    public static void displayRandomColorFaded(String url, ImageView imageView) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayRandomColorWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        DisplayImageOptions noEmptyOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // The load uses options, which carry the random loading color.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * roundedRadius is passed to RoundedBitmapDisplayer unchanged. displayRounded and displayRoundedWithCorners
     * fall back here, so a change here affects those paths too.
     */
    public static void displayImageRoundedRadius(String url, ImageView imageView, int roundedRadius) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        // roundedRadius is in pixels: 8 gives every corner an 8-pixel radius. The placeholders
        // follow the same random and white rules as displayRandomColorImage.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(roundedRadius))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImageRoundedFive(String url, ImageView imageView) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        // Same as displayImageRoundedRadius, with the radius fixed at 5 pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(randomColors[mPosition])
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayCircleImage(String url, ImageView imageView) {
        int[] randomColors = {R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4,
                R.color.random_color5, R.color.random_color6, R.color.random_color7, R.color.random_color8,
                R.color.random_color9, R.color.random_color10};

        Random mRandom = new Random();
        int mPosition = mRandom.nextInt(randomColors.length);
        // A null or empty URL returns without touching the view, so the view keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(url)) {
            // One color index fills all three slots, so the loading, empty and failed states
            // match. CircleBitmapDisplayer draws the loaded bitmap as a circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(randomColors[mPosition])
                    .showImageOnLoading(randomColors[mPosition])
                    .showImageOnFail(randomColors[mPosition])
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public static void displayHeadImage(String url, ImageView imageView) {
        // Same empty-URL guard as displayCircleImage. Only the loading slot is set, to
        // icon_default_head.
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.icon_default_head)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public static void displayEmptyGoodsImage(String url, ImageView imageView) {
        // There is no empty check here: showImageForEmptyUri shows icon_empty_goods for a null or
        // empty URL, and loading and failure show the same icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.icon_empty_goods)
                .showImageForEmptyUri(R.drawable.icon_empty_goods)
                .showImageOnFail(R.drawable.icon_empty_goods)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayTransparentImage(String url, ImageView imageView) {
        // Transparent in all three slots, so the view's background shows through while loading,
        // for an empty URL or after a failure. resetViewBeforeLoading clears the previous bitmap
        // first.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * The options of displayTransparentImage plus SimpleBitmapDisplayer(), with listener receiving this load's
     * callbacks.
     */
    public static void displayTransparentImageWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .build();
        // listener receives this load's callbacks, and SimpleBitmapDisplayer sets the bitmap with
        // no effect.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

}
