/*
 * Builds the JSON bodies for account, verification-code, coupon, browsing-history and recharge
 * requests, and passes each one with its method name to the inherited httpRequset. Every public
 * method first writes its method name into the inherited currentMethod, so that field always holds
 * the name of the most recent request. A failing JSON put is only printed, and the request is
 * still sent with whatever fields were added before the failure.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class MyInteractor extends BaseInteractor {

	public MyInteractor(Context mContext, OnResponseDataCallback mDataPresenter) {
		super(mContext,mDataPresenter);
	}
	
	public void login(String telphone, String password) {
		// Sends a body such as {"telphone":"…","password":"…"}; the two values are passed through
		// unchanged.
		currentMethod = "user.login";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
			jsonObj.put("password", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}

	public void registerAccount(String telphone, String password, String code) {
		currentMethod = "user.register";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
			jsonObj.put("password", password);
			// The register body combines the same two login fields with the verification code the
			// user received.
			jsonObj.put("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}

	public void getRegisterCode(String telphone) {
		currentMethod = "code.getRegisterCode";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	/**
	 * 判断是否已注册
	 * @param telphone
	 */
	public void checkHasRegister(String telphone){
		currentMethod = "user.checkTelphoneHasRegister";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	/**
	 * 提交修改密码请求
	 * @param telphone
	 * @param code
	 * @param password
	 */
	public void resetPassword(String telphone,String code,String password){
		currentMethod = "code.resetPassword";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
			jsonObj.put("code", code);
			jsonObj.put("password", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	/**
	 * 获取用户忘记密码验证码
	 * @param telphone
	 */
	public void getForgetPwdCode(String telphone){
		currentMethod = "code.getForgetPasswordCode";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("telphone", telphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	
	/**
	 * 获取用户优惠券列表
	 * @param type
	 * @param page
	 */
	public void listCoupon(int type, int page) {
		currentMethod = "user.listCoupon";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", type);
			jsonObj.put("page", page);
			// Page size is fixed at 20 here; page is sent exactly as given, so the caller decides
			// whether counting starts at 0 or 1.
			jsonObj.put("perPage", 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	
	/**
	 * 获取用户中心首页数据
	 */
	public void listIndex(){
		currentMethod = "user.listIndex";
		// This call sends an empty string as the body, not an empty JSON object.
		httpRequset.sendRequest(currentMethod, "");
	}
	/**
	 * 用户充值接口。
	 */
	public void charge(String oid,double price,String payWay){
		currentMethod = "user.charge";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("oid", oid);
			// JSONObject.put with a double throws for NaN or infinite values; that exception is
			// caught below, so such a price sends a body with only oid.
			jsonObj.put("price", price);
			jsonObj.put("payWay", payWay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	/**
	 * 获取浏览记录
	 * @param page
	 */
	public void viewHistory(int page){
		currentMethod = "user.viewHistory";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("page", page);
			// History pages hold 10 items, unlike the 20 used for coupons.
			jsonObj.put("perPage", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, jsonObj.toString());
	}
	/**
	 * 清空浏览记录
	 */
	public void deleteHistory(){
		currentMethod = "user.deleteHistory";
		// Clearing the history needs no parameters, so the body is an empty string.
		httpRequset.sendRequest(currentMethod, "");
	}
}
