/*
 * Presents three pages in a ViewPager with a bottom CommonTabLayout and keeps the two in step in
 * both directions. Tab titles and the selected and unselected icons come from parallel arrays,
 * where index i also names pager page i. GrouponPagerAdapter maps pages 0 and 1 to
 * GrouponItemFragment with arguments 1 and 2, and page 2 to GroupOrderListFragment with -1. An
 * Otto @Subscribe handler lets a ChangeGroupTabEvent switch the page, and the tab follows through
 * the page listener.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.aj;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.e;
import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.modle.event.ChangeGroupTabEvent;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.view.Fragment.BaseFragment;
import com.cylator.android.view.Fragment.GroupOrderListFragment;
import com.cylator.android.view.Fragment.GrouponItemFragment;
import com.cylator.android.widget.c;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 拼团主页
 */
public class GroupListActivity extends AppBaseActivity implements View.OnClickListener {
    private boolean isLoading;
    private int screenWidth;
    private ViewPager mGroupPager;
    private GrouponPagerAdapter mFragmentAdapter;

    /**
     * Filled in initVariables from the three parallel arrays; it must be complete before
     * setTabData passes it to the tab layout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout tab_group_bottom;
    /**
     * Resolved as field initializers when the activity object is constructed. Its length is also
     * the page count and the upper bound checked in onChangeTab.
     */
    private String[] mTitles = {
            e.a(R.string.group_now_title),
            e.a(R.string.group_next_title),
            e.a(R.string.group_my_title)};
    /**
     * Must have the same length as mTitles, because initVariables reads all three arrays with the
     * same index.
     */
    private int[] mIconUnselectIds = {
            R.drawable.tab_group_now_unselect,
            R.drawable.tab_group_nexe_unselect,
            R.drawable.tab_group_my_unselect};
    private int[] mIconSelectIds = {
            R.drawable.tab_group_now_select,
            R.drawable.tab_group_nexe_select,
            R.drawable.tab_group_my_select};

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GroupListActivity.class));
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_groupon;
    }

    @Override
    protected void initVariables() {
        screenWidth = e.d();
        for (int i = 0; i < mTitles.length; i++) {
            // One tab entry per title, built from the title and both icon ids found at the same
            // index.
            mTabEntities.add(new c(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        //pagers
        mGroupPager = (ViewPager) findViewById(R.id.pg_group);
        mFragmentAdapter = new GrouponPagerAdapter(getSupportFragmentManager());
        mGroupPager.setAdapter(mFragmentAdapter);

        //tabs
        tab_group_bottom = (CommonTabLayout) findViewById(R.id.tab_group_bottom);
        setTabData();
    }


    @Subscribe
    public void onChangeTab(ChangeGroupTabEvent event) {
        // Ignored until the pager exists and when toIndex is 3 or more; changing the page fires
        // onPageSelected, which then moves the tab.
        if (mGroupPager != null && event.toIndex < mTitles.length)
            mGroupPager.setCurrentItem(event.toIndex);
    }

    private void setTabData() {
        tab_group_bottom.setTabData(mTabEntities);
        tab_group_bottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The check skips a redundant move, and the pager listener then finds the tab
                // already matching, so the two listeners do not call each other back and forth.
                if (mGroupPager.getCurrentItem() != position)
                    mGroupPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mGroupPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This mirrors the tab listener: the tab follows a swipe only when it differs from
                // the page.
                if (tab_group_bottom.getCurrentTab() != position)
                    tab_group_bottom.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mGroupPager.setCurrentItem(0);
    }

    @Override
    protected void loadData() {

    }

    private void getData(boolean showProgressBar) {
        a_2.a().a(new b<ListGroupIndexResult>(this, new aj(0, 1)) {
            @Override
            public void onSuccess(ListGroupIndexResult data) {
                super.onSuccess(data);
                if (data == null || data.categoryList == null || data.categoryList.size() <= 0) {
                    ae.a(e.a(R.string.toast_load_no_more_data));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ae.a(e.a(R.string.toast_load_data_err));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps each of the three fragments once it is created and only detaches
     * its view when it goes off screen.
     */
    public class GrouponPagerAdapter extends FragmentPagerAdapter {

        public GrouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitles directly, so positions must stay within 0 to 2.
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // The default branch repeats page 0's fragment, but getCount limits positions to 0 to
            // 2, so only the three listed cases are reached.
            switch (position) {
                case 0:
                    fragment = GrouponItemFragment.newInstance(1);
                    break;
                case 1:
                    fragment = GrouponItemFragment.newInstance(2);
                    break;
                case 2:
                    fragment = GroupOrderListFragment.newInstance(-1);
                    break;
                default:
                    fragment = GrouponItemFragment.newInstance(1);
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g.b(this);
    }
}
