/*
 * Wraps a ProductCategorySub together with its type, id, list position and section position.
 */
package com.cylator.android.bean;

public class ProductCategoryPinedSub {
    public int type;
    public int listPosition;
    public int sectionPosition;
    public int id;
    public ProductCategorySub subContent;

}
