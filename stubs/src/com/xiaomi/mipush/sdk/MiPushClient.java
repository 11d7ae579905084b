// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk, not served): registration hands an id to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /** Registers the app; the id, built from the app id and package, reaches the receiver as a broadcast. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = "mipush-" + appId + "-" + context.getPackageName();
        Logger.log("registerPush " + appId);
        // Always SUCCESS here and appKey goes unused; the Xiaomi push SDK registers with its
        // servers, which can fail with another result code.
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS, null,
                Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageHelper.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageHelper.MESSAGE_TYPE, PushMessageHelper.MESSAGE_TYPE_REGISTER_RESULT);
        intent.putExtra(PushMessageHelper.KEY_COMMAND, result);
        context.sendBroadcast(intent);
    }

    /** Fails when no receiver of the app listens for the push service's intent. */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(PushMessageHelper.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            throw new IllegalStateException("no receiver for " + PushMessageHelper.ACTION_RECEIVE_MESSAGE + " in the manifest");
        }
    }
}
