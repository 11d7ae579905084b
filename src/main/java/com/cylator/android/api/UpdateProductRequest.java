/*
 * Requests "product.updateProduct" for one product id: fillParams writes the method name and a
 * JSON "args" string holding pid, and getType returns ProductDetailResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductDetailResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详细信息
 */
public class UpdateProductRequest extends ApiRequestContent<ProductDetailResult> {
    public UpdateProductRequest (int pid){
        this.pid = pid;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    /**
     * Set once by the constructor and read only by fillParams.
     */
    private int pid;

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "product.updateProduct");
        JSONObject args = new JSONObject();
        try {
            // pid is the only argument; an id of 42 gives args {"pid":42}.
            args.put("pid", pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }


    @Override
    public Type getType() {
        return new TypeToken<ProductDetailResult>(){}.getType();
    }
}
