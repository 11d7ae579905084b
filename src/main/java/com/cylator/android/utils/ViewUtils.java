/*
 * Forwards view lookups to CachedViewFinder, so they share its per-root cache.
 */
package com.cylator.android.utils;

import android.view.View;

public class ViewUtils {

    private ViewUtils() {
    }

    public static <T extends View> T findView(View root, int id) {
        return CachedViewFinder.findViewCached(root, id);
    }
}
