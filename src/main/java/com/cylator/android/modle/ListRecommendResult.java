/*
 * Holds one response for recommended entries: an integer error code, an error message and a list
 * of entries, each with its own activity items. The types only store and return values through
 * plain getters and setters, with no parsing or checks. Its layout matches ListBrandResult, except
 * that ResultEntity here has no isMultiBrand flag and ActivityDataEntity adds an intro field.
 * Prices, counts and times are strings, so readers do any conversion.
 */
package com.cylator.android.modle;

import java.util.List;

public class ListRecommendResult {

    /**
     * Stays 0, the int default, when never set.
     */
    private int errCode;
    private String errMessage;

    /**
     * Null until setResult is called. The stored list is the caller's own object, not a copy.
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
     * One recommended entry, with text and image fields, an offline marker and activity items.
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
         * An int rather than a boolean, so callers compare it against numbers.
         */
        private int isOffline;
        private String listIntro;

        /**
         * Null when no activity list was set.
         */
        private List<ActivityDataEntity> activityData;

        /**
         * Defaults to false when never set. Its getter is isFavorite() and its setter is
         * setIsFavorite().
         */
        private boolean isFavorite;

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
         * The start time is kept as plain text and never parsed here.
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
         * One activity item inside a recommended entry. Unlike the matching class in
         * ListBrandResult, it also carries an intro text.
         */
        public static class ActivityDataEntity {
            private String pid;
            private String attrId;
            /**
             * The item's own intro, separate from the intro field of the enclosing entry.
             */
            private String intro;
            private String title;
            private String pic;
            /**
             * The price fields and the view count are strings, so an empty or non-numeric value is
             * stored unchanged.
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
             * The flag is a string, and this class gives it no meaning.
             */
            private String flag;

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setAttrId(String attrId) {
                this.attrId = attrId;
            }

            public void setIntro(String intro) {
                this.intro = intro;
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

            public String getIntro() {
                return intro;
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
