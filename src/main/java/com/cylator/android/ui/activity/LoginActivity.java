/*
 * Runs the phone login and registration screen. The user enters a phone number plus either a code
 * or a password, and the submit button is dimmed and disabled while the inputs are too short.
 * Submission goes to a LoginPresenter, which answers through the ILoginView callbacks. The screen
 * also starts WeChat, QQ, Weibo and Facebook authorization; each server reply goes to
 * thirdLoginTo, which either saves the user and runs the shared success path or opens phone
 * binding. After success, AliUserInfoPresenter fetches an IM user id and the IM login starts. Two
 * flags, isloginMode and isLoginByCode, decide which input rows are shown, and a layout listener
 * hides the third-party row while the soft keyboard is up.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.LoginByFacebookRequest;
import com.cylator.android.api.LoginByQQRequest;
import com.cylator.android.api.LoginByWeiboRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.presenter.AliUserInfoPresenter;
import com.cylator.android.presenter.LoginPresenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.facebook.FacebookLogin;
import com.cylator.android.ui.interfaces.IGetAliUserInfoView;
import com.cylator.android.ui.interfaces.IGetRegistSuccessLayer;
import com.cylator.android.ui.interfaces.ILoginView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PushUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.WeiboTokenStore;
import com.cylator.android.widget.OneKeyClearEditText;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**  登录页  */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener, View.OnLayoutChangeListener,
        IGetAliUserInfoView, IGetRegistSuccessLayer, ILoginView {

    private static final int PASSWORD_INPUT_HEIGHT = 50;
    private static final int FORGET_PASSWORD_HEIGHT = 30;
    /**
     * Type values read by setThirdButtonState and thirdLoginTo. In thirdLoginTo, the WeChat value
     * makes the bind screen receive data.code and an empty open id instead of an access token and
     * open id.
     */
    private static final int THIRD_TYPE_WEIXIN = 1;
    private static final int THIRD_TYPE_FACEBOOK = 2;
    private static final int ANIMATE_TIME = 300;
    private OneKeyClearEditText et_account;
    private EditText mEtCode;
    private TextView tv_login_next;
    private ImageView mIvPassVisible;
    private TextView getAuthCode;
    /**
     * True shows the code row and makes doLoginNext call loginByPhoneCode. False shows the
     * password row and calls login. changeMode forces it back to true when the register tab is
     * chosen.
     */
    private boolean isLoginByCode = true;
    private LoginPresenter mPresenter;
    private TextView forget_password;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView tv_facebook;
    private ImageView iv_login_wechat;
    private ImageView iv_login_qq;
    private ImageView iv_login_weibo;
    private ImageView iv_login_facebook;
    private ViewGroup vg_third_login;
    private TextView tv_voice;
    private View activityRootView;
    /**
     * Set in initViews. keyHeight is one third of the display height, so on a 1920-pixel display a
     * layout bottom change of more than 640 pixels counts as the keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private LinearLayout linear_code;
    private RelativeLayout rela_password;
    private EditText et_password;
    private TextView loginMode;
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_user_rule;
    private String PasswordOrCode;
    private TextView tv_country_code;
    /**
     * Start from resource defaults and are replaced by the guessed country in
     * onGuessTelphoneSuccess or by the picker result in onActivityResult; only the display code is
     * shown in tv_country_code.
     */
    private String currentCountryCode = AppUtils.getString(R.string.default_country_code);
    private String currentCountryId = AppUtils.getString(R.string.default_country_id);
    /**
     * 登录与注册转换提示，true表示当前是登录，false表示当前是注册
     */
    private boolean isloginMode = true;
    /**
     * Shared by et_password and mEtCode. The Editable s is whichever of those two fields just
     * changed, so only that field is checked together with the account.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

            // Submit is off when the trimmed account is blank or shorter than 4 characters, or
            // when the edited field is blank or has 5 or fewer trimmed characters. For example,
            // account "1380" with code "123456" enables it, while code "12345" keeps it off.
            if (TextViewUtils.isBlankText(et_account.getText().toString())
                    || et_account.getText().toString().trim().length() < 4
                    || TextViewUtils.isBlankText(s.toString()) || s.toString().trim().length() <= 5) {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                tv_login_next.setClickable(false);
            } else {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                tv_login_next.setClickable(true);
            }
        }
    };
    /**
     * Created in initViews and used only after a successful login, to fetch the IM user id that
     * arrives in getAliUserIdSuccess or getAliUserIdFailed.
     */
    private AliUserInfoPresenter mGetAliUserInfoPresenter;
    private FacebookLogin facebookLogin;
    /**
     * The success callback hands the token straight to loginByFacebook, which drops it if the user
     * id or token is empty. A failed login does nothing here.
     */
    private FacebookLogin.FacebookListener facebookListener = new FacebookLogin.FacebookListener() {
        @Override
        public void facebookLoginSuccess(AccessToken loginResult) {
            loginByFacebook(loginResult);
        }

        @Override
        public void facebookLoginFail() {

        }
    };

    /**
     * Starts LoginHomeActivity rather than this class.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same target as launch, with FLAG_ACTIVITY_NEW_TASK added so a context that is not an
     * Activity can start it.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, LoginHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_new_login;
    }

    @Override
    protected void initVariables() {
        // Registers with the event bus so onThirdLogin can receive events; onDestroy unregisters.
        // The FacebookLogin built here must exist before onActivityResult forwards results to its
        // callback manager.
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_login_activity");
        EventBusHelper.register(this);
        facebookLogin = new FacebookLogin(this);
        facebookLogin.setListener(facebookListener);
    }

    @Override
    protected void initViews() {
        activityRootView = findViewById(R.id.root_layout);
        // keyHeight depends on this height and is read by onLayoutChange. The presenters are
        // created before setupViews, and mPresenter is needed by loadData and by the click
        // handlers.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//阈值设置为屏幕高度的1/3
        mPresenter = new LoginPresenter(LoginActivity.this, this);
        mGetAliUserInfoPresenter = new AliUserInfoPresenter(this);
        setupViews();
    }

    @Override
    protected void loadData() {
        // The guess result comes back in onGuessTelphoneSuccess, which fills the number and picks
        // the login or register tab.
        showProgressBar();
        mPresenter.guessTelphone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the keyboard-detection listener handled in onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus before the base teardown, then releases the presenter if
        // initViews created it.
        EventBusHelper.unregister(this);
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    private void setupViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        et_account = (OneKeyClearEditText) findViewById(R.id.et_account);
        //初始化忘记密码
        forget_password = (TextView) findViewById(R.id.forget_password);
        // Hidden at start because the screen opens in code mode. setLoginMode shows it only for
        // password entry.
        forget_password.setVisibility(View.GONE);
        forget_password.setOnClickListener(this);
        vg_third_login = (ViewGroup) findViewById(R.id.vg_third_login);


        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        tv_country_code.setText(currentCountryCode);
        tv_country_code.setOnClickListener(this);
        //微信
        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);
        //微博
        iv_login_weibo = (ImageView) findViewById(R.id.iv_login_weibo);
        iv_login_weibo.setOnClickListener(this);
        //QQ
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);
        //Facebook
        iv_login_facebook = (ImageView) findViewById(R.id.iv_login_facebook);
        iv_login_facebook.setOnClickListener(this);

        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(this);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_qq.setOnClickListener(this);
        tv_facebook = (TextView) findViewById(R.id.tv_facebook);
        tv_facebook.setOnClickListener(this);

        // Must run after every third-party icon and label above is bound, since it changes the
        // visibility of all of them.
        setThirdButtonState(THIRD_TYPE_WEIXIN);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);
        tv_login_next = (TextView) findViewById(R.id.tv_login_next);
        tv_login_next.setOnClickListener(this);

        mIvPassVisible = (ImageView) findViewById(R.id.iv_passVisible);
        mIvPassVisible.setOnClickListener(this);
        mEtCode = (EditText) findViewById(R.id.et_code);
        getAuthCode = (TextView) findViewById(R.id.iv_get_authCode);
        getAuthCode.setOnClickListener(this);

        loginMode = (TextView) findViewById(R.id.tv_login_mode);
        loginMode.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_user_rule = (TextView) findViewById(R.id.tv_user_rule);
        rela_password = (RelativeLayout) findViewById(R.id.rela_password);
        linear_code = (LinearLayout) findViewById(R.id.linear_code);
        //初始化密码输入框
        et_password = (EditText) findViewById(R.id.et_password);
        PasswordOrCode = mEtCode.getText().toString().trim();
        // The same watcher is attached to both secret fields, so typing in either one re-checks
        // the submit button.
        et_password.addTextChangedListener(watcher);
        mEtCode.addTextChangedListener(watcher);
        // The account watcher uses the raw length, not the trimmed one. Under 4 characters it
        // greys out the get-code button and dims submit. Otherwise submit turns on when either the
        // code or the password field has more than 5 trimmed characters. For example, account
        // "13800", an empty code and password "abcdef" enable submit.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() < 4) {
                    getAuthCode.setClickable(false);
                    getAuthCode.setTextColor(AppUtils.getColor(R.color.color_999));
                    tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                } else {
                    getAuthCode.setClickable(true);
                    getAuthCode.setTextColor(AppUtils.getColor(R.color.color_333));
                    if ((TextViewUtils.isBlankText(mEtCode.getText().toString())
                            || mEtCode.getText().toString().trim().length() <= 5) &&
                            (TextViewUtils.isBlankText(et_password.getText().toString())
                                    || et_password.getText().toString().trim().length()
                                    <= 5)) {
                        tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                        tv_login_next.setClickable(false);
                    } else {
                        tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                        tv_login_next.setClickable(true);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onThirdLogin(ThirdLoginEvent event) {
        hideProgress();
        thirdLoginTo(event.thirdLoginResult, THIRD_TYPE_WEIXIN);
    }

    /**
     * 第三方登录走向——可判断是否绑定过手机号
     */
    private void thirdLoginTo(ThirdLoginResult data, int type) {
        // An account with a bound phone is saved and follows the same success path as a phone
        // login. Otherwise ForgetPwdActivity opens in bind mode with the type passed in, and this
        // screen finishes.
        if (data.isBind) {//是否已经绑定了手机
            AppSettings.getInstance().saveUserLogin(data.user);
            setLoginSucess();
        } else {
            if (type == THIRD_TYPE_WEIXIN) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_weixin_login_success_to_bind));
                ForgetPwdActivity.launchToBindPhone(this, data.code, type, "");
            } else {//第三方登录: 微博，qq，facebook
                ForgetPwdActivity.launchToBindPhone(this, data.accessToken, type, data.openId);
            }
            finish();
        }
    }

    private void setThirdButtonState(int type) {
        // One service appears as a text button and the rest as icons. With the WeChat type and
        // WeChat installed, tv_weixin, iv_login_qq and iv_login_facebook show. Without WeChat,
        // tv_qq replaces tv_weixin and the QQ icon hides. With the Facebook type, tv_facebook
        // shows along with the QQ icon and, if WeChat is installed, the WeChat icon.
        iv_login_weibo.setVisibility(View.VISIBLE);
        if (SocialSdkManager.isWxInstalled()) {
            iv_login_wechat.setVisibility(View.VISIBLE);
            tv_weixin.setVisibility(View.VISIBLE);
        } else {
            iv_login_wechat.setVisibility(View.GONE);
            tv_weixin.setVisibility(View.GONE);
        }

        if (type == THIRD_TYPE_FACEBOOK) {
            tv_facebook.setVisibility(View.VISIBLE);
            tv_qq.setVisibility(View.GONE);
            tv_weixin.setVisibility(View.GONE);
            iv_login_facebook.setVisibility(View.GONE);
            iv_login_qq.setVisibility(View.VISIBLE);
        } else {
            iv_login_wechat.setVisibility(View.GONE);
            iv_login_facebook.setVisibility(View.VISIBLE);
            tv_facebook.setVisibility(View.GONE);
            if (tv_weixin.getVisibility() == View.VISIBLE) {
                tv_qq.setVisibility(View.GONE);
                iv_login_qq.setVisibility(View.VISIBLE);
            } else {
                tv_qq.setVisibility(View.VISIBLE);
                iv_login_qq.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否已输入验证码
     */
    private void doLoginNext() {
        // The phone number is taken untrimmed, while the code and password are trimmed. Only the
        // field matching isLoginByCode is checked. Registration also ends in loginByPhoneCode
        // because changeMode sets isLoginByCode to true for the register tab. The presenter
        // reports through setLoginSucess or setLoginFailed.
        String phone = et_account.getText().toString();
        String code = mEtCode.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        if (!AndroidUtils.isNotEmpty(phone)) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_phone));
            return;
        } else if (isLoginByCode) {
            if (!AndroidUtils.isNotEmpty(code)) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_input_code));
                return;
            } else {
                showProgressBar();
                mPresenter.loginByPhoneCode(phone, code);
            }
        } else {
            if (!AndroidUtils.isNotEmpty(password)) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_input_password));
                return;
            } else {
                showProgressBar();
                mPresenter.login(phone, password);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        // Read once here for the get-code and voice cases.
        String phone = et_account.getText().toString();
        switch (view.getId()) {
            case R.id.iv_passVisible:
                // Visible only when the input type equals exactly
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Hiding adds TYPE_CLASS_TEXT and
                // TYPE_TEXT_VARIATION_PASSWORD, which are separate bits, so the sum equals their
                // bitwise OR.
                if (et_password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_hide);
                } else {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_visible);
                }
                // Puts the cursor back at the end of the text after the input type change.
                Selection.setSelection(et_password.getEditableText(),
                        et_password.length());
                break;
            case R.id.iv_close://关闭登录页
                finish();
                break;
            case R.id.tv_country_code://选择国籍
                // Request code 1004 is checked in onActivityResult to read the chosen country.
                SelectCountryActivity.launchForBrand(LoginActivity.this, 1004);
                break;
            case R.id.tv_login_next://下一步
                doLoginNext();
                break;
            case R.id.iv_get_authCode://获取验证码
                if (!AndroidUtils.isNotEmpty(phone)) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_input_phone));
                } else {
                    // The second argument is 0 here and 1 from tv_voice; the presenter then drives
                    // the countdown through updateVerifyCode.
                    mPresenter.sendLoginCode(phone, 0);
                    mEtCode.requestFocus();
                }
                break;
            case R.id.iv_login_wechat://微信登录
            case R.id.tv_weixin:
                loginByWechat();
                break;
            case R.id.iv_login_qq://qq登录
            case R.id.tv_qq:
                getQQAccessToken();
                break;
            case R.id.iv_login_weibo://微博登录
                getWeiboUuid();
                break;
            case R.id.iv_login_facebook://facebook登录
            case R.id.tv_facebook:
                // Reuses the SDK's cached token only when both the token and the profile exist and
                // the user id and token are non-empty. Otherwise the SDK login starts, and its
                // result arrives through onActivityResult and facebookListener.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                Profile profile = Profile.getCurrentProfile();
                if (accessToken == null || profile == null) {
                    facebookLogin.login();
                } else {
                    if (!TextUtils.isEmpty(accessToken.getUserId()) &&
                            !TextUtils.isEmpty(accessToken.getToken()))
                        loginByFacebook(accessToken);
                }
                break;
            case R.id.forget_password://忘记密码，进行重新设置新的密码
                String account = et_account.getText().toString();
                // Passes the number on only when it is longer than 10 characters. For example,
                // "13800138000" with 11 characters is passed, while a 10-character entry becomes
                // "".
                account = account == null || account.length() <= 10 ? "" : account;

                ForgetPwdActivity.launchToForget(this, account);
                break;
            case R.id.tv_voice:
                if (!AndroidUtils.isNotEmpty(phone)) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_input_phone));
                } else {
                    mPresenter.sendLoginCode(phone, 1);
                }
                break;
            case R.id.tv_login_mode:
                setLoginMode();
                break;
            case R.id.tv_login:
                // Both tab buttons call changeMode only when the mode actually changes, so tapping
                // the current tab does nothing.
                if (!isloginMode) {
                    isloginMode = true;
                    changeMode(isloginMode);
                }
                break;
            case R.id.tv_register:
                if (isloginMode) {
                    isloginMode = false;
                    changeMode(isloginMode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新ui界面——登录和注册
     */
    private void changeMode(boolean isLogin) {
        // Each switch resets the screen to code entry: voice visible, password row and
        // forgot-password link hidden. Register also forces isLoginByCode to true and hides the
        // password-mode switch, so registering always uses a code.
        tv_voice.setVisibility(View.VISIBLE);
        forget_password.setVisibility(View.GONE);
        rela_password.setVisibility(View.GONE);
        linear_code.setVisibility(View.VISIBLE);

        if (isLogin) {
            tv_login.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_register.setTextColor(AppUtils.getColor(R.color.color_999));
            tv_user_rule.setVisibility(View.GONE);
            loginMode.setVisibility(View.VISIBLE);
            tv_login_next.setText(AppUtils.getString(R.string.login));
        } else {
            isLoginByCode = true;
            tv_login.setTextColor(AppUtils.getColor(R.color.color_999));
            tv_register.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_user_rule.setVisibility(View.VISIBLE);
            loginMode.setVisibility(View.GONE);
            tv_login_next.setText(AppUtils.getString(R.string.register_now));
        }
    }

    //点击登錄按钮，更新登录页面
    private void setLoginMode() {
        // Toggles between code and password entry. The switch label names the other option, so in
        // password mode it offers code login. Returning to code mode resets the visibility icon to
        // hidden.
        if (isLoginByCode) {
            isLoginByCode = false;
            rela_password.setVisibility(View.VISIBLE);
            linear_code.setVisibility(View.GONE);
            tv_voice.setVisibility(View.GONE);
            forget_password.setVisibility(View.VISIBLE);
            loginMode.setText(AppUtils.getString(R.string.login_by_code));
        } else {
            isLoginByCode = true;
            rela_password.setVisibility(View.GONE);
            linear_code.setVisibility(View.VISIBLE);
            loginMode.setText(AppUtils.getString(R.string.login_by_password));
            tv_voice.setVisibility(View.VISIBLE);
            forget_password.setVisibility(View.GONE);
            mIvPassVisible.setImageResource(R.drawable.icon_pass_hide);
        }
    }

    private void loginByWechat() {
        // Only sends the authorization request; no result callback is attached here.
        SocialSdkManager.sendWxAuthRequest();
    }

    private void loginByWeibo(String weiboAccessToken, String weiboUuid) {
        showProgressBar(false);
        // The reply goes to thirdLoginTo with type 3. onFinish hides the progress bar shown above.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<ThirdLoginResult>(LoginActivity.this, new LoginByWeiboRequest(weiboAccessToken, weiboUuid)) {
            public void onSuccess(ThirdLoginResult data) {
                super.onSuccess(data);
                thirdLoginTo(data, 3);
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

    private void loginByFacebook(AccessToken loginResult) {

        // Both the user id and the token are required; otherwise no request is sent and no
        // progress bar appears.
        if (TextUtils.isEmpty(loginResult.getUserId()) ||
                TextUtils.isEmpty(loginResult.getToken())) {
            return;
        }

        showProgressBar(false);
        // The server receives the token and user id; the reply goes to thirdLoginTo with type 4.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<ThirdLoginResult>(LoginActivity.this, new LoginByFacebookRequest(loginResult.getToken(), loginResult.getUserId())) {
            public void onSuccess(ThirdLoginResult data) {
                super.onSuccess(data);
                thirdLoginTo(data, 4);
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

    private void getWeiboUuid() {
        showProgressBar();
        // A stored token is used as is. Without one, SSO authorization runs: the parsed token is
        // saved, then used only if its session is valid; otherwise a toast shows, with any
        // returned code appended. Every outcome hides the progress bar.
        Oauth2AccessToken mToken = WeiboTokenStore.loadWeiboToken(this);
        if (mToken == null) {
            SocialSdkManager.getSsoHandler(this).authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideProgressBar();
                    // 存放到本地
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    WeiboTokenStore.saveWeiboToken(LoginActivity.this, mAccessToken);
                    if (mAccessToken.isSessionValid()) {
                        String accessToken = mAccessToken.getToken();
                        String weiboUuid = mAccessToken.getUid();
                        LogUtils.logDebug("uid:" + weiboUuid);
                        loginByWeibo(accessToken, weiboUuid);
                    } else {
                        String code = bundle.getString("code");
                        String message = AppUtils.getString(R.string.toast_get_auth_failed);
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        ToastUtils.showToast(message);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    LogUtils.logDebug("weibo ex:" + e.getMessage());
                    hideProgressBar();
                }

                @Override
                public void onCancel() {
                    LogUtils.logDebug("weibo cancel");
                    hideProgressBar();
                }
            });
        } else {
            loginByWeibo(mToken.getToken(), mToken.getUid());
        }
    }

    /**
     * 获取令牌
     */
    private void getQQAccessToken() {
        showProgressBar();
        // Without a valid QQ session, the Tencent login runs. On completion its open id is copied
        // into the QQAuth token before the access token is sent to the server. Errors and
        // cancellation show a toast and hide the progress bar.
        if (!SocialSdkManager.getQQAuth().isSessionValid()) {
            SocialSdkManager.getTencent().login(this, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String id_token = SocialSdkManager.getTencent().getOpenId();
                    SocialSdkManager.getQQAuth().getQQToken().setOpenId(id_token);

                    loginByQQ(SocialSdkManager.getTencent().getAccessToken());
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_get_auth_failed));
                    hideProgressBar();
                }

                @Override
                public void onCancel() {
                    ToastUtils.showToast(AppUtils.getString(R.string.login_cancel));
                    hideProgressBar();
                }
            });
        } else {
            loginByQQ(SocialSdkManager.getTencent().getAccessToken());
        }
    }

    private void loginByQQ(String accessToken) {
        showProgressBar();
        // The reply goes to thirdLoginTo with type 2. onFinish hides the progress bar shown here.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<ThirdLoginResult>(LoginActivity.this, new LoginByQQRequest(accessToken)) {
            public void onSuccess(ThirdLoginResult data) {
                super.onSuccess(data);
                LogUtils.logDebug("isBind:" + data.isBind);
                thirdLoginTo(data, 2);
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
        //facebook login
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        //qq login
        if (!SocialSdkManager.isTencentNull()) {
            SocialSdkManager.getTencent().onActivityResult(requestCode, resultCode, data);
        }
        //weibo login
        if (!SocialSdkManager.isSsoHandlerNull()) {
            SocialSdkManager.getSsoHandler(this).authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == 1004) {
            if (resultCode == 805 && data != null) {
                currentCountryCode = data.getStringExtra("displayCode");
                currentCountryId = data.getStringExtra("countryId");
                tv_country_code.setText(currentCountryCode);
            }
        }
    }

    @Override
    public void setLoginFailed(String msg) {
        // A null message only hides the progress bar.
        hideProgressBar();
        if (msg != null) ToastUtils.showToast(msg);
    }

    @Override
    public void setLoginSucess() {
        // Starts the IM id fetch, posts LoginEvent(true) and uploads the push id. An exception
        // from the upload is swallowed so that finish still runs.
        mGetAliUserInfoPresenter.fetchAliUserInfo();
        hideProgressBar();
        ToastUtils.showToast(AppUtils.getString(R.string.toast_login_success));
        EventBusHelper.post(new LoginEvent(true));
        try {
            PushUtils.uploadPushIdIf(true);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void responseErrMessage(String msg) {
        hideProgressBar();
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showToast(msg);
    }

    @Override
    public void responseCallback(StateEnum state) {
        // Every state only hides the progress bar.
        hideProgressBar();
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void updateVerifyCode(int second) {
        // Called with the remaining seconds. While positive, the button stays disabled and shows
        // the count, so 30 shows 30 followed by the time_second text. At 0 or below, the original
        // label comes back and the button is enabled again.
        getAuthCode.setEnabled(false);
        getAuthCode.setText(second + AppUtils.getString(R.string.time_second));
        if (second <= 0) {
            getAuthCode.setText(AppUtils.getString(R.string.button_get_code));
            getAuthCode.setEnabled(true);
        }
    }

    @Override
    public void showProgress() {
        showProgressBar();
    }

    @Override
    public void hideProgress() {
        hideProgressBar();
    }

    @Override
    public void onWeixinSuccess(ThirdLoginResult data) {

    }

    @Override
    public void onWeixinFailed(String code) {

    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult data) {
        // Blank country fields leave the current values unchanged. A guessed number fills the
        // account, puts the cursor at its end and selects the login tab. Without a guess, the
        // register tab is selected. Setting the text also runs the account watcher.
        if (data.country != null) {
            if (!TextViewUtils.isBlankText(data.country.countryId)) {
                currentCountryId = data.country.countryId;
            }
            if (!TextViewUtils.isBlankText(data.country.displayCode)) {
                currentCountryCode = data.country.displayCode;
                tv_country_code.setText(currentCountryCode);
            }
        }
        if (data.guessResult && !TextViewUtils.isBlankText(data.telphone)) {
            //填充手机号码
            et_account.setText(data.telphone);
            Selection.setSelection(et_account.getEditableText(), data.telphone.length());
            //切换到登录页面
            if (!isloginMode) {
                isloginMode = true;
                changeMode(isloginMode);
            }
        } else {//切换到注册页面
            if (isloginMode) {
                isloginMode = false;
                changeMode(isloginMode);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (vg_third_login != null) {
            // Both bottoms must be non-zero, which skips the first layout. With keyHeight at 640,
            // a bottom falling from 1800 to 1000 hides the third-party row and rising back shows
            // it again; smaller changes leave it as is.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                // 软键盘弹起
                vg_third_login.setVisibility(View.GONE);

            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                // 软键盘收起
                vg_third_login.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void getAliUserIdSuccess(String aliUserId) {
        //把aliUserId保存起来
        AppSettings.getInstance().setImUserId(aliUserId);
        //登录IM
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onError(int code, String info) {
                LogUtils.logDebug("onError----" + info);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.logDebug("onProgress----" + progress);
            }
        });
    }

    @Override
    public void getAliUserIdFailed(String code) {
        LogUtils.logDebug("getAliUserIdFailed----" + code);
    }

    // 注册成功弹框
    @Override
    public void getRegistSucessLayer(RegistSuccessLayer data) {
        // The dialog opens and this screen finishes only when data, its layer and its picture are
        // all non-null; otherwise the screen stays open.
        if (data != null && data.layer != null && data.layer.pic != null) {
            DialogRegistSuccessLayerActivity.launch(this, data.layer.pic);
            finish();
        }
    }

    @Override
    public void getRegistLayerFailed() {

    }
}
