/*
 * Loads pages of the user's browsing history and clears it, reporting to an IViewHistory view.
 * loadViewHistory and deleteHistory go through MyInteractor, whose replies arrive in the callback
 * made at construction. On errCode 200 the callback maps a user.viewHistory body to a
 * ViewHistoryEntity, or sends clear_success for user.deleteHistory. Server failures pass
 * errMessage to responseErrMessage. Network errors are logged and then reported as the localized
 * network_err string.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.MyInteractor;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.ui.interfaces.IViewHistory;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * ViewHistoryView的Presenter
 */
public class ViewHistoryPresenter {

    private Context context;
    private IViewHistory view;

    /**
     * Holds the page most recently loaded; each user.viewHistory reply replaces it rather than
     * adding to it.
     */
    private ViewHistoryEntity viewHistoryEntity;
    private MyInteractor interactor;

    public ViewHistoryPresenter(Context context, IViewHistory viewHistory) {
        this.context = context;
        view = viewHistory;
        interactor = new MyInteractor(this.context, createResponseCallback());
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // A reply for any other method name is ignored. errCode reads as 0 when absent, and 0
            // is handled as failure.
            @Override
            public void responseOK(String method, String response, String tag) {
                String errMessage = "";
                int errCode;
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("errCode");
                    errMessage = json.optString("errMessage");
                    switch (method) {
                        case "user.viewHistory":
                            if (errCode == 200) {
                                // The whole body is mapped onto ViewHistoryEntity, and the view
                                // receives that object rather than a state value.
                                Gson gson = new Gson();
                                viewHistoryEntity = gson.fromJson(response, ViewHistoryEntity.class);
                                view.responseCallback(viewHistoryEntity);
                            } else {
                                view.responseErrMessage(errMessage);
                            }
                            break;
                        case "user.deleteHistory":
                            if (errCode == 200) {
                                // Deleting answers with a state value only, and the stored
                                // viewHistoryEntity is left unchanged.
                                view.responseCallback(StateEnum.clear_success);
                            } else {
                                view.responseErrMessage(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // errMessage is still "" here if the body was not valid JSON.
                    view.responseErrMessage(errMessage);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                // The error is logged in its string form before the view gets the generic network
                // message.
                Log.e("myMessage", " "+error);
                view.responseErrMessage(AppUtils.getString(R.string.network_err));
            }
        };
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        interactor.loadImage(imageView, imageUrl, 1);
    }

    public void loadViewHistory(int page) {
        // The page number is passed to the interactor unchanged.
        interactor.viewHistory(page);
    }

    public void deleteHistory() {
        interactor.deleteHistory();
    }
}
