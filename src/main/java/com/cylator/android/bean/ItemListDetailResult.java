/*
 * Records one paying user in a like-collection list, with price and time kept as text.
 */
package com.cylator.android.bean;

/**
 * 详情的集赞
 */
public class ItemListDetailResult {
    public UserResult payUser;
    public String price;
    public String time;

}
