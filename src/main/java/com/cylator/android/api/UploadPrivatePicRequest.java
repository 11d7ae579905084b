/*
 * Builds the Tool.uploadPrivatePic call with the same pic payload layout as the plain upload
 * request, a name plus encoded image data. It decodes the reply as UpLoadPicUrlResult.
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

public class UploadPrivatePicRequest extends ApiRequestContent<UpLoadPicUrlResult> {
    /**
     * Both fields are final and set only at construction, so an instance always uploads the one
     * image it was built with.
     */
    private final String fileName;
    private final Bitmap bitmap;


    public UploadPrivatePicRequest(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.uploadPrivatePic");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject subObj = new JSONObject();
            subObj.put("name", fileName);
            // If bitmapToBase64Jpeg returns null, the data key is dropped and only the name is
            // sent inside pic.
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
