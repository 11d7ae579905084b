/*
 * Category screen with two tabs, categories and brands, each a child fragment in a ViewPager with
 * a tab strip, plus a search bar that opens SearchActivity. An event bus subscription, live from
 * onCreate to onDestroy, lets other code switch tabs by posting ChangeCategoryTabEvent. Scrolling
 * between pages hides the soft keyboard.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.event.ChangeCategoryTabEvent;
import com.cylator.android.ui.activity.SearchActivity;
import com.cylator.android.utils.EventBusHelper;
import com.com.highlight.HighLight;
import com.squareup.otto.Subscribe;

/**
 * 分类栏目
 */

public class CategoryBaseFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rela_search;
    ViewPager pager;
    private View rootView;
    private CategoryPagerAdapter pagerAdapter;
    private HighLight mHightLight;

    /**
     * Otto calls this for each posted ChangeCategoryTabEvent; before the view exists pager is null
     * and the event is ignored.
     */
    @Subscribe
    public void onChangeCategoryTab(ChangeCategoryTabEvent event) {
        if(pager != null){
            pager.setCurrentItem(event.index);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregister in onDestroy, so the fragment receives tab events across view
        // recreation.
        EventBusHelper.register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_category_base;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        pager = (ViewPager) rootView.findViewById(R.id.pg_brand);
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The limit equals the tab count (2), so both child pages stay alive once created.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_brand);
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback, so the keyboard goes away as soon as a swipe
                // starts.
                hideInputAndShowCommentBottom(rootView);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rela_search = (RelativeLayout) rootView.findViewById(R.id.rela_search);
        rela_search.setOnClickListener(this);
        rootView.findViewById(R.id.vg_guide_site).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_search:
                SearchActivity.launch(getActivity());
                break;
        }
    }


    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Shifts the target rect 1 px right and down and sets the margins from it, then resets its
     * horizontal bounds. With screen width 1080: left = (1080 / 5) * 3 = 648 and right = 216 + 648
     * + 40 = 904. The division is integer division, done before the value is stored as float.
     */
    private void showGuideSiteMask() {
        mHightLight = new HighLight(getActivity())
                .anchor(rootView)
                .addHighLight(R.id.rela_search, R.layout.info_guild_site, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                        rectF.top = rectF.top + 1;
                        rectF.bottom = rectF.bottom + 1;
                        rectF.left = rectF.left + 1;
                        rectF.right = rectF.right + 1;
                        highLightInfo.rightMargin = rightMargin;
                        highLightInfo.topMargin = rectF.top + rectF.height();
                        int screenWith = AppUtils.getScreenWidth();
                        rectF.left = (screenWith / 5) * 3;
                        rectF.right = (screenWith / 5) + rectF.left + 40;
                    }
                });

        mHightLight.show();
    }


    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read once per adapter instance; getCount follows their length.
         */
        private final String[] TITLES = {
                AppUtils.getString(R.string.category),
                AppUtils.getString(R.string.brand)
        };

        public CategoryPagerAdapter(FragmentManager fm) {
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
            // Position 0 gives the categories page and 1 the brands page; any other position also
            // yields a categories page.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CategoryChildFragment();
                    break;
                case 1:
                    fragment = new BrandChildFragment();
                    break;

                default:
                    fragment = new CategoryChildFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * Hides the keyboard for the window holding v; does nothing when the input service is
     * unavailable.
     */
    private void hideInputAndShowCommentBottom(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }
    }

}
