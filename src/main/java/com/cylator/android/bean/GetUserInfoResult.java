/*
 * Wraps the user's basic profile in one field.
 */
package com.cylator.android.bean;

public class GetUserInfoResult {
    public UserResult userInfo;//用户基本信息
}
