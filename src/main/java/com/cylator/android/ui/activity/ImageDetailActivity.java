/*
 * Shows a list of images full screen, one zoomable page per entry, with a one-based "n / total"
 * counter. The image sources and the starting page arrive as the "list" and "index" extras. Both
 * static launchers also record a tracking event. initViews builds every ImageView up front and
 * hands them to ViewPagerAdapter, and tapping any image or the back button closes the screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.ViewPagerWithPhotoView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends AppBaseActivity {


    /**
     * Image sources read from the "list" extra; each entry becomes one page, in the same order.
     */
    ArrayList<String> list;
    /**
     * Zero-based page to open first; it is read only when the list is non-empty and otherwise
     * stays 0.
     */
    int index;
    PhotoViewAttacher mAttacher;
    TextView tv_index;

    /**
     * Opens the viewer in the caller's task and then records the "click_goods_detail_bigpic"
     * event; the two launchers differ only in the new-task flag.
     */
    public static void launch(Context context, ArrayList<String> list, int index) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("index", index);
        context.startActivity(intent);
        EventTracker.getInstance().trackEvent(context, "click_goods_detail_bigpic");
    }

    public static void launchByNewTask(Context context, ArrayList<String> list, int index) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("index", index);
        // FLAG_ACTIVITY_NEW_TASK allows this launcher to be called from a context that is not an
        // Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        EventTracker.getInstance().trackEvent(context, "click_goods_detail_bigpic");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            list = getIntent().getStringArrayListExtra("list");
            // A null or empty list finishes the activity, since there is nothing to show.
            if (list != null && list.size() > 0) {
                index = getIntent().getIntExtra("index", 0);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initViews() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPagerWithPhotoView vg = (ViewPagerWithPhotoView) findViewById(R.id.vg_photo);
        List<ImageView> views = new ArrayList<ImageView>();
        if (list != null && list.size() > 0) {
            // Every entry gets its own ImageView built here up front, and displayImage is called
            // for each one at once, not only when its page is shown.
            for (int i = 0; i < list.size(); i++) {
                ImageView target = new ImageView(this);
                try {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    target.setLayoutParams(params);
                } catch (Exception e) {
                }
                // FIT_CENTER shows the whole image scaled into the view before any zoom.
                target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageDisplayUtils.displayImage(list.get(i), target);
                // Each view gets its own attacher for pinch-zoom and pan.
                mAttacher = new PhotoViewAttacher(target);
                // A single tap on any image closes the viewer.
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
                views.add(target);
            }
        }
        vg.setAdapter(new ViewPagerAdapter(views));
        vg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The counter is one-based: selecting position 2 of five images shows "3 / 5".
                tv_index.setText((arg0 + 1) + " / " + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The counter is set directly after this call because the pager does not report a page
        // selection when the index is already 0, so onPageSelected would not fill it in.
        vg.setCurrentItem(index);
        if (list != null) {
            tv_index.setText((index + 1) + " / " + list.size());
        }

    }

    @Override
    protected void loadData() {

    }

    /**
     * Pages over the prebuilt views; the object for each page is the ImageView itself, which is
     * why isViewFromObject can compare by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> views;

        public ViewPagerAdapter(List<ImageView> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than throwing.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void finishUpdate(View view) {
        }

        /**
         * Uses the View-based overloads: the prebuilt view is added to the pager at child index 0
         * and returned as the page key.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(View view, int position, Object arg2) {
            ((ViewPager) view).removeView(views.get(position));
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
