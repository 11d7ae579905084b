/*
 * Update check data: version strings, a needUpdate flag, a mobileType int, an update URL and a
 * message.
 */
package com.cylator.android.bean;

public class CheckUpdateResult {
    public String currentVersion;
    public boolean needUpdate;
    public int mobileType;
    public String newVersion;
    public String androidUpdateUrl;
    public String updateMsg;
}
