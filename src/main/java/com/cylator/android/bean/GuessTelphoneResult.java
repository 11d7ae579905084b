/*
 * Carries the result of a phone number guess: a flag, a message, the number and its country.
 */
package com.cylator.android.bean;

/**
 * 注册登陆返回的数据
 */
public class GuessTelphoneResult {
    public boolean guessResult;
    public String message;
    public String telphone;
    public CountryResult country;
}
