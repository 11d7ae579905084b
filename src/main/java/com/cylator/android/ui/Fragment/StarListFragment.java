/*
 * Shows a pull-to-refresh, two-column staggered grid of star items and loads further pages when
 * the end of the list is reached. onViewCreated converts the dp spacings, wires the views in
 * initViews and then starts the first load. That first load is an index request whose result
 * rebuilds the DelegateAdapter from starList and records totalPage. Later pages come from the star
 * request and are appended to the same grid adapter, so paging relies on a first load having
 * created that adapter. mCurrentPage, mTotalPage and isLoading are shared between the scroll
 * listener and the request callbacks; they stop a second page load while one is pending and roll
 * the page number back on failure.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.StarBannerAdapter;
import com.cylator.android.adapter.StarNoteBannerAdapter;
import com.cylator.android.adapter.StarStaggeredGridAdapter;
import com.cylator.android.api.FashionListIndexRequest;
import com.cylator.android.api.FashionListStarRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FashionListIndexResult;
import com.cylator.android.bean.FashionListStarResult;
import com.cylator.android.bean.StarBean;
import com.cylator.android.listener.OnVlayoutScrollListener;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.rc_pullrefresh.RefreshMode;
import com.cylator.android.widget.rc_pullrefresh.RvPullRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StarListFragment extends BaseFragment{

    private int screenWidth;
    private RvPullRefreshLayout refresh_star;
    private RelativeLayout to_top_button;
    private RecyclerView rv_star;
    private DelegateAdapter delegateAdapter;
    private StarStaggeredGridAdapter staggeredGridAdapter;
    private StarBannerAdapter bannerAdapter;
    private StarNoteBannerAdapter noteBannerAdapter;
    private ArrayList<String> arrayList;

    private View mRootView;
    private FashionListIndexResult mFashionData;
    private int mCurrentPage = 1;
    /**
     * Set from the index result and refreshed by each non-empty page result; stays 0 until the
     * first index response arrives.
     */
    private int mTotalPage; //总页数
    private VirtualLayoutManager layoutManager;

    //是否正在加载数据
    private boolean isLoading;

    /**
     * Pixel sizes for 6, 12 and 18 dp, filled in onViewCreated before any request can reach
     * fillData, which uses dp_6 for grid spacing.
     */
    private int dp_6;
    private int dp_12;
    private int dp_18;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_star_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        screenWidth = AppUtils.getScreenWidth();
        dp_6 = AndroidUtils.dpToPx(6.0F,baseActivity);
        dp_12 = AndroidUtils.dpToPx(12.0F,baseActivity);
        dp_18 = AndroidUtils.dpToPx(18.0F,baseActivity);

        // initViews must run before initData because the request callbacks use refresh_star and
        // rv_star.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        mCurrentPage = 1;
        refresh_star = (RvPullRefreshLayout) view.findViewById(R.id.refresh_star);
        // Only a pull from the top refreshes; loading at the bottom is driven by the scroll
        // listener instead.
        refresh_star.setMode(RefreshMode.PULL_FROM_START);
        refresh_star.setOnRefreshListener(new RvPullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and goes through the index request, so fillData
                // replaces the grid contents rather than appending.
                mCurrentPage=1;
                showProgressBar();
                getData();
            }
        });

        rv_star = (RecyclerView) view.findViewById(R.id.rv_star);

        layoutManager = new VirtualLayoutManager(baseActivity);
        rv_star.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_star.setRecycledViewPool(viewPool);

        // Keeps up to 20 recycled holders of view type 0 in this fresh pool, which belongs to this
        // list alone.
        viewPool.setMaxRecycledViews(0, 20);

        //滚动监听
        rv_star.addOnScrollListener(new OnVlayoutScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is 2 or more; at position 0
                // or 1 it stays hidden.
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();
                // For example, with mCurrentPage 2 and mTotalPage 3 it moves to page 3 and
                // requests it. Before the first index response mTotalPage is 0, so reaching the
                // end then only shows the toast.
                if(mCurrentPage > mTotalPage){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }else{
                    if (!isLoading) {
                        showGoogleProgressBar();
                        // The page is advanced before the request so getNextData asks for the new
                        // page; its failure callback steps it back.
                        mCurrentPage++;
                        getNextData();
                    }
                }
            }
        });

        // Assigned after the scroll listener is registered; the listener reads it only when
        // scrolling happens, by which time this assignment has run.
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_star.scrollToPosition(0);
            }
        });
    }

    private void initData() {
        showProgressBar();
        getData();
    }

    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest<FashionListIndexResult>(this, new FashionListIndexRequest()) {

            @Override
            public void onSuccess(FashionListIndexResult data) {
                handleIndexResult(data);
            }

            // Null data leaves the grid as it was. Otherwise fillData rebuilds the adapters first,
            // and only then is mTotalPage updated.
            public void handleIndexResult(FashionListIndexResult data) {
                super.onSuccess(data);
                if (data == null) {
                    setErrorView();
                } else {
                    mFashionData = data;
                    fillData(mFashionData);

                    mTotalPage = mFashionData.totalPage;
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                setErrorView();
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so both progress indicators and
                // the refresh spinner are always cleared.
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
                refresh_star.setRefreshing(false);
            }
        });
    }

    private void getNextData() {
        // Keeps the page at 2 or above, since page 1 is supplied by the index request.
        if (mCurrentPage < 2) {
            mCurrentPage = 2;
        }
        isLoading = true;
        ApiRequestManager.getInstance().add(new ApiRequest<FashionListStarResult>(this, new FashionListStarRequest(mCurrentPage)) {

            @Override
            public void onSuccess(FashionListStarResult data) {
                handleStarListResult(data);
            }

            public void handleStarListResult(FashionListStarResult data) {
                super.onSuccess(data);
                // A null or empty page appends nothing and leaves mTotalPage unchanged. Data is
                // appended only if an earlier fillData created the grid adapter.
                if (data != null && data.list != null && data.list.size() > 0) {
                    if (staggeredGridAdapter != null) {
                        staggeredGridAdapter.addListData(data.list);
                        mTotalPage = data.totalPage;
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Stepping back means the next end-of-list retries the same page. For example, if
                // page 3 fails the page returns to 2, and the next scroll raises it to 3 again.
                mCurrentPage--; //请求失败，页码减1
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish, which follows success and failure alike, so paging is never
                // left blocked after a response.
                isLoading = false;
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }


    private void setErrorView() {

    }

    private void fillData(FashionListIndexResult mFashionData) {
        // Scrolls to the top first because the whole adapter is about to be replaced.
        rv_star.scrollToPosition(0);
        delegateAdapter = new DelegateAdapter(layoutManager);
        rv_star.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        if(mFashionData.starList!=null && mFashionData.starList.size()>0){
            List<StarBean> starList = mFashionData.starList;
            // Two columns with a dp_6 gap between items, plus dp_6 padding on every side.
            StaggeredGridLayoutHelper staggeredGrid = new StaggeredGridLayoutHelper(2, dp_6);
            staggeredGrid.setBgColor(AppUtils.getColor(R.color.color_f8f8));
            staggeredGrid.setPadding(dp_6,dp_6,dp_6,dp_6);
            // The grid adapter is reused so getNextData keeps appending to the same instance; on a
            // refresh it is cleared and refilled with the new starList.
            if(staggeredGridAdapter ==null){
                staggeredGridAdapter = new StarStaggeredGridAdapter(baseActivity,staggeredGrid ,R.layout.view_star_product_list,starList);
            }else{
                staggeredGridAdapter.clear();
                staggeredGridAdapter.setListData(starList);
            }
            adapters.add(staggeredGridAdapter);
        }
        // When starList is null or empty the adapter list is empty, so the grid shows nothing.
        delegateAdapter.setAdapters(adapters);
    }
}
