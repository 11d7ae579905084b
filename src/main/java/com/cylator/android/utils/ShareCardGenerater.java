/*
 * Renders a square share-card bitmap for a product. It inflates the share layout into a CartView,
 * fills in name, coupon text, price, original price, product image and a QR code of the URL, then
 * measures and lays the view out off screen at screen width by screen width and draws it onto an
 * RGB_565 bitmap. createQrCode is public on its own too and returns null for an empty URL, in
 * which case the card keeps the layout's own QR image.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ShareCardGenerater {
	public static Bitmap createShareCard(Context context, String title, String price, String originPrice, String url,
			Bitmap editBitmap, String couponMessage) {

		// CartView binds its fields in the constructor, so they can be used at once.
		CartView view = new CartView(context);
		view.tv_goods_name.setText(title);

		if (!TextViewUtils.isBlankText(couponMessage)) {
			view.tv_coupon_message.setVisibility(View.VISIBLE);
			view.tv_coupon_message.setText(couponMessage);
		} else {
			view.tv_coupon_message.setVisibility(View.GONE);
		}

		// A blank price leaves the layout's own price text in place.
		if (!TextViewUtils.isBlankText(price)) {
			view.tv_goods_price.setText("¥" + TextViewUtils.parseIntOrDefault(price));
		}
		view.iv_goods.setImageBitmap(editBitmap);
		TextViewUtils.setStrikeThrough(view.tv_goods_origin_price);
		if (TextUtils.isEmpty(originPrice)) {
			view.tv_goods_origin_price.setVisibility(View.GONE);
		} else {
			view.tv_goods_origin_price.setText("¥" + TextViewUtils.parseIntOrDefault(originPrice));
			view.tv_goods_origin_price.setVisibility(View.VISIBLE);
		}

		Bitmap qrcode = createQrCode(url);
		if (qrcode != null) {
			view.iv_qrcode.setImageBitmap(qrcode);
		}

		int screenWidth = AppUtils.getScreenWidth();
		// The view is never attached to a window, so it needs an explicit measure and layout
		// before draw; both sides are forced to exactly the screen width, e.g. 1080x1080.
		view.rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY));
		view.rootView.layout(0, 0, view.rootView.getMeasuredWidth(), view.rootView.getMeasuredHeight());

		// Same size as the measured view, so the card fills the bitmap; RGB_565 stores 2 bytes per
		// pixel and no alpha.
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		view.rootView.draw(canvas);
		return bitmap;
	}

	/**
	 * Fields are package-private so the binder class in this package can assign them.
	 */
	static class CartView {
		@Bind(R.id.iv_logo)
		ImageView iv_logo;
		@Bind(R.id.iv_goods)
		ImageView iv_goods;
		@Bind(R.id.iv_qrcode)
		ImageView iv_qrcode;
		@Bind(R.id.tv_goods_price)
		TextView tv_goods_price;
		@Bind(R.id.tv_goods_origin_price)
		TextView tv_goods_origin_price;
		@Bind(R.id.tv_goods_name)
		TextView tv_goods_name;
		@Bind(R.id.tv_coupon_message)
		TextView tv_coupon_message;

		View rootView;

		public CartView(Context context) {
			rootView = View.inflate(context, R.layout.layout_share_cart, null);
			ButterKnife.bind(this, rootView);
		}
	}

	public static Bitmap createQrCode(String url) {
		Bitmap bitmap = null;
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			// The QR side in pixels comes from a dimension resource and sets both the matrix and
			// bitmap size.
			int QR_WIDTH = AppUtils.getDimensionPixelSize(R.dimen.share_qrcode_height);
			LogUtils.logDebug("jlb QR_WIDTH:" + QR_WIDTH);
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets URLs with non-ASCII characters be encoded.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
			// 二维矩阵转为一维像素数组
			int[] pixels = new int[QR_WIDTH * QR_WIDTH];
			for (int y = 0; y < QR_WIDTH; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black, the rest opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.RGB_565);

			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
