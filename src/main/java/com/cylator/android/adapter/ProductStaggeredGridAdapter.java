/*
 * Fills each product card of a vlayout staggered grid. A card shows stock state, tag, brand,
 * title, coupon note, discount badge, price, a picture sized from its aspect ratio, and a favorite
 * icon. Tapping the top area opens the product detail when a pid is present. Tapping the icon when
 * logged in calls FavoriteSetPresenter to set the opposite favorite state; only on success does it
 * update the item in mListData and redraw the icon through setFollowState. When not logged in, the
 * tap opens the login screen instead.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.ProductTagHelper;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

public class ProductStaggeredGridAdapter extends BaseVlayoutAdapter<ProductResult> {
    /**
     * Read once in the constructor and used to size every card picture.
     */
    private int screenWidth;

    public ProductStaggeredGridAdapter(Context context, LayoutHelper layoutHelper, int itemLayoutId, List<ProductResult> data) {
        super(context, layoutHelper, itemLayoutId, data);
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder helper, final ProductResult item, final int position) {
        RelativeLayout vg_top = helper.getView(R.id.vg_top);
        ImageView iv_product_pic = helper.getView(R.id.fiv_product_pic);
        TextView tv_sex = helper.getView(R.id.tv_brand);

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_price_code = helper.getView(R.id.price_code);
        TextView tv_price = helper.getView(R.id.product_price);
        TextView tv_originalPrice = helper.getView(R.id.product_originalPrice);

        TextView tv_discount = helper.getView(R.id.tv_discount);
        ViewGroup vg_discount = helper.getView(R.id.vg_discount);
        final TextView tv_coupon_message = helper.getView(R.id.tv_coupon_message);
        final ImageView iv_follow_product = helper.getView(R.id.iv_follow_product);

        final RelativeLayout tag_rl = helper.getView(R.id.rela_tag);
        final TextView tag_tv = helper.getView(R.id.tv_tag);

        TextView tv_is_out_stock = helper.getView(R.id.tv_is_out_stock);

        if (item.isOutStock) {
            tv_is_out_stock.setVisibility(View.VISIBLE);
        } else {
            tv_is_out_stock.setVisibility(View.GONE);
        }
        vg_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank pid makes the tap do nothing.
                if (!TextViewUtils.isBlankText(item.pid)) {
                    ProductDetailEvoActivity.launch(mContext, item.pid, item.attrId);
                }
            }
        });

        // productTag is preferred, and product_tag is used only when productTag is empty.
        if (TextUtils.isEmpty(item.productTag)) {
            ProductTagHelper.bindTag(tag_rl, tag_tv, item.product_tag);
        } else {
            ProductTagHelper.bindTag(tag_rl, tag_tv, item.productTag);
        }
        // The brand name goes into the tv_sex view only when present, so a blank brand leaves the
        // view's existing text.
        if (item.brandInfo != null && !TextViewUtils.isBlankText(item.brandInfo.name))
            tv_sex.setText(item.brandInfo.name);
        if (!TextViewUtils.isBlankText(item.shortTitle)) {
            String tmp1 = item.shortTitle;
            tv_title.setText(tmp1.trim().toString());
        }
        if (!TextViewUtils.isBlankText(item.couponMessage)) {
            tv_coupon_message.setVisibility(View.VISIBLE);
            tv_coupon_message.setText(item.couponMessage);
        } else {
            tv_coupon_message.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_follow_product.getLayoutParams();
        // The badge is hidden for a blank or exact "0" discount. The favorite icon is then placed
        // below the title; otherwise it is aligned to the badge's bottom.
        if (TextViewUtils.isBlankText(item.discountOff) || TextUtils.equals("0", item.discountOff)) {
            vg_discount.setVisibility(View.GONE);
            params.addRule(RelativeLayout.BELOW, R.id.tv_title);
        } else {
            vg_discount.setVisibility(View.VISIBLE);
            tv_discount.setText(item.discountOff);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vg_discount);
        }
        iv_follow_product.setLayoutParams(params);
        if (item.priceInfo != null && item.priceInfo.currency != null) {
            tv_price.setText(TextViewUtils.stripDecimal(item.priceInfo.currency.sellingPrice));
            PriceTextHelper.setPrefixedFormattedText(tv_originalPrice, item.priceInfo.currency.sellingPrice, item.priceInfo.currency.originalPrice, item.priceInfo.currency.symbol);
            tv_price_code.setText(item.priceInfo.currency.symbol);
        }
        float ratio;
        if (item.picInfo != null) {
            // Width over height is clamped to [0.7, 1.3], and 0.8625 is used when picInfo is null.
            // For example, 600 × 1000 gives 0.6, which becomes 0.7.
            ratio = item.picInfo.width * 1.0f / item.picInfo.height * 1.0f;
            if (ratio < 0.7f) {
                ratio = 0.7f;
            }
            if (ratio > 1.3f) {
                ratio = 1.3f;
            }
        } else {
            ratio = 0.8625f;
        }
        ViewGroup.LayoutParams layoutParams = iv_product_pic.getLayoutParams();
        // Two columns share the screen minus 36dp of spacing. On a 1080 px screen at density 3,
        // that is (1080 − 108) / 2 = 486 px wide, and at ratio 0.8625 the height is 563 px.
        int imageWidth = (screenWidth - AndroidUtils.dpToPx(36.0f, mContext)) / 2;
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth / ratio);
        iv_product_pic.setLayoutParams(layoutParams);
        iv_product_pic.setMaxWidth(imageWidth);
        // The maximum height allows up to five times the width.
        iv_product_pic.setMaxHeight(imageWidth * 5);
        ImageDisplayUtils.displayRandomColorFaded(item.pic, iv_product_pic);

        setFollowState(iv_follow_product, item);

        iv_follow_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettings.getInstance().isLoggedIn()) {
                    // If ClickThrottle reports a repeat for this id within 3000 ms, the tap is
                    // dropped and no favorite request is sent.
                    if (ClickThrottle.isRepeatedCallWithin(R.id.line_like_comment, 3000L)) {
                        return;
                    }
                    // The item is read again from mListData at click time, so the toggle uses the
                    // latest favorite flag, including one changed by an earlier callback.
                    ProductResult item = mListData.get(position);
                    // The string pid is converted with parseIntSafe before it is sent.
                    int pid = TextViewUtils.parseIntSafe(item.pid);
                    if (item.isFavorite) {
                        FavoriteSetPresenter.setFavorite(mContext, false, 1, pid, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                // On success the flag is flipped on the stored item and only this
                                // icon is redrawn, with no notifyDataSetChanged. Other views of
                                // the same item stay as they were until they are next bound.
                                ProductResult item = mListData.get(position);
                                item.isFavorite = false;
                                mListData.set(position, item);
                                setFollowState(iv_follow_product, item);
                            }

                            @Override
                            public void favoriteFailed() {

                            }
                        });
                    } else {
                        FavoriteSetPresenter.setFavorite(mContext, true, 1, pid, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                ProductResult item = mListData.get(position);
                                item.isFavorite = true;
                                mListData.set(position, item);
                                setFollowState(iv_follow_product, item);
                            }

                            @Override
                            public void favoriteFailed() {

                            }
                        });
                    }
                } else {
                    LoginActivity.launchByNewTask(mContext);
                }
            }
        });
    }

    /**
     * Picks the filled or outline icon from isFavorite. The click callbacks call it as well, so
     * the icon follows every change of that flag.
     */
    private void setFollowState(ImageView iv_follow_product, ProductResult item) {
        if (item.isFavorite) {
            iv_follow_product.setImageResource(R.drawable.icon_goods_favorited);
        } else {
            iv_follow_product.setImageResource(R.drawable.icon_goods_favorite);
        }
    }
}
