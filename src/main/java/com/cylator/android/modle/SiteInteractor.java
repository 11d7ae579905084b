/*
 * Asks for the site list by storing the method name in currentMethod and sending it through the
 * inherited httpRequset with an empty payload.
 */
package com.cylator.android.modle;

import android.content.Context;

public class SiteInteractor extends BaseInteractor {
    public SiteInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    public void listSite() {
        currentMethod = "Site.listSite";
        httpRequset.request(currentMethod, "");
    }

}
