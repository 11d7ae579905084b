package com.cylator.android.bean;

/**
 ThirdLoginResult  第三方登陆 回调结果
 */
public class ThirdLoginResult {
    /**
     * code is a String, so compare it with "200" as text, not with 200.
     */
    public String code;//200 登陆成功  != 200 需要绑定手机号
    public UserResult user;//创建用户的信息
    public String openId;
    public String accessToken;
    public boolean isBind;//false
}
