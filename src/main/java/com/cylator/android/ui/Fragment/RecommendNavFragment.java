/*
 * Provides a brand-tab pager whose pages are SpecialFragment instances, one per category id. The
 * category list comes from a Volley-backed ListActivityRecommendRequest. A progress bar is shown
 * while the request runs, and an error view that retries on click appears only when no pages exist
 * yet. An Otto ExpandBrandCategoryEvent makes the base class re-check whether the category list is
 * shown.
 */
package com.cylator.android.ui.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.api.ListActivityRecommendRequest;
import com.cylator.android.api.SortNavRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.ActivityListRecommendResult;
import com.cylator.android.modle.event.ExpandBrandCategoryEvent;
import com.squareup.otto.Subscribe;

public class RecommendNavFragment extends BrandTabFragment {

	@Override
	Fragment getFragmentById(int id) {
		// Each tab id from the loaded category list becomes its own SpecialFragment page.
		return SpecialFragment.newInstance(id);
	}

	@Override
	public void getData() {
		getRecommendData();
	}

	private void getRecommendData() {
		showProgressBar();
		ApiRequestManager.getInstance().add(new ApiRequest<ActivityListRecommendResult>(this,new ListActivityRecommendRequest()) {
			@Override
			public void onSuccess(ActivityListRecommendResult result) {
				super.onSuccess(result);
				handleRecommendResult(result);
			}

			public void handleRecommendResult(ActivityListRecommendResult result){
				// The category list feeds the pager adapter, so the header and its category must
				// both be present in the response.
				updateAdapter(result.header.category.list);
			}

			@Override
			public void onFailure(VolleyError error) {
				super.onFailure(error);
				// A failed reload leaves existing tabs on screen; the error view appears only when
				// the pager has no pages at all.
				if(getPagerAdapterCount() <= 0) {
					setErrorView();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after either outcome, so the progress bar is hidden on success and
				// on failure alike.
				super.onFinish();
				hideProgressBar();
			}
		});
	}

	//加载失败时显示错误提示，点击后重新加载
	public void setErrorView(){
		// errorView comes from the base class; when it is null, a failure shows nothing.
		if(errorView != null){
			errorView.setVisibility(View.VISIBLE);
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					errorView.setVisibility(View.GONE);
					// The retry hides the error view first, then re-enters the same load, which
					// shows the progress bar again.
					getRecommendData();
				}
			});
		}
	}

	@Override
	public int getNavType() {
		return SortNavRequest.SORT_TYPE_TWO;
	}

	@Subscribe
	public void onExpandBrandCategory(ExpandBrandCategoryEvent event){
		checkCategoryShow();
	}
}
