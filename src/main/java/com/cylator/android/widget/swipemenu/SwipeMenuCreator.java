/*
 * Called with an empty SwipeMenu each time a new row view is built, to fill it with items.
 */
package com.cylator.android.widget.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
