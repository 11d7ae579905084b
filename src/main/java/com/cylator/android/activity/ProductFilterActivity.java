/*
 * Shows a product search list that the user narrows through four drop-down tabs (sort, brand,
 * category and site) and a separate more-filters panel for price and filter types. Every choice
 * writes into the shared mSearchRequest, resets currentPage to 1 and calls search(), which passes
 * the request and page to mProductFilterPresenter. The IFilterView methods further down
 * (updateProductData, updateBrand, updateCategory, updateSite and the rest) refill the adapters,
 * the tab labels and the selected-item headers. Paging raises currentPage when the last item
 * shows; mbLoading guards that step, and getDataFailed rolls it back. An empty result hides the
 * list, shows the recommendation grid and asks recommendPresenter for items. The banner's follow
 * button goes through favoritePresenter, and its outcome arrives in callbackFavoriteState.
 */
package com.cylator.android.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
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
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.bean.GroupProductItemResult;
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
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.ab;
import com.cylator.android.presenter.w;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.b;
import com.cylator.android.utils.g;
import com.cylator.android.utils.q;
import com.cylator.android.utils.r;
import com.cylator.android.view.IFavoriteView;
import com.cylator.android.view.IFilterView;
import com.cylator.android.view.IRecommendView;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.view.activity.MainActivity;
import com.cylator.android.view.activity.SearchActivity;
import com.cylator.android.view.activity.SubmitWantedProductInfoActivity;
import com.cylator.android.widget.DropDownMenu;
import com.cylator.android.widget.DropDownTab;
import com.cylator.android.widget.HeaderGridView;
import com.cylator.android.widget.HorizontalListView;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SideBarSite;
import com.cylator.android.widget.xlist.XListView;
import com.com.highlight.HighLight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选列表页
 */

public class ProductFilterActivity extends AppBaseActivity implements View.OnClickListener, IFavoriteView, IFilterView, IRecommendView, XListView.IXListViewListener {

    /**
     * Intent extra key used by both launchers to put the Parcelable request and by initVariables
     * to read it back, so all three must keep using this same key.
     */
    public static String REQUEST_DATA = "request_data";
    /**
     * Filled by ButterKnife.bind in initVariables. It holds the four-tab widget that initViews
     * wires to headers, popupViews and contentView.
     */
    @Bind(R.id.dd_filter)
    DropDownTab dropDownTab;

    /**
     * Hosts the more-filters panel (price range and filter types). showCategory opens and closes
     * it, and that panel's confirm button also closes it.
     */
    @Bind(R.id.drop_filter_menu)
    DropDownMenu drop_filter_menu;

    private TextView tv_filter;
    private TextView mTvSelectSite;
    /**
     * Tab titles in index order: 0 sort, 1 brand, 2 category, 3 site. These indexes are the second
     * argument of every dropDownTab.setTabText call, and they pair by position with the views
     * added to popupViews in initViews.
     */
    private String[] headers = {e.a(R.string.filter_title_sort), e.a(R.string.filter_title_brand), e.a(R.string.filter_title_category), e.a(R.string.filter_title_site)};
    /**
     * Filled in initViews in the same order as headers: sort view, brand view, category view, site
     * view.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListView mLvCategoryLeft;
    private ListView mLvCategoryMiddle;
    private ListView mLvCategoryRight;
    private MyGridView mGvSite;
    private LinearLayout mCategoryContent;
    private FilterCategoryAdapter mFilterCategoryLeftAdapter;
    private FilterCategorySecondAdapter mFilterCategoryMiddleAdapter;
    private FilterCategoryThirdAdapter mFilterCategoryRightAdapter;
    private FilterConditionAdapter mFilterConditionAdapter;
    private FilterSiteAdapter mFilterSiteAdapter;
    private ProductSortAdapter mProductSortAdapter;
    private FilterBrandAdapter mFilterBrandAdapter;
    private ListView mLvSort;
    private PinnedSectionListView mPlvBrand;
    private EditText mEtMinPrice;
    private EditText mEtMaxPrice;
    private MyGridView mGvPriceRange;
    private FilterPriceRangeAdapter mFilterPriceRangeAdapter;
    private MyGridView mGvFilterType;
    private FilterTypeAdapter mFilterTypeAdapter;
    private SideBarSite sideBar;
    private LinearLayout mVgSelectBrand;
    private ViewGroup mVgSelectBrandTitle;
    /**
     * Brand id to the selected-brand view shown in the brand popup header. Its keys are what the
     * brand confirm, remove-all and single-remove handlers copy into the request's brand id list,
     * so it decides which brands are sent.
     */
    private SparseArray<View> mSelectBrandViewMap = new SparseArray<>();
    /**
     * Brand id to display name. addSelectBrand keeps it in step with mSelectBrandViewMap and uses
     * it to build the brand tab label.
     */
    private SparseArray<String> mSelectBrandNameMap = new SparseArray<>();
    // id=0 表示选中“全部”项
    private SearchRequest mSearchRequest = new SearchRequest();
    /**
     * Set only by updateSearchRequest. It is passed to SearchActivity when the search bar is
     * tapped and stays null until that callback has run.
     */
    private SearchRequest mBackSearchRequest;
    private StaggeredAdapter productListAdapter = null;
    /**
     * 1-based page sent with each search. Every filter change sets it to 1, the last-item listener
     * raises it, and getDataFailed steps it back after a failed next-page load.
     */
    private int currentPage = 1;
    private FavoritePresenter favoritePresenter;
    private ImageView mIvReset;
    private ab recommendPresenter;
    private FilterHotListAdapter mFilterHotListAdapter;
    /**
     * Stops page requests from stacking while the last item stays visible. It is set before a
     * next-page search and cleared in updateProductData and getDataFailed.
     */
    private boolean mbLoading;
    private w mProductFilterPresenter;
    private boolean mIsExpandedSite = false;
    private TextView mTvExpandSite;
    /**
     * True while the more-filters panel should be open. tv_filter toggles it; back handling and
     * checkCloseMenu read it to choose between closing the panel and finishing.
     */
    private boolean isFilterMenuShow = false;
    private ListView lv_filter_site;
    private HorizontalListView hlv_hot_list;
    private TextView tv_keyword;
    private HorizontalScrollView hsc_select_tag;
    private View mMoreFooter;
    private GuessYouLikeListAdapter guessLikeListAdapter;
    //精选系列头部
    private View mheadView;
    private RelativeLayout rela_root;
    private LinearLayout vg_select_site;
    private ViewGroup vg_select_site_title;
    private ViewGroup vg_select_site_bottom;
    private TextView tv_site_confirm;
    private RelativeLayout rela_story_content;
    private ImageView iv_brand_pic;
    private TextView tv_name;
    private TextView tv_story;
    private TextView tv_follow;
    private TextView tv_follow_em;
    private TextView tv_story_intro;
    private XListView pullToRefreshGridView;
    private RelativeLayout rela_hot;
    private LinearLayout linear_select_tag;
    private LinearLayout linear_per_pager;
    private TextView tv_per_current_page;
    private TextView tv_total_pager;
    /**
     * Page counter shown in linear_per_pager. It is taken only from a page-1 result whose
     * totalPage is positive.
     */
    private int totalPageS = 0;
    /**
     * The page number shown next to the total. It only moves to a page that is within totalPageS.
     */
    private int currentPageS = 0;

    private BannerResult mBannerResult;
    private ImageView iv_story_close;
    /**
     * Brand id string from the last page-1 banner. The follow handler runs it through
     * Integer.parseInt, so when it is not empty it has to be a decimal integer.
     */
    private String mBid;
    private HeaderGridView gv_guess;
    private View contentView;
    private int screenWidth;
    /**
     * Static id-to-name cache filled by updateBrand. Because it is static it outlives this
     * activity instance, so a later instance can name brands it restores from a request.
     */
    public static SparseArray<String> sBrandIdNameMap = new SparseArray<>();
    private RelativeLayout vg_empty_top;
    private HighLight mHightLight;

    /**
     * Runs when a tab closes: type 1 scrolls the brand list back to its first row and type 3 does
     * the same for the site list, so the next opening starts at the top. Other types do nothing.
     */
    private DropDownTab.OnCloseMenuTabListener closeMenuTabListener = new DropDownTab.OnCloseMenuTabListener() {
        @Override
        public void closeMenuTab(int type) {
            if (type == 1) {
                //品牌
                if (mPlvBrand != null) {
                    mPlvBrand.setSelection(0);
                }
            } else if (type == 3) {
                //地区
                if (lv_filter_site != null) {
                    lv_filter_site.setSelection(0);
                }
            }
        }
    };

    /**
     * Starts the screen with the request as a Parcelable extra. initVariables falls back to an
     * empty SearchRequest when the extra is absent.
     */
    public static void launch(Context context, SearchRequest searchRequest) {
        Intent i = new Intent(context, ProductFilterActivity.class);
        i.putExtra(REQUEST_DATA, searchRequest);
        context.startActivity(i);
    }

    /**
     * Same as launch, but with FLAG_ACTIVITY_CLEAR_TOP: if this activity already sits in the task,
     * the activities above it are finished before the intent is delivered.
     */
    public static void launchByClearTopFlag(Context context, SearchRequest searchRequest) {
        Intent i = new Intent(context, ProductFilterActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(REQUEST_DATA, searchRequest);
        context.startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes in layers: first an open drop-down tab, then the more-filters panel; only when
     * neither is open does it finish. The iv_back case in onClick follows the same order.
     */
    @Override
    public void onBackPressed() {
        boolean hasShowTab = dropDownTab.hasShowTab();
        if (hasShowTab) {
            dropDownTab.closeMenu();
        } else {
            if (isFilterMenuShow) {
                isFilterMenuShow = false;
                showCategory(false);
            } else {
                finish();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_filter;
    }

    @Override
    protected void initVariables() {
        // Must run before anything touches dropDownTab or drop_filter_menu, because both stay null
        // until they are bound.
        ButterKnife.bind(this);
        favoritePresenter = new FavoritePresenter(this, this);
        if (getIntent() != null) {
            // getParcelableExtra gives null when the extra is missing, and the check below
            // replaces that with an empty request.
            mSearchRequest = getIntent().getParcelableExtra(REQUEST_DATA);
        }
        if (mSearchRequest == null) {
            mSearchRequest = new SearchRequest();
        }
        mProductSortAdapter = new ProductSortAdapter(this);
        productListAdapter = new StaggeredAdapter(this);
        mProductFilterPresenter = new w(this);
        // screenWidth later sets the banner header height in initViews and the x positions in the
        // guide masks.
        screenWidth = e.d();
        recommendPresenter = new ab(this, this);
    }

    @Override
    protected void initViews() {
        // Without this listener the brand and site lists would reopen at whatever scroll position
        // they were left at.
        dropDownTab.setOnCloseMenuListener(closeMenuTabListener);
        // 标题
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.vg_search).setOnClickListener(this);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);
        tv_keyword = (TextView) findViewById(R.id.tv_keyword);
        hlv_hot_list = (HorizontalListView) findViewById(R.id.hlv_hot_list);
        mFilterHotListAdapter = new FilterHotListAdapter(this);
        hlv_hot_list.setAdapter(mFilterHotListAdapter);
        hlv_hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot chip replaces only the category id. Brand, site, sort and price stay as
                // they are, and the list restarts from page 1.
                ProductSearchResult.SearchCategoryHotResult hotResult = (ProductSearchResult.SearchCategoryHotResult) mFilterHotListAdapter.getItem(position);
                mSearchRequest.setCategoryId(hotResult.id);
                currentPage = 1;
                search();
            }
        });
        hsc_select_tag = (HorizontalScrollView) findViewById(R.id.hsc_select_tag);
        rela_hot = (RelativeLayout) findViewById(R.id.rela_hot);
        linear_select_tag = (LinearLayout) findViewById(R.id.linear_select_tag);
        linear_per_pager = (LinearLayout) findViewById(R.id.linear_per_pager);
        linear_per_pager.setVisibility(View.GONE);
        tv_per_current_page = (TextView) findViewById(R.id.tv_per_current_page);
        tv_total_pager = (TextView) findViewById(R.id.tv_total_pager);
        // Popup
        View sortView = LayoutInflater.from(this).inflate(R.layout.layout_filter_default, null);
        // The adapter is attached only in updateSortData, once the sort options exist, so until
        // then this list shows nothing.
        mLvSort = ButterKnife.findById(sortView, R.id.lv_sort);
        mLvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item skips the search but still closes the menu. Otherwise the sort id is
                // set, page 1 is requested, and the chosen row and the tab 0 label are updated.
                SortResult sortResult = (SortResult) mProductSortAdapter.getItem(position);
                if (sortResult != null) {
                    mSearchRequest.setSortId(sortResult.sortId);
                    currentPage = 1;
                    search();
                    mProductSortAdapter.setClickPosition(position);
                    dropDownTab.setTabText(sortResult.text, 0);
                }
                dropDownTab.closeMenu();
            }
        });
        popupViews.add(sortView);

        View brandView = LayoutInflater.from(this).inflate(R.layout.layout_filter_brand, null);
        sideBar = (SideBarSite) brandView.findViewById(R.id.sidrbar);
        sideBar.setBrandFilterType();
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBarSite.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (s.length() > 0) {
                    // When the adapter gives -1 for the letter, the list is left where it is.
                    // Otherwise the list jumps to that position, which counts the header added to
                    // mPlvBrand as a list row.
                    int position = mFilterBrandAdapter.getSelectPosition(s.charAt(0));
                    if (position != -1) {
                        mPlvBrand.setSelection(position);
                    }
                }
            }
        });
        // Looked up after the side bar listener is set; the listener only reads this field when
        // the user touches a letter, by which point it has been assigned.
        mPlvBrand = (PinnedSectionListView) ButterKnife.findById(brandView, R.id.plv_brand);
        mPlvBrand.setShadowVisible(false);
        TextView brandConfirmTV = ButterKnife.findById(brandView, R.id.tv_brand_confirm);
        brandConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addSelectBrand must run first, so the selected-brand views match the adapter's
                // selection before their keys are copied. A new list then replaces the request's
                // brand list instead of editing the old one.
                Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
                addSelectBrand(selectBrand);
                // new 一个list 替换掉
                List<Integer> brandIds = new ArrayList<Integer>();
                for (int index = 0; index < mSelectBrandViewMap.size(); index++) {
                    int key = mSelectBrandViewMap.keyAt(index);
                    brandIds.add(key);
                }
                mSearchRequest.setBrandIdList(brandIds);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });

        mFilterBrandAdapter = new FilterBrandAdapter(this);
        // 已选的品牌列表
        View brandHeadView = LayoutInflater.from(this).inflate(R.layout.head_filter_brand, null);
        TextView removeBrandTV = ButterKnife.findById(brandHeadView, R.id.tv_remove_select);
        removeBrandTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both maps, the views and the adapter selection before calling
                // addSelectBrand. The empty selection then resets the brand tab to its title, and
                // an empty brand id list is sent with page 1.
                mSelectBrandNameMap.clear();
                mVgSelectBrand.removeAllViews();
                mSelectBrandViewMap.clear();
                mFilterBrandAdapter.clearSelect();
                mVgSelectBrandTitle.setVisibility(View.GONE);
                Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
                addSelectBrand(selectBrand);
                // new 一个list 替换掉
                List<Integer> brandIds = new ArrayList<>();
                for (int index = 0; index < mSelectBrandViewMap.size(); index++) {
                    int key = mSelectBrandViewMap.keyAt(index);
                    brandIds.add(key);
                }
                mSearchRequest.setBrandIdList(brandIds);
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        // Hidden until addSelectBrand finds at least one selected brand view.
        mVgSelectBrandTitle = ButterKnife.findById(brandHeadView, R.id.vg_select_brand_title);
        mVgSelectBrandTitle.setVisibility(View.GONE);
        mVgSelectBrand = ButterKnife.findById(brandHeadView, R.id.vg_select_brand);
        // The header is added before setAdapter, so it sits above the brand rows.
        mPlvBrand.addHeaderView(brandHeadView);
        mPlvBrand.setAdapter(mFilterBrandAdapter);
        popupViews.add(brandView);


        View categoryView = LayoutInflater.from(this).inflate(R.layout.layout_filter_category, null);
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
        // GONE takes the middle column out of the layout, while INVISIBLE keeps the right column's
        // space reserved.
        mLvCategoryMiddle.setVisibility(View.GONE);
        mLvCategoryRight.setVisibility(View.INVISIBLE);
        mLvCategoryLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A left item with sub-categories gets a leading entry with the filter_all label
                // and the left item's own id, unless its first sub already carries that name, so a
                // repeat click does not add it twice. That list then fills the middle column. A
                // left item without subs clears the category to 0 and searches at once. Either way
                // the right column is emptied and hidden. Example: left id 5 with subs [Shoes,
                // Bags] becomes [filter_all (id 5), Shoes, Bags].
                mFilterCategoryLeftAdapter.setSelectPosition(position);
                ProductCategoryIndex leftItem = (ProductCategoryIndex) mFilterCategoryLeftAdapter.getItem(position);
                if (leftItem.subs != null && leftItem.subs.size() > 0) {
                    if (!leftItem.subs.get(0).name.equals(e.a(R.string.filter_all))) {
                        ProductCategorySub item = new ProductCategorySub();
                        item.id = leftItem.id;
                        item.name = e.a(R.string.filter_all);
                        leftItem.subs.add(0, item);
                    }
                    mFilterCategoryMiddleAdapter.setListData(leftItem.subs);
                    mLvCategoryMiddle.setVisibility(View.VISIBLE);
                } else {
                    // With no deeper level there is nothing more to pick, so the tab label goes
                    // back to its title and the menu closes.
                    dropDownTab.setTabText(e.a(R.string.filter_title_category), 2);
                    dropDownTab.closeMenu();
                    mSearchRequest.setCategoryId(0);
                    currentPage = 1;
                    search();
                    mLvCategoryMiddle.setVisibility(View.INVISIBLE);
                }
                mFilterCategoryRightAdapter.clear();
                mLvCategoryRight.setVisibility(View.INVISIBLE);
            }
        });
        mLvCategoryMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterCategoryMiddleAdapter.setSelectPosition(position);
                ProductCategorySub midItem = (ProductCategorySub) mFilterCategoryMiddleAdapter.getItem(position);
                // Children get a leading entry with the filter_all label that carries the middle
                // item's id, and they fill the right column, leaving the menu open. With no
                // children the middle item's own id is searched right away.
                if (midItem.subs != null && midItem.subs.size() > 0) {
                    if (!e.a(R.string.filter_all).equals(midItem.subs.get(0).name)) {
                        ProductCategorySubItem item = new ProductCategorySubItem();
                        item.id = midItem.id;
                        item.name = e.a(R.string.filter_all);
                        midItem.subs.add(0, item);
                    }
                    mLvCategoryRight.setVisibility(View.VISIBLE);
                    mFilterCategoryRightAdapter.setListData(midItem.subs);
                } else {
                    mLvCategoryRight.setVisibility(View.INVISIBLE);
                    // id：左侧栏二级无三级, 那么三级的text为“全部”，那么取二级的text
                    int categoryId = midItem.id;
                    mSearchRequest.setCategoryId(categoryId);
                    currentPage = 1;
                    search();
                    // A name starting with the filter_all label means the whole left category was
                    // chosen, so tab 2 shows the left column's selected name instead of that
                    // label.
                    if (midItem.name.startsWith(e.a(R.string.filter_all))) {
                        String selectCategory = mFilterCategoryLeftAdapter.getSelectCategory();
                        if (!TextUtils.isEmpty(selectCategory)) {
                            dropDownTab.setTabText(selectCategory, 2);
                        }
                    } else {
                        dropDownTab.setTabText(midItem.name, 2);
                    }
                    dropDownTab.closeMenu();
                }
            }
        });
        mLvCategoryRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterCategoryRightAdapter.setSelectPosition(position);
                ProductCategorySubItem rightItem = (ProductCategorySubItem) mFilterCategoryRightAdapter.getItem(position);
                // id：只要第3级有点击，那么取三级id
                int i = rightItem.id;
                mSearchRequest.setCategoryId(i);
                currentPage = 1;
                search();
                // Picking the filter_all row labels tab 2 with the middle column's selected name;
                // any other row labels it with its own name.
                if (rightItem.name.startsWith(e.a(R.string.filter_all))) {
                    String selectCategory = mFilterCategoryMiddleAdapter.getSelectCategory();
                    if (!TextUtils.isEmpty(selectCategory)) {
                        dropDownTab.setTabText(selectCategory, 2);
                    }
                } else {
                    dropDownTab.setTabText(rightItem.name, 2);
                }
                dropDownTab.closeMenu();
            }
        });

        popupViews.add(categoryView);

        View moreView = LayoutInflater.from(this).inflate(R.layout.layout_filter_more, null);
        mEtMinPrice = ButterKnife.findById(moreView, R.id.et_min_price);
        mEtMaxPrice = ButterKnife.findById(moreView, R.id.et_max_price);
        mGvPriceRange = ButterKnife.findById(moreView, R.id.gv_price_range);
        mFilterPriceRangeAdapter = new FilterPriceRangeAdapter(this);
        mGvPriceRange.setAdapter(mFilterPriceRangeAdapter);
        mGvPriceRange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is read back after it is set. When the adapter reports -1 both
                // price boxes are cleared; otherwise they are filled with the chosen range's min
                // and max text.
                mFilterPriceRangeAdapter.setSelectPosition(position);
                int selectPosition = mFilterPriceRangeAdapter.getSelectPosition();
                if (selectPosition == -1) {
                    mEtMinPrice.setText("");
                    mEtMaxPrice.setText("");
                } else {
                    PriceRangeResult priceRange = (PriceRangeResult) mFilterPriceRangeAdapter.getItem(selectPosition);
                    if (priceRange != null) {
                        mEtMinPrice.setText(priceRange.minPrice);
                        mEtMaxPrice.setText(priceRange.maxPrice);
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
                // Only the selection changes here. Nothing is sent until the panel's confirm
                // button is pressed.
                mFilterTypeAdapter.addSelect(position);
            }
        });
        TextView confirmTV = ButterKnife.findById(moreView, R.id.tv_filer_more_confirm);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both price strings go into the request exactly as typed, including empty ones.
                String minPrice = mEtMinPrice.getEditableText().toString();
                String maxPrice = mEtMaxPrice.getEditableText().toString();
                mSearchRequest.setMinPrice(minPrice);
                mSearchRequest.setMaxPrice(maxPrice);
                // max stays 0 when the max box is empty, because com.cylator.android.utils.ab.c is
                // then never called.
                int max = 0;
                if (maxPrice != null && !TextUtils.isEmpty(maxPrice)) {
                    max = com.cylator.android.utils.ab.c(maxPrice);
                }
                // 选择过滤项
                List<Integer> typeIdList = mFilterTypeAdapter.getSelectTypeIds();
                if (typeIdList != null) {
                    mSearchRequest.setFilterList(typeIdList);
                }
                // tv_filter gets the highlight color when max is above 0 or at least one type is
                // selected. Example: only a min price and no types leaves max at 0 and the label
                // in color_333.
                if (max > 0 || typeIdList.size() > 0) {
                    tv_filter.setTextColor(e.b(R.color.red_cylator));
                } else {
                    tv_filter.setTextColor(e.b(R.color.color_333));
                }
                currentPage = 1;
                search();
                // This closes drop_filter_menu, not dropDownTab, because the more-filters panel is
                // hosted there.
                drop_filter_menu.closeMenu();
            }
        });
        mIvReset = ButterKnife.findById(moreView, R.id.iv_reset);
        //重置
        ViewGroup vgReset = ButterKnife.findById(moreView, R.id.vg_reset);
        vgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotation only animates the icon. Reset clears the price range, both price
                // boxes and the type selection in the panel, but it does not change the request or
                // search until confirm is pressed.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(mIvReset, "rotation", 0.0F, 360.0F);
                rotation.setDuration(800);
                rotation.start();
                mFilterPriceRangeAdapter.clearSelect();
                mEtMinPrice.setText("");
                mEtMaxPrice.setText("");
                mFilterTypeAdapter.clearSelect();
            }
        });
        // 站点
        View siteView = LayoutInflater.from(this).inflate(R.layout.layout_filter_site_view, null);

        lv_filter_site = ButterKnife.findById(siteView, R.id.lv_filter_site);
        mFilterSiteAdapter = new FilterSiteAdapter(this);
        View siteHeadView = LayoutInflater.from(this).inflate(R.layout.head_filter_site_selected, null);
        vg_select_site_title = ButterKnife.findById(siteHeadView, R.id.vg_select_site_title);
        vg_select_site_title.setVisibility(View.GONE);
        vg_select_site_bottom = ButterKnife.findById(siteHeadView, R.id.vg_select_site_bottom);
        vg_select_site_bottom.setVisibility(View.GONE);
        vg_select_site = ButterKnife.findById(siteHeadView, R.id.vg_select_site);
        TextView tv_remove_select_site = ButterKnife.findById(siteHeadView, R.id.tv_remove_select_site);
        tv_remove_select_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the adapter selection and the selected-site views, hides the header rows,
                // then sends the adapter's current site ids and reloads page 1.
                mFilterSiteAdapter.clearSelect();
                vg_select_site.removeAllViews();
                vg_select_site_title.setVisibility(View.GONE);
                vg_select_site_bottom.setVisibility(View.GONE);
                List<Integer> siteIdList = mFilterSiteAdapter.getSelectSiteIds();
                if (siteIdList != null) {
                    mSearchRequest.setSiteIdList(siteIdList);
                }
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        // Added before setAdapter, so the selected-site header sits above the site rows.
        lv_filter_site.addHeaderView(siteHeadView);
        lv_filter_site.setAdapter(mFilterSiteAdapter);

        tv_site_confirm = (TextView) siteView.findViewById(R.id.tv_site_confirm);
        // Sends the adapter's currently marked site ids and reloads from page 1. A null list
        // leaves the request's site list unchanged.
        tv_site_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> siteIdList = mFilterSiteAdapter.getSelectSiteIds();
                if (siteIdList != null) {
                    mSearchRequest.setSiteIdList(siteIdList);
                }
                currentPage = 1;
                search();
                dropDownTab.closeMenu();
            }
        });
        popupViews.add(siteView);

        //内容部分
        contentView = View.inflate(this, R.layout.layout_filter_content, null);
        // Recommendation grid that setFilterEmptyView shows in place of the product list when no
        // products come back.
        gv_guess = (HeaderGridView) contentView.findViewById(R.id.gv_guess);

        View emptyHeadView = View.inflate(this, R.layout.header_filter_empty_view, null);
        vg_empty_top = (RelativeLayout) emptyHeadView.findViewById(R.id.vg_empty_top);
        // The empty-state header opens SubmitWantedProductInfoActivity and finishes this screen.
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
        // The XListView's own pull-to-load and pull-to-refresh are off. Paging comes from the
        // last-item listener below, and onRefresh and onLoadMore have empty bodies.
        pullToRefreshGridView.setPullLoadEnable(false);
        pullToRefreshGridView.setPullRefreshEnable(false);
        pullToRefreshGridView.setXListViewListener(this);

        mMoreFooter = LayoutInflater.from(this).inflate(R.layout.footer_filter_more, null);
        // Shown only when a later page adds nothing to a list that already has items (see
        // updateProductData).
        mMoreFooter.setVisibility(View.GONE);
        mheadView = LayoutInflater.from(this).inflate(R.layout.header_product_filter_list, null);
        rela_story_content = (RelativeLayout) mheadView.findViewById(R.id.rela_story_content);
        rela_story_content.setVisibility(View.GONE);
        rela_story_content.setOnClickListener(this);

        rela_root = (RelativeLayout) mheadView.findViewById(R.id.rela_root);
        ViewGroup.LayoutParams layoutParams = rela_root.getLayoutParams();
        // Header height follows the screen width: a 1080 px width gives 1080 / 1.875 = 576 px.
        layoutParams.height = (int) (screenWidth / 1.875f);
        rela_root.setLayoutParams(layoutParams);

        iv_brand_pic = (ImageView) mheadView.findViewById(R.id.iv_brand_pic);
        tv_name = (TextView) mheadView.findViewById(R.id.tv_name);
        tv_story = (TextView) mheadView.findViewById(R.id.tv_story);
        tv_story.setOnClickListener(this);
        tv_follow = (TextView) mheadView.findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_story_intro = (TextView) mheadView.findViewById(R.id.tv_story_intro);
        // Stays hidden until a page-1 result carries a banner with a non-empty pic.
        mheadView.setVisibility(View.GONE);
        pullToRefreshGridView.addHeaderView(mheadView);
        pullToRefreshGridView.setFootView(mMoreFooter);
        pullToRefreshGridView.setAdapter(productListAdapter);
        // Loads the next page once per load: mbLoading stays true until updateProductData or getDataFailed, so
        // repeated last-item events in between are ignored.
        pullToRefreshGridView.setOnLastItemVisibleListener(new XListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mbLoading) {
                    currentPage++;
                    mbLoading = true;
                    search();
                }
            }
        });

        // Titles, popup views and the main content are handed over together; headers and
        // popupViews pair up by position.
        dropDownTab.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        dropDownTab.setOnFilterShow(new DropDownTab.onFilterShow() {
            @Override
            public void clickFilterShow() {
            }
        });
        // Each close of the more-filters panel runs checkCloseMenu.
        drop_filter_menu.setDropDownMenu(moreView, new DropDownMenu.OnCloseMenuLisener() {
            @Override
            public void closeMenu() {
                checkCloseMenu();
            }
        });
    }


    @Override
    protected void loadData() {
        // The first load shows the progress bar and requests currentPage, which is still 1 here,
        // without the page check that search() makes.
        showProgressBar();
        mProductFilterPresenter.a(mSearchRequest, currentPage);
    }

    /**
     * Every filter change and page turn goes through here. Only page 1 calls
     * showProgressBar(false); later pages go straight to the presenter with the current request.
     */
    private void search() {
        if (currentPage == 1) {
            showProgressBar(false);
        }
        mProductFilterPresenter.a(mSearchRequest, currentPage);
    }

    /**
     * Puts the filter empty view on the list while the adapter has no items, and removes it
     * otherwise.
     */
    private void setEmptyView() {
        // 找不到则切换界面
        if (productListAdapter.getCount() <= 0) {
            View filterEmptyView = getFilterEmptyView();
            pullToRefreshGridView.setEmptyView(filterEmptyView);
        } else {
            pullToRefreshGridView.setEmptyView(null);
        }
    }

    /**
     * Merges an id-to-result map into the selected-brand header. A null value for an id that is
     * already shown removes that view and its name; a non-null value for an id not yet shown adds
     * a removable view; a known id with a value changes nothing. After each entry the brand tab
     * label is rebuilt from mSelectBrandNameMap.
     */
    private void addSelectBrand(Map<Integer, BrandFilterResult> selectBrand) {
        // An empty map only resets the tab title. The loop then does not run, so views that are
        // already shown are not removed here.
        if (selectBrand.size() <= 0) dropDownTab.setTabText(e.a(R.string.filter_title_brand), 1);
        for (Integer key : selectBrand.keySet()) {
            int brandId = key;
            BrandFilterResult brandFilterResult = selectBrand.get(brandId);
            // 已经记录则只修改，没有则添加
            boolean hasBrand = false;
            for (int index = 0; index < mSelectBrandViewMap.size(); index++) {
                int brandIdKey = mSelectBrandViewMap.keyAt(index);
                // SparseArray keys are unique, so at most one index matches brandId in this scan.
                if (brandId == brandIdKey) {
                    hasBrand = true;
                    // 已选品牌中没有找到对应品牌，则删除
                    if (brandFilterResult == null) {
                        View brandView = mSelectBrandViewMap.valueAt(index);
                        mVgSelectBrand.removeView(brandView);
                        mSelectBrandNameMap.remove(brandId);
                        mSelectBrandViewMap.removeAt(index);
                    }
                }
            }
            // 添加品牌
            if (!hasBrand && brandFilterResult != null) {
                View brandSelectView = LayoutInflater.from(this).inflate(R.layout.item_filter_brand, null);
                // 记录当前品牌
                brandSelectView.setTag(brandFilterResult);
                TextView siteNameTV = ButterKnife.findById(brandSelectView, R.id.tv_site_name);
                ImageView removeIV = ButterKnife.findById(brandSelectView, R.id.iv_remove_item);
                removeIV.setTag(brandFilterResult);
                removeIV.setOnClickListener(removeBrandListener);
                siteNameTV.setText(brandFilterResult.displayName);
                // 更新已选品牌列表
                mVgSelectBrand.addView(brandSelectView);
                mSelectBrandViewMap.put(brandFilterResult.id, brandSelectView);
                mSelectBrandNameMap.put(brandFilterResult.id, brandFilterResult.displayName);
            }
            // The label joins every selected name with ';'. A single name has its trailing ';'
            // trimmed, while several keep it. Example: {A} gives "A" and {A, B} gives "A;B;".
            if (mVgSelectBrand.getChildCount() > 0) {
                mVgSelectBrandTitle.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < mSelectBrandNameMap.size(); index++) {
                    builder.append(mSelectBrandNameMap.valueAt(index) + ";");
                }
                String toShowTab = builder.toString();
                if (mSelectBrandNameMap.size() == 1 && toShowTab.length() > 1) {
                    toShowTab = toShowTab.substring(0, toShowTab.length() - 1);
                }
                dropDownTab.setTabText(toShowTab, 1);
            } else {
                mVgSelectBrandTitle.setVisibility(View.GONE);
                dropDownTab.setTabText(e.a(R.string.filter_title_brand), 1);
            }
        }
    }

    /**
     * The tag holds the adapter position set in setSiteSelect, not the site id. After that
     * position is removed, the remaining selected ids are sent and page 1 is reloaded.
     */
    private View.OnClickListener removeSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            mFilterSiteAdapter.removeSelect(pos);
            List<Integer> siteIdList = mFilterSiteAdapter.getSelectSiteIds();
            if (siteIdList != null) {
                mSearchRequest.setSiteIdList(siteIdList);
            }
            currentPage = 1;
            search();
        }
    };
    /**
     * Passes the view's brand back to the adapter through addSelect, then merges the adapter's
     * selection through addSelectBrand, where an id mapped to null drops its view. The request's
     * brand list is rebuilt from the views that remain.
     */
    private View.OnClickListener removeBrandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrandFilterResult brandFilterResult = (BrandFilterResult) v.getTag();
            mFilterBrandAdapter.addSelect(brandFilterResult);
            Map<Integer, BrandFilterResult> selectBrand = mFilterBrandAdapter.getSelectBrand();
            addSelectBrand(selectBrand);
            // new 一个list 替换掉
            List<Integer> brandIds = new ArrayList<Integer>();
            for (int index = 0; index < mSelectBrandViewMap.size(); index++) {
                int key = mSelectBrandViewMap.keyAt(index);
                brandIds.add(key);
            }

            mSearchRequest.setBrandIdList(brandIds);
            currentPage = 1;
            search();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same layered order as onBackPressed: open tab, then the more-filters panel, then
                // finish.
                boolean hasShowTab = dropDownTab.hasShowTab();
                if (hasShowTab) {
                    dropDownTab.closeMenu();
                } else {
                    if (isFilterMenuShow) {
                        isFilterMenuShow = false;
                        showCategory(false);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_filter:
                // Opening the panel first closes any open drop-down tab, so only one menu is shown
                // at a time.
                if (!isFilterMenuShow) {
                    isFilterMenuShow = true;
                    if (dropDownTab.hasShowTab()) {
                        dropDownTab.closeMenu();
                    }
                    showCategory(true);
                } else {
                    isFilterMenuShow = false;
                    showCategory(false);
                }
                break;
            case R.id.vg_search:
                // mBackSearchRequest is null until updateSearchRequest has run.
                SearchActivity.launch(this, 2, mBackSearchRequest);
                break;
            case R.id.tv_story:
                rela_story_content.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_follow:
                // When a.a().p() is false the login screen opens instead of changing the follow
                // state.
                if (a.a().p()) {
                    String tvTag;
                    if (!TextUtils.isEmpty(mBid)) {
                        // The tag tracks follow state. Null or "unselected" calls
                        // favoritePresenter.a and sets "selected"; "selected" calls
                        // favoritePresenter.b and sets "unselected". The tag flips before any
                        // result comes back, and callbackFavoriteState later sets the text, color
                        // and tag again. mBid must parse as an int here.
                        tvTag = (String) tv_follow.getTag();
                        if (tvTag == null) {
                            favoritePresenter.a(Integer.parseInt(mBid), 2, "");
                            tv_follow.setTag("selected");
                        } else if (tvTag != null && tvTag.equals("selected")) {
                            tv_follow.setTag("unselected");
                            favoritePresenter.b(Integer.parseInt(mBid), 2, "");
                        } else if (tvTag != null && tvTag.equals("unselected")) {
                            tv_follow.setTag("selected");
                            favoritePresenter.a(Integer.parseInt(mBid), 2, "");
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(this);
                }
                break;
            case R.id.rela_story_content:
                rela_story_content.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void updateSortData(List<SortResult> sortResults) {
        // The adapter is set again after new data, and that rebuilds every row of the sort list.
        mProductSortAdapter.setListData(sortResults);
        mLvSort.setAdapter(mProductSortAdapter);
    }

    @Override
    public void updateProductData(List<ProductResult> productResults, int page) {

    }

    /**
     * Clears the loading state first so the last-item listener can fire again. Page 1 rebinds the
     * adapter, scrolls to the top, clears old items and shows or hides the banner. Every page then
     * appends its products; the pager and the empty or recommendation switch are refreshed last,
     * because both read the adapter's count.
     */
    @Override
    public void updateProductData(ProductSearchResult productSearchResult, int page) {
        int nameLenth;
        hideProgressBar();
        pullToRefreshGridView.stopLoadMore();
        pullToRefreshGridView.stopRefresh();
        mbLoading = false;
        if (page == 1) {
            pullToRefreshGridView.setAdapter(productListAdapter);
            pullToRefreshGridView.setSelection(0);
            productListAdapter.clear();
            // The banner needs filter, banner and a non-empty pic; otherwise the header is hidden
            // and removed from the list.
            if (productSearchResult.filter == null || productSearchResult.filter.banner == null || TextUtils.isEmpty(productSearchResult.filter.banner.pic)) {
                mheadView.setVisibility(View.GONE);
                pullToRefreshGridView.removeHeaderView(mheadView);
            } else {
                mBannerResult = productSearchResult.filter.banner;
                mBid = productSearchResult.filter.banner.bid;
                mheadView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(productSearchResult.filter.banner.name)) {
                    // 名称越长字号越小
                    nameLenth = productSearchResult.filter.banner.name.length();
                    // Longer names get smaller text: under 15 characters 45sp, under 25 35sp,
                    // under 35 20sp, otherwise 15sp. Example: a 20-character name gets 35sp and a
                    // 40-character name 15sp. The starting 35 is always overwritten by one of the
                    // branches.
                    int textSize = 35;
                    if (nameLenth < 15) {
                        textSize = 45;
                    } else if (nameLenth < 25) {
                        textSize = 35;
                    } else if (nameLenth < 35) {
                        textSize = 20;
                    } else {
                        textSize = 15;
                    }
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(productSearchResult.filter.banner.name);
                } else {
                    tv_name.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(productSearchResult.filter.banner.brandStory)) {
                    tv_story_intro.setVisibility(View.VISIBLE);
                    tv_story_intro.setText(productSearchResult.filter.banner.brandStory);
                } else {
                    tv_story_intro.setVisibility(View.GONE);
                }

                q.a(productSearchResult.filter.banner.pic, iv_brand_pic);
                // Sets the follow text, color and tag to match the banner's isFavorite, so the
                // next tap on tv_follow takes the right branch.
                setFollowState(productSearchResult.filter.banner.isFavorite);
            }
        }
        productListAdapter.addItemLast(productSearchResult.productList);
        r.b("foot count:" + pullToRefreshGridView.getFooterViewsCount());
        //设置footView
        if (productSearchResult.productList.size() <= 0) {
            if (productListAdapter.getCount() > 0) {
                if (pullToRefreshGridView.getFooterViewsCount() < 3) {
                    mMoreFooter.setVisibility(View.VISIBLE);
                }
            }
        }
        setPerPagerView(productSearchResult, page);
        setFilterEmptyView();
    }


    /**
     * Uses the same text, color and tag values as the success branches of callbackFavoriteState,
     * so the follow click handler sees a consistent tag.
     */
    private void setFollowState(boolean follow) {
        if (follow) {
            //已经关注
            tv_follow.setText(e.a(R.string.button_follow));
            tv_follow.setTextColor(e.b(R.color.color_999));
            tv_follow.setTag("selected");
        } else {
            //没有关注
            tv_follow.setText(e.a(R.string.button_not_follow));
            tv_follow.setTextColor(e.b(R.color.red_cylator));
            tv_follow.setTag("unselected");
        }
    }

    /**
     * Example: page 1 with totalPage 40 shows 1 / 40. A later page 41 leaves the current page at
     * 40. A page-1 result with totalPage 0 keeps the old total. The pager is hidden while the list
     * is empty or no total is known.
     */
    private void setPerPagerView(ProductSearchResult productSearchResult, int page) {
        if (page == 1) {
            if (productSearchResult.totalPage > 0) {
                totalPageS = productSearchResult.totalPage;
            }
        }
        if (productListAdapter.getCount() <= 0) {
            linear_per_pager.setVisibility(View.GONE);
        } else {
            if (totalPageS < 1) {
                linear_per_pager.setVisibility(View.GONE);
            } else {
                if (page <= totalPageS) {
                    currentPageS = page;
                }
                linear_per_pager.setVisibility(View.VISIBLE);
                // 13sp is used below 1000 pages and 11sp from 1000 pages upward.
                if (totalPageS < 1000) {
                    tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                } else {
                    tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                }
                tv_total_pager.setText("" + totalPageS);
                tv_per_current_page.setText("" + currentPageS);
            }
        }
    }

    /**
     * Loads the brand list and records every id-name pair in the static cache. It then rebuilds
     * the selection from the request's brand ids: each id gets a BrandFilterResult named from the
     * cache or, if unknown, with the brand tab title. Each one is marked in the adapter and passed
     * to addSelectBrand. The LinkedHashMap keeps the request's order, so the selected views appear
     * in that order.
     */
    @Override
    public void updateBrand(List<BrandFilterResult> brandFilterResults) {
        mFilterBrandAdapter.setListData(brandFilterResults);
        for (BrandFilterResult brandFilterResult : brandFilterResults) {
            sBrandIdNameMap.put(brandFilterResult.id, brandFilterResult.displayName);
        }
        // 初始化选择品牌
        if (mSearchRequest == null) {
            return;
        }
        List<Integer> brandIdList = mSearchRequest.getBrandIdList();
        if (brandIdList == null) return;
        LinkedHashMap<Integer, BrandFilterResult> idBrandMap = new LinkedHashMap<>();
        for (int i = 0; i < brandIdList.size(); i++) {
            BrandFilterResult brandFilterResult = new BrandFilterResult();
            brandFilterResult.id = brandIdList.get(i);
            String name = sBrandIdNameMap.get(brandFilterResult.id);
            if (TextUtils.isEmpty(name)) {
                name = e.a(R.string.filter_title_brand);
            }
            brandFilterResult.displayName = name;
            idBrandMap.put(brandIdList.get(i), brandFilterResult);
            mFilterBrandAdapter.addSelect(brandFilterResult);
        }
        addSelectBrand(idBrandMap);
    }

    /**
     * Puts a filter_all row with id 0 at the head of the left list (changing categoryResult.list
     * in place) and selects it. When the request already has a category id above 0, it walks the
     * left, middle and right columns in order, moving each adapter's selection as it goes, until a
     * middle or right item has that id. It then sets tab 2 and returns with those rows left
     * selected.
     */
    @Override
    public void updateCategory(ProductSearchResult.SearchCategoryResult categoryResult) {
        // 添加一个“全部”
        ProductCategoryIndex allIndex = new ProductCategoryIndex();
        allIndex.id = 0;
        allIndex.name = e.a(R.string.filter_all);
        categoryResult.list.add(0, allIndex);
        mFilterCategoryLeftAdapter.setListData(categoryResult.list);
        mFilterCategoryLeftAdapter.setSelectPosition(0);

        // 分类少于7个时固定高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCategoryContent.getLayoutParams();
        // The count includes the added filter_all row. Fewer than 7 rows pins the panel to 850 px;
        // otherwise the layout height is left as it is.
        if (categoryResult.list.size() < 7) {
            layoutParams.height = 850;
            mCategoryContent.setLayoutParams(layoutParams);
        }

        int id = mSearchRequest.getCategoryId();
        // Category 0 is the filter_all row, which is already selected, so nothing needs walking.
        if (id > 0) {
            for (int i = 0; i < mFilterCategoryLeftAdapter.getCount(); i++) {
                mFilterCategoryLeftAdapter.setSelectPosition(i);
                mFilterCategoryMiddleAdapter.clear();
                mFilterCategoryRightAdapter.clear();
                mLvCategoryMiddle.setVisibility(View.VISIBLE);
                mLvCategoryRight.setVisibility(View.INVISIBLE);
                ProductCategoryIndex leftItem = (ProductCategoryIndex) mFilterCategoryLeftAdapter.getItem(i);
                if (leftItem.subs != null && leftItem.subs.size() > 0) {
                    // A filter_all row carrying the left item's id is inserted here, as the click
                    // handler does. A left-level id can only be matched through this row in the
                    // middle loop.
                    ProductCategorySub item = new ProductCategorySub();
                    item.id = leftItem.id;
                    item.name = e.a(R.string.filter_all);
                    leftItem.subs.add(0, item);
                    mFilterCategoryMiddleAdapter.setListData(leftItem.subs);
                    mFilterCategoryMiddleAdapter.setSelectPosition(0);
                }
                for (int j = 0; j < mFilterCategoryMiddleAdapter.getCount(); j++) {
                    mFilterCategoryMiddleAdapter.setSelectPosition(j);
                    ProductCategorySub midItem = (ProductCategorySub) mFilterCategoryMiddleAdapter.getItem(j);
                    mFilterCategoryRightAdapter.clear();
                    mLvCategoryRight.setVisibility(View.VISIBLE);
                    if (midItem.subs != null && midItem.subs.size() > 0) {
                        ProductCategorySubItem item = new ProductCategorySubItem();
                        item.id = midItem.id;
                        item.name = e.a(R.string.filter_all);
                        midItem.subs.add(0, item);
                        mFilterCategoryRightAdapter.setListData(midItem.subs);
                        mFilterCategoryRightAdapter.setSelectPosition(0);
                    }
                    // Example: a request for left category 5 matches the middle filter_all row
                    // with id 5, and tab 2 then shows the left column's selected name.
                    if (id == midItem.id) {
                        if (midItem.name.startsWith(e.a(R.string.filter_all))) {
                            String selectCategory = mFilterCategoryLeftAdapter.getSelectCategory();
                            if (!TextUtils.isEmpty(selectCategory)) {
                                dropDownTab.setTabText(selectCategory, 2);
                            }
                        } else {
                            dropDownTab.setTabText(midItem.name, 2);
                        }
                        return;
                    } else {
                        // Only reached when the middle item itself did not match. The right rows
                        // include the inserted filter_all row, which carries the middle item's id.
                        for (int k = 0; k < mFilterCategoryRightAdapter.getCount(); k++) {
                            mFilterCategoryRightAdapter.setSelectPosition(k);
                            ProductCategorySubItem rightItem = (ProductCategorySubItem) mFilterCategoryRightAdapter.getItem(k);
                            if (id == rightItem.id) {
                                if (rightItem.name.startsWith(e.a(R.string.filter_all))) {
                                    String selectCategory = mFilterCategoryMiddleAdapter.getSelectCategory();
                                    if (!TextUtils.isEmpty(selectCategory)) {
                                        dropDownTab.setTabText(selectCategory, 2);
                                    }
                                } else {
                                    dropDownTab.setTabText(rightItem.name, 2);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateSite(List<SiteResult> siteResults) {
        // setSiteSelect reads the adapter's rows, so the data must be set first.
        mFilterSiteAdapter.setListData(siteResults);
        setSiteSelect(siteResults);
    }

    @Override
    public void updatePriceRange(List<PriceRangeResult> priceRanges) {
        mFilterPriceRangeAdapter.setListData(priceRanges);
    }

    @Override
    public void updateFilterType(List<FilterTypeResult> filterTypes) {
        mFilterTypeAdapter.setListData(filterTypes);
    }

    @Override
    public void updateSelectTagList(List<ProductSearchResult.ProductFilterSelect> productFilterSelectList) {
        setSelectTagList(productFilterSelectList);
    }

    @Override
    public void updateHotTagList(List<ProductSearchResult.SearchCategoryHotResult> filterResultList) {
        // A null or empty list hides the whole hot row.
        if (filterResultList != null && filterResultList.size() > 0) {
            rela_hot.setVisibility(View.VISIBLE);
            mFilterHotListAdapter.setListData(filterResultList);
        } else {
            rela_hot.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSearchRequest(SearchRequest backSearchRequest) {
        mBackSearchRequest = backSearchRequest;
    }

    @Override
    public void getDataFailed(String message) {
        // Undoes the page step only for a failed next-page load (mbLoading set and page above 1),
        // so the next last-item event asks for the same page again. Example: page 3 fails,
        // currentPage goes back to 2, and the next scroll requests 3 again.
        if (mbLoading && currentPage > 1) {
            currentPage--;
        }
        mbLoading = false;
        if (!TextUtils.isEmpty(message)) {
            ae.a(message);
        }
        // Also runs after a failure, so an empty list still switches to the recommendation grid.
        setFilterEmptyView();
    }

    @Override
    public void onFinished() {
        hideProgressBar();
        // When a.a().E() is true, the condition guide is shown and a.a().F() is called afterwards.
        if (a.a().E()) {
            //显示mask
            showGuideConditionMask();
            a.a().F();
        }

    }


    /**
     * Shows one view per active filter in place of the keyword. Tapping one replaces the whole
     * mSearchRequest with that entry's removeConditions and reloads page 1, so each entry carries
     * a full request without its own condition.
     */
    private void setSelectTagList(List<ProductSearchResult.ProductFilterSelect> productFilterSelectList) {
        if (productFilterSelectList != null && productFilterSelectList.size() > 0) {
            linear_select_tag.setVisibility(View.VISIBLE);
            tv_keyword.setVisibility(View.GONE);
            linear_select_tag.removeAllViews();

            for (int i = 0; i < productFilterSelectList.size(); i++) {
                // Declared final because the click listener below captures it.
                final ProductSearchResult.ProductFilterSelect select = productFilterSelectList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_filter_select_tag, null);
                RelativeLayout rela_select_tag = (RelativeLayout) view.findViewById(R.id.rela_select_tag);
                rela_select_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchRequest = select.removeConditions;
                        currentPage = 1;
                        search();
                    }
                });
                TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                if (!TextUtils.isEmpty(select.text)) {
                    tv_text.setText(select.text);
                }
                linear_select_tag.addView(view);
            }

            hsc_select_tag.post(new Runnable() {
                @Override
                public void run() {
                    //当动态调用成功之后，HorizontalScrollView会重新绘制，所以要放在post当中执行滚动
                    hsc_select_tag.fullScroll(ScrollView.FOCUS_RIGHT);//滚动到最右边
                }
            });

        } else {
            linear_select_tag.setVisibility(View.GONE);
            tv_keyword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the site selection from the request. For each requested id it scans the adapter,
     * marks the matching position and adds a removable view whose remove icon is tagged with that
     * position. The site tab then shows the adapter's selected names, or the site title when none
     * are selected. When the request has no site list, only the adapter selection is cleared.
     */
    private void setSiteSelect(List<SiteResult> siteResultList) {
        mFilterSiteAdapter.clearSelect();
        if (mSearchRequest.getSiteIdList() != null && mFilterSiteAdapter != null) {
            vg_select_site.removeAllViews();
            if (mSearchRequest.getSiteIdList().size() > 0) {
                vg_select_site_title.setVisibility(View.VISIBLE);
                vg_select_site_bottom.setVisibility(View.VISIBLE);
            } else {
                vg_select_site_title.setVisibility(View.GONE);
                vg_select_site_bottom.setVisibility(View.GONE);
            }
            for (int j = 0; j < mSearchRequest.getSiteIdList().size(); j++) {
                for (int i = 0; i < mFilterSiteAdapter.getCount(); i++) {
                    SiteResult siteResult = (SiteResult) mFilterSiteAdapter.getItem(i);
                    if (siteResult.id == mSearchRequest.getSiteIdList().get(j)) {  //这里对应的是id
                        mFilterSiteAdapter.addSelect(i);
                        View view = LayoutInflater.from(this).inflate(R.layout.view_filter_site, null);
                        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                        // In the selected-site header the tick is hidden and the remove icon
                        // shown, unlike in the site list rows.
                        iv_select.setVisibility(View.GONE);

                        ImageView iv_remove_item = (ImageView) view.findViewById(R.id.iv_remove_item);
                        iv_remove_item.setVisibility(View.VISIBLE);
                        iv_remove_item.setTag(i);
                        iv_remove_item.setOnClickListener(removeSiteListener);

                        ImageView iv_site_logo = (ImageView) view.findViewById(R.id.iv_site_logo);
                        ImageView iv_ishot = (ImageView) view.findViewById(R.id.iv_ishot);
                        ImageView iv_country_flag = (ImageView) view.findViewById(R.id.iv_country_flag);
                        TextView tv_site_name = (TextView) view.findViewById(R.id.tv_site_name);
                        TextView tv_site_speed = (TextView) view.findViewById(R.id.tv_site_speed);

                        if (!com.cylator.android.utils.ab.i(siteResult.displayName)) {
                            tv_site_name.setText(siteResult.displayName);
                        } else {
                            tv_site_name.setText("");
                        }

                        if (!com.cylator.android.utils.ab.i(siteResult.speed)) {
                            tv_site_speed.setText(siteResult.speed);
                        } else {
                            tv_site_speed.setText("");
                        }
                        q.a(siteResult.logo, iv_site_logo);
                        q.a(siteResult.flag, iv_country_flag);
                        if (siteResult.isHot) {
                            iv_ishot.setVisibility(View.VISIBLE);
                        } else {
                            iv_ishot.setVisibility(View.GONE);
                        }
                        vg_select_site.addView(view);
                    }
                }
            }
            // The selections changed through addSelect above, so the list is told to redraw.
            mFilterSiteAdapter.notifyDataSetChanged();
            if (mFilterSiteAdapter != null && mFilterSiteAdapter.getSelectSiteIds().size() > 0) {
                String name = mFilterSiteAdapter.getSelectSiteName();
                dropDownTab.setTabText(name, 3);
            } else {
                dropDownTab.setTabText(e.a(R.string.filter_title_site), 3);
            }
        }
    }

    /**
     * Runs whenever drop_filter_menu reports closing. If the flag says the panel should be closed,
     * closeMenu is sent through showCategory(false).
     */
    private void checkCloseMenu() {
        if (!isFilterMenuShow) {
            showCategory(false);
        }
    }

    private void showCategory(boolean show) {
        if (show) {
            drop_filter_menu.showMenu();
        } else {
            drop_filter_menu.closeMenu();
        }
    }

    /**
     * Fills empty-state views that already exist in the layout and returns the rela_filter_empty
     * container. The local contentView here shadows the field of the same name. The go button
     * posts ChangeMainTabEvent(0) through g.c and opens MainActivity.
     */
    private View getFilterEmptyView() {
        View contentView = findViewById(R.id.rela_filter_empty);
        View emptyContainer = findViewById(R.id.vg_empty);
        ImageView iv_empty = (ImageView) emptyContainer.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyContainer.findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(e.a(R.string.empty_search));
        //说明tip文字
        TextView tv_empty_tips = (TextView) emptyContainer.findViewById(R.id.tv_empty_tips);
        TextView tv_go = (TextView) emptyContainer.findViewById(R.id.tv_go);
        tv_go.setVisibility(View.VISIBLE);
        tv_empty_tips.setVisibility(View.VISIBLE);
        tv_empty_tips.setText(R.string.empty_tips);
        iv_empty.setImageResource(R.drawable.icon_empty_search);
        tv_go.setText(e.a(R.string.empty_go));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.c(new ChangeMainTabEvent(0));
                MainActivity.launch(ProductFilterActivity.this);
            }
        });
        return contentView;
    }

    /**
     * An empty list hides the XListView, shows the recommendation grid and calls
     * recommendPresenter with mSearchRequest; onlyForYouSuccess fills that grid. Any items switch
     * back to the list.
     */
    private void setFilterEmptyView() {
        // 找不到则切换界面
        if (productListAdapter.getCount() <= 0) {
            pullToRefreshGridView.setVisibility(View.GONE);
            gv_guess.setVisibility(View.VISIBLE);
            recommendPresenter.a(0, mSearchRequest);
        } else {
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            gv_guess.setVisibility(View.GONE);
        }
    }

    @Override
    public void guessGroupSuccess(List<GroupProductItemResult> groupProductItemResults) {

    }


    @Override
    public void onlyForYouSuccess(List<ProductResult> productResults) {
        // Fills the recommendation grid that setFilterEmptyView shows when the product list is
        // empty.
        guessLikeListAdapter.setListData(productResults);
    }

    @Override
    public void onCallBackFailed(String message) {

    }


    @Override
    public void onRefresh() {

    }


    @Override
    public void onLoadMore() {

    }

    /**
     * Anchors a guide on dd_filter. The callback moves the highlight's left edge to three quarters
     * of the screen in integer math (1080 / 4 * 3 = 810, and 1079 gives 269 * 3 = 807). It sets
     * the bottom from b.a(48.0F, e.a()) and the margins from the rectangle. Any exception is
     * caught and ignored, so a failing guide does not stop the screen.
     */
    private void showGuideProductFilterMask() {
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.dd_filter, R.layout.info_guild_product_filter, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float topMargin, RectF rectF, HighLight.a marginInfo) {
                            rectF.left = screenWidth / 4 * 3;
                            rectF.bottom = rectF.top + b.a(48.0F, e.a());
                            marginInfo.c = leftMargin;
                            marginInfo.a = rectF.top + rectF.height();
                        }
                    });
            mHightLight.b();
        } catch (Exception e) {

        }
    }

    /**
     * Anchors a guide on tv_expand_site with marginInfo.c set to 0 and marginInfo.a from b.a(125f,
     * e.a()). Exceptions are caught and ignored.
     */
    private void showGuideSiteMoreMask() {
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.tv_expand_site, R.layout.info_guild_site_more, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float topMargin, RectF rectF, HighLight.a marginInfo) {
                            marginInfo.c = 0;
                            marginInfo.a = b.a(125f, e.a());
                        }
                    });
            mHightLight.b();
        } catch (Exception e) {

        }
    }

    /**
     * Anchors a guide on rela_hot. The rectangle moves down by 1 and its left edge is set 250
     * short of the screen width (1080 gives 830). The empty click callback means a tap does
     * nothing extra.
     */
    private void showGuideFilterButtonMask() {
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.rela_hot, R.layout.info_guild_search_list_filter, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float topMargin, RectF rectF, HighLight.a marginInfo) {
                            rectF.top += 1;
                            rectF.bottom += 1;
                            rectF.left = screenWidth - 250;
                            rectF.right += 1;
                            marginInfo.c = 0;
                            marginInfo.a = rectF.bottom;
                        }
                    });
            mHightLight.a(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                }
            });
            mHightLight.b();
        } catch (Exception e) {

        }
    }

    /**
     * The only mask called, from onFinished. It anchors on dd_filter, moves the top down by 1,
     * fixes the bottom 120 below it, and sets the left edge 250 short of the screen width. The
     * bottom becomes marginInfo.a.
     */
    private void showGuideConditionMask() {
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.dd_filter, R.layout.info_guild_search_list_condition, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float topMargin, RectF rectF, HighLight.a marginInfo) {
                            rectF.top += 1;
                            rectF.bottom = rectF.top + 120;
                            rectF.left = screenWidth - 250;
                            rectF.right += 1;
                            marginInfo.c = 0;
                            marginInfo.a = rectF.bottom;
                        }
                    });
            mHightLight.b();
        } catch (Exception e) {

        }
    }

    /**
     * Each success case sets the text, color and tag of tv_follow and of tv_follow_em, each only
     * when it is not null, using the same values as setFollowState. Every one of the four states
     * shows a toast. Failures leave the tag as the click handler set it.
     */
    @Override
    public void callbackFavoriteState(StateEnum state) {
        switch (state) {
            case favorite_brand_success:
                if (tv_follow != null) {
                    tv_follow.setText(e.a(R.string.button_follow));
                    tv_follow.setTag("selected");
                    tv_follow.setTextColor(e.b(R.color.color_999));
                }
                if (tv_follow_em != null) {
                    tv_follow_em.setText(e.a(R.string.button_follow));
                    tv_follow_em.setTag("selected");
                    tv_follow_em.setTextColor(e.b(R.color.color_999));
                }
                ae.a(e.a(R.string.toast_follow_success));
                break;
            case favorite_brand_failed:
                ae.a(e.a(R.string.toast_follow_failed));
                break;
            case unFavorite_brand_success:
                if (tv_follow != null) {
                    tv_follow.setText(e.a(R.string.button_not_follow));
                    tv_follow.setTag("unselected");
                    tv_follow.setTextColor(e.b(R.color.red_cylator));
                }
                if (tv_follow_em != null) {
                    tv_follow_em.setText(e.a(R.string.button_not_follow));
                    tv_follow_em.setTag("unselected");
                    tv_follow_em.setTextColor(e.b(R.color.red_cylator));
                }
                ae.a(e.a(R.string.toast_unfollow_success));
                break;
            case unFavorite_brand_failed:
                ae.a(e.a(R.string.toast_unfollow_failed));
                break;

        }
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity favoriteRecommendEntity) {

    }
}
