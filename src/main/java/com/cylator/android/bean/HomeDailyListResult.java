/*
 * Holds a poster section's icon, background, title and font color, along with its banner list.
 */
package com.cylator.android.bean;

import java.util.List;

public class HomeDailyListResult {
    public String pic;//一日一物图标
    public String background;//海报背景
    public String title; //海报标题
    public String fontcolor;//  版体颜色
    public List<BannerTypeResult> list;
}
