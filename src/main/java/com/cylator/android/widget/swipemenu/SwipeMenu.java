/*
 * Collects the SwipeMenuItems a SwipeMenuCreator adds for one row. getMenuItems returns the list
 * itself, not a copy, and its order becomes the left-to-right order of the buttons.
 */
package com.cylator.android.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items a SwipeMenuCreator puts behind one list row, in the order added. */
public class SwipeMenu {

    /**
     * Lets the creator load resources for the items it builds.
     */
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
