/*
 * A callback interface with one no-argument method, update.
 */
package com.cylator.android.view;

public interface OnUpdateAdapter {
    void update();
}
