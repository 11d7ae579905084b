/*
 * Wraps a list of site entries in one field.
 */
package com.cylator.android.bean;

import java.util.List;

public class GuideFollowListResult {
    public List<SiteResult> list;
}
