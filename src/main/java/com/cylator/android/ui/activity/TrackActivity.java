/*
 * Shows the progress and tracking history of one order. The order number arrives through an Intent
 * extra or a static field. After onCreate the presenter fetches tracking data, and
 * callbackData(OrderTrack, OrderTimeLine) draws a horizontal row of progress steps, then a
 * vertical list of tracking records. Each record that carries an event triggers a further request,
 * and its reply appends sub-event rows beneath that record. The remaining view callbacks have
 * empty bodies.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.OrderTimeLine;
import com.cylator.android.modle.order.OrderTrack;
import com.cylator.android.modle.order.TrackEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.interfaces.ITrackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackActivity extends AppBaseActivity implements View.OnClickListener, ITrackView {
    private ImageView icon_back;
    private LinearLayout linear_time_line;
    private LinearLayout linear_track;
    /**
     * Static; launch sets it and onCreate restores it from the Intent extra.
     */
    private static String mOrderNumber;
    private static final String EXTRA_ORDER_NUMBER = "orderNumber";
    private UserOrderPresenter userOrderPresenter;

    /**
     * The order number is stored in the static field and carried as an Intent extra.
     */
    public static void launch(Context context, String orderNumber) {
        mOrderNumber = orderNumber;
        Intent intent = new Intent(context, TrackActivity.class);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins when present; when it is missing, the static value left by an earlier
        // launch is used.
        String orderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        if (orderNumber != null) {
            mOrderNumber = orderNumber;
        }
        initView();
        initData();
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

    private void initView() {
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        linear_time_line = (LinearLayout) findViewById(R.id.linear_time_line);
        linear_track = (LinearLayout) findViewById(R.id.linear_track);
    }

    /**
     * The presenter is bound to this view, and its results arrive through the ITrackView
     * callbacks; only the tracking callback draws anything.
     */
    private void initData() {
        userOrderPresenter=new UserOrderPresenter(this);
        userOrderPresenter.getOrderTracking(mOrderNumber);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void callbackOrderFailed(String err) {

    }

    @Override
    public void callbackData(OrderStatus data) {

    }

    @Override
    public void callbackData(UserOrder data) {

    }

    @Override
    public void callbackData(UserOrder.ResultEntity data) {

    }

    @Override
    public void cancelOrderSuccess() {

    }

    @Override
    public void cancelOrderFailed(String err) {

    }

    @Override
    public void finishOrderSuccess() {

    }

    @Override
    public void finishOrderFailed(String err) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.icon_back:
                finish();
                break;
        }
    }

    @Override
    public void callbackData(OrderTrack orderTrack, OrderTimeLine orderTimelLine) {
        ArrayList<OrderTimeLine.TimeLine> timeLines = orderTimelLine.timeLines;
        for (int i = 0; i < timeLines.size(); i++) {
            View item= LayoutInflater.from(this).inflate(R.layout.item_time_line,null);
            TextView line_h_left = (TextView) item.findViewById(R.id.line_h_left);
            TextView line_h_right = (TextView) item.findViewById(R.id.line_h_right);
            TextView line_v = (TextView) item.findViewById(R.id.line_v);
            ImageView img_dot = (ImageView) item.findViewById(R.id.img_dot);
            TextView tv_label_top = (TextView) item.findViewById(R.id.tv_label_top);
            TextView tv_label_bottom = (TextView) item.findViewById(R.id.tv_label_bottom);
            // Connector lines are cut at the ends: the first step has no left line and the last
            // has no right line, so a single step loses both.
            if (i==0){
                line_h_left.setVisibility(View.GONE);
            }
            if (i==timeLines.size()-1){
                line_h_right.setVisibility(View.GONE);
            }
            // Zero width with weight 1 shares the row equally; four steps each take a quarter.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            item.setLayoutParams(layoutParams);
            OrderTimeLine.TimeLine timeLine = timeLines.get(i);
            String label = timeLine.getLabel();
            // Longer labels are split across two text lines at length/2, so a five-character label
            // puts two characters on top and three below. Labels of two characters or fewer stay
            // on the top line.
            if (label.length()>2){
                tv_label_top.setText(label.substring(0,label.length()/2));
                tv_label_bottom.setText(label.substring(label.length()/2,label.length()));
            }else {
                tv_label_top.setText(label);
            }
            // Done steps are drawn in blue and pending ones in gray.
            if (timeLine.isIsDone()){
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
            linear_time_line.addView(item);
        }
        List<OrderTrack.TrackingEntity> result = orderTrack.trackingEntities;
        for (int i = 0; i < result.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_track, null);
            TextView line_v_top = (TextView) item.findViewById(R.id.line_v_top);
            TextView line_v_bottom = (TextView) item.findViewById(R.id.line_v_bottom);
            TextView tv_info = (TextView) item.findViewById(R.id.tv_info);
            TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
            LinearLayout linear_more = (LinearLayout) item.findViewById(R.id.linear_more);
            TextView line_v_more = (TextView) item.findViewById(R.id.line_v_more);
            OrderTrack.TrackingEntity trackingEntity = result.get(i);
            OrderTrack.TrackingEntity.EventEntity event = trackingEntity.getEvent();
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            if (i == 0) {
                line_v_top.setVisibility(View.INVISIBLE);
            } else {
                line_v_top.setVisibility(View.VISIBLE);
            }
            // The last record has no line below it. Its expand line is removed only when there is
            // no event to fetch, since a later event reply may show both again.
            if (i == result.size() - 1) {
                line_v_bottom.setVisibility(View.INVISIBLE);
                if (event==null){
                    line_v_more.setVisibility(View.GONE);
                }
            }
            tv_info.setText(trackingEntity.getInfo());
            tv_time.setText(trackingEntity.getTime());
            linear_track.addView(item);
            // Records with an event issue a second request. The listener captures this row's
            // views, so each reply fills only its own linear_more.
            if (event!=null){
                String tid= event.getOrderId();
                int transferType= event.getOrderType();
                String transferHasNumber = event.getTransferNumber();
                String transferData = event.getTransferType();
                userOrderPresenter.getOrderTrackingEvent(tid, transferType, transferHasNumber, transferData, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        int errCode;
                        try {
                            // An unparseable reply or a missing errCode falls back to -1, which
                            // takes the default branch.
                            errCode = new JSONObject(response).getInt("errCode");
                        } catch (Exception e) {
                            errCode = -1;
                            e.printStackTrace();
                        }

                        switch (errCode) {
                            // Success shows the connector and the expander, then appends one row
                            // per sub-event; a null result list adds no rows.
                            case 200:
                                line_v_bottom.setVisibility(View.VISIBLE);
                                line_v_more.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                TrackEvent trackEvent = gson.fromJson(response, TrackEvent.class);
                                List<TrackEvent.ResultEntity> trackResults = trackEvent.getResult();
                                if (trackResults != null) {
                                    for (int j = 0; j < trackResults.size(); j++) {
                                        View item= LayoutInflater.from(TrackActivity.this).inflate(R.layout.item_track_event,null);
                                        TextView tv_event = (TextView) item.findViewById(R.id.tv_event);
                                        TextView tv_event_time = (TextView) item.findViewById(R.id.tv_event_time);
                                        if (tv_event!=null){
                                            // Occurrences of "&nbsp" are stripped from the event
                                            // text.
                                            tv_event.setText(""+trackResults.get(j).getInfo().replace("&nbsp",""));
                                            tv_event_time.setText(trackResults.get(j).getTime());
                                        }
                                        linear_more.addView(item);
                                    }
                                }
                                break;
                            default:
                                // Any other code hides the expander and the bottom line for this
                                // row, whatever its place in the list.
                                line_v_bottom.setVisibility(View.INVISIBLE);
                                line_v_more.setVisibility(View.GONE);
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }
}
