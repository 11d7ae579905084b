/*
 * Has no fields, so only the type of the object distinguishes it.
 */
package com.cylator.android.modle.event;

/**
 * 分享成功通知
 */
public class ShareSuccessEvent {

    public ShareSuccessEvent(){
    }
}
