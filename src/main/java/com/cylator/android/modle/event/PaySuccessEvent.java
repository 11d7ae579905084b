/*
 * Holds a public isPaySuccess flag set by the constructor.
 */
package com.cylator.android.modle.event;

/**
 * 支付成功事件
 */
public class PaySuccessEvent {
    public boolean isPaySuccess;

    public PaySuccessEvent(boolean isPaySuccess) {
        this.isPaySuccess = isPaySuccess;
    }
}
