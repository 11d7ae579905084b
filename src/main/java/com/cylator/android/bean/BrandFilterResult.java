/*
 * A row whose type is ITEM (0) or SECTION (1), with brand id, names, key, and hot and selected
 * flags.
 */
package com.cylator.android.bean;

//品牌列表筛选页用的
public class BrandFilterResult {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String displayName;
    public String key;
    public boolean brandIsHot;
    public int id;//品牌id
    public String name;
    public boolean isSelected;
}
