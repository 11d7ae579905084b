/*
 * Holds the data for one brand list row: a type code chosen at construction from the TYPE_
 * constants, plus public brand, banner, tag and goods fields that callers fill in afterwards.
 */
package com.cylator.android.modle.brand;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandTagResult;
import com.cylator.android.bean.ProductResult;

import java.util.List;

public class BrandItemData {

    public String banner;//banner

    public String title;//品牌名
    public String backTitle;//品牌入口名

    public String id; //brand id
    public String icon;
    public String listIntro;//品牌介绍
    public String intro;//介绍

    public boolean isFavorite;

    public int favoriteCount;
    public String pic;

    public List<BrandTagResult> tagList;
    public BannerTypeResult jump;

    public List<ProductResult> goodsData;
    /**
     * The type codes count up from TYPE_BANNER, so TYPE_BANNER is 0, TYPE_GOODS 1,
     * TYPE_BANNER_TITLE 2 and TYPE_GOODS_DETAIL 3. Inserting a new code between them shifts every
     * later value.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GOODS = TYPE_BANNER + 1;
    public static final int TYPE_BANNER_TITLE = TYPE_GOODS + 1;
    public static final int TYPE_GOODS_DETAIL = TYPE_BANNER_TITLE + 1;
    public int type;
    public boolean isShowNav;

    public String avatar;//头像
    public String bid;
    public long endTime;
    public String startTime;
    public boolean isMultiBrand;
    public int tagType;
    public int isOffline;
    /**
     * Only type is set here. Every other field keeps its Java default (null, false or 0) until a
     * caller assigns it.
     */
    public BrandItemData(int type) {
        this.type = type;
    }
}
