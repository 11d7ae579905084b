/*
 * Submits "Tool.customizedProduct". The seven strings given to the constructor are copied one for
 * one into the JSON args under keys named like the fields, and the reply is typed as
 * CustomizedProducResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CustomizedProducResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

//客服私人定制
public class CustomizedProductRequest extends ApiRequestContent<CustomizedProducResult> {

    private String category;
    private String brandName;
    private String content;
    private String pic;
    private String price;
    private String phone;
    private String url;//产品链接

    /**
     * All seven parameters are Strings, so the argument order must match the field order exactly;
     * swapping two still compiles and sends the values under the wrong keys.
     */
    public CustomizedProductRequest(String category, String brandName, String content, String pic, String price, String phone, String url) {
        this.category = category;
        this.brandName = brandName;
        this.content = content;
        this.pic = pic;
        this.price = price;
        this.phone = phone;
        this.url = url;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.customizedProduct");
        JSONObject jsonObject = new JSONObject();
        // Any null field is left out of args by org.json, so the server receives only the values
        // that were supplied.
        try{
            jsonObject.put("category",category);
            jsonObject.put("brandName",brandName);
            jsonObject.put("content",content);
            jsonObject.put("pic",pic);
            jsonObject.put("price",price);
            jsonObject.put("phone",phone);
            jsonObject.put("url",url);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<CustomizedProducResult>(){}.getType();
    }
}
