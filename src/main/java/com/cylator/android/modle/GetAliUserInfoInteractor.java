/*
 * Sends the "User.getAliUserInfo" request with an empty parameter string through the inherited
 * httpRequset; the callback is passed to BaseInteractor.
 */
package com.cylator.android.modle;

import android.content.Context;

public class GetAliUserInfoInteractor extends BaseInteractor {

    public GetAliUserInfoInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    public void getAliUserInfo() {
        currentMethod = "User.getAliUserInfo";
        httpRequset.request(currentMethod, "");
    }
}
