/*
 * Holds category titles along with a default id and a default type.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListCategoryResult {
    public int defaultId;
    public int defaultType;
    public List<CategoryTitleItemResult> list;
}
