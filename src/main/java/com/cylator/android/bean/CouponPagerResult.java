/*
 * A Serializable coupon with ids, names, text, money and counts, pickup flags stored as ints, and
 * a jump.
 */
package com.cylator.android.bean;

import java.io.Serializable;

/**
 * 当前代金券
 */
public class CouponPagerResult implements Serializable {
    public int couponId;
    public int couponType;
    public String couponName;
    public String couponIntro;
    public String showIntro;//优惠券名称下的说明和文案
    public String useIntro;//优惠券使用规则，参加对象
    public String useTime;//优惠时间
    public int money;//优惠金额
    /**
     * Intro, with a capital I, is a field separate from couponIntro and showIntro.
     */
    public String Intro;//活动名称
    public String discount;//优惠折扣
    public int left;//优惠券剩余
    public int total;
    public int showPickUp;//优惠券信息的领取
    public int hasPickup;//是否已领取
    public String moneySymbol;
    public int cid;//优惠券id
    public BannerTypeResult jump;//新优惠券副特殊字段
}
