/*
 * Sends profile edits as one JSON body and adds an avatar object only when an image name is given.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cylator.android.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 类描述：编辑信息
 */
public class UserInfoInteractor extends BaseInteractor {

    public UserInfoInteractor(Context context, OnResponseDataCallback onResponseDataCallback) {
        super(context, onResponseDataCallback);
    }

    /**
     * 修改用户信息
     */
    public void editUserInfo(String nickname, String email, int sex, long birthday, String name, Bitmap bitmap) {
        currentMethod = "user.editUserInfo";
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickname);
            params.put("email", email);
            params.put("sex", sex);
            params.put("birthday", birthday);
            // A non-empty name puts the name and the bitmap, Base64-encoded as JPEG, into an
            // avatar object. A null or empty name ignores the bitmap and sends no avatar key.
            if (!TextUtils.isEmpty(name)){
                JSONObject ava = new JSONObject();
                ava.put("name",name);
                ava.put("data", AndroidUtils.bitmapToBase64Jpeg(bitmap));
                params.put("avatar",ava);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions from building or encoding are caught above, so the body is sent with whatever
        // keys were added before the failure.
        httpRequset.request(currentMethod, params.toString());
    }

}
