// Stand-in for Xiaomi push's PushMessageHelper (com.xiaomi.mipush.sdk, not served): the extras of the intent the push service sends.
package com.xiaomi.mipush.sdk;

public class PushMessageHelper {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    public static final int MESSAGE_TYPE_MESSAGE = 1;
    public static final int MESSAGE_TYPE_REGISTER_RESULT = 2;
    public static final int MESSAGE_TYPE_NOTIFICATION_CLICKED = 4;
}
