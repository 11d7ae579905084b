/*
 * Issues the category screen's server calls through the inherited HTTP helper. Each method first
 * stores its method name in currentMethod, then sends that name with a JSON string of parameters,
 * or with an empty string when the call needs none.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class CategoryInteractor extends BaseInteractor {
    public CategoryInteractor(Context context, OnResponseDataCallback externalCallback) {
        super(context, externalCallback);
    }

    public void listCategory() {
        currentMethod = "product.listCategory";
        httpRequset.sendRequest(currentMethod, "");
    }

    /**
     * 搜索建议
     */
    public void loadSuggest(String word) {

        currentMethod = "search.listSuggest";

        // The body carries a single keyword field holding the word passed in.
        final JSONObject jobj = new JSONObject();
        try {
            // If put fails, the error is only printed and the request is still sent with whatever
            // the object holds.
            jobj.put("keyword", word);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, jobj.toString());
    }

    /**
     * 热词
     */
    public void listHot() {

        currentMethod = "search.listHot";

        httpRequset.sendRequest(currentMethod, "");
    }

    public void listBrandIndex() {
        currentMethod = "brand.listBrandIndex";
        httpRequset.sendRequest(currentMethod, "");
    }
}
