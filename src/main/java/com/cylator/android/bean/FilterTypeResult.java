/*
 * A filter option with an icon and texts, a selected flag and an int filterId.
 */
package com.cylator.android.bean;

public class FilterTypeResult {
    public String icon;
    public String text;
    public String searchText;
    public String intro;
    public boolean isSelected;
    public int filterId;
}
