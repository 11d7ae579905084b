/*
 * Runs a product search screen in which the tabs (sort, brand, category, site), the price-and-type
 * panel, the hot tags and the removable condition tags all edit one shared SearchRequest and then
 * call search(), which asks ProductFilterPresenter for a page of results. The presenter answers
 * through the IFilterView callbacks. updateProductData fills the staggered list, the header
 * banner, the page indicator and the empty state. updateBrand, updateCategory and updateSite fill
 * the tab adapters and mark again whatever the request already selects. Paging state lives in
 * currentPage and mbLoading, and an empty list is swapped for a recommendation grid fed by
 * RecommendPresenter. initViews attaches productListAdapter and later calls use
 * mProductFilterPresenter, so initVariables must create both first.
 */
package com.cylator.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.adapter.FilterBrandAdapter;
import com.cylator.android.adapter.FilterCategoryAdapter;
import com.cylator.android.adapter.FilterCategorySecondAdapter;
import com.cylator.android.adapter.FilterCategoryThirdAdapter;
import com.cylator.android.adapter.FilterConditionAdapter;
import com.cylator.android.adapter.FilterHotListAdapter;
import com.cylator.android.adapter.FilterPriceRangeAdapter;
import com.cylator.android.adapter.FilterSiteAdapter;
import com.cylator.android.adapter.FilterTypeAdapter;
import com.cylator.android.adapter.ProductSortAdapter;
import com.cylator.android.adapter.StaggeredAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ListSizeFilterResult;
import com.cylator.android.bean.PriceRangeResult;
import com.cylator.android.bean.ProductCategoryIndex;
import com.cylator.android.bean.ProductCategorySub;
import com.cylator.android.bean.ProductCategorySubItem;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.bean.SortResult;
import com.cylator.android.modle.GuessYouLikeListAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.SelectSizeInfoEvent;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.ProductFilterPresenter;
import com.cylator.android.presenter.RecommendPresenter;
import com.cylator.android.ui.Fragment.FilterSizeInfoDialog;
import com.cylator.android.ui.interfaces.IColorCategoryDialogView;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IFilterView;
import com.cylator.android.ui.interfaces.IRecommendView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.DropDownMenu;
import com.cylator.android.widget.DropDownTab;
import com.cylator.android.widget.HeaderGridView;
import com.cylator.android.widget.HorizontalListView;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBarSite;
import com.cylator.android.widget.xlist.XListView;
import com.com.highlight.HighLight;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class ProductFilterActivity extends AppBaseActivity implements View.OnClickListener, IColorCategoryDialogView, IFavoriteView, IFilterView, IRecommendView, XListView.IXListViewListener {
    /**
     * Intent extra key for the parcelable SearchRequest. Both launch helpers write it and
     * initVariables reads it back; a missing extra ends up as an empty SearchRequest there.
     */
    public static String REQUEST_DATA = "request_data";

    /**
     * Opens the screen with the given request as its starting query. The request is stored in the
     * intent, so the screen receives the parcelled request rather than the caller's object.
     */
    public static void launch(Context context, SearchRequest backSearchRequest) {
        Intent intent = new Intent(context, ProductFilterActivity.class);
        intent.putExtra(ProductFilterActivity.REQUEST_DATA, backSearchRequest);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but with FLAG_ACTIVITY_CLEAR_TOP. If an instance of this screen is already
     * in the task, Android clears the activities stacked above it instead of piling another copy
     * on top, and the request still travels in the extra.
     */
    public static void launchByClearTopFlag(Context context, SearchRequest backSearchRequest) {
        Intent intent = new Intent(context, ProductFilterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ProductFilterActivity.REQUEST_DATA, backSearchRequest);
        context.startActivity(intent);
    }

    /**
     * Tab titles in display order. Index 0 is sort, 1 brand, 2 category and 3 site. popupViews is
     * filled in the same order, and every setTabText(..., n) call and closeMenuTabListener rely on
     * these indices. The array is built when the activity object is created, so AppUtils must
     * already be able to resolve strings at that point.
     */
    private String[] headers = {AppUtils.getString(R.string.filter_title_sort), AppUtils.getString(R.string.filter_title_brand),
            AppUtils.getString(R.string.filter_title_category), AppUtils.getString(R.string.filter_title_site)};
    /**
     * Panel views for the four tabs, added in initViews in header order and handed to DropDownTab
     * together with headers.
     */
    private List<View> popupViews = new ArrayList<>();
    private View contentView;
    private LinearLayout mCategoryContent;
    private LinearLayout vg_select_site;
    private DropDownMenu drop_filter_menu;
    private FilterCategoryAdapter mFilterCategoryLeftAdapter;
    private FilterCategorySecondAdapter mFilterCategoryMiddleAdapter;
    private FilterCategoryThirdAdapter mFilterCategoryRightAdapter;
    private FilterSiteAdapter mFilterSiteAdapter;
    private FilterBrandAdapter mFilterBrandAdapter;
    private FilterHotListAdapter mFilterHotListAdapter;
    private ProductFilterPresenter mProductFilterPresenter;
    private ProductSortAdapter mProductSortAdapter;
    /**
     * Selected brand id mapped to its chip view inside mVgSelectBrand. The keys of this map are
     * what every brand handler copies into the request's brand id list, so it must stay in step
     * with the chips; addSelectBrand is the only place that adds or removes single entries.
     */
    private SparseArray<View> mSelectBrandViewMap = new SparseArray<>();
    /**
     * Selected brand id mapped to its display name. It is kept alongside mSelectBrandViewMap and
     * used only to build the text of tab 1.
     */
    private SparseArray<String> mSelectBrandNameMap = new SparseArray<>();
    private LinearLayout mVgSelectBrand;
    private PinnedSectionListView mPlvBrand;
    private ViewGroup mVgSelectBrandTitle;
    private ListView mLvSort;
    private ListView mLvCategoryLeft;
    private ListView mLvCategoryMiddle;
    private ListView mLvCategoryRight;
    private ListView lv_filter_site;
    private TextView tv_follow_site;
    private TextView mTvSelectSite;
    private TextView mTvExpandSite;
    private SideBarSite sideBar;
    private ViewGroup vg_select_site_title;
    private ViewGroup vg_select_site_bottom;
    private EditText mEtMinPrice;
    private EditText mEtMaxPrice;
    private MyGridView mGvPriceRange;
    private MyGridView mGvFilterType;
    private MyGridView mGvSite;
    private TextView tv_filter;
    private TextView tv_keyword;
    private TextView tv_site_confirm;
    private FilterPriceRangeAdapter mFilterPriceRangeAdapter;
    private FilterTypeAdapter mFilterTypeAdapter;
    private DropDownTab dropDownTab;
    /**
     * The single query that every filter control edits before calling search(). It is replaced as
     * a whole in two places: from the intent in initVariables and by a condition tag's
     * removeConditions. The listeners read the field each time, so they pick up the replacement.
     */
    private SearchRequest mSearchRequest = new SearchRequest();
    /**
     * Request handed back by the presenter through updateSearchRequest and passed on to
     * SearchActivity when the search bar is tapped. It stays null until that callback runs.
     */
    private SearchRequest mBackSearchRequest;
    private ImageView mIvReset;
    /**
     * Id of the site shown in the header banner, taken from a page-1 result. The site follow
     * button acts only while it is above 0.
     */
    private int mSiteId;
    /**
     * Brand id of the header banner as text. The brand follow button does nothing while it is
     * empty and parses it to an int when it is not.
     */
    private String mBid;
    private ViewGroup vg_site;
    private ViewGroup vg_brand;
    private ImageView iv_brand_pic;
    private TextView tv_name;
    private TextView tv_story;
    private TextView tv_follow;
    private TextView tv_story_intro;
    private ImageView iv_site_logo;
    private TextView tv_site_name;
    private TextView tv_site_chinese;
    private ImageView iv_site_pic;
    private RelativeLayout rela_story_content;
    private ImageView iv_story_close;

    private RelativeLayout rela_special;
    private RelativeLayout rela_hot;
    private LinearLayout linear_select_tag;

    private FavoritePresenter favoritePresenter;
    private HorizontalListView hlv_hot_list;
    private HorizontalScrollView hsc_select_tag;

    private LinearLayout vg_top;
    private ScrollableLayout mScrollableLayout;

    private StaggeredAdapter productListAdapter = null;
    private HeaderGridView gv_guess;
    private XListView pullToRefreshGridView;
    /**
     * One-based page to request next. Filter changes reset it to 1, the last-item listener adds 1
     * and getDataFailed takes 1 back. search() reads it, so callers set it before calling.
     */
    private int currentPage = 1;
    /**
     * Page numbers shown by the page indicator. setPerPagerView sets them from each result; they
     * are kept apart from currentPage so a failed or out-of-range page does not change what is
     * shown.
     */
    private int currentPageS = 0;
    private int totalPageS = 0;
    private LinearLayout linear_per_pager;
    private TextView tv_per_current_page;
    private TextView tv_total_pager;
    private View mMoreFooter;
    private View mheadView;

    private ViewGroup vg_size;

    private boolean mbLoading;//防止多次加载
    private boolean mIsExpandedSite = false;
    private FilterConditionAdapter mFilterConditionAdapter;
    private RecommendPresenter recommendPresenter;
    private GuessYouLikeListAdapter guessLikeListAdapter;
    private RelativeLayout vg_empty_top;
    private int screenWidth;
    /**
     * Shared cache of brand id to display name, static so it outlives this activity. updateBrand
     * adds entries and is the only code in this class that writes to it. It lets brand ids taken
     * from a request be shown by name.
     */
    public static SparseArray<String> sBrandIdNameMap = new SparseArray<>();
    /**
     * True while the price-and-type panel (drop_filter_menu) is open. The tv_filter click sets and
     * clears it, confirm and back clear it, and back and iv_back check it before finishing.
     */
    private boolean isFilterMenuShow = false;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Back closes things in layers: an open dropdown tab first, then the filter panel, and
        // only when neither is open does it finish. The iv_back case in onClick repeats the same
        // order.
        if (dropDownTab.hasShowTab()) {
            dropDownTab.closeMenu();
        } else if(isFilterMenuShow){
            isFilterMenuShow = false;
            showCategory(false);
        } else {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_filter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initVariables, so the size event stops arriving once the screen
        // is gone.
        EventBusHelper.unregister(this);

    }

    @Override
    protected void initVariables() {
        // Registers for bus events so the @Subscribe handler selectSizeInfo receives size choices.
        EventBusHelper.register(this);

        ButterKnife.bind(this);
        favoritePresenter = new FavoritePresenter(this, this);
        // getParcelableExtra returns null when the extra is absent, which replaces the default
        // SearchRequest set on the field. The null check below restores an empty request in that
        // case.
        if (getIntent() != null) {
            mSearchRequest = getIntent().getParcelableExtra(REQUEST_DATA);
        }
        if (mSearchRequest == null)
            mSearchRequest = new SearchRequest();

        mProductSortAdapter = new ProductSortAdapter(this);

        // The list adapter and presenter are built here because initViews attaches
        // productListAdapter to the list and both loadData and search() call the presenter.
        productListAdapter = new StaggeredAdapter(this);
        mProductFilterPresenter = new ProductFilterPresenter(this);
        screenWidth = AppUtils.getScreenWidth();
        recommendPresenter = new RecommendPresenter(this, this);
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_search_filter_list");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.vg_search).setOnClickListener(this);
        drop_filter_menu = (DropDownMenu) findViewById(R.id.drop_filter_menu);
        dropDownTab = (DropDownTab) findViewById(R.id.dd_filter);
        dropDownTab.setOnCloseMenuListener(closeMenuTabListener);
        dropDownTab.setOnTabPriceSelectListener(tabPriceSelectListener);
        vg_top = (LinearLayout) findViewById(R.id.vg_top);

        rela_hot = (RelativeLayout) findViewById(R.id.rela_hot);
        hlv_hot_list = (HorizontalListView) findViewById(R.id.hlv_hot_list);

        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        // The dropdown tab strip is the view that drags the scrollable layout. The delegate below
        // answers true for every direction, whatever the lists' actual positions.
        mScrollableLayout.setDraggableView(dropDownTab);
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return true;
            }
        });

        // Measures vg_top once with UNSPECIFIED specs to get its natural height. That height
        // becomes the layout's maximum scroll and is then fixed as vg_top's own height. The
        // listener stays registered, so hasMeasured keeps later frames from repeating the work.
        // Returning true lets each frame draw.
        vg_top.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    vg_top.measure(width, height);
                    int h = vg_top.getMeasuredHeight();

                    mScrollableLayout.setMaxScrollY(h);
                    ViewGroup.LayoutParams params = vg_top.getLayoutParams();
                    params.height = h;
                    vg_top.setLayoutParams(params);

                    hasMeasured = true;
                }

                return true;
            }
        });

        // Below maxY the tabs keep their place. Past it they are shifted down by the overshoot so
        // they stay pinned at the top, while vg_top moves at half the scroll speed. Example with
        // maxY 300: y 150 gives tabs 0 and top 75; y 320 gives tabs 20. y / 2 is integer division,
        // so y 151 also gives 75.
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                if (y < maxY) {
                    tabsTranslationY = .0f;
                } else {
                    tabsTranslationY = y - maxY;
                }
                dropDownTab.setTranslationY(tabsTranslationY);
                vg_top.setTranslationY(y / 2);
            }
        });

        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);
        tv_keyword = (TextView) findViewById(R.id.tv_keyword);

        mFilterHotListAdapter = new FilterHotListAdapter(this);
        hlv_hot_list.setAdapter(mFilterHotListAdapter);
        // A hot tag replaces only the category id, keeps the other conditions and restarts from
        // page 1.
        hlv_hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductSearchResult.SearchCategoryHotResult hotResult = (ProductSearchResult.SearchCategoryHotResult) mFilterHotListAdapter.getItem(position);
                mSearchRequest.setCategoryId(hotResult.id);
                currentPage = 1;
                search();
            }
        });
        hsc_select_tag = (HorizontalScrollView) findViewById(R.id.hsc_select_tag);
        linear_select_tag = (LinearLayout) findViewById(R.id.linear_select_tag);

        linear_per_pager = (LinearLayout) findViewById(R.id.linear_per_pager);
        linear_per_pager.setVisibility(View.GONE);
        tv_per_current_page = (TextView) findViewById(R.id.tv_per_current_page);
        tv_total_pager = (TextView) findViewById(R.id.tv_total_pager);


        vg_size = ButterKnife.findById(this, R.id.vg_size);
        vg_size.setOnClickListener(this);
        vg_size.setVisibility(View.GONE);

        //init1
        View sortView = View.inflate(this, R.layout.layout_filter_default, null);
        // The sort list gets its adapter only in updateSortData, once the presenter has delivered
        // the options.
        mLvSort = ButterKnife.findById(sortView, R.id.lv_sort);
        mLvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item skips the search but still closes the menu. Otherwise the sort id
                // goes into the request, the row is highlighted and tab 0 shows the chosen label.
                SortResult result = (SortResult) mProductSortAdapter.getItem(position);
                if (result != null) {
                    mSearchRequest.setSortId(result.sortId);
                    currentPage = 1;
                    search();
                    mProductSortAdapter.setClickPosition(position);
                    dropDownTab.setTabText(result.text, 0);
                }
                dropDownTab.closeMenu();
            }
        });
        popupViews.add(sortView);
        //end1

        //init2
        View brandView = View.inflate(this, R.layout.layout_filter_brand, null);
        ViewGroup brandRootGroup = ButterKnife.findById(brandView, R.id.vg_brand_root);
        ViewGroup.LayoutParams layoutParams = brandRootGroup.getLayoutParams();
        // The brand panel fills the screen minus 210dp. For example, a 1920px screen at density 3
        // gives 1920 - 630 = 1290px.
        layoutParams.height = AppUtils.getScreenHeight() - AndroidUtils.dpToPx(210.0F, this);
        brandRootGroup.setLayoutParams(layoutParams);
        sideBar = (SideBarSite) brandView.findViewById(R.id.sidrbar);
        sideBar.setBrandFilterType();
        sideBar.setOnTouchingLetterChangedListener(new SideBarSite.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first brand under the touched letter. An empty string is ignored,
                // and a position of -1 from the adapter means no brand starts with that letter, so
                // the list stays where it is.
                if (s.length() > 0) {
                    int position = mFilterBrandAdapter.getSelectPosition(s.charAt(0));
                    if (position != -1) {
                        mPlvBrand.setSelection(position);
                    }
                }
            }
        });

        mPlvBrand = ButterKnife.findById(brandView, R.id.plv_brand);
        mPlvBrand.setShadowVisible(false);

        TextView tvBrandConfirm = ButterKnife.findById(brandView, R.id.tv_brand_confirm);
        tvBrandConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addSelectBrand must run first so that mSelectBrandViewMap reflects the adapter's
                // latest picks. Its keys then become the request's brand id list; SparseArray
                // returns keys in ascending order, so the list is sorted by id rather than by pick
                // order.
                Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
                addSelectBrand(selectBrand);

                List<Integer> brands = new ArrayList<>();
                for (int i = 0; i < mSelectBrandViewMap.size(); i++) {
                    int key = mSelectBrandViewMap.keyAt(i); // get the object by the key.
                    brands.add(key);
                }
                mSearchRequest.setBrandIdList(brands);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        mFilterBrandAdapter = new FilterBrandAdapter(this);
        View brandHeadView = View.inflate(this, R.layout.head_filter_brand, null);

        TextView tvClearSelect = ButterKnife.findById(brandHeadView, R.id.tv_remove_select);
        tvClearSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both maps, the chip row and the adapter's selection, then runs the same
                // path as confirm. The empty map passed to addSelectBrand resets the tab 1 title,
                // and an empty brand id list is sent.
                mSelectBrandNameMap.clear();
                mVgSelectBrand.removeAllViews();
                mSelectBrandViewMap.clear();
                mFilterBrandAdapter.clearSelect();
                mVgSelectBrandTitle.setVisibility(View.GONE);
                Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
                addSelectBrand(selectBrand);

                List<Integer> brands = new ArrayList<>();
                for (int i = 0; i < mSelectBrandViewMap.size(); i++) {
                    int key = mSelectBrandViewMap.keyAt(i); // get the object by the key.
                    brands.add(key);
                }
                mSearchRequest.setBrandIdList(brands);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        mVgSelectBrandTitle = ButterKnife.findById(brandHeadView, R.id.vg_select_brand_title);
        mVgSelectBrandTitle.setVisibility(View.GONE);
        mVgSelectBrand = ButterKnife.findById(brandHeadView, R.id.vg_select_brand);
        mPlvBrand.addHeaderView(brandHeadView);
        mPlvBrand.setAdapter(mFilterBrandAdapter);
        popupViews.add(brandView);
        //end2

        //init3
        View categoryView = View.inflate(this, R.layout.layout_filter_category, null);
        mCategoryContent = ButterKnife.findById(categoryView, R.id.category_content);
        mLvCategoryLeft = ButterKnife.findById(categoryView, R.id.lv_category_left);
        mLvCategoryMiddle = ButterKnife.findById(categoryView, R.id.lv_category_middle);
        mLvCategoryRight = ButterKnife.findById(categoryView, R.id.lv_category_right);
        mFilterCategoryLeftAdapter = new FilterCategoryAdapter(this);
        mFilterCategoryMiddleAdapter = new FilterCategorySecondAdapter(this);
        mFilterCategoryRightAdapter = new FilterCategoryThirdAdapter(this);
        mLvCategoryLeft.setAdapter(mFilterCategoryLeftAdapter);
        mLvCategoryMiddle.setAdapter(mFilterCategoryMiddleAdapter);
        mLvCategoryRight.setAdapter(mFilterCategoryRightAdapter);
        mLvCategoryMiddle.setVisibility(View.GONE);
        mLvCategoryRight.setVisibility(View.INVISIBLE);
        mLvCategoryLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A top-level row with no children (such as the inserted "all" root, id 0) ends
                // the choice here: category 0 is searched and the tab title is reset. Otherwise
                // its children fill the middle column, and the right column is cleared in both
                // cases.
                mFilterCategoryLeftAdapter.setSelectPosition(position);
                ProductCategoryIndex leftResult = (ProductCategoryIndex) mFilterCategoryLeftAdapter.getItem(position);
                if (leftResult.subs == null || leftResult.subs.size() <= 0) {
                    dropDownTab.setTabText(AppUtils.getString(R.string.filter_title_category), 2);
                    dropDownTab.closeMenu();
                    mSearchRequest.setCategoryId(0);
                    currentPage = 1;
                    search();
                    mLvCategoryMiddle.setVisibility(View.INVISIBLE);
                } else {
                    // Prepends an "all" row carrying the parent's id, unless the first child
                    // already has that name, so opening the same row again does not add a second
                    // one. Example: parent 12 with [Boots, Sneakers] becomes [All(12), Boots,
                    // Sneakers], and choosing All searches category 12.
                    if (!leftResult.subs.get(0).name.equals(AppUtils.getString(R.string.filter_all))) {
                        ProductCategorySub all = new ProductCategorySub();
                        all.id = leftResult.id;
                        all.name = AppUtils.getString(R.string.filter_all);
                        leftResult.subs.add(0, all);
                    }
                    mFilterCategoryMiddleAdapter.setListData(leftResult.subs);//加载中间列表数据

                    mLvCategoryMiddle.setVisibility(View.VISIBLE);
                }
                mFilterCategoryRightAdapter.clear();
                mLvCategoryRight.setVisibility(View.INVISIBLE);
            }
        });

        mLvCategoryMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A middle row with children opens the right column with its own "all" row. A row
                // without children is final: its id is searched and tab 2 is labelled.
                mFilterCategoryMiddleAdapter.setSelectPosition(position);
                ProductCategorySub middle = (ProductCategorySub) mFilterCategoryMiddleAdapter.getItem(position);
                //获取第三层级新数据

                if (middle.subs != null && middle.subs.size() > 0) {

                    // As in the left column, the name check on the first child stops a second
                    // "all" row when the same middle row is tapped again.
                    if (!middle.subs.get(0).name.equals(AppUtils.getString(R.string.filter_all))) {
                        ProductCategorySubItem all = new ProductCategorySubItem();
                        all.id = middle.id;
                        all.name = AppUtils.getString(R.string.filter_all);
                        middle.subs.add(0, all);
                    }
                    mLvCategoryRight.setVisibility(View.VISIBLE);
                    mFilterCategoryRightAdapter.setListData(middle.subs);//加载右边栏数据
                } else {
                    mLvCategoryRight.setVisibility(View.INVISIBLE);
                    int id1 = middle.id;

                    mSearchRequest.setCategoryId(id1);
                    currentPage = 1;
                    search();
                    // For the "all" row the tab shows the parent's name from the left column
                    // rather than the word "all". An empty parent name leaves the tab text as it
                    // was.
                    if (middle.name.startsWith(AppUtils.getString(R.string.filter_all))) {
                        String category = mFilterCategoryLeftAdapter.getSelectCategory();
                        if (!TextUtils.isEmpty(category))
                            dropDownTab.setTabText(category, 2);
                    } else {
                        dropDownTab.setTabText(middle.name, 2);
                    }
                    dropDownTab.closeMenu();
                }

            }

        });

        mLvCategoryRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Right-column rows are always final choices. The "all" row carries the middle
                // parent's id and, like the middle column, labels the tab with that parent's name.
                mFilterCategoryRightAdapter.setSelectPosition(position);
                ProductCategorySubItem right = (ProductCategorySubItem) mFilterCategoryRightAdapter.getItem(position);

                int id1 = right.id;
                mSearchRequest.setCategoryId(id1);
                currentPage = 1;
                search();
                if (right.name.startsWith(AppUtils.getString(R.string.filter_all))) {
                    String category = mFilterCategoryMiddleAdapter.getSelectCategory();
                    if (!TextUtils.isEmpty(category))
                        dropDownTab.setTabText(category, 2);
                } else {
                    dropDownTab.setTabText(right.name, 2);
                }
                dropDownTab.closeMenu();
            }
        });
        //end3
        popupViews.add(categoryView);
        //init4
        View siteView = View.inflate(this, R.layout.layout_filter_site_view, null);
        ViewGroup siteRootGroup = ButterKnife.findById(siteView, R.id.vg_site_root);
        ViewGroup.LayoutParams siteLayoutParams = siteRootGroup.getLayoutParams();
        // The site panel uses the same screen-minus-210dp height as the brand panel.
        siteLayoutParams.height = AppUtils.getScreenHeight() - AndroidUtils.dpToPx(210.0F, this);
        siteRootGroup.setLayoutParams(siteLayoutParams);
        lv_filter_site = (ListView) siteView.findViewById(R.id.lv_filter_site);
        ViewGroup.LayoutParams siteListLayoutParams = lv_filter_site.getLayoutParams();
        // The site list is fixed at three fifths of the screen height. The multiply runs before
        // the integer divide, so 1920 gives 1152 exactly.
        siteListLayoutParams.height = (AppUtils.getScreenHeight() * 3 / 5);
        lv_filter_site.setLayoutParams(siteListLayoutParams);
        mFilterSiteAdapter = new FilterSiteAdapter(this);
        View siteHeadView = View.inflate(this, R.layout.head_filter_site_selected, null);
        vg_select_site_title = ButterKnife.findById(siteHeadView, R.id.vg_select_site_title);
        vg_select_site_title.setVisibility(View.GONE);
        vg_select_site_bottom = ButterKnife.findById(siteHeadView, R.id.vg_select_site_bottom);
        vg_select_site_bottom.setVisibility(View.GONE);
        TextView tv_remove_select_site = ButterKnife.findById(siteHeadView, R.id.tv_remove_select_site);
        vg_select_site = ButterKnife.findById(siteHeadView, R.id.vg_select_site);
        tv_remove_select_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除已选项
                mFilterSiteAdapter.clearSelect();
                vg_select_site.removeAllViews();
                vg_select_site_title.setVisibility(View.GONE);
                vg_select_site_bottom.setVisibility(View.GONE);
                List<Integer> list = mFilterSiteAdapter.getSelectSiteIds();
                if (list != null)
                    mSearchRequest.setSiteIdList(list);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        lv_filter_site.addHeaderView(siteHeadView);
        lv_filter_site.setAdapter(mFilterSiteAdapter);
        tv_site_confirm = (TextView) siteView.findViewById(R.id.tv_site_confirm);
        tv_site_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's picked site ids into the request and searches from page 1.
                // As with clearing, a null list keeps the previous ids.
                List<Integer> list = mFilterSiteAdapter.getSelectSiteIds();
                if (list != null)
                    mSearchRequest.setSiteIdList(list);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();

            }
        });
        popupViews.add(siteView);
        //end4


        //init5
        contentView = View.inflate(this, R.layout.layout_filter_content, null);
        gv_guess = (HeaderGridView) contentView.findViewById(R.id.gv_guess);
        View emptyHeadView = View.inflate(this, R.layout.header_filter_empty_view, null);
        vg_empty_top = (RelativeLayout) emptyHeadView.findViewById(R.id.vg_empty_top);
        // The header of the empty-result grid leads to the wanted-product form and closes this
        // screen.
        vg_empty_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitWantedProductInfoActivity.launch(ProductFilterActivity.this);
                finish();
            }
        });
        gv_guess.addHeaderView(emptyHeadView);
        guessLikeListAdapter = new GuessYouLikeListAdapter(this);
        gv_guess.setAdapter(guessLikeListAdapter);
        pullToRefreshGridView = (XListView) contentView.findViewById(R.id.lv_brand);
        // The list's own pull-to-load and pull-to-refresh gestures are switched off. Paging runs
        // through the last-item listener further down.
        pullToRefreshGridView.setPullLoadEnable(false);
        pullToRefreshGridView.setPullRefreshEnable(false);
        pullToRefreshGridView.setXListViewListener(this);
        // The footer is hidden until a page comes back with no products while the list already
        // holds items (see updateProductData).
        mMoreFooter = View.inflate(this, R.layout.footer_filter_more, null);
        mMoreFooter.setVisibility(View.GONE);
        // Header holding either the site banner or the brand banner. It stays hidden until a
        // page-1 result carries one of them.
        mheadView = View.inflate(this, R.layout.header_product_filter_list, null);
        rela_story_content = (RelativeLayout) mheadView.findViewById(R.id.rela_story_content);
        rela_story_content.setVisibility(View.GONE);
        rela_story_content.setOnClickListener(this);
        vg_site = (ViewGroup) mheadView.findViewById(R.id.vg_site);
        vg_brand = (ViewGroup) mheadView.findViewById(R.id.vg_brand);
        iv_brand_pic = (ImageView) mheadView.findViewById(R.id.iv_brand_pic);
        tv_name = (TextView) mheadView.findViewById(R.id.tv_name);
        tv_story = (TextView) mheadView.findViewById(R.id.tv_story);
        tv_story.setOnClickListener(this);
        tv_follow = (TextView) mheadView.findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_story_intro = (TextView) mheadView.findViewById(R.id.tv_story_intro);
        iv_site_pic = (ImageView) mheadView.findViewById(R.id.iv_site_pic);
        iv_site_logo = (ImageView) mheadView.findViewById(R.id.iv_site_logo);
        tv_site_name = (TextView) mheadView.findViewById(R.id.tv_site_name);
        tv_site_chinese = (TextView) mheadView.findViewById(R.id.tv_site_chinese);
        tv_follow_site = (TextView) mheadView.findViewById(R.id.tv_follow_site);
        tv_follow_site.setOnClickListener(this);
        mheadView.setVisibility(View.GONE);
        pullToRefreshGridView.addHeaderView(mheadView);
        pullToRefreshGridView.setFootView(mMoreFooter);

        pullToRefreshGridView.setAdapter(productListAdapter);
        pullToRefreshGridView.setOnLastItemVisibleListener(new XListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The guard stops the last-item callback from queuing a second page while one is
                // in flight. The page number is advanced before the request, and the flag is
                // cleared when a product result arrives or the request fails.
                if (!mbLoading) {
                    currentPage++;
                    mbLoading = true;
                    showGoogleProgressBar();
                    search();
                }
            }
        });

        // DropDownTab pairs each header with the popup view at the same index and places
        // contentView as the body under the tabs.
        dropDownTab.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        dropDownTab.setOnFilterShow(new DropDownTab.onFilterShow() {
            @Override
            public void clickFilterShow() {
            }
        });
        //end

        //init6
        View moreView = View.inflate(this, R.layout.layout_filter_more, null);
        mEtMinPrice = ButterKnife.findById(moreView, R.id.et_min_price);
        mEtMaxPrice = ButterKnife.findById(moreView, R.id.et_max_price);
        mGvPriceRange = ButterKnife.findById(moreView, R.id.gv_price_range);
        mFilterPriceRangeAdapter = new FilterPriceRangeAdapter(this);
        mGvPriceRange.setAdapter(mFilterPriceRangeAdapter);
        mGvPriceRange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the adapter updates its selection, -1 means no range is chosen, so both
                // price fields are cleared. Otherwise the chosen range's bounds are copied into
                // the fields. The request itself changes only when the panel's confirm is tapped.
                mFilterPriceRangeAdapter.setSelectPosition(position);
                int selectPosition = mFilterPriceRangeAdapter.getSelectPosition();
                if (selectPosition == -1) {
                    mEtMinPrice.setText("");
                    mEtMaxPrice.setText("");

                } else {
                    PriceRangeResult result = (PriceRangeResult) mFilterPriceRangeAdapter.getItem(selectPosition);
                    if (result != null) {
                        mEtMinPrice.setText(result.minPrice);
                        mEtMaxPrice.setText(result.maxPrice);
                    }
                }

            }

        });


        mGvFilterType = ButterKnife.findById(moreView, R.id.gv_filter_type);
        mFilterTypeAdapter = new FilterTypeAdapter(this);
        mGvFilterType.setAdapter(mFilterTypeAdapter);
        mGvFilterType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the type in the panel grid and mirrors it onto the tab strip's quick
                // selector; both use positions from the same list given in updateFilterType. No
                // search runs until confirm.
                mFilterTypeAdapter.addSelect(position);

                dropDownTab.setPriceAdapterSelect(position);
            }
        });
        //end

        TextView tvFilterMoreConfirm = ButterKnife.findById(moreView, R.id.tv_filer_more_confirm);
        tvFilterMoreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text goes into the request, including empty strings. The max price
                // is parsed only to choose the button colour.
                String minPrice = mEtMinPrice.getEditableText().toString();
                String maxPrice = mEtMaxPrice.getEditableText().toString();
                mSearchRequest.setMinPrice(minPrice);
                mSearchRequest.setMaxPrice(maxPrice);

                int maxPrice2 = 0;
                if (maxPrice != null && !TextUtils.isEmpty(maxPrice)) {
                    maxPrice2 = TextViewUtils.parseIntSafe(maxPrice);
                }
                List<Integer> list = mFilterTypeAdapter.getSelectTypeIds();
                if (list != null)
                    mSearchRequest.setFilterList(list);
                // The filter button turns red when the max price is above 0 or any type is chosen.
                // Example: min "100" with max "" and no types gives maxPrice2 0 and an empty list,
                // so the button stays grey.
                if (maxPrice2 > 0 || list.size() > 0) {
                    //筛选键显示红色
                    tv_filter.setTextColor(AppUtils.getColor(R.color.red_cylator));

                } else {
                    tv_filter.setTextColor(AppUtils.getColor(R.color.color_333));
                }
                currentPage = 1;
                search();
                isFilterMenuShow = false;
                drop_filter_menu.closeMenu();
            }
        });
        mIvReset = ButterKnife.findById(moreView, R.id.iv_reset);
        ViewGroup vgReset = ButterKnife.findById(moreView, R.id.vg_reset);
        vgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset spins the icon for 800ms and clears the range, the price fields and the
                // types in the panel and on the tab strip. It does not touch the request or
                // search, so the old conditions apply until confirm is tapped.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvReset, "rotation", 0f, 360f);
                animator.setDuration(800);
                animator.start();
                mFilterPriceRangeAdapter.clearSelect();
                mEtMinPrice.setText("");
                mEtMaxPrice.setText("");
                mFilterTypeAdapter.clearSelect();
                dropDownTab.clearPriceAdapterSelect();
            }
        });

        // The panel callbacks only swap the arrow icon on tv_filter. isFilterMenuShow is kept by
        // the callers instead.
        drop_filter_menu.setDropDownMenu(moreView, new DropDownMenu.OnCloseMenuLisener() {
            @Override
            public void closeMenu() {
            }

            @Override
            public void menuIsClosed() {
                tv_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_down), null);
            }

            @Override
            public void menuIsOpen() {
                tv_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_tab_arrow_up), null);
            }
        });

    }

    @Override
    protected void loadData() {
        // First load of the screen with the full progress bar. currentPage is still 1 here, and
        // the results arrive through the IFilterView callbacks.
        showProgressBar();

        //加载商品列表
        mProductFilterPresenter.loadFilterProductList(mSearchRequest, currentPage);
    }

    @Subscribe
    public void selectSizeInfo(SelectSizeInfoEvent event) {
        if (event.selectedSize != null && event.selectedSize.size() > 0) {
            currentPage = 1;
            mSearchRequest.setSizeIdList(event.selectedSize);
            search();
        }

    }

    private void search() {
        // Only a first page shows the blocking progress bar. Later pages rely on the smaller bar
        // that onLastItemVisible shows before calling here.
        if (currentPage == 1)
            showProgressBar(false);

        mProductFilterPresenter.loadFilterProductList(mSearchRequest, currentPage);
    }

    private void setEmptyView() {
        if (productListAdapter.getCount() <= 0) {
            View emptyView = getFilterEmptyView();
            pullToRefreshGridView.setEmptyView(emptyView);
        } else {
            pullToRefreshGridView.setEmptyView(null);
        }
    }

    private void addSelectBrand(Map<Integer, BrandFilterResult> selectBrand) {

        if (selectBrand.size() <= 0)
            dropDownTab.setTabText(AppUtils.getString(R.string.filter_title_brand), 1);

        // Brings the chip row in line with a map of brand id to result, where a null value means
        // that id is no longer chosen. Matching chips with null values are removed; ids with no
        // chip and a non-null value get a new chip whose remove button carries the result. Ids are
        // unique keys, so at most one chip matches each id.
        for (Integer key : selectBrand.keySet()) {
            int id = key;
            BrandFilterResult result = selectBrand.get(id);
            boolean exist = false;
            for (int i = 0; i < mSelectBrandViewMap.size(); i++) {
                int key2 = mSelectBrandViewMap.keyAt(i);
                if (id == key2) {
                    if (result == null) {
                        View view = mSelectBrandViewMap.valueAt(i);
                        mVgSelectBrand.removeView(view);
                        mSelectBrandNameMap.remove(id);
                        mSelectBrandViewMap.removeAt(i);
                    }

                    exist = true;
                }
            }
            if (!exist && result != null) {
                View view = View.inflate(this, R.layout.item_filter_brand, null);
                view.setTag(result);
                TextView tvSelectBrandName = ButterKnife.findById(view, R.id.tv_site_name);
                ImageView viewRemove = ButterKnife.findById(view, R.id.iv_remove_item);
                viewRemove.setTag(result);
                viewRemove.setOnClickListener(removeBrandListener);
                tvSelectBrandName.setText(result.displayName);
                mVgSelectBrand.addView(view);
                mSelectBrandViewMap.put(result.id, view);
                mSelectBrandNameMap.put(result.id, result.displayName);
            }
            // Recomputed after each key. Names are joined with ";" and the trailing ";" is cut
            // only when a single brand is chosen. Example: {3:"Nike"} gives "Nike", while two
            // brands give "Nike;Puma;".
            if (mVgSelectBrand.getChildCount() > 0) {
                mVgSelectBrandTitle.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mSelectBrandNameMap.size(); i++) {
                    String name = mSelectBrandNameMap.valueAt(i);
                    sb.append(name + ";");
                }
                String tabText = sb.toString();
                if (mSelectBrandNameMap.size() == 1 && tabText.length() > 1) {
                    tabText = tabText.substring(0, tabText.length() - 1);
                }
                dropDownTab.setTabText(tabText, 1);
            } else {
                mVgSelectBrandTitle.setVisibility(View.GONE);
                dropDownTab.setTabText(AppUtils.getString(R.string.filter_title_brand), 1);
            }
        }
    }

    private View.OnClickListener removeBrandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chip's tag carries its brand result. The adapter's selection is updated with it
            // and read back, then the chips and the id list follow the same path as confirm,
            // except that the panel stays open.
            BrandFilterResult result = (BrandFilterResult) v.getTag();
            mFilterBrandAdapter.addSelect(result);
            Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
            addSelectBrand(selectBrand);

            List<Integer> brands = new ArrayList<>();
            for (int i = 0; i < mSelectBrandViewMap.size(); i++) {
                int key = mSelectBrandViewMap.keyAt(i); // get the object by the key.
                brands.add(key);
            }
            mSearchRequest.setBrandIdList(brands);
            currentPage = 1;
            search();
        }
    };

    private boolean hasMeasured;//是否已经测量后的

    @Override
    public void onClick(View v) {
        // Click handler for the views registered in initViews and in the banner header.
        switch (v.getId()) {
            case R.id.iv_back:
                if (dropDownTab.hasShowTab()) {
                    dropDownTab.closeMenu();
                } else if(isFilterMenuShow){
                    isFilterMenuShow = false;
                    showCategory(false);
                } else {
                    finish();
                }
                break;
            case R.id.tv_story:
                rela_story_content.setVisibility(View.VISIBLE);
                break;
            case R.id.rela_story_content:

                rela_story_content.setVisibility(View.GONE);
                break;
            case R.id.tv_follow:
                // Guests are sent to the login screen. The tag has three states: null before any
                // banner state is set, "selected" and "unselected". It is switched before the
                // request returns, and the text and colour change only when callbackFavoriteState
                // reports success.
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (!TextUtils.isEmpty(mBid)) {
                        String favoriteTag = (String) tv_follow.getTag();

                        if (favoriteTag == null) {
                            favoritePresenter.favorite(Integer.parseInt(mBid), 2, "");
                            tv_follow.setTag("selected");
                        } else if (favoriteTag != null && favoriteTag.equals("selected")) {
                            tv_follow.setTag("unselected");
                            favoritePresenter.unfavorite(Integer.parseInt(mBid), 2, "");

                        } else if (favoriteTag != null && favoriteTag.equals("unselected")) {
                            tv_follow.setTag("selected");
                            favoritePresenter.favorite(Integer.parseInt(mBid), 2, "");
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(this);
                }

                break;
            case R.id.tv_follow_site:
                // Unlike the brand button, nothing changes until the request returns:
                // setFollowSiteState runs only in favoriteSuccess. A null tag is treated like
                // "unselected".
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (mSiteId > 0) {
                        String favoriteTag = (String) tv_follow_site.getTag();

                        if (favoriteTag == null || favoriteTag.equals("unselected")) {
                            FavoriteSetPresenter.setFavorite(this, true, 5, mSiteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                    setFollowSiteState(true);
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_fail));
                                }
                            });

                        } else if (favoriteTag != null && favoriteTag.equals("selected")) {
                            FavoriteSetPresenter.setFavorite(this, false, 5, mSiteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                    setFollowSiteState(false);
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                                }
                            });
                        }

                    }
                } else {
                    LoginActivity.launchByNewTask(this);
                }

                break;
            case R.id.tv_filter:
                // Opening the filter panel first closes any open dropdown tab so the two panels do
                // not stack.
                if(!isFilterMenuShow){
                    isFilterMenuShow = true;
                    if(dropDownTab.hasShowTab()) {
                        dropDownTab.closeMenu();
                    }
                    showCategory(true);
                } else {
                    isFilterMenuShow = false;
                    showCategory(false);
                }
                break;
            case R.id.vg_search:
                SearchActivity.launch(this, 2, mBackSearchRequest);
                break;
            case R.id.vg_size:
                // Asks for the size options that fit the current request. The reply opens the size
                // dialog in getSizeDataSuccess.
                showGoogleProgressBar();
                mProductFilterPresenter.loadSizeFilter(mSearchRequest);
                break;
            default:
                break;
        }
    }


    @Override
    public void updateSortData(List<SortResult> list) {
        // The adapter is attached again after the new data is set, each time the sort options
        // arrive.
        mProductSortAdapter.setListData(list);
        mLvSort.setAdapter(mProductSortAdapter);
    }

    @Override
    public void updateProductData(List<ProductResult> list, int page) {

    }

    @Override
    public void updateProductData(ProductSearchResult productSearchResult, int page) {

        // Ends both progress states and the list's load/refresh markers before anything else,
        // whatever page this is.
        hideProgressBar();
        pullToRefreshGridView.stopLoadMore();
        pullToRefreshGridView.stopRefresh();
        if (productSearchResult.filter != null) {
            // The size entry appears once the result reports size filtering. The guide over it is
            // shown only while the settings flag is set and is dismissed straight away, so it
            // appears once.
            if (productSearchResult.filter.hasSizeIdList) {
                vg_size.setVisibility(View.VISIBLE);
                if (AppSettings.getInstance().isSearchListSizeGuide()) {
                    showGuideConditionMask();
                    AppSettings.getInstance().dismissSearchListSizeGuide();
                }
            }
        }
        // Clears the load-more guard, so the next last-item callback may ask for another page.
        mbLoading = false;
        if (page == 1) {
            // A new first page removes and re-adds the header so it sits ahead of the list,
            // attaches the adapter again, scrolls to the top and drops the old items before the
            // banner and new products are filled in.
            pullToRefreshGridView.removeHeaderView(mheadView);
            pullToRefreshGridView.addHeaderView(mheadView);
            pullToRefreshGridView.setAdapter(productListAdapter);
            pullToRefreshGridView.setSelection(0);
            productListAdapter.clear();

            if (productSearchResult.filter != null) {
                // The site banner takes priority. The brand banner is used only when no site
                // banner came, and with neither the header is hidden and removed. It is added back
                // on the next page-1 result.
                if (productSearchResult.filter.siteBanner != null) {

                    mheadView.setVisibility(View.VISIBLE);
                    vg_brand.setVisibility(View.GONE);
                    vg_site.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams1 = vg_site.getLayoutParams();
                    // Height is the screen width divided by 3.2608695. For example, 1080 gives
                    // 331px after truncation.
                    layoutParams1.height = (int) (screenWidth / 3.2608695f);
                    vg_site.setLayoutParams(layoutParams1);

                    ProductSearchResult.SearchSiteBannerResult bannerResult = productSearchResult.filter.siteBanner;
                    mSiteId = bannerResult.siteId;
                    ImageDisplayUtils.displayImage(bannerResult.pic, iv_site_pic);
                    ImageDisplayUtils.displayHeadImage(bannerResult.logo, iv_site_logo);
                    setFollowSiteState(bannerResult.isFavorite);
                    if (!TextUtils.isEmpty(bannerResult.name)) {
                        tv_site_name.setVisibility(View.VISIBLE);
                        // Longer names get smaller text. Under 25 characters gives 17sp, under 35
                        // gives 15sp, under 45 gives 13sp, and otherwise 11sp. Example: a
                        // 30-character name is shown at 15sp.
                        int length = bannerResult.name.length();
                        int size = 17;
                        if (length < 25) {
                            size = 17;
                        } else if (length < 35) {
                            size = 15;
                        } else if (length < 45) {
                            size = 13;
                        } else {
                            size = 11;
                        }
                        tv_site_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                        tv_site_name.setText(bannerResult.name);
                    } else {
                        tv_site_name.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bannerResult.siteChineseName)) {
                        tv_site_chinese.setVisibility(View.VISIBLE);

                        // Same length bands as the site name, two sp smaller: 15, 13, 11 and 9sp.
                        int length = bannerResult.siteChineseName.length();
                        int size = 15;
                        if (length < 25) {
                            size = 15;
                        } else if (length < 35) {
                            size = 13;
                        } else if (length < 45) {
                            size = 11;
                        } else {
                            size = 9;
                        }
                        tv_site_chinese.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                        tv_site_chinese.setText(bannerResult.siteChineseName);
                    } else {
                        tv_site_chinese.setVisibility(View.GONE);
                    }
                } else {
                    if (productSearchResult.filter.banner != null) {
                        mheadView.setVisibility(View.VISIBLE);
                        vg_brand.setVisibility(View.VISIBLE);
                        vg_site.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams1 = vg_brand.getLayoutParams();
                        // Height is the screen width divided by 1.875. For example, 1080 gives
                        // 576px.
                        layoutParams1.height = (int) (screenWidth / 1.875f);
                        vg_brand.setLayoutParams(layoutParams1);
                        ProductSearchResult.SearchBrandBannerResult bannerResult = productSearchResult.filter.banner;
                        mBid = bannerResult.bid;

                        if (!TextUtils.isEmpty(bannerResult.name)) {
                            int length = bannerResult.name.length();
                            // Under 15 characters gives 45sp, under 25 gives 35sp, under 35 gives
                            // 20sp, and 35 or more keeps the starting 15sp.
                            int size = 15;
                            if (length < 15) {
                                size = 45;
                            } else if (length < 25) {
                                size = 35;
                            } else if (length < 35) {
                                size = 20;
                            }
                            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                            tv_name.setVisibility(View.VISIBLE);
                            tv_name.setText(bannerResult.name);
                        } else {
                            tv_name.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(bannerResult.brandStory)) {
                            tv_story_intro.setVisibility(View.VISIBLE);
                            tv_story_intro.setText(bannerResult.brandStory);
                        } else {
                            tv_story_intro.setVisibility(View.GONE);
                        }

                        ImageDisplayUtils.displayImage(bannerResult.pic, iv_brand_pic);
                        setFollowBrandState(bannerResult.isFavorite);

                    } else {
                        mheadView.setVisibility(View.GONE);
                        pullToRefreshGridView.removeHeaderView(mheadView);
                    }
                }
            }
        }

        // Products are appended in every case; page 1 was emptied above, so for it the list holds
        // only the new page.
        if (productSearchResult.productList != null && productSearchResult.productList.size() > 0) {
            productListAdapter.addItemLast(productSearchResult.productList);
        }

        LogUtils.logDebug("foot count:" + pullToRefreshGridView.getFooterViewsCount());
        // An empty page after earlier ones shows the footer, as long as the list has fewer than 3
        // footer views. An empty first page leaves the footer hidden because the adapter has no
        // items.
        if (productSearchResult.productList == null || productSearchResult.productList.size() <= 0) {
            if (productListAdapter.getCount() > 0 && pullToRefreshGridView.getFooterViewsCount() < 3) {

                mMoreFooter.setVisibility(View.VISIBLE);
            }
        }
        // Updates the page indicator, then switches between the product list and the
        // recommendation grid depending on whether any items are now held.
        setPerPagerView(productSearchResult, page);


        setFilterEmptyView();

    }

    private void setFollowBrandState(boolean isFavoriteBrand) {

        if (isFavoriteBrand) {
            tv_follow.setText(AppUtils.getString(R.string.button_follow));
            tv_follow.setTextColor(AppUtils.getColor(R.color.color_999));
            tv_follow.setTag("selected");
        } else {
            tv_follow.setText(AppUtils.getString(R.string.button_not_follow));
            tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tv_follow.setTag("unselected");
        }
    }

    private void setFollowSiteState(boolean isFavorite) {
        // Same for the site button. Its tag decides whether the next tap follows or unfollows.
        if (isFavorite) {
            tv_follow_site.setText(AppUtils.getString(R.string.button_follow_site));
            tv_follow_site.setTextColor(AppUtils.getColor(R.color.color_999));
            tv_follow_site.setTag("selected");
        } else {
            tv_follow_site.setText(AppUtils.getString(R.string.button_not_follow_site));
            tv_follow_site.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tv_follow_site.setTag("unselected");
        }
    }


    private void setPerPagerView(ProductSearchResult productSearchResult, int page) {

        if (page == 1)
            if (productSearchResult.totalPage > 0) {
                totalPageS = productSearchResult.totalPage;
            }
        if (productListAdapter.getCount() <= 0) {
            linear_per_pager.setVisibility(View.GONE);
        } else {
            if (totalPageS < 1) {
                linear_per_pager.setVisibility(View.GONE);
            } else {
                if (page <= totalPageS)
                    currentPageS = page;
                linear_per_pager.setVisibility(View.VISIBLE);
                tv_total_pager.setText("" + totalPageS);
                tv_per_current_page.setText("" + currentPageS);
            }

        }
    }

    @Override
    public void getSizeDataSuccess(ListSizeFilterResult body) {
        FilterSizeInfoDialog dialog = FilterSizeInfoDialog.newInstance(body);
        dialog.show(this.getSupportFragmentManager(), "");
    }

    @Override
    public void updateBrand(List<BrandFilterResult> body) {
        // Fills the brand list and the shared name cache, then marks again the brands the request
        // already names. Each id gets a stand-alone result whose name comes from the cache, or the
        // generic brand title when the id is unknown. The adapter is marked and the chips are
        // rebuilt. Example: request [7] with 7 cached as "Puma" gives one chip and the tab text
        // "Puma".
        mFilterBrandAdapter.setListData(body);
        for (BrandFilterResult result : body) {
            sBrandIdNameMap.put(result.id, result.displayName);
        }

        if (mSearchRequest != null) {
            List<Integer> serverBrandIdList = mSearchRequest.getBrandIdList();

            if (serverBrandIdList != null) {

                Map<Integer, BrandFilterResult> serverSelectBrand = new LinkedHashMap<>();
                for (int i = 0; i < serverBrandIdList.size(); i++) {

                    BrandFilterResult brandFilterResult = new BrandFilterResult();
                    brandFilterResult.id = serverBrandIdList.get(i);
                    String name = sBrandIdNameMap.get(brandFilterResult.id);
                    if (TextUtils.isEmpty(name))
                        name = AppUtils.getString(R.string.filter_title_brand);
                    brandFilterResult.displayName = name;
                    serverSelectBrand.put(serverBrandIdList.get(i), brandFilterResult);
                    mFilterBrandAdapter.addSelect(brandFilterResult);
                }

                addSelectBrand(serverSelectBrand);
            }

        }

    }

    @Override
    public void updateCategory(ProductSearchResult.SearchCategoryResult body) {

        // Prepends a root "all" row with id 0 and selects it. When there are fewer than 7 rows,
        // the category panel is given a fixed height of 850px.
        ProductCategoryIndex all = new ProductCategoryIndex();
        all.id = 0;
        all.name = AppUtils.getString(R.string.filter_all);
        body.list.add(0, all);
        mFilterCategoryLeftAdapter.setListData(body.list);
        mFilterCategoryLeftAdapter.setSelectPosition(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCategoryContent.getLayoutParams();
        if (body.list.size() < 7) {

            layoutParams.height = 850;
            mCategoryContent.setLayoutParams(layoutParams);
        }

        // With a category id in the request, walks left, then middle, then right, moving each
        // adapter's selection as it goes and inserting "all" rows, until a row has the same id. It
        // then labels tab 2 and returns, leaving the columns on that path. Example: id 45 found as
        // middle row "Totes" ends the walk with the tab showing "Totes".
        int serverId = mSearchRequest.getCategoryId();
        if (serverId > 0) {
            for (int i = 0; i < mFilterCategoryLeftAdapter.getCount(); i++) {
                mFilterCategoryLeftAdapter.setSelectPosition(i);
                mFilterCategoryMiddleAdapter.clear();
                mFilterCategoryRightAdapter.clear();
                mLvCategoryMiddle.setVisibility(View.VISIBLE);
                mLvCategoryRight.setVisibility(View.INVISIBLE);
                //middle
                ProductCategoryIndex leftResult = (ProductCategoryIndex) mFilterCategoryLeftAdapter.getItem(i);
                if (leftResult.subs != null && leftResult.subs.size() > 0) {
                    ProductCategorySub all2 = new ProductCategorySub();
                    all2.id = leftResult.id;
                    all2.name = AppUtils.getString(R.string.filter_all);
                    leftResult.subs.add(0, all2);
                    mFilterCategoryMiddleAdapter.setListData(leftResult.subs);//加载中间列表数据
                    mFilterCategoryMiddleAdapter.setSelectPosition(0);
                }

                for (int j = 0; j < mFilterCategoryMiddleAdapter.getCount(); j++) {
                    mFilterCategoryMiddleAdapter.setSelectPosition(j);
                    ProductCategorySub middle = (ProductCategorySub) mFilterCategoryMiddleAdapter.getItem(j);
                    mFilterCategoryRightAdapter.clear();
                    mLvCategoryRight.setVisibility(View.VISIBLE);

                    if (middle.subs != null && middle.subs.size() > 0) {
                        ProductCategorySubItem all3 = new ProductCategorySubItem();
                        all3.id = middle.id;
                        all3.name = AppUtils.getString(R.string.filter_all);
                        middle.subs.add(0, all3);
                        mFilterCategoryRightAdapter.setListData(middle.subs);//加载右边栏数据
                        mFilterCategoryRightAdapter.setSelectPosition(0);
                    }

                    if (serverId == middle.id) {
                        if (middle.name.startsWith(AppUtils.getString(R.string.filter_all))) {

                            String category = mFilterCategoryLeftAdapter.getSelectCategory();
                            if (!TextUtils.isEmpty(category))
                                dropDownTab.setTabText(category, 2);
                        } else {
                            dropDownTab.setTabText(middle.name, 2);
                        }
                        return;
                    }
                    for (int k = 0; k < mFilterCategoryRightAdapter.getCount(); k++) {
                        mFilterCategoryRightAdapter.setSelectPosition(k);
                        ProductCategorySubItem right = (ProductCategorySubItem) mFilterCategoryRightAdapter.getItem(k);

                        if (serverId == right.id) {
                            if (right.name.startsWith(AppUtils.getString(R.string.filter_all))) {
                                String category = mFilterCategoryMiddleAdapter.getSelectCategory();
                                if (!TextUtils.isEmpty(category))
                                    dropDownTab.setTabText(category, 2);
                            } else {
                                dropDownTab.setTabText(right.name, 2);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateSite(List<SiteResult> list) {
        mFilterSiteAdapter.setListData(list);
        setSiteSelect(list);

    }

    @Override
    public void updatePriceRange(List<PriceRangeResult> list) {
        mFilterPriceRangeAdapter.setListData(list);
    }

    @Override
    public void updateFilterType(List<FilterTypeResult> list) {
        // The same list feeds the panel grid and the tab strip's quick selector. That is why a tab
        // position can be applied to mFilterTypeAdapter in tabPriceSelectListener.
        mFilterTypeAdapter.setListData(list);
        dropDownTab.setPriceAdapterData(list);
    }

    @Override
    public void updateSelectTagList(List<ProductSearchResult.ProductFilterSelect> list) {
        setSelectTagList(list);
    }

    @Override
    public void updateHotTagList(List<ProductSearchResult.SearchCategoryHotResult> list) {
        // The hot-tag row is hidden when the list is null or empty.
        if (list != null && list.size() > 0) {
            rela_hot.setVisibility(View.VISIBLE);
            mFilterHotListAdapter.setListData(list);
        } else {
            rela_hot.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateSearchRequest(SearchRequest searchRequest) {
        mBackSearchRequest = searchRequest;

    }

    @Override
    public void getDataFailed(String msg) {
        // Only a pending load-more rolls the page back, so the next scroll asks for the same page
        // again. Example: a failed page 3 sets currentPage to 2, and the next last-item callback
        // asks for 3 again. First-page failures keep currentPage at 1.
        if (mbLoading) {
            mbLoading = false;
            if (currentPage > 1)
                currentPage--;
        }
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showToast(msg);
        // Runs after each failure, so an empty list also triggers a new recommendation request.
        setFilterEmptyView();

    }

    @Override
    public void onFinished() {
        // Hides both the blocking bar and the load-more bar, whichever one was shown.
        hideProgressBar();
        hideGoogleProgressBar();
    }

    private void setSelectTagList(List<ProductSearchResult.ProductFilterSelect> tags) {
        // Rebuilds the tag strip from scratch. Tapping a tag replaces the whole request with that
        // tag's removeConditions and searches page 1. The scroll to the end is posted so it runs
        // after the new tags are laid out. A null or empty list shows the keyword label instead.
        if (tags != null && tags.size() > 0) {
            linear_select_tag.setVisibility(View.VISIBLE);
            tv_keyword.setVisibility(View.GONE);
            linear_select_tag.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {

                final ProductSearchResult.ProductFilterSelect selectTag = tags.get(i);

                View item_view = View.inflate(this, R.layout.item_filter_select_tag, null);
                RelativeLayout selectLayout = (RelativeLayout) item_view.findViewById(R.id.rela_select_tag);
                selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mSearchRequest = selectTag.removeConditions;//获取删除单个标签的数据
                        currentPage = 1;
                        search();
                    }
                });
                TextView tv_text = (TextView) item_view.findViewById(R.id.tv_text);
                if (!TextUtils.isEmpty(selectTag.text))
                    tv_text.setText(selectTag.text);
                linear_select_tag.addView(item_view);

            }
            hsc_select_tag.post(new Runnable() {
                @Override
                public void run() {
                    hsc_select_tag.fullScroll(View.FOCUS_RIGHT);
                }
            });
        } else {
            linear_select_tag.setVisibility(View.GONE);
            tv_keyword.setVisibility(View.VISIBLE);
        }
    }


    private void setSiteSelect(List<SiteResult> list) {

        // Clears the adapter's marks first. A null site list in the request returns before the
        // chip strip is touched, so earlier chips stay.
        mFilterSiteAdapter.clearSelect();
        if (mSearchRequest.getSiteIdList() == null) {
            return;
        }
        if (mFilterSiteAdapter == null) {
            return;
        }
        vg_select_site.removeAllViews();
        if (mSearchRequest.getSiteIdList().size() > 0) {
            vg_select_site_title.setVisibility(View.VISIBLE);
            vg_select_site_bottom.setVisibility(View.VISIBLE);
        } else {
            vg_select_site_title.setVisibility(View.GONE);
            vg_select_site_bottom.setVisibility(View.GONE);
        }
        // For each requested id, scans the adapter for a site with that id, marks it and builds a
        // chip whose remove button carries the adapter position. Ids that are not in the list are
        // skipped without a chip.
        for (int i = 0; i < mSearchRequest.getSiteIdList().size(); i++) {

            for (int j = 0; j < mFilterSiteAdapter.getCount(); j++) {
                SiteResult siteResult = (SiteResult) mFilterSiteAdapter.getItem(j);

                if (siteResult.id == mSearchRequest.getSiteIdList().get(i)) {
                    mFilterSiteAdapter.addSelect(j);
                    View select_item_view = View.inflate(this, R.layout.view_filter_site, null);
                    ImageView iv_select = (ImageView) select_item_view.findViewById(R.id.iv_select);
                    iv_select.setVisibility(View.GONE);
                    ImageView iv_remove = (ImageView) select_item_view.findViewById(R.id.iv_remove_item);
                    iv_remove.setVisibility(View.VISIBLE);
                    iv_remove.setTag(j);
                    iv_remove.setOnClickListener(removeSiteListener);
                    ImageView iv_site_logo = (ImageView) select_item_view.findViewById(R.id.iv_site_logo);
                    ImageView iv_ishot = (ImageView) select_item_view.findViewById(R.id.iv_ishot);
                    ImageView iv_country_flag = (ImageView) select_item_view.findViewById(R.id.iv_country_flag);
                    TextView tv_site_name = (TextView) select_item_view.findViewById(R.id.tv_site_name);
                    TextView tv_site_speed = (TextView) select_item_view.findViewById(R.id.tv_site_speed);
                    if (!TextViewUtils.isBlankText(siteResult.displayName))
                        tv_site_name.setText(siteResult.displayName);
                    else
                        tv_site_name.setText("");
                    if (!TextViewUtils.isBlankText(siteResult.speed))
                        tv_site_speed.setText(siteResult.speed);
                    else
                        tv_site_speed.setText("");
                    ImageDisplayUtils.displayImage(siteResult.logo, iv_site_logo);
                    ImageDisplayUtils.displayImage(siteResult.flag, iv_country_flag);
                    if (siteResult.isHot) {
                        iv_ishot.setVisibility(View.VISIBLE);
                    } else {
                        iv_ishot.setVisibility(View.GONE);
                    }

                    vg_select_site.addView(select_item_view);
                }

            }

        }

        mFilterSiteAdapter.notifyDataSetChanged();
        // Tab 3 shows the adapter's picked site names when there are any, otherwise the default
        // site title.
        if (mFilterSiteAdapter != null && mFilterSiteAdapter.getSelectSiteIds().size() > 0) {
            String selectSiteName = mFilterSiteAdapter.getSelectSiteName();
            dropDownTab.setTabText(selectSiteName, 3);
        } else {
            dropDownTab.setTabText(AppUtils.getString(R.string.filter_title_site), 3);
        }
    }

    private View.OnClickListener removeSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position stored by setSiteSelect, so it is valid only while
            // the adapter holds the same list. The chip itself is not removed here; chips are
            // rebuilt only in setSiteSelect.
            int position = (int) v.getTag();
            mFilterSiteAdapter.removeSelect(position);
            List<Integer> list = mFilterSiteAdapter.getSelectSiteIds();
            if (list != null)
                mSearchRequest.setSiteIdList(list);
            currentPage = 1;
            search();
        }
    };

    private DropDownTab.OnCloseMenuTabListener closeMenuTabListener = new DropDownTab.OnCloseMenuTabListener() {
        @Override
        public void closeMenuTab(int position) {
            // When the brand tab (1) or the site tab (3) closes, its list scrolls back to the top
            // so it opens at the start next time.
            if (position == 1) {
                if (mPlvBrand != null)
                    mPlvBrand.setSelection(0);
            } else if (position == 3) {
                if (lv_filter_site != null)
                    lv_filter_site.setSelection(0);
            }
        }
    };

    private DropDownTab.OnTabPriceSelectListener tabPriceSelectListener = new DropDownTab.OnTabPriceSelectListener() {
        @Override
        public void tabPriceSelected(int position) {
            // The tab strip's quick type filter searches page 1 straight away, unlike the panel
            // grid, which waits for confirm.
            mFilterTypeAdapter.addSelect(position);
            List<Integer> list = mFilterTypeAdapter.getSelectTypeIds();
            if (list != null)
                mSearchRequest.setFilterList(list);

            mSearchRequest.setFilterList(list);
            currentPage = 1;
            search();
        }
    };

    private void showCategory(boolean isShow) {
        // Only opens or closes the panel. Callers keep isFilterMenuShow in step.
        if (isShow) {
            drop_filter_menu.showMenu();

        } else {
            drop_filter_menu.closeMenu();
        }
    }

    /**
     * 初始化空布局View
     */
    private View getFilterEmptyView() {
        // Fills the empty-state views in the activity layout and returns their container. The
        // button posts a bus event asking for main tab 0 and opens MainActivity.
        View view = findViewById(R.id.rela_filter_empty);
        View emptyView = findViewById(R.id.vg_empty);
        ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(AppUtils.getString(R.string.empty_search));
        TextView tv_empty_tips = (TextView) emptyView.findViewById(R.id.tv_empty_tips);
        TextView tv_go = (TextView) emptyView.findViewById(R.id.tv_go);
        tv_go.setVisibility(View.VISIBLE);
        tv_empty_tips.setVisibility(View.VISIBLE);
        tv_empty_tips.setText(R.string.empty_tips);
        iv_empty.setImageResource(R.drawable.icon_empty_search);
        tv_go.setText(AppUtils.getString(R.string.empty_go));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHelper.post(new ChangeMainTabEvent(0));
                MainActivity.launch(ProductFilterActivity.this);
            }
        });
        return view;
    }

    private void setFilterEmptyView() {
        // With no items, the product list is swapped for the recommendation grid and
        // recommendations for the current request are requested; they arrive in onlyForYouSuccess.
        // Otherwise the product list is shown again.
        if (productListAdapter.getCount() <= 0) {
            pullToRefreshGridView.setVisibility(View.GONE);
            gv_guess.setVisibility(View.VISIBLE);
            recommendPresenter.loadOnlyForYou(0, mSearchRequest);
        } else {
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            gv_guess.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void guessGroupSuccess(List<GroupProductItemResult> body) {

    }

    @Override
    public void onlyForYouSuccess(List<ProductResult> body) {
        // Recommendations fill the grid that setFilterEmptyView makes visible.
        guessLikeListAdapter.setListData(body);
    }

    @Override
    public void onCallBackFailed(String msg) {

    }

    private HighLight mHightLight;

    private void showGuideProductFilterMask() {

        // Any exception from building or showing the guide is swallowed, so the guide cannot stop
        // the screen. The highlight starts at three quarters of the screen width and is 48dp tall.
        // Example: width 1080 gives 1080 / 4 * 3 = 810 in integer math.
        try {
            mHightLight = new HighLight(this)//
                    .addHighLight(R.id.dd_filter, R.layout.info_guild_product_filter,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo info) {
                                    rectF.left = screenWidth / 4 * 3;
                                    rectF.bottom = rectF.top + AndroidUtils.dpToPx(48.0F, AppUtils.getContext());
                                    info.rightMargin = rightMargin;
                                    info.topMargin = rectF.top + rectF.height();
                                }
                            });
            mHightLight.show();

        } catch (Exception e) {
        }
    }

    private void showGuideSiteMoreMask() {

        // Highlights tv_expand_site with fixed margins: no right margin and the tip placed 125dp
        // from the top.
        try {
            mHightLight = new HighLight(this)//
                    .addHighLight(R.id.tv_expand_site, R.layout.info_guild_site_more,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo info) {

                                    info.rightMargin = 0;
                                    info.topMargin = AndroidUtils.dpToPx(125.0F, AppUtils.getContext());
                                }
                            });
            mHightLight.show();

        } catch (Exception e) {
        }
    }

    private void showGuideFilterButtonMask() {
        try {
            // The highlight box is moved down one pixel and starts 250px from the right edge. The
            // tip sits just below it, and its click callback has no body.
            mHightLight = new HighLight(this)//
                    .addHighLight(R.id.rela_hot, R.layout.info_guild_search_list_filter,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo info) {
                                    rectF.top = rectF.top + 1;
                                    rectF.bottom = rectF.bottom + 1;
                                    rectF.left = screenWidth - 250;
                                    rectF.right = rectF.right + 1;
                                    info.rightMargin = 0;
                                    info.topMargin = rectF.bottom;
                                }
                            });
            mHightLight.setClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {

                }
            });
            mHightLight.show();
        } catch (Exception e) {
        }
    }

    private void showGuideConditionMask() {
        try {
            // Shown from updateProductData while the size-guide flag is set. The box over vg_size
            // is nudged one pixel, and the tip is placed 35dp from the left and 90dp above it.
            mHightLight = new HighLight(this)//
                    .addHighLight(R.id.vg_size, R.layout.info_guild_search_list_condition,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo info) {
                                    rectF.top = rectF.top + 1;
                                    rectF.bottom = rectF.bottom + 1;
                                    rectF.left = rectF.left + 1;
                                    rectF.right = rectF.right + 1;
                                    info.leftMargin = AndroidUtils.dpToPx(35.0F, AppUtils.getContext());
                                    info.topMargin = rectF.top - AndroidUtils.dpToPx(90.0F, AppUtils.getContext());
                                }
                            });
            mHightLight.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void callbackFavoriteState(StateEnum favoriteState) {
        // Handles only brand follow results: success states update the button, and every listed
        // state shows a toast. Other states are ignored; site follows report through their own
        // callbacks in onClick.
        switch (favoriteState) {
            case favorite_brand_success://收藏品牌成功
                setFollowBrandState(true);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                break;
            case favorite_brand_failed://收藏品牌失败
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                break;
            case unFavorite_brand_success://取消收藏品牌成功
                setFollowBrandState(false);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
                break;
            case unFavorite_brand_failed://取消收藏品牌失败
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity body) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity body) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity body) {

    }

    @Override
    public void onColorCallbackData(ProductDetailByColorAndSize data) {

    }

    @Override
    public void onColorCheckingCallback(StateEnum state, String msg, int recommendProductId) {

    }

    @Override
    public void onColorCallbackMessage(String msg) {

    }

    @Override
    public void onColorAddToCarCallback() {

    }
}
