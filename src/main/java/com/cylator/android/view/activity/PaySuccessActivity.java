/*
 * Shows the result of a payment. After a short delay it reads a stored charge id, clears it, and
 * submits a request built from y with that id. The response then fills the page, leaves for a
 * group-purchase URL, or closes with a failure message. launchByPursePay sets an isPursePay extra
 * that makes loadData skip the request entirely, leaving only the layout. The charge id lives in
 * w.a() under key c.H and is reset to 0 on each read.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.y;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.c;
import com.cylator.android.application.e;
import com.cylator.android.bean.ChargeInfoResult;
import com.cylator.android.bean.FinishChargeResult;
import com.cylator.android.modle.PaySuccessListAdapter;
import com.cylator.android.utils.a;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.w;
import com.cylator.android.view.Fragment.ShareOrderRedBagsDialog;

public class PaySuccessActivity extends AppBaseActivity {
    private ImageView icon_back;
    private boolean isPursePay;
    private TextView charge_info;
    private TextView tv_charge_success, tv_pay_tip;
    private ListView lv_order_list;
    private PaySuccessListAdapter paySuccessListAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        context.startActivity(intent);
    }

    public static void launchByPursePay(Context context, boolean isPursePay) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("isPursePay", isPursePay);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initVariables() {
        // isPursePay defaults to false, so plain launch and launchByNewTask both run the
        // finish-charge request.
        if (getIntent() != null) {
            isPursePay = getIntent().getBooleanExtra("isPursePay", false);
        }
        a.a().a(this, "pay_success");
    }

    @Override
    protected void initViews() {

        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        charge_info = (TextView) findViewById(R.id.charge_info);
        tv_charge_success = (TextView) findViewById(R.id.tv_charge_success);
        tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);
        lv_order_list = (ListView) findViewById(R.id.lv_order_list);
        paySuccessListAdapter = new PaySuccessListAdapter(this);
        lv_order_list.setAdapter(paySuccessListAdapter);

    }

    @Override
    protected void loadData() {
        if (!isPursePay) {
            showProgressBar();
            // Runs finishCharge 1000 ms later through a Handler. Every branch of finishCharge
            // hides the progress bar shown just before.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishCharge();
                }
            }, 1000);
        }
    }

    private void finishCharge() {
        int chargeId = w.a().getInt(c.H, 0);
        // The id is cleared before the request is sent, so a later finishCharge reads 0 and takes
        // the close branch instead of sending the same id again. An id of 0 means nothing is
        // pending, and the page closes at once.
        w.a().edit().putInt(c.H, 0).commit();
        if (chargeId != 0) {
            a_2.a().a(new b(this, new y(chargeId)) {
                @Override
                public void onSuccess(Object object) {
                handleResult((FinishChargeResult) object);
                }
                private void handleResult(FinishChargeResult finishChargeResult) {
                    super.onSuccess(finishChargeResult);
                    hideProgressBar();
                    if (finishChargeResult != null && finishChargeResult.chargeResult) {
                        // Group purchases never reach fillData. A non-empty paySuccessBackUrl
                        // opens through WebViewActivity.launchByNewTask from the application
                        // context, and either way this page closes.
                        if (finishChargeResult.isGroup) {//判断是否团购的支付成功
                            if (!TextUtils.isEmpty(finishChargeResult.paySuccessBackUrl)) {//判断是否含有返回的URL
                                WebViewActivity.launchByNewTask(getApplicationContext(), finishChargeResult.paySuccessBackUrl);
                                finish();
                            } else {
                                finish();
                            }
                        } else {
                            fillData(finishChargeResult);
                        }
                    } else {
                        // On a null result or a false chargeResult, the string stored under key
                        // c.G picks the message. When it equals c.G itself, the charge-failed text
                        // goes to ae.a; otherwise, including when it is empty or missing, the
                        // pay-failed text goes to ae.a. The page then closes.
                        String chargeStatus = w.a().getString(c.G, "");
                        if (TextUtils.isEmpty(chargeStatus) || !TextUtils.equals(chargeStatus, c.G)) {
                            ae.a(e.a(R.string.toast_pay_failed));
                        } else {
                            ae.a(e.a(R.string.toast_charge_failed));
                        }
                        finish();
                    }

                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    hideProgressBar();
                    // A network failure hides the progress bar and passes a non-empty error
                    // message to ae.a, but leaves the page open.
                    if (error!=null&&!TextUtils.isEmpty(error.getMessage())) {
                        ae.a(error.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } else {
            hideProgressBar();
            finish();
        }
    }

    private void fillData(FinishChargeResult result) {
        if (result.chargeInfo != null) {
            ChargeInfoResult chargeInfo = result.chargeInfo;
            charge_info.setText(chargeInfo.title);
            tv_pay_tip.setText(chargeInfo.tip);
            // Joins the pay_account string, a ¥ sign and chargePrice as-is; for example, a
            // chargePrice of 25.5 appends ¥25.5 to the label.
            tv_charge_success.setText(e.a(R.string.pay_account) + "¥" + chargeInfo.chargePrice);
            if (chargeInfo.gift != null) {
                ShareOrderRedBagsDialog shareOrderRedBagsDialog = ShareOrderRedBagsDialog.newInstance(chargeInfo.gift);
                shareOrderRedBagsDialog.show(getSupportFragmentManager(), "dialog_fragment");
            }
            // The order list is shown only when orderList has at least one entry, and is set GONE
            // otherwise so it takes no space.
            if (chargeInfo.orderList != null && chargeInfo.orderList.size() > 0) {
                lv_order_list.setVisibility(View.VISIBLE);
                paySuccessListAdapter.setListData(chargeInfo.orderList);
            } else {
                lv_order_list.setVisibility(View.GONE);
            }
        } else {
            // A successful result without chargeInfo has nothing to show, so the page closes.
            finish();
        }
    }
}
