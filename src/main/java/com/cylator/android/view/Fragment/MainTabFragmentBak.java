/*
 * Shows a scrollable header above a tab strip and a two-page ViewPager, where the header collapses
 * as the ScrollableLayout scrolls. onCreateView wires the buttons and the pager, and measures the
 * header once in a pre-draw pass to set how far the layout may scroll. The vertical scroll offset
 * is saved in onSaveInstanceState and restored after the view is rebuilt. The pages come from
 * buildFragments, which reuses tagged child fragments when they exist. Pull-to-load requests start
 * a RefreshTask, and friction changes are passed straight to the layout.
 */
package com.cylator.android.view.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.modle.ViewPagerAdapter;
import com.cylator.android.util.InitUtils;
import com.cylator.android.view.activity.SaleActivity;
import com.cylator.android.widget.TabsLayout;
import com.cylator.android.widget.pulltorefresh.OnRefreshListener;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

public class MainTabFragmentBak extends Fragment implements ScrollListener,OnRefreshListener<ListView> {

    public LinkedList<String> fragmentTabs;
    public ArrayAdapter<String> adapter;

    ScrollableLayout scrollableLayout;
    LinearLayout headerContainer;
    /**
     * Guards the one-time header measurement in the pre-draw listener; onCreateView resets it to
     * false, so a recreated view is measured again.
     */
    boolean measured;
    private ImageView logoView;

    /**
     * Bundle key under which the ScrollableLayout's vertical scroll offset is saved and read back.
     */
    private static final String SCROLL_Y_KEY = "arg.LastScrollY";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs the InitUtils setup steps with the host activity, which is available here because
        // onCreate follows onAttach.
        InitUtils.initScreen(getActivity() );
        InitUtils.initDevice( getActivity() );
        InitUtils.initChannel( getActivity() );
        InitUtils.initVersion( getActivity() );
    }

    @Override
    public void loadMore(PullToRefreshBase<ListView> refreshView) {
        // Each load-more request starts a new RefreshTask that is given this fragment and the
        // refresh view that fired it.
        new RefreshTask(this, refreshView).execute();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_tab1, container, false);
        rootView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.findViewById(R.id.sale_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaleActivity.start(getActivity());

            }
        });
        TabsLayout tabsLayout = (TabsLayout) rootView.findViewById(R.id.simple_tabs_list);

        scrollableLayout =  (ScrollableLayout) rootView.findViewById(R.id.scrollable_layout);
        // Registers the tab strip as the draggable view of the scrollable layout.
        scrollableLayout.setDraggableView (tabsLayout);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Uses this fragment's child fragment manager, the same one buildFragments searches for the
        // "brand" and "special" tags.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),getResources(),buildFragments()));
        // Links the tab strip to the pager after the pager has its adapter.
        tabsLayout.setViewPager(viewPager);

        // The offset is restored only when state was saved; getInt yields 0 if the key is absent.
        if (savedInstanceState != null) {
            final int scrollY = savedInstanceState.getInt(SCROLL_Y_KEY);
            // Posted to the view's queue so the scroll runs later, not while onCreateView is still
            // building the view.
            scrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollableLayout.scrollTo(0, scrollY);
                }
            });
        }

        headerContainer = (LinearLayout) rootView.findViewById(R.id.header);
        measured = false;
        headerContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener () {

            @Override
            public boolean onPreDraw() {
                if (!measured) {
                    // UNSPECIFIED specs let the header report its natural size, whatever space its
                    // parent offers.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    headerContainer.measure(widthSpec, heightSpec);

                    int headerContainerHeight = headerContainer.getMeasuredHeight();

                    // Leaves 64dp of header on screen when fully scrolled. For example, a 600px
                    // header at density 3.0 gives 64dp = 192px and maxScroll = 408.
                    int maxScroll = headerContainerHeight - dpToPx(getActivity(), 64);
                    scrollableLayout.setMaxScrollY(maxScroll);

                    ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
                    // Fixes the header's layout height to the measured value so it keeps that
                    // height in later layouts.
                    layoutParams.height = headerContainerHeight;
                    headerContainer.setLayoutParams(layoutParams);
                    Log.e("dev","height:"+headerContainerHeight);
                    measured = true;
                }
                // Returning true lets every draw go ahead; the listener stays registered, and
                // after the first pass it only returns true.
                return true;
            }
        });

        return rootView;
    }

    /**
     * Converts dp to pixels, rounding to nearest for positive values. For example, 64dp at density
     * 1.33 gives 85.12 + 0.5 = 85.62, which truncates to 85.
     */
    static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current scroll offset before the superclass saves the rest of the state.
        outState.putInt(SCROLL_Y_KEY, scrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the "brand" and "special" fragments by tag so recreated pages are reused, and
     * creates new instances with two empty strings otherwise; brand is added first, so it is the
     * first page.
     */
    private List<BaseFragment> buildFragments() {

        FragmentManager fm = getChildFragmentManager();

        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        BrandFragment brandFragment = (BrandFragment) fm.findFragmentByTag("brand");
        if(brandFragment==null){
            brandFragment = BrandFragment.newInstance("","");
        }
        SpecialFragment specialFragment = (SpecialFragment) fm.findFragmentByTag("special");
        if(specialFragment==null){
            specialFragment = SpecialFragment.newInstance("","");
        }
        Collections.addAll(fragments,brandFragment ,specialFragment );

        return fragments;
    }

    @Override
    public void onScrolled(float offset) {
    }

    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void updateFriction(float friction) {
        // Passes the friction value directly to the scrollable layout, which must already exist
        // from onCreateView.
        scrollableLayout.setFriction(friction);
    }
}
