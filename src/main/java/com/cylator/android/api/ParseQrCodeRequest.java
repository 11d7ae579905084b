/*
 * Passes a scanned code string to "Tool.parseQRCode" at version "2.0" and types the reply as
 * BannerTypeResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ParseQrCodeRequest extends ApiRequestContent<BannerTypeResult> {

    private String qrCode;

    public ParseQrCodeRequest(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.parseQRCode");
        JSONObject jsonObject = new JSONObject();
        // The code text is sent unchanged as {"qrCode":...}. A null qrCode is dropped by org.json,
        // so args becomes "{}".
        try{
            jsonObject.put("qrCode",qrCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public Type getType() {
        return new TypeToken<BannerTypeResult>(){}.getType();
    }

}
