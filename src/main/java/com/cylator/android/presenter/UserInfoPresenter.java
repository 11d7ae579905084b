/*
 * Sends a user profile edit and reports the outcome to the view. editUserInfo passes the name,
 * nickname, sex, birthday, signature and avatar to UserInfoInteractor. The reply reaches the
 * callback built at construction. On errCode 200 the callback maps result.userInfo into a
 * UserInfoEntity for editUserInfoSuccess. Otherwise editUserInfoFailed gets the server's
 * errMessage, or the localized network_err string when the request failed at the network level.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.UserInfoInteractor;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.ui.interfaces.IUserInfoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用户信息presenter
 */
public class UserInfoPresenter {
    private Context context;
    private IUserInfoView view;
    private UserInfoInteractor interactor;

    public UserInfoPresenter(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements IUserInfoView.
        view = (IUserInfoView) this.context;
        interactor = new UserInfoInteractor(this.context, createResponseCallback());
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // Only "user.editUserInfo" is handled; a reply for any other method name makes no view
            // call.
            @Override
            public void responseOK(String method, String response, String tag) {
                String errMessage = "";
                int errCode;
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("errCode");
                    errMessage = json.optString("errMessage");
                    switch (method) {
                        case "user.editUserInfo":
                            if (errCode == 200) {
                                UserIndex.ResultEntity.UserInfoEntity userInfo;
                                // If result or userInfo is missing, toString is called on null and
                                // throws. The catch block then reports the already read errMessage
                                // even though errCode was 200.
                                String userInfoStr = json.optJSONObject("result").optJSONObject("userInfo").toString();
                                userInfo = gson.fromJson(userInfoStr, UserIndex.ResultEntity.UserInfoEntity.class);
                                view.editUserInfoSuccess(userInfo);
                            } else {
                                view.editUserInfoFailed(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // errMessage is still "" here when the body itself failed to parse.
                    view.editUserInfoFailed(errMessage);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                view.editUserInfoFailed(AppUtils.getString(R.string.network_err));
            }
        };
    }

    public void editUserInfo(String name, String nickName, int sex, long birthday, String sign, Bitmap avatar) {
        // All values, including the birthday as a long, go to the interactor unchanged, and the
        // reply comes back as user.editUserInfo.
        interactor.editUserInfo(name, nickName, sex, birthday, sign, avatar);
    }
}
