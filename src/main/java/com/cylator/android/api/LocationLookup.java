/*
 * Looks up the city for a coordinate pair. The constructor takes longitude first and latitude
 * second, and fillParams sends them as lng and lat plus a fixed type under method LBS.location.
 * The reply parses into LocationResultResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.LocationResultResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定位城市
 *
 */
public class LocationLookup extends ApiRequestContent<LocationResultResult> {
    /**
     * Kept as a String and sent as a JSON string, not a number, so its formatting is whatever the
     * caller provides.
     */
    private String longitude;//经度
    private String latitude;//纬度

    /**
     * @param longitude 经度
     * @param latitude  纬度
     */
    public LocationLookup(String longitude, String latitude){
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","LBS.location");
        JSONObject args =  new JSONObject();
        try {
            // Keys are shortened here: longitude goes out as lng and latitude as lat. Swapping the
            // constructor arguments swaps the two values without any error.
            args.put("lng",longitude);
            args.put("lat",latitude);
            // type is fixed at 1 for every lookup.
            args.put("type",1);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<LocationResultResult>(){}.getType();
    }
}
