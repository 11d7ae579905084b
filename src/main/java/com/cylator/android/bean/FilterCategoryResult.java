/*
 * Adds a subs list of base entries, so nesting stops one level down.
 */
package com.cylator.android.bean;

import java.util.List;

public class FilterCategoryResult extends FilterCategoryBaseResult {
    public List<FilterCategoryBaseResult> subs;
}
