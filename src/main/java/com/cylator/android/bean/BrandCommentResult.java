/*
 * One page of BrandCommentItemResult entries with page counters and a hasNext flag.
 */
package com.cylator.android.bean;

import java.util.List;

public class BrandCommentResult {
    public int currentPage;
    public boolean hasNext;
    public int total;
    public int totalPage;
    public List<BrandCommentItemResult> list;
}
