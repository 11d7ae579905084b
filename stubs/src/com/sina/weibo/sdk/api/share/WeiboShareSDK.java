// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk, not served): a share goes to the Weibo app, when installed (false otherwise); its answer is read from the intent it sends back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRMSG = "_weibo_resp_errstr";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Always true in this stub, unlike the Weibo SDK, whose registration can fail and
                // return false.
                return true;
            }

            // The stub casts to a multi-message request and reads textObject and imageObject
            // without null checks, so a message lacking either throws; the Weibo SDK accepts
            // text-only or image-only messages.
            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                // Weibo answers with action com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY to _weibo_appPackage
                WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage("com.sina.weibo")
                        .putExtra("_weibo_appPackage", activity.getPackageName())
                        .putExtra("_weibo_appKey", appKey)
                        .putExtra("_weibo_transaction", request.transaction)
                        .putExtra("_weibo_message_text", message.textObject.text)
                        .putExtra("_weibo_message_image", message.imageObject.imageData);
                if (message.mediaObject != null) {
                    intent.putExtra("_weibo_message_media", message.mediaObject.actionUrl);
                }
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    return false;
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                response.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
