/*
 * Holds one page of square entries with banners, header tabs and paging counters.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListSquareResult {
	public List<BannerTypeResult> banner;
	public int currentPage;
	public int totalPage;
	public List<HeaderTabResult> header;
	public List<FriendTeaseListItemResult> list;
}
