/*
 * Brand screen with a search overlay. Typing in the SearchView asks CategoryPresenter for
 * suggestions, which come back through callbackData(SearchSuggest) into the suggestion list.
 * Submitting the query or tapping a suggestion opens ProductListActivity with a SearchRequest
 * holding that keyword. Tapping the search bar animates the overlay open to screen size, and the
 * cancel button animates it closed.
 */
package com.cylator.android.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.modle.BrandListAdapter;
import com.cylator.android.modle.SearchSuggestAdapter;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.presenter.CategoryPresenter;
import com.cylator.android.ui.interfaces.ICategoryView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.widget.ViewWrapper;

public class BrandActivity extends AppBaseActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, ICategoryView {
    private LinearLayout linear_search;
    private LinearLayout linear_search_view;
    private Button btn_cancel;
    private Button btn_search;
    private CategoryPresenter categoryPresenter;
    private BrandListAdapter brandListAdapter;
    private ListView list_nine;
    /**
     * search and mSearchView are both found by R.id.search, so they refer to the same view.
     */
    private SearchView search;
    private SearchView mSearchView;
    private ListView mListView;
    private SearchSuggestAdapter searchSuggestAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_brand;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        list_nine = (ListView) findViewById(R.id.list_nine);
        linear_search = (LinearLayout) findViewById(R.id.linear_search);
        linear_search.setOnClickListener(this);
        linear_search_view = (LinearLayout) findViewById(R.id.linear_search_view);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        search = (SearchView) findViewById(R.id.search);
        // The presenter receives this activity as its view interface, so its results arrive
        // through the callback methods below.
        categoryPresenter = new CategoryPresenter(this, this);
        brandListAdapter = new BrandListAdapter(this);
        list_nine.setAdapter(brandListAdapter);
        // Removes a loading overlay if one is shown; with none it does nothing.
        hideProgressBar();
        searchSuggestAdapter = new SearchSuggestAdapter(this);
        // The suggestion list is the layout's view with the platform id android.R.id.list.
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(searchSuggestAdapter);
        mListView.setOnItemClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.search);
        // Iconified by default but expanded at once, so the query field is visible from the start.
        // Dropping focus keeps it from taking input focus when the screen opens.
        mSearchView.setIconifiedByDefault(true);
        mSearchView.onActionViewExpanded();
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the text, requests suggestions. Returning
                // true marks the event as handled.
                categoryPresenter.loadSuggestions(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchRequest request = new SearchRequest();
                request.setKeyword(query);
                ProductListActivity.launch(BrandActivity.this, request);
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true overrides the SearchView's default close handling, so only the
                // suggestions are cleared.
                searchSuggestAdapter.clear();
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void responseCallback(StateEnum e) {
        // Only loading_success hides the overlay; every other state leaves it as it is.
        switch (e) {
            case loading_success:
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callbackData(Category data) {

    }

    @Override
    public void callbackData(SearchSuggest data) {
        searchSuggestAdapter.setData(data);
    }

    @Override
    public void callbackData(HotSearch data) {

    }

    @Override
    public void callbackData(BrandList data) {

    }

    @Override
    public void callbackData(HotSearchResult data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                performAnimate(false);
                break;
            case R.id.linear_search:
                performAnimate(true);
                break;
            case R.id.btn_search:
                // Passing the current text with submit set to true triggers onQueryTextSubmit,
                // which opens the product list.
                mSearchView.setQuery(mSearchView.getQuery(), true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyword is the name of the tapped suggestion.
        String keyword = searchSuggestAdapter.getItem(position).getName();
        SearchRequest request = new SearchRequest();
        request.setKeyword(keyword);
        ProductListActivity.launch(this, request);
    }

    /**
     * 展开或收起搜索视图（宽高与透明度动画）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate(boolean isExpand) {
        // Expanding targets the screen's smaller dimension as width and its larger one as height,
        // for example 1080 by 1920 on such a screen, and fades in. Collapsing targets 0 by 0 and
        // fades out.
        int translateViewWidth = 0;
        int translateViewHeight = 0;
        float startAlpha = 1;
        float endAlpha = 0;
        if (isExpand) {
            translateViewWidth = AndroidUtils.getMinScreenSize(this);
            translateViewHeight = AndroidUtils.getMaxScreenSize(this);
            startAlpha = 0;
            endAlpha = 1;
        } else {
            translateViewWidth = 0;
            translateViewHeight = 0;
            startAlpha = 1;
            endAlpha = 0;
        }
        final ViewWrapper wrapper = new ViewWrapper(linear_search_view);
        // With a single value, ObjectAnimator.ofInt starts from the wrapper's current height or
        // width. A collapse started mid-expand therefore continues from where the view is.
        ObjectAnimator contractAnim = ObjectAnimator.ofInt(wrapper, "height", translateViewHeight);
        ObjectAnimator animateAlpha = ObjectAnimator.ofFloat(linear_search_view, "alpha", startAlpha, endAlpha);
        ObjectAnimator contractTranslate = ObjectAnimator.ofInt(wrapper, "width", translateViewWidth);
        AnimatorSet set2 = new AnimatorSet();

        // All three animations run together over 300 ms.
        set2.playTogether(contractAnim, animateAlpha, contractTranslate);
        set2.setDuration(300).start();
    }
}
