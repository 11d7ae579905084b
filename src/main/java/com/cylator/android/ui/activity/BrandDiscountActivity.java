/*
 * Shows a brand sale screen for the sale id did taken from the launching intent: a pull-to-refresh
 * list whose header holds a banner carousel and a coupon list, plus an optional association
 * footer. Both loadData and a pull-down call getData, which queues a GetSale request. Its success
 * path passes the result to fillData, which shows or hides the banner, coupon group and footer and
 * fills the list adapter. onFinish ends the refresh indicator and hides the progress bar. The same
 * list adapter is also handed to the coupon adapter, and onResume refreshes the shopping cart
 * badge each time the screen returns.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetSale;
import com.cylator.android.adapter.BrandDiscountRecyclerViewAdapter;
import com.cylator.android.adapter.MainTabRecyclerViewAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.GetSaleResult;
import com.cylator.android.bean.PhotoResult;
import com.cylator.android.modle.BrandDiscountListAdapter;
import com.cylator.android.modle.user.BrandCouponPagerListAdapter;
import com.cylator.android.presenter.AssociationFooterBinder;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MyListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;

import java.util.List;

/**
 * 品牌特卖
 */
public class BrandDiscountActivity extends AppBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private LoadMoreListView lv_brand_discount;
    private LinearLayout group_coupon;
    private MyListView lv_coupon_list;

    private MainTabRecyclerViewAdapter recyclerViewMockAdapter;
    private BrandDiscountRecyclerViewAdapter recyclerViewAdapter;
    private MainBannerImageBanner discount_banner;
    private FlycoPageIndicaor discount_indicator;
    private RoundTextView totalNum;
    private BrandDiscountListAdapter brandDiscountListAdapter;
    private BrandCouponPagerListAdapter mCouponListAdapter;

    private RelativeLayout rela_banner;
    private RecyclerView rlv_title_mock, rlv_title_header;
    private List<PhotoResult> photoResultList;
    private int titleNum;
    private int screenWidth;
    /**
     * Set once the association footer has been added, so fillData adds at most one footer for each
     * activity instance.
     */
    private boolean hasFooter = false;
    private BottomDialog shareDialog;
    /**
     * Sale id sent with GetSale; it stays 1 unless the launching intent carries a "did" extra.
     */
    private int did = 1;

    /**
     * Starts the screen from an existing context; the id travels as the "did" extra that
     * initVariables reads back.
     */
    public static void launch(Context context, int did) {
        Intent intent = new Intent(context, BrandDiscountActivity.class);
        intent.putExtra("did", did);
        context.startActivity(intent);
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an activity, such as an application context.
     */
    public static void launchByNewTask(Context context, int did) {
        Intent intent = new Intent(context, BrandDiscountActivity.class);
        intent.putExtra("did", did);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_brand_discount;
    }

    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_banner_brand_discount");
        screenWidth = AppUtils.getScreenWidth();
        // initViews hands this adapter to the list and to the coupon adapter, and sizes the banner
        // from screenWidth, so both must be set before initViews runs.
        brandDiscountListAdapter = new BrandDiscountListAdapter(this);
        did = getIntent().getIntExtra("did", 1);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_car).setOnClickListener(this);
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);

        // Every share target and the cancel button route to onClick; BottomDialog then wraps this
        // view.
        final View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_share, null);
        contentView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        shareDialog = new BottomDialog(this, contentView);

        lv_brand_discount = (LoadMoreListView) findViewById(R.id.lv_brand_discount);
        lv_brand_discount.setAdapter(brandDiscountListAdapter);
        // Only pull-down is enabled, so onPullUpToRefresh is never needed; each pull-down reloads
        // through getData.
        lv_brand_discount.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_brand_discount.setOnRefreshListener(this);

        View headerView = View.inflate(getApplicationContext(), R.layout.header_brand_discount_list, null);
        rela_banner = (RelativeLayout) headerView.findViewById(R.id.rela_banner);
        discount_banner = (MainBannerImageBanner) headerView.findViewById(R.id.discount_banner);
        // Height is screenWidth / 2.232143; on a 1080 px wide screen that is 483.84, truncated to
        // 483 px.
        setBannerSize(discount_banner, 2.232143F);
        discount_indicator = (FlycoPageIndicaor) headerView.findViewById(R.id.discount_indicator);
        group_coupon = (LinearLayout) headerView.findViewById(R.id.group_coupon);
        lv_coupon_list = (MyListView) headerView.findViewById(R.id.lv_coupon_list);
        // The coupon adapter receives the main list adapter, so coupon rows and the product list
        // share that object.
        mCouponListAdapter = new BrandCouponPagerListAdapter(this, brandDiscountListAdapter);
        lv_coupon_list.setAdapter(mCouponListAdapter);

        // The header becomes the first row of the refreshable list, so the banner and coupons
        // scroll with the products.
        lv_brand_discount.getRefreshableView().addHeaderView(headerView);

        lv_brand_discount.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void loadData() {
        // The initial load shows the progress bar; onFinish in getData's request hides it again.
        showProgressBar();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the cart count on every resume keeps the badge current after the user comes
        // back from the cart or another screen.
        updateOrderNumber();
    }

    @Override
    public void onClick(View view) {
        // Back finishes the screen, cart opens ShoppingCartFragment, and iv_share opens the share
        // dialog and logs an event. Each share target and cancel only dismisses the dialog, and
        // every dialog call is guarded by a null check.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_car:
                ShoppingCartFragment.launch(this);
                break;
            case R.id.iv_share:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                EventTracker.getInstance().trackEvent(this, "click_brands_detail_share");
                break;
            case R.id.tv_cancel:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_moment:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_qq:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_sina:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_wechat:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;

        }
    }

    //填充数据
    private void fillData(GetSaleResult result) {
        // The banner block is shown only for a non-empty banner list. With several images it
        // rotates with delay 5 and shows the indicator. With one image, the scroll started just
        // above is paused and the delay is set to Integer.MAX_VALUE so it does not advance.
        if (result.banner != null && result.banner.size() > 0) {
            rela_banner.setVisibility(View.VISIBLE);
            discount_banner.setSource(result.banner).startScroll();
            discount_indicator.setViewPager(discount_banner.getViewPager(), result.banner.size());
            if (result.banner.size() > 1) {
                discount_banner.setDelay(5);
                discount_indicator.setVisibility(View.VISIBLE);
            } else {
                //只有一张轮播
                discount_indicator.setVisibility(View.GONE);
                discount_banner.pauseScroll();
                discount_banner.setDelay(Integer.MAX_VALUE);
            }
        } else {
            rela_banner.setVisibility(View.GONE);
        }
        // The coupon group shows only for a non-empty couponList; setCouponList then repeats the
        // same visibility rule and fills the adapter.
        if (result.couponList != null && result.couponList.size() > 0) {
            group_coupon.setVisibility(View.VISIBLE);
            setCouponList(result.couponList);
        } else {
            group_coupon.setVisibility(View.GONE);
        }

        brandDiscountListAdapter.setListData(result.list);
        // result.nav may be null; its size, or 0 when it is missing, is stored as titleNum.
        photoResultList = result.nav;
        // titleNum stays consistent with photoResultList: for example, 4 nav entries give 4, and a
        // missing list gives 0.
        titleNum = result.nav != null ? result.nav.size() : 0;

        // The footer is built only the first time a response carries a non-empty activityList.
        // Later responses skip this block, so the footer keeps the first bound data, and a
        // response without activities leaves an existing footer in place.
        if (result.activityList != null && result.activityList.size() > 0) {
            if (!hasFooter) {
                View footerView = View.inflate(this, R.layout.footer_xlist_association, null);
                ViewGroup associationGroup = (ViewGroup) footerView.findViewById(R.id.vg_association);
                TextView tvLookMore = (TextView) footerView.findViewById(R.id.tv_look_more);
                hasFooter = true;
                lv_brand_discount.getRefreshableView().addFooterView(footerView);
                AssociationFooterBinder.bind(this, footerView, result.activityList, "", AssociationFooterBinder.TYPE_BRAND);
                associationGroup.setVisibility(View.VISIBLE);
                tvLookMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reuses getData, so a refresh goes through the same fillData path as the first
        // load.
        showProgressBar(false);
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    private void getData() {
        // Response handling lives in this anonymous ApiRequest; onSuccess casts the payload to
        // GetSaleResult, so any other payload type throws ClassCastException.
        ApiRequest request = new ApiRequest(this, new GetSale(did)) {
            @Override
            public void onSuccess(Object object) {
                handleSaleResult((GetSaleResult) object);
            }

            public void handleSaleResult(GetSaleResult result) {
                // The base success handling runs before fillData, and a null result skips filling,
                // which leaves the previous content on screen.
                super.onSuccess(result);
                if (result != null) {
                    fillData(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator and hides the progress bar, whichever of
                // loadData or onPullDownToRefresh started the request.
                super.onFinish();
                lv_brand_discount.onRefreshComplete();
                hideProgressBar();
            }
        };
        // Queuing returns at once; results arrive later through the callbacks above.
        ApiRequestManager.getInstance().add(request);
    }

    /**
     * 设置优惠券列表
     */
    public void setCouponList(List<CouponPagerResult> couponList) {
        // This method is public, so it repeats the null and empty check instead of relying on
        // fillData; non-empty data goes to the adapter with a second argument of 0.
        if (couponList != null && couponList.size() > 0) {
            group_coupon.setVisibility(View.VISIBLE);
            mCouponListAdapter.setCouponData(couponList, 0);
        } else {
            group_coupon.setVisibility(View.GONE);
        }
    }

    private void updateOrderNumber() {
        int orderNumber = AppSettings.getInstance().getShoppingCartNumber();
        // A positive cart count shows the badge with that number via UnreadMsgUtils.show; zero or
        // a negative count hides it.
        if (orderNumber > 0) {
            totalNum.setVisibility(View.VISIBLE);
            com.flyco.tablayout.utils.UnreadMsgUtils.show(totalNum, orderNumber);
        } else {
            totalNum.setVisibility(View.GONE);
        }
    }

    private void setBannerSize(MainBannerImageBanner bannerImageBanner, float Scale) {
        // The cast requires the banner's parent to be a RelativeLayout; any other params type
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImageBanner.getLayoutParams();
        layoutParams.height = (int) (screenWidth / Scale);
        bannerImageBanner.setLayoutParams(layoutParams);
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        BrandCouponPagerListAdapter listAdapter = (BrandCouponPagerListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        // Each row is built through getView with no recycled view and measured with measure(0, 0),
        // an UNSPECIFIED spec, so the row reports its natural height.
        for (int index = 0; index < count; index++) {
            // listAdapter.getCount()返回数据项的数目
            if (count > 0 && listAdapter.getView(index, null, listView) != null) {
                View listItem = listAdapter.getView(index, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divierHeight = listView.getDividerHeight();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + divierHeight * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

}
