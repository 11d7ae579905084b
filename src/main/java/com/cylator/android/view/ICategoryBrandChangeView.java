/*
 * Single callback telling the view to switch to the brand with the given id.
 */
package com.cylator.android.view;

public interface ICategoryBrandChangeView {
    void justChangeBrand(int brandId);
}
