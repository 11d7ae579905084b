/*
 * Single message string; nothing else in this holder signals success or failure.
 */
package com.cylator.android.bean;

public class QRCodeLoginResult {
    public String message;//"扫码成功，请在手机上确认登录"
}
