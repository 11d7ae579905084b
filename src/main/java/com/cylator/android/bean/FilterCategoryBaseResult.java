/*
 * An id plus name, color, icon, smallIcon and alias strings; FilterCategoryResult extends it.
 */
package com.cylator.android.bean;

//筛选里面一级分类的头部用这个，二级用FilterCategoryResult
public class FilterCategoryBaseResult {
    public int id;
    public String name;
    public String color;
    public String icon;
    public String smallIcon;
    public String alias;
}
