/*
 * SiteResult list grouped under a string key, unlike SiteAllListItemResult, whose key is a
 * SiteResult.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteListItemResult {
    public List<SiteResult> list;
    public String key;
}
