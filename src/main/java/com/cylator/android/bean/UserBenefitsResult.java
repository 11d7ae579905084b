package com.cylator.android.bean;

/**
 * One benefit entry of a level, as listed in levelConfigResult.benefits.
 */
public class UserBenefitsResult {

    /**
     * icon : 图片URL
     * title : 标题
     * content : 详情
     */

    public String icon;
    public String title;
    public String content;

}
