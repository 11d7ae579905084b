/*
 * Shows the payment screen for one order id: it preselects a payment channel, fetches the order's
 * charge info and lays out the price, the wallet deduction, the available channels and an expiry
 * countdown. A tap on the pay area goes through a listener built with a 1500 ms interval. It then
 * starts a channel charge or a wallet payment through SettlePayPresenter, which reports back
 * through the ISettleAccountView callbacks. isNeedPay, copied from the fetched data, decides which
 * of the two pay paths is taken. The activity is on the event bus from onCreate to onDestroy. When
 * a PaySuccessEvent reports success, it posts a SettleAccountEvent and closes.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListChargeInfoRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.PayInfoResult;
import com.cylator.android.bean.UserListChargeInfoResult;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.event.SettleAccountEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.ThrottledClickListener;
import com.squareup.otto.Subscribe;

public class PayOrderActivity extends BaseCompatActivity implements View.OnClickListener, ISettleAccountView {
    private LinearLayout line_time;
    private CountdownView cv_time;

    private View vg_pay;
    private RelativeLayout vg_weixin, rela_zhifubao,rela_yinlian;
    private CheckBox cb_zhifubao, cb_weixin,cb_yinlian;
    /**
     * Holds whichever channel box changeChecked last ticked; the pay click reads its id to choose
     * payWay.
     */
    private CheckBox currentCheckBox;
    private TextView tv_weichat_pay_name, tv_weichat_pay_msg, tv_zhifubao_pay_name, tv_zhifubao_pay_msg,tv_yinlian_pay_name,tv_yinlian_pay_msg;
    private LinearLayout pay_style;
    private TextView tv_total_money_title, tv_use_purse;
    private TextView tv_total_money;

    private String mOid;
    /**
     * Starts as true, so a pay tap that comes before the charge info arrives takes the channel
     * path; updateView then overwrites it from the server data.
     */
    private boolean isNeedPay = true;//是否需要支付，用于区别余额支付以及微信支付
    /**
     * The pay click overwrites this from the selected box before passing it to startCharge.
     */
    private String payWay = AppConstants.WEIXIN_APP_KEY;
    /**
     * Records the last type passed to setPayActionView.
     */
    private int mPayActionType;
    /**
     * Written by isWXPayLogin from each WXPayLoginEvent.
     */
    public boolean isLogin;

    private SettlePayPresenter settleAccountPresenter;

    /**
     * A logged-out user is sent to login in a new task instead of reaching this screen; otherwise
     * the order id goes under the "oid" extra, which initVariables reads back.
     */
    public static void launch(Context c, String oid) {
        if(!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(c);
        }else{
            Intent intent = new Intent(c, PayOrderActivity.class);
            intent.putExtra("oid", oid);
            c.startActivity(intent);
        }
    }

    /**
     * Same login gate as launch, but the activity is started for a result, so c must be an
     * Activity or the cast throws ClassCastException.
     */
    public static void launchForResult(Context c,String oid,int requestCode){
        if(!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(c);
        }else{
            Intent intent = new Intent(c, PayOrderActivity.class);
            intent.putExtra("oid", oid);
            ((Activity)c).startActivityForResult(intent,requestCode);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity,
     * such as an application context.
     */
    public static void launchByNewTask(Context c,String oid){
        if(!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(c);
        }else{
            Intent intent = new Intent(c, PayOrderActivity.class);
            intent.putExtra("oid", oid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with the unregister in onDestroy, lets the @Subscribe methods
        // receive WXPayLoginEvent and PaySuccessEvent while the screen exists.
        EventBusHelper.register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void initVariables() {
        setOpenShareScreenShot(false);
        // The presenter is given this activity as its ISettleAccountView, which is how
        // callbackMessage and responseCallback are reached.
        settleAccountPresenter=new SettlePayPresenter(this);
        if (getIntent() != null) {
            // If the extra is missing, mOid stays null and is passed as-is to
            // ListChargeInfoRequest and to the presenter.
            mOid = getIntent().getStringExtra("oid");
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        pay_style = (LinearLayout) findViewById(R.id.pay_style);

        line_time = (LinearLayout) findViewById(R.id.line_time);
        cv_time = (CountdownView) findViewById(R.id.cv_time);
        // The tag stores the view's own id, so the end listener can switch on which countdown
        // finished.
        cv_time.setTag(R.id.cv_time);
        cv_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                // When the countdown reaches zero, the timer is stopped and its row is hidden.
                Object tag = countdownView.getTag();
                if (tag != null) {
                    int viewType = (int) tag;
                    switch (viewType) {
                        case R.id.cv_time:
                            if (line_time != null && cv_time != null) {
                                cv_time.stop();
                                line_time.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        });

        vg_weixin = (RelativeLayout) findViewById(R.id.vg_weixin);
        rela_zhifubao = (RelativeLayout)findViewById(R.id.rela_zhifubao);
        vg_weixin.setOnClickListener(this);
        rela_zhifubao.setOnClickListener(this);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        tv_weichat_pay_name = (TextView) findViewById(R.id.tv_weichat_pay_name);
        tv_weichat_pay_msg = (TextView) findViewById(R.id.tv_weichat_pay_msg);
        tv_zhifubao_pay_name = (TextView) findViewById(R.id.tv_zhifubao_pay_name);
        tv_zhifubao_pay_msg = (TextView) findViewById(R.id.tv_zhifubao_pay_msg);
        vg_pay = findViewById(R.id.vg_pay);
        // The pay area uses noDoubleClickListener, built with a 1500 ms interval, instead of
        // onClick.
        vg_pay.setOnClickListener(noDoubleClickListener);
        tv_total_money_title = (TextView) findViewById(R.id.tv_total_money_title);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_use_purse = (TextView) findViewById(R.id.tv_use_purse);
    }

    @Override
    protected void loadData() {
        // WeChat is preselected when the presenter reports it installed, otherwise Alipay;
        // updateView may later hide either row from server data without changing the selection.
        if(settleAccountPresenter.isWeixinInstalled()){
            vg_weixin.setVisibility(View.VISIBLE);
            changeChecked(cb_weixin);
        }else{
            vg_weixin.setVisibility(View.GONE);
            changeChecked(cb_zhifubao);
        }
        getData();
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Shows the progress bar and queues ListChargeInfoRequest for mOid; onFinish hides both
        // progress indicators whatever the outcome.
        showProgressBar();
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new ListChargeInfoRequest(mOid)) {
            @Override
            public void onSuccess(Object obj) {
                // The raw response is cast to UserListChargeInfoResult; any other type throws
                // ClassCastException here.
                onResult((UserListChargeInfoResult) obj);
            }

            public void onResult(UserListChargeInfoResult entity) {
                super.onSuccess(entity);
                if (entity != null) {
                    updateView(entity);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // The screen closes only when the error carries a message; an error without one
                // leaves the page open with no data. finish is wrapped in runOnUiThread so it runs
                // on the main thread.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast("页面异常！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    /**
     * Copies isNeedPay so the pay click picks the right path. Then it shows either the channel
     * layout with the price or the wallet-only layout, followed by the wallet amount and the
     * countdown.
     */
    private void updateView(UserListChargeInfoResult entity) {
        isNeedPay = entity.isNeedPay;
        if (entity.isNeedPay) {//需要支付
            tv_total_money.setVisibility(View.VISIBLE);
            tv_total_money_title.setText(AppUtils.getString(R.string.button_pay_order));
            tv_total_money.setText(AppUtils.getString(R.string.money_rmb) + entity.price);
            pay_style.setVisibility(View.VISIBLE);
            PayInfoResult payInfo = entity.payInfo;
            // Any exception while filling the channel rows, for example from a null payInfo, is
            // swallowed, and the rows keep their current visibility.
            try {
                if (payInfo.weixin != null) {
                    vg_weixin.setVisibility(View.VISIBLE);
                    tv_weichat_pay_name.setText(payInfo.weixin.name);
                    tv_weichat_pay_msg.setText(payInfo.weixin.msg);
                } else {
                    vg_weixin.setVisibility(View.GONE);
                }
                if (payInfo.alipay != null) {
                    rela_zhifubao.setVisibility(View.VISIBLE);
                    tv_zhifubao_pay_name.setText(payInfo.alipay.name);
                    tv_zhifubao_pay_msg.setText(payInfo.alipay.msg);
                } else {
                    rela_zhifubao.setVisibility(View.GONE);
                }
            } catch (Exception e){

            }
        } else {//余额支付
            pay_style.setVisibility(View.GONE);
            tv_total_money.setVisibility(View.GONE);
            tv_total_money_title.setText(AppUtils.getString(R.string.button_purse_pay_order));
        }

        // usePurse is a string amount; it is shown only when it is non-blank and parses to more
        // than 0, so a blank value or "0" is displayed as the currency symbol followed by 0.
        if(!TextViewUtils.isBlankText(entity.usePurse)&& TextViewUtils.parseFloatSafe(entity.usePurse)>0){
            tv_use_purse.setText(AppUtils.getString(R.string.money_rmb)+entity.usePurse);
        }else{
            tv_use_purse.setText(AppUtils.getString(R.string.money_rmb)+"0");
        }
        if (entity.endTime > 0) {
            line_time.setVisibility(View.VISIBLE);
            long currentTimeMillis = System.currentTimeMillis();
            // endTime is in seconds while currentTimeMillis is in milliseconds, hence the *1000.
            // For example, endTime 1,000,000 gives 1,000,000,000 ms; at a current time of
            // 999,400,000 ms that leaves 600,000 ms, a 10-minute countdown.
            long milliSeconds_differ_time = entity.endTime * 1000 - currentTimeMillis;
            cv_time.start(milliSeconds_differ_time);
        } else {
            line_time.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.vg_weixin:
                changeChecked(cb_weixin);
                break;
            case R.id.rela_zhifubao:
                changeChecked(cb_zhifubao);
                break;
        }
    }

    /**
     * Keeps the two channel boxes mutually exclusive: it clears both, ticks the chosen one and
     * records it in currentCheckBox for the pay click.
     */
    private void changeChecked(CheckBox checkbox) {
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        checkbox.setChecked(true);
        currentCheckBox = checkbox;
    }

    @Subscribe
    public void isWXPayLogin(WXPayLoginEvent event) {
        this.isLogin = event.isLogin;
    }

    @Subscribe
    public void receiveWxPayEvent(PaySuccessEvent event) {
        if(event.isPaySuccess){
            EventBusHelper.post(new SettleAccountEvent(true));
            finish();
        }
    }

    private ThrottledClickListener noDoubleClickListener = new ThrottledClickListener(1500) {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.vg_pay:
                    // Shows the progress indicator and calls setPayActionView(1) before either
                    // request is sent.
                    showGoogleProgressBar();
                    setPayActionView(1);
                    if (isNeedPay) {//需要支付
                        // The Alipay box maps to ALIPAY_APP_KEY, the WeChat box to WEIXIN_APP_KEY,
                        // and any other box id to UNION_APP_KEY.
                        if (currentCheckBox != null && currentCheckBox.getId() == R.id.cb_zhifubao) {
                            payWay = AppConstants.ALIPAY_APP_KEY;
                        } else if (currentCheckBox.getId() == R.id.cb_weixin){
                            payWay = AppConstants.WEIXIN_APP_KEY;
                        }else{
                            payWay = AppConstants.UNION_APP_KEY;
                        }
                        settleAccountPresenter.startCharge(mOid,payWay);
                    }else{
                        // Wallet-only orders skip channel selection and pay from the balance.
                        settleAccountPresenter.pursePay(mOid);
                    }
                    break;
            }
        }
    };

    @Override
    public void callbackMessage(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to the toast.
        ToastUtils.showToast(""+message);
    }

    @Override
    public void callbackData(SettleAccount settleAccount) {
    }

    @Override
    public void responseCallback(StateEnum state) {
        // Every outcome clears both progress indicators first, whatever the state.
        hideGoogleProgressBar();
        hideProgressBar();
        // Successes and all failures map to type 1 or 3, which leave the pay area enabled for
        // another try; wallet success closes the screen and sets type 2, which disables it.
        switch (state) {
            case pay_success://支付成功
                setPayActionView(1);
                break;
            case pay_failed://支付失败
                setPayActionView(3);
                break;
            case purse_pay_success://纯钱包支付且支付成功
                finish();
                setPayActionView(2);
                break;
            case purse_pay_failed://纯钱包支付失败
                setPayActionView(3);
                break;
            case settle_data_error://数据异常

                setPayActionView(3);
                break;
        }
    }

    /**
     * Types 1 and 3 both enable the pay area and make it focusable, and type 2 disables it; any
     * other value only updates mPayActionType.
     */
    private void setPayActionView(int type) {
        mPayActionType = type;
        switch (type) {
            case 1:
                vg_pay.setEnabled(true);
                vg_pay.setFocusable(true);
                break;
            case 2:
                vg_pay.setEnabled(false);
                vg_pay.setFocusable(false);
                break;
            case 3:
                vg_pay.setEnabled(true);
                vg_pay.setFocusable(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBusHelper.unregister(this);
    }
}
