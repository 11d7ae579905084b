/*
 * Shows one category of group-buy listings, chosen by the type id in the arguments, below a header
 * with a banner carousel and a step image, and loads it page by page. The root view is built once
 * and reused: later onCreateView calls detach it from its old parent and return it without
 * reloading. getData sends a ListGroupIndex request for mTypeId and mCurrentPage. Its success path
 * starts the banner on page 1, replaces or appends rows and updates the page counter, and its
 * finish step clears isLoading and ends the progress and refresh indicators. Pulling down resets
 * to page 1, reaching the last row asks for the next page, and a back-to-top button appears once
 * the list has scrolled down.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListGroupIndex;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.adapter.GroupListAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.listener.OnFragmentRefreshBegin;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.pageindicator.anim.select.ZoomInEnter;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.List;

public class GrouponItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the category id.
     */
    private static final String TYPE_ID = "id";

    private GroupListAdapter mGroupAdapter;
    /**
     * Category id sent with every request; it stays 0 when no argument was stored.
     */
    private int mTypeId;

    /**
     * 1-based page of the next request; incremented before a scroll load and decremented when a
     * page fails or comes back empty.
     */
    private int mCurrentPage = 1;
    private LinearLayout linear_per_pager;
    private TextView tv_per_current_page;
    private TextView tv_total_pager;
    private boolean isLoading;
    private View mRootView;
    private RelativeLayout to_top_button;
    /**
     * Optional; when set, it is told each time a request reaches onFinish.
     */
    private OnFragmentRefreshBegin onFragmentRefreshBegin;
    private TextView tv_my_group;
    private TextView tv_share_group;
    private MainBannerImageBanner banner;
    private FlycoPageIndicaor indicator;
    private SharePresenter sharePresenter;
    private ShareEntity shareEntity;
    private LoadMoreListView mLvGroup;

    public static GrouponItemFragment newInstance(int typeId) {
        GrouponItemFragment fragment = new GrouponItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_ID, typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnFragmentRefreshBegin onFragmentRefreshBegin) {
        this.onFragmentRefreshBegin = onFragmentRefreshBegin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeId = getArguments().getInt(TYPE_ID);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_groupon_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing mRootView keeps the list, adapter and loaded pages when the view is re-created.
        // Android refuses a view that still has a parent, so the view is first removed from its
        // old container.
        if(mRootView != null){
            ViewGroup parent = (ViewGroup)mRootView.getParent();
            if(parent != null){
                parent.removeView(mRootView);
            }
        }else{
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            initView();
        }
        return mRootView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLvGroup != null && mLvGroup.getRefreshableView().canScrollVertically(direction);
    }

    private void initView() {
        int screenWidth = AppUtils.getScreenWidth();
        sharePresenter = new SharePresenter(2, baseActivity);

        mLvGroup = (LoadMoreListView) mRootView.findViewById(R.id.lv_group);
        mLvGroup.setFooterType(5);
        // Pulling down reloads page 1, which handleSuccess then uses to replace the rows.
        mLvGroup.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mLvGroup.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer shown after an empty page blocks further paging until a later
                // successful load hides it.
                if (mLvGroup.getFooterViewVisibility() != View.VISIBLE) {
                    if (!isLoading) {
                        mCurrentPage++;
                        showGoogleProgressBar();
                        getData();
                    }
                }
            }
        });

        mLvGroup.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Positions include the header added below, so the button shows once the first
                // visible position is past 1 and hides again near the top.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });

        View topView = View.inflate(baseActivity, R.layout.header_group_list, null);
        banner = (MainBannerImageBanner) topView.findViewById(R.id.banner);
        indicator = (FlycoPageIndicaor) topView.findViewById(R.id.indicator_circle);
        ViewSizeUtils.setBannerHeight(baseActivity, screenWidth, 0, banner, 2.6785715F);
        ImageView iv_group_step = (ImageView) topView.findViewById(R.id.iv_group_step);
        ViewSizeUtils.setViewHeight(baseActivity, iv_group_step, screenWidth, 0, 5.0F);

        // The header goes on before setAdapter so that ListView accepts it on older platform
        // versions.
        mLvGroup.getRefreshableView().addHeaderView(topView);
        mGroupAdapter = new GroupListAdapter(getActivity());
        mLvGroup.setAdapter(mGroupAdapter);

        linear_per_pager = (LinearLayout) mRootView.findViewById(R.id.linear_per_pager);
        linear_per_pager.setVisibility(View.GONE);
        tv_per_current_page = (TextView) mRootView.findViewById(R.id.tv_per_current_page);
        tv_total_pager = (TextView) mRootView.findViewById(R.id.tv_total_pager);
        to_top_button = (RelativeLayout) mRootView.findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvGroup.getRefreshableView().setSelection(0);
            }
        });

        tv_my_group = (TextView) mRootView.findViewById(R.id.tv_my_group);
        tv_share_group = (TextView) mRootView.findViewById(R.id.tv_share_group);

        // The first load runs here, once, because initView runs only when the root view is first
        // built.
        showProgressBar();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void indicator(MainBannerImageBanner mainBannerImageBanner, List<BannerTypeResult> data) {
        // With one banner or none the indicator is hidden, but it is still bound to the pager.
        if (data.size() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
        indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(mainBannerImageBanner.getViewPager(), data.size());
        indicator.setGravity(Gravity.RIGHT | Gravity.CENTER);
    }

    private void startScroll(List<BannerTypeResult> result) {
        banner.setAutoScrollEnable(false);
        banner.setSource(result).startScroll();
        indicator(banner, result);
    }

    private void getData() {
        // Clamps the page to at least 1 because rollbacks can reach 0; for example, a failed first
        // load leaves 0, and the next call still sends 1.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        isLoading = true;
        // The callbacks read mCurrentPage when the response arrives, not when the request was
        // sent, so the page-1 checks below use its value at that time.
        ApiRequest request = new ApiRequest(
                this,
                new ListGroupIndex(mTypeId, mCurrentPage)) {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((ListGroupIndexResult) response);
            }

            public void handleSuccess(ListGroupIndexResult result) {
                super.onSuccess(result);
                shareEntity = result.share;
                // The banner is set only from a first-page response that carries banners; later
                // pages leave it running.
                if (mCurrentPage == 1 && result.banner != null && result.banner.size() > 0) {
                    startScroll(result.banner);
                }
                // An empty page rolls the page back and shows the end footer, which stops further
                // page requests until a refresh.
                if (result == null || result.list == null || result.list.size() <= 0) {
                    mCurrentPage--;
                    mLvGroup.showFooterView();
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                } else {
                    // Page 1 replaces the rows and later pages append them; the counter always
                    // uses the server's totalPage.
                    if (mCurrentPage == 1) { // 第一页
                        mGroupAdapter.setListData(result.list);
                        setPerPagerView(result.totalPage, mCurrentPage);
                    } else {
                        mGroupAdapter.addListData(result.list);
                        setPerPagerView(result.totalPage, mCurrentPage);
                    }
                    mLvGroup.hideFooterView();
                }
                // This only takes effect when the adapter is still empty, for example when the
                // first page returned no rows.
                setErrorView();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Undoes the page increment so the next scroll retries the same page, and hides
                // the footer so paging is not blocked.
                mCurrentPage--;
                mLvGroup.hideFooterView();
                setErrorView();
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_data_err));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing isLoading here lets the last-item listener request again, and the
                // refresh and progress indicators end as well.
                isLoading = false;
                if (onFragmentRefreshBegin != null) {
                    onFragmentRefreshBegin.onRefreshComplete();
                }
                mLvGroup.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        };
        ApiRequestManager.getInstance().add(request);
    }

    private void setErrorView() {
        // Acts only with no rows; tapping the error view hides it and reloads from page 1.
        if (mGroupAdapter.getCount() < 1) {
            final View errorView = getErrorView();
            errorView.setVisibility(View.VISIBLE);
            mLvGroup.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    mLvGroup.setEmptyView(null);
                    showProgressBar();
                    mCurrentPage = 1;
                    getData();
                }
            });
        }
    }

    private void setPerPagerView(int totalPage, int currentPage) {
        // The counter is hidden when the list is empty or there is only one page. Otherwise the
        // total is raised to at least the current page, so totalPage 3 with currentPage 4 shows 4
        // of 4.
        if (mGroupAdapter.getCount() <= 0) {
            linear_per_pager.setVisibility(View.GONE);
        } else {
            if (totalPage < 2) {
                linear_per_pager.setVisibility(View.GONE);
            } else {
                if (totalPage <= currentPage) {
                    totalPage = currentPage;
                }
                linear_per_pager.setVisibility(View.VISIBLE);
                tv_total_pager.setText("" + totalPage); // 共计页数
                tv_per_current_page.setText("" + currentPage); // 当前页数
            }
        }
    }
}
