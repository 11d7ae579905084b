/*
 * Builds the "Product.chooseGift" call: the constructor stores a product id and gift name as
 * strings, fillParams writes them as a JSON "args" string beside the method name, and getType
 * returns ChooseGiftResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ChooseGiftResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 赠品选择
 */
public class ChooseGiftRequest extends ApiRequestContent<ChooseGiftResult> {
    public ChooseGiftRequest(String productId,String giftName){
        this.productId = productId;
        this.giftName = giftName;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
    private String productId;
    private String giftName;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Product.chooseGift");
        JSONObject args = new JSONObject();
        try {
            args.put("productId", productId);
            // Both values are Strings, so either one that is null is dropped from args by org.json
            // instead of being sent as null.
            args.put("giftName", giftName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ChooseGiftResult>(){}.getType();
    }
}
