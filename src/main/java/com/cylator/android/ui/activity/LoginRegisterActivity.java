/*
 * Screen that takes a phone number and moves on to verification-code login or registration,
 * depending on the launch type read in initVariables. The type sets the title and which links show
 * in initViews. It also decides whether loadData asks the presenter to guess the phone number; the
 * guess, or the country picker result in onActivityResult, updates the country code and id fields.
 * A text watcher enables the next button once the number reaches four characters, and the next
 * step hands the number, launch type and country code to LoginInputCodeActivity. Bus events and
 * presenter callbacks then close the screen on login or registration success.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.cylator.android.R;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.widget.OneKeyClearEditText;
import com.squareup.otto.Subscribe;

/**
 * desction: 使用验证码的方式登录或注册
 */
public class LoginRegisterActivity extends LoginBaseActivity implements  View.OnClickListener {
    private TextView tv_login;
    private TextView tv_login_next;//下一步
    private TextView tv_country_code;//国家代码
    private TextView tv_user_rule;//用户协议
    private TextView tv_login_pwd;
    private OneKeyClearEditText et_account;
    /**
     * Starts from the default country resources and is replaced by the guessed country in
     * onGuessTelphoneSuccess or by the picker result in onActivityResult.
     */
    private String currentCountryCode = AppUtils.getString(R.string.default_country_code);
    private String currentCountryId = AppUtils.getString(R.string.default_country_id);
    /**
     * 1 selects registration; any other value selects code login, including the default 0 used
     * when the extra is absent.
     */
    private int mLaunchType;
    /**
     * Last non-empty account text seen by accountWatcher; doLoginNext sends this value rather than
     * reading the field.
     */
    private String accountStr;

    /**
     * The launch type travels in the "launchType" extra that initVariables reads back.
     */
    public static void launch(Context context, int launchType) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.putExtra("launchType", launchType);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context, int launchType) {
        final Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.putExtra("launchType", launchType);
        // The new-task flag lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_register;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events only while the activity exists.
        EventBusHelper.register(this);
        if (getIntent() != null) {
            // This must be read before initViews, which picks the title and the visible links from
            // it.
            mLaunchType = getIntent().getIntExtra("launchType", 0);//根据不同类型启动不同界面
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void initViews() {
        setBottomThirdLogin(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);//注册|登录
        et_account = (OneKeyClearEditText) findViewById(R.id.et_account);// 用户名文本框
        et_account.addTextChangedListener(accountWatcher);
        tv_login_next = (TextView) findViewById(R.id.tv_login_next);//用户名输入符合条件之后红色背景
        tv_login_next.setOnClickListener(this);//用户名输入后点击获取验证码
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);//国家代码
        tv_country_code.setText(currentCountryCode);
        tv_country_code.setOnClickListener(this);
        tv_user_rule = (TextView) findViewById(R.id.tv_user_rule);//用户协议
        tv_user_rule.setOnClickListener(this);
        tv_login_pwd = (TextView) findViewById(R.id.tv_login_pwd);//用户密码登录
        tv_login_pwd.setOnClickListener(this);
        // Registration shows the user agreement link and hides password login; code login does the
        // opposite.
        if (mLaunchType == 1) {//判断是注册还是登录
            tv_login.setText("注册");
            tv_user_rule.setVisibility(View.VISIBLE);
            tv_login_pwd.setVisibility(View.GONE);
        } else {
            tv_login.setText("验证码登录");
            tv_user_rule.setVisibility(View.GONE);
            tv_login_pwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Only code login asks the presenter to guess the phone number; the answer arrives in
        // onGuessTelphoneSuccess.
        if (mLaunchType != 1){
            showProgressBar();
            mPresenter.guessTelphone();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回登录界面
                finish();
                break;
            case R.id.tv_login_next://点击下一步，获取验证码
                doLoginNext();
                break;
            case R.id.tv_user_rule://用户协议
                WebViewActivity.launch(this, "https://www.app.example/mobile/agreement");
                break;
            case R.id.tv_login_pwd://启动密码登录
                LoginPhoneActivity.launch(this);
                break;
            case R.id.tv_country_code://选择国家码
                // Request code 1004 is matched in onActivityResult together with result code 805.
                SelectCountryActivity.launchForBrand(this, 1004);
                break;
            default:
                break;
        }
    }

    /**
     * 监听输入用户名后符合条件之后文字的变化，选择特定的背景
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-empty text is copied into accountStr.
            if (s != null && s.length() > 0) {
                accountStr = s.toString();
            }
            // 账号最小长度为4
            if (s.toString().length() < 4) {
                // Fewer than four characters, for example "123", gets the dimmed background and an
                // unclickable button; "1234" or longer gets the active background and makes it
                // clickable again.
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                tv_login_next.setClickable(false);
            } else {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                tv_login_next.setClickable(true);
            }
        }
    };

    /**
     * 点击输入用户名后的下一步，获取验证码
     */
    private void doLoginNext() {
        // Shows a toast and stops when no account text was captured; otherwise the next screen
        // gets the launch type, the number and the displayed country code.
        if (!AndroidUtils.isNotEmpty(accountStr)) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_phone));
            return;
        }
        LoginInputCodeActivity.launch(this, mLaunchType, accountStr, currentCountryCode);
    }

    /**
     * 接收第三方登录结果
     */
    @Subscribe
    public void onThirdLogin(final ThirdLoginEvent event) {
        // Forwards the third-party login result to the base class handler.
        thirdLoginTo(event.thirdLoginResult, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country changes only for result code 805 on request 1004 with non-null data; any
        // other result keeps the current code and id.
        if (requestCode == 1004 && resultCode == 805) {//选择国家，更换国家
            if (data != null) {
                currentCountryCode = data.getStringExtra("displayCode");
                currentCountryId = data.getStringExtra("countryId");
                tv_country_code.setText(currentCountryCode);
            }
        }
    }

    @Subscribe
    public void getLoginEvent(LoginEvent event) {
        if (event != null) {
            // A login event with a successful state closes this screen; a failed state is ignored.
            if (event.loginState) {//直接结束
                finish();
            }
        }
    }

    @Override
    public void getAliUserIdSuccess(String aliUserId) {
        super.getAliUserIdSuccess(aliUserId);
        // Saves the id in settings, then starts the IM login; success sets the application-wide
        // sLoginIMSuccess flag, while errors and progress are only logged.
        AppSettings.getInstance().setImUserId(aliUserId);
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logDebug("onError----" + s);
            }

            @Override
            public void onProgress(int i) {
                LogUtils.logDebug("onProgress----" + i);
            }
        });
    }

    @Override
    public void getAliUserIdFailed(String message) {
        super.getAliUserIdFailed(message);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        showProgressBar();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        hideProgressBar();
    }

    @Override
    public void setLoginFailed(String msg) {
        super.setLoginFailed(msg);
        // Hides the progress bar first, then shows the message only when it is non-null.
        hideProgressBar();
        if (msg != null) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void setLoginSucess() {
        super.setLoginSucess();
        handleLoginSuccess();
    }

    @Override
    public void responseCallback(StateEnum state) {
        super.responseCallback(state);
        // Every state only hides the progress bar, because the switch has no specific cases.
        hideProgressBar();
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void responseErrMessage(String errorMsg) {
        super.responseErrMessage(errorMsg);
        hideProgressBar();
        // Null or empty messages hide the progress bar without a toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void updateVerifyCode(int second) {
        super.updateVerifyCode(second);
    }

    @Override
    public void onWeixinSuccess(ThirdLoginResult result) {
        super.onWeixinSuccess(result);
    }

    @Override
    public void onWeixinFailed(String errorMessage) {
        super.onWeixinFailed(errorMessage);
    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult result) {
        super.onGuessTelphoneSuccess(result);
        // The two country fields update separately: a blank id or display code keeps the current
        // value, and only the display code changes the text view.
        if (result.country != null) {
            if (!TextViewUtils.isBlankText(result.country.countryId)) {
                currentCountryId = result.country.countryId;
            }
            if (!TextViewUtils.isBlankText(result.country.displayCode)) {
                currentCountryCode = result.country.displayCode;
                tv_country_code.setText(currentCountryCode);
            }
        }
        // Prefills only when the guess succeeded with a non-blank number. setText fires
        // accountWatcher, so four or more characters enable the next button, and the selection
        // puts the cursor after the last character, for example at 11 for an 11-digit number.
        if (result.guessResult && !TextViewUtils.isBlankText(result.telphone)) {
            et_account.setText(result.telphone);
            Selection.setSelection(et_account.getEditableText(), result.telphone.length());
        }
    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer layer) {
        super.getRegistSucessLayer(layer);
        // The dialog opens and this screen finishes only when the layer carries a picture;
        // otherwise the screen stays open.
        if (layer != null && layer.layer != null && layer.layer.pic != null) {
            DialogRegistSuccessLayerActivity.launch(this, layer.layer.pic);
            finish();
        }
    }

    @Override
    public void getRegistLayerFailed() {
        super.getRegistLayerFailed();
    }
}
