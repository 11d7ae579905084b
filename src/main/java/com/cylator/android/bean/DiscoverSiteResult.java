/*
 * A site entry with a name, an int siteId, and logo and url strings.
 */
package com.cylator.android.bean;

public class DiscoverSiteResult {
    public String name;
    public int siteId;
    public String logo;
    public String url;
}
