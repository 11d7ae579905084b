/*
 * Holds one row of a site or brand list, which can be a section header or an entry depending on
 * the final type field. The type is set once in a constructor. The first constructor fills a short
 * row with hot and coupon flags and a coupon-entity list. The second fills a fuller entry with
 * intro, flag, favorite state, rating, coupons and tags. Fields the chosen constructor does not
 * set keep Java defaults: null, false or 0.
 */
package com.cylator.android.modle;

import com.cylator.android.bean.CouponResult;
import com.cylator.android.bean.TagResult;

import java.util.List;

public class SiteItem {
    public int id;
    public int sectionPosition;        //组视图的位置
    public int listPosition;        //组视图下一个item的位置
    public String text;
    public boolean isChecked;
    public boolean isHot;   //是否是热门品牌
    public boolean isCoupon;    //品牌下是否有优惠券
    /**
     * This field has package access, unlike the public fields, so only classes in this package can
     * read it directly.
     */
    List<SiteListResult.ResultEntity.CouponSiteListEntity> couponSiteListEntities;    //品牌下优惠券列表

    public String logo;
    public String intro;
    public String flag;
    public boolean isFavorite;
    public String typeName;
    public String starGrade;
    public List<CouponResult> couponSiteItemList;
    public boolean hasCoupon; //是否有优惠券
    public List<TagResult> itemTags;
    /**
     * SiteNewFragmentAdapter compares SECTION against SiteResult.type to decide whether a row
     * shows the letter-header layout.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;

    public SiteItem(int type, String text, int id, String logo, boolean isHot, boolean isCoupon, List<SiteListResult.ResultEntity.CouponSiteListEntity> couponSiteListEntities) {
        super();
        this.type = type;
        this.text = text;
        this.id = id;
        this.logo = logo;
        this.isHot = isHot;
        this.isCoupon = isCoupon;
        this.couponSiteListEntities = couponSiteListEntities;

    }

    public SiteItem(int type, String text, String intro, int id, String logo, boolean hasCoupon, boolean isFavorite, String flag, String typeName, String starGrade, List<CouponResult> couponSiteItemList, List<TagResult> itemTags) {
        super();
        this.type = type;
        this.text = text;
        this.intro = intro;
        this.id = id;
        this.logo = logo;
        this.isFavorite = isFavorite;
        this.flag = flag;
        this.hasCoupon = hasCoupon;
        this.typeName = typeName;
        this.starGrade = starGrade;
        this.couponSiteItemList = couponSiteItemList;
        this.itemTags = itemTags;
    }

    /**
     * Returns the raw text, which is null if the constructor was given null.
     */
    @Override
    public String toString() {
        return text;
    }

}
