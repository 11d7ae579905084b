/*
 * Loads order statuses and order lists, fetches order detail and tracking, and cancels or finishes
 * orders, sending each outcome to an IUserOrderView. Most calls go through UserOrderInteractor.
 * Its replies reach one shared callback that switches on the method name, stores the parsed model
 * in a field and passes it to view.callbackData. loadOrderStatus takes a separate path: it queues
 * a ListGroupOrderStatus request on ApiRequestManager, yet ends in the same orderStatus field and
 * view calls as order.listOrderStatus. Several error paths, network errors included, are reported
 * through cancelOrderFailed whatever the request was.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListGroupOrderStatus;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.UserOrderInteractor;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.OrderTimeLine;
import com.cylator.android.modle.order.OrderTrack;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.ui.interfaces.ITrackView;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.EventTracker;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UserOrderView的Presenter
 */
public class UserOrderPresenter {

    private Context context;
    private IUserOrderView view;

    /**
     * These fields hold the latest result of each request type, and each new reply replaces the
     * previous value.
     */
    private UserOrder userOrder;
    private UserOrderInteractor interactor;
    private OrderStatus orderStatus;
    private UserOrder.ResultEntity orderDetail;
    private OrderTrack orderTrack;
    private OrderTimeLine orderTimeLine;

    public UserOrderPresenter(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements IUserOrderView; the
        // second constructor takes the view separately.
        view = (IUserOrderView) this.context;
        interactor = new UserOrderInteractor(this.context, createResponseCallback());
    }

    public UserOrderPresenter(Context context, IUserOrderView userOrderView) {
        this.context = context;
        view = userOrderView;
        interactor = new UserOrderInteractor(this.context, createResponseCallback());
    }

    public void loadOrderStatus() {
        // The handler wraps the raw list in an OrderStatus, so the view receives the same type as
        // from listOrderStatus.
        ApiRequestManager.getInstance().add(new ApiRequest(this, new ListGroupOrderStatus()) {
            @Override
            public void onSuccess(Object response) {
                // The response is expected to be a list of OrderStatus.ResultEntity. The cast is
                // unchecked, so a wrong element type only shows up when an element is used.
                List<OrderStatus.ResultEntity> orderStatusList = (List<OrderStatus.ResultEntity>) response;
                onOrderStatusLoaded(orderStatusList);
            }

            public void onOrderStatusLoaded(List<OrderStatus.ResultEntity> orderStatusList) {
                super.onSuccess(orderStatusList);
                // A null or empty list changes nothing and makes no view call, so the view hears
                // of neither success nor failure.
                if (orderStatusList != null && orderStatusList.size() > 0) {
                    OrderStatus statusList = new OrderStatus();
                    statusList.setResult(orderStatusList);
                    orderStatus = statusList;
                    view.responseCallback(StateEnum.loading_success);
                    view.callbackData(orderStatus);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failure of this status request is reported through cancelOrderFailed.
                view.cancelOrderFailed(error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // A method name with no case gets no view call, and the order.getOrderTrackingEvent
            // case also makes none.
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
                        case "order.listOrderStatus":
                            if (errCode == 200) {
                                orderStatus = gson.fromJson(response, OrderStatus.class);
                                view.responseCallback(StateEnum.loading_success);
                                view.callbackData(orderStatus);
                            } else {
                                view.cancelOrderFailed(errMessage);
                            }
                            break;
                        case "order.listOrderByStatus":
                            if (errCode == 200) {
                                // The view receives setDefault_success, then loading_success, and
                                // only then the parsed UserOrder through callbackData.
                                view.responseCallback(StateEnum.setDefault_success);
                                view.responseCallback(StateEnum.loading_success);
                                userOrder = gson.fromJson(response, UserOrder.class);
                                view.callbackData(userOrder);
                            } else {
                                view.callbackOrderFailed(errMessage);
                            }
                            break;
                        case "order.cancelOrder":
                            if (errCode == 200) {
                                view.cancelOrderSuccess();
                            } else {
                                view.cancelOrderFailed(errMessage);
                            }
                            break;
                        case "order.getOrderDetail":
                            if (errCode == 200) {
                                // The result is read as a string and mapped to a single
                                // UserOrder.ResultEntity. A failure code yields the loading_failed
                                // state with no message.
                                String orderDetailStr = json.optString("result");
                                orderDetail = gson.fromJson(orderDetailStr, UserOrder.ResultEntity.class);
                                view.responseCallback(StateEnum.loading_success);
                                view.callbackData(orderDetail);
                            } else {
                                view.responseCallback(StateEnum.loading_failed);
                            }
                            break;
                        case "order.getOrderTracking":
                            if (errCode == 200) {
                                // New track and timeline objects are built on every reply. The
                                // view must also implement ITrackView, because the finished pair
                                // is passed through that interface.
                                orderTrack = new OrderTrack();
                                orderTimeLine = new OrderTimeLine();
                                // tracking and timeLine must both be present under result.
                                // getJSONArray and getJSONObject throw if either is missing, and
                                // the catch block then calls cancelOrderFailed.
                                JSONArray trackArray = json.getJSONObject("result").getJSONArray("tracking");
                                orderTrack.setOrderTrackData(trackArray);
                                JSONObject timeJson = json.getJSONObject("result").getJSONObject("timeLine");
                                orderTimeLine.setTimeLineData(timeJson);

                                ((ITrackView) view).callbackData(orderTrack, orderTimeLine);
                            } else {
                                view.responseCallback(StateEnum.loading_failed);
                            }
                            break;
                        case "order.getOrderTrackingEvent":
                            // getOrderTrackingEvent passes its own success and error listeners to
                            // the interactor, and this case does nothing.
                            break;
                        case "Order.finishOrder":
                            if (errCode == 200) {
                                view.finishOrderSuccess();
                            } else {
                                view.finishOrderFailed(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // errMessage is still "" if the body could not be parsed.
                    view.cancelOrderFailed(errMessage);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                // Network errors for every method, detail and finish requests included, reach the
                // view as cancelOrderFailed with network_err.
                view.cancelOrderFailed(AppUtils.getString(R.string.network_err));
            }
        };
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        interactor.loadImage(imageView, imageUrl, 1);
    }

    public void listOrderStatus() {
        // The reply comes back as order.listOrderStatus. loadOrderStatus reaches the same
        // orderStatus field through a different request.
        interactor.listOrderStatus();
    }

    public void listOrderByStatus(String status, int get_all_orders) {
        // status and get_all_orders are passed through unchanged, and the reply is handled as
        // order.listOrderByStatus.
        interactor.listOrderByStatus(status, get_all_orders);
    }

    public void cancelOrder(String product_order_id) {
        // The event is tracked as soon as the interactor call returns, whatever the server answers
        // later.
        interactor.cancelOrder(product_order_id);
        //track cancel order event
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "orderlist_cancel");
    }

    public void getOrderDetail(String id) {
        interactor.getOrderDetail(id);
    }

    public void getOrderTracking(String id) {
        // Handling this reply requires the view to implement ITrackView.
        interactor.getOrderTracking(id);
    }

    public void getOrderTrackingEvent(String id, int userId, String token, String appVersion, Response.Listener<String> success, Response.ErrorListener error) {
        // Unlike the other calls, results go to the caller's listeners rather than to this
        // presenter's view.
        interactor.getOrderTrackingEvent(id, userId, token, appVersion, success, error);
    }

    public void finishOrder(String id) {
        interactor.finishOrder(id);
    }
}
