/*
 * Sends one api call through Volley and hands the raw reply body to the caller's listeners.
 * request wraps the method, args and version in Content, and wraps that in a core request whose
 * callbacks forward to responseListener or errorListener. It then queues a BodyRequest with
 * caching off and one retry. BodyRequest decodes the body itself, so the listeners always receive
 * either the whole body string or a VolleyError.
 */
package com.cylator.android.api2;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.request.GsonApiRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.LogUtils;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/**
 * The request path of the interactors. A call goes out like every api/*Request (same endpoint,
 * common params, signature and cookies) but the reply body is handed to the response listener as
 * it is, for the presenter to read errCode, errMessage and result. errCode 3001 also clears the
 * login and opens the login screen, as on the other path. A body that is not JSON, or a transport
 * failure, goes to the error listener.
 */
public class ApiRequest {
    /**
     * Api version used by the two-argument request and by sendRequest.
     */
    private static final String DEFAULT_VERSION = "1.0";

    /**
     * Both listeners are read when the reply arrives, not when request is called, so a listener
     * set afterwards still receives a pending reply; a null listener drops the result.
     */
    private Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;

    public ApiRequest() {
    }

    public ApiRequest(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    public void setResponseListener(Response.Listener<String> responseListener) {
        this.responseListener = responseListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * @param args the method's arguments as a JSON string; "" sends none
     */
    public void request(String method, String args) {
        request(method, args, DEFAULT_VERSION);
    }

    public void request(String method, String args, String ver) {
        BodyRequest request = new BodyRequest(new com.cylator.android.request.core.ApiRequest<String>(this, new Content(method, args, ver)) {
            @Override
            public void onSuccessListenerResponse(String response) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
        // No reply is stored in or served from Volley's cache, so every call reaches the server.
        request.setShouldCache(false);
        // The first try waits 30 s and there is one retry; Volley grows the timeout by timeout ×
        // multiplier after each try, so the retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        ApiRequestManager.getInstance().addToQueue(request);
    }

    public void sendRequest(String method, String args) {
        request(method, args);
    }

    public void sendVersionedRequest(String method, String args, String ver) {
        request(method, args, ver);
    }

    private static class Content extends ApiRequestContent<String> {
        private final String method;
        private final String args;
        private final String ver;

        Content(String method, String args, String ver) {
            this.method = method;
            this.args = args;
            this.ver = ver;
        }

        @Override
        public Type getType() {
            return String.class;
        }

        @Override
        public void fillParams(Map<String, String> params) {
            params.put("method", method);
            // A null args is left out too, since TextUtils.isEmpty treats null as empty.
            if (!TextUtils.isEmpty(args)) {
                params.put("args", args);
            }
        }

        @Override
        public int getRequestMethod() {
            return METHOD_POST;
        }

        @Override
        public String getVersion() {
            return ver;
        }
    }

    private static class BodyRequest extends GsonApiRequest<String> {

        BodyRequest(com.cylator.android.request.core.ApiRequest<String> apiRequest) {
            super(Method.POST, getBaseUrl(), String.class, apiRequest);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Cookies are saved before the body is read, so they are kept even when the body then
            // fails to parse.
            saveCookies(response);
            try {
                // The body is decoded as UTF-8 whatever charset the response headers name.
                String body = new String(response.data, Charset.forName("UTF-8"));
                LogUtils.logDebug("data:" + body);
                // A body without a numeric errCode throws here and ends in the error branch, the
                // same as a body that is not JSON.
                if (new JSONObject(body).getInt("errCode") == 3001) {
                    onNotLoggedIn();
                }
                // The null cache entry means Volley stores nothing for this reply.
                return Response.success(body, null);
            } catch (Exception e) {
                return Response.error(new VolleyError(AppUtils.getString(R.string.network_err)));
            }
        }
    }
}
