/*
 * Builds the Tool.uploadVoice call. fillParams wraps a fixed name, a type of 2 and the output of
 * AndroidUtils.audioFileToBase64 for the stored voiceData into a voice object, and getType names
 * UploadVoiceResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UploadVoiceResult;
import com.cylator.android.utils.AndroidUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class UploadVoiceRequest extends ApiRequestContent<UploadVoiceResult> {

    private String voiceData;

    public UploadVoiceRequest(String voiceData){
        this.voiceData = voiceData;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }


    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.uploadVoice");
        JSONObject jsonObject = new JSONObject();
        // subObj is created before the try but reaches args only through the last put, so a failed
        // encoding leaves args as {} with no voice key.
        JSONObject subObj = new JSONObject();
        try {

            subObj.put("name", "tease_recorder_voice");
            subObj.put("type", 2);
            subObj.put("data", AndroidUtils.audioFileToBase64(voiceData));

            jsonObject.put("voice", subObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UploadVoiceResult>() {
        }.getType();
    }
}
