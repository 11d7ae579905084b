/*
 * Holds one recommendation detail as plain fields with getters and setters, apparently for
 * deserialising a server response. Its product list is made of nested ActivityDataEntity objects,
 * each carrying one product's text, pictures, prices and favourite flag. association and share are
 * public fields with no accessors. No method validates or transforms anything: each getter returns
 * its field as stored, and each setter overwrites it.
 */
package com.cylator.android.modle;

import com.cylator.android.bean.AssociationResult;
import com.cylator.android.bean.ShareResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐达人详情
 *
 */
public class RecommendDetailResult {

    /**
     * Identifiers and texts are kept as strings, exactly as received.
     */
    private String id;
    private String title;
    private String bid;
    private String banner;
    private String avatar;
    private String pic;
    private String intro;
    private String startTime;
    /**
     * Plain int flag with no interpretation in this class. The getter and setter pass it through
     * unchanged.
     */
    private int isOffline;
    private String listIntro;
    /**
     * The accessor pair is named isFavorite and setIsFavorite, not getFavorite.
     */
    private boolean isFavorite;
    private List<ActivityDataEntity> activityData;//商品列表

    /**
     * Read and written directly, since no getter or setter exists for these two fields.
     */
    public AssociationResult association;
    public ShareResult share;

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
     * Stores the caller's list reference. Later changes to that list are visible through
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
     * One product in the recommendation's list. Prices, counts and ids are strings, so any
     * arithmetic or comparison needs parsing first.
     */
    public static class ActivityDataEntity{
        private String pid;
        private String attrId;
        private String intro;
        private String title;
        private String pic;
        /**
         * Extra pictures besides the single pic. The setter stores the given list reference, and
         * the getter returns it directly.
         */
        private ArrayList<String> picList;
        /**
         * Price kept as text. It sits alongside original_rmb_price and discount, and none of them
         * is computed here.
         */
        private String rmb_price;
        /**
         * The view count is stored as a string, not a number.
         */
        private String view_count;
        private String original_rmb_price;//划线价
        private String siteId;
        private String discount;//折扣
        private String shipMessage;//包邮标签
        private String flag;//爆款,新款
        private boolean isFavorite;//是否收藏

        /**
         * Favourite state for this single product, independent of the outer object's isFavorite.
         */
        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public ArrayList<String> getPicList() {
            return picList;
        }

        public void setPicList(ArrayList<String> picList) {
            this.picList = picList;
        }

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
