/*
 * Holds one header position: a numeric positionId, its name and a banner string.
 */
package com.cylator.android.bean;

public class BingoBrandHeaderItemResult {
    public String positionName;
    public String banner;
    public int positionId;
}
