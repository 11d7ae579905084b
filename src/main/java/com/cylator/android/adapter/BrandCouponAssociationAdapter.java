/*
 * Vlayout section that lists brand associations. Each row shows a title, a subtitle and a banner
 * image, and tapping the image opens BrandCouponActivity with that row's activityId.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandAssociationBean;
import com.cylator.android.ui.activity.BrandCouponActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;

import java.util.List;

public class BrandCouponAssociationAdapter extends BaseVlayoutAdapter<BrandAssociationBean.AssociationDetailBean> {
    /**
     * Captured once per adapter and passed to ViewSizeUtils for each row.
     */
    private final int screenWidth = AppUtils.getScreenWidth();
    public BrandCouponAssociationAdapter(Context mContext,LayoutHelper helper, int mLayoutId, List<BrandAssociationBean.AssociationDetailBean> mListData) {
        super(mContext, helper,mLayoutId, mListData);
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, final BrandAssociationBean.AssociationDetailBean mBean, int position) {
        ImageView fiv_banner = holder.getView(R.id.fiv_banner);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_sub_title = holder.getView(R.id.tv_sub_title);
        // Empty titles are written as empty strings so a recycled row does not show the previous
        // row's text.
        if(!TextUtils.isEmpty(mBean.displayTitle)){
            tv_title.setText(mBean.displayTitle);
        } else {
            tv_title.setText("");
        }
        if(!TextUtils.isEmpty(mBean.displaySmallTitle)){
            tv_sub_title.setText(mBean.displaySmallTitle);
        } else {
            tv_sub_title.setText("");
        }
        // Sizes the banner from the screen width, the value 24 and a 1.875 ratio; ViewSizeUtils
        // decides how these combine.
        ViewSizeUtils.setViewHeight(mContext,fiv_banner,screenWidth, 24,1.875f);

        ImageDisplayUtils.displayRandomColorFaded(mBean.pic , fiv_banner);

        // The listener is replaced on each bind, so it captures the current row's bean.
        fiv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrandCouponActivity.launch(mContext,mBean.activityId);
            }
        });
    }

}
