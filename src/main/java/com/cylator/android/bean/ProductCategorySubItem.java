/*
 * Innermost category level, with display fields only and no subs list, so the nesting stops here.
 */
package com.cylator.android.bean;

public class ProductCategorySubItem {
    public String icon;//": "",
    public String color;//": "#af8ed6",
    public String name;//": "箱包",
    public String alias;//": "奢侈品包\n",
    public boolean isHot;//": false,
    public int id;//": 298
}
