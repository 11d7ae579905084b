/*
 * Page of SaleItemResult entries with an updateNum count and nextPage kept as a string.
 */
package com.cylator.android.bean;

import java.util.List;

public class SaleResult {
    public int updateNum;
    public String nextPage;
    public List<SaleItemResult> list;
}
