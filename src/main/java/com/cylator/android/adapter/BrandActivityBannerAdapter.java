/*
 * Vlayout section that shows each banner as a full-width image whose height follows the banner's
 * picture ratio. A tap goes to MainTabPresenter.handleBannerType with the tapped banner.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

public class BrandActivityBannerAdapter extends BaseVlayoutAdapter<BannerTypeResult> {

    /**
     * Read once when the adapter is created and reused for every row.
     */
    private int screenWidth = AppUtils.getScreenWidth();
    public BrandActivityBannerAdapter(Context mContext, LayoutHelper helper, int mLayoutId, List<BannerTypeResult> mListData) {
        super(mContext, helper, mLayoutId, mListData);
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, final BannerTypeResult banner, int position) {
        ImageView iv_banner = holder.getView(R.id.iv_banner);
        // Width-to-height ratio used when the banner has no picInfo; when picInfo is present,
        // ratio2 replaces it.
        float ratio = 1.875f;
        if(banner.picInfo != null){
           ratio = TextViewUtils.parseFloatSafe(banner.picInfo.ratio2);
        }
        ViewGroup.LayoutParams layoutParams = iv_banner.getLayoutParams();
        layoutParams.width = screenWidth;
        // Height is the width divided by the ratio, so a 1080-pixel width with ratio 1.875 gives
        // 576 pixels.
        layoutParams.height = (int) (1.0f*screenWidth/ratio);
        iv_banner.setLayoutParams(layoutParams);

        ImageDisplayUtils.displayRandomColorFaded(banner.pic, iv_banner);

        // A new listener is set on each bind, replacing the previous banner's, so a tap always
        // uses the banner now shown.
        iv_banner.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             MainTabPresenter.handleBannerType(mContext, banner);
                                         }
                                     }
        );
    }
}
