/*
 * Loads the brands for an activity through an ActivityGetBrandInteractor and passes the parsed
 * results or error messages to an IActivityGetBrandView. The two-argument constructor builds the
 * interactor with the callback from createBrandCallback. The no-argument constructor leaves the
 * interactor null, so loadBrand and loadMultiBrand need the other constructor. The callback parses
 * the response JSON and treats errCode 200 as success. It picks the multi-UI view methods when the
 * version argument is "1.1" and the single-list methods otherwise.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.ApplicationHelper;
import com.cylator.android.modle.ActivityGetBrandInteractor;
import com.cylator.android.modle.ActivityGetBrandResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.brand.MultiBrandResult;
import com.cylator.android.ui.interfaces.IActivityGetBrandView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ActivityGetBrandPresenter {
    Context context;
    IActivityGetBrandView view;
    ActivityGetBrandInteractor interactor;

    public ActivityGetBrandPresenter() {
    }

    public ActivityGetBrandPresenter(Context context, IActivityGetBrandView view) {
        this.context = context;
        this.view = view;
        interactor = new ActivityGetBrandInteractor(this.context, createBrandCallback());
    }

    public void loadBrand(int activityId, int pageNo, int pageSize, boolean isDataTurner) {
        // A page size of zero or less is raised to 1, so 0 or -5 both request pages of one item.
        if (pageSize <= 0) {
            pageSize = 1;
        }
        interactor.getBrand(activityId, pageNo, pageSize, isDataTurner);
    }

    public void loadMultiBrand(String aaid) {
        interactor.getMultiBrand(aaid);//多UI
    }

    private BaseInteractor.OnResponseDataCallback createBrandCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String serviceID, String responseData, String v) {
                Gson gson = new Gson();
                // These defaults are what the catch block reports when parsing fails early: if
                // responseData is not valid JSON, errMsg is still "" when the failure methods run.
                int errcode = -1;
                String errMsg = "";
                String resultdata = "";
                try {
                    JSONObject json = new JSONObject(responseData);
                    errcode = json.optInt("errCode");
                    errMsg = json.optString("errMessage");

                    // A missing or non-object "result" is reported as "no more data" rather than
                    // as an error, whatever errCode says.
                    if (json.optJSONObject("result") == null) {
                        //when empty
                        if(v.equals("1.1")){//多UI
                            view.getMultiBrandFailed(ApplicationHelper.getString(R.string.load_no_more));
                        }else {
                            view.getDataFailed(ApplicationHelper.getString(R.string.load_no_more));
                        }
                    } else {
                        // Only the "result" object is kept here; the single-list branch parses
                        // this, while the multi-UI branch parses the whole responseData.
                        resultdata = json.optJSONObject("result").toString();
                        // Only the "activity.getBrand" service reaches the view; any other
                        // serviceID with a result produces no view call at all.
                        switch (serviceID) {
                            case "activity.getBrand":
                                if(v.equals("1.1")){//多UI
                                    if (errcode == 200) {
                                        MultiBrandResult mulBrandResult =
                                                gson.fromJson(responseData, MultiBrandResult.class);
                                        view.getMultiBrandSuccess(mulBrandResult);
                                    } else {
                                        view.getMultiBrandFailed(errMsg);
                                    }
                                }else {
                                    if (errcode == 200) {
                                        ActivityGetBrandResult brandResult =
                                                gson.fromJson(resultdata, ActivityGetBrandResult.class);
                                        view.getDataSuccess(brandResult);
                                    } else {
                                        view.getDataFailed(errMsg);
                                    }
                                }

                                break;
                            default:
                                break;
                        }//end of switch

                    }//end of if

                } catch (Exception e) {
                    // On any parse or mapping exception, both failure methods are called with the
                    // same errMsg, regardless of the version.
                    e.printStackTrace();
                    //json error show as errMsg
                    view.getMultiBrandFailed(errMsg);
                    view.getDataFailed(errMsg);
                }
            }

            @Override
            public void responseError(String serviceId, VolleyError e) {
                // A transport failure notifies both the multi-UI and the single-list failure paths
                // with the network error text, since the version is not known here.
                view.getMultiBrandFailed(ApplicationHelper.getString(R.string.network_err));
                view.getDataFailed(ApplicationHelper.getString(R.string.network_err));
            }
        };
    }
}
