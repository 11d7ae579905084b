/*
 * Pairs two UserResult objects; either field stays null unless assigned.
 */
package com.cylator.android.bean;

public class UserResultByCode {
    public UserResult user;
    public UserResult userInfo;
}
