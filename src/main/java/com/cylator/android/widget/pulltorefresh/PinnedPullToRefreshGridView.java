/*
 * Pull-to-refresh wrapper whose scrolling view is a PinnedSectionGridView, with the XML attributes
 * passed on to that grid.
 */
package com.cylator.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.cylator.android.widget.PinnedSectionGridView;

public class PinnedPullToRefreshGridView extends PullToRefreshAdapterViewBase<PinnedSectionGridView> {

    public PinnedPullToRefreshGridView(Context context) {
        super(context);
    }

    public PinnedPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor before this class's own fields are set, so it may use only
     * its arguments.
     */
    @Override
    protected PinnedSectionGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new PinnedSectionGridView(context, attrs);
    }
}
