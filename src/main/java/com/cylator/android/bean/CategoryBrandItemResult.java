/*
 * One position with its id, name, brand list and banner jump list.
 */
package com.cylator.android.bean;

import java.util.List;

public class CategoryBrandItemResult {
    public int positionId;
    public String positionName;
    public List<BrandItemResult> brandList;

    public List<BannerTypeResult> banner;
}
