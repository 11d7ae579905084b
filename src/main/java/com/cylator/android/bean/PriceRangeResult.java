package com.cylator.android.bean;

public class PriceRangeResult {
    public String name;//名称
    /**
     * Bounds are Strings; an unset bound stays null, not zero.
     */
    public String minPrice;//最小价格
    public String maxPrice;//最大价格
}
