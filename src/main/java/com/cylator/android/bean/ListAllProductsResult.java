/*
 * Wraps the list of product lines in one field.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListAllProductsResult {
    public List<ListAllProductsItemResult> list;
}
