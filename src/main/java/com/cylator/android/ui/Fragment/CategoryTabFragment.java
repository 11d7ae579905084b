/*
 * Category screen with a left-hand category list and a pager on the right that holds one fragment
 * per category. getData loads the category list, and updateData fills the left adapter. It also
 * builds mTabTitles and mFragments in the same order and installs a new pager adapter that reads
 * from them. Tapping a left row marks it selected and moves the pager to the same index. The
 * fragment registers with the event bus in onCreate and unregisters in onDestroy. A failed or
 * empty load shows a retry view only while the left list is empty.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListCategory;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.CategoryTitleItemResult;
import com.cylator.android.bean.ListCategoryResult;
import com.cylator.android.modle.adapter.CategoryLeftListAdapter;
import com.cylator.android.ui.activity.SearchActivity;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.NoScrollViewPager;
import com.com.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private RelativeLayout vg_search;
    private ListView lv_category_tab;
    private NoScrollViewPager npg_category;

    private CategoryLeftListAdapter leftListAdapter;
    private boolean isVisible;
    /**
     * This list and mTabTitles are filled together in updateData, so index i in each refers to the
     * same category.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabTitles = new ArrayList<>();
    private CategoryTabAdapter pagerAdapter;

    private View errorView;

    private HighLight mHightLight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_category_base_v2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error view is fetched once and kept hidden, so setErrorView can reuse it later.
        errorView = getErrorView();
        errorView.setVisibility(View.GONE);
        lv_category_tab = (ListView) view.findViewById(R.id.lv_category_tab);
        leftListAdapter = new CategoryLeftListAdapter(getActivity());
        lv_category_tab.setAdapter(leftListAdapter);
        lv_category_tab.setOnItemClickListener(this);

        npg_category = (NoScrollViewPager) view.findViewById(R.id.npg_category);
        // Passes true to setNoScroll; pages change here through left-list taps, which call
        // setCurrentItem.
        npg_category.setNoScroll(true);
        vg_search = (RelativeLayout) view.findViewById(R.id.vg_search);
        vg_search.setOnClickListener(this);
        showProgressBar();
        getData();
    }

    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest<ListCategoryResult>(this, new ListCategory()) {
            @Override
            public void onSuccess(ListCategoryResult listCategoryResult) {
                super.onSuccess(listCategoryResult);
                // Only a non-empty category list replaces the current content; an empty one is
                // treated like a failure.
                if (null != listCategoryResult && null != listCategoryResult.list && listCategoryResult.list.size() > 0) {
                    updateData(listCategoryResult);
                } else {
                    if (leftListAdapter.getCount() <= 0) {
                        setErrorView();
                    }
                }

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                if (leftListAdapter.getCount() <= 0) {
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    protected void updateData(ListCategoryResult result) {
        leftListAdapter.setListData(result.list);
        // Built on the child fragment manager, because the category fragments are nested inside
        // this fragment.
        pagerAdapter = new CategoryTabAdapter(getChildFragmentManager());
        mTabTitles.clear();
        mFragments.clear();
        // Categories with categoryType 2 get a brand fragment and all other categories get an item
        // fragment; both receive the category through newInstance.
        for (CategoryTitleItemResult item : result.list) {
            mTabTitles.add(item.name);

            if(item.categoryType==2){
                mFragments.add(CategoryBrandFragment.newInstance(item));
            }else{
                mFragments.add(CategoryItemFragment.newInstance(item));
            }

        }

        if (null != pagerAdapter) {
            npg_category.setAdapter(pagerAdapter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Left rows and pager pages are both built from result.list in the same order, and this
        // list has no header, so the row position is used directly as the page index.
        leftListAdapter.setSelectedPosition(position);
        npg_category.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_search:
                SearchActivity.launch(getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }


    public class CategoryTabAdapter extends FragmentStatePagerAdapter {
        public CategoryTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and fragments come from the outer lists, so they reflect the latest
            // updateData call.
            return mTabTitles.get(position);
        }

        @Override
        public int getCount() {
            return mTabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Shows the shared error view; tapping it hides the view and loads the category list again.
     */
    public void setErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    getData();
                }
            });
        }

    }


}
