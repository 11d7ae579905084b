/*
 * Holds the support list as one string rather than a parsed list.
 */
package com.cylator.android.bean;

/**
 * 超值支持
 */
public class ListSupportSiteListResult{
	public String supportList;
}
