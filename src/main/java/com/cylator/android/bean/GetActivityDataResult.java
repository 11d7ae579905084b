/*
 * Wraps the list of banner entries for the scrolling home page strip.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 首页底部滚动数据
 */
public class GetActivityDataResult {
    public List<BannerResult> list;
}
