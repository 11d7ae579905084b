/*
 * Keeps state in two places: the gesture fields (down point, down position, swiping flag) that
 * swipe() fills, and mOpenRow, the one MenuRow whose menu is showing. swipe() runs from both
 * onInterceptTouchEvent and onTouchEvent, so it sees the gesture whichever view holds it.
 * MenuAdapter wraps the caller's adapter and builds MenuRows, and MenuRow.open and close keep
 * mOpenRow on the single open row. The creator must be set before setAdapter, since only
 * setAdapter wraps the adapter.
 */
package com.cylator.android.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows carry a swipe menu. Once a SwipeMenuCreator is set, setAdapter puts each row
 * of the adapter beside a menu the creator fills; a horizontal swipe to the left opens the row's
 * menu and one to the right closes it. Tapping a menu item calls OnMenuItemClickListener with the
 * row position and the item's index, and closes the menu unless it returns true. With no creator
 * set, the rows are plain rows and the listeners are not called.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    /**
     * Distance in pixels a finger must travel sideways before a gesture can become a swipe, taken
     * from the platform's scaled touch slop.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * List position under the finger at ACTION_DOWN, or INVALID_POSITION over empty space; a swipe
     * can only start from a row.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * True from the move that qualifies as a horizontal swipe until that gesture's UP or CANCEL.
     */
    private boolean mSwiping;
    /**
     * The row whose menu is showing, or null.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes effect for adapters set after it. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old rows go away with the old adapter, so no open row is remembered.
        mOpenRow = null;
        // With no creator the adapter is passed through unwrapped, and so is a null adapter; a
        // creator set later starts swipe() tracking, but its row lookup only acts on MenuRow
        // children, so plain rows are left alone.
        super.setAdapter(mMenuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a swipe starts, the row's own views get a cancel and the rest of the gesture comes here.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list scrolls or clicks only on events swipe() does not claim.
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a gesture; true while it is a horizontal swipe over a row, which the list then does not see. */
    private boolean swipe(MotionEvent ev) {
        // No creator means no menus, so every event goes to the list unchanged.
        if (mMenuCreator == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The row under the DOWN point is the row for the whole swipe; later moves may
                // pass over other rows.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSwiping = false;
                // A touch on another row closes the open menu.
                if (mOpenRow != null && mOpenRow.mPosition != mDownPosition) {
                    mOpenRow.close();
                }
                // DOWN is never claimed, so the list and the row's views still get the press;
                // seeing it through both paths only records the same values twice.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the DOWN point, not from the previous move.
                float dx = Math.abs(ev.getX() - mDownX);
                // With a 16 px slop, dx 20 and dy 10 starts a swipe, while dx 20 and dy 25 does
                // not and the list scrolls; until a swipe starts the test repeats on every move,
                // so a drag that turns sideways can still become one.
                if (!mSwiping && mDownPosition != INVALID_POSITION && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The list forgets the press, so the swipe is no tap, long press or scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy came from MotionEvent's pool, so it goes back as soon as it has
                    // been used.
                    cancel.recycle();
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mDownPosition);
                    }
                }
                // The row does not follow the finger during the swipe; it only opens or closes
                // when the gesture ends.
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a swipe ends as a normal tap, long press or scroll
                // of the list.
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                // getChildAt takes an index among the visible children, so the list position is
                // shifted by the first visible position; e.g. down position 7 with 5 first visible
                // gives child 2, and a null or non-MenuRow child opens nothing.
                View row = getChildAt(mDownPosition - getFirstVisiblePosition());
                if (row instanceof MenuRow) {
                    // Only an UP left of the DOWN point opens, however short the distance; e.g.
                    // down at 300, up at 280 opens, up at 310 closes, and a CANCEL always closes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() < mDownX) {
                        ((MenuRow) row).open();
                    } else {
                        ((MenuRow) row).close();
                    }
                }
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mDownPosition);
                }
                // The end of the swipe is claimed so the list does not turn it into a click.
                return true;
            default:
                return false;
        }
    }

    /** The adapter's rows, each put in a MenuRow with a menu of its own. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a MenuRow, and the wrapped adapter is
            // offered that row's own content view to recycle.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            // A new row, with a fresh menu from the creator, is built when there is no MenuRow to
            // reuse or when the wrapped adapter returned a different view than the one the row
            // holds.
            if (row == null || row.mContent != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row = new MenuRow(content, menu);
            }
            // Every row is handed out closed, so a recycled row never shows the menu it had open
            // for another item; close also clears mOpenRow if it pointed here.
            row.close();
            // Set after close(), so a close reported during rebinding carries the position the row
            // showed before.
            row.mPosition = position;
            return row;
        }

        /**
         * Implementing WrapperListAdapter lets callers get the caller's adapter back out of the
         * wrapper.
         */
        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * The rest passes straight through, so counts, ids, enabled states and view types are the
         * caller's; each view type recycles only its own MenuRows.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers go on the wrapped adapter, so its notifyDataSetChanged reaches the list
         * directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One row: the adapter's view, and the menu's items side by side at its right edge, hidden
     * until the row is swiped open. Open, the row's view moves left by the menu's width.
     */
    private class MenuRow extends FrameLayout {
        private final View mContent;
        private final LinearLayout mMenuView;
        /**
         * Sum of the items' widths in pixels; the content moves left by exactly this much when
         * open.
         */
        private final int mMenuWidth;
        /**
         * Position of the item the row shows now, set by getView on every bind; menu clicks and
         * open and close callbacks report it.
         */
        private int mPosition;

        MenuRow(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            // The content fills the width and sets the row's height; the menu view, MATCH_PARENT
            // in height, is as tall as the content.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(getContext());
            // Gravity END packs the buttons against the right edge of the menu view.
            mMenuView.setGravity(Gravity.END);
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Final copy of the loop index for the click listener to capture.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(getContext());
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    itemView.addView(icon);
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    TextView title = new TextView(getContext());
                    title.setText(item.getTitle());
                    // A colour of 0 counts as unset and keeps the TextView's default colour.
                    if (item.getTitleColor() != 0) {
                        title.setTextColor(item.getTitleColor());
                    }
                    if (item.getTitleSize() > 0) {
                        // Sizes are in sp, e.g. 16 gives 16 sp text; 0 or less keeps the default
                        // size.
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    }
                    itemView.addView(title);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returning true from the listener keeps the menu open; with no listener,
                        // or false, the row closes. mPosition is read at click time, so a recycled
                        // row reports the item it shows now.
                        if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index)) {
                            close();
                        }
                    }
                });
                // Each button is exactly its set width in pixels and as tall as the menu view; a
                // width of 0 leaves it invisible.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                // E.g. buttons of 180 and 200 px give a menu width of 380.
                width += item.getWidth();
            }
            mMenuWidth = width;
            // Hidden until open() shows it.
            mMenuView.setVisibility(GONE);
            // Pinned to the row's right edge and drawn above the content, which was added first;
            // open() moves the content left so the two do not overlap.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        /**
         * Closing any other open row first keeps at most one menu showing; mOpenRow is set even
         * when this row was already open, but the listener fires only on a real change.
         */
        void open() {
            if (mOpenRow != null && mOpenRow != this) {
                mOpenRow.close();
            }
            mOpenRow = this;
            if (mMenuView.getVisibility() == VISIBLE) {
                return;
            }
            mMenuView.setVisibility(VISIBLE);
            // E.g. a 380 px menu moves the content 380 px left, uncovering the menu exactly.
            mContent.setTranslationX(-mMenuWidth);
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuOpen(mPosition);
            }
        }

        /**
         * Clears mOpenRow only when it points here, so closing another row keeps the open one
         * recorded; the rest runs only while the menu is showing, so the close getView makes on
         * every bind fires no onMenuClose.
         */
        void close() {
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            if (mMenuView.getVisibility() != VISIBLE) {
                return;
            }
            mMenuView.setVisibility(GONE);
            mContent.setTranslationX(0);
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(mPosition);
            }
        }
    }
}
