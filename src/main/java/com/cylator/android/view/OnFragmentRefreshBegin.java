/*
 * Callback invoked once a fragment's refresh has completed.
 */
package com.cylator.android.view;

public interface OnFragmentRefreshBegin {
    void onRefreshComplete();
}
