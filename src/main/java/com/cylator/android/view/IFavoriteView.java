/*
 * Favourite callbacks: one method carries a StateEnum request state, and three carry separate
 * results for favourite products, brands and recommendations, so each list can be updated on its
 * own.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;

public interface IFavoriteView {

	void callbackFavoriteState(StateEnum stateEnum);

	void callbackFavoriteProductData(FavoriteProductEntity result);

	void callbackFavoriteBrandData(FavoriteBrandEntity result);

	void callbackFavoriteRecommend(FavoriteRecommendEntity result);
}
