/*
 * A boolean result with a message; result is false when never set.
 */
package com.cylator.android.bean;

public class CheckIdCardResult {
    public boolean result;
    public String message;
}
