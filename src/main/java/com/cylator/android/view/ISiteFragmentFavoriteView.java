/*
 * Single callback that signals a brand favorite action succeeded.
 */
package com.cylator.android.view;

public interface ISiteFragmentFavoriteView {
    void siteBrandFavoriteSuccess();
}
