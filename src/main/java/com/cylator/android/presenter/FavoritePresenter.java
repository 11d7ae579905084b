/*
 * Sends favorite, unfavorite and favorites-list requests through a FavoriteInteractor and turns
 * the replies into calls on an IFavoriteView or on a per-call listener. One callback, built in the
 * constructor, receives every reply and branches on the action name and on errCode, where 200
 * means success. That callback cannot tell which call a reply belongs to, so it depends on the
 * shared fields favoriteType, listType and favoriteListener as the most recent request left them.
 * Favorite and unfavorite need a logged-in user; otherwise the login screen opens and nothing is
 * sent.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteInteractor;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.EventTracker;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FavoritePresenter {

    private Context context;
    private IFavoriteView favoriteView;
    private FavoriteProductEntity productEntity;
    private FavoriteBrandEntity brandEntity;
    private FavoriteRecommendEntity recommendEntity;
    /**
     * 1 selects the product states and data, 2 selects brand, and any other value selects
     * recommend. Favorite and unfavorite calls share it, so a later call changes how an earlier
     * pending reply is reported.
     */
    private int favoriteType;
    /**
     * The type of the last listByType call, used to parse and report list replies.
     */
    private int listType;
    private FavoriteInteractor interactor;
    /**
     * Set by the overloads that take a listener and cleared by the others. While it is non-null, favorite and
     * unfavorite results go to it and favoriteView is not called for them.
     */
    iFavoriteListener favoriteListener;

    public interface iFavoriteListener {
        void onSuccess();

        void onFail();
    }

    /**
     * The interactor is created once here with the shared callback, so every request from this
     * presenter reports back through it. The view is called without a null check on most reply
     * paths.
     */
    public FavoritePresenter(Context context, final IFavoriteView view) {
        this.context = context;
        this.favoriteView = view;
        interactor = new FavoriteInteractor(context, createCallback());
    }

    /**
     * Builds the single reply handler. A reply is reported according to the fields in effect when
     * it arrives, not those in effect when its request was sent.
     */
    private BaseInteractor.OnResponseDataCallback createCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String action, String jsonString, String md5) {
                Gson gson = new Gson();
                if (action.equals("favorite.favorite")) {
                    try {
                        // A body that is not a JSON object throws and goes to the catch below.
                        // optInt returns 0 when errCode is missing or not a number, so such a
                        // reply counts as a failure.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        //收藏 成功200
                        if (jsonObject.optInt("errCode") == 200) {
                            // A listener takes priority and the return skips the view; for
                            // example, after favorite(pid, 1, "", listener), a 200 reply calls
                            // only listener.onSuccess.
                            if(favoriteListener!=null){
                                favoriteListener.onSuccess();
                                return;
                            }
                            if (favoriteType == 1) {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_product_success);
                            } else if (favoriteType == 2) {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_brand_success);
                            } else {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_recommend_success);
                            }
                        } else {
                            if(favoriteListener!=null){
                                favoriteListener.onFail();
                                return;
                            }
                            if (favoriteType == 1) {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_product_failed);
                            } else if (favoriteType == 2) {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_brand_failed);
                            } else {
                                favoriteView.callbackFavoriteState(StateEnum.favorite_recommend_failed);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure in this branch is reported to the view as
                        // loading_failed, even when favoriteListener is set.
                        e.printStackTrace();
                        favoriteView.callbackFavoriteState(StateEnum.loading_failed);
                    }
                } else if (action.equals("favorite.unFavorite")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getInt throws when errCode is missing, so such a reply reaches the catch
                        // below and is reported as a failure, through the listener if one is set.
                        int errCode = jsonObject.getInt("errCode");
                        if (errCode == 200) {
                            if(favoriteListener!=null){
                                favoriteListener.onSuccess();
                                return;
                            }
                            if (favoriteType == 1) {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_product_success);
                            } else if (favoriteType == 2) {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_brand_success);
                            } else {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_recommend_success);
                            }
                        } else {
                            if(favoriteListener!=null){
                                favoriteListener.onFail();
                                return;
                            }
                            if (favoriteType == 1) {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_product_failed);
                            } else if (favoriteType == 2) {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_brand_failed);
                            } else {
                                favoriteView.callbackFavoriteState(StateEnum.unFavorite_recommend_failed);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(favoriteListener!=null){
                            favoriteListener.onFail();
                            return;
                        }
                        favoriteView.callbackFavoriteState(StateEnum.loading_failed);
                    }
                } else if (action.equals("favorite.listByType")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        //列表 成功200
                        if (jsonObject.optInt("errCode") == 200) {
                            // The reply is parsed with the entity class matching listType, the
                            // type set by listByType.
                            if (listType == 1) {
                                productEntity = gson.fromJson(jsonString, FavoriteProductEntity.class);
                                favoriteView.callbackFavoriteProductData(productEntity);
                            } else if (listType == 2) {
                                brandEntity = gson.fromJson(jsonString, FavoriteBrandEntity.class);
                                favoriteView.callbackFavoriteBrandData(brandEntity);
                            } else {
                                recommendEntity = gson.fromJson(jsonString, FavoriteRecommendEntity.class);
                                favoriteView.callbackFavoriteRecommend(recommendEntity);
                            }
                        } else {
                            // Any non-200 list reply is reported as unFavorite_product_failed,
                            // whatever listType is.
                            favoriteView.callbackFavoriteState(StateEnum.unFavorite_product_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also reached when Gson cannot map the body onto the chosen entity class.
                        favoriteView.callbackFavoriteState(StateEnum.loading_failed);
                    }
                }
            }

            @Override
            public void responseError(String action, VolleyError e) {
                if(favoriteListener!=null){
                    favoriteListener.onFail();
                    return;
                }
                favoriteView.callbackFavoriteState(StateEnum.loading_failed);
            }
        };
    }

    /**
     * Clears any listener left by an earlier call so this reply reaches the view, records the type
     * used to report it, and queues the request. The analytics event is tracked at send time,
     * before any reply, and only for types 1, 2 and 3.
     */
    public void favorite(int pid, int type, String site) {
        if (AppSettings.getInstance().isLoggedIn()) {
            favoriteListener = null;
            favoriteType = type;
            interactor.favoriteProduct(pid, type, site);
            if (type==1) {
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_goods");
            }else if(type==2){
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_brand");
            }else if(type==3){
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_recommend");
            }
        } else {
            LoginActivity.launch(context);
        }
    }
    /**
     * Same as the method above, except the reply goes to listener. When the user is not logged in,
     * the login screen opens and listener is never called.
     */
    public void favorite(int pid, int type, String site,iFavoriteListener listener) {
        if (AppSettings.getInstance().isLoggedIn()) {
            favoriteListener=listener;
            favoriteType = type;
            interactor.favoriteProduct(pid, type, site);
            if (type==1) {
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_goods");
            }else if(type==2){
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_brand");
            }else if(type==3){
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "love_recommend");
            }
        } else {
            LoginActivity.launch(context);
        }
    }


    /**
     * Clears the listener so the reply reaches the view; unlike favorite, it tracks no analytics
     * event.
     */
    public void unfavorite(int pid, int type, String site) {
        if (AppSettings.getInstance().isLoggedIn()) {
            favoriteListener = null;
            favoriteType = type;
            interactor.unfavoriteProduct(pid, type, site);
        } else {
            LoginActivity.launch(context);
        }
    }
    /**
     * Same as the method above, except the reply goes to listener; without a login, listener is
     * never called.
     */
    public void unfavorite(int pid, int type, String site,iFavoriteListener listener) {
        if (AppSettings.getInstance().isLoggedIn()) {
            favoriteListener=listener;
            favoriteType = type;
            interactor.unfavoriteProduct(pid, type, site);
        } else {
            LoginActivity.launch(context);
        }
    }

    /**
     * Writes favoriteType as well as listType, so a favorite reply still pending when this runs is
     * reported with the list's type. There is no login check, and an existing favoriteListener is
     * left in place.
     */
    public void listByType(int type, int page, int num) {
        favoriteType = type;
        listType = type;
        interactor.listByType(type, page, num);
    }

    /**
     * Passes the interactor a fixed third argument of 1.
     */
    public void loadImage(ImageView view, String url) {
        interactor.loadImage(view, url, 1);
    }
}
