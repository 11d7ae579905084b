/*
 * Shows a splash screen that waits for a statement agreement and runtime permission prompts, then
 * opens the guide or main screen. onCreate either shows the statement dialog, whose onAgree
 * callback resumes the flow, or goes straight to the phone and storage checks. Permission answers
 * arrive in RxPermissions callbacks, and every storage path ends in performAnimate, whose
 * animation end calls launchMain, so launching waits for the prompts. AppUtils.debugEnabled holds
 * the phone-state outcome, and PermissionUtils flags set in the callbacks decide whether a prompt
 * is asked again.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.ui.Fragment.CylaTorStatementDialog;
import com.cylator.android.utils.CountdownUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends FragmentActivity implements CylaTorStatementDialog.DialogSelectListener {
    private final String TAG = "SplashActivity";
    private ImageView iv_splash;
    private TextView tv_version;

    /**
     * Animation length in milliseconds; with equal start and end alphas it is simply how long the
     * splash stays up before launchMain runs.
     */
    private static int DURATION = 1000;

    private RxPermissions rxPermissions;

    /**
     * Both ends of the alpha animation are 1.0, so the image doesn't visibly change and the
     * animator acts only as a timer that ends in launchMain.
     */
    private static float fromAlpha = 1.0f;
    private static float toAlpha = 1.0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rxPermissions = new RxPermissions(this);
        initView();
        bindData();

        // With no saved agreement, the statement dialog is shown and all permission work waits for
        // onAgree. One restored with a recreated screen is still showing and is not shown again.
        boolean agree = PreferenceUtils.getBoolean("agreeStatement", false);
        if (!agree) {
            LogUtils.logInfo("agreeStatement is false");
            if (getSupportFragmentManager().findFragmentByTag("") == null)
                CylaTorStatementDialog.newInstance(SplashActivity.this)
                        .show(getSupportFragmentManager(), "");

        } else {
            LogUtils.logInfo("agreeStatement is true");
            // The returned value is ignored here; only the flag it stores matters. The storage
            // check that follows is what eventually leads to launch.
            checkPhonePermission();
            CylatorApplication.getInstance().initThirdPart();
            checkStoragePermission();

        }
    }

    @Override
    public void onAgree(boolean agree) {
        LogUtils.logInfo("Statement onAgree = " + agree);
        PreferenceUtils.putBoolean("agreeStatement", agree);
        CylatorApplication.getInstance().initThirdPart();
        if (agree) {
            if (PermissionUtils.isPhoneStateRequested()) {
                checkPhonePermission();
                checkStoragePermission();
            } else
                requestDefaultPermission();
        } else {
            AppUtils.debugEnabled = false;
            checkStoragePermission();
        }
    }

    /**
     * Stores the result of PermissionUtils.requestPhoneState in AppUtils.debugEnabled as well as
     * returning it; the flag is what other code here reads.
     */
    private boolean checkPhonePermission() {
        AppUtils.debugEnabled = PermissionUtils.requestPhoneState(rxPermissions);
        LogUtils.logInfo("checkPhonePermission locationGranted=" + AppUtils.debugEnabled);
        return AppUtils.debugEnabled;

    }

    /**
     * Prompts for READ_PHONE_STATE. requestEach emits one Permission per requested name, so with a
     * single name the callback runs once: it marks the prompt as asked, sets the flag from the
     * answer, shows a toast on either kind of denial and moves on to storage.
     */
    public void requestDefaultPermission() {
        rxPermissions.requestEach(permissionDefault).subscribe(permission -> {
            PermissionUtils.markPhoneStateRequested();
            LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
            if (permission.granted) {
                // permission is granted !
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                AppUtils.debugEnabled = true;

            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                ToastUtils.showToast("您可在设置中自行开启该权限");
                AppUtils.debugEnabled = false;

            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                ToastUtils.showToast("您可在设置中自行开启该权限");
                AppUtils.debugEnabled = false;
            }

            // Runs for granted and denied answers alike, so a refusal never stalls the splash.
            checkStoragePermission();
        });

    }

    private void initView() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    private void bindData() {
        tv_version.setText("V" + AppUtils.getVersionName());
    }

    private void performAnimate() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv_splash, "alpha", fromAlpha, toAlpha);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd is the only listener method with a body, so launching happens
                // only when the one-second timer completes.
                launchMain();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alpha.setDuration(DURATION);
        alpha.start();
    }

    //申请权限
    private void checkStoragePermission() {
        rxPermissions = new RxPermissions(this);
        if (PermissionUtils.isStorageRequested()) {
            performAnimate();

        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // The answer is only logged; whatever it is, the callback marks storage as requested and
        // starts the animation.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            PermissionUtils.markStorageRequested();
            LogUtils.logTagged("SplashActivity", "requestDefaultPermission 权限名称:" + permission.name + ",申请结果:" + permission.granted);
            if (permission.granted) {
                // permission is granted !
                LogUtils.logTagged("SplashActivity", "requestDefaultPermission 权限名称:" + permission.name + " is granted.");
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                LogUtils.logTagged("SplashActivity", "requestDefaultPermission 权限名称:" + permission.name + " is denied. More info should be provided.");
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                LogUtils.logTagged("SplashActivity", "requestDefaultPermission 权限名称:" + permission.name + " is denied.");
            }
            performAnimate();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the splash runs, so the screen can't be left before launchMain
        // finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first run of this version opens the guide with the home card on. Otherwise the card is
     * shown only when at least a day separates the stored run time from getTodayStartSeconds:
     * stored 0 and today 86400 gives 86400 >= 86400, shown; stored equal to today gives 0, hidden.
     * Both branches then store today's value and finish the splash.
     */
    private void launchMain() {
        if (AppSettings.getInstance().isVersionFirstRun()) {
            //app安装后第一次运行
            //全看引导页面
            GuideActivity.launch(SplashActivity.this);
            AppSettings.getInstance().setShowHomeActivityCard(true);
        } else {
            int lastTime = AppSettings.getInstance().getAppRunTime();
            if ((CountdownUtils.getTodayStartSeconds() - lastTime) >= 24 * 60 * 60) {
                AppSettings.getInstance().setShowHomeActivityCard(true);
            } else
                AppSettings.getInstance().setShowHomeActivityCard(false);


            MainActivity.launch(SplashActivity.this);
        }

        AppSettings.getInstance().setAppRunTime(CountdownUtils.getTodayStartSeconds());

        finish();
    }

    /**
     * The only name requested by requestDefaultPermission.
     */
    private static final String permissionDefault = Manifest.permission.READ_PHONE_STATE;

    private static final String[] permissionsGroup =
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };


}
