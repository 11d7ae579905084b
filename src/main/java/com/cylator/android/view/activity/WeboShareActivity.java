/*
 * Receives the result of a Weibo share, through onCreate on a fresh launch or onNewIntent when the
 * activity is reopened, and handles both with handleWeiboResponse. onResponse turns the status
 * code into a toast and passes a ShareSuccessEvent to g.c on success. It always finishes
 * afterwards.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylator.android.R;
import com.cylator.android.application.e;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.utils.ac;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.r;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.c;

/**
 * 微博分享callback页面
 */
public class WeboShareActivity extends Activity implements IWeiboHandler.Response{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac.d().handleWeiboResponse(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ac.d().handleWeiboResponse(intent, this);//当 Activity 被重新打开时接收本次 Intent
    }
    @Override
    public void onResponse(c baseResp) {
        // Code 0 is reported as success and 2 as failure, logging baseResp.c; any other code is
        // shown as a cancel.
        switch (baseResp.b) {
            case 0://分享成功
                ae.a(e.a(R.string.toast_share_success));
                g.c(new ShareSuccessEvent());
                break;
            case 2://分享失败
                ae.a(e.a(R.string.toast_share_failed));
                r.b("err:"+baseResp.c);
                break;
            default:
                ae.a(e.a(R.string.toast_share_cancel));
                break;

        }
        finish();
    }
}
