/*
 * Binds a single "more" block in a vlayout list. The one BannerTypeResult given at construction
 * reaches onelayoutconvert, whose click handler on tv_more passes it to
 * MainTabPresenter.handleBannerType.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;

public class BrandMoreJumpAdapter extends OneBaseVlayoutAdapter<BannerTypeResult> {
    public BrandMoreJumpAdapter(Context mContext, int layoutResourceId, BannerTypeResult result) {
        super(mContext, layoutResourceId, result);
    }

    @Override
    public void onelayoutconvert(BaseVlayoutViewHolder holder, final BannerTypeResult result, int position) {
        TextView tv_more = (TextView) holder.getView(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result makes the tap do nothing.
                if (result != null){
                    MainTabPresenter.handleBannerType(mContext, result);
                }
            }
        });
    }

}
