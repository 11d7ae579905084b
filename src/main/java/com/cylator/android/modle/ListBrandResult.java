/*
 * Holds one response: an integer error code, an error message and a list of brand entries, each
 * carrying a list of activity items. The types only store and return values through plain getters
 * and setters, with no parsing or checks. Prices, counts and times are kept as strings, so any
 * conversion is up to the code that reads them. Compared with ListRecommendResult, ResultEntity
 * here adds an isMultiBrand flag, and ActivityDataEntity has no intro field.
 */
package com.cylator.android.modle;

import java.util.List;

public class ListBrandResult {

    /**
     * Stays 0, the int default, when the response never sets it.
     */
    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called. The setter keeps the caller's list itself, not a copy.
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
     * One brand entry, with its text and image fields and its activity items.
     */
    public static class ResultEntity {
        private String id;
        private String title;
        private String bid;
        private String banner;
        private String avatar;
        private String pic;
        private String intro;
        private String startTime;
        /**
         * Kept as an int rather than a boolean, so callers compare it against numbers.
         */
        private int isOffline;
        private String listIntro;

        /**
         * Null when no activity list was set. Each entry is an ActivityDataEntity.
         */
        private List<ActivityDataEntity> activityData;

        /**
         * Defaults to false when never set. Its getter is isMultiBrand() and its setter is
         * setIsMultiBrand().
         */
        private  boolean isMultiBrand;

        /**
         * Defaults to false when never set.
         */
        private boolean isFavorite;

        public boolean isMultiBrand() {
            return isMultiBrand;
        }

        public void setIsMultiBrand(boolean isMultiBrand) {
            this.isMultiBrand = isMultiBrand;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        /**
         * The start time is stored as plain text; this class never parses it.
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setIsOffline(int isOffline) {
            this.isOffline = isOffline;
        }

        public void setListIntro(String listIntro) {
            this.listIntro = listIntro;
        }

        /**
         * Stores the given list reference, so later changes to that list show through
         * getActivityData.
         */
        public void setActivityData(List<ActivityDataEntity> activityData) {
            this.activityData = activityData;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBid() {
            return bid;
        }

        public String getBanner() {
            return banner;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPic() {
            return pic;
        }

        public String getIntro() {
            return intro;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getIsOffline() {
            return isOffline;
        }

        public String getListIntro() {
            return listIntro;
        }

        public List<ActivityDataEntity> getActivityData() {
            return activityData;
        }

        /**
         * One activity item inside a brand entry, with all its values held as strings.
         */
        public static class ActivityDataEntity {
            private String pid;
            private String attrId;
            private String title;
            private String pic;
            /**
             * The price fields and the view count are strings, so an empty or non-numeric value
             * passes through unchanged.
             */
            private String rmb_price;
            private String view_count;
            private String original_rmb_price;
            private String siteId;
            /**
             * The discount is kept as text exactly as set.
             */
            private String discount;
            private String shipMessage;
            /**
             * The flag is a string, not a boolean, and this class gives it no meaning.
             */
            private String flag;

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setAttrId(String attrId) {
                this.attrId = attrId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setRmb_price(String rmb_price) {
                this.rmb_price = rmb_price;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }

            public void setOriginal_rmb_price(String original_rmb_price) {
                this.original_rmb_price = original_rmb_price;
            }

            public void setSiteId(String siteId) {
                this.siteId = siteId;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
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

            public String getAttrId() {
                return attrId;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getRmb_price() {
                return rmb_price;
            }

            public String getView_count() {
                return view_count;
            }

            public String getOriginal_rmb_price() {
                return original_rmb_price;
            }

            public String getSiteId() {
                return siteId;
            }

            public String getDiscount() {
                return discount;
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
