/*
 * Sends shopping-cart requests through the inherited httpRequset. Each method first sets the
 * inherited currentMethod and then posts a one-key JSON body.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:购物车
 */
public class ShoppingCartInteractor extends BaseInteractor {

    public ShoppingCartInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    /**
     * The caller's array is sent under the key productInfo.
     */
    public void updateCart(JSONArray chooseProductList) {
        currentMethod = "product.updateCart";
        JSONObject json = new JSONObject();
        try {
            json.put("productInfo", chooseProductList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }

    /**
     * The list request carries chooseProductList as an empty string rather than an array.
     */
    public void listCart(){
        currentMethod = "product.listCart";
        JSONObject json = new JSONObject();
        try {
            json.put("chooseProductList","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }
}
