/*
 * Implements pull-down refresh by growing an empty header TextView: onTouchEvent turns downward
 * moves at the top of the list into header height, and on release either holds it at
 * mRefreshHeight and calls onRefresh or collapses it. The "load more" footer is added on the first
 * setAdapter and calls onLoadMore when tapped. mRefreshing and mLoading block repeats until
 * stopRefresh or stopLoadMore. The list is its own scroll listener, tracking whether the end is in
 * view.
 */
package com.cylator.android.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top) and a "load more"
 * footer, each switched on separately; tells OnLastItemVisibleListener when scrolling stops with
 * the last item in view.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Finger travel is divided by this before it becomes header height, so the header grows slower
     * than the finger; e.g. a 90 px move adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private TextView mHeaderView, mFooterView;
    private int mRefreshHeight;
    /**
     * Raw Y of the previous event; set on DOWN, and reset to -1 by every action other than DOWN
     * and MOVE.
     */
    private float mLastY = -1;
    private boolean mPullRefreshEnable = true, mPullLoadEnable = true;
    /**
     * mFooterReady records that the footer has been added, which happens only once.
     */
    private boolean mRefreshing, mLoading, mLastItemVisible, mFooterReady;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This list is its own scroll listener, so a caller's setOnScrollListener would replace it
        // and stop onLastItemVisible.
        super.setOnScrollListener(this);
        // 60 dp in pixels, e.g. 120 px at density 2.0: the pull needed to start a refresh and the
        // height held while refreshing.
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Height 0 keeps the header invisible until it is pulled; setHeaderHeight casts these
        // params back to the list's LayoutParams.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added before any adapter and not selectable, so it sits at list position 0.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        // A quarter of the refresh height above and below, e.g. 30 px at density 2.0.
        mFooterView.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added on the first setAdapter only, so later adapters keep the same footer; its
        // visibility follows the load setting at that moment.
        if (!mFooterReady) {
            mFooterReady = true;
            addFooterView(mFooterView, null, false);
            mFooterView.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    /** Adds a view of the caller's as a footer, above the "load more" footer. */
    public void setFootView(View view) {
        addFooterView(view);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Collapses any pulled header; onTouchEvent then ignores pulls.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Shows or hides the footer at once; startLoadMore refuses while loading is off.
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        // mRefreshing is cleared first, so the header's text is chosen by height and not by the
        // refreshing state.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        // Ignored while a load is pending, so repeated taps call onLoadMore once until
        // stopLoadMore.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterView.setText("加载中...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights become 0, which is how pushing back up past the start closes the
        // header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        // While refreshing, the refreshing text always shows; otherwise the text changes once the
        // height reaches mRefreshHeight, e.g. at density 2.0, 119 px shows the text for below the
        // threshold and 120 px the one for at or above it.
        mHeaderView.setText(mRefreshing ? "正在刷新..." : height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates, so the content moving as the header grows does not change
                // the measured travel.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Travel since the previous event, not since DOWN, so each move adds only its own
                // step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // A pull counts only with the first item in view and while the header is already
                // open or the finger moves down, so moving back up shrinks an open header instead
                // of scrolling.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // E.g. a 40 px header and an 18 px move down give 40 + 10 = 50 px.
                    setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                    // The move is consumed, so the list does not also scroll.
                    return true;
                }
                break;
            default:
                // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the pull here.
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    // E.g. with a 120 px threshold, releasing at 130 starts a refresh and settles
                    // at 120; releasing at 80 collapses to 0.
                    if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event reaches ListView except the moves claimed above.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires whenever scrolling comes to rest with the end in view, again on every such stop,
        // since the flag is not cleared here.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end counts as in view once the visible range reaches the item before the last;
        // totalItemCount includes the header and footers; e.g. first 10, 5 visible and 16 in total
        // gives 15 >= 15, true.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }
}
