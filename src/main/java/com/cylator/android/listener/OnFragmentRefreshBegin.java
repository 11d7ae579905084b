/*
 * Declares one callback, onRefreshComplete, which takes no arguments and returns nothing.
 */
package com.cylator.android.listener;

public interface OnFragmentRefreshBegin {
    void onRefreshComplete();
}
