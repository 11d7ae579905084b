/*
 * Callbacks for a product detail screen: the ProductDetail itself, failure text and a StateEnum
 * status. Separate callbacks deliver results for add-to-cart, liking users, colors,
 * recommendations, coupon picking, rating, closing tips, hot brand comments and recent orders.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.modle.productdetail.ProductColors;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.RecommendData;

import java.util.List;

public interface IProductDetailView {

    void onDataResponseOK(ProductDetail data);
    void onFailed(String message);
    void responseCallback(StateEnum stateEnum);

    /**
     * Reports the add-to-cart outcome as a boolean, with an int value passed alongside.
     */
    void onAddToCarCallback(boolean isSuccess, int value);

    void onLikeBrandUserListCallback(LikeBrandUserListResult data);
    void onProductColorCallback(ProductColors data);
    void onRecommendDataCallback(RecommendData data);

    /**
     * Carries the coupon result together with an int position.
     */
    void onPickCouponPagerSuccess(UserGetCouponResult result, int position);

    void onRateTeaseProductSuccess(boolean isCommentSuccess);

    void onCloseTipsSuccess(boolean isSuccess);

    void onHotBrandCommentCallback(BrandCommentResult result);

    void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> data);
}
