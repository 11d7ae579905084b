/*
 * Builds and signs the parameter map for one API call. Subclasses supply the response type, the
 * HTTP method and the call's own params. On the first getParams() the map is filled, the shared
 * client params are added, and an MD5 sig is computed over all of them. The map is kept
 * afterwards, so ts, random and sig stay fixed for the life of the instance.
 */
package com.cylator.android.request.core;

import android.support.annotation.NonNull;

import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.DeviceUtils;
import com.cylator.android.utils.Md5Utils;
import com.cylator.android.utils.NetWorkUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 请求参数和返回数据类
 *
 * @param <RESPONSE> 返回的json数据类型
 */
public abstract class ApiRequestContent<RESPONSE> {
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;

    private Map<String, String> params;

    /**
     * The order matters: subclass params come first, then sign adds the common params, overwriting
     * any with the same name, before hashing.
     */
    private void initParams() {
        params = new HashMap<String, String>();
        fillParams(params);
        sign();
    }

    public abstract Type getType();

    public abstract void fillParams(Map<String, String> params);

    public abstract int getRequestMethod();

    public String getVersion() {
        return "1.0";
    }

    private Map<String, String> sign() {
        addCommonParams();
        StringBuffer sb = encodeParams(params, "utf-8");
        // The MD5 hex is taken over the sorted, URL-encoded query string with a fixed constant
        // appended; e.g. params b="x y" and a="1" encode as "a=1&b=x+y". sig is added afterwards,
        // so it does not cover itself.
        String sign = Md5Utils.toMd5Hex((sb.toString() + "ODQyMjdiZDZjZTA2YWU3YTQ5NzUxMDE5MzJkOWM1NzM=").getBytes());
        params.put("sig", sign);
        return params;
    }

    @NonNull
    private Map<String, String> addCommonParams() {
        params.put("uid", "" + AppSettings.getInstance().getUid());
        params.put("skey", "" + AppSettings.getInstance().getSkey());
        params.put("client", "api");
        params.put("ts", "" + String.valueOf(System.currentTimeMillis()));
        params.put("format", "JSON");
        params.put("ip", "" + NetWorkUtils.getLocalIp());
        params.put("ver", "" + getVersion());
        Random r = new Random();
        // nextInt(999999999) yields 0 to 999999998, adding per-instance variation to the signed
        // string.
        params.put("random", "" + r.nextInt(999999999));
        params.put("uuid", "" + DeviceUtils.getUuid());
        params.put("client_ver", "" + AppUtils.getVersionName());
        params.put("lang", "" + AppUtils.getLocaleString());
        return params;
    }

    private StringBuffer encodeParams(Map<String, String> params, String encode) {
        StringBuffer sb = new StringBuffer();
        params = sortParams(params);
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode)).append("&");
            }
            // Drops the trailing '&'; common params are always present here, so the buffer is
            // never empty.
            sb.deleteCharAt(sb.length() - 1);//删除最后一个 &
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    private Map<String, String> sortParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            // Plain String comparison sorts keys by UTF-16 code units, so uppercase keys come
            // before lowercase ones.
            Map<String, String> treeMap = new TreeMap<>(new ParamKeyComparator());
            treeMap.putAll(params);
            return treeMap;
        }
        return null;
    }


    public Map<String, String> getParams() {
        // Built lazily on the first call; later calls return the same map object.
        if (params == null) {
            initParams();
        }
        return params;
    }

    private class ParamKeyComparator implements Comparator {


        @Override
        public int compare(Object lhs, Object rhs) {
            String key1 = (String) lhs;//拿出第一个Key
            String key2 = (String) rhs;//拿出第二个Key 进行比较

            return compareKeys(key1, key2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }


}
