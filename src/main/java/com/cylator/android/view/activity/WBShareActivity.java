/*
 * Runs a Weibo text share as its own screen. start opens it, and onCreate sends one share on first
 * creation. The h method a(baseResponse) shows a toast for the result code and closes the
 * activity. Intents, whether from onCreate on recreation or from onNewIntent, go to the same share
 * API method with this activity as handler. WeiboShareHelper supplies the share API and auth
 * handler used throughout.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cylator.android.util.LogUtil;
import com.cylator.android.util.ToastUtil;
import com.cylator.android.util.WeiboShareHelper;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.p;

public class WBShareActivity extends AppCompatActivity implements h{
    com.sina.weibo.sdk.a.a.a_2 authInfo;

    public static void start(Context context){
        Intent intent=new Intent();
        intent.setClass(context,WBShareActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the launching intent is passed again to the share API with this handler,
        // and no new share is sent below, so each activity instance sends at most one share
        // request.
        if (savedInstanceState != null){
            WeiboShareHelper.getShareApi().a(getIntent(), this);
        }

        initWeibo();
        if (savedInstanceState == null) {
            shareText(true);
        }
    }

    private void initWeibo(){
        // Only the Bundle callback does work, passing the bundle to b_2.a; the exception and
        // no-argument callbacks are empty, so those outcomes are ignored here.
        WeiboShareHelper.getAuthHandler(this).a(new com.sina.weibo.sdk.a.c_2() {
            @Override
            public void a(com.sina.weibo.sdk.e.c_2 weiboException) {
            }

            @Override
            public void a(Bundle bundle) {
                com.sina.weibo.sdk.a.b_2.a(bundle);
            }

            @Override
            public void a() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each later intent delivered to this activity goes to the same share API method used in
        // onCreate, with this as handler.
        WeiboShareHelper.getShareApi().a(intent,this);
    }

    @Override
    public void a(com.sina.weibo.sdk.api.a.c_2 baseResponse) {
        // Code 0 gives a success toast; 2 gives a failure toast and logs field c; any other value,
        // for example 1, gives a cancel toast.
        switch (baseResponse.b){
            case 0:
                ToastUtil.show("分享成功");
                break;
            case 2:
                ToastUtil.show("分享失败");
                LogUtil.log("err:" + baseResponse.c);
                break;
            default:
                ToastUtil.show("分享取消");
                break;
        }
        // Every branch above reaches this line, so the screen closes after any response.
        WBShareActivity.this.finish();
    }

    private TextObject createTextObject() {
        // 创建文本消息对象
        TextObject textObject = new TextObject();
        textObject.n = "text";

        return textObject;
    }

    /**
     * 创建微博分享消息并发送
     * @param hasText 是否附带文本对象
     */
    private void shareText(boolean hasText) {
        com.sina.weibo.sdk.api.b_2 weiboMessage = new com.sina.weibo.sdk.api.b_2();
        if (hasText) {
            // The only caller passes true; with false the message would carry no text object.
            weiboMessage.a = createTextObject();
        }

        p request = new p();
        // The current time in milliseconds is stored as text, so requests sent in different
        // milliseconds get different values.
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;

        // Rebuilt on every share from the app key, redirect URL and a comma-separated permission
        // scope list.
        com.sina.weibo.sdk.a.a_2 authInfo = new com.sina.weibo.sdk.a.a_2(this,
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // As in initWeibo, the Bundle callback hands the bundle to b_2.a; errors and cancels are
        // only logged.
        WeiboShareHelper.getShareApi().a(this, request, authInfo, "", new com.sina.weibo.sdk.a.c_2() {
            @Override
            public void a(Bundle bundle) {
                com.sina.weibo.sdk.a.b_2.a(bundle);
                ToastUtil.show("dsfsf");
                LogUtil.log("weibo comp");
            }

            @Override
            public void a(com.sina.weibo.sdk.e.c_2 e) {
                LogUtil.log("weibo e:" + e.getMessage());
            }

            @Override
            public void a() {
                LogUtil.log("weibo cancel");
            }
        });


    }


}
