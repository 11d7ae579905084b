/*
 * Shows an order's progress as a horizontal timeline plus a vertical list of tracking entries.
 * launch and onCreate settle the order number, then initData creates an al presenter with this
 * activity as its ITrackView and calls its c method with that number. callbackData(OrderTrack,
 * OrderTimeLine) inflates one view per timeline step into linear_time_line and one per tracking
 * entry into linear_track. An entry that carries an event makes a further call to the presenter's
 * a method, and its response listener adds event rows to that entry's linear_more when errCode is
 * 200. The other ITrackView callbacks and the base-class hooks have empty bodies.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.OrderTimeLine;
import com.cylator.android.modle.order.OrderTrack;
import com.cylator.android.modle.order.TrackEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.al;
import com.cylator.android.view.ITrackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackActivity extends AppBaseActivity implements View.OnClickListener,ITrackView{
    /**
     * Static; launch sets it and onCreate restores it from the Intent extra.
     */
    private static String mOrderNumber;
    /**
     * Intent extra key shared by launch and onCreate.
     */
    private static final String EXTRA_ORDER_NUMBER = "orderNumber";
    private al userOrderPresenter;
    private ImageView icon_back;
    private LinearLayout linear_time_line;
    private LinearLayout linear_track;
    /**
     * Writes the number both to the static field and to the Intent extra.
     */
    public static void launch(Context context, String orderNumber) {
        mOrderNumber=orderNumber;
        Intent intent=new Intent(context,TrackActivity.class);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        // The extra wins when present; when it is absent, the static value from the last launch
        // call is kept.
        if (orderNumber != null) {
            mOrderNumber = orderNumber;
        }
        initView();
        initData();
    }

    /**
     * Runs after initView, so linear_time_line and linear_track are bound before any callbackData
     * fills them.
     */
    private void initData() {
       userOrderPresenter=new al(this);
       userOrderPresenter.c(mOrderNumber);
    }

    private void initView() {
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        linear_time_line = (LinearLayout) findViewById(R.id.linear_time_line);
        linear_track = (LinearLayout) findViewById(R.id.linear_track);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_track;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void responseCallback(StateEnum state) {
    }

    @Override
    public void callbackOrderFailed(String msg) {
    }

    @Override
    public void callbackData(OrderStatus orderStatus) {
    }

    @Override
    public void callbackData(UserOrder userOrder) {
    }

    @Override
    public void callbackData(UserOrder.ResultEntity result) {
    }

    @Override
    public void cancelOrderSuccess() {
    }

    @Override
    public void cancelOrderFailed(String msg) {
    }

    @Override
    public void finishOrderSuccess() {
    }

    @Override
    public void finishOrderFailed(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:break;
        }
    }

    @Override
    public void callbackData(OrderTrack orderTrack,OrderTimeLine orderTimeLine) {
        // One view per step: the first hides its left connector, the last hides its right one, and
        // a single step hides both.
        ArrayList<OrderTimeLine.TimeLine> timeLines=orderTimeLine.timeLines;
        for (int i=0;i<timeLines.size();i++){
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_time_line, null);
            TextView line_h_left = (TextView) inflate.findViewById(R.id.line_h_left);
            TextView line_h_right = (TextView) inflate.findViewById(R.id.line_h_right);
            TextView line_v = (TextView) inflate.findViewById(R.id.line_v);
            ImageView img_dot = (ImageView) inflate.findViewById(R.id.img_dot);
            TextView tv_label_top = (TextView) inflate.findViewById(R.id.tv_label_top);
            TextView tv_label_bottom = (TextView) inflate.findViewById(R.id.tv_label_bottom);
            if(i==0){
                line_h_left.setVisibility(View.GONE);
            }
            if (i==timeLines.size()-1){
                line_h_right.setVisibility(View.GONE);
            }

             // Width 0 with weight 1 gives each step an equal share of the row, for example a
             // quarter each with four steps.
             LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
            inflate.setLayoutParams(lp);
            OrderTimeLine.TimeLine timeLine = timeLines.get(i);
            String label = timeLine.getLabel();
            // Labels longer than 2 characters are split at length/2, so "ABCDE" shows "AB" on top
            // and "CDE" below, while shorter labels use only the top line.
            if(label.length()>2){
                tv_label_top.setText(label.substring(0,label.length()/2));
                tv_label_bottom.setText(label.substring(label.length()/2, label.length()));
            }else {
                tv_label_top.setText(label);
            }
            // Done steps draw their connectors and dot in blue, the others in color_999 with a
            // gray dot.
            boolean isDone = timeLine.isIsDone();
            if(isDone){
                line_h_left.setBackgroundColor(getResources().getColor(R.color.blue));
                line_h_right.setBackgroundColor(getResources().getColor(R.color.blue));
                line_v.setBackgroundColor(getResources().getColor(R.color.blue));
                img_dot.setImageResource(R.drawable.icon_dot_blue);
            }else {
                line_h_left.setBackgroundColor(getResources().getColor(R.color.color_999));
                line_h_right.setBackgroundColor(getResources().getColor(R.color.color_999));
                line_v.setBackgroundColor(getResources().getColor(R.color.color_999));
                img_dot.setImageResource(R.drawable.icon_dot_gray);
            }
            linear_time_line.addView(inflate);
        }
        List<OrderTrack.TrackingEntity> trackingEntities=orderTrack.trackingEntities;
        // Entries stack vertically, with connectors that link each entry to its neighbours.
        for (int i=0;i<trackingEntities.size();i++){
            OrderTrack.TrackingEntity trackingEntity = trackingEntities.get(i);
            View inflateTrack = LayoutInflater.from(this).inflate(R.layout.item_track, null);
            TextView line_v_top = (TextView) inflateTrack.findViewById(R.id.line_v_top);
            TextView line_v_bottom = (TextView) inflateTrack.findViewById(R.id.line_v_bottom);
            TextView tv_info = (TextView) inflateTrack.findViewById(R.id.tv_info);
            TextView tv_time = (TextView) inflateTrack.findViewById(R.id.tv_time);
            LinearLayout linear_more = (LinearLayout) inflateTrack.findViewById(R.id.linear_more);
            TextView line_v_more = (TextView) inflateTrack.findViewById(R.id.line_v_more);
            OrderTrack.TrackingEntity.EventEntity event = trackingEntity.getEvent();
            // INVISIBLE, not GONE, keeps the space of the top connector, so the first entry stays
            // aligned with the rest.
            if(i==0) {
                line_v_top.setVisibility(View.INVISIBLE);
            }else {
                line_v_top.setVisibility(View.VISIBLE);
            }
            // The last entry hides its bottom connector; without an event it also removes
            // line_v_more.
            if(i==trackingEntities.size()-1){
                line_v_bottom.setVisibility(View.INVISIBLE);
                if (event==null) {
                    line_v_more.setVisibility(View.GONE);
                }
            }
            tv_info.setText(trackingEntity.getInfo());
            tv_time.setText(trackingEntity.getTime());
            linear_track.addView(inflateTrack);
            if(event!=null){//需要显示物流详情
                String orderId = event.getOrderId();
                int orderType = event.getOrderType();
                String transferNumber = event.getTransferNumber();
                String transferType = event.getTransferType();
                // The listener keeps this iteration's line_v_bottom, line_v_more and linear_more,
                // so each response only changes its own entry, even when it arrives after the loop
                // has ended.
                userOrderPresenter.a(orderId, orderType, transferNumber, transferType, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                    public void parseResponse(String response) {
                        // Stays -1 if the response is not JSON or has no errCode, which sends the
                        // flow into the else branch.
                        int code = -1;
                        try {
                            code = new JSONObject(response).getInt("errCode");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only errCode 200 shows the extra connectors and parses the body with
                        // Gson into TrackEvent rows.
                        if (code == 200) {
                            line_v_bottom.setVisibility(View.VISIBLE);
                            line_v_more.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            TrackEvent trackEvent = gson.fromJson(response, TrackEvent.class);
                            List<TrackEvent.ResultEntity> resultEntities = trackEvent.getResult();
                            if (resultEntities != null) {
                                for (int i = 0; i < resultEntities.size(); i++) {
                                    View inflateTrackEvent = LayoutInflater.from(TrackActivity.this).inflate(R.layout.item_track_event, null);
                                    TextView tv_event = (TextView) inflateTrackEvent.findViewById(R.id.tv_event);
                                    TextView tv_event_time = (TextView) inflateTrackEvent.findViewById(R.id.tv_event_time);
                                    // When tv_event is missing, the texts are skipped but the
                                    // inflated row is still added.
                                    if (tv_event != null) {
                                        // Removes every literal "&nbsp" from the info text.
                                        tv_event.setText("" + resultEntities.get(i).getInfo().replace("&nbsp",""));
                                        tv_event_time.setText(resultEntities.get(i).getTime());
                                    }
                                    linear_more.addView(inflateTrackEvent);
                                }
                            }

                        } else {
                            // Any other code hides the bottom connector and the "more" line, even
                            // on entries that are not last.
                            line_v_bottom.setVisibility(View.INVISIBLE);
                            line_v_more.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, so the entry keeps the visibility the loop gave
                    // it.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

            }
        }

    }
}
