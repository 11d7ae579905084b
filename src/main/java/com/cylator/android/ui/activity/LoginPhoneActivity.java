/*
 * Runs the account-and-password login screen. Two text watchers share one rule to enable the next
 * button: an account of at least four characters and a trimmed password of at least six.
 * doLoginNext then calls the presenter's login. On load, the presenter guesses a phone number and
 * country, and onGuessTelphoneSuccess fills the account field and country label from the result. A
 * country picker started with request code 1004 can replace the country. Event-bus subscriptions
 * close the screen after a successful LoginEvent and pass third-party login results to the base
 * class. Links open code login and password reset.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.OneKeyClearEditText;
import com.squareup.otto.Subscribe;

/**
 * 类描述:手机密码登录的页面
 */
public class LoginPhoneActivity extends LoginBaseActivity implements View.OnClickListener {
    private TextView tv_login_code;//验证码登录
    private TextView tv_login_next;//下一步
    /**
     * Toggle icon for password visibility. Its image follows the input type set in onClick.
     */
    private ImageView mIvPassVisible;
    private TextView tv_country_code;
    private TextView tv_forget_pwd;
    private OneKeyClearEditText et_account;
    private EditText et_password;

    //登录哦账户
    private String accountStr;
    /**
     * Both start from string resources. guessTelphone results and the country picker replace them.
     * Only the display code is shown, in tv_country_code.
     */
    private String currentCountryCode = AppUtils.getString(R.string.default_country_code);
    private String currentCountryId = AppUtils.getString(R.string.default_country_id);

    /**
     * 输入框的监听
     */
    private TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // accountStr keeps its last non-empty value, so clearing the field does not reset it.
            if (s != null && s.length() > 0) {
                accountStr = s.toString();
            }
            // An account under four characters dims the button. Otherwise the button is enabled
            // only when the trimmed password has more than five characters. For example, account
            // "abcd" with password "12345" stays dim, and "123456" enables it.
            if (s.toString().length() < 4) {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
            } else if (!TextViewUtils.isBlankText(et_password.getText().toString())
                    && et_password.getText().toString().trim().length() > 5) {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                tv_login_next.setClickable(true);
            } else {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                tv_login_next.setClickable(false);
            }
        }
    };

    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same rule as accountWatcher, checked from the password side: a trimmed account
            // of at least four characters and a trimmed password over five.
            if (!TextViewUtils.isBlankText(et_account.getText().toString())
                    && et_account.getText().toString().trim().length() >= 4 &&
                    !TextViewUtils.isBlankText(s.toString()) && s.toString().trim().length() > 5) {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                tv_login_next.setClickable(true);
            } else {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                tv_login_next.setClickable(false);
            }
        }
    };
    /**
     * Plain start from an Activity context. There are no extras, so the defaults and the
     * guessTelphone result set the fields.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginPhoneActivity.class));
    }
    /**
     * 新任务来启用界面
     *
     * @param context
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        EventBusHelper.register(this);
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
        et_account =(OneKeyClearEditText) findViewById(R.id.et_account);
        et_account.addTextChangedListener(accountWatcher);
        tv_login_next = (TextView) findViewById(R.id.tv_login_next);
        tv_login_next.setOnClickListener(this);
        mIvPassVisible = (ImageView) findViewById(R.id.iv_passVisible);
        mIvPassVisible.setOnClickListener(this);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);
        // The label shows the default country code until guessTelphone or the picker replaces it.
        tv_country_code.setText(currentCountryCode);
        tv_country_code.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.addTextChangedListener(pwdWatcher);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(this);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_code.setOnClickListener(this);
    }



    @Override
    protected void loadData() {
        // Shows the progress bar and asks the presenter to guess the phone number and country. The
        // result arrives in onGuessTelphoneSuccess.
        showProgressBar();
        mPresenter.guessTelphone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_passVisible:// 设置密码是否可见
                // Only an input type exactly equal to TYPE_TEXT_VARIATION_VISIBLE_PASSWORD counts
                // as visible. Any other type switches to visible.
                if (et_password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_hide);
                } else {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvPassVisible.setImageResource(R.drawable.icon_pass_visible);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Selection.setSelection(et_password.getEditableText(), et_password.length());
                break;
            case R.id.tv_forget_pwd://忘记密码
                // Fills in the reset screen with the account only when it is longer than four
                // characters. Otherwise it passes an empty string.
                ForgetPwdActivity.launchToForget(LoginPhoneActivity.this, accountStr != null && accountStr.length() > 4 ? accountStr : "");
                break;
            case R.id.tv_login_code://使用验证码登录
                // Code login goes through LoginRegisterActivity with argument 0.
                LoginRegisterActivity.launch(this,0);
                break;
            case R.id.tv_login_next://下一步
                doLoginNext();
                break;
            case R.id.tv_country_code://选择国家码
                // Opens the country picker with request code 1004, which onActivityResult checks
                // for.
                SelectCountryActivity.launchForBrand(this, 1004);
                break;

        }
    }

    /**
     * 登录下一步
     */
    private void doLoginNext() {
        // The password is trimmed but the phone is not. An empty phone is reported first, then an
        // empty password. Only when both pass are the progress bar shown and the presenter's login
        // called.
        String phone = et_account.getText().toString();
        String pwd = et_password.getText().toString().trim();
        if (!AndroidUtils.isNotEmpty(phone)) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_phone));
        } else if (!AndroidUtils.isNotEmpty(pwd)) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_password));
        } else {
            showProgressBar();
             mPresenter.login(phone, pwd);
        }
    }
    /**
     * 第三方登录返回
     *
     * @param event
     */
    @Subscribe
    public void onThirdLogin(ThirdLoginEvent event) {
        // Third-party login results posted on the event bus are passed to thirdLoginTo with the
        // argument 1.
        thirdLoginTo(event.thirdLoginResult, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            // Only result code 805 with data carries a selection. It updates the country id, the
            // display code and the label.
            if (resultCode == 805 && data != null) {
                currentCountryCode = data.getStringExtra("displayCode");
                currentCountryId = data.getStringExtra("countryId");
                tv_country_code.setText(currentCountryCode);
            }
        }
    }
    /**
     * 登录成功状态，关闭当前页面
     *
     * @param event
     */
    @Subscribe
    public void getLoginEvent(LoginEvent event) {
        // A successful login event on the bus closes this screen. Failed or null events are
        // ignored.
        if (event != null && event.loginState) {
            finish();
        }
    }
    @Override
    public void getAliUserIdSuccess(String userId) {
        super.getAliUserIdSuccess(userId);
        // Stores the IM user id, then logs into IM. Only success sets the application-wide
        // sLoginIMSuccess flag. Errors and progress are only logged.
        AppSettings.getInstance().setImUserId(userId);
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onError(int errCode, String description) {
                //如果登录失败，errCode为错误码,description是错误的具体描述信息
                LogUtils.logDebug("onError----" + description);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.logDebug("onProgress----" + progress);
            }
        });
    }

    @Override
    public void getAliUserIdFailed(String message) {
        super.getAliUserIdFailed(message);
        // The failure is only logged, and the screen stays usable.
        LogUtils.logDebug("getAliUserIdFailed----" + message);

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
    public void setLoginFailed(String str) {
        super.setLoginFailed(str);
        // Hides the progress bar, then shows the message as a toast unless it is null.
        hideProgressBar();
        if (str != null) {
            ToastUtils.showToast(str);
        }
    }

    @Override
    public void setLoginSucess() {
        super.setLoginSucess();
        handleLoginSuccess();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        super.responseCallback(stateEnum);
        // The bar is hidden for every state. The switch lists no states.
        hideProgressBar();
        switch (stateEnum) {

        }
    }

    @Override
    public void responseErrMessage(String str) {
        super.responseErrMessage(str);
        hideProgressBar();
        // An empty or null message hides the bar without showing a toast.
        if (!TextUtils.isEmpty(str))
            ToastUtils.showToast(str);
    }

    @Override
    public void updateVerifyCode(int count) {
        // Only the base behavior runs, because this screen shows no countdown.
        super.updateVerifyCode(count);
    }

    @Override
    public void onWeixinSuccess(ThirdLoginResult thirdLoginResult) {
        super.onWeixinSuccess(thirdLoginResult);
    }

    @Override
    public void onWeixinFailed(String message) {
        super.onWeixinFailed(message);

    }

    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult data) {
        super.onGuessTelphoneSuccess(data);
        // A returned country replaces the current id and display code field by field, skipping
        // blank values. The label follows the display code. The data itself is used without a null
        // check.
        if (data.country != null) {
            if (!TextViewUtils.isBlankText(data.country.countryId)) {
                currentCountryId = data.country.countryId;
            }
            if (!TextViewUtils.isBlankText(data.country.displayCode)) {
                currentCountryCode = data.country.displayCode;
                tv_country_code.setText(currentCountryCode);
            }
        }
        // The account is filled only when the guess succeeded and the number is non-blank. setText
        // also triggers accountWatcher, which updates accountStr and the button state. The cursor
        // is then moved to the end.
        if (data.guessResult && !TextViewUtils.isBlankText(data.telphone)) {
            et_account.setText(data.telphone);
            Selection.setSelection(et_account.getEditableText(), data.telphone.length());
        }
    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer data) {
        super.getRegistSucessLayer(data);
        // The registration dialog opens and this screen closes only when a picture is present.
        // Otherwise nothing changes.
        if (data != null &&data.layer != null &&data.layer.pic != null) {
            DialogRegistSuccessLayerActivity.launch(this,data.layer.pic);
            finish();
        }
    }

    @Override
    public void getRegistLayerFailed() {
        super.getRegistLayerFailed();
    }
}
