package com.cylator.android.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.al;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.activity.ProductFilterActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.e;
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
import com.cylator.android.presenter.h;
import com.cylator.android.presenter.p;
import com.cylator.android.presenter.r;
import com.cylator.android.utils.a;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.view.ICategoryView;
import com.cylator.android.view.IGetProductByUrlView;
import com.cylator.android.widget.TagCloudView;
import com.cylator.android.widget.ViewWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索页面
 */
public class SearchActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ICategoryView, IGetProductByUrlView {
    /**
     * Values for mType. Only TYPE_EXISTED changes behaviour: it turns on keyword display in the
     * adapter, adds an extra first suggestion row and changes how that row is clicked. TYPE_NEW
     * and the -1 default behave the same.
     */
    private static final int TYPE_NEW = 1;
    private static final int TYPE_EXISTED = 2;

    private SearchView mSearchView;
    private SearchSuggestAdapter searchSuggestAdapter;
    /**
     * Set from the "type" intent extra. It is -1 when the extra is absent, as after the
     * no-argument launch.
     */
    private int mType;
    private TextView tv_cancel;
    /**
     * Holds whatever list the suggestion adapter was last given. In TYPE_EXISTED mode this
     * includes the synthetic first entry.
     */
    private SearchSuggest searchSuggest;
    private LinearLayout linear_suggest;
    private ListView mListView;
    private h categoryPresenter;
    private List<BannerTypeResult> brandList;
    private SearchGridViewAdapter searchGridViewAdapter;
    private List<HotSearch.ResultEntity> resultEntities;
    private RelativeLayout linear_user_history;
    /**
     * Reloaded on every showHistoryTags call. The history tag click handler indexes its result
     * list by tag position.
     */
    private SearchSuggest searchHistory;
    private TagCloudView tag_view_hot, tag_view_history;
    private LinearLayout linear_hot;
    private LinearLayout linear_search_brand;
    private GridView gv_search_brand;
    /**
     * Kept so the hot-keyword tag and brand grid click handlers can look up the clicked item by
     * position. It stays null until callbackData(HotSearchResult) runs, and those clicks are
     * ignored until then.
     */
    private HotSearchResult mHotSearchResult;
    /**
     * Filter request passed in by the caller. It is only used when the first row is chosen in
     * TYPE_EXISTED mode, and its keyword is overwritten there.
     */
    private SearchRequest mSearchRequest;
    private ProgressBar pb_search;
    private p mGetProductByUrlPresenter;
    /**
     * Last non-empty text typed. When the field is emptied it keeps the previous text.
     */
    private String mQueryText;

    /**
     * Fakes progress while a product link is resolved. Each message adds a random 0 to 9 to the
     * bar and caps it at 99, so it never reads complete. It then posts the next message 100 ms
     * later, looping until what=1 messages are removed. For example, 95 plus a roll of 7 gives
     * 102, stored as 99.
     */
    Handler mHandler = new Handler() {
        // 模拟进度条的数据
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int progress = pb_search.getProgress();
            int random = new Random().nextInt(10);
            progress += random;
            if (progress >= 100) {
                progress = 99;
            }
            pb_search.setProgress(progress);
            mHandler.sendEmptyMessageDelayed(1, 100);
        }
    };

    /**
     * 打开搜索页面
     *
     * @param mContext
     */
    public static void launch(Context mContext) {
        // Starts without extras, so mType becomes -1 and mSearchRequest becomes null.
        mContext.startActivity(new Intent(mContext, SearchActivity.class));
    }

    /**
     * 打开搜索页面
     *
     * @param mContext
     * @param type
     * @param searchRequest
     */
    public static void launch(Context mContext, int type, SearchRequest searchRequest) {
        // searchRequest must be Parcelable, since initVariables reads it back with
        // getParcelableExtra.
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("searchRequest", searchRequest);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData's showHistoryTags writes to
        // tag_view_history, which initView looks up. The text listener set in initView uses
        // categoryPresenter, created in initData, but it only fires on later text changes.
        initView();
        initData();

    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", -1);
        mSearchRequest = intent.getParcelableExtra("searchRequest");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    private void initView() {
        intSearchView();
        pb_search = (ProgressBar) findViewById(R.id.pb_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        linear_suggest = (LinearLayout) findViewById(R.id.linear_suggest);
        linear_user_history = (RelativeLayout) findViewById(R.id.linear_user_history);
        linear_hot = (LinearLayout) findViewById(R.id.linear_hot);
        tag_view_hot = (TagCloudView) findViewById(R.id.tag_view_hot);
        // Hot keyword tags. A position of -1 is ignored.
        tag_view_hot.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position != -1) {
                    a.a().a(SearchActivity.this, "click_hot_search");
                    if (mHotSearchResult != null && mHotSearchResult.keyword != null && mHotSearchResult.keyword.size() > 0) {
                        BannerTypeResult bannerTypeResult = mHotSearchResult.keyword.get(position);
                        r.a(getApplicationContext(), bannerTypeResult);
                        a.a().a(SearchActivity.this, "click_hot_search");
                    }
                }
            }
        });
        tag_view_history = (TagCloudView) findViewById(R.id.tag_view_history);
        tag_view_history.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position != -1) {

                    // The tag position is used as an index into the stored history list. Id
                    // strings go through Integer.parseInt, which throws NumberFormatException on
                    // non-numeric text; an empty or null id stays 0, which query treats as no
                    // filter.
                    SearchResultEntity searchResultEntity = searchHistory.getResult().get(position);
                    String empty_name = e.a(R.string.empty_name);
                    // Blank names fall back to the empty_name string and blank keywords to "", so
                    // query always gets non-null strings. An empty keyword leads to a plain
                    // product list search.
                    String name = (searchResultEntity.getName() != null && !ab.i(searchResultEntity.getName())) ? searchResultEntity.getName() : empty_name;
                    String keyword = (searchResultEntity.keyword != null && !ab.i(searchResultEntity.keyword)) ? searchResultEntity.keyword : "";
                    int bid = 0, cid = 0, sid = 0;
                    if (!TextUtils.isEmpty(searchResultEntity.getBrandId())) {
                        bid = Integer.parseInt(searchResultEntity.getBrandId());
                    }
                    if (!TextUtils.isEmpty(searchResultEntity.getCategoryId())) {
                        cid = Integer.parseInt(searchResultEntity.getCategoryId());
                    }
                    if (!TextUtils.isEmpty(searchResultEntity.siteId)) {
                        sid = Integer.parseInt(searchResultEntity.siteId);
                    }
                    query(name, keyword, bid, cid, sid);
                }
            }
        });
        findViewById(R.id.iv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this call the history tags are rebuilt from the same source, so the view
                // reflects its new contents.
                com.cylator.android.application.a.a().d();
                showHistoryTags();
            }
        });
        linear_search_brand = (LinearLayout) findViewById(R.id.linear_search_brand);
        gv_search_brand = (GridView) findViewById(R.id.gv_search_brand);
        gv_search_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight onto mHotSearchResult.brand, the same list handed to
                // the grid adapter in callbackData.
                if (mHotSearchResult != null && mHotSearchResult.brand != null && mHotSearchResult.brand.size() > 0) {
                    BannerTypeResult bannerTypeResult = mHotSearchResult.brand.get(position);
                    r.a(SearchActivity.this, bannerTypeResult);
                }
            }
        });
        // Starts empty and is filled by callbackData(HotSearchResult).
        searchGridViewAdapter = new SearchGridViewAdapter(getApplicationContext());
        gv_search_brand.setAdapter(searchGridViewAdapter);

    }

    private void intSearchView() {
        searchSuggestAdapter = new SearchSuggestAdapter(this);
        mListView = (ListView) findViewById(R.id.list_search);
        mListView.setAdapter(searchSuggestAdapter);
        mListView.setOnItemClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.search);
        mSearchView.setIconifiedByDefault(true);
        // Expands the view at once, so the input field is shown without tapping the icon.
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        // mType is read here, so it must already be set from the intent when this runs.
        if (mType == TYPE_EXISTED) {
            searchSuggestAdapter.setShowKeyWord(true);
        } else {
            searchSuggestAdapter.setShowKeyWord(false);
        }
        try {
            // Reads the private mSearchPlate field by reflection to clear its background. If the
            // field is not found, the exception is printed and the default look stays.
            Field field = mSearchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View view = (View) field.get(mSearchView);
            view.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Context context = mSearchView.getContext();
            // Looks up the framework's text field by resource name. If it cannot be found, the
            // lookup yields a null view, the resulting exception is swallowed and the default text
            // style remains.
            int searchId = context.getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) mSearchView.findViewById(searchId);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(e.b(R.color.color_333));
        } catch (Exception e) {
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query uses the typed text as both display name and keyword, with no
                // brand, category or site filter.
                query(query, query, 0, 0, 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field hides and empties the suggestion panel. Otherwise the text is
                // remembered for the TYPE_EXISTED header row and passed to categoryPresenter.
                if (newText == null || "".equals(newText)) {
                    performAnimate(false);
                    searchSuggestAdapter.clear();
                } else {
                    mQueryText = newText;
                    categoryPresenter.a(newText);
                }
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true consumes the close, so SearchView's default close handling does
                // not run.
                searchSuggestAdapter.clear();
                performAnimate(false);
                return true;
            }
        });
    }

    private void initData() {
        // Both presenters receive this activity twice: as context and as the view interface it
        // implements.
        categoryPresenter = new h(this, this);
        mGetProductByUrlPresenter = new p(this, this);
        categoryPresenter.c();
        showHistoryTags();
        // The progress bar starts hidden and is shown only for link searches.
        hideProgressBar();
    }


    /**
     * Shared search dispatcher used by typed submits, history tags and suggestion clicks. Each
     * call first builds an entity from the arguments, with ids as strings so 0 becomes "0", and
     * hands it on before redrawing the history tags. It then picks one of three paths by keyword.
     */
    private void query(String name, String keyword, int brandId, int cateId, int siteId) {
        SearchResultEntity searchResultEntity = new SearchResultEntity();
        searchResultEntity.setName(name);
        searchResultEntity.keyword = keyword;
        searchResultEntity.setBrandId(String.valueOf(brandId));
        searchResultEntity.setCategoryId(String.valueOf(cateId));
        searchResultEntity.siteId = String.valueOf(siteId);
        com.cylator.android.application.a.a().a(searchResultEntity);
        showHistoryTags();
        // Links are checked first, so a URL that also contains a share code takes this path. The
        // fake progress runs until getProductByUrlSuccess or getProductByUrlFailed stops it.
        if (keyword.startsWith("http")) {
            showProgressBar();
            startProgress();
            mGetProductByUrlPresenter.a(keyword);
            a.a().a(SearchActivity.this, "use_search_bingo");
        } else if (checkKeyWord(keyword)) {
            //处理bf 口令相关的逻辑
            Pattern scriptPattern = Pattern.compile("[bB]{1}([0-9a-zA-Z]{8})[fF]{1}");
            // Only the first match is used. For "xyzB12345678Fq" the code passed on is
            // "B12345678F": a b or B, eight letters or digits, then f or F.
            Matcher matcher = scriptPattern.matcher(keyword);
            while (matcher.find()) {
                handleClipboard(matcher.group().toString());
                return;
            }
        } else {
            // Plain keyword path: only ids above zero become filters, so a 0 from missing data
            // adds none. The activity then opens the product list and closes itself.
            SearchRequest searchRequest = new SearchRequest();
            searchRequest.setKeyword(keyword);
            if (cateId > 0) {
                searchRequest.setCategoryId(cateId);
            }
            if (brandId > 0) {
                ArrayList<Integer> brandIdList = new ArrayList<>();
                brandIdList.add(brandId);
                searchRequest.setBrandIdList(brandIdList);
            }
            if (siteId > 0) {
                ArrayList<Integer> storeSiteIdList = new ArrayList<>();
                storeSiteIdList.add(siteId);
                searchRequest.setSiteIdList(storeSiteIdList);
            }
            ProductListActivity.launch(SearchActivity.this, searchRequest);
            finish();
        }
    }

    /**
     * Uses the same pattern as query and only tests whether a match exists anywhere in the text.
     * Null or empty text returns false without running the regex.
     */
    private boolean checkKeyWord(String keyword) {
        boolean is = false;
        if (!TextUtils.isEmpty(keyword)) {
            Pattern pattern = Pattern.compile("[bB]{1}([0-9a-zA-Z]{8})[fF]{1}");
            Matcher matcher = pattern.matcher(keyword);
            is = matcher.find();
        }
        return is;
    }

    /**
     * Passes a callback built around the share code to a_2.a().a. When the reply holds a product,
     * its detail page opens and this activity finishes; a reply without shareProduct is only
     * logged.
     */
    private void handleClipboard(String shareCode) {
        a_2.a().a(new b<HandleClipBoardResult>(this, new al(shareCode)) {
            @Override
            public void onSuccess(HandleClipBoardResult data) {
                handleResult(data);
            }

            public void handleResult(HandleClipBoardResult handleClipBoardResult) {
                // The base onSuccess is called here rather than in onSuccess, so it still runs
                // before the result is inspected.
                super.onSuccess(handleClipBoardResult);
                if (handleClipBoardResult != null && handleClipBoardResult.shareProduct != null) {
                    if (handleClipBoardResult.shareProduct.product != null) {
                        FriendTeaseListItemResult f = handleClipBoardResult.shareProduct;
                        // Uses the application context, since the activity finishes right after.
                        // spid is turned into a string by concatenation.
                        ProductDetailActivity.launchByNewTask(SearchActivity.this.getApplicationContext(), f.product.pid, f.product.attrId, f.spid + "", f.shareCode);
                        SearchActivity.this.finish();
                    }
                } else {
                    com.cylator.android.utils.r.b("handleClipBoardResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Errors with no message show nothing; otherwise the message is passed to ae.a.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ae.a("" + error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    private void startProgress() {
        pb_search.setVisibility(View.VISIBLE);
        // Sends the first what=1 message, and the handler keeps rescheduling itself from there.
        mHandler.sendEmptyMessage(1);
    }

    private void resetProgress() {
        // Progress is only zeroed here. stopProgress alone leaves the bar at its last value.
        stopProgress();
        pb_search.setProgress(0);
    }

    private void stopProgress() {
        // Removing pending what=1 messages breaks the handler's self-rescheduling loop.
        mHandler.removeMessages(1);

    }

    /**
     * 显示历史记录标签
     */
    private void showHistoryTags() {
        List<String> searchTags = new ArrayList<>();
        // Reloaded on each call from com.cylator.android.application.a.a().c(). A null result
        // hides linear_hot; any other result shows it.
        searchHistory = com.cylator.android.application.a.a().c();
        if (searchHistory != null) {
            linear_hot.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchHistory.getResult().size(); i++) {
                // Entries with empty names are skipped, so the tag list can be shorter than the
                // stored result list and may be empty.
                if (!TextUtils.isEmpty(searchHistory.getResult().get(i).getName())) {
                    searchTags.add(
                            searchHistory.getResult().get(i).getName()
                    );
                }
            }
        } else {
            linear_hot.setVisibility(View.GONE);
        }
        tag_view_history.setSearchHistoryTags(searchTags);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // Only loading_success is handled, by hiding the progress bar. Other states are ignored.
        switch (stateEnum) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    @Override
    public void callbackMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callbackData(Category category) {

    }

    @Override
    public void callbackData(BrandList brandList) {

    }

    @Override
    public void callbackData(HotSearchResult hotSearchResult) {
        // Stored even when null, which makes the tag and grid click handlers ignore clicks. Hot
        // tags and the brand grid are updated only for non-empty lists, so an empty list leaves
        // the previous content in place.
        mHotSearchResult = hotSearchResult;
        if (hotSearchResult != null) {
            if (hotSearchResult.keyword != null && hotSearchResult.keyword.size() > 0) {
                List<BannerTypeResult> keywordList = hotSearchResult.keyword;
                tag_view_hot.setSearchHotTags(keywordList);
            }
            if (hotSearchResult.brand != null && hotSearchResult.brand.size() > 0) {
                brandList = hotSearchResult.brand;
                searchGridViewAdapter.setAdapterData(brandList);
            }
        } else {
            com.cylator.android.utils.r.b("HotSearchResult is null");
        }
    }

    @Override
    public void callbackData(HotSearch hotSearch) {
        // getResult must not be null here, since the loop reads it directly. Each entry
        // contributes its name, in order.
        resultEntities = hotSearch.getResult();
        ArrayList<String> hotSearchTags = new ArrayList<>();
        for (HotSearch.ResultEntity resultEntity : resultEntities) {
            hotSearchTags.add(resultEntity.getName());
        }
        tag_view_hot.setTags(hotSearchTags, 1);
    }

    @Override
    public void callbackData(SearchSuggest searchSuggest) {
        // In TYPE_EXISTED mode a header row is put in front, named from the
        // search_extra_condition_title string plus the quoted query text. Suggestions [A, B]
        // become [header, A, B], so list positions shift by one; onItemClick relies on this.
        if (mType == TYPE_EXISTED) {
            SearchSuggest tempSearchSuggest = new SearchSuggest();
            SearchResultEntity searchResultEntity = new SearchResultEntity();
            searchResultEntity.setName(e.a(R.string.search_extra_condition_title) + "“" + mQueryText + "”");
            ArrayList<SearchResultEntity> tempResultEntities = new ArrayList<>();
            tempResultEntities.add(searchResultEntity);
            tempResultEntities.addAll(searchSuggest.getResult());
            tempSearchSuggest.setResult(tempResultEntities);
            this.searchSuggest = tempSearchSuggest;
        } else {
            this.searchSuggest = searchSuggest;
        }
        searchSuggestAdapter.setData(this.searchSuggest);
        // Shows the panel with animation whenever a suggestion reply arrives, including an empty
        // one.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The panel is hidden immediately, without the animation used elsewhere.
        linear_suggest.setVisibility(View.GONE);
        if (mType == TYPE_EXISTED) {
            // Position 0 is the header row added in callbackData. It reuses mSearchRequest with
            // the typed text as keyword and opens the filter screen. Nothing happens when no
            // request was passed in, and a toast is shown when no text was typed.
            if (position < 1) {
                if (!TextUtils.isEmpty(mQueryText)) {
                    if (mSearchRequest != null) {
                        SearchResultEntity searchResultEntity = new SearchResultEntity();
                        searchResultEntity.setName(mQueryText);
                        com.cylator.android.application.a.a().a(searchResultEntity);
                        showHistoryTags();
                        mSearchRequest.setKeyword(mQueryText);
                        ProductFilterActivity.launchByClearTopFlag(this, mSearchRequest);
                    }
                } else {
                    ae.a(e.a(R.string.toast_search_can_not_empty));
                }
            } else {
                handleSuggestList(position);
            }
        } else {
            handleSuggestList(position);
        }

    }

    /**
     * Turns a suggestion into query arguments the same way as the history tag handler: blank ids
     * stay 0, a blank keyword becomes "" and a blank name becomes empty_name. The position is used
     * as given, so in TYPE_EXISTED mode position 2 maps to the adapter's item 2, the second real
     * suggestion.
     */
    public void handleSuggestList(int position) {
        if (searchSuggestAdapter != null && searchSuggestAdapter.getCount() > 0) {
            SearchResultEntity searchResultEntity = searchSuggestAdapter.getItem(position);
            int bid = 0, cid = 0, sid = 0;
            String empty_name = e.a(R.string.empty_name);
            if (!TextUtils.isEmpty(searchResultEntity.getBrandId())) {
                bid = Integer.parseInt(searchResultEntity.getBrandId());
            }
            if (!TextUtils.isEmpty(searchResultEntity.getCategoryId())) {
                cid = Integer.parseInt(searchResultEntity.getCategoryId());
            }
            if (!TextUtils.isEmpty(searchResultEntity.siteId)) {
                sid = Integer.parseInt(searchResultEntity.siteId);
            }
            String keyword = TextUtils.isEmpty(searchResultEntity.keyword) ? "" : searchResultEntity.keyword;
            String name = TextUtils.isEmpty(searchResultEntity.getName()) ? empty_name : searchResultEntity.getName();
            query(name, keyword, bid, cid, sid);
        }
    }

    /**
     * Runs two 300 ms animations together on the suggestion panel: its height via ViewWrapper and
     * its alpha.
     */
    @TargetApi(11)
    private void performAnimate(boolean show) {
        int height;
        float alphaFrom;
        float alphaTo;
        if (show) {
            // Showing makes the panel visible first, so the growth and the fade from 0 to 1 can be
            // seen. The target height comes from com.cylator.android.utils.b.d.
            linear_suggest.setVisibility(View.VISIBLE);
            com.cylator.android.utils.b.c(this);
            height = com.cylator.android.utils.b.d(this);
            alphaFrom = 0.0f;
            alphaTo = 1.0f;
        } else {
            // Hiding sets the panel GONE at once, so the shrink to 0 and the fade from 1 to 0 are
            // not visible.
            linear_suggest.setVisibility(View.GONE);
            height = 0;
            alphaFrom = 1.0f;
            alphaTo = 0.0f;
        }

        // ofInt with a single value animates from the wrapper's current "height" to the target.
        ObjectAnimator animator1 = ObjectAnimator.ofInt(new ViewWrapper(linear_suggest), "height", height);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(linear_suggest, "alpha", alphaFrom, alphaTo);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(300);
        animatorSet.start();
    }


    @Override
    public void getProductByUrlSuccess(String productId) {
        // The returned product id opens the detail page and this screen closes.
        stopProgress();
        hideProgressBar();
        ProductDetailActivity.launch(this, productId, true);
        finish();
    }

    @Override
    public void getProductByUrlFailed(String error) {
        // Failure zeroes the bar and hides it, so a later link search starts from 0. The error
        // text is then passed to ae.a.
        resetProgress();
        stopProgress();
        hideProgressBar();
        ae.a(error);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // On each first touch the keyboard is hidden, unless the focused view is the SearchView
        // itself. The touch is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && !(v instanceof SearchView)) {
                hideInputAndShowCommentBottom(v);
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Other events skip Activity.dispatchTouchEvent and take its default path directly:
            // the window first, then onTouchEvent if the window did not consume them.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

    private void hideInputAndShowCommentBottom(View v) {//隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was opened by the user or by code.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending handler messages, so the progress loop stops and no longer touches the
        // bar after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
