/*
 * Models the checkout reply. ResultEntity holds the per-site carts, the delivery address, the
 * usable coupons, the order and product totals, and the purse balance. Each CartEntity adds its
 * expressList and a SiteTotalEntity with the product count and RMB subtotal. Unlike the other
 * reply types, result has a setter, so a ResultEntity can be swapped in on an existing
 * SettleAccount.
 */
package com.cylator.android.modle.ShoppingCart;

import com.cylator.android.bean.ExpressTypeBean;
import com.cylator.android.bean.OrderConfirmInfoItem;
import com.cylator.android.modle.user.CouponEntity;

import java.util.List;

/**
 * Reply of product.confirmCart / Product.buyNowItem (ResultEntity also of Group.buyGroupItem):
 * the checkout page.
 */
public class SettleAccount {

    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<CartEntity> cart;
        private UserAddressEntity userAddress;
        private List<CouponEntity.ResultEntity.ListEntity> couponList;
        private String orderTotal;
        private String totalProductPriceRmb;
        /**
         * The purse is a float while the totals are strings, so comparing them needs a parse of
         * the string side.
         */
        private float userPurse;
        /**
         * canUseCouponNumber is a separate count from couponList, so it need not equal
         * couponList.size().
         */
        public int canUseCouponNumber;
        public List<OrderConfirmInfoItem> confirmMessage;
        public boolean hideCoupon;
        /**
         * endTime and leftTime are longs set from the reply; no clock is read in this class, so
         * leftTime does not count down by itself.
         */
        public long endTime;
        public long leftTime;
        public String saveRmbMsg;

        public List<CartEntity> getCart() {
            return cart;
        }

        public UserAddressEntity getUserAddress() {
            return userAddress;
        }

        public List<CouponEntity.ResultEntity.ListEntity> getCouponList() {
            return couponList;
        }

        public String getOrderTotal() {
            return orderTotal;
        }

        public String getTotalProductPriceRmb() {
            return totalProductPriceRmb;
        }

        public float getUserPurse() {
            return userPurse;
        }

        public static class UserAddressEntity {

            /**
             * An int id, 0 by default when absent.
             */
            private int aid;
            private String name;
            private String phone;
            private String wholeAddress;
            private String idcard;
            private String photoBack;

            public int getAid() {
                return aid;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getWholeAddress() {
                return wholeAddress;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getPhotoBack() {
                return photoBack;
            }
        }

        public static class CartEntity {

            private SiteEntity site;
            private List<ProductEntity> products;
            /**
             * Gifts share ProductEntity with products.
             */
            private List<ProductEntity> gifts;
            public List<ExpressTypeBean> expressList;
            /**
             * Public, like expressList, unlike the accessor-held site, products and gifts.
             */
            public SiteTotalEntity siteTotal;

            public SiteEntity getSite() {
                return site;
            }

            public List<ProductEntity> getProducts() {
                return products;
            }

            public List<ProductEntity> getGifts() {
                return gifts;
            }

            public static class SiteEntity {

                private String name;
                private String country;
                private String flag;

                public String getName() {
                    return name;
                }

                public String getCountry() {
                    return country;
                }

                public String getFlag() {
                    return flag;
                }
            }

            public static class SiteTotalEntity {

                /**
                 * productNumber counts this site's products; the subtotal stays text.
                 */
                public int productNumber;
                public String siteTotalProductRmbPrice;
            }
        }
    }
}
