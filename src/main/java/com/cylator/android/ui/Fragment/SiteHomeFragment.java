/*
 * Shows a home page of sites in a pinned-section pull-to-refresh grid. The page is built from one
 * request for all new sites and then extended page by page as the user reaches the end.
 * getSiteHomeData sends the first request, and updateIndexData rebuilds the adapter as a run of
 * typed rows: banner, coupons, a title, hot list, a new-sites title, then for each site a site row
 * and, optionally, a product row. A shared counter, specialPosition, numbers the rows.
 * getNextSiteData appends more site and product rows after that counter and tracks the page in
 * mPage, with mIsLoading blocking overlapping page requests.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.AllNewSiteRequest;
import com.cylator.android.api.SitePageRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ListAllNewSiteResult;
import com.cylator.android.bean.SiteHomeHotItemResult;
import com.cylator.android.bean.SiteHomePageData;
import com.cylator.android.bean.SiteListSitePageResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.SiteHomePinnedGridViewAdapter;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.com.highlight.HighLight;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SiteHomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<PinnedSectionGridView> {
    private PinnedPullToRefreshGridView pinnedGridView;
    private PinnedSectionGridView refreshableView;
    private SiteHomePinnedGridViewAdapter pinnedGridViewAdapter;
    private ListAllNewSiteResult mListAllNewSiteResult;
    /**
     * The last row index passed to addData. It is reset to 0 on each full rebuild and incremented
     * before each add, so rows are numbered 1, 2, 3 and so on. Page loads continue from wherever
     * the rebuild left it.
     */
    private int specialPosition;
    /**
     * The page of the latest page request. The first page comes from getSiteHomeData, so the first
     * scroll to the end asks for page 2.
     */
    private int mPage = 1;
    /**
     * True while a page request is in flight, so onLastItemVisible does not start a second one.
     */
    private boolean mIsLoading = false;
    int getIndexInfoDiscount = 0;
    private RelativeLayout to_top_button;
    private HighLight mHightLight;

    @Override
    public int getContentView() {
        return R.layout.fragment_site_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // life, not to its view's.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // vg_footer is found here, so showFooterView, hideFooterView and getFooterViewVisibility
        // need onCreateView to have run.
        vg_footer = contentView.findViewById(R.id.vg_footer);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created empty here and is attached to the grid only in updateIndexData,
        // after the first data arrives.
        pinnedGridViewAdapter = new SiteHomePinnedGridViewAdapter(baseActivity);
        pinnedGridView = (PinnedPullToRefreshGridView) view.findViewById(R.id.pinnedGridView);
        // Only pulling from the top refreshes. Later pages are loaded by the last-item listener,
        // not by a pull-up.
        pinnedGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pinnedGridView.setOnRefreshListener(this);
        refreshableView = pinnedGridView.getRefreshableView();

        refreshableView.setShadowVisible(false);

        // 到底自动加载
        pinnedGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 当显示底部加载更多布局时不加载数据
                if (getFooterViewVisibility() != View.VISIBLE && !mIsLoading) {
                    showGoogleProgressBar();
                    getNextSiteData();
                }
            }
        });

        // 滑动监听
        pinnedGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows from the third item on. For example, firstVisibleItem 2 shows
                // it, while 0 or 1 hides it. The listener reads to_top_button, which is assigned
                // further down in this method.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });

        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_button:
                // Jumps straight to the first row, without animation.
                pinnedGridView.getRefreshableView().setSelection(0);
                break;
        }
    }

    @Subscribe
    public void showNewUserGiftView(LoginEvent event) {
    }

    public void showFooterView() {
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        vg_footer.setVisibility(View.GONE);
    }

    public int getFooterViewVisibility() {
        return vg_footer.getVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts once the activity exists, with the full progress bar shown until
        // onFinish.
        showProgressBar();
        getSiteHomeData();
    }

    private View vg_footer;

    private void setErrorView() {
        final View errorView = getErrorView();
        // The error view is hidden first and shown again only when the adapter is empty. A success
        // that added rows therefore clears it, and a failure over existing rows leaves the old
        // content visible.
        errorView.setVisibility(View.GONE);
        if (pinnedGridViewAdapter.getCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressBar();
                            errorView.setVisibility(View.GONE);

                            getSiteHomeData();
                        }
                    }
            );
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
        // A pull resets paging to page 1. updateIndexData then rebuilds every row, so the next
        // scroll to the end asks for page 2 again.
        mPage = 1;
        getSiteHomeData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
    }

    private void getSiteHomeData() {
        // The response arrives as Object and is cast to the result type. handleSiteResult passes
        // it to the base onSuccess, stores it and rebuilds the rows. onFinish repeats the footer,
        // refresh-header and progress cleanup that updateIndexData also does.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new AllNewSiteRequest()) {
                    @Override
                    public void onSuccess(Object data) {
                        ListAllNewSiteResult result = (ListAllNewSiteResult) data;
                        handleSiteResult(result);
                    }

                    public void handleSiteResult(ListAllNewSiteResult result) {
                        super.onSuccess(result);
                        mListAllNewSiteResult = result;
                        updateIndexData(mListAllNewSiteResult);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // On failure the error view appears only if no rows exist.
                        setErrorView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideFooterView();
                        pinnedGridView.onRefreshComplete();
                        hideProgressBar();
                    }
                }
        );
    }

    private void getNextSiteData() {
        // mPage is raised to at least 1 before the increment, so a page request never asks for
        // less than page 2. For example, if mPage is 1, page 2 is requested, and a failure sets
        // mPage back to 1 so that the same page is asked for next time.
        if (mPage < 1) {
            mPage = 1;
        }
        mIsLoading = true;
        mPage ++;
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new SitePageRequest(mPage)) {
                    @Override
                    public void onSuccess(Object data) {
                        SiteListSitePageResult result = (SiteListSitePageResult) data;
                        handlePageResult(result);
                    }

                    public void handlePageResult(SiteListSitePageResult result) {
                        super.onSuccess(result);
                        // For each site in a non-empty page, a type 8 row is added, plus a type 9
                        // row if the site has products, continuing the numbering. For example,
                        // from specialPosition 7, two sites where only the first has products give
                        // rows 8, 9 and 10. An empty or null page shows a "no more data" toast,
                        // and mPage stays advanced.
                        if (result != null && result.list != null && result.list.size() >= 1) {
                            List<SiteResult> siteList = result.list;
                            for (SiteResult siteData : siteList) {
                                SiteHomePageData siteTitleData = new SiteHomePageData();
                                siteTitleData.siteTopData = siteData;
                                siteTitleData.type = 8;
                                specialPosition++;
                                pinnedGridViewAdapter.addData(specialPosition, siteTitleData);

                                if (siteData.productList != null && siteData.productList.size() > 0) {
                                    SiteHomePageData productData = new SiteHomePageData();
                                    productData.siteProductData = siteData.productList;
                                    productData.type = 9;
                                    specialPosition++;
                                    pinnedGridViewAdapter.addData(specialPosition, productData);
                                }
                            }
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        mPage--;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing mIsLoading here lets the next scroll to the end request another
                        // page.
                        mIsLoading = false;
                        hideFooterView();
                        hideGoogleProgressBar();
                        hideProgressBar();
                    }
                }
        );
    }

    /**
     * Expects a non-null result, because its lists are read without checking the result itself.
     */
    public void updateIndexData(ListAllNewSiteResult listAllNewSiteResult) {
        // 隐藏到底加载布局、刷新头部
        hideFooterView();
        hideProgressBar();
        pinnedGridView.onRefreshComplete();

        // Numbering restarts and the adapter is cleared before rebuilding. For example, with
        // banners, coupons, a hot list and one site with products, the rows are 1 banner, 2
        // coupons, 3 title, 4 hot, 5 new-sites title, 6 site and 7 products, leaving
        // specialPosition at 7.
        specialPosition = 0;
        pinnedGridViewAdapter.clearHeader();

        // 轮播图
        if (listAllNewSiteResult.bannerList != null && listAllNewSiteResult.bannerList.size() > 0) {
            List<BannerTypeResult> bannerList = listAllNewSiteResult.bannerList;
            SiteHomePageData bannerData = new SiteHomePageData();
            bannerData.type = 1;
            bannerData.bannerList = bannerList;
            specialPosition++;
            pinnedGridViewAdapter.addData(specialPosition, bannerData);
        }

        // 优惠码
        if (listAllNewSiteResult.couponSiteList != null && listAllNewSiteResult.couponSiteList.size() > 0) {
            List<BannerTypeResult> couponSiteList = listAllNewSiteResult.couponSiteList;
            SiteHomePageData couponSiteData = new SiteHomePageData();
            couponSiteData.type = 2;
            couponSiteData.couponSiteList = couponSiteList;
            specialPosition++;
            pinnedGridViewAdapter.addData(specialPosition, couponSiteData);
        }

        // 大牌新货标题
        SiteHomePageData titleData = new SiteHomePageData();
        // The type 3 title row is added even when every list is empty.
        titleData.type = 3;
        specialPosition++;
        pinnedGridViewAdapter.addData(specialPosition, titleData);

        // 热门品牌官网
        if (listAllNewSiteResult.hotList != null && listAllNewSiteResult.hotList.size() > 0) {
            List<SiteHomeHotItemResult> hotList = listAllNewSiteResult.hotList;
            SiteHomePageData hotSiteData = new SiteHomePageData();
            hotSiteData.type = 4;
            hotSiteData.hotList = hotList;
            specialPosition++;
            pinnedGridViewAdapter.addData(specialPosition, hotSiteData);
        }

        // 最新品牌官网
        if (listAllNewSiteResult.siteNewList != null && listAllNewSiteResult.siteNewList.size() > 0) {
            List<SiteResult> siteList = listAllNewSiteResult.siteNewList;

            // 最新品牌官网标题位置
            SiteHomePageData siteTitleData = new SiteHomePageData();
            // The type 10 heading is added only when there are new sites to list under it.
            siteTitleData.type = 10;
            specialPosition++;
            pinnedGridViewAdapter.addData(specialPosition, siteTitleData);

            for (SiteResult siteData : siteList) {
                siteTitleData = new SiteHomePageData();
                siteTitleData.siteTopData = siteData;
                siteTitleData.type = 8;
                specialPosition++;
                pinnedGridViewAdapter.addData(specialPosition, siteTitleData);

                if (siteData.productList != null && siteData.productList.size() > 0) {
                    SiteHomePageData productData = new SiteHomePageData();
                    productData.siteProductData = siteData.productList;
                    productData.type = 9;
                    specialPosition++;
                    pinnedGridViewAdapter.addData(specialPosition, productData);
                }
            }
        }

        // The adapter is attached once, on the first successful load. Later rebuilds update that
        // same adapter.
        if (pinnedGridView.getAdapter() == null) {
            pinnedGridView.setAdapter(pinnedGridViewAdapter);
        }

        // Re-checking the error view hides it now that rows may exist, or shows it if the adapter
        // is still empty.
        setErrorView();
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusHelper.unregister(this);
    }
}
