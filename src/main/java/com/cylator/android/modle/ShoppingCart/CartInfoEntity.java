/*
 * Models the cart reply as a tree: the top level holds the site groups and the totals, each
 * CartEntity pairs a site with its products and gifts, and each ProductsEntity is one line. Fields
 * with getters are read-only once parsed, while the public fields are read and written directly.
 * The only setter, setProductNum, lets a line's quantity be changed on the parsed object.
 */
package com.cylator.android.modle.ShoppingCart;

import com.cylator.android.bean.AllCouponListResult;
import com.cylator.android.bean.GiftAttrResult;

import java.util.List;

/**
 * The cart: products grouped by site, with the totals of the chosen products.
 */
public class CartInfoEntity {

    private List<CartEntity> cart;
    /**
     * Kept as a string, so it can be shown as received; no arithmetic is done on it here.
     */
    private String totalProductPriceRmb;
    private int totalNumber;
    private boolean allChoose;
    /**
     * Public, so read and written without accessors, unlike the fields above.
     */
    public int totalOutOfStock;
    public String outOfStockMessage;

    public List<CartEntity> getCart() {
        return cart;
    }

    public String getTotalProductPriceRmb() {
        return totalProductPriceRmb;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    /**
     * getAllChoose follows the boolean field's name; Java defaults the field to false when the
     * reply omits it.
     */
    public boolean getAllChoose() {
        return allChoose;
    }

    public static class CartEntity {

        private SiteEntity site;
        private List<ProductsEntity> products;
        /**
         * Gifts share ProductsEntity with products, so every product field is also present on a
         * gift.
         */
        private List<ProductsEntity> gifts;

        public SiteEntity getSite() {
            return site;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public List<ProductsEntity> getGifts() {
            return gifts;
        }

        public static class SiteEntity {

            private String id;
            private String name;
            private String country;
            private String flag;
            /**
             * The site-level counterpart of the cart's allChoose.
             */
            private boolean isAllChoose;
            public List<AllCouponListResult> siteAllCouponList;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCountry() {
                return country;
            }

            public String getFlag() {
                return flag;
            }

            public boolean getIsAllChoose() {
                return isAllChoose;
            }
        }

        /**
         * isChoose is a boolean; isOutStock is "0" or "1".
         */
        public static class ProductsEntity {

            private String pid;
            private String productId;
            private String productName;
            private String productPic;
            private String attrStr;
            /**
             * rmb and productOriginalRmb are both text; no parsing or comparing happens in this
             * class.
             */
            private String rmb;
            private String productOriginalRmb;
            /**
             * The only field with a setter; changing it does not update totalNumber or the price
             * totals, which come from the server.
             */
            private int productNum;
            private int productWeight;
            private boolean isChoose;
            /**
             * A String, so testing it needs equals against "0" or "1"; == would compare
             * references.
             */
            private String isOutStock;
            private String couponMsg;
            public String attrId;
            public String dropRmbPriceMsg;
            public List<GiftAttrResult> productGiftList;
            public boolean hasChooseGift;
            public String chooseGiftName;
            public boolean almostSoldOut;
            public boolean isFinalSale;

            public void setProductNum(int productNum) {
                this.productNum = productNum;
            }

            public String getPid() {
                return pid;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductPic() {
                return productPic;
            }

            public String getAttrStr() {
                return attrStr;
            }

            public String getRmb() {
                return rmb;
            }

            public String getProductOriginalRmb() {
                return productOriginalRmb;
            }

            public int getProductNum() {
                return productNum;
            }

            public int getProductWeight() {
                return productWeight;
            }

            public boolean getIsChoose() {
                return isChoose;
            }

            public String getIsOutStock() {
                return isOutStock;
            }

            public String getCouponMsg() {
                return couponMsg;
            }
        }
    }
}
