/*
 * Shows a pull-to-refresh, paged list of brands beneath a header that holds a horizontal strip of
 * position titles and a banner carousel. On view creation it sends one initial request, and the
 * response fills the titles, the banner, the selected position id, the page count and the first
 * page. Later loads (pull-down, reaching the last row, tapping a title) all go through the
 * position-and-page request. Both responses pass their brands to updateData, which turns each
 * brand into one or two adapter rows. The listeners and the request callbacks share mCurrentPage,
 * mTotalPage, isLoadingMore and mPositionId.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.BrandByPositionRequest;
import com.cylator.android.api.BrandFindPageRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BingoBrandHeaderItemResult;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.bean.BingoBrandInfoResult;
import com.cylator.android.bean.ListFindByPositionIdResult;
import com.cylator.android.bean.ListFindPageResult;
import com.cylator.android.modle.adapter.BingoBrandAdapter;
import com.cylator.android.modle.adapter.BingoFindBrandTitleRecycAdapter;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.BingoBrandDetailBanner;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.List;

public class BingoFindBrandFragment extends BaseFragment {
    private View mRootView;
    private LoadMoreListView mListView;
    private BingoBrandAdapter mBrandAdapter;
    /**
     * 1-based page for the position request; the load-more listener increments it before a
     * request, and the request's onFailure decrements it again.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the latest non-empty response. It is 0 until the first response arrives, or
     * after an empty page 1, and with mCurrentPage at 1 that keeps load-more from starting.
     */
    private int mTotalPage;
    /**
     * Set when a load-more starts and cleared in that request's onFinish, so reaching the last row
     * again while a page is in flight starts nothing.
     */
    private boolean isLoadingMore;
    private RelativeLayout to_top_button;
    private RecyclerView rlv_find_brand_title;
    private BingoFindBrandTitleRecycAdapter findBrandTitleListAdapter;
    private BingoBrandDetailBanner banner_brand;
    private View line_split;
    private FlycoPageIndicaor indicator_circle;


    /**
     * Title strip from the initial response, kept so that a page-1 position load can set it again
     * without fetching it.
     */
    private List<BingoBrandHeaderItemResult> mHeaderResults;
    /**
     * Position whose brands are listed: first set from the initial response, then by tapping a
     * title, and sent with every page request.
     */
    private int mPositionId;

    public static BingoFindBrandFragment newInstance() {
        return new BingoFindBrandFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_bingo_my_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mRootView.findViewById(R.id.rela_bottom).setVisibility(View.GONE);
        mListView = (LoadMoreListView) mRootView.findViewById(R.id.lv_brand);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-down restarts at page 1 of the current position rather than repeating the initial
        // request, so the selected position is kept.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                showGoogleProgressBar();
                getNextPageData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load more only when no footer is showing, the counter is within mTotalPage and
                // no load is running. The counter is advanced before the request so that
                // getNextPageData asks for the next page.
                if (mListView.getFooterViewVisibility() != View.VISIBLE && mCurrentPage <= mTotalPage && !isLoadingMore) {
                    mListView.setFooterType(1);
                    mListView.showFooterView();
                    isLoadingMore = true;
                    mCurrentPage++;
                    showGoogleProgressBar();
                    getNextPageData();
                } else if (mListView.getFooterViewVisibility() == View.VISIBLE && mCurrentPage >= mTotalPage) {
                    mListView.hideFooterView();
                }
            }
        });

        // initBrandHeader needs mListView assigned, and it adds its header before the setAdapter
        // call below; on older Android versions ListView rejects a header added after an adapter
        // is set.
        initBrandHeader();
        mBrandAdapter = new BingoBrandAdapter(getActivity(), 1);
        mListView.setAdapter(mBrandAdapter);
        to_top_button = (RelativeLayout) mRootView.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to position 0, the very top of the list including its headers.
                mListView.getRefreshableView().setSelection(0);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List positions include the list's loading header and the header view added in
                // initBrandHeader. The button therefore shows only once the list has scrolled past
                // both.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        // The first load uses the full-page progress bar and the initial request; the later loads
        // call showGoogleProgressBar instead.
        showProgressBar();
        getData();
        return mRootView;
    }

    private void initBrandHeader() {
        View headView = View.inflate(baseContext, R.layout.header_bingo_find_brand, null);
        rlv_find_brand_title = (RecyclerView) headView.findViewById(R.id.rlv_find_brand_title);
        line_split = headView.findViewById(R.id.line_split);
        banner_brand = (BingoBrandDetailBanner) headView.findViewById(R.id.banner_brand);
        indicator_circle = (FlycoPageIndicaor) headView.findViewById(R.id.indicator_circle);
        findBrandTitleListAdapter = new BingoFindBrandTitleRecycAdapter(baseContext);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_find_brand_title.setLayoutManager(linearLayoutManager);

        // Tapping a title marks it selected, switches mPositionId to that item's positionId and
        // reloads from page 1. The old rows stay until page 1 returns and replaces them.
        findBrandTitleListAdapter.setOnItemClickLitener(new BingoFindBrandTitleRecycAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                findBrandTitleListAdapter.setLastPosition(position);
                BingoBrandHeaderItemResult headerItemResult = findBrandTitleListAdapter.getData().get(position);
                mCurrentPage = 1;
                mPositionId = headerItemResult.positionId;
                showGoogleProgressBar();
                getNextPageData();
            }
        });
        rlv_find_brand_title.setAdapter(findBrandTitleListAdapter);

        mListView.getRefreshableView().addHeaderView(headView);

    }

    /**
     * Sends the initial request, which takes no position or page. The guard turns a counter left
     * at 0 by a failed page-1 load back into 1.
     */
    private void getData() {
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        BrandFindPageRequest request = new BrandFindPageRequest();
        ApiRequestManager.getInstance().add(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object result) {
                handleFindPageResult((ListFindPageResult) result);
            }

            public void handleFindPageResult(ListFindPageResult result) {
                super.onSuccess(result);
                // An empty or incomplete response shows the error view only when the adapter has
                // no rows yet, so rows already shown stay visible.
                if (result == null || result.list == null || result.list.list == null || result.list.list.size() <= 0) {
                    if (mBrandAdapter.getCount() <= 0)
                        setErrorView();
                } else {
                    // A non-empty response takes the selected position and the page count from the
                    // server and rebuilds the whole header.
                    mPositionId = result.positionId;
                    mTotalPage = result.list.totalPage;
                    mHeaderResults = result.header;
                    setHeadTitle(mHeaderResults);
                    setHeadBanner(result.list.banner);
                    updateData(result.list.list);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (mBrandAdapter.getCount() <= 0)
                    setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.hideFooterView();
                mListView.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }


    /**
     * Requests page mCurrentPage of mPositionId. A failed page-1 request leaves the counter at 0,
     * and the guard makes it 1 again on the next call.
     */
    private void getNextPageData() {
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        BrandByPositionRequest request = new BrandByPositionRequest(mPositionId, mCurrentPage);
        ApiRequestManager.getInstance().add(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object result) {
                handleFindByPositionResult((ListFindByPositionIdResult) result);
            }

            public void handleFindByPositionResult(ListFindByPositionIdResult result) {
                super.onSuccess(result);
                // An empty later page changes nothing here, and mTotalPage keeps its earlier value.
                // An empty page 1 clears the old rows and stops further page loads.
                if (result == null || result.list == null || result.list.size() <= 0) {
                    if (mCurrentPage == 1) {
                        mBrandAdapter.clear();
                        mTotalPage = 0;
                    }
                } else {
                    mTotalPage = result.totalPage;
                    // Only a page-1 response rebuilds the header; the title strip is taken from
                    // the cached mHeaderResults and the banner from this response.
                    if (mCurrentPage == 1) {
                        setHeadTitle(mHeaderResults);
                        setHeadBanner(result.banner);
                    }
                    updateData(result.list);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Steps back the increment made by the load-more listener, so the next attempt
                // asks for the same page again; after a failed page-1 load the counter is 0.
                mCurrentPage--;
                if (mBrandAdapter.getCount() <= 0)
                    setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is cleared here rather than in onSuccess, so load-more can start again
                // after a failure as well.
                isLoadingMore = false;
                mListView.hideFooterView();
                mListView.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }


    /**
     * 设置头部信息banner
     */
    private void setHeadBanner(List<BannerTypeResult> result) {
        // A null or empty list hides the banner, its indicator and the split line together.
        if (result != null && result.size() > 0) {
            line_split.setVisibility(View.VISIBLE);
            banner_brand.setVisibility(View.VISIBLE);
            indicator_circle.setVisibility(View.VISIBLE);

            // Sizes the banner from the screen width with a 1.5f factor before it is filled.
            ViewSizeUtils.setBannerHeight(baseContext, AppUtils.getScreenWidth(), 0, banner_brand, 1.5f);
            banner_brand.setSource(result).startScroll();

            // Two or more images make the carousel auto-scroll, and the indicator is bound to the
            // pager with one page per image (three banners give three). A single image stays still
            // and its indicator is hidden.
            if (result.size() > 1) {
                banner_brand.setAutoScrollEnable(true);
                banner_brand.startScroll();
                indicator_circle.setVisibility(View.VISIBLE);
                indicator_circle.setIsSnap(true).setSelectAnimClass(com.flyco.pageindicator.anim.select.ZoomInEnter.class).setViewPager(banner_brand.getViewPager(), result.size());
            } else {
                banner_brand.setAutoScrollEnable(false);
                banner_brand.pauseScroll();
                indicator_circle.setVisibility(View.GONE);
            }
        } else {
            banner_brand.setVisibility(View.GONE);
            indicator_circle.setVisibility(View.GONE);
            line_split.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部标题
     */
    private void setHeadTitle(List<BingoBrandHeaderItemResult> result) {
        // A null or empty list keeps the titles already shown rather than clearing them.
        if (result != null && result.size() > 0) {
            findBrandTitleListAdapter.setData(result);
        }
    }

    /**
     * 更新数据
     */
    private void updateData(List<BingoBrandInfoResult> list) {
        // The footer, the refresh state and the full-page progress bar are cleared here as well as
        // in the request's onFinish.
        mListView.hideFooterView();
        mListView.onRefreshComplete();
        hideProgressBar();
        // A null or empty list steps the page counter back, as if that page had not been loaded.
        if (list == null) {
            mCurrentPage--;
        } else if (list.size() > 0) {
            if (mCurrentPage == 1) {// clear old data
                mBrandAdapter.clear();
            }

            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                BingoBrandInfoResult bingoBrandInfoResult = list.get(i);
                // Only brands of type 0 or 1 produce rows; type 2 and any other type add nothing.
                // Each brand first adds a heading row, built with 0 when it has a non-blank banner
                // and with 2 otherwise, and its hasGoods tells whether a product row follows. For
                // example, a brand with a banner and 3 products adds rows built with 0 and 1, and
                // a brand with neither adds one row built with 2.
                if (bingoBrandInfoResult.type == 1 || bingoBrandInfoResult.type == 0) {
                    if (!TextViewUtils.isBlankText(bingoBrandInfoResult.banner)) {
                        BingoBrandInfoData bingoBrandTittle = new BingoBrandInfoData(0);
                        bingoBrandTittle.banner = bingoBrandInfoResult.banner;
                        bingoBrandTittle.title = bingoBrandInfoResult.title;
                        bingoBrandTittle.brand = bingoBrandInfoResult.brand;
                        bingoBrandTittle.jump = bingoBrandInfoResult.jump;
                        if (bingoBrandInfoResult.list != null && bingoBrandInfoResult.list.size() > 0) {
                            bingoBrandTittle.hasGoods = true;
                        } else {
                            bingoBrandTittle.hasGoods = false;
                        }
                        mBrandAdapter.addData(bingoBrandTittle);
                    } else {
                        BingoBrandInfoData bingoBrandTittle = new BingoBrandInfoData(2);
                        bingoBrandTittle.title = bingoBrandInfoResult.title;
                        bingoBrandTittle.brand = bingoBrandInfoResult.brand;
                        bingoBrandTittle.jump = bingoBrandInfoResult.jump;
                        if (bingoBrandInfoResult.list != null && bingoBrandInfoResult.list.size() > 0) {
                            bingoBrandTittle.hasGoods = true;
                        } else {
                            bingoBrandTittle.hasGoods = false;
                        }
                        mBrandAdapter.addData(bingoBrandTittle);
                    }

                    // All of a brand's products go into a single row built with 1 that holds the
                    // whole list.
                    if (bingoBrandInfoResult.list != null && bingoBrandInfoResult.list.size() > 0) {
                        BingoBrandInfoData bingoBrandGoods = new BingoBrandInfoData(1);
                        bingoBrandGoods.brand = bingoBrandInfoResult.brand;
                        bingoBrandGoods.jump = bingoBrandInfoResult.jump;
                        bingoBrandGoods.productList = bingoBrandInfoResult.list;
                        mBrandAdapter.addData(bingoBrandGoods);
                    }
                } else if (bingoBrandInfoResult.type == 2) {

                }
            }
        } else {//当没有数据时
            mCurrentPage--;
        }
    }

    /**
     * 设置错误提示
     */
    private void setErrorView() {
        // Makes the base fragment's error view the list's empty view. Tapping it removes that view
        // and repeats the initial request from page 1, which also rebuilds the header.
        View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                mListView.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                mCurrentPage = 1;
                getData();
            }
        });
    }
}
