/*
 * Shows one refund record. The pay id passed in by launch or launchByNewTask is read from the
 * intent, and loadData rejects ids that are not positive. Otherwise getData asks the finance
 * detail request for that id through the shared request manager. On success the returned bean
 * fills the amount, the type name and one inflated row per detail entry. The progress bar shown
 * before the request is hidden again in onFinish.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetFinanceDetailRequest;
import com.cylator.android.bean.FinanceItemBean;
import com.cylator.android.bean.FinanceItemInfoBean;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

/**
 * 退款详情
 */
public class RefundDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    private int mPayId;
    private LinearLayout liner_info;
    private TextView tv_money, tv_type;//数据

    public static void launch(Context context, int payId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("payId", payId);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an activity, such as a service or the application context.
     */
    public static void launchByNewTask(Context context, int payId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("payId", payId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            // A missing extra yields the default 0, which loadData then treats as invalid.
            mPayId = getIntent().getIntExtra("payId", 0);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.vg_back).setOnClickListener(this);
        liner_info = (LinearLayout) findViewById(R.id.liner_info);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    protected void loadData() {
        // Zero or negative ids, including the default from a missing extra, show an error toast
        // and close the screen without sending any request.
        if (mPayId > 0) {
            showProgressBar();
            getData();
        } else {
            ToastUtils.showToast( "数据有误");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_back:
                finish();
                break;
        }
    }

    //--------------------------------------------获取数据相关------------------------------------------//
    // 退款详情
    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest(this, new GetFinanceDetailRequest(mPayId)) {
            @Override
            public void onSuccess(Object obj) {
                FinanceItemBean bean = (FinanceItemBean) obj;
                onDataLoaded(bean);
            }

            // Null data is passed over, so the screen keeps its layout text.
            public void onDataLoaded(FinanceItemBean responseData) {
                super.onSuccess(responseData);
                if (responseData != null) {
                    fillData(responseData);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    /**
     * A blank field leaves its view unchanged, so the layout's default text stays. A null or empty
     * detail list keeps any rows already present.
     */
    private void fillData(FinanceItemBean item) {
        if (!TextViewUtils.isBlankText(item.amount)) {
            tv_money.setText(item.amount);
        }
        if (!TextViewUtils.isBlankText(item.financeName)) {
            tv_type.setText(item.financeName);
        }
        if (item.detailList != null && item.detailList.size() > 0) {
            // Clearing first keeps rows from piling up if data is filled in more than once.
            liner_info.removeAllViews();
            for (int i = 0; i < item.detailList.size(); i++) {
                FinanceItemInfoBean info = item.detailList.get(i);
                // Each detail entry gets its own inflated title and content row, added in list
                // order.
                View view = View.inflate(this, R.layout.item_refund_detial_info, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                if (!TextViewUtils.isBlankText(info.title)) {
                    tv_title.setText(info.title);
                }
                if (!TextViewUtils.isBlankText(info.content)) {
                    tv_content.setText(info.content);
                }
                liner_info.addView(view);
            }
        }
    }
}
