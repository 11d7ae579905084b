/*
 * Sends product-list requests: the category list, paged product search and brand lists. Search
 * conditions come from serialising a SearchRequest with Gson and parsing the result back into a
 * JSONObject. Brand lists can be requested by category id alone, or by a SearchRequest with its
 * site list, which goes out as a version "2.0" request.
 */
package com.cylator.android.modle;

import android.content.Context;

import com.cylator.android.modle.productlist.SearchRequest;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListInteractor extends BaseInteractor {

    public ProductListInteractor(Context context,OnResponseDataCallback onResponseDataCallback) {
        super(context,onResponseDataCallback);
    }

    public void listCategory(){
        currentMethod = "product.listCategory";
        // The category list takes no parameters, so the body is an empty string.
        httpRequset.sendRequest(currentMethod, "");
    }

    /**
     * The index is the page number. If Gson output fails to parse as JSON, the exception is caught
     * and the request is sent without those keys.
     */
    public void loadSearch(SearchRequest searchRequest, int index){
        Gson gson  = new Gson();
        currentMethod = "product.search";
        JSONObject params = new JSONObject();
        try {
            params.put("conditions", new JSONObject(gson.toJson(searchRequest)));
            params.put("page", index);
            // The page size is fixed at 20 items.
            params.put("perPage", 20);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    public void listBrands(int categoryId){
        currentMethod = "brand.listBrands";
        JSONObject params = new JSONObject();
        try {
            params.put("categoryId", categoryId);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    public void listBrands(SearchRequest searchRequest){
        Gson gson = new Gson();
        currentMethod = "brand.listBrands";
        JSONObject params = new JSONObject();
        try {
            params.put("categoryId", searchRequest.getCategoryId());
            // The site id list is serialised by Gson to a JSON array string and parsed into a
            // JSONArray.
            params.put("siteList", new JSONArray(gson.toJson(searchRequest.getSiteIdList())));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unlike the category-only overload, this one sends with version "2.0".
        httpRequset.sendVersionedRequest(currentMethod, params.toString(), "2.0");
    }
}
