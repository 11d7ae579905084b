/*
 * Hands the push registration id in MiPushMessageReceiver.mRegId to
 * SavePushTokenPresenter.saveToken. It also turns push message JSON into a BannerTypeResult, which
 * MainTabPresenter.handleBannerType acts on.
 */
package com.cylator.android.utils;

import android.text.TextUtils;

import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.SavePushTokenPresenter;
import com.cylator.android.receiver.MiPushMessageReceiver;
import com.google.gson.Gson;

/**
 * 通知栏工具类
 */
public class PushUtils {

    /**
     * 如果没有上传，则上传
     * @param forceSend 如果有，是否发送
     */
    public static void uploadPushIdIf(boolean forceSend) {
        LogUtils.logInfo("push id:" + MiPushMessageReceiver.mRegId);
        SavePushTokenPresenter presenter = new SavePushTokenPresenter();
        if (!TextUtils.isEmpty(MiPushMessageReceiver.mRegId)) {
            // An empty id sends nothing. Otherwise forceSend true always sends, and false sends
            // only while AppSettings reports the token as not yet uploaded; uploadPushId is the
            // false case.
            if (forceSend || !AppSettings.getInstance().isPushTokenUploaded())
                presenter.saveToken(MiPushMessageReceiver.mRegId);
        }
    }
    public static void uploadPushId(){
        uploadPushIdIf(false);
    }

    public static void dispatchMessage(String data) {
        try {
            LogUtils.logInfo("dispatch message:" + data);
            Gson gson = new Gson();
            BannerTypeResult result = gson.fromJson(data, BannerTypeResult.class);
            MainTabPresenter.handleBannerType(AppUtils.getContext(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
