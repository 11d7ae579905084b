/*
 * Shared base for login screens that runs third-party sign-in through WeChat, QQ, Weibo and
 * Facebook. Each sign-in ends in one of two ways: a completed login, or a redirect to phone
 * binding. A click on a provider row goes through thirdLoginListener to that provider's auth step.
 * The SDK callback hands a token to a loginBy method, which queues an ApiRequest. The resulting
 * ThirdLoginResult reaches thirdLoginTo with a numeric source: 1 for the WeChat event path, 2 QQ,
 * 3 Weibo, 4 Facebook. initVariables must run before setBottomThirdLogin or any click, because the
 * presenters, facebookLogin and listeners it wires are used without null checks.
 */
package com.cylator.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.LoginByFacebookRequest;
import com.cylator.android.api.LoginByQQRequest;
import com.cylator.android.api.LoginByWeiboRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.presenter.AliUserInfoPresenter;
import com.cylator.android.presenter.LoginPresenter;
import com.cylator.android.ui.facebook.FacebookLogin;
import com.cylator.android.ui.interfaces.IGetAliUserInfoView;
import com.cylator.android.ui.interfaces.IGetRegistSuccessLayer;
import com.cylator.android.ui.interfaces.ILoginView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PushUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.WeiboTokenStore;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.flyco.systembar.SystemBarHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Abstract: subclasses supply the layout and must call setBottomThirdLogin once the views exist.
 * The view-interface callbacks are mostly empty, so a subclass overrides only the ones it uses.
 */
public abstract class LoginBaseActivity extends AppBaseActivity implements IGetAliUserInfoView,IGetRegistSuccessLayer, ILoginView {

    /**
     * Created in initVariables and released in onDestroy; the null check there covers a destroy
     * that happens before initVariables ran.
     */
    protected LoginPresenter mPresenter;
    /**
     * Fetches the IM user id after a successful login; the answer comes back through
     * getAliUserIdSuccess or getAliUserIdFailed.
     */
    protected AliUserInfoPresenter mGetAliUserInfoPresenter;
    /**
     * Holds the Facebook CallbackManager that onActivityResult forwards to, and reports back
     * through facebookListener.
     */
    protected FacebookLogin facebookLogin;

    /**
     * These labels and rows are looked up in setBottomThirdLogin and stay null until it is called.
     */
    private TextView tv_weixin,tv_qq,tv_weibo,tv_facebook;
    private ViewGroup vg_third_login,vg_weixin;
    private ViewGroup vg_qq,vg_weibo,vg_facebook;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter!=null){
            mPresenter.release();
        }
    }

    @Override
    protected void initVariables() {
        facebookLogin = new FacebookLogin(this);
        // facebookListener is a field initializer, so it already exists when it is passed here.
        facebookLogin.setFacebookListener(facebookListener);
        mPresenter = new LoginPresenter(this,this);
        mGetAliUserInfoPresenter = new AliUserInfoPresenter(this);
        // status bar styling
        SystemBarHelper.immersiveStatusBar(this, 0.0F);
        SystemBarHelper.setStatusBarDarkMode(this);

    }

    /**
     * isHome chooses the white icon set with white text, otherwise the coloured icons with grey
     * text. The layout must contain all eight ids, or findViewById returns null and the calls
     * below throw.
     */
    protected void setBottomThirdLogin(boolean isHome) {
        vg_weixin = (ViewGroup) findViewById(R.id.vg_weixin);
        vg_qq = (ViewGroup) findViewById(R.id.vg_qq);
        vg_weibo = (ViewGroup) findViewById(R.id.vg_weibo);
        vg_facebook = (ViewGroup) findViewById(R.id.vg_facebook);

        vg_weixin.setOnClickListener(thirdLoginListener);
        vg_qq.setOnClickListener(thirdLoginListener);
        vg_weibo.setOnClickListener(thirdLoginListener);
        vg_facebook.setOnClickListener(thirdLoginListener);

        // The WeChat row is hidden when WeChat is not installed, so loginByWechat is reachable
        // only when it is installed.
        if (SocialSdkManager.isWxInstalled()){
            vg_weixin.setVisibility(View.VISIBLE);
        }else{
            vg_weixin.setVisibility(View.GONE);
        }

        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        tv_facebook = (TextView) findViewById(R.id.tv_facebook);
        if (isHome){
            tv_weixin.setTextColor(AppUtils.getColor(R.color.white));
            tv_weixin.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_weixin_white),null,null,null);
            // Only the WeChat label gets its background swapped; the other three keep whatever the
            // layout gives them.
            tv_weixin.setBackgroundResource(R.drawable.bg_corner_60px_white_2px);
            tv_qq.setTextColor(AppUtils.getColor(R.color.white));
            tv_qq.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_qq_white),null,null,null);
            tv_weibo.setTextColor(AppUtils.getColor(R.color.white));
            tv_weibo.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_weibo_white),null,null,null);
            tv_facebook.setTextColor(AppUtils.getColor(R.color.white));
            tv_facebook.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_facebook_white),null,null,null);
        }else{
            tv_weixin.setTextColor(AppUtils.getColor(R.color.color_ccc));
            tv_weixin.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_weixin_color),null,null,null);
            tv_weixin.setBackgroundResource(R.drawable.bg_corner_60px_weixin_2px);
            tv_qq.setTextColor(AppUtils.getColor(R.color.color_ccc));
            tv_qq.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_qq_color),null,null,null);
            tv_weibo.setTextColor(AppUtils.getColor(R.color.color_ccc));
            tv_weibo.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_weibo_color),null,null,null);
            tv_facebook.setTextColor(AppUtils.getColor(R.color.color_ccc));
            tv_facebook.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getResources().getDrawable(R.drawable.icon_facebook_color),null,null,null);
        }
    }


    /**
     * A bound account is saved as the logged-in user and finished as a normal login, while an
     * unbound one is sent to phone binding. For source 1 the binding screen gets loginTo.code with
     * an empty openId; every other source passes accessToken and openId.
     */
    protected void thirdLoginTo(ThirdLoginResult loginTo,int from) {

        if (loginTo.isBind){
            AppSettings appSettings = AppSettings.getInstance();
            appSettings.saveUserLogin(loginTo.user);
            handleLoginSuccess();
        }else{
            if (from==1){
                ToastUtils.showToast(AppUtils.getString(R.string.toast_weixin_login_success_to_bind));
                ForgetPwdActivity.launchToBindPhone(this,loginTo.code,from,"");
            }else{
                ForgetPwdActivity.launchToBindPhone(this,loginTo.accessToken,from,loginTo.openId);
            }

            // Only the unbound branch finishes here; the bound branch finishes inside
            // handleLoginSuccess.
            finish();
        }
    }
    private void loginByWechat() {
        // Only sends the auth request. The reply does not return through this method;
        // LoginHomeActivity receives it as a ThirdLoginEvent and routes it with source 1.
        SocialSdkManager.sendWxAuthRequest();
    }


    /**
     * 微博登录
     *
     * @param token
     * @param uuid
     */
    protected void loginByWeibo(String token,String uuid) {
        // The progress bar is hidden only in the request's onFinish below.
        showProgressBar(false);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginByWeiboRequest(token,uuid)) {
            @Override
            public void onSuccess(Object o) {
                // The response is cast to ThirdLoginResult, so LoginByWeiboRequest must produce
                // that type or the cast throws.
                onLoginSuccess((ThirdLoginResult) o);
            }


            // Not an override but a local helper: it still calls the base onSuccess, then routes
            // the result with source 3.
            public void onLoginSuccess(ThirdLoginResult loginTo) {
                super.onSuccess(loginTo);
                thirdLoginTo(loginTo,3);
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
     * facebook登陆
     * @param accessToken
     */
    protected void loginByFacebook(AccessToken accessToken){
        // A request goes out only when both the user id and the token are non-empty; otherwise
        // nothing happens and no progress bar is shown.
        if(!TextUtils.isEmpty(accessToken.getUserId())&&!TextUtils.isEmpty(accessToken.getToken())){
            showProgressBar(false);
            ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginByFacebookRequest(accessToken.getToken(),accessToken.getUserId())) {
                @Override
                public void onSuccess(Object o) {
                    onLoginSuccess((ThirdLoginResult) o);
                }


                public void onLoginSuccess(ThirdLoginResult loginTo) {
                    super.onSuccess(loginTo);
                    // Source 4 tells thirdLoginTo to pass accessToken and openId if the account is
                    // unbound.
                    thirdLoginTo(loginTo,4);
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
    }

        /**
         * A stored token skips the SSO dialog and goes straight to loginByWeibo without an
         * isSessionValid check. Without a stored token, the SSO authorize flow runs, and each of
         * its callbacks hides the progress bar shown here.
         */
        protected void getWeiboUuid() {
            showProgressBar();
            Oauth2AccessToken token = WeiboTokenStore.loadWeiboToken(this);

            if(token==null){
                SocialSdkManager.getSsoHandler(this).authorize(new WeiboAuthListener() {

                    @Override
                    public void onComplete(Bundle values) {
                        hideProgressBar();
                        LogUtils.logDebug("values:"+values.keySet());
                        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        // The token is persisted before the validity check, so the next call takes
                        // the stored-token branch whatever the result was.
                        WeiboTokenStore.saveWeiboToken(LoginBaseActivity.this, mAccessToken);
                        if (mAccessToken.isSessionValid()) {

                            LogUtils.logDebug("uid:"+mAccessToken.getUid());
                            // The token's getToken() value is sent as the token and getUid() as the uuid.
                            loginByWeibo(mAccessToken.getToken(),mAccessToken.getUid());
                        } else {
                            // When isSessionValid() is false, the auth-failed toast is shown, with the bundle's
                            // "code" entry appended if it is not empty.
                            String code = values.getString("code");
                            String message = AppUtils.getString(R.string.toast_get_auth_failed);
                            if (!TextUtils.isEmpty(code)) {
                                message = message + "\nObtained the code: " + code;
                            }

                            ToastUtils.showToast(message);
                        }

                    }



                    @Override
                    public void onWeiboException(WeiboException e) {
                        LogUtils.logDebug("weibo ex:"+e.getMessage());
                        hideProgressBar();
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.logDebug("weibo cancel");
                        hideProgressBar();
                    }

                });
            }else
                loginByWeibo(token.getToken(),token.getUid());
        }

    /**
     * A valid QQ session reuses the Tencent access token directly; otherwise the Tencent login UI
     * opens and reports to the listener.
     */
    protected void getQQAccessToken() {
        showProgressBar();
        if (!SocialSdkManager.getQQAuth().isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_get_auth_failed));
                    hideProgressBar();
                }

                @Override
                public void onComplete(Object response) {
                    // The openId is read from the Tencent instance after login and copied onto the
                    // QQAuth token. Progress is not hidden on this path; loginByQQ's onFinish does
                    // that.
                    String openId = SocialSdkManager.getTencent().getOpenId();
                    SocialSdkManager.getQQAuth().getQQToken().setOpenId(openId);
                    LogUtils.logDebug("accessToken1 received");
                    loginByQQ(SocialSdkManager.getTencent().getAccessToken());
                }

                @Override
                public void onCancel() {
                    ToastUtils.showToast(AppUtils.getString(R.string.login_cancel));
                    hideProgressBar();

                }

            };
            // "all" is the permission scope requested from the Tencent SDK.
            SocialSdkManager.getTencent().login(this, "all", listener);
        } else {

            LogUtils.logDebug("accessToken2 received");
            loginByQQ(SocialSdkManager.getTencent().getAccessToken());
        }
    }
    /**
     * qq登录
     *
     * @param token
     */
    protected void loginByQQ(String token) {
        // Only the access token is sent here, unlike Weibo and Facebook, which also send a user
        // id.
        showProgressBar();
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginByQQRequest(token)) {
            @Override
            public void onSuccess(Object o) {
                onLoginSuccess((ThirdLoginResult) o);
            }

            public void onLoginSuccess(ThirdLoginResult loginTo) {
                super.onSuccess(loginTo);
                LogUtils.logDebug("isBind:"+loginTo.isBind);
                // Source 2 sends accessToken and openId to the binding screen when the account is
                // unbound.
                thirdLoginTo(loginTo,2);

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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to all three SDKs. The Tencent and SSO handlers are fed only
        // when they exist, while facebookLogin is used unchecked, which depends on initVariables
        // having run.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (!SocialSdkManager.isTencentNull())
            SocialSdkManager.getTencent().onActivityResult(requestCode, resultCode, data);
        if (!SocialSdkManager.isSsoHandlerNull())
            SocialSdkManager.getSsoHandler(this).authorizeCallBack(requestCode, resultCode, data);
    }

    protected void handleLoginSuccess() {
        // The IM user id fetch starts here, before finish, so its callback may arrive while the
        // activity is closing.
        mGetAliUserInfoPresenter.fetchAliUserInfo();
        hideProgressBar();
        ToastUtils.showToast(AppUtils.getString(R.string.toast_login_success));
        // Broadcasting LoginEvent(true) lets other subscribed screens, such as LoginHomeActivity,
        // close themselves.
        EventBusHelper.post(new LoginEvent(true));
        try {
            // Any exception from the push-id upload is swallowed so that finish still runs.
            PushUtils.uploadPushIdIf(true);
        }catch (Exception e){

        }
        finish();
    }

    @Override
    public void getAliUserIdSuccess(String aliUserId) {
        // The id is stored before loginIM is called. sLoginIMSuccess is set only in the success
        // callback; errors and progress are just logged.
        AppSettings.getInstance().setImUserId(aliUserId);
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onError(int errCode, String description) {
                // 登录失败
                LogUtils.logDebug("onError----"+description);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.logDebug("onProgress----"+progress);

            }
        });
    }

    @Override
    public void getAliUserIdFailed(String message) {
        LogUtils.logDebug("getAliUserIdFailed----"+message);

    }

    /**
     * The ILoginView and IGetRegistSuccessLayer callbacks from here on are empty; subclasses
     * override the ones they use.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setLoginFailed(String message) {

    }

    @Override
    public void setLoginSucess() {

    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void responseErrMessage(String errorMessage) {

    }

    @Override
    public void updateVerifyCode(int time) {

    }

    @Override
    public void onWeixinSuccess(ThirdLoginResult loginTo) {

    }

    @Override
    public void onWeixinFailed(String errMsg) {

    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult obj) {

    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer obj) {
        // Each login screen shows the layer itself after calling this.
    }

    @Override
    public void getRegistLayerFailed() {

    }

    /**
     * Dispatches on the clicked view's id; any id other than the four provider rows is ignored.
     */
    protected View.OnClickListener thirdLoginListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.vg_weixin:{
                    loginByWechat();
                    break;
                }
                case R.id.vg_qq:{
                    getQQAccessToken();
                    break;
                }

                case R.id.vg_weibo:{
                    getWeiboUuid();
                    break;
                }

                case R.id.vg_facebook:{
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    Profile profile = Profile.getCurrentProfile();
                    // A cached token is not enough: if either the token or the current Profile is
                    // missing, the SDK login flow runs again and answers through facebookListener.
                    if (accessToken == null||profile==null) {
                        facebookLogin.login();
                    } else {
                        if(!TextUtils.isEmpty(accessToken.getUserId())&&!TextUtils.isEmpty(accessToken.getToken())){
                            loginByFacebook(accessToken);
                        }
                    }

                    break;
                }
            }
        }
    };

    /**
     * facebookLoginFail is empty, so a failed Facebook login leaves the screen unchanged and shows
     * no message.
     */
    protected FacebookLogin.FacebookListener facebookListener=new FacebookLogin.FacebookListener() {
        @Override
        public void facebookLoginSuccess(AccessToken accessToken) {
            loginByFacebook(accessToken);
        }

        @Override
        public void facebookLoginFail() {

        }
    };


}
