/*
 * Builds the Tool.uploadPic call for one image. fillParams nests the file name and the text
 * returned by AndroidUtils.bitmapToBase64Jpeg under a pic object, and getType names
 * UpLoadPicUrlResult for the reply.
 */
package com.cylator.android.api;

import android.graphics.Bitmap;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.utils.AndroidUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class UploadPicRequest extends ApiRequestContent<UpLoadPicUrlResult> {
    private String fileName;
    private Bitmap bitmap;


    public UploadPicRequest( String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.uploadPic");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject subObj = new JSONObject();
            subObj.put("name", fileName);
            // The bitmap is converted only when fillParams runs, not in the constructor. If the
            // conversion throws, pic is never added and args is sent as {}.
            subObj.put("data", AndroidUtils.bitmapToBase64Jpeg(bitmap));

            jsonObject.put("pic", subObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UpLoadPicUrlResult>() {
        }.getType();
    }
}
