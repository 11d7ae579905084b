/*
 * Builds JSON request bodies for the account endpoints (login, registration, third-party binding,
 * password reset and verification codes) and passes each body to the inherited httpRequset along
 * with an endpoint name. Every public method runs in the same order: it writes the endpoint name
 * into the inherited currentMethod field, fills a new JSONObject, then sends. As a result,
 * currentMethod always names the most recent request made on this instance. A failure while
 * filling the JSON is only printed, and the request is still sent with whatever fields were set.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class LoginInteractor extends BaseInteractor {

    /**
     * The context and callback go straight to BaseInteractor; this class keeps no fields of its
     * own.
     */
    public LoginInteractor(Context mContext, OnResponseDataCallback callback) {
        super(mContext, callback);
    }

    /**
     * The body is {"telphone": username, "password": password}, so "u" and "p" give
     * {"telphone":"u","password":"p"}. A null argument makes JSONObject.put remove that key rather
     * than fail, so the body can be sent with a field missing.
     */
    public void login(String username, String password) {
        currentMethod = "user.login";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Uses the same endpoint as login, adding a thirdInfo object that links a Weixin account:
     * {"telphone":..,"password":..,"thirdInfo":{"weixin":{"code":code,"type":2}}}.
     */
    public void loginBindWeixin(String username, String password,String code) {
        currentMethod = "user.login";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            JSONObject thirdInfo = new JSONObject();
            JSONObject weixin = new JSONObject();
            weixin.put("code", code);
            // The integer 2 goes into the type field of every provider object in this class, and
            // loginByWeixin also sends it at the top level.
            weixin.put("type",2);
            thirdInfo.put("weixin",weixin);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }
    /**
     * Has the same shape as loginBindWeixin, but the provider key is "qq" and the credential goes
     * under "accessToken" rather than "code".
     */
    public void loginBindQQ(String username, String password,String accessToken) {
        currentMethod = "user.login";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            JSONObject thirdInfo = new JSONObject();
            JSONObject qq = new JSONObject();
            qq.put("accessToken", accessToken);
            qq.put("type",2);
            thirdInfo.put("qq",qq);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }
    /**
     * The Weibo object is the only provider object here with two credentials, accessToken and
     * openId, next to type 2.
     */
    public void loginBindWeibo(String username, String password,String accessToken,String openId) {
        currentMethod = "user.login";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            JSONObject thirdInfo = new JSONObject();
            JSONObject weibo = new JSONObject();
            weibo.put("accessToken", accessToken);
            weibo.put("openId",openId);
            weibo.put("type",2);
            thirdInfo.put("weibo",weibo);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Registration sends the login fields plus the code argument under "code".
     */
    public void registerAccount(String username, String password, String code) {
        currentMethod = "user.register";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * The accessToken argument is written under the key "code" inside the weixin object. The body
     * therefore has two "code" fields: the top-level verification code and the nested one.
     */
    public void registerAccountBindWeixin(String username, String password, String code,String accessToken) {
        currentMethod = "user.register";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            json.put("code", code);
            JSONObject thirdInfo = new JSONObject();
            JSONObject weixin = new JSONObject();
            weixin.put("code",accessToken);
            weixin.put("type",2);
            thirdInfo.put("weixin",weixin);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Nests accessToken under thirdInfo.qq, as loginBindQQ does, next to the top-level
     * verification code.
     */
    public void registerAccountBindQQ(String username, String password, String code,String accessToken) {
        currentMethod = "user.register";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            json.put("code", code);
            JSONObject thirdInfo = new JSONObject();
            JSONObject qq = new JSONObject();
            qq.put("accessToken",accessToken);
            qq.put("type",2);
            thirdInfo.put("qq",qq);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }
    /**
     * Nests accessToken and openId under thirdInfo.weibo, as loginBindWeibo does.
     */
    public void registerAccountBindWeibo(String username, String password, String code,String accessToken,String openId) {
        currentMethod = "user.register";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", username);
            json.put("password", password);
            json.put("code", code);
            JSONObject thirdInfo = new JSONObject();
            JSONObject weibo = new JSONObject();
            weibo.put("accessToken",accessToken);
            weibo.put("openId",openId);
            weibo.put("type",2);
            thirdInfo.put("weibo",weibo);
            json.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Only the phone number is sent; any registered or not answer comes back through the response,
     * not from this method.
     */
    public void checkHasRegister(String mobile) {
        currentMethod = "user.checkTelphoneHasRegister";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Unlike the bind methods, this one puts the Weixin code and type 2 at the top level of the
     * body, with no phone or password.
     */
    public void loginByWeixin(String code) {
        currentMethod = "user.loginByWeixin";
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("type",2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Sends phone, verification code and new password to code.resetPassword, which is a different
     * endpoint from the one resetPassword uses.
     */
    public void forgetPassword(String mobile, String authcode, String newPwd) {
        currentMethod = "code.resetPassword";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mobile);
            json.put("code", authcode);
            json.put("password", newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * Sends only the current and new passwords, with no phone number, to the User.resetPassword
     * endpoint.
     */
    public void resetPassword(String oldPwd, String newPwd) {
        currentMethod = "User.resetPassword";
        JSONObject json = new JSONObject();
        try {
            json.put("currentPassword", oldPwd);
            json.put("newPassword", newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    /**
     * isAudio is passed through unchecked as isVoice; this method and getRegisterCode differ only
     * in the endpoint name.
     */
    public void getForgetPwdCode(String mobile, int isAudio) {
        currentMethod = "code.getForgetPasswordCode";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mobile);
            json.put("isVoice", isAudio);//1表示语音验证码，0表示短信验证码
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

    public void getRegisterCode(String mobile, int isAudio) {
        currentMethod = "code.getRegisterCode";
        JSONObject json = new JSONObject();
        try {
            json.put("telphone", mobile);
            json.put("isVoice", isAudio);//1表示语音验证码，0表示短信验证码
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, json.toString());
    }

}
