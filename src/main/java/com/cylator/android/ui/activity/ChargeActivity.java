/*
 * Lets a logged-in user top up a balance: they type an amount, pick a payment channel by check box
 * and tap the charge button. ChargeInfoPresenter fetches per-channel messages on each resume, and
 * getChargeInfoSuccess writes them under the channels. SettlePayPresenter receives the channel key
 * and the amount and starts the charge. The activity registers with EventBusHelper in
 * initVariables and unregisters in onDestroy, and a PaySuccessEvent with isPaySuccess true closes
 * it.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.ChargeEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.user.ChargeInfoResult;
import com.cylator.android.presenter.ChargeInfoPresenter;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.ui.interfaces.IGetChargeInfoView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.ToastUtils;
import com.squareup.otto.Subscribe;

import java.util.regex.Pattern;

/**
 * 充值
 */
public class ChargeActivity extends AppBaseActivity implements View.OnClickListener, IGetChargeInfoView, ISettleAccountView {
    private ImageView img_back;
    private TextView tv_charge;
    private EditText tv_charge_money;
    private ChargeInfoPresenter mGetChargeInfoPresenter;
    /**
     * currentCheckBox holds the chosen channel; changeChecked keeps exactly one of cb_zhifubao and
     * cb_weixin checked.
     */
    private CheckBox cb_zhifubao, cb_weixin, cb_yinlian, currentCheckBox;
    private SettlePayPresenter mSettleAccountPresenter;
    private String payWay;
    private TextView tv_weichat_pay_msg, tv_zhifubao_pay_msg, tv_yinlian_pay_msg;

    public static void launch(Context context) {
        // Logged-out callers are sent to login in a new task instead, and this screen is not
        // started.
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_action;
    }

    @Override
    protected void initVariables() {
        EventBusHelper.register(this);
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
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_weixin.setOnClickListener(this);
        // cb_weixin starts selected, so currentCheckBox is set before any click can reach charge.
        changeChecked(cb_weixin);

        tv_weichat_pay_msg = (TextView) findViewById(R.id.tv_weichat_pay_msg);
        tv_zhifubao_pay_msg = (TextView) findViewById(R.id.tv_zhifubao_pay_msg);
    }

    @Override
    protected void loadData() {
        mSettleAccountPresenter = new SettlePayPresenter(this);
        mGetChargeInfoPresenter = new ChargeInfoPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the channel messages are fetched again each time the user
        // returns; it relies on loadData having created the presenter.
        mGetChargeInfoPresenter.fetchChargeInfo();
        tv_charge_money.requestFocus();
    }

    @Override
    public void responseCallback(StateEnum state) {
        switch (state) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    private void changeChecked(CheckBox checkBox) {
        // Clearing both boxes first means tapping an already checked box leaves it checked instead
        // of toggling it off.
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        checkBox.setChecked(true);
        currentCheckBox = checkBox;
    }


    @Override
    public void callbackMessage(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void callbackData(SettleAccount result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_weixin:
                changeChecked(cb_weixin);
                break;
            case R.id.cb_zhifubao:
                changeChecked(cb_zhifubao);
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_charge:
                // The throttle is keyed by the button id with 2000; when it reports a repeated
                // call, a toast is shown and no charge is started.
                if (ClickThrottle.isRepeatedCallWithin(R.id.tv_charge, 2000)) {
                    ToastUtils.showToast("\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4");
                    return;
                }
                // Only text that passes isDouble is parsed, so parseDouble never sees letters or
                // more than two decimals; any other input shows the input-money toast.
                if (isDouble(tv_charge_money.getText().toString().trim())) {
                    charge((Double.parseDouble(tv_charge_money.getText().toString())));
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_charge_input_right_money));
                }
                break;
        }
    }

    private void charge(double num) {
        // Maps the checked box to a channel key; any box other than the two handled here falls
        // through to UNION_APP_KEY.
        if (currentCheckBox.getId() == R.id.cb_zhifubao) {
            payWay = AppConstants.ALIPAY_APP_KEY;
        } else if (currentCheckBox.getId() == R.id.cb_weixin) {
            payWay = AppConstants.WEIXIN_APP_KEY;
        } else {
            payWay = AppConstants.UNION_APP_KEY;
        }
        mSettleAccountPresenter.setPayWay(payWay);
        mSettleAccountPresenter.setAutoSelect(true);
        // For the WEIXIN_APP_KEY choice, a ChargeEvent(true) is posted on the bus before the
        // charge request starts.
        if (payWay == AppConstants.WEIXIN_APP_KEY) {
            //微信支付
            EventBusHelper.post(new ChargeEvent(true));
        }
        // commit writes synchronously, so CHARGE_ACTION already holds "charge" when
        // chargeWithAmount runs.
        PreferenceUtils.getPrefs().edit().putString(AppConstants.CHARGE_ACTION, "charge").commit();
        mSettleAccountPresenter.chargeWithAmount("", num, payWay);
    }

    public boolean isDouble(String str) {
        // Accepts optional digits, an optional dot and then one or two final digits: "50", "12.5"
        // and ".25" match, while "12.", "1.234" and an empty string do not. A digit-only string of
        // any length matches because its last digits satisfy the {1,2} part.
        Pattern pattern = Pattern.compile("\\d*\\.?\\d{1,2}");
        return pattern.matcher(str).matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void getChargeInfoSuccess(ChargeInfoResult chargeInfo) {
        // The two chains run in order, so a failure while reading the weixin message also skips
        // setting the alipay message.
        try {
            tv_weichat_pay_msg.setText(chargeInfo.getPayment().getWeixin().getMsg());
            tv_zhifubao_pay_msg.setText(chargeInfo.getPayment().getAlipay().getMsg());
        } catch (Exception e) {
            //get null will cause exception
        }
    }

    @Override
    public void getChargeInfoFailed(String error) {

    }

    @Subscribe
    public void receiveWxPayEvent(PaySuccessEvent event) {
        // Only a successful payment closes the screen; otherwise it stays open for another
        // attempt.
        if (event.isPaySuccess)
            finish();
    }
}
