/*
 * Shows the user's favorited products in a paged grid, fetching each page through
 * FavoritePresenter, which answers through the IFavoriteView callbacks. The first page is
 * requested in onActivityCreated. Later pages are requested when the last grid item becomes
 * visible or on a refresh callback, and each request raises currentPage by one. Each product-data
 * callback hands the batch to the adapter and marks the last page once a batch is empty or shorter
 * than 10 items. The adapter and the unfavorite callback both re-run setEmptyView, so the empty
 * placeholder follows the adapter's item count.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductAdapter;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/**
 * 我的收藏夹 商品
 */
public class FavoriteProductFragment extends BaseFragment implements IFavoriteView, PullToRefreshBase.OnRefreshListener<GridView> {

    /**
     * Built in onCreate with this fragment as its view, so its results come back through the
     * callback methods below.
     */
    private FavoritePresenter favoritePresenter;
    private PullToRefreshGridView refresh_listView_product;
    private FavoriteProductAdapter favoriteProductAdapter;

    /**
     * Page number last requested. It starts at 1 for the first load and only grows, by one for
     * each further request.
     */
    private int currentPage = 1;

    /**
     * Set once a response is empty or shorter than 10 items, after which scrolling no longer
     * requests pages.
     */
    private boolean isLastPage = false;

    private ProgressBar progressBar;
    /**
     * Loading footer. While it is visible, scrolling cannot start a second page request.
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
        // The onUpdateAdapter field is initialized when the fragment is constructed, before
        // onCreate runs, so the adapter receives a non-null callback here.
        favoriteProductAdapter = new FavoriteProductAdapter(getActivity(), favoritePresenter, onUpdateAdapter);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_favorite_product;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refresh_listView_product = (PullToRefreshGridView) view.findViewById(R.id.refresh_listView_product);
        // Pull mode starts DISABLED, and the data callback sets DISABLED again on the last page.
        refresh_listView_product.setMode(PullToRefreshBase.Mode.DISABLED);
        refresh_listView_product.setOnRefreshListener(this);
        refresh_listView_product.setAdapter(favoriteProductAdapter);
        refresh_listView_product.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Both checks are needed: a visible footer means a page request is still pending,
                // and isLastPage means no more data follows. For example, after batches of 10 and
                // 4 items isLastPage is true, so reaching the end again sends nothing.
                if (getFooterViewVisibility() != View.VISIBLE && !isLastPage) {
                    showFooterView();
                    currentPage++;
                    favoritePresenter.listByType(1, currentPage, 10);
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

        // The layout's own progress bar stays hidden, and the base class indicator from
        // showProgressBar covers the first load.
        progressBar.setVisibility(View.GONE);
        showProgressBar();
        // Requests page 1 with the same arguments the paging code uses; only currentPage differs
        // between requests.
        favoritePresenter.listByType(1, currentPage, 10);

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
            // Lets the adapter trigger the empty-view check itself, using its own current count.
            setEmptyView(favoriteProductAdapter.getCount());
        }
    };

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        // Every favorite-state result clears both loading indicators. Only the two product
        // unfavorite states show a toast, and every state then re-checks emptiness.
        hideFooterView();
        hideProgressBar();
        if (stateEnum == StateEnum.unFavorite_product_success) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));
        } else if (stateEnum == StateEnum.unFavorite_product_failed) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_failed));
        }

        setEmptyView(favoriteProductAdapter.getCount());
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {
        hideFooterView();
        hideProgressBar();
        progressBar.setVisibility(View.GONE);
        // Ends any refresh in progress before the new batch is applied.
        refresh_listView_product.onRefreshComplete();

        // The response must carry a result; only the list inside it is checked for null or
        // emptiness.
        List<FavoriteProductEntity.ResultEntity.ListEntity> list = favoriteProductEntity.getResult().getList();
        if (list != null && list.size() > 0) {
            favoriteProductAdapter.setData(list);
            // A short batch means nothing follows. With 10 per page, a batch of 7 sets isLastPage
            // and disables pull mode.
            if (list.size() < 10) {
                isLastPage = true;
                refresh_listView_product.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if(favoriteProductAdapter.getCount()==0){
                AppSettings.setGuideFlag(true);
            }
        } else {

            // An empty or null list ends paging. The placeholder is installed only if the adapter
            // also holds nothing.
            isLastPage = true;
            setEmptyView(favoriteProductAdapter.getCount());
        }
    }


    /**
     * Installs a placeholder when count is zero or less and removes it otherwise; the grid shows
     * an installed placeholder only while its adapter is empty.
     */
    private void setEmptyView(int count) {
        if (count <= 0) {
            // The placeholder's action posts ChangeMainTabEvent(0) and then finishes the hosting
            // activity.
            View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_favorite, R.string.empty_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转首页
                    EventBusHelper.post(new ChangeMainTabEvent(0));
                    getActivity().finish();
                }
            });
            refresh_listView_product.getRefreshableView().setEmptyView(emptyView);

        } else {
            refresh_listView_product.getRefreshableView().setEmptyView(null);
        }
    }

    /**
     * This fragment only issues listByType(1, ...) requests, so the brand and recommend callbacks
     * do nothing here.
     */
    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {

    }
    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity favoriteRecommendEntity) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Unlike the scroll path, this does not check isLastPage or the footer, so each refresh
        // callback asks for the next page.
        currentPage++;
        favoritePresenter.listByType(1, currentPage, 10);
    }
}
