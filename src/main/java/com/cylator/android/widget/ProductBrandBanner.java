/*
 * Shows a swipeable banner of a product's brand activity entries. The base banner's inherited
 * context and list drive onCreateItemView, which is called once per position. Each item shows a
 * title, subtitle and image, and tapping the image opens the entry's jump target. This banner
 * draws no page indicator.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class ProductBrandBanner extends BaseBanner<ProductDetail.ResultEntity.BrandInfoEntity.ActivityInfoEntity, ProductBrandBanner> {
    /**
     * Every constructor sets this to the context it received, and the image click listener passes
     * it to MainTabPresenter.
     */
    private Context mContext;


    public ProductBrandBanner(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public ProductBrandBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ProductBrandBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }


    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(context, R.layout.item_product_brand_image, null);
        // A position past the end of the list gets the bare inflated layout with no data and no
        // click handler, for example position 3 when the list holds 2 entries.
        if (list.size() > position) {
            final ProductDetail.ResultEntity.BrandInfoEntity.ActivityInfoEntity banner = list.get(position);
            ImageView iv_pic = ViewUtils.findView(view, R.id.iv_pic);
            TextView tv_title = ViewUtils.findView(view, R.id.tv_title);
            TextView tv_sub_title = ViewUtils.findView(view, R.id.tv_sub_title);
            ImageView iv_mock = ViewUtils.findView(view, R.id.iv_banner_mock);

            if (banner != null) {
                // iv_mock is visible by default and is hidden only when displayTitle is empty, so
                // an empty subtitle alone leaves it showing.
                iv_mock.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(banner.displayTitle)) {
                    tv_title.setText(banner.displayTitle);
                } else {
                    iv_mock.setVisibility(View.GONE);
                }
                // When the subtitle or the picture is empty, the layout's default text or image
                // stays in place.
                if (!TextUtils.isEmpty(banner.displaySmallTitle)) {
                    tv_sub_title.setText(banner.displaySmallTitle);
                }

                if (!TextUtils.isEmpty(banner.brandPic)) {
                    ImageDisplayUtils.displayRandomColorFaded(banner.brandPic, iv_pic);
                }
                iv_pic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // banner is final, so the listener reads this entry's jump when the image
                        // is tapped, and a null jump makes the tap do nothing.
                        if (banner.jump != null) {
                            MainTabPresenter.handleBannerType(mContext, banner.jump);
                        }
                    }
                });
            }


        }
        return view;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }
}
