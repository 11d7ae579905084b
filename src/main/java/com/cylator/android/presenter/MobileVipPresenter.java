/*
 * Requests one page of the mobile-exclusive product list for a site and spreads the parsed result
 * across an IMobileVipView. The request is queued on the shared ApiRequestManager. On success,
 * each part of the response is pushed to the view only when it is present, and onFinish tells the
 * view that loading is over.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.api.ExclusiveListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.ExclusiveListResult;
import com.cylator.android.ui.interfaces.IMobileVipView;
import com.cylator.android.utils.LogUtils;

public class MobileVipPresenter {
    private Context context;
    private IMobileVipView vipView;

    public MobileVipPresenter(Context context, IMobileVipView vipView) {
        this.vipView = vipView;
        this.context = context;
    }

    public void loadExclusiveList(int page, int siteId){
        LogUtils.logDebug("jlb getExclusiveList page:"+page+" id:"+siteId);
        // page and siteId are captured by the anonymous request, and page is later passed back to
        // the view along with its products.
        ApiRequestManager.getInstance().add(new ApiRequest(context, new ExclusiveListRequest( page,  siteId)) {
            @Override
            public void onSuccess(Object response) {
                handleExclusiveResult((ExclusiveListResult) response);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                // The view is told loading ended only after the base class's own finish handling
                // has run.
                super.onFinish();
                vipView.loadDataComplete();
            }

            // Runs the base onSuccess first, then pushes the banner, buy times, products and other
            // intro, each only when its data is present. The header needs both itself and its list
            // to be non-null, and otherIntro must be non-empty.
            public void handleExclusiveResult(ExclusiveListResult response){
                super.onSuccess(response);
                if(response.banner != null)
                    vipView.updateVipBanner(response.banner);
                if(response.header != null && response.header.list != null)
                    vipView.updateBuyTime(response.header.list);
                if(response.list != null){
                    vipView.updateProducts(page, response.list);
                }
                if(!TextUtils.isEmpty(response.otherIntro)){
                    vipView.getOtherInfo(response.otherIntro);
                }
            }

        });

    }
}
