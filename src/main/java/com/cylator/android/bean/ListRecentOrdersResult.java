/*
 * Wraps the list of recent order notices.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 *快速定位到万用群
 */
public class ListRecentOrdersResult {
	public List<ListRecentOrdersItemResult> list;
}
