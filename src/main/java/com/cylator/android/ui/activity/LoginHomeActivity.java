/*
 * Entry login screen that offers phone login, registration and the white-styled third-party row
 * over a background picture. The background comes from a cached login image, and the server is
 * asked each time for a newer one. The screen registers with the event bus in initVariables and
 * unregisters in onDestroy. Through the bus it receives ThirdLoginEvent, which completes WeChat
 * login as source 1, and LoginEvent, which closes the screen once any login succeeds.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.LoginBackgroundRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.GetLoginBackgroundResult;
import com.cylator.android.bean.RegistSuccessLayer;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ThirdLoginEvent;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.io.File;

public class LoginHomeActivity extends LoginBaseActivity implements View.OnClickListener {

    private ImageView iv_login_bg;


    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, LoginHomeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting this screen from a context that is not an activity.
     */
    public static void launchByNewTask(Context mContext) {
        Intent intent = new Intent(mContext, LoginHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_home;
    }


    @Override
    protected void initVariables() {
        super.initVariables();
        // Registration comes after super.initVariables, so the base presenters and Facebook login
        // exist before any event can reach thirdLoginTo.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void initViews() {
        // true selects the white icons and labels for this screen's image background.
        setBottomThirdLogin(true);
        findViewById(R.id.iv_close).setOnClickListener(this);
        iv_login_bg = (ImageView) findViewById(R.id.iv_login_bg);

        findViewById(R.id.tv_login_phone).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The stored URL only decides the format. A URL ending in extension=gif loads the cached
        // gif file, and any other URL loads the cached bitmap. A blank URL or a missing cached
        // file falls back to bg_login_home.
        String loginImgUrl = AppSettings.getInstance().getLoginPicUrl();
        if (!TextViewUtils.isBlankText(loginImgUrl)) {
            if(loginImgUrl.endsWith("extension=gif")){//如果是gif动图
                File gifFile = FileStore.getAppFile("login_gif_pic.gif");
                if(gifFile!=null){
                    Glide.with(this).asGif().load(gifFile).into(iv_login_bg);
                }else{
                    iv_login_bg.setImageResource(R.drawable.bg_login_home);
                }
            }else{
                Bitmap bitmap = FileStore.loadBitmapByType(FileStore.TYPE_LOGIN);
                if (bitmap != null) {
                    iv_login_bg.setImageBitmap(bitmap);
                } else {
                    iv_login_bg.setImageResource(R.drawable.bg_login_home);
                }
            }
        } else {
            iv_login_bg.setImageResource(R.drawable.bg_login_home);
        }
        // Runs after the local image is already shown, so a newer server picture is only cached
        // here and not displayed now.
        getLoginPic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                finish();
                break;
            }
            case R.id.tv_login_phone: {
                // LoginRegisterActivity is launched with 0 from the phone-login entry and with 1
                // from the register entry.
                LoginRegisterActivity.launch(this, 0);
                break;
            }
            case R.id.tv_register: {
                LoginRegisterActivity.launch(this, 1);
                break;
            }
        }
    }

    private void getLoginPic() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new LoginBackgroundRequest()) {
            @Override
            public void onSuccess(Object o) {
                onLoginPicSuccess((GetLoginBackgroundResult) o);
            }

            public void onLoginPicSuccess(GetLoginBackgroundResult result) {
                super.onSuccess(result);
                // The server picture is cached when no URL is stored or when it differs from the
                // stored one; an identical URL is only logged.
                if (result != null && !TextViewUtils.isBlankText(result.pic)) {
                    String serverUrl = result.pic;
                    String localUrl = AppSettings.getInstance().getLoginPicUrl();
                    LogUtils.logDebug("pic----"+serverUrl);
                    LogUtils.logDebug("loginPicUrl----"+localUrl);
                    if (TextViewUtils.isBlankText(localUrl)) {
                        FileStore.cacheLoginPicture(LoginHomeActivity.this,serverUrl);
                    } else if (!TextUtils.equals(serverUrl,localUrl)) {
                        FileStore.cacheLoginPicture(LoginHomeActivity.this,serverUrl);
                    } else {
                        LogUtils.logDebug("背景图没有更新");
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
            }
        });
    }
    @Subscribe
    public void onThirdLogin(ThirdLoginEvent event){
        // WeChat results arrive as events rather than through a callback; source 1 makes an
        // unbound account go to binding with the WeChat code.
        thirdLoginTo(event.thirdLoginResult,1);
    }


    @Subscribe
    public void getLoginEvent(LoginEvent event){
        // Any successful login broadcast closes this screen, including the one that
        // handleLoginSuccess posts.
        if(event!=null&&event.loginState){
            finish();
        }
    }

    @Override
    public void getRegistSucessLayer(RegistSuccessLayer obj) {
        // The base version is empty. The layer screen is launched, and this one finishes, only
        // when obj, its layer and its pic are all non-null.
        super.getRegistSucessLayer(obj);
        if(obj!=null&&obj.layer!=null&&obj.layer.pic!=null){
            DialogRegistSuccessLayerActivity.launch(this,obj.layer.pic);
            finish();
        }
    }
}
