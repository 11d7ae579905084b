/*
 * Vlayout section for one ActivityDataBean that shows its banner image with a title, a subtitle
 * and an overlay image.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ActivityDataBean;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;

public class BrandCouponBannerAdapter extends OneBaseVlayoutAdapter<ActivityDataBean> {


    public BrandCouponBannerAdapter(Context mContext, int mLayoutId,ActivityDataBean data) {
        super(mContext, mLayoutId, data);
    }


    @Override
    public void onelayoutconvert( BaseVlayoutViewHolder holder,  ActivityDataBean mBean, int position) {
        ImageView fiv_banner = holder.getView(R.id.fiv_banner);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_sub_title = holder.getView(R.id.tv_sub_title);
        ImageView iv_banner_mock = holder.getView(R.id.iv_banner_mock);
        // The overlay is made visible first because a reused view may still have it hidden from an
        // earlier bind. Only an empty displayTitle hides it again.
        iv_banner_mock.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(mBean.displayTitle)){
            tv_title.setText(mBean.displayTitle);
        } else {
            tv_title.setText("");
            iv_banner_mock.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mBean.displaySmallTitle)){
            tv_sub_title.setText(mBean.displaySmallTitle);
        } else {
            tv_sub_title.setText("");
        }
        // Uses the inherited screenWidth and the 1.875 ratio, passing 0 where the association list
        // passes 24.
        ViewSizeUtils.setViewHeight(mContext,fiv_banner,screenWidth,0, 1.875f);

        ImageDisplayUtils.displayRandomColorFaded(mBean.pic, fiv_banner);

    }
}
