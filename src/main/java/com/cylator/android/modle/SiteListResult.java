/*
 * Both nested classes are empty, so a parsed CouponSiteListEntity carries no data.
 */
package com.cylator.android.modle;

/**
 * Site list reply; SiteItem keeps the coupon sites of a site row as this entity type.
 */
public class SiteListResult {

    public static class ResultEntity {

        public static class CouponSiteListEntity {
        }
    }
}
