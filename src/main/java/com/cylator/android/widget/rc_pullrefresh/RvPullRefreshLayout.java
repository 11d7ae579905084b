/*
 * Keeps a RefreshMode beside SwipeRefreshLayout's enabled flag; setMode stores the mode and sets
 * the flag to match, so the two agree as long as callers go through setMode.
 */
package com.cylator.android.widget.rc_pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh around a RecyclerView; RefreshMode.DISABLED turns the pull off.
 */
public class RvPullRefreshLayout extends SwipeRefreshLayout {

    /**
     * Starts as PULL_FROM_START, matching a new view being enabled.
     */
    private RefreshMode mMode = RefreshMode.PULL_FROM_START;

    public RvPullRefreshLayout(Context context) {
        super(context);
    }

    public RvPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(RefreshMode mode) {
        mMode = mode;
        // Any mode other than DISABLED enables the pull, null included.
        setEnabled(mode != RefreshMode.DISABLED);
    }

    public RefreshMode getMode() {
        return mMode;
    }
}
