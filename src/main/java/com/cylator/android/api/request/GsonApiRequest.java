/*
 * Volley request that sends an ApiRequest's signed parameters, attaches the stored cookie for a
 * fixed set of methods, and turns the JSON envelope of errCode, errMessage and result into a typed
 * value. parseNetworkResponse runs on a Volley worker thread. It first merges any Set-Cookie pairs
 * into AppSettings, then decodes result with Gson into responseType. errCode 3001 clears the login
 * data and opens the login screen. Successes go to deliverResponse and then to the ApiRequest's
 * success listener; errors reach the error listener passed to the super constructor. The cache key
 * and the Cache-Control max-age are set here so that the manager's caching choices take effect.
 */
package com.cylator.android.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.GsonProvider;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ThreadUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonApiRequest<T> extends Request<T> {

    /**
     * Default endpoint, used when getBaseUrl finds no system property override.
     */
    private static final String BASE_URL = "https://open.cylator.com/api.php";
    private ApiRequest<T> apiRequest;
    private Type responseType;
    /**
     * Seconds written into Cache-Control after a successful parse; it stays 0, giving max-age=0,
     * unless the manager sets it.
     */
    private int cacheMaxAge;

    public GsonApiRequest(int method, String url, Type responseType, ApiRequest<T> apiRequest) {
        // The ApiRequest's error listener becomes Volley's error listener, so every Response.error
        // built below ends in ApiRequest.onFailure.
        super(method, url, apiRequest.errorListener);
        this.responseType = responseType;
        this.apiRequest = apiRequest;
    }

    public void setCacheMaxAge(int cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public static String getBaseUrl() {
        // Read on every call, so setting the system property "cylator.api.url" redirects all
        // requests built afterwards.
        return System.getProperty("cylator.api.url", BASE_URL);
    }


    /**
     * The key is method, then "_" plus args when an args param exists, then the version; e.g.
     * method "search.listHot" with no args and version "1.0" gives "search.listHot1.0". ts, random
     * and sig are left out, so repeated calls map to the same entry.
     */
    @Override
    public String getCacheKey() {
        // 标志缓存
        return getParams().get("method") + (getParams().get("args") == null ? "" : ("_" + getParams().get("args"))) + apiRequest.apiRequestContent.getVersion();
    }

    /**
     * Returns the content's lazily built, signed map; the cache key also reads from it.
     */
    @Override
    protected Map<String, String> getParams() {
        // 添加参数
        return apiRequest.apiRequestContent.getParams();
    }


    /**
     * Returns the headers that should be included in this request.
     * 网络请求 存入header
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A Cookie header is sent only when a stored cookie string exists and the method is one of
        // the listed cart, login, history, item and recommendation calls; every other request goes
        // out with no extra headers.
        Map<String, String> headers = new HashMap<>();

        String curMethod = apiRequest.apiRequestContent.getParams().get("method"); //当前的请求方法
        String cookie = AppSettings.getInstance().getCookieString();
        if ("".equals(cookie)) {
            // cookie为空时不添加
        } else if (curMethod.equals("Cart.clearOutOfStock") || curMethod.equals("product.addItem")
                || curMethod.equals("product.listCart") || curMethod.equals("product.updateCart")
                || curMethod.equals("user.login") || curMethod.equals("user.register")
                || curMethod.equals("product.confirmCart") || curMethod.equals("product.submitCart")
                || curMethod.equals("user.listIndex") || curMethod.equals("recommend.recommendOnlyForYou")
                || curMethod.equals("user.viewHistory") || curMethod.equals("user.deleteHistory")
                || curMethod.equals("product.getItem") || curMethod.equals("user.loginByCode")
                || curMethod.equals("user.loginByWeixin") || curMethod.equals("user.loginByWeibo")
                || curMethod.equals("user.loginByFacebook")

                || curMethod.equals("user.loginByQQ")
                ) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }


    /**
     * 将网络请求下来的json数据转换为java对象
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse = null;
        // Cookies are merged before parsing, so error replies and unparsable bodies still update
        // the stored cookies.
        saveCookies(response);

        try {
            //解析json
            String code = new String(response.data);
            LogUtils.logDebug("data:" + code);
            JSONObject jsonObject = new JSONObject(code);
            // getInt and getString throw when errCode or errMessage is missing; that lands in the
            // catch and reports the generic network_err string.
            int errorcode = jsonObject.getInt("errCode");
            String msg = jsonObject.getString("errMessage");
            Object t;
            if (errorcode == 200) {//请求成功
                //转换为需要的格式
                String resultString = jsonObject.optString("result");
                // t starts as the raw text, so a result of "true" is delivered as the String
                // "true" rather than as a parsed object.
                t = resultString;

                JSONObject obj2 = jsonObject.optJSONObject("result");
                // Compared as text: "false" makes t null, a JSON object is parsed from obj2, and
                // anything else is treated as a JSON array.
                if (resultString.equals("true")) {//特殊处理：当result的值为true时
                } else if (resultString.equals("false")) {
                    t = null;
                } else {
                    if (obj2 != null) {
                        Gson gson = GsonProvider.getGson();
                        t = gson.fromJson(obj2.toString(), responseType);
                    } else {
                        JSONArray obj3 = jsonObject.optJSONArray("result");
                        Gson gson = GsonProvider.getGson();
                        t = gson.fromJson(obj3.toString(), responseType);
                    }
                }
                // A null t (result "false", or Gson returning null) becomes an error carrying the
                // server's message even though errCode was 200.
                if (t == null) {
                    volleyResponse = Response.error(new VolleyError(msg));
                } else {

                    // 缓存数据
                    putCacheControl(response, cacheMaxAge);


                    // Cache headers are parsed after putCacheControl has rewritten Cache-Control,
                    // so the entry's lifetime comes from cacheMaxAge; e.g. 1 gives one second.
                    volleyResponse = Response.success((T) t, HttpHeaderParser.parseCacheHeaders(response));
                }
            } else if (errorcode == 3001) {//用户未登录
                // errCode 3001 both logs the user out and still fails the request with the
                // server's message.
                onNotLoggedIn();
                volleyResponse = Response.error(new VolleyError(msg));
            } else {
                // Any other errCode is logged together with the method name and the raw body, then
                // reported with errMessage.
                LogUtils.logDebug(getParams().get("method") + "----" + msg + "----" + code);
                volleyResponse = Response.error(new VolleyError(msg));
            }

        } catch (Exception e) {
            // Also catches JSON and Gson failures; the caller sees only the generic network_err
            // string, not the exception text.
            LogUtils.logDebug("BaseGsonRequest" + e.getMessage().toString());
            volleyResponse = Response.error(new VolleyError(AppUtils.getString(R.string.network_err)));
        }
        return volleyResponse;
    }


    /**
     * Merges the reply's Set-Cookie pairs ("k=v#@#k2=v2") into the stored cookies.
     */
    protected static void saveCookies(NetworkResponse response) {
        //从header头中解析cookies
        String cookies = response.headers.get("Set-Cookie");
        // The header value is read as pairs joined by "#@#", each split at its first '=' so values
        // may contain '='; e.g. "a=1#@#b=x=y" stores a to 1 and b to x=y.
        if (cookies != null && !"".equals(cookies)) {
            String[] cookieArr = cookies.split("#@#");
            if (cookieArr != null && cookieArr.length > 0) {
                // The stored map is updated in place, so cookies absent from this reply are kept
                // and a repeated key takes the new value.
                HashMap<String, String> cookieMap = AppSettings.getInstance().getCookieMap();
                for (int i = 0; i < cookieArr.length; i++) {
                    String curCookiePKEY = cookieArr[i].split("=", 2)[0];
                    String curCookiePVALUE = cookieArr[i].split("=", 2)[1];
                    cookieMap.put(curCookiePKEY, curCookiePVALUE);
                }
                AppSettings.getInstance().saveCookies(cookieMap);
            }
        }
    }

    /**
     * errCode 3001: the stored login is cleared and the login screen opens.
     */
    protected static void onNotLoggedIn() {
        // Clearing is posted to the main thread, while the login screen is launched at once from
        // the calling thread with the application context; the screen may therefore open before
        // the data is cleared.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppSettings.getInstance().clearUserData();
            }
        });
        LoginActivity.launchByNewTask(AppUtils.getContext());
    }

    @Override
    protected void deliverResponse(T response) {
        // Null responses and a missing listener are logged and dropped, so the success listener
        // only ever receives non-null values.
        if (response == null || apiRequest == null || apiRequest.successListener == null) {
            LogUtils.logDebug("Response or ApiRequest is null !!!");
            return;
        }
        apiRequest.successListener.onResponse(response);
    }

    /**
     * 设置cache时长（max-age，单位秒）
     *
     * @param networkResponse
     */
    private void putCacheControl(NetworkResponse networkResponse, int maxAge) {
        // Replaces whatever Cache-Control the server sent, so the server's own caching headers
        // have no effect on Volley's cache.
        networkResponse.headers.put("Cache-Control", "max-age=" + maxAge);//不同类型的url使用不同的 缓存时长
    }

}
