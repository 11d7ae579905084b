/*
 * Sends product requests through the inherited httpRequset. Each request method first sets the
 * shared currentMethod field to the API method name, then sends a JSON body of pid, productNum and
 * attrId. oneKeyBuyNow sends nothing. It opens the login screen when no one is logged in, and the
 * settle-account screen otherwise.
 */
package com.cylator.android.modle;

import android.content.Context;

import com.cylator.android.application.AppSettings;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class ColorCategoryInteractor extends BaseInteractor {

	public ColorCategoryInteractor(Context context, OnResponseDataCallback callback) {
		super(context, callback);

	}

	public void loadSizesByColor(int pid, String attrId) {
		currentMethod = "product.chooseItem";
		JSONObject contentJson = new JSONObject();
		try {
			contentJson.put("pid", pid);
			// The size lookup always asks for a quantity of 1.
			contentJson.put("productNum", 1);
			contentJson.put("attrId", attrId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, contentJson.toString());
	}

	public void addToCart(int pid, int productNum, String attrId) {
		currentMethod = "product.addItem";
		JSONObject contentJson = new JSONObject();
		try {
			contentJson.put("pid", pid);
			contentJson.put("productNum", productNum);
			contentJson.put("attrId", attrId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.sendRequest(currentMethod, contentJson.toString());
	}

	public void oneKeyBuyNow(int pid, int pronum, String attrId) {
		if (!AppSettings.getInstance().isLoggedIn()) {
			LoginActivity.launch(mContext);
		} else {
			ArrayList<String> opts = new ArrayList<>();
			// Each option joins pid and attrId with an underscore. For example, pid 12 and attrId
			// "5" give "12_5".
			opts.add(pid + "_" + attrId);
			SettleAccountActivity.launchToOneKeyBuy(mContext, opts, pronum);
		}
	}
}
