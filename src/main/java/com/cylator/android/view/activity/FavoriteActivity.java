/*
 * Shows the user's favorites as three swipeable tabs (product, brand and recommend fragments) held
 * by a ViewPager with a PagerSlidingTabStrip above it. Callers enter through launch, which opens
 * the screen with a starting tab index only when a.a().p() is true and opens LoginActivity
 * otherwise. initViews wires the pager, adapter, tab strip and back button, and loadData then
 * selects the tab named by the "index" extra. The adapter builds each page's fragment and, when
 * the a.Q() and a.a().R() checks allow it, also shows a highlight guide overlay over the list.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.utils.b;
import com.cylator.android.view.Fragment.BaseFragment;
import com.cylator.android.view.Fragment.FavoriteBrandFragment;
import com.cylator.android.view.Fragment.FavoriteProductFragment;
import com.cylator.android.view.Fragment.FavoriteRecommendFragment;
import com.com.highlight.HighLight;

public class FavoriteActivity extends AppBaseActivity implements View.OnClickListener {

    private ViewPager mFavoritePager;
    private MyPagerAdapter mFavoriteAdapter;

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
        // A limit of 2 with three pages keeps all three fragments alive once they are created, so
        // swiping between tabs does not rebuild them.
        mFavoritePager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_brand);
        // The strip takes its tab labels from the adapter's getPageTitle.
        tabStrip.setViewPager(mFavoritePager);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // A missing extra defaults to 0, the product tab.
        int index = getIntent().getIntExtra("index", 0);
        mFavoritePager.setCurrentItem(index);
    }

    public static void launch(Context context, int index){
        if(a.a().p()){
            Intent i = new Intent(context, FavoriteActivity.class);
            i.putExtra("index", index);
            context.startActivity(i);
        }else{
            LoginActivity.launch(context);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order of these titles must match the cases in getItem, and getCount derives the page
         * count from this array.
         */
        private final String[] TITLES = { e.a(R.string.favorite_tab_product)
                , e.a(R.string.favorite_tab_brand)
                , e.a(R.string.favorite_tab_recommend)};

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
            BaseFragment favoriteFrg = null;
            switch (position) {
                case 0:
                    favoriteFrg = new FavoriteProductFragment();
                    break;
                case 1:
                    favoriteFrg = new FavoriteBrandFragment();
                    break;
                case 2:
                    favoriteFrg = new FavoriteRecommendFragment();
                    break;
                // With getCount fixed at 3 this branch is not reached; it falls back to the
                // product page.
                default:
                    favoriteFrg = new FavoriteProductFragment();
                    break;
            }
            // The check runs each time the pager asks for a new page, so the guide can appear
            // while any of the three tabs is being created; a.a().S() is called straight after
            // showing it.
            if (!a.Q() && a.a().R()) {
                showGuideLongDelete();
                a.a().S();
            }
            return favoriteFrg;
        }
    }

    private HighLight mHightLight;

    private void showGuideLongDelete(){
        // Any exception while building or showing the guide is caught and dropped, so getItem
        // still returns its fragment.
        try {
            // Anchors the info_guild_favorite_delete layout to the group_title view.
            mHightLight = new HighLight(this)
                    .a(R.id.group_title, R.layout.info_guild_favorite_delete, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin,
                                           RectF rectF, HighLight.a marginInfo) {
                            // Moves the anchor rect right by b.a(15.0F) and down by b.a(58.0F),
                            // then sizes it to b.a(155.0F) wide and b.a(265.0F) tall; marginInfo.c
                            // takes rightMargin unchanged and marginInfo.a takes the new bottom
                            // edge.
                            rectF.left += b.a(15.0F, e.a());
                            rectF.right = rectF.left + b.a(155.0F, e.a());
                            rectF.top += b.a(58.0F, e.a());
                            rectF.bottom = rectF.top + b.a(265.0F, e.a());
                            marginInfo.c = rightMargin;
                            marginInfo.a = rectF.bottom;
                        }
                    });
            mHightLight.b();
        }catch (Exception e){
        }
    }
}
