/*
 * Computes a view's height from a width and a width:height ratio and writes it into the view's
 * layout params.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view's height from an available width and a width:height ratio, so that images and
 * banners keep their shape on every screen.
 */
public class ViewSizeUtils {

    private ViewSizeUtils() {
    }

    /**
     * height = (width - marginDp converted to px) / ratio. For example width 1080, margin 0 and
     * ratio 1.875 give 576.
     */
    public static void setViewHeight(Context context, View view, float width, int marginDp, float ratio) {
        // marginDp is converted to pixels by AndroidUtils.dpToPx and taken off the width before
        // dividing. The cast truncates: 1000 / 1.875 = 533.33 gives 533.
        int height = (int) ((width - AndroidUtils.dpToPx(marginDp, context)) / ratio);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that has no params yet gets new ones that fill the parent's width.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // Setting the params again is what makes the view lay out with its new height.
        view.setLayoutParams(params);
    }

    public static void setBannerHeight(Context context, float width, int marginDp, View banner, float ratio) {
        // Same as setViewHeight, with the arguments in another order.
        setViewHeight(context, banner, width, marginDp, ratio);
    }
}
