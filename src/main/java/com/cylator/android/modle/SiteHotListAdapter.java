/*
 * Binds each hot site row: its name, intro, round logo and background image, with a tap on the top
 * square area following the site's jump target. setListData hands the items to the base adapter
 * and also records each item's isFavorite flag by index in followMap. The follow button is hidden
 * on every row, so getView never reads that map.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteHomeHotItemResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.SquareLayout;

import java.util.List;

public class SiteHotListAdapter extends AbstractBaseAdapter {
    private SparseArray<Boolean> followMap;

    public SiteHotListAdapter(Context context) {
        super(context);
    }

    /**
     * The base adapter must receive the list first, because the loop reads items back through
     * getItem. The map is reused, not recreated, so a shorter new list leaves old entries at the
     * higher indexes.
     */
    @Override
    public void setListData(List listData) {
        super.setListData(listData);
        if (followMap == null) {
            followMap = new SparseArray<>();
        }
        for (int i = 0; i < listData.size(); i++) {
            SiteHomeHotItemResult itemResult = (SiteHomeHotItemResult) getItem(i);
            followMap.put(i, itemResult.isFavorite);
        }
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // A recycled row view is reused; the views are found through CachedViewFinder and every
        // field is rebound from the item at position.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_hot_site_list, null);
        }
        final SiteHomeHotItemResult itemResult = (SiteHomeHotItemResult) getItem(position);
        SquareLayout saleLayout = CachedViewFinder.findViewCached(contentView, R.id.sq_top);
        TextView tv_site_name = CachedViewFinder.findViewCached(contentView, R.id.tv_site_name);
        TextView tv_site_title = CachedViewFinder.findViewCached(contentView, R.id.tv_site_title);
        TextView tv_follow = CachedViewFinder.findViewCached(contentView, R.id.tv_follow);
        ImageView iv_logo = CachedViewFinder.findViewCached(contentView, R.id.iv_logo);
        ImageView iv_banner = CachedViewFinder.findViewCached(contentView, R.id.iv_banner);


        tv_site_name.setText(itemResult.displayName);
        tv_site_title.setText(itemResult.intro);

        ImageDisplayUtils.displayHeadImage(itemResult.logo, iv_logo);
        ImageDisplayUtils.displayRandomColorFaded(itemResult.background, iv_banner);

        // A new listener is set on every bind, so a reused row always opens the jump target of the
        // item it now shows.
        saleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabPresenter.handleBannerType(context, itemResult.jump);
            }
        });
        tv_follow.setVisibility(View.GONE);

        return contentView;
    }

    private void setFollowState(TextView textView, boolean isFavorite) {
        if (isFavorite) {
            textView.setText(AppUtils.getString(R.string.button_follow_site));
            textView.setTextColor(AppUtils.getColor(R.color.color_333));
            textView.setBackgroundResource(R.drawable.bg_corner_60px_white30);
            textView.setTag("selected");
        } else {
            textView.setText(AppUtils.getString(R.string.button_not_follow_site));
            textView.setTextColor(AppUtils.getColor(R.color.red_cylator));
            textView.setBackgroundResource(R.drawable.bg_corner_60px_white);
            textView.setTag("unselected");

        }
    }
}
