/*
 * Groups discover-site entries under one category name.
 */
package com.cylator.android.bean;

import java.util.List;

public  class ListOneKeySiteItemResult {
    public String categoryName;
    public List<DiscoverSiteResult> list;
}
