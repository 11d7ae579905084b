/*
 * Shows product images as a swipeable banner. Each item loads its URL with a progress bar. Tapping
 * an item opens ImageDetailActivity at that position, using the large-image list if one was set
 * and the displayed URL list otherwise. When setNestParent has been called, a finger going down
 * stops that parent from intercepting touches so the banner receives the swipe, and ACTION_CANCEL
 * lets the parent intercept again.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

public class ProductImageBanner extends BaseBanner<String, ProductImageBanner> {
    private ViewParent parent;
    private Context mContext;
    private ViewGroup parentView;
    /**
     * Optional large-image list used only on tap, and its indexes must match the displayed list
     * because the tapped position is passed unchanged, so tapping item 2 opens index 2 here.
     */
    private List<String> bigPicList;
    private int downX;
    private int downY;

    public ProductImageBanner(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public ProductImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ProductImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.parent = getParent();

    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateItemView(final int position) {
        View inflate = View.inflate(this.context, R.layout.adapter_simple_image, null);
        ImageView iv = ViewUtils.findView(inflate, R.id.iv);
        // FIT_CENTER scales the whole image to fit inside the view without cropping.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Positions past the end of the list return the layout with no image and no click handler.
        if (this.list.size() > position) {
            ProgressBar pb_img=ViewUtils.findView(inflate, R.id.pb_img);
            ImageDisplayUtils.displayImageWithProgress(list.get(position), iv,pb_img);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefer the large images when they were supplied
                    if (bigPicList != null) {
                        // The raw cast requires the supplied list to be an ArrayList instance.
                        ImageDetailActivity.launch(context, (ArrayList) bigPicList, position);
                    } else {
                        ImageDetailActivity.launch(context, (ArrayList) list, position);
                    }
                }
            });
        }
        return inflate;
    }

    public List<String> getBigPicList() {
        return bigPicList;
    }

    public void setBigPicList(List<String> bigPicList) {
        this.bigPicList = bigPicList;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    public void setNestParent(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown during dispatch is caught and reported as an unhandled event by
        // returning false.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (parentView != null) {
                        // Disallowing interception on the down event keeps the following move
                        // events with the banner, so a horizontal swipe pages the banner instead
                        // of scrolling the parent.
                        parentView.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (parentView != null) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            // Every action still goes through the base dispatch, which performs the paging.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
