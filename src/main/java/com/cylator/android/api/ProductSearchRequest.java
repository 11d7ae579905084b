/*
 * Runs "product.search": the SearchRequest bean is converted through Gson into a nested JSONObject
 * and sent with the page number and a fixed page size in the JSON "args" string, and getType
 * returns ProductSearchResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品搜索
 */
public class ProductSearchRequest extends ApiRequestContent<ProductSearchResult> {
    public ProductSearchRequest(SearchRequest conditions, int page){
        this.conditions = conditions;
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private SearchRequest conditions;
    private int page;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","product.search");
        Gson gson = new Gson();
        JSONObject args = new JSONObject();
        try {
            // With null conditions the key is skipped and only page and perPage are sent; since
            // the conversion runs first in the try, a parse failure there also leaves page and
            // perPage out.
            if(conditions!=null)
                args.put("conditions", new JSONObject(gson.toJson(conditions)));
            args.put("page", page);
            args.put("perPage",20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<ProductSearchResult>(){}.getType();
    }
}
