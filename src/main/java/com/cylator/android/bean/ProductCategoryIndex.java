/*
 * Outermost of three nested category types: its subs list holds ProductCategorySub, whose own subs
 * list holds ProductCategorySubItem.
 */
package com.cylator.android.bean;

import java.util.List;

public class ProductCategoryIndex {
    public String alias;//: "HOT热卖",
    public String name;//: "HOT热卖",
    public String icon;//图标地址
    public String smallIcon;//: "",
    public String color;//: "#ff9900",
    public int id;//: 1,
    public boolean isHot;//: false,
    public List<ProductCategorySub> subs;//分类列表
}
