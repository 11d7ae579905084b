/*
 * Models the order list and a single order: UserOrder.result lists ResultEntity items, and each
 * ResultEntity nests status, tracking, products, a price breakdown and group-buy info.
 * ResultEntity and every nested type declared here implement Serializable, so one order with its
 * lists can be put into an Intent or Bundle extra; UserOrder itself is not, so only single orders
 * are passed that way. Any new nested field must also be of a Serializable type, or writing the
 * order fails with NotSerializableException. Money amounts are Strings kept as received, and the
 * show flags are plain booleans.
 */
package com.cylator.android.modle.order;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ShareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of order.listOrderByStatus; ResultEntity is one order (also the result of
 * order.getOrderDetail). Orders are passed between screens as Serializable.
 */
public class UserOrder {

    /**
     * The list of orders as held; null when never set.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One order. No serialVersionUID is declared, so Java derives one from the class shape; after
     * fields change, a copy serialized earlier fails to read back with InvalidClassException.
     */
    public static class ResultEntity implements Serializable {

        private String oid;
        private String orderNumber;
        /**
         * Status text and time as Strings, read through getOrderStatus.
         */
        private OrderStatusEntity orderStatus;
        private TrackingEntity tracking;
        /**
         * A String kept apart from the tracking object, which holds only a time.
         */
        private String trackingUrl;
        private String name;
        private String phone;
        private String address;
        private String idcard;
        private String photoFront;
        private String photoBack;
        private boolean isVerifyIdCard;
        private String leaveMessage;
        private String introMsg;
        /**
         * Totals are Strings, so any sum or comparison needs parsing first; PriceTextHelper's
         * methods take such strings as they are.
         */
        private String totalPrice;
        private String totalCarriage;
        private String totalProductPriceRmb;
        private List<ProductInfoEntity> productInfo;
        /**
         * From here down the fields are public and have no getters, unlike the private ones above.
         */
        public PriceListEntity priceList;
        /**
         * Stays null when never set, so group-buy code checks it before reading its counts.
         */
        public GroupInfoBean groupInfo;
        public ShareEntity shareInfo;
        public BannerTypeResult customerJump;
        public String shopName;
        public String flag;
        public String countryName;
        public String shareShopName;
        public String shareQr;
        public String productPic;
        public String logisticsPath;
        /**
         * Primitive, so it reads 0 rather than null when never set.
         */
        public int totalNum;
        /**
         * A long, while orderStatus and tracking keep their times as Strings.
         */
        public long orderTime;
        /**
         * Each show flag is false unless set, so an unset flag turns that action off for callers
         * that test it.
         */
        public boolean showPayButton;
        public boolean showCancelButton;
        public boolean showFinishButton;
        public boolean showCommentButton;
        public boolean showLogisticsButton;
        public boolean showShareButton;
        public boolean showGroupShareButton;
        public boolean showIndexCommentButton;

        public String getOid() {
            return oid;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public OrderStatusEntity getOrderStatus() {
            return orderStatus;
        }

        public TrackingEntity getTracking() {
            return tracking;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getPhotoFront() {
            return photoFront;
        }

        public String getPhotoBack() {
            return photoBack;
        }

        public boolean isVerifyIdCard() {
            return isVerifyIdCard;
        }

        public String getLeaveMessage() {
            return leaveMessage;
        }

        public String getIntroMsg() {
            return introMsg;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTotalCarriage() {
            return totalCarriage;
        }

        public String getTotalProductPriceRmb() {
            return totalProductPriceRmb;
        }

        public List<ProductInfoEntity> getProductInfo() {
            return productInfo;
        }

        /**
         * Status label and its time, both Strings.
         */
        public static class OrderStatusEntity implements Serializable {

            private String text;
            private String time;

            public String getText() {
                return text;
            }

            public String getTime() {
                return time;
            }
        }

        public static class TrackingEntity implements Serializable {

            private String time;

            public String getTime() {
                return time;
            }
        }

        /**
         * One ordered item; pid and productId are separate String fields.
         */
        public static class ProductInfoEntity implements Serializable {

            private String pid;
            private String productId;
            private String attrId;
            private String productName;
            private String productPic;
            private String attrStr;
            /**
             * rmb and buyRmb are separate Strings; neither is computed from the other here.
             */
            private String rmb;
            private int productNum;
            private String shipMsg;
            public String buyRmb;
            public String brandId;
            public String brandName;
            /**
             * Both default to false when never set.
             */
            public boolean isGift;
            public boolean isFinalSale;

            public String getPid() {
                return pid;
            }

            public String getProductId() {
                return productId;
            }

            public String getAttrId() {
                return attrId;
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

            public int getProductNum() {
                return productNum;
            }

            public String getShipMsg() {
                return shipMsg;
            }
        }

        /**
         * Price breakdown of the order; every amount is a String.
         */
        public static class PriceListEntity implements Serializable {

            public String totalProduct;
            public String totalPriceRmb;
            public String saveTotalRmb;
            public String couponPrice;
            /**
             * Shipping detail: a total and an old total, plus one ExpressPriceListBean per
             * shipping line in expressPriceList.
             */
            public ExpressTypeBean expressDetail;

            public static class ExpressTypeBean implements Serializable {

                public String tip;
                public String bigTitle;
                public String totalExpressPrice;
                public String oldTotalExpressPrice;
                public List<ExpressPriceListBean> expressPriceList;

                /**
                 * One shipping line: a name with its price and old price as Strings.
                 */
                public static class ExpressPriceListBean implements Serializable {

                    public String name;
                    public String price;
                    public String oldPrice;
                }
            }
        }

        /**
         * Group-buy state held as ints; leftNumber and requireNumber are separate counts, so
         * neither is derived from the other here.
         */
        public static class GroupInfoBean implements Serializable {

            public int pid;
            public int ppid;
            public int leaderOid;
            public int groupStatus;
            public int leftNumber;
            public int requireNumber;
            /**
             * A long, while the other group fields are ints.
             */
            public long endTime;
        }
    }
}
