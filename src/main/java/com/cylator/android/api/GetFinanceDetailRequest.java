/*
 * Builds the user.getFinanceDetail call for one payment id. It names FinanceItemBean as the Gson
 * type, so the reply decodes directly into that bean.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.FinanceItemBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GetFinanceDetailRequest extends ApiRequestContent<FinanceItemBean> {

    private int payId;

    public GetFinanceDetailRequest(int payId) {

        this.payId = payId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.getFinanceDetail");
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is written as a JSON number, and payId 0 is still sent as {"payId":0},
            // because an int value is never dropped.
            jsonObject.put("payId", payId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<FinanceItemBean>() {
        }.getType();
    }
}
