/*
 * Holds one VIP period: an id, start and end times, and an isCurrent flag.
 */
package com.cylator.android.bean;

public class VipBuyTime {

    public int id;
    public long startTime;
    public long endTime;
    public int isCurrent;
}
