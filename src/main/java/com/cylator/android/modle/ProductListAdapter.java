/*
 * Supplies product rows to a list view from results that accumulate page by page. addData either
 * replaces the rows or appends to them, then notifies the view. getView inflates or recycles a
 * row, keeping its child views in a ViewHolder, and hands the actual filling to ProductItemBinder.
 * The class implements IFavoriteView with empty callbacks so that it can be passed to
 * FavoritePresenter as its view.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.productlist.ProductListData;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.ProductListPresenter;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.ui.interfaces.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于商品列表页面的element
 *
 */
public class ProductListAdapter extends BaseAdapter implements IFavoriteView{
    private Context mContext;
    /**
     * All rows currently shown. getCount, getItem and getItemId all read from here.
     */
    private List<ProductResult> mAllEntities = new ArrayList<ProductResult>();
    private FavoritePresenter favoritePresenter;
    private ProductListPresenter productListPresenter;

    public ProductListAdapter(Context context) {
        this.mContext = context;
        // This presenter is built with a null second argument.
        productListPresenter = new ProductListPresenter(mContext,null);
        // The adapter registers itself as the favourite view, but every callback below does
        // nothing.
        favoritePresenter = new FavoritePresenter(mContext,this);
    }

    /**
     * With isRefresh true, earlier pages are dropped before adding. For example, a refresh with 20
     * products gives 20 rows, and a following call with false and 20 more gives 40.
     */
    public void addData(ProductListData productData,boolean isRefresh) {
        if (isRefresh){
            mAllEntities.clear();
        }
        mAllEntities.addAll(productData.getResult().getProductList());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllEntities.size();
    }

    @Override
    public ProductResult getItem(int position) {
        return mAllEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from parsing the product's pid string. A pid that is not a decimal number
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(mAllEntities.get(position).pid);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated only when there is no view to recycle, and its looked-up children
        // are stored in the tag for reuse.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_product, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_top_line = (TextView) view.findViewById(R.id.tv_top_line);

            viewHolder.product_name = (TextView) view.findViewById(R.id.product_name);
            viewHolder.product_price = (TextView) view.findViewById(R.id.product_price);
            viewHolder.product_from = (TextView) view.findViewById(R.id.product_from);
            viewHolder.product_price_line = (TextView) view.findViewById(R.id.product_price_line);

            viewHolder.img_product = (ImageView) view.findViewById(R.id.img_product);
            viewHolder.flag = (ImageView) view.findViewById(R.id.flag);
            viewHolder.vg_product_tag = (ViewGroup) view.findViewById(R.id.vg_product_tag);
            viewHolder.tv_product_tag = (TextView) view.findViewById(R.id.tv_product_tag);
            viewHolder.iv_product_tag_bg = (ImageView) view.findViewById(R.id.iv_product_tag_bg);
            viewHolder.tv_coupon_message = (TextView) view.findViewById(R.id.tv_coupon_message);
            viewHolder.tv_is_out_stock = (TextView) view.findViewById(R.id.tv_is_out_stock);
            viewHolder.iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Only positions 0 and 1 show the top line. The else branch must reset it to GONE, or a
        // recycled view from position 0 or 1 would keep the line visible.
        if (position == 0 || position == 1) {
            viewHolder.tv_top_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_top_line.setVisibility(View.GONE);
        }

        // The binder fills the row from the product at this position.
        ProductItemBinder.bindProductItem(100,1,mContext,view, getItem(position),2);
        return view;
    }

    /**
     * Favourite callbacks are required by IFavoriteView and intentionally left empty here.
     */
    @Override
    public void callbackFavoriteState(StateEnum state) {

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

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView tv_top_line;
        public TextView product_name;
        public TextView product_price;
        public TextView product_from;
        public TextView product_price_line;
        public ImageView img_product;
        public ImageView flag;
        public ViewGroup vg_product_tag;
        public TextView tv_product_tag;
        public ImageView iv_product_tag_bg;
        public TextView tv_coupon_message;
        public TextView tv_is_out_stock;
        public ImageView iv_favorite;
    }
}
