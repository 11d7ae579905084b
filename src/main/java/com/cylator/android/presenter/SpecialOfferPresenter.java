/*
 * Loads pages of special offers through SpecialOfferInteractor and turns its raw responses into
 * view calls. The constructor gives the interactor a callback from createCallback, so
 * loadSpecialOffers only starts the request, and the result arrives later in responseOK or
 * responseError.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SpecialOfferEntity;
import com.cylator.android.modle.SpecialOfferInteractor;
import com.cylator.android.ui.interfaces.ISpecialOfferView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SpecialOfferPresenter {
    private ISpecialOfferView view;
    private SpecialOfferInteractor interactor;
    private Context context;

    public SpecialOfferPresenter(Context context, ISpecialOfferView view) {
        this.view = view;
        interactor = new SpecialOfferInteractor(context, createCallback());
        this.context = context;
    }

    public void loadSpecialOffers(int page, int pageSize) {
        interactor.getData(page, pageSize);
    }

    private BaseInteractor.OnResponseDataCallback createCallback() {
        return new BaseInteractor.OnResponseDataCallback() {

            // Reads errCode and errMessage from the JSON body. For the listSpecialOffer api,
            // errCode 200 parses the whole body into SpecialOfferEntity with Gson, and any other
            // code sends errMessage to the view; a missing errCode reads as 0 and counts as a
            // failure. Other api names cause no view call. If parsing throws, the view gets
            // errMsg, which is still empty when the body was not JSON.
            @Override
            public void responseOK(String apiName, String responseString, String params) {
                Gson gson = new Gson();
                int errCode;
                String errMsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    errCode = jsonObject.optInt("errCode");
                    errMsg = jsonObject.optString("errMessage");
                    switch (apiName) {
                        case "specialoffer.listSpecialOffer":
                            if (errCode == 200) {
                                SpecialOfferEntity specialOfferEntity = gson.fromJson(responseString, SpecialOfferEntity.class);
                                view.getDataSuccess(specialOfferEntity);
                            } else {
                                view.getDataFailed(errMsg);
                            }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.getDataFailed(errMsg);
                }
            }

            @Override
            public void responseError(String apiName, VolleyError error) {
                // Transport errors always show the generic network error string, not the Volley
                // message.
                view.getDataFailed(AppUtils.getString(R.string.network_err));
            }
        };
    }
}
