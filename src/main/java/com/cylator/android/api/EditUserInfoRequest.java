/*
 * Builds the user.editUserInfo call for profile changes. The constructor stores the nickname,
 * email, sex code, birthday and an optional named avatar bitmap. fillParams writes them into a
 * JSON "args" string and attaches a nested avatar object only when a name is given. getType has
 * Gson parse the reply as UserInfoResult.
 */
package com.cylator.android.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.utils.AndroidUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class EditUserInfoRequest extends ApiRequestContent<UserInfoResult> {
    private String nickname;
    private String email;
    private int sex;
    private long birthday;
    private String avatarName;
    private Bitmap avatar;
    public EditUserInfoRequest(String nickname, String email, int sex, long birthday,String avatarName, Bitmap avatar) {
        this.nickname = nickname;
        this.email = email;
        this.sex = sex;
        this.birthday = birthday;
        this.avatarName = avatarName;
        this.avatar = avatar;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "user.editUserInfo");
        JSONObject args = new JSONObject();
        JSONObject avatatobj = new JSONObject();
        try {
            args.put("nickname", nickname);
            args.put("email", email);
            args.put("sex",sex);
            // The birthday long is sent as a JSON number, unchanged.
            args.put("birthday",birthday);
            // TextUtils.isEmpty is true for null or "", so with no avatar name the avatar object
            // and its bitmap conversion are skipped, and args carries only the four profile
            // fields.
            if(!TextUtils.isEmpty(avatarName)) {
                avatatobj.put("name",avatarName);
                // The "data" value is whatever AndroidUtils.bitmapToBase64Jpeg returns for the
                // stored bitmap. If that call throws, the catch keeps the profile fields already
                // put but drops "avatar".
                avatatobj.put("data", AndroidUtils.bitmapToBase64Jpeg(avatar));
                args.put("avatar", avatatobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UserInfoResult>() {}.getType();
    }
}
