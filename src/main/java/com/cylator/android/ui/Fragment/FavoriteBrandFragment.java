/*
 * Shows the user's favorite brands in a grid, loading them through FavoritePresenter in pages of
 * 10 and receiving the results through the IFavoriteView callbacks. onCreate builds the presenter
 * and adapter, onViewCreated wires the grid, and onActivityCreated requests the first page, so the
 * grid and footer must already exist by then. Reaching the last cell asks for the next page unless
 * the footer is showing or isLastPage is set; a reply with fewer than 10 rows, or none, sets
 * isLastPage. Whenever the adapter reports an update or a favorite state change arrives, the
 * grid's empty view is set from the adapter's row count.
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
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.FavoriteBrandAdapter;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

public class FavoriteBrandFragment extends BaseFragment implements IFavoriteView, PullToRefreshBase.OnRefreshListener<GridView>{
    private PullToRefreshGridView refresh_gridView_brand;
    private ProgressBar progressBar;
    private FavoriteBrandAdapter favoriteBrandAdapter;
    private FavoritePresenter favoritePresenter;

    private View vg_footer;//paging layout
    private int currentPage = 1;
    /**
     * Once set, further last-item events send no request.
     */
    private boolean isLastPage = false;
    /**
     * Passed to the adapter so it can refresh the empty view after it changes its own rows.
     */
    OnUpdateAdapter onUpdateAdapter = new OnUpdateAdapter() {
        @Override
        public void update() {
            setEmptyView(favoriteBrandAdapter.getCount());
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        favoritePresenter = new FavoritePresenter(getActivity(),this);
        favoriteBrandAdapter = new FavoriteBrandAdapter(getActivity(),favoritePresenter, onUpdateAdapter);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_favorite_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refresh_gridView_brand = (PullToRefreshGridView) view.findViewById(R.id.refresh_gridView_brand);
        // Pull gestures are disabled; paging comes from the last-item listener.
        refresh_gridView_brand.setMode(PullToRefreshBase.Mode.DISABLED);
        refresh_gridView_brand.setOnRefreshListener(this);
        refresh_gridView_brand.setAdapter(favoriteBrandAdapter);
        refresh_gridView_brand.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The visible footer acts as an in-flight flag: it is shown before the request and
                // hidden when brand data or a favorite state callback arrives, so only one page is
                // requested at a time.
                if (getFooterViewVisibility() != View.VISIBLE && !isLastPage) {
                    // add paging
                    showFooterView();
                    currentPage++;
                    favoritePresenter.listByType(2,currentPage,10);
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

        // The layout's own spinner is hidden, and the base fragment's progress bar covers the
        // first load.
        progressBar.setVisibility(View.GONE);
        showProgressBar();
        favoritePresenter.listByType(2,currentPage,10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        hideFooterView();
        hideProgressBar();
        if(stateEnum == StateEnum.unFavorite_brand_success){
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
        }else if(stateEnum == StateEnum.unFavorite_brand_failed){
            ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
        }
        setEmptyView(favoriteBrandAdapter.getCount());
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity bean) {
        hideProgressBar();
    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity bean) {
        hideProgressBar();
    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity bean) {
        hideFooterView();
        hideProgressBar();
        progressBar.setVisibility(View.GONE);
        refresh_gridView_brand.onRefreshComplete();
        // Each page's list goes to setData; a full page of 10 leaves paging on, while a page of 7
        // rows marks the last page.
        List<FavoriteBrandEntity.ResultEntity.ListEntity> beanList = bean.getResult().getList();
        if(beanList!=null&&beanList.size()>0){
            favoriteBrandAdapter.setData(beanList);
            if(beanList.size()<10){
                isLastPage = true;
                refresh_gridView_brand.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }else{
           // An empty reply ends paging and shows the empty view only if the adapter holds no
           // rows.
           isLastPage = true;
           setEmptyView(favoriteBrandAdapter.getCount());
        }
    }
    private void setEmptyView(int count){
        if(count<=0){
            // The empty view's button posts a tab-change event with index 2 and then finishes the
            // hosting activity.
            View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_favorite, R.string.empty_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHelper.post(new ChangeMainTabEvent(2));
                    getActivity().finish();
                }
            });
            refresh_gridView_brand.getRefreshableView().setEmptyView(emptyView);
        }else{
            refresh_gridView_brand.getRefreshableView().setEmptyView(null);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // A refresh asks for the following page rather than reloading page 1.
        currentPage++;
        favoritePresenter.listByType(2, currentPage, 10);
    }
}
