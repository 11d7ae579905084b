/*
 * Binds one ProductResult into an already-inflated cell. A click on the cell opens the product's
 * detail. The image, flag, name, prices, shipping text, tag, coupon and stock views are filled
 * from the record, and an optional heart toggles the favorite. A successful toggle writes back
 * into the same ProductResult, so a later bind of that object shows the new state. Each visibility
 * is set in both directions, so the result never depends on what the cell showed before.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

/**
 * Fills one product cell (layout_home_product) and opens the product's detail on click.
 */
public class ProductItemBinder {

    private ProductItemBinder() {
    }

    /**
     * @param style        the kind of list the cell is in; every kind shows the same fields
     * @param showFavorite 1 shows the favorite heart, which toggles the product's favorite; 0
     *                     hides it
     * @param imgType      the image size asked of the image server (AndroidUtils.scaleImageUrl)
     */
    public static void bindProductItem(int style, int showFavorite, final Context context, View itemView,
                                       final ProductResult product, int imgType) {
        // This is set on every bind, so a tap always opens the product the cell was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.launch(context, product.pid, product.attrId);
            }
        });
        ImageView imgProduct = CachedViewFinder.findViewCached(itemView, R.id.img_product);
        ImageDisplayUtils.displayImage(AndroidUtils.scaleImageUrl(product.pic, imgType), imgProduct);
        ImageView flag = CachedViewFinder.findViewCached(itemView, R.id.flag);
        // With no flag URL the badge is hidden rather than left showing an earlier image.
        if (TextUtils.isEmpty(product.flag)) {
            flag.setVisibility(View.GONE);
        } else {
            flag.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayImage(product.flag, flag);
        }

        TextView name = CachedViewFinder.findViewCached(itemView, R.id.product_name);
        name.setText(product.title);
        // Both price views take rmbPrice; the second view also receives originalRmbPrice.
        PriceTextHelper.setConvertedYenPrice((TextView) CachedViewFinder.findViewCached(itemView, R.id.product_price), product.rmbPrice);
        PriceTextHelper.setConvertedPrice((TextView) CachedViewFinder.findViewCached(itemView, R.id.product_price_line),
                product.rmbPrice, product.originalRmbPrice);
        TextViewUtils.setTextOrFallback((TextView) CachedViewFinder.findViewCached(itemView, R.id.product_from), product.shipMessage, "");

        // productTag wins, and product_tag is used only when productTag is null or empty. For
        // example, productTag "" and product_tag "X" give "X".
        String tag = TextUtils.isEmpty(product.productTag) ? product.product_tag : product.productTag;
        View tagGroup = CachedViewFinder.findViewCached(itemView, R.id.vg_product_tag);
        // The group is hidden when both fields are empty, but the text is still set, to null or
        // empty.
        tagGroup.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        ((TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_product_tag)).setText(tag);

        TextView coupon = CachedViewFinder.findViewCached(itemView, R.id.tv_coupon_message);
        // A null or empty message clears the text and hides the view.
        coupon.setText(TextUtils.isEmpty(product.couponMessage) ? "" : product.couponMessage);
        coupon.setVisibility(TextUtils.isEmpty(product.couponMessage) ? View.GONE : View.VISIBLE);
        CachedViewFinder.findViewCached(itemView, R.id.tv_is_out_stock).setVisibility(product.isOutStock ? View.VISIBLE : View.GONE);

        // Any value other than 1 hides the heart, not only 0.
        bindFavorite(context, (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_favorite), product, showFavorite == 1);
    }

    private static void bindFavorite(Context context, final ImageView favorite, final ProductResult product, boolean show) {
        favorite.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        setFavoriteIcon(favorite, product.isFavorite);
        // One presenter is made per bind and shared by all taps on this heart.
        final FavoritePresenter presenter = new FavoritePresenter(context, null);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is read at tap time, so each tap asks for the opposite of the stored state.
                // For example, isFavorite false sends a favorite request.
                final boolean toFavorite = !product.isFavorite;
                FavoritePresenter.iFavoriteListener listener = new FavoritePresenter.iFavoriteListener() {
                    @Override
                    public void onSuccess() {
                        // The state and icon change only on success. After a failure both stay as
                        // they were, so the next tap asks for the same change again.
                        product.isFavorite = toFavorite;
                        setFavoriteIcon(favorite, toFavorite);
                    }

                    @Override
                    public void onFail() {
                    }
                };
                // Favorite or unfavorite is chosen from the target state; both calls take the
                // parsed pid and the same listener.
                if (toFavorite) {
                    presenter.favorite(TextViewUtils.parseIntSafe(product.pid), 1, "", listener);
                } else {
                    presenter.unfavorite(TextViewUtils.parseIntSafe(product.pid), 1, "", listener);
                }
            }
        });
    }

    private static void setFavoriteIcon(ImageView favorite, boolean isFavorite) {
        favorite.setImageResource(isFavorite ? R.drawable.icon_goods_favorited : R.drawable.icon_goods_favorite);
    }
}
