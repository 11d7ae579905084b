/*
 * Holds a product-images response: an error code, an error message and a result with two lists of
 * image strings. All fields are set and read through plain accessors with no checks, so each stays
 * null or 0 until set.
 */
package com.cylator.android.modle.productdetail;

import java.util.List;

public class ProductColors {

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
     * bigImageList and imageList are separate lists with no size link enforced here. Both stay
     * null until their setters run, and the getters return the same list objects that were passed
     * in.
     */
    public static class ResultEntity {
        private List<String> bigImageList;
        private List<String> imageList;

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public void setBigImageList(List<String> bigImageList) {
            this.bigImageList = bigImageList;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public List<String> getBigImageList() {
            return bigImageList;
        }
    }
}
