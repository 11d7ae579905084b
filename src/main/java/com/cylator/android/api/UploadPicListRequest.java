/*
 * Builds the Tool.uploadPicList call from a ready JSON array of pictures. It expects a list of
 * UpLoadPicUrlResult back, so getType builds a parameterized List type token.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPicListRequest extends ApiRequestContent<List<UpLoadPicUrlResult>> {
    private JSONArray picList;

    public UploadPicListRequest(JSONArray picList) {
        this.picList = picList;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.uploadPicList");
        JSONObject jsonObject = new JSONObject();
        try {
            // The array is nested as a real JSON array. A null array removes the key, which leaves
            // args as {} while the method name is still sent.
            jsonObject.put("picList", picList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<List<UpLoadPicUrlResult>>() {
        }.getType();
    }
}
