/*
 * Callback reporting which item position was clicked in a vertical pager.
 */
package com.cylator.android.ui.interfaces;

public interface IVerticalViewPagerOnTuchView   {
	public void onItemClick(int position);
}
