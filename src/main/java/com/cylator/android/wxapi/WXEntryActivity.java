/*
 * Receives WeChat SDK callbacks. handleIntent in onCreate and onNewIntent dispatches the incoming
 * intent to onReq or onResp. A successful share response shows a toast, posts share events and
 * finishes. A successful auth response passes its code to LoginPresenter.loginByWeixin. The
 * presenter answers through onWeixinSuccess or onWeixinFailed, and both finish the activity. Any
 * non-OK response finishes at once. The presenter is released in onDestroy.
 */
package com.cylator.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylator.android.R;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.modle.event.WxShareEvent;
import com.cylator.android.presenter.LoginPresenter;
import com.cylator.android.ui.interfaces.ILoginView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements ILoginView, IWXAPIEventHandler {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;    // 判断 微信是否支持分享到朋友圈

    /**
     * Created in onCreate. It is used from runnables posted to the UI thread and released in
     * onDestroy.
     */
    private LoginPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created after handleIntent, but it is only read inside a runnable
        // posted to the UI thread, which runs after onCreate returns.
        SocialSdkManager.getWxApi().handleIntent(getIntent(), this);
        mPresenter=new LoginPresenter(this, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the latest one.
        setIntent(intent);
        SocialSdkManager.getWxApi().handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3:
                ToastUtils.showToast("COMMAND_GETMESSAGE_FROM_WX");
                break;

            case 4:
                ToastUtils.showToast("COMMAND_SHOWMESSAGE_FROM_WX");
                break;
        }
        LogUtils.logDebug("onReq");
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        // Local outcome code: 1 for OK, 2 for cancel, 3 for denied, 4 for anything else. It is
        // only logged and used to decide whether to finish here.
        int result = 0;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                if (baseResp instanceof SendMessageToWX.Resp) {// 分享的响应
                    showShareToast(baseResp.errCode);
                } else if (baseResp instanceof SendAuth.Resp) {// 微信登录授权的响应
                    SendAuth.Resp mAuthResp = (SendAuth.Resp) baseResp;
                    loginByCode(mAuthResp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2; break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = 3; break;
        default:
            result = 4;
            break;
        }
        LogUtils.logDebug("onResp result:"+result);
        // On success the branch decides when to finish. Shares finish in showShareToast, while
        // auth waits for the presenter callback.
        if (result != 1) {
            finish();
        }
    }

    /**
     * 微信分享出去后的提示
     *
     * @param errorCode 微信返回的错误码
     */
    private void showShareToast(int errorCode) {
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                // The stored share type is cleared only in the "share_tease" branch, so the next
                // share falls back to the generic toast and events.
                String shareType=PreferenceUtils.getPrefs().getString(AppConstants.SHARE_TYPE_KEY,"");
                //  判断分享的类型
                if(!TextUtils.isEmpty(shareType) && shareType.equals("share_tease")) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_tease_friends_success));
                    // commit writes synchronously, so the cleared value is in place before finish.
                    PreferenceUtils.getPrefs().edit().putString(AppConstants.SHARE_TYPE_KEY,"").commit();
                }else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_success));// 分享成功
                    EventBusHelper.post(new WxShareEvent(true));
                    EventBusHelper.post(new ShareSuccessEvent());
                }
                break;
            default:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));// 分享失败
                EventBusHelper.post(new WxShareEvent(false));
                break;
        }
        // Runs for every outcome, so the activity never stays open after a share response.
        finish();

    }


    /**
     * Starts a thread that only posts loginByCode back onto the UI thread.
     */
    private void fetchWeichatUuid(final String code) {
        new Thread() {
            @Override
            public void run() {
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginByCode(code);
                    }
                });
            }
        }.start();
    }

    private void loginByCode(final String code) {
        LogUtils.logDebug("code:" + code);
        // The worker thread immediately posts back, so loginByWeixin runs on the main thread after
        // the current SDK callback returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                WXEntryActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        mPresenter.loginByWeixin(code);
                    }
                });
            }
        }).start();
    }


    /**
     * The progress, code and phone callbacks in this class have empty bodies; only the two Weixin
     * results act.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setLoginSucess() {

    }

    @Override
    public void setLoginFailed(String message) {

    }

    @Override
    public void responseCallback(StateEnum loginEnum) {

    }

    @Override
    public void responseErrMessage(String message) {

    }

    @Override
    public void updateVerifyCode(int until60) {

    }

    @Override
    public void onWeixinSuccess(ThirdLoginResult result) {
        // Finishes first, then hands the login result to subscribers through the event bus.
        finish();
        EventBusHelper.post(new ThirdLoginEvent(result));
    }

    @Override
    public void onWeixinFailed(String message) {
        finish();
        ToastUtils.showToast(message);
    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check keeps onDestroy from failing if the presenter was never assigned.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
