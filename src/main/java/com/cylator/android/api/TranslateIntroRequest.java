/*
 * Builds the product.translateIntro call for one product id and a target language, and names
 * TranslateIntoResult as the Gson reply type.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.TranslateIntoResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class TranslateIntroRequest extends ApiRequestContent<TranslateIntoResult> {

    private int pid;
    private String targetLanguage;

    public TranslateIntroRequest(int pid, String targetLanguage) {
        this.pid = pid;
        this.targetLanguage = targetLanguage;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<TranslateIntoResult>() {
        }.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method", "product.translateIntro");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            // The language is sent under the key to, not targetLanguage. pid 8 with "en" gives
            // {"pid":8,"to":"en"}, and a null language leaves only pid.
            jsonObject.put("to", targetLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }
}
