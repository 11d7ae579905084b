/*
 * Wraps one ShareResult; all share data sits in that nested object.
 */
package com.cylator.android.bean;

public class TeaseGeneratePaidShareResult {
    public ShareResult share;// {分享数据},
}
