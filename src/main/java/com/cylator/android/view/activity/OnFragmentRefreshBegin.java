/*
 * Callback raised to report that a refresh has completed.
 */
package com.cylator.android.view.activity;

public interface OnFragmentRefreshBegin {

    void onRefreshComplete();
}
