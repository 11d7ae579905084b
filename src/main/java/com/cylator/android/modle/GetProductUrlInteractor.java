/*
 * Wraps the given url in a JSON body {"url": ...} and sends it as "Product.getProductByUrl"
 * through the inherited httpRequset; the callback is passed to BaseInteractor.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class GetProductUrlInteractor extends BaseInteractor {

    public GetProductUrlInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }


    public void getProductByUrl(String url) {
        currentMethod = "Product.getProductByUrl";

        JSONObject object = new JSONObject();
        try {
            // With org.json, a null url removes the key instead of storing it, so the body sent is
            // "{}".
            object.put("url", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, object.toString());
    }


}
