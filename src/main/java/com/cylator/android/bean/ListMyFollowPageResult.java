/*
 * Holds followed-brand data: brand info, item lists and all followed brands. It also carries a
 * flag for whether any brand is followed and one for whether brand data exists.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 背扫第一次登陆有库存
 */
public class ListMyFollowPageResult {
    public List<BingoBrandInfoResult> brandInfo;
    public boolean haveFollowBrand;
    public List<CategoryBrandItemResult> list;
    public List<BrandSimpleInfoResult> allFollowBrands;
    public boolean hasBrandData;//是否有品牌数据。
}
