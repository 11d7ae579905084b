/*
 * Shows a card bitmap built elsewhere and shares that same bitmap as an image to WeChat, with
 * scene 0 for the chat button and 1 for the moment button. The bitmap is handed over through
 * newInstance as a field; onCreate only looks in the arguments when the field is empty, and
 * onCreateView closes the dialog when no bitmap is available.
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
import com.cylator.android.utils.ShareUtils;

/**
 * 分享团购
 */
public class ShareGroupQrcodeDialog extends BaseDialogFragment implements View.OnClickListener {

	private Bitmap mCardBitmap;
    /**
     * The ready-made card bitmap is held in a field and kept out of the saved state, so after
     * fragment recreation the dialog closes itself.
     */
    public static ShareGroupQrcodeDialog newInstance(Bitmap cardBitmap) {
    	ShareGroupQrcodeDialog f = new ShareGroupQrcodeDialog();
        Bundle args = new Bundle();
        f.mCardBitmap = cardBitmap;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCardBitmap == null && getArguments() != null) {
        	 mCardBitmap = getArguments().getParcelable("cardBitmap");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Without a bitmap there is nothing to show or share, so the dialog closes and inflates
    	// nothing.
    	if(mCardBitmap==null){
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
        if(mCardBitmap!=null)
        	iv_qrcode.setImageBitmap(mCardBitmap);
        return rootView;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_moment:
            	// Dismissing first does not lose the image, because the shared bitmap is held in
            	// the field rather than taken from the views.
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(mCardBitmap, 1);
                break;
            case R.id.tv_share_wechat:
            	dismissAllowingStateLoss();
            	ShareUtils.shareImageToWeixin(mCardBitmap, 0);
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

}
