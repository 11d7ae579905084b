/*
 * One page of StarBean entries with its paging counters.
 */
package com.cylator.android.bean;

import java.util.List;

public class FashionListStarResult {
    public int totalPage;
    public int currentPage;
    public int totalItem;
    public List<StarBean> list;
}
