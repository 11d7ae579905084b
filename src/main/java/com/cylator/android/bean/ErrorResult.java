/*
 * An error code and message, plus an untyped result that callers must cast.
 */
package com.cylator.android.bean;

public class ErrorResult {
    public int errCode;
    public String errMessage;
    public Object result;
}
