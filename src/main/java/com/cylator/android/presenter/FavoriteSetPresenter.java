/*
 * Sends a favorite or unfavorite request for an item of a given type through the shared
 * ApiRequestManager queue and reports the result to a FavoriteCallback. It keeps no state between
 * calls and makes no login check.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.api.FavoriteRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.EventTracker;

public class FavoriteSetPresenter {

    /**
     * Tracks an analytics event chosen by favoriteType (1, 2, 3, 5, 7, 8 or 9; other types track
     * none) before queuing. The favorite flag is not checked, so an unfavorite request tracks the
     * same event.
     */
    public static void setFavorite(Context context, boolean favorite, int favoriteType,
                                   int productId, String site, final FavoriteCallback callback) {
        if (favoriteType==1) {
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_goods");
        }else if(favoriteType==2){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_brand");
        }else if(favoriteType==3){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_recommend");
        }else if(favoriteType==5){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_site");
        }else if(favoriteType==7){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_brand_special");
        }else if(favoriteType==8){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_star");
        }else if(favoriteType==9){
            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_note");
        }
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(context, new FavoriteRequest(favorite, favoriteType, productId, site)) {
            @Override
            public void onSuccess(Object result) {
                // The parsed result is cast to String, so a result of any other type throws
                // ClassCastException here.
                onFavoriteSuccess((String) result);
            }

            public void onFavoriteSuccess(String result) {
                // The base handler runs first; callback is then called without a null check, so it
                // must be non-null.
                super.onSuccess(result);
                callback.favoriteSuccess();

            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                callback.favoriteFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public interface FavoriteCallback {
        void favoriteSuccess();

        void favoriteFailed();
    }
}
