/*
 * One header entry identified by an int id, with a display name.
 */
package com.cylator.android.bean;

public class SiteListHeaderItem {
    public String name;
    public int id;
}
