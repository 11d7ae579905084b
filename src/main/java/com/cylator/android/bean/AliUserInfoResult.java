/*
 * Holds three strings, userid, nick and icon_url, each null until set.
 */
package com.cylator.android.bean;

public class AliUserInfoResult {
    public String userid;
    public String nick;
    public String icon_url;
}
