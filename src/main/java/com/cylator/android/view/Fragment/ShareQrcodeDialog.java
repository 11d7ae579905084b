/*
 * Shows a dialog with a bitmap built from a ShareEntity, plus two share buttons and a close
 * button. newInstance stores the entity in the fragment arguments under "data", and onCreate reads
 * it back from there. onCreateView builds the bitmap once through ShareCardGenerater.a and keeps
 * it in mQrcodeBitmap, and onClick hands that same bitmap to y.a. If no entity arrived, the dialog
 * dismisses itself before any view is inflated.
 */
package com.cylator.android.view.Fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.e;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.utils.ShareCardGenerater;
import com.cylator.android.utils.y;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ShareQrcodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ShareEntity mShareEntity;
    /**
     * Built once in onCreateView; if the generator returns null it stays null, and onClick still
     * passes that null on unchanged.
     */
    private Bitmap mQrcodeBitmap;

    public static ShareQrcodeDialog newInstance(ShareEntity shareEntity) {
        ShareQrcodeDialog contentFragment = new ShareQrcodeDialog();
        Bundle bundle = new Bundle();
        // The "data" key must match the one read in onCreate, or mShareEntity stays null and the
        // dialog closes at once.
        bundle.putSerializable("data", shareEntity);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            mShareEntity = (ShareEntity) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an entity there is nothing to render, so the dialog closes and returns no view
        // instead of inflating an empty layout.
        if (null == mShareEntity) {
            dismissAllowingStateLoss();
            return null;
        }
        // The title feature is requested here, before the dialog's content is attached, because
        // Window features must be set before content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_qrcode, container, false);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        mQrcodeBitmap = ShareCardGenerater.a(e.a(), mShareEntity.goodsName, mShareEntity.goodsPrice, mShareEntity.goodsOriginPrice, mShareEntity.weixinUrl, mShareEntity.goodsBitmap);
        if (null != mQrcodeBitmap) {
            ivQrcode.setImageBitmap(mQrcodeBitmap);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each share button dismisses first and then passes the bitmap to y.a, with 0 for
        // tv_share_wechat and 1 for tv_share_moment.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_share_wechat:
                dismissAllowingStateLoss();
                y.a(mQrcodeBitmap, 0);
                break;
            case R.id.tv_share_moment:
                dismissAllowingStateLoss();
                y.a(mQrcodeBitmap, 1);
                break;
        }
    }

    /**
     * Loads imgUrl asynchronously and, once loading completes, passes shareType, title, content,
     * clickUrl and the loaded bitmap to y.a. The start, failure and cancel callbacks are empty, so
     * a failed load produces no call at all.
     */
    private void share2Wechat(final int shareType, final String imgUrl, final String title, final String content, final String clickUrl) {
        com.nostra13.universalimageloader.core.d.a().a(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                y.a(shareType, title, content, clickUrl, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
}
