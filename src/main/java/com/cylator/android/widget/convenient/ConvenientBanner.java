/*
 * Builds a ViewPager and a LinearLayout of dots in code and keeps them in step. setPages installs
 * an adapter over the data list, setPageIndicator creates one dot per item, and a page listener
 * repaints the dots on each page change. mDatas, mDots and mIndicatorIds are shared:
 * setPageIndicator needs the data already set to make any dots, and setPages re-runs it when ids
 * were given earlier, so either call order works. Page transitions come from the static transform
 * method, which resets every property a transformer may touch before applying the chosen one.
 */
package com.cylator.android.widget.convenient;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of pages made by a CBViewHolderCreator's holders from a data list, with a row of dots
 * below showing the current page.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * The adapter always calls createView, then UpdateUI, on the same fresh holder.
     */
    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    /**
     * Chosen through setPageIndicatorAlign; before that call the dots are centred horizontally by
     * the constructor's layout rules.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * getClassName returns the constant's name as declared; transform switches on the constant
     * itself.
     */
    public enum Transformer {
        DefaultTransformer, AccordionTransformer, BackgroundToForegroundTransformer, CubeInTransformer,
        CubeOutTransformer, DepthPageTransformer, FlipHorizontalTransformer, FlipVerticalTransformer,
        ForegroundToBackgroundTransformer, RotateDownTransformer, RotateUpTransformer, StackTransformer,
        ZoomInTransformer, ZoomOutTranformer;

        public String getClassName() {
            return name();
        }
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    /**
     * One dot per data item, in page order; setPageIndicator rebuilds the list.
     */
    private final List<ImageView> mDots = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    /**
     * Null until setPageIndicator runs; kept so setPages can rebuild the dots for new data.
     */
    private int[] mIndicatorIds;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicatorContainer, lp);
        // Fires only on a page change; the dots for the starting page are painted by
        // setPageIndicator.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * The list is kept by reference, and getCount reads its current size each time it is asked.
     */
    public ConvenientBanner<T> setPages(final CBViewHolderCreator holderCreator, List<T> datas) {
        mDatas = datas;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder for every instantiation, so each page owns its view; the cast
                // assumes the creator returns Holder<T> objects.
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View view = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, mDatas.get(position));
                // The view itself is the key object, which is why isViewFromObject compares by
                // identity and destroyItem casts it back and removes it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds the dots for the new data when ids were set earlier, so the dot count matches
        // the new page count.
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        return this;
    }

    /** ids[0] is the dot of the other pages, ids[1] the dot of the current page. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        // Clears the old dots so repeated calls don't append a second row of them.
        mIndicatorContainer.removeAllViews();
        mDots.clear();
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        // With no data yet, no dots are made; setPages calls back here once data arrives.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            mDots.add(dot);
            mIndicatorContainer.addView(dot);
        }
        // Paints the dots for the page showing now, because onPageSelected only fires on later
        // changes.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            // ids[1] for the current page, ids[0] for the rest. Example: three pages at position 1
            // get ids[0], ids[1], ids[0].
            mDots.get(i).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicatorContainer.getLayoutParams();
        // Each rule is either set or cleared (0 removes it), so an earlier alignment can't linger
        // beside the new one.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        // Setting the params again makes the container lay out with the new rules.
        mIndicatorContainer.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(final Transformer transformer) {
        // true asks ViewPager to draw pages from last to first, so where they overlap the left
        // page lies over the right one; the depth and stack effects depend on this.
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(transformer, page, position);
            }
        });
        return this;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** position: 0 for the page in place, -1 one page to the left, 1 one page to the right. */
    static void transform(Transformer transformer, View page, float position) {
        float width = page.getWidth();
        float height = page.getHeight();
        float abs = Math.abs(position);
        // The same page view is transformed again at every scroll step, and the transformer can be
        // switched. Every property is reset first so nothing from an earlier position or effect
        // carries over.
        page.setRotation(0);
        page.setRotationY(0);
        page.setRotationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(width / 2);
        page.setPivotY(height / 2);
        page.setTranslationX(0);
        // Pages a full width or more away are hidden for every effect except DefaultTransformer;
        // the cases below may override this.
        page.setAlpha(abs >= 1 && transformer != Transformer.DefaultTransformer ? 0 : 1);
        switch (transformer) {
            case AccordionTransformer:
                // Squeezes the page toward its outer edge: at position -0.25 it pivots on its left
                // edge at scaleX 0.75.
                page.setPivotX(position < 0 ? 0 : width);
                page.setScaleX(position < 0 ? 1 + position : 1 - position);
                break;
            case BackgroundToForegroundTransformer:
            case ForegroundToBackgroundTransformer:
                // Only one side gets the effect: pages to the right for BackgroundToForeground,
                // pages to the left for ForegroundToBackground. translationX of -width*position
                // holds them in place while they shrink, down to half size. Example: position 0.4
                // gives scale 0.8.
                if (position > 0 == (transformer == Transformer.BackgroundToForegroundTransformer)) {
                    float scale = Math.max(1 - abs * 0.5f, 0.5f);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setTranslationX(-width * position);
                }
                break;
            case CubeInTransformer:
                page.setPivotX(position > 0 ? 0 : width);
                // Pivots on the edge shared with the centre page: at position 0.5, a right-hand
                // page turns -45 degrees about its left edge.
                page.setRotationY(-90f * position);
                break;
            case CubeOutTransformer:
                // Same pivots as CubeInTransformer but the opposite rotation: position 0.5 gives
                // +45 degrees.
                page.setPivotX(position < 0 ? width : 0);
                page.setRotationY(90f * position);
                break;
            case DepthPageTransformer:
                // Only right-hand pages change: they are held in place while fading and shrinking
                // toward 75%. Example: position 0.4 gives scale 0.75 + 0.25*0.6 = 0.9 and alpha
                // 0.6.
                if (position > 0) {
                    page.setTranslationX(-width * position);
                    float scale = 0.75f + 0.25f * (1 - abs);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(1 - abs);
                }
                break;
            case FlipHorizontalTransformer:
            case FlipVerticalTransformer:
                // Cancels the horizontal slide so pages turn in place. A page shows only while
                // within half a page of centre, so one face is visible at a time. Example:
                // position 0.3 turns 54 degrees.
                page.setTranslationX(-width * position);
                page.setAlpha(abs < 0.5f ? 1 : 0);
                if (transformer == Transformer.FlipHorizontalTransformer) {
                    page.setRotationY(180f * position);
                } else {
                    page.setRotationX(-180f * position);
                }
                break;
            case RotateDownTransformer:
            case RotateUpTransformer:
                // RotateDown pivots on the bottom edge and tilts 15 degrees per page of offset;
                // RotateUp pivots on the top edge and tilts the other way.
                page.setPivotY(transformer == Transformer.RotateDownTransformer ? height : 0);
                page.setRotation((transformer == Transformer.RotateDownTransformer ? 15f : -15f) * position);
                break;
            case StackTransformer:
                // Pages on the left slide away normally; pages on the right are held in place, so
                // the current page slides off them.
                page.setTranslationX(position < 0 ? 0 : -width * position);
                break;
            case ZoomInTransformer: {
                // Pages on the left grow from 0 to 1 as they come in, and pages on the right from
                // 1 to 2 as they leave, with alpha falling as scale rises above 1. Example:
                // position 0.3 gives scale 1.3 and alpha 0.7.
                float scale = position < 0 ? position + 1 : abs + 1;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(position < -1 || position > 1 ? 0 : 1 - (scale - 1));
                break;
            }
            case ZoomOutTranformer: {
                // Pages grow as they move away on either side and fade linearly: position 0.5
                // gives scale 1.5 and alpha 0.5, and a full page away alpha reaches 0.
                float scale = 1 + abs;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(abs >= 1 ? 0 : 1 - abs);
                break;
            }
            default:
                break;
        }
    }
}
