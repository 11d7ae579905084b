/*
 * Element of ProductFilterSort.list, pairing an int id with display text.
 */
package com.cylator.android.bean;

public class SortResult {
    public int sortId;//排序ID
    public String text;//排序名称
}
