/*
 * Hosts the main screen's four swipeable tabs under a top bar. onCreateView inflates the layout,
 * wires clicks for the scan, message and search controls, and binds a ViewPager with a nested
 * adapter to a SlidingTabLayout. Tab-change events reaching the @Subscribe handler move the pager
 * to the requested index, so they only take effect once the view exists. A guide overlay method
 * highlights part of the top bar using the screen width captured during view creation.
 */
package com.cylator.android.view.Fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.activity.MessageActivity;
import com.cylator.android.application.e;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.utils.a;
import com.cylator.android.utils.g;
import com.cylator.android.view.activity.SearchActivity;
import com.com.highlight.HighLight;
import com.flyco.tablayout.SlidingTabLayout;
import com.squareup.otto.Subscribe;
import com.zbar.lib.CaptureActivity;

public class MainTabParentFragment extends BaseFragment implements View.OnClickListener {
    private View root;
    private ViewPager mViewPager;
    private ViewGroup vg_search;
    private ViewGroup vg_search_btn;
    private MyPagerAdapter myPagerAdapter;
    private HighLight mHightLight;

    @Subscribe
    public void onChangePagerFragment(ChangeMainHomeTabEvent changeMainHomeTabEvent) {
        // Events can arrive before onCreateView assigns the pager, so the null check ignores them;
        // any exception from the switch is swallowed and the current page stays.
        if (mViewPager != null) {
            try {
                mViewPager.setCurrentItem(changeMainHomeTabEvent.toIndex);
            } catch (Exception ex) {

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // g.a(this) here is matched by g.b(this) in onDestroy; keep the two calls paired if either
        // moves.
        g.a(this);
    }

    @Override
    public int getContentView() {
        return R.layout.tab_main_parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = super.onCreateView(inflater, container, savedInstanceState);
        // Stored for the guide overlay's position callback, which reads screenWidth later, so it
        // is only valid after this method runs.
        screenWidth = e.d();

        root.findViewById(R.id.iv_qr_code_scan).setOnClickListener(this);
        root.findViewById(R.id.vg_message).setOnClickListener(this);
        vg_search = (ViewGroup) root.findViewById(R.id.vg_search);
        vg_search.setOnClickListener(this);
        vg_search_btn = (ViewGroup) root.findViewById(R.id.vg_search_btn);
        vg_search_btn.setOnClickListener(this);

        mViewPager = (ViewPager) root.findViewById(R.id.pg_tab_parent);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // The limit equals the page count, four, so every tab fragment stays attached once created
        // instead of being rebuilt when swiped out of range.
        mViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());
        ((SlidingTabLayout) root.findViewById(R.id.fl_sliding_tab)).setViewPager(mViewPager);

        return root;
    }


    private int screenWidth;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_message:
                MessageActivity.launch(getActivity());
                break;
            case R.id.vg_search:
            // The search field and the search button both open the same search screen.
            case R.id.vg_search_btn:
                SearchActivity.launch(getActivity());
                break;
            case R.id.iv_qr_code_scan:
                a.a().a(getActivity(), "click_scan");
                CaptureActivity.launch(getActivity());
                break;
        }
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are resolved once per adapter; their order must match the cases in getItem, and
         * their length sets getCount and the offscreen limit.
         */
        private final String[] TITLES = {e.a(R.string.home_hot),  e.a(R.string.home_site),e.a(R.string.home_comment) ,e.a(R.string.home_friend)};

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
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
            // each case builds a fresh instance; any index outside 0 to 3 falls back to the home
            // fragment.
            BaseFragment baseFragment=null;
            switch(position)
            {
                case 0:
                    baseFragment=new MainTabHomeFragment();
                    break;
                case 1:
                    baseFragment=new SiteHomeFragment();
                    break;
                case 2:
                    baseFragment=new CommentHomeFragment();
                    break;
                case 3:
                    baseFragment=new FriendTeaseFragment();
                    break;
                default:
                    baseFragment=new MainTabHomeFragment();
                    break;
            }
            return baseFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Adds nothing beyond the superclass call.
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, matching the g.a call in onCreate.
        g.b(this);
        super.onDestroy();
    }

    private void showGuideFriendTeaseSquareMask(){
        try {
            // Depends on root and screenWidth, so this must only run after onCreateView has set
            // them.
            mHightLight=new HighLight(getActivity()).a(root);
            mHightLight.a(R.id.tab_main_parent_top, R.layout.info_guild_main_friend_tease_square, new HighLight.OnPosCallback() {
                @Override
                public void getPos(float rightMargin, float topMargin, RectF rectF, HighLight.a marginInfo) {
                    // Highlight only the right third of the top bar
                    rectF.top=rectF.top+1;
                    rectF.bottom=rectF.bottom+1;
                    // Integer arithmetic: with a width of 1080, 1080*2/3 = 720 is added to left,
                    // so the area starts two thirds across the screen.
                    rectF.left=rectF.left+(screenWidth*2/3);

                    rectF.right=rectF.right-1;
                    marginInfo.c =rightMargin;
                    // Top plus height is the rectangle's bottom, so the guide layout is placed
                    // just below the highlighted area; a top of 51 and height of 100 gives 151.
                    marginInfo.a=rectF.top + rectF.height();
                }
            });
            mHightLight.b();
        }catch (Exception ex){

        }
    }
}
