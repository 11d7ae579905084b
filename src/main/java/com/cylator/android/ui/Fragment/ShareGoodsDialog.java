/*
 * Presents a GiftResult in a dialog with close and share buttons. Its content and channel links
 * come from arguments set by newInstance. The share button opens a BottomDialog of channel
 * buttons, and the dialog hides the channels that the result forbids. For image channels, the
 * picture is loaded with Universal Image Loader and the bitmap is passed to ShareUtils. A type of
 * "shareOrder" swaps the title and button text, hides the coupon block and shows the envelope
 * image, and also records a click event.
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
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 支付成功分享
 */
public class ShareGoodsDialog extends BaseDialogFragment implements View.OnClickListener {
	private static String SHARE_DATA = "share_data";
	private static String SHARE_TYPE = "share_type";
	/**
	 * Read from the arguments in onCreate; when it is null, the dialog dismisses itself in
	 * onCreateView.
	 */
	private GiftResult giftResult;
	private BottomDialog shareDialog;
	// 用于判断是分享页面还是支付成功页面
	private String type;

	public static ShareGoodsDialog newInstance(GiftResult result, String type) {
		ShareGoodsDialog fragment = new ShareGoodsDialog();
		Bundle args = new Bundle();
		args.putSerializable(SHARE_DATA, result);
		args.putString(SHARE_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			giftResult = (GiftResult) getArguments().getSerializable(SHARE_DATA);
			type = getArguments().getString(SHARE_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning right after dismissing keeps the rest of view creation from reading a null
		// giftResult.
		if (giftResult == null) {
			dismissAllowingStateLoss();
			return null;
		}
		// The no-title feature is requested before any content is attached, and the transparent
		// window background lets the layout's own shape show.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_share_goods, container, false);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.tv_share).setOnClickListener(this);

		//分享选择布局
		View layoutShare = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share, null);
		TextView tv_share_wechat = (TextView) layoutShare.findViewById(R.id.tv_share_wechat);
		TextView tv_share_moment = (TextView) layoutShare.findViewById(R.id.tv_share_moment);
		TextView tv_share_qq = (TextView) layoutShare.findViewById(R.id.tv_share_qq);
		TextView tv_share_sina = (TextView) layoutShare.findViewById(R.id.tv_share_sina);
		// All channel buttons and cancel go to the same onClick dispatcher as the main dialog's
		// buttons.
		tv_share_wechat.setOnClickListener(this);
		tv_share_moment.setOnClickListener(this);
		tv_share_qq.setOnClickListener(this);
		tv_share_sina.setOnClickListener(this);
		layoutShare.findViewById(R.id.tv_cancel).setOnClickListener(this);
		//隐藏被禁止的分享渠道
		if(giftResult.forbiddenWeixin){
			tv_share_wechat.setVisibility(View.GONE);
			tv_share_moment.setVisibility(View.GONE);
		}
		if(giftResult.forbiddenQQ){
			tv_share_qq.setVisibility(View.GONE);
		}
		if(giftResult.forbiddenWeibo){
			tv_share_sina.setVisibility(View.GONE);
		}
		// The chooser is built once per view creation and only shown when tv_share is tapped.
		shareDialog = new BottomDialog(getActivity(), layoutShare);

		initData(view);
		return view;
	}

	private void initData(View rootView) {
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		tv_content.setText(giftResult.couponShareDetail);
		TextView tv_price = (TextView) rootView.findViewById(R.id.tv_price);
		tv_price.setText(giftResult.price);

		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		ImageView iv_share_img = (ImageView) rootView.findViewById(R.id.iv_share_tip);
		TextView tv_share = (TextView) rootView.findViewById(R.id.tv_share);
		ViewGroup vgCouponCode = (ViewGroup) rootView.findViewById(R.id.vg_coupon);
		ImageView ivBag = (ImageView) rootView.findViewById(R.id.iv_red_envelope);
		// Outside "shareOrder", the coupon block and envelope image keep their layout visibility.
		if("shareOrder".equals(type)){
			tv_title.setText(AppUtils.getString(R.string.goods_share_title));
			iv_share_img.setImageResource(R.drawable.icon_share_monkey);
			tv_share.setText(AppUtils.getString(R.string.throw_bag));
			vgCouponCode.setVisibility(View.GONE);
			ivBag.setVisibility(View.VISIBLE);
		}else{
			tv_title.setText(AppUtils.getString(R.string.share_present));
			iv_share_img.setImageResource(R.drawable.icon_share_monkey);
		}
	}

	@Override
	public void onClick(View v) {
		// Each channel case dismisses the chooser before sharing, and the null checks cover clicks
		// made before the chooser exists.
		switch (v.getId()) {
			case R.id.iv_close:
				dismissAllowingStateLoss();
				break;
			case R.id.tv_share:
				if (shareDialog != null) {
					shareDialog.show();
				}
				if("shareOrder".equals(type)){
					EventTracker.getInstance().trackEvent(getActivity(), "click_pay_success_red_bag");
				}
				break;
			case R.id.tv_share_wechat:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				// The first argument, 0 or 1, is the only difference between the two buttons and
				// is passed unchanged to ShareUtils.
				share2Wechat(0, giftResult.pic, giftResult.weixinUrl, giftResult.title, giftResult.message);
				break;
			case R.id.tv_share_moment:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				share2Wechat(1, giftResult.pic, giftResult.weixinUrl, giftResult.title, giftResult.message);
				break;
			case R.id.tv_share_qq:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				// This channel passes the picture URL straight to ShareUtils, with no bitmap
				// preload, and uses weiboShare as its link.
				ShareUtils.shareToQQ(getActivity(), giftResult.title, giftResult.couponShareDetail, giftResult.pic, giftResult.weiboShare);
				break;
			case R.id.tv_share_sina:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				share2Weibo(giftResult.couponShareDetail,giftResult.weiboShare,giftResult.pic);
				break;
			case R.id.tv_cancel:
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	private void share2Weibo(final String text, final String weiboUrl, final String pic) {
		// The bitmap loads asynchronously, so the share happens later in onLoadingComplete; a
		// failed load shows a toast and shares nothing.
		ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {

				ShareUtils.shareToSina(getActivity(), text, bitmap, weiboUrl);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	private void share2Wechat(final int type, final String pic, final String url, final String title, final String message) {
		// The type argument here shadows the class field of the same name. A failed or cancelled
		// image load ends silently, with no share and no message.
		ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				ShareUtils.shareWebpageToWeixin(type,url, title, message,loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

}
