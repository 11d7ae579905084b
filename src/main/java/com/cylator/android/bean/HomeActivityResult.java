/*
 * A serializable wrapper around the single banner that describes a home page activity.
 */
package com.cylator.android.bean;

import java.io.Serializable;

/**
 * 首页活动信息，（）
 */
public class HomeActivityResult implements Serializable {
    public BannerTypeResult activity;
}
