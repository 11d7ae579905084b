/*
 * Shows a product's picture-and-text detail page in a WebView with JavaScript on. The host
 * activity must call setPicInfoUrl only after onViewCreated has bound the WebView. onAttach keeps
 * the activity, and also keeps it as the IProductActivityHandleFragmentView handler when it
 * implements that interface.
 */
package com.cylator.android.view.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylator.android.R;
import com.cylator.android.utils.r;
import com.cylator.android.view.IProductActivityHandleFragmentView;

/**
 * 产品详情-图文详情
 */
public class ProductDetailPicInfoFragment extends BaseFragment {

    private Context mContext;
    private Activity mActivity;
    private IProductActivityHandleFragmentView productActivityHandleFragmentView;
    private WebView wv_detail;

    @Override
    public int getContentView() {
        return R.layout.fragment_product_detail_pic_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wv_detail=(WebView)view.findViewById(R.id.wv_detail);

        wv_detail.getSettings().setJavaScriptEnabled(true);
        // Returning false makes the WebView load links tapped inside the page itself, instead of
        // handing them to another app.
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    public void setPicInfoUrl(String url) {
        // wv_detail is null until onViewCreated runs, so calling this earlier throws a
        // NullPointerException.
        wv_detail.loadUrl(url);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // The handler field stays null when the activity does not implement the interface; either
        // outcome is only logged.
        if (activity instanceof IProductActivityHandleFragmentView) {
            this.productActivityHandleFragmentView = (IProductActivityHandleFragmentView) activity;
            r.b("get-----IProductActivityHandleFragmentView------success");
        }else {
            r.b("get-----IProductActivityHandleFragmentView------fail");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }
}
