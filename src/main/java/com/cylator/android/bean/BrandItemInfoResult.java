/*
 * Holds brand state with id, name, intro, logo, follow flags, a favorite tip and a total count.
 */
package com.cylator.android.bean;

/**品牌-添加关注用的返回结构，进品牌，对是否关注的控制也用的这一个*/
public class BrandItemInfoResult {
    /**
     * bid is a String here, while BrandItemResult keeps its id as an int.
     */
    public String bid;
    public String name;
    public String intro;
    public boolean isSpecialFollow;
    //添加关注成功后也会返回，svip可以专场跟踪专场
    // 1-SVIP品牌已设置提醒（专场已过期）
    // 10-SVIP品牌已设置提醒了（未过期）
    public int totalFavorite;
    public String logo;
    public boolean isSquare;//是否是方影
    public String favoriteTip;
    public boolean isFavorite;//详情页判断
}
