/*
 * Shows a three-page screen whose ViewPager of fragments is kept in step with a bottom
 * CommonTabLayout, plus a back button and a share button. initVariables builds one tab entity per
 * title from parallel title and icon arrays. setTabData, called from initViews, relies on those
 * entities already existing, then wires the tab and pager listeners so that each one moves the
 * other. getData fetches an index result whose share entity enables the share button. The activity
 * is registered with the event bus from onCreate until onDestroy, so ChangeGroupTabEvent posts can
 * switch pages while it lives.
 */
package com.cylator.android.ui.activity;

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
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.api.ListGroupIndex;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.event.ChangeGroupTabEvent;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.ui.Fragment.BaseFragment;
import com.cylator.android.ui.Fragment.GroupOrderListFragment;
import com.cylator.android.ui.Fragment.GrouponItemFragment;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Description  ${拼团首页}
 */
public class GroupListActivity extends AppBaseActivity implements View.OnClickListener {

    private ViewPager mGroupPager;
    private GrouponPagerAdapter mFragmentAdapter;

    /**
     * Filled once in initVariables and handed to the tab layout in setTabData; it is empty until
     * then.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Titles, unselected icons and selected icons are parallel arrays indexed by tab position, so
     * all three must keep the same length. The titles are resolved when the instance is
     * constructed.
     */
    private String[] mTitles = {AppUtils.getString(R.string.group_now_title),
            AppUtils.getString(R.string.group_next_title), AppUtils.getString(R.string.group_my_title)};
    private int[] mIconUnselectIds = {R.drawable.tab_group_now_unselect, R.drawable.tab_group_nexe_unselect, R.drawable.tab_group_my_unselect};
    private int[] mIconSelectIds = {R.drawable.tab_group_now_select, R.drawable.tab_group_nexe_select, R.drawable.tab_group_my_select};
    private CommonTabLayout tab_group_bottom;
    private boolean isLoading;
    private int screenWidth;
    private ShareEntity shareEntity;
    /**
     * Created once in initVariables and reused for every tap on the share button.
     */
    private SharePresenter sharePresenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The new-task flag lets a context that is not an activity start this screen.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe method onChangeTab receive events; the matching
        // unregister is in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_groupon;
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtils.getScreenWidth();
        // The loop runs over mTitles.length but also indexes both icon arrays. For example, i = 1
        // pairs the second title with the second selected and unselected icons.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        sharePresenter = new SharePresenter(2, this);
    }

    @Override
    protected void loadData() {
        getData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        mGroupPager = ((ViewPager) findViewById(R.id.pg_group));

        mFragmentAdapter = new GrouponPagerAdapter(getSupportFragmentManager());
        mGroupPager.setAdapter(mFragmentAdapter);
        tab_group_bottom = (CommonTabLayout) findViewById(R.id.tab_group_bottom);
        setTabData();
    }

    @Subscribe
    public void onChangeTab(ChangeGroupTabEvent event) {
        // The pager is null until initViews runs, so events that arrive earlier are ignored.
        if (mGroupPager != null) {
            // Indexes at or beyond the tab count are dropped; with three titles, toIndex 3 does
            // nothing.
            if (event.toIndex < mTitles.length) {
                mGroupPager.setCurrentItem(event.toIndex);
            }
        }
    }

    /**
     * Description  ${填充tab数据}
     */
    private void setTabData() {
        tab_group_bottom.setTabData(mTabEntities);
        tab_group_bottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The guard skips setCurrentItem when the pager already shows that page. This
                // keeps the tab listener and the page listener from re-triggering each other.
                if (mGroupPager.getCurrentItem() != position) {
                    mGroupPager.setCurrentItem(position);
                }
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
                // This is the mirror of the tab listener's guard, so a page swipe updates the tab
                // only when the two differ.
                if (tab_group_bottom.getCurrentTab() != position) {
                    tab_group_bottom.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page. onPageSelected then keeps the tab layout in step with later
        // page changes.
        mGroupPager.setCurrentItem(0);
    }

    private void getData() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,
                new ListGroupIndex(1, 1)) {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes this request always yields a ListGroupIndexResult.
                handleGroupIndex((ListGroupIndexResult) response);
            }

            public void handleGroupIndex(ListGroupIndexResult response) {
                super.onSuccess(response);
                // shareEntity stays null until a successful response, so share taps do nothing
                // until then.
                shareEntity = response.share;
            }

            @Override
            public void onFailure(VolleyError e1) {
                super.onFailure(e1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Before the index arrives, or when it carries no share entity, the tap is
                // ignored.
                if (shareEntity != null) {
                    sharePresenter.setShareEntity(shareEntity);
                    sharePresenter.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * The page count follows mTitles. Pages are created on demand by getItem, and
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * when a position has no fragment yet.
     */
    public class GrouponPagerAdapter extends FragmentPagerAdapter {
        public GrouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int pos) {
            BaseFragment fragment = null;
            // Positions 0 and 1 both use GrouponItemFragment, with different arguments. Position 2
            // uses GroupOrderListFragment.
            switch (pos) {
                case 0:
                    fragment = GrouponItemFragment.newInstance(1);
                    break;
                case 1:
                    fragment = GrouponItemFragment.newInstance(2);
                    break;
                case 2:
                    fragment = GroupOrderListFragment.newInstance(-1);
                    break;
                // getCount limits positions to 0 through 2, so this branch is only a fallback that
                // matches position 0.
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
}
