/*
 * Image banner built on the flyco BaseBanner that renders one center-cropped picture per
 * MainTabData.BannerEntity in the base class's list. The indicator and title hooks are left empty,
 * and the indicator view returned is null.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class SaleImageBanner extends BaseBanner<MainTabData.BannerEntity, SaleImageBanner> {
    private Context mContext;

    public SaleImageBanner(Context context) {
        // Each chained constructor assigns mContext after the three-argument one has already set
        // it to the same context.
        this(context,null,0);
        mContext = context;
    }

    public SaleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        mContext = context;
    }

    public SaleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public View onCreateItemView(int position) {
        // Inflated with no parent, so the root layout params of adapter_simple_image are not
        // applied.
        View inflate = View.inflate(context, R.layout.adapter_simple_image, null);
        final ImageView iv = (ImageView) ViewUtils.findView(inflate,R.id.iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A position past the end of the list gets a blank image, e.g. position 3 when the list
        // has two entries.
        if(list.size()>position) {
            ImageDisplayUtils.displayRandomColorFaded(list.get(position).getPic(),iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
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

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
