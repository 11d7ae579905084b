/*
 * Shows brand categories as tabs, each backed by a BrandFragment for that category's id, and fills
 * the tabs from the category list in the brand-list response header; a retry view covers a failed
 * first load.
 */
package com.cylator.android.ui.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.api.ActivityBrandListRequest;
import com.cylator.android.api.SortNavRequest;
import com.cylator.android.bean.ActivityListBrandResult;
import com.cylator.android.modle.event.ExpandBrandCategoryEvent;
import com.squareup.otto.Subscribe;

public class BrandNavFragment extends BrandTabFragment {

    @Override
    Fragment getFragmentById(int id) {
        // The tab's id becomes the category that the BrandFragment pages through.
        return BrandFragment.newInstance(id);
    }

    @Override
    public void getData() {
        getBrandData();
    }

    private void getBrandData() {
        // Hidden again in onFinish.
        showProgressBar();
        ApiRequestManager.getInstance().add(new ApiRequest<ActivityListBrandResult>(this,
                new ActivityBrandListRequest()) {
            @Override
            public void onSuccess(ActivityListBrandResult data) {
                handleResult(data);
            }

            public void handleResult(ActivityListBrandResult data) {
                super.onSuccess(data);
                // Only the header's category list is used here, and the brands in data.list are
                // not.
                updateAdapter(data.header.category.list);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // The retry view appears only when there are no tabs yet; a failed reload keeps
                // the current tabs.
                if (getPagerAdapterCount() <= 0) {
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

    @Override
    public int getNavType() {
        return SortNavRequest.SORT_TYPE_ONE;
    }

    /**
     * Otto calls this for each posted ExpandBrandCategoryEvent while this fragment is registered
     * on the bus.
     */
    @Subscribe
    public void onExpandBrandCategory(ExpandBrandCategoryEvent event) {
        checkCategoryShow();
    }

    public void setErrorView() {
        // Nothing is shown when errorView is null; a click hides it and repeats the load.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    getBrandData();
                }
            });
        }
    }
}
