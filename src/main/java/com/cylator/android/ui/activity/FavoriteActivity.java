/*
 * Shows the signed-in user's favorites as three swipeable pages (products, brands,
 * recommendations) linked to a tab strip, with a back button that closes the screen. launch sends
 * signed-out users to login instead. The pager that initViews builds is the one loadData later
 * moves to the tab chosen by the "index" extra, so initViews must run first. The adapter builds
 * each page on demand and may also show a one-time highlight guide about long-press deleting.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.Fragment.BaseFragment;
import com.cylator.android.ui.Fragment.FavoriteBrandFragment;
import com.cylator.android.ui.Fragment.FavoriteProductFragment;
import com.cylator.android.ui.Fragment.FavoriteRecommendFragment;
import com.cylator.android.utils.AndroidUtils;
import com.com.highlight.HighLight;

/**
 * 收藏
 */
public class FavoriteActivity extends AppBaseActivity implements View.OnClickListener {
    private ViewPager mFavoritePager;
    private MyPagerAdapter mFavoriteAdapter;
    private HighLight mHightLight;

    @Override
    protected int getContentView() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        mFavoritePager = (ViewPager) findViewById(R.id.pg_brand);
        mFavoriteAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mFavoritePager.setAdapter(mFavoriteAdapter);
        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not rebuild the fragments.
        mFavoritePager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_brand);
        tabStrip.setViewPager(mFavoritePager);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // A missing extra gives 0, the product tab; ViewPager clamps an out-of-range index to the
        // first or last page.
        int index = intent.getIntExtra("index", 0);
        mFavoritePager.setCurrentItem(index);
    }

    public static void launch(Context context, int index) {
        // When signed out, the login screen opens instead and the requested index is dropped.
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, FavoriteActivity.class);
            intent.putExtra("index", index);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; other views that share this listener do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order of these titles must match the positions in getItem: 0 product, 1 brand, 2
         * recommend; getCount is derived from this array.
         */
        private final String[] TITLES = {AppUtils.getString(R.string.favorite_tab_product),
                AppUtils.getString(R.string.favorite_tab_brand),
                AppUtils.getString(R.string.favorite_tab_recommend)
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Position 0 and any unexpected position both fall to the product page.
            switch (position) {
                case 1:
                    fragment = new FavoriteBrandFragment();
                    break;
                case 2:
                    fragment = new FavoriteRecommendFragment();
                    break;
                case 0:
                default:
                    fragment = new FavoriteProductFragment();
                    break;
            }
            // The guide appears only when the static guide flag is off and the long-delete guide
            // is still pending; it is marked dismissed right after it is shown.
            if (!AppSettings.isGuideFlag()) {
                if (AppSettings.getInstance().isFavoriteLongDeleteGuide()) {
                    showGuideLongDelete();
                    AppSettings.getInstance().dismissFavoriteLongDeleteGuide();
                }
            }
            return fragment;
        }

    }

    private void showGuideLongDelete() {
        try {
            // The highlight anchors on the group_title view and adds the
            // info_guild_favorite_delete layout beside it.
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.group_title, R.layout.info_guild_favorite_delete, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo infoView) {
                            // The highlight box starts 15dp right of the anchor and is 155dp wide.
                            rectF.left = rectF.left + AndroidUtils.dpToPx(15.0F, AppUtils.getContext());
                            rectF.right = rectF.left + AndroidUtils.dpToPx(155.0F, AppUtils.getContext());

                            // It starts 58dp below the anchor's top and is 265dp tall; the info
                            // view keeps the given right margin and its top sits at the box's
                            // bottom edge.
                            rectF.top = rectF.top + AndroidUtils.dpToPx(58.0F, AppUtils.getContext());
                            rectF.bottom = rectF.top + AndroidUtils.dpToPx(265.0F, AppUtils.getContext());
                            infoView.rightMargin = rightMargin;
                            infoView.topMargin = rectF.bottom;
                        }
                    });
            // A failure while building or showing the guide is caught, so page creation carries
            // on.
            mHightLight.show();
        } catch (Exception e) {

        }
    }
}
