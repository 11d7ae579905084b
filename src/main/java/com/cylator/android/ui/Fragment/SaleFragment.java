/*
 * Shows a paged, pull-to-refresh list of special-offer products for one type id. Pages are
 * requested through SpecialOfferPresenter, which reports back via the ISpecialOfferView callbacks
 * getDataSuccess and getDataFailed. The gesture listeners and both callbacks share mCurrentPage:
 * loads raise or reset it, and empty or failed results lower it again. The root view is built once
 * and reused, so the list, adapter and page survive view re-creation. SaleAdapter draws each
 * product row and sends taps to the product detail screen.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.listener.OnFragmentRefreshBegin;
import com.cylator.android.modle.SpecialOfferEntity;
import com.cylator.android.presenter.SpecialOfferPresenter;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.interfaces.ISpecialOfferView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SaleFragment extends BaseFragment implements ISpecialOfferView{

    /**
     * Argument keys for the type id and the product list handed to newInstance.
     */
    private static final String TYPE_ID = "id";
    private static final String LIST = "list";
    private int mTypeId;
    private ArrayList<SpecialOfferEntity.Product> mDataList;
    private View mRootView;
    private LoadMoreListView mLvSale;
    private SaleAdapter mSaleAdapter;
    private SpecialOfferPresenter mSpecialOfferPresenter;
    /**
     * 1-based page that the next result belongs to; it drops back after an empty or failed load,
     * so the same page is asked for again.
     */
    private int mCurrentPage = 1;
    /**
     * Optional callback told when a load ends, whether it succeeded or failed.
     */
    private OnFragmentRefreshBegin onFragmentRefreshBegin;

    public static SaleFragment newInstance(int id ,ArrayList<SpecialOfferEntity.Product> list) {
        SaleFragment fragment = new SaleFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_ID, id);
        args.putParcelableArrayList(LIST,list);
        // Values go into the arguments Bundle so that onCreate can read them back, including when
        // the framework re-creates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnFragmentRefreshBegin listener) {
        this.onFragmentRefreshBegin = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeId = getArguments().getInt(TYPE_ID);
            mDataList = getArguments().getParcelableArrayList(LIST);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_sale;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a second call, the cached root view is detached from its old parent, because a View
        // can only have one parent. initView is also skipped, so the first load is not repeated.
        if(mRootView != null){
            ViewGroup p = (ViewGroup)mRootView.getParent();
            if(p != null){
                p.removeView(mRootView);
            }
        }else {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            initView();
        }
        return mRootView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before the view exists, and otherwise asks the ListView inside the
        // pull-to-refresh wrapper.
        return mLvSale != null && mLvSale.getRefreshableView().canScrollVertically(direction);
    }

    /**
     * 从第一页重新加载当前列表
     */
    public void pullDownToRefresh(){
        // Resetting to page 1 makes the success callback replace the adapter data instead of
        // appending to it.
        mCurrentPage = 1;
        this.getData();
    }

    private void initView() {
        mLvSale = (LoadMoreListView) mRootView.findViewById(R.id.lv_group);
        // Only the pull-from-start gesture is enabled, so further pages come from the last-item
        // listener below.
        mLvSale.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvSale.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;

                getData();
            }
        });
        mLvSale.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // No new page is requested while the footer view is visible; the result callbacks
                // hide it again.
                if (mLvSale.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage ++;
                    getData();
                }
            }
        });

        // The adapter and presenter must exist before the first getData call below.
        mSaleAdapter = new SaleAdapter(getActivity());
        mLvSale.setAdapter(mSaleAdapter);

        mSpecialOfferPresenter = new SpecialOfferPresenter(getActivity(), this);

        showProgressBar();
        getData();
    }

    private void getData() {
        // Clamps the page to at least 1. For example, a failure on page 1 lowers it to 0, and the
        // next load still asks for page 1.
        if(mCurrentPage <= 0){
            mCurrentPage = 1;
        }
        // The presenter answers through getDataSuccess or getDataFailed on this fragment.
        mSpecialOfferPresenter.loadSpecialOffers(mTypeId, mCurrentPage);
    }

    @Override
    public void getDataSuccess(SpecialOfferEntity entity) {
        // Every refresh indicator is cleared first, whatever the result holds.
        if(onFragmentRefreshBegin!=null){
            onFragmentRefreshBegin.onRefreshComplete();
        }
        mLvSale.hideFooterView();
        mLvSale.onRefreshComplete();
        hideProgressBar();
        // A null result or an empty list undoes the increment: if page 3 comes back empty,
        // mCurrentPage becomes 2, and the next scroll asks for page 3 again. Page 1 replaces the
        // rows; later pages are appended.
        if(entity.result == null){
            mCurrentPage--;
        }else if(entity.result.list.size() <= 0){
            mCurrentPage--;
        }else if (mCurrentPage == 1) {
            mSaleAdapter.setListData(entity.result.list);
        }else{
            mSaleAdapter.addListData(entity.result.list);
        }
    }

    @Override
    public void getDataFailed(String msg) {
        if(onFragmentRefreshBegin!=null){
            onFragmentRefreshBegin.onRefreshComplete();
        }
        mLvSale.hideFooterView();
        mLvSale.onRefreshComplete();
        hideProgressBar();
        // The page that failed is rolled back so that the next load retries it.
        mCurrentPage--;
        ToastUtils.showToast(AppUtils.getString(R.string.toast_load_data_err));
    }

    /**
     * Row adapter; the product list it draws is stored by AbstractBaseAdapter and changed through
     * setListData and addListData.
     */
    class SaleAdapter extends AbstractBaseAdapter{

        public SaleAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when there is no recycled row, and child views are then
            // looked up through CachedViewFinder.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.item_sale, null);

            final SpecialOfferEntity.Product product = (SpecialOfferEntity.Product) getListData().get(position);

            TextView tvTopLine = CachedViewFinder.findViewCached(convertView, R.id.tv_top_line);
            ImageView ivGoodsImg = CachedViewFinder.findViewCached(convertView, R.id.iv_goods_img);
            TextView tvSoldOutGoods = CachedViewFinder.findViewCached(convertView, R.id.tv_sold_out);
            ImageView ivCountry = CachedViewFinder.findViewCached(convertView, R.id.iv_country);
            TextView tvShip = CachedViewFinder.findViewCached(convertView, R.id.tv_ship);
            TextView tvGoodsName = CachedViewFinder.findViewCached(convertView, R.id.tv_goods_name);
            TextView tvGoodsPrice = CachedViewFinder.findViewCached(convertView, R.id.tv_goods_price);
            ImageView ivPriceCut = CachedViewFinder.findViewCached(convertView, R.id.iv_price_cut);
            TextView tvGoodsOriginPrice = CachedViewFinder.findViewCached(convertView, R.id.tv_goods_origin_price);
            // The strike-through is applied on every bind, so recycled rows keep it as well.
            TextViewUtils.setStrikeThrough(tvGoodsOriginPrice);
            ViewGroup vgBuy = CachedViewFinder.findViewCached(convertView, R.id.vg_buy);
            TextView tvPriceCut = CachedViewFinder.findViewCached(convertView, R.id.tv_price_cut);
            TextView tvPriceCutTip = CachedViewFinder.findViewCached(convertView, R.id.tv_price_tip);
            TextView tvCheapTheSame = CachedViewFinder.findViewCached(convertView, R.id.tv_sale_tip);
            TextView tvTime = CachedViewFinder.findViewCached(convertView, R.id.tv_time);
            ViewGroup vgSale = CachedViewFinder.findViewCached(convertView, R.id.vg_sale);

            // Only the first row shows the top line; the else branch clears it on recycled rows.
            if(position == 0){
                tvTopLine.setVisibility(View.VISIBLE);
            }else{
                tvTopLine.setVisibility(View.GONE);
            }

            // Tapping the row opens the product detail screen, with the product id passed as a
            // string.
            vgSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(getActivity(), "" + product.pid);
                }
            });

            ImageLoader.getInstance().displayImage(product.pic, ivGoodsImg);


            // The sold-out label is set in both directions because the row view may be recycled
            // from another product.
            if(product.outofstock){
                tvSoldOutGoods.setVisibility(View.VISIBLE);
            }else{
                tvSoldOutGoods.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(product.flag, ivCountry);


            tvShip.setText(product.shipMessage);
            tvGoodsName.setText(product.title);
            tvGoodsPrice.setText("¥" + product.rmbPrice);
            tvGoodsOriginPrice.setText("¥" +product.historyMinPrice);

            // Two density-independent pixels converted to pixels; both price-tag styles use it as
            // padding.
            int dp2px = AndroidUtils.dpToPx(2.0F, getActivity());

            // A product marked as risen gets the grey tag with fixed text; any other product gets
            // the red tag showing the amount saved.
            if(product.isRise){
                vgBuy.setBackgroundResource(R.drawable.bg_price_cut_grey);
                vgBuy.setPadding(dp2px,dp2px,dp2px,dp2px);
                tvPriceCut.setText(AppUtils.getString(R.string.button_rise_price));
                tvPriceCut.setTextColor(AppUtils.getColor(R.color.white));
                tvPriceCutTip.setTextColor(AppUtils.getColor(R.color.color_999));
            } else{
                vgBuy.setBackgroundResource(R.drawable.bg_price_cut_red);
                vgBuy.setPadding(dp2px,dp2px,dp2px,dp2px);
                // savePrice stays "0" when dropRmbPrice is null or not numeric, because the parse
                // throws and the exception is ignored.
                String savePrice = "0";
                try {
                    savePrice= String.format(getString(R.string.float_value), Float.parseFloat(product.dropRmbPrice));
                }catch (Exception e){

                }
                tvPriceCut.setText(AppUtils.getString(R.string.save_money) + savePrice + AppUtils.getString(R.string.yuan));
                tvPriceCut.setTextColor(AppUtils.getColor(R.color.white));
                tvPriceCutTip.setTextColor(AppUtils.getColor(R.color.red_cylator));
            }

            tvTime.setText(product.time);

            ivPriceCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_30days_cheap));
                }
            });

            vgBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sold-out product only shows a toast; otherwise the buy button opens the
                    // same detail screen as the row.
                    if(product.outofstock){
                        ToastUtils.showToast(AppUtils.getString(R.string.button_have_sold_out));
                    }else{
                        ProductDetailActivity.launch(getActivity(), "" + product.pid);
                    }
                }
            });

            return convertView;
        }
    }
}
