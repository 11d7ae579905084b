/*
 * Fills rows of a timed VIP sale. The sale window is held in the static sVipBuyTime, which every
 * instance shares and setVipBuyTime replaces. Each row shows the picture, title, price and
 * original price. When a window is set, the current time is compared with its start and end. That
 * comparison picks the VipBuyView type, whether the sold-out mark shows, and whether a click opens
 * the product detail with the extra true argument.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.VipBuyTime;
import com.cylator.android.bean.VipProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.VipBuyView;

public class MobileVipAdapter extends AbstractBaseAdapter {
    /**
     * When this is null, none of the timing branches run, so view_buy is not configured and no
     * click listener is set on this bind.
     */
    public static VipBuyTime sVipBuyTime;

    public MobileVipAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the window; it does not refresh any adapter, so rows already shown keep their
     * state until they are bound again.
     */
    public static void setVipBuyTime(VipBuyTime vipBuyTime){
        sVipBuyTime = vipBuyTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_mobile_vip, null);
        }

        final VipProductResult vipProduct = (VipProductResult) getItem(position);

        ImageView iv_product_img = CachedViewFinder.findViewCached(convertView, R.id.iv_product_img);
        ImageDisplayUtils.displayImage(vipProduct.pic, iv_product_img);

        TextView tv_product_title = CachedViewFinder.findViewCached(convertView, R.id.tv_product_title);
        tv_product_title.setText(vipProduct.title);
        TextView tv_price = CachedViewFinder.findViewCached(convertView, R.id.tv_price);
        PriceTextHelper.setYenPrice(tv_price, vipProduct.rmb_price);

        TextView tv_origin_price = CachedViewFinder.findViewCached(convertView, R.id.tv_origin_price);
        PriceTextHelper.setOriginalPrice(tv_origin_price, vipProduct.rmb_price, vipProduct.chinaRmbPrice);

        VipBuyView view_buy = CachedViewFinder.findViewCached(convertView, R.id.view_buy);

        ImageView iv_sold_out = CachedViewFinder.findViewCached(convertView, R.id.iv_sold_out);
        // The sold-out mark is hidden by default and shown only in the branch for a sale that has
        // started.
        iv_sold_out.setVisibility(View.GONE);

        if (sVipBuyTime != null){
            long curTime = System.currentTimeMillis();
            // The start and end are given in seconds and converted to milliseconds; 1000 seconds
            // become 1,000,000 ms. Multiplying by 1000L makes the product a long.
            long startTime = sVipBuyTime.startTime *1000L;
            long endTime = sVipBuyTime.endTime *1000L;

            // At exactly the start time the sale counts as started. Before it, the row shows type
            // 2 with the stock count, and a click opens the detail without the extra flag.
            if (curTime < startTime){   //未开始
                view_buy.setType(2);
                view_buy.setProductCount(vipProduct.showStock);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(context, vipProduct.pid+"", vipProduct.attrId);
                    }
                });
            } else {    //已开始，或进行中，或结束
                // From the start on, the sold-out mark follows showLeft == 0, including after the
                // sale has ended.
                if (vipProduct.showLeft == 0){  //显示已抢完
                    iv_sold_out.setVisibility(View.VISIBLE);
                } else {
                    iv_sold_out.setVisibility(View.GONE);
                }

                // At exactly the end time the sale counts as ended.
                if (curTime < endTime){     //已开始，抢购中
                    if (vipProduct.showLeft == 0){  //库存为零
                        // During the sale, a row with nothing left uses type 4 and sets no count,
                        // but a click still opens the detail with the extra true argument.
                        view_buy.setType(4);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductDetailActivity.launch(context, vipProduct.pid+"", vipProduct.attrId, true);
                            }
                        });
                    } else {    //正常抢购
                        // A row with stock left uses type 1 and shows both the total stock and the
                        // remaining amount.
                        view_buy.setType(1);
                        view_buy.setProductCount(vipProduct.showStock);
                        view_buy.setProductLeft(vipProduct.showLeft,vipProduct.showStock);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductDetailActivity.launch(context, vipProduct.pid+"", vipProduct.attrId, true);
                            }
                        });
                    }

                } else {    //预购结束
                    // After the end, type 3 is shown and a click opens the detail without the
                    // extra flag.
                    view_buy.setType(3);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.launch(context, vipProduct.pid+"", vipProduct.attrId);
                        }
                    });
                }
            }
        }

        return convertView;
    }
}
