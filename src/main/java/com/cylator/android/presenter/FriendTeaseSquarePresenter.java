/*
 * Issues the square-list, top-list and share-payment calls for an IFriendTeaseSquareView by
 * queuing ApiRequest subclasses on the shared ApiRequestManager. Each public method builds its
 * request object, wraps it in an anonymous ApiRequest that receives this presenter, and returns;
 * the view is reached only from that request's callbacks. Every success handler casts the message
 * to its result type, lets the base class handle it first, then passes a non-null result to the
 * matching view callback. Every failure path reports through getDataFailed, so that callback alone
 * does not say which call failed.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.FinishPayRequest;
import com.cylator.android.api.PayShareRequest;
import com.cylator.android.api.PreparePayRequest;
import com.cylator.android.api.RateShareProductRequest;
import com.cylator.android.api.SquareListRequest;
import com.cylator.android.api.TopShareListRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.bean.ListSquareResult;
import com.cylator.android.bean.ListTopResult;
import com.cylator.android.bean.PayShareResult;
import com.cylator.android.bean.PreparePayResult;
import com.cylator.android.ui.interfaces.IFriendTeaseSquareView;
import com.cylator.android.utils.LogUtils;

public class FriendTeaseSquarePresenter {
    private Context context;
    private IFriendTeaseSquareView view;
    public FriendTeaseSquarePresenter(Context context, IFriendTeaseSquareView view){
        this.context = context;
        this.view = view;
    }

    public void loadSquareList(int page, int camp){
        SquareListRequest request = new SquareListRequest(page, camp);
        // The presenter is passed as the first ApiRequest argument; nothing in this method itself
        // calls the view.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                // msg is cast to ListSquareResult; a message of another type would throw a
                // ClassCastException before the handler runs.
                handleSquareList((ListSquareResult)msg);
            }

            public void handleSquareList(ListSquareResult listSquareResult) {
                // The base onSuccess runs with the result before the view is notified, in every
                // handler of this class.
                super.onSuccess(listSquareResult);
                if (listSquareResult != null) {
                    view.getDataCallBack(listSquareResult);
                } else {
                    // A null result is only logged; the view receives neither success nor failure
                    // for it.
                    LogUtils.logDebug("listSquareResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failure without a message reaches the view with the network-error text; only a
                // null error is dropped without a callback.
                if (error != null) {
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // onFinish adds nothing beyond the base behaviour; the same holds in every request
                // below.
                super.onFinish();
            }
        });
    }

    /**
     * Same flow as loadSquareList, keyed only by camp, delivering a ListTopResult to
     * getTopCallBack.
     */
    public void loadTopList(int camp){
        TopShareListRequest request = new TopShareListRequest(camp);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                handleTopList((ListTopResult)msg);
            }

            public void handleTopList(ListTopResult listTopResult) {
                super.onSuccess(listTopResult);
                if (listTopResult != null) {
                    view.getTopCallBack(listTopResult);
                } else {
                    LogUtils.logDebug("listTopResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null) {
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Queues a PreparePayRequest for spid; a non-null PreparePayResult goes to
     * getPrearePayCallBack.
     */
    public void preparePay(int spid){
        PreparePayRequest request = new PreparePayRequest(spid);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                handlePreparePay((PreparePayResult)msg);
            }

            public void handlePreparePay(PreparePayResult preparePayResult) {
                super.onSuccess(preparePayResult);
                if (preparePayResult != null) {
                    view.getPrearePayCallBack(preparePayResult);
                } else {
                    LogUtils.logDebug("preparePayResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null) {
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Queues a PayShareRequest for spid; the handler's parameter is named preparePayResult but
     * holds a PayShareResult.
     */
    public void sharePay(int spid){
        PayShareRequest request = new PayShareRequest(spid);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                handlePayShare((PayShareResult)msg);
            }

            public void handlePayShare(PayShareResult preparePayResult) {
                super.onSuccess(preparePayResult);
                if (preparePayResult != null) {
                    view.getPayShareCallBack(preparePayResult);
                } else {
                    // The log text matches the one in preparePay, finishPay and changeItem, so
                    // these messages don't identify which call produced them.
                    LogUtils.logDebug("preparePayResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null) {
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Queues a FinishPayRequest for spid; its result goes to getItemChangeCallBack, the same
     * callback changeItem uses.
     */
    public void finishPay(int spid){
        FinishPayRequest request = new FinishPayRequest(spid);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                handleFinishPay((FinishPayResult)msg);
            }

            public void handleFinishPay(FinishPayResult finishPayResult) {
                super.onSuccess(finishPayResult);
                if (finishPayResult != null) {
                    view.getItemChangeCallBack(finishPayResult);
                } else {
                    LogUtils.logDebug("preparePayResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null) {
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Queues a RateShareProductRequest built from spid and status; its reply is handled as a
     * FinishPayResult.
     */
    public void changeItem(int spid, int status){
        RateShareProductRequest request = new RateShareProductRequest(spid,status);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,request){
            @Override
            public void onSuccess(Object msg) {
                // The cast to FinishPayResult requires the queued request to deliver that type;
                // any other type throws here.
                handleChangeItem((FinishPayResult)msg);
            }

            public void handleChangeItem(FinishPayResult finishPayResult) {
                super.onSuccess(finishPayResult);
                if (finishPayResult != null) {
                    // Because finishPay and changeItem share this callback, the view receives both
                    // results the same way.
                    view.getItemChangeCallBack(finishPayResult);
                } else {
                    LogUtils.logDebug("preparePayResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null) {
                    // As in the other calls, an error whose message is empty becomes the
                    // network_err string.
                    view.getDataFailed(TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString(R.string.network_err) : error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
}
