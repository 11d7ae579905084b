/*
 * Shows one pager page per inner list of categoryData. Each page is a two-row grid of eight
 * tappable images whose row height comes from the display width. Position 2 inflates a different
 * layout that has two divider lines, and it subtracts a wider margin. Tapping an image hands that
 * image's item to MainTabPresenter.handleBannerType, and each page's title is taken from TITLES by
 * its position.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class MiantabCategoryPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The outer list has one entry per page; an inner list fills the images only when it holds
     * exactly eight items.
     */
    private List<List<BannerTypeResult>> categoryData;

    /**
     * The strings are resolved once, when the adapter is built. getPageTitle indexes this array
     * directly, so it needs a position below 3.
     */
    public final String[] TITLES = {
            AppUtils.getString(R.string.home_hot_category_title),
            AppUtils.getString(R.string.home_hot_brand_title),
            AppUtils.getString(R.string.home_hot_site_title)
    };

    public MiantabCategoryPagerAdapter(Context context, List<List<BannerTypeResult>> categoryData) {
        mContext = context;
        this.categoryData = categoryData;
    }

    @Override
    public int getCount() {
        // categoryData must be non-null, since its size is read here on every call.
        return categoryData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView left_line = null, right_line = null;
        View view;
        // Only position 2 uses the special layout and finds the left and right lines; on other
        // pages they stay null and the code below skips them.
        if (position == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_maintab_category_menu_special, container, false);
            left_line = (TextView) view.findViewById(R.id.left_line);
            right_line = (TextView) view.findViewById(R.id.right_line);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_maintab_category_menu, container, false);
        }

        LinearLayout groupCategoryUp = (LinearLayout) view.findViewById(R.id.group_category_up);
        LinearLayout groupCategoryDown = (LinearLayout) view.findViewById(R.id.group_category_down);

        ImageView maintabCategory1 = (ImageView) view.findViewById(R.id.maintab_category1);
        ImageView maintabCategory2 = (ImageView) view.findViewById(R.id.maintab_category2);
        ImageView maintabCategory3 = (ImageView) view.findViewById(R.id.maintab_category3);
        ImageView maintabCategory4 = (ImageView) view.findViewById(R.id.maintab_category4);
        ImageView maintabCategory5 = (ImageView) view.findViewById(R.id.maintab_category5);
        ImageView maintabCategory6 = (ImageView) view.findViewById(R.id.maintab_category6);
        ImageView maintabCategory7 = (ImageView) view.findViewById(R.id.maintab_category7);
        ImageView maintabCategory8 = (ImageView) view.findViewById(R.id.maintab_category8);

        // If a page's list is null or not exactly eight long, its images keep whatever the layout
        // gives them, with no pictures and no click listeners.
        if (categoryData.get(position) != null && categoryData.get(position).size() == 8) {
            List<BannerTypeResult> category01 = categoryData.get(position);
            loadPicData(maintabCategory1, category01.get(0));
            loadPicData(maintabCategory2, category01.get(1));
            loadPicData(maintabCategory3, category01.get(2));
            loadPicData(maintabCategory4, category01.get(3));
            loadPicData(maintabCategory5, category01.get(4));
            loadPicData(maintabCategory6, category01.get(5));
            loadPicData(maintabCategory7, category01.get(6));
            loadPicData(maintabCategory8, category01.get(7));
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int location;
        // Row height is a quarter of the width left after the margin. On a 1080px display where
        // 16dp is 48px, normal pages get (1080 - 48) / 4 = 258px rows; position 2 subtracts 28dp
        // instead.
        if (position == 2) {
            location = width - AndroidUtils.dpToPx(7 * 4, mContext);
        } else {
            location = width - AndroidUtils.dpToPx(4 * 4, mContext);
        }
        int widthDip = location / 4;

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) groupCategoryUp.getLayoutParams();
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) groupCategoryDown.getLayoutParams();
        lp1.height = widthDip;
        groupCategoryUp.setLayoutParams(lp1);
        lp2.height = widthDip;
        groupCategoryDown.setLayoutParams(lp2);
        if (left_line != null) {
            ViewGroup.LayoutParams layoutParams_left = left_line.getLayoutParams();
            // Each divider spans both rows plus 3 pixels, for example 258 * 2 + 3 = 519.
            layoutParams_left.height = widthDip * 2 + 3;
            left_line.setLayoutParams(layoutParams_left);
        }
        if (right_line != null) {
            ViewGroup.LayoutParams layoutParams_left = right_line.getLayoutParams();
            layoutParams_left.height = widthDip * 2 + 3;
            right_line.setLayoutParams(layoutParams_left);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each call replaces the image's listener, so a tap opens the item whose picture was loaded
     * last.
     */
    private void loadPicData(ImageView iv, final BannerTypeResult result) {
        ImageDisplayUtils.displayImageRoundedFive(result.pic, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null) {
                    MainTabPresenter.handleBannerType(mContext,result);
                }
            }
        });
    }
}
