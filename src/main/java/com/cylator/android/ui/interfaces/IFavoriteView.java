/*
 * Delivers favorite lists by kind: brands, products and recommendations each arrive through their
 * own entity callback. A separate callback, callbackFavoriteState, reports a StateEnum status.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;

/**
 * 点赞列表回调
 */
public interface IFavoriteView {
    void callbackFavoriteState(StateEnum state);
    void callbackFavoriteBrandData(FavoriteBrandEntity entity);
    void callbackFavoriteProductData(FavoriteProductEntity entity);

    void callbackFavoriteRecommend(FavoriteRecommendEntity entity);
}
