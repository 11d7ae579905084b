/*
 * Builds the User.getGift call for one gift type, one of the two constants. An order number is
 * added only for the share-order type, and it is read from a static field that must be set before
 * fillParams runs.
 */
package com.cylator.android.api;

import android.text.TextUtils;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.GiftResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GetGiftRequest extends ApiRequestContent<GiftResult> {
    public static final String TYPE_SHARE_ORDER = "shareOrder";
    public static final String TYPE_SHARE_FOR_FRIEND = "shareForFriend";

    /**
     * Being static, this value is shared by all instances and stays until something reassigns it.
     */
    public static String orderNumber;//orderNumber 保存一下,以便于getGift接口能够用到

    private String type;

    public GetGiftRequest(String type) {
        this.type = type;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "User.getGift");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // A null type makes equals throw inside the try, so args is sent as {}. The
            // shareForFriend type never carries orderNumber, and neither does shareOrder when the
            // stored number is null or empty.
            if (type.equals(TYPE_SHARE_ORDER) && !TextUtils.isEmpty(orderNumber)) {
                jsonObject.put("orderNumber", orderNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GiftResult>() {
        }.getType();
    }
}
