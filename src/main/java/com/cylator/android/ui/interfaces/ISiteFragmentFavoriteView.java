/*
 * One argument-free callback that signals a site brand favorite succeeded.
 */
package com.cylator.android.ui.interfaces;

public interface ISiteFragmentFavoriteView {
    void siteBrandFavoriteSuccess();
}
