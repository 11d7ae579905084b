/*
 * Feeds a pager that cycles through recent orders, each page showing a buyer's avatar and an order
 * message. Once data is set, getCount reports Integer.MAX_VALUE, and instantiateItem maps any page
 * position back onto the real list with a modulo, so a few items repeat without end. Pages are
 * plain views that the pager's callbacks add to and remove from the container.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class RecentlyBuyViewPagerAdapter extends PagerAdapter {
    /**
     * Kept for callers through its getter and setter; nothing in this adapter reads it.
     */
    private int currentPosition;
    private Context mContext;
    private List<ListRecentOrdersItemResult> listData;
    private int mColorRes = AppUtils.getColor(R.color.color_666);

    public RecentlyBuyViewPagerAdapter(Context context) {
        mContext = context;
    }

    public void setListData(List<ListRecentOrdersItemResult> listData) {
        this.listData = listData;
        // Makes the pager call getCount again, so pages appear once a non-empty list is set.
        notifyDataSetChanged();
    }

    public void setContentTextColor(int color) {
        mColorRes = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep scrolling, while the real items repeat
        // through the modulo in instantiateItem. With no items there are no pages.
        if (listData == null || listData.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key object, so comparing identity is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false so the layout params come from the container, while the view is
        // added explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_viewpager_recently_buy, container, false);

        RelativeLayout recentlyUserLayout = (RelativeLayout) view.findViewById(R.id.group_recently_user);
        ImageView ivUser = (ImageView) view.findViewById(R.id.iv_user);
        TextView tvUserOrderInfo = (TextView) view.findViewById(R.id.tv_user_order_info);

        // Maps the page index onto the list; with three orders, page 7 shows 7 % 3 = 1, the second
        // order. getCount returns 0 for an empty or null list, so this is never reached with size
        // 0.
        int pos = position % listData.size();
        ListRecentOrdersItemResult itemResult = listData.get(pos);

        ImageDisplayUtils.displayHeadImage(itemResult.avatar, ivUser);
        tvUserOrderInfo.setText(itemResult.message);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
