/*
 * A brand row with int id, names, letter, images, flags, and type and section ints.
 */
package com.cylator.android.bean;

public class BrandItemResult {
    public int id;
    public String name;
    public String logo;
    public String letter;
    public String displayName;
    public boolean brandIsHot;
    public boolean isSquare;//是否是方影
    public String banner;
    public boolean isFavorite;//详情页判断
    public int type;
    public int section;
    //跳到品牌的url，如果有跳其他界面就用这个
    public BannerTypeResult jump;
}
