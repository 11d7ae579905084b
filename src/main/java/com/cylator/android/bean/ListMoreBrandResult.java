/*
 * Wraps a list of category brand items.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListMoreBrandResult {
    public List<CategoryBrandItemResult> list;
}
