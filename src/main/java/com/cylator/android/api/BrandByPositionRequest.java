/*
 * Builds the Brand.listFindByPositionId call for one page of brands at a position. The constructor
 * stores the position id and page number, and fillParams writes the method name and a JSON "args"
 * string with both into the caller's map. getType has Gson parse the reply as
 * ListFindByPositionIdResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListFindByPositionIdResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按位置分页获取品牌
 */
public class BrandByPositionRequest extends ApiRequestContent<ListFindByPositionIdResult> {

    private int positionId;
    private int page;
    public BrandByPositionRequest(int positionId,int page){
        this.positionId = positionId;
        this.page = page;
    }
    /**
     * Reports version "2.0" for this call instead of the base class's version.
     */
    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Brand.listFindByPositionId");
        JSONObject args = new JSONObject();
        // If a put throws, the stack trace is printed and the keys already added are still sent.
        // For example, positionId 5 and page 1 give the args text {"positionId":5,"page":1}.
        try {
            args.put("positionId", positionId);
            args.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListFindByPositionIdResult>() {}.getType();
    }
}
