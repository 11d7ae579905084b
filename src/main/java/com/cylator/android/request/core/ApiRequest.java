/*
 * Bundles one call's content with a tag and the Volley listeners that route the outcome into
 * overridable callbacks. On success the path is successListener, then onSuccessListenerResponse,
 * then onSuccess(response), then onSuccess(response, tag), then onFinish. On error it is
 * errorListener, then onFailure, which may show a toast, then onFinish. Subclasses override
 * onSuccess(response, tag), onFailure or onFinish.
 */
package com.cylator.android.request.core;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.ToastUtils;

import java.lang.reflect.Type;

public class ApiRequest<T> {
    public ApiRequestContent<T> apiRequestContent;
    public Response.Listener<T> successListener;
    public Response.ErrorListener errorListener;
    /**
     * The manager derives the Volley tag from this object's class name.
     */
    public Object tag;


    public ApiRequest(Object tag, ApiRequestContent<T> apiRequestContent) {
        this.tag = tag;
        this.apiRequestContent = apiRequestContent;
        successListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (response != null) {
                    onSuccessListenerResponse(response);
                }
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiRequest.this.onFailure(error);
            }
        };
    }

    public void onSuccessListenerResponse(T response) {
        if (response != null) {
            onSuccess(response);
        }
    }

    public int getRequestMethod() {
        return apiRequestContent.getRequestMethod();
    }

    public void onSuccess(T response) {
        onSuccess(response,tag);
        onFinish();
    }


    public void onSuccess(T response, Object aTag) {
    }

    public void onFailure(VolleyError error) {
        // UnknownHostException messages become the generic network_err toast, other non-empty
        // messages are shown as they are, and an empty message shows nothing; onFinish runs in
        // every case.
        if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().startsWith("java.net.UnknownHostException"))  {
            ToastUtils.showToast(AppUtils.getString(R.string.network_err));
        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            ToastUtils.showToast(error.getMessage());
        }
        onFinish();
    }

    public void onFinish() {

    }

    public Type getType() {
        return apiRequestContent.getType();
    }
}
