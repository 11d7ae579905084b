/*
 * Category screen that creates a CategoryPresenter and the two category adapters, then asks the
 * presenter to load categories. The presenter reports back through the CategoryView callbacks:
 * onCategoryLoaded keeps the latest Category, and a loading_success state removes the loading
 * overlay. The subcategory lists start empty. The search, brand and item-click callbacks take no
 * action.
 */
package com.cylator.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cylator.android.R;
import com.cylator.android.application.LoadingState;
import com.cylator.android.modle.CategoryListAdapter;
import com.cylator.android.modle.CategoryParentAdapter;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.presenter.CategoryPresenter;
import com.cylator.android.view.CategoryView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener ,CategoryView {
    private CategoryParentAdapter parentAdapter;
    private CategoryListAdapter listAdapter;

    private CategoryPresenter categoryPresenter;
    private Category category;
    /**
     * Subcategory entries and their per-entry item lists; both start as empty lists in initData.
     */
    private List<Category.ResultEntity.CategoryEntity.SubsEntity> subsList ;
    private List<List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity>> subsItemLists ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainer();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_category_layout;
    }

    private void initContainer() {

    }

    private void initData() {
        // Passes this activity for both constructor arguments.
        categoryPresenter = new CategoryPresenter(this, this);

        listAdapter = new CategoryListAdapter(this);

        parentAdapter = new CategoryParentAdapter( this );

        // The load is requested before subsList and subsItemLists are created below.
        categoryPresenter.loadCategories();

        subsList = new ArrayList<>() ;
        subsItemLists = new ArrayList<>() ;

    }

    @Override
    public void onStateChanged(LoadingState state) {
        // Only loading_success is handled; hideLoading does nothing if no loading view was added.
        switch (state) {
            case loading_success:
                hideLoading();
                break;
        }
    }

    @Override
    public void onSearchResultUrl(String searchResultUrl) {

    }

    @Override
    public void onCategoryLoaded(Category category) {
        // Replaces any previously loaded category with the new result.
        this.category = category;
    }

    @Override
    public void onSearchSuggestLoaded(SearchSuggest searchSuggest) {

    }

    @Override
    public void onHotSearchLoaded(HotSearch hotSearch) {

    }

    @Override
    public void onBrandListLoaded(BrandList signList) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
