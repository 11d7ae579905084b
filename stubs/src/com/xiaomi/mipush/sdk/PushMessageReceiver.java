// Stand-in for Xiaomi push's PushMessageReceiver (com.xiaomi.mipush.sdk, not served): turns the push service's intent into callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(PushMessageHelper.MESSAGE_TYPE, 0)) {
            case PushMessageHelper.MESSAGE_TYPE_MESSAGE:
                onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE));
                break;
            case PushMessageHelper.MESSAGE_TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE));
                break;
            case PushMessageHelper.MESSAGE_TYPE_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra(PushMessageHelper.KEY_COMMAND));
                break;
            // Other types are dropped in this stub; the Xiaomi SDK also calls
            // onNotificationMessageArrived and onCommandResult.
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
