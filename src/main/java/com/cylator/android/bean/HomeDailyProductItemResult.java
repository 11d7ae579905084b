/*
 * Describes one daily-item entry: its index and title, three background values, a font color, a
 * jump target and one brand result.
 */
package com.cylator.android.bean;

public class HomeDailyProductItemResult {
    public int numId;   //第几个一日一物
    public String dailyTitle;   //一日一物标题
    public String background;
    public String backgroundTop;
    public String backgroundBottom;
    public String fontcolor;
    public BannerTypeResult jump;
    public BrandResult list;
}
