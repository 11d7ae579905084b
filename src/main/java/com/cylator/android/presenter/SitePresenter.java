/*
 * Loads site data through two API requests and reports the results to an ISiteView. Each load
 * method builds an anonymous ApiRequest bound to this presenter. Its onSuccess casts the response
 * to that request's result type and passes non-null results to the view, and its onFailure reports
 * only errors that carry a message. The request is then queued on the ApiRequestManager singleton,
 * and results arrive later through the view callbacks.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.api.AllSiteRequest;
import com.cylator.android.api.SiteListV2Request;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.bean.SiteListSiteResult_v2;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.SiteInteractor;
import com.cylator.android.ui.interfaces.ISiteView;

public class SitePresenter {
    ISiteView view;
    private Context context;
    SiteInteractor siteInteractor;

    public SitePresenter(Context context, ISiteView view) {
        this.context = context;
        this.view = view;
    }

    public void loadAllSites() {
        // The cast in onSuccess expects AllSiteRequest to produce a SiteListAllSiteResult; a null
        // response never reaches the view.
        ApiRequest request = new ApiRequest(this, new AllSiteRequest()) {
            @Override
            public void onSuccess(Object response) {
                handleAllSites((SiteListAllSiteResult) response);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // An error that is null or has a null or empty message goes only to the base
                // handler, and the view gets no failure callback.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    view.getDataFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            public void handleAllSites(SiteListAllSiteResult result) {
                super.onSuccess(result);
                if (result != null) {
                    view.getDataSuccess(result);
                }
            }
        };
        ApiRequestManager.getInstance().addToQueue(request);
    }

    public void loadSiteList() {
        ApiRequest request = new ApiRequest(this, new SiteListV2Request()) {
            @Override
            public void onSuccess(Object response) {
                handleSiteListResult((SiteListSiteResult_v2) response);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    view.getDataFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            public void handleSiteListResult(SiteListSiteResult_v2 result) {
                super.onSuccess(result);
                SiteResult area = (result != null && result.siteList != null && !result.siteList.isEmpty()
                        && result.siteList.get(0).list != null && !result.siteList.get(0).list.isEmpty())
                        ? result.siteList.get(0).list.get(0) : null;

                // Any non-null result reaches getSiteListSuccess, even one with an empty siteList.
                if (result != null) {
                    view.getSiteListSuccess(result);
                }
            }
        };
        ApiRequestManager.getInstance().addToQueue(request);
    }
}
