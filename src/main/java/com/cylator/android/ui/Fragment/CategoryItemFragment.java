/*
 * Shows one category's item list with an optional banner header above it. The category comes in
 * through the arguments bundle, and once the list, banner header and adapter are set up, getData
 * requests that category. A non-null response updates the banner first, then the list. A failed or
 * null response shows a tappable error view only while the list is empty, and tapping it retries.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetCategoryRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.CategoryTitleItemResult;
import com.cylator.android.bean.GetCategoryResult;
import com.cylator.android.modle.adapter.CategoryItemFragmentAdapter;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.MainBannerImageBanner;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.List;

public class CategoryItemFragment extends BaseFragment {
    private View mRootView;
    private boolean isPrepared = false;

    private ListView lv_category;
    private RelativeLayout banner_root;
    private MainBannerImageBanner smallbanner;
    private FlycoPageIndicaor indicator_circle;
    private CategoryItemFragmentAdapter mCategoryItemAdapter;
    private RelativeLayout to_top_button;
    /**
     * Read from the arguments in onCreate; getData sends nothing while it is null.
     */
    private CategoryTitleItemResult categoryIndex;

    public static CategoryItemFragment newInstance(CategoryTitleItemResult categoryTitleItemResult) {
        CategoryItemFragment fragment = new CategoryItemFragment();
        Bundle bundle = new Bundle();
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
        return R.layout.fragment_category_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView( inflater,  container,  savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_category = (ListView) view.findViewById(R.id.lv_category);
        // The banner layout is a list header, so it scrolls with the items; its split line is
        // hidden here.
        View categoryBannerView = View.inflate(baseContext, R.layout.maintab_smallbanner, null);
        banner_root = (RelativeLayout) categoryBannerView.findViewById(R.id.banner_root);
        categoryBannerView.findViewById(R.id.line_split).setVisibility(View.GONE);
        smallbanner = (MainBannerImageBanner) categoryBannerView.findViewById(R.id.maintab_smallbanner);
        indicator_circle = (FlycoPageIndicaor) categoryBannerView.findViewById(R.id.maintab_indicator_circle);
        lv_category.addHeaderView(categoryBannerView);

        // The same adapter class as CategoryBrandFragment, built here with 1 instead of 2, and
        // with no change callback registered.
        mCategoryItemAdapter = new CategoryItemFragmentAdapter(baseContext, 1);
        lv_category.setAdapter(mCategoryItemAdapter);

        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);

        isPrepared = true;
        // Loading starts last, because the callbacks touch the adapter, the list and the banner
        // views.
        getData();

    }


    private void getData() {
        if (categoryIndex == null) {
            return;
        }

        showGoogleProgressBar();
        ApiRequestManager.getInstance().add(new ApiRequest<GetCategoryResult>(this, new GetCategoryRequest(categoryIndex.categoryId, categoryIndex.categoryType)) {
            @Override
            public void onSuccess(GetCategoryResult getCategoryResult) {
                super.onSuccess(getCategoryResult);
                // Unlike the brand fragment, any non-null result is accepted here, even one with
                // an empty list or no banner.
                if (null != getCategoryResult) {
                    updateData(getCategoryResult);
                } else {
                    // The error view is shown only if no rows are displayed yet, so an earlier
                    // list survives a failed reload.
                    if(mCategoryItemAdapter.getCount() <= 0){
                        setErrorView();
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                if(mCategoryItemAdapter.getCount() <= 0){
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
        // The banner is set before the list, so the header's visibility is settled when the rows
        // are bound.
        setHeadBanner(result.banner);
        mCategoryItemAdapter.setListData(result.list);
    }

    private void setHeadBanner(List<BannerTypeResult> bannerList) {
        if (null != bannerList && bannerList.size() > 0) {
            // The width passed is three quarters of the screen width; for example, a
            // 1080-pixel-wide screen gives 810.
            ViewSizeUtils.setBannerHeight(baseContext, (float) (AppUtils.getScreenWidth() * 0.75), 12, smallbanner, 3.3125f);
            banner_root.setVisibility(View.VISIBLE);
            indicator_circle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Auto-scroll is turned off before startScroll is called on the new source.
            smallbanner.setAutoScrollEnable(false);
            smallbanner.setSource(bannerList).startScroll();
            indicator_circle.setViewPager(smallbanner.getViewPager(), bannerList.size());

            // With one banner the scroll is paused and the indicator hidden; with two or more the
            // indicator is shown.
            if (bannerList.size() > 1) {
                indicator_circle.setVisibility(View.VISIBLE);
            } else {
                smallbanner.pauseScroll();
                indicator_circle.setVisibility(View.GONE);
            }

        } else {
            // With no banners, the root, the banner and the indicator are all hidden, so the
            // header takes no visible space.
            banner_root.setVisibility(View.GONE);
            smallbanner.setVisibility(View.GONE);
            indicator_circle.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the error view the list's empty view; tapping it detaches the view, hides it and calls
     * getData again.
     */
    private void setErrorView(){
        final View errorView=getErrorView();
        errorView.setVisibility(View.VISIBLE);
        lv_category.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_category.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                getData();
            }
        });
    }
}
