/*
 * A titled, typed list of DiscoverSiteResult entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class DiscoverSiteAdapterData {
    public String title;
    public List<DiscoverSiteResult> list;
    public int type;
}
