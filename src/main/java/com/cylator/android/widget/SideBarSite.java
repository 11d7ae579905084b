/*
 * Starts with no letters, so it draws nothing and lets touches pass through until setSideBarData
 * or setBrandFilterType supplies a set.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/** SideBar whose letters come from the data (setSideBarData), or the alphabet for brand filters. */
public class SideBarSite extends SideBar {

    public SideBarSite(Context context) {
        this(context, null);
    }

    public SideBarSite(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetters(new String[0]);
    }

    public void setBrandFilterType() {
        setLetters(ALPHABET);
    }
}
