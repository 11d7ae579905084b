/*
 * Builds "Message.removeMessage" for one id: fillParams writes the method name and a JSON "args"
 * string, and getType returns the Void type that matches the class's type argument.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除消息
 */
public class RemoveMessageRequest extends ApiRequestContent<Void> {
    public RemoveMessageRequest (String messageId){
        this.messageId = messageId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private String messageId;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Message.removeMessage");
        JSONObject args = new JSONObject();
        try {
            // The field goes out under the key "id", not "messageId"; a null id leaves args as
            // "{}".
            args.put("id", messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<Void>(){}.getType();
    }
}
