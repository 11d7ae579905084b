/*
 * Describes the user.addRefund call. The constructor keeps the four refund values. fillParams
 * writes the method name and a JSON args string into the caller's map, and getType gives
 * UserAddRefundResult as the Gson type for the reply.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserAddRefundResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class AddRefundRequest extends ApiRequestContent<UserAddRefundResult> {

    private String money;
    private int reasonId;
    private String account;
    private String orderNumber;

    public AddRefundRequest(String money,int reasonId,String account,String orderNumber){
        this.money = money;
        this.reasonId = reasonId;
        this.account = account;
        this.orderNumber = orderNumber;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.addRefund");
        // A null String field is left out of args rather than sent as null, because JSONObject.put
        // with a null value removes the key, while reasonId as an int is written as a number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money", money);
            jsonObject.put("reasonId", reasonId);
            jsonObject.put("account", account);
            jsonObject.put("orderNumber", orderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UserAddRefundResult>() {
        }.getType();
    }
}
