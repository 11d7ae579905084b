/*
 * Pages through the group-buy home list. The constructor takes a type and a page, fillParams sends
 * them with a fixed page size of 10 under method Group.listGroupIndex, and the reply parses into
 * ListGroupIndexResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拼单首页
 *
 */
public class ListGroupIndex extends ApiRequestContent<ListGroupIndexResult> {
    /**
     * Sent unchanged as the type argument; the constructor does not limit its range.
     */
    private int type;//类型
    private int page;//页码

    /**
     * @param type 类型
     * @param page 页码
     */
    public ListGroupIndex(int type, int page){
        this.type = type;
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Group.listGroupIndex");
        JSONObject args =  new JSONObject();
        try {
            // For type 1 and page 3, args holds type 1, page 3 and perPage 10.
            args.put("type",type);
            args.put("page",page);
            args.put("perPage",10);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListGroupIndexResult>(){}.getType();
    }
}
