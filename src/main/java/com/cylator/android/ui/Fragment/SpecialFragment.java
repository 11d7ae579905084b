/*
 * Shows a paged, pull-to-refresh list of brand entries for one category and lets the user follow
 * or unfollow them. newInstance stores the category id in the arguments, onCreate reads it back,
 * and onCreateView wires the list, the scroll-to-top button and the refresh and last-item
 * listeners before requesting page 1. Each getData call sends one request for mCurrentPage, and
 * updateData turns each returned brand into a banner row (type 0) plus, when it has activity data,
 * a goods row (type 1). mCurrentPage is shared by every loader and is stepped back when a page
 * fails or comes back empty. Follow clicks go through callbackClickView to the presenter, whose
 * state callback updates the last clicked image.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListActivityRecommendRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.ActivityListRecommendResult;
import com.cylator.android.bean.BrandResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.BrandBannerGoodsAdapter;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 推荐
 */
public class SpecialFragment extends BaseFragment implements IFavoriteView {

    /**
     * Pull-to-refresh list with a footer; its refresh state is reset both in the request's
     * onFinish and in updateData.
     */
    private LoadMoreListView mListView;
    private BrandBannerGoodsAdapter mSpecialAdapter;
    /**
     * Page number to request next, starting at 1. It is raised before a load-more and lowered
     * again on failure or an empty page, so the next load asks for the same page: at page 2, a
     * load-more raises it to 3, an empty reply sets it back to 2.
     */
    private int mCurrentPage = 1;
    private FavoritePresenter mFavoritePresenter;
    /**
     * Category sent with every page request; it stays 0 when the fragment has no arguments.
     */
    private int categoryId;

    /**
     * Stores the id under the "categoryId" key that onCreate reads; creating the fragment with the
     * plain constructor leaves categoryId at 0.
     */
    public static SpecialFragment newInstance(int categoryId) {
        SpecialFragment specialFragment = new SpecialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        specialFragment.setArguments(bundle);
        return specialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("categoryId");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_special;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Follow button last passed to callbackClickView; callbackFavoriteState writes to it, so a
     * click must come before any state callback.
     */
    private ImageView currentImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view, which must contain lv_special and to_top_button
        // for the lookups below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (LoadMoreListView) view.findViewById(R.id.lv_special);
        // Only the pull-down gesture is enabled; further pages are requested by the last-item
        // listener below.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes updateData clear the adapter before adding the fresh
                // rows.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;
                getData();
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Asks for the next page only while the footer is not visible; onFinish and
                // updateData hide the footer again after each request.
                if (mListView.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage++;
                    getData();
                }
            }
        });
        mSpecialAdapter = new BrandBannerGoodsAdapter(getActivity(), 1);
        // The presenter reports results back through this fragment's IFavoriteView callbacks.
        mFavoritePresenter = new FavoritePresenter(getActivity(), this);
        mListView.setAdapter(mSpecialAdapter);
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        // The button starts hidden; the scroll listener below shows it once the list has moved
        // down.
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting position 0 on the inner ListView jumps straight to the top.
                mListView.getRefreshableView().setSelection(0);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 设置按键显示
                if (i > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }

            }
        });

        // The progress bar stays up until the first request finishes or its rows arrive.
        showProgressBar();
        getData();
        return view;
    }

    /**
     * Sends a single request for the current page and category through ApiRequestManager; the
     * result comes back in the callbacks of the anonymous ApiRequest below.
     */
    private void getData() {
        // A rollback on page 1 can drop the counter to 0; for example, page 1 fails, the counter
        // becomes 0, and the next call asks for page 1 again.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        ApiRequestManager.getInstance().add(new ApiRequest(this, new ListActivityRecommendRequest(mCurrentPage,categoryId)) {
            @Override
            public void onSuccess(Object data) {
                handleResult((ActivityListRecommendResult) data);
            }

            // Passes the typed result to the base success handling first, then adds its list to
            // the adapter.
            public void handleResult(ActivityListRecommendResult result) {
                super.onSuccess(result);
                updateData(result.list);
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                // Undo the page step so a retry asks for the same page; the error view replaces
                // the list only when nothing has been loaded yet.
                mCurrentPage--;
                if (mSpecialAdapter.getCount() <= 0) {
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.hideFooterView();
                mListView.onRefreshComplete();
                hideProgressBar();
            }

        });
    }

    /**
     * A null or empty list steps the page back and leaves the rows already shown. Otherwise page 1
     * clears the adapter, and each brand adds a banner row plus a goods row when it has
     * activityData. For example, three brands of which two carry activity data give five rows.
     */
    private void updateData(List<BrandResult> result) {
        mListView.hideFooterView();
        mListView.onRefreshComplete();
        hideProgressBar();
        if (result == null) {
            mCurrentPage--;
            return;
        }
        if (result.size() <= 0) {
            mCurrentPage--;
            return;
        }
        if (mCurrentPage == 1) {
            mSpecialAdapter.clear();
        }
        for (int i = 0, size = result.size(); i < size; i++) {
            BrandResult brandEntity = result.get(i);
            // Banner row (type 0) carrying the picture, ids, follow state and tag used by the
            // banner layout.
            BrandItemData bannerData = new BrandItemData(0);
            bannerData.banner = brandEntity.banner;
            bannerData.id = brandEntity.id;
            bannerData.bid = brandEntity.bid;
            bannerData.isFavorite = brandEntity.isFavorite;
            bannerData.isMultiBrand = brandEntity.isMultiBrand;
            bannerData.favoriteCount = brandEntity.favoriteCount;
            bannerData.tagType = brandEntity.tagType;
            mSpecialAdapter.addData(bannerData);
            if (brandEntity.activityData != null) {
                // Goods row (type 1), added right after its banner only when the brand has
                // activity data.
                BrandItemData goodsData = new BrandItemData(1);
                goodsData.goodsData = brandEntity.activityData;
                goodsData.id = brandEntity.id;
                goodsData.isMultiBrand = brandEntity.isMultiBrand;
                goodsData.avatar = brandEntity.avatar;
                goodsData.listIntro = brandEntity.listIntro;
                mSpecialAdapter.addData(goodsData);
            }
        }
    }

    /**
     * Makes the error view the list's empty view; tapping it detaches and hides that view, shows
     * the progress bar and reloads from page 1.
     */
    private void setErrorView() {
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                mListView.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                mCurrentPage = 1;
                getData();
            }
        });
    }

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        switch (stateEnum) {
            case favorite_recommend_success:
                currentImageView.setImageResource(R.drawable.bt_brand_followed);
                currentImageView.setTag("selected");
                break;
            case unFavorite_recommend_success:
                currentImageView.setTag("unselected");
                break;
            case favorite_recommend_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                break;
            case unFavorite_recommend_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
                break;
        }
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity data) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity data) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity data) {

    }

    /**
     * 回调按钮触发事件
     */
    public interface CallbackClickView {
        /**
         * Receives the clicked view, which callbackClickView casts to ImageView, and the id to
         * follow or unfollow.
         */
        public void clickedView(View v, int id);
    }

    /**
     * Remembers the clicked image, then picks the action from its tag: "selected" unfollows, while
     * a null or any other tag follows.
     */
    CallbackClickView callbackClickView = new CallbackClickView() {
        @Override
        public void clickedView(View v, int id) {
            currentImageView = (ImageView) v;
            if (currentImageView.getTag() == null) {
                mFavoritePresenter.favorite(id, 3, "");
            } else {
                if (currentImageView.getTag().equals("selected")) {
                    mFavoritePresenter.unfavorite(id, 3, "");
                } else {
                    mFavoritePresenter.favorite(id, 3, "");
                }
            }
        }
    };

    private RelativeLayout to_top_button;

    /**
     * Adapter for the same two row types, with its own presenter. Follow results arrive through
     * listeners passed to each call, so its IFavoriteView callbacks stay empty. getItemViewType
     * reads the type stored in each BrandItemData.
     */
    class SpecialAdapter extends AbstractBaseAdapter implements IFavoriteView {
        private CallbackClickView mCallbackClickView;
        private FavoritePresenter favoritePresenter;

        public SpecialAdapter(Context context, CallbackClickView callbackClickView) {
            super(context);
            this.mCallbackClickView = callbackClickView;
            favoritePresenter = new FavoritePresenter(context, this);
        }

        /**
         * Sets the drawable and the "1"/"0" tag together; the follow click handler reads this tag,
         * so it must be set on every bind because row views are recycled.
         */
        private void setFavoriteState(ImageView follow_brand, boolean isFavorite) {
            if (isFavorite) {
                follow_brand.setImageResource(R.drawable.bt_recommend_favorited);
                follow_brand.setTag("1");
            } else {
                follow_brand.setImageResource(R.drawable.bt_recommend_favorite);
                follow_brand.setTag("0");
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row type picks the layout; because getViewTypeCount and getItemViewType are
            // overridden, a recycled convertView always matches that type and is reused as is.
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner, parent, false);
                }
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner_goods, parent, false);
                }
            }
            final BrandItemData data = (BrandItemData) getItem(position);
            if (type == 0) {
                ImageView iv_brand_pic = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_brand_pic);
                ImageDisplayUtils.displayRandomColorFaded(data.banner, iv_brand_pic);
                iv_brand_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.isMultiBrand) {
                            MultiBrandActivity.launch(context, data.id);
                        } else {
                            BrandDetailActivity.launch(context, data.id);
                        }
                    }
                });
                final ViewGroup vg_favorite = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_favorite);
                ImageView activity_icon = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_activity_icon);
                // The activity icon is hidden on every banner row.
                activity_icon.setVisibility(View.GONE);
                final ImageView followBrand = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_follow_brand);
                setFavoriteState(followBrand, data.isFavorite);
                // Multi-brand rows hide the follow button; single brands show it.
                if (data.isMultiBrand) {
                    followBrand.setVisibility(View.GONE);
                } else {
                    followBrand.setVisibility(View.VISIBLE);
                }
                followBrand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag "1" means followed: unfollow with data.id. Otherwise follow with
                        // data.bid. On success data.isFavorite is updated as well, so the row
                        // shows the new state when it is bound again after recycling.
                        if (followBrand.getTag().equals("1")) {
                            favoritePresenter.unfavorite(TextViewUtils.parseIntSafe(data.id), 3, "", new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    data.isFavorite = false;
                                    setFavoriteState(followBrand, false);
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
                                }

                                @Override
                                public void onFail() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
                                }
                            });

                        } else {
                            favoritePresenter.favorite(TextViewUtils.parseIntSafe(data.bid), 3, "", new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    data.isFavorite = true;
                                    setFavoriteState(followBrand, true);
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                                }

                                @Override
                                public void onFail() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                                }
                            });
                        }
                    }
                });

            } else if (type == 1) {
                // Hidden first, then shown only when the row has goods, so a recycled row without
                // goods shows nothing stale.
                ViewGroup vg_goods = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_goods);
                vg_goods.setVisibility(View.GONE);
                if (data.goodsData != null) {
                    vg_goods.setVisibility(View.VISIBLE);
                    View scrollView = CachedViewFinder.findViewCached(convertView, R.id.horizontalScrollView);
                    // A recycled row can keep the previous horizontal offset, so scrolling starts
                    // again at the left.
                    scrollView.scrollTo(0, 0);
                    // All ten slots are hidden before binding, so a row that held more products
                    // before keeps no leftover slots.
                    setGoodViewGone(convertView);
                    int len = data.goodsData.size();
                    // at most ten product slots exist in the layout
                    if (len > 10) {
                        len = 10;
                    }
                    // For example, 12 products bind slots 0 to 9 and the last two are skipped.
                    for (int i = 0; i < len; i++) {
                        final ProductResult entity = data.goodsData.get(i);
                        View itemGoodView = getGoodView(convertView, i);
                        if (itemGoodView != null) {
                            BrandItemBinder.bindProduct(context, itemGoodView, entity);
                        }
                    }
                    // The "more" area opens the same screen as tapping the banner: multi-brand or
                    // single-brand detail.
                    CachedViewFinder.findViewCached(convertView, R.id.layout_goods_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.isMultiBrand) {
                                MultiBrandActivity.launch(context, data.id);
                            } else {
                                BrandDetailActivity.launch(context, data.id);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the stored type, which must be 0 or 1 to fit the count of 2 given above.
            BrandItemData data = (BrandItemData) getItem(position);
            return data.type;
        }

        /**
         * Maps slot index 0–9 to the ten product layouts; any other index gives null, which the
         * binding loop skips.
         */
        private View getGoodView(View convertView, int position) {
            View itemGood_1 = null;
            switch (position) {
                case 0:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
                    break;
                case 1:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);
                    break;
                case 2:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods3);
                    break;
                case 3:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods4);
                    break;
                case 4:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods5);
                    break;
                case 5:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods6);
                    break;
                case 6:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods7);
                    break;
                case 7:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods8);
                    break;
                case 8:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods9);
                    break;
                case 9:
                    itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods10);
                    break;
                default:
                    break;
            }
            return itemGood_1;
        }

        private void setGoodViewGone(View convertView) {
            View itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
            itemGood_1.setVisibility(View.GONE);
            itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);
            itemGood_1.setVisibility(View.GONE);
            itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods3);
            itemGood_1.setVisibility(View.GONE);
            itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods4);
            itemGood_1.setVisibility(View.GONE);
            itemGood_1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods5);
            itemGood_1.setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods6).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods7).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods8).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods9).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods10).setVisibility(View.GONE);
        }

        /**
         * Left empty because this adapter receives follow results through the listener passed with
         * each call.
         */
        @Override
        public void callbackFavoriteState(StateEnum stateEnum) {

        }

        @Override
        public void callbackFavoriteProductData(FavoriteProductEntity data) {

        }

        @Override
        public void callbackFavoriteBrandData(FavoriteBrandEntity data) {

        }

        @Override
        public void callbackFavoriteRecommend(FavoriteRecommendEntity data) {

        }
    }
}
