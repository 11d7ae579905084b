/*
 * Holds the nested reply for a multi-brand page: result wraps one head brand (BrandInfoEntity) and
 * an ordered list of BrandListEntity, each pairing a BrandEntity with its products as
 * ProductResult items. Older fields are private with getters, while association, share,
 * couponList, tagType, endTime and moreSearch are public and read directly, so callers use both
 * styles. Nothing here sets or checks a value, so a list or object that is never set stays null
 * and an int or long stays 0.
 */
package com.cylator.android.modle.brand;

import com.cylator.android.bean.AssociationResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ShareResult;
import com.cylator.android.modle.productlist.SearchRequest;

import java.util.List;

/**
 * Reply of activity.getBrand (1.1) for several brands: the head brand, then each brand's products.
 */
public class MultiBrandResult {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private BrandInfoEntity brand;
        /**
         * One entry per brand, in the order the list holds them; each entry carries its own
         * products.
         */
        private List<BrandListEntity> brandList;
        public AssociationResult association;
        public ShareResult share;

        public BrandInfoEntity getBrand() {
            return brand;
        }

        public List<BrandListEntity> getBrandList() {
            return brandList;
        }

        public static class BrandInfoEntity {

            private String title;
            private String pic;
            private String intro;
            /**
             * Coupons shown with the head brand; public, so there is no getter for it.
             */
            public List<CouponPagerResult> couponList;
            public int tagType;
            /**
             * Public and read directly; it reads 0 when never set.
             */
            public long endTime;

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getIntro() {
                return intro;
            }
        }

        public static class BrandListEntity {

            private BrandEntity brand;
            /**
             * The products of this brand only, separate from the other entries' lists.
             */
            private List<ProductResult> activityData;

            public BrandEntity getBrand() {
                return brand;
            }

            public List<ProductResult> getActivityData() {
                return activityData;
            }

            public static class BrandEntity {

                private String brandName;
                private String logo;
                private List<PicListEntity> picList;
                /**
                 * A ready query for this brand's full product list; SearchRequest is Parcelable,
                 * so it can be handed to another screen as is.
                 */
                public SearchRequest moreSearch;

                public String getBrandName() {
                    return brandName;
                }

                public String getLogo() {
                    return logo;
                }

                public List<PicListEntity> getPicList() {
                    return picList;
                }

                /**
                 * A picture with its text, the same pic and intro pair as the head brand carries.
                 */
                public static class PicListEntity {

                    private String pic;
                    private String intro;

                    public String getPic() {
                        return pic;
                    }

                    public String getIntro() {
                        return intro;
                    }
                }
            }
        }
    }
}
