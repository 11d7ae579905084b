/*
 * Sends Favorite.favoriteByIds with a batch of ids and a type code, reading the reply as
 * CommonMessgeResult. The ids array is stored as given and embedded in the args JSON when
 * fillParams runs.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.CommonMessgeResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteByIdsRequest extends ApiRequestContent<CommonMessgeResult> {

    /**
     * Type codes 1 to 5 offered to callers for the type argument; the class does not check the
     * value it is given.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    private int type;
    private JSONArray ids;

    public FavoriteByIdsRequest(int type, JSONArray ids) {
        this.type = type;
        this.ids = ids;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Favorite.favoriteByIds");
        JSONObject param = new JSONObject();
        try {
            // The JSONArray nests as a real array; a null ids leaves the key out.
            param.put("ids", ids);
            param.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<CommonMessgeResult>() {
        }.getType();
    }
}
