/*
 * Wraps one BannerTypeResult in layer and carries nothing else.
 */
package com.cylator.android.bean;

//RegistSuccessLayer  注册成功弹层。
public class RegistSuccessLayer {
    public BannerTypeResult layer;
}
