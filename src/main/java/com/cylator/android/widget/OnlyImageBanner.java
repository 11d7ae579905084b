/*
 * A BaseBanner whose items are image URLs. Each page inflates a simple layout and loads its URL
 * into a center-cropped image with the corner radius set through setCorner. No indicator is drawn,
 * and title selection does nothing.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class OnlyImageBanner extends BaseBanner<String, OnlyImageBanner> {

    private Context mContext;

    public OnlyImageBanner(Context context) {
        this(context, null, 0);
        this.mContext = context;
    }

    public OnlyImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public OnlyImageBanner(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public int customScrollSpeed() {
        // This fixed value is handed to BaseBanner as the scroll speed for page changes.
        return 1800;
    }

    /**
     * The radius starts at 0 and is read whenever a page view is created, so setCorner affects
     * only pages created after the call.
     */
    private int picCorner;
    public void setCorner(int picCorner){
        this.picCorner=picCorner;
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.adapter_simple_image, null);
        // If the position is past the end of the list, the layout is returned with no image
        // loaded.
        if (list.size() > position) {
            final String url = list.get(position);
            ImageView ivBanner = (ImageView) ViewUtils.findView(inflate, R.id.iv);
            ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);//注意：一定要设置sacleType为centerCrop，否则图片会缩在中间
            ImageDisplayUtils.displayImageRoundedRadius(url, ivBanner,picCorner);
        }
        return inflate;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

}
