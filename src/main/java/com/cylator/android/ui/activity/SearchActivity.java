/*
 * Runs the search screen. Typed text is sent to CategoryPresenter.loadSuggestions, and suggestion
 * lists arriving in callbackData(SearchSuggest) fill an animated list. Submitting, picking a
 * suggestion or tapping a history tag all go through query, which saves the search to history and
 * then resolves a product link, looks up a share code or opens the product list. Hot keywords and
 * brands are requested once at start, and taps on them are handed to
 * MainTabPresenter.handleBannerType. The "type" extra switches to a mode that refines an existing
 * SearchRequest in ProductFilterActivity. A self-reposting Handler drives a simulated progress bar
 * while a link is being resolved.
 */
package com.cylator.android.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.api.HandleClipboard;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.FriendTeaseListItemResult;
import com.cylator.android.bean.HandleClipBoardResult;
import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.modle.SearchGridViewAdapter;
import com.cylator.android.modle.SearchSuggestAdapter;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.modle.user.SearchResultEntity;
import com.cylator.android.presenter.CategoryPresenter;
import com.cylator.android.presenter.ProductUrlPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.interfaces.ICategoryView;
import com.cylator.android.ui.interfaces.IGetProductByUrlView;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.widget.TagCloudView;
import com.cylator.android.widget.ViewWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the ICategoryView for hot-search, suggestion and status callbacks, and as the
 * IGetProductByUrlView for the link lookup; the Category and BrandList callbacks are left empty.
 */
public class SearchActivity extends AppBaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener, ICategoryView, IGetProductByUrlView {
    private SearchView mSearchView;
    private TextView tv_cancel;
    private ListView mListView;
    private SearchSuggestAdapter searchSuggestAdapter;
    private SearchSuggest searchSuggest;
    private LinearLayout linear_suggest;
    private RelativeLayout linear_user_history;
    private LinearLayout linear_search_brand;
    private LinearLayout linear_hot;
    private TagCloudView tag_view_hot;
    private TagCloudView tag_view_history;
    /**
     * Snapshot of stored history taken by showHistoryTags; history-tag positions are looked up in
     * its result list, so it is re-read whenever history changes.
     */
    private SearchSuggest searchHistory;
    private GridView gv_search_brand;
    private List<BannerTypeResult> brandList;
    private SearchGridViewAdapter searchGridViewAdapter;
    private CategoryPresenter categoryPresenter;
    private ProductUrlPresenter mGetProductByUrlPresenter;
    private List<HotSearch.ResultEntity> resultEntities;
    /**
     * Last hot-search response, kept so that keyword-tag and brand-grid positions can be mapped
     * back to BannerTypeResult entries; it stays null until the response arrives, and both click
     * handlers check for that.
     */
    private HotSearchResult mHotSearchResult;
    private ProgressBar pb_search;
    /**
     * Last non-empty text seen by onQueryTextChange; clearing the box does not reset it, so it can
     * still hold the previous text.
     */
    private String mQueryText;
    private static final int TYPE_NEW = 1;
    private static final int TYPE_EXISTED = 2;
    /**
     * Read from the "type" extra and -1 when there is none; every check in this class compares
     * only against TYPE_EXISTED, so -1 behaves like TYPE_NEW.
     */
    private int mType;
    /**
     * Filter request passed in for TYPE_EXISTED; it may be null, and onQueryTextSubmit checks for
     * that before reusing it.
     */
    private SearchRequest mSearchRequest;
    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    /**
     * Opens the screen in plain mode with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
    /**
     * The two extras set here are read back under the same keys in initVariables; the request goes
     * in as a Parcelable.
     */
    public static void launch(Context context, int type, SearchRequest request) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("searchRequest", request);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData's showHistoryTags writes to
        // tag_view_history and linear_hot, which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initVariables() {
        mType = getIntent().getIntExtra("type", -1);
        mSearchRequest = getIntent().getParcelableExtra("searchRequest");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * What-code of the progress tick; stopProgress removes pending ticks by this code.
     */
    private static final int MSG_PROGRESS = 1;
    private void initView() {
        intSearchView();
        pb_search=findViewById(R.id.pb_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        linear_suggest = findViewById(R.id.linear_suggest);
        linear_user_history = findViewById(R.id.linear_user_history);
        linear_hot = findViewById(R.id.linear_hot);
        tag_view_hot = findViewById(R.id.tag_view_hot);
        tag_view_hot.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                // A pos of -1 is ignored. Other positions index the keyword list of the last
                // hot-search response, the same list that callbackData(HotSearchResult) gave to
                // the tag view.
                if (pos != -1) {
                    EventTracker.getInstance().trackEvent(SearchActivity.this, "click_hot_search");
                    if (mHotSearchResult != null && mHotSearchResult.keyword != null && mHotSearchResult.keyword.size() > 0) {
                        BannerTypeResult bannerTypeResult = mHotSearchResult.keyword.get(pos);
                        MainTabPresenter.handleBannerType(SearchActivity.this, bannerTypeResult);
                        EventTracker.getInstance().trackEvent(SearchActivity.this,"click_hot_search");
                    }
                }
            }

        });
        tag_view_history = findViewById(R.id.tag_view_history);
        tag_view_history.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                if (pos != -1) {
                    // pos indexes the snapshot loaded by the last showHistoryTags. A blank name
                    // falls back to a placeholder string and a blank keyword to "", and the entry
                    // is then replayed through query, which adds it to history again.
                    SearchResultEntity searchResultEntity = searchHistory.getResult().get(pos);
                    String name = AppUtils.getString(R.string.empty_name);
                    String keyword = "";
                    if (searchResultEntity.getName() != null && !TextViewUtils.isBlankText(searchResultEntity.getName())) {
                        name = searchResultEntity.getName();
                    }
                    if (searchResultEntity.keyword != null && !TextViewUtils.isBlankText(searchResultEntity.keyword)) {
                        keyword = searchResultEntity.keyword;
                    }
                    // Ids are stored as strings. Empty means no filter and becomes 0, which query
                    // leaves out. A non-empty, non-numeric id makes parseInt throw
                    // NumberFormatException.
                    int brandIdInt = TextUtils.isEmpty(searchResultEntity.getBrandId()) ? 0 : Integer.parseInt(searchResultEntity.getBrandId());
                    int categoryIdInt = TextUtils.isEmpty(searchResultEntity.getCategoryId()) ? 0 : Integer.parseInt(searchResultEntity.getCategoryId());
                    int siteIdInt = TextUtils.isEmpty(searchResultEntity.siteId) ? 0 : Integer.parseInt(searchResultEntity.siteId);
                    query(name, keyword, brandIdInt, categoryIdInt, siteIdInt);
                }
            }

        });
        findViewById(R.id.iv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored history, then re-reads it so the tags and section visibility match
                // the empty state.
                AppSettings.getInstance().clearSearchHistory();
                showHistoryTags();
            }
        });
        linear_search_brand = findViewById(R.id.linear_search_brand);
        gv_search_brand = findViewById(R.id.gv_search_brand);
        gv_search_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions line up with the brand list handed to searchGridViewAdapter in
                // callbackData(HotSearchResult), so that same list is indexed here.
                if (mHotSearchResult != null && mHotSearchResult.brand != null && mHotSearchResult.brand.size() > 0) {
                    BannerTypeResult bannerTypeResult = mHotSearchResult.brand.get(position);
                    MainTabPresenter.handleBannerType(SearchActivity.this, bannerTypeResult);
                }
            }
        });
        searchGridViewAdapter = new SearchGridViewAdapter(getApplicationContext());
        gv_search_brand.setAdapter(searchGridViewAdapter);
    }

    private void intSearchView() {
        searchSuggestAdapter = new SearchSuggestAdapter(this);
        mListView = findViewById(R.id.list_search);
        mListView.setAdapter(searchSuggestAdapter);
        mListView.setOnItemClickListener(this);
        mSearchView = findViewById(R.id.search);
        // Expands the view at once so the text box shows without a tap on the icon; focusability
        // is then turned off on the SearchView itself.
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        // Only TYPE_EXISTED makes the suggestion adapter show keywords; this reads mType, so the
        // type extra must already have been read from the intent.
        if (mType == TYPE_EXISTED){
            searchSuggestAdapter.setShowKeyWord(true);
        } else {
            searchSuggestAdapter.setShowKeyWord(false);
        }
        // Clear the default background of the search plate via reflection
        try {
            Field mSearchPlateField = mSearchView.getClass().getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            View mSearchPlateView = (View) mSearchPlateField.get(mSearchView);
            mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Styles the inner text field and the magnifier icon, found by support-library ids; any
        // failure is swallowed and the view keeps its default look.
        try {
            SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
            mSearchSrcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mSearchSrcTextView.setTextColor(AppUtils.getColor(R.color.color_333));
            mSearchSrcTextView.setHintTextColor(AppUtils.getColor(R.color.color_999));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            mSearchSrcTextView.setLayoutParams(params);
            ImageView search_mag_icon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            search_mag_icon.setLayoutParams(iconParams);
            search_mag_icon.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each non-empty change stores the text and asks for suggestions; an empty box
                // hides and empties the list instead. categoryPresenter is only created later, in
                // initData, so this relies on typing happening after setup.
                if (newText != null && !"".equals(newText)) {
                    mQueryText = newText;
                    categoryPresenter.loadSuggestions(newText);
                } else {
                    performAnimate(false);
                    searchSuggestAdapter.clear();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // With TYPE_EXISTED and a request, the text replaces only the keyword of the
                // passed-in request and keeps its other filters, and ProductFilterActivity opens
                // through its clear-top launcher. It uses mQueryText, the last non-empty change,
                // rather than the submitted string, and saves only a name to history.
                if (mType == TYPE_EXISTED && mSearchRequest != null) {
                    SearchResultEntity searchResultEntity = new SearchResultEntity();
                    searchResultEntity.setName(mQueryText);
                    AppSettings.getInstance().addSearchHistory(searchResultEntity);
                    showHistoryTags();
                    mSearchRequest.setKeyword(mQueryText);
                    ProductFilterActivity.launchByClearTopFlag(SearchActivity.this, mSearchRequest);
                } else {
                    // Otherwise the submitted text is used as both the display name and the
                    // keyword, with no brand, category or site filter.
                    query(query, query, 0, 0, 0);
                }
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing empties the suggestions and collapses the list.
                searchSuggestAdapter.clear();
                performAnimate(false);
                return true;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("setOnSearchClickListener");
            }
        });
    }

    private void initData() {
        // Both presenters take this activity as both the context and the callback view. Hot search
        // is requested once here, while history tags are drawn from local storage straight away.
        categoryPresenter = new CategoryPresenter(this, this);
        mGetProductByUrlPresenter = new ProductUrlPresenter(this, this);
        categoryPresenter.fetchHotSearch();
        showHistoryTags();
        hideProgressBar();
    }

    /**
     * Handles every search. It first records the search in history, turning the ids back into
     * strings ("0" for none), then routes on the keyword: an http or https link goes to link
     * resolution, a keyword containing a share code goes to the share lookup, and anything else
     * opens the product list.
     */
    private void query(String name, String keyword, int brandIdInt, int categoryIdInt, int siteIdInt) {
        SearchResultEntity searchResultEntity = new SearchResultEntity();
        searchResultEntity.setName(name);
        searchResultEntity.keyword = keyword;
        searchResultEntity.setBrandId(String.valueOf(brandIdInt));
        searchResultEntity.setCategoryId(String.valueOf(categoryIdInt));
        searchResultEntity.siteId = String.valueOf(siteIdInt);
        AppSettings.getInstance().addSearchHistory(searchResultEntity);
        showHistoryTags();
        // Only the keyword is tested, not the name; typed links get here because submit passes the
        // text as both.
        if (keyword.startsWith("http://") || keyword.startsWith("https://")) {
            // A product link: resolve it to a product page
            showProgressBar();
            startProgress();
            mGetProductByUrlPresenter.fetchProductByUrl(keyword);
            EventTracker.getInstance().trackEvent(this, "use_search_bingo");
        } else {
            // A share code: open the shared product
            if (checkTeaseKeyWord(keyword)){
                // Only the matched share code is sent, not the whole keyword. For example, "see
                // b1234ABCDf now" yields "b1234ABCDf". This branch returns without finish, so the
                // screen stays open while the lookup runs.
                Pattern p = Pattern.compile("[bB]{1}([0-9a-zA-Z]{8})[fF]{1}");
                Matcher m = p.matcher(keyword);
                if (m.find()) {
                    handleClipboard(m.group().toString());
                }
                return;
            }
            // Ids of 0 or below are left out, and each positive brand or site id becomes a
            // one-element list. For example, query("shoes", "shoes", 0, 12, 0) sends keyword
            // "shoes" with category 12 and no brand or site list.
            SearchRequest request = new SearchRequest();
            request.setKeyword(keyword);
            if (categoryIdInt > 0) {
                request.setCategoryId(categoryIdInt);
            }
            if (brandIdInt > 0) {
                ArrayList<Integer> sortBrandIdArray = new ArrayList<>();
                sortBrandIdArray.add(brandIdInt);
                request.setBrandIdList(sortBrandIdArray);
            }
            if (siteIdInt > 0) {
                ArrayList<Integer> sortSiteIdArray = new ArrayList<>();
                sortSiteIdArray.add(siteIdInt);
                request.setSiteIdList(sortSiteIdArray);
            }
            ProductListActivity.launch(this, request);
            // The search screen closes once the product list has been launched.
            finish();
        }
    }

    /**
     * Checks whether the keyword contains a share code (b + 8 alphanumerics + f).
     * @param keyword
     * @return
     */
    private boolean checkTeaseKeyWord(String keyword) {
        // Same pattern as the extraction in query: one b or B, then eight ASCII letters or digits,
        // then one f or F, found anywhere in the text. Null or empty input returns false before
        // any matching.
        boolean checkNum = false;
        if (TextUtils.isEmpty(keyword)){
            return checkNum;
        }
        Pattern p = Pattern.compile("[bB]{1}([0-9a-zA-Z]{8})[fF]{1}");
        Matcher m = p.matcher(keyword);
        if (m.find()) {
            checkNum = true;
        }
        return checkNum;
    }
    /**
     * Requests the product shared under the given share code and opens its detail page.
     */
    private void handleClipboard(String shareCode) {
        // Anonymous ApiRequest queued through ApiRequestManager; onSuccess forwards to
        // handleClipboardResult, which still calls the base onSuccess.
        ApiRequest<HandleClipBoardResult> request = new ApiRequest<HandleClipBoardResult>(this, new HandleClipboard(shareCode)) {
            @Override
            public void onSuccess(HandleClipBoardResult result) {
                handleClipboardResult(result);
            }

            public void handleClipboardResult(HandleClipBoardResult handleClipboardResult) {
                super.onSuccess(handleClipboardResult);
                // The detail page opens only when both the share record and its product are
                // present, and this activity then finishes. A record without a product leaves the
                // screen open with nothing logged.
                if (handleClipboardResult != null && handleClipboardResult.shareProduct != null) {
                    if (handleClipboardResult.shareProduct.product != null){
                        FriendTeaseListItemResult shareProduct = handleClipboardResult.shareProduct;
                        // Launched from the application context through the new-task launcher,
                        // passing the product id, the attribute id, the share id as a string and
                        // the share code.
                        ProductDetailActivity.launchByNewTask(SearchActivity.this.getApplicationContext(), shareProduct.product.pid, shareProduct.product.attrId, String.valueOf(shareProduct.spid), shareProduct.shareCode);
                        SearchActivity.this.finish();
                    }
                }else {
                    LogUtils.logDebug("handleClipBoardResult is null \uff01");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failure shows a toast only when it carries a message; otherwise only the base
                // handling runs.
                if (error != null&& !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage()+"");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        ApiRequestManager.getInstance().add(request);
    }
    // Starts the simulated progress bar
    private void startProgress(){
        // Shows the bar and posts the first tick at once.
        pb_search.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(MSG_PROGRESS);
    }
    /**
     * Stops the ticks and rewinds to 0, so a later link lookup starts from an empty bar.
     */
    private void resetProgress(){
        stopProgress();
        pb_search.setProgress(0);
    }
    private void stopProgress(){
        mHandler.removeMessages(MSG_PROGRESS);
    }
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so ticks run on that looper and can update pb_search directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds a random 0 to 9 and caps the total at 99, so the bar never looks
            // complete before the result arrives. For example, at 95 a roll of 7 gives 102, which
            // is stored as 99.
            int progress = pb_search.getProgress() + new Random().nextInt(10);
            if (progress >= 100) progress = 99;
            pb_search.setProgress(progress);
            // The handler reposts itself, so the loop runs until stopProgress or onDestroy removes
            // the pending message.
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
        };
    };
    /**
     * Rebuilds the history tags from storage. Entries with empty names get no tag, while
     * searchHistory still holds them. linear_hot is shown when stored history exists; when it is
     * null the section is hidden and an empty tag list is set.
     */
    private void showHistoryTags() {
        List<String> tabs = new ArrayList<>();
        searchHistory = AppSettings.getInstance().getSearchHistory();
        if (searchHistory != null) {
            linear_hot.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchHistory.getResult().size(); i++) {
                if (!TextUtils.isEmpty(searchHistory.getResult().get(i).getName())){
                    tabs.add(searchHistory.getResult().get(i).getName());
                }
            }
        } else {
            linear_hot.setVisibility(View.GONE);
        }
        tag_view_history.setSearchHistoryTags(tabs);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // Only loading_success is acted on, by hiding the progress bar; other states fall through.
        switch (stateEnum) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    @Override
    public void callbackMessage(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callbackData(Category category) {
    }

    @Override
    public void callbackData(BrandList brandList) {

    }

    @Override
    public void callbackData(HotSearchResult hotSearchResult) {
        // Stored even when null, so the click handlers see the latest state; an empty keyword or
        // brand list leaves the existing tags or grid unchanged.
        mHotSearchResult = hotSearchResult;
        if (hotSearchResult != null) {
            if (hotSearchResult.keyword != null && hotSearchResult.keyword.size() > 0) {
                List<BannerTypeResult> keywords = hotSearchResult.keyword;
                tag_view_hot.setSearchHotTags(keywords);
            }
            if (hotSearchResult.brand != null && hotSearchResult.brand.size() > 0) {
                this.brandList = hotSearchResult.brand;
                searchGridViewAdapter.setAdapterData(brandList);
            }
        } else {
            LogUtils.logDebug("HotSearchResult is null");
        }
    }

    @Override
    public void callbackData(HotSearch hotSearch) {
        // Alternate hot-search shape: only the names are taken, in order, and passed to setTags;
        // the entities are kept in resultEntities.
        resultEntities = hotSearch.getResult();
        ArrayList<String> tabs = new ArrayList<>();
        for (HotSearch.ResultEntity resultItem : resultEntities) {
            tabs.add(resultItem.getName());
        }
        tag_view_hot.setTags(tabs, 1);
    }

    @Override
    public void callbackData(SearchSuggest searchSuggest) {
        // In TYPE_EXISTED a clear-conditions row is placed at position 0, ahead of the server
        // suggestions, and onItemClick depends on that. For example, 3 suggestions become 4 rows,
        // with rows 1 to 3 being the server items. In either mode the list is then shown with the
        // animation.
        if (mType == TYPE_EXISTED){
            SearchSuggest newSearchSuggest = new SearchSuggest();
            SearchResultEntity clearItem = new SearchResultEntity();
            clearItem.setName(AppUtils.getString(R.string.search_clear_condition_title));
            ArrayList<SearchResultEntity> certItems = new ArrayList<>();
            certItems.add(clearItem);
            certItems.addAll(searchSuggest.getResult());
            newSearchSuggest.setResult(certItems);
            this.searchSuggest = newSearchSuggest;
        }else {
            this.searchSuggest = searchSuggest;
        }
        searchSuggestAdapter.setData(this.searchSuggest);
        performAnimate(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The suggestion list is hidden at once, before any routing.
        linear_suggest.setVisibility(View.GONE);
        // In TYPE_EXISTED, row 0 needs non-empty text and starts a fresh SearchRequest holding
        // only that keyword, which drops the passed-in filters. Other rows go to handleSuggestList
        // with the same index, which already counts the prepended row.
        if (mType == TYPE_EXISTED){
            if (!TextUtils.isEmpty(mQueryText)) {
                if (i<1) {
                    SearchResultEntity searchResultEntity = new SearchResultEntity();
                    searchResultEntity.setName(mQueryText);
                    AppSettings.getInstance().addSearchHistory(searchResultEntity);
                    showHistoryTags();
                    mSearchRequest = new SearchRequest();
                    mSearchRequest.setKeyword(mQueryText);
                    ProductFilterActivity.launchByClearTopFlag(this, mSearchRequest);
                } else {
                    handleSuggestList(i);
                }
            } else {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_search_can_not_empty));
            }
        } else {
            handleSuggestList(i);
        }
    }

    /**
     * Turns the adapter row at position i into query arguments. Empty ids become 0, an empty
     * keyword becomes "", and an empty name falls back to the placeholder string. Nothing happens
     * when the adapter has no rows.
     */
    public void handleSuggestList(int i) {
        if (searchSuggestAdapter != null && searchSuggestAdapter.getCount() > 0) {
            SearchResultEntity searchResultEntity = searchSuggestAdapter.getItem(i);
            String name = AppUtils.getString(R.string.empty_name);
            int brandId = TextUtils.isEmpty(searchResultEntity.getBrandId()) ? 0 : Integer.parseInt(searchResultEntity.getBrandId());
            int categoryId = TextUtils.isEmpty(searchResultEntity.getCategoryId()) ? 0 : Integer.parseInt(searchResultEntity.getCategoryId());
            int siteId = TextUtils.isEmpty(searchResultEntity.siteId) ? 0 : Integer.parseInt(searchResultEntity.siteId);
            String keyword = TextUtils.isEmpty(searchResultEntity.keyword) ? "" : searchResultEntity.keyword;
            if (!TextUtils.isEmpty(searchResultEntity.getName())) {
                name = searchResultEntity.getName();
            }
            query(name, keyword, brandId, categoryId, siteId);
        }
    }

    /** Shows or hides the suggestion list with a height and alpha animation. */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate(boolean show) {
        // Showing targets a height of AndroidUtils.getMaxScreenSize with alpha 0 to 1; hiding
        // targets height 0 with alpha 1 to 0. Both animations run together for 300 ms.
        int end;
        float alphaStart = 0f, alphaEnd = 1f;
        if (show) {
            linear_suggest.setVisibility(View.VISIBLE);
            AndroidUtils.getMinScreenSize(this);
            end = AndroidUtils.getMaxScreenSize(this);
        } else {
            linear_suggest.setVisibility(View.GONE);
            end = 0;
            alphaStart = 1f;
            alphaEnd = 0f;
        }

        // Height is animated through the wrapper rather than the view, and only the end value is
        // given, so each run starts from the current height.
        ViewWrapper wrapper = new ViewWrapper(linear_suggest);
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(wrapper, "height", end);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(linear_suggest, "alpha", alphaStart, alphaEnd);
        AnimatorSet set = new AnimatorSet();
        set.play(heightAnimator).with(alphaAnimator);
        set.setDuration(300);
        set.start();
    }

    @Override
    public void getProductByUrlSuccess(String url) {
        // Stops the ticks and hides the bar before opening the resolved product page, then closes
        // search.
        stopProgress();hideProgressBar();
        ProductDetailActivity.launch(this, url, true);
        finish();
    }

    @Override
    public void getProductByUrlFailed(String message) {
        resetProgress();
        stopProgress();hideProgressBar();
        ToastUtils.showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the self-reposting loop ends with the activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down event hides the keyboard when the focused view is not a SearchView, then
        // dispatches normally. Every other event goes straight to the window and falls back to
        // onTouchEvent; the result is true if either of them handled it.
        boolean retValMy;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hide the keyboard when touching outside the search view
            View v = getCurrentFocus();
            if (v != null && !(v instanceof SearchView)) {
                hideInputAndShowCommentBottom(v);
            }
            retValMy = super.dispatchTouchEvent(event);
        } else {
            boolean ret = getWindow().superDispatchTouchEvent(event);
            if (ret || onTouchEvent(event)) {
                retValMy = true;
            } else {
                retValMy = false;
            }
        }
        return retValMy;
    }
    private void hideInputAndShowCommentBottom(View view) {
        // The keyboard is closed through the window token of the view that currently has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
