/*
 * Sends "ShareProduct.generatePaidShare" with six values packed into a JSON "args" string and
 * reads the reply as TeaseGeneratePaidShareResult. The constructor only stores the values; the
 * JSON is built fresh on each fillParams call.
 */
package com.cylator.android.api;

import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GeneratePaidShareRequest extends ApiRequestContent<TeaseGeneratePaidShareResult> {
    private String price;
    private int productId;
    private String attrId;
    private String reason;
    private boolean isHideTitle;
    private int voiceId;

    /**
     * price and attrId are Strings while productId and voiceId are ints, and the JSON keeps those
     * types. For example, price "9.9" with productId 12 yields "price":"9.9","pid":12.
     */
    public GeneratePaidShareRequest(String price, int productId, String attrId, String reason, boolean isHideTitle, int voiceId) {
        this.price = price;
        this.productId = productId;
        this.attrId = attrId;
        this.reason = reason;
        this.isHideTitle = isHideTitle;
        this.voiceId = voiceId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","ShareProduct.generatePaidShare");
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("price",price);
            // productId is sent under the key "pid", not "productId".
            jsonObject.put("pid",productId);
            jsonObject.put("attrId",attrId);
            jsonObject.put("reason",reason);
            // The boolean goes out as a JSON true or false, not as a string.
            jsonObject.put("isHideTitle",isHideTitle);
            jsonObject.put("voiceId",voiceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<TeaseGeneratePaidShareResult>(){}.getType();
    }
}
