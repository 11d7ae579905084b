/*
 * Runs a combined login and registration screen that takes a phone number plus either a code or a
 * password, and also offers sign-in through WeChat, Weibo, QQ and Facebook. Text watchers enable
 * the next button, onClick routes taps to mode switches, code requests and doLoginNext, and
 * doLoginNext hands the credentials to mPresenter, which answers through the ILoginView,
 * IGetRegistSuccessLayer and IGetAliUserInfoView callbacks implemented here. Each third-party path
 * first obtains a provider token, then sends it through a_2 inside a provider-specific request
 * object. thirdLoginTo then either completes the login or opens ForgetPwdActivity to bind a phone.
 * Two shared flags decide both the visible layout and which presenter call doLoginNext makes:
 * isloginMode (login versus register) and isLoginByCode (code versus password). A layout listener
 * on the root view hides the third-party row while the layout is pushed up by more than a third of
 * the screen.
 */
package com.cylator.android.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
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
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.dd;
import com.cylator.android.a.de;
import com.cylator.android.a.df;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.modle.user.ThirdInfoEntity;
import com.cylator.android.presenter.n;
import com.cylator.android.presenter.q;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ac;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.ai;
import com.cylator.android.utils.b;
import com.cylator.android.utils.g;
import com.cylator.android.utils.r;
import com.cylator.android.utils.u;
import com.cylator.android.view.IGetAliUserInfoView;
import com.cylator.android.view.IGetRegistSuccessLayer;
import com.cylator.android.view.ILoginView;
import com.cylator.android.view.facebook.FacebookLogin;
import com.cylator.android.widget.OneKeyClearEditText;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Desc: 登录界面
 */

public class LoginActivity extends AppBaseActivity implements View.OnClickListener, View.OnLayoutChangeListener,IGetAliUserInfoView,IGetRegistSuccessLayer,ILoginView {

    /**
     * Root layout whose bottom edge onLayoutChange compares between layouts; the listener is
     * attached in onResume.
     */
    private View activityRootView;
    private TextView loginMode;
    private TextView tv_login,tv_register,tv_user_rule;
    private TextView tv_login_next;
    private EditText mEtCode;
    private TextView forget_password;
    /**
     * Third-party login row, hidden by onLayoutChange when the layout shrinks past keyHeight and
     * shown again when it grows back by the same amount.
     */
    private ViewGroup vg_third_login;
    private ImageView iv_login_wechat,iv_login_weibo,iv_login_qq,iv_login_facebook;
    private TextView tv_weixin,tv_qq,tv_facebook,tv_voice;
    private OneKeyClearEditText et_account;
    private EditText et_password;
    private ImageView mIvPassVisible;
    private TextView getAuthCode;
    /**
     * Shows currentCountryCode; tapping it opens the country picker with request code 1004, which
     * onActivityResult matches.
     */
    private TextView tv_country_code;
    /**
     * rela_password holds the password input and linear_code the code input; setLoginMode and
     * changeMode keep exactly one of them visible.
     */
    private RelativeLayout rela_password;
    private LinearLayout linear_code;

    private final static int ANIMATE_TIME = 300;
    private final static int FORGET_PASSWORD_HEIGHT = 30 ;
    private final static int PASSWORD_INPUT_HEIGHT = 50;
    /**
     * WeChat type, passed to setThirdButtonState and to launchToBindPhone in onThirdLogin; the QQ,
     * Weibo and Facebook paths pass the literals 2, 3 and 4 to thirdLoginTo instead.
     */
    private final static int THIRD_TYPE_WEIXIN = 1;
    private final static int THIRD_TYPE_FACEBOOK = 2;

    private String PasswordOrCode;
    private q mPresenter;

    /**
     * True while the code row is the active input. doLoginNext reads it to choose between
     * mPresenter.a(mobile, code) and mPresenter.b(mobile, pass), and changeMode forces it back to
     * true for register mode.
     */
    private boolean isLoginByCode = true;
    private int screenHeight = 0;
    private int keyHeight = 0;
    /**
     * Starts from resource defaults and is replaced by the picker result or by
     * onGuessTelphoneSuccess; currentCountryId is stored but never displayed.
     */
    private String currentCountryCode = e.a(R.string.default_country_code);
    private String currentCountryId =  e.a(R.string.default_country_id);

    private FacebookLogin facebookLogin;
    private n mGetAliUserInfoPresenter;
    /**
     * True for the login tab and false for register; the tab clicks and onGuessTelphoneSuccess
     * call changeMode only when this value actually changes.
     */
    private boolean isloginMode = true;
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a non-Activity context, which
     * the platform otherwise rejects.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 监听输入框改变，动态改变按钮状态
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        // Shared by the password and code fields, so s is whichever of the two was just edited.
        // The button is enabled only when the trimmed account has at least 4 characters and the
        // trimmed s has at least 6, and both also pass the ab.i check. Example: account "1380"
        // with code "12345" stays disabled, and typing a sixth digit enables it.
        @Override
        public void afterTextChanged(Editable s) {
            if(!ab.i(et_account.getText().toString()) && et_account.getText().toString().trim().length() >= 4
                    &&(!ab.i(s.toString()) && s.toString().trim().length() > 5)){
                tv_login_next.setTextColor(e.b(R.color.red_cylator));
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_60px_red_cylator_4px);
                tv_login_next.setClickable(true);
            }else {
                tv_login_next.setTextColor(e.b(R.color.red_login50));
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_60px_red_login50_4px);
                tv_login_next.setClickable(false);
            }
        }
    };
    @Override
    protected int getContentView() {
        return R.layout.activity_new_login;
    }

    /**
     * facebookListener is a field initialized with the instance, so it is already non-null when it
     * is handed to facebookLogin here, even though it is declared at the end of the class.
     */
    @Override
    protected void initVariables() {
        g.a(this);
        facebookLogin = new FacebookLogin(this);
        facebookLogin.a(facebookListener);
    }


    @Override
    protected void initViews() {
        activityRootView = findViewById(R.id.root_layout);
        //屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight/3;
        // Both presenters are created here; loadData, doLoginNext, onClick and setLoginSucess all
        // dereference them, so none of those may run before this.
        mPresenter = new q(this,this);
        mGetAliUserInfoPresenter = new n(this);
        setupViews();
    }

    /**
     * Shows the progress bar, then calls mPresenter.a(); this screen hides the bar only from
     * callbacks such as hideProgress, setLoginFailed and responseCallback.
     */
    @Override
    protected void loadData() {
        showProgressBar();
        mPresenter.a();
    }

    private void setupViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        et_account = (OneKeyClearEditText) findViewById(R.id.et_account);
        forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setVisibility(View.GONE);
        forget_password.setOnClickListener(this);
        vg_third_login = (ViewGroup) findViewById(R.id.vg_third_login);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        tv_country_code.setText(currentCountryCode);
        tv_country_code.setOnClickListener(this);
        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);
        iv_login_weibo = (ImageView) findViewById(R.id.iv_login_weibo);
        iv_login_weibo.setOnClickListener(this);
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);
        iv_login_facebook = (ImageView) findViewById(R.id.iv_login_facebook);
        iv_login_facebook.setOnClickListener(this);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(this);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_qq.setOnClickListener(this);
        tv_facebook = (TextView) findViewById(R.id.tv_facebook);
        tv_facebook.setOnClickListener(this);
        // setThirdButtonState touches the WeChat, Weibo, QQ and Facebook views, so this call must
        // stay after their findViewById lines.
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

        et_password = (EditText) findViewById(R.id.et_password);
        PasswordOrCode = mEtCode.getText().toString().trim();
        // The same watcher instance is attached to both the password and code fields.
        et_password.addTextChangedListener(watcher);
        mEtCode.addTextChangedListener(watcher);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under 4 characters (untrimmed), the get-code control and the next button are
                // greyed out. Otherwise get-code is enabled, and next is enabled if either the
                // code field or the password field holds more than 5 trimmed characters, whichever
                // mode is active. Example: with account "1380" and "abcdef" left in the hidden
                // password field, next turns on even in code mode.
                if(s.toString().length() < 4){
                    getAuthCode.setClickable(false);
                    getAuthCode.setTextColor(e.b(R.color.color_999));
                    tv_login_next.setTextColor(e.b(R.color.red_login50));
                    tv_login_next.setBackgroundResource(R.drawable.bg_corner_60px_red_login50_4px);
                }else {
                    getAuthCode.setClickable(true);
                    getAuthCode.setTextColor(e.b(R.color.red_cylator));
                    if(!ab.i(mEtCode.getText().toString()) && mEtCode.getText().toString().trim().length() > 5
                            || (!ab.i(et_password.getText().toString()) && et_password.getText().toString().trim().length() > 5)){
                        tv_login_next.setTextColor(e.b(R.color.red_cylator));
                        tv_login_next.setBackgroundResource(R.drawable.bg_corner_60px_red_cylator_4px);
                        tv_login_next.setClickable(true);
                    }else {
                        tv_login_next.setTextColor(e.b(R.color.red_login50));
                        tv_login_next.setBackgroundResource(R.drawable.bg_corner_60px_red_login50_4px);
                        tv_login_next.setClickable(false);
                    }
                }
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the listener is attached each time the screen returns to the
        // foreground.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // g.b(this) runs before super.onDestroy and mPresenter.f() after it; the null check covers
        // a presenter that initViews never created.
        g.b(this);
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.f();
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
    /**
     * Handles ThirdLoginEvent, the event type that onWeixinSuccess wraps its entity in, so this is
     * the WeChat result path. A bound account has its skey and uid stored through a.a() and
     * continues in setLoginSucess. An unbound one passes the returned code with THIRD_TYPE_WEIXIN
     * to the bind-phone screen and closes this one.
     */
    @Subscribe
    public void onThirdLogin(ThirdLoginEvent event) {
        hideProgress();
        ThirdInfoEntity thirdInfoEntity = event.thirdInfoEntity;
        if (thirdInfoEntity.getResult().isIsBind()) {
            a.a().b(thirdInfoEntity.getResult().getUser().getSkey());
            a.a().a(thirdInfoEntity.getResult().getUser().getUid());
            setLoginSucess();
        } else {
            ae.a(e.a(R.string.toast_weixin_login_success_to_bind));
            ForgetPwdActivity.launchToBindPhone(this,thirdInfoEntity.getResult().getCode(),THIRD_TYPE_WEIXIN, "");
            finish();
        }
    }


    /**
     * 设置第三方登录显示
     */
    private void setThirdButtonState(int firstShow) {
        // setupViews makes the only call, with THIRD_TYPE_WEIXIN, and traced for that value: Weibo
        // and Facebook icons show and the WeChat icon always ends hidden. If ac.b() is true,
        // WeChat appears as text and QQ as an icon; otherwise QQ appears as text. The FACEBOOK
        // branch instead makes Facebook the text entry and QQ an icon.
        iv_login_weibo.setVisibility(View.VISIBLE);
        if (ac.b()) {
            iv_login_wechat.setVisibility(View.VISIBLE);
            tv_weixin.setVisibility(View.VISIBLE);
        } else {
            iv_login_wechat.setVisibility(View.GONE);
            tv_weixin.setVisibility(View.GONE);
        }
        if (firstShow == THIRD_TYPE_FACEBOOK) {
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
     * Shared by the QQ, Weibo and Facebook paths. A bound result stores result.user through
     * a.a().a and calls a.a().x(); an unbound one opens the bind-phone screen with the provider
     * access token, thirdType and openId. The screen finishes in both cases, and unlike
     * setLoginSucess, no LoginEvent is built here.
     */
    private void thirdLoginTo(ThirdLoginResult result, int thirdType){
        if (result.isBind) {
            a.a().a(result.user);
            a.a().x();
        } else {
            ForgetPwdActivity.launchToBindPhone(this,result.accessToken,thirdType, result.openId);
        }
        finish();
    }

    @Override
    public void setLoginFailed(String str) {
        hideProgressBar();
        // A null message is simply not passed on; the progress bar is hidden either way.
        if(str != null){
            ae.a(str);
        }
    }

    @Override
    public void setLoginSucess() {
        // The Ali user info request starts before finish(). Its callbacks then log in to IM and
        // set CylatorApplication.sLoginIMSuccess.
        mGetAliUserInfoPresenter.a();
        hideProgressBar();
        ae.a(e.a(R.string.toast_login_success));
        // Builds a LoginEvent with true and hands it to g.c, the same call onWeixinSuccess uses
        // for its own event.
        g.c(new LoginEvent(true));
        // Any exception from u.a(true) is swallowed so that finish() still runs after a login that
        // has already succeeded.
        try {
            u.a(true);
        } catch (Exception e) {

        }
        finish();
    }

    @Override
    public void responseErrMessage(String errMessage) {
        hideProgressBar();
        if (!TextUtils.isEmpty(errMessage)) {
            ae.a(errMessage);
        }
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        hideProgressBar();
        // The switch has only a default case, so every state just ends with the progress bar
        // hidden.
        switch (stateEnum) {
            default:
                break;
        }
    }

    /**
     * Checks run in order: first the untrimmed mobile must pass b.b, then the active field must.
     * Register mode always arrives here with isLoginByCode true, so registering and code login
     * both go through mPresenter.a(mobile, code); only password login uses mPresenter.b.
     */
    private void doLoginNext() {
        String mobile = et_account.getText().toString();
        String code = mEtCode.getText().toString().trim();
        String pass = et_password.getText().toString().trim();
        if (!b.b(mobile)) {
            ae.a(e.a(R.string.toast_input_phone));
        } else if(isLoginByCode){
            if(!b.b(code)){
                ae.a(e.a(R.string.toast_input_code));
            }else {
                showProgressBar();
                mPresenter.a(mobile, code);
            }
        }else{
            if(!b.b(pass)){
                ae.a(e.a(R.string.toast_input_password));
            }else {
                showProgressBar();
                mPresenter.b(mobile, pass);
            }
        }
    }

    /**
     * The account text is read once up front; each branch that needs a phone number checks it with
     * b.b before calling mPresenter.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        String mobile = et_account.getText().toString();
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_country_code://切换区号
                SelectCountryActivity.launchForBrand(this,1004);
                break;
            case R.id.tv_voice:
                if(!b.b(mobile)){
                    ae.a(e.a(R.string.toast_input_phone));
                }else{
                    // Requests a code with 1 as the second argument, while the get-code button
                    // passes 0; the get-code path also moves focus to the code field afterwards.
                    mPresenter.a(mobile,1);
                }
                break;
            case R.id.tv_login:
                if(!isloginMode){
                    isloginMode = true;
                    changeMode(isloginMode);
                }
                break;
            case R.id.tv_register:
                if(isloginMode){
                    isloginMode = false;
                    changeMode(isloginMode);
                }
                break;
            case R.id.iv_passVisible:
                // Toggles the password field between input types 0x90 and 0x81 and swaps the icon
                // to match. The selection is then reset so the cursor stays at the end of the
                // text.
                if (et_password.getInputType() == 0x90) {
                    et_password.setInputType(0x81);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_hide);
                } else{
                    et_password.setInputType(0x90);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_visible);
                }
                Selection.setSelection(et_password.getEditableText(), et_password.length());
                break;
            case R.id.iv_get_authCode:
                if(!b.b(mobile)){
                    ae.a(e.a(R.string.toast_input_phone));
                }else {
                    mPresenter.a(mobile,0);
                    mEtCode.requestFocus();
                }
                break;
            case R.id.forget_password:
                // Only an account longer than 10 characters is forwarded to prefill the recovery
                // screen: "12345678901" (11 characters) is passed on, while "1234567890" or null
                // becomes "".
                mobile = (mobile == null || mobile.length() <= 10) ? "" : mobile;
                ForgetPwdActivity.launchToForget(this, mobile);
                break;
            case R.id.tv_login_next:
                doLoginNext();
                break;
            case R.id.tv_login_mode:
                setLoginMode();
                break;
            case R.id.tv_weixin:
            case R.id.iv_login_wechat:
                loginByWechat();
                break;
            case R.id.tv_qq:
            case R.id.iv_login_qq:
                getQQAccessToken();
                break;
            case R.id.tv_facebook:
            case R.id.iv_login_facebook:
                // When the SDK already holds both a current token and a profile, the server login
                // starts directly, but only if the token's user id and token string are non-empty;
                // otherwise the tap does nothing. Without a token and profile, facebookLogin.a()
                // is called, and facebookListener, registered in initVariables, is the code that
                // calls loginByFacebook on success.
                AccessToken token = AccessToken.getCurrentAccessToken();
                Profile profile = Profile.getCurrentProfile();
                if (token != null && profile != null) {
                    if (!TextUtils.isEmpty(token.getUserId()) && !TextUtils.isEmpty(token.getToken())) {
                        loginByFacebook(token);
                    }
                } else {
                    facebookLogin.a();
                }
                break;
            case R.id.iv_login_weibo:
                getWeiboUuid();
                break;
        }
    }
    /**
     * Both tabs reset to the code layout: the voice option is shown and the password row and
     * forget link are hidden. Register mode also forces isLoginByCode to true and hides the
     * code/password switch, so the password layout cannot be entered while registering. The login
     * tab shows the switch again and relabels the button.
     */
    private void changeMode(boolean mode){
        tv_voice.setVisibility(View.VISIBLE);
        forget_password.setVisibility(View.GONE);
        rela_password.setVisibility(View.GONE);
        linear_code.setVisibility(View.VISIBLE);
        if(mode){
            tv_login.setTextColor(e.b(R.color.color_333));
            tv_register.setTextColor(e.b(R.color.color_999));
            tv_user_rule.setVisibility(View.GONE);
            loginMode.setVisibility(View.VISIBLE);
            tv_login_next.setText(e.a(R.string.login));
        }else{
            isLoginByCode = true;
            tv_login.setTextColor(e.b(R.color.color_999));
            tv_register.setTextColor(e.b(R.color.color_333));
            tv_user_rule.setVisibility(View.VISIBLE);
            loginMode.setVisibility(View.GONE);
            tv_login_next.setText(e.a(R.string.register_now));
        }
    }
    /**
     * Flips between code and password entry, and the switch label always names the mode that is
     * not on screen. The forget-password link appears only with the password row and the voice
     * option only with the code row. Returning to code sets the visibility icon back to the hidden
     * image.
     */
    private void setLoginMode() {
        if(isLoginByCode){
            isLoginByCode = false;
            rela_password.setVisibility(View.VISIBLE);
            linear_code.setVisibility(View.GONE);
            tv_voice.setVisibility(View.GONE);
            forget_password.setVisibility(View.VISIBLE);
            loginMode.setText(e.a(R.string.login_by_code));
        }else{
            isLoginByCode = true;
            rela_password.setVisibility(View.GONE);
            linear_code.setVisibility(View.VISIBLE);
            loginMode.setText(e.a(R.string.login_by_password));
            tv_voice.setVisibility(View.VISIBLE);
            forget_password.setVisibility(View.GONE);
            mIvPassVisible.setImageResource(R.drawable.icon_pass_hide);
        }

    }





    private void loginByWechat() {
        ac.c();
    }

    private void loginByWeibo(String accessToken, String uid) {
        // Posts df(accessToken, uid) through a_2. Success continues in thirdLoginTo with type 3,
        // failure only runs the base handler, and onFinish is where the progress bar is hidden.
        showProgressBar(false);
        a_2.a().a(new com.cylator.android.a.a.b<ThirdLoginResult>(LoginActivity.this, new df(accessToken, uid)) {
            @Override
            public void onSuccess(ThirdLoginResult result) {
                super.onSuccess(result);
                thirdLoginTo(result, 3);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    private void loginByFacebook(AccessToken accessToken) {
        // Same pattern as loginByWeibo, using dd(token, userId) and type 4. The non-empty check is
        // repeated because facebookListener calls this method without the check that onClick
        // makes.
        if (!TextUtils.isEmpty(accessToken.getUserId()) && !TextUtils.isEmpty(accessToken.getToken())) {
            showProgressBar(false);
            a_2.a().a(new com.cylator.android.a.a.b<ThirdLoginResult>(LoginActivity.this, new dd(accessToken.getToken(), accessToken.getUserId())) {
                @Override
                public void onSuccess(ThirdLoginResult result) {
                    super.onSuccess(result);
                    thirdLoginTo(result, 4);
                }

                @Override
                public void onFailure(VolleyError volleyError) {
                    super.onFailure(volleyError);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgressBar();
                }
            });
        }
    }

    private void getWeiboUuid() {
        // Uses the token returned by ai.a(this) when there is one; otherwise authorization starts
        // through ac.a(this).
        showProgressBar();
        com.sina.weibo.sdk.auth.b weiboToken = ai.a(this);
        //获取TOKEN新连接
        if (weiboToken == null) {
            ac.a(this).a(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideProgressBar();
                    r.b("values:" + bundle.keySet());
                    // The parsed token is passed to ai.a(this, token) before it is checked. The
                    // login continues only when weiboToken.a() is true, with d() as the access
                    // token and c() as the uid; otherwise the failure text, with any returned code
                    // appended, goes to ae.a.
                    com.sina.weibo.sdk.auth.b weiboToken = com.sina.weibo.sdk.auth.b.a(bundle);
                    ai.a(LoginActivity.this, weiboToken);
                    if (weiboToken.a()) {
                        r.b("uid:" + weiboToken.c());
                        loginByWeibo(weiboToken.d(), weiboToken.c());
                    } else {
                        String code = bundle.getString("code");
                        String message = e.a(R.string.toast_get_auth_failed);
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        ae.a(message);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    r.b("weibo ex:" + e.getMessage());
                    hideProgressBar();
                }

                @Override
                public void onCancel() {
                    r.b("weibo cancel");
                    hideProgressBar();
                }
            });
        } else {//以前获取过access_token可以直接调用拉取用户信息接口
            // The progress bar shown above stays up until loginByWeibo's onFinish hides it.
            loginByWeibo(weiboToken.d(), weiboToken.c());
        }
    }

    private void getQQAccessToken() {
        showProgressBar();
        // Without a valid ac.h() session, a login with scope "all" is started, and its onComplete
        // copies the open id from ac.g() onto ac.h()'s QQ token before calling loginByQQ. With a
        // valid session, loginByQQ runs at once. The error and cancel callbacks, or loginByQQ's
        // onFinish, hide the progress bar.
        if (!ac.h().isSessionValid()) {
            IUiListener loginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String openId = ac.g().getOpenId();
                    ac.h().getQQToken().setOpenId(openId);
                    r.b("accessToken1 obtained");
                    loginByQQ(ac.g().getAccessToken());
                }

                @Override
                public void onError(UiError uiError) {
                    ae.a(e.a(R.string.toast_get_auth_failed));
                    hideProgressBar();
                }

                @Override
                public void onCancel() {
                    ae.a(e.a(R.string.login_cancel));
                    hideProgressBar();
                }
            };
            ac.g().login(this, "all", loginListener);
        } else {
            r.b("accessToken2 obtained");
            loginByQQ(ac.g().getAccessToken());
        }
    }

    private void loginByQQ(final String accessToken) {
        showProgressBar();
        // Sends only the access token, wrapped in de, and reaches thirdLoginTo with type 2 on
        // success.
        a_2.a().a(new com.cylator.android.a.a.b<ThirdLoginResult>(LoginActivity.this, new de(accessToken)) {
            @Override
            public void onSuccess(ThirdLoginResult result) {
                super.onSuccess(result);
                r.b("isBind:" + result.isBind);
                thirdLoginTo(result, 2);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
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
        // Every result is forwarded to facebookLogin.c(); the QQ and Weibo handlers receive it
        // only when ac.i() and ac.f() return false.
        facebookLogin.c().onActivityResult(requestCode, resultCode, data);
        if (!ac.i()) {//QQ登录页面
            ac.g().onActivityResult(requestCode, resultCode, data);
        }
        if (!ac.f()) {//微博登录页面
            ac.a(this).a(requestCode, resultCode, data);
        }
        // The picker's answer is accepted only for request 1004 (the code the tv_country_code
        // click uses), result 805 and non-null data. Its displayCode and countryId extras then
        // replace the current country.
        if(requestCode == 1004 && resultCode == 805 && data != null){
            currentCountryCode = data.getStringExtra("displayCode");
            currentCountryId = data.getStringExtra("countryId");
            tv_country_code.setText(currentCountryCode);
        }

    }

    @Override
    public void updateVerifyCode(int time) {
        // Called with the remaining seconds: a value such as 60 disables the button and shows "60"
        // followed by the time_second text. At 0 or below, the button_get_code label comes back
        // and the button is re-enabled.
        getAuthCode.setEnabled(false);
        getAuthCode.setText(time+e.a(R.string.time_second));
        if (time <= 0) {
            getAuthCode.setText(e.a(R.string.button_get_code));
            getAuthCode.setEnabled(true);
        }
    }

    @Override
    public void onWeixinSuccess(ThirdInfoEntity entity) {
        // Wraps the entity in a ThirdLoginEvent for g.c; onThirdLogin is this class's subscriber
        // for that event type.
        g.c(new ThirdLoginEvent(entity));
    }

    @Override
    public void onWeixinFailed(String str) {
        if(str != null){
            ae.a(str);
        }
    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult result) {
        // Each country value is applied only when it passes the ab.i check; countryId changes
        // without touching the label.
        if(result.country != null){
            if(!ab.i(result.country.countryId)){
                currentCountryId = result.country.countryId;
            }
            if(!ab.i(result.country.displayCode)){
                currentCountryCode = result.country.displayCode;
                tv_country_code.setText(currentCountryCode);
            }
        }
        // A guessed number fills the account, moves the cursor to its end and switches to the
        // login tab; any other outcome switches to register. Setting the account text also runs
        // the account watcher, so the get-code state follows the new number.
        if(result.guessResult && !ab.i(result.telphone)){//登录，改为验证码登录
            et_account.setText(result.telphone);
            Selection.setSelection(et_account.getEditableText(), result.telphone.length());
            if(!isloginMode){
                isloginMode = true;
                changeMode(isloginMode);
            }
        }else{//失败，改注册模式
            if(isloginMode){
                isloginMode = false;
                changeMode(isloginMode);
            }
        }
    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer registSuccessLayer) {
        // Only a layer with a non-null picture opens the dialog and closes this screen; any other
        // reply leaves the screen as it is, as getRegistLayerFailed does.
        if(registSuccessLayer != null && registSuccessLayer.layer != null && registSuccessLayer.layer.pic != null){
            DialogRegistSuccessLayerActivity.launch(getApplicationContext(),registSuccessLayer);
            finish();
        }
    }

    @Override
    public void getRegistLayerFailed() {

    }

    /**
     * Worked example: on a 1920-pixel screen keyHeight is 640, so a root bottom moving from 1920
     * to 1100 (an 820 drop) hides the third-party row, and a rise of more than 640 shows it again.
     * Zero bottoms, as on the first layout, are ignored, and smaller changes leave the row
     * unchanged.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if(oldBottom != 0 && bottom!=0 &&(oldBottom - bottom > keyHeight)){
            vg_third_login.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom!=0 &&(bottom - oldBottom > keyHeight)){
            vg_third_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getAliUserIdSuccess(String aliUesrId) {
        // Stores the id through a.a().g, then starts the IM login. Only the success callback sets
        // sLoginIMSuccess to true; progress and error values are merely passed to r.b.
        a.a().g(aliUesrId);
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onProgress(int arg0) {
                r.b("onProgress----" + arg0);
            }

            @Override
            public void onError(int arg0, String msg) {
                r.b("onError----" + msg);
            }
        });
    }

    @Override
    public void getAliUserIdFailed(String msg) {
        r.b("getAliUserIdFailed----" + msg);
    }
    /**
     * Success forwards the token to loginByFacebook, which repeats the non-empty check. Failure
     * does nothing, so the progress bar is left untouched.
     */
    private FacebookLogin.FacebookListener facebookListener = new FacebookLogin.FacebookListener() {

        @Override
        public void facebookLoginSuccess(AccessToken accessToken) {
            loginByFacebook(accessToken);
        }

        @Override
        public void facebookLoginFail() {
        }
    };
}
