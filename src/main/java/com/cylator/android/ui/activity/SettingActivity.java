/*
 * Settings screen. It shows account rows, the app version and the image cache size, and routes
 * each tapped row to login, logout, web pages, dialogs or cache clearing. Setup runs from onCreate
 * through initView and initData, leaving the base-class hooks empty. initData builds MyPresenter
 * and starts CacheSizeTask, which measures the ImageLoader disk cache off the main thread and
 * writes the size into tv_cache_size. Logout clears the stored user data and posts a LoginEvent on
 * the event bus, and repeated fast taps on the title show the channel name.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.MyPresenter;
import com.cylator.android.ui.Fragment.EvaluationDialog;
import com.cylator.android.ui.Fragment.MyTabFragment;
import com.cylator.android.ui.interfaces.IMyView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置界面
 */
public class SettingActivity extends AppBaseActivity implements View.OnClickListener,IMyView {

    private ViewGroup rela_logout;
    private MyPresenter myPresenter;
    private ImageView img_back;
    private TextView tv_cache_size;


    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // Paired with unregister in onDestroy.
        EventBusHelper.register(this);
    }
    private void initData() {
        myPresenter = new MyPresenter(this, this);
        new CacheSizeTask().execute();
    }

    private void initView() {
        img_back=(ImageView) findViewById(R.id.iv_back);
        img_back.setOnClickListener(this);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        rela_logout=(ViewGroup)findViewById(R.id.rela_logout);
        rela_logout.setOnClickListener(this);
        findViewById(R.id.rela_delete).setOnClickListener(this);
        // The logout row is shown only for a logged-in user. This is read once, when the screen is
        // built.
        if (AppSettings.getInstance().isLoggedIn()) {
            rela_logout.setVisibility(View.VISIBLE);
        } else {
            rela_logout.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(AppUtils.getString(R.string.set_title));
        findViewById(R.id.vg_reset_pwd).setOnClickListener(this);
        findViewById(R.id.rela_userinfo).setOnClickListener(this);
        findViewById(R.id.vg_clear).setOnClickListener(this);
        findViewById(R.id.rela_aboutus).setOnClickListener(this);
        findViewById(R.id.rela_evaluate).setOnClickListener(this);
        findViewById(R.id.vg_service_rule).setOnClickListener(this);
        findViewById(R.id.vg_secret_rule).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.rela_checkUpDate).setOnClickListener(this);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The version label is the version name with a V in front.
        tv_version.setText("V" + AppUtils.getVersionName());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void callbackData(CouponEntity responseResult) {

    }

    @Override
    public void responseCallback(StateEnum state) {
        // Only loading_success hides the progress bar. Every other state is ignored.
        switch (state){
            case loading_success:
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void responseErrMessage(String rtnCode) {

    }

    @Override
    public void callbackData(UserIndex responseResult) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rela_logout: //退出登录
                // When the user is not logged in, the same row leads to the login screen instead
                // of the confirm dialog.
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(SettingActivity.this);
                } else {
                    DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_logout), AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                        @Override
                        public void clickPositiveButton() {
                            //退出登录成功后清除用户信息
                            AppSettings.getInstance().clearUserData();
                            // Posting LoginEvent(false) after the user data is cleared lets
                            // registered subscribers drop their logged-in state.
                            EventBusHelper.post(new LoginEvent(false));
                            finish();
                        }

                        @Override
                        public void clickCancelButton() {
                        }
                    });
                }
                break;
            case R.id.rela_userinfo:
                //个人信息
                UserCenterActivity.launch(SettingActivity.this, MyTabFragment.userInfoEntity);
                break;
            case R.id.tv_title:
                getChannelId();
                break;
            case R.id.vg_clear:
                //清除缓存
                ImageLoader.getInstance().getDiskCache().clear();
                clearImageDiskCache();
                new CacheSizeTask().execute();
                ToastUtils.showToast(AppUtils.getString(R.string.toast_clear_pic_success));
                break;
            case R.id.vg_reset_pwd:
                if (AppSettings.getInstance().isLoggedIn()) {
                    ForgetPwdActivity.launchToReset(this, AppSettings.getInstance().getPhone());
                } else {
                    LoginActivity.launch(this);
                }

                break;
            case R.id.rela_aboutus:
                WebViewActivity.launch(this, AppUtils.getString(R.string.about_url));
                break;
            case R.id.rela_evaluate:
                EvaluationDialog.newInstance().show(getSupportFragmentManager(), "");
                break;
            case R.id.vg_service_rule: //服务条款
                WebViewActivity.launch(this, AppUtils.getString(R.string.service_rule_url));
                break;
            case R.id.vg_secret_rule: //隐私协议
                WebViewActivity.launch(this, AppUtils.getString(R.string.privacy_rule_url));
                break;
            case R.id.rela_checkUpDate:
                checkUpdate();
                break;
            case R.id.rela_delete:
                WebViewActivity.launch(this, AppUtils.getString(R.string.delete_account_url));
                break;
            default:
                break;
        }
    }
    /**
     * lastClickTime and repeatCount drive the title-tap counter in getChannelId.
     */
    private long lastClickTime;
    private int repeatCount;
    /**
     * Counts taps that each come within 500 ms of the previous one. A slow tap sets the count to
     * 1, and so does the first tap, since lastClickTime starts at 0. Four more quick taps bring
     * the count to 5, which shows the channel name with the _release suffix and resets the count
     * to 0. After that reset, five more quick taps are needed.
     */
    private void getChannelId() {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastClickTime;
        if (intervalTime < 500) {
            repeatCount++;
            if (repeatCount >= 5) {
                ToastUtils.showToast(AppUtils.getChannelName() + "_release");
                repeatCount = 0;
            }
        } else {
            repeatCount = 1;
        }
        lastClickTime = currentTime;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public void clearImageDiskCache() {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread the
            // call is moved to a new background thread, and on any other thread it runs directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(this).clearDiskCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the ImageLoader disk cache directory in the background and shows the result in
     * whole megabytes.
     */
    private class CacheSizeTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Placeholder shown while the size is being computed, including right after a clear.
            tv_cache_size.setText("0M");
        }

        @Override
        protected Long doInBackground(Void... params) {
            return calculateCacheSize(params);
        }

        protected Long calculateCacheSize(Void... params) {
            return FileStore.getSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        }

        protected void showCacheSize(Long result) {
            super.onPostExecute(result);
            // Bytes are divided by 1000 twice with integer truncation. For example, 25,600,000
            // bytes give 25 and show as 25M, and anything under 1,000,000 shows as 0M.
            tv_cache_size.setText(TextViewUtils.parseIntOrDefault(result / 1000 / 1000+"") + "M");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Long aLong) {
            super.onCancelled(aLong);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Long result) {
            // Delegates to showCacheSize. AsyncTask delivers onPostExecute on the main thread, so
            // the label can be updated here.
            showCacheSize(result);
        }
    }
}
