/*
 * Adds nothing to SideBar; it keeps the default letter set that SideBar's constructor installs,
 * under its own class name.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The brand list's letter bar: the alphabet with "#" for names not starting with a letter. */
public class SideBarBrandMore extends SideBar {

    public SideBarBrandMore(Context context) {
        super(context);
    }

    public SideBarBrandMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
