/*
 * Binds a row whose item is a List of banner entries into a NoteBanner carousel with a page
 * counter. Auto-scroll is turned off, pages use a ScalePageTransformer, and the banner is sized to
 * the screen width minus 36 dp. The counter starts at "1/n" and follows the selected page.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.widget.NoteBanner;
import com.cylator.android.widget.clipviewpager.ScalePageTransformer;

import java.util.List;

public class StarNoteBannerAdapter extends BaseVlayoutAdapter {
    private int screenWidth;

    public StarNoteBannerAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List data) {
        super(context, layoutHelper, viewTypeItem, data);
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object itemResult, int position) {
        // The raw List is handed unchanged to setSource, and its size is the n in the counter.
        final List itemResult2 = (List) itemResult;
        final TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        tv_num.setText("1/" + itemResult2.size());
        NoteBanner note_banner = (NoteBanner) holder.getView(R.id.note_banner);
        note_banner.setAutoScrollEnable(false);
        // The true argument asks ViewPager to draw pages in reverse order while the transformer
        // runs.
        note_banner.getViewPager().setPageTransformer(true, new ScalePageTransformer());
        ViewGroup.LayoutParams layoutParams = note_banner.getLayoutParams();
        // dpToPx converts 36 dp to pixels for the current density before subtracting it from the
        // screen width.
        layoutParams.width = screenWidth - AndroidUtils.dpToPx(36.0F, mContext);
        note_banner.setLayoutParams(layoutParams);
        note_banner.setSource(itemResult2).startScroll();
        note_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page indexes are 0-based, so selecting index 2 of 5 shows "3/5".
                tv_num.setText((position + 1) + "/" + itemResult2.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
     }

}
