package com.cylator.android.bean;

/**
 SuccessResult  已登录用户对百分点的同步
 */
public class SuccessResult {
}
