/*
 * Resolves a product URL to a product id through a GetProductUrlInteractor and reports the pid or
 * a failure to an IGetProductByUrlView. fetchProductByUrl hands the url to the interactor. The
 * callback built in the constructor reads the JSON envelope only for Product.getProductByUrl
 * replies and ignores other tags.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.GetProductUrlInteractor;
import com.cylator.android.ui.interfaces.IGetProductByUrlView;

import org.json.JSONObject;

public class ProductUrlPresenter {
    private Context context;
    IGetProductByUrlView view;
    GetProductUrlInteractor interactor;

    public ProductUrlPresenter(Context context, IGetProductByUrlView view) {
        this.context = context;
        this.view = view;
        // The interactor gets the Context passed to this constructor, not AppUtils.getContext() as
        // in the other presenters.
        interactor = new GetProductUrlInteractor(this.context, createCallback());
    }

    public void fetchProductByUrl(String url) {
        interactor.getProductByUrl(url);
    }

    private BaseInteractor.OnResponseDataCallback createCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String callTag, String data, String resultJson) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(data);
                    int errCode = jsonObj.optInt("errCode");
                    String errMessage = jsonObj.optString("errMessage");
                    switch (callTag) {
                        case "Product.getProductByUrl":
                            // Only an errCode of exactly 200 reads the result; a missing errCode
                            // gives 0 and reports errMessage.
                            if (errCode == 200) {
                                JSONObject resultObject = jsonObj.optJSONObject("result");
                                // A 200 reply without a result object throws here and is handled
                                // by the catch block below.
                                String pid = resultObject.optString("pid");
                                view.getProductByUrlSuccess(pid);
                            } else {
                                view.getProductByUrlFailed(errMessage);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception with an empty message produces no view callback.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        view.getProductByUrlFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void responseError(String callTag, VolleyError volleyError) {
                // Every network failure shows the generic network_err text; neither the call tag
                // nor the VolleyError's own message is used.
                view.getProductByUrlFailed(AppUtils.getString(R.string.network_err));
            }
        };
    }
}
