/*
 * Wraps the order calls: listing statuses, paging orders by status, cancelling, finishing, and
 * fetching detail and tracking. Most methods set currentMethod and send through the inherited
 * httpRequset. getOrderTrackingEvent instead sends through its own ApiRequest built from the
 * Volley listeners its caller supplies.
 */
package com.cylator.android.modle;

import android.content.Context;

import com.android.volley.Response;
import com.cylator.android.api2.ApiRequest;

import org.json.JSONObject;

/**
 * 类描述：订单
 */
public class UserOrderInteractor extends BaseInteractor {

    public UserOrderInteractor(Context context, OnResponseDataCallback onResponseDataCallback) {
        super(context, onResponseDataCallback);
    }


    /**
     * 订单状态类型
     */
    public void listOrderStatus() {
        currentMethod = "order.listOrderStatus";
        httpRequset.request(currentMethod, "");
    }

    /**
     * 根据订单状态刷选订单
     *
     * @param status   订单状态
     */
    public void listOrderByStatus(String status, int curPager) {
        // The page size is fixed at 20. For example, status s and page 2 give
        // {"status":s,"page":2,"perPage":20}.
        currentMethod = "order.listOrderByStatus";
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
            params.put("page", curPager);
            params.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderNumber) {
        // Cancel, detail, tracking and finish each send only {"orderNumber":orderNumber}.
        currentMethod = "order.cancelOrder";
        JSONObject params = new JSONObject();
        try {
            params.put("orderNumber", orderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(String orderNumber) {
        currentMethod = "order.getOrderDetail";
        JSONObject params = new JSONObject();
        try {
            params.put("orderNumber", orderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 获取物流信息
     */
    public void getOrderTracking(String orderNumber) {
        currentMethod = "order.getOrderTracking";
        JSONObject params = new JSONObject();
        try {
            params.put("orderNumber", orderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 物流事件集合
     *
     * @param orderId        订单id
     * @param transferNumber 物流单号
     */
    public void getOrderTrackingEvent(String orderId, int orderType, String transferNumber, String transferType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The shared currentMethod is overwritten even though this request does not use
        // httpRequset, so a later read of currentMethod sees this name.
        currentMethod = "order.getOrderTrackingEvent";
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", orderId);
            params.put("orderType", orderType);
            params.put("transferNumber", transferNumber);
            params.put("transferType", transferType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new ApiRequest is built on each call from the caller's listener and errorListener,
        // instead of using the inherited httpRequset.
        ApiRequest apiRequest = new ApiRequest(listener,errorListener);
        apiRequest.request(currentMethod,params.toString());
    }
    /**
     * 完成订单
     */
    public void finishOrder(String orderNumber) {
        currentMethod = "Order.finishOrder";
        JSONObject params = new JSONObject();
        try {
            params.put("orderNumber", orderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }
}
