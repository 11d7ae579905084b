package com.cylator.android.modle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class MaintabSaleViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> listRecentlyUsers;

    public MaintabSaleViewPagerAdapter(Context context, List<String> listRecentlyUsers) {
        mContext = context;
        this.listRecentlyUsers = listRecentlyUsers;
    }

    /**
     * Reports Integer.MAX_VALUE pages so the pager can be swiped without end. instantiateItem maps
     * each position back into the list. With no urls there are no pages.
     */
    @Override
    public int getCount() {
        if (listRecentlyUsers == null || listRecentlyUsers.isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        // Wraps around: with 3 urls, position 7 shows index 1.
        int newPosition = position % listRecentlyUsers.size();
        String imageUrl = listRecentlyUsers.get(newPosition);
        ImageDisplayUtils.displayImageRoundedRadius(imageUrl,iv,10);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
