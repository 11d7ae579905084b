/*
 * Shows hot products as banner pages on top of the flyco BaseBanner, which calls onCreateItemView
 * with each page position and supplies the inherited list and context fields. Each page is a
 * freshly inflated item layout filled from one ProductResult: reason, title, two prices through
 * PriceTextHelper, an out-of-stock flag and the picture. Tapping a page opens
 * ProductDetailActivity for its pid. No indicator view is created.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class HotProductListBanner extends BaseBanner<ProductResult, HotProductListBanner> {

    /**
     * Read by the page click handler to start the detail screen; each constructor assigns it.
     */
    private Context mContext;

    public HotProductListBanner(Context context) {
        this(context, null);
        mContext = context;
    }

    public HotProductListBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public HotProductListBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.item_hot_product_banner, null);
        // A position past the end of the list, or a null entry, returns the bare inflated layout
        // with no data bound and no click handler instead of throwing.
        if (list.size() > position) {
            ProductResult productBean = list.get(position);
            if (productBean != null) {
                // Copied into a final local so the click listener captures this page's id when the
                // page is built.
                final String pid = productBean.pid;
                ImageView imgIv = ViewUtils.findView(inflate, R.id.iv_hot_product_pic);
                // The flag drawable is set first; the displayRandomColorFaded call below then
                // targets the same view with productBean.pic.
                imgIv.setImageResource(R.drawable.icon_hot_product_flag);
                TextView hotReasonTv = ViewUtils.findView(inflate, R.id.tv_hot_reason);
                RelativeLayout hotProductVg = ViewUtils.findView(inflate, R.id.vg_hot_product);
                TextView descTv = ViewUtils.findView(inflate, R.id.tv_hot_product_name);
                TextView priceTv = ViewUtils.findView(inflate, R.id.tv_hot_product_price);
                TextView originPriceTv = ViewUtils.findView(inflate, R.id.tv_hot_product_original_price);
                TextView outOfStockFlagTv = ViewUtils.findView(inflate, R.id.tv_is_out_stock);

                if (productBean.isOutStock) {
                    outOfStockFlagTv.setVisibility(View.VISIBLE);
                } else {
                    outOfStockFlagTv.setVisibility(View.GONE);
                }

                // Concatenating with an empty string turns a null field into the text "null"
                // instead of throwing.
                hotReasonTv.setText("" + productBean.hotReason);
                descTv.setText("" + productBean.title);
                // The original-price view receives both the current and the original RMB price,
                // while the main price view receives only the current one.
                PriceTextHelper.setYenPrice(originPriceTv, productBean.rmbPrice, productBean.originalRmbPrice);
                PriceTextHelper.setYenPriceOrHide(priceTv, productBean.rmbPrice);

                ImageDisplayUtils.displayRandomColorFaded(productBean.pic, imgIv);

                hotProductVg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(mContext, pid);
                    }
                });
            }
        }

        return inflate;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public View onCreateIndicator() {
        return null;
    }
}
