/*
 * Shows a paged, pull-to-refresh list of group entries for one type id, with a banner header, a
 * page counter and a back-to-top button. initView builds the list and header and loads page 1.
 * getData passes an aj built from mTypeId and mCurrentPage to a_2.a().a with a callback that
 * starts the banner on page 1, sets or appends rows and updates the "current / total" labels.
 * mCurrentPage and isLoading are shared by the pull-down, last-item and retry listeners and that
 * callback, and onFinish clears isLoading and ends the refresh indicators.
 */
package com.cylator.android.view.Fragment;

import android.os.Bundle;
import android.util.TypedValue;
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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.aj;
import com.cylator.android.adapter.GroupListAdapter;
import com.cylator.android.application.e;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.ah;
import com.cylator.android.view.OnFragmentRefreshBegin;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.pageindicator.anim.a.b;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.List;

/**
 * 商品 的分类页
 */
public class GrouponItemFragment extends BaseFragment {
    private static final String TYPE_ID = "id";
    /**
     * Read from the arguments in onCreate; 0 when there are no arguments.
     */
    private int mTypeId;
    private LoadMoreListView mLvGroup;
    private GroupListAdapter mGroupAdapter;
    private View mRootView;
    /**
     * 1-based page of the most recent request; it moves back one when a page fails or comes back
     * empty.
     */
    private int mCurrentPage = 1;
    /**
     * Set in getData and cleared in onFinish, so the last-item listener cannot start a second
     * request while one is pending.
     */
    private boolean isLoading;
    private MainBannerImageBanner banner;
    private FlycoPageIndicaor indicator;
    private LinearLayout linear_per_pager;
    private TextView tv_per_current_page, tv_total_pager;
    private RelativeLayout to_top_button;
    private OnFragmentRefreshBegin onFragmentRefreshBegin;

    public static GrouponItemFragment newInstance(int typeId) {
        GrouponItemFragment fragment = new GrouponItemFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnFragmentRefreshBegin onFragmentRefreshBegin) {
        this.onFragmentRefreshBegin = onFragmentRefreshBegin;
    }

    /**
     * 判断分类ListView是否滑动到顶部
     * */
    @Override
    public boolean canScrollVertically(int direction) {
        return (mLvGroup!=null) && (mLvGroup.getRefreshableView().canScrollVertically(direction));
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
        // Reuses the root view kept from an earlier call, detaching it from its old parent first,
        // so initView and the first load run only once per fragment instance.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        int screenWidth = e.d();
        mLvGroup = (LoadMoreListView) mRootView.findViewById(R.id.lv_group);

        mLvGroup.setFooterType(5);
        mLvGroup.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always reloads page 1, which replaces the rows and restarts the
                // banner.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
        mLvGroup.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only when no footer is showing and nothing is loading; the
                // end footer shown after an empty page therefore stops further paging.
                if (mLvGroup.getFooterViewVisibility() != View.VISIBLE && !isLoading) {
                    mCurrentPage++;
                    getData();
                }
            }
        });
        mLvGroup.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible position is past 1.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });

        View headerView = View.inflate(baseActivity, R.layout.header_group_list, null);
        banner = (MainBannerImageBanner) headerView.findViewById(R.id.banner);
        indicator = (FlycoPageIndicaor) headerView.findViewById(R.id.indicator_circle);
        ah.a(baseActivity, screenWidth, 0, banner, 2.6785715f);
        ImageView iv_group_step = (ImageView) headerView.findViewById(R.id.iv_group_step);
        ah.a(baseActivity, iv_group_step, screenWidth, 0, 5f);
        // The header is added before setAdapter, and it holds the banner and its indicator.
        mLvGroup.getRefreshableView().addHeaderView(headerView);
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
        showProgressBar();
        getData();
    }

    private void indicator(MainBannerImageBanner banner, List<BannerTypeResult> result) {
        // With one banner or none the dots are hidden but still bound to the pager.
        if (result.size() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
        indicator.setIsSnap(true)
                .setSelectAnimClass(b.class)
                .setViewPager(banner.getViewPager(), result.size());
        indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void startScroll(List<BannerTypeResult> banners) {
        //滚动广告 禁止自动滚动
        banner.setAutoScrollEnable(false);
        banner.setSource(banners).startScroll();
        indicator(banner, banners);
    }

    private void getData() {
        // Rollbacks can leave the page at 0; for example, a failed first load sets it to 0, and
        // this brings it back to 1 on the retry.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        isLoading = true;
        a_2.a().a(new com.cylator.android.a.a.b(this, new aj(mTypeId, mCurrentPage)) {
            @Override
            public void onSuccess(Object resultObj) {
                onDataLoaded((ListGroupIndexResult) resultObj);
            }

            public void onDataLoaded(ListGroupIndexResult result) {
                super.onSuccess(result);
                // The banner is only rebuilt from the first page's response.
                if (mCurrentPage == 1) {
                    if (result != null && result.banner != null && result.banner.size() > 0) {
                        startScroll(result.banner);
                    }
                }
                if (result != null && result.list != null && result.list.size() > 0) {
                    // Page 1 replaces the rows and later pages append; both update the counter.
                    if (mCurrentPage == 1) {
                        mGroupAdapter.setListData(result.list);
                        setPerPagerView(result.totalPage, mCurrentPage);
                    } else {
                        mGroupAdapter.addListData(result.list);
                        setPerPagerView(result.totalPage, mCurrentPage);
                    }
                    mLvGroup.hideFooterView();
                } else {
                    // An empty page moves back one and shows the end footer, which stops further
                    // load-more requests until a refresh.
                    mCurrentPage--;
                    mLvGroup.showFooterView();
                    ae.a(e.a(R.string.toast_load_no_more_data));
                }
                setErrorView();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                // Moves back so the same page is requested again; a failed page 1 gives 0, which
                // getData clamps.
                mCurrentPage--;
                mLvGroup.hideFooterView();
                setErrorView();
                ae.a(e.a(R.string.toast_load_data_err));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                if (onFragmentRefreshBegin != null) {
                    onFragmentRefreshBegin.onRefreshComplete();
                }
                mLvGroup.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    private void setErrorView() {
        // Shows the error view only when the adapter has no rows, and tapping it restarts from
        // page 1.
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

    private void setPerPagerView(int totalPage, int current_page) {
        // The counter is hidden when there are no rows or the total is below 1.
        if (mGroupAdapter.getCount() <= 0) {
            linear_per_pager.setVisibility(View.GONE);
        } else if (totalPage < 1) {
            linear_per_pager.setVisibility(View.GONE);
        } else {
            // The total is never shown below the current page; totalPage 3 with current_page 5
            // shows 5 / 5.
            if (totalPage <= current_page) {
                totalPage = current_page;
            }
            linear_per_pager.setVisibility(View.VISIBLE);
            // Four-digit totals, from 1000 up, use the smaller 11sp text.
            if (totalPage < 1000) {
                tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            tv_total_pager.setText(totalPage + "");
            tv_per_current_page.setText(current_page + "");
        }
    }
}
