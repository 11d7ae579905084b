/*
 * Runs the login screen that uses a verification code. It reads the phone number, country code and
 * launch type from the intent extras and asks the presenter for an SMS code as soon as data loads.
 * Typing a code of six or more characters enables the next button and submits the code to the
 * presenter at once. The presenter's updateVerifyCode countdown sets canReset, which decides
 * whether the resend controls work. Base-class callbacks hide the progress bar and show toasts. A
 * reported IM user id is stored and used to log into IM.
 */
package com.cylator.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PayPsdInputView;

/**
 * 类描述:登录- 通过的验证码登录页面
 */
public class LoginInputCodeActivity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * Code entry widget. Its text changes drive inputWatcher, which both enables the next button
     * and submits the code.
     */
    private PayPsdInputView input_code;
    private TextView tv_reset;
    private ImageView iv_reset;
    private TextView tv_login_pwd;
    private TextView tv_phone;
    private TextView tv_voice;
    private TextView tv_login_next;

    /**
     * The last input of six or more characters seen by inputWatcher. The next button resubmits it,
     * so it stays null until such a code has been typed.
     */
    private String codeStr;
    private String mTelePhone;
    private String mCountryCode;

    /**
     * Set only by updateVerifyCode: false while the countdown runs and true once it reaches zero.
     * Before the first update it is false, so the resend controls do nothing.
     */
    private boolean canReset;
    /**
     * 输入框的监听
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six or more characters with a known phone both enables the button and starts a login
            // right away, so typing the last digit submits without a tap. Each later edit that
            // still leaves six or more characters sends another request.
            if (s != null && s.length() >= 6 && !TextViewUtils.isBlankText(mTelePhone)) {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                tv_login_next.setClickable(true);
                codeStr = s.toString();
                showProgressBar();
                mPresenter.loginByPhoneCode(mTelePhone, codeStr);
            } else {
                tv_login_next.setBackgroundResource(R.drawable.bg_corner_5px_red_login50);
                tv_login_next.setClickable(false);
            }
        }
    };
    /**
     * Comes from the launchType extra and defaults to 0. The value 1 hides the password-login link
     * in initViews.
     */
    private int mLaunchType;

    /**
     * The extra keys must match those read in initVariables. A blank telephone makes getLoginCode
     * close the screen.
     */
    public static void launch(Context context, int laucnType,String telephone, String countryId) {
        Intent intent = new Intent(context, LoginInputCodeActivity.class);
        intent.putExtra("launchType", laucnType);
        intent.putExtra("telephone", telephone);
        intent.putExtra("countryCode", countryId);
        context.startActivity(intent);
    }

    /**
     * 新任务来启用界面
     *
     * @param context
     */
    public static void launchByNewTask(Context context, int laucnType,String telephone, String countryId) {
        Intent intent = new Intent(context, LoginInputCodeActivity.class);
        intent.putExtra("launchType", laucnType);
        intent.putExtra("telephone", telephone);
        intent.putExtra("countryCode", countryId);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_input_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Paired with unregister in onDestroy.
        EventBusHelper.register(this);
        // If the extras are missing, the phone and country stay null. initViews then leaves the
        // phone label empty, and loadData closes the screen.
        if (getIntent() != null) {
            mLaunchType = getIntent().getIntExtra("launchType", 0);
            mTelePhone = getIntent().getStringExtra("telephone");
            mCountryCode = getIntent().getStringExtra("countryCode");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }


    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        input_code = (PayPsdInputView) findViewById(R.id.input_code);
        input_code.addTextChangedListener(inputWatcher);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
        iv_reset.setOnClickListener(this);
        tv_login_pwd = (TextView) findViewById(R.id.tv_login_pwd);
        tv_login_pwd.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);
        tv_login_next = (TextView) findViewById(R.id.tv_login_next);
        tv_login_next.setOnClickListener(this);
        // Launch type 1 hides the link back to password login. Any other value shows it.
        if (mLaunchType == 1) {
            tv_login_pwd.setVisibility(View.GONE);
        } else {
            tv_login_pwd.setVisibility(View.VISIBLE);
        }
        if (!TextViewUtils.isBlankText(mTelePhone)) {
            tv_phone.setText(mCountryCode + " " + mTelePhone);
        }
    }

    @Override
    protected void loadData() {
        // Requests an SMS code (send type 0) as soon as the screen loads.
        getLoginCode(0);
    }

    /**
     * 获取登录验证码
     *
     * @param sendType 发送方式 0:短信,1:语音
     */
    private void getLoginCode(int sendType) {
        // A blank phone shows a toast and finishes the activity instead of sending a request.
        if (!TextViewUtils.isBlankText(mTelePhone)) {
            mPresenter.sendLoginCode(mTelePhone, sendType);
        }else{
            ToastUtils.showToast("数据有误");
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_reset://重新发送
            case R.id.iv_reset:
                // Ignored while the countdown runs. When allowed, it resends by SMS and spins the
                // reset icon one full turn in 500 ms.
                if(canReset){
                    getLoginCode(0);
                    ObjectAnimator star = ObjectAnimator.ofFloat(iv_reset, "rotation", 0f, 360f);
                    star.setDuration(500);
                    star.start();
                }

                break;
            case R.id.tv_login_pwd:
                // Finishes this screen before opening the password login screen, so pressing back
                // does not return here.
                finish();
                LoginPhoneActivity.launch(LoginInputCodeActivity.this);
                break;
            case R.id.tv_voice://获取语音验证码
                // Send type 1 requests a voice code. Unlike the resend path, no canReset check
                // guards it.
                getLoginCode(1);
                break;
            case R.id.tv_login_next://下一步
                // Resubmits the stored codeStr. It stays null until inputWatcher has seen six
                // characters, and in that case the toast is shown.
                if (!TextViewUtils.isBlankText(mTelePhone) && !TextViewUtils.isBlankText(codeStr)) {
                    showProgressBar();
                    mPresenter.loginByPhoneCode(mTelePhone, codeStr);
                } else {
                    ToastUtils.showToast("手机号及验证码不能为空");
                }
                break;

        }
    }
    @Override
    public void getAliUserIdSuccess(String userId) {
        super.getAliUserIdSuccess(userId);
        // Stores the IM user id before logging into IM. Only success changes state, by setting the
        // application-wide sLoginIMSuccess flag. Errors and progress are only logged.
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
        // handleLoginSuccess runs after the base class's own setLoginSucess.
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
        // Called with the remaining seconds. For example, count 60 shows "已发送 (60s)", hides the
        // reset icon and disables resend. Count 0 replaces that with "重新发送", shows the icon,
        // changes the text color and enables resend. Negative counts behave like 0.
        super.updateVerifyCode(count);
        tv_reset.setTextColor(AppUtils.getColor(R.color.color_999));
        iv_reset.setVisibility(View.GONE);
        tv_reset.setText("已发送 ("+count+"s)");
        canReset = false;
        if (count <= 0) {
            tv_reset.setText("重新发送");
            iv_reset.setVisibility(View.VISIBLE);
            tv_reset.setTextColor(AppUtils.getColor(R.color.blue_transl));
            canReset = true;
        }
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
    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer data) {
        super.getRegistSucessLayer(data);
        // The dialog opens and this screen closes only when a picture is present. Otherwise the
        // screen stays open.
        if (data != null && data.layer != null && data.layer.pic != null) {
            DialogRegistSuccessLayerActivity.launch(this, data.layer.pic);
            finish();
        }
    }

    @Override
    public void getRegistLayerFailed() {
        super.getRegistLayerFailed();
    }
}
