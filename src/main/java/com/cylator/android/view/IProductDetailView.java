/*
 * Callbacks a product detail screen receives. The ProductDetail itself comes through
 * onDataResponseOK, alongside colours, recommendations, brand likers, hot comments and recent
 * orders. Further methods report the results of closing tips, picking a coupon, adding to the cart
 * and rating. Failures arrive as a message through onFailed, and request states as a StateEnum.
 */
package com.cylator.android.view;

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

    void onProductColorCallback(ProductColors productColors);

    void onRecommendDataCallback(RecommendData recommendData);

    void onLikeBrandUserListCallback(LikeBrandUserListResult likeBrandUserListResult);

    void responseCallback(StateEnum stateEnum);

    void onFailed(String errorMassage);

    void onHotBrandCommentCallback(BrandCommentResult brandCommentResult);

    void onCloseTipsSuccess(boolean isSuccess);

    /**
     * The coupon result is passed together with an int position.
     */
    void onPickCouponPagerSuccess(UserGetCouponResult getCouponResult, int position);

    /**
     * Pairs a success flag with an int count.
     */
    void onAddToCarCallback(boolean isSuccess, int count);

    void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> recentOrders);

    void onRateTeaseProductSuccess(boolean isSuccess);

    void onDataResponseOK(ProductDetail result);


}
