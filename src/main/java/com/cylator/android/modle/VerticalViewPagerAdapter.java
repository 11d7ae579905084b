/*
 * Feeds a pager with recently active users and cycles through them without end. getCount reports
 * Integer.MAX_VALUE whenever data exists, and each page maps its position onto the list with a
 * modulo. Each page is inflated fresh in instantiateItem and removed again in destroyItem.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.RecentlyUserListResult;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class VerticalViewPagerAdapter extends PagerAdapter{

    private Context mContext;
    private List<RecentlyUserListResult>  listRecentlyUsers;
    private int mColorRes = AppUtils.getColor(R.color.color_666);
    private int currentPosition;
    public VerticalViewPagerAdapter(Context context){
        mContext=context;
    }
    /**
     * Keeps the caller's list reference rather than a copy of its contents.
     */
    public void setListData(List<RecentlyUserListResult> listData){
        listRecentlyUsers = listData;
        notifyDataSetChanged();
    }
    public void setContentTextColor(int mColorRes) {
        this.mColorRes = mColorRes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null or empty list means instantiateItem never runs without data,
        // which keeps its modulo away from a zero size.
        if (listRecentlyUsers == null || listRecentlyUsers.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_vertical_viewpager_recently,container,false);
        ViewGroup llUserInfo= (ViewGroup) view.findViewById(R.id.group_recently_user);
        final ImageView  iv_header = (ImageView) view.findViewById(R.id.iv_recently_user_icon);
        TextView  tv_userInfo = (TextView) view.findViewById(R.id.tv_recently_user_info);
        // Wraps the virtual position onto the list, e.g. with 3 users, position 7 maps to index 1.
        int pos = position%listRecentlyUsers.size();
        // Records the most recently instantiated index. That page may be a neighbour the pager
        // builds ahead of time rather than the visible one.
        setCurrentPosition(pos);
        ImageDisplayUtils.displayHeadImage(listRecentlyUsers.get(pos).avatar,iv_header);
        tv_userInfo.setText(listRecentlyUsers.get(pos).title);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; each one removed here is inflated again when it comes back.
        container.removeView((View) object);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

}
