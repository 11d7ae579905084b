/*
 * Shows site categories fetched by one API request as one list, with a sliding tab strip that
 * follows the list when there is more than one category. loadData or a pull-down refresh calls
 * getData, and a non-empty result goes to upDateData. upDateData rebuilds tabTitles, fragmentList
 * and mListPositionMap together, so the same index means the same category in the tab strip, the
 * pager and the list offsets. Tapping a tab jumps the list through mListPositionMap. Scrolling the
 * list moves the tab and pager through setCatogryTabPosition. The pager holds one
 * TransparentFragment per category.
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
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.bean.DiscoverSiteAdapterData;
import com.cylator.android.bean.ListOneKeySiteItemResult;
import com.cylator.android.modle.adapter.DiscoverSiteListAdapter;
import com.cylator.android.api.ListOneKeySite;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.TransparentFragment;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab index last applied to the strip and pager; setCatogryTabPosition compares against it so
     * the tab only changes when the category at the top changes.
     */
    private int mCurrentTabIndex;
    private List<ListOneKeySiteItemResult> mDiscoverSiteList;
    private DiscoverSiteListAdapter mSiteListAdapter;
    /**
     * Maps category index to the list row holding that category's sites; a LinkedHashMap keeps
     * keys in insertion order 0..n-1, which setCatogryTabPosition relies on when it keeps the last
     * match.
     */
    private Map<Integer, Integer> mListPositionMap = new LinkedHashMap();
    private LoadMoreListView lv_discover_site;
    private ViewGroup line_tab;
    private MyPagerAdapter myPagerAdapter;
    private ListView refreshableView;
    private SlidingTabLayout tl_category;
    private ViewPager pg_brand;
    /**
     * tabTitles and fragmentList must stay the same length, because MyPagerAdapter takes its count
     * from tabTitles but its pages from fragmentList.
     */
    private ArrayList<String> tabTitles = new ArrayList();
    private ArrayList<Fragment> fragmentList = new ArrayList();
    /**
     * Reads the activity's lists directly on every call instead of holding its own data, so what
     * it shows is whatever upDateData last filled in.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            return DiscoverActivity.this.tabTitles.size();
        }

        public CharSequence getPageTitle(int position) {
            return DiscoverActivity.this.tabTitles.get(position);
        }

        public Fragment getItem(int position) {
            return DiscoverActivity.this.fragmentList.get(position);
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DiscoverActivity.class));
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected int getContentView() {
        return R.layout.activity_discover;
    }

    protected void initVariables() {
        this.mSiteListAdapter = new DiscoverSiteListAdapter(this);
    }

    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.line_tab = (ViewGroup) findViewById(R.id.line_tab);
        // The tab strip stays hidden until data with more than one category arrives.
        this.line_tab.setVisibility(View.GONE);
        this.lv_discover_site = (LoadMoreListView) findViewById(R.id.lv_discover_site);
        this.refreshableView = this.lv_discover_site.getRefreshableView();
        this.lv_discover_site.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Called for every scroll change, so it keeps the tab strip in step with whichever
            // category is at the top of the list.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DiscoverActivity.this.setCatogryTabPosition(firstVisibleItem);
            }
        });
        this.lv_discover_site.setAdapter(this.mSiteListAdapter);
        this.lv_discover_site.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.lv_discover_site.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down refresh reuses getData; onFinish later hides this progress bar and ends
            // the refresh animation.
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                DiscoverActivity.this.showGoogleProgressBar();
                DiscoverActivity.this.getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    protected void loadData() {
        showProgressBar();
        getData();
    }

    /**
     * Queues one request through ApiRequestManager. Success is routed from onSuccess to
     * handleSiteList, and a null or empty list leaves the current screen data untouched. onFinish
     * hides both progress indicators and resets the list's footer and refresh state.
     */
    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest(this, new ListOneKeySite()) {
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            public void handleSiteList(List<ListOneKeySiteItemResult> list) {
                super.onSuccess(list);
                if (list != null && list.size() > 0) {
                    DiscoverActivity.this.upDateData(list);
                }
            }

            public void onSuccess(Object result) {
                // Unchecked cast: the request result is assumed to be a list of
                // ListOneKeySiteItemResult.
                handleSiteList((List) result);
            }

            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            public void onFinish() {
                super.onFinish();
                DiscoverActivity.this.hideProgressBar();
                DiscoverActivity.this.hideGoogleProgressBar();
                DiscoverActivity.this.lv_discover_site.hideFooterView();
                DiscoverActivity.this.lv_discover_site.onRefreshComplete();
            }
        });
    }

    /**
     * Flattens categories into two adapter rows each: a type 0 title row and a type 1 row carrying
     * that category's whole site list. For categories A and B the rows are [A title, A list, B
     * title, B list], and mListPositionMap becomes {0→1, 1→3}.
     */
    private void upDateData(List<ListOneKeySiteItemResult> siteList) {
        this.mDiscoverSiteList = siteList;
        ArrayList<DiscoverSiteAdapterData> discoverSiteAdapterDatas = new ArrayList<>();
        this.tabTitles.clear();
        this.fragmentList.clear();
        this.mListPositionMap.clear();
        for (int i = 0; i < siteList.size(); i++) {
            this.fragmentList.add(new TransparentFragment());
            ListOneKeySiteItemResult discoverSiteItem = siteList.get(i);
            DiscoverSiteAdapterData discoverSiteItemTitle = new DiscoverSiteAdapterData();
            discoverSiteItemTitle.type = 0;
            this.tabTitles.add(discoverSiteItem.categoryName);
            discoverSiteItemTitle.title = this.tabTitles.get(i);
            discoverSiteAdapterDatas.add(discoverSiteItemTitle);
            // Stores the list size just after adding the title row, which is the index of the list
            // row that comes next; for the second category this is 3.
            this.mListPositionMap.put(Integer.valueOf(i), Integer.valueOf(discoverSiteAdapterDatas.size()));
            DiscoverSiteAdapterData discoverSiteItemList = new DiscoverSiteAdapterData();
            discoverSiteItemList.type = 1;
            discoverSiteItemList.list = discoverSiteItem.list;
            discoverSiteAdapterDatas.add(discoverSiteItemList);
        }
        this.mSiteListAdapter.setListData(discoverSiteAdapterDatas);
        // With a single category no tabs are built, so tl_category is null and scroll syncing
        // is skipped.
        if (this.tabTitles.size() > 1) {
            // A new pager adapter is built on every update, so the pager sees the freshly cleared
            // and refilled tabTitles and fragmentList.
            this.tl_category = (SlidingTabLayout) findViewById(R.id.tl_category);
            this.line_tab.setVisibility(View.VISIBLE);
            this.pg_brand = (ViewPager) findViewById(R.id.pg_brand);
            this.myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            this.pg_brand.setAdapter(this.myPagerAdapter);
            this.tl_category.setViewPager(this.pg_brand);
            this.tl_category.setOnTabSelectListener(new OnTabSelectListener() {
                public void onTabSelect(int index) {
                    DiscoverActivity.this.mCurrentTabIndex = index;
                    DiscoverActivity.this.tl_category.setCurrentTab(index);
                    DiscoverActivity.this.tl_category.notifyDataSetChanged();
                    // Jumps the list to the tapped category's site row; with the example map,
                    // tapping tab 1 selects row 3.
                    DiscoverActivity.this.refreshableView.setSelection(DiscoverActivity.this.mListPositionMap.get(Integer.valueOf(index)).intValue());
                }

                public void onTabReselect(int index) {
                }
            });
            this.tl_category.notifyDataSetChanged();
        } else {
            // Hides the strip and detaches any pager adapter from a previous multi-category load.
            // Nulling tl_category makes setCatogryTabPosition do nothing.
            this.line_tab.setVisibility(View.GONE);
            if (this.pg_brand != null) {
                this.pg_brand.setAdapter(null);
            }
            this.tl_category = null;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Picks the highest category whose site row is at or before firstVisibleItem + 1, defaulting
     * to 0. With map {0→1, 1→3}: firstVisibleItem 0 gives 1 and tab 0, while firstVisibleItem 2
     * (B's title row) gives 3 and tab 1. The tab switches as soon as a category's title reaches
     * the top.
     */
    private void setCatogryTabPosition(int firstVisibleItem) {
        if (this.tl_category != null) {
            int mVisibleItem = firstVisibleItem + 1;
            int mCurrentTabIndex = 0;
            for (Integer position : this.mListPositionMap.keySet()) {
                if (mVisibleItem >= this.mListPositionMap.get(Integer.valueOf(position.intValue())).intValue()) {
                    mCurrentTabIndex = position.intValue();
                }
            }
            // Only a real change updates the pager and strip, which avoids a notifyDataSetChanged
            // on every scroll frame.
            if (mCurrentTabIndex != this.mCurrentTabIndex) {
                this.mCurrentTabIndex = mCurrentTabIndex;
                this.pg_brand.setCurrentItem(mCurrentTabIndex);
                this.tl_category.setCurrentTab(mCurrentTabIndex);
                this.tl_category.notifyDataSetChanged();
            }
        }
    }
}
