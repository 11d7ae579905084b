/*
 * Holds a parsed coupon list response: an error code and message, plus a result with an exchange
 * URL and a list of the user's coupons. The types only hold data, through getters, setters and
 * some public fields.
 */
package com.cylator.android.modle.user;

import com.cylator.android.bean.BannerTypeResult;

import java.util.List;

public class CouponEntity {

    private int errCode;
    private String errMessage;

    /**
     * The payload; it stays null until setResult is called.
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
         * Public field with no accessor, read directly.
         */
        public String exchangeCouponUrl;

        private List<ListEntity> list;

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One coupon of the user. couponType, discount and couponUseStatus are public fields that
         * CouponListAdapter reads directly; the rest go through getters.
         */
        public static class ListEntity {

            public int couponUseStatus;//1：可兑换 2：不可兑换  （可使用/不可使用）
            /**
             * CouponListAdapter uses cuid as the row id.
             */
            private int cuid;
            private int uid;
            private int cid;
            private int isUsed;//0：未使用 1：已使用 2：已过期 （可使用/已过期/已使用）
            private String source;
            public int couponType;//1:减现金 2:打折
            private String useIntro;
            private String useTime;
            /**
             * A string here, unlike the int in CouponPagerResult; CouponListAdapter shows only the
             * part before the first dot.
             */
            private String money;
            private String couponName;
            private String couponIntro;
            /**
             * Public fields couponPrice, discount and jump have no getters or setters.
             */
            public String couponPrice;
            //打折优惠券折扣额
            public String discount;
            public BannerTypeResult jump;


            /**
             * These setters and getters only store and return the private fields.
             */
            public void setCuid(int cuid) {
                this.cuid = cuid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public void setIsUsed(int isUsed) {
                this.isUsed = isUsed;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setUseIntro(String useIntro) {
                this.useIntro = useIntro;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public void setCouponIntro(String couponIntro) {
                this.couponIntro = couponIntro;
            }

            public int getCuid() {
                return cuid;
            }

            public int getUid() {
                return uid;
            }

            public int getCid() {
                return cid;
            }

            public int getIsUsed() {
                return isUsed;
            }

            public String getSource() {
                return source;
            }

            public String getUseIntro() {
                return useIntro;
            }

            public String getUseTime() {
                return useTime;
            }

            public String getMoney() {
                return money;
            }

            public String getCouponName() {
                return couponName;
            }

            public String getCouponIntro() {
                return couponIntro;
            }
        }
    }
}
