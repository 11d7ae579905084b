/*
 * Shows a red-bag picture from a GiftResult and, when the picture is tapped, a bottom panel of
 * share targets. onCreateView inflates both the dialog layout and a separate share panel, hides
 * the targets that the GiftResult forbids, and wraps the panel in a BottomDialog; this fragment
 * listens to clicks in both, so onClick handles them all. WeChat and Weibo shares first load the
 * remote picture with Universal Image Loader and share from its callback, while QQ gets the
 * picture URL directly. Sharing closes only the panel; the red-bag dialog stays open until its
 * close button is tapped.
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
 * 订单红包分享弹出
 *
 */
public class ShareOrderRedBagsDialog extends BaseDialogFragment implements View.OnClickListener {

	private GiftResult giftResult;
	/**
	 * Bottom share panel built in onCreateView; it is null until then, which is why each click
	 * path checks it.
	 */
	private BottomDialog shareDialog;
	/**
	 * Argument key under which newInstance stores the GiftResult and onCreate reads it back.
	 */
	private static String SHARE_DATA = "share_data";
	private ImageView iv_pic;
	public static ShareOrderRedBagsDialog newInstance(GiftResult res) {
    	ShareOrderRedBagsDialog f = new ShareOrderRedBagsDialog();
        Bundle args = new Bundle();
        args.putSerializable(SHARE_DATA, res);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	giftResult = (GiftResult)getArguments().getSerializable(SHARE_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Without the GiftResult nothing can be shown or shared, so the dialog closes and returns
    	// no view.
    	if(giftResult==null){
    		dismissAllowingStateLoss();
    		return null;
    	}
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_share_order_red_bags_view, container, false);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        iv_pic = (ImageView)rootView.findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(this);
        // Inflated without a parent because it becomes the content of the separate BottomDialog,
        // not of this dialog.
        View shareV = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share, null);
        TextView wechatTv = (TextView)shareV.findViewById(R.id.tv_share_wechat);
        TextView momentTv = (TextView)shareV.findViewById(R.id.tv_share_moment);
        TextView qqTv = (TextView)shareV.findViewById(R.id.tv_share_qq);
        TextView weiboTv = (TextView)shareV.findViewById(R.id.tv_share_sina);
        wechatTv.setOnClickListener(this);
        momentTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        weiboTv.setOnClickListener(this);
        shareV.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // One flag hides both WeChat targets, chat and moments, while QQ and Weibo each have their
        // own flag.
        if(giftResult.forbiddenWeixin){
        	wechatTv.setVisibility(View.GONE);
        	momentTv.setVisibility(View.GONE);
        }
        if(giftResult.forbiddenQQ){
        	qqTv.setVisibility(View.GONE);
        }
        if(giftResult.forbiddenWeibo){
        	weiboTv.setVisibility(View.GONE);
        }
        shareDialog = new BottomDialog(getActivity(), shareV);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:{
            	dismissAllowingStateLoss();
                break;
            }
            case R.id.iv_pic:{
            	if(shareDialog!=null)
            		shareDialog.show();
            	// The tap is tracked under "click_pay_success_red_bag" whether or not the panel
            	// could be shown.
            	EventTracker.getInstance().trackEvent(getActivity(), "click_pay_success_red_bag");
            	break;
            }
            case R.id.tv_share_wechat:{
            	if(shareDialog!=null)
            		shareDialog.dismiss();
            	// Scene 0 is used for chat and 1 for moments below; the panel closes before the
            	// asynchronous image load starts.
            	share2Wechat(0, giftResult.pic, giftResult.weixinUrl, giftResult.title, giftResult.message);
                break;
            }
            case R.id.tv_share_moment :{
            	if(shareDialog!=null)
            		shareDialog.dismiss();
            	share2Wechat(1, giftResult.pic, giftResult.weixinUrl, giftResult.title, giftResult.message);
                break;
            }
            case R.id.tv_share_qq :{
            	if(shareDialog!=null)
            		shareDialog.dismiss();
            	// QQ receives the picture URL as is, so no image is loaded here; the text is
            	// couponShareDetail and the link is weiboShare.
            	ShareUtils.shareToQQ(getActivity(), giftResult.title, giftResult.couponShareDetail, giftResult.pic, giftResult.weiboShare);
                break;
            }
            case R.id.tv_share_sina :{
            	if(shareDialog!=null)
            		shareDialog.dismiss();
            	share2Weibo(giftResult.couponShareDetail, giftResult.weiboShare, giftResult.pic);
                break;
            }
            case R.id.tv_cancel:{
            	if(shareDialog!=null)
            		shareDialog.dismiss();
            	break;
            }
        }
    }
    /**
     * Loads the image at url asynchronously and, once it arrives, shares the text, that bitmap and
     * the weiboShare link to Weibo; a failed load shows a toast and shares nothing.
     */
    private void share2Weibo(final String text,final String weiboShare,String url){
    	ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ShareUtils.shareToSina(getActivity(), text, loadedImage, weiboShare);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
    }
    /**
     * Loads the thumbnail at imagUrl and, on success, shares a webpage link with title, detail and
     * that bitmap to the given scene; a failed or cancelled load ends without a share or message.
     */
    private void share2Wechat(final int scene,String imagUrl,final String url,final String title,final String detail){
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
				ShareUtils.shareWebpageToWeixin(scene, url, title, detail, loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
    }
}
