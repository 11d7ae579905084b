/*
 * Success and failure callbacks for loading all site data, plus a success callback for a single
 * site list.
 */
package com.cylator.android.view;

import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.bean.SiteListSiteResult_v2;

public interface ISiteView {
    void getDataSuccess(SiteListAllSiteResult result);
    void getDataFailed(String msg);

    //获取单个集市数据
    void getSiteListSuccess(SiteListSiteResult_v2 listResult);
}
