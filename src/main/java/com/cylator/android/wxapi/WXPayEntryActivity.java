/*
 * Receives the WeChat Pay result passed to this activity, turns it into a result code, and shows a
 * matching success or failure page for a recharge, an order payment or a "tease" payment. onCreate
 * reads the pending charge action from preferences and hands the launching intent to the WeChat
 * API, which calls back onResp. onResp sets respType, clears the stored action, posts events, and
 * may start another page and finish. initView then runs updateState, which reads respType to pick
 * texts and, for a paid order, requests a red-bag gift after a delay. onClick routes the buttons
 * by the label and respType that updateState left.
 */
package com.cylator.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.api.GetGiftRequest;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.FinishChargeEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.ShareOrderRedBagsDialog;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.PaySuccessActivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果返回界面
 */
public class WXPayEntryActivity extends FragmentActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so a later result intent goes through the
     * same instance.
     */
    private IWXAPI api;


    private TextView tv_charge_success;
    private TextView tv_go_purse;
    private TextView tv_go_home;

    private ImageView icon_back;
    private TextView tv_title;
    private ImageView img_icon;
    /**
     * Result code read by updateState and onClick. As an int field it starts at 0, so updateState
     * shows the recharge-success texts unless onResp has set another value first.
     */
    private int respType;
    private String chargeAction;

    /**
     * The intent carries no extras; only the activity class is set.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);

        chargeAction = PreferenceUtils.getPrefs().getString(AppConstants.CHARGE_ACTION, "");
        // handleIntent runs before initView, so any respType that onResp sets is already in place
        // when initView calls updateState.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        EventBusHelper.register(this);
        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_charge_success = (TextView) findViewById(R.id.tv_charge_success);
        tv_go_purse = (TextView) findViewById(R.id.tv_go_purse);
        tv_go_purse.setOnClickListener(this);
        tv_go_home = (TextView) findViewById(R.id.tv_go_home);
        tv_go_home.setOnClickListener(this);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        updateState();
        // The pref key constant is also the value that marks a recharge. This check runs after
        // updateState, so the visibility set here overrides the one updateState chose for
        // tv_go_purse.
        if (chargeAction.equals(AppConstants.CHARGE_ACTION)) {
            tv_go_purse.setVisibility(View.INVISIBLE);
            img_icon.setImageResource(R.drawable.icon_charge_success);
        } else {
            tv_go_purse.setVisibility(View.VISIBLE);
            img_icon.setImageResource(R.drawable.icon_pay_success);
        }
    }

    private void updateState() {//respType：0充值成功，1充值失败，2支付成功，3支付失败，4挑逗支付成功
        // Any code outside 0 to 4 leaves the views as the layout defines them.
        switch (respType) {
            case 4: //挑逗-支付成功
                tv_charge_success.setText(AppUtils.getString(R.string.pay_success));
                tv_title.setText(AppUtils.getString(R.string.pay_success));
                tv_go_purse.setVisibility(View.GONE);
                EventBusHelper.post(new WXPayLoginEvent(false));
                break;
            case 0:  //充值成功
                tv_charge_success.setText(AppUtils.getString(R.string.charge_success));
                tv_title.setText(AppUtils.getString(R.string.charge_success));
                tv_go_purse.setVisibility(View.VISIBLE);
                tv_go_purse.setText(AppUtils.getString(R.string.button_check_wallet));
                break;
            case 1:  //充值失败
                tv_charge_success.setText(AppUtils.getString(R.string.charge_failed));
                tv_title.setText(AppUtils.getString(R.string.charge_failed));
                tv_go_purse.setVisibility(View.VISIBLE);
                tv_go_purse.setText(AppUtils.getString(R.string.button_check_wallet));
                break;
            case 2: //支付成功
                tv_charge_success.setText(AppUtils.getString(R.string.pay_success));
                tv_title.setText(AppUtils.getString(R.string.pay_success));
                tv_go_purse.setVisibility(View.VISIBLE);
                tv_go_purse.setText(AppUtils.getString(R.string.button_check_order));
                EventBusHelper.post(new WXPayLoginEvent(false));
                //拿红包
                getGift();
                break;
            case 3: //支付失败
                tv_charge_success.setText(AppUtils.getString(R.string.pay_failed));
                tv_title.setText(AppUtils.getString(R.string.pay_failed));
                tv_go_purse.setVisibility(View.VISIBLE);
                tv_go_purse.setText(AppUtils.getString(R.string.button_check_order));
                EventBusHelper.post(new WXPayLoginEvent(false));
                // Opens the order list with 1 (the pending tab per onClick), then closes this
                // page, so the failure texts set above are not kept on screen.
                UserOrderActivity.launch(this, 1);
                finish();
                break;
            default:
                break;
        }
    }

    private void getGift(){
        // Created on the thread that calls updateState (onCreate or onNewIntent), so the delayed
        // run is posted to that thread's looper.
        Handler handler = new Handler();
        Runnable run = new Runnable(){
            @Override
            public void run() {
                // Here this is the Runnable, not the activity. The activity is reached through
                // WXPayEntryActivity.this below.
                ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new GetGiftRequest("shareOrder")) {
                    @Override
                    public void onSuccess(Object model) {
                        showRedBags((GiftResult) model);
                    }

                    public void showRedBags(GiftResult model) {
                        super.onSuccess(model);
                        if (model != null && !WXPayEntryActivity.this.getSupportFragmentManager().isDestroyed()) {
                            // The dialog is shown only for a non-null result. It is attached to
                            // this activity's fragment manager, so not once the closed page has
                            // been destroyed.
                            ShareOrderRedBagsDialog.newInstance(model).show(WXPayEntryActivity.this.getSupportFragmentManager(), "dialog_fragment");
                        }
                    }
                });
                // The static order number is cleared right after the request is queued, not when
                // it completes.
                GetGiftRequest.orderNumber = "";
            }
        };
        // The gift request fires 2000 ms later, even if the page has already finished. The
        // isDestroyed check above guards the dialog in that case.
        handler.postDelayed(run, 2000);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        // This read comes after handleIntent, so it sees the preference after any clearing done in
        // onResp.
        chargeAction = PreferenceUtils.getPrefs().getString(AppConstants.CHARGE_ACTION, "");
        updateState();
    }

    @Override
    public void onReq(BaseReq rep) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // 5: 微信支付结果
        if (resp.getType() == 5) {
            // The action is read before being cleared, so this call still keys its choice on it
            // while the next payment starts empty.
            chargeAction = PreferenceUtils.getPrefs().getString(AppConstants.CHARGE_ACTION, "");
            //清空action
            PreferenceUtils.getPrefs().edit().putString(AppConstants.CHARGE_ACTION, "").commit();
            if (resp.errCode == 0) {
                // A tease payment posts FinishChargeEvent instead of PaySuccessEvent and returns
                // before PaySuccessActivity is launched.
                if(!TextUtils.isEmpty(chargeAction) && TextUtils.equals(chargeAction, "tease")){
                    EventBusHelper.post(new FinishChargeEvent(true));
                    //挑逗支付
                    respType = 4;
                    finish();
                    return;
                }
                //微信支付成功页面
                if (!TextUtils.isEmpty(chargeAction) && TextUtils.equals(chargeAction, AppConstants.CHARGE_ACTION)) {
                    respType = 0;
                } else {
                    respType = 2;
                }
                EventBusHelper.post(new PaySuccessEvent(true));
                PaySuccessActivity.launch(this);
                finish();
            } else if (resp.errCode == -2) {
                // A cancel posts nothing and leaves respType unchanged.
                finish();
            } else {
                EventBusHelper.post(new FinishChargeEvent(false));
                if (chargeAction.equals(AppConstants.CHARGE_ACTION)) {//充值失败
                    respType = 1;
                } else if (chargeAction.equals("tease")) {
                    finish();
                }else {
                    respType = 3;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only these two buttons and the back icon carry listeners from initView.
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.tv_go_purse:
                //充值成功和失败的统一到账户中心
                if (tv_go_purse.getText().toString().equals(AppUtils.getString(R.string.button_check_order))) {
                    if (respType == 2) {
                        //支付成功，进入已支付
                        UserOrderActivity.launch(this, 2);
                    } else if (respType == 3) {
                        //支付失败，进入待支付
                        UserOrderActivity.launch(this, 1);
                    }
                } else {
                    //我的界面
                    EventBusHelper.post(new ChangeMainTabEvent(4));
                }
                // Runs for both branches, so the page closes after any tv_go_purse tap.
                finish();
                break;
            case R.id.tv_go_home:
                // Unlike the other buttons, this one does not finish, so this page stays below
                // MainActivity.
                EventBusHelper.post(new ChangeMainTabEvent(0));//去首页
                MainActivity.launch(this);
                break;
            default:
                break;
        }
    }
}
