/*
 * Hooks a PinnedSectionDrawer into GridView's drawing. The grid draws its children first, then
 * hands the same canvas to the drawer, so whatever the drawer paints lands on top of the rows. The
 * shadow setting is passed straight through to the drawer.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView whose section rows (view types the PinnedSectionListAdapter pins) stay at the top while
 * the rows under them scroll by.
 */
public class PinnedSectionGridView extends GridView {

    /**
     * Marker interface that lets adapters name this view's type; it adds nothing to
     * PinnedSectionDrawer.Adapter.
     */
    public interface PinnedSectionListAdapter extends PinnedSectionDrawer.Adapter {
    }

    /**
     * Created with this view during field initialisation, before either constructor body runs, and
     * kept for the view's whole life.
     */
    private final PinnedSectionDrawer mDrawer = new PinnedSectionDrawer(this);

    public PinnedSectionGridView(Context context) {
        super(context);
    }

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        mDrawer.setShadowVisible(visible);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawer must run after super so its output sits above the scrolled children rather
        // than under them.
        super.dispatchDraw(canvas);
        mDrawer.draw(canvas);
    }
}
