/*
 * Two messages, an online flag, user info and a jump target.
 */
package com.cylator.android.bean;

public class CheckCustomerIsOnlineResult {
    public String message1;
    public String message2;
    public boolean isOnline;
    public UserResult userInfo;
    public BannerTypeResult jump;
}
