/*
 * Holds only a message string, with no status or code field.
 */
package com.cylator.android.bean;

/**
 PayShareResult    微信朋友圈分享点击分享成功返回接口
 */
public class PayShareResult {
    public String message;
}
