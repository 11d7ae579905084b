/*
 * Customises the chatting page for messages whose body content is a JSON object describing a
 * product. getCustomMessageView turns its pic, goodsName and price fields into a product card, and
 * onCustomMessageClick opens its url field in WebViewActivity. Each parses the body on its own,
 * and any parse error just leaves the fields empty.
 */
package com.cylator.android.widget;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;

import org.json.JSONObject;

/**
 * 会话页面功能的定义
 *
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion {

	public ChattingOperationCustomSample(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String urlString, YWConversation conversation) {
		// Every URL click is only logged, and true is returned for all of them.
		LogUtils.logDebug("onUrlClick:"+urlString);
		return true;
    }

    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {

    }

    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
		View v = null;

		String pic = "", goodsName = "", price = "";
		try {
			String content = message.getMessageBody().getContent();
			// Keys are read in order and getString throws on a missing key, so a body with pic but
			// no goodsName keeps pic and leaves goodsName and price empty.
			JSONObject obj = new JSONObject(content);
			pic = obj.getString("pic");
			goodsName = obj.getString("goodsName");
			price = obj.getString("price");
		} catch (Exception e) {

		}

		// Without a picture no card is built and null is returned, even when name and price are
		// present.
		if(!TextUtils.isEmpty(pic)) {
			v = View.inflate(AppUtils.getContext(), R.layout.view_service_product_content, null);
			ImageView ivPic = (ImageView) v.findViewById(R.id.iv_pic);
			TextView tvName = (TextView) v.findViewById(R.id.tv_goods_name);
			TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);

			if (!TextUtils.isEmpty(pic)) {
				ImageDisplayUtils.displayImage(pic, ivPic);
			}
			if (!TextUtils.isEmpty(goodsName)) {
				tvName.setText(goodsName);
			}
			if (!TextUtils.isEmpty(price)) {
				// The price is shown with a yuan sign in front, so "12.5" becomes "¥12.5".
				tvPrice.setText("¥" + price);
			}
		}
		return v;
	}

	@Override
	public void onCustomMessageClick(Fragment fragment, YWMessage message) {
		String url = null;
		try {
			String content = message.getMessageBody().getContent();
			JSONObject obj = new JSONObject(content);
			url = obj.getString("url");
		} catch (Exception e) {

		}
		// A missing url key or an unparsable body leaves url null, so the click does nothing.
		if(!TextUtils.isEmpty(url)) {
			WebViewActivity.launch(fragment.getActivity(), url);
		}
	}
}
