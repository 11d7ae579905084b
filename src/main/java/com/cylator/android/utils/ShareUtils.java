/*
 * Sends share requests to WeChat, Weibo and QQ through the SDK objects held by SocialSdkManager,
 * and records share events through EventTracker. WeChat sharing needs a Bitmap:
 * loadImageAndShareToWeixin fetches one by URL with Universal Image Loader and passes it to
 * shareWebpageToWeixin, while shareImageToWeixin sends a bitmap as an image message. Both WeChat
 * senders first check that the client is installed and show a toast if not; a null bitmap or a
 * failed thumbnail scale ends a share without any message. Each request carries its own
 * transaction string built from the current time.
 */
package com.cylator.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享
 */
public class ShareUtils {

	//////// 微信分享 ////////// 

	/** 分享至微信 */
	public static void shareWebpageToWeixin(int scene, final String webUrl,
	                                         String title, String content, final Bitmap bmp) {

		// Shows a toast and stops when WeChat is missing, before any bitmap work is done.
		if (!SocialSdkManager.isWxInstalled()) {
			ToastUtils.showToast(AppUtils.getString(R.string.toast_not_install_weixin));
			return;
		}

		// A null bitmap ends the call silently, with no toast for the user.
		if (bmp == null) {
			return;
		}

		// The card thumbnail is a scaled-down copy from BitmapHelper; a null result drops the
		// whole share.
		Bitmap thumbmpByteArray = BitmapHelper.scaleToByteLimit(bmp, 32);
		if (thumbmpByteArray == null)
			return;

		final WXImageObject imgObj = new WXImageObject(bmp);

		// The page URL travels as the message's media object, with title and content becoming the
		// card's title and description.
		WXWebpageObject webPageObject = new WXWebpageObject();
		webPageObject.webpageUrl = webUrl;

		WXMediaMessage msg = new WXMediaMessage(webPageObject);
		msg.title = title;
		msg.description = content;
		msg.setThumbImage(thumbmpByteArray);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond time is used as the transaction, so two shares started in the same
		// millisecond get the same value.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// scene is passed through unchanged; shareImageToWeixin's doc gives 0 for friends and 1
		// for moments.
		req.scene = scene;
		SocialSdkManager.getWxApi().sendReq(req);
	}

	/** 异步加载图片再分享 */
	public static void loadImageAndShareToWeixin(int scene,
	                                             final String webUrl, final String title, final String content,
	                                             String imageUrl) {
		// Copied into a final local so the anonymous listener below can read it; webUrl, title and
		// content are declared final for the same reason.
		final int senceTemp = scene;
		ImageLoader.getInstance().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					// Failed and cancelled loads leave the share unsent with no message to the
					// user.
					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						 // Runs once the loader has the bitmap, after this method has already
						 // returned, so the install check also happens only at this point.
						 shareWebpageToWeixin(senceTemp, webUrl, title, content,
								loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * 分享图片至微信
	 *
	 * @param scene 0 -- 微信好友, 1 -- 朋友圈
	 */
	public static void shareImageToWeixin(Bitmap bmp, int scene) {

		// Asks the WeChat API object directly, whereas shareWebpageToWeixin goes through
		// SocialSdkManager.isWxInstalled.
		if (!SocialSdkManager.getWxApi().isWXAppInstalled()) {
			ToastUtils.showToast(AppUtils.getString(R.string.toast_not_install_weixin));
			return;
		}

		if (bmp == null) {
			return;
		}

		// Shrinks in two steps: the picture is subsampled by BitmapHelper first, then that smaller
		// copy is scaled again for the thumbnail; bitmap1 is the image actually sent.
		Bitmap bitmap1 = BitmapHelper.subsampleToByteLimit(bmp, 10240);
		LogUtils.logDebug("BitmapSize--------" + bmp.getByteCount());

		Bitmap bitmap2 = BitmapHelper.scaleToByteLimit(bitmap1, 32);

		if (bitmap2 == null) {
			return;
		}

		// Only scenes 0 and 1 are counted; any other scene still sends but records no event.
		if (scene == 0) {
			// 微信朋友
			EventTracker.getInstance().trackEvent(AppUtils.getContext(), EventTracker.CLICK_WEIXINFRIEND_SHARE);
		} else if (scene == 1) {
			// 朋友圈
			EventTracker.getInstance().trackEvent(AppUtils.getContext(), EventTracker.CLICK_WEIXINTIMELINE_SHARE);
		}

		WXImageObject imgObj = new WXImageObject(bitmap1);
		WXImageObject imgObj1 = new WXImageObject(bitmap1);

		WXMediaMessage msg = new WXMediaMessage(imgObj1);
		msg.title = "";
		msg.description = "";
		msg.setThumbImage(bitmap2);
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "img" followed by the millisecond time, such as "img12345" at time
		// 12345.
		req.transaction = buildTransactionId("img");
		req.message = msg;
		req.scene = scene;

		SocialSdkManager.getWxApi().sendReq(req);


	}

	//////// 微信分享 end  ////

	////////// 新浪分享 //////////
	/** 分享至新浪 */
	public static void shareToSina(Activity context, String content,
	                               Bitmap bmp, String webUrl) {

		// The event is recorded before the request is built, so it counts attempts whether or not
		// the share goes through.
		EventTracker.getInstance().trackEvent(context,
				EventTracker.CLICK_SINA_SHARE);

		String text = content;
		String imageUri = "";

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		// bmp is attached as it is for the post image; only the link thumbnail below is scaled.
		imageObject.setImageObject(bmp);
		weiboMessage.imageObject = imageObject;

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.actionUrl = webUrl;
		mediaObject.description = imageUri;
		mediaObject.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
		mediaObject.title = "";

		Bitmap mybitmap = BitmapHelper
				.scaleToByteLimit(bmp, 32);
		// The link card is attached only when BitmapHelper yields a thumbnail; otherwise the post
		// carries just text and image.
		if (mybitmap != null) {

			mediaObject.setThumbImage(mybitmap);
			weiboMessage.mediaObject = mediaObject;

		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());

		request.multiMessage = weiboMessage;

		SocialSdkManager.getWeiboApi().sendRequest(context, request);

	}

	/** 上传微博 （有图片） */
	public static void uploadWeiboStatus(Oauth2AccessToken mAccessToken, String text,
	                                     Bitmap bmp, RequestListener mRequestListener) {

		// Posts a status with a picture straight to the Weibo HTTP API without opening the client;
		// the result reaches mRequestListener asynchronously, and mAccessToken must be non-null
		// because its token is read here.
		WeiboParameters requestParam = new WeiboParameters(
				"YOUR_WEIBO_APP_KEY");
		requestParam.put("access_token", mAccessToken.getToken());
		requestParam.put("status", text);
		requestParam.put("visible", "0"); // 微博的可见性。0：所有人能看，1：仅自己可见，默认为0
		requestParam.put("list_id", ""); // 微博的保护投递指定人，参数值为用户分组的组ID。
		requestParam.put("pic", bmp);
		requestParam.put("lat", "14.5");
		requestParam.put("long", "23.0");
		requestParam.put("annotations", "");

		new AsyncWeiboRunner(AppUtils.getContext()).requestAsync(
				"https://api.weibo.com/2/statuses/upload.json", requestParam,
				"POST", mRequestListener);
	}

	/////////// 微博分享 end//////
	////// 分享至QQ	/////////////

	/** 分享至QQ */
	public static void shareToQQ(Activity context, String title, String content, String imageUrl, final String targetUrl) {

		EventTracker.getInstance().trackEvent(context,
				EventTracker.CLICK_QQ_SHARE);

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				title);
		params.putString("summary",
				content);
		params.putString("targetUrl",
				targetUrl);
		params.putString("imageUrl",
				imageUrl);
		// The app's own name is sent along with the title, summary, link and image URL.
		params.putString("appName",
				AppUtils.getString(R.string.app_name));

		// The outcome is reported only by toast; an error appends the SDK's errorMessage to the
		// failure text.
		SocialSdkManager.getTencent()
				.shareToQQ(
						context,
						params,
						new IUiListener() {

							@Override
							public void onComplete(Object response) {
								ToastUtils.showToast(AppUtils.getString(R.string.toast_share_success));
							}

							@Override
							public void onError(UiError error) {
								ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed) + error.errorMessage);
							}

							@Override
							public void onCancel() {
								ToastUtils.showToast(AppUtils.getString(R.string.toast_share_cancel));
							}
						});

	}

	/**
	 * A null type yields the bare millisecond string; otherwise the type is prefixed, so "img" at
	 * time 12345 gives "img12345".
	 */
	private static String buildTransactionId(String type) {
		return ((type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis());
	}

}
