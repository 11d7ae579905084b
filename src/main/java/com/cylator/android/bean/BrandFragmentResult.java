/*
 * Groups a version string, banner jumps, an updateBrand flag, BrandLetterListResult groups for new
 * brands, hot brands and a key list.
 */
package com.cylator.android.bean;

import java.util.List;

/**首页品牌数据*/
public class BrandFragmentResult {
    public String version;
    public List<BannerTypeResult> banner;
    public boolean updateBrand;
    public List<BrandLetterListResult> newBrandList;
    public List<BrandItemResult> hotBrand;
    public List<BrandItemResult> keyList;
}
