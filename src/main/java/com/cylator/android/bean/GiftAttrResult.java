/*
 * Describes one selectable gift: its id, its name and whether it is chosen.
 */
package com.cylator.android.bean;

public class GiftAttrResult {
    public int giftId;
    public String giftName;
    public boolean isChoose;
}
