/*
 * Requests a page of "Message.listMessage": fillParams puts the constructor's page and a fixed
 * page size into a JSON "args" string, and getType returns MessageListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.MessageListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageListRequest extends ApiRequestContent<MessageListResult> {
    public MessageListRequest(int page){
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int page;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Message.listMessage");
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            // The page size is fixed at 20, the same size used by the brand, search, recommend and
            // special-offer lists here.
            args.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<MessageListResult>(){}.getType();
    }
}
