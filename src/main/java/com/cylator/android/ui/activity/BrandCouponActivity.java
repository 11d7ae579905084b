/*
 * Shows a promotional activity page: a header with title and countdown, optional banners and
 * coupons, a two-column product grid loaded page by page, and a drop-down bar for sorting and
 * filtering. initViews builds the RecyclerView with a DelegateAdapter and the three popup views;
 * loadData then calls getData, which sends one paged request built from the current activity id,
 * sort id, filter selection and page number. The first response fills the whole page through
 * fillFirstData and keeps the filter, sort, share and recommendation data. Later responses only
 * replace the grid (page 1) or append to it. Sort clicks, price tab changes and filter
 * confirmation reset to page 1; reaching the list's end requests the next page.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.BrandActivityBannerAdapter;
import com.cylator.android.adapter.BrandAssociationTitleAdapter;
import com.cylator.android.adapter.BrandCouponAssociationAdapter;
import com.cylator.android.adapter.BrandCouponBannerAdapter;
import com.cylator.android.adapter.BrandCouponInfoAdapter;
import com.cylator.android.adapter.BrandFilterLeftAdapter;
import com.cylator.android.adapter.BrandMoreJumpAdapter;
import com.cylator.android.adapter.BrandTabDefaultAdapter;
import com.cylator.android.adapter.ProductStaggeredGridAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ActivityDataBean;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandAssociationBean;
import com.cylator.android.bean.BrandCouponResult;
import com.cylator.android.bean.BrandFilterBean;
import com.cylator.android.bean.BrandFilterRequest;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.SortResult;
import com.cylator.android.listener.OnVlayoutScrollListener;
import com.cylator.android.modle.FragmentCommitAdapter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.api.BrandCouponRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.BrandFilterItemFragment;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BrandDropDownTab;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 专题页
 */
public class BrandCouponActivity extends AppBaseActivity implements View.OnClickListener {


    private RecyclerView rv_brand;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RelativeLayout to_top_button;

    private BrandDropDownTab tab_brand_coupon; // 下拉菜单
    private View contentView; // 内容view
    private TextView tv_title; //顶部活动title
    private ViewGroup vg_per_pager;
    private TextView tv_per_current_page; //当前页码
    private TextView tv_total_pager; //总页数
    private LinearLayout vg_time; //倒计时外部容器
    private CountdownView cv_time;

    private BrandTabDefaultAdapter mTabDefaultAdapter;
    private BrandFilterLeftAdapter filterLeftAdapter;
    private TextView tv_filter_reset; // 重置
    private TextView tv_filter_confirm; // 确定

    private List<String> tabHeaders = new ArrayList<String>();
    private List<View> tabPopupViews = new ArrayList<View>();
    private ListView lv_default; // 展示默认
    private ListView lv_filter_left; // 筛选左侧标签展示
    private FragmentCommitAdapter mFragmentAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private List<BrandFilterBean> mFilterData; //所有筛选项内容
    private List<SortResult> mSortData;
    private int mCurrentPage = 1;
    private int mTotalPage;
    private ActivityDataBean mActivityData;
    private BrandFilterRequest mSelectFilterData; //当前选中的筛选内容
    private int mActivityId;
    private int mSortId; //排序方式
    private int screenWidth;
    private boolean isLoading;
    private boolean isFirstRequest = true; //是否为初次请求
    private int dp_6;
    private int dp_12;
    private int dp_18;

    private BrandMoreJumpAdapter brandMoreJumpAdapter; //更多活动跳转适配器
    private BrandAssociationTitleAdapter associationtitleAdapter;
    private BrandCouponAssociationAdapter associationAdapter;
    private BannerTypeResult moreJump; //更多活动跳转
    private BrandAssociationBean mAssociationData; //猜你喜欢内容
    private ProductStaggeredGridAdapter gridAdapter;
    private ShareEntity mShareResult;
    private SharePresenter sharePresenter;

    private int activityId;

    /**
     * Starts the page only for a positive id; zero or a negative id shows an error toast and opens
     * nothing.
     */
    public static void launch(Context context, int activityId) {
        if (activityId > 0) {
            Intent intent = new Intent(context, BrandCouponActivity.class);
            intent.putExtra("activityId", activityId);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.error_activity_pager_id));
        }
    }


    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an Activity, such as an application context or a service.
     */
    public static void launchByNewTask(Context context, int activityId) {
        if (activityId > 0) {
            Intent intent = new Intent(context, BrandCouponActivity.class);
            intent.putExtra("activityId", activityId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.error_activity_pager_id));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_brand_coupon;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            // A missing extra leaves mActivityId at 0; the id is still sent with every request
            // built in getData.
            mActivityId = getIntent().getIntExtra("activityId", 0);
        }

        screenWidth = AppUtils.getScreenWidth();
        // Pixel sizes are computed once here; dp_12 is used for the grid's column gap and padding
        // and for the recommendation list's side padding.
        dp_6 = AndroidUtils.dpToPx(6f, this);
        dp_12 = AndroidUtils.dpToPx(12f, this);
        dp_18 = AndroidUtils.dpToPx(18f, this);
        mTabDefaultAdapter = new BrandTabDefaultAdapter(this);
        filterLeftAdapter = new BrandFilterLeftAdapter(this);
        sharePresenter = new SharePresenter(2, this);
    }

    @Override
    protected void initViews() {
        ButterKnife.findById(this, R.id.vg_back).setOnClickListener(this);
        ButterKnife.findById(this, R.id.vg_share).setOnClickListener(this);
        tv_title = ButterKnife.findById(this, R.id.tv_title);
        to_top_button = ButterKnife.findById(this, R.id.to_top_button);
        to_top_button.setOnClickListener(this);
        tab_brand_coupon = ButterKnife.findById(this, R.id.tab_brand_coupon);
        vg_per_pager = ButterKnife.findById(this, R.id.vg_per_pager);
        tv_per_current_page = ButterKnife.findById(this, R.id.tv_per_current_page);
        tv_total_pager = ButterKnife.findById(this, R.id.tv_total_pager);
        // The content view is inflated separately, not found in the activity layout, because
        // fillFirstData later hands it to the drop-down tab as the area shown under the menu bar.
        contentView = View.inflate(this, R.layout.layout_brand_coupon_content, null);
        vg_time = ButterKnife.findById(contentView, R.id.vg_time);
        cv_time = ButterKnife.findById(contentView, R.id.cv_time);
        // The tag is what the countdown end listener in fillFirstData switches on, so the
        // container is hidden only when this tag is present.
        cv_time.setTag(R.id.cv_time);
        rv_brand = ButterKnife.findById(contentView, R.id.rv_brand);
        layoutManager = new VirtualLayoutManager(this);
        rv_brand.setLayoutManager(layoutManager);
        //滚动底部监听
        //滚动监听
        rv_brand.addOnScrollListener(new OnVlayoutScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears once the first visible adapter position is past
                // 1, i.e. after the header rows have scrolled away.
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();
                // Paging trace with mTotalPage 3: at page 3 the check fails, so page 4 is
                // requested. If page 4 returns no products, the more-jump and recommendation
                // sections are appended. From then on 4 > 3, so further scrolls only show the
                // toast.
                if (mCurrentPage > mTotalPage) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                } else {
                    // isLoading is set in getData and cleared in onFinish, so repeated end-of-list
                    // callbacks during one request do not add extra page increments or duplicate
                    // requests.
                    if (!isLoading) {
                        showGoogleProgressBar();
                        mCurrentPage += 1;
                        getData();
                    }
                }
            }
        });
        // 使用RecycledViewPool，可以缓存
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_brand.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);// 0为viewType
        delegateAdapter = new DelegateAdapter(layoutManager);
        rv_brand.setAdapter(delegateAdapter);

        // 展示默认
        View v_default = View.inflate(this, R.layout.layout_brand_tab_default, null);
        lv_default = ButterKnife.findById(v_default, R.id.lv_default);
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a sort option restarts at page 1 with the new sort id, highlights the
                // chosen row and shows its text on the first tab. The menu closes even when the
                // row has no item.
                SortResult sortResult = (SortResult) mTabDefaultAdapter.getItem(position);
                if (sortResult != null) {
                    mCurrentPage = 1;
                    mSortId = sortResult.sortId;
                    showGoogleProgressBar();
                    getData();
                    mTabDefaultAdapter.setClickPosition(position);
                    tab_brand_coupon.setTabView0(sortResult.text, sortResult.sortId);
                }
                tab_brand_coupon.closeMenu();
            }
        });
        lv_default.setAdapter(mTabDefaultAdapter);
        tabPopupViews.add(v_default);

        // 展示排序
        final View v_sort = View.inflate(this, R.layout.layout_brand_tab_pirce, null);
        // The popup views are added in the order default sort, price sort, filter; this list is
        // later passed with the response's tab headers to setDropDownMenu.
        tabPopupViews.add(v_sort);

        // 筛选
        View v_filter = View.inflate(this, R.layout.layout_brand_tab_filter, null);
        ViewGroup vg_filter = ButterKnife.findById(v_filter, R.id.vg_filter);
        ViewGroup.LayoutParams params = vg_filter.getLayoutParams();
        int screenH = AppUtils.getScreenHeight();
        // The filter panel takes three fifths of the screen height, e.g. 1920 px tall gives 1152
        // px.
        int filterH = screenH * 3 / 5;
        params.height = filterH;
        vg_filter.setLayoutParams(params);
        // 重置，确定
        tv_filter_reset = ButterKnife.findById(v_filter, R.id.tv_filter_reset);
        tv_filter_reset.setOnClickListener(this);
        tv_filter_confirm = ButterKnife.findById(v_filter, R.id.tv_filter_confirm);
        tv_filter_confirm.setOnClickListener(this);

        lv_filter_left = ButterKnife.findById(v_filter, R.id.lv_filter_left);
        lv_filter_left.setAdapter(filterLeftAdapter);
        lv_filter_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Left list position i selects fragment i, because the fragments are built in the
                // same order as the filter groups given to filterLeftAdapter. filterLeftAdapter
                // receives its list in the same branch of fillFirstData that creates
                // mFragmentAdapter.
                filterLeftAdapter.setSelectPosition(position);
                mFragmentAdapter.changeToTab(position);
            }
        });
        tabPopupViews.add(v_filter);
    }


    @Override
    protected void loadData() {
        // The first load uses showProgressBar; later reloads use showGoogleProgressBar; onFinish
        // hides both.
        showProgressBar();
        getData();
    }

    private void getData() {
        // onFailure decrements the page, so a failed first page leaves it at 0; this clamp
        // restores 1 before the next request.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        isLoading = true;
        ApiRequestManager.getInstance().addToQueue(
                new ApiRequest<BrandCouponResult>(this, new BrandCouponRequest(mActivityId, mSortId, mSelectFilterData, mCurrentPage)) {
                    @Override
                    public void onSuccess(BrandCouponResult object) {
                        handleResult(object);
                    }

                    // onSuccess hands off here, and this method calls the base onSuccess itself. A
                    // null result or missing activityData changes nothing on screen.
                    public void handleResult(BrandCouponResult result) {
                        super.onSuccess(result);
                        if (result != null && result.activityData != null) {
                            // Total pages and the page indicator are updated on every response,
                            // including appended pages.
                            mTotalPage = result.activityData.totalPage;
                            mActivityData = result.activityData;
                            setPerPager();
                            // Only the first response supplies the tab headers, filter groups,
                            // sort options, recommendations, more-jump link and share data. Later
                            // responses are used only for products and paging.
                            if (isFirstRequest) {
                                tabHeaders = result.conditionTitle;
                                mFilterData = result.filter;
                                mSortData = result.sort;
                                mAssociationData = result.association;
                                moreJump = result.activityData.moreJump;
                                mShareResult = result.share;
                                isFirstRequest = false;
                                //第一次数据填充
                                fillFirstData(result);
                            } else {
                                // Page 1 after the first response means a new sort or filter. It
                                // replaces the grid contents and scrolls to the top. It also
                                // removes the more-jump and recommendation adapters, so they come
                                // back only when the new list runs out.
                                if (mCurrentPage == 1) {
                                    if (gridAdapter != null) {
                                        gridAdapter.setListData(result.activityData.productList);
                                    } else if (result.activityData.productList != null && result.activityData.productList.size() > 0) {
                                        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, dp_12);
                                        staggeredGridLayoutHelper.setBgColor(AppUtils.getColor(R.color.white));
                                        staggeredGridLayoutHelper.setPadding(dp_12, dp_12, dp_12, dp_12);
                                        gridAdapter = new ProductStaggeredGridAdapter(BrandCouponActivity.this, staggeredGridLayoutHelper, R.layout.view_staggered_grid_product, result.activityData.productList);
                                        delegateAdapter.addAdapter(gridAdapter);
                                    }
                                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                                        rv_brand.scrollToPosition(0);
                                    }
                                    if (brandMoreJumpAdapter != null) {
                                        delegateAdapter.removeAdapter(brandMoreJumpAdapter);
                                    }
                                    if (associationtitleAdapter != null) {
                                        delegateAdapter.removeAdapter(associationtitleAdapter);
                                    }
                                    if (associationAdapter != null) {
                                        delegateAdapter.removeAdapter(associationAdapter);
                                    }
                                } else {
                                    // 无数据提示
                                    if (result.activityData.productList != null && result.activityData.productList.size() > 0) {
                                        // A page with products is appended to the existing grid.
                                        // An empty or null page ends the list: it shows the toast
                                        // and appends the trailing sections.
                                        gridAdapter.addListData(result.activityData.productList);
                                    } else {
                                        ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                                        showMoreJump();
                                        showAssociation();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // Undoes the increment from the load-more path, so the next end-of-list
                        // scroll asks for the same page again.
                        mCurrentPage--;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isLoading = false;
                        hideProgressBar();
                        hideGoogleProgressBar();

                    }
                });
    }

    // 显示更多活动跳转
    private void showMoreJump() {
        if (moreJump != null) {
            // A new adapter is made and appended after the grid each time; page-1 reloads remove
            // the last one created.
            brandMoreJumpAdapter = new BrandMoreJumpAdapter(this, R.layout.view_brand_more_jump, moreJump);
            delegateAdapter.addAdapter(brandMoreJumpAdapter);
        }
    }

    // 显示猜你喜欢
    private void showAssociation() {
        // Nothing is added when the first response had no recommendation data.
        if (mAssociationData == null) {
            return;
        }
        // The title and its list are added together in one call so the title always sits directly
        // above the list.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        associationtitleAdapter = new BrandAssociationTitleAdapter(this, R.layout.view_brand_coupon_association_title, mAssociationData.title);
        adapters.add(associationtitleAdapter);
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setBgColor(AppUtils.getColor(R.color.color_f8f8));
        linearLayoutHelper.setPadding(dp_12, 0, dp_12, 0);
        associationAdapter = new BrandCouponAssociationAdapter(this, linearLayoutHelper, R.layout.view_brand_coupon_banner, mAssociationData.list);
        adapters.add(associationAdapter);
        delegateAdapter.addAdapters(adapters);
    }

    private void setPerPager() {
        // The indicator appears only when there is more than one page. A current page beyond the
        // total shows the total instead, e.g. currentPage 5 with totalPage 3 shows 3 of 3.
        if (mActivityData.totalPage > 1) {
            vg_per_pager.setVisibility(View.VISIBLE);
            if (mActivityData.currentPage > mActivityData.totalPage) {
                tv_per_current_page.setText(String.valueOf(mActivityData.totalPage));
            } else {
                tv_per_current_page.setText(String.valueOf(mActivityData.currentPage));
            }
            tv_total_pager.setText(String.valueOf(mActivityData.totalPage));
        } else {
            vg_per_pager.setVisibility(View.GONE);
        }
    }


    /**
     * Runs once, for the first successful response. It sets up the header, countdown, drop-down
     * menu, filter fragments and sort list. It then replaces every adapter in the RecyclerView.
     */
    private void fillFirstData(BrandCouponResult result) {
        // 标题
        if (!TextUtils.isEmpty(result.activityData.displayTitle)) {
            tv_title.setText(result.activityData.displayTitle);
        } else {
            tv_title.setText("专题列表");
        }
        // 倒计时
        if (result.activityData.endTime > 0) {
            vg_time.setVisibility(View.VISIBLE);
            final long endTime = result.activityData.endTime * 1000L;
            long currentTime = System.currentTimeMillis();
            cv_time.start(endTime - currentTime);
            cv_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    Object tag = cv.getTag();
                    if (tag != null) {
                        // The tag set in initViews equals R.id.cv_time, so this case stops the
                        // view and hides its container when the countdown ends.
                        switch ((int) tag) {
                            case R.id.cv_time:
                                if (vg_time != null && cv_time != null) {
                                    cv_time.stop();
                                    vg_time.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                }
            });
        } else {
            vg_time.setVisibility(View.GONE);
        }
        // 下拉菜单初始化
        tab_brand_coupon.setDropDownMenu(tabHeaders, tabPopupViews, contentView);
        tab_brand_coupon.setOnMenuTabChangeListener(new BrandDropDownTab.OnMenuTabChangeListener() {
            @Override
            public void priceTabSelect(int priceType) {
                // Choosing a price sort moves the default list's highlight back to row 0. It then
                // reloads page 1 with the price type as the sort id.
                mTabDefaultAdapter.setClickPosition(0);
                mCurrentPage = 1;
                mSortId = priceType;
                showGoogleProgressBar();
                getData();
            }

            @Override
            public void closeMenuTab(int menuTab) {

            }
        });
        // 筛选内容
        if (result.filter != null && result.filter.size() > 0) {
            // Builds one filter fragment per group, in response order. getSelectData reads
            // fragment i for group i, so this list and mFilterData must stay aligned; both come
            // from result.filter.
            filterLeftAdapter.setListData(result.filter);
            filterLeftAdapter.setSelectPosition(0);
            mFragments.clear();
            for (BrandFilterBean filterBean : result.filter) {
                BrandFilterItemFragment fragment = BrandFilterItemFragment.newInstance(filterBean);
                mFragments.add(fragment);
            }
            mFragmentAdapter = new FragmentCommitAdapter(this, mFragments, R.id.fragment_content);
        }
        tab_brand_coupon.setOnFilterShow(new BrandDropDownTab.onFilterShow() {
            @Override
            public void clickFilterShow() {

            }
        });
        mTabDefaultAdapter.setListData(result.sort);
        // 数据填充
        delegateAdapter.clear();
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        BrandCouponBannerAdapter couponBannerAdapter = new BrandCouponBannerAdapter(this, R.layout.view_brand_coupon_banner, result.activityData);
        adapters.add(couponBannerAdapter);
        if (result.activityData.bannerList != null && result.activityData.bannerList.size() > 0) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            BrandActivityBannerAdapter bannerAdapter = new BrandActivityBannerAdapter(this, helper, R.layout.view_brand_activity_banner, result.activityData.bannerList);
            adapters.add(bannerAdapter);
        }
        if (result.activityData.couponList != null && result.activityData.couponList.size() > 0) {
            BrandCouponInfoAdapter couponInfoAdapter = new BrandCouponInfoAdapter(this, R.layout.view_brand_coupon_info, result.activityData);
            adapters.add(couponInfoAdapter);
        }
        if (result.activityData.productList != null && result.activityData.productList.size() > 0) {
            // Two columns with a dp_12 gap; the same setup is repeated in handleResult when the
            // grid is first created on a later response.
            StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, dp_12);
            staggeredGridLayoutHelper.setBgColor(AppUtils.getColor(R.color.white));
            staggeredGridLayoutHelper.setPadding(dp_12,dp_12,dp_12,dp_12);
            gridAdapter = new ProductStaggeredGridAdapter(this, staggeredGridLayoutHelper, R.layout.view_staggered_grid_product, result.activityData.productList);
            adapters.add(gridAdapter);
        }

        delegateAdapter.setAdapters(adapters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_button:
                rv_brand.scrollToPosition(0);
                break;
            case R.id.tv_filter_confirm:
                // Confirming a filter collects the fragment selections, reloads from page 1,
                // closes the menu and updates the filter tab.
                mSelectFilterData = getSelectData();
                mCurrentPage = 1;
                showGoogleProgressBar();
                getData();
                tab_brand_coupon.closeMenu();
                tab_brand_coupon.setTabView2();
                break;
            case R.id.tv_filter_reset:
                // Reset moves the left selection back to the first group. It clears every
                // fragment's selection and shows the first fragment. It does not reload; the new
                // selection takes effect on the next confirm.
                filterLeftAdapter.setSelectPosition(-1);
                filterLeftAdapter.setSelectPosition(0);
                for (Fragment fragment : mFragments) {
                    ((BrandFilterItemFragment) fragment).clearSelectData();
                }
                if (mFragmentAdapter != null) {
                    mFragmentAdapter.changeToTab(0);
                }
                break;
            case R.id.vg_back:
                if (tab_brand_coupon != null) {
                    // Closing the menu before finish leaves no popup open while the activity
                    // closes.
                    tab_brand_coupon.closeMenu();
                }
                finish();
                break;
            case R.id.vg_share:
                // Share does nothing until the first response has supplied share data.
                if (mShareResult != null) {
                    sharePresenter.setShareEntity(mShareResult);
                    sharePresenter.show();
                }
                break;
        }
    }

    /**
     * Builds the filter request from the current fragment selections. With no filter data the
     * request is empty. Type 1 groups give brand ids, type 2 category ids and type 3 site ids;
     * other types are skipped.
     */
    public BrandFilterRequest getSelectData() {
        BrandFilterRequest result = new BrandFilterRequest();
        for (int i = 0; mFilterData != null && i < mFilterData.size(); i++) {
            BrandFilterBean brandFilter = mFilterData.get(i);
            List<BrandFilterBean.FilterDetailBean> brandFilters = brandFilter.list;
            // Each fragment gives a map from item position to selected flag. Example: a type 2
            // group with {0:true, 1:false, 2:true} yields the categoryIds of items 0 and 2.
            SparseArray<Boolean> itemSelect = ((BrandFilterItemFragment) mFragments.get(i)).getItemFragmentSelected();
            if (brandFilter.type == 1) {
                List<Integer> list = new ArrayList<>();
                int size = itemSelect.size();
                for (int j = 0; j < size; j++) {
                    if (itemSelect.get(j)) {
                        list.add(brandFilters.get(j).brandId);
                    }
                }
                // Each setter replaces the whole list. If two groups share a type, the later
                // group's ids are the ones sent.
                result.setBrandIdList(list);
            } else if (brandFilter.type == 2) {
                List<Integer> list = new ArrayList<>();
                int size = itemSelect.size();
                for (int j = 0; j < size; j++) {
                    if (itemSelect.get(j)) {
                        list.add(brandFilters.get(j).categoryId);
                    }
                }
                result.setCategoryIdList(list);
            } else if (brandFilter.type == 3) {
                List<Integer> list = new ArrayList<>();
                int size = itemSelect.size();
                for (int j = 0; j < size; j++) {
                    if (itemSelect.get(j)) {
                        list.add(brandFilters.get(j).siteId);
                    }
                }
                result.setSiteIdList(list);
            }
        }
        return result;
    }
}
