/*
 * Builds a goods share card from a ShareEntity and a goods picture, shows it, and shares it as an
 * image to WeChat, with scene 0 for the chat button and 1 for moments. newInstance stores the
 * entity in the arguments and the picture in a field; onCreate restores the entity, and
 * onCreateView asks ShareCardGenerater for the card and keeps it in mQrcodeBitmap, which the share
 * buttons then send.
 */
package com.cylator.android.ui.Fragment;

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
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.utils.ShareCardGenerater;
import com.cylator.android.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 商品二维码弹出
 *
 */
public class ShareQrcodeDialog extends BaseDialogFragment implements View.OnClickListener {

	private ShareEntity mShareEntity;
	/**
	 * Goods picture that goes onto the card; only onCreateView reads it, when it builds the card.
	 */
	private Bitmap mGoodsBitmap;
	/**
	 * Generated card, set in onCreateView and read by onClick; the dialog both shows and sends
	 * this same bitmap.
	 */
	private Bitmap mQrcodeBitmap;
    /**
     * The entity is kept in the arguments so a recreated fragment can rebuild the card; the goods
     * picture is held in memory only, so a recreated fragment builds the card without it.
     */
    public static ShareQrcodeDialog newInstance(ShareEntity entity,Bitmap goodsBitmap) {
    	ShareQrcodeDialog f = new ShareQrcodeDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", entity);
        f.mGoodsBitmap = goodsBitmap;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	mShareEntity = (ShareEntity) getArguments().getSerializable("data");
        	if (mGoodsBitmap == null)
        		mGoodsBitmap = getArguments().getParcelable("goodsBitmap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Only the entity is required here; the card can still be generated when the goods picture
    	// is missing.
    	if(mShareEntity==null){
    		dismissAllowingStateLoss();
    		return null;
    	}
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_qrcode, container, false);
        rootView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        ImageView iv_qrcode = (ImageView)rootView.findViewById(R.id.iv_qrcode);
        // The card is regenerated each time the view is created, from the entity's name, prices,
        // weixinUrl and coupon message plus the goods picture.
        mQrcodeBitmap = ShareCardGenerater.createShareCard(AppUtils.getContext(), mShareEntity.goodsName, mShareEntity.goodsPrice, mShareEntity.goodsOriginPrice, mShareEntity.weixinUrl, mGoodsBitmap, mShareEntity.couponMessage);
        // When the generator returns null the image view keeps what the layout gives it.
        if(mQrcodeBitmap!=null)
        	iv_qrcode.setImageBitmap(mQrcodeBitmap);
        return rootView;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_moment:
            	// Dismissing first does not lose the image, because the card lives in a field
            	// rather than in the views.
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(mQrcodeBitmap, 1);
                break;
            case R.id.tv_share_wechat:
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(mQrcodeBitmap, 0);
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }
    private void share2Wechat(final int position,String imagUrl,final String url,final String title,final String detail){
    	ImageLoader.getInstance().loadImage(imagUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ShareUtils.shareWebpageToWeixin(position, url, title, detail, loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
    }
}
