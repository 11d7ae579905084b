// Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, not served): a ViewPager of item views that pages by itself.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    protected Context context;
    protected List<E> list = new ArrayList<>();

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerAdapter adapter = new BannerAdapter();
    /** Seconds before the first page turn, and between turns. */
    private long delay = 5;
    /**
     * Five seconds, with no setter in this stub, whereas FlycoBanner's BaseBanner lets the period
     * be set.
     */
    private final long period = 5;
    private boolean autoScrollEnable = true;
    private boolean autoScrolling;
    private int currentPosition;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                // From the last item this stub jumps back to 0 without animation, because it has
                // no looping pager, whereas FlycoBanner's banner loops through a LoopViewPager.
                viewPager.setCurrentItem((currentPosition + 1) % list.size(), currentPosition + 1 < list.size());
            }
            handler.postDelayed(this, period * 1000L);
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub only passes attrs to RelativeLayout, whereas FlycoBanner's BaseBanner reads its
     * own XML attributes here.
     */
    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                setCurrentIndicator(position);
                onTitleSlect(titleView, position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        bar.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setSingleLine();
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER);
        bar.addView(indicatorContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barLp);
    }

    /** The view of the item at position in list. */
    public abstract View onCreateItemView(int position);

    /** The indicator shown in the bottom bar, or null for none. */
    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    public void onTitleSlect(TextView tv, int position) {
    }

    /** Duration in ms of one page turn; 0 or less keeps the ViewPager's own. */
    public int customScrollSpeed() {
        return 0;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setSource(List<E> list) {
        this.list = list == null ? new ArrayList<E>() : list;
        return self();
    }

    public T setDelay(long delay) {
        this.delay = delay;
        return self();
    }

    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        return self();
    }

    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            viewPager.setPageTransformer(true, transformerClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + transformerClass, e);
        }
        return self();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the items of the source and, when enabled, starts turning the pages. */
    public void startScroll() {
        if (currentPosition > list.size() - 1) {
            currentPosition = 0;
        }
        applyScrollSpeed();
        adapter.count = list.size();
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition, false);
        onTitleSlect(titleView, currentPosition);
        View indicator = onCreateIndicator();
        indicatorContainer.removeAllViews();
        if (indicator != null) {
            indicatorContainer.addView(indicator);
        }
        setCurrentIndicator(currentPosition);
        goOnScroll();
    }

    private void applyScrollSpeed() {
        final int duration = customScrollSpeed();
        if (duration <= 0) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void goOnScroll() {
        pauseScroll();
        if (autoScrollEnable && list.size() > 1) {
            autoScrolling = true;
            handler.postDelayed(turnPage, delay * 1000L);
        }
    }

    public void pauseScroll() {
        handler.removeCallbacks(turnPage);
        autoScrolling = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (autoScrolling) {
                    pauseScroll();
                    autoScrolling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoScrolling) {
                    goOnScroll();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }

    private class BannerAdapter extends PagerAdapter {
        int count;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = onCreateItemView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
