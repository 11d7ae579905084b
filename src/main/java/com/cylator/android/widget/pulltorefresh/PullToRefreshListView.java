/*
 * Plugs a ListView into PullToRefreshAdapterViewBase the same way the grid class does: the
 * constructors forward to the base, and createRefreshableView builds the list from the given
 * context and attributes, then reserves its first position with a header.
 */
package com.cylator.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes go to the list itself, so divider and other list settings from XML apply
        // to it; the header is added while the list has no adapter yet.
        ListView listView = new ListView(context, attrs);
        // An empty header frame takes position 0, as a pull-to-refresh list's loading header does,
        // so adapter item i is at list position i + 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
