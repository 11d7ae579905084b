/*
 * A single message field, the same shape as ChooseGiftResult.
 */
package com.cylator.android.bean;

public class ClearOutOfStockResult {
    public String message;
}
