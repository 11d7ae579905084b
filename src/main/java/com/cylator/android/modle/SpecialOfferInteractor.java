/*
 * Requests one page of special offers for a category by building a JSON body and passing it, with
 * the method name, to the inherited request helper.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

/**
 * 类描述：专享特权model
 */
public class SpecialOfferInteractor extends BaseInteractor {
    public SpecialOfferInteractor(Context context, OnResponseDataCallback onResponseDataCallback) {
        super(context, onResponseDataCallback);
    }
    public void getData(int categoryId, int page){
        currentMethod = "specialoffer.listSpecialOffer";
        // The body has the shape {"conditions":{"categoryId":n},"page":p}. If building it throws,
        // the trace is printed and the keys added so far are still sent.
        JSONObject params = new JSONObject();
        try {
            JSONObject conditions = new JSONObject();
            conditions.put("categoryId",categoryId);
            params.put("conditions",conditions);
            params.put("page",page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod,params.toString());
    }
}
