/*
 * Binds site coupon rows for a list. Each row shows either a banner image or, for the one expanded
 * row, a name header plus one line per coupon. lastPosition holds the expanded row's position,
 * with -1 meaning no row is expanded, so at most one row is open at a time. Tapping a banner
 * either opens the product filter for that site, when it has exactly one coupon, or expands that
 * row; tapping the expanded name collapses it. Every state change redraws both this adapter and
 * the homeAdapter passed in.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CouponSiteResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SiteFragmentCouponAdapter extends AbstractBaseAdapter {
    private int mViewCount;
    private int lastPosition = -1;
    private AbstractBaseAdapter homeAdapter;

    public SiteFragmentCouponAdapter(Context context,AbstractBaseAdapter homeAdapter) {
        super(context);
        mViewCount = 0;
        this.homeAdapter = homeAdapter;
    }

    public void expandMore(boolean expanded) {

    }

    /**
     * Setting the expanded row here does not redraw anything, so the caller must notify the
     * adapter afterwards.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_site_fragment_coupon, null);
        }
        int screenWidth = AppUtils.getScreenWidth();
        final CouponSiteResult itemResult = (CouponSiteResult) getItem(position);
        ImageView iv_banner = CachedViewFinder.findViewCached(convertView, R.id.iv_banner);
        LinearLayout linear_intro = CachedViewFinder.findViewCached(convertView, R.id.linear_intro);
        TextView tv_site_name = CachedViewFinder.findViewCached(convertView, R.id.tv_site_name);
        final LinearLayout linear_coupon_msg = CachedViewFinder.findViewCached(convertView, R.id.linear_coupon_msg);
        LinearLayout linear_msg = CachedViewFinder.findViewCached(convertView, R.id.linear_msg);

        // banner 高度按屏幕宽度比例计算
        ViewGroup.LayoutParams params1 = iv_banner.getLayoutParams();
        // For a 1080-pixel screen width, 1080 / 2.6785715 is about 403.2, which the int cast
        // truncates to 403.
        params1.height = (int) (screenWidth / 2.6785715F);
        iv_banner.setLayoutParams(params1);

        // This listener is bound on every call, expanded or not, so a recycled row always opens
        // the filter for the site it currently shows.
        linear_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchRequest searchRequest = new SearchRequest();
                List<Integer> siteIds = new ArrayList<Integer>();
                siteIds.add(itemResult.id);
                searchRequest.setSiteIdList(siteIds);
                ProductFilterActivity.launch(context,searchRequest);
            }
        });

        // The expanded row hides its banner, shows the intro block and lists the site's coupons.
        if(position == lastPosition){
            iv_banner.setVisibility(View.GONE);
            linear_intro.setVisibility(View.VISIBLE);
            tv_site_name.setText(itemResult.displayName);

            tv_site_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // lastPosition is reset before notifying, so every rebuilt row draws
                    // collapsed.
                    lastPosition = -1;
                    homeAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

            // Row views are reused, so earlier coupon lines are removed before this site's
            // lines are added, also for a site with no coupons.
            linear_coupon_msg.removeAllViews();
            if(itemResult.couponList != null && itemResult.couponList.size() > 0){
                for(int i = 0; i < itemResult.couponList.size(); i++) {
                    View view = View.inflate(context, R.layout.item_site_coupon_msg_list, null);
                    TextView tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
                    TextView tv_left_time = (TextView) view.findViewById(R.id.tv_left_time);
                    // String concatenation turns each coupon field into text for the TextView.
                    tv_coupon_name.setText(itemResult.couponList.get(i).message+"");
                    tv_left_time.setText(itemResult.couponList.get(i).time+"");
                    linear_coupon_msg.addView(view);
                }
            }

        }else{
            iv_banner.setVisibility(View.VISIBLE);
            linear_intro.setVisibility(View.GONE);

            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exactly one coupon jumps straight to the filter after collapsing any open
                    // row. A null list, no coupons or several coupons expand this row instead.
                    // That also closes any other open row, since lastPosition holds only one
                    // position.
                    if(itemResult.couponList != null && itemResult.couponList.size() == 1){
                        lastPosition = -1;
                        homeAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();

                        SearchRequest searchRequest = new SearchRequest();
                        List<Integer> siteIds = new ArrayList<Integer>();
                        siteIds.add(itemResult.id);
                        searchRequest.setSiteIdList(siteIds);
                        ProductFilterActivity.launch(context,searchRequest);
                    }else {
                        // position is the final parameter captured when this row was bound, so it
                        // names the row whose banner was tapped.
                        lastPosition = position;
                        homeAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                }
            });

            // Only collapsed rows load the banner image.
            ImageDisplayUtils.displayImage(itemResult.couponBanner,iv_banner);
        }
        return convertView;
    }

    @Override
    public void setListData(List listData) {
        super.setListData(listData);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

}
