/*
 * Holds a response carrying a list of recommended items, each with pic, pid, rmbPrice and title as
 * strings. The outer class adds an error code and an error message, and all values pass through
 * plain setters and getters.
 */
package com.cylator.android.modle.productdetail;

import java.util.List;

public class RecommendData {

    private int errCode;
    private String errMessage;
    /**
     * pic :
     * pid :
     * rmbPrice :
     * title :
     */

    private List<ResultEntity> result;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * All four fields are strings, including pid and rmbPrice, so numeric use needs parsing by the
     * caller; each is null until set.
     */
    public static class ResultEntity {
        private String pic;
        private String pid;
        private String rmbPrice;
        private String title;

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRmbPrice(String rmbPrice) {
            this.rmbPrice = rmbPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public String getPid() {
            return pid;
        }

        public String getRmbPrice() {
            return rmbPrice;
        }

        public String getTitle() {
            return title;
        }
    }
}
