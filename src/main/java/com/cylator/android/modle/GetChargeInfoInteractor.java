/*
 * Sends the "User.getChargeInfo" request with an empty parameter string through the inherited
 * httpRequset; the callback is passed to BaseInteractor.
 */
package com.cylator.android.modle;

import android.content.Context;

public class GetChargeInfoInteractor extends BaseInteractor {

    public GetChargeInfoInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    public void getChargeInfo() {
        currentMethod = "User.getChargeInfo";
        httpRequset.request(currentMethod, "");
    }
}
