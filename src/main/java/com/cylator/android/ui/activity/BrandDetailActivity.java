/*
 * Shows one brand's product listing: a list header with the brand picture, intro, follow button,
 * hot-product banner, coupons, sort tabs and a sold-out filter, above products fetched page by
 * page through ActivityGetBrandPresenter. initVariables reads the brand id, initViews builds the
 * views, and loadData creates the presenters and asks for page 1. Every request goes through
 * getData, which sends the shared fields mBrandId, mSortId, mCurrentPage and mfilterSoldOut. The
 * presenter answers through getDataSuccess or getDataFailed, which update paging state, rows,
 * header and footer. Sort or filter clicks reload from page 1, and reaching the last row fetches
 * the next page.
 */
package com.cylator.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.adapter.BrandStaggeredAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.AssociationResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.ActivityGetBrandResult;
import com.cylator.android.modle.brand.MultiBrandResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.BrandCouponPagerListAdapter;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.ActivityGetBrandPresenter;
import com.cylator.android.presenter.AssociationFooterBinder;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.interfaces.IActivityGetBrandView;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.HotProductListBanner;
import com.cylator.android.widget.TimeView;
import com.cylator.android.widget.xlist.XListView;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BrandDetailActivity extends AppBaseActivity implements View.OnClickListener, IActivityGetBrandView, IFavoriteView, XListView.IXListViewListener {

    /**
     * Sort ids sent to the presenter as mSortId; updateSortView maps each one to a tab label and
     * colour, and the price tab toggles between PRICE_UP and PRICE_DOWN.
     */
    private static final int SORT_BY_DEFAULT = 0;    //默认
    private static final int SORT_BY_PRICE_UP = 1;   //价格從底到高
    private static final int SORT_BY_CUT = 2;        //折扣从高到低
    private static final int SORT_BY_HOT = 3;        //人气从高到低
    private static final int SORT_BY_NEW = 4;        //新品从高到底
    private static final int SORT_BY_PRICE_DOWN = 5; //价格從高到低
    private static final String SORT_DEFAULT_TITLE = "\u9ed8\u8ba4";
    private static final String SORT_NEW_TITLE = "\u6700\u65b0";

    /**
     * Adapter actually set on mLvBrand; getDataSuccess replaces its rows on page 1 and appends to
     * them on later pages, and the coupon adapter is also given a reference to it.
     */
    private BrandStaggeredAdapter mAdapter = null;
    /**
     * Two-per-row adapter; in this activity it is only cleared when the sort changes and counted
     * by setErrorView to decide whether the error view is shown.
     */
    private BrandDetailAdapter mBrandAdapter;

    private ViewGroup mVgSort;
    private TextView mTvSortPrice;
    private LinearLayout mDefaultTab;
    private int mBrandId;
    /**
     * Page number requested next, starting at 1; raised by onLastItemVisible, lowered again by an
     * empty later page or a failure, and reset to 1 by any sort or filter change.
     */
    private int mCurrentPage = 1;
    /**
     * Copied from the latest successful response together with totalPager; both stay 0 until one
     * arrives, and onLastItemVisible does no paging while either is 0.
     */
    private int realCurrentPager;
    private int totalPager;
    /**
     * Sort that was active before the most recent sort click; getDataSuccess compares it with
     * mSortId to clear mBrandAdapter when the sort changed.
     */
    private int mLastSort = SORT_BY_DEFAULT;
    private XListView mLvBrand;
    private int mSortId = SORT_BY_DEFAULT;
    private ImageView mIvBrand;
    private TextView mTvDefaultTab;
    private ImageView mIvPriceArrow;
    private ImageView mIvDefaultArrow;
    /**
     * True while a request is in flight, so a scroll to the bottom cannot queue a second request
     * for the same page.
     */
    private boolean isLoading;
    private ActivityGetBrandPresenter mActivityGetBrandPresenter;
    private TimeView tv_end_time;
    private ViewGroup vg_clock;
    private LinearLayout vg_sold_out;

    /**
     * Sent as the last argument of loadBrand; toggled by the sold-out row in onClick.
     */
    private boolean mfilterSoldOut = false;

    private ImageView iv_sold_out_select;

    private TextView tv_title;
    private FavoritePresenter favoritePresenter;
    private ImageView iv_follow;
    private ViewGroup vg_hotProductList;
    private ViewGroup vg_intro;
    private TextView tv_intro;
    private HotProductListBanner hotProductBanner;
    private FlycoPageIndicaor hotProductIndicator;
    /**
     * Latest response passed to getDataSuccess, possibly null; share buttons and the page counter
     * read from it.
     */
    private ActivityGetBrandResult activityGetBrandResult;
    private RoundTextView totalNum;
    /**
     * Search carried by the last response that had one; a later response without it does not clear
     * it, so the look-more actions keep working.
     */
    private SearchRequest moreSearch;
    private BrandCouponPagerListAdapter couponPagerListAdapter;
    private ListView coupon_list;
    private LinearLayout group_coupon;
    /**
     * Footer under the product list, hidden until the last page is reached and association data is
     * known; its visibility also guards against binding it twice.
     */
    View mAssociationFooter;
    private RelativeLayout to_top_button;
    private TextView tv_look_more;
    private PopupWindow mSortIdPopup;
    /**
     * True while the sort popup is meant to be open; the popup's dismiss listener and
     * updateSortView set it back to false.
     */
    private boolean showTabPop = false;
    private TextView mTvSortNew;
    private TextView mTvSortHot;
    private TextView tvSortDefault;
    private TextView tv_sort_discount;
    private LinearLayout linear_per_pager;

    private LinearLayout linear_pop;
    private TextView tv_per_current_page;
    private TextView tv_total_pager;

    private BottomDialog shareDialog;
    private RelativeLayout root_content;
    private boolean hasMeasured = false;

    public static void launch(Context context, String brandId) {
        Intent intent = new Intent(context, BrandDetailActivity.class);
        // A brandId that is null or not a decimal int throws, the exception is dropped and the
        // intent goes out with no id, so initVariables reads 0.
        try {
            intent.putExtra("id", Integer.parseInt(brandId));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    /**
     * Same as launch, but with FLAG_ACTIVITY_NEW_TASK, which Android needs when the given context
     * is not an Activity.
     */
    public static void launchByNewTask(Context context, String brandId) {
        Intent intent = new Intent(context, BrandDetailActivity.class);
        // Only the extra is inside the try, so an id that does not parse still keeps the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.putExtra("id", Integer.parseInt(brandId));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_brand_detail;
    }

    @Override
    protected void initVariables() {
        // Defaults to 0 when no id was put in the intent; with id 0 setCouponList keeps the coupon
        // group hidden.
        mBrandId = getIntent().getIntExtra("id", 0);
        LogUtils.logDebug("BrandID-----" + mBrandId);
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_brand_detail");
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mLvBrand = (XListView) findViewById(R.id.lv_brand);
        root_content = (RelativeLayout) findViewById(R.id.root_content);
        // Pull-to-refresh and pull-to-load are both off; paging is driven by the last-item
        // listener below, and onRefresh does nothing.
        mLvBrand.setPullLoadEnable(false);
        mLvBrand.setPullRefreshEnable(false);
        mLvBrand.setXListViewListener(this);
        mAdapter = new BrandStaggeredAdapter(this);
        mLvBrand.setOnLastItemVisibleListener(new XListView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // isLoading is set in getData and cleared in getDataSuccess and getDataFailed,
                // which stops one scroll from firing several requests for the same page. Paging
                // starts only after a response has given both totals above 0.
                if (!isLoading) {
                    if (totalPager > 0 && realCurrentPager > 0) {
                        // Example: with totalPager 5 and realCurrentPager 3, mCurrentPage goes up
                        // and page 4 is requested; once a response reports page 5 of 5, the
                        // look-more link is offered instead.
                        if (realCurrentPager < totalPager) {
                            mCurrentPage++;
                            getData(false);
                        } else {
                            showMoreView();
                            LogUtils.logDebug("totalPager---" + totalPager + "---realCurrentPager---" + realCurrentPager);
                        }
                    }
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.iv_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCartFragment.launch(BrandDetailActivity.this);
            }
        });

        // Header added to the list, so brand details, coupons and sort tabs scroll away with the
        // products; intro and hot products stay hidden until updateHead has data for them.
        View headerView = View.inflate(this, R.layout.header_brand_detail, null);
        mIvBrand = (ImageView) headerView.findViewById(R.id.iv_brand);
        iv_follow = (ImageView) headerView.findViewById(R.id.iv_follow);
        tv_intro = (TextView) headerView.findViewById(R.id.tv_intro);
        vg_intro = (ViewGroup) headerView.findViewById(R.id.vg_intro);
        vg_intro.setVisibility(View.GONE);
        headerView.findViewById(R.id.line_for_multi_brand).setVisibility(View.GONE);

        vg_hotProductList = (ViewGroup) headerView.findViewById(R.id.layout_hot_product_list);
        vg_hotProductList.setVisibility(View.GONE);
        hotProductBanner = (HotProductListBanner) headerView.findViewById(R.id.hot_product_banner);
        hotProductIndicator = (FlycoPageIndicaor) headerView.findViewById(R.id.indicator_hot_product_banner);

        // Sort tabs live inside the header, so they scroll with it; the sort popup is anchored
        // under mDefaultTab.
        mVgSort = (ViewGroup) headerView.findViewById(R.id.vg_sort);

        mIvPriceArrow = (ImageView) headerView.findViewById(R.id.iv_price_arrow);

        mDefaultTab = (LinearLayout) headerView.findViewById(R.id.vg_default_tab);
        mDefaultTab.setOnClickListener(this);

        mTvDefaultTab = (TextView) headerView.findViewById(R.id.tv_sort_default_tab);

        mIvDefaultArrow = (ImageView) headerView.findViewById(R.id.iv_default_arrow);
        mTvSortPrice = (TextView) headerView.findViewById(R.id.tv_sort_price);
        mTvSortPrice.setOnClickListener(this);
        // Sold-out row is a toggle; onClick flips mfilterSoldOut, recolours this row and reloads
        // from page 1.
        vg_sold_out = (LinearLayout) headerView.findViewById(R.id.vg_sold_out);
        vg_sold_out.setOnClickListener(this);
        iv_sold_out_select = (ImageView) headerView.findViewById(R.id.iv_sold_out_select);
        tv_sold_out = (TextView) headerView.findViewById(R.id.tv_sold_out);
        mLvBrand.addHeaderView(headerView);

        // Badge for the cart item count, filled in by updateOrderNumber on every resume.
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        vg_clock = (ViewGroup) findViewById(R.id.vg_clock);
        // Countdown clock starts hidden; updateHead shows it only for a brand whose tag type is 4.
        vg_clock.setVisibility(View.GONE);
        tv_end_time = (TimeView) findViewById(R.id.tv_end_time);

        // Footer holds the association content and the look-more text; it starts GONE and
        // getDataSuccess makes it visible on the last page.
        mAssociationFooter = View.inflate(this, R.layout.footer_xlist_association, null);
        mAssociationFooter.setVisibility(View.GONE);
        tv_look_more = (TextView) mAssociationFooter.findViewById(R.id.tv_look_more);
        mLvBrand.setFootView(mAssociationFooter);
        mLvBrand.setAdapter(mAdapter);

        coupon_list = (ListView) headerView.findViewById(R.id.lv_brand_coupon_list);
        group_coupon = (LinearLayout) headerView.findViewById(R.id.group_coupon);
        // Shown by default, but setCouponList hides it again once a response brings no coupons or
        // the brand id is 0.
        group_coupon.setVisibility(View.VISIBLE);


        //分享
        View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        // All five share-sheet buttons and the share icon route to this activity's onClick, which
        // dispatches on the view id.
        shareView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Bottom sheet built once here and reused; each share case in onClick dismisses it before
        // sharing.
        shareDialog = new BottomDialog(this, shareView);
        findViewById(R.id.iv_share).setOnClickListener(this);

        linear_per_pager = (LinearLayout) findViewById(R.id.linear_per_pager);
        // Page counter starts hidden; setPerPagerView shows it after a response reports at least
        // one page.
        linear_per_pager.setVisibility(View.GONE);
        tv_per_current_page = (TextView) findViewById(R.id.tv_per_current_page);
        tv_total_pager = (TextView) findViewById(R.id.tv_total_pager);
    }

    @Override
    protected void loadData() {
        // Uses coupon_list and mAdapter, so it depends on initViews having run first.
        mBrandAdapter = new BrandDetailAdapter(this);
        // Passes this as both context and view callback, so results come back through
        // getDataSuccess and getDataFailed.
        mActivityGetBrandPresenter = new ActivityGetBrandPresenter(this, this);
        favoritePresenter = new FavoritePresenter(this, this);
        couponPagerListAdapter = new BrandCouponPagerListAdapter(this, mAdapter);
        coupon_list.setAdapter(couponPagerListAdapter);

        // First load uses the full progress bar; sort changes, filter changes and later pages use
        // the lighter one.
        getData(true);
    }


    /**
     * Shows coupons only when the brand has a non-empty couponList and mBrandId is non-zero;
     * otherwise the whole group is hidden. After handing the data to the adapter it resizes the
     * list, which sits inside the list header and cannot scroll by itself.
     */
    public void setCouponList(ActivityGetBrandResult.BrandEntity brandEntity) {
        final List<CouponPagerResult> couponResultList = brandEntity.couponList;
        if (couponResultList != null && couponResultList.size() > 0) {
            if (mBrandId != 0) {
                group_coupon.setVisibility(View.VISIBLE);
                couponPagerListAdapter.setCouponData(couponResultList, mBrandId);
                fixListViewHeight(coupon_list);
            } else {
                group_coupon.setVisibility(View.GONE);
            }
        } else {
            group_coupon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the list's height to the sum of all row heights plus dividers so every coupon shows at
     * once. Rows are built with getView and measured with measure(0, 0), an unspecified spec.
     * Example: 3 rows of 80 px and a 1 px divider give 240 + 1 × 2 = 242 px. The adapter must be a
     * BrandCouponPagerListAdapter or the cast throws; with no adapter the height is left
     * unchanged.
     */
    public void fixListViewHeight(ListView listView) {
        BrandCouponPagerListAdapter adapter = (BrandCouponPagerListAdapter) listView.getAdapter();
        if (adapter == null)
            return;
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            if (count > 0) {
                if (adapter.getView(i, null, listView) != null) {
                    View listItem = adapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + (dividerHeight * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateOrderNumber();
    }


    /**
     * Badge shows the stored cart count and is hidden for 0 or below.
     */
    private void updateOrderNumber() {
        int orderNumber = AppSettings.getInstance().getShoppingCartNumber();
        if (orderNumber > 0) {
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, orderNumber);
        } else {
            totalNum.setVisibility(View.GONE);
        }

    }

    /**
     * Updates the sort tabs before sending, which also closes the sort popup. isLoading is set
     * here and cleared only in getDataSuccess or getDataFailed.
     */
    private void getData(boolean isProgressBar) {
        if (isProgressBar) {
            showProgressBar();
        } else {
            showGoogleProgressBar();
        }
        updateSortView();
        isLoading = true;
        mActivityGetBrandPresenter.loadBrand(mBrandId, mSortId, mCurrentPage, mfilterSoldOut);
        LogUtils.logDebug("BrandDetailID--------" + mBrandId);
    }

    /**
     * Shows the current and total page numbers of the latest response; hidden when there is no
     * response or it reports 0 pages.
     */
    private void setPerPagerView() {
        if (activityGetBrandResult != null && activityGetBrandResult.totalPage > 0) {
            linear_per_pager.setVisibility(View.VISIBLE);
            tv_total_pager.setText(activityGetBrandResult.totalPage + "");
            tv_per_current_page.setText(activityGetBrandResult.currentPage + "");
        } else {
            linear_per_pager.setVisibility(View.GONE);
        }
    }


    /**
     * 动画显示箭头
     */
    private void animatePriceArrow() {
        // Ascending rotates the arrow 0 to 180 degrees and descending back from 180 to 0, over 300
        // ms; other sorts leave it as it is.
        if (mSortId == SORT_BY_PRICE_UP) {
            ObjectAnimator.ofFloat(mIvPriceArrow, "rotation", 0, 180).setDuration(300).start();
        } else if (mSortId == SORT_BY_PRICE_DOWN) {
            ObjectAnimator.ofFloat(mIvPriceArrow, "rotation", 180, 0).setDuration(300).start();
        }

    }

    /**
     * 更新筛选条件文本颜色，箭头转动
     */
    private void updateSortView() {
        // Resets both tabs to grey and the default arrow to down, then colours the active tab red.
        // Price sorts colour the price tab and keep the default label; sorts picked from the popup
        // put their own label on the default tab.
        animatePriceArrow();
        mIvDefaultArrow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_tab_arrow_down));
        mTvDefaultTab.setTextColor(getResources().getColor(R.color.color_999));
        mTvSortPrice.setTextColor(getResources().getColor(R.color.color_999));
        if (mSortIdPopup != null) {
            mSortIdPopup.dismiss();
        }
        showTabPop = false;
        switch (mSortId) {
            case SORT_BY_DEFAULT:
                mTvDefaultTab.setText(AppUtils.getString(R.string.button_default));
                mTvDefaultTab.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            case SORT_BY_PRICE_UP:
                mTvDefaultTab.setText(AppUtils.getString(R.string.button_default));
                animatePriceArrow();
                mTvSortPrice.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            case SORT_BY_PRICE_DOWN:
                mTvDefaultTab.setText(AppUtils.getString(R.string.button_default));
                animatePriceArrow();
                mTvSortPrice.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            case SORT_BY_CUT:
                mTvDefaultTab.setText(AppUtils.getString(R.string.tab_discount));
                mTvDefaultTab.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            case SORT_BY_HOT:
                mTvDefaultTab.setText(AppUtils.getString(R.string.tease_tab_hot));
                mTvDefaultTab.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            case SORT_BY_NEW:
                mTvDefaultTab.setText(AppUtils.getString(R.string.button_new));
                mTvDefaultTab.setTextColor(getResources().getColor(R.color.red_cylator));
                break;
            default:
                break;
        }
    }

    /**
     * Brand from the latest response; the follow button reads and updates it, so it must be set
     * before that button is used.
     */
    ActivityGetBrandResult.BrandEntity mBrandEntity;

    /**
     * Rebinds the header on each response with products, including later pages. A null brand only
     * logs.
     */
    private void updateHead(final ActivityGetBrandResult.BrandEntity brandEntity) {
        if (brandEntity != null) {
            mBrandEntity = brandEntity;
            if (mBrandEntity.getTagType() == 4) {

                vg_clock.setVisibility(View.VISIBLE);
                long countDown = mBrandEntity.getEndTime();
                // Type and countdown come from the brand; the clock is only made visible here,
                // never hidden.
                tv_end_time.setType(5);
                BrandItemBinder.setCountdown(countDown, tv_end_time, vg_clock);
            }
            ImageDisplayUtils.displayRandomColorFaded(brandEntity.getPic(), mIvBrand);
            if (TextUtils.isEmpty(brandEntity.getIntro())) {
                vg_intro.setVisibility(View.GONE);
            } else {
                tv_intro.setText(brandEntity.getIntro());
                vg_intro.setVisibility(View.VISIBLE);
            }
            setFavoriteState(brandEntity.isFavorite());

            // Listener is replaced on every header update, and the icon's tag decides the action:
            // "0" follows and "1" unfollows. The icon and the brand's flag change only on success;
            // failures leave both as they were.
            iv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBrandEntity == null)
                        return;
                    if (iv_follow.getTag().equals("0")) {
                        favoritePresenter.favorite(TextViewUtils.parseIntSafe(mBrandEntity.getBid()), 2, "", new FavoritePresenter.iFavoriteListener() {
                            @Override
                            public void onSuccess() {
                                mBrandEntity.setIsFavorite(true);
                                setFavoriteState(mBrandEntity.isFavorite());
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_favorite_success));
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        favoritePresenter.unfavorite(TextViewUtils.parseIntSafe(mBrandEntity.getBid()), 2, "", new FavoritePresenter.iFavoriteListener() {
                            @Override
                            public void onSuccess() {
                                mBrandEntity.setIsFavorite(false);
                                setFavoriteState(mBrandEntity.isFavorite());
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }

                }
            });


            if (brandEntity.hotProductList != null && brandEntity.hotProductList.size() > 0) {
                vg_hotProductList.setVisibility(View.VISIBLE);
                // The banner gets the largest possible delay; the dot indicator is linked to its
                // pager and shown only when there is more than one product.
                hotProductBanner.setSource(brandEntity.hotProductList).setDelay(Integer.MAX_VALUE).startScroll();

                hotProductIndicator.setViewPager(hotProductBanner.getViewPager(), brandEntity.hotProductList.size());

                hotProductIndicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                if (brandEntity.hotProductList.size() > 1) {
                    hotProductIndicator.setVisibility(View.VISIBLE);
                } else {
                    hotProductIndicator.setVisibility(View.GONE);
                }
            } else {
                vg_hotProductList.setVisibility(View.GONE);
                LogUtils.logDebug("hotProductList is null !");
            }
            // Coupons are refreshed from every brand that reaches the header, so an empty list
            // hides the group again.
            setCouponList(brandEntity);
        } else {
            LogUtils.logDebug("brandEntity is null !");
        }
    }

    /**
     * The tag string is the state the follow click reads, so the image and tag must always be set
     * together.
     */
    private void setFavoriteState(boolean isFavorite) {
        if (isFavorite) {
            iv_follow.setImageResource(R.drawable.bt_recommend_favorited);
            iv_follow.setTag("1");
        } else {
            iv_follow.setImageResource(R.drawable.bt_recommend_favorite);
            iv_follow.setTag("0");
        }
    }


    @Override
    public void getDataSuccess(ActivityGetBrandResult activityGetBrandResult) {
        hideProgressBar();
        hideGoogleProgressBar();
        // Stored even when null, so a null response also turns off sharing and the page counter.
        this.activityGetBrandResult = activityGetBrandResult;
        // Title is replaced only by a non-blank brand title; otherwise the previous text stays.
        if (activityGetBrandResult != null && activityGetBrandResult.getBrand() != null && !TextViewUtils.isBlankText(activityGetBrandResult.getBrand().getTitle())) {
            tv_title.setText(activityGetBrandResult.getBrand().getTitle());
        }
        if (activityGetBrandResult != null) {
            // Totals are updated before the data check, so an empty page still changes what
            // onLastItemVisible sees.
            totalPager = activityGetBrandResult.totalPage;
            realCurrentPager = activityGetBrandResult.currentPage;
        }
        isLoading = false;
        if (activityGetBrandResult != null && activityGetBrandResult.getBrand() != null && activityGetBrandResult.getBrand().moreSearch != null) {
            moreSearch = activityGetBrandResult.getBrand().moreSearch;
        }
        mLvBrand.stopLoadMore();
        mLvBrand.stopRefresh();
        if (activityGetBrandResult != null && activityGetBrandResult.getActivityData().size() > 0) {
            if (mLastSort != mSortId) {
                mBrandAdapter.clear();
            }
            // Page 1 replaces the rows and scrolls to the top, as after a sort or filter change;
            // later pages append.
            if (mCurrentPage == 1) {
                mAdapter.clear();
                mAdapter.addItemLast(activityGetBrandResult.getActivityData());
                mLvBrand.setSelection(0);
            } else {
                mAdapter.addItemLast(activityGetBrandResult.getActivityData());
            }
            if (activityGetBrandResult.getBrand() != null) {
                updateHead(activityGetBrandResult.getBrand());
            } else {
                LogUtils.logDebug("activityGetBrandResult.getBrand() is null !!!");
            }
            // Association data is kept only when its list is non-empty, and it survives later
            // responses that carry none.
            if (activityGetBrandResult.association != null && activityGetBrandResult.association.list != null && activityGetBrandResult.association.list.size() > 0) {
                this.association = activityGetBrandResult.association;
            }
            // Example: on page 3 of 3 with association data, the footer is bound and shown;
            // because it is then no longer GONE, later responses do not bind it again.
            if (totalPager > 0 && realCurrentPager > 0 && totalPager == realCurrentPager && association != null && mAssociationFooter != null && mAssociationFooter.getVisibility() == View.GONE) {
                AssociationFooterBinder.bind(this, mAssociationFooter, association.list, association.title, AssociationFooterBinder.TYPE_BRAND);
                mAssociationFooter.setVisibility(View.VISIBLE);
            }
            LogUtils.logDebug("currentPage------" + activityGetBrandResult.currentPage);
            LogUtils.logDebug("totalPage------" + activityGetBrandResult.totalPage);

            setPerPagerView();
            setErrorView();

        } else {
            // An empty later page takes back the increment from onLastItemVisible, so the next scroll to
            // the bottom asks for the same page again. For example, an empty page 3 drops
            // mCurrentPage back to 2, and the next scroll raises it to 3. An empty page 1 clears the list.
            if (mCurrentPage == 1) {
                mAdapter.clear();
            } else {
                mCurrentPage--;
            }
        }
    }

    private TextView tv_sold_out;
    AssociationResult association;

    @Override
    public void getDataFailed(String errorMsg) {
        // Stops both XListView indicators and clears isLoading so the next scroll can retry.
        mLvBrand.stopLoadMore();
        mLvBrand.stopRefresh();
        hideProgressBar();
        hideGoogleProgressBar();
        // Undoes the increment from onLastItemVisible so the same page is requested again; a
        // failed first page leaves 0, which the error view's retry sets back to 1.
        mCurrentPage--;
        isLoading = false;
        // Offers the look-more link when a previous response gave a search, so the user has
        // somewhere to go after a failure.
        showMoreView();
        setErrorView();
    }

    /**
     * Shows vg_error as the list's empty view when mBrandAdapter has no rows. Tapping it hides it,
     * detaches it from the list and reloads page 1 with the full progress bar.
     */
    private void setErrorView() {
        if (mBrandAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            mLvBrand.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    mLvBrand.setEmptyView(null);
                    mCurrentPage = 1;
                    getData(true);
                }
            });
        }
    }

    /**
     * Only acts once some response has given moreSearch. It makes the text visible and links it to
     * the product list with that search; the footer's own visibility is not changed here.
     */
    private void showMoreView() {
        if (moreSearch != null) {
            if (tv_look_more != null) {
                tv_look_more.setVisibility(View.VISIBLE);
                tv_look_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductListActivity.launchFromBrand(BrandDetailActivity.this, moreSearch);
                    }
                });
            }
        }
    }

    /**
     * Both multi-brand callbacks come from IActivityGetBrandView and do nothing on this
     * single-brand screen.
     */
    @Override
    public void getMultiBrandSuccess(MultiBrandResult multiBrandResult) {

    }

    @Override
    public void getMultiBrandFailed(String errorMsg) {

    }


    /**
     * Only success states change the follow icon; failures just show a toast, and any other state
     * is ignored.
     */
    @Override
    public void callbackFavoriteState(StateEnum state) {
        switch (state) {
            case favorite_brand_success:
                setFavoriteState(true);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                break;
            case favorite_brand_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                break;
            case unFavorite_brand_success:
                setFavoriteState(false);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));

                break;
            case unFavorite_brand_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Favorite-list callbacks required by IFavoriteView have no use on this screen.
     */
    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity favoriteRecommendEntity) {

    }

    /**
     * Pull-to-refresh is off in initViews, so there is nothing to do here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Instead of loading another page, opens the product list with the last known moreSearch, if
     * any.
     */
    @Override
    public void onLoadMore() {
        if (moreSearch != null) {
            ProductListActivity.launchFromBrand(this, moreSearch);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs an event each time the sheet is opened, whether or not the dialog exists.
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
                // Each share target first closes the sheet and then shares only if the latest
                // response carried share data; otherwise the tap does nothing further.
                if (null != activityGetBrandResult && null != activityGetBrandResult.share) {
                    // Moments and chat use the same call, with 1 passed for this button and 0 for
                    // the chat one.
                    ShareUtils.loadImageAndShareToWeixin(1, activityGetBrandResult.share.weixinUrl, activityGetBrandResult.share.title, activityGetBrandResult.share.message, activityGetBrandResult.share.pic);
                }

                break;
            case R.id.tv_share_qq:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (null != activityGetBrandResult && null != activityGetBrandResult.share) {
                    ShareUtils.shareToQQ(this, activityGetBrandResult.share.title, activityGetBrandResult.share.message, activityGetBrandResult.share.pic, activityGetBrandResult.share.url);
                }
                break;
            case R.id.tv_share_sina:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (null != activityGetBrandResult && null != activityGetBrandResult.share) {
                    // Sina goes through share2Weibo, which first loads the picture and shares
                    // nothing when the picture URL is empty.
                    share2Weibo(activityGetBrandResult.share.weiboShare, activityGetBrandResult.share.url, activityGetBrandResult.share.pic);
                }
                break;
            case R.id.tv_share_wechat:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (null != activityGetBrandResult && null != activityGetBrandResult.share) {
                    ShareUtils.loadImageAndShareToWeixin(0, activityGetBrandResult.share.weixinUrl, activityGetBrandResult.share.title, activityGetBrandResult.share.message, activityGetBrandResult.share.pic);
                }
                break;
            // Each popup sort resets to page 1, records the old sort in mLastSort and reloads;
            // updateSortView inside getData then closes the popup.
            case R.id.tv_sort_default:
                mCurrentPage = 1;
                mLastSort = mSortId;
                mSortId = SORT_BY_DEFAULT;

                getData(false);
                break;

            case R.id.tv_sort_discount:
                mCurrentPage = 1;
                mLastSort = mSortId;
                mSortId = SORT_BY_CUT;

                getData(false);
                break;
            case R.id.tv_sort_hot:
                mCurrentPage = 1;
                mLastSort = mSortId;
                mSortId = SORT_BY_HOT;

                getData(false);
                break;
            case R.id.tv_sort_new:
                mCurrentPage = 1;
                mLastSort = mSortId;
                mSortId = SORT_BY_NEW;

                getData(false);
                break;
            case R.id.tv_sort_price:
                // Price tab toggles direction: from any non-price sort it starts ascending, and
                // each later tap flips it. Example: default, tap gives ascending, tap again gives
                // descending.
                mCurrentPage = 1;
                mLastSort = mSortId;
                if (mSortId == SORT_BY_PRICE_UP) {
                    mSortId = SORT_BY_PRICE_DOWN;
                } else if (mSortId == SORT_BY_PRICE_DOWN) {
                    mSortId = SORT_BY_PRICE_UP;
                } else {
                    mSortId = SORT_BY_PRICE_UP;
                }
                getData(false);
                break;
            case R.id.vg_default_tab:
                // First tap opens the popup and turns the arrow up; a second tap dismisses it, and
                // the dismiss listener resets the flag and the arrow.
                if (!showTabPop) {
                    showTabPop = true;
                    mIvDefaultArrow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_tab_arrow_up));

                    showDetailMorePopupWindow();

                } else {
                    if (mSortIdPopup != null) {
                        mSortIdPopup.dismiss();
                    }
                }
                break;
            case R.id.vg_sold_out:
                // The filter change reloads from page 1 but leaves mLastSort alone, so
                // mBrandAdapter is not cleared for it.
                mCurrentPage = 1;
                if (mfilterSoldOut) {
                    mfilterSoldOut = false;
                    iv_sold_out_select.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_filter_condition_nomal));
                    tv_sold_out.setTextColor(AppUtils.getColor(R.color.color_999));
                } else {
                    mfilterSoldOut = true;
                    iv_sold_out_select.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_filter_condition_selected));
                    tv_sold_out.setTextColor(AppUtils.getColor(R.color.red_cylator));
                }
                getData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each open with four sort choices whose clicks go to onClick. It is a
     * third of the screen wide, e.g. 360 px on a 1080 px screen, and drops down under the default
     * tab.
     */
    private void showDetailMorePopupWindow() {
        showTabPop = true;
        View view = View.inflate(this, R.layout.layout_brand_detail_popup_view, null);
        linear_pop = (LinearLayout) view.findViewById(R.id.linear_pop);
        ViewGroup.LayoutParams layoutParames = linear_pop.getLayoutParams();
        layoutParames.width = AppUtils.getScreenWidth() / 3;
        linear_pop.setLayoutParams(layoutParames);
        mTvSortNew = (TextView) view.findViewById(R.id.tv_sort_new);
        mTvSortNew.setOnClickListener(this);
        mTvSortHot = (TextView) view.findViewById(R.id.tv_sort_hot);
        mTvSortHot.setOnClickListener(this);
        tvSortDefault = (TextView) view.findViewById(R.id.tv_sort_default);
        tvSortDefault.setOnClickListener(this);
        tv_sort_discount = (TextView) view.findViewById(R.id.tv_sort_discount);
        tv_sort_discount.setOnClickListener(this);

        // Focusable popup with a transparent background and outside touches enabled, so a tap
        // outside closes it and fires the dismiss listener.
        mSortIdPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSortIdPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSortIdPopup.setOutsideTouchable(true);
        // Resetting here covers every way the popup closes, including updateSortView and an
        // outside tap.
        mSortIdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showTabPop = false;
                mIvDefaultArrow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_tab_arrow_down));

            }
        });
        mSortIdPopup.showAsDropDown(mDefaultTab, 0, 0);
    }


    /**
     * Needs a non-empty image URL; otherwise nothing is shown or shared. The image loader fetches
     * the picture, then the bitmap, text and link go to the Sina share. Both progress bars are
     * hidden on success, failure and cancel.
     */
    private void share2Weibo(final String text, final String targetUrl, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            showProgressBar();
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideProgressBar();
                    hideGoogleProgressBar();
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    hideProgressBar();
                    hideGoogleProgressBar();
                    ShareUtils.shareToSina(BrandDetailActivity.this, text, bitmap, targetUrl);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    hideProgressBar();
                    hideGoogleProgressBar();

                }
            });
        }
    }

    /**
     * Groups products two per row: row i shows items 2i and 2i+1.
     */
    class BrandDetailAdapter extends AbstractBaseAdapter {


        public BrandDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Row count is the item count divided by two and rounded up, e.g. 5 items give 2 + 1 =
            // 3 rows; no data gives 0.
            int rowCount = 0;
            if (getListData() != null) {
                int size = getListData().size();
                rowCount = size / 2;
                if (size % 2 > 0) {
                    rowCount += 1;
                }
            }
            return rowCount;
        }

        private void setGoodsFavoriteState(ImageView imageView, boolean isFavorite) {
            if (isFavorite) {
                imageView.setImageResource(R.drawable.icon_goods_favorited);
                imageView.setTag("1");
            } else {
                imageView.setImageResource(R.drawable.icon_goods_favorite);
                imageView.setTag("0");
            }
        }

        @Override
        public View getView(int i, View convertView, ViewGroup group) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_goods_two, group, false);
            }
            // Example: with 5 items, row 2 reads item 4, and item 5 is past the end, so the right
            // cell stays empty.
            final int pos1 = i * 2;
            final int pos2 = pos1 + 1;

            ProductResult product1 = (ProductResult) getListData().get(pos1);
            View layout_goods1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
            View layout_goods2 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);

            ProductItemBinder.bindProductItem(0, 1, context, layout_goods1, product1, 2);
            // Reset to INVISIBLE on every bind because a recycled row may still show an old second
            // product; INVISIBLE keeps the cell's space, so a lone item keeps its half width.
            layout_goods2.setVisibility(View.INVISIBLE);

            if (pos2 < getListData().size()) {
                layout_goods2.setVisibility(View.VISIBLE);

                ProductResult product2 = (ProductResult) getListData().get(pos2);

                ProductItemBinder.bindProductItem(0, 1, context, layout_goods2, product2, 2);
            }

            return convertView;
        }

    }
}
