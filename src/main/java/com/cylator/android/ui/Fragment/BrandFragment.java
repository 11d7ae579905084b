/*
 * Shows one category's brands as a paged, pull-to-refresh list, where each brand becomes a banner
 * row and, when it carries activity goods, a row of up to ten products after it. newInstance
 * stores the category id in the arguments, onCreate reads it back, and onCreateView wires the list
 * and loads page 1. getData sends the page request: on success updateData turns the page into
 * rows, and on failure mCurrentPage is rolled back and a retry view is shown if nothing is listed.
 * mCurrentPage is the shared state: refresh and retry reset it to 1, reaching the last row raises
 * it, and empty or failed pages lower it again. The inner BrandAdapter draws the same two row
 * types and handles following a brand.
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
import com.cylator.android.api.ActivityBrandListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ActivityListBrandResult;
import com.cylator.android.bean.BrandResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.BrandBannerGoodsAdapter;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class BrandFragment extends BaseFragment {
    /**
     * Category sent with every page request; it stays 0 when the fragment has no arguments.
     */
    private int categoryId;
    /**
     * 1-based number of the page last requested; it is raised before a next-page load and lowered
     * again when that page fails or comes back empty.
     */
    private int mCurrentPage = 1;
    private LoadMoreListView mListView;
    private BrandBannerGoodsAdapter mBrandAdapter;
    private View mRootView;
    private RelativeLayout to_top_button;

    /**
     * The id travels in the arguments Bundle rather than a field so that it is still there when
     * Android re-creates the fragment.
     */
    public static BrandFragment newInstance(int categoryId) {
        BrandFragment fragment = new BrandFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            categoryId = getArguments().getInt("categoryId");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (LoadMoreListView) mRootView.findViewById(R.id.lv_brand);
        // Only pulling from the top is enabled, so onPullUpToRefresh stays empty; later pages load
        // through the last-item listener instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes updateData clear the adapter first, so a refresh
                // replaces the rows instead of appending to them.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page is requested only while the footer is not showing; onFinish and
                // updateData hide it after each response.
                if (mListView.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage += 1;
                    getData();
                }
            }
        });
        // Rows are drawn from the BrandItemData objects that updateData adds to this adapter.
        mBrandAdapter = new BrandBannerGoodsAdapter(getActivity(), 0);
        mListView.setAdapter(mBrandAdapter);
        to_top_button = (RelativeLayout) mRootView.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection jumps straight to the first row without a smooth scroll.
                mListView.getRefreshableView().setSelection(0);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once the first visible position passes 1 (0 is the list's
                // loading header), that is, from the second row on.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        // The progress bar shown for the first load is hidden again in onFinish and updateData.
        showProgressBar();
        getData();
        return mRootView;
    }

    private void getData() {
        // This clamp matters after failures: if page 1 fails, onFailure lowers mCurrentPage to 0,
        // and the next call sends page 1 again instead of 0.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        ApiRequestManager.getInstance().add(new ApiRequest<ActivityListBrandResult>(this,
                new ActivityBrandListRequest(mCurrentPage,categoryId)) {
            @Override
            public void onSuccess(ActivityListBrandResult data) {
                handleResult(data);
            }

            public void handleResult(ActivityListBrandResult data) {
                // super.onSuccess runs before the rows change; data.list is passed on even when
                // null, and updateData treats that like an empty page.
                super.onSuccess(data);
                updateData(data.list);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Undoes the increment made for this page, so the next scroll to the bottom asks
                // for it again; a failed page 1 gives 0, which getData raises back to 1.
                mCurrentPage--;
                // The retry view appears only when the list is empty, so a failed later page
                // leaves the rows already shown in place.
                if (mBrandAdapter.getCount() <= 0) {
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // These are the same three hiding steps that updateData takes before it adds rows.
                mListView.hideFooterView();
                mListView.onRefreshComplete();
                hideProgressBar();
            }
        });
    }

    /**
     * Turns one page of BrandResult into adapter rows: page 1 replaces the adapter's contents, and
     * later pages are appended.
     */
    private void updateData(List<BrandResult> brandDateList) {
        mListView.hideFooterView();
        mListView.onRefreshComplete();
        hideProgressBar();
        // A null or empty page leaves the rows unchanged and lowers mCurrentPage, so reaching the
        // end again requests the same page.
        if (brandDateList == null) {
            mCurrentPage--;
            return;
        }
        if (brandDateList.size() <= 0) {
            mCurrentPage--;
            return;
        }
        // Clearing only on page 1 keeps earlier pages when a later one arrives.
        if (mCurrentPage == 1) {
            mBrandAdapter.clear();
        }
        int listSize = brandDateList.size();
        for (int i = 0; i < listSize; i++) {
            BrandResult brandDate = brandDateList.get(i);
            // Type 0 is the banner row and carries the fields the banner and follow button need.
            BrandItemData item0 = new BrandItemData(0);
            item0.banner = brandDate.banner;
            item0.id = brandDate.id;
            item0.bid = brandDate.bid;
            item0.isFavorite = brandDate.isFavorite;
            item0.isMultiBrand = brandDate.isMultiBrand;
            item0.favoriteCount = brandDate.favoriteCount;
            item0.tagType = brandDate.tagType;
            item0.endTime = brandDate.endTime;
            mBrandAdapter.addData(item0);
            // The goods row follows its banner only when activityData is non-null, so a page of 3
            // brands where 2 have activity data adds 5 rows.
            if(brandDate.activityData!=null) {
                BrandItemData item1 = new BrandItemData(1);
                item1.goodsData = brandDate.activityData;
                item1.id = brandDate.id;
                item1.isMultiBrand = brandDate.isMultiBrand;
                item1.tagList = brandDate.tagList;
                mBrandAdapter.addData(item1);
            }
        }
    }

    /**
     * The base fragment's error view becomes the list's empty view, so it stands in for the list
     * while the adapter has no rows.
     */
    private void setErrorView() {
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar();
                // Detach and hide the error view, then reload from page 1 the same way a
                // pull-to-refresh does.
                mListView.setEmptyView(null);
                errorView.setVisibility(View.GONE);
                mCurrentPage = 1;
                getData();
            }
        });
    }

    /**
     * Adapter for the two row types that updateData builds: type 0 is a brand banner with a follow
     * button, and type 1 is a horizontal strip of up to ten products. It is the IFavoriteView of
     * its own FavoritePresenter, but follow results reach the row through the listener passed with
     * each call.
     */
    class BrandAdapter extends AbstractBaseAdapter implements IFavoriteView {

        private FavoritePresenter favoritePresenter;

        public BrandAdapter(Context context) {
            super(context);
            favoritePresenter = new FavoritePresenter(context, this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each type inflates its own layout only when there is no recycled view; ListView
            // hands back recycled views of the matching type because getItemViewType keeps the two
            // apart.
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner, parent,
                            false);
                }
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner_goods, parent,
                            false);
                }
            }
            final BrandItemData item = (BrandItemData) getItem(position);
            if (type == 0) {
                ImageView iv_brand_pic = CachedViewFinder.findViewCached(convertView, R.id.iv_brand_pic);
                ImageDisplayUtils.displayRandomColorFaded(item.banner, iv_brand_pic);

                // Listeners are set again on every bind, because a recycled row would otherwise
                // still open the previous item.
                iv_brand_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isMultiBrand) {
                            MultiBrandActivity.launch(context, item.id);
                        } else {
                            BrandDetailActivity.launch(context, item.id);
                        }
                    }
                });
                final ViewGroup vg_favorite = CachedViewFinder.findViewCached(convertView, R.id.vg_favorite);
                ImageView iv_activity_icon = CachedViewFinder.findViewCached(convertView, R.id.iv_activity_icon);
                iv_activity_icon.setVisibility(View.GONE);
                final ImageView iv_follow_brand = CachedViewFinder.findViewCached(convertView, R.id.iv_follow_brand);
                // The follow state is read from item.isFavorite on every bind, so a recycled view
                // shows the current row's state.
                setFavoriteState(iv_follow_brand, item.isFavorite);
                // Multi-brand entries get no follow button.
                if (item.isMultiBrand) {
                    iv_follow_brand.setVisibility(View.GONE);
                } else {
                    iv_follow_brand.setVisibility(View.VISIBLE);
                }
                iv_follow_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is written only by setFavoriteState and matches what is shown:
                        // "1" means followed, so a click unfollows, and any other value follows.
                        if (iv_follow_brand.getTag().equals("1")) {
                            //取消关注
                            favoritePresenter.unfavorite(TextViewUtils.parseIntSafe(item.id), 2, "", new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    // The model is updated along with the icon so that the row
                                    // keeps the new state when it is drawn again after scrolling.
                                    item.isFavorite = false;
                                    setFavoriteState(iv_follow_brand, false);
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
                                }

                                @Override
                                public void onFail() {
                                    // On failure both item.isFavorite and the icon keep their
                                    // previous state.
                                    ToastUtils.showToast("取消关注失败，请稍后再试");
                                }
                            });
                        } else {
                            //关注
                            favoritePresenter.favorite(TextViewUtils.parseIntSafe(item.bid), 2, "", new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    item.isFavorite = true;
                                    setFavoriteState(iv_follow_brand, true);
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                                }

                                @Override
                                public void onFail() {
                                    ToastUtils.showToast("关注失败，请稍后再试");
                                }
                            });
                        }
                    }
                });
            } else if (type == 1) {
                final ViewGroup vg_goods = CachedViewFinder.findViewCached(convertView, R.id.vg_goods);
                // Hidden first so that a recycled row whose item has no goods data shows no
                // leftover products.
                vg_goods.setVisibility(View.GONE);
                if (item.goodsData != null) {
                    vg_goods.setVisibility(View.VISIBLE);
                    View hsv = CachedViewFinder.findViewCached(convertView, R.id.horizontalScrollView);
                    // A recycled row keeps its old horizontal offset, so the strip is scrolled
                    // back to the start for the new item.
                    hsv.scrollTo(0, 0);
                    // All ten slots are hidden and then only as many are bound as there are
                    // products: with 3 products slots 1–3 are bound and 4–10 stay hidden, and with
                    // 14 only the first 10 are used.
                    setGoodViewGone(convertView);
                    int itemSize = item.goodsData.size();
                    int len = itemSize > 10 ? 10 : itemSize;
                    for (int i = 0; i < len; i++) {
                        ProductResult bigRecommendData = item.goodsData.get(i);
                        View goodView = getGoodView(convertView, i);
                        if (goodView != null) {
                            BrandItemBinder.bindProduct(context, goodView, bigRecommendData);
                        }
                    }
                    // The more area opens the same screen as tapping the banner.
                    CachedViewFinder.findViewCached(convertView, R.id.layout_goods_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isMultiBrand) {
                                MultiBrandActivity.launch(context, item.id);
                            } else {
                                BrandDetailActivity.launch(context, item.id);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Maps a 0-based index to one of the ten fixed slot layouts; any other index gives null,
         * which getView skips.
         */
        private View getGoodView(View convertView, int i) {
            View view = null;
            switch (i) {
                case 0:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
                    break;
                case 1:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);
                    break;
                case 2:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods3);
                    break;
                case 3:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods4);
                    break;
                case 4:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods5);
                    break;
                case 5:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods6);
                    break;
                case 6:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods7);
                    break;
                case 7:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods8);
                    break;
                case 8:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods9);
                    break;
                case 9:
                    view = CachedViewFinder.findViewCached(convertView, R.id.layout_goods10);
                    break;
                default:
                    break;
            }
            return view;
        }

        private void setGoodViewGone(View convertView) {
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods1).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods2).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods3).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods4).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods5).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods6).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods7).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods8).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods9).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.layout_goods10).setVisibility(View.GONE);
        }

        @Override
        public int getViewTypeCount() {
            // This must cover every type value the rows use, which here are 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type stored on the item, so every entry must be a BrandItemData whose type
            // is 0 or 1 to stay within getViewTypeCount.
            BrandItemData item = (BrandItemData) getItem(position);
            return item.type;
        }

        /**
         * Sets both the icon and the tag, since the click handler chooses follow or unfollow from
         * the tag.
         */
        private void setFavoriteState(ImageView iv_follow_brand, boolean isFavorite) {
            if (isFavorite) {
                iv_follow_brand.setImageResource(R.drawable.bt_brand_followed);
                iv_follow_brand.setTag("1");
            } else {
                iv_follow_brand.setImageResource(R.drawable.bt_brand_follow);
                iv_follow_brand.setTag("0");
            }

        }

        /**
         * The presenter's view callbacks are left empty; the outcome of each follow or unfollow
         * arrives through the listener given with that call.
         */
        @Override
        public void callbackFavoriteState(StateEnum stateEnum) {

        }

        @Override
        public void callbackFavoriteProductData(FavoriteProductEntity entity) {

        }

        @Override
        public void callbackFavoriteBrandData(FavoriteBrandEntity entity) {

        }

        @Override
        public void callbackFavoriteRecommend(FavoriteRecommendEntity entity) {

        }
    }

}
