/*
 * Shows a full-screen, swipeable series of guide images with a CirclePageIndicator under the
 * pager. Each page is a GuideFragment whose position indexes BG_ICON_IDS, and the adapter takes
 * its page count from the same array, so adding a drawable there adds a page. When the user
 * reaches the final page, a timed chain of two delayed runnables marks the guide as shown, opens
 * MainActivity and then finishes this activity.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.widget.CirclePageIndicator;

public class GuideActivity extends AppBaseActivity {

    /**
     * Starts the guide with a plain Intent that carries no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        FragmentManager fragmentManager= getSupportFragmentManager();
        final GuideVPAdapter mAdapter= new GuideVPAdapter(fragmentManager);
        ViewPager mVpGuide= (ViewPager) findViewById(R.id.vpGuide);
        mVpGuide .setAdapter(mAdapter);
        mIndicator.setViewPager(mVpGuide);
        // The listener is registered on the indicator rather than on the pager, so the last-page
        // check depends on the indicator passing page selections through to it.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page waits 1000 ms, marks the version shown and starts MainActivity.
                // Finishing waits another 500 ms, so the guide stays on screen while MainActivity
                // starts.
                if (position == mAdapter.getCount()-1) {
                    // new Handler() binds to the calling thread's looper, and page callbacks
                    // arrive on the main thread, so both delayed runnables also run there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppSettings.getInstance().markVersionShown();
                            MainActivity.launch(GuideActivity.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate because requestWindowFeature throws if a
        // content view has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Supplies one page per entry in BG_ICON_IDS; FragmentStatePagerAdapter keeps only nearby
     * fragments alive and saves the state of the others.
     */
    private class GuideVPAdapter extends FragmentStatePagerAdapter {

        public GuideVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment whose only argument is its own position.
            return GuideFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Five drawables give five pages, so position 4 is the one that triggers the launch
            // chain in onPageSelected.
            return GuideFragment.BG_ICON_IDS.length;
        }

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class GuideFragment extends Fragment {
        /**
         * newInstance and onCreateView both use this key, so it must stay the same in both places.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Array order is display order: the entry at index i is the image shown on page i.
         */
        static final int[] BG_ICON_IDS = new int[]{R.drawable.icon_guide1, R.drawable.icon_guide2,
                R.drawable.icon_guide3, R.drawable.icon_guide4, R.drawable.icon_guide5};

        ImageView mIvVPGuideFrgmnt;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static GuideFragment newInstance(int sectionNumber) {
            // The position goes into the arguments Bundle rather than a constructor, so it
            // survives when the system recreates the fragment.
            GuideFragment fragment = new GuideFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
            // This index is used directly into BG_ICON_IDS, so it must lie between 0 and length-1;
            // getCount in the adapter keeps positions inside that range.
            int index = getArguments().getInt(ARG_SECTION_NUMBER);
            mIvVPGuideFrgmnt = (ImageView) rootView.findViewById(R.id.iv_guide);
            mIvVPGuideFrgmnt.setImageResource(BG_ICON_IDS[index]);
            return rootView;
        }
    }

}
