/*
 * Shows the user's favorited recommendations in a paged list, working like the product tab but
 * requesting listByType with type 3 and reading results in callbackFavoriteRecommend. The first
 * page is requested once the activity exists. Further pages are requested when the last row
 * becomes visible or on refresh, and each request raises currentPage by one. Every IFavoriteView
 * callback here clears the footer and the progress indicator, so a response of any kind releases
 * the paging guard. The empty state links to the recommendation screen inside a SimpleActivity.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendAdapter;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshListView;

/**
 * 我的收藏夹 推荐
 */
public class FavoriteRecommendFragment extends BaseFragment implements IFavoriteView, PullToRefreshBase.OnRefreshListener<ListView> {

    private FavoritePresenter favoritePresenter;
    private PullToRefreshListView refresh_listView_recommend;
    /**
     * Holds a FavoriteRecommendAdapter, whose item count drives the empty placeholder.
     */
    private FavoriteRecommendAdapter favoriteProductAdapter;

    /**
     * Last page requested, starting at 1 and raised before each further request.
     */
    private int currentPage = 1 ;

    /**
     * Set when a non-null result has fewer than 10 items or an empty list. It stops
     * scroll-triggered loading but not onRefresh.
     */
    private boolean isLastPage = false;

    private ProgressBar progressBar;
    /**
     * Loading footer. While it is visible, scrolling cannot start another request.
     */
    private View vg_footer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        favoritePresenter = new FavoritePresenter(getActivity(), this);
        favoriteProductAdapter = new FavoriteRecommendAdapter(getActivity(), favoritePresenter, onUpdateAdapter);
        // Logs the click_loved_recommend event each time the fragment is created.
        EventTracker.getInstance().trackEvent(getActivity(), "click_loved_recommend");
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_favorite_recommend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refresh_listView_recommend = (PullToRefreshListView) view.findViewById(R.id.refresh_listView_recommend);
        // Starts DISABLED, and the last-page branch sets the same mode again.
        refresh_listView_recommend.setMode(PullToRefreshBase.Mode.DISABLED);
        refresh_listView_recommend.setOnRefreshListener(this);
        refresh_listView_recommend.setAdapter(favoriteProductAdapter);
        refresh_listView_recommend.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the end loads the next page only when no request is pending (footer
                // hidden) and the last page has not been seen. For example, after two full batches
                // of 10, the next request is for page 3.
                if (getFooterViewVisibility() != View.VISIBLE && !isLastPage) {
                    showFooterView();
                    currentPage++;
                    favoritePresenter.listByType(3, currentPage, 10);
                }
            }
        });

        vg_footer = view.findViewById(R.id.vg_footer);
    }

    public void showFooterView(){
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView(){
        vg_footer.setVisibility(View.GONE);
    }

    public int getFooterViewVisibility(){
        return vg_footer.getVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the layout's own progress bar and relies on the base class indicator for the first
        // page request.
        progressBar.setVisibility(View.GONE);
        showProgressBar();
        favoritePresenter.listByType(3, currentPage, 10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    OnUpdateAdapter onUpdateAdapter = new OnUpdateAdapter() {
        @Override
        public void update() {
            // Gives the adapter a way to re-run the empty check against its current count.
            setEmptyView(favoriteProductAdapter.getCount());
        }
    };

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        // Unfavorite results also end the loading indicators. Only the two recommend outcomes
        // produce a toast before the empty check.
        hideFooterView();
        hideProgressBar();
        if (stateEnum == StateEnum.unFavorite_recommend_success) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));
        } else if (stateEnum == StateEnum.unFavorite_recommend_failed) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_failed));
        }
        setEmptyView(favoriteProductAdapter.getCount());
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {
        // This tab issues only type 3 requests; the product and brand callbacks just reset the
        // indicators, which also releases the footer guard.
        hideFooterView();
        hideProgressBar();
    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {
        hideFooterView();
        hideProgressBar();
    }
    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity favoriteRecommendEntity) {
        hideFooterView();
        hideProgressBar();

        progressBar.setVisibility(View.GONE);
        // Stops any refresh in progress before applying the batch.
        refresh_listView_recommend.onRefreshComplete();

        // A null result skips the data branch. A non-null result is expected to carry a non-null
        // list.
        if (favoriteRecommendEntity.getResult() != null && favoriteRecommendEntity.getResult().getList().size() > 0) {
            favoriteProductAdapter.setData(favoriteRecommendEntity.getResult().getList());
            // A short batch, for example 6 of 10, is the last page: paging stops and pull mode is
            // disabled.
            if (favoriteRecommendEntity.getResult().getList().size() < 10) {
                isLastPage = true;
                refresh_listView_recommend.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            // isLastPage is set only for a non-null result with an empty list. After a null
            // result, a later scroll to the end tries the next page again.
            if (favoriteRecommendEntity.getResult() != null) {
                isLastPage = true;
            }
            setEmptyView(favoriteProductAdapter.getCount());
        }
    }



    /**
     * Installs the placeholder when count is at most zero and detaches it otherwise; ListView
     * shows an installed placeholder only while its adapter is empty.
     */
    private void setEmptyView(int count) {
        if (count <= 0) {
            // The placeholder's action opens RecommendNavFragment inside SimpleActivity, titled
            // with the recommend tab string, and then finishes the current activity.
            View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_favorite, R.string.empty_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转推荐页
                    SimpleActivity.launch(getActivity(),RecommendNavFragment.class.getName(),AppUtils.getString(R.string.favorite_tab_recommend));
                    getActivity().finish();
                }
            });
            refresh_listView_recommend.getRefreshableView().setEmptyView(emptyView);

        } else {
            refresh_listView_recommend.getRefreshableView().setEmptyView(null);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances to the next page without the footer and isLastPage checks that the scroll path
        // uses.
        currentPage++;
        favoritePresenter.listByType(3,currentPage,10);
    }
}
