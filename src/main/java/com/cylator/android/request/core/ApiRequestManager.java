/*
 * Process-wide entry point that turns an ApiRequest into a GET or POST GsonApiRequest. It decides
 * per API method whether Volley may cache the reply, tags the request by the caller's class, and
 * adds it to one shared RequestQueue. The singleton is created lazily on the first getInstance().
 * add, addRequest and addToQueue(ApiRequest) all end in enqueue. parseCachedEntry decodes raw
 * cached bytes with the same Gson instance.
 */
package com.cylator.android.request.core;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cylator.android.api.request.ApiGetRequest;
import com.cylator.android.api.request.ApiPostRequest;
import com.cylator.android.api.request.GsonApiRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.GsonProvider;

import java.lang.reflect.Type;

public class ApiRequestManager {
    private final RequestQueue requestQueue;
    private static ApiRequestManager instance;

    private ApiRequestManager() {
        // A single queue, built from the application context, serves every request.
        requestQueue = Volley.newRequestQueue(AppUtils.getContext());
    }

    public static ApiRequestManager getInstance() {
        if (instance == null) {
            synchronized (ApiRequestManager.class) {
                if (instance == null) {
                    instance = new ApiRequestManager();
                }
            }
        }
        return instance;
    }

    // 通过api 从服务器获取数据
    public void add(ApiRequest<?> apiRequest) {
        enqueue(apiRequest, tagOf(apiRequest.tag));
    }

    public void addRequest(ApiRequest<?> apiRequest) {
        add(apiRequest);
    }

    public void addToQueue(ApiRequest<?> apiRequest) {
        add(apiRequest);
    }


    private String tagOf(Object tag) {
        // All requests whose tag objects are instances of the same class share one Volley tag.
        return tag.getClass().getName();
    }

    @SuppressWarnings({"unchecked", "SpellCheckingInspection"})
    private <T> void enqueue(ApiRequest<T> apiRequest, String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Api request tag is null.");
        }
        GsonApiRequest gsonApiRequest;
        // Any method value other than GET or POST falls back to GET.
        if (apiRequest.getRequestMethod() == ApiRequestContent.METHOD_GET) {
            gsonApiRequest = new ApiGetRequest(apiRequest);
        } else if (apiRequest.getRequestMethod() == ApiRequestContent.METHOD_POST) {
            gsonApiRequest = new ApiPostRequest(apiRequest);
        } else {
            // 未知的请求方式按GET处理
            gsonApiRequest = new ApiGetRequest(apiRequest);
        }
        // Caching is off by default and is switched on only for the methods listed below.
        gsonApiRequest.setShouldCache(false);

        final String curMethod = apiRequest.apiRequestContent.getParams().get("method");
        switch (curMethod) {
            case "product.getItem":
            case "product.getRecommendList":
            case "user.listIndex":
            case "user.viewHistory":
            case "region.listAll":
            case "search.listSuggest":
            case "search.listHot":
            case "search.todayUpdate":
            case "brand.listBrandIndex":
            case "specialoffer.listSpecialOffer":
            case "activity.getRecommend":
            case "activity.getBrand":
            case "index.getIndexInfo":
            case "recommend.recommendOnlyForYou":
            case "Product.getProductByUrl":
            case "Site.listSite":
            case "product.listCategory":
            case "favorite.listLikeBrandUser":
                // With a max-age of 1 the cached entry expires one second after it is stored;
                // lookups use the key from getCacheKey.
                gsonApiRequest.setCacheMaxAge(1);
                gsonApiRequest.setShouldCache(true);
                break;
            default:
                break;
        }

        gsonApiRequest.setTag(tag);
        // The first attempt times out after 30000 ms; with one retry and a backoff multiplier of
        // 1.0 the retry's timeout doubles to 60000 ms.
        gsonApiRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));//30s超时，重试次数为1次
        // Resolves to the Request overload, not the ApiRequest alias, because GsonApiRequest is a
        // Volley Request.
        addToQueue(gsonApiRequest);
    }

    /**
     * 从缓存条目中解析数据
     */
    public <T> T parseCachedEntry(final Cache.Entry cachedEntry, final Type type)
            throws Exception {
        T result = null;
        if (cachedEntry != null && cachedEntry.data != null) {
            // Returns null when the entry or its data is missing; Gson exceptions propagate to the
            // caller.
            result = GsonProvider.getGson().fromJson(new String(cachedEntry.data), type);
        }
        return result;
    }

    private RequestQueue getRequestQueue() {

        return requestQueue;
    }

    public void addToQueue(Request<?> request) {
        getRequestQueue().add(request);
    }


}
