/*
 * Issues the address-book and region calls. Each method first sets the inherited currentMethod and
 * then sends a parameter string through the inherited httpRequset. That string is JSON, or an
 * empty string when the call takes no parameters. No method returns a value, and each call relies
 * on the context and callback given to BaseInteractor.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

public class UserAddressInteractor extends BaseInteractor {
    public UserAddressInteractor(Context context, OnResponseDataCallback onResponseDataCallback) {
        super(context, onResponseDataCallback);
    }

    /**
     * 加载用户收货地址列表
     */
    public void loadUserAddress() {
        currentMethod = "user.listAddress";
        // The empty string, not "{}", stands for "no parameters" here and in loadRegion.
        httpRequset.request(currentMethod, "");
    }


    /**
     * 加载地区列表
     */
    public void loadRegion() {
        currentMethod = "region.listAll";
        httpRequset.request(currentMethod, "");
    }

    /**
     * 编辑用户收货地址
     */
    public void editAddress(int aid, String name, String phone, String idcard, int province, int city, int county, String detailedAddress, int postcode, int applyDefault,
                            String photoFrontUrl, String photoBackUrl, Bitmap front, Bitmap back, String fileFrontName, String fileBackName) {
        // The photoFrontUrl and photoBackUrl keys take their values from fileFrontName and
        // fileBackName.
        currentMethod = "user.editAddress";
        JSONObject params = new JSONObject();
        JSONObject photoFrontUrlParam = new JSONObject();
        JSONObject photoBackUrlParam = new JSONObject();
        try {
            params.put("aid", aid);
            params.put("name", name);
            params.put("phone", phone);
            params.put("idcard", idcard);
            params.put("address", detailedAddress);
            params.put("province", province);
            params.put("city", city);
            params.put("photoFrontUrl",fileFrontName);
            params.put("photoBackUrl",fileBackName);
            // A county of -1 means no county, and the key is then left out of the body. For
            // example, county 0 is still sent but -1 is not.
            if (county != -1) { //不为空
                params.put("county", county);
            }
            params.put("post", postcode);
            params.put("isDefault", applyDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any put throws, the keys added before it are still sent.
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 删除用户收货地址
     */
    public void deleteAddress(int aid) {
        // The body is just {"aid":aid}.
        currentMethod = "user.deleteAddress";
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }

    /**
     * 设置用户默认收货地址
     */
    public void setDefaultAddress(int aid) {
        // Same body shape as deleteAddress; only the method name differs.
        currentMethod = "user.setDefaultAddress";
        JSONObject params = new JSONObject();
        try {
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, params.toString());
    }
}
