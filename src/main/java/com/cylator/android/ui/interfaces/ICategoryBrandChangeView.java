/*
 * Single callback carrying the int id of the brand when the brand changes.
 */
package com.cylator.android.ui.interfaces;

/**
 * （切换子品牌类型)
 */
public interface ICategoryBrandChangeView {
    void justChangeBrand(int brandId);
}
