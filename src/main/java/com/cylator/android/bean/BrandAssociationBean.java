/*
 * A titled list of AssociationDetailBean entries. Each entry carries ids, type, classify and grade
 * codes, image strings, display text, a String start time and an int isOffline.
 */
package com.cylator.android.bean;

import java.util.List;

public class BrandAssociationBean {
    public String title;
    public List<AssociationDetailBean> list;

    /**
     * This is a static nested class, so it can be built without an enclosing BrandAssociationBean,
     * unlike the inner header classes of ActivityListBrandResult.
     */
    public static class AssociationDetailBean {
        public int brandId;
        public int activityId;
        public int activityType;
        public int activityClassify;
        public int activityGrade;
        public String pic;
        public String icon;
        public String banner;
        public String avatar;
        public String indexPic;
        public String title;
        public String displayTitle;
        public String displaySmallTitle;
        public String backTitle;
        public String intro;
        public String listIntro;
        public String startTime;
        public int templateType;
        public int isOffline;
    }
}
