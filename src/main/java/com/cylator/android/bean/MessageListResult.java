/*
 * Wraps unread messages in an ArrayList rather than a generic List.
 */
package com.cylator.android.bean;

import java.util.ArrayList;

/**
 * 新的未读消息
 */
public class MessageListResult {
   public ArrayList<MessageResult> list;
}
