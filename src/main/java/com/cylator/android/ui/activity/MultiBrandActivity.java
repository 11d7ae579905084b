/*
 * Shows an activity page for several brands at once. It reads a brand id from the launching intent
 * and asks ActivityGetBrandPresenter to load the data, and the result comes back through the
 * IActivityGetBrandView callbacks. getMultiBrandSuccess flattens the returned brands into one
 * ListView of brand header rows, paired product rows and "see more" rows, under a header view that
 * holds the brand picture, intro and coupons. When there is more than one brand, a
 * SlidingTabLayout and a drop-down TagCloudView mirror that list through mBrandPositionMap.
 * Scrolling the list moves the selected tab, and picking a tab or tag scrolls the list. A bottom
 * share dialog sends the loaded share data to WeChat, Moments, QQ or Weibo.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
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
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.DropDownMenu;
import com.cylator.android.widget.TagCloudView;
import com.cylator.android.widget.TimeView;
import com.cylator.android.widget.BottomDialog;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多品牌活动页
 */
public class MultiBrandActivity extends AppBaseActivity implements View.OnClickListener, IActivityGetBrandView {
    private TextView tv_title;
    private ListView mLvBrand;
    private MultiBrandAdapter mMultiBrandAdapter;
    private MultiBrandResult mMultiBrandResult;
    private String mBrandId;
    private ActivityGetBrandPresenter mActivityGetBrandPresenter;
    private RelativeLayout to_top_button;
    private RoundTextView totalNum;
    /**
     * Intent extra key for the brand id. Both launch methods write it and initVariables reads it
     * back into mBrandId.
     */
    private static final String KEY_EXTIAL_BID = "id";
    private ImageView mIvBrand;
    private TextView mTvIntro;
    private View mHeadView;
    private ViewGroup mVgIntro;
    /**
     * Counts loads whose result was non-null. The footer is only added while this is below 2 after
     * the increment, so only the first such load adds one.
     */
    private int requestCount=0;
    private TagCloudView tag_category;
    private SlidingTabLayout tl_category;
    private ViewGroup vg_sort;
    private ViewGroup vg_sort_more;
    private ViewGroup vg_sort_title;
    private boolean mAutoSetTab=false;
    private DropDownMenu drop_down_menu;
    /**
     * Brand names in list order, one per brand, rebuilt on each successful load. They supply both
     * the pager tab titles and the tag cloud tags.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * Brand index mapped to the ListView position of that brand's header row. The value is
     * dataList.size() right after the header is added, which is its adapter index plus one,
     * because the head view takes position 0. Insertion order keeps the keys ascending, which
     * setCatogryTabPosition relies on.
     */
    private Map<Integer, Integer> mBrandPositionMap = new LinkedHashMap<>();
    private ViewGroup vg_clock;
    private TimeView tv_end_time;
    /**
     * Tab index last applied, so scroll callbacks only touch the tab strip and tag cloud when the
     * brand actually changes.
     */
    private int mCurrentTabIndex;
    private LinearLayout mGroupCoupon;
    private BrandCouponPagerListAdapter mCouponListAdapter;
    private ListView mCouponList;
    private BottomDialog shareDialog;

    /**
     * Opens the page for brand id bid in the caller's task.
     */
    public static void launch(Context context, String bid) {
        Intent intent = new Intent(context, MultiBrandActivity.class);
        intent.putExtra(KEY_EXTIAL_BID, bid);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity
     * is called from a Context that is not an Activity.
     */
    public static void launchByNewTask(Context context, String bid) {
        Intent intent = new Intent(context, MultiBrandActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_EXTIAL_BID, bid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge every time the page returns to the foreground, so it shows the
        // count currently stored in AppSettings.
        updateOrderNumber();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_multi_brand;
    }

    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_brand_multi");
        // May be null if the intent carries no extra, and setCouponList treats a null id as "no
        // coupons".
        mBrandId = getIntent().getStringExtra(KEY_EXTIAL_BID);
        mActivityGetBrandPresenter = new ActivityGetBrandPresenter(this, this);
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_car).setOnClickListener(this);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        mLvBrand = (ListView) findViewById(R.id.lv_brand);
        //将品牌信息和优惠券信息添加在headview 中
        mHeadView = LayoutInflater.from(this).inflate(R.layout.head_multi_brand, null);
        mIvBrand = (ImageView) mHeadView.findViewById(R.id.iv_brand);
        mVgIntro = (ViewGroup) mHeadView.findViewById(R.id.vg_intro);
        // The intro stays hidden until updateHeadView finds non-empty intro text.
        mVgIntro.setVisibility(View.GONE);
        mTvIntro = (TextView) mHeadView.findViewById(R.id.tv_intro);
        ImageView follow = (ImageView) mHeadView.findViewById(R.id.iv_follow);
        follow.setVisibility(View.GONE);
        View line = mHeadView.findViewById(R.id.line_for_multi_brand);
        mGroupCoupon = (LinearLayout) mHeadView.findViewById(R.id.group_coupon);
        mCouponList = (ListView) mHeadView.findViewById(R.id.lv_brand_coupon_list);
        // Added before setAdapter, which older Android versions require. The header occupies list
        // position 0 and shifts every adapter row down by one.
        mLvBrand.addHeaderView(mHeadView);
        mMultiBrandAdapter = new MultiBrandAdapter(this);
        mLvBrand.setAdapter(mMultiBrandAdapter);
        mCouponListAdapter = new BrandCouponPagerListAdapter(this, mMultiBrandAdapter);
        mCouponList.setAdapter(mCouponListAdapter);
        to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the head view, so this returns to the very top.
                mLvBrand.setSelection(0);
            }
        });
        mLvBrand.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position. The button appears once the header and the
                // first row have scrolled past.
                if (i > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
                // Runs on every scroll callback, and it does nothing until the tab strip exists.
                setCatogryTabPosition(i);
            }
        });

        // Share dialog content. Each button is routed through this activity's onClick by view id.
        View mDlgContentView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        View tvWechat = mDlgContentView.findViewById(R.id.tv_share_wechat);
        tvWechat.setOnClickListener(this);
        View tvMoment = mDlgContentView.findViewById(R.id.tv_share_moment);
        tvMoment.setOnClickListener(this);
        View tvQq = mDlgContentView.findViewById(R.id.tv_share_qq);
        tvQq.setOnClickListener(this);
        View tvSina = mDlgContentView.findViewById(R.id.tv_share_sina);
        tvSina.setOnClickListener(this);
        View tvCancel = mDlgContentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        shareDialog = new BottomDialog(this, mDlgContentView);

        View ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);

        vg_sort = (ViewGroup) findViewById(R.id.vg_sort);
        // The tab bar stays hidden unless a load returns more than one brand.
        vg_sort.setVisibility(View.GONE);

        drop_down_menu = (DropDownMenu) findViewById(R.id.drop_down_menu);
        View mDropDownView = LayoutInflater.from(this).inflate(R.layout.layout_multibrand_category, null);
        tag_category = (TagCloudView) mDropDownView.findViewById(R.id.tag_category);
        // When the drop-down closes by itself, checkCloseMenu also hides the mask and turns the
        // arrow back, keeping them in step with the menu.
        drop_down_menu.setDropDownMenu(mDropDownView, new DropDownMenu.OnCloseMenuLisener() {
            @Override
            public void closeMenu() {
                checkCloseMenu();
            }
            @Override
            public void menuIsOpen() {

            }

            @Override
            public void menuIsClosed() {

            }
        });

        vg_sort_more = (ViewGroup) findViewById(R.id.vg_sort_more);
        vg_sort_more.setOnClickListener(this);
        vg_sort_title = (ViewGroup) findViewById(R.id.vg_sort_title);
        vg_sort_title.setVisibility(View.GONE);

        View tv_sort = findViewById(R.id.tv_sort);
        tv_sort.setVisibility(View.GONE);

        tv_end_time = (TimeView) findViewById(R.id.tv_end_time);
        vg_clock = (ViewGroup) findViewById(R.id.vg_clock);
        // The countdown clock is only revealed for brands with tagType 4.
        vg_clock.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The progress bar is hidden again in getMultiBrandSuccess, getMultiBrandFailed or
        // getDataFailed.
        showProgressBar();
        mActivityGetBrandPresenter.loadMultiBrand(mBrandId);
    }


    /**
     * 显示品牌优惠券
     */
    public void setCouponList(List<CouponPagerResult> couponList) {
        // Coupons show only when the page was opened with a brand id. The list is handed to the
        // adapter with 0 as its second argument.
        if (this.mBrandId != null) {
            mGroupCoupon.setVisibility(View.VISIBLE);
            mCouponListAdapter.setCouponData(couponList, 0);
            // The coupon ListView sits inside the main list's header and cannot scroll by itself,
            // so its height is forced to fit all rows after the data changes.
            fixListViewHeight(mCouponList);
        } else {
            mGroupCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the ListView's height to the sum of every row's natural height plus the dividers
     * between rows. measure(0, 0) measures each row with an UNSPECIFIED spec, so each row reports
     * its full height. For example, 3 rows of 80px with a 2px divider give 240 + 2*2 = 244px. The
     * adapter must be a BrandCouponPagerListAdapter, or the cast fails.
     */
    public void fixListViewHeight(ListView listView) {
        BrandCouponPagerListAdapter listAdapter = (BrandCouponPagerListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        } else {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                if (len > 0 && listAdapter.getView(i, null, listView) != null) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int divider = listView.getDividerHeight();
            params.height = totalHeight + divider * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Finds the brand whose header position is the largest one not beyond firstVisibleItem + 1,
     * and selects that brand in the tab strip and tag cloud. For example, if brand 1's header sits
     * at position 6, a first visible position of 5 gives 6 >= 6, so tab 1 is selected as soon as
     * its header is the second visible row. If no header qualifies, index stays 0.
     */
    private void setCatogryTabPosition(int firstVisibleItem) {
        if (this.tl_category != null) {
            firstVisibleItem = firstVisibleItem + 1;
            int index = 0;
            for (int key : this.mBrandPositionMap.keySet()) {
                // Keys iterate in ascending order, so the last header that qualifies wins.
                if (firstVisibleItem >= this.mBrandPositionMap.get(key)) index = key;
            }
            if (index != this.mCurrentTabIndex) {
                this.mCurrentTabIndex = index;
                this.tl_category.setCurrentTab(index);
                this.tl_category.notifyDataSetChanged();
                this.tag_category.setClickTag(index);
                LogUtils.logDebug("index:" + index + " firstVisibleItem:" + firstVisibleItem);
            }
        }
    }

    private void updateOrderNumber() {
        // A count of zero or less hides the badge entirely instead of showing 0.
        int number = AppSettings.getInstance().getShoppingCartNumber();
        if (number > 0) {
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, number);
        } else {
            totalNum.setVisibility(View.GONE);
        }
    }

    /**
     * Expects result.getResult().getBrand() to be non-null, which the caller checks before
     * calling. The picture, intro and coupon group are each shown only when their data is present.
     */
    private void updateHeadView(MultiBrandResult result) {
        if (!TextUtils.isEmpty(result.getResult().getBrand().getPic())) {
            ImageDisplayUtils.displayImage(result.getResult().getBrand().getPic(), mIvBrand);
            mIvBrand.setVisibility(View.VISIBLE);
        } else {
            mIvBrand.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(result.getResult().getBrand().getIntro())) {
            mTvIntro.setText(result.getResult().getBrand().getIntro());
            mVgIntro.setVisibility(View.VISIBLE);
        } else {
            mVgIntro.setVisibility(View.GONE);
        }

        if ((result.getResult().getBrand().couponList != null) && (result.getResult().getBrand().couponList.size() > 0)) {
            mGroupCoupon.setVisibility(View.VISIBLE);
            // setCouponList decides visibility again from mBrandId, so with no brand id the group
            // ends up hidden even when coupons exist.
            setCouponList(result.getResult().getBrand().couponList);
        } else {
            mGroupCoupon.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataSuccess(ActivityGetBrandResult bean) {
    }

    @Override
    public void getDataFailed(String msg) {
        hideProgressBar();
    }

    /**
     * 获取品牌信息成功
     */
    @Override
    public void getMultiBrandSuccess(MultiBrandResult bean) {
        hideProgressBar();
        // With no result, the error page appears only if the list is still empty, so previously
        // loaded rows stay visible.
        if (bean == null || bean.getResult() == null) {
            setErrorView();
            return;
        }
        requestCount++;
        mMultiBrandResult = bean;
        if (bean != null) {
            if (bean.getResult() != null
                    && bean.getResult().getBrand() != null
                    && !TextViewUtils.isBlankText(bean.getResult().getBrand().getTitle())) {
                tv_title.setText(bean.getResult().getBrand().getTitle());
            }
        }
        if (bean.getResult().getBrand() != null) {
            updateHeadView(bean);
        }
        // Only tagType 4 shows the clock, counting down to the brand's endTime with the TimeView
        // in mode 5.
        if (mMultiBrandResult.getResult().getBrand() != null && mMultiBrandResult.getResult().getBrand().tagType == 4) {
            vg_clock.setVisibility(View.VISIBLE);
            long time = mMultiBrandResult.getResult().getBrand().endTime;
            tv_end_time.setType(5);
            BrandItemBinder.setCountdown(time, tv_end_time, vg_clock);
        }
        // Flattens every brand into rows: type 0 is the brand header, type 1 is a product row
        // holding up to two products, and type 2 is the "see more" row.
        ArrayList<MultiBrandItem> dataList = new ArrayList<>();
        tabs.clear();
        for (int i = 0; i < mMultiBrandResult.getResult().getBrandList().size(); i++) {
            MultiBrandItem itemBrand = new MultiBrandItem();
            itemBrand.viewType = 0;
            MultiBrandResult.ResultEntity.BrandListEntity.BrandEntity brand = mMultiBrandResult.getResult().getBrandList().get(i).getBrand();
            tabs.add(brand.getBrandName());
            itemBrand.brand = brand;
            dataList.add(itemBrand);
            // Records the header's ListView position. For example, if brand 0 has 5 products and a
            // moreSearch, it fills indices 0 to 4, so brand 1's header is stored as 6.
            mBrandPositionMap.put(i, dataList.size());
            int listSize = mMultiBrandResult.getResult().getBrandList().get(i).getActivityData().size();
            int j = 0;
            // Advances two products per row. For example, 5 products give the rows (0,1), (2,3)
            // and (4), where the last row's secondProduct stays null.
            while (j < listSize) {
                MultiBrandItem itemProduct = new MultiBrandItem();
                itemProduct.viewType = 1;
                itemProduct.product = mMultiBrandResult.getResult().getBrandList().get(i).getActivityData().get(j);
                if (j + 1 < listSize) {
                    itemProduct.secondProduct = mMultiBrandResult.getResult().getBrandList().get(i).getActivityData().get(j + 1);
                }
                dataList.add(itemProduct);
                j++;
                j++;
            }
            // 更多查看产品的item
            if (brand != null && brand.moreSearch != null) {
                MultiBrandItem itemProductMore = new MultiBrandItem();
                itemProductMore.moreSearch = brand.moreSearch;
                itemProductMore.viewType = 2;
                dataList.add(itemProductMore);
            }
        }
        // The list is replaced in one call, so a reload rebuilds every row rather than appending.
        mMultiBrandAdapter.setListData(dataList);
        // With a single brand there are no tabs, tl_category stays null, and scroll syncing is
        // skipped.
        if (tabs.size() > 1) {
            tl_category = (SlidingTabLayout) findViewById(R.id.tl_category);
            vg_sort.setVisibility(View.VISIBLE);
            tl_category.setIndicatorColor(AppUtils.getColor(R.color.bg_line_spit));
            tl_category.setTextSelectColor(AppUtils.getColor(R.color.color_333));
            tl_category.setTextUnselectColor(AppUtils.getColor(R.color.color_999));
            ViewPager pg_brand = (ViewPager) findViewById(R.id.pg_brand);
            // The pager only holds empty fragments. It gives SlidingTabLayout its page count and
            // titles, while the ListView shows the actual content.
            pg_brand.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            tl_category.setViewPager(pg_brand);
            tl_category.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mAutoSetTab = false;
                    mCurrentTabIndex = position;
                    tl_category.setCurrentTab(position);
                    tl_category.notifyDataSetChanged();
                    // Scrolls the list so the chosen brand's header is at the top.
                    mLvBrand.setSelection(mBrandPositionMap.get(position));
                    tag_category.setClickTag(position);
                    mAutoSetTab = true;
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            tl_category.notifyDataSetChanged();
            tag_category.setTags(tabs, 2);
            tag_category.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

                @Override
                public void onTagClick(int position) {
                    // Behaves like a tab selection, but also closes the drop-down panel the tag
                    // was picked from.
                    mCurrentTabIndex = position;
                    tl_category.setCurrentTab(position);
                    tl_category.notifyDataSetChanged();
                    mLvBrand.setSelection(mBrandPositionMap.get(position));
                    showCategory(false);
                }
            });
            // Starts the tag cloud with the first brand highlighted, matching mCurrentTabIndex's
            // initial value of 0.
            tag_category.setClickTag(0);
        }
        // Only the first load adds the footer. Retries after an error or a repeat load would
        // otherwise stack one footer per call.
        if (requestCount < 2) {
            View mFooterView = View.inflate(this, R.layout.footer_xlist_association, null);
            ViewGroup vg_association = (ViewGroup) mFooterView.findViewById(R.id.vg_association);
            TextView tv_look_more = (TextView) mFooterView.findViewById(R.id.tv_look_more);
            mLvBrand.addFooterView(mFooterView);

            // The association block is bound and shown only when its list has at least one entry.
            if (mMultiBrandResult.getResult().association != null && mMultiBrandResult.getResult().association.list != null && mMultiBrandResult.getResult().association.list.size() > 0) {
                AssociationFooterBinder.bind(this, mFooterView, mMultiBrandResult.getResult().association.list, mMultiBrandResult.getResult().association.title, AssociationFooterBinder.TYPE_BRAND);
                vg_association.setVisibility(View.VISIBLE);
            }
            tv_look_more.setVisibility(View.GONE);
        }
        // Shows the error page if the load still produced no rows, for example when the brand list
        // was empty.
        setErrorView();
    }


    /**
     * 获取品牌信息失败
     */
    @Override
    public void getMultiBrandFailed(String msg) {
        hideProgressBar();
        // Shows the failure message, then falls back to the error page only when nothing has
        // loaded yet.
        ToastUtils.showToast(msg);
        setErrorView();
    }

    /**
     * Uses the error view as the list's empty view. Tapping it hides the view, detaches it and
     * runs the same load as loadData.
     */
    private void setErrorView() {
        //列表为空时显示错误页，点击后重新加载
        if (mMultiBrandAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            mLvBrand.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    mLvBrand.setEmptyView(null);
                    showProgressBar();
                    mActivityGetBrandPresenter.loadMultiBrand(mBrandId);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                // Back closes the open category panel first, and finishes the activity only when
                // the panel is already closed.
                if (vg_sort_title.getVisibility() == View.VISIBLE) {
                    showCategory(false);
                } else {
                    finish();
                }
                break;
            case R.id.iv_car:
                ShoppingCartFragment.launch(this);
                break;
            case R.id.tv_cancel:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_wechat:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // Each share action needs a loaded result with share data. Without it, the dialog
                // closes and nothing is shared. The WeChat button passes 0 and the Moments button
                // passes 1.
                if ((mMultiBrandResult != null) && (mMultiBrandResult.getResult().share != null)) {
                    ShareUtils.loadImageAndShareToWeixin(0, mMultiBrandResult.getResult().share.weixinUrl, mMultiBrandResult.getResult().share.title,
                            mMultiBrandResult.getResult().share.message, mMultiBrandResult.getResult().share.pic);
                }
                break;
            case R.id.tv_share_moment:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if ((mMultiBrandResult != null) && (mMultiBrandResult.getResult().share != null)) {
                    ShareUtils.loadImageAndShareToWeixin(1, mMultiBrandResult.getResult().share.weixinUrl, mMultiBrandResult.getResult().share.title,
                            mMultiBrandResult.getResult().share.message, mMultiBrandResult.getResult().share.pic);
                }
                break;
            case R.id.tv_share_qq:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if ((mMultiBrandResult != null) && (mMultiBrandResult.getResult().share != null)) {
                    ShareUtils.shareToQQ(this,
                            mMultiBrandResult.getResult().share.title,
                            mMultiBrandResult.getResult().share.message,
                            mMultiBrandResult.getResult().share.pic,
                            mMultiBrandResult.getResult().share.url);
                }
                break;
            case R.id.tv_share_sina:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if ((mMultiBrandResult != null) && (mMultiBrandResult.getResult().share != null)) {
                    // Weibo sharing first loads the picture as a bitmap inside share2Weibo.
                    share2Weibo(mMultiBrandResult.getResult().share.weiboShare,
                            mMultiBrandResult.getResult().share.url,
                            mMultiBrandResult.getResult().share.pic);
                }
                break;
            case R.id.iv_share:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                EventTracker.getInstance().trackEvent(this, "click_brands_detail_share");
                break;
            case R.id.vg_sort_more:
                // Toggles the category panel, using the mask's visibility as the open or closed
                // flag.
                if (vg_sort_title.getVisibility() == View.GONE) {
                    showCategory(true);
                } else {
                    showCategory(false);
                }
                break;
        }
    }

    private void checkCloseMenu() {
        // Only acts when the panel is open, so the closing animation is not replayed on an already
        // closed panel.
        if (vg_sort_title.getVisibility() != View.GONE) {
            showCategory(false);
        }
    }

    /**
     * Opens or closes the category panel together with its mask and animations. The arrow turns 0
     * to 180 degrees on open and 180 to 360 on close, so it always rotates the same way and ends
     * looking as it started.
     */
    private void showCategory(boolean visible) {
        if (visible) {
            vg_sort_title.setVisibility(View.VISIBLE);
            vg_sort_title.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
            drop_down_menu.showMenu();
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(vg_sort_more, "rotation", 0f, 180f);
            mAnimator.setDuration(150);
            mAnimator.start();
        } else {
            vg_sort_title.setVisibility(View.GONE);
            vg_sort_title.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
            drop_down_menu.closeMenu();
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(vg_sort_more, "rotation", 180f, 360f);
            mAnimator.setDuration(150);
            mAnimator.start();
        }
    }

    /**
     * ListView item类
     */
    class MultiBrandItem {
        int viewType;
        MultiBrandResult.ResultEntity.BrandListEntity.BrandEntity brand;
        ProductResult product;
        ProductResult secondProduct;
        SearchRequest moreSearch;
    }

    /**
     * 品牌和产品列表适配器类
     */
    class MultiBrandAdapter extends AbstractBaseAdapter implements IFavoriteView {
        private FavoritePresenter favoritePresenter;

        public MultiBrandAdapter(Context context) {
            super(context);
            favoritePresenter = new FavoritePresenter(context, this);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return ((MultiBrandItem) getItem(position)).viewType;
        }

        @Override
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            if (paramView == null) {
                paramView = LayoutInflater.from(context).inflate(R.layout.item_multi_brand, paramViewGroup, false);
            }
            int type = getItemViewType(paramInt);
            final MultiBrandItem item = (MultiBrandItem) getItem(paramInt);
            ViewGroup vg_product = (ViewGroup) CachedViewFinder.findViewCached(paramView, R.id.vg_product);
            ViewGroup vg_brand = (ViewGroup) CachedViewFinder.findViewCached(paramView, R.id.vg_brand);
            LinearLayout vg_brand_pic = (LinearLayout) CachedViewFinder.findViewCached(paramView, R.id.vg_brand_pic);
            TextView tv_search_more = (TextView) CachedViewFinder.findViewCached(paramView, R.id.tv_search_more);

            if (type == 0) {
                vg_brand.setVisibility(View.VISIBLE);
                vg_product.setVisibility(View.GONE);
                tv_search_more.setVisibility(View.GONE);

                ViewGroup vg_brand_logo = (ViewGroup) CachedViewFinder.findViewCached(paramView, R.id.vg_brand_logo);
                ImageView iv_site_logo = (ImageView) CachedViewFinder.findViewCached(paramView, R.id.iv_site_logo);
                if (!TextUtils.isEmpty(item.brand.getLogo())) {
                    ImageDisplayUtils.displayRandomColorFaded(item.brand.getLogo(), iv_site_logo);
                    vg_brand_logo.setVisibility(View.VISIBLE);
                } else {
                    vg_brand_logo.setVisibility(View.GONE);
                }

                // A recycled header row may still hold another brand's pictures, so they are
                // cleared before rebuilding.
                vg_brand_pic.removeAllViews();
                int size = item.brand.getPicList().size();
                for (int i = 0; i < size; i++) {
                    View mLayoutBrandPic = layoutInflater.inflate(R.layout.view_brand_pic, null);
                    ImageView iv_brand_pic = (ImageView) CachedViewFinder.findViewCached(mLayoutBrandPic, R.id.iv_brand_pic);
                    TextView tv_brand_intro = (TextView) CachedViewFinder.findViewCached(mLayoutBrandPic, R.id.tv_brand_intro);
                    View v_bottom_line = CachedViewFinder.findViewCached(mLayoutBrandPic, R.id.v_bottom_line);
                    v_bottom_line.setVisibility(View.VISIBLE);
                    // The last picture in the block has no bottom separator.
                    if (i == (size - 1)) {
                        v_bottom_line.setVisibility(View.GONE);
                    }


                    boolean pic = !TextUtils.isEmpty(item.brand.getPicList().get(i).getPic());
                    if (pic) {
                        ImageDisplayUtils.displayImage(item.brand.getPicList().get(i).getPic(), iv_brand_pic);
                        boolean intro = !TextUtils.isEmpty(item.brand.getPicList().get(i).getIntro());
                        if (intro) {
                            tv_brand_intro.setText(item.brand.getPicList().get(i).getIntro());
                            tv_brand_intro.setVisibility(View.VISIBLE);
                        } else {
                            tv_brand_intro.setVisibility(View.GONE);
                        }
                        iv_brand_pic.setVisibility(View.VISIBLE);
                    } else {
                        iv_brand_pic.setVisibility(View.GONE);
                        tv_brand_intro.setVisibility(View.GONE);
                    }
                    vg_brand_pic.addView(mLayoutBrandPic);
                }
            } else if (type == 1) {
                vg_brand.setVisibility(View.GONE);
                vg_product.setVisibility(View.VISIBLE);
                tv_search_more.setVisibility(View.GONE);
                View layout_goods1 = CachedViewFinder.findViewCached(paramView, R.id.layout_goods1);
                View layout_goods2 = CachedViewFinder.findViewCached(paramView, R.id.layout_goods2);
                final ProductResult product = item.product;
                ProductItemBinder.bindProductItem(0, 1, context, layout_goods1, product, 2);
                // INVISIBLE rather than GONE keeps the second slot's space in the layout, so a row
                // with a single product keeps its layout.
                layout_goods2.setVisibility(View.INVISIBLE);
                if (item.secondProduct != null) {
                    layout_goods2.setVisibility(View.VISIBLE);
                    final ProductResult product2 = item.secondProduct;
                    ProductItemBinder.bindProductItem(0, 1, context, layout_goods2, product2, 2);
                }
            } else {
                vg_brand.setVisibility(View.GONE);
                vg_product.setVisibility(View.GONE);
                // Type 2 rows show the "see more" link only when a search request is present, and
                // tapping it opens the product list with that request.
                if (item.moreSearch != null) {
                    tv_search_more.setVisibility(View.VISIBLE);
                    final SearchRequest searchRequest = item.moreSearch;
                    tv_search_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductListActivity.launchFromBrand(MultiBrandActivity.this, searchRequest);
                        }
                    });
                } else {
                    tv_search_more.setVisibility(View.GONE);
                }
            }
            return paramView;
        }

        @Override
        public void callbackFavoriteState(StateEnum stateEnum) {
        }

        @Override
        public void callbackFavoriteProductData(FavoriteProductEntity entity) {
        }

        @Override
        public void callbackFavoriteBrandData(FavoriteBrandEntity entity) {
        }

        @Override
        public void callbackFavoriteRecommend(FavoriteRecommendEntity entity) {
        }
    }

    /**
     * Provides one page per entry in tabs, titled with the brand name. Each page is a new empty
     * Fragment.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return new Fragment();
        }
    }

    /**
     * Loads the share picture as a bitmap, then shares text, bitmap and link to Weibo, with the
     * progress bar shown during loading. If pic is empty, nothing happens.
     */
    private void share2Weibo(final String text, final String url, final String pic) {
        if (!TextUtils.isEmpty(pic)) {
            showProgressBar();
            ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    hideProgressBar();
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    hideProgressBar();
                    ShareUtils.shareToSina(MultiBrandActivity.this, text, loadedImage, url);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    hideProgressBar();
                }
            });
        }
    }

    private void share2Wechat22(final int scene, final String imageUrl, final String title, final String description, final String url) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgressBar();

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hideProgressBar();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Skips sharing if the activity is already finishing when the bitmap arrives. The
                // progress bar is hidden either way.
                if (isFinishing()) {
                    LogUtils.logDebug("isFinishing  111111");
                } else {
                    LogUtils.logDebug("isFinishing 222222222"+" isRecycled:"+ loadedImage.isRecycled());
                    ShareUtils.shareWebpageToWeixin(scene, url, title, description, loadedImage);
                }
                hideProgressBar();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideProgressBar();
            }
        });
    }

}
