/*
 * Builds the "product.addItem" call from a product id, quantity and attribute id: fillParams
 * writes the method name plus those values as one JSON string under "args" in the caller's map,
 * and getType returns AddToCarResult.ResultEntity.
 */
package com.cylator.android.api;

import com.cylator.android.modle.AddToCarResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入购物车
 */
public class AddItemRequest extends ApiRequestContent<AddToCarResult.ResultEntity> {
    public AddItemRequest(int pid,int productNum,String attrId){
        this.pid = pid;
        this.productNum = productNum;
        this.attrId = attrId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int pid;
    private int productNum;
    private String attrId;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","product.addItem");
        JSONObject args = new JSONObject();
        try {
            args.put("pid", pid);
            args.put("productNum", productNum);
            // A null attrId makes org.json drop the key rather than store null, so args then holds
            // only pid and productNum.
            args.put("attrId",attrId);
        } catch (Exception e) {
            // If a put fails, the trace is printed and the partly filled args is still written
            // below.
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<AddToCarResult.ResultEntity>(){}.getType();
    }
}
