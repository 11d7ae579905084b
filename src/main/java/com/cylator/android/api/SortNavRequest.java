/*
 * Builds the Activity.sortNav call at version 2.0 from an ordered list of navigation ids and a
 * sort type, one of the two static values. It names a list of BrandCategory as the reply type.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.BrandCategory;
import com.cylator.android.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortNavRequest extends ApiRequestContent<List<BrandCategory>> {

    private ArrayList<Integer> navList;
    private int sortType;
    public static int SORT_TYPE_ONE = 1;
    public static int SORT_TYPE_TWO = 2;

    public SortNavRequest(int sortType, ArrayList<Integer> navList){
        this.sortType = sortType;
        this.navList = navList;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getVersion(){
        return "2.0";
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Activity.sortNav");
        JSONObject jsonObject = new JSONObject();
        try {

            Gson gson = new Gson();
            // The ids go through Gson to JSON text and back into a JSONArray. [3,1,2] with sort
            // type 1 gives {"navList":[3,1,2],"sortType":1}. A null list turns into the text null
            // and the JSONArray constructor throws, so neither navList nor sortType reaches args.
            JSONArray navListArry = new JSONArray(gson.toJson(navList));
            LogUtils.logDebug( "navList:"+navListArry );
            jsonObject.put("navList", navListArry);
            jsonObject.put("sortType", sortType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<List<BrandCategory>>() {
        }.getType();
    }
}
