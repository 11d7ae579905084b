/*
 * Serves three flows chosen by the launching Intent's action: resetting a password, recovering a
 * forgotten one, and tying a phone number to a third-party sign-in. The static launchers set the
 * action and extras. initViews reads them to pick the title, the button text and whether the
 * password row shows, and onClick sends the typed phone, code and password to a LoginPresenter
 * created in loadData. The presenter reports back through the ILoginView callbacks, which toggle
 * the progress bar, run the resend countdown, reshape the form by registration state and close the
 * screen on success. Whether a third-party login code was passed in decides which presenter calls
 * are made and what happens after success.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.ThirdLoginResult;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.presenter.LoginPresenter;
import com.cylator.android.ui.interfaces.ILoginView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.OneKeyClearEditText;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the ILoginView the presenter calls back into; every
 * callback works on the views bound in initViews.
 */
public class ForgetPwdActivity extends AppBaseActivity implements View.OnClickListener, ILoginView {

    /**
     * Created in loadData and released in onDestroy; every code request and submit in onClick goes
     * through it.
     */
    private LoginPresenter loginPresenter;

    //忘记密码和重置密码
    private TextView get_code;
    private TextView tv_voice;
    private TextView tv_commit;
    private EditText et_code;
    private EditText et_password;
    private OneKeyClearEditText et_account;

    private TextView tv_country_code;
    private LinearLayout line_country_code;
    /**
     * Shown in tv_country_code and replaced by the displayCode extra that SelectCountryActivity
     * returns in onActivityResult.
     */
    private String currentCountryCode = AppUtils.getString(R.string.default_country_code);
    private String currentCountryId = AppUtils.getString(R.string.default_country_id);
    private ViewGroup rela_password;
    private ViewGroup rela_get_code;

    //绑定手机号相关
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String OPEN_ID = "OPEN_ID";
    /**
     * Values carried in the LOGIN_TYPE extra; the submit branch in onClick picks the JSON key and
     * token field by them, and initViews falls back to TYPE_BIND_WEIXIN when the extra is absent.
     */
    public static final int TYPE_BIND_WEIXIN = 1;
    public static final int TYPE_BIND_QQ = 2;
    public static final int TYPE_BIND_WEIBO = 3;
    public static final int TYPE_BIND_FACEBOOK = 4;
    /**
     * Token or code from the third-party sign-in; when non-empty it switches code requests to
     * sendLoginCode and makes a success fetch user info instead of clearing user data.
     */
    private String login_code;
    private int login_type;
    private String openId;

    /**
     * Intent action read in initViews and compared with the three action strings below to choose
     * the form layout and the submit path.
     */
    private String mAction;
    private static String RESET_ACTION = "reset";
    private static String FORGET_ACTION = "forget";
    private static String BIND_PHONE_ACTION = "bind_phone";

    /**
     * Prefills the account field with phone and opens the reset form; a null or empty phone leaves
     * the field blank.
     */
    public static void launchToReset(Context context,String phone){
        Intent intent = new Intent();
        intent.setClass(context, ForgetPwdActivity.class);
        intent.setAction(RESET_ACTION);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }
    /**
     * Same as launchToReset but with FORGET_ACTION, which changes only the title shown.
     */
    public static void launchToForget(Context context,String phone){
        Intent intent = new Intent();
        intent.setClass(context, ForgetPwdActivity.class);
        intent.setAction(FORGET_ACTION);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }
    /**
     * Opens the bind form without a password row; login_code, login_type and openId travel as
     * extras and are read back in the bind branch of initViews.
     */
    public static void launchToBindPhone(Context context,String login_code,int login_type,String openId)
    {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPwdActivity.class);
        intent.setAction(BIND_PHONE_ACTION);
        intent.putExtra(LOGIN_TYPE,login_type);
        intent.putExtra("login_code",login_code);
        intent.putExtra(OPEN_ID,openId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        rela_password = (ViewGroup) findViewById(R.id.rela_password);
        rela_get_code = (ViewGroup) findViewById(R.id.rela_get_code);

        et_account = (OneKeyClearEditText) findViewById(R.id.et_account);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        get_code = (TextView) findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.setOnClickListener(this);
        line_country_code = (LinearLayout) findViewById(R.id.line_country_code);
        line_country_code.setOnClickListener(this);
        tv_country_code = ((TextView) findViewById(R.id.tv_country_code));
        tv_country_code.setText(currentCountryCode);

        if(getIntent() != null){
            String phone = getIntent().getStringExtra("phone");
            if(!TextUtils.isEmpty(phone)){
                et_account.setText(phone);
                // Moves the cursor past the last character so typing appends; an 11-digit number
                // puts it at position 11.
                Selection.setSelection(et_account.getEditableText(),phone.length());
            }

            TextView title_text = (TextView) findViewById(R.id.tv_title);
            mAction = getIntent().getAction();
            // A null action leaves the layout as inflated; any action other than reset or forget
            // is handled as the bind flow.
            if(mAction != null){
                if(mAction.equals(RESET_ACTION)){
                    rela_password.setVisibility(View.VISIBLE);
                    title_text.setText(AppUtils.getString(R.string.reset_password));
                    et_password.setHint(AppUtils.getString(R.string.reset_password_hint));
                    tv_commit.setText(AppUtils.getString(R.string.button_finish));
                }else if(mAction.equals(FORGET_ACTION)){
                    rela_password.setVisibility(View.VISIBLE);
                    title_text.setText(AppUtils.getString(R.string.forget_password));
                    et_password.setHint(AppUtils.getString(R.string.reset_password_hint));
                    tv_commit.setText(AppUtils.getString(R.string.button_finish));
                }else {
                    //第三方账号绑定手机号
                    rela_password.setVisibility(View.GONE);
                    title_text.setText(AppUtils.getString(R.string.bind_phone_title));
                    // A missing extra makes the submit use the WeChat branch.
                    login_type = getIntent().getIntExtra(LOGIN_TYPE,TYPE_BIND_WEIXIN);
                    login_code = getIntent().getStringExtra("login_code");
                    openId = getIntent().getStringExtra("OPEN_ID");
                    tv_commit.setText(AppUtils.getString(R.string.button_verification));
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // The second argument is null; results come back through this activity as ILoginView.
        loginPresenter = new LoginPresenter(this, null);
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
    public void setLoginFailed(String errMes) {
        hideProgressBar();
        ToastUtils.showToast(errMes);
    }

    /**
     * Without login_code this was a password change, so stored user data is cleared and a success
     * toast shown; with one, the bind succeeded and user info is fetched. Either way the screen
     * closes.
     */
    @Override
    public void setLoginSucess() {
        hideProgressBar();
        if(TextUtils.isEmpty(login_code))
        {
            AppSettings.getInstance().clearUserData();
            ToastUtils.showToast(AppUtils.getString(R.string.toast_reset_password_success));
        }else {
            AppSettings.getInstance().fetchAliUserInfo();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every button except back needs a non-empty account; otherwise only the toast is shown
        // and no request is made.
        if (!AndroidUtils.isNotEmpty(et_account.getText().toString()) && (view.getId() !=R.id.iv_back)) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_account_hint));
        } else {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                // Voice and text codes share one path and differ only in the second argument, 1
                // for voice and 0 for text; login_code picks the forgot-password request or the
                // login-code request.
                case R.id.tv_voice:
                    if(TextUtils.isEmpty(login_code)){
                        loginPresenter.getForgetPwdCode(et_account.getText().toString(),1);
                    }else {
                        loginPresenter.sendLoginCode(et_account.getText().toString(), 1);
                    }
                    break;
                case R.id.get_code:
                    if(TextUtils.isEmpty(login_code)){
                        loginPresenter.getForgetPwdCode(et_account.getText().toString(),0);
                    }else {
                        loginPresenter.sendLoginCode(et_account.getText().toString(), 0);
                    }
                    break;
                // Request code 1004 has to match the check in onActivityResult for the chosen
                // country to be applied.
                case R.id.line_country_code:
                    //选择国家码
                    SelectCountryActivity.launchForBrand(this, 1004);
                    break;
                case R.id.tv_commit:
                    // The bind flow needs login_code and a verification code but no password.
                    if(mAction.equals(BIND_PHONE_ACTION)){
                        //绑定手机号和第三方账号
                        if(TextUtils.isEmpty(login_code))
                        {
                            ToastUtils.showToast("数据有误，请重新绑定");
                        }else {
                            if (TextUtils.isEmpty(et_code.getText().toString())) {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_input_code_hint));
                            } else {
                                showProgressBar(false);
                                String phoneNumber = et_account.getText().toString();
                                String code = et_code.getText().toString();
                                // Each provider goes under its own key with type 2: WeChat sends
                                // login_code as code, QQ sends it as accessToken, and Weibo and
                                // Facebook also add openId. For WeChat the body is
                                // {"weixin":{"code":login_code,"type":2}}.
                                if (login_type == TYPE_BIND_WEIXIN) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject weChatObject = new JSONObject();
                                        weChatObject.put("code", login_code);
                                        weChatObject.put("type", 2);
                                        jsonObject.put("weixin", weChatObject);
                                        loginPresenter.loginByPhoneCodeWithData(phoneNumber, code, jsonObject);
                                    } catch (Exception e) {

                                    }

                                } else if (login_type == TYPE_BIND_QQ) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject weChatObject = new JSONObject();
                                        weChatObject.put("accessToken", login_code);
                                        weChatObject.put("type", 2);
                                        jsonObject.put("qq", weChatObject);
                                        loginPresenter.loginByPhoneCodeWithData(phoneNumber, code, jsonObject);
                                    } catch (Exception e) {

                                    }

                                } else if (login_type == TYPE_BIND_WEIBO) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject weChatObject = new JSONObject();
                                        weChatObject.put("accessToken", login_code);
                                        weChatObject.put("openId", openId);
                                        weChatObject.put("type", 2);
                                        jsonObject.put("weibo", weChatObject);
                                        loginPresenter.loginByPhoneCodeWithData(phoneNumber, code, jsonObject);
                                    } catch (Exception e) {

                                    }


                                } else if (login_type == TYPE_BIND_FACEBOOK) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject weChatObject = new JSONObject();
                                        weChatObject.put("accessToken", login_code);
                                        weChatObject.put("openId", openId);
                                        weChatObject.put("type", 2);
                                        jsonObject.put("facebook", weChatObject);
                                        loginPresenter.loginByPhoneCodeWithData(phoneNumber, code, jsonObject);
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        }
                    }else {
                        // Reset and forget both need a code and a password, checked in that order
                        // so only the first missing one is reported.
                        if (TextUtils.isEmpty(et_code.getText().toString())) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_code_hint));
                        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_password_hint));
                        } else {
                            // The progress bar shown here is hidden by whichever success, failure
                            // or error callback the presenter then calls.
                            showProgressBar(false);
                            loginPresenter.forgetPassword(et_account.getText().toString(), et_code.getText().toString(), et_password.getText().toString());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called during the resend countdown: while seconds is above zero the button is disabled and
     * grey and shows, for example, 30 followed by the seconds suffix; at 0 or below it gets back
     * its label and blue colour and is enabled again.
     */
    @Override
    public void updateVerifyCode(int seconds) {
        get_code.setEnabled(false);
        get_code.setTextColor(AppUtils.getColor(R.color.color_999));
        get_code.setText(seconds + AppUtils.getString(R.string.time_second));
        if (seconds <= 0) {
            get_code.setText(AppUtils.getString(R.string.button_get_code));
            get_code.setTextColor(AppUtils.getColor(R.color.blue_transl));
            get_code.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1004 with result 805 and non-null data updates the country; any other
        // result keeps the previous selection.
        if (requestCode == 1004 && resultCode == 805) {
            if (data != null) {
                currentCountryCode = data.getStringExtra("displayCode");
                currentCountryId = data.getStringExtra("countryId");
                tv_country_code.setText(currentCountryCode);

            }
        }
    }

    /**
     * Starts whatever Intent the caller built and adds nothing of its own.
     */
    public static void openActivity(Intent intent, Context context) {
        context.startActivity(intent);
    }

    //************************微信返回************************
    @Override
    public void onWeixinSuccess(ThirdLoginResult result) {
        //发送通知
        EventBusHelper.post(new ThirdLoginEvent(result));
        // The ThirdLoginEvent posted above carries the result to bus subscribers; this screen
        // closes right after.
        finish();
    }

    @Override
    public void onWeixinFailed(String failedMsg) {
        ToastUtils.showToast(failedMsg);
    }

    /**
     * No action is taken for this callback here.
     */
    @Override
    public void onGuessTelphoneSuccess(GuessTelphoneResult result) {

    }

    /**
     * Reshapes the bind form by the registration state the presenter reports: a registered number
     * hides the code row and keeps the password row, an unregistered one shows both; any other
     * state only hides the progress bar.
     */
    @Override
    public void responseCallback(StateEnum se) {
        hideProgressBar();
        switch (se){
            case has_register:
                //该手机号已经注册过,仅绑定
                rela_get_code.setVisibility(View.GONE);
                rela_password.setVisibility(View.VISIBLE);
                tv_commit.setText(AppUtils.getString(R.string.button_bind));
                break;
            case yet_register:
                //该手机号没注册过，需要提示设置密码，然后绑定
                rela_get_code.setVisibility(View.VISIBLE);
                rela_password.setVisibility(View.VISIBLE);
                tv_commit.setText(AppUtils.getString(R.string.button_bind));
                break;
            default:
                break;

        }
    }

    /**
     * An empty message still hides the progress bar, just without a toast.
     */
    @Override
    public void responseErrMessage(String msg) {
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.showToast(msg);
        }
        hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers the case where loadData never ran, so there is no presenter to release.
        if (loginPresenter != null) {
            loginPresenter.release();
        }
    }
}
