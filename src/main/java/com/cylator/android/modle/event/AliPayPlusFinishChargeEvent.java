/*
 * Immutable event that reports whether a payment succeeded; the constructor sets only the success
 * flag, and both values are exposed through getters.
 */
package com.cylator.android.modle.event;

public class AliPayPlusFinishChargeEvent {
    // 支付单ID
    private int chargeId;
    // 是否支付成功
    private boolean isSuccess;

    public AliPayPlusFinishChargeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getChargeId() {
        return chargeId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
