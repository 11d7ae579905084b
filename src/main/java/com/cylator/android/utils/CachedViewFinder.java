/*
 * Looks up child views by id under a root view and caches them in a static WeakHashMap keyed by
 * root, where each root holds a SparseArray of weak references from id to child. A hit returns the
 * cached child without walking the view tree. A miss, or a reference that has been collected,
 * falls back to findViewById and stores the result. get, field and ViewUtils.findView all route to
 * findViewCached, so they share one cache.
 */
package com.cylator.android.utils;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds a child view by id and remembers it per root view, so that adapters can look up the views
 * of a recycled row again without searching the tree each time. The cache is held apart from the
 * views' tags, so callers stay free to use setTag.
 */
public class CachedViewFinder {

    /**
     * Weak keys let an entry go once its root is no longer referenced elsewhere; weak values keep
     * the cache from holding children alive.
     */
    private static final Map<View, SparseArray<WeakReference<View>>> CACHE = new WeakHashMap<>();

    private CachedViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View root, int id) {
        SparseArray<WeakReference<View>> views = CACHE.get(root);
        if (views == null) {
            views = new SparseArray<>();
            CACHE.put(root, views);
        }
        WeakReference<View> ref = views.get(id);
        // A lookup that found nothing is stored as a reference to null, so it reads as null here
        // and the tree is searched again on the next call.
        View child = ref == null ? null : ref.get();
        if (child == null) {
            child = root.findViewById(id);
            views.put(id, new WeakReference<>(child));
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) child;
    }

    public static <T extends View> T get(View root, int id) {
        return findViewCached(root, id);
    }

    public static <T extends View> T field(View root, int id) {
        return findViewCached(root, id);
    }
}
