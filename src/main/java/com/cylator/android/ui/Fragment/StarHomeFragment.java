/*
 * Hosts two tab pages in a ViewPager and keeps a CommonTabLayout in step with it in both
 * directions, and it lets other code switch tabs through the event bus. The fragment registers
 * with EventBusHelper in onCreate and unregisters in onDestroy, and onChangeTab moves the pager
 * and the tab bar to the event's index. onCreateView builds the pager adapter, the tab entries
 * from the parallel title and icon arrays, and both listeners, then shows page 0.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.modle.event.ChangeStarHomeTabEvent;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class StarHomeFragment extends BaseFragment{
    private MyPagerAdapter myPagerAdapter;
    private ViewPager mViewPager;
    private CommonTabLayout tab_star_home;
    /**
     * mTitles, mIconSelectIds and mIconUnselectIds are indexed by tab position together and must
     * stay the same length, since the build loop runs over mTitles.length.
     */
    private String[] mTitles = {"推荐专题", "明星同款"};
    private int[] mIconUnselectIds = {
            R.drawable.tab_star_home1_unselect, R.drawable.tab_star_home2_unselect
    };
    private int[] mIconSelectIds = {
            R.drawable.tab_star_home1_selected, R.drawable.tab_star_home2_selected
    };
    /**
     * Reused across view creations; it is cleared rather than appended to, so a recreated view
     * does not get duplicate tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntities;

    @Subscribe
    public void onChangeTab(ChangeStarHomeTabEvent event){
        // Events that arrive before the view exists are ignored; the index is passed on without a
        // range check.
        if(mViewPager != null) {
            mViewPager.setCurrentItem(event.index);
            tab_star_home.setCurrentTab(event.index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_star_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView  = super.onCreateView(inflater, container, savedInstanceState);
        mViewPager = (ViewPager)rootView.findViewById(R.id.vp_star_home);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // The limit equals the page count (2), so both pages are kept alive while switching.
        mViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab changes only when it differs, so the pager and tab listeners do not push
                // the same change back and forth.
                if (tab_star_home.getCurrentTab() != position) {
                    tab_star_home.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Looked up after the pager listener is attached; that listener uses it only when a page
        // is selected, and by then it has been assigned.
        tab_star_home = (CommonTabLayout) rootView.findViewById(R.id.tab_star_home);
        if (mTabEntities != null) {
            mTabEntities.clear();
        } else {
            mTabEntities = new ArrayList<>();
        }
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tab_star_home.setTabData(mTabEntities);
        tab_star_home.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        int tabPosition = mViewPager.getCurrentItem();
        int currentTab = tab_star_home.getCurrentTab();
        // A pager restored to another page is sent back to the first one.
        if (tabPosition != 0) {
            mViewPager.setCurrentItem(0);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * TITLES fixes the page count at 2. getItem makes a new fragment for each position: 0 gives
     * the recommend list, 1 gives the star list, and any other index falls back to the recommend
     * list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"推荐专题", "明星同款"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new StarRecommendListFragment();
                    break;
                case 1:
                    fragment = new StarListFragment();
                    break;
                default:
                    fragment = new StarRecommendListFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

}
