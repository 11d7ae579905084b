/*
 * Wraps the brand index as a plain list of CategoryResult, returned by getResult as held.
 */
package com.cylator.android.modle.productlist;

import com.cylator.android.bean.CategoryResult;

import java.util.List;

/**
 * Reply of brand.listBrandIndex: brands grouped by category.
 */
public class BrandList {

    private List<CategoryResult> result;

    public List<CategoryResult> getResult() {
        return result;
    }
}
