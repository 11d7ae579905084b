/*
 * HeaderAdapter wraps the caller's adapter and puts mColumns cells per header in front of the real
 * items, so each header fills one grid row. Header views are boxed in FullWidthLayout, which
 * measures them to the grid's inner width, so the first cell of the row stretches across it.
 * onMeasure keeps mColumns in step with the measured column count and refreshes the grid when it
 * changes; addHeaderView also refreshes it. The wrapped adapter's change events are forwarded
 * through an observer, which setAdapter unregisters when an adapter is replaced.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header views above the items. Each header takes a whole row: its cell
 * in the first column spans the grid's width and the row's other cells are empty. Positions given
 * to listeners count those cells too.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FullWidthLayout boxes, not the caller's views. Index i is the header shown in grid
     * row i.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // Headers may be added before or after setAdapter. If an adapter is already set, the grid
        // is told to reload.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        mHeaderViews.add(container);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    /** The column count is known only once measured; the header rows are laid out by it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 2 headers with 3 columns give 6 leading cells. If measuring yields 4 columns,
        // they become 8, so the grid must reload.
        if (mHeaderAdapter != null && mHeaderAdapter.mColumns != columns()) {
            mHeaderAdapter.mColumns = columns();
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            mHeaderAdapter.release();
        }
        // A null adapter drops the wrapper and passes null on to GridView.
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    private int columns() {
        // Clamped to at least 1 so the division and modulo in HeaderAdapter never divide by zero.
        return Math.max(1, getNumColumns());
    }

    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This uses the grid's own width minus its padding, not the cell width the grid
            // offers, so the header spans all columns. It relies on the grid having been measured
            // already.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;
        /**
         * Starts at the column count known when the adapter is set; onMeasure updates it
         * afterwards.
         */
        private int mColumns = columns();
        /**
         * Re-sends the wrapped adapter's change events as this adapter's own, so the grid reloads.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaderViews.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            if (position < cells) {
                // Only the first cell of a header row returns the header; the other cells return
                // null.
                return position % mColumns == 0 ? mHeaderViews.get(position / mColumns) : null;
            }
            return mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            // Header cells have no id in the wrapped adapter, so all of them get -1.
            return position < cells ? -1 : mAdapter.getItemId(position - cells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This must be false because isEnabled turns off every header cell.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && mAdapter.isEnabled(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            // Header cells use IGNORE_ITEM_VIEW_TYPE, so the grid never recycles header or
            // placeholder views into the wrapped adapter's convertView.
            return position < cells ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                // Positions are shifted past the header cells: with 6 header cells, grid position
                // 6 is item 0 of the wrapped adapter.
                return mAdapter.getView(position - cells, convertView, parent);
            }
            View header = mHeaderViews.get(position / mColumns);
            if (position % mColumns == 0) {
                return header;
            }
            // Filler for the rest of a header row. It is invisible but takes up space, and it is
            // as tall as the header's last laid-out height, so the row keeps the header's height.
            View placeholder = new View(parent.getContext());
            placeholder.setVisibility(INVISIBLE);
            placeholder.setMinimumHeight(header.getHeight());
            return placeholder;
        }
    }
}
