/*
 * Supplies an ICategoryView with categories, search suggestions, hot searches and the brand index.
 * Most loads go through a CategoryInteractor built with one shared callback. That callback parses
 * the raw JSON, branches on the method name, deserializes the matching model with Gson, keeps it
 * in a field and hands it to the view. fetchHotSearch takes a separate path through
 * ApiRequestManager and delivers a typed HotSearchResult instead of a HotSearch. An interactor
 * error always reaches the view as the generic network error string.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.HotSearchRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.CategoryInteractor;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.ui.interfaces.ICategoryView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CategoryPresenter {
    private Context context;
    private ICategoryView view;
    private CategoryInteractor interactor;
    private Category category;
    private SearchSuggest searchSuggest;
    private HotSearch hotSearch;
    private BrandList brandList;

    public CategoryPresenter(Context context, ICategoryView view) {
        this.context = context;
        this.view = view;
        // view is assigned before the interactor is built, because every response path
        // dereferences it.
        interactor = new CategoryInteractor(this.context, createResponseCallback());
    }

    private BaseInteractor.OnResponseDataCallback createResponseCallback() {

        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String response, String data) {
                Gson gson = new Gson();
                // errMessage starts empty, so a response that is not valid JSON is reported with
                // an empty message.
                String errMessage = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when errCode is missing, so the branches that check for 200
                    // treat a missing code as a failure.
                    int errCode = jsonObject.optInt("errCode");
                    errMessage = jsonObject.optString("errMessage");
                    switch (method) {
                        // This branch does not check errCode. It reports loading_success and
                        // passes on whatever Gson parses.
                        case "product.listCategory":
                            category = gson.fromJson(response, Category.class);
                            view.responseCallback(StateEnum.loading_success);
                            view.callbackData(category);
                            break;
                        case "search.listSuggest":
                            if (errCode == 200) {
                                searchSuggest = gson.fromJson(response, SearchSuggest.class);
                                view.callbackData(searchSuggest);
                            } else {
                                view.callbackMessage(errMessage);
                            }
                            break;
                        case "search.listHot":
                            if (errCode == 200) {
                                hotSearch = gson.fromJson(response, HotSearch.class);
                                view.callbackData(hotSearch);
                            } else {
                                view.callbackMessage(errMessage);
                            }
                            break;
                        // A method name that matches no case produces no view callback at all.
                        case "brand.listBrandIndex":
                            if (errCode == 200) {
                                brandList = gson.fromJson(response, BrandList.class);
                                view.callbackData(brandList);
                            } else {
                                view.callbackMessage(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Gson parse failures also land here. The view then gets the errMessage
                    // already read from the response, or an empty string if the response never
                    // parsed.
                    e.printStackTrace();
                    view.callbackMessage(errMessage);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                view.callbackMessage(AppUtils.getString(R.string.network_err));
            }
        };
    }

    /**
     * loadImage and loadPreview both make the same interactor call with the same constant 1.
     */
    public void loadImage(ImageView holder, String url) {
        interactor.loadImage(holder, url, 1);
    }

    public void loadPreview(ImageView preview, String url) {
        interactor.loadImage(preview, url, 1);
    }

    public void loadCategories() {
        interactor.listCategory();
    }

    public void loadSuggestions(String keyWord) {
        interactor.loadSuggest(keyWord);
    }

    public void loadHotSearch() {
        interactor.listHot();
    }

    /**
     * On failure, the view is told only when the error carries a non-empty message. A null error
     * or a blank message leaves the view without a callback.
     */
    public void fetchHotSearch() {
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new HotSearchRequest()) {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((HotSearchResult) response);
                    }

                    public void handleSuccess(HotSearchResult response) {
                        super.onSuccess(response);
                        view.callbackData(response);
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        if (e != null) {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                view.callbackMessage(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    public void loadBrandIndex() {
        interactor.listBrandIndex();
    }
}
