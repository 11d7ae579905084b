/*
 * Callback that reports a click on the item at a given position.
 */
package com.cylator.android.view;

public interface IVerticalViewPagerOnTuchView {
    void onItemClick(int position);
}
