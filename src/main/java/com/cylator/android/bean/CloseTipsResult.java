/*
 * A single message string, the same shape as ClearOutOfStockResult.
 */
package com.cylator.android.bean;

public class CloseTipsResult {
    public String message;
}
