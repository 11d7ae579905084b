/*
 * Shows a list of viewed products and lets each row toggle that product's favorite state. Pages of
 * entities arrive through addData, and getView binds one entity per recycled row through a
 * ViewHolder. Clicking a row's heart icon sends a favorite or unfavorite request of type 1 through
 * FavoritePresenter. The icon's tag, "1" or "0", records the state on screen and decides which
 * request a click sends, and a successful reply updates both the entity and the icon. Each click
 * writes currentClickView and currentPosition, and only callbackFavoriteState reads them.
 */
package com.cylator.android.modle.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.ProductListPresenter;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryListAdapter extends BaseAdapter implements IFavoriteView {

    /**
     * Rows in display order. Positions given to getItem, getItemId and the click handler index
     * into this list. Changes go through addData or clear, which both call notifyDataSetChanged so
     * the list view re-reads the count.
     */
    private List<ViewHistoryEntity.ResultEntity.ListEntity> mAllEntities = new ArrayList<>();
    /**
     * Used here only to load the two row images in getView; it is built with a null second
     * argument.
     */
    private ProductListPresenter productListPresenter;
    private Context mContext;
    /**
     * Icon and row index of the most recent click, kept for callbackFavoriteState; each new click
     * overwrites both.
     */
    private ImageView currentClickView;
    private int currentPosition;
    /**
     * Built with this adapter as its view, so replies to calls made without a listener are
     * reported to callbackFavoriteState.
     */
    private FavoritePresenter favoritePresenter;

    public ViewHistoryListAdapter(Context context) {
        mContext = context;
        productListPresenter = new ProductListPresenter(mContext, null);
        favoritePresenter = new FavoritePresenter(mContext, this);
    }

    /**
     * Applies a product favorite or unfavorite result to the row recorded by the last click:
     * success swaps the icon and updates the entity, failure only shows a toast, and any other
     * state passes through the switch with no effect. It needs a prior click, since
     * currentClickView is null until then.
     */
    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        switch (stateEnum) {
            case favorite_product_success:
                currentClickView.setImageResource(R.drawable.icon_goods_favorited);
                mAllEntities.get(currentPosition).setIsFavorite(true);
                break;
            case favorite_product_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                break;
            case unFavorite_product_success:
                currentClickView.setImageResource(R.drawable.icon_goods_favorite);
                mAllEntities.get(currentPosition).setIsFavorite(false);
                break;
            case unFavorite_product_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
                break;
        }
    }

    /**
     * List replies are not used by this adapter, so the three data callbacks do nothing.
     */
    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity recommendEntity) {

    }

    /**
     * With refresh true the new page replaces the list, otherwise it is appended; for example 20
     * rows plus a page of 10 gives getCount 30, or 10 on refresh. A null list makes addAll throw
     * NullPointerException.
     */
    public void addData(List<ViewHistoryEntity.ResultEntity.ListEntity> entities, boolean refresh) {
        if (refresh) {
            mAllEntities.clear();
        }
        mAllEntities.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllEntities.size();
    }

    @Override
    public ViewHistoryEntity.ResultEntity.ListEntity getItem(int position) {
        return mAllEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the product id as the row id; a pid that is null or not a decimal long makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(mAllEntities.get(position).getPid());
    }

    /**
     * Sets the favorited or plain icon and stores "1" or "0" as the view tag. The click handler
     * reads this tag to choose unfavorite or favorite, so the icon and tag are always written
     * together.
     */
    private void setGoodsFavoriteState(ImageView iv_favorite, boolean isFavorite) {
        if (isFavorite) {
            iv_favorite.setImageResource(R.drawable.icon_goods_favorited);
            iv_favorite.setTag("1");
        } else {
            iv_favorite.setImageResource(R.drawable.icon_goods_favorite);
            iv_favorite.setTag("0");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row inflates the layout and caches its child views in a ViewHolder kept as the
        // row's tag; a recycled row takes that holder back and skips the lookups.
        if (convertView == null) {
            // With a null root, the layout parameters declared on the item layout's root element
            // are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_history_list, null);
            viewHolder = new ViewHolder();
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            viewHolder.product_from = (TextView) convertView.findViewById(R.id.product_from);
            viewHolder.product_price_line = (TextView) convertView.findViewById(R.id.product_price_line);
            viewHolder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            viewHolder.flag = (ImageView) convertView.findViewById(R.id.flag);
            viewHolder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            viewHolder.vg_product_tag = (ViewGroup) convertView.findViewById(R.id.vg_product_tag);
            viewHolder.tv_product_tag = (TextView) convertView.findViewById(R.id.tv_product_tag);
            viewHolder.iv_product_tag_bg = (ImageView) convertView.findViewById(R.id.iv_product_tag_bg);
            viewHolder.tv_coupon_message = (TextView) convertView.findViewById(R.id.tv_coupon_message);
            viewHolder.tv_is_out_stock = (TextView) convertView.findViewById(R.id.tv_is_out_stock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only at inflation, because a recycled row shows a
        // new position and an old listener would act on the wrong entity.
        viewHolder.iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read at click time from the position captured at this bind, and
                // the success callbacks below update that same object.
                final ViewHistoryEntity.ResultEntity.ListEntity entity = getItem(position);
                String pid = entity.getPid();
                currentClickView = (ImageView) v;
                currentPosition = position;
                // The tag decides the direction: "1" unfavorites, anything else favorites. The pid
                // must parse as an int or parseInt throws. Without a login the presenter opens the
                // login screen and neither callback runs.
                if (viewHolder.iv_favorite.getTag().equals("1")) {
                    favoritePresenter.unfavorite(Integer.parseInt(pid), 1, "",
                            new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));
                                    // The listener passed here takes the result, so
                                    // callbackFavoriteState is not reached; the entity, icon and
                                    // tag are updated here.
                                    entity.setIsFavorite(false);
                                    setGoodsFavoriteState(viewHolder.iv_favorite, false);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    favoritePresenter.favorite(Integer.parseInt(pid), 1, "",
                            new FavoritePresenter.iFavoriteListener() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_favorite_success));
                                    entity.setIsFavorite(true);
                                    setGoodsFavoriteState(viewHolder.iv_favorite, true);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }
            }
        });
        // Restores the icon and tag from the entity on every bind, since a recycled row still
        // shows the previous item's state.
        setGoodsFavoriteState(viewHolder.iv_favorite, getItem(position).isFavorite());

        viewHolder.product_name.setText(getItem(position).getTitle());
        // Prices are stored as strings on the entity and are shown through
        // TextViewUtils.parseIntOrDefault, prefixed with the yuan sign.
        viewHolder.product_price.setText("¥" + TextViewUtils.parseIntOrDefault(getItem(position).getRmbPrice()));
        viewHolder.product_from.setText(getItem(position).getShipMessage());

        String originalRmbPrice = getItem(position).getOriginalRmbPrice();
        // The crossed-out original price is hidden when TextViewUtils.isZeroValue reports it as
        // zero. Its text is cleared too, so a recycled row keeps no earlier price.
        if (TextViewUtils.isZeroValue(originalRmbPrice)) {
            viewHolder.product_price_line.setText("");
            viewHolder.product_price_line.setVisibility(View.GONE);
        } else {
            viewHolder.product_price_line.setText("¥" + TextViewUtils.parseIntOrDefault(originalRmbPrice));
            viewHolder.product_price_line.setVisibility(View.VISIBLE);
        }

        // The strike-through is applied on each bind, whether or not the line is visible.
        TextViewUtils.setStrikeThrough(viewHolder.product_price_line);
        // Both images are requested again on each bind, so a recycled row asks for the current
        // item's pictures.
        productListPresenter.loadImage(viewHolder.img_product, getItem(position).getPic(), 2);
        productListPresenter.loadImage(viewHolder.flag, getItem(position).getFlag(), 1);

        String couponMessage = getItem(position).getCouponMessage();
        // TextUtils.isEmpty treats null and an empty string alike, so a missing coupon message
        // hides the line.
        if (TextUtils.isEmpty(couponMessage)) {
            viewHolder.tv_coupon_message.setText("");
            viewHolder.tv_coupon_message.setVisibility(View.GONE);
        } else {
            viewHolder.tv_coupon_message.setText(couponMessage);
            viewHolder.tv_coupon_message.setVisibility(View.VISIBLE);
        }
        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // out-of-stock label.
        if (getItem(position).isIsOutStock()) {
            viewHolder.tv_is_out_stock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_is_out_stock.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Empties the rows and notifies the list view, so getCount drops to 0.
     */
    public void clear() {
        mAllEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reached afterwards
     * through the row's tag.
     */
    private static class ViewHolder {
        public TextView product_name;
        public TextView product_price;
        public TextView product_from;
        public TextView product_price_line;
        public ImageView img_product;
        public ImageView flag;
        public ImageView iv_favorite;
        public ViewGroup vg_product_tag;
        public TextView tv_product_tag;
        public ImageView iv_product_tag_bg;
        public TextView tv_coupon_message;
        public TextView tv_is_out_stock;
    }
}
