/*
 * Hosts three child fragments in a ViewPager with an icon tab bar and keeps the pager and the tabs
 * on the same index in both directions. It stays registered on the event bus from onCreate to
 * onDestroy so that a ChangeBingoTabEvent can switch the page from elsewhere. The pager and the
 * tab layout are assigned only in onCreateView, so the methods that use them depend on it having
 * run.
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
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.event.ChangeBingoTabEvent;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BingoTabFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout tab_bingo;
    private MyPagerAdapter myPagerAdapter;
    /**
     * The tab count comes from mTitles, and both icon arrays are read at the same index, so all
     * three arrays must keep the same length.
     */
    private String[] mTitles = {"", "", ""};
    private int[] mIconUnselectIds = {
            R.drawable.tab_bingo1, R.drawable.tab_bingo2, R.drawable.tab_bingo3};
    private int[] mIconSelectIds = {
            R.drawable.tab_bingo1, R.drawable.tab_bingo2, R.drawable.tab_bingo3};

    @Subscribe
    public void onChangeToSpecial(ChangeBingoTabEvent event) {
        // Registration happens in onCreate, before the views exist, so this null check ignores an
        // event that arrives before onCreateView.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(event.index);
            tab_bingo.setCurrentTab(event.index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reattaches the same adapter and moves the pager and the tabs back to the first page. It
     * reads both views without a null check, so it needs onCreateView to have run.
     */
    public void OnJustChangeBingo(){
        mViewPager.setAdapter(myPagerAdapter);
        mViewPager.setCurrentItem(0);
        tab_bingo.setCurrentTab(0);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_bingo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pg_brand);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // With the limit equal to the page count, all three pages stay alive while swiping instead
        // of being destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());
        tab_bingo = (CommonTabLayout) rootView.findViewById(R.id.tab_bingo);
        setTabData();
        return rootView;
    }

    private void setTabData() {
        mViewPager.setCurrentItem(0);
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tab_bingo.setTabData(mTabEntities);
        tab_bingo.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) {
                // Each listener checks the current index first, so a change made by one view does
                // not trigger a redundant set back on it from the other.
                if(mViewPager.getCurrentItem()!=position)
                    mViewPager.setCurrentItem(position);
            }

            @Override public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override public void onPageSelected(int position) {
                if(tab_bingo.getCurrentTab()!=position)
                    tab_bingo.setCurrentTab(position);
            }
            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles are read once when the adapter is built, and their count of three sets
         * getCount.
         */
        private final String[] TITLES = {AppUtils.getString(R.string.star_product_title), AppUtils.getString(R.string.bingo_title_follow), AppUtils.getString(R.string.bingo_title_find)};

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
            BaseFragment fragment;
            // Positions 0 to 2 map to the three tabs; the default branch covers any other
            // position, which a count of three never asks for.
            switch (position){
                case 0:
                    fragment = new StarHomeFragment();
                    break;
                case 1:
                    fragment = BingoMyBrandFragment.newInstance();
                    break;
                case 2:
                    fragment = BingoFindBrandFragment.newInstance();
                    break;
                default:
                    fragment = new StarListFragment();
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
