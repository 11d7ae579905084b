/*
 * Holds a response envelope with an error code, an error message and a result. The result carries
 * a bind flag, a code string, a user holding uid and skey, and a cart described by four strings.
 * Each level is a plain set of setters and getters with no logic, so reading a nested value means
 * calling getResult and then getUser or getCart in turn.
 */
package com.cylator.android.modle.user;

public class ThirdInfoEntity {

    /**
     * Stored as it is given. Nothing here interprets the code.
     */
    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called, so getResult().getUser() fails if no result was set.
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
     * Groups the bind state, the code string, the user and the cart returned inside the envelope.
     */
    public static class ResultEntity {
        /**
         * Defaults to false when it is never set. It is read through isIsBind and written through
         * setIsBind.
         */
        private boolean isBind;

        /**
         * Either nested object may be null, since nothing creates one by default.
         */
        private UserEntity user;
        private String code;

        private CartEntity cart;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIsBind(boolean isBind) {
            this.isBind = isBind;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setCart(CartEntity cart) {
            this.cart = cart;
        }

        public boolean isIsBind() {
            return isBind;
        }

        public UserEntity getUser() {
            return user;
        }

        public CartEntity getCart() {
            return cart;
        }

        /**
         * Holds the uid and skey as strings, stored and returned unchanged.
         */
        public static class UserEntity {
            private String skey;
            private String uid;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setSkey(String skey) {
                this.skey = skey;
            }


            public String getUid() {
                return uid;
            }

            public String getSkey() {
                return skey;
            }
        }

        /**
         * Every cart field, the count included, is a String, so a caller that needs a number has
         * to parse cartNum itself.
         */
        public static class CartEntity {
            private String cartAttr;
            private String cartKey;
            private String cartNum;
            private String cartText;

            public void setCartNum(String cartNum) {
                this.cartNum = cartNum;
            }

            public void setCartText(String cartText) {
                this.cartText = cartText;
            }


            public void setCartAttr(String cartAttr) {
                this.cartAttr = cartAttr;
            }

            public void setCartKey(String cartKey) {
                this.cartKey = cartKey;
            }

            public String getCartNum() {
                return cartNum;
            }

            public String getCartText() {
                return cartText;
            }

            public String getCartAttr() {
                return cartAttr;
            }

            public String getCartKey() {
                return cartKey;
            }
        }
    }
}
