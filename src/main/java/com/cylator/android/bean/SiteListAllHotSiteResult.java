/*
 * Wraps a single list of SiteHomeHotItemResult entries and nothing else.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteListAllHotSiteResult {
    public List<SiteHomeHotItemResult> list;
}
