/*
 * A boolean result plus a message, the same shape as CheckIdCardResult.
 */
package com.cylator.android.bean;

public class CheckOrderResult {
    public boolean result;
    public String message;
}
