/*
 * Builds JSON request bodies for the checkout flow and passes each one to the inherited
 * httpRequset together with a method name. The flow covers confirming cart items, buy-now
 * previews, submitting cart or buy-now orders, and three payment calls. Every public method first
 * overwrites the inherited currentMethod field, then serializes its JSONObject and calls
 * httpRequset.request(currentMethod, body). The context and response callback go straight to the
 * base class constructor. A failing JSONObject.put is only printed, and the request is still sent
 * with the fields added before the failure.
 */
package com.cylator.android.modle;

import android.content.Context;

import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleAccountInteractor extends BaseInteractor {
    public SettleAccountInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    /**
     * cartIds must be non-null. Every id is copied in order into the chooseProductList array, so
     * an empty list sends an empty array.
     */
    public void loadSettleAccountData(ArrayList<String> cartIds){
        currentMethod = "product.confirmCart";
        JSONArray jsonIds = new JSONArray();
        JSONObject json = new JSONObject();
        for(String id : cartIds){
            jsonIds.put(id);
        }
        try {
            json.put("chooseProductList", jsonIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());

    }

    /**
     * Only the first entry of cartIds is read and the rest are ignored. An entry such as "123_45"
     * splits at its first underscore into pid "123" and attrId "45". An entry without an
     * underscore goes through TextViewUtils.parseIntSafe for pid and leaves attrId empty. With an
     * empty list both stay "" and are still sent.
     */
    public void loadBuyNow(ArrayList<String> cartIds,int num, boolean isAppExclusive) {
        currentMethod = "Product.buyNowItem";
        JSONObject json = new JSONObject();
        String pid = "";
        String aid = "";
        if (cartIds.size() > 0) {
            String sku = cartIds.get(0);
            int index = sku.indexOf("_");
            if (index != -1) {
                pid = sku.substring(0, index);
                aid = sku.substring(index + 1, sku.length());
            }else {
                pid = TextViewUtils.parseIntSafe(sku)+"";
            }
        }
        try {
            json.put("pid",pid);
            json.put("attrId",aid);
            json.put("num",num);
            json.put("isAppExclusive",isAppExclusive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("productBuyNowItem:" + json.toString());
        httpRequset.request(currentMethod, json.toString());
    }

    /**
     * Sends the ids and both arrays under their keys. Unlike submitBuyNow, the product list itself
     * goes into the body.
     */
    public void submitCart(int addressId,String payWay,int couponId,JSONArray chooseProductList,JSONArray expressList){
        currentMethod = "product.submitCart";
        JSONObject json = new JSONObject();
        try {
            json.put("addressId",addressId);
            json.put("payWay",payWay);
            json.put("couponId",couponId);
            json.put("chooseProductList", chooseProductList);
            json.put("expressList",expressList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }


    /**
     * chooseProductList must be non-null. The list is not sent itself; only pid and attrId are
     * taken from its first element, using the same underscore split as loadBuyNow. If reading that
     * element throws JSONException, both stay "" and the request still goes out.
     */
    public void submitBuyNow(int addressId,String payWay,int couponId,JSONArray chooseProductList,boolean isAppExclusive ,JSONArray expressList){
        currentMethod = "Product.submitBuyNowItem";
        JSONObject json = new JSONObject();
        String pid = "";
        String attrId = "";
        if (chooseProductList.length() > 0) {
            try {
                String sku = chooseProductList.get(0).toString();
                int index = sku.indexOf("_");
                if (index != -1) {
                    pid = sku.substring(0, index);
                    attrId = sku.substring(index + 1, sku.length());
                } else {
                    pid = TextViewUtils.parseIntSafe(sku)+"";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("addressId",addressId);
            json.put("payWay",payWay);
            json.put("couponId",couponId);
            json.put("pid", pid);
            json.put("attrId", attrId);
            json.put("isAppExclusive",isAppExclusive);
            json.put("expressList",expressList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("submitBuyItem:" + json.toString());
        httpRequset.request(currentMethod, json.toString());
    }

    /**
     * JSONObject.put rejects a NaN or infinite totalAmount with JSONException. The catch then
     * leaves out "price" and the later "payWay" and "spid" keys, yet the request is still sent.
     */
    public void charge(String orderNum,double totalAmount,String channel,String actCode) {
        currentMethod = "user.charge";
        JSONObject json = new JSONObject();
        try {
            json.put("oid", orderNum);
            json.put("price", totalAmount);
            json.put("payWay", channel);
            json.put("spid",actCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }
    /**
     * orderPay and pursePay differ only in the method name. Both send just the order number under
     * "oid".
     */
    public void orderPay(String orderNum) {
        currentMethod = "user.orderPay";
        JSONObject json = new JSONObject();
        try {
            json.put("oid", orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }

    public void pursePay(String orderNum) {
        currentMethod = "user.pursePay";
        JSONObject json = new JSONObject();
        try {
            json.put("oid", orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, json.toString());
    }

}
