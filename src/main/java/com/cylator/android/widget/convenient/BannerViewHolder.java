/*
 * Used once per page: createView builds and keeps the ImageView, and UpdateUI then loads that
 * page's url into it, so createView must run first.
 */
package com.cylator.android.widget.convenient;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cylator.android.utils.ImageDisplayUtils;

/** One banner page: an image loaded from the page's URL. */
public class BannerViewHolder implements ConvenientBanner.Holder<String> {

    /**
     * Set by createView and holds only the latest view, so one instance serves a single page.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        ImageDisplayUtils.displayImage(url, imageView);
    }
}
