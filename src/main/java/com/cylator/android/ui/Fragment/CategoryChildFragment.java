/*
 * Loads the product category list and shows each named category as a page under a sliding tab
 * strip. getData sends the request, and updateView filters the categories and builds the inner
 * pager adapter. That adapter inflates a pinned-section list for each page. If the request fails
 * or leaves no pages, setErrorView hides the content, and tapping the error view reloads with the
 * progress bar shown.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.CategoryListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.ProductCategoryIndex;
import com.cylator.android.bean.ProductCategoryResult;
import com.cylator.android.modle.PinnedCategoryPagerItemAdapter;
import com.cylator.android.widget.NoScrollViewPager;
import com.cylator.android.widget.PinnedSectionListView;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildFragment extends BaseFragment {
    private SlidingTabLayout mTabLayout;
    private NoScrollViewPager pager;
    private CategoryPagerAdapter categoryPagerAdapter;
    private ViewGroup category_layout;
    @Override
    public int getContentView() {
        return R.layout.tab_category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        category_layout=(ViewGroup)view.findViewById(R.id.category_layout);
        mTabLayout = (SlidingTabLayout)view.findViewById(R.id.tl_category);
        // This fragment's own pager, under its tab strip. Swiping on it is turned back on here.
        pager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
        pager.setNoScroll(false);
        // The progress bar shown here is hidden in both updateView and onFinish.
        showProgressBar();
        getData();
    }

    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest<ProductCategoryResult>(this, new CategoryListRequest()) {
            @Override
            public void onSuccess(ProductCategoryResult productCategoryResult) {
                super.onSuccess(productCategoryResult);
                updateView(productCategoryResult);
            }
            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                // The error view is shown both when no adapter has been built yet and when the
                // built one has no pages.
                if(categoryPagerAdapter == null){
                    setErrorView();
                }else if(categoryPagerAdapter != null && categoryPagerAdapter.getCount() <= 0){
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }


    private void updateView(ProductCategoryResult result) {
        category_layout.setVisibility(View.VISIBLE);
        hideProgressBar();
        List<ProductCategoryIndex> categories = result.category;
        List<ProductCategoryIndex> realCategories = new ArrayList<>();
        // Categories with a null name are dropped because their name is the tab title; five
        // entries with one unnamed give four pages, and result.category is overwritten with the
        // filtered list.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).name != null) {
                realCategories.add(categories.get(i));
            }
        }
        result.category = realCategories;
        // Refers to the inner CategoryPagerAdapter below, which inside this class shadows the
        // top-level class of the same name in this package; a new one is built on every successful
        // load.
        categoryPagerAdapter = new CategoryPagerAdapter(getActivity().getSupportFragmentManager());
        categoryPagerAdapter.setCatalogs(result);
        pager.setAdapter(categoryPagerAdapter);
        // The tab strip is bound after the adapter is set, so its titles come from getPageTitle of
        // the filtered list.
        mTabLayout.setViewPager(pager);
        // Also covers a successful response whose categories were all filtered out.
        if(categoryPagerAdapter.getCount() <= 0){
            setErrorView();
        }
    }

    /**
     * Hides the whole tab and pager layout behind the error view; tapping it shows the progress
     * bar again and repeats getData.
     */
    private void setErrorView(){
        final View errorView=getErrorView();
        errorView.setVisibility(View.VISIBLE);
        category_layout.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                errorView.setVisibility(View.GONE);
                getData();
            }
        });
    }

    /**
     * Pages are plain views rather than fragments, and each page gets the whole result plus its
     * own position.
     */
    public class CategoryPagerAdapter extends PagerAdapter {
        private ProductCategoryResult mCategory;

        public CategoryPagerAdapter(FragmentManager fm) {
        }

        public void setCatalogs(ProductCategoryResult catalogs) {
            mCategory = catalogs;
            notifyDataSetChanged();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container explicitly with full width
            // and height.
            View mView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_child_category, container, false);
            PinnedSectionListView list_category = (PinnedSectionListView) mView.findViewById(R.id.list_category);
            PinnedCategoryPagerItemAdapter adapter = new PinnedCategoryPagerItemAdapter(getActivity());
            adapter.setCategoryData(mCategory, position);
            list_category.setAdapter(adapter);
            container.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return mView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match,
            // and destroyItem removes that same view.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategory.category.get(position).name;
        }

        @Override
        public int getCount() {
            // Zero until setCatalogs is called, so the pager shows nothing before data arrives.
            return mCategory == null ? 0 : mCategory.category.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
