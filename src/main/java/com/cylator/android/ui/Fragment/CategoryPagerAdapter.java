/*
 * Feeds a fragment pager exactly two fixed tabs, creating the first page as a BrandFragment and
 * the second as a SpecialFragment.
 */
package com.cylator.android.ui.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    // Tab titles
    private final String[] TITLES = {"品牌", "清单"};

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TITLES directly, which is safe because getCount keeps positions within its two
        // entries.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result;
        switch (position) {
            case 0:
                result = new BrandFragment();
                break;
            case 1:
                result = new SpecialFragment();
                break;
            default:
                // Any position other than 0 or 1 falls back to a BrandFragment.
                result =  new BrandFragment();
                break;
        }
        return result;
    }
}
