/*
 * Confirms or refuses a QR-code login: the user approves or declines, and each choice is sent to
 * the server with the two keys from the launching Intent. Both launch methods send a user who is
 * not logged in to LoginActivity instead. Cancel and close both refuse. Either request shows the
 * server's message, if there is one, and closes the screen in onFinish.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ConfirmLoginRequest;
import com.cylator.android.api.RefuseLoginRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.QRCodeLoginResult;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.ToastUtils;

public class QRCodeLoginActivity extends AppBaseActivity implements View.OnClickListener {

    private String mLoginKey;
    private String mKey;

    /**
     * When not logged in, the user goes to the login screen and the two keys are dropped, so the
     * request is not resumed after login.
     */
    public static void launch(Context context, String loginKey, String key) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, QRCodeLoginActivity.class);
        intent.putExtra("loginKey", loginKey);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context, String loginKey, String key) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, QRCodeLoginActivity.class);
        intent.putExtra("loginKey", loginKey);
        intent.putExtra("key", key);
        // FLAG_ACTIVITY_NEW_TASK is what allows this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_qrcode_login;
    }

    @Override
    protected void initVariables() {
        // Either value is null when its extra is missing, and it is sent as such in both requests.
        mLoginKey = getIntent().getStringExtra("loginKey");
        mKey = getIntent().getStringExtra("key");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and close send the same refusal.
            case R.id.tv_cancel:
                refuseLogin();
                break;
            case R.id.tv_close:
                refuseLogin();
                break;
            case R.id.tv_confirm:

                confirmLogin();
                break;
        }
    }

    private void confirmLogin() {
        ApiRequest apiRequest = new ApiRequest(this, new ConfirmLoginRequest(mLoginKey, mKey)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((QRCodeLoginResult) result);
            }

            public void handleResult(QRCodeLoginResult qrCodeLoginResult) {
                super.onSuccess(qrCodeLoginResult);
                // A toast appears only when the result has a non-empty message.
                if (qrCodeLoginResult != null) {
                    if (!TextUtils.isEmpty(qrCodeLoginResult.message)) {
                        ToastUtils.showToast(qrCodeLoginResult.message);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closing in onFinish rather than in handleResult shuts the screen even when the
                // result is null or has no message.
                QRCodeLoginActivity.this.finish();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }

    private void refuseLogin() {
        ApiRequest apiRequest = new ApiRequest(this, new RefuseLoginRequest(mLoginKey, mKey)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((QRCodeLoginResult) result);
            }

            public void handleResult(QRCodeLoginResult qrCodeLoginResult) {
                super.onSuccess(qrCodeLoginResult);
                if (qrCodeLoginResult != null) {
                    if (!TextUtils.isEmpty(qrCodeLoginResult.message)) {
                        ToastUtils.showToast(qrCodeLoginResult.message);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A refusal closes the screen the same way as a confirmation.
                QRCodeLoginActivity.this.finish();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }
}
