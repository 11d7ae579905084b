/*
 * Drives the account screens: login, phone registration checks, coupons and the user index. Each
 * call is forwarded to a MyInteractor, and every reply comes back through the one callback built
 * in createCallback. That callback parses the raw JSON, switches on the action name and treats
 * errCode 200 as success; it then stores login keys in AppSettings, or maps the reply with Gson
 * and hands it to the view, or sends errMessage to the view. Login is the only call that shows a
 * progress indicator, so only login replies and errors hide it.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.MyInteractor;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.ui.interfaces.IMyView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyPresenter {
	
	private Context context;
	private IMyView view;
	private MyInteractor interactor;
	/**
	 * Hold the last coupon and user index replies that were parsed; the same objects are also
	 * handed to the view.
	 */
	private CouponEntity couponEntity;
	private UserIndex userIndex;
	
	public MyPresenter(Context context, IMyView view) {
		this.context = context;
		this.view = view;
		// The callback is created here, so every reply from this interactor passes through it.
		interactor = new MyInteractor(this.context, createCallback());
	}
	
	public void login(String uid, String pwd){
		// hideProgress is called when the login reply or its error arrives.
		view.showProgress();
		interactor.login(uid, pwd);
	}
	
	public void checkHasRegister(String phone){
		interactor.checkHasRegister(phone);
	}
	
	private BaseInteractor.OnResponseDataCallback createCallback(){
		BaseInteractor.OnResponseDataCallback callback = new BaseInteractor.OnResponseDataCallback() {
			
			@Override
			public void responseOK(String action, String json, String messsgae) {
				try {
					JSONObject obj = new JSONObject(json);
					// optInt falls back to 0 when errCode is missing, so such a reply takes the
					// error branch.
					int errCode = obj.optInt("errCode");
					String errMessage = obj.optString("errMessage");
					switch (action) {
					case "user.login":
						if(errCode == 200){
							// If result or user is absent, optJSONObject returns null and the
							// chained call throws; getString also throws when the key is missing.
							// Both land in the catch below, which hides progress and reports a
							// network error.
							String skey = obj.optJSONObject("result").optJSONObject("user").getString("skey");
							String uid = obj.optJSONObject("result").optJSONObject("user").getString("uid");
							AppSettings.getInstance().setSkey(skey);
							AppSettings.getInstance().setUid(uid);
							view.hideProgress();
						}else{
							view.hideProgress();
							view.responseErrMessage(errMessage);
						}
						break;
					case "user.register":
						
						break;
					case "user.checkTelphoneHasRegister":
						if(errCode == 200){
							// optBoolean falls back to false, so a missing result is reported as
							// yet_register.
							boolean hasRegisger = obj.optBoolean("result");
							if(hasRegisger){
								view.responseCallback(StateEnum.has_register);
							}else{
								view.responseCallback(StateEnum.yet_register);
							}
						}else{
							view.responseErrMessage(errMessage);
						}
						break;
					case "code.getRegisterCode":
						
						break;
					case "code.resetPassword":
						break;
					case "user.listCoupon":
						if(errCode == 200){
							Gson gson = new Gson();
							// Gson maps the whole reply JSON, not only its result object.
							couponEntity = gson.fromJson(json, CouponEntity.class);
							view.callbackData(couponEntity);
						}else{
							view.responseErrMessage(errMessage);
						}
						break;
					case "user.listIndex":
						if(errCode == 200){
							Gson gson = new Gson();
							userIndex = gson.fromJson(json, UserIndex.class);
							view.callbackData(userIndex);
						}else{
							view.responseErrMessage(errMessage);
						}
						break;
					case "user.charge":
						if(errCode == 200){
							Gson gson = new Gson();
							// A charge reply is mapped as a UserIndex and replaces the stored
							// userIndex.
							userIndex = gson.fromJson(json, UserIndex.class);
							view.callbackData(userIndex);
						}else{
							view.responseErrMessage(errMessage);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while parsing or dispatching still closes the login progress
					// before the generic network error message is shown.
					if("user.login".equals(action)){
						view.hideProgress();
					}
					view.responseErrMessage(AppUtils.getString(R.string.network_err));
				}
			}
			
			@Override
			public void responseError(String action, VolleyError error) {
				if("user.login".equals(action)){
					view.hideProgress();
				}
				// Network errors get the same resource message for every action; only login also
				// hides progress.
				view.responseErrMessage(AppUtils.getString(R.string.network_err));
			}
		};
		return callback;
	}
	
	public void registerAccount(String phone, String code, String password){
		interactor.registerAccount(phone, code, password);
	}
	
	public void getRegisterCode(String phone){
		interactor.getRegisterCode(phone);
	}
	
	public void resetPassword(String phone, String code, String password){
		interactor.resetPassword(phone, code, password);
	}
	
	public void getForgetPwdCode(String phone){
		interactor.getForgetPwdCode(phone);
	}
	public void listCoupon(int pageIndex, int pageTotal){
		interactor.listCoupon(pageIndex, pageTotal);
	}
	
	public void loadImage(ImageView iv, String url){
		// The default-image argument is fixed at 1 here, whereas ProductListPresenter lets its
		// caller choose it.
		interactor.loadImage(iv, url, 1);
	}
	
	public void listIndex(){
		interactor.listIndex();
	}
}
