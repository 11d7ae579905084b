/*
 * Shows one rounded banner image per StarBannerResult item supplied through BaseVlayoutAdapter,
 * using a corner radius of 5. Tapping the image passes the banner's jump value to
 * MainTabPresenter.handleBannerType.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.bean.StarBannerResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class StarBannerAdapter extends BaseVlayoutAdapter {

    public StarBannerAdapter(Context context, LayoutHelper layoutHelper, int count, List datas) {
        super(context, layoutHelper, count, datas);
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object item, int position) {
        // The cast is unchecked, so the data list given to the constructor must hold only
        // StarBannerResult objects.
        final StarBannerResult banner = (StarBannerResult) item;
        ImageView iv_banner = holder.getView(R.id.iv_banner);
        ImageDisplayUtils.displayImageRoundedRadius(banner.pic,iv_banner,5);
        //处理和广告图一样
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabPresenter.handleBannerType(mContext, banner.jump);
            }
        });
    }
}
