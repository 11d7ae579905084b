/*
 * Stacks a header loading view, the view built by createRefreshableView and a footer loading view
 * in a vertical layout, and rests at scroll y mLoadingHeight so only the middle view shows.
 * onInterceptTouchEvent takes over a vertical drag once it passes the touch slop toward an end
 * that the mode allows and the subclass reports as ready. onTouchEvent then scrolls that end's
 * loading view into sight at half the finger's travel. Releasing at least mLoadingHeight away
 * calls startRefreshing, which keeps the loading view shown and ignores touches until
 * onRefreshComplete scrolls back.
 */
package com.cylator.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrolling view T with a loading view above it (and one below it). Dragging past the
 * loading view's height while T is scrolled to its start (or end) and releasing starts a refresh
 * and tells the listener; onRefreshComplete hides the loading view again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Kept for callers that name one; both styles show the same loading view here. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * The first label shows while pulling, the second once the pull reaches mLoadingHeight, and
     * the third while refreshing.
     */
    static final String LABEL_PULL = "下拉刷新";
    static final String LABEL_RELEASE = "松开刷新";
    static final String LABEL_REFRESHING = "正在刷新...";
    /**
     * Finger travel is divided by this, so the view moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private TextView mHeaderLabel, mFooterLabel;
    /**
     * Set to 60 dp in pixels, for example 120 px at density 2; it is both the loading views'
     * height and the pull needed to start a refresh.
     */
    private int mLoadingHeight;
    private int mTouchSlop;
    private float mLastMotionY, mInitialMotionY;
    private boolean mIsBeingDragged;
    /** Which end is being pulled or refreshing: 1 start, -1 end, 0 none. */
    private int mPullEnd;
    private boolean mRefreshing;
    /**
     * Only one of the two listeners is set at a time; each setter clears the other.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The subclass hook runs here, inside the superclass constructor, before any subclass
        // fields are set.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mHeaderLabel = new TextView(context);
        mFooterLabel = new TextView(context);
        // The child order header, content, footer is what the scroll offsets rely on: scroll y 0
        // shows the header, mLoadingHeight the content, and twice that the footer.
        addView(createLoadingLayout(context, mHeaderLabel), new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(createLoadingLayout(context, mFooterLabel), new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
    }

    private LinearLayout createLoadingLayout(Context context, TextView label) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        // The spinner must stay child 0 of the layout, because setLoadingViews finds it there to
        // show or hide it.
        layout.addView(progressBar);
        label.setText(LABEL_PULL);
        layout.addView(label);
        return layout;
    }

    /** The refreshable view fills this view; the loading views sit above and below, scrolled out. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) mRefreshableView.getLayoutParams();
        // An exact or at-most height makes the refreshable view exactly as tall as this view, so
        // the loading views fall outside it; an unspecified height lets it wrap its content.
        lp.height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? LayoutParams.WRAP_CONTENT : MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the resting offset after a resize, and keeps a refreshing end's loading view
        // in sight.
        scrollTo(0, mLoadingHeight + scrollOffset());
    }

    private int scrollOffset() {
        // While refreshing from the start this is -mLoadingHeight, from the end +mLoadingHeight,
        // and otherwise 0; added to mLoadingHeight it gives scroll y 0, twice the height, or the
        // resting offset.
        return mRefreshing ? -mPullEnd * mLoadingHeight : 0;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void onRefreshComplete() {
        // Resets the end and the labels and jumps back to the resting offset without animation;
        // calling it while not refreshing resets the same state.
        mRefreshing = false;
        mPullEnd = 0;
        setLoadingViews(false);
        scrollTo(0, mLoadingHeight);
    }

    private void setLoadingViews(boolean refreshing) {
        for (TextView label : new TextView[]{mHeaderLabel, mFooterLabel}) {
            label.setText(refreshing ? LABEL_REFRESHING : LABEL_PULL);
            ((LinearLayout) label.getParent()).getChildAt(0).setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no touches are taken, so the child scrolls normally but no new pull
        // can start.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastMotionY;
                // Until a drag starts, dy is measured from the down point, so both slop and
                // direction are judged from there.
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPullEnd = 1;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPullEnd = -1;
                    } else {
                        // A move toward an end that is not allowed or not ready leaves the touch
                        // to the child, and later moves are checked again.
                        break;
                    }
                    mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    // For example, with mLoadingHeight 120 and the finger 300 px below the start,
                    // pull is 150, scroll y becomes 120 - 150 = -30, and the release label shows.
                    int pull = pullDistance(event.getY());
                    scrollTo(0, mLoadingHeight - mPullEnd * pull);
                    TextView label = mPullEnd > 0 ? mHeaderLabel : mFooterLabel;
                    label.setText(pull >= mLoadingHeight ? LABEL_RELEASE : LABEL_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The release point decides: a pull that fell back below mLoadingHeight snaps
                    // back instead of refreshing.
                    if (pullDistance(event.getY()) >= mLoadingHeight) {
                        startRefreshing();
                    } else {
                        mPullEnd = 0;
                        scrollTo(0, mLoadingHeight);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private int pullDistance(float y) {
        // Multiplying by mPullEnd makes movement toward the pulled end positive; reverse movement
        // clamps to 0, and the pull is capped at twice mLoadingHeight.
        float distance = (y - mInitialMotionY) * mPullEnd / FRICTION;
        return (int) Math.max(0, Math.min(distance, mLoadingHeight * 2));
    }

    private void startRefreshing() {
        // mRefreshing is set before scrolling so that scrollOffset keeps the pulled end's loading
        // view in sight.
        mRefreshing = true;
        setLoadingViews(true);
        scrollTo(0, mLoadingHeight + scrollOffset());
        // mPullEnd stays set through the refresh; it picks the listener callback here and the
        // offset on a resize.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullEnd > 0) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
