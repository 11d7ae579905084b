/*
 * Holds a brand or activity entry with String ids, display text, times, flags, preview products
 * and a tag list.
 */
package com.cylator.android.bean;

import java.util.List;

public class BrandResult {
    public String bid;//": "96",
    public int favoriteCount;//": 1,
    public boolean isFavorite;
    public boolean isMultiBrand;
    public boolean isShowNav;
    public String title;//": "93,.2.v=ga肌麥香.2di.j",
    public String backTitle;//": "98,.2.v=ga肌麥香.2di.j",
    /**
     * endTime is a long but startTime is a String, so they are compared only after conversion.
     */
    public long endTime;
    public String intro;//": "美到让人心动，狠到无法控制。没有一击必杀，只有欲罢不能。",
    public String startTime;
    public String avatar;
    public String banner;
    public String pic;
    public String id;
    public String listIntro;
    public int isOffline;
    public int tagType;

    public List<ProductResult> activityData;
    /**
     * Each BrandTagResult pairs a tag name with a SearchRequest.
     */
    public List<BrandTagResult> tagList;
}
