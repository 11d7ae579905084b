/*
 * Holds one product-list response: an integer error code, an error message and a result object
 * that wraps the list of product rows. Each class here only stores values through plain setters
 * and returns them through getters, with no checks or conversion. So any field never set stays
 * null, 0 or false. A caller reading getResult().getList() must therefore allow for a null result
 * and a null list.
 */
package com.cylator.android.modle.maintab;

import java.util.List;

public class ProductSpecial {

    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called, so getResult can return null even when errCode and
     * errMessage were set.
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

    /**
     * Holds only the product list; getList returns null until setList is called and otherwise
     * returns the very list that was passed in.
     */
    public static class ResultEntity {
        private List<ListEntity> list;

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One product row; every field is independent and defaults to null, 0 or false.
         */
        public static class ListEntity {
            /**
             * pid : 1656798
             * title : Salomon/萨洛蒙 女款超轻全地形跑步鞋 Sense Ride 亮丝绒30、35
             * historyMinPrice : 700.00
             * siteId : 5
             * isOutStock : false
             * rmbPrice : 269.00
             * couponMessage :
             * shipMessage : 全球包邮
             * flag :
             */

            private String pid;
            /**
             * Not among the sample keys above, yet it is stored and read like the other strings.
             */
            private String pic;
            private String title;
            /**
             * Prices are kept as text such as "700.00", so comparing or summing them needs parsing
             * by the caller first.
             */
            private String historyMinPrice;
            private int siteId;
            /**
             * Read back through isIsOutStock and written through setIsOutStock; false when never
             * set.
             */
            private boolean isOutStock;
            private String rmbPrice;
            private String couponMessage;
            private String shipMessage;
            private String flag;
            /**
             * Not among the sample keys above; read through isFavorite() and written through
             * setIsFavorite, and false until set.
             */
            private boolean isFavorite;

            public String getHistoryMinPrice() {
                return historyMinPrice;
            }

            public void setHistoryMinPrice(String historyMinPrice) {
                this.historyMinPrice = historyMinPrice;
            }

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
