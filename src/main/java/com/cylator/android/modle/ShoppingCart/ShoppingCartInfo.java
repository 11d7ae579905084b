/*
 * Holds an error code, an error message and a nested result, and ResultEntity pairs a cart-info
 * object with a list of chosen product strings. Every member is a plain setter or getter with no
 * checks, so errCode reads 0 and the other fields read null until set.
 */
package com.cylator.android.modle.ShoppingCart;

import java.util.List;

public class ShoppingCartInfo {

    private int errCode;
    private String errMessage;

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
     * Nested static class, so it can be built without an outer ShoppingCartInfo instance and then
     * attached through setResult.
     */
    public static class ResultEntity {

        private CartInfoEntity cartInfo;
        private List<String> chooseProductList;

        public void setCartInfo(CartInfoEntity cartInfo) {
            this.cartInfo = cartInfo;
        }

        public void setChooseProductList(List<String> chooseProductList) {
            this.chooseProductList = chooseProductList;
        }

        public CartInfoEntity getCartInfo() {
            return cartInfo;
        }

        public List<String> getChooseProductList() {
            return chooseProductList;
        }

    }
}
