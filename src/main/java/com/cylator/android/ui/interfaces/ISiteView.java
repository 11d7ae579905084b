/*
 * Receives a SiteListAllSiteResult or a SiteListSiteResult_v2 on success, or a failure message
 * string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.bean.SiteListSiteResult_v2;

public interface ISiteView {
    void getDataSuccess(SiteListAllSiteResult result);
    void getDataFailed(String msg);
    void getSiteListSuccess(SiteListSiteResult_v2 result);
}
