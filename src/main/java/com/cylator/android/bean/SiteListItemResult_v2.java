/*
 * Site group keyed by an int id with name and icon, unlike SiteListItemResult's string key.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteListItemResult_v2 {
    public int id;
    public String name;
    public String icon;
    public List<SiteResult> list;
}
