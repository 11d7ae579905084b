/*
 * Builds the Country.listAll call, which takes no arguments. fillParams writes only the method
 * name, and getType has Gson parse the reply as CountryListAllResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CountryListAllResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class CountryListRequest extends ApiRequestContent<CountryListAllResult> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // No "args" entry is put into the map for this call.
        map.put("method", "Country.listAll");
    }

    @Override
    public Type getType() {
        return new TypeToken<CountryListAllResult>() {}.getType();
    }
}
