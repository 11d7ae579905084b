/*
 * Shows a group-buy card for a ShareEntity: the goods picture, name, required member count, group
 * and single prices, plus a QR code that createQRImage draws locally from the entity's weixinUrl
 * with ZXing. newInstance puts the entity in the arguments and hands the picture over through a
 * field, onCreate restores the entity, and onCreateView fills the views. When a share button is
 * tapped, onClick captures the scroll view holding the card as one bitmap and passes it to
 * ShareUtils.shareImageToWeixin, with scene 0 for the chat button and 1 for the moment button.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ShareUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 分享团购
 */
public class ShareGroupDetailCardDialog extends BaseDialogFragment implements View.OnClickListener {
   
	
    
	private ShareEntity mShareEntity;
	/**
	 * Goods picture; when it is null onCreateView closes the dialog instead of building the card.
	 */
	private Bitmap mPicBitmap;
	/**
	 * Root of the card layout; its drawn content is what the share buttons send as an image.
	 */
	private ScrollView sc_root;
	private ViewGroup vg_bottom;
	private ViewGroup vg_qrcode;
    /**
     * The entity travels in the fragment arguments, so it comes back when the framework
     * recreates the fragment. The picture is held in a field only, so a recreated dialog has none.
     */
    public static ShareGroupDetailCardDialog newInstance(ShareEntity entity,Bitmap picBitmap) {
    	ShareGroupDetailCardDialog f = new ShareGroupDetailCardDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", entity);
        f.mPicBitmap = picBitmap;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	mShareEntity = (ShareEntity) getArguments().getSerializable("data");
            if (mPicBitmap == null) {
                mPicBitmap = getArguments().getParcelable("picBitmap");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// With no picture, as after the framework recreates the fragment, the card cannot be
    	// drawn, so the dialog dismisses itself and returns no view.
    	if(mPicBitmap == null){
    		dismissAllowingStateLoss();
    		return null;
    	}
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_gourp_detail_qrcode, container, false);
        sc_root = (ScrollView)rootView.findViewById(R.id.sc_root);
        vg_qrcode = (ViewGroup)rootView.findViewById(R.id.vg_qrcode);
        vg_bottom = (ViewGroup)rootView.findViewById(R.id.vg_bottom);
        rootView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        ImageView iv_goods = (ImageView)rootView.findViewById(R.id.iv_goods);
        ImageView iv_qrcode = (ImageView)rootView.findViewById(R.id.iv_qrcode);
        TextView tv_goods_name = (TextView)rootView.findViewById(R.id.tv_goods_name);
        TextView tv_require_count = (TextView)rootView.findViewById(R.id.tv_require_count);
        TextView tv_group_price = (TextView)rootView.findViewById(R.id.tv_group_price);
        TextView tv_single_price = (TextView)rootView.findViewById(R.id.single_price);
        tv_goods_name.setText(mShareEntity.goodsName);
        iv_goods.setImageBitmap(mPicBitmap);
        // Numbers are turned into text by string concatenation, so a requireNumber of 3 shows as
        // "3".
        tv_require_count.setText(""+mShareEntity.requireNumber);
        tv_group_price.setText(""+mShareEntity.groupPrice);
        PriceTextHelper.setLabeledText(tv_single_price,mShareEntity.buyNowPrice, AppUtils.getString(R.string.group_single_buy_title),true);
		Bitmap qrcodeBmp = createQRImage(getActivity(), mShareEntity.weixinUrl);
        // A null result, from an empty URL or an encoding failure, leaves the QR image view as the
        // layout defines it.
        if (qrcodeBmp != null) {
        	iv_qrcode.setImageBitmap(qrcodeBmp);
        }
        return rootView;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_moment:
            	// The card is captured before dismissal, while the dialog's views are still in
            	// place; the bitmap, not the views, is then shared.
            	Bitmap screenBitmap = BitmapHelper.captureScrollView(sc_root);
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(screenBitmap, 1);
                break;
            case R.id.tv_share_wechat:
            	Bitmap screenBitmap2 = BitmapHelper.captureScrollView(sc_root);
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(screenBitmap2, 0);
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }
    /**
     * Encodes url as a square QR code in UTF-8 and paints it into an RGB_565 bitmap, one pixel per
     * matrix cell; returns null for a null or empty url and when ZXing throws WriterException.
     */
    private Bitmap createQRImage(Context context, String url) {

        Bitmap qrBitmap = null;
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // Width and height both come from one dimension resource, so the code is square and
            // the matrix is requested at that exact pixel size.
            int qr_width = AppUtils.getDimensionPixelSize(R.dimen.divide_space_90);
            int qr_height = qr_width;
            LogUtils.logDebug("dev QR_WIDTH:" + qr_width);
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 设置字符编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix martix = writer.encode(url,
                    BarcodeFormat.QR_CODE, qr_width, qr_height, hst);

            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[qr_width * qr_height];
            // Row-major fill: cell (x, y) goes to index y * width + x, so with a width of 4 the
            // cell at x = 2, y = 1 lands at index 6; set cells become opaque black, clear ones
            // opaque white.
            for (int y = 0; y < qr_height; y++) {
                for (int x = 0; x < qr_width; x++) {
                    if (martix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * qr_width + x] = 0xff000000;
                    } else {
                        pixels[y * qr_width + x] = 0xFFFFFFFF;
                    }
                }
            }
            // 生成二维码图片
            qrBitmap = Bitmap.createBitmap(qr_width, qr_height,
                    Bitmap.Config.RGB_565);
            // The stride equals the width because the array holds the rows back to back with no
            // padding.
            qrBitmap.setPixels(pixels, 0, qr_width, 0, 0, qr_width,
                    qr_height);
        } catch (WriterException e) {

            e.printStackTrace();
        }
        return qrBitmap;
    }

}
