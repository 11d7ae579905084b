/*
 * Runs checkout and payment for an Android activity. It loads settlement data, submits orders,
 * requests a payment charge and hands it to the WeChat, Alipay or UnionPay SDK, and also pays from
 * the wallet ("purse"). Requests go out two ways: direct ApiRequest calls queued on
 * ApiRequestManager, and SettleAccountInteractor calls whose responses all return to one callback
 * that branches on the action string. orderId, needPay, payWay and chargeId are shared state:
 * payWay must be set by startCharge, setPayWay or an order submission before a "user.charge"
 * response arrives, because that response is routed by it. Alipay runs on a worker thread and
 * reports back through payHandler, and outcomes leave as EventBus events and view state callbacks.
 */
package com.cylator.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.BuyGroupItemRequest;
import com.cylator.android.api.FinishChargeRequest;
import com.cylator.android.api.SubmitBuyGroupItem;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.FinishChargeResult;
import com.cylator.android.bean.SubmitOrderBean;
import com.cylator.android.bean.SubmitOrderResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.ShoppingCart.AliCharge;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.ShoppingCart.WXCharge;
import com.cylator.android.modle.event.FinishChargeEvent;
import com.cylator.android.modle.event.FreshEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.activity.PaySuccessActivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.ui.interfaces.IFriendTeaseSquareView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PayResult;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlePayPresenter {

    /**
     * Message codes for payHandler: the result code carries the raw Alipay result string in obj,
     * the check code starts the payment, and the error code means no order info could be built.
     */
    private static final int MSG_ALI_RESULT = 1;
    private static final int MSG_ALI_CHECK = 2;
    private static final int MSG_ALI_ERROR = 3;
    /**
     * Selects the charge channel; the charge response compares it with WEIXIN_APP_KEY and
     * ALIPAY_APP_KEY, and any other value is treated as UnionPay. Order submissions, startCharge
     * and setPayWay overwrite it.
     */
    public String payWay;
    //wx
    private IWXAPI wxApi;
    /**
     * Rebuilt for every WeChat payment in startWeixinPay.
     */
    private PayReq payReq;
    //ali
    private PayTask alipayTask;
    /**
     * Set only by the one-argument constructor, from the context cast; with the other constructor
     * it stays null, so the view callbacks check it first.
     */
    private ISettleAccountView settleView;
    /**
     * Set only by the two-argument constructor and told only the id of each created charge.
     */
    private IFriendTeaseSquareView teaseView;
    private SettleAccountInteractor interactor;
    private WXCharge wxCharge;
    private AliCharge aliCharge;
    /**
     * Holds the CHARGE_ACTION preference read when the last Alipay result was handled; the value
     * "tease" sends success to FinishChargeEvent instead of the success screen.
     */
    private String payFromTag;
    /**
     * Set by the last order submission or by startCharge; openPayOrder and retryCharge read it.
     */
    private String orderId;
    private boolean needPay;
    private Context context;
    private LinearLayout expressContainer;
    private boolean autoSelect;
    /**
     * Id of the last created charge, also saved under CHARGE_ID_KEY for recheckPayResult.
     */
    private int chargeId;
    private SettleAccount settleAccount;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so Alipay
     * results posted from the worker thread are handled on that thread, which must have a Looper.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ALI_RESULT: {
                    // The tag is read and then cleared, so it applies to this one result only;
                    // commit writes the preference synchronously.
                    payFromTag = PreferenceUtils.getPrefs().getString(AppConstants.CHARGE_ACTION, "");
                    PreferenceUtils.getPrefs().edit().putString(AppConstants.CHARGE_ACTION, "").commit();
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // Status "9000" counts as success: a "tease" origin gets only
                    // FinishChargeEvent(true), and any other origin gets PaySuccessEvent plus the
                    // success screen.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        if (!TextUtils.isEmpty(payFromTag) && TextUtils.equals(payFromTag, "tease")) {
                            EventBusHelper.post(new FinishChargeEvent(true));
                        } else {
                            EventBusHelper.post(new PaySuccessEvent(true));
                            PaySuccessActivity.launch(context);
                        }
                    } else {
                        // Every non-success status posts FinishChargeEvent(false). "8000" only
                        // shows the confirming toast. Other statuses show the failure toast and
                        // open the order list only when the tag is non-empty and not "tease"; with
                        // an empty tag the user sees the toast alone.
                        EventBusHelper.post(new FinishChargeEvent(false));
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultInfo, "8000")) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_confirming));
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_failed));
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (!TextUtils.isEmpty(payFromTag) && !payFromTag.equals("tease")) {
                                UserOrderActivity.launch(context, 1);
                            }
                        }
                    }
                    break;
                }
                case MSG_ALI_CHECK: {

                    // startAlipayPay only starts a thread, so this catch sees only exceptions
                    // raised while starting it; the SDK call runs later on that thread.
                    try {
                        startAlipayPay();
                    } catch (Exception e) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_not_install_zhifubao));
                        EventBusHelper.post(new FinishChargeEvent(false));
                        if (!TextUtils.isEmpty(payFromTag) && !payFromTag.equals("tease")) {
                            UserOrderActivity.launch(context, 1);
                        }
                        LogUtils.logDebug("SDK_CHECK_FLAG" + " pay Exception: " + e.getMessage());
                    }

                    break;
                }
                // Sent by the worker when buildAlipayOrderInfo returned an empty string.
                case MSG_ALI_ERROR:
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_error));
                    EventBusHelper.post(new FinishChargeEvent(false));
                    break;
            }
        }
    };

    /**
     * The context must be an Activity that implements ISettleAccountView, or the casts throw
     * ClassCastException. The interactor gets the shared response callback, and the WeChat API is
     * registered with the app id before any payment request.
     */
    public SettlePayPresenter(Context context) {
        this.context = context;
        this.settleView = (ISettleAccountView) context;
        interactor = new SettleAccountInteractor(this.context, createResponseCallback());
        //初始化微信支付参数
        wxApi = WXAPIFactory.createWXAPI(this.context, null);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        //初始化支付宝参数
        alipayTask = new PayTask((Activity) this.context);
    }

    /**
     * The context must still be an Activity for PayTask, but it need not implement
     * ISettleAccountView; settleView stays null, so view states are skipped and teaseView only
     * receives charge ids.
     */
    public SettlePayPresenter(Context context, IFriendTeaseSquareView teaseView) {
        this.context = context;
        this.teaseView = teaseView;
        interactor = new SettleAccountInteractor(this.context, createResponseCallback());
        //初始化微信支付参数
        wxApi = WXAPIFactory.createWXAPI(this.context, null);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        //初始化支付宝参数
        alipayTask = new PayTask((Activity) this.context);
    }

    /**
     * Queues a BuyGroupItemRequest and wraps the returned ResultEntity in a new SettleAccount.
     * This path reports to_settle_success or to_settle_failed, while the interactor's cart path
     * reports loading_success or loading_failed.
     */
    public void loadSettleAccount(int g_id, int teaseId, String attrId, int count,int productCategory) {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<SettleAccount.ResultEntity>(this, new BuyGroupItemRequest(g_id, teaseId, attrId, count,productCategory)) {
            @Override
            public void onSuccess(SettleAccount.ResultEntity response) {
                handleResult(response);
            }

            // Calls super.onSuccess first so the base request's own success handling runs before
            // the view is updated; a null response reports to_settle_failed with the empty-data
            // message.
            public void handleResult(SettleAccount.ResultEntity response) {
                super.onSuccess(response);
                if (response != null) {
                    settleAccount = new SettleAccount();
                    settleAccount.setResult(response);
                    if (settleView != null) {
                        settleView.callbackData(settleAccount);
                        settleView.responseCallback(StateEnum.to_settle_success);
                    }
                } else {
                    if (settleView != null) {
                        settleView.callbackMessage(AppUtils.getString(R.string.error_data_empty));
                        settleView.responseCallback(StateEnum.to_settle_failed);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Network or server failure passes the Volley message to the view and marks
                // settlement failed.
                super.onFailure(error);
                if (settleView != null) {
                    settleView.callbackMessage(error.getMessage());
                    settleView.responseCallback(StateEnum.to_settle_failed);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Queues a SubmitBuyGroupItem. The response's oid, isNeedPay and payWay overwrite the
     * presenter state, so a later openPayOrder or retryCharge acts on this order.
     */
    public void submitOrder(int g_id, int teaseId, String attrId, int count, int productCategory, int addrId, String g_token, int couponId) {

        ApiRequestManager.getInstance().addToQueue(new ApiRequest<SubmitOrderBean>(this, new SubmitBuyGroupItem(g_id, teaseId, attrId, count, productCategory, addrId, g_token, couponId)) {
            @Override
            public void onSuccess(SubmitOrderBean response) {
                handleResult(response);
            }

            public void handleResult(SubmitOrderBean response) {
                super.onSuccess(response);
                if (response != null) {
                    // Posted for any non-null response, before the order id is checked.
                    EventBusHelper.post(new FreshEvent(true));
                    orderId = response.oid;
                    needPay = response.isNeedPay;
                    payWay = response.payWay;

                    //用于success判定
                    if (settleView != null) {
                        // A blank oid reports generate_order_failed, but the needPay branch below
                        // still runs.
                        if (!TextViewUtils.isBlankText(orderId)) {
                            settleView.responseCallback(StateEnum.generate_order_success);
                        } else {
                            settleView.responseCallback(StateEnum.generate_order_failed);
                        }
                    }

                    // needPay true opens PayOrderActivity for orderId. false means nothing is left
                    // to pay, so the success toast and screen show at once and submit_pay_by_purse
                    // is reported.
                    if (needPay) {
                        openPayOrder();
                    } else {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_success));
                        PaySuccessActivity.launchByPursePay(context, true);
                        if (settleView != null) {
                            settleView.responseCallback(StateEnum.submit_pay_by_purse);
                        }
                    }
                } else {
                    if (settleView != null) {
                        settleView.callbackMessage(AppUtils.getString(R.string.error_data_empty));
                        settleView.responseCallback(StateEnum.generate_order_failed);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Unlike the success path, the failed state is sent before the error message.
                super.onFailure(error);
                if (settleView != null) {
                    settleView.responseCallback(StateEnum.generate_order_failed);
                    settleView.callbackMessage(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Builds the one callback shared by every interactor request. errCode, errMessage and
     * resultJson are fields of this callback, so they persist between responses: if parsing a new
     * body throws at once, the catch reports the previous response's errMessage, or "" at first.
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            int errCode = -1;
            String errMessage = "";
            JSONObject resultJson = null;
            Gson gson = new Gson();

            @Override
            public void responseOK(String action, String result, String extra) {
                try {
                    resultJson = new JSONObject(result);
                    // optInt returns 0 when errCode is missing, so such a body takes the failure
                    // branch of its action.
                    errCode = resultJson.optInt("errCode");
                    errMessage = resultJson.optString("errMessage");
                    // Cart confirmation and buy-now both parse the whole body as SettleAccount and
                    // report loading states.
                    if (action.equals("product.confirmCart") || action.equals("Product.buyNowItem")) {
                        if (errCode == 200) {
                            settleAccount = gson.fromJson(result, SettleAccount.class);
                            if (settleView != null) {
                                if (settleAccount != null) {
                                    settleView.callbackData(settleAccount);
                                    settleView.responseCallback(StateEnum.loading_success);
                                } else {
                                    settleView.callbackMessage(AppUtils.getString(R.string.error_data_empty));
                                    settleView.responseCallback(StateEnum.loading_failed);
                                }
                            }
                            final Float orderTotal = Float.valueOf(Float.parseFloat(settleAccount.getResult().getOrderTotal()));
                        } else {
                            if (settleView != null) {
                                settleView.callbackMessage(errMessage);
                                settleView.responseCallback(StateEnum.loading_failed);
                            }
                        }

                    } else if (action.equals("user.orderPay")) {
                        if (errCode == 200) {
                            settleAccount = gson.fromJson(result, SettleAccount.class);
                            if (settleView != null && settleAccount != null) {
                                settleView.callbackData(settleAccount);
                                settleView.responseCallback(StateEnum.to_settle_success);
                            } else {
                                settleView.callbackMessage(AppUtils.getString(R.string.error_data_empty));
                                settleView.responseCallback(StateEnum.to_settle_failed);
                            }
                        } else {
                            if (settleView != null) {
                                settleView.callbackMessage(errMessage);
                                settleView.responseCallback(StateEnum.to_settle_failed);
                            }
                        }
                    } else if (action.equals("product.submitCart") || action.equals("Product.submitBuyNowItem")) {
                        if (errCode == 200) {
                            EventBusHelper.post(new FreshEvent(true));
                            if (resultJson.getJSONObject("result") != null) {
                                String oid = gson.fromJson(resultJson.getJSONObject("result").toString(), SubmitOrderResult.class).oid;
                            }
                            orderId = resultJson.getJSONObject("result").getString("oid");
                            needPay = resultJson.getJSONObject("result").getBoolean("isNeedPay");
                            payWay = resultJson.getJSONObject("result").getString("payWay");
                            //用于success判定
                            if (settleView != null) {
                                if (!TextViewUtils.isBlankText(orderId)) {
                                    settleView.responseCallback(StateEnum.generate_order_success);
                                } else {
                                    settleView.responseCallback(StateEnum.generate_order_failed);
                                }
                            }

                            if (needPay) {
                                openPayOrder();
                            } else {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_success));
                                PaySuccessActivity.launchByPursePay(context, true);
                                if (settleView != null) {
                                    settleView.responseCallback(StateEnum.submit_pay_by_purse);
                                }
                            }

                        } else {
                            if (settleView != null) {
                                settleView.responseCallback(StateEnum.generate_order_failed);
                                settleView.callbackMessage(errMessage);
                            }
                        }
                    } else if (action.equals("user.charge")) {
                        //生成支付Charge
                        if (errCode == 200) {
                            // payWay must be non-null here; a null value throws inside this try
                            // and ends as settle_data_error.
                            if (payWay.equals(AppConstants.WEIXIN_APP_KEY)) {
                                // WeChat: parse the charge, keep its id and launch the WeChat
                                // request at once.
                                wxCharge = gson.fromJson(result, WXCharge.class);
                                chargeId = wxCharge.getResult().getId();
                                startWeixinPay();
                            } else if (payWay.equals(AppConstants.ALIPAY_APP_KEY)) {
                                // Alipay: parse the charge and keep its id; checkAlipayResult
                                // posts MSG_ALI_CHECK, so the payment thread is started from
                                // payHandler.
                                aliCharge = gson.fromJson(result, AliCharge.class);
                                chargeId = aliCharge.getResult().getId();
                                checkAlipayResult();
                            } else {
                                // Any other payWay is sent to UnionPay with the result's
                                // chargeInfo string, and PAY_SUCCESS_CODE is the request code.
                                JSONObject resultObj = new JSONObject(result);
                                if (resultObj.getJSONObject("result") != null) {
                                    String unionChargeInfo = resultObj.getJSONObject("result").getString("chargeInfo");
                                    chargeId = resultObj.getJSONObject("result").getInt("id");
                                    startUnionPay(unionChargeInfo);
                                }
                            }

                            // Saved whichever channel was used, so recheckPayResult can confirm
                            // this charge later.
                            PreferenceUtils.getPrefs().edit().putInt(AppConstants.CHARGE_ID_KEY, chargeId).commit();
                            if(teaseView!=null) teaseView.getChargeCallBack(chargeId);

                            if (settleView != null) {
                                // pay_success is sent right after the SDK is launched, before its
                                // outcome is known.
                                settleView.responseCallback(StateEnum.pay_success);
                            }
                        } else {
                            if (settleView != null) {
                                settleView.responseCallback(StateEnum.pay_failed);
                                settleView.callbackMessage(errMessage);
                            }
                        }
                    } else if (action.equals("user.pursePay")) {
                        //钱包支付
                        if (errCode == 200) {
                            // Wallet success shows the toast, posts PaySuccessEvent and opens the
                            // success screen; failure opens the order list on tab 1.
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_success));
                            EventBusHelper.post(new PaySuccessEvent(true));
                            PaySuccessActivity.launchByPursePay(context, true);
                            if (settleView != null) {
                                settleView.responseCallback(StateEnum.purse_pay_success);
                            }
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_failed));
                            UserOrderActivity.launch(context, 1);
                            if (settleView != null) {
                                settleView.responseCallback(StateEnum.purse_pay_failed);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or dispatch reports settle_data_error with the
                    // current errMessage, and the exception message goes to MobclickAgent as an
                    // error report.
                    e.printStackTrace();
                    if (settleView != null) {
                        settleView.callbackMessage(errMessage);
                        settleView.responseCallback(StateEnum.settle_data_error);
                    }
                    if (!TextUtils.equals(errMessage, "OK")) {
                        if (settleView != null) {

                        }
                    }
                    MobclickAgent.reportError(context, e.getMessage());
                }
            }

            @Override
            public void responseError(String action, VolleyError volleyError) {
                // Network errors only show a message; no responseCallback state is sent.
                if (settleView != null) {
                    settleView.callbackMessage(AppUtils.getString(R.string.network_err));
                }
            }
        };
    }

    /**
     * 打开提交订单界面
     */
    public void openPayOrder() {
        // Uses the orderId field, so it opens the order from the last submission or startCharge.
        PayOrderActivity.launch(context, orderId);
    }

    private void openPayOrderById(String oid) {
        PayOrderActivity.launch(context, oid);
    }

    /**
     * Each view must contain the express ids looked up below. Only the view at position is styled
     * as selected: for example, with three views and position 1, view 1 is checked with a dark
     * name and a blue intro on the selected background, and views 0 and 2 are greyed. A position
     * outside the list leaves every view unselected.
     */
    public void updateExpressViews(ArrayList<View> viewList, int position) {
        if (viewList.size() > 0) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_express);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_express_name);
                TextView tv_coupon = (TextView) view.findViewById(R.id.tv_express_coupon);
                TextView tv_addPrice = (TextView) view.findViewById(R.id.tv_express_addprice);
                TextView tv_intro = (TextView) view.findViewById(R.id.tv_express_intro);
                TextView tv_desc = (TextView) view.findViewById(R.id.tv_express_desc);
                if (i == position) {
                    cb.setChecked(true);
                    tv_name.setTextColor(AppUtils.getColor(R.color.color_333));
                    tv_intro.setTextColor(AppUtils.getColor(R.color.blue));
                    tv_intro.setBackgroundResource(R.drawable.bg_express_selected);
                } else {
                    cb.setChecked(false);
                    tv_name.setTextColor(AppUtils.getColor(R.color.color_ccc));
                    tv_intro.setTextColor(AppUtils.getColor(R.color.color_ccc));
                    tv_intro.setBackgroundResource(R.drawable.bg_express_unselected);
                }
            }
        }
    }

    /**
     * 拉取购物车
     */
    public void loadCart(ArrayList<String> ids) {
        // The result arrives in the shared callback built by createResponseCallback.
        interactor.loadSettleAccountData(ids);
    }

    /**
     * 直接购买
     */
    public void loadBuyNow(ArrayList<String> ids, int count, boolean isGroup) {
        interactor.loadBuyNow(ids, count, isGroup);
    }

    /**
     * 拉取订单数据
     */
    public void payOrder(String oid) {
        // The reply is handled by the "user.orderPay" branch of the shared callback.
        interactor.orderPay(oid);
    }

    /**
     * 提交购物车
     */
    public void submitCart(int id, String receiveType, int expressId, JSONArray marketIds, JSONArray couponIds) {
        // The reply sets orderId, needPay and payWay in the submission branch of the shared
        // callback.
        interactor.submitCart(id, receiveType, expressId, marketIds, couponIds);
    }

    public void submitBuyNow(int id, String attrId, int productCategory, JSONArray marketIds, boolean isGroup, JSONArray couponIds) {
        interactor.submitBuyNow(id, attrId, productCategory, marketIds, isGroup, couponIds);
    }


    /**
     * 拉取Charger
     */
    public void startCharge(String oid, String payWay) {
        // orderId and payWay are stored before the request so that the charge response is routed
        // by this payWay and retryCharge can repeat it; the amount is 0 and the item json empty.
        this.orderId = oid;
        this.payWay = payWay;
        if (canPayWith(payWay)) {
            interactor.charge(this.orderId, 0, payWay, "");
        }
    }

    /**
     * 重新支付
     */
    public void retryCharge() {
        // Repeats the charge for the stored orderId and payWay; it needs an earlier startCharge,
        // setPayWay or submission, or canPayWith gets a null payWay.
        if (canPayWith(this.payWay)) {
            interactor.charge(orderId, 0, payWay, "");
        }
    }

    /**
     * 拉取Charger
     */
    public void chargeWithAmount(String oid, double amount, String payWay) {
        // payWay is not stored here, so the charge response is routed by the payWay field; callers
        // set it first with setPayWay, or the previous channel is used.
        if (canPayWith(payWay)) {
            interactor.charge(oid, amount, payWay, "");
        }
    }

    /**
     * 根据单独支付方式来请求charge
     */
    public void chargeByMethod(String payWay, String itemJson) {
        if (canPayWith(payWay)) {
            // Charges by item json with no order id, routed by the stored payWay like
            // chargeWithAmount.
            interactor.charge("", 0, payWay, itemJson);
        }
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }


    /**
     * Checks the WeChat install again, then copies the charge info into a PayReq. If chargeInfo is
     * null the request is sent with empty fields. The numeric timestamp becomes a string by
     * concatenation, and WXPayLoginEvent is posted after sending.
     */
    private void startWeixinPay() {
        //判断是否安装微信客户端
        if (payWay.equals(AppConstants.WEIXIN_APP_KEY) && !isWeixinInstalled()) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_not_install_weixin));
        } else {
            payReq = new PayReq();
            WXCharge.ResultEntity.ChargeInfoEntity chargeInfo = wxCharge.getResult().getChargeInfo();
            if (chargeInfo != null) {
                payReq.appId = chargeInfo.getAppid(); //微信公共平台为您分配的公众账号ID
                payReq.partnerId = chargeInfo.getPartnerId(); //微信支付分配的商户号
                payReq.prepayId = chargeInfo.getPrepayId(); //微信返回的支付交易会话ID
                payReq.packageValue = chargeInfo.getPackageValue();
                payReq.nonceStr = chargeInfo.getNonceStr(); //随机字符串
                payReq.timeStamp = "" + chargeInfo.getTimeStamp();  //时间戳
                payReq.sign = chargeInfo.getSign(); //签名
            }
            wxApi.sendReq(payReq);
            EventBusHelper.post(new WXPayLoginEvent(true));
        }
    }

    /**
     * Only WeChat without its app blocks a charge; Alipay and every other channel always pass.
     * payWay must be non-null.
     */
    private boolean canPayWith(String payWay) {
        boolean isCanPay = true;
        if (payWay.equals(AppConstants.WEIXIN_APP_KEY) && !isWeixinInstalled()) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_not_install_weixin));
            isCanPay = false;
        }

        return isCanPay;
    }

    public boolean isWeixinInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread for each call and
     * its result is sent back to payHandler; an empty order info becomes MSG_ALI_ERROR without
     * calling the SDK.
     */
    private void startAlipayPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String orderInfo = buildAlipayOrderInfo();
                Message msg = new Message();
                if (!TextUtils.isEmpty(orderInfo)) {
                    String result = alipayTask.pay(orderInfo, true);
                    msg.what = MSG_ALI_RESULT;
                    msg.obj = result;
                } else {
                    msg.what = MSG_ALI_ERROR;
                }
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Returns "" when the charge, its result, its charge info or its sign is missing. If
     * alipay_type is "queryUrl" and queryUrl is non-empty, that URL is returned as it is.
     * Otherwise the partner params, the URL-encoded sign and sign_type are joined; for example a
     * sign "a+b" is sent as sign="a%2Bb".
     */
    private String buildAlipayOrderInfo() {
        String payInfo = "";
        if (aliCharge == null) {
            LogUtils.logDebug("getPayInfo aliCharge == null");
        } else if (aliCharge.getResult() == null) {
            LogUtils.logDebug("getPayInfo aliCharge.getResult() == null");
        } else if (aliCharge.getResult().getChargeInfo() == null) {
            LogUtils.logDebug("getPayInfo aliCharge.getResult().getChargeInfo() == null");
        } else {
            AliCharge.ResultEntity.ChargeInfoEntity chargeInfo = aliCharge.getResult().getChargeInfo();
            try {
                if (!TextUtils.isEmpty(chargeInfo.getAlipay_type())) {
                    boolean noQueryUrl = "queryUrl".equals(chargeInfo.getAlipay_type());
                    if (noQueryUrl & !TextUtils.isEmpty(chargeInfo.getQueryUrl())) {
                        return chargeInfo.getQueryUrl();
                    }
                }
                if (!TextUtils.isEmpty(chargeInfo.getSign())) {
                    String sign = URLEncoder.encode(chargeInfo.getSign(), "UTF-8");
                    payInfo = buildAlipayPartnerParams() + "&sign=\"" + sign + "\"&" + buildSignTypeParam();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return payInfo;
    }

    /**
     * Each value is wrapped in double quotes and the pairs are joined with '&', so partner "P1"
     * gives partner="P1"; a null getter result becomes the text null through concatenation.
     * Callers must have checked that aliCharge and its charge info are non-null.
     */
    private String buildAlipayPartnerParams() {
        AliCharge.ResultEntity.ChargeInfoEntity chargeInfo = aliCharge.getResult().getChargeInfo();
        String key = "partner=" + "\"" + chargeInfo.getPartner() + "\"";
        key += "&seller_id=" + "\"" + chargeInfo.getSeller_id() + "\"";
        key += "&out_trade_no=" + "\"" + chargeInfo.getOut_trade_no() + "\"";
        key += "&subject=" + "\"" + chargeInfo.getSubject() + "\"";
        key += "&body=" + "\"" + chargeInfo.getBody() + "\"";
        key += "&total_fee=" + "\"" + chargeInfo.getTotal_fee() + "\"";
        key += "&notify_url=" + "\"" + chargeInfo.getNotify_url() + "\"";
        key += "&service=" + "\"" + chargeInfo.getService() + "\"";
        key += "&payment_type=" + "\"" + chargeInfo.getPayment_type() + "\"";
        key += "&_input_charset=" + "\"" + chargeInfo.get_input_charset() + "\"";
        key += "&it_b_pay=" + "\"" + chargeInfo.getIt_b_pay() + "\"";
        return key;
    }

    /**
     * Has no leading '&'; buildAlipayOrderInfo adds it.
     */
    private String buildSignTypeParam() {
        return "sign_type=" + "\"" + aliCharge.getResult().getChargeInfo().getSign_type() + "\"";
    }

    public void loadImage(ImageView iv, String url) {
        // Delegates to the interactor, passing 1 as its third argument.
        interactor.loadImage(iv, url, 1);
    }

    /**
     * Only posts MSG_ALI_CHECK, so the payment thread is started from payHandler's thread.
     */
    public void checkAlipayResult() {
        Message msg = new Message();
        msg.what = MSG_ALI_CHECK;
        msg.obj = true;
        payHandler.sendMessage(msg);
    }

    private void startUnionPay(String unionChargeInfo) {
        // Hands the charge string to UnionPay with null for the second and third arguments.
        UPPayAssistEx.startPay(context, null, null, unionChargeInfo, AppConstants.PAY_SUCCESS_CODE);
    }

    public void setExpressContainer(LinearLayout expressContainer) {
        this.expressContainer = expressContainer;
    }

    /**
     * 小金库支付
     */
    public void pursePay(String params) {
        interactor.pursePay(params);
    }

    public void setAutoSelect(boolean isAutoSelect) {
        this.autoSelect = isAutoSelect;
    }

    /**
     * 检查支付结果
     */
    public void recheckPayResult() {

        // The stored charge id is read and reset to 0 before the request, so each saved charge is
        // confirmed at most once; 0 means nothing to check.
        int chargeId = PreferenceUtils.getPrefs().getInt(AppConstants.CHARGE_ID_KEY, 0);
        PreferenceUtils.getPrefs().edit().putInt(AppConstants.CHARGE_ID_KEY, 0).commit();
        if (chargeId == 0)
            return;
        // Success only logs the server message. Failure shows a toast only when the error has a
        // non-empty message.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<FinishChargeResult>(this, new FinishChargeRequest(chargeId)) {
            @Override
            public void onSuccess(FinishChargeResult response) {
                handleResult(response);
            }

            public void handleResult(FinishChargeResult response) {
                super.onSuccess(response);
                if (response != null) {
                    LogUtils.logDebug("" + response.message);
                } else {
                    LogUtils.logDebug("preparePayResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
