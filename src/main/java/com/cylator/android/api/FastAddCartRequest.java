/*
 * Prepares a "Product.fastAddCart" call for one product and attribute; the final fields set once
 * in the constructor feed fillParams, which writes the method name and a JSON "args" string, and
 * getType returns ProductDetail.ResultEntity.
 */
package com.cylator.android.api;

import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快速加入购物车
 */
public class FastAddCartRequest extends ApiRequestContent<ProductDetail.ResultEntity> {
    public FastAddCartRequest(int pid,String attrId){
        this.pid = pid;
        this.attrId = attrId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private final int pid;
    private final String attrId;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Product.fastAddCart");
        JSONObject args = new JSONObject();
        try {
            args.put("pid", pid);
            // With a null attrId, org.json removes the key, leaving only pid in args.
            args.put("attrId",attrId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<ProductDetail.ResultEntity>(){}.getType();
    }
}
