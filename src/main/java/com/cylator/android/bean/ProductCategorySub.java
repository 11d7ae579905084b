/*
 * Middle category level: the same display fields as ProductCategorySubItem plus smallIcon, and a
 * subs list of those items.
 */
package com.cylator.android.bean;

import java.util.List;

public class ProductCategorySub {
    public String icon;//": "",
    public String smallIcon;//小图标地址
    public String color;//": "#af8ed6",
    public String name;//": "箱包",
    public String alias;//": "奢侈品包\n",
    public boolean isHot;//": false,
    public int id;//": 298
    public List<ProductCategorySubItem> subs;
}
