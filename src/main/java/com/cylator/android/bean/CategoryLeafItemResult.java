/*
 * A leaf entry with a name, a picture, an int type and a BannerTypeResult jump.
 */
package com.cylator.android.bean;

public class CategoryLeafItemResult {
    public String name;
    public String pic;
    public int type;
    public BannerTypeResult jump;
}
