/*
 * Shows a product's picture-and-text detail page in a WebView, once a caller supplies its URL
 * through setPicInfoUrl. The WebView is set up in onViewCreated, so the URL can only be loaded
 * after the view exists. On attach, the host activity is kept and, if it implements
 * IProductActivityHandleFragmentView, also kept as that interface.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylator.android.R;
import com.cylator.android.ui.interfaces.IProductActivityHandleFragmentView;
import com.cylator.android.utils.LogUtils;

/**
 * 商品详情图文信息
 */

public class ProductDetailPicInfoFragment extends BaseFragment {
	private Activity mActivity;
	private Context mContext;
	private IProductActivityHandleFragmentView productActivityHandleFragmentView;
	private WebView wv_detail;

	@Override
	public int getContentView() {
		return R.layout.fragment_product_detail_pic_info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		wv_detail = (WebView)view.findViewById(R.id.wv_detail);
		// JavaScript is switched on so that script-driven detail pages render.
		wv_detail.getSettings().setJavaScriptEnabled(true);
		// Returning false from shouldOverrideUrlLoading keeps every link navigation inside this
		// WebView instead of handing it to another app.
		wv_detail.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	public void setPicInfoUrl(String picInfoUrl) {
		// wv_detail is assigned only in onViewCreated, so calling this before the view is created
		// throws a NullPointerException.
		wv_detail.loadUrl(picInfoUrl);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// If the activity does not implement the interface, the field stays null and only a debug
		// line records the failure.
		if(activity instanceof IProductActivityHandleFragmentView){
			productActivityHandleFragmentView = (IProductActivityHandleFragmentView)activity;
			LogUtils.logDebug("get-----IProductActivityHandleFragmentView------success");
		}else{
			LogUtils.logDebug("get-----IProductActivityHandleFragmentView------fail");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
