/*
 * Sends clipboard text to the server for handling. The constructor keeps the keyword, fillParams
 * wraps it as the single JSON argument of method Tool.handleClipboard, and getType makes the reply
 * parse into HandleClipBoardResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.HandleClipBoardResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理剪切板信息
 *
 */
public class HandleClipboard extends ApiRequestContent<HandleClipBoardResult> {
    private String keyword;//剪切板关键字

    /**
     * @param keyword 剪切板关键字
     */
    public HandleClipboard(String keyword){
        this.keyword = keyword;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.handleClipboard");
        JSONObject args =  new JSONObject();
        try {
            // The keyword goes in as a JSON string. JSONObject.toString escapes quotes and control
            // characters, so multi-line clipboard text stays valid JSON.
            args.put("keyword",keyword);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<HandleClipBoardResult>(){}.getType();
    }
}
