/*
 * Pairs a key SiteResult with a list of SiteResult entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteAllListItemResult {
    public List<SiteResult> list;
    public SiteResult key;
}
