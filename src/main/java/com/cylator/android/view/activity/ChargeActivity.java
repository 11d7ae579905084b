/*
 * Lets the user enter an amount and pick one of three payment checkboxes, then hands the amount
 * and the chosen payment-method constant to the settle-account presenter. initViews wires the
 * click handling and preselects the WeChat box. loadData creates both presenters and starts the
 * charge-info request; on success, that request fills the three per-method message labels. A tap
 * on the charge button checks the text with isDouble before charge runs. The screen closes on a
 * back tap, on a PaySuccessEvent with isPaySuccess set, or on a "success" pay_result in
 * onActivityResult, which first opens PaySuccessActivity.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.c;
import com.cylator.android.application.e;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.ChargeEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.user.ChargeInfoResult;
import com.cylator.android.presenter.ad;
import com.cylator.android.presenter.o;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.w;
import com.cylator.android.view.IGetChargeInfoView;
import com.cylator.android.view.ISettleAccountView;
import com.squareup.otto.Subscribe;

public class ChargeActivity extends AppBaseActivity implements View.OnClickListener ,IGetChargeInfoView,ISettleAccountView{


    private ImageView img_back;
    private TextView tv_weichat_pay_msg;
    private TextView tv_zhifubao_pay_msg;
    private TextView tv_yinlian_pay_msg;

    private EditText tv_charge_money;

    private TextView tv_charge;

    private CheckBox cb_zhifubao;
    private CheckBox cb_yinlian;
    private CheckBox cb_weixin;
    /**
     * Always the single checked box, kept by changeChecked; charge reads its id to pick payWay.
     */
    private CheckBox currentCheckBox;
    private ad mSettleAccountPresenter;
    private o mGetChargeInfoPresenter;
    private String payWay;
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_action;
    }

    @Override
    protected void initVariables() {
        g.a(this);
    }

    @Override
    protected void initViews() {
        img_back = (ImageView) findViewById(R.id.iv_back);
        img_back.setOnClickListener(this);

        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);

        tv_charge_money = (EditText) findViewById(R.id.tv_charge_money);

        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_zhifubao.setOnClickListener(this);

        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        cb_yinlian.setOnClickListener(this);

        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_weixin.setOnClickListener(this);

        // WeChat is the default method, so currentCheckBox is set before any tap can reach charge.
        changeChecked(cb_weixin);

        tv_weichat_pay_msg = (TextView) findViewById(R.id.tv_weichat_pay_msg);
        tv_zhifubao_pay_msg = (TextView) findViewById(R.id.tv_zhifubao_pay_msg);
        tv_yinlian_pay_msg= (TextView) findViewById(R.id.tv_yinlian_pay_msg);
    }

    @Override
    protected void loadData() {
        mSettleAccountPresenter = new ad(this);
        mGetChargeInfoPresenter = new o(this);
        mGetChargeInfoPresenter.a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_charge_money.requestFocus();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // Only loading_success hides the progress bar; any other state is ignored.
        switch (stateEnum){
            case loading_success:
                hideProgressBar();
                break;
        }
    }


    /**
     * Makes the three boxes act as a radio group. All are cleared and the given one is checked, so
     * a tap on an already checked box, which CheckBox itself unchecks, leaves it checked again.
     */
    private void changeChecked(CheckBox checkBox){
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        cb_yinlian.setChecked(false);

        checkBox.setChecked(true);
        currentCheckBox = checkBox;
    }

    @Override
    public void callbackMessage(String s) {
        ae.a(s);
    }

    @Override
    public void callbackData(SettleAccount settleAccount) {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_weixin:
                changeChecked(cb_weixin);
                break;
            case R.id.cb_zhifubao:
                changeChecked(cb_zhifubao);
                break;
            case R.id.cb_yinlian:
                changeChecked(cb_yinlian);
                break;
            case R.id.tv_charge:
                // The check uses the trimmed text. For example "50", "0.5" and ".99" pass, while
                // "5.", "1.234" and blank fail and show the input-error string.
                if(isDouble(tv_charge_money.getText().toString().trim())) {
                    charge(Double.parseDouble(tv_charge_money.getText().toString()));
                }else {
                    ae.a(e.a(R.string.toast_charge_input_right_money));
                }
                break;

        }
    }

    private void charge(double money) {
        // Any box other than Alipay or WeChat, here only cb_yinlian, maps to c.F.
        if(currentCheckBox.getId()==R.id.cb_zhifubao){
            payWay = c.D;
        }else if(currentCheckBox.getId()==R.id.cb_weixin){
            payWay = c.E;
        }else{
            payWay = c.F;
        }
        mSettleAccountPresenter.a = payWay;
        mSettleAccountPresenter.a(true);
        // A reference comparison works here because payWay was just assigned from c.E itself. Only
        // the WeChat path sends a ChargeEvent before the request.
        if (payWay == c.E) {
            g.c(new ChargeEvent(true));
        }
        // The marker "charge" is stored under key c.G and committed before the request starts.
        w.a().edit().putString(c.G, "charge").commit();
        mSettleAccountPresenter.a("", money, payWay);
    }


    /**
     * Accepts optional digits, an optional dot, then one or two digits, so an amount has at most
     * two decimals. A trailing dot or an empty string does not match.
     */
    public  boolean isDouble(String value) {
        return value.matches("\\d*\\.?\\d{1,2}");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g.b(this);
    }

    @Override
    public void getChargeInfoSuccess(ChargeInfoResult chargeInfoResult) {
        // Any exception, such as a missing nested part, is swallowed. The labels are set in order,
        // so a failure on the Alipay part leaves the WeChat text set and the UnionPay text
        // unchanged.
        try {
            tv_weichat_pay_msg.setText(chargeInfoResult.getPayment().getWeixin().getMsg());
            tv_zhifubao_pay_msg.setText(chargeInfoResult.getPayment().getAlipay().getMsg());
            tv_yinlian_pay_msg.setText(chargeInfoResult.getPayment().getUnion().getMsg());
        } catch (Exception e) {

        }
    }

    @Override
    public void getChargeInfoFailed(String message) {

    }

    /**
     * Otto subscriber: a successful payment event closes the screen, and a failed one is ignored.
     */
    @Subscribe
    public void receiveWxPayEvent(PaySuccessEvent event) {
        if (event.isPaySuccess) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; only the "pay_result" extra matters. It is
        // compared ignoring case, and any value other than success, fail or cancel does nothing.
        if(data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");

            msg = str;
            if(!TextUtils.isEmpty(msg)){
                if (msg.equalsIgnoreCase("success")) {
                    PaySuccessActivity.launch(ChargeActivity.this);
                    finish();

                } else if (msg.equalsIgnoreCase("fail")) {
                    ae.a(e.a(R.string.pay_failed));
                } else if (msg.equalsIgnoreCase("cancel")) {
                    ae.a(e.a(R.string.charge_cancel));
                }
            }
        }

    }


}
