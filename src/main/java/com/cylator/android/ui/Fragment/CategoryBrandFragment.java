/*
 * Shows one category's brand list: a header row that opens the full brand page, followed by groups
 * of brands loaded from the category request. The category comes in through the arguments bundle,
 * and the view setup then calls getData once. Each successful load is cached in mGetCategoryResult
 * and handed to the adapter. When the adapter reports a brand change for a row through
 * justChangeBrand, changeItem asks for a fresh brand set for that row alone, writes it into the
 * cached result and re-feeds the whole list. Failures show a tappable error view only when the
 * list is still empty.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ChangeBrandRequest;
import com.cylator.android.api.GetCategoryRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CategoryBrandItemResult;
import com.cylator.android.bean.CategoryTitleItemResult;
import com.cylator.android.bean.ChangeBrandResult;
import com.cylator.android.bean.GetCategoryResult;
import com.cylator.android.modle.adapter.CategoryItemFragmentAdapter;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.interfaces.ICategoryBrandChangeView;

import java.util.List;

public class CategoryBrandFragment extends BaseFragment implements View.OnClickListener, ICategoryBrandChangeView{
    private View mRootView;
    private boolean isPrepared =false;

    private ListView lv_brand;
    private TextView tv_brand_all;
    private RelativeLayout to_top_button;

    private CategoryItemFragmentAdapter mCategoryBrandAdapter;
    /**
     * Last non-empty category result; changeItem reads its data list and replaces one entry's
     * brandList inside it.
     */
    private GetCategoryResult mGetCategoryResult;
    /**
     * Category read from the arguments in onCreate; while it is null, getData returns without
     * sending a request.
     */
    private CategoryTitleItemResult categoryIndex;

    public static CategoryBrandFragment newInstance(CategoryTitleItemResult categoryTitleItemResult){
        CategoryBrandFragment fragment=new CategoryBrandFragment();
        Bundle bundle=new Bundle();
        // The key must match the one read back in onCreate, or categoryIndex stays null and
        // nothing loads.
        bundle.putSerializable("categoryTitleItemResult",  categoryTitleItemResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryIndex = (CategoryTitleItemResult) getArguments().getSerializable("categoryTitleItemResult");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_category_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView( inflater,  container,  savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_brand=(ListView)view.findViewById(R.id.lv_brand);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        View mView = View.inflate(baseContext, R.layout.header_category_tab_brand, null);
        tv_brand_all = (TextView) mView.findViewById(R.id.tv_brand_all);
        tv_brand_all.setOnClickListener(this);
        lv_brand.addHeaderView(mView);
        // The same adapter class as CategoryItemFragment, built here with 2 instead of 1; this
        // fragment registers itself so the adapter can call justChangeBrand.
        mCategoryBrandAdapter = new CategoryItemFragmentAdapter(baseContext, 2);
        mCategoryBrandAdapter.setCategoryBrandChangeView(this);
        lv_brand.setAdapter(mCategoryBrandAdapter);

        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);

        isPrepared=true;
        // Loading starts only after the list, header and adapter exist, because the request
        // callbacks use them.
        getData();

    }

    /**
     * // 点击view跳转action
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //	品牌
            case R.id.tv_brand_all:
                SimpleActivity.launch(baseContext, BrandChildFragment.class.getName(), AppUtils.getString(R.string.brand));
                break;
            default:
                break;
        }
    }


    private void getData() {
        if (categoryIndex == null) {
            return;
        }

        showGoogleProgressBar();

        ApiRequestManager.getInstance().add(new ApiRequest<GetCategoryResult>(this, new GetCategoryRequest(categoryIndex.categoryId,categoryIndex.categoryType)) {
            @Override
            public void onSuccess(GetCategoryResult getCategoryResult) {
                 super.onSuccess(getCategoryResult);
                     // Success counts only with a non-empty data list, and only then is the result
                     // cached for later changeItem calls.
                     if(null!=getCategoryResult&&null!=getCategoryResult.data&&getCategoryResult.data.size()>0){
                         mGetCategoryResult=getCategoryResult;
                         updateData(getCategoryResult);
                     }else{
                         // The error view appears only when nothing is on screen yet, so a failed
                         // reload leaves the earlier list visible.
                         if(mCategoryBrandAdapter.getCount()<=0){
                             setErrorView();}
                     }


            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                if(mCategoryBrandAdapter.getCount()<=0){
                    setErrorView();}
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // getData shows only the Google progress bar, but both indicators are hidden once
                // the request finishes.
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    private void changeItem(final int  position) {

        List<CategoryBrandItemResult> mList = mGetCategoryResult.data;
        // Returns without a request when the cached data list is shorter than the adapter's count.
        if (mList.size() < mCategoryBrandAdapter.getCount()) {
            return;
        }
        CategoryBrandItemResult item = mList.get(position);
        // Asks for as many brands as the row already shows, or 9 when it has none; for example, a
        // row holding 6 brands requests 6 more.
        int brandSize = 9;
        if (item.brandList != null && item.brandList.size() > 0) {
            brandSize = item.brandList.size();
        }

        showGoogleProgressBar();
        ApiRequestManager.getInstance().add(new ApiRequest<ChangeBrandResult>(this, new ChangeBrandRequest(item.positionId, brandSize)) {
            @Override
            public void onSuccess(ChangeBrandResult changeBrandResult) {
                super.onSuccess(changeBrandResult);
                if (changeBrandResult != null && changeBrandResult.brandList != null && changeBrandResult.brandList.size() > 0) {
                    // Replaces only that row's brands in the cached result, then passes the full
                    // list to the adapter again.
                    mGetCategoryResult.data.get(position).brandList = changeBrandResult.brandList;
                    updateData(mGetCategoryResult);
                }else{
                    if(mCategoryBrandAdapter.getCount()<=0){
                        setErrorView();
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                if(mCategoryBrandAdapter.getCount()<=0){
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


    private void updateData(GetCategoryResult result) {
        mCategoryBrandAdapter.setListData(result.data);
    }


    /**
     * 单个品牌Item刷新
     */
    @Override
    public void justChangeBrand(int position) {
        // Adapter callback for one row; the position is passed straight to changeItem as an index
        // into the cached data list.
        changeItem(position);
    }

    /**
     * Sets the error view as the list's empty view; tapping it detaches the view, hides it and
     * loads again.
     */
    private void setErrorView(){
        final View errorView=getErrorView();
        errorView.setVisibility(View.VISIBLE);
        lv_brand.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_brand.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                getData();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
