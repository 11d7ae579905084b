/*
 * Shows a paged product search result list with a collapsible panel (linear_show) above it that
 * swaps between four pickers: sort order, brands, a three-level category tree, and a filter sheet
 * with attribute, site and price-range grids. onCreate reads the SearchRequest and brand flag from
 * the intent, initView builds the views and the brand panel, and initData creates the presenter
 * and adapters and asks for categories. The category callback requests brands, and the brand
 * callback loads a product page, so data arrives as category, then brand, then product. Each
 * picker edits mSearchRequest, resets currentPage to 1 and sets needClear before calling
 * getProductList. Panel state is shared through condition_isShow, currentTextView and the animated
 * height of wrapperLinearShow.
 */
package com.cylator.android.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.adapter.StaggeredAdapter;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.CategoryGrandsonAdapter;
import com.cylator.android.modle.CategoryParentAdapter;
import com.cylator.android.modle.CategorySonAdapter;
import com.cylator.android.modle.FastScrollAdapter;
import com.cylator.android.modle.GridBaseAdapter;
import com.cylator.android.modle.OrderByAdapter;
import com.cylator.android.modle.PinnedSimpleAdapter;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.productlist.BrandItem;
import com.cylator.android.modle.productlist.ProductListData;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.ProductListPresenter;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.interfaces.IProductListView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBar;
import com.cylator.android.widget.TagCloudView;
import com.cylator.android.widget.ViewWrapper;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.xlist.XListView;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 商品列表页
 */
public class ProductListActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        IProductListView, TagCloudView.OnTagClickListener, PullToRefreshBase.OnRefreshListener<GridView>, XListView.IXListViewListener {
    /**
     * Intent extra key for the SearchRequest parcelable, read back in both onCreate and
     * onNewIntent.
     */
    public static String REQUEST_DATA = "request_data";
    /**
     * Boolean extra. When true, getProductList calls loadSearch directly instead of reloading
     * brands first.
     */
    private static final String LAUNCH_BY_BRAND = "launch_by_brand";
    private ImageView iv_back;
    private RelativeLayout iv_to_top;
    private XListView pullToRefreshGridView;
    private RelativeLayout rela_orderby;
    /**
     * 1-based page number. Every new query resets it to 1, and each paging trigger adds one before
     * requesting.
     */
    private int currentPage = 1;
    private RoundTextView totalNum;
    private TextView tv_orderby;
    private TextView tv_brand;
    private TextView tv_category;
    private TextView tv_filter;
    private LinearLayout linear_show;
    private TextView tv_ok;
    private ViewWrapper wrapperLinearShow;
    private ImageView img_orderby;
    /**
     * Footer progress view, hidden by every presenter callback.
     */
    private View vg_footer;

    private ImageView iv_car;
    /**
     * Set when a scroll-to-end page request starts and cleared by callbackData(ProductListData) or
     * callbackMessage, so a pending page is not requested twice.
     */
    private boolean mbLoading;
    /**
     * Tells the next product callback whether to replace the list (new query, true) or append to
     * it (next page, false).
     */
    private boolean needClear;


    /**
     * Starts ProductFilterActivity with the request attached. LAUNCH_BY_BRAND is not set, so the
     * receiver reads it as false.
     */
    public static void launch(Context context, SearchRequest searchRequest) {
        Intent intent = new Intent(context, ProductFilterActivity.class);
        intent.putExtra(REQUEST_DATA, searchRequest);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but also sets LAUNCH_BY_BRAND so later loads go straight to loadSearch.
     */
    public static void launchFromBrand(Context context, SearchRequest searchRequest) {
        Intent intent = new Intent(context, ProductFilterActivity.class);
        intent.putExtra(REQUEST_DATA, searchRequest);
        intent.putExtra(LAUNCH_BY_BRAND, true);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a
     * Context that is not an Activity.
     */
    public static void launchByNewTask(Context context, SearchRequest searchRequest) {
        Intent intent = new Intent(context, ProductFilterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(REQUEST_DATA, searchRequest);
        context.startActivity(intent);
    }


    /**
     * Handles a new intent for an existing instance. It replaces the request and brand flag only
     * when an intent is present, then restarts from page 1 in replace mode. Loading goes through
     * the brand request, whose callback, callbackData(Brand), issues loadSearch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mSearchRequest = intent.getParcelableExtra(REQUEST_DATA);
            mLaunchByBrand = intent.getBooleanExtra(LAUNCH_BY_BRAND, false);
        }
        showProgressBar();
        needClear = true;
        currentPage = 1;
        productListPresenter.listBrandsByRequest(mSearchRequest);
    }


    /**
     * load product list according to whether search launch by brand or launch by Filter
     */
    private void getProductList() {
        if (mLaunchByBrand) {
            productListPresenter.loadSearch(mSearchRequest, currentPage);
        } else {
            productListPresenter.listBrandsByRequest(mSearchRequest);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_product_list;
    }

    /**
     * These base-class hooks are left empty. All setup runs from onCreate through initView and
     * initData.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Tab whose panel was last shown. It is assigned only when an animation ends in doAnimate and
     * is null before the first one. doOkThings and the item handlers read its id and set its tag
     * to -1.
     */
    private TextView currentTextView;

    /**
     * Extras are read before initData, which substitutes an empty SearchRequest when none arrived.
     * initView must run first, because initData attaches the adapter to the list view and inflates
     * into linear_show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mSearchRequest = getIntent().getParcelableExtra(REQUEST_DATA);
            mLaunchByBrand = getIntent().getBooleanExtra(LAUNCH_BY_BRAND, false);
        }

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on every resume, so a return from the cart screen shows the
        // current count.
        updateOrderNumber();
    }

    private void initData() {
        showProgressBar();
        if (mSearchRequest == null) {
            mSearchRequest = new SearchRequest();
        }
        productListPresenter = new ProductListPresenter(this, this);
        // Starts the category → brands → products request chain; see callbackData(Category) and
        // callbackData(Brand).
        productListPresenter.listCategory();
        productListAdapter = new StaggeredAdapter(this);
        categoryParentAdapter = new CategoryParentAdapter(this);
        categorySonAdapter = new CategorySonAdapter(this);
        categoryGrandSonAdapter = new CategoryGrandsonAdapter(this);
        orderByAdapter = new OrderByAdapter(this);
        pullToRefreshGridView.setAdapter(productListAdapter);
        // Price ids 0 to 5 equal the positions of the labels below. The selected id is used
        // directly as an index into pirceRange. Id 5 is the open-ended range whose label has no
        // "-", so it is handled separately wherever labels are split.
        pirceRangeIds = new ArrayList<Integer>();
        pirceRange = new ArrayList<String>();
        pirceRangeIds.add(0);
        pirceRangeIds.add(1);
        pirceRangeIds.add(2);
        pirceRangeIds.add(3);
        pirceRangeIds.add(4);
        pirceRangeIds.add(5);
        pirceRange.add("0-200");
        pirceRange.add("200-500");
        pirceRange.add("500-1000");
        pirceRange.add("1000-1500");
        pirceRange.add("1500-2000");
        pirceRange.add("2000以上");
        // Inflates the category panel so son_list and grandson_list exist before
        // callbackData(Category) touches them. It also replaces the brand panel that initView put
        // into linear_show.
        doCategoryThings();
    }


    private void initView() {
        pullToRefreshGridView = (XListView) findViewById(R.id.lv_brand);
        pullToRefreshGridView.setPullLoadEnable(false);
        pullToRefreshGridView.setPullRefreshEnable(false);
        pullToRefreshGridView.setXListViewListener(this);
        // Paging trigger. When the last row shows and no page is pending, it moves to the next
        // page in append mode and marks loading.
        pullToRefreshGridView.setOnLastItemVisibleListener(new XListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mbLoading) {
                    currentPage++;
                    needClear = false;
                    mbLoading = true;
                    getProductList();
                }
            }
        });

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        pullToRefreshGridView = (XListView) findViewById(R.id.lv_brand);

        pullToRefreshGridView.setPullLoadEnable(false);
        pullToRefreshGridView.setPullRefreshEnable(false);
        pullToRefreshGridView.setXListViewListener(this);
        pullToRefreshGridView.setOnLastItemVisibleListener(new XListView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!mbLoading) {
                    currentPage++;
                    needClear = false;
                    mbLoading = true;
                    getProductList();
                }
            }
        });

        tv_orderby = (TextView) findViewById(R.id.tv_orderby);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_brand.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        linear_show = (LinearLayout) findViewById(R.id.linear_show);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // Wraps linear_show so ObjectAnimator can animate its "height" property. Height 0 means
        // the panel is closed, and performAnimate's computed height means it is fully open.
        wrapperLinearShow = new ViewWrapper(linear_show);
        img_orderby = (ImageView) findViewById(R.id.img_orderby);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car.setOnClickListener(this);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        rela_orderby = (RelativeLayout) findViewById(R.id.rela_orderby);
        rela_orderby.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.iv_to_top).setOnClickListener(this);
        vg_footer = findViewById(R.id.vg_footer);
        // Builds the brand panel now so fastScrollAdapter exists before callbackData(Brand) feeds
        // it.
        doBrandThings();
    }


    /**
     * Shows the badge with the stored cart count when it is positive. It hides the badge at zero
     * or below.
     */
    private void updateOrderNumber() {
        int count = AppSettings.getInstance().getShoppingCartNumber();
        if (count > 0) {
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, count);
        } else {
            totalNum.setVisibility(View.GONE);
        }
    }

    /**
     * Every state hides the footer and progress bar, and loading_success only repeats that.
     * mbLoading is not cleared here.
     */
    @Override
    public void responseCallback(StateEnum state) {
        hideFooterView();
        hideProgressBar();
        switch (state) {
            case loading_success:
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    /**
     * Message or failure path. It clears mbLoading so a later scroll can retry, shows the text as
     * a toast, and puts up the empty view when the list has no items.
     */
    @Override
    public void callbackMessage(String msg) {
        mbLoading = false;
        hideFooterView();
        hideProgressBar();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        setEmptyView();
    }


    // Empty view
    private void setEmptyView() {
        if (productListAdapter.getCount() <= 0) {
            //自定义empty view
            View m_EmptyView = getEmptyView(R.drawable.icon_empty_search, R.string.empty_search, R.string.empty_go, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBusHelper.post(new ChangeMainTabEvent(0));
                    MainActivity.launch(ProductListActivity.this);
                }
            });
            pullToRefreshGridView.setEmptyView(m_EmptyView);
        } else {
            pullToRefreshGridView.setEmptyView(null);
        }
    }

//----------以下回调结果-----------

    /***
     * 获得商品列表数据
     */
    @Override
    public void callbackData(ProductListData productListData) {
        mbLoading = false;
        hideFooterView();
        hideProgressBar();
        pullToRefreshGridView.stopLoadMore();
        pullToRefreshGridView.stopRefresh();
        if (needClear) {
            productListAdapter.clear();
        }
        productListAdapter.addItemLast(productListData.getResult().getProductList());
        setEmptyView();
        if (productListData != null && productListData.getResult().getProductList().size() > 0) {
            if (productListData.getResult().getFilter() != null && productListData.getResult().getFilter().getSort() != null) {
                // A response without sort data keeps the previous sortEntity, so the order-by list
                // does not go blank.
                sortEntity = productListData.getResult().getFilter().getSort();
            }
            if (sortEntity != null && sortEntity.getList() != null) {
                orderByAdapter.setSortEntitys(sortEntity.getList());
            }
            if (productListData.getResult().getFilter() != null && productListData.getResult().getFilter().getSite() != null) {
                siteEntity = productListData.getResult().getFilter().getSite();
                List<ProductListData.ResultEntity.FilterEntity.SiteEntity.ListEntity> listSite = siteEntity.getList();
                // The site names and ids are rebuilt from scratch as parallel lists, so index i of
                // siteStr belongs to siteIds index i. The attribute lists below follow the same
                // rule.
                siteStr = new ArrayList<String>();
                siteIds = new ArrayList<Integer>();
                for (ProductListData.ResultEntity.FilterEntity.SiteEntity.ListEntity entity : listSite) {
                    siteStr.add(entity.getChineseName());
                    siteIds.add(entity.getId());
                }
            }
            if (productListData.getResult().getFilter() != null && productListData.getResult().getFilter().getFilterType() != null) {
                filterTypeEntity = productListData.getResult().getFilter().getFilterType();
                List<ProductListData.ResultEntity.FilterEntity.FilterTypeEntity.ListEntity> listFilters = filterTypeEntity.getList();
                filterStr = new ArrayList<String>();
                filterIds = new ArrayList<Integer>();
                for (ProductListData.ResultEntity.FilterEntity.FilterTypeEntity.ListEntity entity : listFilters) {
                    String characters = entity.getText();
                    filterStr.add(characters);
                    filterIds.add(entity.getFilterId());
                }
            }
            hideProgressBar();
        } else {
            if (currentPage > 2) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more));
            }
        }
    }

    /**
     * Issues the product request for the current page first, then loads the brand list into
     * fastScrollAdapter. It re-marks any brand ids already in the request, so selections survive a
     * reload.
     */
    @Override
    public void callbackData(Brand brand) {
        hideFooterView();
        productListPresenter.loadSearch(mSearchRequest, currentPage);//加载商品列表
        this.brand = brand;
        fastScrollAdapter.generateDataset(brand);
        if (mSearchRequest != null) {
            List<Integer> brandIds = mSearchRequest.getBrandIdList();
            if (brandIds != null && brandIds.size() > 0) {
                fastScrollAdapter.selectBrands(brandIds);
            }
        }
    }

    /**
     * Finds the request's categoryId in the three-level tree and restores the picker to that node.
     * A top-level match selects only the parent and hides the lower lists. A second-level match at
     * sub j selects son row j+1 and grandson row 0. A third-level match at sub j, item k selects
     * son row j and grandson row k+1. For example, a third-level hit at i=0, j=1, k=2 selects
     * parent 0, son 1 and grandson 3. The brand request at the end continues the load chain.
     */
    @Override
    public void callbackData(Category category) {
        hideFooterView();
        this.mCategory = category;
        categoryParentAdapter.setCategoryData(category);
        // Carries a third-level match out of the nested loops. Each level breaks when this flag is
        // set.
        boolean isHaveChoise = false;
        // An id of 0 or less means no category is preset, so the tree is shown unselected.
        if (mSearchRequest != null && mSearchRequest.getCategoryId() > 0) {
            son_list.setVisibility(View.VISIBLE);
            grandson_list.setVisibility(View.VISIBLE);
            int categoryId = mSearchRequest.getCategoryId();
            List<Category.ResultEntity.CategoryEntity> listCategoryEntity = mCategory.getResult().getCategory();
            for (int i = 0; i < listCategoryEntity.size(); i++) {
                Category.ResultEntity.CategoryEntity categoryEntity = listCategoryEntity.get(i);
                //判断是不是大类匹配
                if (categoryId == categoryEntity.getId()) {
                    categoryParentAdapter.setSelectItem(i);
                    son_list.setVisibility(View.GONE);
                    grandson_list.setVisibility(View.GONE);
                    break;
                }
                List<Category.ResultEntity.CategoryEntity.SubsEntity> listSubsEntity = categoryEntity.getSubs();
                for (int j = 0; j < listSubsEntity.size(); j++) {
                    Category.ResultEntity.CategoryEntity.SubsEntity subsEntity = listSubsEntity.get(j);
                    int categoryId2 = subsEntity.getId();
                    //判断是不是二级类匹配
                    if (categoryId == categoryId2) {
                        isHaveChoise = true;
                        categoryParentAdapter.setSelectItem(i);
                        mCurrentCategoryPosition = i;
                        categorySonAdapter.setCategoryData(listSubsEntity);
                        categorySonAdapter.setSelectItem(j + 1);
                        List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity> listSubEntity1 = listSubsEntity.get(j).getSubs();
                        categoryGrandSonAdapter.setCategoryData(listSubEntity1, categoryId2);
                        categoryGrandSonAdapter.setSelectItem(0);
                        // Labels the tab with grandson row 0 when that list has entries. Otherwise
                        // it uses son row j+1, but only when the son adapter has more than j rows.
                        if (categoryGrandSonAdapter.getCount() > 0) {
                            tv_category.setText(categoryGrandSonAdapter.getItem(0).getName());
                        } else {
                            if (categorySonAdapter.getCount() > j) {
                                tv_category.setText(categorySonAdapter.getItem(j+1).getName());
                            }
                        }
                        break;
                    }
                    List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity> listSubEntity1 = subsEntity.getSubs();
                    if (listSubEntity1 != null) {
                        for (int k = 0; k < listSubEntity1.size(); k++) {
                            Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity subEntity = listSubEntity1.get(k);
                            int categoryId3 = subEntity.getId();
                            //判断是不是三级类匹配
                            if (categoryId == categoryId3) {
                                isHaveChoise = true;
                                categoryParentAdapter.setSelectItem(i);
                                categorySonAdapter.setCategoryData(listSubsEntity);
                                categorySonAdapter.setSelectItem(j);
                                categoryGrandSonAdapter.setCategoryData(listSubEntity1, categoryId2);
                                categoryGrandSonAdapter.setSelectItem(k + 1);
                                tv_category.setText(categoryGrandSonAdapter.getItem(k + 1).getName());
                                break;
                            }

                        }
                    }
                    if (isHaveChoise) {
                        break;
                    }
                }
                if (isHaveChoise) {
                    break;
                }
            }


        }
        // Runs whether or not a category matched, moving on to the brand load.
        productListPresenter.listBrandsByRequest(mSearchRequest);
    }

    /**
     * Lets other code check whether the footer spinner is showing.
     */
    public int getFooterViewVisibility() {
        return vg_footer.getVisibility();
    }

    /***
     * 显示底部PROGRESS
     */
    public void showFooterView() {
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        vg_footer.setVisibility(View.GONE);
    }

    private ProductListPresenter productListPresenter;
    private Brand brand;//品牌数据
    private Category mCategory;//分类数据
    private ProductListData.ResultEntity.FilterEntity.SortEntity sortEntity;//排序数据源
    private ProductListData.ResultEntity.FilterEntity.SiteEntity siteEntity;//显示方式


    private ProductListData.ResultEntity.FilterEntity.FilterTypeEntity filterTypeEntity;//显示分类属性数据

    private ArrayList<String> filterStr;//分类属性集合
    /**
     * Attribute filter ids, parallel by index to filterStr.
     */
    private ArrayList<Integer> filterIds;
    private ArrayList<String> siteStr;//显示方式集合
    /**
     * Site ids, parallel by index to siteStr.
     */
    private ArrayList<Integer> siteIds;
    private ArrayList<String> pirceRange;//价格区间
    /**
     * Price range ids, parallel by index to pirceRange.
     */
    private ArrayList<Integer> pirceRangeIds;

    private StaggeredAdapter productListAdapter;//商品列表适配器
    private FastScrollAdapter fastScrollAdapter;//品牌适配器
    private CategoryParentAdapter categoryParentAdapter;
    private CategorySonAdapter categorySonAdapter;
    private CategoryGrandsonAdapter categoryGrandSonAdapter;
    private OrderByAdapter orderByAdapter;

    //品牌显示
    private PinnedSectionListView pinnedListView;//列表
    /**
     * Set true in doBrandThings before initializeBrandAdapter runs, so the FastScrollAdapter
     * branch is taken.
     */
    private boolean isFastScroll;
    /**
     * Read by initializePadding to decide between 16dp padding and none.
     */
    private boolean addPadding;
    private LinearLayout linear_select_brand;//品牌布局
    private RelativeLayout rela_head;

    //分类显示
    private ListView parent_list;//一级大类
    private ListView son_list;
    private ListView grandson_list;

    //筛选显示
    private GridBaseAdapter gridFilterAdapter;//分类属性Adapter
    private GridBaseAdapter gridPriceRangeAdapter;//金额范围显示Adapter
    private GridBaseAdapter gridSiteAdapter;//商品显示位置Adapter
    private EditText et_min;//金额范围最小
    private EditText et_max;//金额范围最大


    //各触发事件view
    private View view_orderby;
    private View view_category;
    private View view_brand;
    private View view_filter;

    /**
     * Back closes an open panel before it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        goToFinish();
    }

    /**
     * If the panel is open, it collapses it with no target tab and resets the tabs to grey by
     * passing a detached TextView to selectItem. Otherwise the activity finishes. A null tab is
     * safe here only because an open panel makes performAnimate take its closing branch, which
     * does not read the view.
     */
    private void goToFinish() {
        if (condition_isShow) {
            performAnimate(null);
            if (currentTextView != null) {
                currentTextView.setTag(-1);
            }
            selectItem(new TextView(this));
        } else {
            this.finish();
        }
    }

    /**
     * True from the moment performAnimate starts opening the panel until it starts closing it.
     */
    private boolean condition_isShow;//展开动画触发条件


    /**
     * Delay before the panel content is swapped, in the same unit as the animation duration. It is
     * 0 when the panel is closed, so content appears at once. When the panel is open, the swap
     * waits for the collapse to finish.
     */
    private int delayTime = AppConstants.CHARGE_TIMEOUT_SECONDS;

    @Override
    public void onClick(View v) {
        if (wrapperLinearShow.getHeight() == 0) {
            delayTime = 0;
        } else {
            delayTime = AppConstants.CHARGE_TIMEOUT_SECONDS;
        }
        // For the four tabs, the content swap is deferred by delayTime while highlighting and
        // animation start right away. If a panel is open, performAnimate collapses it first, and
        // doAnimate's end listener reopens it for the clicked tab when that tab differs from
        // currentTextView.
        switch (v.getId()) {
            case R.id.iv_back:
                goToFinish();
                break;
            case R.id.tv_brand:
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doBrandThings();
                    }
                }, delayTime);
                selectItem(tv_brand);
                performAnimate(tv_brand);
                break;
            case R.id.tv_category:
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doCategoryThings();
                    }
                }, delayTime);
                selectItem(tv_category);
                performAnimate(tv_category);
                break;
            case R.id.tv_filter:
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doFilterThings();
                    }
                }, delayTime);
                selectItem(tv_filter);
                performAnimate(tv_filter);
                break;

            case R.id.rela_orderby:
                Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doOrderbyThings();
                    }
                }, delayTime);
                selectItem(tv_orderby);
                performAnimate(tv_orderby);
                break;
            case R.id.tv_ok:
                doOkThings();
                break;
            case R.id.tv_search:
                SearchActivity.launch(this);
                break;
            // tv_clear sits in the brand panel header, and btn_reset sits in the filter panel.
            // Both are wired to this listener when those views are inflated.
            case R.id.tv_clear:
                clearSelectedBrands();
                break;
            // The OK button is greyed and then turned red within this one call, so only the red
            // state is ever drawn.
            case R.id.btn_reset:
                tv_ok.setBackgroundColor(getResources().getColor(R.color.color_999));
                tv_ok.setTextColor(AppUtils.getColor(R.color.color_ccc));
                resetFilterSelects();
                tv_ok.setBackgroundColor(getResources().getColor(R.color.bg_red_normal));
                tv_ok.setTextColor(AppUtils.getColor(R.color.white));
                break;
            case R.id.iv_to_top:
                // Posted so the jump to the top runs after any pending layout of the list.
                pullToRefreshGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshGridView.scrollTo(0, 0);
                        pullToRefreshGridView.setSelection(0);
                    }
                });
                break;

            case R.id.iv_car:
                ShoppingCartFragment.launch(this);
                break;
        }
    }

//    新的筛选条件按钮选中状态设置
    private void selectItem(TextView view){
        tv_orderby.setTextColor(getResources().getColor(R.color.color_333));
        tv_brand.setTextColor(getResources().getColor(R.color.color_333));
        tv_category.setTextColor(getResources().getColor(R.color.color_333));
        tv_filter.setTextColor(getResources().getColor(R.color.color_333));
        view.setTextColor(getResources().getColor(R.color.bg_red_normal));
    }
    /**
     * 排序Things
     */
    private void doOrderbyThings() {
        linear_show.removeAllViews();
            if (view_orderby == null) {
                view_orderby = LayoutInflater.from(this).inflate(R.layout.item_product_orderby, null);
                ListView listView = (ListView) view_orderby.findViewById(R.id.list_orderby);
                listView.setAdapter(orderByAdapter);
                listView.setOnItemClickListener(this);
            }
            linear_show.addView(view_orderby);
    }


    /**
     * 点击背景动画收回
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = linear_show.getChildAt(0);
            if (view != null && view.getId() == R.id.orderby) {
                if (condition_isShow) {
                    performAnimate(tv_orderby);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 分类Things,点击分类时好像并且设置三个Listview
     */
    private void doCategoryThings() {
        linear_show.removeAllViews();
            if (view_category == null) {
                view_category = LayoutInflater.from(this).inflate(R.layout.item_product_category, null);
                parent_list = (ListView) view_category.findViewById(R.id.parent_list);
                parent_list.setOnItemClickListener(this);
                parent_list.setAdapter(categoryParentAdapter);
                son_list = (ListView) view_category.findViewById(R.id.son_list);
                son_list.setOnItemClickListener(this);
                son_list.setAdapter(categorySonAdapter);
                son_list.setVisibility(View.GONE);
                grandson_list = (ListView) view_category.findViewById(R.id.grandson_list);
                grandson_list.setOnItemClickListener(this);
                grandson_list.setAdapter(categoryGrandSonAdapter);
                grandson_list.setVisibility(View.GONE);
    }
        linear_show.addView(view_category);

    }

    /**
     * 筛选Things  筛选结果中的各种筛选条件
     */
    private void doFilterThings() {
        linear_show.removeAllViews();
        tv_ok.setBackgroundColor(getResources().getColor(R.color.color_999));
        tv_ok.setTextColor(AppUtils.getColor(R.color.color_ccc));
            if (view_filter == null) {
                view_filter = LayoutInflater.from(this).inflate(R.layout.item_product_filter, null);
                TextView btn_reset = (TextView) view_filter.findViewById(R.id.btn_reset);
                btn_reset.setOnClickListener(this);
                et_min = (EditText) view_filter.findViewById(R.id.et_min);
                et_max = (EditText) view_filter.findViewById(R.id.et_max);
                // Focus entering or leaving either price field clears the price grid selection, so
                // doOkThings works from the typed numbers.
                et_min.setOnFocusChangeListener(onFocusChangeListener);
                et_max.setOnFocusChangeListener(onFocusChangeListener);
                GridView gridView_Head = (GridView) view_filter.findViewById(R.id.gridview_head);
                gridFilterAdapter = new GridBaseAdapter(this);
                gridView_Head.setAdapter(gridFilterAdapter);
                gridFilterAdapter.setStringsData(filterStr);
                gridFilterAdapter.setIds(filterIds);
                gridFilterAdapter.SetCallBackSelectItem(new GridBaseAdapter.CallBackSelectItem() {
                    @Override
                    public void hasSelect(boolean isOnly) {
                        tv_ok.setBackgroundColor(getResources().getColor((R.color.bg_red_normal)));
                        tv_ok.setTextColor(AppUtils.getColor(R.color.white));
                    }
                });
                GridView gridView_site = (GridView) view_filter.findViewById(R.id.gridview_site);
                gridSiteAdapter = new GridBaseAdapter(this);
                gridView_site.setAdapter(gridSiteAdapter);
                gridSiteAdapter.setStringsData(siteStr);
                gridSiteAdapter.setIds(siteIds);
                //请求中已有选中的站点时，预先选中对应项
                if (mSearchRequest.getSiteIdList() != null) {
                    int size = mSearchRequest.getSiteIdList().size();
                    for (int i = 0; i < size; i++) {
                        gridSiteAdapter.addSelectId(mSearchRequest.getSiteIdList().get(i));
                    }
                    if (size > 0) {
                        tv_ok.setBackgroundColor(getResources().getColor(R.color.bg_red_normal));
                        tv_ok.setTextColor(AppUtils.getColor(R.color.white));

                    }
                }
                gridSiteAdapter.SetCallBackSelectItem(new GridBaseAdapter.CallBackSelectItem() {
                    @Override
                    public void hasSelect(boolean isOnly) {
                        tv_ok.setBackgroundColor(getResources().getColor((R.color.bg_red_normal)));
                        tv_ok.setTextColor(AppUtils.getColor(R.color.white));
                    }
                });
                GridView gridView_pricerange = (GridView) view_filter.findViewById(R.id.gridview_price_range);
                gridPriceRangeAdapter = new GridBaseAdapter(this);
                gridView_pricerange.setAdapter(gridPriceRangeAdapter);
                // Single-select grid. Choosing a range fills the min and max fields. For example,
                // id 2 with "500-1000" splits on "-" into min "500" and max "1000". Id 5 has no
                // dash, so its whole label goes into min and max is cleared.
                gridPriceRangeAdapter.setSingleSelect(true);
                gridPriceRangeAdapter.setStringsData(pirceRange);
                gridPriceRangeAdapter.setIds(pirceRangeIds);
                gridPriceRangeAdapter.SetCallBackSelectItem(new GridBaseAdapter.CallBackSelectItem() {
                    @Override
                    public void hasSelect(boolean isOnly) {
                        tv_ok.setBackgroundColor(getResources().getColor((R.color.bg_red_normal)));
                        tv_ok.setTextColor(AppUtils.getColor(R.color.white));
                        int pos = gridPriceRangeAdapter.getCurrentSelectId();
                        String text = pirceRange.get(pos);
                        if (pos == 5) {
                            et_min.setText(text);
                            et_max.setText("");
                        } else {
                            String min = text.split("-")[0];
                            String max = text.split("-")[1];
                            et_min.setText(min);
                            et_max.setText(max);
                        }
                    }

                });
            }
        linear_show.addView(view_filter);
    }


    /**
     * The brand list, its header and the side index are built once. Every time the panel is shown,
     * showAllSelectBrands rebuilds the chip row from viewMap.
     */
    private void doBrandThings() {
        linear_show.removeAllViews();
        if (view_brand == null) {
            view_brand = LayoutInflater.from(this).inflate(R.layout.item_product_brand, null);
            View head = LayoutInflater.from(this).inflate(R.layout.item_product_brand_header, null);
            linear_select_brand = (LinearLayout) head.findViewById(R.id.linear_select_brand);
            rela_head = (RelativeLayout) head.findViewById(R.id.rela_head);

            TextView tv_clear = (TextView) head.findViewById(R.id.tv_clear);
            tv_clear.setOnClickListener(this);
            pinnedListView = (PinnedSectionListView) view_brand.findViewById(R.id.pinnedListView);
            pinnedListView.setOnItemClickListener(this);
            isFastScroll = true;
            addPadding = true;
            pinnedListView.setShadowVisible(false);
            pinnedListView.addHeaderView(head);
            initializeBrandAdapter();
            initializeSideBar(view_brand);
        }
        linear_show.addView(view_brand);
        showAllSelectBrands();

    }
    /**
     * All three grids are created together in doFilterThings, so one null check covers them.
     * Before the filter panel is first opened there is nothing to reset.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void resetFilterSelects() {
        if (gridFilterAdapter != null) {
            gridFilterAdapter.clearSelect();
            gridSiteAdapter.clearSelect();
            gridPriceRangeAdapter.clearSelect();
        }
    }
    /**
     * Names of the selected brands in selection order. They build the tab label and stop the same
     * name from getting a second chip.
     */
    private ArrayList<String> selectBrandStr = new ArrayList<String>();//选中品牌数据
    private StringBuffer selectBrandBuffer = new StringBuffer();

    /**
     * Maps a brand id to its chip view in the header, so deselecting a brand can remove the right
     * chip.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    /**
     * 清空当前选中品牌
     */
    private void clearSelectedBrands() {
        linear_select_brand.removeAllViews();
        rela_head.setVisibility(View.GONE);
        fastScrollAdapter.clearSelected();
        selectBrandStr.clear();
        tv_brand.setTextColor(getResources().getColor(R.color.color_333));
        tv_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_brand.setText("所有品牌");
        viewMap.clear();
    }
    private void resetBrandSelect() {
    }
    /**
     * Selects the first sort option and shows its text, but only when the sort adapter has options
     * loaded.
     */
    private void resetOrderby() {
        if (orderByAdapter != null && orderByAdapter.getCount() > 0) {
            orderByAdapter.setSelectItem(0);
            tv_orderby.setText(orderByAdapter.getItem(0).getText());

        }
    }

// ok Things 列表界面选中条件数据返回
    private void doOkThings() {
        if (currentTextView.getId() == R.id.tv_brand) {
            List<BrandItem> brandItems = fastScrollAdapter.getSelectedBrandItems();
            ArrayList<Integer> brandIds = new ArrayList<Integer>();
            for (BrandItem item : brandItems) {
                brandIds.add(item.id);
            }
            mSearchRequest.setBrandIdList(brandIds);
            performAnimate(null);
            showProgressBar();
            currentPage = 1;
            needClear = true;

            currentTextView.setTag(-1);
            getProductList();
        } else if (currentTextView.getId() == R.id.tv_filter) {
            //价格区间
            int rangePosition = gridPriceRangeAdapter.getCurrentSelectId();
            // Price rule. Range 5 gives min 2000 and no max. Otherwise both typed fields must
            // parse as integers. If either fails, for example a blank max, the selected range
            // label is split instead. With no range selected (-1), the earlier prices in the
            // request stay as they were.
            if (rangePosition == 5) {
                mSearchRequest.setMinPrice("2000");
                mSearchRequest.setMaxPrice(null);
            } else {
                try {
                    int min = Integer.parseInt(et_min.getText().toString());
                    int max = Integer.parseInt(et_max.getText().toString());
                    mSearchRequest.setMinPrice(min + "");
                    mSearchRequest.setMaxPrice(max + "");
                } catch (NumberFormatException e) {
                    if (rangePosition != -1) {
                        String text = pirceRange.get(rangePosition);
                        String min = text.split("-")[0];
                        String max = text.split("-")[1];
                        mSearchRequest.setMinPrice(min);
                        mSearchRequest.setMaxPrice(max);
                    }

                }
            }
            // Attribute and site selections are always taken from the grids, replacing whatever
            // the request held.
            mSearchRequest.setFilterList(gridFilterAdapter.getSelectIds());
            mSearchRequest.setSiteIdList(gridSiteAdapter.getSelectIds());
            performAnimate(null);
            showProgressBar();
            currentPage = 1;
            needClear = true;
            currentTextView.setTag(-1);
            getProductList();
        }
    }


    /**
     * Pull-to-refresh listener for the grid variant. It fetches the next page directly in append
     * mode, without the mbLoading guard.
     */
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        currentPage++;
        needClear = false;
        productListPresenter.loadSearch(mSearchRequest, currentPage);
    }

//Item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the list that was clicked. Any exception thrown inside is caught
        // and ignored.
        try {
            if (parent.getId() == R.id.gridview) {
                // Opens the detail screen, passing the adapter's item id as a string.
                ProductDetailActivity.launch(ProductListActivity.this, productListAdapter.getItemId(position) + "");
                return;
            } else if (parent.getId() == R.id.parent_list) {
                // A parent row click only reveals and fills the lower lists and sends no request.
                // If the parent has subs, the first son is selected and its subs, when present,
                // fill the grandson list with row 0 selected.
                son_list.setVisibility(View.VISIBLE);
                grandson_list.setVisibility(View.VISIBLE);
                categoryParentAdapter.setSelectItem(position);
                mCurrentCategoryPosition = position;
                //判断是否有二级列表
                List<Category.ResultEntity.CategoryEntity.SubsEntity> list = mCategory.getResult().getCategory().get(position).getSubs();
                if (list.size() > 0) {
                    categorySonAdapter.setCategoryData(list);
                    categorySonAdapter.setSelectItem(0);
                    //判断第一个二级列表是否有三级列表
                    List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity> listSub2 = categorySonAdapter.getItem(0).getSubs();
                    categoryGrandSonAdapter.clear();
                    if (listSub2 != null && listSub2.size() > 0) {
                        categoryGrandSonAdapter.setCategoryData(listSub2, categorySonAdapter.getItem(0).getId());
                        categoryGrandSonAdapter.setSelectItem(0);
                    }
                }
                return;
            } else if (parent.getId() == R.id.son_list) {
                // Kept so a later grandson row whose name matches the literal in that branch can
                // label the tab with this son's name.
                mCurrentCategorySonPosition = position;
                //二级分类点击数据请求
                List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity> listSubEntity1 = categorySonAdapter.getItem(position).getSubs();
                categorySonAdapter.setSelectItem(position);
                categoryGrandSonAdapter.setCategoryData(listSubEntity1, categorySonAdapter.getItem(position).getId());
                categoryGrandSonAdapter.setSelectItem(0);
                // A son without subs is a leaf and triggers a search. A son id of 0 stands for the
                // whole parent, so the parent's id and name are used instead.
                if (listSubEntity1 == null) {//二级没有三级，进行请求
                    int categoryId = categorySonAdapter.getItem(position).getId();
                    if (categoryId == 0) {
                        categoryId = mCategory.getResult().getCategory().get(mCurrentCategoryPosition).getId();
                        tv_category.setText(mCategory.getResult().getCategory().get(mCurrentCategoryPosition).getName());
                    } else {
                        tv_category.setText(categorySonAdapter.getItem(position).getName());
                    }
                    mSearchRequest.setCategoryId(categoryId);
                    performAnimate(null);
                    showProgressBar();
                    currentPage = 1;
                    needClear = true;
                    currentTextView.setTag(-1);
                    getProductList();

                    // These resets clear only the picker views. The filter, site, sort and brand
                    // fields already in mSearchRequest are left as they were. Brand chips are kept
                    // when the screen was launched by brand.
                    resetFilterSelects();
                    resetBrandSelect();
                    resetOrderby();
                    if (!mLaunchByBrand) {
                        clearSelectedBrands();
                    }
                }
                return;
            } else if (parent.getId() == R.id.grandson_list) {
                // The grandson's id becomes the category. When its name equals the literal below,
                // the tab shows the current son's name rather than the row's own.
                categoryGrandSonAdapter.setSelectItem(position);
                mSearchRequest.setCategoryId(categoryGrandSonAdapter.getItem(position).getId());
                if (categoryGrandSonAdapter.getItem(position).getName().equals("查看全部")) {
                    tv_category.setText(categorySonAdapter.getItem(mCurrentCategorySonPosition).getName());

                } else {
                    tv_category.setText(categoryGrandSonAdapter.getItem(position).getName());
                }
                performAnimate(null);
                showProgressBar();
                currentPage = 1;
                needClear = true;
                currentTextView.setTag(-1);
                mSearchRequest.setCategoryId(categoryGrandSonAdapter.getItem(position).getId());
                getProductList();

                resetFilterSelects();
                resetBrandSelect();
                resetOrderby();
                if (!mLaunchByBrand) {
                    clearSelectedBrands();
                }
                return;
            } else if (parent.getId() == R.id.list_orderby) {
                // Stores the chosen sortId. The two price orders share one shorter tab text and
                // differ only by the up or down arrow icon. Other orders hide the arrow.
                orderByAdapter.setSelectItem(position);
                ProductListData.ResultEntity.FilterEntity.SortEntity.ListEntity listEntity = orderByAdapter.getItem(position);
                mSearchRequest.setSortId(listEntity.getSortId());
                String orderby = listEntity.getText().toString();
                if (orderby.equals("价格从低到高")) {
                    orderby = "价格";
                    img_orderby.setVisibility(View.VISIBLE);
                    img_orderby.setImageResource(R.drawable.icon_more_up);
                } else if (orderby.equals("价格从高到低")) {
                    orderby = "价格";

                    img_orderby.setVisibility(View.VISIBLE);
                    img_orderby.setImageResource(R.drawable.icon_more_down_grey);
                } else {
                    img_orderby.setVisibility(View.GONE);
                }
                tv_orderby.setText(orderby);
                performAnimate(null);
                showProgressBar();
                currentPage = 1;
                needClear = true;
                currentTextView.setTag(-1);
                getProductList();
                return;
            }

        } catch (Exception e) {

        }
    }

    /**
     * 金额区间显示最大最小值的焦点转移
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            gridPriceRangeAdapter.clearSelect();
        }
    };

    /**
     * 选中状态
     */
    private int mCurrentCategoryPosition;
    private int mCurrentCategorySonPosition;
    private SearchRequest mSearchRequest;
    private boolean mLaunchByBrand;

    /**
     * The open height is the screen's max size minus 91dp. For example, if that size is 1920px and
     * 91dp is 273px, the height is 1647px. From closed it opens and shows OK, except for sort and
     * category, which apply on item click. From fully open it closes. At any height in between,
     * which happens mid-animation, it does nothing, so taps during an animation are ignored.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate(TextView view) {
        int height = AndroidUtils.getMaxScreenSize(this) - AndroidUtils.dpToPx(91, this);//获取当前分辨率
        if (wrapperLinearShow.getHeight() == 0) {
            if (view.getId() != R.id.tv_orderby && view.getId() != R.id.tv_category) {
                tv_ok.setVisibility(View.VISIBLE);
            }
            condition_isShow = true;
            doAnimate(view, height);
        } else if (wrapperLinearShow.getHeight() == height) {
            condition_isShow = false;
            tv_ok.setVisibility(View.GONE);
            doAnimate(view, 0);
        }

    }

    private void doAnimate(final TextView textView, int height) {
        // Drives ViewWrapper's "height" property from its current value to the target.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(wrapperLinearShow, "height", height);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Tab switching works as close, then reopen. Example: with tab A open, clicking B
                // closes the panel. When that ends, B differs from A, so B is recorded,
                // highlighted and opened. Clicking B again closes the panel, and because it is the
                // same tab and the height is now 0, all highlights are cleared. A null tab, from
                // back or a picker apply, simply records null.
                if (currentTextView != textView) {
                    currentTextView = textView;
                    if (!condition_isShow) {
                        if (textView != null) {
                            switch (textView.getId()) {
                                case R.id.tv_orderby:
                                    selectItem(tv_orderby);
                                    performAnimate(tv_orderby);
                                    break;
                                case R.id.tv_brand:
                                     selectItem(tv_brand);
                                    performAnimate(tv_brand);
                                    break;
                                case R.id.tv_category:
                                    selectItem(tv_category);
                                    performAnimate(tv_category);
                                    break;
                                case R.id.tv_filter:
                                    selectItem(tv_filter);
                                    performAnimate(tv_filter);
                                    break;
                            }
                        }
                    }
                } else {
                    if (wrapperLinearShow.getHeight() == 0) {
                        selectItem(new TextView(ProductListActivity.this));
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!objectAnimator.isRunning()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimator);
            // The same constant as delayTime, so a deferred content swap happens when the collapse
            // ends.
            animatorSet.setDuration(AppConstants.CHARGE_TIMEOUT_SECONDS);
            animatorSet.start();
        }
    }


//widget控件设置
    @Override
    public void onTagClick(int position) {

    }

    /**
     * XListView refresh and load-more callbacks are no-ops, because initView turns both gestures
     * off. Paging uses the last-item-visible listener instead.
     */
    @Override
    public void onRefresh() {

    }
//widget控件设置
    @Override
    public void onLoadMore() {

    }

    /**
     * Converts 16dp to pixels with the display density. For example, density 2 gives 32px on every
     * side, and 0 when addPadding is false.
     */
    private void initializePadding() {
        float density = getResources().getDisplayMetrics().density;
        int padding = (addPadding) ? (int) (16 * density) : 0;
        pinnedListView.setPadding(padding, padding, padding, padding);
    }

    @SuppressLint("NewApi")
    private void initializeBrandAdapter() {
        pinnedListView.setFastScrollEnabled(false);
        // Fast-scroll path. The selection callback keeps the header chips, viewMap,
        // selectBrandStr, the OK button colour and the tab label in step with the list's checked
        // brands.
        if (isFastScroll) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pinnedListView.setFastScrollAlwaysVisible(false);
            }
            fastScrollAdapter = new FastScrollAdapter(this, new PinnedSimpleAdapter.CallBackSelectItem() {
                @Override
                public void selectedItems(BrandItem brandItem, boolean once) {
                    // once true means the brand was selected: the header is shown, OK turns red,
                    // and a chip is added unless that name is already listed. Otherwise the
                    // brand's chip is removed by id, and the header hides and OK greys once no
                    // chips remain.
                    if (once) {
                        rela_head.setVisibility(View.VISIBLE);
                        tv_ok.setBackgroundColor(getResources().getColor(R.color.bg_red_normal));
                        tv_ok.setTextColor(AppUtils.getColor(R.color.white));
                        View viewItem = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.item_order_by, null);
                        final TextView view = (TextView) viewItem.findViewById(R.id.item_name);
                        view.setText(brandItem.text);
                        if (!selectBrandStr.contains(brandItem.text)) {
                            selectBrandStr.add(brandItem.text);
                            linear_select_brand.addView(viewItem);
                            viewMap.put(brandItem.id, viewItem);
                        }
                    } else {
                        linear_select_brand.removeView(viewMap.get(brandItem.id));
                        viewMap.remove(brandItem.id);
                        selectBrandStr.remove(brandItem.text);
                        if (linear_select_brand.getChildCount() == 0) {
                            rela_head.setVisibility(View.GONE);
                            tv_ok.setBackgroundColor(getResources().getColor(R.color.color_999));
                            tv_ok.setTextColor(AppUtils.getColor(R.color.color_ccc));
                        }
                    }
                    // Rebuilds the tab label from all selected names joined by commas, then drops
                    // the trailing comma. For example, names A and B give "A,B," and then "A,B".
                    // The label is 11sp red when names exist, and reverts to the default text at
                    // 13sp grey when none do.
                    selectBrandBuffer.setLength(0);
                    for (String text : selectBrandStr) {
                        selectBrandBuffer.append(text).append(",");
                    }
                    if (selectBrandBuffer.length() == 0) {
                        tv_brand.setText("全部品牌");
                        tv_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tv_brand.setTextColor(getResources().getColor(R.color.color_333));
                    } else {
                        String textSelect = selectBrandBuffer.deleteCharAt(selectBrandBuffer.length() - 1).toString();
                        tv_brand.setText(textSelect);
                        tv_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tv_brand.setTextColor(getResources().getColor(R.color.bg_red_normal));
                    }
                }
            });
            pinnedListView.setAdapter(fastScrollAdapter);
        } else {
            pinnedListView.setAdapter(new PinnedSimpleAdapter(this, new PinnedSimpleAdapter.CallBackSelectItem() {
                @Override
                public void selectedItems(BrandItem item, boolean once) {

                }
            }));
        }
    }

    /**
     * Touching a letter scrolls to the first row of that section. -1 means the letter has no
     * brands, so the list stays where it is.
     */
    private void initializeSideBar(View view) {
        SideBar sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // 该字母首次出现的位置
                int position = fastScrollAdapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    pinnedListView.setSelection(position);
                }

            }
        });

    }


    /**
     * Rebuilds the chip row from viewMap, in HashMap iteration order rather than selection order.
     * removeAllViews must come before the loop, because Android's addView rejects a view that
     * still has a parent.
     */
    public void showAllSelectBrands() {

        if (viewMap.values().size() > 0) {
            rela_head.setVisibility(View.VISIBLE);

        } else {
            rela_head.setVisibility(View.GONE);
        }
        Iterator it = viewMap.values().iterator();
        linear_select_brand.removeAllViews();
        while (it.hasNext()) {
            View view = (View) it.next();
            linear_select_brand.addView(view);
        }

    }

}
