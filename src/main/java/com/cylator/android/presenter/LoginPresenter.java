/*
 * Drives a login screen that supports phone verification-code login, password login and
 * registration, third-party account binding, password reset and a 60-step resend countdown. Code
 * login, phone guessing and the post-registration layer enqueue anonymous ApiRequest subclasses on
 * the ApiRequestManager singleton and handle typed results inside them. Password, registration and
 * reset calls go through LoginInteractor, whose raw JSON replies return through the callback built
 * in createResponseCallback and are dispatched by activeType. Both paths write session values to
 * the AppSettings singleton and report to the ILoginView, which must be the Context given to the
 * constructor. Countdown state lives only in messages queued on countdownHandler, and release()
 * drops them.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GuessTelphoneRequest;
import com.cylator.android.api.LoginByCodeRequest;
import com.cylator.android.api.RegistSuccessRequest;
import com.cylator.android.api.LoginCodeRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.LoginCodeFromTelphone;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.bean.UserResultByCode;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.LoginInteractor;
import com.cylator.android.ui.interfaces.IGetRegistSuccessLayer;
import com.cylator.android.ui.interfaces.ILoginView;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginPresenter {

    /**
     * Names for the third-party login channels; these statics are not final, so any code can
     * reassign them.
     */
    public static String qqType = "qq";
    public static String weixinType = "weixin";
    public static String weiboType = "weibo";
    public static String facebookType = "facebook";

    private Context context;
    private ILoginView loginView;
    private LoginInteractor interactor;
    private IGetRegistSuccessLayer registSuccessCallback;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * ticks and view updates run on that thread. what = 1 is a self-rescheduling tick and what = 2
     * a single reset.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // countdown tick
                case 1:
                    // Each tick shows its value, then posts value - 1 one second later. From
                    // startCountdown's 59 the view sees 59, 58, …, 0, which is 60 updates over
                    // about 59 seconds, and the chain stops at 0.
                    int countdown = msg.arg1;
                    loginView.updateVerifyCode(msg.arg1);

                    if (countdown <= 0) {
                        // At zero no new tick is posted, and any stray tick still queued is
                        // removed so the display stays at 0.
                        countdownHandler.removeMessages(1);
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = --countdown;
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // countdown reset
                case 2:
                    // A reset shows arg1 once (0 from resetCountdown) and posts nothing further.
                    // Any tick chain was already removed by the sender.
                    loginView.updateVerifyCode(msg.arg1);
                    break;
            }
        }
    };


    /**
     * The cast throws ClassCastException unless context implements ILoginView. The interactor
     * receives the callback built here, so every interactor reply is handled by
     * createResponseCallback.
     */
    public LoginPresenter(Context context, IGetRegistSuccessLayer registSuccessCallback) {
        this.context = context;
        this.registSuccessCallback = registSuccessCallback;
        loginView = (ILoginView) context;
        this.interactor = new LoginInteractor(this.context, createResponseCallback());
    }

    public void guessTelphone() {
        // The overridden onSuccess only casts and forwards. The typed helper then calls
        // super.onSuccess, so base-class success handling runs before the view is told.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new GuessTelphoneRequest()) {
            @Override
            public void onSuccess(Object result) {
                handleGuessTelphone((GuessTelphoneResult) result);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            // A null result is ignored, so the view is called only with a non-null guess.
            void handleGuessTelphone(GuessTelphoneResult result) {
                super.onSuccess(result);
                if (result != null) {
                    loginView.onGuessTelphoneSuccess(result);
                }
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);

            }

            // Progress is hidden in onFinish rather than in onSuccess or onFailure, so it is
            // hidden on whichever path reaches onFinish.
            @Override
            public void onFinish() {
                super.onFinish();
                loginView.hideProgress();
            }
        });
    }

    /**
     * voice == 0 requests a text code: the countdown starts and the text tip is shown. Any other
     * value, for example 1, shows the voice tip and starts no countdown.
     */
    public void sendLoginCode(String telNum, int voice) {
        if (voice == 0) {
            startCountdown();
            ToastUtils.showToast(AppUtils.getString(R.string.text_code_tip));
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.voice_code_tip));
        }

        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginCodeRequest(telNum, voice)) {
            @Override
            public void onSuccess(Object result) {
                handleLoginCode((LoginCodeFromTelphone) result);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            void handleLoginCode(LoginCodeFromTelphone result) {
                super.onSuccess(result);
                if (result != null && result.code != null) {

                }
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                // On failure the countdown is forced back to 0, so the view stops counting down a
                // code that was never sent.
                resetCountdown();

                loginView.responseErrMessage(err.getMessage());

                // Logging is limited to errors that carry a message.
                if (err != null && err.getMessage() != null) {
                    LogUtils.logDebug(err.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * On success this stores the session keys and optional profile, tells the view, and then
     * chains loadRegistLayer. The WithData variant below does the same without that last step.
     */
    public void loginByPhoneCode(String phoneNum, String code) {

        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginByCodeRequest(phoneNum, code)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((UserResultByCode) result);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            void handleResult(UserResultByCode userResultByCode) {
                super.onSuccess(userResultByCode);
                // A null result, or one without a user, is only logged. The view receives neither
                // success nor failure in this case.
                if (userResultByCode == null || userResultByCode.user == null) {
                    LogUtils.logDebug("userResultByCode is null!!!");

                } else {
                    String skey = userResultByCode.user.skey;
                    String uid = userResultByCode.user.uid;

                    // The session keys are stored before setLoginSucess, so the view's success
                    // handling can already read them from AppSettings.
                    AppSettings.getInstance().setSkey(skey);
                    AppSettings.getInstance().setUid(uid);

                    // userInfo is optional. When it is absent, the stored name and phone are not
                    // touched.
                    if (null != userResultByCode.userInfo) {
                        String uName = userResultByCode.userInfo.uName;
                        String uPhone = userResultByCode.userInfo.uPhone;

                        AppSettings.getInstance().setUserName(uName);
                        AppSettings.getInstance().setPhone(uPhone);
                    }

                    loginView.setLoginSucess();

                    // The registration-success layer is requested only after a completed code
                    // login.
                    loadRegistLayer();
                }
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);

                // The view hears of a failure only when the error has a non-empty message. A
                // failure without a message produces no view call.
                if (err != null && !TextUtils.isEmpty(err.getMessage())) {
                    loginView.setLoginFailed(err.getMessage().toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Same flow as loginByPhoneCode, except the extra JSON goes into the request and no
     * registration layer is loaded afterwards.
     */
    public void loginByPhoneCodeWithData(String phoneNum, String code, JSONObject jsonObject) {

        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginByCodeRequest(phoneNum, code, jsonObject)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((UserResultByCode) result);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            void handleResult(UserResultByCode userResultByCode) {
                super.onSuccess(userResultByCode);
                if (userResultByCode == null || userResultByCode.user == null) {
                    LogUtils.logDebug("userResultByCode is null!!!");

                } else {
                    String skey = userResultByCode.user.skey;
                    String uid = userResultByCode.user.uid;

                    AppSettings.getInstance().setSkey(skey);
                    AppSettings.getInstance().setUid(uid);

                    if (null != userResultByCode.userInfo) {
                        String uName = userResultByCode.userInfo.uName;
                        String uPhone = userResultByCode.userInfo.uPhone;

                        AppSettings.getInstance().setUserName(uName);
                        AppSettings.getInstance().setPhone(uPhone);
                    }

                    loginView.setLoginSucess();
                }
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);

                if (err != null && !TextUtils.isEmpty(err.getMessage())) {
                    loginView.setLoginFailed(err.getMessage().toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * registSuccessCallback must be non-null for either outcome. A layer is passed on only when it
     * has a picture, and network failure calls getRegistLayerFailed.
     */
    public void loadRegistLayer() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new RegistSuccessRequest()) {
            @Override
            public void onSuccess(Object result) {
                handleLayer((RegistSuccessLayer) result);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            void handleLayer(RegistSuccessLayer result) {
                super.onSuccess(result);

                // For example, a result with a layer but a null pic returns here, so neither
                // getRegistSucessLayer nor getRegistLayerFailed is called.
                if (result == null || result.layer == null || result.layer.pic == null) {
                    return;
                }

                registSuccessCallback.getRegistSucessLayer(result);
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);

                LogUtils.logDebug("弹层获取失败：" + err.getMessage());
                registSuccessCallback.getRegistLayerFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Progress is shown before delegating. For a "user.login" reply, showLoginSuccess and
     * showLoginFailed hide it, and so does responseError.
     */
    public void login(String loginName, String password) {
        loginView.showProgress();
        interactor.login(loginName, password);
    }

    public void loginBindWeixin(String loginName, String password, String wxopenid) {
        loginView.showProgress();
        interactor.loginBindWeixin(loginName, password, wxopenid);
    }

    public void loginBindQQ(String loginName, String password, String qqopenid) {
        loginView.showProgress();
        interactor.loginBindQQ(loginName, password, qqopenid);
    }

    public void loginBindWeibo(String accessToken, String loginName, String password, String weiboid) {
        loginView.showProgress();
        interactor.loginBindWeibo(accessToken, loginName, password, weiboid);
    }

    /**
     * Unlike the login methods, these two show no progress first.
     */
    public void checkHasRegister(String userId) {
        interactor.checkHasRegister(userId);
    }

    public void loginByWeixin(String wxopenid) {
        interactor.loginByWeixin(wxopenid);
    }

    /**
     * Both helpers hide progress before reporting, so they pair with the showProgress calls in the
     * login methods.
     */
    public void showLoginFailed(String msg) {
        loginView.hideProgress();
        loginView.setLoginFailed(msg);
    }

    public void showLoginSuccess() {
        loginView.hideProgress();
        loginView.setLoginSucess();
    }

    /**
     * Each reply is parsed as JSON, errCode 200 is treated as success and errMessage as the text
     * to show, and the outcome is chosen by activeType. Any exception while parsing or reading
     * lands in the catch block, which picks the view method from activeType.
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String activeType, String getResult, String errorMessage) {
                int processType = -1;
                try {
                    // Text that does not parse as JSON throws here and goes to the catch block
                    // below.
                    JSONObject jsonObject = new JSONObject(getResult);
                    // optInt yields 0 when errCode is missing, so a reply without a code takes
                    // every failure branch.
                    int error = jsonObject.optInt("errCode");
                    String errorMsg = jsonObject.optString("errMessage");
                    switch (activeType) {
                        case "user.register":
                            if (error == 200) {
                                // optJSONObject returns null for a missing "result" or "user", and
                                // the chained call then throws a NullPointerException. The catch
                                // block maps that to processType 1, which calls setLoginFailed.
                                String skey = jsonObject.optJSONObject("result").optJSONObject("user").optString("skey");
                                String uid = jsonObject.optJSONObject("result").optJSONObject("user").optString("uid");
                                // Json---Save---value
                                AppSettings.getInstance().setSkey(skey);
                                AppSettings.getInstance().setUid(uid);
                                // 成功通知
                                loginView.setLoginSucess();
                            } else {
                                loginView.setLoginFailed(errorMsg);
                            }
                            break;
                        case "user.login":
                            if (error == 200) {

                                // getString throws when a key is missing, and this branch also
                                // requires userInfo with uName and uPhone. All four values are
                                // read before any is stored, so one missing field stores nothing
                                // and ends in showLoginFailed through processType 0.
                                String skey = jsonObject.optJSONObject("result").optJSONObject("user").getString("skey");
                                String uid = jsonObject.optJSONObject("result").optJSONObject("user").getString("uid");

                                String uName = jsonObject.optJSONObject("result").optJSONObject("userInfo").getString("uName");
                                String uPhone = jsonObject.optJSONObject("result").optJSONObject("userInfo").getString("uPhone");

                                // Json---Save---value
                                AppSettings.getInstance().setSkey(skey);
                                AppSettings.getInstance().setUid(uid);
                                AppSettings.getInstance().setUserName(uName);
                                AppSettings.getInstance().setPhone(uPhone);
                                // 成功通知
                                showLoginSuccess();
                            } else {
                                showLoginFailed(errorMsg);
                            }
                            break;
                        // Success here is silent. The countdown was already started by
                        // getRegisterCode.
                        case "code.getRegisterCode":
                            if (error != 200) {
                                loginView.responseErrMessage(errorMsg);
                            }
                            break;
                        case "user.checkTelphoneHasRegister":
                            if (error == 200) {
                                // optBoolean gives false when "result" is absent, so a 200 reply
                                // without it reports yet_register.
                                boolean result = jsonObject.optBoolean("result");
                                if (result) {
                                    loginView.responseCallback(StateEnum.has_register);
                                } else {
                                    loginView.responseCallback(StateEnum.yet_register);
                                }
                            } else {
                                loginView.responseErrMessage(errorMsg);
                            }
                            break;
                        case "code.resetPassword":
                            if (error == 200) {
                                loginView.setLoginSucess();
                            } else {
                                loginView.setLoginFailed(errorMsg);
                            }
                            break;
                        // String switch cases are case-sensitive, so this branch is separate from
                        // "code.resetPassword" and also needs result to be true before it counts
                        // as success.
                        case "User.resetPassword":
                            boolean resultSuccess = jsonObject.optBoolean("result");
                            if (error == 200 && resultSuccess) {
                                loginView.setLoginSucess();
                            } else {
                                loginView.setLoginFailed(errorMsg);
                            }
                            break;
                        case "code.getForgetPasswordCode":
                            // Resets the countdown started by getForgetPwdCode, but only on a
                            // server-side error.
                            if (error != 200) {
                                resetCountdown();
                                loginView.responseErrMessage(errorMsg);
                            }
                            break;
                        case "user.loginByWeixin":
                            LogUtils.logDebug("weixin response" + getResult);
                            if (error == 200) {
                                // The "result" object is taken back as a string and mapped by Gson
                                // onto ThirdLoginResult.
                                ThirdLoginResult thirdLoginResult = new Gson().fromJson(jsonObject.optString("result"), ThirdLoginResult.class);
                                loginView.onWeixinSuccess(thirdLoginResult);

                            } else {
                                loginView.onWeixinFailed(errorMsg);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // activeType is mapped to a view method. For example, a "user.login" reply
                    // missing uPhone ends in showLoginFailed. Types not listed, such as
                    // "code.getForgetPasswordCode", fall to setLoginFailed, and their countdown is
                    // not reset.
                    switch (activeType) {
                        case "user.loginByWeixin":
                            processType = 4;
                            break;
                        case "code.resetPassword":
                            processType = 3;
                            break;
                        case "code.getRegisterCode":
                            processType = 2;
                            break;
                        case "user.login":
                            processType = 0;
                            break;
                        case "user.register":
                            processType = 1;
                            break;
                    }
                    switch (processType) {
                        case 0:
                            showLoginFailed(e.getMessage());
                            break;
                        case 1:
                            loginView.setLoginFailed(e.getMessage());
                            break;
                        case 2:
                            loginView.responseErrMessage(e.getMessage());
                            break;
                        case 3:
                            loginView.setLoginFailed(e.getMessage());
                            break;
                        case 4:
                            loginView.onWeixinFailed(e.getMessage());
                            break;
                        default:
                            loginView.setLoginFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void responseError(String activeType, VolleyError err) {
                // Any network error, whatever its activeType, is shown as a login failure with the
                // generic network string, and progress is hidden.
                showLoginFailed(AppUtils.getString(R.string.network_err));
            }
        };
    }

    /**
     * The registration variants show no progress. The reply comes back through responseOK under
     * its activeType.
     */
    public void registerAccount(String userName, String passWord, String code) {
        interactor.registerAccount(userName, passWord, code);
    }

    public void registerAccountBindWeixin(String userName, String passWord, String code, String wxopenid) {
        interactor.registerAccountBindWeixin(userName, passWord, code, wxopenid);
    }

    public void registerAccountBindQQ(String userName, String passWord, String code, String qqopenid) {
        interactor.registerAccountBindQQ(userName, passWord, code, qqopenid);
    }

    public void registerAccountBindWeibo(String userName, String passWord, String code, String accessToken, String weiboid) {
        interactor.registerAccountBindWeibo(userName, passWord, code, accessToken, weiboid);
    }

    /**
     * Pending ticks are removed before the new one is posted. Without this, a second request would
     * run two chains and the view would get two updates per second.
     */
    public void startCountdown() {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = 59;

        countdownHandler.removeMessages(1);
        countdownHandler.sendMessage(message);
    }

    /**
     * Both message kinds are cleared first, so exactly one reset to 0 reaches the view and no tick
     * follows it.
     */
    public void resetCountdown() {
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = 0;

        countdownHandler.removeMessages(1);
        countdownHandler.removeMessages(2);
        countdownHandler.sendMessage(message);
    }

    /**
     * Unlike sendLoginCode and getForgetPwdCode, no toast is shown for a text code here.
     */
    public void getRegisterCode(String userName, int voice) {
        if (voice == 0) {
            startCountdown();
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.voice_code_tip));
        }

        interactor.getRegisterCode(userName, voice);
    }

    public void forgetPassword(String userName, String passWord, String code) {
        interactor.forgetPassword(userName, passWord, code);
    }

    public void resetPassword(String code, String password) {
        interactor.resetPassword(code, password);
    }

    public void getForgetPwdCode(String userName, int voice) {
        if (voice == 0) {
            startCountdown();
            ToastUtils.showToast(AppUtils.getString(R.string.text_code_tip));
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.voice_code_tip));
        }

        interactor.getForgetPwdCode(userName, voice);
    }

    /**
     * A null token matches every callback and message, so no pending tick can reach the view after
     * this.
     */
    public void release() {
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
