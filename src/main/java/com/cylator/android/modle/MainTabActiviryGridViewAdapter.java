/*
 * Shows each BannerTypeResult from AbstractBaseAdapter as a rounded image in a two-column grid,
 * with the cell height set from the screen width. A tap hands that item to
 * MainTabPresenter.handleBannerType.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class MainTabActiviryGridViewAdapter extends AbstractBaseAdapter {

    /**
     * Ratio of a banner cell's height to its width.
     */
    private static final float SCALE = 0.6342857f;

    public MainTabActiviryGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintab_activity_banner, null);
        }
        final BannerTypeResult bannerItem = (BannerTypeResult) getItem(position);

        RelativeLayout vgRoot = CachedViewFinder.findViewCached(convertView, R.id.vg_root);
        ImageView ivBanner = CachedViewFinder.findViewCached(convertView, R.id.iv_banner);

        ImageDisplayUtils.displayImageRoundedRadius(bannerItem.pic, ivBanner, 10);

        ViewGroup.LayoutParams layoutParams = vgRoot.getLayoutParams();
        // Two columns share the screen width minus 20dp. On a 1080px screen where 20dp is 60px, a
        // cell is (1080 - 60) / 2 = 510px wide and (int)(510 * 0.6342857) = 323px tall.
        int bannerWidth=(AppUtils.getScreenWidth()- AndroidUtils.dpToPx(20, context))/2;
        int bannerHeight=(int) ((bannerWidth)*SCALE);
        layoutParams.height=bannerHeight;
        vgRoot.setLayoutParams(layoutParams);

        // A new listener is set on every bind, so a recycled row opens the item now at this
        // position rather than the one it showed before.
        vgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabPresenter.handleBannerType(context,bannerItem);
            }
        });
        return convertView;
    }


}
