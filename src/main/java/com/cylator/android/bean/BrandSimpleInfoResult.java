/*
 * A brand summary with two separate int fields, id and brandId, plus a name, images, flags and a
 * count.
 */
package com.cylator.android.bean;

public class BrandSimpleInfoResult {
    public int id;//": 70,
    public String name;//": "Balenciaga",
    public String logo;
    public boolean brandIsHot;//": false
    public String banner;
    public boolean isSquare;//": false
    public int favoriteCount;
    public int brandId;
}
