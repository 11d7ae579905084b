/*
 * Receives the Weibo SDK's share result, both when first created and when reused through
 * onNewIntent. It maps the result code to a toast, and on success posts ShareSuccessEvent so
 * share-mode WebViewActivity pages can notify their script.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * description:分享回调
 */

public class WeboShareActivity extends Activity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SocialSdkManager.getWeiboApi().handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialSdkManager.getWeiboApi().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Code 0 shows success and posts the event, code 2 shows failure and logs the message;
        // every other code is reported as a cancel.
        switch (baseResponse.errCode) {
            case 0:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_share_success));
                EventBusHelper.post(new ShareSuccessEvent());
                break;
            case 2:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                LogUtils.logDebug("err:" + baseResponse.errMsg);
                break;
            default:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_share_cancel));
                break;
        }

        // Finishes for every code, so this activity never stays on screen.
        finish();
    }

}
