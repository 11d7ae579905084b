/*
 * Holds the details for one chosen product variant: prices, stock, images, attributes, group-buy
 * data and a query for similar products. Almost everything is a public field with no accessors, so
 * callers read and write the fields directly. Only recommendSimilar also has a getter and setter.
 */
package com.cylator.android.modle.productdetail;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailByColorAndSize {

    public List<AttrInfoEntity> attrInfo;
    public PriceInfoBean priceInfo;
    public String attrId;
    public String sitePrice;
    /**
     * Stock comes in three forms with no link kept between them: isOutStock as text, allOutStock
     * as an int and hasStock as a boolean.
     */
    public String isOutStock;
    /**
     * The only price held as a double; the other prices, including all of PriceInfoBean, are
     * strings.
     */
    public double rmbPrice;
    public String chinaRmbPrice;
    public String couponRmbPrice;
    public int carriage;
    public List<String> bigImageList;
    /**
     * Declared as ArrayList, while bigImageList is declared only as List.
     */
    public ArrayList<String> imageList;
    public int allOutStock;
    public String originalRmbPrice;
    public String pic;
    public String productUrl;
    public boolean hasStock;
    public boolean almostSoldOut;
    public GroupInfoBean groupInfo;
    public RecommendSimilarEntity recommendSimilar;

    public RecommendSimilarEntity getRecommendSimilar() {
        return recommendSimilar;
    }

    public void setRecommendSimilar(RecommendSimilarEntity recommendSimilar) {
        this.recommendSimilar = recommendSimilar;
    }

    /**
     * Three price strings; each is null until assigned.
     */
    public static class PriceInfoBean {
        /**
         * groupPrice : 331.00
         * originalPrice : 6420.00
         * buynowPrice : 6420.00
         */

        public String groupPrice;
        public String originalPrice;
        public String buynowPrice;
    }

    /**
     * startTime and endTime are longs, and groupStatus is an int whose values are not defined
     * here.
     */
    public static class GroupInfoBean {
        public long startTime;
        public int saleAmount;
        public int groupId;
        public String displayName;
        public long endTime;
        public int groupStatus;
        public int requireNumber;
    }

    public static class AttrInfoEntity {
        public String label;
        public String value;
    }

    /**
     * The list fields start as empty lists, so they are never null unless replaced. keyword,
     * maxPrice and minPrice start null, and pid, categoryId and sortId start at 0.
     */
    public static class RecommendSimilarEntity {
        public List<String> brandIdList = new ArrayList<>();
        public List<String> countryIdList = new ArrayList<>();
        public String keyword;
        public String maxPrice;
        public String minPrice;
        public List<String> filterList = new ArrayList<>();
        public List<String> removePidList = new ArrayList<>();
        public int pid;
        public int categoryId;
        public int sortId;
        public List<String> siteIdList = new ArrayList<>();
    }
}
