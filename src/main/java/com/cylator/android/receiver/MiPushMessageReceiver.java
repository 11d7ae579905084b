/*
 * Handles the push SDK's callbacks. A successful register command stores the registration id in a
 * static field and uploads it at once if a user is signed in. Pass-through messages and
 * notification clicks both hand their raw content to PushUtils.dispatchMessage.
 */
package com.cylator.android.receiver;

import android.content.Context;

import com.cylator.android.application.AppSettings;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PushUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Receives the push service's callbacks. The registration id is kept in mRegId and uploaded when a
 * user is signed in; a pass-through message or a clicked notification carries a banner jump
 * (BannerTypeResult JSON) that PushUtils dispatches.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * The id of the last successful registration; null until then.
     */
    public static String mRegId;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only a register command with a success code and at least one argument counts; checking
        // for an empty list first keeps get(0) from failing.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == ErrorCode.SUCCESS
                && message.getCommandArguments() != null && !message.getCommandArguments().isEmpty()) {
            mRegId = message.getCommandArguments().get(0);
            if (AppSettings.getInstance().isLoggedIn()) {
                PushUtils.uploadPushId();
            }
        } else {
            // On failure mRegId keeps its previous value.
            LogUtils.logInfo("push register failed:" + message.getReason());
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushUtils.dispatchMessage(message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // This takes the same path as a pass-through message, so a tapped notification is
        // dispatched just like a silent one.
        PushUtils.dispatchMessage(message.getContent());
    }
}
