/*
 * Holds a viewing-history response: an error code, an error message and a result that wraps a list
 * of viewed-product entries. Each entry carries a product id, an image, a title, current and
 * original prices, coupon and shipping messages, a flag, a site id, and stock and favorite
 * booleans. All classes are plain holders with matching setters and getters, so reading an entry
 * goes getResult, then getList, then an element.
 */
package com.cylator.android.modle.user;

import java.util.List;

public class ViewHistoryEntity {

    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called.
     */
    private ResultEntity result;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * Null until setList is called. An empty list means no history entries.
         */
        private List<ListEntity> list;

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * The product id stays a String here, so a caller that needs an int must parse it.
             */
            private String pid;
            private String pic;
            /**
             * Both prices are strings and are never computed or compared in this class.
             */
            private String rmbPrice;
            private String title;
            private String originalRmbPrice;
            private String couponMessage;
            private String shipMessage;
            private String flag;
            /**
             * The only int field in an entry. Every other value is a String or a boolean.
             */
            private int siteId;
            /**
             * Both booleans default to false. isOutStock is read through isIsOutStock, and
             * isFavorite is read through isFavorite and written through setIsFavorite.
             */
            private boolean isOutStock;
            private boolean isFavorite;

            /**
             * Returns the favorite state as stored. Nothing here refreshes it after a later
             * favorite or unfavorite.
             */
            public boolean isFavorite() {
                return isFavorite;
            }

            public void setIsFavorite(boolean isFavorite) {
                this.isFavorite = isFavorite;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSiteId(int siteId) {
                this.siteId = siteId;
            }

            public void setIsOutStock(boolean isOutStock) {
                this.isOutStock = isOutStock;
            }

            public void setRmbPrice(String rmbPrice) {
                this.rmbPrice = rmbPrice;
            }

            public void setOriginalRmbPrice(String originalRmbPrice) {
                this.originalRmbPrice = originalRmbPrice;
            }

            public void setCouponMessage(String couponMessage) {
                this.couponMessage = couponMessage;
            }

            public void setShipMessage(String shipMessage) {
                this.shipMessage = shipMessage;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getPid() {
                return pid;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public int getSiteId() {
                return siteId;
            }

            public boolean isIsOutStock() {
                return isOutStock;
            }

            public String getRmbPrice() {
                return rmbPrice;
            }

            public String getOriginalRmbPrice() {
                return originalRmbPrice;
            }

            public String getCouponMessage() {
                return couponMessage;
            }

            public String getShipMessage() {
                return shipMessage;
            }

            public String getFlag() {
                return flag;
            }
        }
    }
}
