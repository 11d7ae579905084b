/*
 * Adds or removes one favorite. The boolean chosen at construction selects favorite.favorite or
 * favorite.unFavorite, and pid, type and attrId go into the same args JSON either way. The reply
 * is read as a plain String.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteRequest extends ApiRequestContent<String> {

    //true 收藏
    public static final boolean FLAG_ENABLED = true;
    //false 取消收藏
    public static final boolean FLAG_DISABLED = false;

    /**
     * Type codes offered to callers; there is no 6, and whatever value is passed is sent without
     * checking.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    private boolean favorite;
    private int type;
    private int pid;
    private String attrId;

    /**
     * Private, so every instance is built with all four values.
     */
    private FavoriteRequest() {

    }

    public FavoriteRequest(boolean favorite, int type, int pid, String attrId) {
        this.favorite = favorite;
        this.type = type;
        this.pid = pid;
        this.attrId = attrId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        //收藏/取消收藏
        if(favorite){
            map.put("method", "favorite.favorite");
        }else{
            map.put("method", "favorite.unFavorite");
        }

        JSONObject param = new JSONObject();
        try {
            param.put("pid", pid);
            param.put("type", type);
            // A null attrId is dropped from the JSON by put rather than sent as null.
            param.put("attrId", attrId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<String>() {
        }.getType();
    }
}
