/*
 * Base for request helpers that send API calls and pass each reply to one callback. The
 * constructor creates an ApiRequest and attaches a success listener and an error listener that
 * forward to onResponseData, together with currentMethod and ver. Subclasses must set
 * currentMethod before each request; because the field is shared, a reply is tagged with whichever
 * method was set last. Two image loaders scale the URL by type and display it, doing nothing for a
 * null or empty URL.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.api2.ApiRequest;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;

public class BaseInteractor
{
    /**
     * Read when the reply arrives, not when the request is sent, so overlapping requests all
     * report the latest value.
     */
    public String currentMethod;
    public String ver;
    public Context mContext;
    public ApiRequest httpRequset;
    public OnResponseDataCallback onResponseData;

    public BaseInteractor(Context context, OnResponseDataCallback onResponseData)
    {
        this.mContext = context;
        this.onResponseData = onResponseData;
        httpRequset = new ApiRequest();
        httpRequset.setResponseListener(reqSuccessListener());
        httpRequset.setErrorListener(reqErrorListener());
    }


    public interface OnResponseDataCallback
    {
        public void responseOK(String method, String json, String ver);

        public void responseError(String method, VolleyError volleyError);
    }

    public Response.Listener<String> reqSuccessListener()
    {
        return new Response.Listener<String>()
        {
            @Override
            public void onResponse(String json)
            {
                onResponseData.responseOK(currentMethod, json, ver);
            }
        };
    }

    public Response.ErrorListener reqErrorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                onResponseData.responseError(currentMethod, volleyError);
            }
        };
    }

    /*加载图片*/
    public void loadImage(ImageView imageView, String url, int imgType)
    {
        if (url != null && !"".equals(url))
        {
            ImageDisplayUtils.displayImage(AndroidUtils.scaleImageUrl(url, imgType), imageView);
        }
    }

    /*加载Transformation图片*/
    public void loadImageWithTransformation(ImageView imageView, String url, int imgType)
    {
        // Same null-or-empty guard and the same scale-then-display steps as loadImage, using
        // TextUtils.isEmpty.
        if (!TextUtils.isEmpty(url))
        {
            url = AndroidUtils.scaleImageUrl(url, imgType);
            ImageDisplayUtils.displayImage(url, imageView);
        }
    }
}
