/*
 * Sends the home-screen data requests through the inherited httpRequset. Each method first writes
 * the endpoint name into the shared currentMethod field, then sends a JSON body. The paged list
 * methods send the given page with a fixed page size of 20.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class MainTabInteractor extends BaseInteractor {

    public MainTabInteractor(Context mContext, OnResponseDataCallback callback) {
        super(mContext, callback);
    }

    public void getIndexInfo() {
        currentMethod = "index.getIndexInfo";
        // This endpoint takes no parameters, so an empty string is sent as the body rather than
        // "{}".
        httpRequset.sendRequest(currentMethod, "");
    }

    public void listBrand(int categoryId) {
        currentMethod = "brand.listBrands";
        JSONObject json = new JSONObject();
        try {
            json.put("categoryId", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * The page number is passed through unchecked; page 3 gives a body with page 3 and perPage 20.
     */
    public void listSpecialOffer(int currentPage) {
        currentMethod = "specialoffer.listSpecialOffer";
        JSONObject json = new JSONObject();
        try {
            json.put("page", currentPage);
            json.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpRequset.sendRequest(currentMethod, json.toString());
    }

    public void todayUpdate(int page) {
        currentMethod = "search.todayUpdate";
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Uses the same paging as the other lists, plus a type value passed through unchanged.
     */
    public void recommendForYou(int currentPage, int type) {
        currentMethod = "recommend.recommendOnlyForYou";
        JSONObject json = new JSONObject();
        try {
            json.put("page", currentPage);
            json.put("perPage", 20);
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }
}
