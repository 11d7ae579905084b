/*
 * Builds the Order.editOrderIdcard call for an order's identity card details. The constructor
 * stores the strings and bitmaps it is given. fillParams writes the order number, the idcard value
 * and, when present, the front and back photo URLs into a JSON "args" string, and getType has Gson
 * parse the reply as OrderUpLoadIDCardResult.
 */
package com.cylator.android.api;

import android.graphics.Bitmap;

import com.cylator.android.bean.OrderUpLoadIDCardResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class EditOrderIdCardRequest extends ApiRequestContent<OrderUpLoadIDCardResult> {
    private String orderNumber;
    private String idcard;
    private String idcardNumber;
    private String photoFrontUrl;
    private String photoBackUrl;
    private String realName;
    /**
     * Strings and bitmaps are interleaved, with the two photo URLs last after the front and back
     * bitmaps, so argument positions must be matched with care.
     */
    public EditOrderIdCardRequest(String orderNumber, String idcard, String realName, String idcardNumber, Bitmap front, Bitmap back, String photoFrontUrl, String photoBackUrl) {
        this.orderNumber = orderNumber;
        this.idcard = idcard;
        this.realName = realName;
        this.idcardNumber = idcardNumber;
        this.photoFrontUrl = photoFrontUrl;
        this.photoBackUrl = photoBackUrl;
        frontPhoto = front;
        backPhoto = back;
    }

    private Bitmap frontPhoto;
    private Bitmap backPhoto;
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Order.editOrderIdcard");
        JSONObject args = new JSONObject();
        JSONObject frontObj = new JSONObject();
        JSONObject backObj = new JSONObject();
        try {
            args.put("orderNumber", orderNumber);
            args.put("idcard", idcard);

            // A null URL leaves its key out of args entirely, so a request with neither URL sends
            // only orderNumber and idcard.
            if (null != photoFrontUrl) {
                args.put("photoFrontUrl", photoFrontUrl);
            }
            if (null != photoBackUrl) {
                args.put("photoBackUrl", photoBackUrl);
            }
        } catch (Exception e) {
            // On failure, the stack trace is printed and whatever keys were added before the throw
            // are still serialized into "args".
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<OrderUpLoadIDCardResult>() {}.getType();
    }
}
